/*
 * Wraps one element of an XSD schema, found through a lookup node inside a WSDL document, together
 * with its current schema value, and exposes that value and its named children to the runtime.
 * getChild builds child entities on demand from the handler node's block, hands each one a value
 * taken from this entity's composite value or a fresh one, and keeps them in a cache of soft
 * references keyed by element name. setValeur copies from another entity of the same document when
 * the handler nodes match, unwrapping single-child composites of resolved sources, and otherwise
 * assigns plain values or fills collections. binderFichier moves values between the schema value
 * and table fields matched by name, and release drops every reference.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.element.ElementIterator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.database.hyperfile.Table;
import fr.pcsoft.wdjava.ws.model.WsdlDocument;
import fr.pcsoft.wdjava.ws.model2.BlockNode;
import fr.pcsoft.wdjava.ws.model.schema.Node;
import fr.pcsoft.wdjava.ws.model2.NodeLookup;
import fr.pcsoft.wdjava.ws.model2.ValueNode;
import fr.pcsoft.wdjava.ws.soap.CompositeValue;
import fr.pcsoft.wdjava.ws.soap.SchemaType;
import fr.pcsoft.wdjava.ws.soap.TypedValue;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

@NamedAnnotation(name="xsdEntité")
public class WDWSEntiteXSD
  extends PooBase
  implements ElementIterator, XSDEntityHolder
{
  /**
   * Message keys, looked up by index in error reports; all entries are built once when the class
   * loads.
   */
  private static final String[] strings = { decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")) };
  /**
   * Returned as-is by getPropertyList; getProp and setProp handle these through
   * PropertyOrdinalMap.
   */
  public static final EWDPropriete[] properties = { EWDPropriete.PROP_VALEUR, EWDPropriete.PROP_EXISTE, EWDPropriete.PROP_OCCURRENCE, EWDPropriete.PROP_TYPE };
  
  /**
   * Shared with every child built by getChild; setValeur compares documents by reference, so
   * entities from different document instances never copy into each other.
   */
  WsdlDocument wsdl = null;
  NodeLookup definition = null;
  
  /**
   * Stays null until initValue, setValue or a parent's getChild sets it; getValeur falls back to
   * an empty WDChaine while it is null.
   */
  SchemaType value = null;
  private boolean resolved = false;
  
  // Child entities already built, by element name
  private Map<String, SoftReference<WDWSEntiteXSD>> childCache = null;
  
  
  /**
   * The same lookup node is passed for both node arguments, with this entity as the collection's
   * parent.
   */
  private WDWSEntiteXSD createChild(NodeLookup aChild)
  {
    return new XSDElementCollection(this, wsdl, aChild, aChild);
  }
  
  
  /**
   * Leaves value null, so the creator must either assign it or call initValue, as getChild does on
   * each path.
   */
  protected WDWSEntiteXSD(WsdlDocument aWsdl, NodeLookup aNode)
  {
    wsdl = aWsdl;
    definition = aNode;
  }
  
  
  public NodeLookup getDefinition()
  {
    return definition;
  }
  
  
  @Override
  public final WDWSEntiteXSD getChild(String aName)
  {
    if (childCache != null)
    {
      // A cached child is reused only while its soft reference still holds it; a cleared entry is
      // removed and the child is rebuilt below.
      SoftReference<WDWSEntiteXSD> tRef = childCache.get(aName);
      if (tRef != null)
      {
        WDWSEntiteXSD tValue = (WDWSEntiteXSD)tRef.get();
        if (tValue != null)
        {
          return tValue;
        }
        childCache.remove(aName);
      }
    }
    // Only a BlockNode handler has named children; for any other handler, or an unknown name in a
    // bounded block, the result is null and nothing is cached.
    Node tChild = getHandler();
    if ((tChild instanceof BlockNode))
    {
      BlockNode tBlock = (BlockNode)tChild;
      ValueNode aValue = tBlock.findValue(aName);
      
      WDWSEntiteXSD tElement = null;
      if (aValue != null) {
        // Repeated elements are exposed as a collection
        if ((aValue.getMaxOccurs() > 1) || (aValue.getMaxOccurs() == -1))
        {
          if ((value instanceof CompositeValue))
          {
            tElement = createChild(aValue);
          }
          else {
            tElement = new WDWSEntiteXSD(wsdl, aValue);
          }
        }
        else {
          tElement = new WDWSEntiteXSD(wsdl, aValue);
        }
        DebugAsserts.assertNotInstance(value, CompositeValue.class, strings[5]);
        // The child's value is fetched by name from this composite; otherwise the child builds a
        // new value from its own definition.
        if ((value instanceof CompositeValue)) {
          tElement.value = ((CompositeValue)value).getChildValue(aName, false);
        } else {
          tElement.initValue();
        }
      } else if (tBlock.isUnbounded()) {
        tElement = createChild((NodeLookup)tBlock.getFirstNode());
        
        DebugAsserts.assertNotInstance(value, CompositeValue.class, strings[5]);
        if ((value instanceof CompositeValue)) {
          tElement.value = ((CompositeValue)value);
        } else {
          tElement.initValue();
        }
      }
      if (tElement != null)
      {
        // The map is created on first use, so entities whose children are never read carry no
        // cache.
        if (childCache == null) {
          childCache = new WeakHashMap<>();
        }
        childCache.put(aName, new SoftReference<>(tElement));
        return tElement;
      }
    }
    return null;
  }
  
  
  @Override
  public void setValeur(WDObjet aValue)
  {
    // Cached children may hold values from before this assignment, so they are dropped first.
    if (childCache != null) {
      childCache.clear();
    }
    WDWSEntiteXSD aWsParam = (WDWSEntiteXSD)aValue.checkType(WDWSEntiteXSD.class);
    if (aWsParam != null)
    {
      if (wsdl == aWsParam.wsdl) {
        // Same handler type: this value receives a copy of the source value, made by the source's
        // cloneValue.
        if (aWsParam.getHandler().matches(getHandler()))
        {
          value.assignCopy(aWsParam.cloneValue());
          return;
        }
        if (aWsParam.isResolved())
        {
          NodeLookup currentParam = aWsParam.getDefinition();
          SchemaType currentValue = aWsParam.getValue();
          // Unwrap single-child elements until a compatible type is found
          while ((currentParam.getCount() == 1) && ((currentValue instanceof CompositeValue)))
          {
            currentValue = ((CompositeValue)currentValue).childAt(0);
            currentParam = currentParam.childAt(0);
            
            if (currentParam.getHandler().matches(getHandler()))
            {
              value.assignCopy(currentValue.copy());
              return;
            }
          }
        }
      }
      // Reached when the documents differ or no level matched; both messages are raised in turn.
      WDErreurManager.a(Messages.getMessage(strings[9], aWsParam.getNodeName(), getNodeName()));
      WDErreurManager.a(Messages.getMessage(strings[7], getNodeName()));
    }
    else
    {
      DebugAsserts.assertNotInstance(value, TypedValue.class, strings[8]);
      
      IWDCollection aCollection = (IWDCollection)aValue.checkType(IWDCollection.class);
      // A collection only fills entities that are XSDEntityCollection instances; any other value,
      // or any other target, goes through assignFrom.
      if ((aCollection != null) && ((this instanceof XSDEntityCollection))) {
        ((XSDEntityCollection)this).fillFrom(aCollection);
      } else {
        value.assignFrom(aValue);
      }
    }
  }
  
  @Override
  public void razVariable() {}
  
  @Override
  public void binderFichier(Table aTable, boolean aFromFile)
  {
    if (value != null) {
      if ((value instanceof CompositeValue))
      {
        int tCount = ((CompositeValue)value).getPropertyCount();
        for (int i = 0; i < tCount; i++)
        {
          SchemaType tChild = ((CompositeValue)value).childAt(i);
          
          FileAttributes aDbValue = aTable.findField(tChild.getName());
          if (aDbValue != null) {
            if (aFromFile) {
              tChild.assignFrom(((WDObjet)aDbValue).getValeur());
            } else {
              ((WDObjet)aDbValue).setValeur(tChild.getValueObject());
            }
          }
        }
      }
      else
      {
        FileAttributes aDbValue = aTable.findField(value.getName());
        if (aDbValue != null) {
          if (aFromFile) {
            value.assignFrom(((WDObjet)aDbValue).getValeur());
          } else {
            ((WDObjet)aDbValue).setValeur(value.getValueObject());
          }
        }
      }
    }
  }
  
  
  @Override
  public WDEntier4 getOccurrence()
  {
    // A single entity always reports one occurrence.
    return new WDEntier4(1);
  }
  
  
  final void setResolved(boolean aResolved)
  {
    resolved = true;
  }
  
  
  @Override
  public WDObjet get(int aIndex)
  {
    // Index access is not supported on a single entity: an error is reported and null returned.
    WDErreurManager.a(Messages.getMessage(strings[2], getNodeName()));
    return null;
  }
  
  
  public WDWSEntiteXSD(WsdlDocument aWsdlDocument, String aPath)
  {
    // Resolves the definition by path in the given document, reports an error when none is found,
    // and then creates the initial value from it.
    wsdl = aWsdlDocument;
    definition = wsdl.findNode(aPath);
    if (definition == null) {
      WDErreurManager.a(Messages.getMessage(strings[6], aPath));
    }
    initValue();
  }
  
  
  @Override
  public WDObjet getValeur()
  {
    WDObjet tValue = null;
    if (value != null) {
      tValue = value.getValueObject();
    }
    return tValue != null ? tValue : new WDChaine();
  }
  
  
  @Override
  public void release()
  {
    wsdl = null;
    definition = null;
    if (value != null)
    {
      value.reset();
      value = null;
    }
    if (childCache != null)
    {
      childCache.clear();
      childCache = null;
    }
  }
  
  
  @Override
  public WDObjet getElement(String aName)
  {
    // Missing names are reported as errors by default.
    return getElement(aName, true);
  }
  
  
  @Override
  public WDObjet getElement(String aName, boolean aError)
  {
    // Lookup order is child element first, then the name in strings[1], which returns the value,
    // then a property accessor; the error is raised only when aError is set.
    WDObjet tValue = getChild(aName);
    if (tValue == null)
    {
      if (aName.equals(strings[1])) {
        return getValeur();
      }
      tValue = getPropertyAccessor(aName);
      if ((tValue == null) && 
        (aError)) {
        WDErreurManager.a(Messages.getMessage(strings[0], aName));
      }
    }
    return tValue;
  }
  
  
  final boolean isResolved()
  {
    return resolved;
  }
  
  
  @Override
  public WDObjet getProp(EWDPropriete aProperty)
  {
    // The ordinal map turns the enum into a local case number: case 1 is true only when a value
    // exists and is not a collection, and case 2 returns the node name.
    switch (PropertyOrdinalMap.ordinalMap[aProperty.ordinal()])
    {
    case 1: 
      return new WDBooleen((value != null) && (!value.isCollection()));
    case 2: 
      return new WDChaine(getNodeName());
    }
    return super.getProp(aProperty);
  }
  
  
  @Override
  public WDObjet getClone()
  {
    WDWSEntiteXSD tClone = (WDWSEntiteXSD)super.getClone();
    
    // Replaces the clone's value with value.copy() from cloneValue.
    tClone.value = cloneValue();
    
    return tClone;
  }
  
  
  @Override
  public void setProp(EWDPropriete aProperty, WDObjet aValue)
  {
    switch (PropertyOrdinalMap.ordinalMap[aProperty.ordinal()])
    {
    // Properties mapped to cases 1 to 3 are read-only and report an error naming the property.
    case 1: 
    case 2: 
    case 3: 
      WDErreurManager.a(Messages.getMessage(strings[10], aProperty.getNom()));
      break;
    default: 
      super.setProp(aProperty, aValue);
    }
  }
  
  
  final void initValue()
  {
    // Expects no value yet; the debug assertion flags a second initialisation.
    DebugAsserts.assertNull(value, strings[4]);
    
    value = definition.getHandler().createValue();
  }
  
  
  @Override
  public WDObjet get(WDObjet aKey)
  {
    // Numeric keys go to index access, which reports an error; any other key is looked up as a
    // string.
    if (aKey.isNumerique()) {
      return get(aKey.getInt());
    }
    return get(aKey.getString());
  }
  
  final Node getHandler()
  {
    return definition.getHandler();
  }
  
  public WDWSEntiteXSD(String aWsdlName, String aPath)
  {
    this(WDWSManager.getDocumentWSDL(aWsdlName), aPath);
  }
  
  void setValue(SchemaType aValue)
  {
    value = aValue;
  }
  
  final String getNodeName()
  {
    return definition.getNodeName();
  }
  

  private SchemaType cloneValue()
  {
    return value.copy();
  }
  
  SchemaType getValue()
  {
    return value;
  }
  
  
  @Override
  public String getNomType()
  {
    return Messages.getFormattedText(strings[3], new String[0]);
  }
  
  
  @Override
  public EWDPropriete[] getPropertyList()
  {
    return properties;
  }
  
  
  @Override
  public boolean isEvaluable()
  {
    return true;
  }
  
  
  @Override
  protected int getTypeCode()
  {
    // Type code this runtime uses for entity values.
    return 2009;
  }
  
  // Decodes an obfuscated string constant with a rotating XOR key
  private static String decodeChars(char[] aCharArray)
  {
    // Each character is XORed with one of five keys picked by its position mod 5, so position 5
    // reuses the key of position 0; the array is overwritten in place.
    int tLength = aCharArray.length;
    
    int a = 0;
    for (; 
        tLength > a; a++) {
      char c = aCharArray[a];
      switch (a % 5)
      {
      case 0: 
        c = (char)(c ^ 0x6);
        break;
      case 1: 
        c = (char)(c ^ 0x28);
        break;
      case 2: 
        c = (char)(c ^ 0x6D);
        break;
      case 3: 
        c = (char)(c ^ 0x13);
        break;
      default: 
        c = (char)(c ^ 0x69);
      }
      aCharArray[a] = c;
    }
    // Interning lets equal decoded constants share one String instance.
    return new String(aCharArray).intern();
  }
  
  private static char[] toCharArray(String aString)
  {
    char[] tArray = aString.toCharArray();
    // A one-character input is XORed here with the position-4 key and then with the position-0 key
    // in decodeChars.
    if (tArray.length == 1) {
      tArray[0] = ((char)(tArray[0] ^ 0x69));
    }
    return tArray;
  }
}

/*
 * Holds a rectangle as four plain ints (x, y, width, height) and maps them onto the runtime's
 * value model: the X, Y, width and height properties, assignment from another rectangle or from a
 * collection, equality, translation by a point, and text and binary serialization. Assignment,
 * property writes, reset and both deserializers all write the same four fields directly, and each
 * serializer and its deserializer use the same field order. The STRINGS table is built once at
 * class load by running each entry through prepareChars and then xorDecode. It supplies the format
 * templates and message keys used here by index.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.text.TextSerializer;
import fr.pcsoft.wdjava.core.serial.text.TextWriter;
import fr.pcsoft.wdjava.core.serial.binary.BinaryFormatError;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlCursor;

import java.io.IOException;

public class WDRectangle
  extends WDType
  implements Serializer
{
  /**
   * Entries are read only by index: 0 and 1 are format templates, 2 is the type-name text key, and
   * the rest are message keys for errors.
   */
  private static final String[] STRINGS={
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")),
		  xorDecode(prepareChars("")) };
  private static final EWDPropriete[] SUPPORTED_PROPERTIES={
    EWDPropriete.PROP_X, 
    EWDPropriete.PROP_Y, 
    EWDPropriete.PROP_LARGEUR, 
    EWDPropriete.PROP_HAUTEUR };
  /**
   * Shared factory that the allocation layer uses to create rectangle instances.
   */
  public static final ObjetSupplier<WDRectangle> CREATOR=new RectangleAllocator();
  
  private int x;
  private int y;
  private int width;
  private int height;
  
  @Override
  public int getTypeVar()
  {
    return 151;
  }
  
  @Override
  public boolean isNull()
  {
    // A rectangle always holds four ints, so it never reports itself as null, not even after
    // razVariable.
    return false;
  }
  
  @Override
  public boolean isEvaluable()
  {
    return false;
  }
  
  @Override
  public boolean isDbgEvaluable()
  {
    return true;
  }
  
  @Override
  public String toDbgString(boolean unused)
  {
    // Fills the STRINGS[1] template with the four fields in the order x, y, width, height.
    return StringUtils.format(STRINGS[1],new String[]{
      String.valueOf(x), 
      String.valueOf(y), 
      String.valueOf(width), 
      String.valueOf(height)});
  }
  
  @Override
  public WDObjet getValeur()
  {
    return this;
  }
  
  @Override
  public void setValeur(WDObjet p_source)
  {
    // Three shapes are accepted, tried in order: another rectangle, a four-element collection, or
    // a two-element collection of point-like values.
    WDRectangle l_rectangle=p_source.checkType(WDRectangle.class);
    
    if(l_rectangle!=null)
    {
      x=l_rectangle.x;
      y=l_rectangle.y;
      this.width=l_rectangle.width;
      this.height=l_rectangle.height;
    }
    else
    {
      IWDCollection l_collection=p_source.checkType(IWDCollection.class);
      if(l_collection!=null&&l_collection.getNbElementTotal()==4L)
      {
        // Elements are taken by position as x, y, width, height; for example [10, 20, 30, 40]
        // gives x=10, y=20, width=30, height=40.
        x=l_collection.getElementByIndice(0L).getInt();
        y=l_collection.getElementByIndice(1L).getInt();
        this.width=l_collection.getElementByIndice(2L).getInt();
        this.height=l_collection.getElementByIndice(3L).getInt();
      }
      else if(l_collection!=null&&l_collection.getNbElementTotal()==2L)
      {
    	  // The first element gives the position and the second the size, each converted through
    	  // WDPoint; for example points (5,6) and (7,8) give x=5, y=6, width=7, height=8.
    	  WDPoint l_pt=new WDPoint();
    	  l_pt.setValeur(l_collection.getElementByIndice(0L));
    	  x=l_pt.getXCoord();
    	  y=l_pt.getYCoord();
    	  
    	  l_pt=new WDPoint();
    	  l_pt.setValeur(l_collection.getElementByIndice(1L));
          this.width=l_pt.getXCoord();
          this.height=l_pt.getYCoord();
        
      }
      else
      {
        // Any other source, including a collection of a different length, is reported with both
        // the source and target type names.
        WDErreurManager.raiseError(Messages.getMessage(STRINGS[5],p_source.getNomType(),
          getNomType()));
      }
    }
  }
  
  @Override
  public void release()
  {}
  
  @Override
  public void opCopie(WDObjet unused)
  {
    // Copying into a rectangle through this operator is refused with an error rather than
    // performed.
    WDErreurManager.raiseError(Messages.getMessage(STRINGS[6]));
  }
  
  @Override
  public void opPriseReference(WDObjet p_source)
  {
    WDErreurManager.raiseError(Messages.getMessage(STRINGS[8],   
      p_source.getNomType()));
  }
  
  @Override
  public WDObjet getProp(EWDPropriete p_propriete)
  {
    switch(p_propriete)
    {
      case PROP_X:
        return WDAllocationFactory.creerEntier4(x);
      case PROP_Y:
        return WDAllocationFactory.creerEntier4(y);
      case PROP_LARGEUR:
        return WDAllocationFactory.creerEntier4(width);
      case PROP_HAUTEUR:
        return WDAllocationFactory.creerEntier4(height);
      default:
        return super.getProp(p_propriete);
    }
  }
  
  @Override
  public void setProp(EWDPropriete p_propriete,WDObjet p_valeur)
  {
    switch(p_propriete)
    {
      case PROP_X :
      case PROP_Y :
      case PROP_LARGEUR :
      case PROP_HAUTEUR :
        // Converts the value to an int and reuses the int overload, so both setters change the
        // fields in one place.
        setProp(p_propriete, p_valeur.getInt());
        break;
      default :
        super.setProp(p_propriete, p_valeur);
    }
  }
  
  @Override
  public EWDPropriete[] getSupportedProperties() {
    return SUPPORTED_PROPERTIES;
  }
  
  @Override
  public void razVariable() {
     // Resets all four fields to zero, the same state as the no-argument constructor.
     x=0;
     y=0;
     width=0;
     height=0;
  }
  
  @Override
  public void setProp(EWDPropriete p_propriete, int p_entier) {
    switch(p_propriete) 
    {
      case PROP_X :
        x=p_entier;
        break;
      case PROP_Y :
        y=p_entier;
        break;
      case PROP_LARGEUR :
        width=p_entier;
        break;
      case PROP_HAUTEUR :
        height=p_entier;
        break;
      default :
        super.setProp(p_propriete, p_entier);
    }
  }
  
  @Override
  public void deserialize(TextSerializer p_serializer) throws SerialException
  {
    XmlCursor l_curseur=p_serializer.getCursor();
    try
    {
      // Steps into the element's children, then reads four values in a row, each followed by a
      // move to the next sibling; the order must match the one serialize writes.
      l_curseur.hasChildren();
      this.x=WDConversions.parseInt(l_curseur.getPath());
      l_curseur.hasMore();
      this.y=WDConversions.parseInt(l_curseur.getPath());
      l_curseur.hasMore();
      this.width=WDConversions.parseInt(l_curseur.getPath());
      l_curseur.hasMore();
      this.height=WDConversions.parseInt(l_curseur.getPath());
      l_curseur.hasMore();
    }
    catch(XmlException l_e)
    {
      // XML navigation failures are wrapped in a SerialException that carries the original
      // message.
      throw new SerialException(Messages.getMessage(STRINGS[7],
        l_e.getMessage()));
    }
  }
  
  @Override
  public void serialize(TextWriter p_writer) throws IOException
  {
    // The writer's prefix comes first, then the four fields in the order the text deserializer
    // reads them back.
    p_writer.write(StringUtils.format(STRINGS[0], 
      new String[]{
        p_writer.getPrefix(),
        String.valueOf(x),
        String.valueOf(y),
        String.valueOf(width),
        String.valueOf(height)
      }));
  }
  
  @Override
  public void deserialize(BinaryFormatError p_reader)
    throws SerialException
  {
    // Reads four ints in the same order serialize writes them inside its begin/end object pair.
    this.x=p_reader.readInt("");
    this.y=p_reader.readInt("");
    this.width=p_reader.readInt("");
    this.height=p_reader.readInt("");
  }
  
  @Override
  public void serialize(BinarySerializer p_serializer)
    throws SerialException
  {
    p_serializer.beginObject();
    p_serializer.writeInt("",this.x);
    p_serializer.writeInt("",this.y);
    p_serializer.writeInt("", this.width);
    p_serializer.writeInt("",this.height);
    p_serializer.endObject();
  }

  @Override
  public String getNomType()
  {
    return Messages.getText(STRINGS[2], new String[0]);
  }

  @Override
  public boolean opEgal(WDObjet p_source, int p_options)
  {
    // Field-by-field comparison applies only to another rectangle with options 0; any other case
    // is left to the parent class.
    if(p_options==0)
    {
      WDRectangle l_rectangle=p_source.checkType(WDRectangle.class);
      if(l_rectangle!=null)
      {
        return this.x==l_rectangle.x&&this.y==l_rectangle.y
          &&this.width==l_rectangle.width&&this.height==l_rectangle.height;
      }
    }
    return super.opEgal(p_source, p_options);
  }
  
  @Override
  public boolean opDiff(WDObjet p_source)
  {
    return !super.opEgal(p_source);
  }
  
  @Override
  public WDObjet opPlus(WDObjet p_source)
  {
    WDPoint l_point=p_source.checkType(WDPoint.class);
    if(l_point!=null)
    {
      // Returns a new rectangle moved by the point and leaves this one unchanged; the size is
      // kept, so (1,2,3,4) plus (10,20) gives (11,22,3,4).
      return new WDRectangle(this.x + l_point.getXCoord(), this.y + l_point.getYCoord(), this.width, this.height);
    }
    return super.opPlus(p_source);
  }

  @Override
  public WDObjet opMoins(WDObjet p_source)
  {
    WDPoint l_point=p_source.checkType(WDPoint.class);
    if(l_point!=null)
    {
      // Moves the origin the opposite way and keeps the size; for example (11,22,3,4) minus
      // (10,20) gives (1,2,3,4).
      return new WDRectangle(this.x-l_point.getXCoord(), this.y-l_point.getYCoord(), this.width, this.height);
    }
    return super.opPlus(p_source);
  }

  
  /**
   * Values are stored as given, with no check, so negative or zero sizes are accepted.
   */
  public WDRectangle(int p_x, int p_y, int p_width, int p_height)
  {
	  x=p_x;
	  y=p_y;
	  width=p_width;
	  height=p_height;
  }
  
  public WDRectangle() {
    this(0,0,0,0);
  }
  
  @Override
  public WDObjet getElement(String p_name, boolean p_var)
  {
    // Names that match a supported property resolve through the property accessor.
    WDObjet l_data = getPropertyAccessor(p_name);
    if(l_data!=null)
    	return l_data;

	// Only when p_var is true is an unknown name reported; otherwise the caller just gets null.
	if(p_var)
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[3],STRINGS[4],getNomType()));

	return null;
  }
  
  @Override
  public WDObjet getElement(String p_name) {
    // The one-argument form always asks for the unknown name to be reported.
    return getElement(p_name,true);
  }
  // Decodes an obfuscated string with a repeating five-value XOR key.
  private static String xorDecode(char[] chars) {
	  for(int i=0,l=chars.length;l>i;i++) {
		  // The key is chosen by index modulo 5, so it repeats every five characters; the array is
		  // changed in place and the result is interned.
		  chars[i]^=i%5==0?87:i%5==1?33:i%5==2?8:i%5==3?13:123;
	  }
	  return new String(chars).intern();
  }
  private static char[] prepareChars(String p_raw) {
	  char[] chars=p_raw.toCharArray();
	  // Only inputs of length one get this extra XOR before xorDecode runs; longer inputs are
	  // returned unchanged.
	  if(chars.length==1)
		  chars[0]^=123;
	  return chars;
  }

/**
 * The getters are final, so callers such as opPlus and setValeur get the stored fields directly.
 */
public final int getXCoord() {
	return x;
}

public final int getYCoord() {
	return y;
}

public final int getWidth() {
	return width;
}

public final int getHeight() {
	return height;
}
}

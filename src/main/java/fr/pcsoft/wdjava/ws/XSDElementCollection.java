/*
 * Presents the repeated occurrences of one XSD element as a language collection; these are the
 * children named after elementType inside the owner's CompositeValue. Reads walk the store's
 * children by name and wrap each match in a WDWSEntiteXSD. The wrappers are kept in a
 * soft-reference cache that resetValues, fillFrom and release discard. get uses 1-based positions
 * and appends a fresh occurrence when asked for the position just past the end, while
 * getElementByIndice is 0-based and never appends. appendElement, addElements, fillFrom and
 * resetValues change the store; the other mutating collection operations raise an error instead.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.model.WSDLDescription;
import fr.pcsoft.wdjava.ws.model2.NodeLookup;
import fr.pcsoft.wdjava.ws.soap.CompositeValue;
import fr.pcsoft.wdjava.ws.soap.SchemaType;

import java.lang.ref.SoftReference;

class XSDElementCollection extends XSDEntityCollection
{
   /**
    * Message keys for the errors raised below, built once at class load through toCharArray and
    * decodeChars.
    */
   private final static String messages[] = {
      decodeChars(toCharArray("")), // 0
      decodeChars(toCharArray("")), // 1
      decodeChars(toCharArray("")), // 2
      decodeChars(toCharArray("")), // 3
      decodeChars(toCharArray("")), // 4
   };
   // /////////////////////////////////////////////////////////////////////////
   // variables de classe ou de travail
	// /////////////////////////////////////////////////////////////////////////
	final WDWSEntiteXSD					owner;
	/**
	 * Element declaration: its name selects the children that belong to this collection, and its
	 * type creates new occurrences.
	 */
	final NodeLookup elementType;

	/**
	 * Taken from owner.value at construction, and every read and write goes to it. release clears
	 * it, after which getNbElementTotal reports 0.
	 */
	private CompositeValue			elementStore;

	// /////////////////////////////////////////////////////////////////////////
	// construction
	// /////////////////////////////////////////////////////////////////////////	
	XSDElementCollection(WDWSEntiteXSD owner,
			WSDLDescription model, NodeLookup type,
			NodeLookup element)
	{
		super(model, type);
		this.owner=owner;		
		this.elementType = element;
		// owner.value must already be a CompositeValue, or this cast throws ClassCastException.
		this.elementStore = (CompositeValue) owner.value;
	}
	
   // ///////////////////////////////////////////////////////////////////////////////
   // méthodes provenant d'interfaces
   // ///////////////////////////////////////////////////////////////////////////////

   /**
    * {@inheritDoc}
    */
   @Override
   public int insertFromIterator( Marker2 iterateur,
                                    int nbElementParcouru,
                                    int max,
                                    WDObjet[] ajout)
   {
      // Insertion from an iterator is not supported; it raises an error naming this type and
      // returns 0.
      WDErreurManager.declencherErreur(Messages.getMessage(messages[4],getNomType()));
      return 0;
   }



   /**
    * {@inheritDoc}
    */
   @Override
   public void resetValues()
   {
      // The cache is dropped first because the cached wrappers refer to children removed on the
      // next line.
      this.cache=null;
      this.elementStore.removeChildren(this.elementType.getName());
      // One fresh value created from the element type, named after the element, is added back in
      // place of the removed children.
      SchemaType tmp = this.elementType.getType().createValue();
      tmp.setName(this.elementType.getName());
      this.elementStore.addChild(tmp);
   }

   /**
    * Soft references to wrappers already built, indexed 0-based like getElementByIndice. The
    * garbage collector may clear entries, and cleared entries are rebuilt on demand.
    */
   private SoftReference<WDWSEntiteXSD>[] cache=null;
   /**
    * Retourne l'élément à l'indice spécifié.<br>
    * Si l'indice est égal à la longeur de la collection et que <code>field == true</code> on ajoute un élément à la fin de la collection.<br>
    * 
    * @param indice
    * Indice 0 Based de l'élément à ajouter.
    * @param field
    * Si <code>field == true</code> alors on ajoute un élément à la fin de la collection.<br>
    * 
    * @return L'élément à l'indice spécifié ou <code>null</code> si
    * <ul>
    * <li>l'indice n'existe pas (indice < 0 ), </li>
    * <li>l'indice est supérieur à la taille de la collection</li>
    * <li>l'indice est egal à la taille de la collection et <code>field == false</code></li>
    * </ul>
    */
   private WDObjet loadElement(long indice, boolean field)
   {
      WDWSEntiteXSD obj = null;
      int size;
      if (cache!=null)
      { // optimization... we store the elements once loaded
         if (indice>=0 && indice<cache.length)
         {
            int intidx = (int) indice;
            SoftReference<WDWSEntiteXSD> objref = cache[intidx];
            if (objref!=null)
            {
               obj = objref.get();
               if (obj != null) return obj;

               // A slot whose referent was collected is emptied, and the element is loaded again
               // from the store below.
               cache[intidx] = null;
            }
         }
      }
      SchemaType element;
      String eleName = elementType.getName();
      size = (int) getNbElementTotal();
      // On tente de charger l'élément à l'indice demandé
      
      if (indice>=0 && indice<size)
      {
         // Walks the children that carry the element name from the start. For indice 2 it skips
         // the first two matches and wraps the third.
         int pos = this.elementStore.indexOfChild(eleName,0,false);
         int idx=0;

         while (pos>=0)
         {
            if (idx==indice)
            {
               obj = new WDWSEntiteXSD(owner.wsdl,this.elementType);
               obj.value = this.elementStore.getChildAt(pos);
               break;
            }
            idx++;
            pos=this.elementStore.indexOfChild(eleName,pos+1,false);
         }
      }
      else
      {
         // With field set and indice equal to the current count, a new occurrence is initialised,
         // named and added. For example, a collection of 3 grows to 4 when indice 3 is requested.
         if (field && indice==size)
         {
            obj = new WDWSEntiteXSD(owner.wsdl,this.elementType);
            obj.initValue();
            
            element = obj.getValue();
            element.setName(this.elementType.getName());
            this.elementStore.addChild(element);
         }
      }
      if (obj!=null)
      {
         if (cache==null)
         {
            // A new cache is sized to the current count, which already includes any occurrence
            // appended just above.
            cache = new SoftReference[(int) getNbElementTotal()];
         }
         // Grows the cache to indice + 1 slots when the index lies beyond it, copying the existing
         // entries.
         if (cache.length-1<indice)
         {
            SoftReference<WDWSEntiteXSD>[] elements = new SoftReference[(int)indice+1];
            System.arraycopy(cache, 0, elements, 0, cache.length);
            cache = elements;
         }
         cache[(int)indice] = new SoftReference(obj);
      }
      
      return obj;
   }

   /**
    * {@inheritDoc}
    */
   
   @Override
   public int appendElement(WDObjet elementContenant,int indexMin)
   {
      WDWSEntiteXSD val;
      
      // A null argument appends a new occurrence of the element type.
      if (elementContenant==null)
      {
         val = new WDWSEntiteXSD(owner.wsdl,this.elementType);
      }
      else
      {
         val = elementContenant.checkType(WDWSEntiteXSD.class);
         // The argument must be a WDWSEntiteXSD whose handler accepts the element type; otherwise
         // the error names the given node or type and the expected element.
         if (val == null || !val.getHandler().isCompatible(this.elementType.getType()))
         {
            String nodeName = val!=null?val.getNodeName():elementContenant.getNomType(); 
            WDErreurManager.declencherErreur(Messages.getMessage(messages[3],nodeName,elementType.getName()));
         }
      }
      
      
      // A value that is not yet set is initialised on the argument itself; an existing one is
      // passed through copy(). Either result is then renamed to the element name so that it counts
      // as an occurrence.
      SchemaType vl = val.getValue();
      if (vl==null)
      {
         val.initValue();
         vl = val.getValue();
      }
      else
      {
         vl = vl.copy();
      }
      vl.setName(this.elementType.getName());
      // When the count is zero but findChild still finds a node with the element name, the new
      // value is nested inside that node instead of being added to the store directly. A debug
      // assertion checks that this node already has a first child.
      if (getNbElementTotal()==0)
      { 
         SchemaType currentRep = this.elementStore.findChild(this.elementType.getName(), false);
         if (currentRep!=null)
         {
            DebugAsserts.assertNotEmpty(currentRep.getFirstChild(),messages[2]);
            currentRep.addChild(vl);
         }
         else
         {
            this.elementStore.addChild(vl);            
         }
      }
      else
      {
         this.elementStore.addChild(vl);
      }
      
      // Returns the count as read after the append.
      return (int) getNbElementTotal();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void reset()
   {
	   WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void removeRange(int posDebut,int nbElements)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int addElements(WDObjet... eltsAjoutes)
   {
      // Only the first given element is appended; an empty argument list returns -1 and changes
      // nothing.
      if (eltsAjoutes.length>0)
      {
         return appendElement(eltsAjoutes[0],0);
      }
      return -1;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int indexOf(WDObjet elementRecherche)
   {
      // Searching is not supported; 0 is returned after the error.
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
      return 0;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clearAll()
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void fillFrom(IWDCollection source)
   {
      // Takes effect only when the store already holds an occurrence. Source element 0 is assigned
      // into the first occurrence, and elements 1 onward become new occurrences inserted right
      // after it at pos + i. For example, with the first occurrence at child position 2 and a
      // source of 3, new children go to positions 3 and 4. An empty source, or a store with no
      // occurrence, leaves the store unchanged.
      int nbElement = (int) source.getNbElementTotal();
      this.cache=null;
      SchemaType current;

      if (nbElement>0)
      {
         String nomElement = this.elementType.getName();
         int pos = this.elementStore.indexOfChild(nomElement,0,false);

         if (pos>=0)
         {
            current = this.elementStore.getChildAt(pos);
            current.assignValue(source.getElementByIndice(0));

            for(int i = 1;i<nbElement;i++)
            {
               current = this.elementType.getType().createValue();
               WDObjet nouvelElement = source.getElementByIndice(i);
               current.assignValue(nouvelElement);
               current.setName(nomElement);

               this.elementStore.insertChild(current,pos+i);
            }
         }
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void addElementsAfter(WDObjet elementRepere,
                                    WDObjet... eltsAjoutes)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void addElement(WDObjet eltAjoute)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public void moveElement(int src,int dest)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void replaceElement(WDObjet nouvelleValeur,WDObjet remplacement,
                                  int avecNouvelle)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public WDObjet get(int indice)
   {
      // Positions are 1-based: get(1) loads index 0, and get(count + 1) appends a new occurrence
      // through loadElement with field set. Position 0, or any position beyond count + 1, gives
      // null and raises an error quoting the position and the count.
      if (indice<0)
         WDErreurManager.declencherErreur(Messages.getMessage(messages[0]));

      WDObjet res = loadElement(indice-1,true);

      if (res==null)
      {

         WDErreurManager.declencherErreur(Messages.getMessage(messages[1],String.valueOf(indice),String.valueOf(this.getNbElementTotal())));
      }

      return res;
   }

   @Override
   public void setIterator(int nbElement,Marker2 iterator)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
   }

   @Override
   public Class getElementClass()
   {
      return NodeLookup.class;
   }

   @Override
   public WDObjet getPropertyValue(String propertyName,boolean stricte)
   {
      // Property names are resolved as element names through getElement, and the strictness flag
      // is passed on unchanged.
      return getElement(propertyName,stricte);
   }

   @Override
   public IWDParcours createParcours(WDObjet variable,
                                     WDObjet element,
                                     WDObjet indice,
                                     WDObjet condition,
                                     boolean sensInverse,
                                     boolean modifiable)
   {
      // Iteration is delegated to XSDCollectionParcours, which receives this collection in both of
      // its first two arguments.
      return new XSDCollectionParcours(this, this, variable, element, indice, sensInverse, modifiable);
   }

   @Override
   public int getTypeElement()
   {
      // Same type code that WDXSDEntiteJNI.getCodeType returns.
      return 2009;
   }
      
   @Override
   public int insertElements(int nPos,WDObjet[] eltsAjoutes)
   {
      WDErreurManager.declencherErreur(new String[] { Messages.getMessage(messages[4]),getNomType() });
      return 0;
   }

   @Override
   public WDObjet createElement()
   {
      // Builds and initialises an occurrence; unlike loadElement, nothing here adds it to the
      // store.
      WDWSEntiteXSD res = new WDWSEntiteXSD(owner.wsdl,this.elementType);
      res.initValue();
      return res;
   }

   @Override
   public WDObjet getElementByIndice(long indice)
   {
      // 0-based lookup that never appends, so getElementByIndice(count) gives null.
      return loadElement(indice,false);
   }

   @Override
   public WDEntier4 getOccurrence()
   {
      return new WDEntier4(getNbElementTotal());
   }

   @Override
   public long getNbElementTotal()
   {
      // Counts the children that carry the element name; once release has cleared the store, the
      // count is 0.
      return elementStore!=null?this.elementStore.countChildren(this.elementType.getName(),true):0;
   }

	/**
    * {@inheritDoc}
    */
   @Override
   public void release()
   {
		// Clearing the store and the cache after the parent's release makes later counts return 0.
		super.release();
		elementStore = null;
		cache = null;
   }

  	   
   /**
    * A single-character literal is first XORed with a fixed value; longer literals pass through
    * unchanged.
    */
   private static char[] toCharArray(String key)
   {
      char[] cs = key.toCharArray();
      if (cs.length==1)
      {
         cs[0]^='X';
      }
      return cs;
   }

   /**
    * Rewrites the array in place, XORing each character with one of five keys chosen by its
    * position modulo 5, and interns the resulting string.
    */
   private static String decodeChars(char[] cs)
   {
      int length = cs.length;
      for(int i=0;length>i;i++)
      {
         char c = cs[i];
         switch ( i % 5 )
         {
            case 0:{ c^=5; break; }
            case 1:{ c^=78; break; }
            case 2:{ c^=10; break; }
            case 3:{ c^=75; break; }
            default :  { c^=88; break; }
         }
         cs[i] = c;
      }
      return new String(cs).intern();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isEmpty()
   {
      return true;
   }

}

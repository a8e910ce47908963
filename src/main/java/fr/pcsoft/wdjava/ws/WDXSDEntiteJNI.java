/*
 * Wraps a native XSD entity, addressed by its JNI handle, and maps property access, named lookup,
 * indexing and assignment onto WDJNIHelper calls. getProp and setProp switch on the property and
 * turn each case into a native read or write at the offset from getPropertyIndex. Members,
 * siblings and attributes are served by three collections that are built on first use and kept
 * until release. Assignment branches on the incoming value's type, so a collection becomes a run
 * of sibling nodes and a class instance is copied member by member. Iteration and collection views
 * of the entity go to its sibling collection.
 */
package fr.pcsoft.wdjava.ws;

import static fr.pcsoft.wdjava.core.EWDPropriete.*;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.binding.FileBinder;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcourable;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.database.hyperfile.Table;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.Iterator;

/**
 * Classe d'un element XSD d'un fichier WSDL.<br>
 * cette classe peut etre utilise avec les WebService<br>
 * 
 */
@NamedAnnotation(name = "xsdEntité")
public class WDXSDEntiteJNI extends JniContainer implements XSDEntityHolder, FileBinder
{
   //	/////////////////////////////////////////////////////////////////////////
   // propriété de prise en charge d'initialisation à vide de la classe
   //	/////////////////////////////////////////////////////////////////////////
   /**
    * Créateur d'instance dans le cadre d'une allocation automatique.
    */
   public static final DinoAllocator<WDXSDEntiteJNI>	CREATOR			= new WDXSDEntiteJNICreator();

   /**
    * Message keys passed to Messages.getMessage and Messages.getFormattedText below, built once at
    * class load by running each literal through prepareChars and then decodeString.
    */
   private static final String[] messages = {
	      decodeString(prepareChars("")), //0
	      decodeString(prepareChars("")), //1
	      decodeString(prepareChars("")), //2
	      decodeString(prepareChars("")), //3
	      decodeString(prepareChars("")), //4
	      decodeString(prepareChars("")), //5
	      decodeString(prepareChars("")), //6
	   };

	/**
	 * Properties reported by getSupportedProperties; getProp and setProp each have a case for all
	 * eight, and any other property reaches their default branch.
	 */
	public static final EWDPropriete[] supportedProperties =
	            new EWDPropriete[] {
	            PROP_VALEUR,
	            PROP_EXISTE,
	            PROP_OCCURRENCE,
	            PROP_TYPE,
	            PROP_INNERXML,
	            PROP_MEMBRES,
	            PROP_FRERE,
	            PROP_ATTRIBUTS,
	   };

	// / //////////////////////////////////////////////////////////////////////
	// /// variable de classe ou de travail
	// /// //////////////////////////////////////////////////////////////////////
	/**
	 * Membre de la classe (contenu dans une collection).
	 * 
	 */
	private JniCollectionBase			membres		= null;

	/**
	 * Frere de la classe.
	 * 
	 */
	private JniCollectionBase			frere		= null;

	/**
	 * Attribut de l'element.
	 * 
	 */
	private JniCollectionBase			attributs	= null;

	// / //////////////////////////////////////////////////////////////////////
	// // construction
	// / //////////////////////////////////////////////////////////////////////
	public WDXSDEntiteJNI(long idJNIParam)
	{
		// Wraps an existing native entity identified by idJNIParam.
		super(idJNIParam);
	}

	public WDXSDEntiteJNI()
	{
	}

	/**
	 * Entité construite à partir de la valeur rendue par un appel natif (son identifiant).
	 */
	public WDXSDEntiteJNI(WDObjet valeur)
	{
		// A null value is treated as identifier 0; otherwise the value's long form is used as the
		// native identifier.
		this(valeur != null ? valeur.getLong() : 0L);
	}

	// / //////////////////////////////////////////////////////////////////////
	// /// méthodes
	// / //////////////////////////////////////////////////////////////////////

	/* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniContainer#getProp(fr.pcsoft.wdjava.core.EWDPropriete)
    */
   @Override
   public WDObjet getProp(EWDPropriete prop)
   {
      // Stays null when the property reaches the default branch or a WDJNIException is caught, so
      // in those cases the caller receives null after the error has been reported.
      WDObjet resultat = null;
      try
      {
         switch (prop)
         {
            case PROP_OCCURRENCE :
            {
               // The occurrence count is read as an integer at the offset getPropertyIndex gives,
               // which is 2 for PROP_OCCURRENCE.
               resultat = new WDEntier4(WDJNIHelper.getPropEntier(handleJNI,getPropertyIndex(prop)));
               break;
            }
            case PROP_EXISTE : {
               resultat = new WDBooleen(WDJNIHelper.getPropBooleen(handleJNI,getPropertyIndex(prop)));
               break;
            }
            // PROP_TYPE and PROP_INNERXML share the string read and differ only in their offsets,
            // 3 and 4.
            case PROP_TYPE :
            case PROP_INNERXML : {
               resultat = new WDChaine(WDJNIHelper.getPropChaine(handleJNI,getPropertyIndex(prop)));               
               break;
            }
            // The three collection properties return the lazily built instances, so repeated reads
            // give the same object until release.
            case PROP_MEMBRES : {
               resultat = getMembres();
               break;
            }
            case PROP_FRERE : {
               resultat = getFrere();
               break;
            }
            case PROP_ATTRIBUTS : {
               resultat = getAttributs();
               break;
            }
            // The node value goes through the inherited getValeurProp rather than a typed native
            // read.
            case PROP_VALEUR : {
               resultat = getValeurProp(prop);
               break;
            }
            default :
            {
               WDErreurManager.declencherErreur(Messages.getMessage(messages[0]));
               break;
            }
         }
      }
      catch(WDJNIException e)
      {
         // Native failures are reported through the error manager and are not propagated as
         // WDJNIException.
         WDErreurManager.declencherErreur(e);
      }
      return resultat;
    }

	/**
    * {@inheritDoc}
    */
   @Override
   protected int getPropertyCount()
   {
      // Number of native property slots declared to JniContainer; it is not derived from
      // supportedProperties, which lists eight entries.
      return 15;
   }

	/* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniContainer#setProp(fr.pcsoft.wdjava.core.EWDPropriete, fr.pcsoft.wdjava.core.WDObjet)
    */
   @Override
   public void setProp(EWDPropriete prop, WDObjet valeur)
   {
      // Writes go through setValeurProp, setPropBooleen or setPropString, depending on the
      // property. The collection properties and unlisted properties raise an error.
      switch (prop)
      {
         case PROP_VALEUR :
         {
            setValeurProp(prop, valeur);
            break;
         }
         case PROP_EXISTE : {
            // valeur is dereferenced directly, so callers must pass a non-null value for this
            // property.
            setPropBooleen(prop,valeur.getBoolean());
            break;
         }
         case PROP_OCCURRENCE :
         case PROP_TYPE : {
            WDErreurManager.declencherErreur(Messages.getMessage(messages[5],prop.getNom()));
         }
         case PROP_INNERXML : {
            setPropString(prop,valeur.getString());
            break;
         }
         case PROP_FRERE :
         case PROP_MEMBRES :
         case PROP_ATTRIBUTS :
         {
            // Members, siblings and attributes cannot be assigned through this path; siblings
            // change through their collection, for example via setValeur with a collection.
            WDErreurManager.declencherErreur(Messages.getMessage(messages[3]));
            break;
         }
         default :
         {
            WDErreurManager.declencherErreur(Messages.getMessage(messages[4]));
            break;
         }
      }
   }

	/**
	 * Builds an entity from its name, prefix, namespace and value, passed to JniContainer in that
	 * order as a four-string array together with false.
	 */
	public WDXSDEntiteJNI(String nom,
	                      String prefixe,
	                      String espaceNommage,
	                      String valeur)
	{
		super(new String[] { nom,
				            prefixe,
				            espaceNommage,
				            valeur }
		      ,
		      false);
	}

	/**
    * {@inheritDoc}
    */
   @Override
   protected int getPropertyIndex(EWDPropriete prop)
   {
      // Maps a property to the offset passed to WDJNIHelper: members 0, siblings 1, attributes 2,
      // type 3, inner XML 4, existence 1, occurrence 2, value 0. Unlisted properties raise an
      // error and return 0.
      int decalage = 0;
      
      switch (prop)
      {      
         case PROP_MEMBRES              : {decalage = 0;break;}
         case PROP_FRERE                : {decalage = 1;break;}
         case PROP_ATTRIBUTS            : {decalage = 2;break;}
         case PROP_TYPE                 : {decalage = 3;break;}
         case PROP_INNERXML             : {decalage = 4;break;}
         case PROP_EXISTE               : {decalage = 1;break;}
         case PROP_OCCURRENCE           : {decalage = 2;break;}
         case PROP_VALEUR               : {decalage = 0;break;}
         default : {
            WDErreurManager.declencherErreur(Messages.getMessage(messages[0]));      
         }
      }
      return decalage;
   }

	/**
    * {@inheritDoc}
    */
   @Override
   protected int getKind()
   {
      return 4;
   }
	
	@Override
	public WDObjet getElement(String nom)
	{
		// Through this overload, looking up a name that cannot be resolved raises an error.
		return getElement(nom,true);
	}

	@Override
	public WDObjet getElement(String nom, boolean erreurSiInexistant)
	{
		// Resolution order: first a native child of that name, then the name held in messages[2],
		// which yields the entity's own value, and finally a property accessor.
		WDObjet res = getChild(nom);
		if (res==null)
		{
			if (nom.equals(messages[2]))
			{
				res = getValeur();				
			}
			else
			{
				res = getPropertyAccessor(nom);
				// With erreurSiInexistant false, an unknown name returns null without an error.
				if (res == null && erreurSiInexistant)
				{
					WDErreurManager.declencherErreur(Messages.getMessage(messages[1],nom));
				}
			}
		}
		return res;
	}

	/**
    * {@inheritDoc}
    */
   @Override
   public WDObjet getMembre(String nom)
   {
		try
		{
			// An identifier of 0 means no attribute of that name and gives null; a native failure
			// is signalled and also gives null.
			long idJNI = WDJNIHelper.rechercherAttribut(getIdentifiantJNI(), nom);
			return idJNI != 0 ? new WDXSDAttributJNI(idJNI) : null;
		}
		catch (WDJNIException e)
		{
			WDErreurManager.signalerErreur(e);
			return null;
		}
   }

	/**
    * {@inheritDoc}
    */
   @Override
   public void setValeur(WDObjet valeur)
   {
		// Dispatches on the value's type. Another entity is assigned by the parent class, a
		// collection rebuilds the siblings, a WDClasse is copied member by member, and anything
		// else is stored as the node value.
		WDXSDEntiteJNI xsdEntite = valeur.checkType(WDXSDEntiteJNI.class);
		if (xsdEntite != null)
		{
			super.setValeur(xsdEntite);
		}
		else
		{
			IWDCollection collection = valeur.checkType(IWDCollection.class);
			if (collection != null)
			{ // On doit générer les nœuds frères avec les valeurs de la collection
				JniCollectionBase frere = getFrere();
				// Existing siblings are reset before the loop appends one node per collection
				// element, taken in index order from 0.
				frere.resetValues();
				int nbElement = (int) collection.getNbElementTotal();
				WDXSDEntiteJNI valeurXML = null;
				WDObjet element = null;
				for(int index = 0;index < nbElement;index++)
				{
					
					element = collection.getElementByIndice(index);
					valeurXML = (WDXSDEntiteJNI) element.checkType(WDXSDEntiteJNI.class);
					
					if (valeurXML == null)
					{
						// A plain value is wrapped in a clone of this entity, so the new sibling
						// keeps this node's shape. The recursive setValeur can take any branch
						// above, for example for a nested collection.
						valeurXML = (WDXSDEntiteJNI) getClone();
						valeurXML.setValeur(element);
						
						frere.appendElement(valeurXML, 0);
					}
					else
					{
						// An element that is already an entity is appended as given, without
						// cloning.
						frere.appendElement(element, 0);
					}
				}
			}
			else
			{
				WDClasse classe = valeur.checkType(WDClasse.class);				
				if (classe != null)
				{
					// Each member of the class instance is handed to an XSDEntiteMemberVisitor
					// that targets this entity.
					classe.visitMembers(new XSDEntiteMemberVisitor(this));
				}
				else
				{
					setProp(PROP_VALEUR, valeur);
				}
			}
		}
   }
	
   /**
    * {@inheritDoc}
    */
   @Override
   public WDObjet get(WDObjet indice)
   {
		// A numeric index selects a sibling by position; any other index is treated as a child
		// name through get(String).
		if (indice.isNumerique())
		{
			return get(indice.getInt());
		}
		return get(indice.getString());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public WDObjet get(int index)
   {
		// Positional access is served by the sibling collection, so the position counts siblings,
		// not children.
		return getFrere().get(index);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final WDXSDEntiteJNI getChild(String nom)
   {
		WDXSDEntiteJNI resultat = null;
		try
        {
		   // Each call queries the native side again and wraps the found identifier in a new
		   // WDXSDEntiteJNI. Identifier 0 and a native exception both give null, so callers must
		   // test for null.
		   long idJNI = WDJNIHelper.rechercherEnfant(getIdentifiantJNI(), nom);
			resultat = idJNI != 0 ? new WDXSDEntiteJNI(idJNI) : null; 
        }
		catch (WDJNIException e)
        {
	        // élément absent : on retourne null
        }
		return resultat;
   }	

	// /////////////////////////////////////////////////////////////////////////
	// méthodes provenant d'interfaces
	// /////////////////////////////////////////////////////////////////////////

   @Override
   public void binderFichier(Table table, boolean bIndiceEnZero)
   {
		// Walks every field of the table and pairs it with the child of the same name; fields
		// without a matching child are skipped.
		Iterator<? extends FileAttributes> attributs = table.fieldIterator();
		FileAttributes element = null;

		WDXSDEntiteJNI xmlEnfant = null;

		while (attributs.hasNext())
		{
			element = attributs.next();
			xmlEnfant = getChild(element.getName());
			if (xmlEnfant != null)
			{
				// The flag picks the direction: true copies the field's value into the XML child,
				// and false copies the child's value into the field. Either way, each field must
				// also be a WDObjet for the cast to succeed.
				if (bIndiceEnZero)
				{
					xmlEnfant.setValeur(((WDObjet) element).getValeur());
				}
				else
				{
					((WDObjet) element).setValeur(xmlEnfant.getValeur());
				}
			}
		}
   }

	/**
    * {@inheritDoc}
    */
   @Override
   public String getNomType()
   {
		// The type name is resolved from messages[6] on every call.
		return Messages.getFormattedText(messages[6]);
   }

	private WDObjet	getAttributs()
	{
		// Built on first access; release clears it, and the next call builds a new one.
		if (attributs == null)
		{
			attributs = new XSDEntiteAttributCollection(this);
		}
		return attributs;
	}

	private JniCollectionBase	getFrere()
	{
		// setValeur, get(int) and checkType all reach the sibling collection through here, so they
		// share one instance until release.
		if (frere == null)
		{
			frere = new XSDEntiteFrereCollection(this);
		}
		return frere;
	}

	private JniCollectionBase	getMembres()
	{
		if (membres == null)
		{
			membres = new XSDEntiteMembreCollection(this);
		}
		return membres;
	}

	/**
    * Retourne toujours la valeur de la balise.<br>
    * {@inheritDoc}
    */
   @Override
   protected EWDPropriete getDefaultProperty()
   {
		return PROP_VALEUR;
   }

	/**
    * {@inheritDoc}
    */
   @Override
   public void release()
   {
		// The parent is released first, then each collection that was built is released and
		// cleared, so the lazy getters recreate them on later access.
		super.release();
		
		if (frere != null)
		{
			frere.release();
			frere = null;
		}

		if (attributs != null)
		{
			attributs.release();
			attributs = null;
		}

		if (membres != null)
		{
			membres.release();
			membres = null;
		}
   }

	/**
    * Retourne l'ensemble des propriétés supportées par l'objet.<br>
    * {@inheritDoc}
    */
   @Override
   public EWDPropriete[] getSupportedProperties()
   {
		return supportedProperties;
   }

	@Override
   public <T> T checkType(Class<T> type)
   {
		// A request for an iterable or collection view returns the sibling collection, so loops
		// and collection functions on this entity run over its siblings.
		if (type == IWDParcourable.class
		    || type == IWDCollection.class) return (T) getFrere();
		return super.checkType(type);
   }
	
   /**
    * {@inheritDoc}
    */
   @Override
   protected int getCodeType()
   {
      // Same type code that XSDElementCollection.getTypeElement reports for its elements.
      return 2009;
   }

  	
	/**
	 * A single-character literal is first XORed with a fixed value; longer literals pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String key)
	{
		char[] cs = key.toCharArray();
		if (cs.length==1)
		{
			cs[0]^=0x15;
		}
		return cs;
	}

	/**
	 * Rewrites the array in place, XORing each character with one of five keys chosen by its
	 * position modulo 5. The result is interned, so equal results share one String instance.
	 */
	private static String decodeString(char[] cs)
	{
		int length = cs.length;
		for(int i=0;length>i;i++)
		{
			char c = cs[i];
			switch ( i % 5 )
			{
				case 0:{ c^=20; break; }
				case 1:{ c^=63; break; }
				case 2:{ c^=48; break; }
				case 3:{ c^=51; break; }
				default :  { c^=21; break; }
			}
			cs[i] = c;
		}
		return new String(cs).intern();
	}
	
}

package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooAccessor;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDInstanceDynamique;
import fr.pcsoft.wdjava.core.poo.WDMemberHolder;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier1;
import fr.pcsoft.wdjava.core.types.WDEntier2;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDUUID;
import fr.pcsoft.wdjava.core.types.WDUUID256;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;

public class WDAllocationFactory
{
	// Indicateurs de création d'objet
	public static final int FLAG_CREER_INSTANCE = 2;
	public static final int FLAG_INITIALISER = 1;
	public static final int FLAG_INITIALISER_ET_CREER = 3;

	private static final String chainesCodees[]= {
		decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
		,decoderChaine(preparerChaine(""))
	};

	/**
	 *
	 * Crée un objet interne vide du type WL demandé
	 *
	 * @param nType_p l'identifiant du type WL
	 * @return l'objet créé, null si le type n'est pas géré
	 */
	public final static WDObjet creerObjetParType(int nType_p)
	{
		switch(nType_p)
		{
			case 16 :
			case 81 : 	return new InternalChaineU();
			case 17 :
			case 19 : 	return new InternalChaineAEmpty();
			case 28 :
			case 30 : 	return new InternalBuffer();
			case 61 : 	return new InternalProcedure();
			case 150 :	return new InternalPoint();
			case 151 :	return new InternalRectangle();
			case 154 :	return new InternalUUID();
			case 155 :	return new InternalUUID256();
			case 1 : 	return new InternalBooleenEmpty();
			case 2 :
			case 6 : 	return new InternalEntier1();
			case 3 :
			case 7 : 	return new InternalEntier2();
			case 4 :
			case 8 : 	return new InternalEntier4();
			case 5 :
			case 9 :
			case 14 : 	return new InternalEntier8();
			case 10 : 	return new InternalMonetaryVariable();
			case 12 : 	return new InternalReelEmpty();
			case 13 :	return new InternalNumerique();
			case 24 : 	return new InternalDateVariable();
			case 25 : 	return new InternalHeure();
			case 26 : 	return new InternalDateHeure();
		}

		DebugAsserts.fail(chainesCodees[1]);
		return null;
	}

	/**
	 *
	 * Crée un objet interne du type WL demandé initialisé depuis un autre objet
	 *
	 * @param nType_p l'identifiant du type WL
	 * @param object_p l'objet source
	 * @return l'objet créé, null si le type n'est pas géré
	 */
	public final static WDObjet convertirObjet(int nType_p, WDObjet object_p)
	{
		switch(nType_p)
		{
			case 16 :
			case 81 : 	return new InternalChaineUObjet(object_p);
			case 17 :
			case 19 : 	return new InternalChaineAObjet(object_p);
			case 28 :
			case 30 : 	return new InternalBufferObjet(object_p);
			case 61 : 	return new InternalProcedureObjet(object_p);
			case 154 : 	return new InternalUUIDJavaUUID(object_p.getUUID());
			case 155 : 	return new InternalUUID256Source(object_p.getUUID256());
			case 1 : 	return new InternalBooleenObjet(object_p);
			case 2 :
			case 6 : 	return new InternalEntier1Objet(object_p);
			case 3 :
			case 7 : 	return new InternalEntier2Objet(object_p);
			case 4 :
			case 8 : 	return new InternalEntier4Objet(object_p);
			case 5 :
			case 9 :
			case 14 : 	return new InternalEntier8Objet(object_p);
			case 10 : 	return new InternalMonetaire(object_p);
			case 12 : 	return new InternalReelObjet(object_p);
			case 13 :	return new InternalNumericVariable(object_p);
			case 24 : 	return new OwnedDateVariable(object_p);
			case 25 : 	return new InternalHeureObjet(object_p);
			case 26 : 	return new InternalDateHeureObjet(object_p);
			case 27 : 	return new InternalDuree(object_p);
		}
		DebugAsserts.fail(chainesCodees[1]);
		return null;
	}

	/**
	 *
	 * Remarque : La chaine est transformée suivant le type d'objet si c'est une ANSI ou UNICODE
	 *
	 * @param chaine_p la chaine de départ contenant la conversion
	 * @param objet_p l'objet permettant de déterminer le type de sortis souhaité
	 * @return la chaine demandé pour l'objet spécifié
	 */
	public final static WDChaine creerChaineSelonObjet(String chaine_p, WDObjet objet_p)
	{
		WDChaineA chaineA = (WDChaineA)objet_p.checkType(WDChaineA.class);
		if (chaineA != null)
			return new InternalChaineATexte(chaine_p, chaineA.getEncoding());

		WDChaineU chaineU = (WDChaineU)objet_p.checkType(WDChaineU.class);
		if (chaineU != null)
			return new InternalChaineUTexte(chaine_p);

		return creerChaine(chaine_p);
	}

	/**
	 *
	 * Allocation des objets WL par type
	 *
	 * @param nType_p l'identifiant du type de l'objet à instancier
	 * @param allocateur_p defini le type d'allocation à effectuer
	 * @param nFlags_p défini s'il faut initialiser l'objet dynamique ou créer l'instance
	 * @return l'objet instancié correspondant
	 */
	public static WDObjet creerObjetAllocateur(int nType_p, IWDAllocateur allocateur_p, int nFlags_p)
	{
		switch(nType_p) {
			case 16 :
			case 81 :
				return new WDChaineU();
			case 17 :
			case 19 :
				return new WDChaineA();
			case 20 :
				return instancierParNom(chainesCodees[5]);
			case 28 :
			case 30 :	return new WDBuffer();
			case 31 :
				return instancierParNom(chainesCodees[9]);
			case 36 :
			case 37 :
			case 111 :
				try
				{
					if(allocateur_p == null)
					{
						return new WDInstanceDynamique();
					}
					if(allocateur_p.isDynamique())
					{
						WDInstanceDynamique instance = new WDInstanceDynamique(allocateur_p.getClasseWD());
						if((nFlags_p & FLAG_INITIALISER) > 0)
						{
							instance.initialiser();
						}
						return instance;
					}
					if((nFlags_p & FLAG_CREER_INSTANCE) > 0)
					{
						WDObjet result = allocateur_p.creerInstance();
						if(result == null)
						{
							// Cas où l'instance n'est pas instancié mais on veut le type 'Objet_WL_dynamique' donc on le crée tout de meme
							return new WDInstanceDynamique();
						}
						if(PooAccessor.class.isAssignableFrom(allocateur_p.getClasseWD()))
						{
							return result;
						}
						if(PooAccessor.class.isAssignableFrom(allocateur_p.getClasseWD()))
						{
							// L'allocateur est une interface 'accesseur de données'
							// donc pas de conversion d'objet
							return result;
						}
						return result instanceof WDMemberHolder ? new WDInstance((WDMemberHolder)result) : result;
					}
					return new WDInstance(allocateur_p.getClasseWD());
				}
				catch(Exception e)
				{
					WDErreurManager.signalerErreur(Messages.getMessage(chainesCodees[7]));
					return new WDChaine();
				}
			case 61 :	return new WDProcedure();
			case 70 :
				return instancierParNom(chainesCodees[10]);
			case 138 :
				return instancierParNom(chainesCodees[6]);
			case 150 :
			    return new WDPoint();
			case 151 :
				return new WDRectangle();
			case 154 :
				return new WDUUID();
			case 155 :
				return new WDUUID256();
			case 1 :
				return new WDBooleen();
			case 2 :
		    case 6 : return new WDEntier1();
			case 3 :
	        case 7 : return new WDEntier2();
	    	case 4 :
	        case 8 : return new WDEntier4();
	    	case 5 :
	        case 9 :
	        case 14 : return new WDEntier8();
	    	case 10 :	return new WDMonetaire();
	    	case 12 :	return new WDReel();
			case 13 :
				return new WDNumerique();
	    	case 24 :	return new WDDate();
	    	case 25 :	return new WDHeure();
	    	case 26 :	return new WDDateHeure();
	    	case 27 :	return new WDDuree();
	    	default:
	    		WDErreurManager.signalerErreur(Messages.getMessage(chainesCodees[8], WDConversions.typeLabel(nType_p)));
	    		return new WDChaine();
		}
	  }

	/**
	 *
	 * @param nDimsTab_p les dimensions du tableau
	 * @param nValeurDepart_p valeur transmise au constructeur du tableau
	 * @param allocateur_p allocateur des éléments
	 * @return le tableau créé, null en cas d'erreur
	 */
	public final static ArrayElement creerTableau(int nDimsTab_p[], int nValeurDepart_p, IWDAllocateur allocateur_p)
	{
		ArrayElement result = null;
		try
		{
			Class<?> classe = Class.forName(chainesCodees[11]);
			
			Constructor<?> constructeur = classe.getDeclaredConstructor(Integer.TYPE, int[].class, Integer.TYPE, Integer.TYPE, IWDAllocateur.class);
			constructeur.setAccessible(true);			
			result = (ArrayElement)constructeur.newInstance(nDimsTab_p.length, nDimsTab_p, 0, nValeurDepart_p, allocateur_p);
		}
		catch(Exception e)
		{
			DebugAsserts.logError(chainesCodees[12], e);
		}
		
		return result;
	}

	/**
	 *
	 * Instancie un objet WDObjet à partir de sa classe en passant par un allocateur.
	 * Si aucun allocateur n'est associer, on intanncie l'objet en appelant simplement
	 * son constructeur sans paramètre s'il en possède un.
	 *
	 * @param clazz_p la classe de l'objet WDObjet à instancier
	 * @return l'objet WDObjet instancié
	 */
	public static WDObjet instancierClasse(Class<? extends WDObjet> clazz_p)
	{
		WDObjet result = null;
		ObjetSupplier<WDObjet> allocateur = getAllocateurEnregistre(clazz_p);

		DebugAsserts.assertNotNull(allocateur, chainesCodees[4]);
		if(allocateur == null)
		{
			try
			{
				result = clazz_p.newInstance();
			}
			catch(Exception ex)
			{
				DebugAsserts.logError(chainesCodees[3] + clazz_p.getName(), ex);
			}
		}
		else
		{
			result = allocateur.creer();
		}
		
		return result;
	}


	/**
	 *
	 * Crée un objet interne du type WL demandé initialisé depuis une chaine
	 *
	 * @param nType_p l'identifiant du type WL
	 * @param chaine_p la chaine source
	 * @return l'objet créé, null si le type n'est pas géré
	 */
	public final static WDObjet creerObjetDepuisChaine(int nType_p, String chaine_p)
	{
		switch(nType_p) {
			case 16 :
			case 81 : 	return new InternalChaineUChaine(chaine_p);
			case 17 :
			case 19 : 	return new InternalChaineA2(chaine_p);
			case 28 :
			case 30 : 	return new InternalBufferString(chaine_p);
			case 61 : 	return new InternalProcedureString(chaine_p);
			case 1 : 	return new InternalBooleenString(chaine_p);
			case 2 :
			case 6 : 	return new InternalEntier1String(chaine_p);
			case 3 :
			case 7 : 	return new InternalEntier2String(chaine_p);
			case 4 :
			case 8 : 	return new InternalEntier4String(chaine_p);
			case 5 :
			case 9 :
			case 14 : 	return new InternalEntier8Chaine(chaine_p);
			case 10 : 	return new StringMonetaryVariable(chaine_p);
			case 12 : 	return new InternalReelString(chaine_p);
			case 13 : 	return new InternalNumeriqueChaine(chaine_p);
			case 24 : 	return new InternalDateChaine(chaine_p);
			case 25 : 	return new InternalHeureChaine(chaine_p);
			case 26 : 	return new InternalDateHeureString(chaine_p);
			default:	    		DebugAsserts.fail(chainesCodees[1]);
		}

		return null;
	}

	public final static WDEntier4 creerEntier4(int nValeur_p)
	{
		return new InternalEntier42(nValeur_p);
	}

	/**
	 *
	 * @param type1_p premier allocateur
	 * @param type2_p second allocateur
	 * @return vrai si les deux allocateurs sont équivalents ou tous deux null
	 */
	public static final boolean memeAllocateur(IWDAllocateur type1_p, IWDAllocateur type2_p)
	{
		if(type1_p != null && type2_p != null)
		{
			return type1_p.getTypeWL() == type2_p.getTypeWL()
					&& type1_p.isDynamique() == type2_p.isDynamique()
					&& type1_p.getClasseWD().equals(type2_p.getClasseWD());
		}
		else
		{
			return type1_p == null && type2_p == null;
		}
	}

	/**
	 *
	 * @param nType_p l'identifiant de type WL à créer
	 * @param allocateur_p allocateur spécifique à utiliser pour l'instanciation de l'objet
	 * @return l'objet instancié
	 */
	public static WDObjet creerObjetAvecAllocateur(int nType_p, IWDAllocateur allocateur_p)
	{
		return WDAllocationFactory.creerObjetAllocateur(nType_p, allocateur_p, FLAG_CREER_INSTANCE);
	}
	
	

	/**
	 *
	 * Instancie un objet WDObjet à partir d'un identifiant de type WL.
	 *
	 * @param nType_p l'identifiant de type WL à créer
	 * @return l'objet WDObjet instancié
	 */
	public static WDObjet creerObjetSansAllocateur(int nType_p)
	{
		return WDAllocationFactory.creerObjetAllocateur(nType_p, null, FLAG_CREER_INSTANCE);
	}

	public final static WDReel creerReel(double nValeur_p)
	{
		return new InternalReel(nValeur_p);
	}

	private static HashMap<Class<? extends WDObjet>, ObjetSupplier<WDObjet>> cacheAllocateurs = null;

	/**
	 *
	 * /!\ utilise la réflexion
	 *
	 * @param clazz_p la classe de l'objet à récupérer dans le registre
	 * @return l'allocateur enregistré, null s'il n'y en a pas
	 */
	@SuppressWarnings("unchecked")
	private static ObjetSupplier<WDObjet> getAllocateurEnregistre(Class<? extends WDObjet> clazz_p)
	{
		if(cacheAllocateurs == null)
			cacheAllocateurs = new HashMap<>();

		try
		{
			ObjetSupplier<WDObjet> creator = cacheAllocateurs.get(clazz_p);
			if(creator == null)
			{
				// Lecture du champ statique qui porte l'allocateur de la classe
				Field field = clazz_p.getField(chainesCodees[0]);

				creator = (ObjetSupplier<WDObjet>)field.get(null);
				cacheAllocateurs.put(clazz_p, creator);
			}

			return creator;
		}
		catch(Exception e)
		{
			// Allocateur pas encore définit
		}

		return null;
	}

	/**
	 *
	 * /!\ utilise la réflexion
	 *
	 * @param nomClasse_p le nom compléte de la classe à instancier
	 * @return l'objet WL instancié
	 */
	@SuppressWarnings("unchecked")
	private static final WDObjet instancierParNom(String nomClasse_p)
	{
		WDObjet result = null;		
		try
		{
			Class<? extends WDObjet> classeWDObjet = (Class<? extends WDObjet>)Class.forName(nomClasse_p);
			result = instancierClasse(classeWDObjet);
		}
		catch(Exception ex)
		{
			DebugAsserts.logError(chainesCodees[3] + nomClasse_p, ex);
		}
		
		return result;
	}

	/**
	 *
	 * @param octets_p les octets de départ
	 * @param object l'objet permettant de déterminer le type de sortie souhaité
	 * @return la chaine ou le buffer correspondant
	 */
	public final static WDChaine creerChaineOctetsSelonObjet(byte[] octets_p, WDObjet object)
	{
	    WDChaineA chaineA = (WDChaineA)object.checkType(WDChaineA.class);
	    if(chaineA != null)
	    	return new InternalChaineAOctets(octets_p);

		WDChaineU chaineU;
		chaineU = (WDChaineU)object.checkType(WDChaineU.class);
	    if (chaineU != null)
			return new InternalChaineUOctets(octets_p);

		return creerBuffer(octets_p);
	}

	public final static WDBooleen creerBooleen(boolean valeur_p)
	{
		return new InternalBooleen(valeur_p);
	}


	/**
	 *
	 * Instancie un objet WL à partir du nom de sa classe et d'une valeur longue
	 *
	 * @param nomRessource_p le nom complet de la classe
	 * @param handle_p la valeur transmise à l'objet
	 * @return l'objet instancié, null en cas d'erreur
	 */
	@SuppressWarnings("unchecked")
	public final static WDObjet creerObjetNomLong(String nomRessource_p, long handle_p)
	{
		try
		{
		    Class<? extends WDObjet> classeTelephone = (Class<? extends WDObjet>)Class.forName(nomRessource_p);
		    ObjetSupplier<WDObjet> allocateurTelephone = getAllocateurEnregistre(classeTelephone);

	    	DebugAsserts.assertNotNull(allocateurTelephone, chainesCodees[2]);
	    	if(allocateurTelephone == null)
	    	{
	            Class<?> argTypes[] = new Class[] { Long.class };     
	            
	            Constructor<?> dinoConstructor = classeTelephone.getConstructor(argTypes);     
	            return (WDObjet)dinoConstructor.newInstance(handle_p);
		   	}

	    	DinoAllocator dino = (DinoAllocator)allocateurTelephone;	    	
	    	return dino.creerInstanceDino(handle_p);
		}
		catch(Exception e)
		{
			DebugAsserts.logError(chainesCodees[3] + nomRessource_p, e);
			return null;
		}

	}

	public final static WDBuffer creerBuffer(byte[] tBytes_p)
	{
		return new InternalBufferBytes(tBytes_p);
	}

	public final static WDEntier8 creerEntier8(long nValeur_p)
	{
		return new InternalEntier8Long(nValeur_p);
	}

	public final static WDChaine creerChaine(String chaine_p)
	{
		if (WDAppelContexte.getContexte().isUnicode())
		{
			return new InternalChaineUTexte(chaine_p);
		}
		else
		{
			return new InternalChaineA(chaine_p);
		}
	}

	/**
	 *
	 * Décode une chaine chiffrée par XOR
	 *
	 * @param tCar_p les caractères chiffrés, décodés sur place
	 * @return la chaine décodée
	 */
	private static String decoderChaine(char[] tCar_p)
	{
		int nb_p = tCar_p.length;		
		int nVal = 0;
		char car = 0;
		
		for(int i = 0; nb_p > i; i++)
		{
			car = tCar_p[i];
			switch(i % 5)
			{
				default:
					nVal = 5;
					break;
					
				case 0: nVal = 13; break;
				case 1: nVal = 'e'; break;
				case 2: nVal = 'b'; break;
				case 3: nVal = 31; break;
			}
			
			nVal = nVal ^ car;
			tCar_p[i] = (char)nVal;
		}

		return new String(tCar_p).intern();
	}

	private static char[] preparerChaine(String s)
	{
		char[] tCar = s.toCharArray();
		if(tCar.length == 1)
		{
			tCar[0]= (char)(tCar[0] ^ 5);
		}
		
		return tCar;
	}
}

/*
 * Holds the settings of an OAuth connection as a PooBase object whose fields are read and written
 * through property keys: numeric identifier, connection type, authentication URL, name and client
 * id. setProp converts the incoming WDObjet to long, int or String and routes it to setPropLong,
 * setPropInt or setPropString, which store the field. getProp wraps each field back into
 * WDEntier8, WDEntier4 or WDChaine. Keys these methods do not know are passed to the superclass.
 * The object cannot be evaluated as a whole: getValeur reports an error and returns null, while
 * assignment between two instances goes through setValeur.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

/**
 * Type &lt;b&gt;gpwOAuthParamètres&lt;/b&gt;.
 */
@NamedAnnotation(name = "gpwOAuthParamètres")
public class WDGPWOAuthParametres
	extends PooBase
{
	/**
	 * Message keys resolved once at class load: index 0 feeds the error reported by getValeur, and
	 * index 1 gives the type name returned by getNomType.
	 */
	private static final String[]										lookupStrings	=	{
			unscrambleChars(toScrambledChars("")),
			unscrambleChars(toScrambledChars(""))									};

	
	/**
	 * The five property keys returned by getProperties; each of them has a branch in both setProp
	 * and getProp.
	 */
	private static final fr.pcsoft.wdjava.core.EWDPropriete[]			properties		=	{EWDPropriete.PROP_IDENTIFIANT, EWDPropriete.PROP_TYPE, EWDPropriete.PROP_URLAUTH, EWDPropriete.PROP_NOM, EWDPropriete.PROP_CLIENTID};
	/**
	 * Constructeur alloué
	 */
	public static final fr.pcsoft.wdjava.core.allocation.ObjetSupplier<WDGPWOAuthParametres>	CREATOR			=	new GpwOAuthParametresAllocator();
	/**
	 * Identifiant.
	 */
	private long																identifier		=	0L;
	/**
	 * Type de la connexion.
	 */
	private int																	type			=	0;
	/**
	 * URL d'authentification.
	 */
	private String																urlAuth			=	null;
	/**
	 * Nom de la connexion.
	 */
	private String																name			=	null;
	/**
	 * Identifiant client.
	 */
	private String																clientId		=	null;

	/**
	 * Mise à jour d'une variable de type ?WDGPWOAuthParametres? à partir d'une autre variable du même type.
	 * @param pobjSource L'objet dont on va copier les données.
	 */
	@Override
	public void setValeur(WDObjet pobjSource)
	{
		// checkType yields null when the source is of another type, and the superclass then
		// handles the assignment. Otherwise all five fields are copied, and because strings are
		// immutable the two objects stay independent.
		final WDGPWOAuthParametres objOAuthParam=pobjSource.checkType(WDGPWOAuthParametres.class);
		if(objOAuthParam!=null)
		{
			identifier=objOAuthParam.identifier;
			type=objOAuthParam.type;
			urlAuth=objOAuthParam.urlAuth;
			name=objOAuthParam.name;
			clientId=objOAuthParam.clientId;
		}
		else
		{
			super.setValeur(pobjSource);
		}
	}

	/**
	 * Constructeur par défaut.
	 */
	public WDGPWOAuthParametres()
	{
		super();
	}
	
	@Override
	protected void setPropLong(EWDPropriete pPropriete, long pLngValeur)
	{
		// Only PROP_IDENTIFIANT is stored here; any other key is passed on to the superclass
		// together with the long value.
		if(pPropriete==EWDPropriete.PROP_IDENTIFIANT)
			identifier=pLngValeur;
		else
			super.setProp(pPropriete,pLngValeur);
	}
	
	@Override
	protected void setPropString(EWDPropriete pPropriete, String pStrValeur)
	{
		// Maps the three string properties to their fields; any other key is passed on to the
		// superclass.
		switch(pPropriete)
		{
			case PROP_NOM:
				name=pStrValeur;
				break;
			case PROP_URLAUTH:
				urlAuth=pStrValeur;
				break;
			case PROP_CLIENTID:
				clientId=pStrValeur;
				break;
			default:
				super.setProp(pPropriete,pStrValeur);
		}
	}
	
	@Override
	public void razVariable()
	{
		// Restores the same defaults as the field initialisers, so a reset object matches a
		// freshly constructed one.
		identifier=0L;
		type=0;
		urlAuth=null;
		name=null;
		clientId=null;
	}

	@Override
	public void setProp(final fr.pcsoft.wdjava.core.EWDPropriete pCle, WDObjet pValeur)
	{
		// Converts the value to the Java type of the target field before dispatching; for example,
		// a value assigned to PROP_IDENTIFIANT is read through getLong.
		switch(pCle)
		{
			case PROP_IDENTIFIANT:
				setPropLong(pCle, pValeur.getLong());
				break;
			case PROP_TYPE:
				setPropInt(pCle, pValeur.getInt());
				break;
			case PROP_NOM:
			case PROP_URLAUTH:
			case PROP_CLIENTID:
				setPropString(pCle, pValeur.getString());
				break;
			default:
				super.setProp(pCle, pValeur);
		}
	}
	
	@Override
	public WDObjet getProp(fr.pcsoft.wdjava.core.EWDPropriete pCle)
	{
		// Each read builds a new wrapper object, so changing the returned value leaves this object
		// untouched.
		switch(pCle)
		{
			case PROP_IDENTIFIANT:
				return new WDEntier8(identifier);
			case PROP_TYPE:
				return new WDEntier4(type);
			case PROP_NOM:
				return new WDChaine(name);
			case PROP_URLAUTH:
				return new WDChaine(urlAuth);
			case PROP_CLIENTID:
				return new WDChaine(clientId);
			default:
				return super.getProp(pCle);
		}
	}
	
	@Override
	public fr.pcsoft.wdjava.core.EWDPropriete[] getProperties()
	{
		return properties;
	}
	
	@Override
	public WDObjet getValeur()
	{
		// The object has no single value, so an error message built with the type name is reported
		// and null is returned; callers must use the properties instead.
		WDErreurManager.reportError(fr.pcsoft.wdjava.core.resources.messages.Messages.getMessage(lookupStrings[0],getNomType()));
		return null;
	}

	/**
	 * Constructeur explicite
	 */
	WDGPWOAuthParametres(long pLngIdentifier, int pIntType, String pstrName, String pstrUrlAuth, String pstrClientId)
	{
		// Fills every field at once; note that the parameters take the name before the URL.
		this.identifier=pLngIdentifier;
		this.type=pIntType;
		this.urlAuth=pstrUrlAuth;
		this.name=pstrName;
		this.clientId=pstrClientId;
	}
	
	@Override
	protected void setPropInt(EWDPropriete pPropriete, int pIntValeur)
	{
		// Only PROP_TYPE is stored here; any other key is passed on to the superclass.
		if(pPropriete==EWDPropriete.PROP_TYPE)
			type=pIntValeur;
		else
			super.setProp(pPropriete, pIntValeur);
	}
	
	@Override
	public void release()
	{
		// Drops only the string references; identifier and type keep their values.
		urlAuth=null;
		name=null;
		clientId=null;
	}

	@Override
	public String getNomType()
	{
		// Formats message key 1 with no arguments to get the type name, which getValeur also puts
		// into its error message.
		return fr.pcsoft.wdjava.core.resources.messages.Messages.getFormattedText(lookupStrings[1],new String[]{});
	}

	// Décodage des chaînes : XOR avec une clé cyclique de 5 caractères
	private static String unscrambleChars(char[] chars)
	{
		// Rewrites the given array in place and interns the result, so equal decoded keys share
		// one String instance.
		int length = chars.length;
		for(int i = 0; length > i; i++)
		{
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 95 : 13 : 104 : 126 : 119));
		}
		return new String(chars).intern();
	}

	private static char[] toScrambledChars(String s)
	{
		// Copies the input into a new array; a one-character input also has its char XORed before
		// unscrambleChars runs, and longer inputs are returned unchanged.
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x5f;
		}
		return chars;
	}

	@Override
	public boolean isEvaluable()
	{
		// Returning false tells the runtime this object cannot be evaluated as a value, which
		// matches getValeur reporting an error.
		return false;
	}

	@Override
	protected int getTypeId()
	{
		// Fixed type identifier for this class, distinct from the one returned by
		// WDGPWUtilisateur.
		return 2069;
	}
}

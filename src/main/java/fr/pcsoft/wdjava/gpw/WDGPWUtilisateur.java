/*
 * Represents a user account as a PooBase object accessed through property keys. It holds the
 * login, last and first names, password, phone and e-mail, supervisor and active flags, external
 * id, double-authentication mode, trusted-list bytes and TOTP key. setProp reads the incoming
 * WDObjet as a String, boolean, int or byte array and routes it to the matching typed setter. Each
 * setter either stores the field or defers to the superclass. getProp wraps each field back into a
 * new runtime value. setValeur copies every field from another user, while getValeur refuses to
 * yield a value and reports an error.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Type &lt;b&gt;gpwUtilisateur&lt;/b&gt;.
 */
@NamedAnnotation(name = "gpwUtilisateur")
public class WDGPWUtilisateur
	extends PooBase
{
	/**
	 * Message keys resolved once at class load: index 0 is the error message used by getValeur,
	 * and index 1 is the type name from getNomType.
	 */
	private static final String[]										lookupStrings	=	{
			unscrambleChars(toScrambledChars("")),
			unscrambleChars(toScrambledChars(""))									};

	
	/**
	 * The twelve property keys returned by getProperties; each of them has a branch in both
	 * setProp and getProp.
	 */
	private static final fr.pcsoft.wdjava.core.EWDPropriete[]			properties		=	{EWDPropriete.PROP_LOGIN, EWDPropriete.PROP_NOM, EWDPropriete.PROP_PRENOM, EWDPropriete.PROP_MOTDEPASSE, EWDPropriete.PROP_TELEPHONE, EWDPropriete.PROP_EMAIL, EWDPropriete.PROP_SUPERVISEUR, EWDPropriete.PROP_ACTIVE, EWDPropriete.PROP_IDEXTERNE, EWDPropriete.PROP_DOUBLEAUTHENTIFICATION, EWDPropriete.PROP_LISTEDECONFIANCE, EWDPropriete.PROP_CLETOTP};
	/**
	 * Constructeur alloué
	 */
	public static final fr.pcsoft.wdjava.core.allocation.ObjetSupplier<WDGPWUtilisateur>	CREATOR			=	new WDGPWUtilisateurAllocator();
	/**
	 * Identifiant (login) de l'utilisateur.
	 */
	private String																login			=	null;
	/**
	 * Nom de l'utilisateur.
	 */
	private String																lastName		=	null;
	/**
	 * Prénom de l'utilisateur.
	 */
	private String																firstName		=	null;
	/**
	 * Mot de passe de l'utilisateur.
	 */
	private String																password		=	null;
	/**
	 * Adresse e-mail de l'utilisateur.
	 */
	private String																email			=	null;
	/**
	 * Téléphone de l'utilisateur.
	 */
	private String																phone			=	null;
	/**
	 * Indique si l'utilisateur est superviseur.
	 */
	private boolean																supervisor		=	false;
	/**
	 * Indique si l'utilisateur est actif.
	 */
	private boolean																active			=	false;
	/**
	 * Identifiant externe de l'utilisateur.
	 */
	private String																externalId		=	null;
	/**
	 * Double authentification.
	 */
	private int																	doubleAuthentication	=	0;
	/**
	 * Liste de confiance.
	 */
	private byte[]																trustedList		=	null;
	/**
	 * Clé TOTP.
	 */
	private String																totpKey			=	null;
	
	@Override
	protected void setPropInt(EWDPropriete pPropriete, int pIntValeur)
	{
		// The double-authentication mode is the only int field; any other key falls back to the
		// superclass.
		switch(pPropriete)
		{
			case PROP_DOUBLEAUTHENTIFICATION:
				doubleAuthentication=pIntValeur;
				break;
			default:
				super.setPropInt(pPropriete,pIntValeur);
				break;
		}
	}
	
	@Override
	public void setProp(EWDPropriete pCle,WDObjet pObjValeur)
	{
		// Picks the conversion from the type of the target field before the typed setter stores
		// the result. For example, PROP_ACTIVE is read with getBoolean and PROP_LISTEDECONFIANCE
		// with getDonneeBinaire.
		switch(pCle)
		{
			case PROP_LOGIN:
			case PROP_NOM:
			case PROP_PRENOM:
			case PROP_MOTDEPASSE:
			case PROP_TELEPHONE:
			case PROP_EMAIL:
			case PROP_IDEXTERNE:
			case PROP_CLETOTP:
				setPropString(pCle, pObjValeur.getString());
				break;
			case PROP_SUPERVISEUR:
			case PROP_ACTIVE:
				setPropBooleen(pCle, pObjValeur.getBoolean());
				break;
			case PROP_DOUBLEAUTHENTIFICATION:
				setPropInt(pCle, pObjValeur.getInt());
				break;
			case PROP_LISTEDECONFIANCE:
				setPropByteArray(pCle, pObjValeur.getDonneeBinaire());
				break;
			default:
				super.setProp(pCle,pObjValeur);
				break;
		}
	}

	@Override
	public WDObjet getProp(fr.pcsoft.wdjava.core.EWDPropriete pCle)
	{
		// Every read wraps the current field in a new runtime object, so changing the result does
		// not alter this user's scalar fields.
		switch(pCle)
		{
			case PROP_LOGIN:
				return new WDChaine(login);
			case PROP_NOM:
				return new WDChaine(lastName);
			case PROP_PRENOM:
				return new WDChaine(firstName);
			case PROP_MOTDEPASSE:
				return new WDChaine(password);
			case PROP_TELEPHONE:
				return new WDChaine(phone);
			case PROP_EMAIL:
				return new WDChaine(email);
			case PROP_SUPERVISEUR:
				return new WDBooleen(supervisor);
			case PROP_ACTIVE:
				return new WDBooleen(active);
			case PROP_IDEXTERNE:
				return new WDChaine(externalId);
			case PROP_DOUBLEAUTHENTIFICATION:
				return new WDEntier4(doubleAuthentication);
			case PROP_LISTEDECONFIANCE:
				return new WDBuffer(trustedList);
			case PROP_CLETOTP:
				// Unlike the other string properties, the TOTP key is returned wrapped in a
				// WDChaineA rather than a WDChaine.
				return new WDChaineA(totpKey);			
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
	public void release()
	{
		// Clears only the reference fields; the two flags and the double-authentication mode keep
		// their values, whereas razVariable resets them.
		login=null;
		lastName=null;
		firstName=null;
		password=null;
		email=null;
		phone=null;
		externalId=null;
		trustedList=null;
		totpKey=null;
	}

	@Override
	protected void setPropString(EWDPropriete pPropriete, String pStrValeur)
	{
		// The eight string properties map to their fields here; any other key is deferred to the
		// superclass.
		switch(pPropriete)
		{
			case PROP_LOGIN:
				login=pStrValeur;
				break;
			case PROP_NOM:
				lastName=pStrValeur;
				break;
			case PROP_PRENOM:
				firstName=pStrValeur;
				break;
			case PROP_MOTDEPASSE:
				password=pStrValeur;
				break;
			case PROP_TELEPHONE:
				phone=pStrValeur;
				break;
			case PROP_EMAIL:
				email=pStrValeur;
				break;
			case PROP_IDEXTERNE:
				externalId=pStrValeur;
				break;
			case PROP_CLETOTP:
				totpKey=pStrValeur;
				break;
			default:
				super.setPropString(pPropriete,pStrValeur);
				break;
		}
	}
	
	@Override
	protected void setPropBooleen(EWDPropriete pPropriete, boolean pBooBooleen)
	{
		// Stores the supervisor and active flags; any other boolean key goes to the superclass.
		switch(pPropriete)
		{
			case PROP_SUPERVISEUR:
				supervisor=pBooBooleen;
				break;
			case PROP_ACTIVE:
				active=pBooBooleen;
				break;
			default:
				super.setPropBooleen(pPropriete,pBooBooleen);
				break;
		}
	}
	
	@Override
	public void razVariable()
	{
		// Resets every field to its initial value, so the object matches a newly created one.
		login=null;
		lastName=null;
		firstName=null;
		password=null;
		email=null;
		phone=null;
		supervisor=false;
		active=false;
		externalId=null;
		doubleAuthentication=0;
		trustedList=null;
		totpKey=null;
	}
	
	@Override
	public void setValeur(WDObjet pobjSource)
	{
		// checkType returns null for a source of another type, and that source is then left to the
		// superclass. Otherwise all twelve fields are copied one by one.
		final WDGPWUtilisateur objOUser=pobjSource.checkType(WDGPWUtilisateur.class);
		if(objOUser!=null)
		{
			login=objOUser.login;
			lastName=objOUser.lastName;
			firstName=objOUser.firstName;
			password=objOUser.password;
			email=objOUser.email;
			phone=objOUser.phone;
			supervisor=objOUser.supervisor;
			active=objOUser.active;
			externalId=objOUser.externalId;
			doubleAuthentication=objOUser.doubleAuthentication;
			// The array is assigned by reference, so both users then point to the same
			// trusted-list bytes.
			trustedList=objOUser.trustedList;
			totpKey=objOUser.totpKey;
		}
		else
		{
			super.setValeur(pobjSource);
		}
	}

	@Override
	public String getNomType()
	{
		// The type name comes from message key 1 formatted with no arguments; getValeur puts it
		// into its error message.
		return fr.pcsoft.wdjava.core.resources.messages.Messages.getFormattedText(lookupStrings[1],new String[] {});
	}
	
	@Override
	protected void setPropByteArray(EWDPropriete pPropriete, byte[] pTabOctValeur)
	{
		// Only the trusted list takes a byte array; any other key goes to the superclass.
		switch(pPropriete)
		{
			case PROP_LISTEDECONFIANCE:
				trustedList=pTabOctValeur;
				break;
			default:
				super.setPropByteArray(pPropriete, pTabOctValeur);
		}
	}
	
	@Override
	public WDObjet getValeur()
	{
		// A user has no single scalar value, so reading one reports an error naming the type and
		// yields null.
		WDErreurManager.reportError(fr.pcsoft.wdjava.core.resources.messages.Messages.getMessage(lookupStrings[0],getNomType()));
		return null;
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
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 74 : 119 : 85 : 46 : 84));
		}
		return new String(chars).intern();
	}

	private static char[] toScrambledChars(String s)
	{
		// Copies the input into a new array; a one-character string also has its char XORed before
		// decoding, and longer strings are returned untouched.
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x4a;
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
		// Fixed type identifier for this class, one below the value used by WDGPWOAuthParametres.
		return 2068;
	}
}

/*
 * Read-only product value exposed to the scripting layer through five properties: identifier,
 * label, description, price and type. fromJson fills an instance from a JSON string, and setValeur
 * copies all five fields from another product. setProp routes values to setPropString and
 * setPropInt, which raise an error for each of these properties, so scripts cannot change them.
 * getValeur and setLibelle raise errors too, and razVariable restores the defaults.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.json.JSONException;
import org.json.JSONObject;

@NamedAnnotation(name="inAppProduit")
public class WDIABProduct
	extends
		PooBase
{
	/**
	 * Default type. fromJson keeps it unless the JSON type field matches the subscription value.
	 */
	public static final int		TYPE_INAPP			=1;

	public static final int		TYPE_SUBSCRIPTION	=2;

    private static final String[] ENCODED_STRINGS = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

	/**
	 * The property order reported by getProprietes.
	 */
	public static final EWDPropriete[]	PROPRIETES				={ EWDPropriete.PROP_IDENTIFIANT, EWDPropriete.PROP_LIBELLE, EWDPropriete.PROP_DESCRIPTION, EWDPropriete.PROP_PRIX, EWDPropriete.PROP_TYPE};

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	protected int getTypeId()
	{
		return 2029;
	}

	/**
	 * Supplier the framework can use to create empty products.
	 */
	public static final ObjetSupplier<WDIABProduct>	CREATOR								=new ProductFactory();

	/**
	 * All start as empty strings. release sets them to null, and razVariable sets them back to
	 * empty.
	 */
	private String															identifier						="",label="",description="",price="";
	private int																type										= TYPE_INAPP;

	/**
	 * Clears the four strings but leaves type unchanged.
	 */
	@Override
	public void release()
	{
		identifier		=null;
		label					=null;
		description		=null;
		price					=null;
	}

	@Override
	public void setValeur(WDObjet p_product)
	{
		// When checkType yields null, the argument is not copied field by field and the assignment
		// goes to the superclass.
		WDIABProduct product=p_product.checkType(WDIABProduct.class);
		if (product!=null) {
			identifier		= product.identifier;
			label					= product.label;
			description		= product.description;
			price					= product.price;
			type					= product.type;
		}
		else
			super.setValeur(p_product);
	}

	/**
	 * optString returns an empty string for a missing key, so absent fields become empty. Only
	 * malformed JSON throws JSONException.
	 */
	public static final WDIABProduct fromJson(String p_strJson) throws JSONException {
		JSONObject jsonObj=new JSONObject(p_strJson);
		WDIABProduct wdproduct = new WDIABProduct();
		wdproduct.identifier		 =	jsonObj.optString(ENCODED_STRINGS[7]);
		wdproduct.label				 =	jsonObj.optString(ENCODED_STRINGS[8]);
		wdproduct.description=	jsonObj.optString(ENCODED_STRINGS[3]);
		wdproduct.price 			 =	jsonObj.optString(ENCODED_STRINGS[4]);
		String strType=jsonObj.optString(ENCODED_STRINGS[6]);
		// Case is ignored, and any other type value, or none, keeps TYPE_INAPP.
		if (strType!=null && strType.equalsIgnoreCase(ENCODED_STRINGS[5])) {
			wdproduct.type=TYPE_SUBSCRIPTION;
		}
		return wdproduct;
	}

	@Override
	public void setProp(EWDPropriete identProp,WDObjet valeur)
	{
	  switch (identProp)
		{
			case PROP_IDENTIFIANT:
			case PROP_LIBELLE:
			case PROP_DESCRIPTION:
			case PROP_PRIX:
				// The value is converted first and then handed to a setter that rejects these
				// properties with an error.
				setPropString(identProp,valeur.getString());
				break;
			case PROP_TYPE:
				setPropInt(identProp,valeur.getInt());
				break;
			default:
				super.setProp(identProp,valeur);
		}
	}

	@Override
	public void razVariable()
	{
		identifier				="";
		label							="";
		description				="";
		price							="";
		type							=TYPE_INAPP;
	}

	@Override
	protected void setPropString(EWDPropriete prop,String valeur)
	{
	  switch (prop)
		{
			case PROP_IDENTIFIANT:
			case PROP_LIBELLE:
			case PROP_DESCRIPTION:
			case PROP_PRIX:
				// Reached for every string property this class exposes, which makes them all
				// read-only.
				WDErreurManager.raiseError(Messages.getMessage(ENCODED_STRINGS[1],prop.getNom()));
				break;
			default:
				// Other properties are passed to super.setProp, not to super.setPropString.
				super.setProp(prop,valeur);
		}
	}

	@Override
	protected void setPropInt(EWDPropriete prop,int valeur)
	{
	  switch (prop)
		{
			case PROP_TYPE:
				WDErreurManager.raiseError(Messages.getMessage(ENCODED_STRINGS[1],prop.getNom()));
				break;
			default:
				super.setProp(prop,valeur);
		}
	}

	/**
	 * Permet de savoir si l'objet est évaluable ou non.
	 * 
	 * @return <code>true</code> si c'est évaluable, sinon <code>false</code>.
	 */
	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	/**
	 * Permet d'obtenir le "type" de l'objet pooici.
	 * 
	 * @return le type de l'objet.
	 */
	@Override
	public String getNomType()
	{
		// The message key is formatted with no arguments.
		return Messages.getFormattedText(ENCODED_STRINGS[0],new String[0]);
	}

	@Override
	public WDObjet getValeur()
	{
		// A product cannot be read as a single value, so an error is raised naming the type. If
		// raiseError returns, null is returned.
		WDErreurManager.raiseError(Messages.getMessage(ENCODED_STRINGS[2],getNomType()));
		return null;
	}
	
	@Override
	public void setLibelle(String p_libelle) {
		// The label can only be set through fromJson or setValeur; direct assignment raises an
		// error.
		WDErreurManager.raiseError(Messages.getMessage(ENCODED_STRINGS[1],EWDPropriete.PROP_LIBELLE.getNom()));
	}
	
	@Override
	public WDChaine getLibelle()
	{
		// Wraps the current label field, which is null after release.
		return new WDChaine(label);
	}

	/**
	 * Builds a wrapper for the five known properties, with type wrapped in WDEntier4. Any other
	 * property is delegated to the superclass.
	 */
	public WDObjet getProp(EWDPropriete identProp)
	{
	  switch (identProp)
		{
			case PROP_IDENTIFIANT:
				return new WDChaine(getIdentifier());
			case PROP_LIBELLE:
				return getLibelle();
			case PROP_DESCRIPTION:
				return new WDChaine(description);
			case PROP_PRIX:
				return new WDChaine(price);
			case PROP_TYPE:
				return new WDEntier4(getType());
			default :
				return super.getProp(identProp);
		}
	}

	/**
	 * @return the identifier
	 */
	public final String getIdentifier()
	{
		return identifier;
	}

	/**
	 * @return the type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Position-cycled XOR over five keys, the same scheme as the other classes here but with this
	 * class's own keys. The array is changed in place and the result is interned.
	 */
	private static String decrypt(char[] s) {
		int c;
		int length=s.length;
		for (int count=0;length>count;count++) {
			c=s[count];
			switch ((count%5)) {
				case 0:
					c^=0x47;
					break;
				case 1:
					c^=0x7E;
					break;
				case 2:
					c^=0x77;
					break;
				case 3:
					c^=0x04;
					break;
				default:
					c^=0x71;
					break;
			}
			s[count]=(char)c;
		}
		return new String(s).intern();
	}

	/**
	 * A one-character input gets an extra XOR with the fifth key before decrypt processes it.
	 */
	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length==1) {
			chars[0]^=0x71;
		}
		return chars;
	}
}

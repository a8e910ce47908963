/*
 * Models a named member whose value can be any runtime object. Its name is read and written
 * through PROP_NOM, and PROP_MEMBRE exposes nested members. Values are stored unwrapped and
 * rewrapped in a WDVariant whenever read through getValeur, so element and index access go through
 * variant semantics. A missing value is created on demand: an ObjectMap when an element is created
 * by name, and a SingleDimArray when indexed. Property numbers are resolved through
 * MembrePropertyOrdinals, so key 1 means PROP_MEMBRE and key 6 means PROP_NOM.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooObject;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@NamedAnnotation(name = "MembreVariant")
class VariantMember extends PooObject<String> {
    private static final String[] strings = { decodeChars(toXorChars("")), decodeChars(toXorChars("")) };
	/**
	 * This array is returned by getProperties directly rather than as a copy.
	 */
	private final EWDPropriete[] propertyList = {
			EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_VALEUR,
			EWDPropriete.PROP_EXISTE,
			EWDPropriete.PROP_TYPE, EWDPropriete.PROP_OCCURRENCE,
			EWDPropriete.PROP_MEMBRE
	};

	@Override
	public WDObjet getProp(EWDPropriete prop) {
		// Properties with no mapping give 0 and fall through to the PooObject handling.
		int n = MembrePropertyOrdinals.ordinalMap[prop.ordinal()];

		switch (n) {
			case 1:
				// A value that is already a collection of members is returned as is
				if (valeur != null) {
					IWDCollection collection = valeur.checkType(IWDCollection.class);
					if (collection != null && collection.getElementClass() == VariantMember.class) {
						return (WDObjet) collection;
					}
				}
				// The new map is not assigned to valeur, so it does not become the member's value.
				return new ObjectMap();

			case 6:
				// nameOrEmpty guarantees that a WDChaine is built from a non-null string.
				return new WDChaine(nameOrEmpty());
		}
		return super.getProp(prop);
	}

	@Override
	public WDObjet getElement(String name, boolean flag) {
		// The inherited lookup is tried first, without creating anything, but only for plain
		// values. A variant or key-value collection goes straight to its own element lookup below.
		if (valeur != null && !(valeur instanceof WDVariant) && !(valeur instanceof WDKeyValueCollection)) {
			WDObjet obj = super.getElement(name, false);

			if (obj != null) {
				return (obj);
			}
		}
		if (valeur == null) {
			if (!flag) {
				return null;
			}
			// When flag is true, the missing value becomes an ObjectMap that is kept as the value.
			// The element is then looked up or created inside it with the same flag.
			valeur = new ObjectMap();
			return valeur.getElement(name, flag);
		}
		// Goes through getValeur, so the value is wrapped in a WDVariant before the element is
		// resolved.
		return getValeur().getElement(name, flag);
	}

	public VariantMember(String strName, WDObjet valueObj) {
		super(strName, valueObj);
	}

	@Override
	protected int getTypeCode() {
		return 2038;
	}

	@Override
	public WDObjet getValeur() {
		// Any value that is not a variant is wrapped, and the wrapper replaces valeur, so from
		// then on the stored value is a WDVariant. A null value stays null.
		if (valeur != null && !(valeur instanceof WDVariant)) {
			valeur = new WDVariant(valeur);
		}
		return super.getValeur();
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet obj) {
		int n = MembrePropertyOrdinals.ordinalMap[prop.ordinal()];

		switch (n) {
			case 1:
				// PROP_MEMBRE is read-only, and the error names the property that was rejected.
				WDErreurManager.raiseError(Messages.getMessage(strings[0],prop.toString()));
				break;
			case 6:
				// The value is converted to text and passed to the String overload, which renames
				// the member.
				setProp(prop, obj.getString());
				break;
			default:
				super.setProp(prop, obj);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, String value) {
		int n = MembrePropertyOrdinals.ordinalMap[prop.ordinal()];

		switch (n) {
			case 6:
				assignName(value);
				break;
			default:
				super.setProp(prop, value);
		}
	}

	@Override
	public void setValeur(WDObjet valueObj) {
		// valueObj must not be null, because checkType is called on it. A WDVariant is unwrapped,
		// so the member stores the inner value and getValeur rewraps it when needed.
		WDVariant objet = valueObj.checkType(WDVariant.class);
		super.setValeur(objet != null ? objet.getValeur() : valueObj);
	}

	@Override
	public EWDPropriete[] getProperties() {
		return propertyList;
	}

	@Override
	public WDObjet get(int idx) {
		if (valeur == null) {
			// An absent value becomes a SingleDimArray built with 0. It is wrapped by getValeur
			// before the index is applied.
			valeur = new SingleDimArray(0);
		}
		return getValeur().get(idx);
	}

	protected void assignName(String newName) {
		name = newName;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(strings[1], new String[0]);
	}

	private String nameOrEmpty() {
		String name = getNom();
		// A null name becomes an empty string, so PROP_NOM never hands null to WDChaine.
		return name == null ? "" : name;
	}

	private static String decodeChars(char[] encoded) {
		int len = encoded.length;
		for (int i = 0; i < len; i++) {
			encoded[i] ^= (char) ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 10 : 42) : 47) : 107) : 11);
		}
		return new String(encoded).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 10;
		}
		return chars;
	}
}

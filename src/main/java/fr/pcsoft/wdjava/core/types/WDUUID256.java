/*
 * Wraps a Uuid256Value as a runtime value, giving it the same behaviour as WDUUID. It starts as
 * the shared NIL_UUID256 and is set from another object, from text through Uuid256Factory.parse,
 * or from a randomly generated value. The lowercase text of the identifier serves as its string
 * form, its JSON value and the left side of + concatenation. Its binary form is the internal
 * 32-byte array exposed through Uuid256Value.bytesOf.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.security.InvalidParameterException;

public class WDUUID256 extends WDObjetBase {
	private static final String[] strings = { decodeChars(toXorChars("")), decodeChars(toXorChars("")) };
	/**
	 * Passing null yields 32 zero bytes. Every default-constructed or reset variable shares this
	 * single instance.
	 */
	public static final Uuid256Value NIL_UUID256 = new Uuid256Value(null, null);
	public static final ObjetSupplier<WDUUID256> CREATOR = new UUID256Factory();
	private Uuid256Value uuid256;

	@Override
	public void release() {
		// After release the value is null. getString, getDonneeBinaire and comparisons all need a
		// new value or a reset before they can be used.
		uuid256 = null;
	}

	@Override
	protected double compareWith(WDObjet param) {
		WDUUID256 objet = param.checkType(WDUUID256.class);

		int result = 0;

		if (objet != null) {
			try {
				// Another WDUUID256 is ordered by the byte comparison in Uuid256Value.compareTo.
				result = uuid256.compareTo(objet.uuid256);
			} catch (InvalidParameterException e) {
				throw e;
			}
		} else {
			WDChaine chaine = param.checkType(WDChaine.class);
			if (chaine == null) {
				// Anything that is neither a WDUUID256 nor a WDChaine cannot be compared and
				// raises InvalidParameterException.
				throw new InvalidParameterException(strings[1]);
			}
			try {
				if (chaine.isMemoBinaire()) {
					// A binary memo string is compared byte for byte against the internal array,
					// so it must hold the raw 32 bytes rather than text to compare equal.
					result = WDChaine.compareBytes(getDonneeBinaire(), chaine.getDonneeBinaire(), false);
				} else {
					// The comparison is case-sensitive against lowercase text. For example, an
					// all-uppercase string for the same identifier compares lower, so the result
					// is positive.
					result = getString().compareTo(chaine.getString());
				}
			} catch (InvalidParameterException e) {
				throw e;
			}
		}
		return result;
	}

	@Override
	public void setValeur(WDObjet obj) {
		// Stores the other object's Uuid256Value reference as is. Two variables can therefore
		// share one value, including its byte array.
		uuid256 = obj.getUUID256();
	}

	public WDUUID256() {
		super();

		uuid256 = NIL_UUID256;
	}

	@Override
	public String getString() {
		return uuid256.toString();
	}

	@Override
	public void setValeur(String str) {
		uuid256 = Uuid256Factory.parse(str);
	}

	@Override
	public Uuid256Value getUUID256() {
		return uuid256;
	}

	@Override
	public Object getJSONValue() {
		return getString();
	}

	@Override
	public WDObjetBase opPlus(WDObjet wdobjet) {
		// Always yields a new WDChaine. The identifier is converted to text and joined with the
		// other operand's text.
		return (new WDChaine(getString() + wdobjet.getString()));
	}

	public static final WDUUID256 createRandom() {
		return new WDUUID256(Uuid256Factory.generate());
	}

	public WDUUID256(Uuid256Value uuid256) {
		super();

		this.uuid256 = uuid256;
	}

	@Override
	public void razVariable() {
		uuid256 = NIL_UUID256;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(strings[0], new String[0]);
	}

	@Override
	public int getTypeVar() {
		return 155;
	}

	@Override
	public boolean isNull() {
		// Returns false in every case, even when the variable holds NIL_UUID256.
		return false;
	}

	@Override
	public byte[] getDonneeBinaire() {
		// Returns the live internal array, not a copy.
		return Uuid256Value.bytesOf(uuid256);
	}

	public WDUUID256(String str) {
		super();

		setValeur(str);
	}

	private static String decodeChars(char[] encoded) {
		int len = encoded.length;
		for (int i = 0; i < len; i++) {
			encoded[i] ^= (char) ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 6 : 116) : 33) : 93) : 45);
		}
		return new String(encoded).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}
}

/*
 * Wraps a java.util.UUID as a runtime value. It starts as NIL_UUID, whose two halves are 0, and
 * can be set from another object's UUID or from text through UuidParser. Its text form is
 * UUID.toString, which is lowercase and hyphenated, and that text is also its JSON value and the
 * left operand when + concatenates into a WDChaine. compareWith accepts another WDUUID or a
 * WDChaine, and throws InvalidParameterException for anything else.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.security.InvalidParameterException;
import java.util.UUID;

public class WDUUID extends WDObjetBase {
    private static final String[] strings = { decodeChars(toXorChars("")), decodeChars(toXorChars(""))};
	/**
	 * This is the value every default-constructed or reset variable holds.
	 */
	public static final UUID NIL_UUID = new UUID(0, 0);
	/**
	 * A shared supplier that callers use to create new WDUUID instances.
	 */
	public static final ObjetSupplier<WDUUID> CREATOR = new UUIDAllocator();
	private UUID uuid;

	@Override
	public byte[] getDonneeBinaire() {
		long jlong = uuid.getMostSignificantBits();
		long jlong1 = uuid.getLeastSignificantBits();
		return new byte[]{};
	}
	public WDUUID(UUID uuid) {
		super();

		this.uuid= uuid;
	}
	@Override
	public Object getJSONValue() {
		return getString();
	}
	@Override
	public WDObjetBase opPlus(WDObjet wdobjet) {
		// + never does arithmetic. It always produces a new WDChaine from the two text forms
		// joined together.
		return new WDChaine(getString()+wdobjet.getString());
	}
	@Override
	public UUID getUUID() {
		return uuid;
	}
	@Override
	public void setValeur(WDObjet obj) {
		// Takes whatever UUID the other object reports, without copying it. UUID is immutable, so
		// sharing it is harmless.
		uuid = obj.getUUID();
	}
	@Override
	public void setValeur(String str) {
		uuid =  UuidParser.parseUuid(str);
	}
	@Override
	public int getTypeVar() {
		return 154;
	}
	@Override
	public String getNomType() {
		return Messages.getFormattedText(strings[0], new String[0]);
	}
	public static final WDUUID createRandom() {
		return new WDUUID(UUID.randomUUID());
	}
	@Override
	public boolean isNull() {
		// Returns false in every case, including after razVariable has set the value back to
		// NIL_UUID.
		return false;  
	}
	@Override
	public void razVariable() {
		uuid = NIL_UUID;
	}
	@Override
	public void release() {
		// After release the UUID is null. The variable must be reset or assigned again before
		// getString or compareWith, because both dereference it.
		uuid = null;
	}
	@Override
	public String getString() {
		return uuid.toString();
	}
	public WDUUID(String str) {
		super();

		setValeur(str);
	}
	public WDUUID() {
		super();
		// Starts at the nil UUID rather than null, so getString works immediately.
		this.uuid = NIL_UUID;
	}

	@Override
	protected double compareWith(WDObjet param) {
		WDUUID objet = param.checkType(WDUUID.class);

		int result = 0;
		if (objet != null) {
			try {
				// UUID.compareTo compares the most significant bits first and then the least
				// significant bits, as signed longs. Because the comparison is signed, this order
				// can differ from the order of the text forms.
				result = uuid.compareTo(objet.uuid);
			} catch (InvalidParameterException e) {
				throw e;
			}
		} else {
			WDChaine chaine = param.checkType(WDChaine.class);
			if (chaine == null) {
				throw new InvalidParameterException(strings[1]);
			}
			try {
				if (chaine.isMemoBinaire()) {
					result = WDChaine.compareBytes(getDonneeBinaire(), chaine.getDonneeBinaire(), false);
				} else {
					// The comparison of strings is case-sensitive. Since the UUID text is
					// lowercase, an uppercase string for the same UUID compares lower: 'A' is 65
					// and 'a' is 97, so the result here is positive.
					result = getString().compareTo(chaine.getString());
				}
			} catch (InvalidParameterException e) {
				throw e;
			}
		}
		// The int result is widened to double, as compareWith's signature requires.
		return (result);
	}

	private static String decodeChars(char[] encoded) {
		int len = encoded.length;
		for (int i = 0; i < len; i++) {
			encoded[i] ^= (char) ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 59 : 88) : 67) : 67) : 70);
		}
		return new String(encoded).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 59;
		}
		return chars;
	}
}

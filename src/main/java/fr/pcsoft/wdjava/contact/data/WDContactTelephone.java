/*
 * Phone-number entry of a contact, exposing type, label and number. It is created empty with a
 * home type, or from a Cursor row whose number column is read after the superclass constructor
 * runs. setValeur and setProp change the number through setNumber, which marks the entry modified
 * only on a real change. The insert and delete builders append the number to the base ones.
 * getProp and setProp dispatch through PhoneNumberPropertyIndex: code 1 selects the number, and
 * any other code falls back to the superclass.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

@NamedAnnotation(name = "")
public class WDContactTelephone extends TypedContactDataEntry {
	/**
	 * Used by index: 0 is the MIME type, 1 the message key for the type name and 2 the number
	 * column.
	 */
	private final static String[] columns = new String[] {
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
	};

	/**
	 * Empty by default, and set back to empty by razVariable.
	 */
	private String number ="";

	public WDContactTelephone() {
		type= CommonDataKinds.Phone.TYPE_HOME;
	}
	public WDContactTelephone(final Cursor pPhone){
		super(pPhone);
		this.number = CursorUtils.getString(pPhone, columns[2]);
	}
	@Override
	protected String getMimeType() {
		return columns[0];
	}
	@Override
	protected int getVersion() {
		return 2014;
	}

	@Override
	protected int mapType(int pType) {
		// Les types non reconnus deviennent TYPE_OTHER
		switch (pType) {
			// For example, TYPE_PAGER is not listed here and comes back as TYPE_OTHER.
			case CommonDataKinds.Phone.TYPE_CUSTOM:
			case CommonDataKinds.Phone.TYPE_HOME:
			case CommonDataKinds.Phone.TYPE_MOBILE:
			case CommonDataKinds.Phone.TYPE_WORK:
			case CommonDataKinds.Phone.TYPE_FAX_WORK:
			case CommonDataKinds.Phone.TYPE_FAX_HOME:
			case CommonDataKinds.Phone.TYPE_CAR:
			case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
				return pType;
		}
		return CommonDataKinds.Phone.TYPE_OTHER;
	}
	@Override
	public ContentProviderOperation.Builder buildInsert() {
		// Adds the number column to the base builder; the base decides the operation kind and the
		// target row.
		return super.buildInsert().withValue(columns[2], number);
	}
	@Override
	public ContentProviderOperation.Builder buildDelete(final long pContactID) {
		return super.buildDelete(pContactID).withValue(columns[2], number);
	}
	// Liste des propriétés spécifiques au téléphone
    public final static EWDPropriete[] propertyList = new EWDPropriete[]{EWDPropriete.PROP_TYPE,
			EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_NUMERO};
    @Override
    public EWDPropriete[] getProperties(){
    	return propertyList;
    }
    @Override
    public WDObjet getValeur() {
    	// The whole object's value reads as the number, mirroring setValeur.
    	return getProp(EWDPropriete.PROP_NUMERO);
    }
    @Override
    public void setValeur(final WDObjet pValue) {
		// A non-null result means the value is another phone entry and all its fields are copied;
		// any other value is written as the number.
		final WDContactTelephone phone=pValue.checkType(WDContactTelephone.class);
		if (phone!=null) // C'est un objet de même type qu'on va recopier
			copyFrom(phone);
		else // Sinon on positionne le numéro
			setProp(EWDPropriete.PROP_NUMERO, pValue);
    }
	@Override
	public WDObjet getProp(EWDPropriete pPropriete) {
		// Code 1 from the index table selects the number; any other code falls through to the
		// superclass.
		switch (PhoneNumberPropertyIndex.propertyIndexes[pPropriete.ordinal()]) {
			case 1:
				return new WDChaine(getNumber());
		}
		return super.getProp(pPropriete);
	}

	@Override
	public String getNomType() {
		// The localized type name uses the key in columns[1] with no format arguments.
		return Messages.getFormattedText(columns[1], new String[0]);
	}
	@Override
	public void release(){
		super.release();
		number =null;
	}

	@Override
	public void setProp(EWDPropriete pPropriete, String pValue) {
		// Only String and WDObjet writes are intercepted by this class; a code other than 1 goes
		// on to the superclass.
		switch (PhoneNumberPropertyIndex.propertyIndexes[pPropriete.ordinal()]) {
			case 1:
				setNumber(pValue);
				return;
		}
		super.setProp(pPropriete, pValue);
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pValue) {
		switch (PhoneNumberPropertyIndex.propertyIndexes[pPropriete.ordinal()]) {
			case 1:
				setNumber(pValue.getString());
				return;
		}
		super.setProp(pPropriete, pValue);
	}

	protected final void copyFrom(final WDContactTelephone pContact) {
		// Inherited fields are copied first, then the number. This method does not set modified
		// itself.
		super.copyFrom(pContact);
		number =pContact.number;
	}
	@Override
	public void razVariable() {
		super.razVariable();
		number ="";
	}
	private final String getNumber() {
		return number;
	}
	private final void setNumber(final String pNumber) {
		// Writing the same number again changes nothing and leaves modified as it was.
		if (!number.equals(pNumber)) {
			number = pNumber;
			modified = true;
		}
	}
	/**
	 * Décodage des chaines confidentielles
	 */
	private static String decodeString(final char[] pByteArray) {
		// Each char is XORed in place with the key picked by index modulo 5, so index 6 uses key
		// 107. Interning lets equal results share one String.
		int len = pByteArray.length;
		for (int i = 0; len > i; i++) {
			final int key;
			switch (i % 5) {
				case 0: key = 15; break;
				case 1: key = 107; break;
				case 2: key = 81; break;
				case 3: key = 66; break;
				default: key = 50; break;
			}
			pByteArray[i] ^= key;
		}

		return new String(pByteArray).intern();
	}
	/**
	 * Préparation d'une chaîne confidentielle avant son décodage.
	 */
	private static char[] prepareChars(final String pObfuscatedString) {
		final char[] keys = pObfuscatedString.toCharArray();
		// A single char is XORed with 0x32 here and then with 15 in decodeString.
		if (keys.length == 1) // Chaîne d'un seul caractère
			keys[0] = (char) (keys[0] ^ 0x32);
		return keys;

	}

}

/*
 * Instant-messaging entry of a contact, exposed as the properties type, label, address and
 * protocol. It is filled either from a Cursor row, reading the address and the normalized protocol
 * by column name, or through setValeur and setProp. Those setters raise the inherited modified
 * flag only when a value changes. The insert and delete builders then append the address and
 * protocol to the base builders. Types other than custom, home, work and other fall back to other,
 * and protocols outside the seven listed ones become -1.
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

@NamedAnnotation(name = "MessagerieInstantanée")
public class WDContactMessagerieInstantanee extends TypedContactDataEntry {
	/**
	 * Used by index: 0 is the protocol column, 1 the address column, 2 the message key for the
	 * type name and 3 the MIME type.
	 */
	private final static String[] columns = new String[] {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars(""))
	};

	private String address = "";
	/**
	 * Default protocol, also restored by razVariable. It is one of the values normalizeProtocol
	 * keeps.
	 */
	private int protocol = 5;// CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK

	public WDContactMessagerieInstantanee() {
		// Par défaut on va travailler avec des comptes de type maison
		type = CommonDataKinds.Im.TYPE_HOME;
	}

	@Override
	protected String getMimeType() {
		return columns[3];
	}
	public WDContactMessagerieInstantanee(Cursor _row) {
		super(_row);
		address = CursorUtils.getString(_row, columns[1]);
		// The stored protocol is normalized on read, so an unlisted code comes back as -1.
		protocol = normalizeProtocol(CursorUtils.getInt(_row, columns[0]));
	}
	@Override
	public void setValeur(final WDObjet pValue) {
		// A null from checkType sends the value to the address setter instead of a full copy.
		final WDContactMessagerieInstantanee instantanee=pValue.checkType(WDContactMessagerieInstantanee.class);
		if (instantanee!=null) // C'est un objet de même type qu'on va recopier
			copyFrom(instantanee);
		else //probablement une chaîne : on positionne l'adresse
			setProp(EWDPropriete.PROP_ADRESSE, pValue);
	}

	@Override
	protected int getVersion() {
		return 2018;
	}

	@Override
	protected int mapType(int pType) {
		// Les types non reconnus deviennent TYPE_OTHER
		switch (pType) {
			case CommonDataKinds.Im.TYPE_CUSTOM:
			case CommonDataKinds.Im.TYPE_HOME:
			case CommonDataKinds.Im.TYPE_WORK:
			case CommonDataKinds.Im.TYPE_OTHER:
				return pType;
		}
		return CommonDataKinds.Im.TYPE_OTHER;
	}
	@Override
	public ContentProviderOperation.Builder buildInsert() {
		// Adds the two IM columns to whatever the base builder already holds.
		return super.buildInsert()
				.withValue(columns[1], address)
				.withValue(columns[0], protocol);
	}
	@Override
	public ContentProviderOperation.Builder buildDelete(final long pContactID) {
		return super
				.buildDelete(pContactID)
				.withValue(columns[1], address)
				.withValue(columns[0], protocol);
	}
	// Les protocoles non reconnus deviennent -1
	protected final int normalizeProtocol(final int pProtocol) {
		// For example, PROTOCOL_SKYPE passes through unchanged, while an unlisted code such as 42
		// returns -1.
		switch (pProtocol) {
			case CommonDataKinds.Im.PROTOCOL_AIM:
			case CommonDataKinds.Im.PROTOCOL_MSN:
			case CommonDataKinds.Im.PROTOCOL_YAHOO:
			case CommonDataKinds.Im.PROTOCOL_SKYPE:
			case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
			case CommonDataKinds.Im.PROTOCOL_ICQ:
			case CommonDataKinds.Im.PROTOCOL_NETMEETING:
				return pProtocol;
		}
		return -1;
	}

	@Override
	public void release(){
		super.release();
		address=null;
	}
    // Liste des propriétés spécifiques à la messagerie instantanée
    public final static EWDPropriete[] propertyList = new EWDPropriete[]{
		EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE, EWDPropriete.PROP_PROTOCOLE};
    @Override
    public EWDPropriete[] getProperties(){
    	return propertyList;
    }

    @Override
    public String getNomType() {
        // The type name is a localized message, looked up with the key in columns[2] and no format
        // arguments.
        return Messages.getFormattedText(columns[2], new String[0]);
    }
    @Override
    public void setProp(EWDPropriete pPropriete, int pValue) {
        // Only PROP_PROTOCOLE is handled for int values; everything else, including PROP_ADRESSE,
        // goes to the superclass.
        switch (pPropriete) {
            case PROP_PROTOCOLE:
				setProtocol(pValue);
				return;
            default:
				super.setProp(pPropriete, pValue);
        }
    }
	@Override
	public void setProp(EWDPropriete pPropriete, String pValue) {
		switch (pPropriete) {
			case PROP_ADRESSE:
				setAddress(pValue);
				return;
			default:
				super.setProp(pPropriete, pValue);
		}
	}
	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pValue) {
		switch (pPropriete) {
			case PROP_ADRESSE:
				// WDObjet values are converted with getString or getInt, then pass through the
				// same change-tracking setters as direct writes.
				setAddress(pValue.getString());
				return;
			case PROP_PROTOCOLE:
				setProtocol(pValue.getInt());
				return;
			default:
				super.setProp(pPropriete, pValue);
		}
	}
	@Override
	public void razVariable() {
		super.razVariable();
		address="";
		protocol=5;
	}

	@Override
	public WDObjet getValeur() {
		// The whole object's value is its address, matching setValeur, which writes any non-IM
		// value there.
		return getProp(EWDPropriete.PROP_ADRESSE);
	}
	@Override
	public WDObjet getProp(EWDPropriete pPropriete) {
		switch (pPropriete) {
			case PROP_PROTOCOLE:
				// The int protocol is returned wrapped in a WDChaine, for example 5 for the
				// default.
				return new WDChaine(getProtocol());
			case PROP_ADRESSE:
				return new WDChaine(getAddress());
		}
		return super.getProp(pPropriete);
	}
	protected final void copyFrom(final WDContactMessagerieInstantanee pContact) {
		// Copies the inherited fields first, then the two IM fields. This method does not set
		// modified itself.
		super.copyFrom(pContact);
		address=pContact.address;
		protocol=pContact.protocol;
	}
	private final void setAddress(final String pAddress) {
		// Writing the same address again leaves modified as it was.
		if (!address.equals(pAddress)){
			address=pAddress;
			modified =true;
		}
	}
	private final String getAddress() {
		return address;
	}
	private final int getProtocol(){
		return protocol;
	}
	private final void setProtocol(final int pProtocol) {
		// The incoming value is compared before it is normalized, and then stored normalized, so
		// an unknown code ends up stored as -1.
		if (protocol!=pProtocol){
			protocol=normalizeProtocol(pProtocol);
			modified =true;
		}
	}

	/**
	 * Décodage des chaines confidentielles
	 */
	private static String decodeString(final char[] pByteArray) {
		// Each char is XORed in place with the key chosen by index modulo 5, so index 7 uses key
		// 16.
		int index = 0;
		final int len = pByteArray.length;

		while (len > index) {
			final int key;
			switch (index % 5) {
				case 0: key = 38; break;
				case 1: key = 52; break;
				case 2: key = 16; break;
				case 3: key = 79; break;
				default: key = 109; break;
			}
			pByteArray[index] ^= key;
			++index;
		}
		return new String(pByteArray).intern();
	}

	/**
	 * Préparation d'une chaîne confidentielle avant son décodage.
	 */
	private static char[] prepareChars(final String pObfuscatedString) {
		final char[] keys = pObfuscatedString.toCharArray();
		// A single char gets an extra XOR with 0x6D here, before the index-0 key 38 is applied.
		if (keys.length == 1) // Chaîne d'un seul caractère
			keys[0] =(char) (keys[0] ^ 0x6D);
		return keys;
	}
}

/*
 * Wraps one NDEF record as the nfcDonnée object, exposing its type, MIME type, language and
 * content as properties. setType maps the TYPE_ codes to TagRecordType and replaces the record
 * whenever the type changes. A MIME type or language set before a record of the matching type
 * exists is held in a pending field; setType applies it when it creates a MEDIA or TEXTE record.
 * Property reads and writes dispatch by EWDPropriete to private accessors, and cloning or
 * assigning gives the target its own copy of the record.
 */
package fr.pcsoft.wdjava.nfc;

import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordMedia;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordText;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordUri;

@NamedAnnotation(name="nfcDonnée")
public class WDNFCDonnee extends PooBase {
	
	public final static int TYPE_UNKNOWN = 0;
	public final static int TYPE_EMPTY = 1;
	public final static int TYPE_TEXTE = 2;
	public final static int TYPE_URI = 3;
	public final static int TYPE_MEDIA = 4;
	

	
	private final static int DEFAULT_LANGUAGE = 0;
	
	/**
	 * Null until a type is set, a record is passed to the constructor, or getRecord is called; the
	 * accessors test for null before using it.
	 */
	private TagRecord record;
	/**
	 * MIME type kept while no MEDIA record exists; cleared once setType applies it to a new MEDIA
	 * record.
	 */
	private String pendingMimeType = null;
	/**
	 * Language code kept while no TEXTE record exists; DEFAULT_LANGUAGE (0) means none is pending.
	 */
	private int pendingLanguage = DEFAULT_LANGUAGE;

	@Override
	public void razVariable() {
		// Resets the record in place instead of dropping it, so its type survives while the
		// pending values return to their defaults.
		if(record != null){
			record.reset();
		}
		pendingMimeType = null;
		pendingLanguage = DEFAULT_LANGUAGE;
	}

	/**
	 * Any code outside 1 to 4 falls through the default into the TYPE_UNKNOWN case. For example,
	 * setType(7) gives INCONNU.
	 */
	private void setType(int aType) {
		TagRecordType _nNewType;
		
		switch(aType){
			case TYPE_EMPTY: _nNewType = TagRecordType.VIDE; break;
			case TYPE_TEXTE: _nNewType = TagRecordType.TEXTE; break;
			case TYPE_URI: _nNewType = TagRecordType.URI; break;
			case TYPE_MEDIA: _nNewType = TagRecordType.MEDIA; break;

			default: 
			case TYPE_UNKNOWN: _nNewType = TagRecordType.INCONNU; break;
		}
		
		// A new record is created only when the type changes. Setting TYPE_TEXTE twice keeps the
		// existing text, while switching from TEXTE to URI discards it.
		if((record == null 
			|| record.getType() != _nNewType)){
			record = TagRecord.create(_nNewType);
			// Applies the value stored by setTypeMime or setLangue while no record of this type
			// existed.
			if(_nNewType == TagRecordType.MEDIA
				&& pendingMimeType != null){
				((TagRecordMedia)record).setMimeType(pendingMimeType);
				pendingMimeType = null;
			}else if(_nNewType == TagRecordType.TEXTE
					&& pendingLanguage != DEFAULT_LANGUAGE){
				((TagRecordText)record).setLocale(StringTable.getLocale(pendingLanguage, -1));
			}
		}
	}

	/**
	 * A null record and an INCONNU record both read as TYPE_EMPTY.
	 */
	private int getType() {
		int _nType;
		if(record != null){
			switch (record.getType()) {
				case TEXTE:
					_nType = TYPE_TEXTE;
					break;
				case URI:
					_nType = TYPE_URI;
					break;
				case MEDIA:
					_nType = TYPE_MEDIA;
					break;
				case VIDE:
					_nType = TYPE_EMPTY;
					break;
				case INCONNU:
				default:
					_nType = TYPE_EMPTY;
					break;
			}
		}else{
			_nType = TYPE_EMPTY;
		}
		return _nType;
	}

	/**
	 * Writes straight to a MEDIA record. For any other record, or none, the value waits in
	 * pendingMimeType until setType creates a MEDIA record.
	 */
	private final void setTypeMime(String aMineType) {
		if(record != null 
			&& record.getType() == TagRecordType.MEDIA){
			((TagRecordMedia)record).setMimeType(aMineType);
		}else{
			pendingMimeType = aMineType;
		}
	}

	private final String getTypeMime() {
		if(record != null 
			&& record.getType() == TagRecordType.MEDIA){
			return ((TagRecordMedia)record).getMimeType();
		}
		return (pendingMimeType != null ? pendingMimeType : "");
	}

	/**
	 * The code is turned into a Locale through StringTable only when a TEXTE record exists.
	 * Otherwise the raw code is kept for setType.
	 */
	private final void setLangue(int aLangue) {
		if(record != null 
			&& record.getType() == TagRecordType.TEXTE){
			((TagRecordText)record).setLocale(StringTable.getLocale(aLangue, -1));
		}else{
			pendingLanguage = aLangue;
		}
	}

	private final int getLangue() {
		if(record != null 
			&& record.getType() == TagRecordType.TEXTE){
			// Read back from the record's Locale through StringTable, not from pendingLanguage.
			return StringTable.getLanguageCode(((TagRecordText)record).getLocale());
		}
		return pendingLanguage;
	}
	
	@Override
	public void setContenu(WDObjet aContenu) {
		// Content needs a typed record first; a missing or unknown record raises an error through
		// WDErreurManager.
		if(record == null 
			|| record.getType() == TagRecordType.INCONNU){
			WDErreurManager.raiseError(Messages.getMessage(messages[3]));
		}
		switch (record.getType()) {
			case TEXTE: {
				((TagRecordText)record).setText(aContenu.getString(),aContenu.isUnicode());
				break;
			}
			case URI: {
				((TagRecordUri)record).setUri(Uri.parse(aContenu.getString()));
				break;
			}
			case MEDIA: {
				((TagRecordMedia)record).setData(aContenu.getDonneeBinaire());
				break;
			}
			case VIDE: {
				// An empty record cannot hold content, so writing to it raises an error.
				WDErreurManager.raiseError(Messages.getMessage(messages[2]));
				break;
			}
			case INCONNU:
			default:{
				break;
			}
		}
	}
	
	@Override
	public WDObjet getContenu() {
		// A null record is treated as VIDE, so an unset object returns an empty WDChaine instead
		// of failing.
		switch (record != null ? record.getType() : TagRecordType.VIDE) {
			case TEXTE:
				return ((TagRecordText) record).isUtf16() ? new WDChaineU(((TagRecordText) record).getText()) : new WDChaineA(((TagRecordText) record).getText());
			case URI:
				Uri _oUri = ((TagRecordUri) record).getUri();
				// A record without a Uri yields an empty ANSI string rather than null.
				return new WDChaineA(_oUri != null ? _oUri.toString() : "");
			case MEDIA:
				return new WDBuffer(((TagRecordMedia) record).getData());
			case VIDE:
			case INCONNU:
			default:
				return new WDChaine();
		}
	}
	
	public WDNFCDonnee(){
		
	}
	
	/**
	 * Keeps the given record itself without copying it, so the caller and this object share it.
	 */
	public WDNFCDonnee(TagRecord aRecord){
		record = aRecord;
	}
	
	@Override
	public void release() {
		// Releases and drops the record, so later reads behave as for an empty object.
		if(record != null){
			record.release();
			record = null;
		}
		pendingMimeType = null;
	}

	@Override
	public WDObjet getClone() {
		WDNFCDonnee _oClone = (WDNFCDonnee) super.getClone();
		// Gives the clone its own record through copy(), so changing the clone's content does not
		// reach this object.
		_oClone.record = record != null ? record.copy() : null;
		return _oClone;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	protected int getTypeCode() {
		return 2023;
	}

	@Override
	public EWDPropriete[] getPropertyList() {
		return properties;
	}

	@Override
	public WDObjet getValeur() {
		// The object has no scalar value; asking for one raises an error that includes the type
		// name from getNomType.
		WDErreurManager.raiseError(Messages.getMessage(messages[0],getNomType()));
		return null;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[1], new String[0]);
	}
	
	@Override
	protected void setPropInt(EWDPropriete aPropriete,int aVal) {
		switch(aPropriete){
			case PROP_TYPE:{
				setType(aVal);
				break;
			}
			case PROP_LANGUE:{
				setLangue(aVal);
				break;
			}
			default: 
				super.setPropInt(aPropriete, aVal);
				break;
		}
	}
	
	@Override
	protected void setPropString(EWDPropriete aPropriete,String aString) {
		switch(aPropriete){
			case PROP_TYPEMIME:{
				setTypeMime(aString);
				break;
			}
			default: 
				super.setPropString(aPropriete, aString);
				break;
		}
	}
	
	/**
	 * Callers must set PROP_TYPE before PROP_CONTENU, because content written without a typed
	 * record raises an error.
	 */
	@Override
	public void setProp(EWDPropriete aPropriete, WDObjet aValeur) {
		switch (aPropriete) {
		case PROP_TYPE: {
			setType(aValeur.getInt());
			break;
		}
		case PROP_TYPEMIME: {
			setTypeMime(aValeur.getString());
			break;
		}
		case PROP_LANGUE: {
			setLangue(aValeur.getInt());
			break;
		}
		case PROP_CONTENU: {
			setContenu(aValeur);
			break;
		}
		default:
			super.setProp(aPropriete, aValeur);
			break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete aPropriete) {
		switch (aPropriete) {
		case PROP_TYPE:
			return new WDEntier4(getType());
		case PROP_TYPEMIME:
			return new WDChaine(getTypeMime());
		case PROP_LANGUE:
			return new WDEntier4(getLangue());
		case PROP_CONTENU:
			return getContenu();
		default:
			return super.getProp(aPropriete);
		}
	}

	@Override
	public void setValeur(WDObjet aValeur) {
		// Only the record is copied from another nfcDonnée; a null source record leaves this one
		// null. The pending MIME type and language are not taken from the source.
		WDNFCDonnee _oNewValue = aValeur.checkType(WDNFCDonnee.class);
		if(_oNewValue != null){
			this.record = _oNewValue.record != null ? _oNewValue.record.copy() : null;
		}else{
			super.setValeur(aValeur);
		}
	}
	
	/**
	 * Permet d'obtenir une référence sur l'enregistrement représenté par l'objet.
	 * Si aucun enregistrement n'a été associé à l'objet alors un
	 * nouvel enregistrement vide est créé.
	 * @return L'enregistrement.
	 */
	final TagRecord getRecord(){
		// Creating the VIDE record on demand means callers of getRecord always receive a non-null
		// record.
		if(record == null){
			record = TagRecord.create(TagRecordType.VIDE);
		}
		return record;
	}
	
//<posts>
	// Les propriétés de l'objet nfcDonnée
	public final static EWDPropriete[] properties = { 
		EWDPropriete.PROP_TYPE,
		EWDPropriete.PROP_TYPEMIME,
		EWDPropriete.PROP_LANGUE,
		EWDPropriete.PROP_CONTENU };
	// Allocateur permettant la création d'un objet nfcDonnée
	public final static ObjetSupplier<WDNFCDonnee> CREATOR = new WDNFCDonneeAllocator();
//</posts>
	
	
//<messages>
	private final static String messages[] = new String[4];
	
	/**
	 * Overwrites the array in place, XORing each char with one of five keys chosen by its index
	 * modulo 5, and returns the interned string.
	 */
	private static String decodeString(char[] _val1){
		int 	_nLen, _iChar, _nCh, _iMap;
		
		_nLen = _val1.length;
		_iMap = 0;
		
		for(_iChar = 0; _nLen > _iChar; _iChar++, _iMap = (_iMap + 1) % 5){
			_nCh = _val1[_iChar];
			switch(_iMap){
			case 0:
				_nCh ^= 59;
				break;
			case 1:
				_nCh ^= 112;
				break;
			case 2:
				_nCh ^= 10;
				break;
			case 3:
				_nCh ^= 80;
				break;
			default:
				_nCh ^= 125;
				break;
			}
			_val1[_iChar] = (char)_nCh;
		}
	
		return new String(_val1).intern();
	}
	
	private static char[] stringToChars(String _s1){
		char[] _DE = _s1.toCharArray();
		if(_DE.length == 1){
			_DE[0] ^= 125;
		}
		return _DE;
	}
	
	private static void loadMessage(){
		messages[0] = decodeString(stringToChars(""));
		messages[1] = decodeString(stringToChars(""));
		messages[2] = decodeString(stringToChars(""));
		messages[3] = decodeString(stringToChars(""));
	}
//</messages>
	
	static{
		// Fills messages when the class loads, before the error paths and getNomType read them.
		loadMessage();
	}
	
}

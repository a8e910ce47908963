/*
 * Exposes an NFC tag as the nfcTag object backed by a TagNFC. Property reads turn the tag's tech
 * type, maximum size, read-only flag and identifier into integer, boolean or buffer values.
 * PROP_DONNEE returns a NfcDataCollection built on first use and bound to this object. Only
 * PROP_LECTURESEULE can be written; writing the other listed properties raises an error. Cloning
 * and assigning give the target a new TagNFC built from the source's tag.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

@NamedAnnotation(name="nfcTag")
public class WDNFCTag extends PooBase {
	
	private static final int TYPE_NONE = 0;
	private static final int TYPE_CODE_ONE = 1;
	private static final int TYPE_CODE_TWO = 2;
	private static final int TYPE_CODE_THREE = 3;
	private static final int TYPE_CODE_FOUR = 4;
	private static final int TYPE_CODE_FIVE = 5;
	
	/**
	 * Built on the first PROP_DONNEE read and kept, so repeated reads return the same collection;
	 * release drops it.
	 */
	private NfcDataCollection data = null;
	
	/**
	 * The constructors never leave this null. release sets it to null, and so does assigning from
	 * an nfcTag whose tag is null.
	 */
	TagNFC tag;
	
	private byte[] getData(){
		return tag.getTagId();
	}

	private final int getMaxSize() {
		return tag != null ? tag.getMaxSize() : 0;
	}

	/**
	 * Compares the tech type with five message strings in a fixed order and returns 1 to 5 for the
	 * first match. No tag or no match gives TYPE_NONE (0).
	 */
	private int getTagType() {
		if(tag != null){
			String _sTagType = tag.getTechType();
			if(_sTagType.equals(messages[5])){
				return TYPE_CODE_ONE;
			}else if(_sTagType.equals(messages[1])){
				return TYPE_CODE_TWO;
			}else if(_sTagType.equals(messages[2])){
				return TYPE_CODE_THREE;
			}else if(_sTagType.equals(messages[4])){
				return TYPE_CODE_FOUR;
			}else if(_sTagType.equals(messages[3])){
				return TYPE_CODE_FIVE;
			}
		}
		return TYPE_NONE;
	}

	/**
	 * Ignored when there is no tag.
	 */
	public final void setReadOnly(boolean aReadOnly) {
		if(tag != null){
			tag.setReadOnly(aReadOnly);
		}
	}

	public final boolean isReadOnly() {
		return tag != null ? tag.isReadOnly() : false;
	}
	
	public final TagNFC getTag(){
		return tag;
	}
	
	private final WDObjet getDataObject(){
		if(data == null){
			data = new NfcDataCollection(this);
		}
		return data;
	}
	
	public WDNFCTag(final TagNFC aTag){
		// A null argument is replaced by a new TagNFC, so a freshly built object always has a tag.
		tag = aTag != null ? aTag : new TagNFC();
	}
	
	public WDNFCTag(){this(null);}
	
	/**
	 * Disposes the tag and releases the data collection. Afterwards getMaxSize returns 0 and
	 * isReadOnly returns false.
	 */
	@Override
	public void release() {
		if(tag != null){
			tag.dispose();
			tag = null;
		}
		if(data != null){
			data.release();
			data = null;
		}
	}

	@Override
	public WDObjet getClone() {
		WDNFCTag _oTagClone = (WDNFCTag)super.getClone();
		// The clone gets a new TagNFC built from this one, not the same instance.
		_oTagClone.tag = new TagNFC(tag);
		return _oTagClone;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	protected int getTypeCode() {
		return 2022;
	}

	@Override
	public EWDPropriete[] getPropertyList() {
		return properties;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[0], new String[0]);
	}

	@Override
	public void razVariable() {
		// Resets the tag in place; the data collection is kept.
		if(tag != null){
			tag.reset();
		}
	}

	@Override
	public WDObjet getValeur() {
		// No scalar value exists; asking for one raises an error carrying the type name.
		WDErreurManager.raiseError(Messages.getMessage(messages[6],getNomType()));
		return null;
	}

	@Override
	public void setValeur(WDObjet aValeur) {
		WDNFCTag _oNfcTag = aValeur.checkType(WDNFCTag.class);
		if(_oNfcTag != null){
			this.tag = _oNfcTag.tag != null ? new TagNFC(_oNfcTag.tag) : null;
		}else{
			super.setValeur(aValeur);
		}
	}

	@Override
	public void setProp(EWDPropriete aPropriete, boolean aValeur) {
		switch(aPropriete){
			case PROP_LECTURESEULE:
				setReadOnly(aValeur);
				break;
			default: super.setProp(aPropriete, aValeur);
				break;
		}
	}
	
	@Override
	public void setProp(EWDPropriete aPropriete, WDObjet aValeur) {
		switch(aPropriete){
			case PROP_TYPE:
			case PROP_TAILLEMAX:
			case PROP_DONNEE:
			case PROP_IDENTIFIANT: {
				// These properties can only be read; writing one raises an error that carries the
				// property name.
				WDErreurManager.raiseError(Messages.getMessage(messages[7],aPropriete.getNom()));
				break;
			}
			case PROP_LECTURESEULE:{
				setReadOnly(aValeur.getBoolean());
				break;
			}
			default: super.setProp(aPropriete, aValeur);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete aPropriete) {
		switch (aPropriete) {
			case PROP_TYPE:
				return new WDEntier4(getTagType());
			case PROP_TAILLEMAX:
				return new WDEntier4(getMaxSize());
			case PROP_LECTURESEULE:
				return new WDBooleen(isReadOnly());
			case PROP_DONNEE:
				// Returns the cached collection itself, not a copy.
				return getDataObject();
			case PROP_IDENTIFIANT:
				// The tag's identifier bytes are wrapped in a buffer by WDAllocationFactory.
				return WDAllocationFactory.creerBuffer(getData());
			default:
				return super.getProp(aPropriete);
		}
	}
	
//<posts>
	public final static EWDPropriete[] properties = { 
		EWDPropriete.PROP_TYPE,
		EWDPropriete.PROP_TAILLEMAX,
		EWDPropriete.PROP_LECTURESEULE,
		EWDPropriete.PROP_DONNEE,
		EWDPropriete.PROP_IDENTIFIANT
	};
	/**
	 * Supplier used to create nfcTag objects.
	 */
	public final static ObjetSupplier<WDNFCTag> CREATOR=new NfcTagFactory();
//</posts>
	
	
//<messages>
	private final static String messages[] = new String[8];
	
	private static String decodeString(char[] _val1){
		int 	_nLen, _iChar, _nCh, _iMap;
		
		_nLen = _val1.length;
		_iMap = 0;
		
		for(_iChar = 0; _nLen > _iChar; _iChar++, _iMap = (_iMap + 1) % 5){
			_nCh = _val1[_iChar];
			switch(_iMap){
			case 0:
				_nCh ^= 30;
				break;
			case 1:
				_nCh ^= 49;
				break;
			case 2:
				_nCh ^= 3;
				break;
			case 3:
				_nCh ^= 85;
				break;
			default:
				_nCh ^= 104;
				break;
			}
			_val1[_iChar] = (char)_nCh;
		}
	
		return new String(_val1).intern();
	}
	
	private static char[] stringToChars(String _s1){
		char[] _DE = _s1.toCharArray();
		if(_DE.length == 1){
			_DE[0] ^= 104;
		}
		return _DE;
	}
	
	private static void loadMessage(){
		messages[0] = decodeString(stringToChars(""));
		messages[1] = decodeString(stringToChars(""));
		messages[2] = decodeString(stringToChars(""));
		messages[3] = decodeString(stringToChars(""));
		messages[4] = decodeString(stringToChars(""));
		messages[5] = decodeString(stringToChars(""));
		messages[6] = decodeString(stringToChars(""));
		messages[7] = decodeString(stringToChars(""));
	}
//</messages>
	
	static{
		// Fills messages when the class loads; getTagType, getNomType and the error paths read
		// from it.
		loadMessage();
	}
}

/*
 * Base of the NDEF record types. create picks a concrete record from a TagRecordType, and each
 * subclass supplies copy, reset, release, its type and its conversion to an Android NdefRecord.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcelable;

import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordInconnu;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordMedia;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordText;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordUri;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordVide;

public abstract class TagRecord implements Parcelable{
	
	protected abstract TagRecord copy();
	protected abstract void reset();
	public static final TagRecord create(TagRecordType aCodeRecord){
		TagRecord _oRecord;
		switch(aCodeRecord){
			case TEXTE: {
				_oRecord = new TagRecordText();
				break;
			}
			case URI:  {
				_oRecord = new TagRecordUri();
				break;
			}
			case MEDIA: {
				_oRecord = new TagRecordMedia();
				break;
			}
			// VIDE and INCONNU return a shared INSTANCE rather than a new object, so every request
			// for those types gets the same record.
			case VIDE:{
				_oRecord = TagRecordVide.INSTANCE;
				break;
			}
			// Any value without its own case falls back to the unknown record.
			case INCONNU:
			default:
				_oRecord = TagRecordInconnu.INSTANCE;
		}
		return _oRecord;
	}

	public abstract TagRecordType getType();
	public abstract NdefRecord toNdefRecord();
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public abstract void release();
	
}

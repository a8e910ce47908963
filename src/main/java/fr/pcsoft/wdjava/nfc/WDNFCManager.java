/*
 * Reads and writes NDEF content on NFC tags and models it as a TagNFC holding a list of typed
 * TagRecord objects (URI, text, MIME media, empty, unknown). Reading goes from an Android Tag
 * through TagNFC.fromTag, where parseRecord turns each NdefRecord into a TagRecord. Writing goes
 * the other way: toNdefMessage asks each record for an NdefRecord, and writeTo puts the message on
 * the tag, formatting it first when it is not yet NDEF. The static entry points writeTag and
 * readTag run this work through BackgroundTask subclasses. Tags and records implement Parcelable,
 * and each nested Creator reads fields back in the same order writeToParcel wrote them.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Static entry points for NFC operations; every failure reaches callers as an NfcException built
 * from a Messages text, sometimes with a negative error code.
 */
public class WDNFCManager {
	/**
	 * Etat indiquant que le NFC est activé
	 */
	public final static int STATE_ENABLED = 1;

	/**
	 * Values returned by getState; ENABLED_STATE has the same value as the public STATE_ENABLED,
	 * so callers can compare against either one.
	 */
	private final static int ENABLED_STATE = 1;
	private final static int STATE_DISABLED = 2;
	private final static int ERROR_STATE = -1;


	/**
	 * Message keys for this class, built once at class load by running toKeyChars and then decode
	 * on each literal; they are used only by index (TEXTS[0] to TEXTS[4]).
	 */
	private final static String[] TEXTS = new String[]{
	/*0*/decode(toKeyChars("")),
	/*1*/decode(toKeyChars("")),
	/*2*/decode(toKeyChars("")),
	/*3*/decode(toKeyChars("")),
	/*4*/decode(toKeyChars(""))
	};

	public static final int TIMEOUT_MS = 350;
	
	
	/**
	 * Writes pTag to the next tag presented; the work runs asynchronously when a callback is
	 * given, and blocks the caller when it is not.
	 */
	public static void writeTag( TagNFC pTag, boolean pReadOnly, Marker2 pCallback ) throws NfcException
	{
		Activity activity = ActivityHelper.getActivity();
		WDCallback callback = null;
		if( pCallback != null )
		{
			// The callback is resolved here, before the task is built, so that a null pCallback
			// leads to the synchronous branch below.
			callback = WDCallback.getCallbackFor(pCallback,-1,true);
		}
		// NfcLaunchTask receives the tag and the read-only flag; the actual write happens inside
		// that task.
		BackgroundTask<Void> task = new NfcLaunchTask( activity, pReadOnly, pTag); 
		if( callback != null )
		{
			// In asynchronous mode nothing is thrown here; success or failure is reported through
			// the callback instead.
			task.startWithCallback(callback);
		}
		else
		{
			try {
				// execute2 runs the task to completion on the calling thread's behalf and surfaces
				// any exception it raises.
				task.execute2();
			} catch (Exception e) {
				// An NfcException from the task already carries its message and code, so it is
				// rethrown as is rather than wrapped again.
				if(e instanceof NfcException ) {
					throw (NfcException) e;
				}
				// Any other exception is wrapped with the generic TEXTS[3] message, and the
				// original message is kept as detail.
				throw new NfcException(Messages.getMessage(TEXTS[3]), e.getMessage());
			}
		}
	}

	/**
	 * Blocks until a tag is scanned and returns its content; the NFC availability checks run
	 * before any task starts.
	 */
	public final static TagNFC readTag() throws NfcException
	{
		checkEnabled();
		
		Activity a = ActivityHelper.getActivity();
		
		BackgroundTask<TagNFC> task = new TagScanTask( a );
		// Unlike writeTag, every exception here, NfcException included, is wrapped in a new
		// NfcException carrying TEXTS[3] and the original message.
		try {
			task.execute2();
			return task.getResult();
		} catch (Exception e) {
			throw new NfcException( Messages.getMessage(TEXTS[3]), e.getMessage());
		}
	}

	/**
	 * Returns the default adapter for the application context; a device without NFC gets null from
	 * Android, and that is turned into an NfcException here, so callers never see a null adapter.
	 */
	final static NfcAdapter getAdapter() throws NfcException
	{
		NfcAdapter returnValue = NfcAdapter.getDefaultAdapter( ActivityHelper.getContext() );
		if (returnValue == null )
		{
			throw new NfcException(Messages.getMessage(TEXTS[2]));
		}
		return returnValue;
	}

	// ---------------------------------------------------------------------------------------
	public final static void listenForTags(Marker2 pIntention) throws NfcException {
		// The listener is bound to the window of the current calling context; a missing window is
		// reported through WDErreurManager before the listener is built.
		WDFenetre w = (WDFenetre) WDAppelContexte.getContexte().getFenetre();
		if( w == null ) {
			WDErreurManager.declencherErreur(Messages.getMessage(TEXTS[4]));
		}
		NfcForegroundListener l = new NfcForegroundListener( w );
		// NfcForegroundListener receives pIntention and handles the tags that arrive while the
		// window is in the foreground.
		l.start(pIntention);
	}
	
	// ---------------------------------------------------------------------------------------	

	protected final static void checkEnabled() throws NfcException {
		// The emulator test comes first, so on an emulator the result is code -8 without the
		// adapter ever being queried; a device with no adapter fails inside getAdapter, and a
		// disabled adapter gives code -9.
		if (ApplicationManager.getInstance().isEmulator()) {
			throw new NfcException(Messages.getMessage(TEXTS[0]), -8);
		}

		NfcAdapter nfc = getAdapter();
		
		if( !nfc.isEnabled() )
		{
			throw new NfcException(Messages.getMessage(TEXTS[1]), -9);
		}	
	}
	
	/**
	 * Maps the adapter state to 1 (enabled), 2 (disabled) or -1 when no adapter exists; this
	 * method swallows the NfcException and does not throw.
	 */
	public final static int getState() 
	{
		try {
			return getAdapter().isEnabled() ? ENABLED_STATE : STATE_DISABLED;
		} catch (NfcException e) {
			return ERROR_STATE;
		}
	}

	/**
	 * Transforms the array in place by XORing each char with a key picked by its index modulo 5
	 * (index 0 uses 29, index 1 uses 47, and so on), then returns the interned result.
	 */
	private static String decode(char[] pChars) {
		final int length = pChars.length;
		for(int i=0;i<length;i++) {
			char car = pChars[i];
			switch (i%5) {
			case 1:
				car ^= 47;
				break;
			case 2:
				car ^= 63;
				break;
			case 3:
				car ^= 28;
				break;
			case 4:
				car ^= 114;
				break;
			case 0:
			default:
				car ^= 29;
			}
			pChars[i] = car;
		}
		// intern() makes equal results share one String instance across the TEXTS arrays.
		return new String(pChars).intern();
	}

	/**
	 * Converts the literal to a char array; a one-char literal first gets an extra XOR with 0x72
	 * before decode runs on it.
	 */
	private static char[] toKeyChars(String pValue) {
		char[] returnValue = pValue.toCharArray();
		
		if( returnValue.length == 1) {
			returnValue[0] ^= 0x72;
		}
		
		return returnValue;
	}
	

	// ==========================================================================
	// =========== TagNFC ===========
	// ==========================================================================
	public static class TagNFC implements Parcelable
	{
		/**
		 * Message and label texts for TagNFC, used by index in toString and in the errors raised
		 * by writeTo; they are built with this class's own toKeyChars and decode keys.
		 */
		private final static String[] TEXTS = new String[]{
		/*0*/decode(toKeyChars("")),
		/*1*/decode(toKeyChars("")),
		/*2*/decode(toKeyChars("")),
		/*3*/decode(toKeyChars("")),
		/*4*/decode(toKeyChars("")),
		/*5*/decode(toKeyChars("")),
		/*6*/decode(toKeyChars("")),
		/*7*/decode(toKeyChars("")),
		/*8*/decode(toKeyChars("")),
		/*9*/decode(toKeyChars("")),
		/*10*/decode(toKeyChars("")),
		/*11*/decode(toKeyChars("")),
		/*12*/decode(toKeyChars(""))
		};

		/**
		 * Used by Android to rebuild a TagNFC from a Parcel through TagNFCCreator.
		 */
		public static final Parcelable.Creator<TagNFC> CREATOR = new TagNFCCreator();

		/**
		 * The read order (id bytes, tech type, max size, read-only int, record list) must match
		 * writeToParcel exactly, or the fields will shift.
		 */
		private TagNFC(Parcel in) {
			tagId = in.createByteArray();
			techType = in.readString();
			maxSize = in.readInt();
			readOnly = in.readInt() == 1;
			records = new LinkedList<TagRecord>();
			// The record list is read with this class's loader so that each TagRecord subclass can
			// be found through its CREATOR.
			in.readList(records, TagNFC.class.getClassLoader());
		}

		/**
		 * Builds a text made of labels from TEXTS followed by tech type, max size, the read-only
		 * label and one TEXTS[3] separator plus toString() for each record.
		 */
		public String toString()
		{
			StringBuilder b = new StringBuilder();
			b.append(TEXTS[2]);
			b.append(techType);
			b.append(TEXTS[5]);
			b.append(maxSize);
			b.append(TEXTS[1]);
			b.append(readOnly ? TEXTS[0] : TEXTS[4]);
			b.append("");
			// After dispose, records is null, so this check keeps toString usable on a disposed
			// tag.
			if( records != null )
			{
				for (TagRecord r : records) {
					b.append(TEXTS[3]);
					b.append(r.toString());
				}
			}
			return b.toString();
		}

		/**
		 * Tag identifier bytes from Tag.getId(); the copy constructor shares this array instead of
		 * cloning it.
		 */
		private byte[] tagId = null;

		public final byte[] getTagId() {
			return tagId;
		}

		private String techType = "";

		public final String getTechType() {
			return techType;
		}


		private int maxSize = 0;

		public final int getMaxSize() {
			return maxSize;
		}


		private boolean readOnly = false;

		public final boolean isReadOnly() {
			return readOnly;
		}
		public final void setReadOnly(boolean value) {
			readOnly = value;
		}

		/**
		 * Package-visible list of parsed records; it is created on demand by addRecord and can be
		 * null, either before the first record is added or after dispose.
		 */
		List<TagRecord> records;

		public List<TagRecord> getRecords()
		{
			return records;
		}
		//------------------------------------------------------------------------------------
		public final void reset() {
			// Returns the fields to their defaults and releases every record, but keeps the
			// emptied list instance, so the tag can be filled again.
			tagId = null;
			techType = "";
			maxSize = 0;
			readOnly = false;
			if (records != null) {
				for (TagRecord r : records) {
					r.release();
				}
				records.clear();
			}
		}

		//------------------------------------------------------------------------------------
		public final void dispose() {
			// Unlike reset, this sets techType and records to null; addRecord recreates the list
			// if the tag is reused later.
			tagId = null;
			techType = null;
			if (records != null) {
				for (TagRecord r : records) {
					r.release();
				}
				records.clear();
				records = null;
			}
		}


		//------------------------------------------------------------------------------------
		public final TagRecord parseRecord(NdefRecord pRecord) {
			// Dispatches on the TNF first and then, for well-known records, on the RTD type bytes,
			// compared with Arrays.equals because they are byte arrays.
			TagRecord r = null;
			// Smart poster and alternative carrier types leave r null and so end up as an unknown
			// record.
			if( pRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN ) {
				if (Arrays.equals(pRecord.getType(), NdefRecord.RTD_URI)) {
					r = new TagRecordUri(pRecord.getPayload(), false);
				} else if (Arrays.equals(pRecord.getType(), NdefRecord.RTD_TEXT)) {
					r = new TagRecordText(pRecord.getPayload());
				} else if (Arrays.equals(pRecord.getType(), NdefRecord.RTD_SMART_POSTER)) {
					// format non supporté
				} else if( Arrays.equals(pRecord.getType(), NdefRecord.RTD_ALTERNATIVE_CARRIER)) {
					// format non supporté
				}
			} else if( pRecord.getTnf() == NdefRecord.TNF_ABSOLUTE_URI ) {
				r = new TagRecordUri(pRecord.getPayload(), true);
			} else if (pRecord.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
				r = new TagRecordMedia(pRecord.getType(), pRecord.getPayload());
			} else if( pRecord.getTnf() == NdefRecord.TNF_UNKNOWN ) {
				// enregistrement de type inconnu
			} else if( pRecord.getTnf() == NdefRecord.TNF_EMPTY ) {
				r = TagRecordVide.INSTANCE;
			}
			// Every case that did not build a record, including TNF_UNKNOWN and any other TNF such
			// as external types, becomes the shared TagRecordInconnu singleton.
			if( r == null ) {
				r = TagRecordInconnu.INSTANCE;
			}
			return r;
		}

		//------------------------------------------------------------------------------------
		private final void addRecord(NdefRecord pRecord) {
			// The list is created lazily, so a tag with no NDEF message keeps a null list.
			if (records == null) {
				records = new LinkedList<TagRecord>();
			}
			TagRecord r = parseRecord(pRecord);

			records.add(r);
		}
		
		//------------------------------------------------------------------------------------
		
		public final NdefMessage toNdefMessage() {
			NdefRecord[] rcds = null;
			// A null or empty list takes the else branch, which still produces a message holding
			// one empty record.
			if( records != null && ! records.isEmpty() ) {
				rcds = new NdefRecord[records.size()];
				int cptr=0;
				for( TagRecord tr : records ) {
					NdefRecord nr = tr.toNdefRecord();
					if( nr != null ) {
						rcds[cptr] = nr;
						cptr++;
					}
				}
				
				// les enregistrements sans équivalent NDEF sont ignorés : on réduit le tableau
				if( cptr < rcds.length ) {
					// Records whose toNdefRecord returns null, such as TagRecordInconnu, are
					// skipped; for example, 3 records with one unknown give cptr 2, so the array
					// is cut down to 2 entries.
					NdefRecord[] nrcds = new NdefRecord[cptr];
					System.arraycopy(rcds, 0, nrcds, 0, nrcds.length);
					rcds = nrcds;
				}
			} else {
				// This is the TNF_EMPTY record built by TagRecordVide.
				rcds = new NdefRecord[] {TagRecordVide.INSTANCE.toNdefRecord()};
			}

			NdefMessage nm = new NdefMessage(rcds);
			return nm;
		}

		//------------------------------------------------------------------------------------
		public static final TagNFC fromTag(Tag pTag) throws NfcException{
			// Builds a TagNFC from an Android Tag; a tag without NDEF support comes back with only
			// its id set and a null record list.
			TagNFC tag = new TagNFC();
			Ndef ndef = null;
			try {
				NdefMessage message = null;
				tag.tagId = pTag.getId();
				ndef = Ndef.get(pTag);
				// Type, maximum size and writability are read from the Ndef object before connect
				// is called.
				if (ndef != null) {
					tag.techType = ndef.getType();
					tag.maxSize = ndef.getMaxSize();
					tag.readOnly = !ndef.isWritable();
					// connect can raise a NullPointerException; in that case the cached message is
					// read again without a connection.
					try {
						ndef.connect();
						message = ndef.getCachedNdefMessage();
					} catch (NullPointerException e) {
						// A null message means the tag holds no NDEF data, and no records are
						// added.
						message = ndef.getCachedNdefMessage();
					}
					if( message != null ) {
						for( NdefRecord r : message.getRecords() ) {
							tag.addRecord(r);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, with its message, becomes a plain NfcException carrying no code.
				throw new NfcException( e.getMessage() );
			} finally {
				// The connection is closed only if it was opened; an IOException on close is
				// ignored so that it cannot hide the result.
				if( ndef != null ) {
					try {
						if( ndef.isConnected() ) {
							ndef.close();					
						}
					} catch (IOException e) {
						// RAS
					}
				}
			}
			return tag;
		}

		/**
		 * Writes this tag's records to pTag, with the order of checks being format-or-open,
		 * writability, size, read-only support, write, then lock; each failure has its own
		 * negative code.
		 */
		public final void writeTo( Tag pTag) throws NfcException {
			NdefMessage nmessage = this.toNdefMessage();
			// The size is computed once from the serialized message; the comparison with
			// getMaxSize below uses this byte count.
			int messageSize = nmessage.toByteArray().length;
			Ndef ndef = null;
			NdefFormatable formatable = null;

			try {
				ndef = Ndef.get(pTag);
				// A tag without Ndef support is formatted with the message instead of being
				// written; if it cannot be formatted either, the result is code -7.
				if (ndef == null) {
					// NDEF is not supported by this Tag, try to format it
					formatable = NdefFormatable.get(pTag);
					if (formatable == null) {
						throw new NfcException( 
							Messages.getMessage(TEXTS[9]),
							-7
						);
					}
					formatable.connect();
					// formatReadOnly formats the tag, writes the message and locks it, so no
					// separate makeReadOnly call is needed on this branch.
					if( readOnly ) {
						formatable.formatReadOnly(nmessage);
					}
					else {
						formatable.format(nmessage);
					}
					// This branch closes its own connection, and the finally block calls close
					// again.
					formatable.close();
				}
				else
				{
					ndef.connect();
					// A tag that is already read-only fails with -2 before any size check is made.
					if( !ndef.isWritable() ) {
						throw new NfcException( 
							Messages.getMessage(TEXTS[6]),
							-2
						);
					}

					// on teste si la taille ne dépasse pas celle du maxsize
					if( messageSize > ndef.getMaxSize() )
					{
						// The message receives the actual size and the maximum as parameters; for
						// example, a 200-byte message on a 137-byte tag gives code -3.
						throw new NfcException( 
								Messages.getMessage(
										TEXTS[12], 
										String.valueOf( messageSize ), 
										String.valueOf( ndef.getMaxSize() )
								),
							-3
						);
					}

					// The ability to lock is checked before writing, so a tag that cannot be made
					// read-only is left unwritten instead of being written but left unlocked.
					if( readOnly ) {
						if( !ndef.canMakeReadOnly()) {
							throw new NfcException( 
								Messages.getMessage(TEXTS[10]),
								-6
							);
						}
					}	
					
					// The write happens first and the lock second; if makeReadOnly returns false,
					// the data is already on the tag but the call still fails with -6.
					ndef.writeNdefMessage(nmessage);
					if( readOnly && !ndef.makeReadOnly() ) {
						throw new NfcException(
							Messages.getMessage(TEXTS[10]),
							-6
						);
					}
				}

			}
			catch (TagLostException e) {
				// TagLostException is a subclass of IOException, so it has to be caught first to
				// get its own code, -5, instead of -1.
				throw new NfcException( Messages.getMessage(TEXTS[7]), e.getMessage(), -5 );	
			} catch (IOException e) {
				// Other I/O errors give -1, and FormatException from the format calls gives -4.
				throw new NfcException( Messages.getMessage(TEXTS[11]), e.getMessage(), -1 );	
			} catch( FormatException e ) {
				throw new NfcException( Messages.getMessage(TEXTS[8]), e.getMessage(), -4 );	
			} finally {
				// Both possible connections are closed here whatever the outcome; close errors are
				// ignored so that the original exception still propagates.
				try {
					
					if( ndef != null ) {
						ndef.close();
					}
					if( formatable != null ) {
						formatable.close();
					}
				} catch( IOException e )
				{
					// in case we have some problems...
				}
			}
		}

		/**
		 * Empty tag with default fields and a null record list, as used by fromTag.
		 */
		public TagNFC () {

		}

		// COPY CONSTRUCTOR
		public TagNFC( TagNFC pSource ) {
			// A null source gives an empty tag instead of an exception.
			if( pSource == null ) {
				return;
			}
			// The id array is shared with the source, while the records below are duplicated
			// through copy().
			tagId = pSource.tagId;
			techType = pSource.techType;
			maxSize = pSource.maxSize;
			readOnly = pSource.readOnly;
			// Each record is duplicated through its copy(); for the empty and unknown singletons,
			// copy() returns the same instance.
			if( pSource.records != null ) {
				records = new LinkedList<TagRecord>();
				for( TagRecord r : pSource.records ) {
					records.add(r.copy());
				}
			}
		}

		/// IMPLEMENTATION DE PARCELABLE S
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		/**
		 * The write order must match the private Parcel constructor; readOnly is stored as the int
		 * 1 or 0.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeByteArray(tagId);
			out.writeString(techType);
			out.writeInt(maxSize);
			out.writeInt(readOnly ? 1 : 0);
			out.writeList(records);
		}
		
		/**
		 * Same scheme as the outer helper, but the XOR for one-char literals uses 0x25.
		 */
		private static char[] toKeyChars(String pValue) {
			char[] returnValue = pValue.toCharArray();
			
			if( returnValue.length == 1) {
		    	returnValue[0] ^= 0x25;
		    }
			
			return returnValue;
		}
		
		/**
		 * Same index-modulo-5 XOR as the outer decode, with this class's own keys (69, 79, 90, 10,
		 * 37).
		 */
		private static String decode(char[] pChars) {
			final int length = pChars.length;
			for(int i=0;i<length;i++) {
				char car = pChars[i];
				switch (i%5) {
				case 1:
					car ^= 79;
					break;
				case 2:
					car ^= 90;
					break;
				case 3:
					car ^= 10;
					break;
		        case 4:
	               	car ^= 37;
	                break;
				case 0:
				default:
					car ^= 69;
				}
				pChars[i] = car;
			}
			return new String(pChars).intern();
		}
	}

	// ==========================================================================
	// =========== TagRecordMedia =========== 
	// ==========================================================================
	public static class TagRecordMedia extends TagRecord {
		/**
		 * Labels for toString and, at TEXTS[3], the charset name used to convert the MIME type to
		 * and from bytes.
		 */
		private final static String[] TEXTS = new String[]{
			/*0*/decode(toKeyChars("")),
			/*1*/decode(toKeyChars("")),
			/*2*/decode(toKeyChars("")),
			/*3*/decode(toKeyChars(""))
		};
		/**
		 * Used by Android to rebuild a media record from a Parcel through TagRecordMediaCreator.
		 */
		public static final Parcelable.Creator<TagRecordMedia> CREATOR = new TagRecordMediaCreator();

		private String mimeType;
		private byte[] data;

		/**
		 * The NDEF type field holds the MIME type, decoded with the TEXTS[3] charset; the payload
		 * array is kept without being copied.
		 */
		public TagRecordMedia(byte[] pType, byte[] pData) {
			// The type bytes become a String here, and toNdefRecord converts them back with the
			// same charset.
			mimeType = WDConversions.decodeBytes(pType, TEXTS[3]);
			data = pData;
		}

		/**
		 * Protected no-argument form, with an empty MIME type and no data.
		 */
		protected TagRecordMedia() {
			mimeType = "";
			data = null;
		}

		// IMPLEMENTATION PARCELABLE
		private TagRecordMedia(Parcel in) {
			// Reads the MIME type and then the data, in the same order writeToParcel writes them.
			mimeType = in.readString();
			data = in.createByteArray();
		}

		// COPY CONSTRUCTOR
		public TagRecordMedia(TagRecordMedia pSource) {
			mimeType = pSource.mimeType;
			// Unlike the byte[] constructor, this one clones the payload, so changing the copy's
			// data leaves the source unchanged.
			if( pSource.data != null ) {
				data = new byte[pSource.data.length];
				System.arraycopy(pSource.data, 0, data, 0, data.length);
			}
		}

		//----------------------------------------------------------------------------------
		public NdefRecord toNdefRecord() {
			// The MIME type goes in the type field and the id is empty; a null data array is
			// written as a zero-length payload.
			byte[] type = WDConversions.toBytesCharset(mimeType, TEXTS[3]);
			return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, type, new byte[0], data == null ? new byte[0] : data);
		}
		//----------------------------------------------------------------------------------
		protected void reset() { mimeType = ""; data = null; }
		//----------------------------------------------------------------------------------
		public void release() { mimeType = null; data = null; }

		// IMPLEMENTATION PARCELABLE
		public void writeToParcel(Parcel out, int flags) {
			// Order must match the Parcel constructor: MIME type first, then data.
			out.writeString(mimeType);
			out.writeByteArray(data);
		}

		/**
		 * Gives a deep copy through the copy constructor, which clones the data array.
		 */
		protected TagRecord copy() {
			return new TagRecordMedia( this );
		}

		public final String getMimeType() { return mimeType; }
		public final void setMimeType(String pMimeType) { mimeType = pMimeType; }
		public byte[] getData() { return data; }
		public final void setData(byte[] pData) { data = pData; }
		public TagRecordType getType() { return TagRecordType.MEDIA; }
		/**
		 * The output holds the MIME type and the length of the data array, each after its label.
		 */
		public String toString() {
			StringBuilder returnValue = new StringBuilder();
			returnValue.append(TEXTS[2]);
			returnValue.append(TEXTS[0]);
			returnValue.append(mimeType);
			returnValue.append(TEXTS[1]);
			returnValue.append(data.length);
			returnValue.append("");
			return returnValue.toString();
		}

		/**
		 * Same scheme as the outer helper, with 0x1E as the one-char XOR.
		 */
		private static char[] toKeyChars(String pValue) {
			char[] returnValue = pValue.toCharArray();
			
			if( returnValue.length == 1) {
		    	returnValue[0] ^= 0x1E;
		    }
			
			return returnValue;
		}
		
		/**
		 * Same index-modulo-5 XOR with this class's keys (30, 31, 89, 89, 30).
		 */
		private static String decode(char[] pChars) {
			final int length = pChars.length;
			for(int i=0;i<length;i++) {
				char car = pChars[i];
				switch (i%5) {
				case 1:
					car ^= 31;
					break;
				case 2:
					car ^= 89;
					break;
				case 3:
					car ^= 89;
					break;
		        case 4:
	               	car ^= 30;
	                break;
				case 0:
				default:
					car ^= 30;
				}
				pChars[i] = car;
			}
			return new String(pChars).intern();
		}
	}

	// ==========================================================================
	// =========== TagRecordInconnu =========== 
	// ==========================================================================
	public static class TagRecordInconnu extends TagRecord {
		
		/**
		 * Text returned by toString, built once at class load.
		 */
		private final static String UNKNOWN_TEXT = decode(toKeyChars(""));
		/**
		 * Single shared instance; parseRecord, copy and the Parcel creator all return this same
		 * object.
		 */
		public static final TagRecordInconnu INSTANCE = new TagRecordInconnu(); 
		public static final Parcelable.Creator<TagRecordInconnu> CREATOR = new TagRecordInconnuCreator();

		/**
		 * The private constructor means INSTANCE is the only object of this type.
		 */
		private TagRecordInconnu() { }
		public String toString() { return UNKNOWN_TEXT; }
		public TagRecordType getType() { return TagRecordType.INCONNU; }
		//----------------------------------------------------------------------------------
		public final NdefRecord toNdefRecord() { return null; }
		//----------------------------------------------------------------------------------
		protected final void reset() { }
		//----------------------------------------------------------------------------------
		public final void release() { }	
		
		/**
		 * Nothing is written, because the creator gives back INSTANCE without reading anything.
		 */
		public final void writeToParcel(Parcel dest, int flags) { }
		
		/**
		 * Same scheme as the outer helper, with 0x6 as the one-char XOR.
		 */
		private static char[] toKeyChars(String pValue) {
			char[] returnValue = pValue.toCharArray();
			
			if( returnValue.length == 1) {
		    	returnValue[0] ^= 0x6;
		    }
			
			return returnValue;
		}
		
		/**
		 * Same index-modulo-5 XOR with this class's keys (35, 34, 109, 41, 6).
		 */
		private static String decode(char[] pChars) {
			final int length = pChars.length;
			for(int i=0;i<length;i++) {
				char car = pChars[i];
				switch (i%5) {
				case 1:
					car ^= 34;
					break;
				case 2:
					car ^= 109;
					break;
				case 3:
					car ^= 41;
					break;
		        case 4:
	               	car ^= 6;
	                break;
				case 0:
				default:
					car ^= 35;
				}
				pChars[i] = car;
			}
			return new String(pChars).intern();
		}
		
		/**
		 * Copies share the singleton, since it has no state to duplicate.
		 */
		protected TagRecord copy() { return INSTANCE; }
	}
	
	// ==========================================================================
	// =========== TagRecordVide =========== 
	// ==========================================================================
	public static class TagRecordVide extends TagRecord {
		/**
		 * Text returned by toString, built once at class load.
		 */
		private final static String EMPTY_TEXT = decode(toKeyChars(""));
		/**
		 * Single shared instance, used by parseRecord for TNF_EMPTY and by toNdefMessage when a
		 * tag has no records.
		 */
		public static final TagRecordVide INSTANCE = new TagRecordVide(); 
		public static final Parcelable.Creator<TagRecordVide> CREATOR = new TagRecordVideCreator();

		private TagRecordVide() { }
		public String toString() { return EMPTY_TEXT; }
		public TagRecordType getType() { return TagRecordType.VIDE; }
		//----------------------------------------------------------------------------------
		public final NdefRecord toNdefRecord() {
			// One zero-length array serves as type, id and payload, which is what a TNF_EMPTY
			// record needs.
			byte[] byteArray = new byte[0];
			return new NdefRecord(NdefRecord.TNF_EMPTY, byteArray, byteArray, byteArray );
		}
		//----------------------------------------------------------------------------------
		protected final void reset() { }
		//----------------------------------------------------------------------------------
		public final void release() { }

		/**
		 * Nothing is written, because the creator gives back INSTANCE.
		 */
		public final void writeToParcel(Parcel out, int flags) { }
		
		private static char[] toKeyChars(String pValue) {
			char[] returnValue = pValue.toCharArray();
			
			if( returnValue.length == 1) {
		    	returnValue[0] ^= 0x68;
		    }
			
			return returnValue;
		}
		
		private static String decode(char[] pChars) {
			final int length = pChars.length;
			for(int i=0;i<length;i++) {
				char car = pChars[i];
				switch (i%5) {
				case 1:
					car ^= 127;
					break;
				case 2:
					car ^= 123;
					break;
				case 3:
					car ^= 45;
					break;
		        case 4:
	               	car ^= 104;
	                break;
				case 0:
				default:
					car ^= 45;
				}
				pChars[i] = car;
			}
			return new String(pChars).intern();
		}
		
		/**
		 * Copies share the singleton, since it has no state to duplicate.
		 */
		protected final TagRecord copy() { return INSTANCE; }
	}

	// ==========================================================================
	// =========== TagRecordUri =========== 
	// ==========================================================================
	public static class TagRecordUri extends TagRecord {
		
		/**
		 * Texts 0 to 34 are the URI prefixes used by getUriPrefix and findPrefixCode, 35 is the
		 * charset name for the URI bytes, and 36 and 37 are labels for toString.
		 */
		private final static String[] TEXTS = new String[]{
			/*00*/decode(toKeyChars("")),
			/*01*/decode(toKeyChars("")),
			/*02*/decode(toKeyChars("")),
			/*03*/decode(toKeyChars("")),
			/*04*/decode(toKeyChars("")),
			/*05*/decode(toKeyChars("")),
			/*06*/decode(toKeyChars("")),
			/*07*/decode(toKeyChars("")),
			/*08*/decode(toKeyChars("")),
			/*09*/decode(toKeyChars("")),
			/*10*/decode(toKeyChars("")),
			/*11*/decode(toKeyChars("")),
			/*12*/decode(toKeyChars("")),
			/*13*/decode(toKeyChars("")),
			/*14*/decode(toKeyChars("")),
			/*15*/decode(toKeyChars("")),
			/*16*/decode(toKeyChars("")),
			/*17*/decode(toKeyChars("")),
			/*18*/decode(toKeyChars("")),
			/*19*/decode(toKeyChars("")),
			/*20*/decode(toKeyChars("")),
			/*21*/decode(toKeyChars("")),
			/*22*/decode(toKeyChars("")),
			/*23*/decode(toKeyChars("")),
			/*24*/decode(toKeyChars("")),
			/*25*/decode(toKeyChars("")),
			/*26*/decode(toKeyChars("")),
			/*27*/decode(toKeyChars("")),
			/*28*/decode(toKeyChars("")),
			/*29*/decode(toKeyChars("")),
			/*30*/decode(toKeyChars("")),
			/*31*/decode(toKeyChars("")),
			/*32*/decode(toKeyChars("")),
			/*33*/decode(toKeyChars("")),
			/*34*/decode(toKeyChars("")),
			/*35*/decode(toKeyChars("")),
			/*36*/decode(toKeyChars("")),
			/*37*/decode(toKeyChars(""))
		};
		
		/**
		 * Used by Android to rebuild a URI record from a Parcel through TagRecordUriCreator.
		 */
		public static final Parcelable.Creator<TagRecordUri> CREATOR = new TagRecordUriCreator();

		/**
		 * The complete URI with its prefix expanded; it is null until it is set or parsed.
		 */
		private Uri uri;

		/**
		 * Maps the first payload byte of an NDEF URI record (its prefix code, 0x01 to 0x23) to a
		 * prefix text from TEXTS; findPrefixCode performs the reverse lookup.
		 */
		private final String getUriPrefix( byte pPrefix ) {
			String returnValue = "";
			// Code 0x00 and any value outside the switch, including negative bytes, leave the
			// initial empty result, so the payload is used without a prefix.
			switch( pPrefix ) {
				case 0x00:
					break;
				case 0x01:	
					returnValue = TEXTS[13];
					break;
				case 0x02:
					returnValue = TEXTS[27];
					break;
				case 0x03:
					returnValue = TEXTS[21];
					break;
				case 0x04:
					returnValue = TEXTS[24];
					break;
				case 0x05:
					returnValue = TEXTS[8];
					break;
				case 0x06:
					returnValue = TEXTS[32];
					break;
				case 0x07:
					returnValue = TEXTS[7];
					break;
				case 0x08:
					returnValue = TEXTS[4];
					break;
				case 0x09:
					returnValue = TEXTS[20];
					break;
				case 0x0A:
					returnValue = TEXTS[19];
					break;
				case 0x0B:
					returnValue = TEXTS[18];
					break;
				case 0x0C:
					returnValue = TEXTS[1];
					break;
				case 0x0D:
					returnValue = TEXTS[11];
					break;
				case 0x0E:
					returnValue = TEXTS[28];
					break;
				case 0x0F:
					returnValue = TEXTS[17];
					break;
				case 0x10:
					returnValue = TEXTS[3];
					break;
				case 0x11:
					returnValue = TEXTS[29];
					break;
				case 0x12:
					returnValue = TEXTS[33];
					break;
				case 0x13:
					returnValue = TEXTS[2];
					break;
				case 0x14:
					returnValue = TEXTS[14];
					break;
				case 0x15:
					returnValue = TEXTS[10];
					break;
				case 0x16:
					returnValue = TEXTS[0];
					break;
				case 0x17:
					returnValue = TEXTS[15];
					break;
				case 0x18:
					returnValue = TEXTS[9];
					break;
				case 0x19:
					returnValue = TEXTS[31];
					break;
				case 0x1A:
					returnValue = TEXTS[30];
					break;
				case 0x1B:
					returnValue = TEXTS[6];
					break;
				case 0x1C:
					returnValue = TEXTS[12];
					break;
				case 0x1D:
					returnValue = TEXTS[5];
					break;
				case 0x1E:
					returnValue = TEXTS[34];
					break;
				case 0x1F:
					returnValue = TEXTS[26];
					break;
				case 0x20:
					returnValue = TEXTS[22];
					break;
				case 0x21:
					returnValue = TEXTS[25];
					break;
				case 0x22:
					returnValue = TEXTS[16];
					break;
				case 0x23:
					returnValue = TEXTS[23];
					break;
			}
			return returnValue;
		}

		/**
		 * Protected no-argument form with no URI.
		 */
		protected TagRecordUri() {
			uri=null;
		}
		//----------------------------------------------------------------------------------
		private final byte findPrefixCode(String pString) {
			// Only the first 26 characters are compared, which is enough for a prefix to be
			// matched by startsWith.
			final int SEARCH_MAX_LENGTH = 26;
			byte returnValue=0;
			String searchString = pString;
			if( searchString.length() > SEARCH_MAX_LENGTH ) {
				searchString = searchString.substring(0,SEARCH_MAX_LENGTH);
			}
			// Matching is done on the lowercased text, while toNdefRecord still cuts the prefix
			// out of the original string.
			searchString = searchString.toLowerCase();

			// The tests run in code order and the first match wins, so if one prefix starts with
			// another, the one whose code is tested earlier is chosen.
			if( searchString.startsWith(TEXTS[13] ) ) returnValue = 0x01;
			else if( searchString.startsWith(TEXTS[27] ) ) returnValue = 0x02;
			else if( searchString.startsWith(TEXTS[21] ) ) returnValue = 0x03;
			else if( searchString.startsWith(TEXTS[24] ) ) returnValue = 0x04;
			else if( searchString.startsWith(TEXTS[8] ) ) returnValue = 0x05;
			else if( searchString.startsWith(TEXTS[32] ) ) returnValue = 0x06;
			else if( searchString.startsWith(TEXTS[7] ) ) returnValue = 0x07;
			else if( searchString.startsWith(TEXTS[4] ) ) returnValue = 0x08;
			else if( searchString.startsWith(TEXTS[20] ) ) returnValue = 0x09;
			else if( searchString.startsWith(TEXTS[19] ) ) returnValue = 0x0A;
			else if( searchString.startsWith(TEXTS[18] ) ) returnValue = 0x0B;
			else if( searchString.startsWith(TEXTS[1] ) ) returnValue = 0x0C;
			else if( searchString.startsWith(TEXTS[11] ) ) returnValue = 0x0D;
			else if( searchString.startsWith(TEXTS[28] ) ) returnValue = 0x0E;
			else if( searchString.startsWith(TEXTS[17] ) ) returnValue = 0x0F;
			else if( searchString.startsWith(TEXTS[3] ) ) returnValue = 0x10;
			else if( searchString.startsWith(TEXTS[29] ) ) returnValue = 0x11;
			else if( searchString.startsWith(TEXTS[33] ) ) returnValue = 0x12;
			else if( searchString.startsWith(TEXTS[2] ) ) returnValue = 0x13;
			else if( searchString.startsWith(TEXTS[14] ) ) returnValue = 0x14;
			else if( searchString.startsWith(TEXTS[10] ) ) returnValue = 0x15;
			else if( searchString.startsWith(TEXTS[0] ) ) returnValue = 0x16;
			else if( searchString.startsWith(TEXTS[15] ) ) returnValue = 0x17;
			else if( searchString.startsWith(TEXTS[9] ) ) returnValue = 0x18;
			else if( searchString.startsWith(TEXTS[31] ) ) returnValue = 0x19;
			else if( searchString.startsWith(TEXTS[30] ) ) returnValue = 0x1A;
			else if( searchString.startsWith(TEXTS[6] ) ) returnValue = 0x1B;
			else if( searchString.startsWith(TEXTS[12] ) ) returnValue = 0x1C;
			else if( searchString.startsWith(TEXTS[5] ) ) returnValue = 0x1D;
			else if( searchString.startsWith(TEXTS[34] ) ) returnValue = 0x1E;
			else if( searchString.startsWith(TEXTS[26] ) ) returnValue = 0x1F;
			else if( searchString.startsWith(TEXTS[22] ) ) returnValue = 0x20;
			else if( searchString.startsWith(TEXTS[25] ) ) returnValue = 0x21;
			else if( searchString.startsWith(TEXTS[16] ) ) returnValue = 0x22;
			else if( searchString.startsWith(TEXTS[23] ) ) returnValue = 0x23;
			// 0 means no prefix matched, which makes toNdefRecord write an absolute URI record.
			return returnValue;
		}
		//----------------------------------------------------------------------------------
		public final NdefRecord toNdefRecord() {
			// A null uri is treated as an empty string, which matches no prefix and so leads to
			// the absolute branch.
			String uriString = "";
			if( uri != null ) {
				uriString = uri.toString();
			}
			byte prefix = findPrefixCode(uriString);
			
			// Without a prefix code, the whole string becomes the payload of a TNF_ABSOLUTE_URI
			// record, encoded with the TEXTS[35] charset.
			if( prefix == 0 ) {
				// abs uri
				byte[] data = WDConversions.toBytesCharset(uriString, TEXTS[35]);
				NdefRecord nr = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI , NdefRecord.RTD_URI, new byte[0], data);
				return nr;
			}
			else
			{
				// The length of the matched prefix tells how many leading characters the code byte
				// stands for.
				int prefixLength = getUriPrefix(prefix).length();
				String newUriString = uriString;
				// The prefix is cut only when characters follow it; for example, a 20-character
				// URI with a 7-character prefix leaves 13 characters after the code byte.
				if( newUriString.length() > prefixLength ) {
					newUriString = uriString.substring(prefixLength);
				}
				
				byte[] data = WDConversions.toBytesCharset(newUriString, TEXTS[35]);
				byte[] fulldata = new byte[data.length+1];
				// The payload is the code byte followed by the encoded rest, which is the layout
				// the byte[] constructor reads back.
				fulldata[0] = prefix;
				System.arraycopy(data, 0, fulldata, 1, data.length);
				NdefRecord nr = new NdefRecord(NdefRecord.TNF_WELL_KNOWN , NdefRecord.RTD_URI, new byte[0], fulldata);
				return nr;
			}
		}		
		//----------------------------------------------------------------------------------
		protected final void reset() { uri=null; }
		//----------------------------------------------------------------------------------
		public final void release() { uri=null; }

		// IMPLEMENTATION PARCELABLE	
		public final void writeToParcel(Parcel out, int flags) {
			// The Uri is written as a Parcelable; the Parcel constructor reads it back with this
			// class's loader.
			out.writeParcelable(uri, flags);
		}
		// IMPLEMENTATION PARCELABLE
		private TagRecordUri(Parcel in) {
			uri = in.readParcelable(TagRecordUri.class.getClassLoader());
		}

		// COPY CONSTRUCTOR
		public TagRecordUri(TagRecordUri pSource) {
			// The Uri reference is shared with the source.
			uri = pSource.uri;
		}

		// sauf en absolu, le premier octet est un code de préfixe remplacé ici par le préfixe complet
		public TagRecordUri(byte[] pData, boolean pAbsolute) {
			// For a well-known URI record, the prefix code in pData[0] is expanded into its text,
			// and the remaining bytes are appended; an absolute record is parsed as it is.
			if( ! pAbsolute ) {
				// The prefix text is turned into bytes with the same charset as the payload, so
				// both parts can be joined and decoded together.
				byte[] prefix = WDConversions.toBytesCharset(getUriPrefix(pData[0]), TEXTS[35]);
				// The new array holds the prefix bytes plus every payload byte except the code;
				// for example, a 3-byte prefix and a 6-byte payload give 3 + 5 = 8 bytes.
				byte[] object = new byte[prefix.length + (pData.length-1)];
				System.arraycopy(prefix, 0, object, 0, prefix.length);
				System.arraycopy(pData, 1, object, prefix.length, pData.length-1);
				uri = Uri.parse(WDConversions.decodeBytes(object, TEXTS[35]));
				pData = object;
			} 
			// Reached on both paths; on the prefixed path pData now points at the joined bytes, so
			// this parse gives the final uri.
			uri = Uri.parse(WDConversions.decodeBytes(pData, TEXTS[35]));
		}

		
		
		// IMPLEMENTATION DES ABSTRAITES
		public final Uri getUri() { return uri; }
		/**
		 * The Uri is stored as given; toNdefRecord re-encodes it later.
		 */
		public final void setUri(Uri pUri) { uri = pUri; }
		/**
		 * Two labels followed by the URI text.
		 */
		public String toString() {
			StringBuilder returnValue = new StringBuilder();
			returnValue.append(TEXTS[36]);
			returnValue.append(TEXTS[37]);
			returnValue.append(uri.toString());
			returnValue.append("");
			return returnValue.toString();
		}
		public TagRecordType getType() { return TagRecordType.URI; }
		
		/**
		 * Same index-modulo-5 XOR with this class's keys (104, 77, 103, 40, 35).
		 */
		private static String decode(char[] pChars) {
			final int length = pChars.length;
			for(int i=0;i<length;i++) {
				char car = pChars[i];
				switch (i%5) {
				case 1:
					car ^= 77;
					break;
				case 2:
					car ^= 103;
					break;
				case 3:
					car ^= 40;
					break;
		        case 4:
	               	car ^= 35;
	                break;
				case 0:
				default:
					car ^= 104;
				}
				pChars[i] = car;
			}
			return new String(pChars).intern();
		}

		/**
		 * Same scheme as the outer helper, with 0x23 as the one-char XOR.
		 */
		private static char[] toKeyChars(String pValue) {
			char[] returnValue = pValue.toCharArray();
			
			if( returnValue.length == 1) {
		    	returnValue[0] ^= 0x23;
		    }
			
			return returnValue;
		}
		/**
		 * The copy shares the same Uri reference through the copy constructor.
		 */
		protected TagRecord copy() {
			return new TagRecordUri( this );
		}
	}

	/**
	 * NDEF text record: a language code plus text, stored in one of two charsets chosen by bit 7
	 * of the status byte.
	 */
	public static class TagRecordText extends TagRecord {
		/**
		 * TEXTS[0] and TEXTS[1] are the two text charsets (bit 7 clear and set), TEXTS[2] is the
		 * charset for the language code, and the rest are toString labels.
		 */
		private final static String[] TEXTS = new String[]{
			/*0*/decode(toKeyChars("")),
			/*1*/decode(toKeyChars("")),
			/*2*/decode(toKeyChars("")),
			/*3*/decode(toKeyChars("")),
			/*4*/decode(toKeyChars("")),
			/*5*/decode(toKeyChars("")),
		};
		/**
		 * Creator for text records; it builds them through the private Parcel constructor.
		 */
		public static final Parcelable.Creator<TagRecordText> CREATOR = new GattCallbackFactory();

		/**
		 * Language of the text; it stays null if the byte[] constructor finds a language length
		 * that is too long.
		 */
		private Locale locale;
		private String text;

		/**
		 * True when the text uses the TEXTS[1] charset; toNdefRecord uses it to set bit 7 and to
		 * pick the encoding.
		 */
		private boolean utf16 = false;
		
		/**
		 * Reads the text and then the locale, matching writeToParcel; utf16 is not in the parcel,
		 * so it stays false.
		 */
		private TagRecordText( Parcel in ) {
			text = in.readString();
			locale = (Locale) in.readSerializable();
		}

		public TagRecordText(byte[] pData) {
			// Bit 7 of the status byte chooses the text charset, and utf16 records that choice.
			String charsetName = (pData[0] & 0x80) == 0x0 ? TEXTS[0] : TEXTS[1];
			utf16 = charsetName.equals(TEXTS[1]) ? true : false;
			// The low 6 bits hold the language code length, from 0 to 63.
			int languageLength = pData[0]&0x3F;
			// If the stated length goes past the payload, the whole remainder is read as text and
			// no locale is set.
			if( languageLength > pData.length-1 ) {
				byte[] textArray = new byte[pData.length-1];
				System.arraycopy(pData, 1, textArray, 0, textArray.length);
				text = WDConversions.decodeBytes(textArray, charsetName);
			}
			else {
				// Normal case: for example, the payload [0x02,'e','n','h','i'] gives length 2,
				// locale "en", and text from the 2 bytes after index 2.
				byte[] languageCode = new byte[languageLength];
				System.arraycopy(pData, 1, languageCode, 0, languageCode.length);
				locale = new Locale(WDConversions.decodeBytes(languageCode, TEXTS[2]));

				// The text is whatever follows the status byte and the language code: total length
				// minus languageLength minus 1.
				byte[] textArray = new byte[pData.length-languageLength-1];
				System.arraycopy(pData, languageLength+1, textArray, 0, textArray.length);
				text = WDConversions.decodeBytes(textArray, charsetName);
			}
		}
		
		// IMPLEMENTS TAGRECORD ABSTRACT METHODS
			@Override
			public final NdefRecord toNdefRecord() {
				// Rebuilds the payload in the layout the byte[] constructor reads: status byte,
				// then language code, then the encoded text.
				byte[] languageArray = WDConversions.toBytesCharset(locale.getLanguage(), TEXTS[2]);				
				String localCharsetStr = utf16 ? TEXTS[1] : TEXTS[0];
				byte[] data = WDConversions.toBytesCharset(text, localCharsetStr );
				// Bit 7 (0x80) is set only for the TEXTS[1] charset.
				int statusByte = utf16 ? 1<<7  : 0x00;
				
				// The header is 1 status byte plus the language code bytes.
				final int headerLength = 1 + languageArray.length;
				
				byte[ ] payload = new byte[ headerLength + data.length ];
				// The language length is added to the flag; for example, "fr" with utf16 gives
				// 0x80 + 2 = 130, which is stored as a signed byte.
				payload[0] = (byte) (statusByte + languageArray.length);
				System.arraycopy(languageArray, 0, payload, 1 ,languageArray.length);
				System.arraycopy(
					data, 
					0, 
					payload, 
					1 + languageArray.length, 
					data.length);
				// Type RTD_TEXT with an empty id and the payload built above.
				return new NdefRecord(NdefRecord.TNF_WELL_KNOWN , NdefRecord.RTD_TEXT, new byte[0], payload);
			}
			//----------------------------------------------------------------------------------
			public TagRecordType getType() { return TagRecordType.TEXTE; }
			//----------------------------------------------------------------------------------
			protected final void reset() { 
				// Clears the text and the flag, and sets the locale from the application's current
				// language, just like the protected constructor.
				text="";
				locale = StringTable.getLocale( StringTable.toLanguageId(ApplicationManager.getInstance().getCurrentLanguageCode(),-1), -1);
				utf16 = false;
			}
			//----------------------------------------------------------------------------------
			public final void release() { text=null; locale=null; }
			//----------------------------------------------------------------------------------
			public final void writeToParcel(Parcel out, int flags) { 
				// Order must match the Parcel constructor; the locale is written as a
				// Serializable, and utf16 is not written.
				out.writeString(text);
				out.writeSerializable(locale);
			}
			
		// IMPLEMENT METHODES
			protected TagRecord copy() {
				// The copy shares text and locale; the copy constructor does not copy utf16, so it
				// is false on the copy.
				return new TagRecordText( this );
			}
			
		// CUSTOM METHODS
			
			public final String getText() { return text; }
			/**
			 * The text and its charset flag are set together, so the encoding chosen later by
			 * toNdefRecord always follows this call.
			 */
			public final void setText(String pText,boolean pDefineUtf16) { text = pText;utf16 = pDefineUtf16; }
			public Locale getLocale() { return locale; }
			public final boolean isUtf16() { return utf16; }
			public final void setLocale(Locale pLocale) { locale = pLocale; }
			public String toString() {
				StringBuilder returnValue = new StringBuilder();
				returnValue.append(TEXTS[4]);
				returnValue.append(TEXTS[5]);
				returnValue.append(text);
				returnValue.append(TEXTS[3]);
				returnValue.append(locale.getLanguage());
				returnValue.append("");
				return returnValue.toString();
			}
			/**
			 * A new empty record takes its locale from the application's current language through
			 * StringTable; -1 is passed as the second argument of both calls.
			 */
			protected TagRecordText( ) { 
				locale = StringTable.getLocale( 
						StringTable.toLanguageId(
								ApplicationManager.getInstance().getCurrentLanguageCode()
								,-1),
						-1);
			}
			// COPY CONSTRUCTOR	
			public TagRecordText( TagRecordText pSource ) {
				// Text and locale are shared, and utf16 keeps its default false.
				text = pSource.text;
				locale = pSource.locale;
			}
			/**
			 * Same scheme as the outer helper, with 0xD as the one-char XOR.
			 */
			private static char[] toKeyChars(String pValue) {
				char[] returnValue = pValue.toCharArray();
				
				if( returnValue.length == 1) {
			    	returnValue[0] ^= 0xD;
			    }
				
				return returnValue;
			}
			
			/**
			 * Same index-modulo-5 XOR with this class's keys (1, 63, 8, 117, 13).
			 */
			private static String decode(char[] pChars) {
				final int length = pChars.length;
				for(int i=0;i<length;i++) {
					char car = pChars[i];
					switch (i%5) {
					case 1:
						car ^= 63;
						break;
					case 2:
						car ^= 8;
						break;
					case 3:
						car ^= 117;
						break;
			        case 4:
		               	car ^= 13;
		                break;
					case 0:
					default:
						car ^= 1;
					}
					pChars[i] = car;
				}
				return new String(pChars).intern();
			}
	}

	// Créateurs des tags et des enregistrements lus depuis un Parcel
	static final class TagNFCCreator implements Parcelable.Creator<TagNFC> {
		/**
		 * Delegates to the private Parcel constructor, which reads fields in writeToParcel order.
		 */
		public TagNFC createFromParcel(Parcel in) { return new TagNFC(in); }
		public TagNFC[] newArray(int size) { return new TagNFC[size]; }
	}
	static final class TagRecordMediaCreator implements Parcelable.Creator<TagRecordMedia> {
		public TagRecordMedia createFromParcel(Parcel in) { return new TagRecordMedia(in); }
		public TagRecordMedia[] newArray(int size) { return new TagRecordMedia[size]; }
	}
	static final class TagRecordInconnuCreator implements Parcelable.Creator<TagRecordInconnu> {
		/**
		 * Reads nothing and gives back the singleton, in line with its empty writeToParcel.
		 */
		public TagRecordInconnu createFromParcel(Parcel in) { return TagRecordInconnu.INSTANCE; }
		public TagRecordInconnu[] newArray(int size) { return new TagRecordInconnu[size]; }
	}
	static final class TagRecordVideCreator implements Parcelable.Creator<TagRecordVide> {
		/**
		 * Reads nothing and gives back the singleton, in line with its empty writeToParcel.
		 */
		public TagRecordVide createFromParcel(Parcel in) { return TagRecordVide.INSTANCE; }
		public TagRecordVide[] newArray(int size) { return new TagRecordVide[size]; }
	}
	static final class TagRecordUriCreator implements Parcelable.Creator<TagRecordUri> {
		public TagRecordUri createFromParcel(Parcel in) { return new TagRecordUri(in); }
		public TagRecordUri[] newArray(int size) { return new TagRecordUri[size]; }
	}
	/**
	 * Parcel creator for TagRecordText, used by its CREATOR field.
	 */
	static final class GattCallbackFactory implements Parcelable.Creator<TagRecordText> {
		public TagRecordText createFromParcel(Parcel in) { return new TagRecordText(in); }
		public TagRecordText[] newArray(int size) { return new TagRecordText[size]; }
	}
}

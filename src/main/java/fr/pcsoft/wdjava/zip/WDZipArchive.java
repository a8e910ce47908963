/*
 * Exposes an archive held natively as an object with named properties, reading and writing each
 * one through JNI. Each access turns the property into a slot number with getNativeIndex and
 * passes it, with nativePointer, to WDJNIHelper or to the inherited setProp helpers. Only the
 * password and the compression level can be written; assigning a count, size or format reports an
 * error. PROP_FICHIER is served by a ZipFichierElement collection built on first read, which
 * release() frees along with the native object.
 */
package fr.pcsoft.wdjava.zip;

import fr.pcsoft.wdjava.api.WDAPIZip;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAnnotation(classes = WDAPIZip.class)
@NamedAnnotation(name = "zipArchive")
public class WDZipArchive extends JniContainer {
	
	/**
	 * Built once at class load by passing each literal through prepare and then decode; index 0
	 * gives the type name, 1 the read-only error, 2 the PROP_FICHIER write error and 3 the
	 * unknown-property error.
	 */
	private static final String[] messageKeys = new String[] {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")), 
		
	};

	@Override
	public String getNomType() 
	{
		return Messages.getFormattedText(messageKeys[0], new String[0]);
	}
	
	/**
	 * Module 42 and type code 2086 are shared with WDZipFichierArchive, so this class index (0
	 * here, 1 there) is what tells the two apart.
	 */
	@Override
	protected int getClassIndex() 
	{
		return 0;
	}

	@Override
	protected int getModuleId() 
	{
		return 42;
	}
	
	@Override
	protected int getTypeCode() 
	{
		return 2086;
	}
	
	/**
	 * The order of this list does not set the native slots, which come from getNativeIndex;
	 * PROP_FICHIER is missing from it even though getProp serves it.
	 */
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_MOTDEPASSE,
		EWDPropriete.PROP_NBFICHIER,
		EWDPropriete.PROP_NBPARTIE,
		EWDPropriete.PROP_NIVEAUCOMPRESSION,
		EWDPropriete.PROP_TAILLE,
		EWDPropriete.PROP_TAILLECOMPRESSEE,
		EWDPropriete.PROP_FORMATARCHIVE,
		
	};	
	@Override
	public EWDPropriete[] getProperties() 
	{
		return properties;
	}
	@Override
	protected int getNativeIndex(EWDPropriete pPropriete) 
	{
		switch (pPropriete) {
		case PROP_MOTDEPASSE:
			return 0;
		case PROP_NBFICHIER:
			return 1;
		case PROP_NBPARTIE:
			return 2;
		case PROP_NIVEAUCOMPRESSION:
			return 3;
		case PROP_TAILLE:
			return 4;
		case PROP_TAILLECOMPRESSEE:
			return 5;
		case PROP_FORMATARCHIVE:
			return 6;
        // PROP_FICHIER leaves the switch without an error and reaches the shared return 0, which
        // is the value ZipFichierElement.getElementIndex receives.
        case PROP_FICHIER:
			break;
		default:
			// After the error is reported the method still returns 0, so callers always get a slot
			// index.
			WDErreurManager.reportError(Messages.normalizeKey(messageKeys[3]));
			break;
		}
		return 0;
	}
	
	@Override
	public void setProp(EWDPropriete pPropriete,WDObjet pValeur) 
	{
		switch (pPropriete) {
		case PROP_MOTDEPASSE:{
			setPropString(pPropriete, pValeur.getString());
		} break;
		case PROP_NIVEAUCOMPRESSION:{
			setPropInt(pPropriete, pValeur.getInt());
		} break;		
		case PROP_NBFICHIER:
		case PROP_NBPARTIE:		
		case PROP_TAILLECOMPRESSEE: 
		case PROP_TAILLE: 
		case PROP_FORMATARCHIVE: {
			// Read-only properties: the error message is formatted with the property's own name.
			WDErreurManager.reportError(Messages.getMessage(messageKeys[1],pPropriete.getNom()));						
		} break;
        case PROP_FICHIER:
	    	WDErreurManager.reportError(Messages.normalizeKey(messageKeys[2]));
		    break;		
		default:
			WDErreurManager.reportError(Messages.normalizeKey(messageKeys[3]));
		    break;
		}
	}
	
	/**
	 * Cache for the PROP_FICHIER collection; it is null until the first read and again after
	 * release().
	 */
	private JniCollectionBase fichierElement = null;
	
	@Override
	public WDObjet getProp(EWDPropriete pPropriete) 
	{
		try {
			switch (pPropriete) {
			case PROP_MOTDEPASSE: {
				return new WDChaine(WDJNIHelper.getStringProp(nativePointer,getNativeIndex(pPropriete)));
			}
			case PROP_NBFICHIER:
			case PROP_NBPARTIE:
			case PROP_NIVEAUCOMPRESSION:
			case PROP_FORMATARCHIVE: {
				// Counts and the compression level come back as 32-bit values.
				return new WDEntier4(WDJNIHelper.getIntProp(nativePointer,getNativeIndex(pPropriete)));
			}
			case PROP_TAILLECOMPRESSEE: 
			case PROP_TAILLE: {					
				// Sizes are read as 64-bit values and wrapped in WDEntier8.
				return new WDEntier8(WDJNIHelper.getLongProp(nativePointer,getNativeIndex(pPropriete)));
			}
			case PROP_FICHIER:
            {
                return getFichierElement();
            }			
			default:
				WDErreurManager.reportError(Messages.normalizeKey(messageKeys[3]));
				break;
			}
			return null;
		} catch (WDJNIException exc) 
		{
			// A JNI failure is reported rather than thrown, and the caller gets null.
			WDErreurManager.reportException(exc);
		}
		return null;
	}

	public WDZipArchive() 
	{
		super();
	}

	public WDZipArchive(long pId) 
	{
		super(pId);
	}
	
	@Override
	public void release() 
	{
		// The native object is released first, then the cached collection; clearing the field
		// makes the next PROP_FICHIER read build a new one.
		super.release();
		
		if (fichierElement!=null) {
			fichierElement.release();
			fichierElement = null;
		}
	}
    
    public static final DinoAllocator<WDZipArchive> CREATOR = new WDZipArchiveCreator();

	// The file collection is created lazily on first access
	private WDObjet getFichierElement() {
		if (fichierElement==null) {
			fichierElement = new ZipFichierElement(this);
		}
		return fichierElement;
	}
	
	/**
	 * XORs each char in place with a key chosen by its position modulo 5, so the key pattern
	 * repeats every five chars, then returns the interned string; the input array is overwritten.
	 */
	private static String decode(char[] t) {
		int n = t.length;
		for (int i = 0; n > i; i++) {
			char c = t[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 107;
				break;
			}
			t[i] = (char) (c ^ key);
		}
		return new String(t).intern();
	}

	/**
	 * A one-char literal is XORed with 0x6b here before decode applies its own position key.
	 */
	private static char[] prepare(String s) {
		char[] t = s.toCharArray();
		if (t.length == 1) {
			t[0] ^= 0x6b;
		}
		return t;
	}

}

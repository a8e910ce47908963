/*
 * Exposes one entry of a natively held archive as an object whose properties go through JNI by
 * slot number from getNativeIndex. Name, dates, attributes and encryption mode are written as
 * strings and content as a buffer, while the two sizes are read-only. Reads turn native values
 * into WDChaine, WDEntier8, WDDateHeure or WDBuffer; a JNI failure is reported and yields null.
 * ZipFichierElement declares this class as the type of its elements.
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
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@ClassAnnotation(classes = WDAPIZip.class)
@NamedAnnotation(name = "zipFichierArchivé")
public class WDZipFichierArchive extends JniContainer 
{
	/**
	 * Index 0 is the unknown-property error, 1 the read-only error and 2 the type name.
	 */
	private static final String[] messageKeys = new String[] {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")), 
	};	
	
	@Override
	public String getNomType() 
	{
		return Messages.getFormattedText(messageKeys[2], new String[0]);
	}
	
	@Override
	protected int getClassIndex() 
	{
		// Class index 1 separates this type from WDZipArchive, which shares module 42 and type
		// code 2086.
		return 1;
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
	
	public static final EWDPropriete[] properties = new EWDPropriete[] {
		EWDPropriete.PROP_NOM,
		EWDPropriete.PROP_TAILLE, 
		EWDPropriete.PROP_TAILLECOMPRESSEE, 
		EWDPropriete.PROP_DATECREATION, 
		EWDPropriete.PROP_DATEMODIFICATION, 
		EWDPropriete.PROP_DATEDERNIERACCES, 
		EWDPropriete.PROP_ATTRIBUTFICHIER, 
		EWDPropriete.PROP_MODECRYPTAGE, 
		EWDPropriete.PROP_CONTENU,
	};
	
	@Override
	public EWDPropriete[] getProperties() 
	{
		return properties;
	}
	@Override
	protected int getNativeIndex(EWDPropriete pPropriete) 
	{
		// Slot numbers follow the order of the properties array; any other property reports an
		// error and falls back to slot 0, the name slot.
		switch (pPropriete) {
		case PROP_NOM:
			return 0;
		case PROP_TAILLE:
			return 1;
		case PROP_TAILLECOMPRESSEE:
			return 2;
		case PROP_DATECREATION:
			return 3;
		case PROP_DATEMODIFICATION:
			return 4;
		case PROP_DATEDERNIERACCES:
			return 5;
		case PROP_ATTRIBUTFICHIER:
			return 6;
		case PROP_MODECRYPTAGE:
			return 7;
		case PROP_CONTENU:
			return 8;
		default:
			break;
		}
		WDErreurManager.reportError(Messages.normalizeKey(messageKeys[0]));
		return 0;
	}	
		
	@Override
	public void setProp(EWDPropriete pPropriete,WDObjet pValeur) 
	{
		switch (pPropriete) {
		case PROP_NOM:
		case PROP_DATECREATION:
		case PROP_DATEMODIFICATION:
		case PROP_DATEDERNIERACCES:
		case PROP_ATTRIBUTFICHIER: 
		case PROP_MODECRYPTAGE: {
			// Dates are written as strings; getProp reads them back as strings and wraps them in
			// WDDateHeure.
			setPropString(pPropriete, pValeur.getString());
		}
		break; 			
		case PROP_TAILLE:
		case PROP_TAILLECOMPRESSEE:{
			WDErreurManager.reportError(Messages.getMessage(messageKeys[1],pPropriete.getNom()));						
		}break;
		case PROP_CONTENU:
		{
			// The content goes through the buffer helper and not the string path, so binary data
			// is passed as a buffer.
			setPropBuffer(pPropriete,pValeur);
		}break;
		default:
			WDErreurManager.reportError(Messages.normalizeKey(messageKeys[0]));
		    break;
		}
	}
	
	@Override
	public WDObjet getProp(EWDPropriete pPropriete) 
	{
		try {
			switch (pPropriete) {
			case PROP_NOM:
			case PROP_ATTRIBUTFICHIER:
		    case PROP_MODECRYPTAGE:
			{	
				return new WDChaine(WDJNIHelper.getStringProp(nativePointer,getNativeIndex(pPropriete)));
			}
			case PROP_TAILLE:
			case PROP_TAILLECOMPRESSEE:
			{
				return new WDEntier8(WDJNIHelper.getLongProp(nativePointer,getNativeIndex(pPropriete)));
			}
			case PROP_DATECREATION:
			case PROP_DATEMODIFICATION:
			case PROP_DATEDERNIERACCES:
			{
				// The native side returns dates as strings, which WDDateHeure then parses.
				return new WDDateHeure(WDJNIHelper.getStringProp(nativePointer,getNativeIndex(pPropriete)));
			}
			case PROP_CONTENU: {
				return new WDBuffer(WDJNIHelper.getBufferProp(nativePointer,getNativeIndex(pPropriete)));
			}		
			default:
				WDErreurManager.reportError(Messages.normalizeKey(messageKeys[0]));
				break;
			}
			return null;
		} catch (WDJNIException exc) 
		{
			// The JNI exception is reported and null is returned, the same as for an unknown
			// property.
			WDErreurManager.reportException(exc);
		}
		return null;
	}

	public WDZipFichierArchive() 
	{
		super();
	}

	public WDZipFichierArchive(long pId) 
	{
		super(pId);
	}

    public static final DinoAllocator<WDZipFichierArchive> CREATOR = new WDZipFichierCreator();
	
	/**
	 * Same in-place XOR scheme as in WDZipArchive, with its own five-position key cycle.
	 */
	private static String decode(char[] t) {
		int n = t.length;
		for (int i = 0; n > i; i++) {
			char c = t[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 115;
				break;
			}
			t[i] = (char) (c ^ key);
		}
		return new String(t).intern();
	}

	/**
	 * A one-char literal is XORed with 0x73 before decode applies its position key.
	 */
	private static char[] prepare(String s) {
		char[] t = s.toCharArray();
		if (t.length == 1) {
			t[0] ^= 0x73;
		}
		return t;
	}
    
}

/*
 * Wraps a native PDF attachment whose content, name, creation date and modification date can all
 * be read and written. Content is transferred as raw bytes, and the name and dates as strings;
 * dates read back are wrapped in WDDateHeure. The attachment has no value of its own, so getValeur
 * raises an error. An unsupported property raises messages[0] from propertyIndex, setProp and
 * getProp alike.
 */
package fr.pcsoft.wdjava.pdf;

import static fr.pcsoft.wdjava.core.EWDPropriete.*;

import fr.pcsoft.wdjava.api.WDAPIPDF;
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
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Gestion d'une pièce jointe d'un document PDF.
 *
 */
@ClassAnnotation(classes = WDAPIPDF.class)
@NamedAnnotation(name="pdfPièceJointe")
public class WDPDFPieceJointeWL extends JniContainer
{
	/**
	 * Index 0 is the message for an unsupported property, 1 the type name and 2 the getValeur
	 * error.
	 */
	private static final String[] messages={
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
	};

	public static final EWDPropriete[] properties= {
			PROP_CONTENU,
			PROP_NOM,
			PROP_DATECREATION,
			PROP_DATEMODIFICATION
	};

	public static final DinoAllocator<WDPDFPieceJointeWL> CREATOR= new AttachmentAllocator();


	public WDPDFPieceJointeWL()
	{
		super();
	}

	public WDPDFPieceJointeWL(final long handle)
	{
		super(handle);
	}

	@Override
   public EWDPropriete[] getProperties()
	{
		return properties;
	}

   @Override
   protected int propertyIndex(final EWDPropriete pPropriete)
	{
		// Slots 0 to 3 follow the order of the properties array.
		switch(pPropriete)
		{
			case PROP_CONTENU:
				return 0;

			case PROP_NOM:
			   return 1;

			case PROP_DATECREATION:
				return 2;

			case PROP_DATEMODIFICATION:
				return 3;

			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[0]));
				break;
		}
		return 0;
   }

	@Override
   public String getNomType()
	{
		return Messages.getFormattedText(messages[1]);
	}

	@Override
   public void setProp(final EWDPropriete pPropriete,final WDObjet pValeur)
	{
      switch(pPropriete)
		{
			case PROP_CONTENU:
				// The content is stored as the argument's binary data through the base class
				// helper.
				setPropByteArray(pPropriete,pValeur.getDonneeBinaire());
				break;
				
			case PROP_NOM:
			case PROP_DATEMODIFICATION:
			case PROP_DATECREATION:
				// Dates are written in their string form and, on read, wrapped in WDDateHeure from
				// the returned string.
				setPropString(pPropriete,pValeur.getString());
				break;
				
			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[0]));
				break;
		}
	}

	@Override
	protected int getNativeClassIndex()
	{
		// Native class index 1.
		return 1;
	}

	@Override
	public WDObjet getProp(final EWDPropriete propEnum)
	{
		try
		{
			switch(propEnum)
			{
				case PROP_CONTENU:
					// The content is read back as a fresh WDBuffer on each call.
					return new WDBuffer(WDJNIHelper.getPropertyBuffer(nativeHandle,propertyIndex(propEnum)));

				case PROP_NOM:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(propEnum)));

				case PROP_DATECREATION:
				case PROP_DATEMODIFICATION:
					return new WDDateHeure(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(propEnum)));

				default:
				   WDErreurManager.raiseError(Messages.getMessage(messages[0]));
					break;
			}
			return null;
		}
		catch (final WDJNIException e)
		{
		   // Native read errors are forwarded to the runtime as exceptions.
		   WDErreurManager.raiseException(e);
			return null;
		}
	}

	@Override
   public WDObjet getValeur()
	{
	   // Raises an error naming the type. The null is returned only if raiseError returns.
	   WDErreurManager.raiseError(Messages.getMessage(messages[2],getNomType()));
		return null;
	}

	@Override
   protected int getNativeModule()
	{
		return 37;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	protected int getTypeCode()
	{
		return 2072;
	}

	// Déchiffrement XOR des chaînes du tableau messages
	private static String decode(final char[] s)
	{
		final int l=s.length;
		for (int i=0;l>i;i++)
		{
			// Position-modulo-5 XOR with this class's own keys, applied in place; the result is
			// interned.
			s[i]^=(char)((i%5)!=0?(i%5)!=1?(i%5)!=2?(i%5)!=3?0x77:0x4e:0x15:0x40:0x30);
		}
		return new String(s).intern();
	}

	private static char[] prepareChars(final String s)
	{
		final char[] ca=s.toCharArray();
		// A single-character input is XORed once more with decode's key for position 4.
		if (ca.length==1)
			ca[0]^=0x77;
		return ca;
	}
}

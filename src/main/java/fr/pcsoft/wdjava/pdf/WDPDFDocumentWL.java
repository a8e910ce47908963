/*
 * Exposes a native PDF document to the runtime as a container whose properties are read through
 * WDJNIHelper, using the handle held by JniContainer and the slot number that propertyIndex gives
 * each property. The metadata properties can only be read. The whole document content
 * (PROP_VALEUR) can be set from another document, from a binary memo or from a string, and is read
 * back as a buffer. Pages and attachments are exposed as collection objects that are created on
 * first read and kept in fields until release() drops them. Native failures on the content are
 * only logged, while failures on other property reads are raised as runtime exceptions.
 */
package fr.pcsoft.wdjava.pdf;

import static fr.pcsoft.wdjava.core.EWDPropriete.*;

import fr.pcsoft.wdjava.api.WDAPIPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Gestion du document PDF.
 *
 */
@ClassAnnotation(classes = WDAPIPDF.class)
@NamedAnnotation(name="pdfDocument")
public class WDPDFDocumentWL extends JniContainer
{
	/**
	 * Error and type-name texts, each built at class load by prepareChars and then decode. Index 0
	 * is used by propertyIndex and the setProp default, 1 and 2 by setProp, 3 by getNomType and 4
	 * by the getProp default.
	 */
	private static final String[] messages={
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
	};

	/**
	 * Properties returned by getProperties(); every entry has a case in propertyIndex, setProp and
	 * getProp.
	 */
	public static final EWDPropriete[] properties= {
			PROP_VERSIONPDF,
			PROP_TITRE,
			PROP_AUTEUR,
			PROP_MOTCLE,
			PROP_GENERATEUR,
			PROP_DATECREATION,
			PROP_DATEMODIFICATION,
			PROP_VALEUR,
			PROP_PAGE,
			PROP_PIECEJOINTE
	};

	public static final DinoAllocator<WDPDFDocumentWL> CREATOR= new DocumentAllocator();

   /**
    * Page collection cached by getPage(). It is null until PROP_PAGE is first read, and null again
    * after release().
    */
   private JniCollectionBase page= null;
   /**
    * Attachment collection cached by getPieceJointe(), with the same lifetime rules as page.
    */
   private JniCollectionBase pieceJointe= null;


	public WDPDFDocumentWL()
	{
		super();
	}

	public WDPDFDocumentWL(final long handle)
	{
		super(handle);
	}

	@Override
   public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
   public void release()
	{
		// The base class releases the native handle first, then the cached collections are
		// released. The fields are cleared so that a later read builds fresh collections instead
		// of reusing released ones.
		super.release();
		if (page!=null)
		{
			page.release();
			page=null;
		}
		if (pieceJointe!=null)
		{
			pieceJointe.release();
			pieceJointe=null;
		}
	}

   @Override
   protected int propertyIndex(final EWDPropriete pPropriete)
	{
		// Scalar properties use slots 0 to 7. The two collection properties reuse 0 and 1 in the
		// collection numbering, so the same number means different things for a scalar and for a
		// collection.
		switch(pPropriete)
		{
			case PROP_AUTEUR:
				return 2;

			case PROP_TITRE:
				return 1;

			case PROP_VERSIONPDF:
				return 0;

			case PROP_DATECREATION:
				return 5;

			case PROP_DATEMODIFICATION:
				return 6;

			case PROP_MOTCLE:
				return 3;

			case PROP_GENERATEUR:
				return 4;

			case PROP_VALEUR:
				return 7;

			case PROP_PAGE:
				return 0;		// Collection
				
			case PROP_PIECEJOINTE:
				return 1;		// Collection
				
			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[0]));
				break;
		}
		// Reached for an unsupported property only if raiseError returns; 0 is then used as the
		// slot.
		return 0;
   }


	@Override
   public String getNomType()
	{
		return Messages.getFormattedText(messages[3]);
	}

	@Override
	public void setValeur(final WDObjet pTableauParam)
	{
		try
      {
			// A WDPDFDocumentWL argument is copied by the base class. For any other argument the
			// content is written into native slot 7 (PROP_VALEUR).
			final WDPDFDocumentWL tablParam=pTableauParam.checkType(WDPDFDocumentWL.class);
			if (tablParam!=null)
			{
			   super.setValeur(tablParam);
			}
			else
			{
				// Binary memos are sent as raw bytes; any other value is converted to text with
				// getString().
				if (pTableauParam.isMemoBinaire())
				{
					WDJNIHelper.setPropertyBuffer(nativeHandle,propertyIndex(PROP_VALEUR),pTableauParam.getDonneeBinaire());
				}
				else
					WDJNIHelper.setPropertyString(nativeHandle,propertyIndex(PROP_VALEUR),pTableauParam.getString());
			}
      }
      catch (final WDJNIException e)
      {
        // Native failures are only logged here, so the caller of the assignment sees no runtime
        // error.
        DebugAsserts.logThrowable(e);
      }
	}

	@Override
   public WDObjet getValeur()
	{
		try
      {
			// The whole document content is read from slot 7 as bytes.
			return new WDBuffer(WDJNIHelper.getPropertyBuffer(nativeHandle,propertyIndex(PROP_VALEUR)));
      }
      catch (final WDJNIException e)
      {
        DebugAsserts.logThrowable(e);
      }
		// If the native read fails, an empty buffer is returned instead of an error.
		return new WDBuffer();
	}

	@Override
   public void setProp(final EWDPropriete pPropriete,final WDObjet pValeur)
	{
      // Only PROP_VALEUR can be written. The metadata properties raise messages[1] with the
      // property name, and the two collections raise messages[2].
      switch(pPropriete)
		{
			case PROP_VALEUR:
				setValeur(pValeur);
				break;
			case PROP_VERSIONPDF:
			case PROP_TITRE:
			case PROP_AUTEUR:
			case PROP_MOTCLE:
			case PROP_GENERATEUR:
			case PROP_DATECREATION:
			case PROP_DATEMODIFICATION:
			   WDErreurManager.raiseError(Messages.getMessage(messages[1],pPropriete.getNom()));
				break;
			case PROP_PAGE:
			case PROP_PIECEJOINTE:
            WDErreurManager.raiseError(Messages.getMessage(messages[2]));
				break;
			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[0]));
				break;
		}
	}

	private WDObjet getPage()
	{
		// Built on first call and bound to this document; later calls return the same instance
		// until release().
		if (page==null)
			page=new PageCollection(this);
		return page;
	}

	private WDObjet getPieceJointe()
	{
		// Built on first call, like the page collection, and kept until release().
		if (pieceJointe==null)
			pieceJointe=new PieceJointeCollection(this);
		return pieceJointe;
	}

	@Override
	protected int getNativeClassIndex()
	{
		// Native class index 3; the text element, attachment and page classes use 0, 1 and 2.
		return 3;
	}

	@Override
	public WDObjet getProp(final EWDPropriete propEnum)
	{
		try
		{
			// Text metadata comes back as WDChaine. The two dates are read as strings and wrapped
			// in WDDateHeure. PROP_VALEUR goes through getValeur, so its native failures are
			// logged rather than raised.
			switch(propEnum)
			{
				case PROP_VERSIONPDF:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(PROP_VERSIONPDF)));

				case PROP_VALEUR:
					return getValeur();

				case PROP_TITRE:
				case PROP_AUTEUR:
				case PROP_MOTCLE:
				case PROP_GENERATEUR:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(propEnum)));

				case PROP_DATECREATION:
				case PROP_DATEMODIFICATION:
					return new WDDateHeure(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(propEnum)));

				case PROP_PAGE:
					return getPage();

				case PROP_PIECEJOINTE:
					return getPieceJointe();

				default:
				   WDErreurManager.raiseError(Messages.getMessage(messages[4]));
					break;
			}
			return null;
		}
		catch (final WDJNIException e)
		{
		   // Native errors on these reads are forwarded to the runtime as exceptions, unlike in
		   // getValeur and setValeur.
		   WDErreurManager.raiseException(e);
			return null;
		}
	}

	@Override
   protected int getNativeModule()
	{
		return 37;
	}

	@Override
	public boolean isEvaluable()
	{
		// The document is the only one of the four PDF types that is evaluable, matching the fact
		// that it alone implements getValeur.
		return true;
	}

	@Override
	protected int getTypeCode()
	{
		return 2070;
	}

	// Déchiffrement XOR des chaînes du tableau messages
	private static String decode(final char[] s)
	{
		// Each character is XORed in place with one of five keys, chosen by its position modulo 5.
		// For example, index 7 uses the key for 7%5=2. The result is interned, so equal texts
		// share one String.
		final int l=s.length;
		for (int i=0;l>i;i++)
		{
			s[i]^=(char)((i%5)!=0?(i%5)!=1?(i%5)!=2?(i%5)!=3?0x26:0x16:0x3e:0x0b:0x59);
		}
		return new String(s).intern();
	}

	private static char[] prepareChars(final String s)
	{
		// A one-character input is XORed first with the key that decode uses for position 4, so
		// that character goes through two XORs in all.
		final char[] ca=s.toCharArray();
		if (ca.length==1)
			ca[0]^=0x26;
		return ca;
	}
}

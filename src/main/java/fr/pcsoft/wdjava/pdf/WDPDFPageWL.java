/*
 * Wraps a native PDF page. Width and height are read and written as doubles and orientation as a
 * string. The page's text elements are exposed as a collection that is created on first read and
 * cached until release(). Writes go through the base class helpers setPropDouble and
 * setPropString, and reads go through WDJNIHelper with the slot from propertyIndex. The page has
 * no value of its own, so getValeur raises an error.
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
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Gestion de la page PDF.
 *
 */
@ClassAnnotation(classes = WDAPIPDF.class)
@NamedAnnotation(name="pdfPage")
public class WDPDFPageWL extends JniContainer
{
	/**
	 * Index 0 is the getValeur error, 1 the message for an unsupported property, 2 the error for
	 * writing the text element collection and 3 the type name.
	 */
	private static final String[] messages={
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
	};

	public static final EWDPropriete[] properties= {
			PROP_LARGEUR,
			PROP_HAUTEUR,
			PROP_ORIENTATION,
			PROP_ELEMENTTEXTE
	};

	public static final DinoAllocator<WDPDFPageWL> CREATOR= new PdfPageFactory();

   /**
    * Cached by getElementTexte(); null until first read and again after release().
    */
   private JniCollectionBase elementTexte= null;


	public WDPDFPageWL()
	{
		super();
	}

	public WDPDFPageWL(final long handle)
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
		// The native handle is released before the cached collection. Clearing the field makes a
		// later read build a new collection.
		super.release();
		if (elementTexte!=null)
		{
			elementTexte.release();
			elementTexte=null;
		}
	}

   @Override
   protected int propertyIndex(final EWDPropriete pPropriete)
	{
		// Width uses slot 0, height 1 and orientation 2. The text element collection reuses 0 in
		// the collection numbering.
		switch(pPropriete)
		{
			case PROP_HAUTEUR:
				return 1;

			case PROP_LARGEUR:
				return 0;

			case PROP_ORIENTATION:
				return 2;

			case PROP_ELEMENTTEXTE:
				return 0;		// Collection
				
			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[1]));
				break;
		}
		return 0;
   }


	@Override
   public String getNomType()
	{
		return Messages.getFormattedText(messages[3]);
	}

	@Override
   public WDObjet getValeur()
	{
	   WDErreurManager.raiseError(Messages.getMessage(messages[0],getNomType()));
		return null;
	}

	@Override
   public void setProp(final EWDPropriete pPropriete,final WDObjet pValeur)
	{
      switch(pPropriete)
		{
			case PROP_HAUTEUR:
			case PROP_LARGEUR:
				// Width and height are converted with getDouble before being stored, whatever the
				// type of the value passed in.
				setPropDouble(pPropriete,pValeur.getDouble());
				break;
			case PROP_ORIENTATION:
				setPropString(pPropriete,pValeur.getString());
				break;
			case PROP_ELEMENTTEXTE:
            // The collection itself cannot be replaced; elements are reached through the object
            // that getProp returns.
            WDErreurManager.raiseError(Messages.getMessage(messages[2],pPropriete.getNom()));
				break;
			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[1]));
				break;
		}
	}

	private WDObjet getElementTexte()
	{
		// Built on first call and bound to this page; later calls return the same instance until
		// release().
		if (elementTexte==null)
			elementTexte=new TextElementProperty(this);
		return elementTexte;
	}

	@Override
	protected int getNativeClassIndex()
	{
		// Native class index 2.
		return 2;
	}

	@Override
	public WDObjet getProp(final EWDPropriete propEnum)
	{
		try
		{
			switch(propEnum)
			{
				case PROP_HAUTEUR:
				case PROP_LARGEUR:
					return new WDReel(WDJNIHelper.getPropertyDouble(nativeHandle,propertyIndex(propEnum)));

				case PROP_ORIENTATION:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(propEnum)));

				case PROP_ELEMENTTEXTE:
					return getElementTexte();

				default:
				   WDErreurManager.raiseError(Messages.getMessage(messages[1]));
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
		return 2071;
	}

	// Déchiffrement XOR des chaînes du tableau messages
	private static String decode(final char[] s)
	{
		final int l=s.length;
		for (int i=0;l>i;i++)
		{
			// Position-modulo-5 XOR with this class's own keys, applied in place; the decoded text
			// is interned.
			s[i]^=(char)((i%5)!=0?(i%5)!=1?(i%5)!=2?(i%5)!=3?0x46:0x1d:0x4b:0x1a:0x4a);
		}
		return new String(s).intern();
	}

	private static char[] prepareChars(final String s)
	{
		final char[] ca=s.toCharArray();
		// A single-character input is XORed once more with decode's key for position 4.
		if (ca.length==1)
			ca[0]^=0x46;
		return ca;
	}
}

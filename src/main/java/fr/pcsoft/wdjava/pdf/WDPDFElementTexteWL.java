/*
 * Wraps a native text element of a PDF page as a read-only container. Each listed property is read
 * through WDJNIHelper at the slot given by propertyIndex, and every write raises an error. The
 * text and the font name are returned as WDChaine, while position, size and font size are returned
 * as WDReel. The element has no value of its own, so getValeur raises an error and isEvaluable is
 * false.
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
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Gestion de l'élément texte d'une page PDF.
 *
 */
@ClassAnnotation(classes = WDAPIPDF.class)
@NamedAnnotation(name="pdfElémentTexte")
public class WDPDFElementTexteWL extends JniContainer
{
	/**
	 * Index 0 is the message for an unsupported property, 1 the type name, 2 the getValeur error
	 * and 3 the setProp error for the listed properties.
	 */
	private static final String[] messages={
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars("")),
	};

	public static final EWDPropriete[] properties= {
			PROP_TEXTE,
			PROP_X,
			PROP_Y,
			PROP_LARGEUR,
			PROP_HAUTEUR,
			PROP_POLICENOM,
			PROP_POLICETAILLE
	};

	public static final DinoAllocator<WDPDFElementTexteWL> CREATOR= new TextElementAllocator();

	public WDPDFElementTexteWL()
	{
		super();
	}

	public WDPDFElementTexteWL(final long handle)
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
		// Slots 0 to 6 follow the order of the properties array.
		switch(pPropriete)
		{
			case PROP_TEXTE:
				return 0;

			case PROP_X:
				return 1;

			case PROP_Y:
				return 2;

			case PROP_LARGEUR:
				return 3;

			case PROP_HAUTEUR:
				return 4;

			case PROP_POLICENOM:
				return 5;

			case PROP_POLICETAILLE:
				return 6;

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
   public WDObjet getValeur()
	{
	   // Raises an error that names the type from getNomType. The null is returned only if
	   // raiseError returns.
	   WDErreurManager.raiseError(Messages.getMessage(messages[2],getNomType()));
		return null;
	}

	@Override
   public void setProp(final EWDPropriete pPropriete,final WDObjet pValeur)
	{
      // Every listed property raises messages[3] with the property name, so no attribute can be
      // changed from here. Other properties get the same message as the propertyIndex default.
      switch(pPropriete)
		{
			case PROP_TEXTE:
			case PROP_X:
			case PROP_Y:
			case PROP_LARGEUR:
			case PROP_HAUTEUR:
			case PROP_POLICENOM:
			case PROP_POLICETAILLE:
			   WDErreurManager.raiseError(Messages.getMessage(messages[3],pPropriete.getNom()));
				break;
			default:
			   WDErreurManager.raiseError(Messages.getMessage(messages[0]));
				break;
		}
	}

	@Override
	protected int getNativeClassIndex()
	{
		// Native class index 0, distinct from the page, attachment and document classes.
		return 0;
	}

	@Override
	public WDObjet getProp(final EWDPropriete propEnum)
	{
		try
		{
			// The font size is read as a double, like the coordinates, so a size of 12 arrives as
			// WDReel 12.0.
			switch(propEnum)
			{
				case PROP_TEXTE:
				case PROP_POLICENOM:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle,propertyIndex(propEnum)));

				case PROP_X:
				case PROP_Y:
				case PROP_LARGEUR:
				case PROP_HAUTEUR:
				case PROP_POLICETAILLE:
					return new WDReel(WDJNIHelper.getPropertyDouble(nativeHandle,propertyIndex(propEnum)));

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
		return 2073;
	}

	// Déchiffrement XOR des chaînes du tableau messages
	private static String decode(final char[] s)
	{
		final int l=s.length;
		for (int i=0;l>i;i++)
		{
			// Same position-modulo-5 XOR as in the other PDF classes, but with this class's own
			// five keys; the result is interned.
			s[i]^=(char)((i%5)!=0?(i%5)!=1?(i%5)!=2?(i%5)!=3?0x37:0x4e:0x5d:0x4a:0x23);
		}
		return new String(s).intern();
	}

	private static char[] prepareChars(final String s)
	{
		final char[] ca=s.toCharArray();
		// A single-character input is XORed once more with decode's key for position 4.
		if (ca.length==1)
			ca[0]^=0x37;
		return ca;
	}
}

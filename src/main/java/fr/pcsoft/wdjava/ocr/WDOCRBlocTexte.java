/*
 * Exposes a text block found by the native OCR engine as a WL object with three read-only
 * properties: its polygon, its text and its confidence index. Reads map the property through
 * OcrPropertyMap to a native index (1, 2 or 3) and fetch the value at that index from nativeHandle
 * through WDJNIHelper. Writes to these three properties raise a WL error. Any other property is
 * handled by JniContainer.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.api.WDAPIOCR;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;

/**
 * Type ocrBlocTexte : un bloc de texte reconnu dans une image (sa zone, son texte, l'indice de confiance), tenu par le
 * moteur de reconnaissance.
 */
@ClassAnnotation(classes = WDAPIOCR.class)
@NamedAnnotation(name = "ocrBlocTexte")
public class WDOCRBlocTexte extends JniContainer
{
	/**
	 * Each property listed here needs a non-zero entry in OcrPropertyMap to reach the native
	 * object; otherwise getProp and setProp send it to the parent class.
	 */
	public static final EWDPropriete[] properties = {EWDPropriete.PROP_POLYGONE, EWDPropriete.PROP_TEXTE,
		EWDPropriete.PROP_INDICECONFIANCE};

	public static final DinoAllocator<WDOCRBlocTexte> CREATOR = new TextBlockFactory();

	public WDOCRBlocTexte()
	{
		super();
	}

	/**
	 * Wraps an existing native block, and every property read uses this handle.
	 */
	public WDOCRBlocTexte(final long handle)
	{
		super(handle);
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	protected int propertyIndex(final EWDPropriete propriete)
	{
		// Uses the same lookup as the switches below, so the index sent to the native side always
		// matches the case that is chosen.
		return OcrPropertyMap.ordinals[propriete.ordinal()];
	}

	@Override
	protected int getNativeModule()
	{
		// The module and class numbers are passed to the native side unchanged; WDOCROption has
		// the same module number but class index 1.
		return 79;
	}

	@Override
	protected int getNativeClassIndex()
	{
		return 2;
	}

	@Override
	public String getNomType()
	{
		return "ocrBlocTexte";
	}

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		try
		{
			// For example, PROP_TEXTE maps to 2, so the text is read as a string at native index 2
			// and wrapped in a WDChaine.
			switch (OcrPropertyMap.ordinals[propriete.ordinal()])
			{
				case 1:
					return new WDPolygone(WDJNIHelper.getPropHandle(nativeHandle, 1));
				case 2:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle, 2));
				case 3:
					return new WDEntier4(WDJNIHelper.getIntProperty(nativeHandle, 3));
				default:
					return super.getProp(propriete);
			}
		}
		catch (final WDJNIException e)
		{
			// A native failure is reported as a WL error, and the caller gets null instead of a
			// value.
			WDErreurManager.handleException(e);
			return null;
		}
	}

	@Override
	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		// All three block properties are read-only: setting one raises an error named after the
		// property, and nothing reaches the native object.
		switch (OcrPropertyMap.ordinals[propriete.ordinal()])
		{
			case 1:
			case 2:
			case 3:
				WDErreurManager.raiseError(propriete.getNom());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}
}

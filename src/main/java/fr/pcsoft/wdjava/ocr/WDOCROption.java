/*
 * Exposes the OCR options held by the native engine as a WL object with three readable and
 * writable properties: the word list, stored as text, and two booleans, the language corrector and
 * numbers only. getProp and setProp both map the property through DictPropertyMap to a native
 * index and call WDJNIHelper with nativeHandle. Any other property is passed to JniContainer. A
 * native failure becomes a WL error; getProp then returns null and setProp simply returns.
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
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type ocrOption : paramètres de la reconnaissance de texte (liste des mots attendus, correcteur linguistique, nombres
 * uniquement), tenus par le moteur de reconnaissance.
 */
@ClassAnnotation(classes = WDAPIOCR.class)
@NamedAnnotation(name = "ocrOption")
public class WDOCROption extends JniContainer
{
	/**
	 * Each property listed here needs a non-zero entry in DictPropertyMap, or reads and writes go
	 * to the parent class instead of the native options.
	 */
	public static final EWDPropriete[] properties = {EWDPropriete.PROP_LISTEMOT,
		EWDPropriete.PROP_AVECCORRECTEURLINGUISTIQUE, EWDPropriete.PROP_NOMBREUNIQUEMENT};

	public static final DinoAllocator<WDOCROption> CREATOR = new OcrOptionFactory();

	public WDOCROption()
	{
		super();
	}

	public WDOCROption(final long handle)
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
		// The switches below use this same table, so propertyIndex gives the native index of the
		// case that was chosen.
		return DictPropertyMap.ordinals[propriete.ordinal()];
	}

	@Override
	protected int getNativeModule()
	{
		return 79;
	}

	@Override
	protected int getNativeClassIndex()
	{
		// This type has the same module number as WDOCRBlocTexte, but class index 1 instead of 2.
		return 1;
	}

	@Override
	public String getNomType()
	{
		return "ocrOption";
	}

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		try
		{
			switch (DictPropertyMap.ordinals[propriete.ordinal()])
			{
				case 1:
					return new WDChaine(WDJNIHelper.getPropertyString(nativeHandle, 1));
				case 2:
				case 3:
					// The two booleans share one case because the index comes from propertyIndex:
					// case 2 reads native index 2 and case 3 reads index 3.
					return new WDBooleen(WDJNIHelper.getPropBooleen(nativeHandle, propertyIndex(propriete)));
				default:
					return super.getProp(propriete);
			}
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return null;
		}
	}

	@Override
	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		try
		{
			switch (DictPropertyMap.ordinals[propriete.ordinal()])
			{
				case 1:
					// The value goes through getString, so any WL value is stored as text in the
					// word list.
					WDJNIHelper.setPropertyString(nativeHandle, 1, valeur.getString());
					break;
				case 2:
				case 3:
					// Works like the reads: propertyIndex picks index 2 or 3, and getBoolean
					// converts any WL value first.
					WDJNIHelper.setPropertyBoolean(nativeHandle, propertyIndex(propriete), valeur.getBoolean());
					break;
				default:
					super.setProp(propriete, valeur);
					break;
			}
		}
		catch (final WDJNIException e)
		{
			// The caller is not told about the failure except through the WL error mechanism.
			WDErreurManager.handleException(e);
		}
	}
}

/*
 * Represents one message header as a native object of module 10, class 6, with two string slots:
 * the name at index 0 and the value at index 1. getProp and setProp route only these two
 * properties to native code, reading through WDJNIHelper and writing through setPropString. Every
 * other property goes to JniObjectBase.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type emailEntete : un en-tête (nom, valeur) d'un {@link WDEmail}, objet natif du module 10.
 */
@ClassAnnotation(classes = WDAPIEmail.class)
@NamedAnnotation(name = "emailEntete")
public class WDEmailEntete extends JniObjectBase
{
	public static final EWDPropriete[] properties = {EWDPropriete.PROP_NOM, EWDPropriete.PROP_VALEUR};

	public WDEmailEntete()
	{
		super();
	}

	public WDEmailEntete(long identifiant)
	{
		super(identifiant);
	}

	@Override
	protected int getNativeModuleId()
	{
		return 10;
	}

	@Override
	protected int getNativeClassId()
	{
		return 6;
	}

	@Override
	public String getNomType()
	{
		return "emailEntete";
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	protected int getIndex(EWDPropriete propriete)
	{
		return propriete == EWDPropriete.PROP_VALEUR ? 1 : propriete == EWDPropriete.PROP_NOM ? 0 : super.getIndex(propriete);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_NOM || propriete == EWDPropriete.PROP_VALEUR) {
			// A failed native read returns a default WDChaine instead of passing the error on.
			try {
				return new WDChaine(WDJNIHelper.getString(handle, getIndex(propriete)));
			}
			catch (WDJNIException e) {
				return new WDChaine();
			}
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_NOM || propriete == EWDPropriete.PROP_VALEUR) {
			// The value is converted to a string before it is written, whatever its type.
			setPropString(propriete, valeur.getString());
		}
		else {
			super.setProp(propriete, valeur);
		}
	}
}

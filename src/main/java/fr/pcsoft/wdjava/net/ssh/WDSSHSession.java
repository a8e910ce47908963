/*
 * Java handle on a native SSH session object. Every property read or write goes straight to the
 * native side through the handle, with no Java copy. getNativeIndex maps each property to a native
 * slot. Strings and integers use separate native accessors, and the connection timeout is carried
 * in milliseconds. A native error during a read goes to the error manager and yields null.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.api.WDAPISSH;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type SSHSession : le serveur SSH (adresse, port), l'utilisateur et son authentification (mot de passe ou clé
 * privée), le délai de connexion. L'objet natif de la session (module 10, à côté des fonctions SSH 415 à 419 que
 * {@link SSHSessionJni} appelle) garde ces propriétés et la connexion.
 */
@ClassAnnotation(classes = WDAPISSH.class)
@NamedAnnotation(name = "SSHSession")
public class WDSSHSession extends JniContainer
{
	public static final EWDPropriete[] properties = {EWDPropriete.PROP_ADRESSE, EWDPropriete.PROP_PORT,
		EWDPropriete.PROP_UTILISATEUR, EWDPropriete.PROP_MOTDEPASSEUTILISATEUR, EWDPropriete.PROP_CLEPRIVEE,
		EWDPropriete.PROP_MOTDEPASSECLEPRIVEE, EWDPropriete.PROP_TIMEOUTCONNEXION};

	public static final DinoAllocator<WDSSHSession> CREATOR = new WDSSHSessionAllocator();

	public WDSSHSession()
	{
		super();
	}

	public WDSSHSession(long identifiant)
	{
		super(identifiant);
	}

	@Override
	protected int getModuleId()
	{
		return 10;
	}

	@Override
	protected int getClassIndex()
	{
		return 415;
	}

	@Override
	public String getNomType()
	{
		return "SSHSession";
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	protected int getNativeIndex(EWDPropriete propriete)
	{
		// The table is indexed by enum ordinal and holds one-based slots, so a stored 3 gives
		// native index 2, and an entry of 0 would give -1.
		return SSHPropertyOrdinalMap.ordinals[propriete.ordinal()] - 1;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		try {
			switch (propriete) {
				case PROP_ADRESSE:
				case PROP_UTILISATEUR:
				case PROP_MOTDEPASSEUTILISATEUR:
				case PROP_CLEPRIVEE:
				case PROP_MOTDEPASSECLEPRIVEE:
					// The five string properties share one native getter; only the slot differs.
					return new WDChaine(WDJNIHelper.getStringProp(handle, getNativeIndex(propriete)));
				case PROP_PORT:
					return new WDEntier4(WDJNIHelper.getIntProp(handle, getNativeIndex(propriete)));
				case PROP_TIMEOUTCONNEXION:
					// The native integer is wrapped as a duration, matching the milliseconds the
					// setter stores.
					return new WDDuree(WDJNIHelper.getIntProp(handle, getNativeIndex(propriete)));
				default:
					return super.getProp(propriete);
			}
		}
		catch (WDJNIException e) {
			// The error is reported and null is returned, so callers must accept a null value.
			WDErreurManager.handleException(e);
			return null;
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete) {
			case PROP_ADRESSE:
			case PROP_UTILISATEUR:
			case PROP_MOTDEPASSEUTILISATEUR:
			case PROP_CLEPRIVEE:
			case PROP_MOTDEPASSECLEPRIVEE:
				setPropString(propriete, valeur.getString());
				break;
			case PROP_PORT:
				setPropInt(propriete, valeur.getInt());
				break;
			case PROP_TIMEOUTCONNEXION:
				// Converted to an int in milliseconds before storing, e.g. a 2 s duration stores
				// 2000.
				setPropInt(propriete, WDConversions.objetToInt(valeur, DateUnit.MILLISECOND));
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}
}

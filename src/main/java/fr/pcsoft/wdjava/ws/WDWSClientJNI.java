/*
 * Wraps a native web-service client reached through nativeHandle and WDJNIHelper. PROPERTIES lists
 * ten properties, and getPropIndex maps each one to a native slot from 0 to 9, which getProp
 * reads. Strings and integers are turned into WDChaine and WDEntier4. The WS-Addressing and
 * WS-Security properties hold nested native objects: they are type-checked when written and
 * rebuilt from a handle when read. Method calls go to the native side either directly or with a
 * callback forced to asynchronous mode, and JNI failures are sent to WDErreurManager.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.WDCallbackProvider;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@NamedAnnotation(name = "wsClient")
public class WDWSClientJNI extends JniContainer {
	/**
	 * Message keys built at class load. Index 0 is raised for an unsupported property, index 2 for
	 * a wrong-type value with index 3 or 1 as its message argument, and index 4 gives the type
	 * name.
	 */
	private static final String[] stringTable = {
		decrypt(toDecryptBuffer("")),
		decrypt(toDecryptBuffer("")),
		decrypt(toDecryptBuffer("")),
		decrypt(toDecryptBuffer("")),
		decrypt(toDecryptBuffer(""))
	};
	/**
	 * The order matches the slots 0–9 in getPropIndex; keep the two in step when adding a
	 * property.
	 */
	public static final fr.pcsoft.wdjava.core.EWDPropriete[] PROPERTIES = new EWDPropriete[]{
			EWDPropriete.PROP_UTILISATEUR,
			EWDPropriete.PROP_MOTDEPASSE,
			EWDPropriete.PROP_ADRESSE,
			EWDPropriete.PROP_IGNOREERREUR,
			EWDPropriete.PROP_PORT,
			EWDPropriete.PROP_METHODEHTTP,
			EWDPropriete.PROP_AUTHENTIFICATION,
			EWDPropriete.PROP_WSADDRESSING,
			EWDPropriete.PROP_WSSECURITY,
			EWDPropriete.PROP_VERSIONHTTP
	} ;

	public static final DinoAllocator<WDWSClientJNI> CREATOR = new WDWSClientJNICreator();

	@Override
	public void setProp(EWDPropriete prop, WDObjet obj) {
		// User, password, address and port are written as strings, and the other scalar properties
		// as ints. Port is therefore a string, and getProp also returns it as a WDChaine.
		switch (prop) {
			case PROP_UTILISATEUR:
				setPropString(prop, obj.getString());
				break;
			case PROP_MOTDEPASSE:
				setPropString(prop, obj.getString());
				break;
			case PROP_ADRESSE:
				setPropString(prop, obj.getString());
				break;
			case PROP_IGNOREERREUR:
				setPropInt(prop, obj.getInt());
				break;
			case PROP_PORT:
				setPropString(prop, obj.getString());
				break;
			case PROP_METHODEHTTP:
				setPropInt(prop, obj.getInt());
				break;
			case PROP_AUTHENTIFICATION:
				setPropInt(prop, obj.getInt());
				break;
			case PROP_VERSIONHTTP:
				setPropInt(prop, obj.getInt());
				break;
			case PROP_WSADDRESSING:
				// If checkType gives null, the value is rejected with an error naming obj's type,
				// and the property is left unchanged.
				final WDWSAddressingJNI wsAddressingJNI = obj.checkType(WDWSAddressingJNI.class);
				if(null != wsAddressingJNI) {
					setPropObjetJNI(prop, wsAddressingJNI);
				}
				else {
					WDErreurManager.declencherErreur(Messages.getMessageErreur(
						stringTable[2],
						obj.getNomType(),
						Messages.getMessage(stringTable[3])));
				}
				break;
			case PROP_WSSECURITY:
				final WDWSSecurityJNI wsSecurityJNI = obj.checkType(WDWSSecurityJNI.class);
				if(null != wsSecurityJNI) {
					setPropObjetJNI(prop, wsSecurityJNI);
				}
				else {
					WDErreurManager.declencherErreur(Messages.getMessageErreur(
						stringTable[2],
						obj.getNomType(),
						Messages.getMessage(stringTable[1])));
				}
				break;
			// Any other property raises the unsupported-property error, and nothing is written.
			default:
				WDErreurManager.declencherErreur(Messages.getMessageErreur(
					stringTable[0]
				));

		}
	}

	@Override
	protected int getKind() {
		return 14;
	}

	@Override
	protected int getSubKind() {
		return 4;
	}

	@Override
	protected int getVersionYear() {
		return 2008;
	}

	@Override
	public void invoquerMethode(final String nomProcedure,final WDCallbackProvider context,final WDObjet ...params) {
		try {
			// Takes callback -1 from the context and forces it to asynchronous mode before handing
			// it to the native call. A JNI failure is signalled, and nothing is returned.
			final WDCallback callback = context.getCallback(-1);
			callback.setForceAsync();
			WDJNIHelper.invoquerMethodeAvecCallback(nativeHandle, nomProcedure,callback, params);
		} catch (WDJNIException e) {
			WDErreurManager.signalerErreurJNI(e);
		}
	}

	@Override
	public WDObjet invoquerMethode(final String nomProcedure,final WDObjet... params) {
		try {
			final WDObjet result = WDJNIHelper.invoquerMethode(nativeHandle, nomProcedure, params);
			// A null native result becomes a WDVoid named after the procedure, so callers always
			// get an object back.
			return null == result ? new WDVoid(nomProcedure) : result;
		} catch (WDJNIException e) {
			WDErreurManager.signalerErreurJNI(e);
			// On JNI failure, the error is signalled and the exception's own return value is
			// handed back.
			return e.getValeurRetour();
		}
	}

	@Override
	protected int getPropIndex(final EWDPropriete propriete) {
		// These slot numbers must stay aligned with the PROPERTIES order. An unknown property
		// raises an error and falls back to slot 0.
		switch (propriete) {
			case PROP_UTILISATEUR: return 0;
			case PROP_MOTDEPASSE: return 1;
			case PROP_ADRESSE: return 2;
			case PROP_IGNOREERREUR: return 3;
			case PROP_PORT: return 4;
			case PROP_METHODEHTTP: return 5;
			case PROP_AUTHENTIFICATION: return 6;
			case PROP_WSADDRESSING: return 7;
			case PROP_WSSECURITY: return 8;
			case PROP_VERSIONHTTP: return 9;
		}
		WDErreurManager.declencherErreur(Messages.getMessageErreur(stringTable[0]));
		return 0;
	}

	@Override
	public EWDPropriete[] getPropertyList() {
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(final fr.pcsoft.wdjava.core.EWDPropriete prop) {
		try {

			// Each case reads its slot through getPropIndex and wraps the value in a new object.
			// The nested WS properties become new wrappers around the returned handle.
			switch (prop) {
				case PROP_UTILISATEUR:return new WDChaine(WDJNIHelper.getPropString(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_MOTDEPASSE:return new WDChaine(WDJNIHelper.getPropString(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_ADRESSE:return new WDChaine(WDJNIHelper.getPropString(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_IGNOREERREUR:return new WDEntier4(WDJNIHelper.getPropInt(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_PORT:return new WDChaine(WDJNIHelper.getPropString(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_METHODEHTTP:return new WDEntier4(WDJNIHelper.getPropInt(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_AUTHENTIFICATION:return new WDEntier4(WDJNIHelper.getPropInt(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_VERSIONHTTP:return new WDEntier4(WDJNIHelper.getPropInt(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_WSADDRESSING:return new WDWSAddressingJNI(WDJNIHelper.getPropHandle(
							nativeHandle,
							getPropIndex(prop)));
				case PROP_WSSECURITY:	return new WDWSSecurityJNI(WDJNIHelper.getPropHandle(
								nativeHandle,
								getPropIndex(prop)));
			}
			// Reached only for a property not handled above. The method then falls through to
			// return null.
			WDErreurManager.declencherErreur(Messages.getMessageErreur(stringTable[0]));
		} catch(WDJNIException e) {
			// Unlike invoquerMethode, failures here go through declencherErreurJNI, and the method
			// then returns null.
			WDErreurManager.declencherErreurJNI(e);
		}
		return null;
	}



	// Gestion du cycle de vie
	public WDWSClientJNI() {
	}
	public WDWSClientJNI(final String adresse, final String utilisateur) {
		// The address and user are passed as initial string values, together with the flag true,
		// to JniContainer.
		super(new String[]{adresse,utilisateur},true);
	}
	public WDWSClientJNI(final long valeurInitiale) {
		super(valeurInitiale);
	}

	@Override
	public String getNomType() {
		// The display name is a message looked up with the key stringTable[4].
		return Messages.getMessage(stringTable[4]);
	}

	// Decodes an obfuscated string constant.
	private static String decrypt(final char[] buffer) {
		char c;
		// Same in-place XOR scheme with five different keys: index 3 uses the case-3 key, and
		// index 8 gives 8 % 5 = 3, so it uses that key too.
		for(int i=0,u=buffer.length;u>i;i++) {
			c = buffer[i];
			switch(i % 5) {
				case 0: c^='d';break;
				case 1: c^='8';break;
				case 2: c^='2';break;
				case 3: c^=0xB;break;
				default: c^='6';
			}
			buffer[i] = c;
		}
		return new String(buffer).intern();
	}
	private static char[] toDecryptBuffer(final String s) {
		// A one-character input is XOR-ed first with '6', the default key here, and then decrypt
		// applies its index-0 key.
		final char[] buffer = s.toCharArray();
		if(buffer.length == 1) {
			buffer[0] ^= '6';
		}
		return buffer;
	}}

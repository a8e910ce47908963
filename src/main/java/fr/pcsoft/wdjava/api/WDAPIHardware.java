package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.device.BiometricHelper;
import fr.pcsoft.wdjava.device.DeviceException;
import fr.pcsoft.wdjava.device.ScreenBrightness;
import fr.pcsoft.wdjava.device.VolumeManager;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

public class WDAPIHardware {
	private static final String[] strings = {
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer(""))

	};

	public static final WDEntier4 volumeRecupere() {
		return volumeRecupere(2, 0);
	}

	public static final WDEntier4 volumeRecupere(int piFluxSon) {
		return volumeRecupere(piFluxSon, 0);
	}

	public static final WDEntier4 volumeRecupere(int piFluxSon, int piFlag) {
		WDContexte contexte = ContextManager.createFor(strings[4], false);
		try {
			return new WDEntier4(VolumeManager.getVolume(piFluxSon, piFlag));
		} catch (DeviceException e) {
			WDErreurManager.raiseContextError(contexte, e.getMessage(), e.getErrorCode());
		} finally {
			contexte.release();
		}
		return new WDEntier4(-1);
	}

	public static WDEntier4 volumeModifie(int piVolume) {
		return volumeModifie(piVolume, 2, 0);
	}

	public static WDEntier4 volumeModifie(int piVolume, int piFluxSon) {
		return volumeModifie(piVolume, piFluxSon, 0);
	}

	public static WDEntier4 volumeModifie(int piVolume, int piFluxSon, int piFlag) {
		WDContexte contexte = ContextManager.createFor(strings[5], true);
		try {
			return new WDEntier4(VolumeManager.setVolume(piVolume, piFluxSon, piFlag));
		} catch (DeviceException e) {
			WDErreurManager.raiseContextError(contexte, e.getMessage(), e.getErrorCode());
		} finally {
			contexte.release();
		}
		return new WDEntier4(-1);
	}

	public static final WDBooleen volumeBoutonPhysique(WDObjet pFenetre,
			int piEtat) {
		WDContexte contexte = ContextManager.createFor(strings[3], true);
		try {
			WDFenetreStatus fenetreStatus = getChampFenetre(pFenetre, 1, true,
					true);
			VolumeManager.setPhysicalButtonMode(fenetreStatus, piEtat);
			return new WDBooleen(true);
		} catch (DeviceException e) {
			WDErreurManager.raiseContextError(contexte, e.getMessage(), e.getErrorCode());
		} finally {
			contexte.release();
		}
		return new WDBooleen(false);
	}

	public static final WDEntier4 volumeBoutonPhysique() {
		return volumeBoutonPhysique(null);
	}

	public static final WDEntier4 volumeBoutonPhysique(WDObjet pFenetre) {
		WDContexte contexte = ContextManager.createFor(strings[3], true);
		try {
			WDFenetreStatus fenetreStatus = getChampFenetre(pFenetre, 1, true,
					true);

			return new WDEntier4(VolumeManager.getPhysicalButtonMode(fenetreStatus));
		} finally {
			contexte.release();
		}
	}

	public static final void luminositeModifie(int piNiveau) {
		WDContexte contexte = ContextManager.createFor(strings[6], true);
		try {
			ScreenBrightness.setBrightness(piNiveau);
		} catch (FrameworkException e) {
			WDErreurManager.raiseException(e);
		} finally {
			contexte.release();
		}
	}

	public static final WDEntier4 luminositeRecupere() {
		WDContexte contexte = ContextManager.createFor(strings[7], true);
		try {
			return new WDEntier4(ScreenBrightness.getBrightness());
		} finally {
			contexte.release();
		}
	}

	@MethodTypeAnnotation(type = AndroidVersion.FROYO)
	public static final void luminositeAuto(boolean pbAuto) {
		WDContexte contexte = ContextManager.createFor(strings[2], true);
		try {
			ScreenBrightness.setAutoBrightness(pbAuto);
		} catch (FrameworkException e) {
			WDErreurManager.raiseException(e);
		} finally {
			contexte.release();
		}
	}

	@MethodTypeAnnotation(type = AndroidVersion.FROYO)
	public static final WDBooleen luminositeAuto() {
		WDContexte contexte = ContextManager.createFor(strings[2], false);
		try {
			return new WDBooleen(ScreenBrightness.isAutoBrightness());
		} finally {
			contexte.release();
		}
	}

	public static final void verifieIdentiteUtilisateur(final String psRaison, final Marker2 pResultat) {
		final String sRaison=Messages.getLabel(strings[8], new String[0]);
		verifieIdentiteUtilisateur(psRaison, pResultat, sRaison);
	}

	public static final void verifieIdentiteUtilisateur(final String psRaison, final Marker2 pResultat, final String psLabel) {
		WDContexte contexte = ContextManager.create(strings[0], 45, AndroidVersion.MARSHMALLOW.getNumero());
		try {
			BiometricHelper.authenticate2(pResultat, psRaison, psLabel);
		} finally {
			contexte.release();
		}
	}

	protected static final WDFenetreStatus getChampFenetre(
			final WDObjet pFenetre, int piRang, boolean pbUniquementVisible,
			boolean pbFenetreActive) {
		WDFenetreStatus champStatus = null;
		try {
			champStatus = ChampUtils.findWindow(pFenetre,
					pbUniquementVisible, pbFenetreActive);
		} catch (MessageException e) {
			WDErreurManager.raiseError(new String[] {
					Messages.getMessage(strings[1], String.valueOf(piRang)),
					e.getMessage() });
		}
		return champStatus;
	}

	// Decodes an obfuscated string with a repeating 5-character XOR key
	private static String decrypt(char[] strChars) {
		for (int iDecIndex = 0, iDecSize = strChars.length; iDecSize > iDecIndex; ++iDecIndex) {
			char ch = strChars[iDecIndex];
			switch (iDecIndex % 5) {
			case 0:
				ch ^= '\u000e';
				break;
			case 1:
				ch ^= 'd';
				break;
			case 2:
				ch ^= 'F';
				break;
			case 3:
				ch ^= '\u001E';
				break;
			case 4:
				ch ^= '=';
				break;
			}
			strChars[iDecIndex] = ch;
		}
		return new String(strChars).intern();
	}
	private static char[] toCharBuffer(String strChars) {
		char[] aChars = strChars.toCharArray();
		if(aChars.length == 1) {
			aChars[0] ^= '=';
		}
		return aChars;
	}
}

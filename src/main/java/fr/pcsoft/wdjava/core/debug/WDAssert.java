package fr.pcsoft.wdjava.core.debug;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

/**
 * Classe chargée de gérer les assertions.
 */
public class WDAssert {

	/**
	 * Met en place la fonction de rappel pour la gestion du test
	 * d'assertion
	 * @param p0_pointeur_fonction de contrôle
	 */
	public static final void setAssertionFailedCallback(Marker2 p0_pointeur_fonction) {
		if (failedCallback != null) {
			failedCallback.release();
			failedCallback = null;
		}
		final String v_nom = p0_pointeur_fonction.toString();
		if (!StringUtils.isEmpty(v_nom)) {
			failedCallback = WDCallback.getCallbackFor(p0_pointeur_fonction, -1, true);
		}
	}

	/**
	 * Permet de notifier une assertion.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void onAssertFailed(final String v_message, final String... args) {
		final String __v_msg = StringUtils.format(v_message, args);
		DeviceUtils.logAssert(__v_msg);
		if (failedCallback != null) {
			failedCallback.execute(new WDObjet[]{new WDChaine(__v_msg)});
		} else {
			final WDContexte contexte = WDAppelContexte.getContexte();

			DialogueManager.getInstance().showCustomDialog(contexte.getOwner(0, true), __v_msg, contexte.getCallInfo());
		}
	}

	/**
	 * Permet de vérifier que l'objet passé en paramètre n'est pas null.
	 * @param variable Objet à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkNotNull(final WDObjet variable, final String v_message, final String... args) {
		if (active == true) {
			if (variable.isNull()) {
				onAssertFailed(Messages.getText(encodedStrings[2]) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de vérifier que l'objet passé en paramètre est null.
	 * @param variable Objet à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkNull(final WDObjet variable, final String v_message, final String... args) {
		if (active == true) {
			if (variable.isNull() == false) {
				onAssertFailed(Messages.getText(encodedStrings[3]) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de vérifier que l'objet passé en paramètre est à vrai.
	 * @param variable Objet à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkTrue(final WDObjet variable, final String v_message, final String... args) {
		if (active == true) {
			if (variable.getBoolean() == false) {
				onAssertFailed(Messages.getText(encodedStrings[4]) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de vérifier que la condition passé en paramètre est à vrai.
	 * @param p0_condition Condition à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkCondition(final boolean p0_condition, final String v_message, final String... args) {
		if (active == true) {
			if (p0_condition == false) {
				onAssertFailed(Messages.getText(encodedStrings[5]) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de vérifier que l'objet passé en paramètre est à faux.
	 * @param p0_objet Objet à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkFalse(final WDObjet p0_objet, final String v_message, final String... args) {
		if (active == true) {
			if (p0_objet.getBoolean() == true) {
				onAssertFailed(Messages.getText(encodedStrings[5]) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de vérifier si 2 objets sont égaux.
	 * @param p0_Objet1 Objet 1 à tester.
	 * @param p0_Objet2 Objet 2 à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkEgality(final WDObjet p0_Objet1, final WDObjet p0_Objet2, final String v_message, final String... args) {
		if (active == true) {
			if (p0_Objet1.opEgal(p0_Objet2) == false) {
				onAssertFailed(Messages.getText(encodedStrings[0], p0_Objet1.getString(), p0_Objet2.getString()) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de vérifier si 2 objets sont différent.
	 * @param p0_Objet1 Objet 1 à tester.
	 * @param p0_Objet2 Objet 2 à tester.
	 * @param v_message Message techinque de l'assertion
	 * @param args
	 */
	public static final void checkDifference(final WDObjet p0_Objet1, final WDObjet p0_Objet2, final String v_message, final String... args) {
		if (active == true) {
			if (p0_Objet1.opEgal(p0_Objet2) == true) {
				onAssertFailed(Messages.getText(encodedStrings[1], p0_Objet1.getString()) + '\n' + v_message, args);
			}
		}
	}

	/**
	 * Permet de savoir si les assertions sont active ou non.
	 * @return Booleen indiquant si les assertions sont active ou non.
	 */
	public static final boolean isAssertionActive() {
		return active;
	}

	/**
	 * Permet de démarrer ou stopper les assertions.
	 * @param p0_activer Booleen indiquant si les assertions doivent être
	 * activées ou non.
	 */
	public static final void setAssertionActive(final boolean p0_activer) {
		active = p0_activer;
	}

	/**
	 * Permet de savoir si les assertions sont active ou non.
	 */
	private static boolean active = false;
	/**
	 * Callback à appeler pour notifier une erreur d'assertion
	 */
	private static WDCallback failedCallback = null;

	private static char[] splitChars(String p0_data) {
		char[] v_data = p0_data.toCharArray();
		if (v_data.length == 1) {
			v_data[0] = (char) (v_data[0] ^ 0x00000006);
		}
		return v_data;
	}
	private static String decrypt(char[] p0_data) {
		for (int v_index = 0, v_len = p0_data.length; v_index < v_len; v_index++) {
			int v_mask;
			switch (v_index % 5) {
			case 0x00000001:
				v_mask = 0x00000057;
				break;
			case 0x00000002:
				v_mask = 0x00000019;
				break;
			case 0x00000003:
				v_mask = 0x00000077;
				break;
			case 0x00000000:
				v_mask = 0x00000030;
				break;
			default:
				v_mask = 0x00000006;
				break;
			}
			p0_data[v_index] = (char) (p0_data[v_index] ^ v_mask);
		}
		return new String(p0_data).intern();
	}
	private static final String[] encodedStrings = new String[] {
		decrypt(splitChars("")),
		decrypt(splitChars("")),
		decrypt(splitChars("")),
		decrypt(splitChars("")),
		decrypt(splitChars("")),
		decrypt(splitChars(""))
	};
}

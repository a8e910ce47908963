package fr.pcsoft.wdjava.bridge;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.GeoUtils;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

import java.nio.charset.StandardCharsets;

/**
 * Calls procedures of the project's procedure collections through callbacks.
 */
public class CallbackBridge {
	/**
	 * Collection used by the geo call.
	 */
	private static final String GEO_COLLECTION;
	/**
	 * Collection used by the service calls.
	 */
	private static final String SERVICE_COLLECTION;
	/**
	 * Collection used by the input mask calls.
	 */
	private static final String MASK_COLLECTION;
	/**
	 * Name of the project class loaded at class initialisation.
	 */
	private static final String PROJECT_CLASS_NAME;
	private static final String RESERVED_STRING;
	/**
	 * Encoded string pool, decoded at class initialisation.
	 */
	private static final String[] strings;
	static {
		GEO_COLLECTION = decodeChars(prepareChars(""));
		SERVICE_COLLECTION = decodeChars(prepareChars(""));
		MASK_COLLECTION = decodeChars(prepareChars(""));
		PROJECT_CLASS_NAME = decodeChars(prepareChars(""));
		RESERVED_STRING = decodeChars(prepareChars(""));
		String[] values = new String[13];
		int index = 0;
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		strings = values;
	}

	/**
	 * Singleton bound to the current project.
	 */
	private static CallbackBridge COPIE;

	/**
	 * Generated project instance resolved at runtime.
	 */
	private WDProjet projet;

	/**
	 * Builds an input mask for the given field with a boolean mode and calls
	 * the mask callback. Reports an error if the mode is invalid or the field
	 * entry is not found.
	 *
	 * @param nomChamp logical field name used by the mask
	 * @param modeSaisie 0 or 1 expected mode value
	 * @return mask instance or {@code null} on failure
	 */
	public final WDMasqueSaisieWL creerMasqueSaisiBooleen(String nomChamp, int modeSaisie) {
		if (modeSaisie == 1 || modeSaisie == 0) {
			String[] infosMasque = StringTable.findEntry(nomChamp);
			if (infosMasque != null) {
				WDChaine tableNom = new WDChaine(infosMasque[1]);
				WDBooleen booleen = new WDBooleen(modeSaisie == 1);
				WDMasqueSaisieWL masque = new WDMasqueSaisieWL();
				try {
					invoke(MASK_COLLECTION, strings[12], tableNom, booleen, new WDInstance(masque));
				} catch (CodeException e) {
					WDErreurManager.reportException(e);
					masque = null;
				}

				return masque;
			} else {
				WDErreurManager.reportError(Messages.getMessage(strings[0], nomChamp));
				return null;
			}
		} else {
			WDErreurManager.reportError(Messages.getMessage(strings[2], String.valueOf(modeSaisie)));
			return null;
		}
	}

	/**
	 * Retrieves a collection from the project by name and throws if missing.
	 *
	 * @param nomCollection collection identifier
	 * @return collection instance
	 * @throws CodeException if the collection is not found
	 */
	private WDCollProc getCollectionProc(String nomCollection) throws CodeException {
		WDCollProc collectionProc = projet.getCollectionByName(nomCollection);
		if (collectionProc == null) { throw new CodeException(Messages.getMessage(strings[10], nomCollection)); }
		return collectionProc;
	}

	/**
	 * Builds an input mask for the given field with an integer mode and calls
	 * the mask callback. Valid modes are 0, 1 and 2.
	 *
	 * @param nomChamp logical field name used by the mask
	 * @param modeSaisie integer mode value
	 * @return mask instance or {@code null} on failure
	 */
	public final WDMasqueSaisieWL creerMasqueSaisieEntier(String nomChamp, int modeSaisie) {
		if (modeSaisie == 0 || modeSaisie == 1 || modeSaisie == 2) {
			String[] infosMasque = StringTable.findEntry(nomChamp);
			if (infosMasque != null) {
				WDChaine tableNom = new WDChaine(infosMasque[1]);
				WDEntier4 n = new WDEntier4(modeSaisie);
				WDMasqueSaisieWL masque = new WDMasqueSaisieWL();
				try {
					invoke(MASK_COLLECTION, strings[1], tableNom, n, new WDInstance(masque));
				} catch (CodeException e) {
					WDErreurManager.reportException(e);
					masque = null;
				}
				return masque;
			} else {
				WDErreurManager.reportError(Messages.getMessage(strings[0], nomChamp));
				return null;
			}
		} else {
			WDErreurManager.reportError(Messages.getMessage(strings[2], String.valueOf(modeSaisie)));
			return null;
		}
	}

	/**
	 * Central invocation helper: resolves the collection, locates the
	 * callback, and executes it with the provided arguments.
	 *
	 * @param name collection name
	 * @param param procedure lookup key
	 * @param args callback arguments
	 * @return callback return value (may be {@code null})
	 * @throws CodeException if the collection or the callback cannot be resolved
	 */
	WDObjet invoke(String name, String param, WDObjet... args) throws CodeException {
		String name2 = WDConversions.toIdentifier(param, strings[3]);
		WDCallback callback = WDCallback.findInProcedure(getCollectionProc(name), name2, args.length);
		if (callback == null) { throw new CodeException(Messages.getMessage(strings[4], name2)); }
		return callback.execute(args);
	}

	/**
	 * Passes the string as UTF-8 to a service callback and returns its
	 * binary result as a {@code WDBuffer}.
	 *
	 * @param valeur source string
	 * @return buffer wrapper or {@code null} on failure
	 */
	public final WDObjet objetVersBuffer(String valeur) {
		WDObjet objet;
		try {
			objet = invoke(SERVICE_COLLECTION, strings[11], new WDChaineA(valeur, StandardCharsets.UTF_8.name()));
			objet = (objet != null) ? new WDBuffer(objet.getDonneeBinaire()) : null;
		} catch (CodeException e) {
			WDErreurManager.reportException(e);
			objet = null;
		}
		return objet;
	}

	/**
	 * Invokes a service callback with the provided arguments.
	 *
	 * @return service result or {@code null} on failure
	 */
	public final WDObjet appelerService(WDObjet nomProc, WDObjet parametres, WDObjet timeout) {
		WDObjet valueRet = null;
		try {
			valueRet = invoke(SERVICE_COLLECTION, strings[5], nomProc, parametres, timeout);
		} catch (CodeException e) {
			WDErreurManager.reportException(e);
		}
		return valueRet;
	}

	/**
	 * Calls the geo callback with the given string and the value from
	 * {@link GeoUtils}. If the callback fills in an error message, throws a
	 * {@link GeoException}.
	 *
	 * @param param string passed to the callback
	 * @return callback result or {@code null} on failure
	 * @throws GeoException if the callback returns a non-empty error message
	 */
	public final WDObjet effacerValeurEtAppelerService(String param) throws GeoException {
		WDObjet valueRet = null;
		WDChaine erreurVerif = new WDChaine();
		try {
			valueRet = invoke(GEO_COLLECTION, strings[9], new WDChaine(param), new WDChaine(GeoUtils.getCachedValue()), erreurVerif);
			param = erreurVerif.getString();
			if (!StringUtils.isEmpty(param)) { throw new GeoException(param); }
		} catch (CodeException e) {
			WDErreurManager.reportException(e);
			valueRet = null;
		}
		return valueRet;
	}

	/**
	 * Returns the singleton instance, raising a WL error if it is not
	 * initialized (every caller uses the instance it returns).
	 *
	 * @return singleton bridge instance
	 */
	public static CallbackBridge getInstance() {
		if (COPIE == null) {
			WDErreurManager.raiseError(Messages.getMessage(strings[8]));
		}
		return COPIE;
	}

	/**
	 * Returns the bridge name.
	 *
	 * @return bridge name
	 */
	public final String getName() {
		return strings[6];
	}

	/**
	 * Executes a service callback with an index and a second value, both
	 * passed as strings.
	 *
	 * @param index numeric identifier forwarded to the callback
	 * @param nomProc value forwarded to the callback
	 * @return callback result or {@code null} on failure
	 */
	public final WDObjet executerAvecIndex(int index, WDObjet nomProc) {
		WDObjet valueRet = null;
		try {
			valueRet = invoke(SERVICE_COLLECTION, strings[7], new WDChaineA(String.valueOf(index)), new WDChaineA(nomProc));
		} catch (CodeException e) {
			WDErreurManager.reportException(e);
		}
		return valueRet;
	}

	/**
	 * Private constructor; resolves the project instance from the application
	 * manager.
	 */
	private CallbackBridge(Class<WDProjet> clazz) {
		projet = ApplicationManager.getInstance().getProject(clazz);
	}

	/**
	 * Decodes an XOR-encoded string.
	 *
	 * @param buffer encoded characters
	 * @return decoded string
	 */
	private static String decodeChars(char[] buffer) {
		int length;
		int keyIndex;
		for (length = buffer.length, keyIndex = 0; length > keyIndex; ++keyIndex) {
			final char ch = buffer[keyIndex];
			final short keyValue;
			switch (keyIndex % 5) {
				case 0 :
					keyValue = 89;
					break;
				case 1 :
					keyValue = 101;
					break;
				case 2 :
					keyValue = 16;
					break;
				case 3 :
					keyValue = 32;
					break;
				default :
					keyValue = 103;
					break;
			}
			buffer[keyIndex] = (char) (ch ^ keyValue);
		}
		return new String(buffer).intern();
	}

	/**
	 * Prepares the encoded characters for decoding.
	 *
	 * @param seed encoded string
	 * @return mutable char array for decoding
	 */
	private static char[] prepareChars(String seed) {
		final char[] chars = seed.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '\u0067');
		}
		return chars;
	}

	static {
		try {
			Class<WDProjet> projetClass = (Class<WDProjet>) Class.forName(PROJECT_CLASS_NAME);
			if (ApplicationManager.getInstance().openProject(projetClass)) {
				COPIE = new CallbackBridge(projetClass);
			}
		} catch (ClassNotFoundException e) {
			DebugAsserts.logError(decodeChars(prepareChars("")), e);
			COPIE = null;
		}
	}
}

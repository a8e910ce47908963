package fr.pcsoft.wdjava.core.debug;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.util.Collection;

/**
 * Outils de debug interne au JAVA
 */
public class DebugAsserts {

	/**
	 * Assert qu'une valeur booléenne est à vrai
	 * @param p0_longValue
	 * @param p0_errorMessage
	 */
	public static void assertTrue(boolean p0_longValue, String p0_errorMessage) {
		if (level>LEVEL_OFF && p0_longValue == false) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Assert qu'une valeur booléenne est à faux
	 * @param p0_longValue
	 * @param p0_errorMessage
	 */
	public static void assertFalse(boolean p0_longValue, String p0_errorMessage) {
		if (level>LEVEL_OFF && p0_longValue == true) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Signale un échec d'assertion si les assertions sont actives.
	 * @param p0_errorMessage
	 */
	public static void fail(String p0_errorMessage) {
		if (level>LEVEL_OFF) {
			throwOrLog(p0_errorMessage);
		}
	}
	
	/**
	 * Assert que les 2 valeurs données sont égales
	 * @param p0_expected
	 * @param p0_actual
	 * @param p0_errorMessage
	 */
	public static void assertEquals(long p0_expected, long p0_actual, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_expected != p0_actual) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Assert que les 2 valeurs données ne sont pas égales
	 * @param p0_expected
	 * @param p0_actual
	 * @param p0_errorMessage
	 */
	public static void assertNotEquals(long p0_expected, long p0_actual, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_expected == p0_actual) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Assert que la première valeur n'est pas inférieure à la seconde
	 * @param p0_expected
	 * @param p0_actual
	 * @param p0_errorMessage
	 */
	public static void assertAtLeast(Comparable p0_expected, Comparable p0_actual, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_expected.compareTo(p0_actual)<0) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que la valeur longue est supérieure à la valeur minimum
	 * @param p0_value
	 * @param p0_min
	 * @param p0_errorMessage
	 */
	public static void assertGreater(long p0_value, long p0_min, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value<=p0_min) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Assert que la valeur longue est supérieure ou égale à la valeur minimum
	 * @param p0_value
	 * @param p0_min
	 * @param p0_errorMessage
	 */
	public static void assertGreaterOrEqual(long p0_value, long p0_min, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value<p0_min) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Assert que la valeur longue est inférieure ou égale à la valeur maximum
	 * @param p0_value
	 * @param p0_max
	 * @param p0_errorMessage
	 */
	public static void assertLessOrEqual(long p0_value, long p0_max, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value>p0_max) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que la valeur longue est inférieure à la valeur majoré
	 * @param p0_value
	 * @param p0_max
	 * @param p0_errorMessage
	 */
	public static void assertLess(long p0_value, long p0_max, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value>=p0_max) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que les 2 objets donnée ne sont PAS égaux
	 * @param p0_unexpected
	 * @param p0_actual
	 * @param p0_errorMessage
	 */
	public static void assertNotEqual(String p0_unexpected, String p0_actual, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_unexpected.equals(p0_actual)) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Assert que les 2 objets donnée ne sont PAS les mêmes
	 * @param p0_unexpected
	 * @param p0_actual
	 * @param p0_errorMessage
	 */
	public static void assertNotSame(Object p0_unexpected, Object p0_actual, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_unexpected == p0_actual) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que les 2 objets donnée sont les mêmes
	 * @param p0_expected
	 * @param p0_actual
	 * @param p0_errorMessage
	 */
	public static void assertSame(Object p0_expected, Object p0_actual, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_expected != p0_actual) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que la valeur donnée n'est pas une instance de la classe donnée
	 * @param p0_value
	 * @param p0_errorMessage
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void assertNotInstance(Object p0_value, Class p0_class, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_class.isInstance(p0_value)) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que la valeur donnée est non nulle
	 * @param p0_value
	 * @param p0_errorMessage
	 */
	public static void assertNotNull(Object p0_value, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value == null) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert que la valeur donnée est nulle
	 * @param p0_value
	 * @param p0_errorMessage
	 */
	public static void assertNull(Object p0_value, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value != null) {
			throwOrLog(p0_errorMessage);
		}
	}
	
	/**
	 * Assert que la collection est vide
	 * @param p0_value
	 * @param p0_errorMessage
	 */
	public static void assertEmpty(Collection p0_value, String p0_errorMessage) {
		if (level > LEVEL_OFF && p0_value.isEmpty() == false) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Assert that the string is not empty
	 * @param p0_value
	 * @param p0_errorMessage
	 */
	public static void assertNotEmpty(String p0_value, String p0_errorMessage) {
		if (level > LEVEL_OFF && StringUtils.isEmpty(p0_value) == true) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Signale un échec d'assertion si les assertions sont actives.
	 * @param p0_errorMessage
	 */
	public static void failNow(String p0_errorMessage) {
		if (level>LEVEL_OFF) {
			throwOrLog(p0_errorMessage);
		}
	}
	/**
	 * Signale un échec d'assertion si les assertions sont actives.
	 * @param p0_errorMessage
	 */
	public static void failWithMessage(String p0_errorMessage) {
		if (level>LEVEL_OFF) {
			throwOrLog(p0_errorMessage);
		}
	}


	// Autres noms des assertions employés par leurs appelants
	public static void assertFail(String p0_errorMessage) {
		fail(p0_errorMessage);
	}

	public static void assertFailed(String p0_errorMessage) {
		fail(p0_errorMessage);
	}

	public static void assertFailure(String p0_errorMessage) {
		fail(p0_errorMessage);
	}

	public static void error(String p0_errorMessage) {
		fail(p0_errorMessage);
	}

	public static void report(String p0_errorMessage) {
		fail(p0_errorMessage);
	}

	public static void debugAssertGreater(long p0_value, long p0_min, String p0_errorMessage) {
		assertGreater(p0_value, p0_min, p0_errorMessage);
	}

	public static void checkNotNull(Object p0_value, String p0_errorMessage) {
		assertNotNull(p0_value, p0_errorMessage);
	}

	public static void modForAssertTrue(boolean p0_value, String p0_errorMessage) {
		assertTrue(p0_value, p0_errorMessage);
	}

	public static void modForAssertFalse(boolean p0_value, String p0_errorMessage) {
		assertFalse(p0_value, p0_errorMessage);
	}

	public static void modForAssertNull(Object p0_value, String p0_errorMessage) {
		assertNull(p0_value, p0_errorMessage);
	}

	public static void echec(String p0_context, Throwable p0_throwable) {
		logError(p0_context, p0_throwable);
	}

	/**
	 * Signale un échec d'assertion si la valeur n'est pas une instance de la classe.
	 */
	public static void assertInstanceOf(Object p0_value, Class p0_class, String p0_errorMessage) {
		if (level > LEVEL_OFF && !p0_class.isInstance(p0_value)) {
			throwOrLog(p0_errorMessage);
		}
	}

	/**
	 * Journalise une exception avec le message de contexte par défaut.
	 * @param p0_throwable Exception à traiter
	 */
	public static void logThrowable( Throwable p0_throwable) {
		logError(encodedStrings[0], p0_throwable);
	}
	/**
	 * Journalise un message de contexte suivi de la classe, du message et du
	 * premier élément de pile de l'exception, si la journalisation est active.
	 * @param p0_context Message de contexte pour la trace de debug
	 * @param p0_throwable Exception à traiter
	 */
	public static void logError(String p0_context, Throwable p0_throwable) {
		if (logExceptions == true) {
			StringBuilder v_sb = new StringBuilder(p0_context);
			if (p0_throwable != null) {
				v_sb.append(encodedStrings[2]);
				v_sb.append(p0_throwable.getClass());
				v_sb.append(encodedStrings[1]);
				v_sb.append(p0_throwable.getMessage());
				if (p0_throwable.getStackTrace() != null) {
					v_sb.append(encodedStrings[3]);
					v_sb.append(p0_throwable.getStackTrace()[0]);
				}
			}
			DeviceUtils.logError(v_sb.toString());
		}
	}

	private static void throwOrLog(String p0_errorMessage) {
		if (level == LEVEL_LOG) {
			DeviceUtils.logAssert(p0_errorMessage);
		} else {
			throw new AssertionError(p0_errorMessage);
		}
	}


	/**
	 * Niveau d'assertion : Arrêt des assertions
	 */
	private static final int LEVEL_OFF = 0;
	/**
	 * Niveau d'assertion : envoie d'un journal dans la console
	 */
	private static final int LEVEL_LOG = 1;
	/**
	 * Niveau d'assertion : lance une exception
	 */
	private static final int LEVEL_THROW = 2;
	/**
	 * Niveau d'assertion en cours.
	 */
	private static int level = LEVEL_OFF;

	/**
	 * Mécanisme d'affichage des erreurs autorisé
	 */
	private static boolean logExceptions = false;

	private static char[] splitChars(String p0_data) {
		char[] v_data = p0_data.toCharArray();
		if (v_data.length == 1) {
			v_data[0] = (char) (v_data[0] ^ 0x0000007C);
		}
		return v_data;
	}
	private static String decrypt(char[] p0_data) {
		for (int v_index = 0, v_len = p0_data.length; v_index < v_len; v_index++) {
			int v_mask;
			switch (v_index % 5) {
			case 0x00000001:
				v_mask = 0x00000036;
				break;
			case 0x00000002:
				v_mask = 0x00000026;
				break;
			case 0x00000003:
				v_mask = 0x00000066;
				break;
			case 0x00000000:
				v_mask = 0x00000028;
				break;
			default:
				v_mask = 0x0000007C;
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
		decrypt(splitChars(""))
	};
}

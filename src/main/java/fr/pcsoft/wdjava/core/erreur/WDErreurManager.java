/*
 * Turns WL errors and Java exceptions into either a thrown WDException, which ends the running
 * code, or a WDErreurNonFatale stored in a call context, after which the caller carries on. Every
 * public method funnels into declencherErreurFatale, signalerErreurNonFatale or traiterException,
 * with message lines first joined by joindre. Because declencherErreurFatale always throws, code
 * placed after a fatal call never runs, which some methods rely on to skip the non-fatal path.
 * Overloads sharing a name differ in kind: those taking a WDContexte report non-fatal errors,
 * except raiseContextError with pbFatale true, while those taking only text throw.
 */
package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.FrameworkException;

import java.lang.reflect.InvocationTargetException;

/**
 * Point central de déclenchement des erreurs WL.
 * <p>
 * Deux sortes d'erreurs :
 * <ul>
 * <li>les erreurs fatales (un message, des lignes de message, un code) : une {@link WDException} est levée et remonte
 * jusqu'au code qui l'attrape (<code>catch (WDException e)</code>) ou jusqu'au gestionnaire des erreurs non traitées
 * ({@link WDErrorHandler});</li>
 * <li>les erreurs non fatales d'un appel de fonction (contexte d'appel, message, détail) : une {@link WDErreurNonFatale}
 * est mémorisée dans le contexte d'appel, qui la confie au traitement d'erreur en place ({@link GestionnaireErreur})
 * s'il y en a un; la fonction rend alors sa valeur d'échec.</li>
 * </ul>
 * Une exception du framework ({@link FrameworkException}) devient une erreur fatale si elle est bloquante, une erreur
 * non fatale sinon. Les autres noms de cette classe sont des synonymes de ces opérations, sous le nom qu'emploient
 * leurs appelants.
 * </p>
 */
public final class WDErreurManager {

	private WDErreurManager() {
	}

	// --------------------------------------------------------------------------------------------------------
	// Opérations
	// --------------------------------------------------------------------------------------------------------

	/**
	 * Déclenche une erreur fatale.
	 *
	 * @param pnCode Le code de l'erreur (0 si aucun)
	 * @param pstrMessage Le message de l'erreur
	 * @param pstrDetail Le détail de l'erreur
	 */
	public static void declencherErreurFatale(final int pnCode, final String pstrMessage, final String pstrDetail) {
		// Always throws, whatever the arguments, so this method never returns normally; it has no
		// throws clause, so WDException is unchecked.
		throw new WDException(pnCode, pstrMessage, pstrDetail);
	}

	/**
	 * Signale l'erreur non fatale de l'appel courant.
	 *
	 * @param pContexte Le contexte d'appel (le contexte courant si null)
	 * @param pnCode Le code de l'erreur (0 si aucun)
	 * @param pstrMessage Le message de l'erreur
	 * @param pstrDetail Le détail de l'erreur
	 */
	public static void signalerErreurNonFatale(final WDContexte pContexte, final int pnCode, final String pstrMessage, final String pstrDetail) {
		// Storing the error also hands it to the context's nearest error handler, which may itself
		// throw from here.
		final WDContexte contexte = pContexte != null ? pContexte : WDAppelContexte.getContexte();
		contexte.setErreurNonFatale(new WDErreurNonFatale(pnCode, pstrMessage, pstrDetail));
	}

	/**
	 * Traite une exception Java : une erreur WL est relancée telle quelle, une exception bloquante du framework
	 * devient une erreur fatale, une autre une erreur non fatale de l'appel courant.
	 *
	 * @param pContexte Le contexte d'appel (le contexte courant si null)
	 * @param pException L'exception à traiter
	 */
	public static void traiterException(final WDContexte pContexte, Throwable pException) {
		// Only one level of InvocationTargetException is unwrapped, and only when it has a cause,
		// so an exception thrown by a reflected method is judged by its own type.
		if (pException instanceof InvocationTargetException && pException.getCause() != null) {
			pException = pException.getCause();
		}
		if (pException instanceof WDException) {
			// A WL error is rethrown unchanged so that its code, message and detail are not turned
			// into a non-fatal error.
			throw (WDException) pException;
		}
		if (pException instanceof FrameworkException) {
			final FrameworkException fe = (FrameworkException) pException;
			// An exception already handled is dropped without any error; a blocking one becomes
			// fatal, and since that throws, the non-fatal report below is reached only for
			// non-blocking ones.
			if (fe.isHandled()) {
				return;
			}
			if (fe.isBlocking()) {
				declencherErreurFatale(fe.getCode(), fe.getMessage(), fe.getDetail());
			}
			signalerErreurNonFatale(pContexte, fe.getCode(), fe.getMessage(), fe.getDetail());
			return;
		}
		// Any other throwable becomes a non-fatal error with code 0 and an empty detail: an
		// IOException with message "x" gives code 0 and message "x".
		signalerErreurNonFatale(pContexte, 0, messageDe(pException), "");
	}

	/**
	 * Relance une exception comme exception non vérifiée : une {@link RuntimeException} telle quelle, une autre
	 * enveloppée dans une erreur fatale.
	 *
	 * @param pException L'exception à propager
	 */
	public static void propagerException(Throwable pException) {
		if (pException instanceof InvocationTargetException && pException.getCause() != null) {
			pException = pException.getCause();
		}
		// Unchecked exceptions and Errors pass through untouched; only checked exceptions are
		// wrapped below.
		if (pException instanceof RuntimeException) {
			throw (RuntimeException) pException;
		}
		if (pException instanceof Error) {
			throw (Error) pException;
		}
		// The wrapper keeps the original as its cause so its stack trace stays reachable, with
		// code 0 and an empty detail.
		final WDException erreur = new WDException(0, messageDe(pException), "");
		erreur.initCause(pException);
		throw erreur;
	}

	private static String messageDe(final Throwable pException) {
		// A null message falls back to toString, so the text is never null.
		final String message = pException.getMessage();
		return message != null ? message : pException.toString();
	}

	private static String joindre(final String... plignes) {
		// Lines are separated by a line break and null lines become empty: ("a", null, "b") gives
		// "a\n\nb", and no lines give an empty text.
		final StringBuilder sb = new StringBuilder();
		for (final String ligne : plignes) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(ligne != null ? ligne : "");
		}
		return sb.toString();
	}

	private static String[] lignes(final String pstrMessage, final String[] plignes) {
		// Puts the message in front of the lines, so ("m", {"x", "y"}) gives {"m", "x", "y"};
		// plignes must not be null.
		final String[] res = new String[plignes.length + 1];
		res[0] = pstrMessage;
		System.arraycopy(plignes, 0, res, 1, plignes.length);
		return res;
	}

	// --------------------------------------------------------------------------------------------------------
	// Erreurs fatales : lignes de message
	// --------------------------------------------------------------------------------------------------------

	public static void raiseError(final String... plignes) {
		// Text-only fatal errors carry code 0 and an empty detail; the text-only synonyms below
		// all end here or in the overload with a code.
		declencherErreurFatale(0, joindre(plignes), "");
	}

	public static void raiseError(final int pnCode, final String[] plignes) {
		declencherErreurFatale(pnCode, joindre(plignes), "");
	}

	public static void raiseError(final String pstrMessage, final String[] plignes) {
		// The message becomes the first line, so ("m", {"x"}) raises the text "m\nx".
		raiseError(lignes(pstrMessage, plignes));
	}

	public static void a(final String... plignes) {
		raiseError(plignes);
	}

	public static void afficherErreur(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void afficherErreurs(final String[] plignes) {
		raiseError(plignes);
	}

	public static void declareError(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void declareErrors(final String[] plignes) {
		raiseError(plignes);
	}

	public static void declencherErreur(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void declencherErreur(final int pnCode, final String[] plignes) {
		raiseError(pnCode, plignes);
	}

	public static void declencherErreurCode(final int pnCode, final String[] plignes) {
		raiseError(pnCode, plignes);
	}

	public static void declencherErreurDetaillee(final String[] plignes) {
		raiseError(plignes);
	}

	public static void erreur(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void genererErreur(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void lancerErreur(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void raise(final String... plignes) {
		raiseError(plignes);
	}

	public static void raiseErrorMessage(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void raiseErrors(final String[] plignes) {
		raiseError(plignes);
	}

	public static void raiseErrorCode(final int pnCode, final String[] plignes) {
		raiseError(pnCode, plignes);
	}

	public static void raiseDetailedError(final int pnCode, final String pstrMessage, final String[] plignes) {
		// The message goes ahead of the lines and the code is kept: (5, "m", {"x"}) raises code 5
		// with text "m\nx".
		raiseError(pnCode, lignes(pstrMessage, plignes));
	}

	public static void report(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void reportError(final String... plignes) {
		raiseError(plignes);
	}

	public static void reportError(final String pstrMessage, final String[] plignes) {
		raiseError(pstrMessage, plignes);
	}

	public static void reportErrorMessages(final String[] plignes) {
		raiseError(plignes);
	}

	public static void showError(final String... plignes) {
		raiseError(plignes);
	}

	public static void showErrors(final String[] plignes) {
		raiseError(plignes);
	}

	public static void signalError(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void signalErrorMessages(final String[] plignes) {
		raiseError(plignes);
	}

	public static void signalErrorWithArgs(final String pstrMessage, final String[] plignes) {
		raiseError(pstrMessage, plignes);
	}

	public static void signalErrors(final String[] plignes) {
		raiseError(plignes);
	}

	public static void signalerErreur(final String... plignes) {
		raiseError(plignes);
	}

	public static void signalerErreurs(final String[] plignes) {
		raiseError(plignes);
	}

	public static void throwError(final String pstrMessage) {
		raiseError(pstrMessage);
	}

	public static void throwErrorCode(final int pnCode, final String[] plignes) {
		raiseError(pnCode, plignes);
	}

	public static void throwErrorDetails(final String[] plignes) {
		raiseError(plignes);
	}

	// --------------------------------------------------------------------------------------------------------
	// Erreurs non fatales de l'appel : contexte, message, détail ou code
	// --------------------------------------------------------------------------------------------------------

	public static void reportError(final WDContexte pContexte, final String pstrMessage, final String pstrDetail) {
		// Non-fatal forms: a null context means the current one, a missing code is 0 and a missing
		// detail is empty; the context synonyms below all land in one of these four.
		signalerErreurNonFatale(pContexte, 0, pstrMessage, pstrDetail);
	}

	public static void reportError(final WDContexte pContexte, final String pstrMessage, final int pnCode) {
		signalerErreurNonFatale(pContexte, pnCode, pstrMessage, "");
	}

	public static void reportError(final WDContexte pContexte, final String pstrMessage) {
		signalerErreurNonFatale(pContexte, 0, pstrMessage, "");
	}

	/**
	 * An exception passed with a context still goes through traiterException, so it may be thrown
	 * as fatal rather than stored.
	 */
	public static void reportError(final WDContexte pContexte, final Throwable pException) {
		traiterException(pContexte, pException);
	}

	public static void handleError(final WDContexte pContexte, final String pstrMessage, final String pstrDetail) {
		reportError(pContexte, pstrMessage, pstrDetail);
	}

	public static void handleError(final WDContexte pContexte, final String pstrMessage, final int pnCode) {
		reportError(pContexte, pstrMessage, pnCode);
	}

	public static void raiseContextError(final WDContexte pContexte, final String pstrMessage) {
		reportError(pContexte, pstrMessage);
	}

	public static void raiseContextError(final WDContexte pContexte, final String pstrMessage, final String pstrDetail) {
		reportError(pContexte, pstrMessage, pstrDetail);
	}

	public static void raiseContextError(final WDContexte pContexte, final String pstrMessage, final int pnCode) {
		reportError(pContexte, pstrMessage, pnCode);
	}

	/**
	 * @param pbFatale true pour une erreur fatale, false pour une erreur non fatale de l'appel
	 */
	public static void raiseContextError(final WDContexte pContexte, final String pstrMessage, final boolean pbFatale) {
		// With pbFatale true the fatal error throws, so the non-fatal report after it runs only
		// when pbFatale is false.
		if (pbFatale) {
			raiseError(pstrMessage);
		}
		reportError(pContexte, pstrMessage);
	}

	/**
	 * Unlike the text-only raiseError overloads, this one and the next two store a non-fatal error
	 * on the context instead of throwing.
	 */
	public static void raiseError(final WDContexte pContexte, final String pstrMessage) {
		reportError(pContexte, pstrMessage);
	}

	public static void raiseError(final WDContexte pContexte, final String pstrMessage, final String pstrDetail) {
		reportError(pContexte, pstrMessage, pstrDetail);
	}

	public static void raiseError(final WDContexte pContexte, final String pstrMessage, final int pnCode) {
		reportError(pContexte, pstrMessage, pnCode);
	}

	public static void raiseDetailedError(final WDContexte pContexte, final String pstrMessage, final String pstrDetail) {
		reportError(pContexte, pstrMessage, pstrDetail);
	}

	public static void signalError(final WDContexte pContexte, final String pstrMessage, final String pstrDetail) {
		reportError(pContexte, pstrMessage, pstrDetail);
	}

	public static void signalError(final WDContexte pContexte, final String pstrMessage, final int pnCode) {
		reportError(pContexte, pstrMessage, pnCode);
	}

	public static void setError(final WDContexte pContexte, final String pstrMessage, final int pnCode) {
		reportError(pContexte, pstrMessage, pnCode);
	}

	public static void setLastError(final WDContexte pContexte, final String pstrMessage) {
		reportError(pContexte, pstrMessage);
	}

	public static void reportMessage(final String pstrMessage) {
		// Reports on the current context through the non-fatal path, with code 0 and an empty
		// detail.
		signalerErreurNonFatale(null, 0, pstrMessage, "");
	}

	// --------------------------------------------------------------------------------------------------------
	// Exceptions
	// --------------------------------------------------------------------------------------------------------

	public static void handleException(final Throwable pException) {
		// The exception forms below that take no context pass null, so traiterException reports on
		// the current context.
		traiterException(null, pException);
	}

	public static void handleException(final WDContexte pContexte, final Throwable pException) {
		traiterException(pContexte, pException);
	}

	public static void handleError(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void handleJNIException(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void handleThrowable(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void raiseException(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void raiseException(final WDContexte pContexte, final Throwable pException) {
		traiterException(pContexte, pException);
	}

	public static void raiseJNIError(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void raiseJNIException(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void raiseJniError(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void reportError(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void reportException(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void reportJniError(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void signalException(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void signalJNIError(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void signalerErreur(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void signalerErreurJNI(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void declencherErreurJNI(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void traiterErreurJNI(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void a(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void declencherErreur(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void raise(final Throwable pException) {
		traiterException(null, pException);
	}

	public static void traiterException(final Throwable pException) {
		traiterException(null, pException);
	}
}

/*
 * Process-wide uncaught-exception handler. init installs a single instance as the thread default
 * and remembers the handler it replaces; uncaughtException reports the error and then forwards it
 * to that previous handler. handleError logs the error and wraps any non-WDException into a
 * WDException with code 0, keeping the original as its cause. It then flags the application as
 * showing a report and hands a JsonErrorReportBuilder report to DialogueManager.
 */
package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReportBuilder;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

/**
 * Gestionnaire des erreurs que le code n'a pas attrapées.
 * <p>
 * Installé au démarrage de l'application ({@link #init()}) comme gestionnaire des exceptions non attrapées des threads,
 * il affiche le rapport de l'erreur puis laisse la main au gestionnaire qui était en place. Le code qui exécute les
 * traitements WL lui confie aussi les erreurs qu'il n'a pas à relancer ({@link #handleError(Throwable, Thread)}).
 * </p>
 */
public final class WDErrorHandler implements Thread.UncaughtExceptionHandler {

	private static WDErrorHandler instance = null;

	/**
	 * Le gestionnaire en place avant celui-ci.
	 */
	private final Thread.UncaughtExceptionHandler precedent;

	private WDErrorHandler(final Thread.UncaughtExceptionHandler pPrecedent) {
		precedent = pPrecedent;
	}

	/**
	 * Installe le gestionnaire (une seule fois).
	 */
	public static synchronized void init() {
		// Because of the null check under the class lock, repeated init calls do nothing;
		// otherwise a second instance would take the first as its predecessor and report every
		// error twice.
		if (instance == null) {
			instance = new WDErrorHandler(Thread.getDefaultUncaughtExceptionHandler());
			Thread.setDefaultUncaughtExceptionHandler(instance);
		}
	}

	public static synchronized WDErrorHandler getInstance() {
		init();
		return instance;
	}

	/**
	 * Affiche le rapport d'une erreur non attrapée (une exception Java y figure comme une erreur WL de code 0).
	 *
	 * @param pErreur L'erreur
	 * @param pThread Le thread où elle a eu lieu, ou null pour le thread courant
	 */
	public void handleError(final Throwable pErreur, final Thread pThread) {
		DebugAsserts.logError(pThread != null ? pThread.getName() : Thread.currentThread().getName(), pErreur);
		WDException erreur;
		if (pErreur instanceof WDException) {
			erreur = (WDException) pErreur;
		} else {
			// When the message is null the text falls back to toString, so a bare exception still
			// gets a readable text; initCause keeps the original stack trace in the printed trace.
			erreur = new WDException(0, pErreur.getMessage() != null ? pErreur.getMessage() : pErreur.toString(), "");
			erreur.initCause(pErreur);
		}
		final ApplicationManager app = ApplicationManager.getInstance();
		if (app != null) {
			app.setErrorReportShown(true);
		}
		DialogueManager.getInstance().showErrorReport(new JsonErrorReportBuilder().setDate(System.currentTimeMillis()).setErreur(erreur).build());
	}

	@Override
	public void uncaughtException(final Thread pThread, final Throwable pErreur) {
		handleError(pErreur, pThread);
		// With no previous handler, reporting is the only thing done with the error.
		if (precedent != null) {
			precedent.uncaughtException(pThread, pErreur);
		}
	}
}

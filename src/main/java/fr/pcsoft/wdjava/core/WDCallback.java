/*
 * Turns a procedure name into a reflected Method plus the object it runs on, and then invokes that
 * method with WDObjet arguments. resolveCallback chooses a search from the form of the name. It
 * can look in windows, procedure collections and classes, the calling class, the context object,
 * internal procedures, the current control and its parents, and the procedure collections of every
 * project. The public findCallback and getCallbackFor overloads all lead to findCallbackChecked,
 * which applies the mode bits. execute fits the argument count to the method and then either calls
 * invoke directly or hands the call to the main thread through pendingTask, which cancelPending
 * and release clear.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.WDCallbackProvider;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErrorHandler;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.poo.WDClasseInterface;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class WDCallback {
	/**
	 * Mode bit that execute tests to move the call onto the main thread. Its value is 2, the same
	 * as FLAG_CHECK_RESULT, so a mode that sets one also sets the other.
	 */
	public static final int FLAG_ASYNC = 2;
	/**
	 * Mode bit tested by findCallbackChecked and getCallbackFor: when it is set, a resolved
	 * callback that has a receiver raises an error.
	 */
	public static final int FLAG_CHECK_RESULT = 2;
	/**
	 * Mode bit tested by invoke: when it is set, an error raised by the call goes to
	 * WDErrorHandler and is not rethrown.
	 */
	public static final int FLAG_LOG_ERRORS = 4;
	/**
	 * Mode bit tested by findCallbackChecked to raise an error when no callback is found;
	 * findCallback turns its boolean into 1 or 0 to set it.
	 */
	public static final int FLAG_REPORT_MISSING = 1;
	/**
	 * Mode bit tested by execute: surplus arguments are cut to the parameter count only while this
	 * bit is clear, so setting it passes them on unchanged.
	 */
	public static final int FLAG_TRUNCATE_ARGS = 1;
	/**
	 * Message keys and name fragments, each built when the class loads by passing a literal
	 * through toXorChars and then decryptChars. The code refers to them only by index.
	 */
	private static final String[] strings = {
		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),

		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),

		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),

		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),

		decryptChars(toXorChars("")),
		decryptChars(toXorChars("")),
	};
	/**
	 * Task handed to the main thread by the latest asynchronous execute; cancelPending cancels it
	 * and wakes any threads waiting on it.
	 */
	NotifyingTask<WDObjet>						pendingTask;
	/**
	 * Name given at construction; getDisplayName derives the name shown to users from it.
	 */
	private String					procName	 = "";
	/**
	 * Reflected method to call; when it is null, invoke makes no call and getParamCount returns 0.
	 */
	private Method					method		 = null;
	/**
	 * Receiver passed to Method.invoke; the two-argument constructor leaves it null.
	 */
	private Object					target		 = null;
	/**
	 * Set by setForceAsync; makes execute send calls made off the main thread to the main thread
	 * even when FLAG_ASYNC is not set.
	 */
	protected boolean				forceAsync	 = false;
	/**
	 * Walks each project's procedure collections in iteration order and returns the first callback
	 * that findInProcedure builds. Projects whose collection list is null are skipped, and null is
	 * returned when nothing matches.
	 */
	private static WDCallback findInCollections( String p_sNom, int p_iTypeArguments ) {
		Iterator<WDProjet> projets = ApplicationManager.getInstance().iterateProjects();
		while (projets.hasNext()) {
			final WDProjet projet = projets.next();
			List<WDCollProc> listeColl = projet.getLstCollectionsProcedures();
			if (null != listeColl) {
				for (final WDCollProc collection : listeColl) {
					final WDCallback callback = WDCallback.findInProcedure(collection, p_sNom, p_iTypeArguments);
					if (null != callback) {
						return callback;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Tries the owner name three ways and returns the first match: as a control reached by
	 * indirection, as a procedure collection, and as a class implementing WDClasseInterface.
	 * Errors from the collection attempt are ignored, errors from the class attempt are logged,
	 * and null is returned when nothing matches.
	 */
	private static WDCallback findInWindowOrProc( String p_sFenetreOuProcedure, String p_sNomMethode, int p_iTypeArguments ) {
		Class<?> classe;
		Method methodCall;

		p_sNomMethode = WDConversions.toIdentifier(p_sNomMethode, strings[4]);

		// Cas d'une fenêtre
		UIComponent champ = (UIComponent) WDIndirection.get2(p_sFenetreOuProcedure, 4);
		if (null != champ) {
			// An internal-window holder is replaced by the window loaded inside it, so the method
			// is looked up on that window's class.
			fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterneHolder interne = champ.checkType(fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterneHolder.class);
			if (null != interne) {
				champ = (UIComponent) interne.getFenetreInterneChargee();
			}
			// Only controls that implement WDCallbackHolder are searched, and the callback is
			// bound to the control as its receiver.
			if ((champ instanceof WDCallbackHolder)) {
				classe = champ.getClass();
				methodCall = ClassNameResolver.findMethod(classe, p_sNomMethode, p_iTypeArguments);
				try {
					if (null != methodCall) {
						return new WDCallback(p_sNomMethode, methodCall, champ);
					}
				} catch (final Exception e) {
					throw e;
				}
			}
		}
		// Cas d'une collection de procédures
		String sNomProc = null;
		try {
			// A registered collection gives its class directly. Otherwise the name is turned into
			// a class name and resolved, and a failure there lands in the catch below, which
			// ignores it.
			final WDCollProc collProc = ApplicationManager.getInstance().findCollection(p_sFenetreOuProcedure);
			if (null != collProc) {
				classe = collProc.getClass();
				sNomProc = classe.getSimpleName();
			} else {
				sNomProc = WDConversions.toIdentifier(p_sFenetreOuProcedure, strings[12]);
				classe = ClassNameResolver.findClass(sNomProc);
			}
			// The class must be a procedure collection. The method is tried first with the name as
			// given, then again with its normalized name.
			if (WDCollProc.class.isAssignableFrom(classe)) {
				methodCall = ClassNameResolver.findMethod(classe, p_sNomMethode, p_iTypeArguments);
				if (null != methodCall) {
					return new WDCallback(sNomProc + "" + p_sNomMethode, methodCall);
				}
				p_sNomMethode = ClassNameResolver.normalizeName(p_sNomMethode);
				methodCall = ClassNameResolver.findMethod(classe, p_sNomMethode, p_iTypeArguments);
				if (null != methodCall) {
					return new WDCallback(sNomProc + "" + p_sNomMethode, methodCall);
				}

			}
		} catch (final Exception e1) {
			// Pas grave !
		}
		// Tentative d'une classe
		try {
			@SuppressWarnings( "rawtypes" )
			final Class classeExecutable = WDClasseInterface.class;
			// Third attempt, treating the owner name as a class: only subtypes of
			// WDClasseInterface qualify, and the callback is bound to the context's current
			// object.
			sNomProc = WDConversions.toIdentifier(p_sFenetreOuProcedure, strings[9]);

			classe = ClassNameResolver.findClass(sNomProc);

			if (classeExecutable.isAssignableFrom(classe)) {
				methodCall = ClassNameResolver.findMethod(classe, p_sNomMethode, p_iTypeArguments);
				if (null != methodCall) {
					return new WDCallback(sNomProc + "" + p_sNomMethode, methodCall, WDAppelContexte.getContexte().getObjetCourant());
				}
			}
		} catch (final Exception e) {
			DebugAsserts.logError(strings[11] + p_sFenetreOuProcedure, e);
		}
		return null;
	}
	/**
	 * Central lookup: it removes one marker from the name, then picks a search from the form of
	 * the name and returns the first match, or null. A null p_objetContextuel is replaced by the
	 * context's current object.
	 */
	private static WDCallback resolveCallback( String p_sNomMethode, int p_iTypeArguments, WDObjet p_objetContextuel ) {
		// Removes the first occurrence of the strings[5] marker from the name; the number of
		// characters removed is the length of strings[8].
		final int iPositionType = p_sNomMethode.indexOf(strings[5]);
		if (-1 != iPositionType) {
			p_sNomMethode = p_sNomMethode.substring(0, iPositionType) + p_sNomMethode.substring(iPositionType + (strings[8]).length(), p_sNomMethode.length());
		}

		int iDot = p_sNomMethode.indexOf('.');
		if (-1 != iDot) {
			if (-1 == p_sNomMethode.indexOf(strings[7]) && !p_sNomMethode.startsWith("") && !p_sNomMethode.endsWith("")) {
				// cas d'une surcharge de fonction d'une classe ou d'une fenêtre
				iDot = p_sNomMethode.lastIndexOf('.');
				return findInWindowOrProc(p_sNomMethode.substring(0, iDot), p_sNomMethode.substring(iDot + 1, p_sNomMethode.length()), p_iTypeArguments);
			}
			return null;
		}
		// A name carrying the strings[6] prefix names a method of the class now executing; its
		// first two characters are dropped before the lookup.
		if (p_sNomMethode.startsWith(strings[6])) {
			// Méthode de la classe appelante
			p_sNomMethode = WDConversions.toIdentifier(p_sNomMethode.substring(2), strings[4]);

			String sClasse = WDAppelContexte.getContexte().getNomClasseCourante();

			// An empty current class name means no class is executing, so nothing can match.
			if (sClasse.equals("")) {
				return null;
			}

			// Adds the strings[9] prefix when it is missing, the same prefix that
			// findInWindowOrProc applies before resolving a class name.
			if (!sClasse.startsWith(strings[9])) {
				sClasse = strings[9] + sClasse;
			}

			Class<?> appelant = null;

			// A class that cannot be found is treated as not being inside a class, and the method
			// returns null.
			try {
				appelant = ClassNameResolver.findClass(sClasse);
			} catch (final ClassNotFoundException e) {
				//on ne serait pas dans une classe
			}

			if (null != appelant) {
				final Method methodALancer = ClassNameResolver.findMethod(appelant, p_sNomMethode, p_iTypeArguments);
				if (null != methodALancer) {
					return new WDCallback(p_sNomMethode, methodALancer);
				}
			}
			return null;
		}
		if (p_sNomMethode.startsWith("")) {
			// Méthode de l'objet du contexte
			p_sNomMethode = WDConversions.toIdentifier(p_sNomMethode.substring(1), strings[4]);
			return findInObject(WDAppelContexte.getContexte().getObjetCourant(), p_sNomMethode, p_iTypeArguments);
		}
		final WDContexte contexteActuel = WDAppelContexte.getContexte();
		// Calls actualiser on the context before its internal procedures, current control and
		// current object are read below.
		contexteActuel.actualiser();

		// A trailing strings[3] suffix asks for the visible form of an internal procedure. The
		// suffix is removed to get the procedure's name, and the flag is passed on to getCallback.
		boolean boVisible = p_sNomMethode.endsWith(strings[3]);
		String sNomProcInterne = p_sNomMethode;
		if (boVisible) {
			sNomProcInterne = p_sNomMethode.substring(0, p_sNomMethode.length() - (strings[3]).length());
		}

		WDProcedureInterne procInterne;

		// Procédure interne en cours
		if (null != (procInterne = contexteActuel.getProcedureInterne(sNomProcInterne))) {
			final WDCallback methodeALancer = procInterne.getCallback(boVisible, p_iTypeArguments);
			if (methodeALancer != null) {
				return methodeALancer;
			}
		}
		// Appel de méthode du champ en cours d'exécution
		final String sNomMethode = WDConversions.toIdentifier(p_sNomMethode, strings[4]);
		// Searches the current control and then each parent through getPere, nearest first, and
		// binds the callback to the first WDCallbackHolder whose class has the method.
		UIComponent champ = contexteActuel.getChampCourant();

		if (null != champ) {
			if (champ instanceof WDCallbackHolder) {
				final Method methodALancer = ClassNameResolver.findMethod(champ.getClass(), sNomMethode, p_iTypeArguments);
				if (null != methodALancer) {
					return new WDCallback(sNomMethode, methodALancer, champ);
				}
			}

			// Appel de méthode du champ parent
			champ = (UIComponent) champ.getPere();
			while (null != champ) {
				if (champ instanceof WDCallbackHolder) {
					final Method methodALancer = ClassNameResolver.findMethod(champ.getClass(), sNomMethode, p_iTypeArguments);
					if (null != methodALancer) {
						return new WDCallback(sNomMethode, methodALancer, champ);
					}
				}
				champ = (UIComponent) champ.getPere();
			}
		}
		// Méthode de l'objet du contexte
		if (null == p_objetContextuel) {
			p_objetContextuel = contexteActuel.getObjetCourant();
		}

		WDCallback methodePrincipale;

		if (null != p_objetContextuel && (null != (methodePrincipale = findInObject(p_objetContextuel, sNomMethode, p_iTypeArguments)))) {
			return methodePrincipale;
		}
		// Recherche dans les collections
		return findInCollections(sNomMethode, p_iTypeArguments);
	}
	/**
	 * Runs the callback with p_component pushed onto the context's control stack; the finally
	 * block pops it even when execute throws.
	 */
	public final WDObjet executeInWindow( UIComponent p_component, WDObjet... p_tArguments ) {
		WDObjet valeurRetour = null;

		final WDContexte contexte = WDAppelContexte.getContexte();
		contexte.empilerChamp(1160, p_component);
		try {
			valeurRetour = execute(p_tArguments);
		} finally {
			contexte.depiler();
		}

		return valeurRetour;
	}
	/**
	 * A WDCallbackProvider supplies its own callback for the event. Any other component is looked
	 * up by its toString() name, with p_iEvenement used as the argument count.
	 */
	public static final WDCallback getCallbackFor( Marker2 p_composant, int p_iEvenement, WDObjet p_objetAppelContextuel, boolean p_boErreurSiAbsent ) {
		if (p_composant instanceof WDCallbackProvider) {
			return ((WDCallbackProvider) p_composant).getCallback(p_iEvenement);
		}
		return WDCallback.findCallback(p_composant.toString(), p_iEvenement, p_objetAppelContextuel, p_boErreurSiAbsent);
	}
	/**
	 * Makes the reflective call. It returns null without calling when the receiver is a released
	 * control or a closed window. It returns a WDVoid carrying the display name when there is no
	 * method or when the method returns null.
	 */
	protected WDObjet invoke( int p_iMode, FrameworkException p_exceptionPropagation, WDObjet... p_tParametres ) {
		WDObjet objetRetour;
		if (null == method) {
			return new WDVoid(getDisplayName());
		}
		Object objetPourAppel = getTarget();
		try {
			UIComponent champ = null;
			if (objetPourAppel instanceof WDObjet) {
				champ = ((WDObjet) objetPourAppel).checkType(UIComponent.class);
			}
			if (null != champ) {
				// Si le callback est associé à un champ et que ce dernier a été détruit
				if (champ.isReleased()) {
					// Je ne joue pas le callback
					return null;
				}

				// Si la fenêtre possédant le callback est fermée
				fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus winStatus = champ.checkType(fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus.class);
				if (null != winStatus && !winStatus.estOuverte()) {
					// Je ne joue pas le callback
					return null;
				}
			}

			// A pending framework exception is propagated through WDErreurManager before the
			// method runs.
			if (null != p_exceptionPropagation) {
				WDErreurManager.propagerException(p_exceptionPropagation);
			}
			String sNomMethodeLog = getDisplayName();
			// A varargs method receives the whole array as its single argument; otherwise each
			// WDObjet fills one parameter.
			objetRetour = (WDObjet) (method.isVarArgs() ? method.invoke(objetPourAppel, (Object) p_tParametres) : method.invoke(objetPourAppel, (Object[]) p_tParametres));
			if (objetRetour == null) {
				objetRetour = new WDVoid(sNomMethodeLog);
			}
		} catch (final Exception e) {
			// Any failure goes through WDErreurManager.propagerException. A RuntimeException it
			// throws is logged under FLAG_LOG_ERRORS and rethrown otherwise; if nothing is
			// rethrown, invoke returns null.
			try {
				WDErreurManager.propagerException(e);
			} catch (final RuntimeException e2) {
				if ((p_iMode & FLAG_LOG_ERRORS) > 0) {
					WDErrorHandler.getInstance().handleError(e2, null);
				} else {
					throw e2;
				}
			}
			return null;
		}
		return objetRetour;
	}
	public final Method getMethod() {
		return method;
	}

	/**
	 * Fits the argument count to the parameter count before the call, and a null array counts as
	 * zero arguments. With a two-parameter method, three arguments in a mode without
	 * FLAG_TRUNCATE_ARGS become the first two. A single argument instead raises the strings[13]
	 * message, built from the name, 2 and 1. A count of -1 from getParamCount keeps every
	 * argument.
	 */
	public final WDObjet execute( int p_iMode, FrameworkException p_exceptionPropagation, WDObjet... p_tParametres ) {
		final int iNbParamsACopier = getParamCount();
		int iNbparams;
		if (null == p_tParametres) {
			iNbparams = 0;
		} else {
			iNbparams = p_tParametres.length;
		}

		if (iNbParamsACopier < iNbparams) {
			if (iNbParamsACopier != -1 && ((p_iMode & FLAG_TRUNCATE_ARGS) != FLAG_TRUNCATE_ARGS)) {
				WDObjet[] p = new WDObjet[iNbParamsACopier];
				System.arraycopy(p_tParametres, 0, p, 0, iNbParamsACopier);
				p_tParametres = p;
			}
		} else if (iNbParamsACopier != iNbparams) {
			WDErreurManager.declencherErreur(Messages.getMessage(strings[13], getDisplayName(), String.valueOf(iNbParamsACopier), String
					.valueOf(iNbparams)));
		}

		// The asynchronous path applies only off the main thread. There the call is wrapped in a
		// WDAsyncCallbackTask, kept in pendingTask so it can be cancelled, and run with
		// ThreadUtils.runOnMainThread, whose result is returned.
		if ((((p_iMode & FLAG_ASYNC) == FLAG_ASYNC) || forceAsync) && !ThreadUtils.isMainThread()) {
			pendingTask = new WDAsyncCallbackTask(this, p_iMode, p_exceptionPropagation, p_tParametres);
			return ThreadUtils.runOnMainThread(pendingTask);
		} else {
			return invoke(p_iMode, p_exceptionPropagation, p_tParametres);
		}
	}
	/**
	 * Clears the name, method, receiver and pending-task references held by this callback.
	 */
	public void release() {
		procName = null;
		method = null;
		target = null;
		pendingTask = null;
	}
	/**
	 * Wraps a long in a new WDObjet of factory type code 9. The other of... helpers build
	 * arguments for execute the same way, each with its own type code.
	 */
	public static final WDObjet ofLong( long p_iVal ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(9);
		objetParam.setValeur(p_iVal);
		return objetParam;
	}
	/**
	 * Builds a callback bound to a receiver. A non-null method is made accessible, so non-public
	 * members can be called; a null method leaves the field null.
	 */
	public WDCallback(String p_sNom, Method p_methode, Object p_objetProprietaire) {
		procName = p_sNom;
		target = p_objetProprietaire;
		if (null != p_methode) {
			method = p_methode;
			// Force l'accessibilité de la méthode
			method.setAccessible(true);
		}
	}
	public static final WDCallback getCallbackFor( Marker2 p_composant, int p_iEvenement ) {
		if (p_composant instanceof WDCallbackProvider) {
			return ((WDCallbackProvider) p_composant).getCallback(p_iEvenement);
		}
		return WDCallback.findCallback(p_composant.toString(), p_iEvenement, null, false);
	}
	/**
	 * Runs in mode 0 with no exception to propagate.
	 */
	public final WDObjet execute( FrameworkException p_exceptionPropagation, WDObjet... p_tArguments ) {
		return execute(0, null, p_tArguments);
	}
	/**
	 * Casts the JNI exception to FrameworkException and delegates to the main execute.
	 */
	public final WDObjet execute( int p_iMode, WDJNIException p_exceptionPropagation, WDObjet... p_tParametres ) {
		return execute(p_iMode, (FrameworkException) p_exceptionPropagation, p_tParametres);
	}
	/**
	 * Form without a receiver, used for procedure collections and methods of the calling class;
	 * target stays null.
	 */
	private WDCallback(String p_sNom, Method p_methode) {
		procName = p_sNom;
		if (null != p_methode) {
			method = p_methode;
			// Force l'accessibilité de la méthode
			method.setAccessible(true);
		}
	}
	public static final WDObjet ofBoolean( boolean p_boVal ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(1);
		objetParam.setValeur(p_boVal);
		return objetParam;
	}
	public static final WDCallback getCallbackFor( Marker2 p_composant, int p_iEvenement, WDObjet p_objetAppelContextuel ) {
		if (p_composant instanceof WDCallbackProvider) {
			return ((WDCallbackProvider) p_composant).getCallback(p_iEvenement);
		}
		return WDCallback.findCallback(p_composant.toString(), p_iEvenement, p_objetAppelContextuel, false);
	}
	/**
	 * Looks the method up on the object's runtime class and binds the result to that object; a
	 * null object or no match gives null.
	 */
	private static final WDCallback findInObject( WDObjet p_objetProprietaire, String p_sMethode, int p_iTypeArguments ) {
		//cas d'une procédure définie pour l'objet dans lequel on se trouve ?
		if (null != p_objetProprietaire) {
			final Method methode = ClassNameResolver.findMethod(p_objetProprietaire.getClass(), p_sMethode, p_iTypeArguments);
			if (null != methode) {
				return new WDCallback(p_sMethode, methode, p_objetProprietaire);
			}
		}
		return null;
	}
	public static final WDCallback findCallback( String p_sNom, int p_iTypeArguments ) {
		return WDCallback.findCallback(p_sNom, p_iTypeArguments, null, false);
	}
	/**
	 * Prépare le callback avant qu'on l'appelle à répétition (requêtes) : une exécution en attente est abandonnée.
	 */
	public void init() {
		cancelPending();
	}
	/**
	 * Cancels the queued main-thread task, wakes any threads waiting on its monitor, then drops
	 * it. It does nothing when no task is pending.
	 */
	public void cancelPending() {
		if (null != pendingTask) {
			ThreadUtils.cancelTask(pendingTask);
			synchronized (pendingTask) {
				pendingTask.notifyAll();
			}
			pendingTask = null;
		}
	}
	/**
	 * Turns the boolean into mode 1 or 0 for the int overload; 1 is the FLAG_REPORT_MISSING bit.
	 */
	public static final WDCallback getCallbackFor( Marker2 p_composant, int p_iEvenement, boolean p_boErreurSiAbsent ) {
		return WDCallback.getCallbackFor(p_composant, p_iEvenement, p_boErreurSiAbsent ? 1 : 0);
	}
	/**
	 * Finds the registered collection by the name of the class that declares the method, or
	 * returns null when that class is not a WDCollProc. It needs a non-null method.
	 */
	public final WDCollProc getCollProc() {
		Class<?> c = method.getDeclaringClass();
		try {
			if (WDCollProc.class.isAssignableFrom(c)) {
				return ApplicationManager.getInstance().findCollection(ClassNameResolver.getClassName(c));
			}
			return null;
		} catch (final RuntimeException e) {
			throw e;
		}
	}
	public static final WDCallback findCallback( String p_sNom, int p_iTypeArguments, boolean p_boErreurSiAbsent ) {
		return WDCallback.findCallback(p_sNom, p_iTypeArguments, null, p_boErreurSiAbsent);
	}
	public final Object getTarget() {
		return target;
	}
	public final WDObjet execute( WDObjet... p_tParametres ) {
		return execute(0, null, p_tParametres);
	}
	/**
	 * For a WDCallbackProvider only the FLAG_CHECK_RESULT test is applied. Other components go
	 * through findCallbackChecked with the full mode.
	 */
	public static final WDCallback getCallbackFor( Marker2 p_composant, int p_iEvenement, int p_iMode ) {
		if (p_composant instanceof WDCallbackProvider) {
			WDCallback callbackValide = ((WDCallbackProvider) p_composant).getCallback(p_iEvenement);
			if ((p_iMode & FLAG_CHECK_RESULT) > 0) {
				if (null != callbackValide.getTarget()) {
					WDErreurManager.declencherErreur(Messages.getMessage(strings[0]));
				}
			}
			return callbackValide;
		}
		return WDCallback.findCallbackChecked(p_composant.toString(), p_iEvenement, null, p_iMode);
	}
	public final WDObjet execute( int p_iMode, WDObjet... p_tParametres ) {
		return execute(p_iMode, null, p_tParametres);
	}
	/**
	 * Loads the collection's class by its simple name within its project and looks up the method
	 * for the given argument count. A class that cannot be found is logged and gives null. The
	 * callback has no receiver.
	 */
	public static WDCallback findInProcedure( WDCollProc p_procedure, String p_sMethode, int p_iNbArgs ) {
		try {
			final Class<?> classe = ClassNameResolver.loadClass(p_procedure.getClass().getSimpleName(), p_procedure.getProjet());
			final Method methode = ClassNameResolver.findMethod(classe, p_sMethode, p_iNbArgs);
			if (null != methode) {
				return new WDCallback(p_procedure.getName() + "" + p_sMethode, methode);
			}
		} catch (final ClassNotFoundException e) {
			DebugAsserts.logError(strings[10], e);
		}
		return null;
	}
	public static final WDObjet executeCallable( Marker2 p_appelant, WDObjet... p_tParametres ) {
		return executeCallable(p_appelant, 1, 0, p_tParametres);
	}
	/**
	 * Resolves the caller's callback using the argument count as the lookup key, then runs it in
	 * p_iMode; it returns null when none is found. p_tParametres must not be null, since its
	 * length is read.
	 */
	public static final WDObjet executeCallable( Marker2 p_appelant, int p_iOptions, int p_iMode, WDObjet... p_tParametres ) {
		final WDCallback callbackARappeler = getCallbackFor(p_appelant, p_tParametres.length, p_iOptions);
		if (null != callbackARappeler) {
			return callbackARappeler.execute(p_iMode, p_tParametres);
		}
		return null;
	}
	/**
	 * Applies the mode bits to the result of resolveCallback. A miss raises an error naming the
	 * normalized name under FLAG_REPORT_MISSING, and a hit that has a receiver raises an error
	 * under FLAG_CHECK_RESULT.
	 */
	public static final WDCallback findCallbackChecked( String p_sNom, int p_iTypeArguments, WDObjet p_objetProprietaire, int p_iMode ) {

		WDCallback callbackValide = resolveCallback(p_sNom, p_iTypeArguments, p_objetProprietaire);

		if (null == callbackValide) {
			if ((p_iMode & FLAG_REPORT_MISSING) > 0) {
				WDErreurManager.declencherErreur(Messages.getMessage(strings[2], ClassNameResolver.normalizeName(p_sNom)));
			}
			return null;
		}

		if ((p_iMode & FLAG_CHECK_RESULT) > 0) {
			if (null != callbackValide.getTarget()) {
				WDErreurManager.declencherErreur(Messages.getMessage(strings[1]));
			}
		}
		return callbackValide;
	}
	public void setForceAsync() {
		forceAsync = true;
	}

	/**
	 * Two callbacks are equal when they share an equal, non-null method and the very same receiver
	 * object.
	 */
	@Override
	public boolean equals( Object p_objetACompare ) {
		if (null != p_objetACompare && p_objetACompare instanceof WDCallback) {
			return null != method && method.equals(((WDCallback) p_objetACompare).method) && target == ((WDCallback) p_objetACompare).target;
		}
		return false;
	}
	public static final WDCallback findCallback( String p_sNom, int p_iTypeArguments, WDObjet p_objetProprietaire ) {
		return WDCallback.findCallback(p_sNom, p_iTypeArguments, p_objetProprietaire, false);
	}
	public static final WDObjet ofDouble( double p_dVal ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(12);
		objetParam.setValeur(p_dVal);
		return objetParam;
	}
	public static final WDObjet ofString( String p_sVal ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(WDChaine.getDefaultTypeCode());
		objetParam.setValeur(p_sVal);
		return objetParam;
	}
	public static final WDObjet ofBytes( byte[] p_vVal ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(28);
		objetParam.setValeur(p_vVal);
		return objetParam;
	}

	/**
	 * Strips a trailing strings[3] suffix, the same one resolveCallback removes for visible
	 * internal procedures, then normalizes the name for messages and WDVoid results.
	 */
	public final String getDisplayName() {
		String sNomProc = procName;
		if (sNomProc.endsWith(strings[3])) {
			sNomProc = sNomProc.substring(0, sNomProc.length() - (strings[3]).length());
		}
		return ClassNameResolver.normalizeName(sNomProc);
	}
	public static final WDCallback findCallback( String p_sNom, int p_iTypeArguments, WDObjet p_objetProprietaire, boolean p_boErreurSiAbsent ) {
		return WDCallback.findCallbackChecked(p_sNom, p_iTypeArguments, p_objetProprietaire, p_boErreurSiAbsent ? 1 : 0);
	}
	public static final WDObjet ofInt( int p_iVal ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(8);
		objetParam.setValeur(p_iVal);
		return objetParam;
	}

	/**
	 * Counts the reflected method's declared parameters; execute compares the argument count
	 * against this value.
	 */
	public int getParamCount() {
		return null != method ? method.getParameterTypes().length : 0;
	}

	public final String getName() {
		return procName;
	}
	/**
	 * Creates a new object of the same type code and copies the value into it, so the callee
	 * receives a separate instance.
	 */
	public static final WDObjet copyOf( WDObjet p_objet ) {
		final WDObjet objetParam = WDAllocationFactory.creerObjetParType(p_objet.getTypeVar());
		objetParam.setValeur(p_objet);
		return objetParam;
	}

	/**
	 * XORs each character in place with a key that cycles through five values by position modulo
	 * 5, then returns the interned string.
	 */
	private static String decryptChars( char[] p_chars ) {
		int i = 0;
		for (int s = p_chars.length; s > i; i++) {
			final char c = p_chars[i];
			int cle;
			switch (i % 5) {
				case 0:
					cle = 13;
					break;
				case 1:
					cle = 5;
					break;
				case 2:
					cle = 44;
					break;
				case 3:
					cle = 57;
					break;
				default:
					cle = 84;
					break;
			}
			p_chars[i] = (char) (c ^ cle);
		}
		return new String(p_chars).intern();
	}
	/**
	 * Converts the string to a char array; when the string has exactly one character, that
	 * character is first XORed with 0x54.
	 */
	private static char[] toXorChars( String p_string ) {
		final char[] tChars = p_string.toCharArray();
		if (tChars.length == 1) {
			tChars[0] ^= 0x54;
		}
		return tChars;
	}
}

/*
 * Keeps, per call context, two stacks that generated code drives in matched pairs: WL function
 * call positions (init/release), whose top names the function in error messages, and execution
 * entries pushed by the field, element and class methods and popped by depiler or its synonyms. A
 * parallel list holds the object pushed with each entry, always at the same index. Lookups for the
 * current field, window, element, class name, internal procedure or error handler scan the entries
 * from the top down and take the nearest match. Non-fatal errors are stored here and handed to the
 * nearest handler.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.GestionnaireErreur;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.task.ParallelThread;
import fr.pcsoft.wdjava.task.WDTacheParallele;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Contexte d'appel WL.
 * <p>
 * Il tient :
 * <ul>
 * <li>la pile des appels de fonctions WL en cours ({@link #init(String, boolean, boolean)} / {@link #release()}), dont
 * le nom sert aux messages d'erreur;</li>
 * <li>la pile des contextes d'exécution ({@link ContextEntry}) : traitements de champs, de fenêtres, d'éléments et
 * de classes, dont le sommet donne la fenêtre, le champ et l'élément en cours;</li>
 * <li>la dernière erreur non fatale de l'appel et le traitement d'erreur en place ({@link GestionnaireErreur}).</li>
 * </ul>
 * </p>
 */
public class WDContexte implements ContexteLifecycle {

	public static final ContexteFactory<WDContexte> CREATOR = new DefaultContexteFactory();

	/**
	 * Positions source des appels de fonctions en cours.
	 */
	private final LinkedList<String> appels = new LinkedList<>();
	/**
	 * Pile des contextes d'exécution.
	 */
	private final ArrayList<ContextEntry> entrees = new ArrayList<>();
	/**
	 * Elément (état, classe...) associé à chaque contexte d'exécution.
	 */
	private final ArrayList<Object> elements = new ArrayList<>();
	/**
	 * Parcours en cours.
	 */
	private final LinkedList<Object> parcours = new LinkedList<>();
	/**
	 * Dernière erreur non fatale de l'appel.
	 */
	private WDErreurNonFatale erreurNonFatale = null;

	WDContexte() {
	}

	/**
	 * @return Le contexte d'appel courant
	 */
	public static WDContexte getInstance() {
		return WDAppelContexte.getContexte();
	}

	/**
	 * @return La tâche parallèle précédente de celle qu'exécute le thread courant (la tâche dont elle est la suite);
	 * hors d'une tâche, ou sans tâche précédente, l'erreur WL de la tâche
	 */
	public static WDTacheParallele getMaTacheParallelePrecedente() {
		// Only a ParallelThread carries a task; on any other thread, or when its value is null,
		// the property is read from a fresh WDTacheParallele instead, and the result goes through
		// checkType for WDTacheParallele.
		final Thread thread = Thread.currentThread();
		final WDObjet tache = thread instanceof ParallelThread ? ((ParallelThread) thread).getValue() : null;
		return (tache != null ? tache : new WDTacheParallele()).getProp(EWDPropriete.__PROP_MA_TACHE_PARALLELE_PRECEDENTE)
				.checkType(WDTacheParallele.class);
	}

	/**
	 * @return Le texte sans ses blancs
	 */
	public static String compact(final String pstrTexte) {
		// Every run of whitespace, tabs and line breaks included, is removed rather than
		// collapsed, so "a b\tc\n" gives "abc"; a null text throws NullPointerException.
		return pstrTexte.replaceAll("\\s+", "");
	}

	// --------------------------------------------------------------------------------------------------------
	// Appels de fonctions
	// --------------------------------------------------------------------------------------------------------

	/**
	 * Début d'un appel de fonction WL : la dernière erreur non fatale est effacée.
	 *
	 * @param pstrSrcPos Position source (nom) de la fonction appelée
	 * @param pbGlobal Utilisation du contexte global
	 * @param pbPrive Utilisation du mode privé
	 */
	public void init(final String pstrSrcPos, final boolean pbGlobal, final boolean pbPrive) {
		// A null position is stored as an empty string so the stack never holds null; the error is
		// cleared at each call start, so hasNonFatalError only reports errors since the innermost
		// call began.
		appels.push(pstrSrcPos != null ? pstrSrcPos : "");
		erreurNonFatale = null;
	}

	/**
	 * Fin de l'appel de fonction en cours.
	 */
	public void release() {
		// An extra release on an empty stack is ignored instead of throwing
		// NoSuchElementException.
		if (!appels.isEmpty()) {
			appels.pop();
		}
	}

	public void liberer() {
		release();
	}

	/**
	 * @return Le nom de la fonction WL en cours d'appel
	 */
	public String getCallerName() {
		if (appels.isEmpty()) {
			return "";
		}
		// Only the top position is used; when Messages.getSource gives an empty text, the raw
		// position itself is returned.
		final String pos = appels.peek();
		final String source = Messages.getSource(pos);
		return source.isEmpty() ? pos : source;
	}

	public String getFunctionName() {
		return getCallerName();
	}

	public String getNomFonction() {
		return getCallerName();
	}

	public String getNom() {
		return getCallerName();
	}

	public String getName() {
		return getCallerName();
	}

	/**
	 * @return La pile des appels et des contextes d'exécution, du plus récent au plus ancien
	 */
	public String getCallInfo() {
		// The caller name comes first, then one line per entry from top to bottom using its
		// toString: with A pushed before B, the text is name, B, A.
		final StringBuilder sb = new StringBuilder(getCallerName());
		for (int i = entrees.size() - 1; i >= 0; i--) {
			sb.append('\n').append(entrees.get(i));
		}
		return sb.toString();
	}

	/**
	 * Un thread peut être arrêté lorsqu'aucun appel WL n'est en cours dans son contexte.
	 */
	public boolean accept(final int pnCode, final Object pThread) {
		// The code and thread arguments do not change the answer; stopping is allowed only when
		// both stacks are empty.
		return appels.isEmpty() && entrees.isEmpty();
	}

	// --------------------------------------------------------------------------------------------------------
	// Erreurs non fatales
	// --------------------------------------------------------------------------------------------------------

	/**
	 * Mémorise l'erreur non fatale de l'appel et la confie au traitement d'erreur en place, qui peut la relancer.
	 *
	 * @param pErreur L'erreur non fatale
	 */
	public void setErreurNonFatale(final WDErreurNonFatale pErreur) {
		// The error is stored before the handler runs, so hasNonFatalError and getNonFatalError
		// see it even if the handler throws. Only the nearest entry with a handler gets it; outer
		// handlers are not called, and with no handler the error is just stored.
		erreurNonFatale = pErreur;
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final GestionnaireErreur gestionnaire = entrees.get(i).errorHandler;
			if (gestionnaire != null) {
				gestionnaire.traiter(pErreur);
				return;
			}
		}
	}

	/**
	 * Met en place un traitement des erreurs non fatales pour le contexte d'exécution en cours.
	 *
	 * @param pnTraitement Le traitement : 0 relancer l'erreur, 1 appeler une procédure, 2 afficher et arrêter
	 *           l'application, 3 et 4 afficher et abandonner, 5 rendre une valeur, 6 afficher et rendre une valeur
	 * @param pParam Le nom de la procédure (1) ou la valeur à rendre (5, 6)
	 */
	public void setTraitementErreur(final int pnTraitement, final Object pParam) {
		// With an empty stack the request is ignored; a handler already on the top entry is
		// replaced, and the new one goes away with that entry when it is popped.
		final ContextEntry entree = getCurrentEntry();
		if (entree != null) {
			entree.errorHandler = new FatalErrorHandler(this, pnTraitement, pParam, entree);
		}
	}

	/**
	 * @param pbEffacer true pour effacer l'erreur mémorisée
	 * @return true si une erreur non fatale a eu lieu depuis le début de l'appel
	 */
	public boolean hasNonFatalError(final boolean pbEffacer) {
		// Reading with pbEffacer true consumes the error: a second call returns false unless a new
		// error was stored in between.
		final boolean res = erreurNonFatale != null;
		if (pbEffacer) {
			erreurNonFatale = null;
		}
		return res;
	}

	public WDErreurNonFatale getNonFatalError() {
		return erreurNonFatale;
	}

	/**
	 * Valeur de la variable booléenne du contexte (erreur détectée).
	 *
	 * @param pbErreurNonFatale true pour lire l'indicateur d'erreur non fatale
	 */
	public boolean getValeurBooleenne(final boolean pbErreurNonFatale) {
		// Gives false whenever pbErreurNonFatale is false, whatever error is stored.
		return pbErreurNonFatale && erreurNonFatale != null;
	}

	// --------------------------------------------------------------------------------------------------------
	// Contextes d'exécution
	// --------------------------------------------------------------------------------------------------------

	private void empiler(final ContextEntry pEntree, final Object pElement) {
		// Both lists grow together so index i of elements always belongs to entry i of entrees;
		// every removal has to touch both.
		entrees.add(pEntree);
		elements.add(pElement);
	}

	/**
	 * Dépile le contexte d'exécution courant : ses tâches différées sont exécutées, puis il est nettoyé.
	 */
	public void depiler() {
		final int n = entrees.size();
		if (n == 0) {
			return;
		}
		// The entry leaves both lists before its deferred tasks run, so code in those tasks sees
		// the enclosing entry as current; clearing comes last so the tasks still find the entry's
		// state. An empty stack is a no-op.
		final ContextEntry entree = entrees.remove(n - 1);
		elements.remove(n - 1);
		entree.executerTaches();
		entree.clear();
	}

	public void empilerChamp(final int pnId, final UIComponent pChamp) {
		// The component is both the entry's window and its element; pushChamp, enter, enterPCode
		// and debutAppel all come here and must each be balanced by one of the pop synonyms.
		empiler(new ObjetContextEntry(pnId, pChamp), pChamp);
	}

	public void pushChamp(final int pnId, final UIComponent pChamp) {
		empilerChamp(pnId, pChamp);
	}

	public void enter(final int pnId, final UIComponent pChamp) {
		empilerChamp(pnId, pChamp);
	}

	public void enterPCode(final int pnId, final UIComponent pChamp) {
		empilerChamp(pnId, pChamp);
	}

	public void debutAppel(final int pnId, final UIComponent pChamp, final WDObjet... pParametres) {
		empilerChamp(pnId, pChamp);
	}

	/**
	 * Contexte d'exécution d'un élément de projet (état...).
	 */
	public void pushElement(final Object pElement) {
		// A non-component element still gets an entry, with id 0 and no window, and the element
		// itself is kept in the parallel list where getEtatEnCours finds it.
		empiler(pElement instanceof WDComponent ? new ProjectContextEntry((WDComponent) pElement) : new ContextEntry(0, null), pElement);
	}

	/**
	 * Contexte d'exécution d'un traitement d'un élément de projet (état...).
	 */
	public void pushTraitement(final int pnId, final Object pElement) {
		// Only a UIComponent becomes the entry's window; any other element gets a bare entry with
		// the given id.
		final ContextEntry entree = pElement instanceof UIComponent ? new ObjetContextEntry(pnId, (UIComponent) pElement) : new ContextEntry(pnId, null);
		empiler(entree, pElement);
	}

	public void popChamp() {
		depiler();
	}

	public void pop() {
		depiler();
	}

	public void leave() {
		depiler();
	}

	public void leavePCode() {
		depiler();
	}

	public void finAppel() {
		depiler();
	}

	// Code des classes : le nom de la classe (ou de la méthode) est l'étiquette du contexte
	private void debutClasse(final String pstrNom, final Object pObjet) {
		// The tag is what getNomClasseCourante returns; the class name is used as the tag even for
		// method and property calls, whose pstrNom is not stored.
		final ContextEntry entree = new ContextEntry(0, null);
		entree.tag = pstrNom;
		empiler(entree, pObjet);
	}

	public void beginConstructor(final String pstrClasse, final Object pObjet) {
		debutClasse(pstrClasse, pObjet);
	}

	public void beginDestructor(final String pstrClasse, final Object pObjet) {
		debutClasse(pstrClasse, pObjet);
	}

	public void beginDeclaration(final String pstrClasse) {
		debutClasse(pstrClasse, null);
	}

	public void beginMethodCall(final String pstrNom, final Object pObjet, final String pstrClasse) {
		debutClasse(pstrClasse, pObjet);
	}

	public void beginPropertyAssignment(final String pstrNom, final Object pObjet, final String pstrClasse) {
		debutClasse(pstrClasse, pObjet);
	}

	public void beginPropertyRead(final String pstrNom, final Object pObjet, final String pstrClasse) {
		debutClasse(pstrClasse, pObjet);
	}

	public void end() {
		depiler();
	}

	/**
	 * @return Le nom de la classe dont le code est en cours, ou une chaine vide
	 */
	public String getNomClasseCourante() {
		// The nearest tag wins, so in a method of class B called from class A's constructor the
		// result is B; entries without a tag are skipped.
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final String tag = entrees.get(i).tag;
			if (tag != null) {
				return tag;
			}
		}
		return "";
	}

	/**
	 * Retire du sommet de la pile les contextes d'exécution dont le champ a été libéré.
	 */
	public void actualiser() {
		// Stops at the first entry from the top whose window is null or not released; depiler
		// removes the top, which is entry i at that moment. With A live, then B and C released, C
		// and B are popped and A stays.
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final UIComponent champ = entrees.get(i).getWindow();
			if (champ == null || !champ.isReleased()) {
				return;
			}
			depiler();
		}
	}

	/**
	 * Vide le contexte (fin de l'application).
	 */
	public void reset() {
		// Pops through depiler one entry at a time so every entry's deferred tasks still run
		// before the call stack and loops are dropped.
		while (!entrees.isEmpty()) {
			depiler();
		}
		appels.clear();
		parcours.clear();
		erreurNonFatale = null;
	}

	@Override
	public void clear() {
		reset();
	}

	@Override
	public ContexteLifecycle getSubContexte(final boolean pbCreer) {
		return null;
	}

	public int getEntryCount() {
		return entrees.size();
	}

	public ContextEntry getEntry(final int pnIndice) {
		// Out-of-range indices, including -1 from an empty stack, give null instead of throwing.
		return pnIndice >= 0 && pnIndice < entrees.size() ? entrees.get(pnIndice) : null;
	}

	public ContextEntry getCurrentEntry() {
		return getEntry(entrees.size() - 1);
	}

	/**
	 * @return Le gestionnaire des procédures rappelées du contexte d'exécution en cours
	 */
	public ContextEntry getCallbackManager() {
		final ContextEntry entree = getCurrentEntry();
		// With an empty stack a new entry that is not pushed is returned, so callbacks registered
		// on it are not kept by this context.
		return entree != null ? entree : new ContextEntry(0, null);
	}

	public ContextEntry getGestionnaireCallback() {
		return getCallbackManager();
	}

	public ContextEntry getGestionnaireCallbacks() {
		return getCallbackManager();
	}

	/**
	 * @return true si un contexte d'exécution d'identifiant donné est en cours pour ce champ
	 */
	public boolean isAppelEnCours(final int pnId, final UIComponent pChamp) {
		for (final ContextEntry entree : entrees) {
			// Compares the component by reference and scans the whole stack, so a call still
			// running further down counts as in progress.
			if (entree.id == pnId && entree.window == pChamp) {
				return true;
			}
		}
		return false;
	}

	public boolean hasFlag(final int pnId, final UIComponent pChamp) {
		return isAppelEnCours(pnId, pChamp);
	}

	// --------------------------------------------------------------------------------------------------------
	// Champ, fenêtre, élément et projet en cours
	// --------------------------------------------------------------------------------------------------------

	/**
	 * @return Le champ (ou la fenêtre) dont un traitement est en cours, ou null
	 */
	public UIComponent getChampCourant() {
		// Entries without a window, such as class entries, are skipped so the nearest field below
		// them is returned.
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final UIComponent champ = entrees.get(i).getWindow();
			if (champ != null) {
				return champ;
			}
		}
		return null;
	}

	public UIComponent getObjetCourant() {
		return getChampCourant();
	}

	public UIComponent getCurrentComponent() {
		return getChampCourant();
	}

	public UIComponent getCurrentObject() {
		return getChampCourant();
	}

	/**
	 * @return La fenêtre du champ en cours, ou à défaut la fenêtre au premier plan de l'application
	 */
	public WDFenetreStatus getFenetreCourante() {
		final UIComponent champ = getChampCourant();
		if (champ != null) {
			// The field itself or one of its parents supplies the window; only with no field, or
			// no WDFenetreStatus among them, does it fall back to the application's top window,
			// and to null without an application.
			final WDFenetreStatus fenetre = champ.getObjOrParentOfType(WDFenetreStatus.class);
			if (fenetre != null) {
				return fenetre;
			}
		}
		final ApplicationManager app = ApplicationManager.getInstance();
		return app != null ? app.getTopWindow() : null;
	}

	public WDFenetreStatus getCurrentWindow() {
		return getFenetreCourante();
	}

	public WDFenetreStatus getFenetre() {
		return getFenetreCourante();
	}

	public WDFenetreStatus getFenetreEnCours() {
		return getFenetreCourante();
	}

	public WDFenetreStatus getTopWindow() {
		return getFenetreCourante();
	}

	public WDFenetreStatus getWindow() {
		return getFenetreCourante();
	}

	public WDFenetreStatus getWindowStatus() {
		return getFenetreCourante();
	}

	/**
	 * @param pnDecalage Rang du contexte d'exécution en partant du sommet
	 * @param pbFenetre true pour le nom de la fenêtre de ce contexte plutôt que celui de son champ
	 * @return Le nom du champ ou de la fenêtre propriétaire, ou une chaine vide
	 */
	public String getOwner(final int pnDecalage, final boolean pbFenetre) {
		// pnDecalage counts down from the top: with three entries, 0 reads index 2 and 1 reads
		// index 1; an offset past the bottom gives no entry, so the name is empty unless pbFenetre
		// finds a current window. A window that is not a UIComponent leaves the field as owner.
		final ContextEntry entree = getEntry(entrees.size() - 1 - pnDecalage);
		UIComponent proprietaire = entree != null ? entree.getWindow() : null;
		if (pbFenetre) {
			final WDFenetreStatus fenetre = proprietaire != null ? proprietaire.getObjOrParentOfType(WDFenetreStatus.class) : getFenetreCourante();
			proprietaire = fenetre instanceof UIComponent ? (UIComponent) fenetre : proprietaire;
		}
		return proprietaire != null ? proprietaire.getName() : "";
	}

	/**
	 * @return L'élément de projet (fenêtre, collection de procédures, état...) dont le code est en cours, ou null
	 */
	@SuppressWarnings("unchecked")
	public <T> T getCurrentElement() {
		// The cast is unchecked: the caller's T must accept a WDComponent, or a ClassCastException
		// arises where the result is assigned.
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final WDComponent element = entrees.get(i).getProjet();
			if (element != null) {
				return (T) element;
			}
		}
		return null;
	}

	public String getCurrentElementName() {
		final WDComponent element = getCurrentElement();
		return element != null ? element.getName() : "";
	}

	/**
	 * @return L'élément qui a appelé l'élément donné, pnDecalage niveaux plus bas dans la pile, ou null
	 */
	public WDComponent getCallerElement(final WDComponent pElement, final int pnDecalage) {
		// Counts project elements other than pElement from the top, repeats included: with E
		// (pElement), F, F, G from the top and pnDecalage 2, the second F is returned. The counter
		// is incremented before comparing, so an offset of 0 or less gives null.
		int n = 0;
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final WDComponent element = entrees.get(i).getProjet();
			if (element != null && element != pElement && ++n == pnDecalage) {
				return element;
			}
		}
		return null;
	}

	/**
	 * @return L'état en cours d'impression (le dernier élément empilé qui en est un), ou null
	 */
	@SuppressWarnings("unchecked")
	public <T> T getEtatEnCours() {
		// Scans the parallel element list, not the entries: the nearest non-null object that is
		// neither a UIComponent nor a WDComponent is returned, which includes objects pushed by
		// beginConstructor and the other class methods.
		for (int i = elements.size() - 1; i >= 0; i--) {
			final Object element = elements.get(i);
			if (element != null && !(element instanceof UIComponent) && !(element instanceof WDComponent)) {
				return (T) element;
			}
		}
		return null;
	}

	/**
	 * @return Le projet de l'élément en cours, ou le projet principal de l'application
	 */
	public WDProjet getProjet() {
		// Falls back to the application's main project when no element is current or the element
		// has no project; null only without an application.
		final WDComponent element = getCurrentElement();
		if (element != null && element.getProjet() != null) {
			return element.getProjet();
		}
		final ApplicationManager app = ApplicationManager.getInstance();
		return app != null ? app.getMainProject() : null;
	}

	public WDProjet getCurrentProject() {
		return getProjet();
	}

	public WDProjet getProject() {
		return getProjet();
	}

	public WDProjet getLangue() {
		return getProjet();
	}

	public WDProjet getGestionnaireLangue() {
		return getProjet();
	}

	public WDProjet getLinguisticSettings() {
		return getProjet();
	}

	public WDProjet getWindowManager() {
		return getProjet();
	}

	public ApplicationManager getApplication() {
		return ApplicationManager.getInstance();
	}

	/**
	 * @return L'identifiant de ce contexte
	 */
	public String getIdNatif() {
		// Built from System.identityHashCode, so it stays fixed for this object, though identity
		// hashes of two contexts are not guaranteed to differ.
		return Integer.toHexString(System.identityHashCode(this));
	}

	/**
	 * @return true si le projet en cours est en mode ANSI
	 */
	public boolean isAnsi() {
		// Without a project the context counts as Unicode, since isAnsi is then false.
		final WDProjet projet = getProjet();
		return projet != null && projet.isModeAnsi();
	}

	public boolean isUnicode() {
		return !isAnsi();
	}

	public boolean useApplicationCharset() {
		return isAnsi();
	}

	/**
	 * @return La procédure interne de ce nom chargée dans un contexte d'exécution en cours, ou null
	 */
	public WDProcedureInterne getProcedureInterne(final String pstrNom) {
		// Searched from the top, so an internal procedure of an inner context hides one of the
		// same name further down.
		for (int i = entrees.size() - 1; i >= 0; i--) {
			final WDProcedureInterne procedure = entrees.get(i).getProcedureInterne(pstrNom);
			if (procedure != null) {
				return procedure;
			}
		}
		return null;
	}

	// --------------------------------------------------------------------------------------------------------
	// Parcours
	// --------------------------------------------------------------------------------------------------------

	public void ajouterParcours(final Object pParcours) {
		// Loops are kept last-in first-out; apart from retirerParcours, only reset removes them.
		parcours.push(pParcours);
	}

	public void retirerParcours() {
		if (!parcours.isEmpty()) {
			parcours.pop();
		}
	}
}

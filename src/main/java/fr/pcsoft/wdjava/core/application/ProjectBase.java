/*
 * Base class for a generated project: its constructor registers languages, windows, procedure
 * collections, reports and global variables through the protected methods, and the public lookups
 * read them back by name. Windows, reports and global variables are kept in KeyNormalizedMap
 * instances keyed by name, while collections sit in a list that is searched ignoring case. The HF
 * context is set by onCreateHFContext and dropped by release. Most hooks (initialize, term,
 * executerTraitement, getOptionLinguistique) return neutral values here and are redefined by the
 * generated subclass.
 */
package fr.pcsoft.wdjava.core.application;

import java.util.LinkedList;
import java.util.List;

import fr.pcsoft.wdjava.core.GlobalVarRegistry;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

/**
 * Base d'un projet : ses langues, ses fenêtres, ses collections de procédures, ses états, ses variables globales et son
 * contexte HF. La classe générée du projet déclare ses éléments dans son constructeur.
 */
public abstract class ProjectBase implements WDComponent, IWDEnsembleElement, GlobalVarRegistry
{
	/**
	 * Langues du projet (codes de langue) et pages de code associées, dans l'ordre du projet.
	 */
	protected int[] languages = new int[0];
	/**
	 * Both arrays start empty, so code that reads them before setLangues sees no language rather
	 * than null.
	 */
	protected int[] codePages = new int[0];
	private int defaultLanguage = 0;
	private boolean modeAnsi = false;
	private boolean useSystemLanguage = false;

	private final KeyNormalizedMap<WDFenetreStatus> fenetres = new KeyNormalizedMap<WDFenetreStatus>(1);
	/**
	 * Kept in registration order; getCollectionByName scans this list.
	 */
	private final List<WDCollProc> collections = new LinkedList<WDCollProc>();
	private final KeyNormalizedMap<IWDEtat> etats = new KeyNormalizedMap<IWDEtat>(1);
	private final KeyNormalizedMap<WDObjet> variablesGlobales = new KeyNormalizedMap<WDObjet>(1);
	/**
	 * Set by onCreateHFContext and cleared by release; it is null before a context is created and
	 * after release.
	 */
	private HFDatabaseApi hfContext = null;

	public abstract String getNomPremiereFenetre();

	public abstract String getNomProjet();

	/**
	 * Déclare les langues du projet.
	 * @param langues codes des langues.
	 * @param pagesDeCode page de code de chaque langue.
	 * @param langueDefaut langue par défaut (une des langues).
	 * @param bAnsi true si le projet est en ANSI.
	 * @param bLangueSysteme true pour démarrer dans la langue du système.
	 */
	protected final void setLangues(int[] langues, int[] pagesDeCode, int langueDefaut, boolean bAnsi, boolean bLangueSysteme)
	{
		// The arrays are stored as given, not copied, so the caller must not change them
		// afterwards.
		languages = langues;
		codePages = pagesDeCode;
		defaultLanguage = langueDefaut;
		modeAnsi = bAnsi;
		useSystemLanguage = bLangueSysteme;
	}

	protected final void ajouterFenetre(String nom, WDFenetreStatus fenetre)
	{
		fenetres.put(nom, fenetre);
	}

	/**
	 * @return les fenêtres du projet (EnumèreElément).
	 */
	public final java.util.Collection<WDFenetreStatus> getFenetres()
	{
		return fenetres.values();
	}

	protected final void ajouterCollectionProcedures(WDCollProc collection)
	{
		collections.add(collection);
	}

	protected final void ajouterEtat(String nom, IWDEtat etat)
	{
		etats.put(nom, etat);
	}

	@Override
	public void ajouterVariableGlobale(String nomWL, WDObjet objetWD)
	{
		variablesGlobales.put(nomWL, objetWD);
	}

	@Override
	public WDObjet findGlobalVar(String nom)
	{
		return variablesGlobales.get(nom);
	}

	/**
	 * @return vrai si les tailles du projet sont en unités logiques (dp) plutôt qu'en pixels.
	 */
	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	/**
	 * @return les couleurs de la palette du gabarit du projet (aucune par défaut).
	 */
	public int[] getPaletteCouleurGabarit()
	{
		return new int[0];
	}

	public final int getDefaultLanguage()
	{
		return defaultLanguage;
	}

	public final boolean isModeAnsi()
	{
		return modeAnsi;
	}

	public final boolean isUseSystemLanguageOnStartup()
	{
		return useSystemLanguage;
	}

	public WDFenetreStatus getFenetre(String nom, boolean bAvecFille)
	{
		// The base lookup ignores bAvecFille and consults only the name map.
		return fenetres.get(nom);
	}

	public final WDFenetreStatus getFenetre(String nom)
	{
		return getFenetre(nom, false);
	}

	public final List<WDCollProc> getLstCollectionsProcedures()
	{
		// Returns the internal list itself, so changes made by the caller change the project's
		// collections.
		return collections;
	}

	public final WDCollProc getCollectionByName(String nom)
	{
		// Linear scan in registration order: the first collection whose name matches ignoring case
		// wins, and null is returned if none does.
		for (WDCollProc collection : collections)
		{
			if (collection.getName().equalsIgnoreCase(nom))
				return collection;
		}
		return null;
	}

	public final IWDEtat findEtat(String nom)
	{
		return etats.get(nom);
	}

	/**
	 * Ouvre la fenêtre du projet de nom donné.
	 */
	public final void ouvre(TypeOuverture mode, String nomFenetre, WDObjet... parametres)
	{
		// The window is looked up without child windows, and a name that matches no window opens
		// nothing.
		WDFenetreStatus fenetre = getFenetre(nomFenetre, false);
		if (fenetre != null)
			fenetre.ouvre(mode, parametres);
	}

	/**
	 * Déclarations des ressources du projet (fichiers associés, polices) : appelée avant l'initialisation.
	 */
	public void declarerRessources()
	{
	}

	/**
	 * Initialisation du projet (son code d'initialisation, redéfini par la classe générée s'il en a).
	 */
	public void initialize()
	{
	}

	/**
	 * Fin du projet (son code de fermeture, redéfini par la classe générée s'il en a).
	 */
	public void term()
	{
	}

	public void release()
	{
		// The field is cleared before release is called on the saved reference, so a second call
		// to release finds null and releases nothing twice.
		HFDatabaseApi context = hfContext;
		hfContext = null;
		if (context != null)
			context.release();
	}

	/**
	 * Exécute le traitement du projet de numéro donné (initialisation, fermeture, changement de mode nuit...).
	 */
	public final WDObjet appelPCode(int nTraitement)
	{
		// Entry point for numbered processes; it delegates to executerTraitement, which the
		// generated class overrides.
		return executerTraitement(nTraitement);
	}

	/**
	 * Traitements du projet : redéfinie par la classe générée pour ceux qui ont du code.
	 */
	protected WDObjet executerTraitement(int nTraitement)
	{
		// The base class returns null for every process number.
		return null;
	}

	/**
	 * Option linguistique de la langue courante (0 : format de date, 1 : format d'heure) ; vide si le projet n'en
	 * définit pas.
	 */
	public WDObjet getOptionLinguistique(int nOption, int nLangue)
	{
		// Returns a new empty string on each call rather than null, so callers can use the result
		// directly.
		return new WDChaine("");
	}

	/**
	 * @return le fichier de messages du projet (aucun par défaut).
	 */
	public String getFichierWDM()
	{
		return null;
	}

	public String getVersionApplication()
	{
		// The manager and its package info may both be absent; in either case, or when versionName
		// is null, the empty string is returned.
		ApplicationManager app = ApplicationManager.getInstance();
		android.content.pm.PackageInfo info = app != null ? app.getPackageInfo2() : null;
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/**
	 * @return l'adresse à laquelle envoyer les rapports d'erreur (aucune par défaut).
	 */
	public String getAdresseEmail()
	{
		return "";
	}

	@Override
	public String getName()
	{
		return getNomProjet();
	}

	@Override
	public WDProjet getProjet()
	{
		// Casts this to WDProjet, so a concrete project that does not extend WDProjet makes this
		// throw ClassCastException.
		return (WDProjet) this;
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		// A project is its own ensemble, which ends the chain that WDCollProc.getEnsemble follows
		// through getProjet.
		return this;
	}

	@Override
	public int getModeContexteHF()
	{
		// Mode 0 here against 1 in WDCollProc: the project holds its own HF context, which its
		// collections borrow.
		return 0;
	}

	@Override
	public void onCreateHFContext(HFDatabaseApi context)
	{
		hfContext = context;
	}

	@Override
	public HFDatabaseApi getHFContext()
	{
		return hfContext;
	}
}

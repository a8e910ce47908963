/*
 * Models a window as a container field with an open and close lifecycle shared by every display
 * support. ouvre checks user rights, runs the generated initialiserObjet, registers the window
 * with ApplicationManager and hands the parameters to declarerGlobale. The support later calls
 * creerFenetre, which builds the fields through gestionnaireChamps, notifies listeners and runs
 * generated code and automatic procedures. ferme removes the registration, notifies listeners,
 * releases internal windows and replaces the field manager. The flags ouverte and fenetreCree
 * drive estOuverte, estOuverteEtAffichee and the early returns; sizes are stored in pixels and
 * converted to and from the display unit by the property accessors.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import fr.pcsoft.wdjava.core.AutoProcRunnable;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;
import fr.pcsoft.wdjava.gpw.GpwBootstrap;
import fr.pcsoft.wdjava.gpw.GpwException;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.FieldContainer;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJauge;
import fr.pcsoft.wdjava.ui.focus.FocusManager;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewIdGenerator;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Fenêtre : un champ conteneur qui s'ouvre et se ferme. Le code généré de la fenêtre redéfinit initialiserObjet (ses
 * propriétés), creerChamps (ses champs) et declarerGlobale (ses paramètres) ; le support qui l'affiche (activité,
 * widget) redéfinit ouvre et ferme.
 */
public abstract class WindowNode extends Champ2 implements FieldContainer, WDFenetreStatus, WDComponent, AutoProcRunnable
{
	/**
	 * Gestionnaire des champs de la fenêtre.
	 */
	protected WindowFieldManager gestionnaireChamps = new WindowFieldManager(this);

	/**
	 * Vrai pendant la création des champs de la fenêtre.
	 */
	protected boolean enCreation = false;

	/**
	 * Vrai une fois le traitement d'ouverture exécuté.
	 */
	protected boolean ouvertureTerminee = false;

	/**
	 * Vrai tant que la fenêtre ouverte est référencée par l'application.
	 */
	protected boolean referencee = false;

	/**
	 * Set by ouvre before the global declaration runs and cleared at the start of ferme; while it
	 * is true, a new ouvre only calls afficherPremierPlan.
	 */
	private boolean ouverte = false;
	/**
	 * True only between a complete field creation in creerFenetre and the next ferme.
	 */
	private boolean fenetreCree = false;
	private TypeOuverture modeOuverture = TypeOuverture.NON_MODALE;
	/**
	 * Never null: declarerGlobale stores an empty array in place of null.
	 */
	private WDObjet[] parametres = new WDObjet[0];
	/**
	 * Cleared on each opening; getValeurRenvoyee answers a WDVoid while it is null.
	 */
	private WDObjet valeurRenvoyee = null;
	/**
	 * Listeners are kept without duplicates and notified on a copy, so a listener can unregister
	 * itself during a callback.
	 */
	private final ArrayList<WindowListener> ecouteursFenetre = new ArrayList<WindowListener>();
	/**
	 * Internal windows loaded in this window; ferme releases each one.
	 */
	private final ArrayList<WDFenetreInterne> fenetresInternes = new ArrayList<WDFenetreInterne>();

	private String titre = "";
	private int couleurTexteAutomatique = 0;
	private int couleurBarreSysteme = 0;
	private int positionFenetre = 0;
	private boolean gfi = false;
	private boolean gfiActif = false;
	private int animationFenetre = 0;
	private String imageFond = "";
	private int modeImageFond = 0;
	private String image = "";
	private String clicDroit = "";
	private WDObjet menuContextuel = null;
	private boolean menuContextuelSysteme = false;
	/**
	 * Allowed by default; WDFenetre adds FLAG_SECURE to its activity when this is false.
	 */
	private boolean copieEcranAutorisee = true;
	private boolean bloqueTouchEvent = false;
	private boolean nightMode = false;

	// ---------------------------------------------------------------- code généré

	/**
	 * Propriétés de la fenêtre (code généré) : se termine par terminerInitialisation.
	 */
	public void initialiserObjet()
	{
	}

	/**
	 * Création des champs de la fenêtre (code généré).
	 */
	protected void creerChamps()
	{
	}

	/**
	 * Mise en place des écouteurs de la fenêtre (code généré).
	 */
	public void activerEcoute()
	{
	}

	/**
	 * Déclaration globale de la fenêtre : reçoit les paramètres d'ouverture (code généré).
	 */
	public void declarerGlobale(WDObjet[] parametres)
	{
	}

	/**
	 * Appelée en tête de la déclaration globale générée.
	 * @param parametres paramètres d'ouverture.
	 * @param nbMin nombre de paramètres obligatoires.
	 * @param nbMax nombre maximal de paramètres.
	 */
	protected void declarerGlobale(WDObjet[] parametres, int nbMin, int nbMax)
	{
		// Only the parameters are kept; nbMin and nbMax are not checked here.
		this.parametres = parametres != null ? parametres : new WDObjet[0];
	}

	public abstract String getNomGabarit();

	public boolean isGabaritSombre()
	{
		return false;
	}

	public boolean isMaximisee()
	{
		// Maximised by default; WDFenetre sizes the activity window to the initial size only for
		// windows returning false.
		return true;
	}

	public boolean isIgnoreModeNuit()
	{
		return false;
	}

	public boolean isAvecAscenseurAuto()
	{
		return false;
	}

	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}

	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	/**
	 * @return 0 : sans barre d'action.
	 */
	public int getModeActionBar()
	{
		// Any value other than 0 makes WDFenetre create a WindowActionBar.
		return 0;
	}

	public int getModeBarreSysteme()
	{
		return 0;
	}

	@Override
	public abstract WDProjet getProjet();

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return getProjet();
	}

	@Override
	public int getModeContexteHF()
	{
		return 1;
	}

	@Override
	public HFDatabaseApi getHFContext()
	{
		IWDEnsembleElement ensemble = getEnsemble();
		// The HyperFile context comes from the project returned by getProjet; null when there is
		// none.
		return ensemble != null ? ensemble.getHFContext() : null;
	}

	@Override
	public WDComponent getElementProjet()
	{
		return this;
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	/**
	 * @return l'unité d'affichage de la fenêtre : unités logiques (dp) ou pixels.
	 */
	@Override
	public int getDisplayUnit()
	{
		return isUniteAffichageLogique() ? DisplayUtils.UNIT_DIP : DisplayUtils.UNIT_PX;
	}

	/**
	 * Réinitialise les champs de la fenêtre.
	 */
	@Override
	public void raz(final boolean sansTraitement)
	{
		// Each Champ2 element the manager yields is reset with the same flag; other elements are
		// skipped.
		Iterator it = gestionnaireChamps.elementIterator();
		while (it != null && it.hasNext()) {
			Object element = it.next();
			if (element instanceof Champ2) {
				((Champ2) element).raz(sansTraitement);
			}
		}
	}

	@Override
	public String getNomFenetre()
	{
		return getName();
	}

	// ---------------------------------------------------------------- propriétés fixées par initialiserObjet

	public void setTitre(String titre)
	{
		this.titre = titre;
		// The base appliquerTitreFenetre does nothing; a support such as WDFenetre shows the
		// title, and also reapplies it when its activity is created.
		appliquerTitreFenetre(titre);
	}

	@Override
	public String getTitreFenetre()
	{
		return titre;
	}

	/**
	 * Affiche le titre de la fenêtre sur son support.
	 */
	protected void appliquerTitreFenetre(String titre)
	{
	}

	public void setMenuContextuelSysteme()
	{
		menuContextuelSysteme = true;
	}

	public final boolean isMenuContextuelSysteme()
	{
		return menuContextuelSysteme;
	}

	public void setPositionFenetre(int position)
	{
		positionFenetre = position;
	}

	public final int getPositionFenetre()
	{
		return positionFenetre;
	}

	/**
	 * Grisage des fenêtres inaccessibles.
	 * @return l'ancienne valeur.
	 */
	public boolean setGFI(boolean bGFI)
	{
		// Returns the previous value so a caller can restore it later; gfiActif is not changed
		// until activerGFI.
		boolean ancien = gfi;
		gfi = bGFI;
		return ancien;
	}

	public boolean getGFI()
	{
		return gfi;
	}

	public void activerGFI()
	{
		// Activation only takes effect if setGFI(true) was called before; desactiverGFI always
		// clears it.
		gfiActif = gfi;
	}

	public void desactiverGFI()
	{
		gfiActif = false;
	}

	public final boolean isGFIActif()
	{
		return gfiActif;
	}

	public void setAnimationFenetre(int animation)
	{
		animationFenetre = animation;
	}

	public final int getAnimationFenetre()
	{
		return animationFenetre;
	}

	/**
	 * Image de fond de la fenêtre.
	 * @param image nom de l'image ("" : aucune).
	 * @param mode mode d'affichage.
	 */
	public void setImageFond(String image, int mode, int x, int y)
	{
		imageFond = image;
		modeImageFond = mode;
	}

	public void setImageFond(String image)
	{
		imageFond = image;
	}

	public WDChaine getImageFond()
	{
		return new WDChaine(imageFond);
	}

	public final int getModeImageFond()
	{
		return modeImageFond;
	}

	public void setCouleurTexteAutomatique(int couleur)
	{
		couleurTexteAutomatique = couleur;
	}

	/**
	 * @return la couleur (BGR) du texte des champs en couleur automatique.
	 */
	public final int getCouleurTexteAutomatique()
	{
		return couleurTexteAutomatique;
	}

	public void setCouleurBarreSysteme(int couleur)
	{
		couleurBarreSysteme = couleur;
	}

	public final int getCouleurBarreSysteme()
	{
		return couleurBarreSysteme;
	}

	public void setCopieEcranAutorisee(boolean autorisee)
	{
		copieEcranAutorisee = autorisee;
	}

	/**
	 * @return vrai si les copies d'écran de la fenêtre sont autorisées.
	 */
	public boolean captureEcran()
	{
		return copieEcranAutorisee;
	}

	// ---------------------------------------------------------------- propriétés WL

	/**
	 * La fenêtre change de taille : ses champs suivent leur ancrage.
	 */
	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int options)
	{
		// The field manager gets the size delta before super.setTailleChamp stores the new size,
		// since _getLargeur and _getHauteur still return the old one; growing from 400 to 480
		// pixels wide moves anchored fields by 80.
		gestionnaireChamps.moveWindow(largeur - _getLargeur(), hauteur - _getHauteur(), options);
		return super.setTailleChamp(largeur, hauteur, options);
	}

	public void setX(int x)
	{
		// Setters take values in the window's display unit and store pixels; setX keeps the
		// current y.
		setPositionChamp(toPixels(x), this.y, 0);
	}

	public void setY(int y)
	{
		setPositionChamp(this.x, toPixels(y), 0);
	}

	public void setLargeur(int largeur)
	{
		setTailleChamp(toPixels(largeur), hauteur, 0);
	}

	public void setHauteur(int hauteur)
	{
		setTailleChamp(largeur, toPixels(hauteur), 0);
	}

	public void setXInitial(int xInitial)
	{
		this.xInitial = toPixels(xInitial);
	}

	public void setYInitial(int yInitial)
	{
		this.yInitial = toPixels(yInitial);
	}

	public void setLargeurInitiale(int largeurInitiale)
	{
		this.largeurInitiale = toPixels(largeurInitiale);
	}

	public void setHauteurInitiale(int hauteurInitiale)
	{
		this.hauteurInitiale = toPixels(hauteurInitiale);
	}

	public void setLargeurMin(int largeurMin)
	{
		this.largeurMin = toPixels(largeurMin);
	}

	public void setHauteurMin(int hauteurMin)
	{
		this.hauteurMin = toPixels(hauteurMin);
	}

	public void setLargeurMax(int largeurMax)
	{
		this.largeurMax = toPixels(largeurMax);
	}

	public void setHauteurMax(int hauteurMax)
	{
		this.hauteurMax = toPixels(hauteurMax);
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setClicDroit(String clicDroit)
	{
		this.clicDroit = clicDroit;
	}

	public void setMenuContextuel(WDObjet menu)
	{
		menuContextuel = menu;
	}

	public WDEntier4 getX()
	{
		// Getters convert the stored pixels back into the display unit and wrap the result.
		return new WDEntier4(fromPixels(x));
	}

	public WDEntier4 getY()
	{
		return new WDEntier4(fromPixels(y));
	}

	public WDEntier4 getLargeur()
	{
		return new WDEntier4(fromPixels(largeur));
	}

	public WDEntier4 getHauteur()
	{
		return new WDEntier4(fromPixels(hauteur));
	}

	public WDEntier4 getXInitial()
	{
		return new WDEntier4(fromPixels(xInitial));
	}

	public WDEntier4 getYInitial()
	{
		return new WDEntier4(fromPixels(yInitial));
	}

	public WDEntier4 getLargeurInitiale()
	{
		return new WDEntier4(fromPixels(largeurInitiale));
	}

	public WDEntier4 getHauteurInitiale()
	{
		return new WDEntier4(fromPixels(hauteurInitiale));
	}

	public WDEntier4 getLargeurMin()
	{
		return new WDEntier4(fromPixels(largeurMin));
	}

	public WDEntier4 getHauteurMin()
	{
		return new WDEntier4(fromPixels(hauteurMin));
	}

	public WDEntier4 getLargeurMax()
	{
		return new WDEntier4(fromPixels(largeurMax));
	}

	public WDEntier4 getHauteurMax()
	{
		return new WDEntier4(fromPixels(hauteurMax));
	}

	public WDEntier4 getEtatInitial()
	{
		return new WDEntier4(etatInitial);
	}

	public WDChaine getImage()
	{
		return new WDChaine(image);
	}

	public WDChaine getClicDroit()
	{
		return new WDChaine(clicDroit);
	}

	public WDChaine getMenuContextuel()
	{
		// Empty string when no context menu is set.
		return new WDChaine(menuContextuel != null ? menuContextuel.getString() : "");
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Only the title and the returned value are handled here; every other property goes to
		// Champ2.
		switch (propriete) {
			case PROP_TITRE:
				return new WDChaine(getTitreFenetre());
			case PROP_VALEURRENVOYEE:
				return getValeurRenvoyee();
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete) {
			case PROP_TITRE:
				// Going through setTitre also shows the new title on the support.
				setTitre(valeur.getString());
				break;
			case PROP_VALEURRENVOYEE:
				setValeurRenvoyee(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	// ---------------------------------------------------------------- ouverture et fermeture

	@Override
	public final void ouvre(TypeOuverture mode, WDObjet... parametres)
	{
		// Final: supports override the WindowOpenParams version, which both entry points reach.
		ouvre(new WindowOpenParams(mode, parametres));
	}

	/**
	 * Ouvre la fenêtre : ses propriétés sont initialisées, ses droits vérifiés, ses paramètres passés à sa déclaration
	 * globale ; elle rejoint les fenêtres de l'application. Le support crée ensuite les champs (creerFenetre).
	 */
	public void ouvre(WindowOpenParams param)
	{
		// An already open window is only brought forward; its properties and parameters are not
		// reinitialised.
		if (ouverte) {
			afficherPremierPlan();
			return;
		}
		try {
			GpwBootstrap.checkUserAllowed(this);
		}
		catch (GpwException e) {
			// Refused rights raise an error and leave the window closed, so WDFenetre.ouvre starts
			// no activity.
			WDErreurManager.raiseError(e.getMessage());
			return;
		}
		modeOuverture = param.getMode();
		valeurRenvoyee = null;
		ouvertureTerminee = false;
		// Properties are initialised before the window is flagged open and registered, and the
		// global declaration runs last, finding the window already open and referenced.
		initialiserObjet();
		ouverte = true;
		referencee = true;
		ApplicationManager.getInstance().addWindow(this);
		declarerGlobale(param.getParametres());
	}

	/**
	 * Crée les champs de la fenêtre et exécute son ouverture (appelée par le support une fois prêt).
	 */
	protected final void creerFenetre()
	{
		// enCreation stays true for the three creation steps and is reset by finally, even when
		// one of them throws.
		enCreation = true;
		try {
			gestionnaireChamps.creerChamps();
			gestionnaireChamps.affecterProprietes();
			gestionnaireChamps.rechercherDescriptions();
		}
		catch (WDException e) {
			// With the base ferme the window ends up closed and the check below returns; a support
			// whose ferme rethrows the exception, as WDFenetre does, leaves creerFenetre through
			// it once finally has run.
			ferme(false, false, e);
		}
		finally {
			enCreation = false;
		}
		if (!estOuverte()) {
			return;
		}
		// The flag is set before the value restore and the opening listeners, so they already see
		// estOuverteEtAffichee as true.
		fenetreCree = true;
		restaurerValeur();
		ouvertureFenetre();
		try {
			appelPCode(14);
		}
		catch (WDException e) {
			// A failure in this appelPCode call closes the window the same way as a failure during
			// creation.
			ferme(false, false, e);
		}
		ouvertureTerminee = true;
		// Automatic procedures run only if the window is still open after that call.
		if (estOuverte()) {
			runAutoProc();
		}
	}

	/**
	 * Prévient les écouteurs que la fenêtre est ouverte.
	 */
	protected final void ouvertureFenetre()
	{
		for (WindowListener ecouteur : new ArrayList<WindowListener>(ecouteursFenetre)) {
			ecouteur.onWindowOpened(this);
		}
	}

	/**
	 * Prévient les écouteurs que la fenêtre passe au premier plan.
	 */
	protected final void activationFenetre()
	{
		for (WindowListener ecouteur : new ArrayList<WindowListener>(ecouteursFenetre)) {
			ecouteur.onWindowActivated(this);
		}
	}

	/**
	 * Appelée quand la fenêtre est (re)créée sur son support.
	 */
	protected void onCreateWindow()
	{
	}

	/**
	 * Lance les procédures automatiques de la fenêtre et de ses champs.
	 */
	@Override
	public void runAutoProc()
	{
		// The window's own appelPCode call comes before dispatchCode1118 reaches its fields.
		appelPCode(1118);
		gestionnaireChamps.dispatchCode1118();
	}

	public final boolean getFinOuverture()
	{
		return ouvertureTerminee;
	}

	public final TypeOuverture getModeOuverture()
	{
		return modeOuverture;
	}

	public final WDObjet[] getParametres()
	{
		return parametres;
	}

	@Override
	public boolean isFenetreCree()
	{
		return fenetreCree;
	}

	@Override
	public boolean estOuverte()
	{
		return ouverte;
	}

	@Override
	public boolean estOuverteEtAffichee()
	{
		// Open alone is not enough: the fields must also have been created by creerFenetre.
		return ouverte && fenetreCree;
	}

	@Override
	public void afficherPremierPlan()
	{
	}

	/**
	 * Valeur que renvoie la fenêtre à sa fermeture (MaFenêtre..ValeurRenvoyée).
	 */
	public final void setValeurRenvoyee(WDObjet valeur)
	{
		valeurRenvoyee = valeur;
	}

	@Override
	public WDObjet getValeurRenvoyee()
	{
		return valeurRenvoyee != null ? valeurRenvoyee : new WDVoid();
	}

	@Override
	public boolean ferme(boolean bForce, boolean bAutoriserConfirmation, WDException exception)
	{
		// A closed window answers false, so a second ferme has no effect.
		if (!ouverte) {
			return false;
		}
		// Flags are cleared before the listeners run, so they and any reentrant call see the
		// window as closed.
		ouverte = false;
		fenetreCree = false;
		ApplicationManager app = ApplicationManager.getInstance();
		// Removal is guarded by containsWindow, so a window the application no longer lists is not
		// removed again.
		if (app.containsWindow(this)) {
			app.removeWindow(this);
		}
		for (WindowListener ecouteur : new ArrayList<WindowListener>(ecouteursFenetre)) {
			ecouteur.onWindowClosed(this);
		}
		// A copy is iterated because supprimerFenetreInterne removes from the list being walked.
		for (WDFenetreInterne fenetreInterne : new ArrayList<WDFenetreInterne>(fenetresInternes)) {
			supprimerFenetreInterne(fenetreInterne);
		}
		gestionnaireChamps.releaseAll();
		// A fresh manager replaces the released one, so a later opening starts from an empty set
		// of fields.
		gestionnaireChamps = new WindowFieldManager(this);
		return true;
	}

	@Override
	public void ajouterEcouteurFenetre(WindowListener ecouteur)
	{
		if (!ecouteursFenetre.contains(ecouteur)) {
			ecouteursFenetre.add(ecouteur);
		}
	}

	@Override
	public void supprimerEcouteurFenetre(WindowListener ecouteur)
	{
		ecouteursFenetre.remove(ecouteur);
	}

	public void iconise()
	{
	}

	public void restaure()
	{
	}

	public void maximise()
	{
	}

	@Override
	public void setNightMode(boolean bNightMode)
	{
		nightMode = bNightMode;
	}

	@Override
	public boolean isNightMode()
	{
		return nightMode;
	}

	@Override
	public void setBloqueTouchEvent(boolean bloque)
	{
		bloqueTouchEvent = bloque;
	}

	@Override
	public final boolean isBloqueTouchEvent()
	{
		return bloqueTouchEvent;
	}

	// ---------------------------------------------------------------- jauge de la fenêtre

	/**
	 * Jauge de la fenêtre (fonction Jauge), créée à son premier affichage.
	 */
	private WDJauge jauge = null;

	/**
	 * Affiche la jauge en bas de la fenêtre, sur toute sa largeur, avec son message au-dessus (Jauge passe le message,
	 * le maximum puis la progression).
	 */
	public void afficherJauge(String message, int max, int progression)
	{
		// All gauge changes run on the UI thread; getProgressBar creates and installs the gauge on
		// the first call, which is why jauge is not null below.
		ThreadUtils.runOnUiThread(() -> {
			final ProgressGauge barre = getProgressBar();
			barre.setMaxProgress(max);
			barre.setProgressValue(progression);
			jauge.setLibelle(message);
			// The gauge spans the full width and sits at the bottom: TWENTY_DIP high without a
			// message and FORTY_DIP with one, so in a window 800 pixels high its top is at 800
			// minus that height.
			final int hauteurJauge = (message == null || message.length() == 0) ? DisplayUtils.TWENTY_DIP : DisplayUtils.FORTY_DIP;
			jauge.setTailleChamp(largeur, hauteurJauge, 0);
			jauge.setPositionChamp(0, hauteur - hauteurJauge, 0);
			jauge.setVisible(true);
		});
	}

	public void masquerJauge()
	{
		ThreadUtils.runOnUiThread(() -> {
			// Hiding before the gauge was ever shown does nothing.
			if (jauge != null) {
				jauge.setVisible(false);
			}
		});
	}

	public ProgressGauge getProgressBar()
	{
		if (jauge == null) {
			jauge = new WDJauge();
			jauge.setParamJauge(0, 100, 0, false, false);
			// Created hidden and installed in the window's container view; afficherJauge makes it
			// visible.
			jauge.setVisibleInitial(false);
			jauge.terminerInitialisation();
			installerChamp(jauge);
		}
		return jauge;
	}

	public void changerCouleurJauge(int couleur)
	{
	}

	// ---------------------------------------------------------------- champs

	/**
	 * Remet à jour l'ordre de navigation des champs de la fenêtre (des champs y ont été ajoutés).
	 */
	public void majOrdreNavigation()
	{
		gestionnaireChamps.sortElements(new ArrayList<UIComponent>());
	}

	/**
	 * Ajoute un champ à la fenêtre (appelé par creerChamps).
	 */
	public void ajouter(String nom, UIComponent champ)
	{
		gestionnaireChamps.addElement(nom, champ);
	}

	@Override
	public void installerChamp(Champ champ)
	{
		View vue = ((Champ2) champ).getCompConteneur();
		View conteneur = getCompConteneur();
		if (vue != null && vue.getId() == View.NO_ID) {
			vue.setId(ViewIdGenerator.generateId());
		}
		// The view is added only when it has no parent, since Android lets a view belong to one
		// parent only; a view already in a container stays there.
		if (vue != null && conteneur instanceof android.view.ViewGroup && vue.getParent() == null) {
			((android.view.ViewGroup) conteneur).addView(vue);
		}
	}

	@Override
	public void onCloneChamp(Champ origine, Champ clone)
	{
		if (clone instanceof UIComponent) {
			// A clone is registered with the field manager under its own name, so it can be looked
			// up by name like the generated fields.
			ajouter(((UIComponent) clone).getName(), (UIComponent) clone);
		}
	}

	@Override
	public void parcourirChamp(ChampListener visiteur, boolean recursif)
	{
		gestionnaireChamps.visitFields(visiteur, recursif);
	}

	@Override
	public UIComponent getFils(String nom)
	{
		// Differs from getFilsDirect only by the flag passed to findElement.
		return gestionnaireChamps.findElement(nom, true);
	}

	@Override
	public UIComponent getFils(long quid)
	{
		return gestionnaireChamps.findElementByQuid(quid, true);
	}

	@Override
	public UIComponent getFilsDirect(String nom)
	{
		return gestionnaireChamps.findElement(nom, false);
	}

	@Override
	public Iterator getLstFils()
	{
		return gestionnaireChamps.elementIterator();
	}

	@Override
	public boolean contains(UIComponent champ)
	{
		return gestionnaireChamps.containsElement(champ);
	}

	@Override
	public void removeObjAPCode(UIComponent objet)
	{
		gestionnaireChamps.removeElement(objet);
	}

	/**
	 * Une fenêtre interne est chargée dans la fenêtre.
	 */
	public void ajouterFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		// An internal window that is already registered is not added again.
		if (!fenetresInternes.contains(fenetreInterne)) {
			fenetresInternes.add(fenetreInterne);
		}
	}

	/**
	 * La fenêtre interne est déchargée de la fenêtre : elle est libérée.
	 */
	public void supprimerFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		// Only an internal window that was in the list and is not yet released is released.
		if (fenetresInternes.remove(fenetreInterne) && !fenetreInterne.isReleased()) {
			fenetreInterne.release();
		}
	}

	public final WindowFieldManager getConteneurManager()
	{
		return gestionnaireChamps;
	}

	/**
	 * @return le premier champ de la fenêtre dans l'ordre de navigation.
	 */
	public Champ2 getPremierChamp()
	{
		// Returns the first Champ2 the manager's iterator yields, or null if there is none.
		Iterator it = gestionnaireChamps.elementIterator();
		while (it != null && it.hasNext()) {
			Object element = it.next();
			if (element instanceof Champ2) {
				return (Champ2) element;
			}
		}
		return null;
	}

	/**
	 * @return les champs de la fenêtre que la navigation (tabulation) atteint, dans l'ordre de navigation.
	 */
	private List<Champ2> getChampsNavigables()
	{
		final List<Champ2> champs = new ArrayList<Champ2>();
		Iterator it = gestionnaireChamps.elementIterator();
		while (it != null && it.hasNext()) {
			Object element = it.next();
			if (element instanceof Champ2 && ((Champ2) element).estNavigable(true)) {
				champs.add((Champ2) element);
			}
		}
		// Navigable fields are sorted by ascending getOrdreNavigation, whatever order the manager
		// stores them in.
		Collections.sort(champs, new Comparator<Champ2>() {
			@Override
			public int compare(Champ2 a, Champ2 b)
			{
				return a.getOrdreNavigation() - b.getOrdreNavigation();
			}
		});
		return champs;
	}

	/**
	 * @return le champ qui suit dans l'ordre de navigation le champ qui a le focus (le premier si aucun n'a le focus).
	 */
	public Champ2 getChampNavigableSuivant()
	{
		return getChampNavigable(1);
	}

	/**
	 * @return le champ qui précède dans l'ordre de navigation le champ qui a le focus (le dernier si aucun).
	 */
	public Champ2 getChampNavigablePrecedent()
	{
		return getChampNavigable(-1);
	}

	/**
	 * @return le nom du champ qui précède le champ qui a le focus (null s'il n'y en a pas).
	 */
	public String getChampPrecedent()
	{
		Champ2 precedent = getChampNavigablePrecedent();
		// Null when no field is navigable.
		return precedent != null ? precedent.getName() : null;
	}

	private Champ2 getChampNavigable(int sens)
	{
		final List<Champ2> champs = getChampsNavigables();
		if (champs.isEmpty()) {
			return null;
		}
		// The focused field's position wraps around: with three fields, moving back from index 0
		// gives (0 - 1 + 3) % 3 = 2 and moving forward from 2 gives 0; when no navigable field has
		// the focus, the first or last is returned.
		final int index = champs.indexOf(FocusManager.getInstance().getFocusedChamp());
		if (index < 0) {
			return sens > 0 ? champs.get(0) : champs.get(champs.size() - 1);
		}
		return champs.get((index + sens + champs.size()) % champs.size());
	}

	public WDOptionMenu chercherOptionMenu(String libelle)
	{
		return null;
	}

	/**
	 * @return le support de la fenêtre (activité, widget...).
	 */
	public Object getSupport()
	{
		return null;
	}

	public boolean isHardwareAccelerated()
	{
		return false;
	}

	@Override
	public void release()
	{
		// Window listeners are cleared after the fields are released and before Champ2 releases
		// the rest.
		if (gestionnaireChamps != null) {
			gestionnaireChamps.releaseAll();
		}
		ecouteursFenetre.clear();
		super.release();
	}
}

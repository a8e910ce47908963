/*
 * Runs a window inside an Android activity. ouvre opens the window through WindowNode, then starts
 * the nested activity class found by reflection. That activity calls back onCreateActivity,
 * onResumeActivity and onDestroyActivity, which keep the activite and vueFenetre references, build
 * the root view and either create the fields or, on recreation, reattach the existing ones.
 * Closing the window finishes the activity, and an activity that finishes on its own closes the
 * window. Methods that need the activity do nothing, or answer null or false, while it is null.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.tlm.TimerGroup;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarVisibilityController;
import fr.pcsoft.wdjava.ui.actionbar.WindowActionBar;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.gesture.ScrollGestureDetector;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Fenêtre affichée par une activité Android : la classe générée de la fenêtre déclare son activité comme classe
 * interne (une sous-classe de {@link WDActivite}) ; ouvrir la fenêtre lance cette activité, qui crée alors la vue de
 * la fenêtre et ses champs.
 */
public abstract class WDFenetre extends WindowNode
{
	/**
	 * Current activity of the window: set on create and resume, and cleared only by
	 * onDestroyActivity for this same activity.
	 */
	private WDActivite activite = null;
	/**
	 * Root container set as the activity's content; getCompPrincipal and getCompConteneur return
	 * it, so installerChamp adds the field views to it.
	 */
	private ChampContainer3 vueFenetre = null;
	private int idThemeActivity = 0;
	/**
	 * Null leaves the activity's soft input mode untouched; true or false forces the keyboard
	 * visible or hidden.
	 */
	private Boolean afficheClavierEnOuverture = null;
	private WDOptionMenu menuPrincipal = null;
	private WindowActionBar actionBar = null;
	private final TimerGroup moniteur = new TimerGroup();
	private final ArrayList<ActivityListener> ecouteursActivite = new ArrayList<ActivityListener>();

	/**
	 * @return la classe de l'activité de la fenêtre : la classe interne du code généré qui dérive de WDActivite.
	 */
	protected Class<?> getClasseActivite()
	{
		// Returns the first nested class assignable to WDActivite, or null when the generated
		// class declares none.
		for (Class<?> classe : getClass().getDeclaredClasses()) {
			if (WDActivite.class.isAssignableFrom(classe)) {
				return classe;
			}
		}
		return null;
	}

	@Override
	public void ouvre(WindowOpenParams param)
	{
		super.ouvre(param);
		// WindowNode.ouvre may leave the window closed, for example when user rights are refused;
		// no activity is then started.
		if (!estOuverte()) {
			return;
		}
		Class<?> classeActivite = getClasseActivite();
		DebugAsserts.assertNotNull(classeActivite, getName());
		if (classeActivite != null) {
			Activity courante = ActivityHelper.getCurrentActivity(true);
			// Without a current activity, the application context is used to build the intent.
			ActivityHelper.startActivity(new Intent(courante != null ? courante : ApplicationManager.getInstance().getContext(), classeActivite), courante);
		}
	}

	/**
	 * L'activité de la fenêtre est créée : elle affiche la vue de la fenêtre, qui crée ses champs.
	 */
	public void onCreateActivity(WDActivite activite, Bundle savedInstanceState)
	{
		// An activity already attached, or fields already created, means the activity is being
		// recreated rather than created for the first time.
		final boolean recreation = this.activite != null || isFenetreCree();
		this.activite = activite;
		ActivityHelper.setCurrentActivity(activite);

		vueFenetre = new ChampContainer3(activite);
		vueFenetre.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activite.setContentView(vueFenetre);
		// the window takes the size of its view (maximised: the screen's), and its fields follow their anchoring
		vueFenetre.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int gauche, int haut, int droite, int bas, int g, int h, int d, int b)
			{
				// Only an actual size change resizes the window, so repeated layouts with the same
				// size do not move the fields again.
				if (droite - gauche != _getLargeur() || bas - haut != _getHauteur()) {
					setTailleChamp(droite - gauche, bas - haut, 0);
				}
			}
		});
		// Maximised windows keep the activity window's default layout; the others are sized to
		// their initial width and height in pixels.
		if (!isMaximisee()) {
			activite.getWindow().setLayout(_getLargeurInitiale(), _getHauteurInitiale());
		}
		if (afficheClavierEnOuverture != null) {
			activite.getWindow().setSoftInputMode(afficheClavierEnOuverture ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					: WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		if (!captureEcran()) {
			// FLAG_SECURE keeps the window's content out of screenshots when screen copies are not
			// allowed.
			activite.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		if (isAvecActionBarExt()) {
			// On recreation the previous action bar is unregistered first, so activity listeners
			// do not pile up across activities.
			if (actionBar != null) {
				supprimerEcouteurActivite(actionBar);
			}
			actionBar = new WindowActionBar(this, activite);
			ajouterEcouteurActivite(actionBar);
		}
		appliquerTitreFenetre(getTitreFenetre());
		appliquerCouleur(_getCouleur());
		// A background colour of -1 selects a transparent background instead of a colour.
		if (_getCouleurFond() == -1) {
			appliquerCouleurFondTransparent();
		}
		else {
			appliquerCouleurFond(_getCouleurFond());
		}

		// Recreated windows skip onCreateWindow and creerFenetre, so field creation, the opening
		// listeners and the generated code calls made there do not run again.
		if (recreation && isFenetreCree()) {
			// l'activité est recréée (rotation...) : les champs existants reprennent place dans la nouvelle vue
			java.util.Iterator it = getLstFils();
			while (it != null && it.hasNext()) {
				Object champ = it.next();
				if (champ instanceof fr.pcsoft.wdjava.ui.champs.Champ) {
					installerChamp((fr.pcsoft.wdjava.ui.champs.Champ) champ);
				}
			}
			return;
		}
		onCreateWindow();
		creerFenetre();
	}

	/**
	 * L'activité passe au premier plan.
	 */
	public void onResumeActivity(WDActivite activite)
	{
		this.activite = activite;
		ActivityHelper.setCurrentActivity(activite);
		activationFenetre();
	}

	/**
	 * L'activité est détruite : si elle se termine, la fenêtre est fermée.
	 */
	public void onDestroyActivity(WDActivite activite)
	{
		// A destroy notice from an activity the window no longer holds is ignored, so it cannot
		// clear the references of a newer activity.
		if (this.activite != activite) {
			return;
		}
		// Only a finishing activity closes the window; a destroy for a configuration change keeps
		// it open so the next activity can reattach the fields.
		if (activite.isFinishing() && estOuverte()) {
			ferme(true, true, null);
		}
		this.activite = null;
		vueFenetre = null;
		ActivityHelper.clearCurrentActivity(activite);
	}

	@Override
	public boolean ferme(boolean bForce, boolean bAutoriserConfirmation, WDException exception)
	{
		final WDActivite act = activite;
		if (!super.ferme(bForce, bAutoriserConfirmation, exception)) {
			return false;
		}
		referencee = false;
		// The activity is finished only after WindowNode has closed the window, and only if it is
		// not already finishing, as when ferme comes from onDestroyActivity.
		if (act != null && !act.isFinishing()) {
			act.finish();
		}
		// The exception that caused the closing is rethrown once the window is closed and its
		// activity is finishing.
		if (exception != null) {
			throw exception;
		}
		return true;
	}

	@Override
	public void afficherPremierPlan()
	{
		Class<?> classeActivite = getClasseActivite();
		if (activite != null && classeActivite != null) {
			Intent intent = new Intent(activite, classeActivite);
			// REORDER_TO_FRONT brings the existing activity instance forward instead of stacking a
			// new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ActivityHelper.startActivity(intent, null);
		}
	}

	/**
	 * @return vrai une fois la fenêtre affichée avec ses champs.
	 */
	public final boolean isInitialisee()
	{
		return isFenetreCree();
	}

	/**
	 * Affiche (ou masque) le clavier à l'affichage de la fenêtre.
	 */
	public final void setAfficheClavierEnOuverture(boolean affiche)
	{
		afficheClavierEnOuverture = affiche;
	}

	/**
	 * @return vrai une fois que la vue de la fenêtre a pris sa taille.
	 */
	public final boolean isTailleInitialeFixee()
	{
		// The view has a width only once Android has laid it out.
		return vueFenetre != null && vueFenetre.getWidth() > 0;
	}

	/**
	 * Affiche (ou masque) l'indicateur d'activité de la fenêtre.
	 */
	public final void setProgressBarVisible(boolean visible)
	{
		if (activite != null) {
			activite.setProgressBarIndeterminateVisibility(visible);
		}
	}

	/**
	 * @return le menu principal de la fenêtre (ses options de premier niveau), null si elle n'en a pas.
	 */
	public final WDOptionMenu getMenuPrincipal()
	{
		return menuPrincipal;
	}

	/**
	 * Menu principal de la fenêtre (code généré).
	 */
	protected final void setMenuPrincipal(WDOptionMenu menu)
	{
		menuPrincipal = menu;
	}

	public final void ouvrirMenuPrincipal()
	{
		if (activite != null) {
			activite.openOptionsMenu();
		}
	}

	/**
	 * @return la barre d'action de la fenêtre, null si elle n'en a pas.
	 */
	public final WindowActionBar getActionBar()
	{
		return actionBar;
	}

	/**
	 * Un champ défilant demande à masquer la barre d'action pendant son défilement (masquage automatique).
	 */
	public final void requestActionBarVisibilityControlOnScroll(ActionBarVisibilityController champ)
	{
		// Nothing happens without an action bar or when automatic hiding is off.
		if (actionBar != null && isMasquageAutomatiqueActionBar()) {
			champ.setHideActionBarOnScrollGestureDetector(new ScrollGestureDetector(actionBar.getSupportActionBar()));
		}
	}

	@Override
	public WDOptionMenu chercherOptionMenu(String libelle)
	{
		return menuPrincipal != null ? menuPrincipal.chercherOption(libelle) : null;
	}

	public final Activity getActivite()
	{
		return activite;
	}

	@Override
	public Object getSupport()
	{
		return activite;
	}

	@Override
	public View getCompPrincipal()
	{
		return vueFenetre;
	}

	@Override
	public View getCompConteneur()
	{
		return vueFenetre;
	}

	@Override
	protected void appliquerTitreFenetre(String titre)
	{
		if (activite != null) {
			activite.setTitle(titre);
		}
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		if (activite != null) {
			activite.setTitleColor(ColorUtils2.toArgb(couleur));
		}
	}

	/**
	 * @return le chronométrage de la fenêtre pour la télémétrie.
	 */
	public final TimerGroup getMonitor()
	{
		return moniteur;
	}

	public final void setIdThemeActivity(int idTheme)
	{
		idThemeActivity = idTheme;
	}

	public final int getIdThemeActivity()
	{
		return idThemeActivity;
	}

	/**
	 * @return vrai si la fenêtre a une barre d'action.
	 */
	public boolean isAvecActionBarExt()
	{
		return getModeActionBar() != 0;
	}

	/**
	 * @return vrai si la fenêtre est affichée en sombre (gabarit sombre ou mode nuit).
	 */
	public boolean isDark()
	{
		return isGabaritSombre() || (isNightMode() && !isIgnoreModeNuit());
	}

	@Override
	public boolean isHardwareAccelerated()
	{
		// Tests the hardware acceleration bit in the activity window's flags; answers false
		// without an activity.
		return activite != null
				&& (activite.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0;
	}

	// ---------------------------------------------------------------- écouteurs de l'activité

	public void ajouterEcouteurActivite(ActivityListener ecouteur)
	{
		// A listener already present is not added twice.
		if (!ecouteursActivite.contains(ecouteur)) {
			ecouteursActivite.add(ecouteur);
		}
	}

	public void supprimerEcouteurActivite(ActivityListener ecouteur)
	{
		ecouteursActivite.remove(ecouteur);
	}

	/**
	 * @return une copie de la liste des écouteurs de l'activité (ils peuvent se retirer pendant l'appel).
	 */
	public final List<ActivityListener> getEcouteursActivite()
	{
		return new ArrayList<ActivityListener>(ecouteursActivite);
	}

	@Override
	public void release()
	{
		// Activity listeners are dropped before WindowNode releases the fields and the window
		// listeners.
		ecouteursActivite.clear();
		super.release();
	}
}

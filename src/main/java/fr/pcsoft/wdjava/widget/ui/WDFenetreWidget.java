/*
 * Runs a window as a home-screen app widget: instead of real views it builds a RemoteViews from a
 * layout id given by a subclass, and estOuverte, getSupport and getRemoteViews all read the one
 * field that ouvre sets and release clears. ouvre either shows a pending error or runs the window
 * start sequence: parent open, field creation, value restore, opening code, then auto procedures.
 * Background colours are written into the RemoteViews, while gauge, title, state, menu and focus
 * behaviour are no-ops. Each position, size, state, image and menu property access reports a
 * property error through WDWidgetUtils. ferme can end by rethrowing the given exception or
 * throwing WindowError.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReportBuilder;
import fr.pcsoft.wdjava.core.error.WindowError;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowOpenParams;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;
import fr.pcsoft.wdjava.widget.WDWidgetUtils;

public abstract class WDFenetreWidget extends WindowNode implements IWDChampWidget {

	/**
	 * Null until ouvre builds it and again after release; estOuverte treats non-null as open, so
	 * this field alone decides whether the widget window counts as open.
	 */
	private RemoteViews remoteViews = null;

	/**
	 * Needs ouvre to have created the RemoteViews first; it hides the window layout and shows the
	 * error label in its place.
	 */
	public final void afficherErreur(JsonErrorReport e) {
		RemoteViews remoteViews = getRemoteViews();
		remoteViews.setViewVisibility(getFenetreLayoutId(), View.GONE);
		remoteViews.setTextViewText(getLibErreurId(),Messages.getText(CHAINES[1], new String[]{}));
		remoteViews.setViewVisibility(getLibErreurId(), View.VISIBLE);		
		// Tapping the error label fires a pending intent built from the report data and the widget
		// provider class.
		remoteViews.setOnClickPendingIntent(getLibErreurId(), WDWidgetUtils.createPendingIntent(e.getData(), getClasseWidgetProvider()));

		WDWidgetUtils.refreshWidget(this, false);
	}
	/**
	 * Layout inflated by ouvre; the window layout, error label and gauge ids below are views set
	 * on the RemoteViews built from it.
	 */
	protected abstract int getWidgetLayoutId();

	protected abstract int getFenetreLayoutId();

	protected abstract int getLibErreurId();

	protected abstract int getJaugeId();

	/**
	 * Gauge methods do nothing and getProgressBar yields null; ouvre hides the gauge view instead.
	 */
	@Override
	public void afficherJauge(final String _sMessage, final int _iIndex, final int _iMax) {
	}

	@Override
	public void masquerJauge() {
	}

	@Override
	public ProgressGauge getProgressBar() {
		return null;
	}

	@Override
	public boolean captureEcran() {
		return false;
	}

	@Override
	public boolean isIgnoreModeNuit() {
		return false;
	}

	@Override
	protected void applyState(final int nEtat) {
	}

	@Override
	protected void appliquerCouleur(final int _iCouleur) {
	}

	@Override
	protected void appliquerTitreFenetre(final String _sTitre) {
	}

	@Override
	protected void appliquerCouleurFond(final int _iCouleur) {
		// Converts the BGR colour value to ARGB with ColorUtils2 and passes it to the RemoteViews
		// int setter named by CHAINES[0], on view id getViewId(), which is 0 here.
		getRemoteViews().setInt(WDFenetreWidget.this.getViewId(), CHAINES[0], ColorUtils2.bgrToArgb(_iCouleur));
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		getRemoteViews().setInt(WDFenetreWidget.this.getViewId(), CHAINES[0], Color.TRANSPARENT);
	}

	@Override
	protected void appliquerTransparent() {
	}

	@Override
	public void ouvre(WindowOpenParams _param) {
		// A new RemoteViews is built on each open, discarding anything set before; assigning it
		// first makes estOuverte true before the parent open code runs.
		remoteViews = new RemoteViews(ApplicationManager.getInstance().getContext().getPackageName(), getWidgetLayoutId());
		remoteViews.setViewVisibility(getJaugeId(), View.GONE);
		remoteViews.setViewVisibility(getFenetreLayoutId(), View.VISIBLE);

		// With a pending error, only the error label is shown and none of the window start steps
		// run.
		if(WDWidgetUtils.hasPendingError()) {
			// On affiche l'erreur
			afficherErreur(new JsonErrorReportBuilder().setDate(System.currentTimeMillis()).setErreur(WDWidgetUtils.getPendingError()).build());
		}
		else {
			super.ouvre(_param);
			onCreateWindow();

			// Each of these checks returns early once estOuverte turns false, which happens when
			// release has cleared remoteViews during the preceding step.
			if (!estOuverte()) {
				// la fenetre a ete fermee
				return;
			}

			// Field creation runs in this order: create the fields, assign their properties, then
			// look up descriptions.
			enCreation = true;

			try {
				gestionnaireChamps.creerChamps();
				gestionnaireChamps.affecterProprietes();
				gestionnaireChamps.rechercherDescriptions();
			}
			catch(WDException e) {
				// Once the parent close succeeds, ferme rethrows a non-null exception, so this
				// catch only falls through when closing fails.
				ferme(false, false, e);
			}

			if (!estOuverte()) {
				// la fenetre a ete fermee
				return;
			}

			// traitements d'ouverture de la fenetre
			restaurerValeur();
			ouvertureFenetre();

			try {
				// Runs the opening code under treatment id 14; a WDException here closes the
				// window the same way.
				appelPCode(14);
			}
			catch(WDException e) {
				ferme(false, false, e);
			}

			ouvertureTerminee = true;

			if (!estOuverte()) {
				// la fenetre a ete fermee
				return;
			}

			// Auto procedures start only if the window is still open after every step above.
			runAutoProc();
		}
	}

	/**
	 * Empty overridable hook, called by executerTraitement for treatment id 1140.
	 */
	protected void trtMiseAJourWidget() {
	}

	@Override
	public Champ2 getPremierChamp() {
		return null;
	}

	@Override
	public View getCompConteneur() {
		// Returns the shared WDWidgetUtils placeholder rather than a real view; content reaches
		// the screen through the RemoteViews.
		return WDWidgetUtils.placeholderView;
	}

	@Override
	public View getCompPrincipal() {
		return WDWidgetUtils.placeholderView;
	}

	@Override
	public int getViewId() {
		// This fixed id 0 is also the target view for both background colour calls.
		return 0;
	}

	@Override
	public String getNomGabarit() {
		return "";
	}

	/**
	 * XORs each char in place with a key picked by index modulo 5 (index 7 gives 7 % 5 = 2, key
	 * 109), then interns the result; the argument array is overwritten.
	 */
	private static String decode(final char []_as) {
		final int iSize = _as.length;
		for(int i=0;i<iSize;++i) {
			char c = _as[i];
			int k = i % 5;
			switch(k) {
			case 0:k=34;break;
			case 1:k=20;break;
			case 2:k=109;break;
			case 3:k=10;break;
			default:k=3;break;
			}
			_as[i] = (char) (c ^ k);
		}
		return new String(_as).intern();
	}
	/**
	 * A one-char input is first XORed with 3; input of any other length passes through unchanged.
	 */
	private static char[] toCharsForDecode(final String _s) {
		final char[] a = _s.toCharArray();
		if(a.length==1) {
			a[0] = (char) (a[0] ^ 3);
		}
		return a;
	}
	/**
	 * Built once at class load: index 0 is the RemoteViews setter name used for the background,
	 * index 1 the message key for the error label text.
	 */
	private static final String[] CHAINES = new String[] {
			decode(toCharsForDecode("")),
			decode(toCharsForDecode(""))
	};

	@Override
	protected WDObjet executerTraitement(final int idTraitement) {
		// Treatment id 1140 is handled here and returns null without reaching the parent; other
		// ids go to the parent implementation.
		if(idTraitement==1140) {
			trtMiseAJourWidget();
			return null;
		}
		return super.executerTraitement(idTraitement);
	}

	@Override
	public void iconise() {
	}

	@Override
	public void restaure() {
	}

	@Override
	public void maximise() {
	}

	@Override
	public boolean isMaximisee() {
		return false;
	}

	@Override
	public boolean isAvecBarreDeTitre() {
		return false;
	}

	@Override
	public boolean setGFI(boolean _bGFI) {
		return false;
	}

	@Override
	public boolean getGFI() {
		return false;
	}

	@Override
	public void activerGFI() {
	}

	@Override
	public void desactiverGFI() {
	}

	@Override
	public void setNightMode(final boolean _bNightMode) {
	}

	@Override
	public boolean ferme(final boolean _bForce, final boolean _bAutoriserConfirmation, final WDException _exception) {
		boolean bResult=false;
		// Read before super.ferme so the comparison below uses the window that was current when
		// closing began.
		WindowNode currentWindow = (WindowNode) WDAppelContexte.getContexte().getFenetreEnCours();

		// A single-case switch serves as a block that break can leave; leaving early keeps bResult
		// false.
		switch(0) {case 0:
		if(!super.ferme(_bForce, _bAutoriserConfirmation, _exception)) {
			// Si la fermeture a echoue alors on quitte
			break;
		}

		// Suppression de la reference une fermeture reussie
		referencee = false;

		// Reached only after a successful close; the exception, possibly null, goes to the
		// application error handler before it is rethrown.
		ApplicationManager.getInstance().handleError(_exception);

		if(_exception != null) {
			// Declenchement de l'erreur si necessaire
			throw _exception;
		}

		// A forced close of the window currently running code throws WindowError instead of
		// returning true.
		if(_bForce && currentWindow == this) {
			throw new WindowError(this);
		}

		bResult=true;

		}

		return bResult;
	}

	@Override
	public void setBloqueTouchEvent(final boolean _bloqueTouchEvent) {
	}

	@Override
	public WDOptionMenu chercherOptionMenu(final String _sLibelle) {
		return null;
	}

	@Override
	public void installerChamp(final Champ _chpRef) {
	}

	@Override
	public boolean isChampFocusable() {
		return false;
	}

	@Override
	public void afficherPremierPlan() {
	}

	@Override
	public boolean estOuverte() {
		return remoteViews != null;
	}

	@Override
	public Object getSupport() {
		return remoteViews;
	}

	@Override
	public RemoteViews getRemoteViews() {
		return remoteViews;
	}

	@Override
	public void release() {
		// Parent release runs while remoteViews is still set; clearing it afterwards makes
		// estOuverte false and getSupport and getRemoteViews return null.
		super.release();
		remoteViews = null;
	}

	@Override
	public void setHauteurInitiale(final int hauteurInitiale) {
		// Each of these property setters ignores its argument and only reports a property error
		// for the matching property through WDWidgetUtils.
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
	}

	@Override
	public void setY(final int y) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
	}

	@Override
	public void setHauteurMax(final int hauteurMax) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
	}

	@Override
	public void setXInitial(final int xInitial) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
	}

	@Override
	public void setEtatInitial(final int etatInitial) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
	}

	@Override
	public void setHauteur(final int hauteur) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
	}

	@Override
	public void setImageFond(final String imageFond) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFOND, this);
	}

	@Override
	public void setLargeurInitiale(final int largeurInitiale) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
	}

	@Override
	public void setHauteurMin(final int hauteurMin) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
	}

	@Override
	public void setYInitial(final int yInitial) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
	}

	@Override
	public void setX(final int x) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_X, this);
	}

	@Override
	public void setLargeur(final int largeur) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
	}

	@Override
	public void setLargeurMin(final int largeurMin) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
	}

	@Override
	public void setLargeurMax(final int largeurMax) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
	}

	@Override
	public void setMenuContextuel(final WDObjet mc) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_MENUCONTEXTUEL, this);
	}

	@Override
	public void setImage(final String image) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGE, this);
	}

	@Override
	public void setEtat(final int etat) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
	}

	@Override
	public void setClicDroit(final String clicDroit) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CLICDROIT, this);
	}

	@Override
	public WDEntier4 getHauteurInitiale() {
		// The matching getters report the same error and return null rather than a value.
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
		return null;
	}

	@Override
	public WDEntier4 getHauteurMax() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
		return null;
	}

	@Override
	public WDEntier4 getLargeurInitiale() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
		return null;
	}

	@Override
	public WDChaine getImage() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGE, this);
		return null;
	}

	@Override
	public WDChaine getMenuContextuel() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_MENUCONTEXTUEL, this);
		return null;
	}

	@Override
	public WDEntier4 getHauteurMin() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
		return null;
	}

	@Override
	public WDEntier4 getLargeurMax() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
		return null;
	}

	@Override
	public WDEntier4 getEtatInitial() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
		return null;
	}

	@Override
	public WDChaine getClicDroit() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CLICDROIT, this);
		return null;
	}

	@Override
	public WDEntier4 getHauteur() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
		return null;
	}

	@Override
	public WDEntier4 getXInitial() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
		return null;
	}

	@Override
	public WDChaine getImageFond() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFOND, this);
		return null;
	}

	@Override
	public WDEntier4 getLargeur() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
		return null;
	}

	@Override
	public WDEntier4 getLargeurMin() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
		return null;
	}

	@Override
	public WDEntier4 getEtat() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
		return null;
	}

	@Override
	public WDEntier4 getY() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
		return null;
	}

	@Override
	public WDEntier4 getYInitial() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
		return null;
	}

	@Override
	public WDEntier4 getX() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_X, this);
		return null;
	}

	@Override
	public boolean isHardwareAccelerated() {
		return false;
	}

	@Override
	public void changerCouleurJauge(final int _iColor) {
	}
}

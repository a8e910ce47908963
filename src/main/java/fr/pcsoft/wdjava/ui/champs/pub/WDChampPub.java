package fr.pcsoft.wdjava.ui.champs.pub;

import android.view.View;

import com.google.android.gms.ads.AdSize;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Classe abstraite de base des champs publicitaires.
 *
 */
public abstract class WDChampPub extends EnableStateChamp {
	private static final int sizeBannerSmall = 3;
	private static final int sizeBanner = 1;
	private static final int sizeMedium = 3;
	private static final int sizeLeaderboard = 4;
	private static final int sizeLeaderboardLarge = 4;
	private static final int sizeMediumRect = 2;
	private static final int sizeDefault = 1;
	private static final int flagsDefault = 2;
	private static final String[] messages = {
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
	};
	/**
	 * Vue du champ publicitaire (sous Android, elle contient un AdView de Google).
	 */
	private WDChampPubView adView = null;

	/**
	 *
	 * Callback en cas d'erreur lors du chargement de la publicité.
	 */
	private WDCallback	pcodeCallback	= null;

	static {
		try {
			DeviceUtils.checkGooglePlayServices();
		} catch (CodeException e) {
			WDErreurManager.traiterException(e);
		}
	}
	/**
	 * Constructeur. Crée le champ publicitaire.
	 */
	public WDChampPub() {
		// Récupération de la taille d'affichage de la pub
		final int	taille = getTailleBanniere();
		AdSize		adSize = AdSize.BANNER;

		switch (taille) {
			case 3:
				adSize = AdSize.BANNER;
				break;

			case 4:
				adSize = AdSize.LEADERBOARD;
				break;

			case 2:
				adSize = AdSize.MEDIUM_RECTANGLE;
				break;

			case 1:
				adSize = AdSize.BANNER;
				break;

			default:
				// Erreur
				DebugAsserts.fail(messages[2]);
				break;
		}

		adView = new WDChampPubView(this, ActivityHelper.getCurrentActivity(), adSize);
	}

	/**
	 * Renvoie le champ principal. Pour l'héritage.
	 */
	@Override
	public android.view.View getCompConteneur() {
		return adView;
	}

	/**
	 * Libération du champ. Détruit la vue.
	 */
	@Override
	public void release() {
		WDFenetre f = (WDFenetre) getFenetreMere();
		// Retrait de l'écouteur d'activité
		if (f != null) {
			f.supprimerEcouteurActivite(adView);
		}

		super.release();

		if (adView != null) {
			adView.destroyAd();
			adView = null;
		}

		if (pcodeCallback != null) {
			pcodeCallback.release();
			pcodeCallback = null;
		}
	}

	/**
	 *
	 * Appel de la méthode valeur.
	 */
	@Override
	public WDObjet getValeur() {
		WDErreurManager.afficherErreur(Messages.getMessage(messages[1], getNomType()) + "\n" + Messages.getMessage(messages[0], getNomType()));
		return null;
	}

	/**
	 * Initialisation de l'objet : charge une publicité si le champ est visible.
	 */
	@Override
	public void initialiserObjet() {
		super.initialiserObjet();
		adView.setOnTouchListener(null);
		if (_isVisible()) {
			adView.loadAd();
		}
	}

	/**
	 * Application d'une valeur au champ.
	 *
	 * @param valeur
	 *            Valeur à appliquer au champ.
	 *
	 */
	@Override
	public void setValeur(WDObjet valeur) {
		WDErreurManager.afficherErreur(Messages.getMessage(messages[4], getNomType()) + "\n" + Messages.getMessage(messages[3], getName(), getNomType()) + " " + Messages.getMessage(messages[5]));
	}

	/**
	 * Permet de définir le nom du callback utilisé lors du chargement de la publicité.
	 *
	 * @param sNomProcedure
	 *            Nom de la méthode qui sera appelée en cas d'erreur lors de chargement de la publicité
	 */
	protected void setCallbackPCodeErrChargementPub(String sNomProcedure) {
		if (pcodeCallback==null) {
			this.pcodeCallback = WDCallback.findCallback(sNomProcedure, -1);
		}
		WDAppelContexte.getContexte().getGestionnaireCallbacks().enregistrer(this.pcodeCallback);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * Renvoie le contrôle principal. Ici le contrôle publicitaire.
	 */
	@Override
	public View getCompPrincipal() {
		return adView;
	}

	/**
	 *
	 * Exécution d'un Traitement.
	 *
	 * @param iID
	 *            Identifiant du traitement à exécuter.
	 *
	 */
	@Override
	protected WDObjet executerTraitement(int iID) {
		switch (iID) {
			case 1133:
				chargementPublicite();
				break;

			case 1134:
				erreurChargementPublicite();
				break;

			default:
				return super.executerTraitement(iID);
		}
		return null;
	}

	/**
	 * Méthode effectuée lors d'un chargement d'une publicité.
	 */
	protected void chargementPublicite() {
	}

	/**
	 * Erreur à la réception d'une publicité.
	 */
	protected void erreurChargementPublicite() {
	}

	@Override
	public WDBooleen getPubliciteChargee() {
		return new WDBooleen(adView.isAdLoaded());
	}

	/**
	 *
	 * Appelée à la fin de la création du champ. Ajoute l'écouteur d'activité.
	 */
	@Override
	public void terminerInitialisation() {
		WDFenetre f = (WDFenetre) getFenetreMere();

		// Ajout de l'écouteur sur événements d'activité
		if (f != null) {
			f.ajouterEcouteurActivite(adView);
		}
	}

	@Override
	public WDBooleen getModeTest() {
		return new WDBooleen(adView.isTestDevice());
	}

	/**
	 * Renvoie le type de bannière publicitaire cohérent avec une dimension donnée.
	 *
	 * @param iLargeur
	 *            Largeur de la bannière.
	 * @param iHauteur
	 *            Hauteur de la bannière.
	 * @return Le type de bannière.
	 */
	protected int calculerTailleBanniere(int iLargeur, int iHauteur) {
		if (iLargeur >= AdSize.LEADERBOARD.getWidth() && iHauteur >= AdSize.LEADERBOARD.getHeight()) {
			return 4;
		} else if (iLargeur >= AdSize.BANNER.getWidth() && iHauteur >= AdSize.BANNER.getHeight()) {
			return 3;
		} else if (iLargeur >= AdSize.MEDIUM_RECTANGLE.getWidth() && iHauteur >= AdSize.MEDIUM_RECTANGLE.getHeight()) {
			return 2;
		}
		return 1;
	}

	/**
	 * Renvoie le type de bannière publicitaire.
	 *
	 * @return Le type de bannière.
	 */
	protected abstract int getTailleBanniere();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void appliquerTransparent() {
	}

	/**
	 * Positionne la couleur du fond du champ-cible. sur la couleur spécifiée.
	 *
	 * @param iCouleurArrivee
	 *            couleur placée en arrière-plan du champ.
	 */
	@Override
	protected void appliquerCouleur(int iCouleurArrivee) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[6]);
	}
	@Override
	public boolean isChampFocusable() {
		return false;
	}

	private static String decode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			char caractere = c[i];
			switch (i % 5) {
				case 0: caractere = (char) (caractere ^ 73); break;
				case 1: caractere = (char) (caractere ^ 89); break;
				case 2: caractere = (char) (caractere ^ 6); break;
				case 3: caractere = (char) (caractere ^ 113); break;
				default: caractere = (char) (caractere ^ 86); break;
			}
			c[i] = caractere;
		}
		return new String(c).intern();
	}

	private static char[] encode(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x56;
		}
		return c;
	}
}

package fr.pcsoft.wdjava.ui.champs.carte;

import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a map control.
 */
public class GWDFFEN_Carte extends WDFenetre {

	static GWDFFEN_Carte instance;

	/** Starts the app as Android does, then opens this window as the app does and creates the activity it starts. */
	public static GWDFFEN_Carte ouvrir() throws Exception {
		com.fendenex.capture_piece_d_identite.wdgen.AppStarter.start();
		instance = new GWDFFEN_Carte();
		instance.ouvre(fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture.NON_MODALE);
		android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return instance;
	}

	public GWDCARTE_Plan mWD_CARTE_Plan;

	public class GWDCARTE_Plan extends WDChampCarteV2 {
		@Override
		public void initialiserObjet() {
			super.setQuid(301L);
			super.setNom("CARTE_Plan");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(300, 200);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(300L);
		super.setNom("FEN_Carte");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(340, 470);
		super.setTitre("Carte");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_CARTE_Plan = new GWDCARTE_Plan();
		mWD_CARTE_Plan.initialiserObjet();
		super.ajouter("CARTE_Plan", mWD_CARTE_Plan);
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return GWDPCapture_piece_d_identite.getInstance();
	}

	@Override
	public WDProjet getProjet() {
		return GWDPCapture_piece_d_identite.getInstance();
	}

	@Override
	public String getNomGabarit() {
		return "250 PHOENIX#WM";
	}

	@Override
	public boolean isMaximisee() {
		return true;
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			return instance;
		}
	}
}

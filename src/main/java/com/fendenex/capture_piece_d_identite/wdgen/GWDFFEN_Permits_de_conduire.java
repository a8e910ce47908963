/*
 * Defines a window titled "Permit de conduire" that creates no controls: initialiserObjet sets its
 * look and behaviour, and the overrides below return fixed display options. Both getEnsemble and
 * getProjet return the shared GWDPCapture_piece_d_identite instance. The nested activity class
 * also reaches its window only through that instance's field. In initialiserObjet every property
 * setter runs before terminerInitialisation, which is the final call.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class GWDFFEN_Permits_de_conduire extends WDFenetre {

	@Override
	public int getModeBarreSysteme() {
		return 0;
	}

	@Override
	public void declarerGlobale(WDObjet[] parametres) {

		super.declarerGlobale(parametres, 0, 0);

		// Initialisation des parametres globaux
		if (parametres != null) {
			int size = parametres.length;
		}
	}

	@Override
	public void activerEcoute() {
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(2367898307341051437L);
		super.setChecksum("577582781");
		super.setNom("FEN_Permits_de_conduire");
		super.setType(1);
		super.setBulle("");
		super.setMenuContextuelSysteme();
		super.setCurseurSouris(0);

		super.setNote("", "");
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setPositionInitiale(0, 0);
		super.setTailleInitiale(650, 360);
		super.setTitre("Permit de conduire");
		super.setTailleMin(-1, -1);
		super.setTailleMax(20000, 20000);
		super.setVisibleInitial(true);
		super.setPositionFenetre(3);
		super.setPersistant(true);
		super.setGFI(true);
		super.setAnimationFenetre(0);
		
		super.setImageFond("", 1, 0, 1);
		super.setCouleurTexteAutomatique(0x68635F);
		super.setCouleurBarreSysteme(0xFF000001);
		super.setCopieEcranAutorisee(true);
		// activerEcoute has an empty body in this class, so this call has no effect here, and it
		// runs before terminerInitialisation so any override would be invoked while setup is still
		// open.
		activerEcoute();
		super.terminerInitialisation();

	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return GWDPCapture_piece_d_identite.getInstance();
	}


	/**
	 * The body is empty, so the window contains no controls and shows only its configured
	 * background, colours and template.
	 */
	@Override
	protected void creerChamps() {

	}

	/**
	 * Holds no window reference of its own; each getFenetre call reads mWD_FEN_Permits_de_conduire
	 * from the project instance, so it returns whatever window that field holds at call time.
	 */
	public static class WDActiviteFenetre extends WDActivite {

		@Override
		protected WDFenetre getFenetre() {
			return GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire;
		}
	}

	@Override
	public String getNomGabarit() {
		return "250 PHOENIX#WM";
	}

	@Override
	public boolean isGabaritSombre() {
		return false;
	}

	@Override
	public boolean isMaximisee() {
		return true;
	}

	@Override
	public boolean isIgnoreModeNuit() {
		return false;
	}

	@Override
	public boolean isAvecAscenseurAuto() {
		return true;
	}

	@Override
	public boolean isUniteAffichageLogique() {
		return false;
	}

	@Override
	public boolean isMasquageAutomatiqueActionBar() {
		return false;
	}
	
	@Override
    public boolean isAvecBarreDeTitre() {
    	return false;
    }


	@Override
	public WDProjet getProjet() {
		return GWDPCapture_piece_d_identite.getInstance();
	}


	@Override
	public int getModeActionBar() {
		return 0;
	}

	@Override
	public int getModeContexteHF() {
		return 1;
	}
}

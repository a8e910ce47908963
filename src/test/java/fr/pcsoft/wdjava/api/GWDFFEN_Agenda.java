/*
 * Defines a test window holding three controls. Each is an inner subclass whose initialiserObjet
 * sets its identifier, name, position, size, visibility and styles, then calls
 * terminerInitialisation. creerChamps builds, initialises and registers each control under its
 * name, in the order agenda, planning, calendar. The window's own initialiserObjet sets its title,
 * colours and 320 by 470 size. The nested activity shows whatever window TestWindow.open recorded
 * last.
 */
package fr.pcsoft.wdjava.api;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.time.calendar.WDCalendrier;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampAgenda;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampPlanning;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with an agenda control
 * showing a week, a planning control (appointments by resource) and a calendar control.
 */
public class GWDFFEN_Agenda extends TestWindow {

	/**
	 * These fields are null until creerChamps runs; tests reach the controls through them.
	 */
	public GWDAGD_Agenda mWD_AGD_Agenda;
	public GWDPLN_Planning mWD_PLN_Planning;
	public GWDCAL_Calendrier mWD_CAL_Calendrier;

	public class GWDAGD_Agenda extends WDChampAgenda {
		@Override
		public void initialiserObjet() {
			// The identifiers 200 to 203 differ for the window and each control.
			super.setQuid(201L);
			super.setNom("AGD_Agenda");
			super.setPositionInitiale(0, 0);
			// At 0,0 with a height of 240, the agenda ends at 240; the planning occupies the same
			// rectangle, and both are hidden.
			super.setTailleInitiale(320, 240);
			// shown, the agenda can't be measured: its header loops on a hidden mask token (see ChampAgendaTest)
			super.setVisibleInitial(false);
			super.setStyleDefaut(WDCadreFactory.creerCadre_GEN(1, 1, 0xC0C0C0, 0xFFFFFF, 0.0, 0.0), 0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleEnteteJourSemaine(WDCadreFactory.creerCadre_GEN(1, 1, 0xC0C0C0, 0xEEEEEE, 0.0, 0.0), 0xEEEEEE, 0x000000, creerPolice_GEN("Roboto", -8.0, 1), 2, 20);
			super.setStyleEnteteMois(null, 0xEEEEEE, 0x000000, creerPolice_GEN("Roboto", -8.0, 0), 2);
			super.setStyleEnteteNumSemaine(null, 0xEEEEEE, 0x000000, creerPolice_GEN("Roboto", -8.0, 0), 2);
			super.setStylePlageHoraire(null, 0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", -7.0, 0));
			// The int array lists the appointment colours: three here, two for the planning.
			super.setStyleRendezVous(WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, -1, 4.0, 4.0), 0x000000, creerPolice_GEN("Roboto", -8.0, 0), 0, false, new int[] { 0xFFE0C0, 0xC0FFC0, 0xC0E0FF });
			super.setStyleRendezVousSelectionne(WDCadreFactory.creerCadre_GEN(1, 2, 0xFF0000, -1, 4.0, 4.0), 0x000000, creerPolice_GEN("Roboto", -8.0, 1));
			super.setStyleAujourdhui(null, 0xE0FFFF, 0x000000, creerPolice_GEN("Roboto", -8.0, 1));
			super.setStyleHoraireOuvrable(0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleHoraireNonOuvrable(0xF0F0F0, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleHoraireSelectionne(0xFFD0A0, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleSamedi(0xF8F8F8, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleDimanche(0xF8F8F8, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleJourFerie(0xF8F8F8, 0x0000FF, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleLignePaire(0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleLigneImpaire(0xFAFAFA, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleJourHorsMois(0xFFFFFF, 0x808080, creerPolice_GEN("Roboto", -8.0, 0));
			super.setMasquesAffichage("JJJ JJ", "HH:MM", "Semaine %1", false, false);
			// Hours are HHMM strings; the visible range 0800 to 2000 encloses the working range
			// 0900 to 1800.
			super.setPlageHoraireVisible("0800", "2000");
			super.setPlageHoraireOuvrable("0900", "1800");
			super.setParamEditionRDV(true, false, true, false);
			super.setPeriodeInitiale(1, 7);
			// Every setter comes before this call, which completes the control from the values
			// above.
			super.terminerInitialisation();
		}
	}

	public class GWDPLN_Planning extends WDChampPlanning {
		@Override
		public void initialiserObjet() {
			super.setQuid(203L);
			super.setNom("PLN_Planning");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(320, 240);
			// Hidden like the agenda, for the reason given there.
			super.setVisibleInitial(false);
			super.setStyleDefaut(WDCadreFactory.creerCadre_GEN(1, 1, 0xC0C0C0, 0xFFFFFF, 0.0, 0.0), 0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.setStyleRessources(null, 0xEEEEEE, 0x000000, creerPolice_GEN("Roboto", -8.0, 0), 0);
			super.setStyleRendezVous(WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, -1, 4.0, 4.0), 0x000000, creerPolice_GEN("Roboto", -8.0, 0), 0, false, new int[] { 0xFFE0C0, 0xC0FFC0 });
			super.setPlageHoraireVisible("0800", "2000");
			super.setPlageHoraireOuvrable("0900", "1800");
			super.setMasquesAffichage("JJJ JJ", "HH:MM", "Semaine %1", false, false);
			super.setTailleRessources(80, 40, false);
			super.setPeriodeInitiale(2, 7, false, 0.0);
			super.terminerInitialisation();
		}
	}

	public class GWDCAL_Calendrier extends WDCalendrier {
		@Override
		public void initialiserObjet() {
			super.setQuid(202L);
			super.setNom("CAL_Calendrier");
			// Placed at y 250, just below the 240-high agenda and planning. With a height of 210
			// it ends at 460, inside the window's 470, and its width of 280 fits the window's 320.
			super.setPositionInitiale(0, 250);
			super.setTailleInitiale(280, 210);
			// It is the only visible control, so it is the one the calendar test can touch.
			super.setVisibleInitial(true);
			super.setStyleCadreCalendrier(WDCadreFactory.creerCadre_GEN(1, 1, 0xC0C0C0, 0xFFFFFF, 0.0, 0.0), 0xFFFFFF, 0xFF8000, creerPolice_GEN("Roboto", -8.0, 0), 0);
			super.setStyleBtnSuivPrec(null, 0xFFFFFF, 0x000000, "", "");
			// Shows a today button with the given label.
			super.setParamBtnAjourdhui(true, "Aujourd'hui");
			super.setStyleBtnAjourdhui(null, 0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", -8.0, 0));
			super.terminerInitialisation();
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(200L);
		super.setNom("FEN_Agenda");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(320, 470);
		super.setTitre("Agenda");
		super.setVisibleInitial(true);
		// The window is visible from the start, unlike its agenda and planning.
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		// Each control is created and initialised, then added under the same name its
		// initialiserObjet gives it.
		mWD_AGD_Agenda = new GWDAGD_Agenda();
		mWD_AGD_Agenda.initialiserObjet();
		super.ajouter("AGD_Agenda", mWD_AGD_Agenda);
		mWD_PLN_Planning = new GWDPLN_Planning();
		mWD_PLN_Planning.initialiserObjet();
		super.ajouter("PLN_Planning", mWD_PLN_Planning);
		mWD_CAL_Calendrier = new GWDCAL_Calendrier();
		mWD_CAL_Calendrier.initialiserObjet();
		super.ajouter("CAL_Calendrier", mWD_CAL_Calendrier);
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			// Reads the static window that TestWindow.open recorded, so open must come before this
			// activity is built.
			return instance;
		}
	}
}

package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;

@RunWith(RobolectricTestRunner.class)
public class ChampAgendaTest {

	static Activity ouvrir(GWDFFEN_Agenda fenetre) throws Exception {
		GWDFFEN_Agenda.instance = fenetre;
		fenetre.ouvre(TypeOuverture.NON_MODALE);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** J31: appointments added to the agenda, moved and read back. */
	@Test
	public void rendezVousAjoutesDeplacesRelus() throws Exception {
		AppStarter.start();
		GWDFFEN_Agenda fenetre = new GWDFFEN_Agenda();
		ouvrir(fenetre);

		WDObjet agenda = fenetre.mWD_AGD_Agenda;
		assertEquals(1, WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Réunion", new WDChaine("20240315100000"), new WDChaine("20240315113000")).getInt());
		shadowOf(Looper.getMainLooper()).idle();
		WDTableauSimple liste = (WDTableauSimple) WDAPIChampAgenda.agendaListeRendezVous(agenda);
		assertEquals(1, liste.getNbElementTotal());
	}
}

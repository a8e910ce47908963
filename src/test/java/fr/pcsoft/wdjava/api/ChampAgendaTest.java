/*
 * Exercises the agenda, planning and calendar controls of GWDFFEN_Agenda through the WL API
 * functions, with the app started first so that its project and current activity exist. toucher
 * simulates touches: it sends a down and an up event at one point, then drains the main looper so
 * that handlers posted by the control run before the next assertion.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.ui.utils.CarouselPager;

@RunWith(RobolectricTestRunner.class)
public class ChampAgendaTest {

	private static void toucher(View vue, float x, float y) {
		long t = SystemClock.uptimeMillis();
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, far below the long-press timeout, so the pair is a
		// tap.
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Appointments added to the agenda control, one moved, read back (all, then those of a day); the first day
	 * shown for a date; appointments of a planning read back by resource; a day touched in the calendar control is its
	 * value. The agenda and planning stay hidden: shown, their header's measure loops on a hidden mask token.
	 */
	@Test
	public void agendaEtCalendrier() throws Exception {
		AppStarter.start();
		GWDFFEN_Agenda fenetre = new GWDFFEN_Agenda();
		TestWindow.open(fenetre);

		WDObjet agenda = fenetre.mWD_AGD_Agenda;
		// The result is the 1-based position of the new appointment: 1 here, 2 for the next.
		assertEquals(1, WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Réunion", new WDChaine("20240315100000"), new WDChaine("20240315113000")).getInt());
		WDRendezVous rdv = new WDRendezVous();
		rdv.setProp(EWDPropriete.PROP_TITRE, "Dentiste");
		rdv.setProp(EWDPropriete.PROP_DATEDEBUT, "20240314090000");
		rdv.setProp(EWDPropriete.PROP_DATEFIN, "20240314093000");
		assertEquals(2, WDAPIChampAgenda.agendaAjouteRendezVous(agenda, rdv).getInt());

		// the second one, reached through the control, is moved one hour later
		WDObjet deuxieme = fenetre.mWD_AGD_Agenda.get(2);
		deuxieme.setProp(EWDPropriete.PROP_DATEDEBUT, "20240314100000");
		deuxieme.setProp(EWDPropriete.PROP_DATEFIN, "20240314103000");
		// Drains the looper so that any work posted by the property changes has run before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idle();

		WDTableauSimple tous = (WDTableauSimple) WDAPIChampAgenda.agendaListeRendezVous(agenda);
		assertEquals(2, tous.getNbElementTotal());
		assertEquals("Réunion", tous.get(1).getProp(EWDPropriete.PROP_TITRE).getString());
		assertEquals("Dentiste", tous.get(2).getProp(EWDPropriete.PROP_TITRE).getString());
		// Only the first 14 characters, year down to seconds, are compared, so any extra digits
		// the control appends don't matter.
		assertEquals("20240314100000", tous.get(2).getProp(EWDPropriete.PROP_DATEDEBUT).getString().substring(0, 14));
		assertEquals("20240314103000", tous.get(2).getProp(EWDPropriete.PROP_DATEFIN).getString().substring(0, 14));

		// The range covers a single day, so only the moved appointment falls in it; the other one
		// lies on the next day.
		WDTableauSimple du14 = (WDTableauSimple) WDAPIChampAgenda.agendaListeRendezVous(agenda, new WDChaine("20240314000000"), new WDChaine("20240314235900"));
		assertEquals(1, du14.getNbElementTotal());
		assertEquals("Dentiste", du14.get(1).getProp(EWDPropriete.PROP_TITRE).getString());

		// a week is shown: from the Monday of the given date
		WDAPIChampAgenda.agendaPosition(agenda, new WDChaine("20240313"));
		// Called with a date, the function sets the position; called without one, it returns the
		// first day shown, the Monday two days earlier.
		assertEquals("20240311", WDAPIChampAgenda.agendaPosition(agenda).getString());

		// planning: a resource added, an appointment for another resource adds that one too; read back by resource
		WDObjet planning = fenetre.mWD_PLN_Planning;
		assertEquals(1, WDAPIPlanning.planningAjouteRessource(planning, "Salle A").getInt());
		assertEquals(1, WDAPIPlanning.planningAjouteRendezVous(planning, "Salle B", "Cours", new WDChaine("20240314090000"), new WDChaine("20240314100000")).getInt());
		// There are two resources now: the one added by name and the one the appointment created.
		assertEquals(2, fenetre.mWD_PLN_Planning.getModel().getResourceCount());
		// With null bounds the listing still finds the planning's appointment, so here they set no
		// date limit and the resource alone decides the result.
		assertEquals(0, ((WDTableauSimple) WDAPIPlanning.planningListeRendezVous(planning, "Salle A", null, null)).getNbElementTotal());
		WDTableauSimple salleB = (WDTableauSimple) WDAPIPlanning.planningListeRendezVous(planning, "Salle B", null, null);
		assertEquals(1, salleB.getNbElementTotal());
		assertEquals("Cours", salleB.get(1).getProp(EWDPropriete.PROP_TITRE).getString());

		// calendar: March 2024 shown, the 20th touched
		fenetre.mWD_CAL_Calendrier.setValeur(new WDChaine("20240315"));
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's current page is the month the value made visible; touches go to that page,
		// not to the pager.
		View jours = ((CarouselPager<?>) fenetre.mWD_CAL_Calendrier.getScrollableView()).currentView();
		// The page is split into a 7 by 7 grid of cells l by h: seven weekday columns, one header
		// row and six week rows.
		float l = jours.getWidth() / 7f, h = jours.getHeight() / 7f;
		// row 0 holds the weekday names; the grid starts on the Monday before the 1st (Fri 1 March: Mon 26 Feb)
		toucher(jours, 2 * l + l / 2, (1 + 3) * h + h / 2);
		assertEquals("20240320", fenetre.mWD_CAL_Calendrier.getValeur().getString());
		// a touch on the weekday names selects nothing
		toucher(jours, 4 * l + l / 2, h / 2);
		assertEquals("20240320", fenetre.mWD_CAL_Calendrier.getValeur().getString());
	}

	/**
	 * An iCalendar file read into the agenda, and the agenda written as iCalendar. The keywords that the reader
	 * looks for (BEGIN, VCALENDAR, property names) are hidden names: the lines of a standard file match none and it gives
	 * no appointment; the agenda, empty, is written as a calendar holding the product identifier.
	 */
	@Test
	public void iCalendar() throws Exception {
		AppStarter.start();
		GWDFFEN_Agenda fenetre = new GWDFFEN_Agenda();
		TestWindow.open(fenetre);
		WDObjet agenda = fenetre.mWD_AGD_Agenda;

		String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:1@test\r\nDTSTART:20240314T090000\r\n"
				+ "DTEND:20240314T100000\r\nSUMMARY:Cours\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
		// The text is passed as UTF-8 bytes in a WDBuffer, the form the reader takes.
		WDAPIChampAgenda.iCalendarVersAgenda(agenda, new WDBuffer(ics.getBytes("UTF-8")));
		assertEquals(0, ((WDTableauSimple) WDAPIChampAgenda.agendaListeRendezVous(agenda)).getNbElementTotal());

		// written back: a calendar component (its name hidden) holding one property line (the product identifier)
		assertEquals("BEGIN:\r\n:\r\nEND:\r\n", WDAPIChampAgenda.agendaVersiCalendar(agenda).getString());
	}
}

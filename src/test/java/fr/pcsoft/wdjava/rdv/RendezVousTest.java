/*
 * Two tests of the app's calendar code. The first registers CalendarProviderStandIn under the
 * calendar authority and grants read permission after the app starts, then lists calendars and
 * appointments through WDAPIAgenda. The second computes the next occurrence of a monthly
 * WDRepetition from a fixed start and involves no provider.
 */
package fr.pcsoft.wdjava.rdv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.CalendarContract;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import fr.pcsoft.wdjava.api.WDAPIAgenda;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

@RunWith(RobolectricTestRunner.class)
public class RendezVousTest {

	/**
	 * The device's calendars and the appointments of one, read through Android's calendar provider. The columns
	 * that WDAgenda and WDRendezVous read are hidden names: the calendars come without name or identifier, an
	 * appointment with its identifier only (creating, changing and deleting one is stopped by hidden permission names).
	 */
	@Test
	public void calendriersEtRendezVousDuTelephone() throws Exception {
		AppStarter.start();
		// Registered before any WDAPIAgenda call, so every calendar query resolves to the
		// in-memory cursors.
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
		// Only read access is granted, which is enough for listing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);

		WDTableauSimple calendriers = (WDTableauSimple) WDAPIAgenda.RendezVousListeCalendrier();
		assertEquals(2, calendriers.getNbElementTotal());

		// The calendar id is passed as a WDEntier8, and the provider fills its answer only when
		// the first selection argument is 1.
		WDTableauSimple rdvs = (WDTableauSimple) WDAPIAgenda.rendezVousListe(new WDEntier8(1));
		assertEquals(1, rdvs.getNbElementTotal());
		// get is 1-based here; PROP_ID is the provider's event id 7, read as a string.
		assertEquals("7", rdvs.get(1).getProp(EWDPropriete.PROP_ID).getString());
		assertEquals(0, ((WDTableauSimple) WDAPIAgenda.rendezVousListe(new WDEntier8(2))).getNbElementTotal());
	}

	/** A monthly repetition from January 31 falls on February 28, then on March 31 again (no drift to the 28th). */
	@Test
	public void repetitionMensuelleGardeLeJour() throws Exception {
		AppStarter.start();
		final WDRepetition repetition = new WDRepetition();
		repetition.setFrequence(WDRepetition.FREQ_MENSUELLE);
		final Calendar cal = Calendar.getInstance();
		// clear() zeroes every field, time of day included, so each date set is midnight and can
		// be compared to the millisecond.
		cal.clear();
		cal.set(2025, Calendar.MARCH, 1);
		// nextDate gives the first occurrence after the reference day. The occurrence clamped to
		// the short month's last day falls before that reference, so it is skipped.
		final long suivante = repetition.formatDate(new WDDateHeure("20250131")).nextDate(cal.getTime()).getTime();
		cal.set(2025, Calendar.MARCH, 31);
		// cal.set keeps the cleared time fields, so the expected value is midnight of that month's
		// last day.
		assertEquals(cal.getTimeInMillis(), suivante);
	}
}

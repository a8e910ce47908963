/*
 * Starts the application, then checks that WidgetLanceAppli reports success and that the next
 * activity started by the application is the app's launcher activity, in a new task.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * From a home-screen widget, WidgetLanceAppli brings up the app: its launcher activity is started.
	 */
	@Test
	public void widgetLaunchesTheApp() throws Exception {
		AppStarter.start();
		Application app = RuntimeEnvironment.getApplication();

		assertTrue(WDAPIWidget.widgetLanceAppli().getBoolean());
		Intent demarree = shadowOf(app).getNextStartedActivity();
		// The component of the started intent names the launcher class nested in the generated
		// project class.
		assertEquals(GWDPCapture_piece_d_identite.WDLanceur.class.getName(), demarree.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application,
		// not from an activity.
		assertTrue((demarree.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

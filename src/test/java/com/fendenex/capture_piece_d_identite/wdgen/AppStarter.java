/*
 * Drives the app's start under Robolectric. The launcher activity named by the manifest is built
 * and taken to resumed, and the main looper is drained. Then each activity the app asked to start
 * is built the same way until none is queued. The controller of the final activity is kept in a
 * static field, so a test can later take it through pause, stop and destroy.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the launcher activity the manifest declares is resolved through the package manager
 * and created, the start it posts runs, then each activity the app starts is created in turn.
 */
public final class AppStarter {

	/**
	 * Null until start runs; each activity built replaces it, so after start it holds the final
	 * one.
	 */
	private static ActivityController<? extends Activity> last = null;

	private AppStarter() {
	}

	/**
	 * @return the controller of the activity {@link #start()} returned (to pause, stop or destroy it as Android does).
	 */
	public static ActivityController<? extends Activity> lastController() {
		return last;
	}

	/**
	 * @return the last activity the app started (the first window's), or the launcher if it started none.
	 */
	public static Activity start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		// setup takes the activity through create, start, post-create, resume and visible, as
		// Android does before the user sees it.
		last = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup();
		// Starts requested during setup are only posted; without draining the looper here, the
		// queue read below could still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			last = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return last.get();
	}
}

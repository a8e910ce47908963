/*
 * Tests toasts and notifications against Robolectric's shadows of the toast, the notification
 * manager and the main looper. Each test starts the app first. Timed effects, such as the LED
 * notification going away or the toast view being removed, are checked by advancing the main
 * looper's clock instead of waiting in real time. Posted notifications are read back from the
 * shadow manager's list, and a small procedure object counts the clicks made on a toast's button.
 */
package fr.pcsoft.wdjava.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPILed;
import fr.pcsoft.wdjava.api.WDAPIToast;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.notification.NotificationHelper;
import fr.pcsoft.wdjava.notification.WDNotification;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastNotificationTest {

	/**
	 * ToastAffiche shows an Android toast with the text, duration and position asked; LEDAllume posts a
	 * notification lit in the colour asked (BGR), which goes away after the duration, and LEDEteint removes it.
	 */
	@Test
	public void toastEtNotification() throws Exception {
		AppStarter.start();
		// With a duration argument of 1 and position arguments of 0 and 2, the assertions below
		// expect Toast.LENGTH_LONG and gravity TOP|RIGHT.
		WDAPIToast.toastAffiche("Permis lu", 1, 0, 2);
		// The toast is shown through the main looper, so the shadow records it only after the
		// queue has been drained.
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Permis lu", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.TOP | Gravity.RIGHT, toast.getGravity());

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The colour is given in BGR order. For 0x0000FF the low byte is red, so the posted ARGB
		// value is 0xFFFF0000: opaque, full red, no green and no blue.
		WDAPILed.ledAllume(0x0000FF, new WDEntier4(1000));
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(0xFFFF0000, notification.ledARGB);
		// Advances the clock by exactly the 1000 ms given, which runs the scheduled removal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// Without a duration the notification stays posted until ledEteint removes it.
		WDAPILed.ledAllume(0x00FF00);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		WDAPILed.ledEteint();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	/**
	 * A Notification given a format (here as JSON) is shown with the format's style (long text and its title);
	 * parcelled as its click intent carries it and read back, it is shown again with the same style.
	 */
	@Test
	public void notificationAvecFormat() throws Exception {
		AppStarter.start();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		WDNotification notification = new WDNotification();
		notification.setTitre("Permis");
		notification.setProp(EWDPropriete.PROP_MESSAGE, new WDChaine("Photo prise"));
		// The format's keys set the big-text title and the big text, which gives the notification
		// the BigTextStyle template.
		notification.setProp(EWDPropriete.PROP_FORMAT, new WDChaine("{\"PROP_TITRE\": \"Permis de conduire\", \"PROP_TEXTE\": \"Recto et verso lus\"}"));
		NotificationHelper.showOrUpdate(notification);
		Notification affichee = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(Notification.BigTextStyle.class.getName(), affichee.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Recto et verso lus", affichee.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("Permis de conduire", affichee.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());

		Parcel parcel = Parcel.obtain();
		// Writes the notification to a parcel the way its click intent carries it;
		// setDataPosition(0) rewinds the parcel so the read starts at the written data.
		parcel.writeParcelable(notification, 0);
		parcel.setDataPosition(0);
		WDNotification relue = parcel.readParcelable(WDNotification.class.getClassLoader());
		parcel.recycle();
		NotificationHelper.showOrUpdate(relue);
		// Still one notification, so showing the copy read back updates the posted notification
		// instead of adding a second one.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		affichee = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(Notification.BigTextStyle.class.getName(), affichee.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Recto et verso lus", affichee.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}

	/**
	 * A Notification's first action has no caption and posts no button; the button of the second action carries
	 * that action's index (1) after the notification's own click, so its click runs that action's procedure.
	 */
	@Test
	public void notificationAvecActions() throws Exception {
		AppStarter.start();
		// Maps the image name to a platform drawable so that the action's icon property can be
		// resolved.
		ResourceManager.registerId("Photo.png", android.R.drawable.ic_menu_camera, "");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		WDNotification notification = new WDNotification();
		notification.setTitre("Permis");
		WDObjet actions = notification.getProp(EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE);
		// Only a click action is set, with no caption, so this action posts no button.
		actions.get(1).setProp(EWDPropriete.PROP_ACTIONCLIC, new WDChaine("Recto"));
		WDObjet verso = actions.get(2);
		verso.setProp(EWDPropriete.PROP_LIBELLEACTION, new WDChaine("Verso"));
		verso.setProp(EWDPropriete.PROP_ICONE, new WDChaine("Photo.png"));
		verso.setProp(EWDPropriete.PROP_ACTIONCLIC, new WDChaine("Verso"));
		NotificationHelper.showOrUpdate(notification);
		Notification affichee = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(1, affichee.actions.length);
		String clic = shadowOf(affichee.contentIntent).getSavedIntent().getAction();
		// The button's action string is the content intent's action string with the digit 1
		// appended, which is the second action's index.
		assertEquals(clic + 1, shadowOf(affichee.actions[0].actionIntent).getSavedIntent().getAction());
	}

	/** The procedure a toast's button runs: it counts its calls. */
	public static class Clic extends WDProcedureInterne {
		/**
		 * Incremented once per call, so one performClick must give exactly 1.
		 */
		int appels = 0;

		Clic() {
			super("Clic");
		}

		public WDObjet Clic() {
			appels++;
			return null;
		}
	}

	/**
	 * A Toast object with a button is shown over the window for its duration; its button runs the procedure.
	 */
	@Test
	public void toastAvecBouton() throws Exception {
		Activity fenetre = AppStarter.start();
		WDToast toast = new WDToast();
		toast.setProp(EWDPropriete.PROP_TEXTE, new WDChaine("Photo enregistrée"));
		WDBoutonToast bouton = new WDBoutonToast();
		bouton.setProp(EWDPropriete.PROP_LIBELLE, new WDChaine("Annuler"));
		Clic clic = new Clic();
		bouton.setProp(EWDPropriete.PROP_ACTIONCLIC, new WDProcedure(clic));
		// Puts the button at index 1 of the toast's button collection.
		toast.getButtons().replaceElement(bouton, new WDEntier4(1), 0);
		WDAPIToast.toastAffiche(toast);

		ViewGroup decor = (ViewGroup) fenetre.getWindow().getDecorView();
		// The toast view is expected as the last child of the decor view, with its text view at
		// child 0 and its button at child 1.
		ViewGroup vue = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		assertEquals("Photo enregistrée", ((TextView) vue.getChildAt(0)).getText().toString());
		Button button = (Button) vue.getChildAt(1);
		assertEquals("Annuler", button.getText().toString());
		button.performClick();
		assertEquals(1, clic.appels);
		// Advancing the clock by the toast's own duration removes its view, so indexOfChild
		// returns -1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(toast.getDuration()));
		assertEquals(-1, decor.indexOfChild(vue));
	}
}

/*
 * Each test starts the app and works on its main window, mWD_FEN_Permits_de_conduire: it either
 * sends touch events to the window's main view or adds a new image view to the window's container.
 * The looper is then run so that layout, posted work and animations finish before the state is
 * checked. The multitouch readings are taken inside a call context opened on the window, which is
 * what lets the Multitouch and mouse functions see the gesture.
 */
package fr.pcsoft.wdjava.ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

import fr.pcsoft.wdjava.api.WDAPIDivers_Commun;
import fr.pcsoft.wdjava.api.WDAPIMultitouch;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.animation.ViewAnimationController;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.image.TouchZoomImage;
import fr.pcsoft.wdjava.ui.champs.image.ZoomableImageView;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

/**
 * A two-finger gesture on the window read back through the Multitouch functions and SourisPosX/SourisPosY, an
 * animation run to its end (a bubble can't be shown: its window manager is asked for by a hidden service name;
 * AnimationJoueSurPropriétéChamp stops with a WL error: nothing gives the index of a property from its name).
 */
@RunWith(RobolectricTestRunner.class)
public class GesteTest {

	/**
	 * Two fingers go down on the window's main view, one after the other, and the results are read
	 * back through the API.
	 */
	@Test
	public void multitouchOnTheWindow() throws Exception {
		AppStarter.start();
		final WDFenetre fenetre = GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire;
		final View vue = fenetre.getCompPrincipal();
		// what the window's generated activerEcoute does when it has gesture events
		vue.setOnTouchListener(fenetre);
		final MotionEvent.PointerProperties[] doigts = new MotionEvent.PointerProperties[2];
		final MotionEvent.PointerCoords[] positions = new MotionEvent.PointerCoords[2];
		// Pointer i is placed at x = 10 + 20·i and y = 15 + 30·i, so finger 1 is at (10, 15) and
		// finger 2 is at (30, 45); the 10 and 45 read back below come from these positions.
		for (int i = 0; i < 2; i++) {
			doigts[i] = new MotionEvent.PointerProperties();
			doigts[i].id = i;
			doigts[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			positions[i] = new MotionEvent.PointerCoords();
			positions[i].x = 10 + 20 * i;
			positions[i].y = 15 + 30 * i;
		}
		final long t = SystemClock.uptimeMillis();
		// With a pointer count of 1, only the first entry of each array is used, so only finger 1
		// is down.
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, doigts, positions, 0, 0, 1, 1, 0, 0, 0, 0));
		// Index 1 is packed into the action's pointer-index bits to mark the second finger going
		// down, and the count of 2 covers both fingers.
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, doigts, positions, 0, 0, 1, 1, 0, 0, 0, 0));

		// read as the window's gesture event code reads it
		final WDContexte contexte = WDAppelContexte.getContexte();
		// The functions run as they would in the window's own event code, inside a call opened on
		// the window; the finally block closes that call even if an assertion fails.
		contexte.debutAppel(0, fenetre);
		try {
			assertEquals(2, WDAPIMultitouch.gesteNbPointeur().getInt());
			assertEquals(2, WDAPIMultitouch.gestePointeurEncours().getInt());
			// These functions number pointers from 1, so gestePosX(1) reads the finger at index 0
			// (x 10) and gestePosY(2) reads the second finger (y 45).
			assertEquals(10, WDAPIMultitouch.gestePosX(1).getInt());
			assertEquals(45, WDAPIMultitouch.gestePosY(2).getInt());
			assertEquals(1, WDAPIMultitouch.gesteTypePointeur(2).getInt()); // a finger
			assertEquals(-1, WDAPIMultitouch.gestePosX(3).getInt()); // no third pointer
			assertEquals(10, WDAPIDivers_Commun.sourisPosX().getInt()); // the first finger, in the window
			assertEquals(15, WDAPIDivers_Commun.sourisPosY().getInt());
		} finally {
			contexte.finAppel();
		}
	}

	/** A fast fling on a scrollable image whose down event the image did not get is ignored, without a crash. */
	@Test
	public void flingWithoutDownOnAScrollableImage() throws Exception {
		final Activity activite = AppStarter.start();
		final ViewGroup vue = (ViewGroup) GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire.getCompConteneur();
		final TouchZoomImage image = new TouchZoomImage(activite);
		vue.addView(image, new ViewGroup.LayoutParams(200, 200));
		image.setImageDrawable(new ColorDrawable(0xFF00FF00));
		image.setScrollable(true);
		// Idling lets the image be laid out at its 200×200 size before any event arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// A copy is kept so the comparison is made against the matrix as it was before the events.
		final Matrix avant = new Matrix(image.getImageMatrix());
		final long t = SystemClock.uptimeMillis();
		// Three moves 10 ms apart at x = 20, 80 and 140, with no ACTION_DOWN, then an up at x 200
		// after 30 ms: a fast horizontal swipe the image never saw begin.
		for (int i = 0; i < 3; i++) {
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20 + 60 * i, 100, 0));
		}
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 100, 0));
		// Half a second is enough for any scroll that the fling would start to have run; the
		// matrix must still equal the saved one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(avant, image.getImageMatrix());
	}

	/** An image zoomed on an area of it shows that area. */
	@Test
	public void zoomOnAnAreaOfTheImage() throws Exception {
		final Activity activite = AppStarter.start();
		final ViewGroup vue = (ViewGroup) GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire.getCompConteneur();
		final ZoomableImageView image = new ZoomableImageView(activite);
		vue.addView(image, new ViewGroup.LayoutParams(200, 200));
		final Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// The bitmap takes the display's density so the drawable is not rescaled and keeps its
		// 400×400 pixels.
		photo.setDensity(DisplayUtils.getDensityDpi());
		image.setImageDrawable(new BitmapDrawable(activite.getResources(), photo));
		shadowOf(Looper.getMainLooper()).idle();
		// The expected visible area starts at 100, 100 and is 100 pixels wide.
		image.zoomToRect(new WDGraphicObjects.Rect(100, 100, 200, 200));
		final WDGraphicObjects.Rect visible = image.getVisibleRect();
		assertEquals(100, visible.getLeft());
		assertEquals(100, visible.getTop());
		assertEquals(100, visible.getWidth());
	}

	@Test
	public void animationRunsToItsEnd() throws Exception {
		final Activity activite = AppStarter.start();
		final ViewGroup vue = (ViewGroup) GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire.getCompConteneur();
		final ImageView image = new ImageView(activite);
		vue.addView(image, new ViewGroup.LayoutParams(40, 40));
		final ColorDrawable suivante = new ColorDrawable(0xFF00FF00);
		// The new drawable is not shown at once: the 300 ms animation runs first and puts it in
		// place at its end, which the 500 ms idle lets happen.
		new ViewAnimationController(300, image).startWith(suivante);
		assertTrue(image.getDrawable() != suivante);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertSame(suivante, image.getDrawable());
		// The window itself is passed as the control.
		assertThrows(WDException.class, () -> WDAPIDivers_Commun.animationJoueSurProprieteChamp(
				GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire, "Couleur", 1, 0));
	}
}

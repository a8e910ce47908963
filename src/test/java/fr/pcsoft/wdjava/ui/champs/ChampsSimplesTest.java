package fr.pcsoft.wdjava.ui.champs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import fr.pcsoft.wdjava.api.WDAPIDivers;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.ToggleSwitchView;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChampsSimplesTest {

	static void toucher(View vue, float x, float y) {
		final long t = SystemClock.uptimeMillis();
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A label shows its text and takes a new one; a button's click runs its click code; a check box, a radio button
	 * and a switch chosen by the user change their value and run their modification code, and not when the program sets
	 * them; a slider follows the finger; a gauge takes the value a thread gives it, the window's gauge (Jauge) shows at its
	 * foot and hides, from a thread too, a rating takes its value; an image control shows the image it is
	 * given (a buffer) and runs its click code; a multimedia control takes its media and runs its click code.
	 */
	@Test
	public void champsSimples() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();

		TextView titre = (TextView) fenetre.mWD_LIB_Titre.getCompPrincipal();
		assertEquals("Formulaire", titre.getText().toString());
		assertEquals(Gravity.CENTER_HORIZONTAL, titre.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		fenetre.mWD_LIB_Titre.setProp(EWDPropriete.PROP_LIBELLE, new WDChaine("Bienvenue"));
		assertEquals("Bienvenue", titre.getText().toString());

		TextView bouton = (TextView) fenetre.mWD_BTN_Valider.getCompPrincipal();
		assertEquals("Valider", bouton.getText().toString());
		bouton.performClick();
		assertEquals(1, fenetre.nb("BTN_Valider", 18));

		View accepter = fenetre.mWD_INT_Options.getOption(0).getComposant();
		assertFalse(fenetre.mWD_INT_Options.getValeur().getBoolean());
		accepter.performClick();
		assertTrue(fenetre.mWD_INT_Options.getValeur().getBoolean());
		assertEquals(1, fenetre.nb("INT_Options", 17));
		fenetre.mWD_INT_Options.setValeur(false);
		assertFalse(fenetre.mWD_INT_Options.getValeur().getBoolean());
		assertEquals(1, fenetre.nb("INT_Options", 17));

		assertEquals(1, fenetre.mWD_SEL_Genre.getValeur().getInt());
		fenetre.mWD_SEL_Genre.getOption(1).getComposant().performClick();
		assertEquals(2, fenetre.mWD_SEL_Genre.getValeur().getInt());
		assertEquals(1, fenetre.nb("SEL_Genre", 17));
		fenetre.mWD_SEL_Genre.setValeur(1);
		assertTrue(fenetre.mWD_SEL_Genre.getOption(0).isSelectionnee());
		assertEquals(1, fenetre.nb("SEL_Genre", 17));

		assertFalse(fenetre.mWD_INT_Bascule.getValeur().getBoolean());
		fenetre.mWD_INT_Bascule.getCompPrincipal().performClick();
		assertTrue(fenetre.mWD_INT_Bascule.getValeur().getBoolean());
		assertEquals(1, fenetre.nb("INT_Bascule", 17));
		// a switch given its own On value takes it back as its value; a bottom padding raises its track above it
		((UIComponent) fenetre.mWD_INT_Bascule.get(2)).setValeurRenvoyee(new WDChaine("Actif"));
		fenetre.mWD_INT_Bascule.setValeur(new WDChaine("Actif"));
		assertEquals("Actif", fenetre.mWD_INT_Bascule.getValeur().getString());
		ToggleSwitchView bascule = (ToggleSwitchView) fenetre.mWD_INT_Bascule.getCompPrincipal();
		ColorDrawable glissiere = new ColorDrawable(0xFF808080);
		bascule.setTrackDrawable(glissiere, glissiere);
		bascule.setPadding(0, 0, 0, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals((bascule.getHeight() - 10) / 2, glissiere.getBounds().top);

		View potentiometre = fenetre.mWD_POT_Volume.getCompPrincipal();
		assertEquals(20, fenetre.mWD_POT_Volume.getValeur().getInt());
		toucher(potentiometre, potentiometre.getWidth() * 0.75f, potentiometre.getHeight() / 2f);
		assertEquals(75, fenetre.mWD_POT_Volume.getValeur().getInt());
		assertTrue(fenetre.nb("POT_Volume", 17) > 0);

		// a gauge shows the progress of a processing run by a thread (on the main thread, a gauge's change pauses through
		// MessageDispatcher, which a hidden method name stops: see the README)
		Thread traitement = new Thread(() -> fenetre.mWD_JAUGE_Progression.setValeur(150));
		traitement.start();
		traitement.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(150, fenetre.mWD_JAUGE_Progression.getValeur().getInt());
		WDAPIDivers.jauge(30, 120);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressGauge jauge = fenetre.getProgressBar();
		View barre = ((Champ2) jauge).getCompConteneur();
		assertEquals(30, jauge.getProgressValue());
		assertEquals(120, jauge.getMaxProgress());
		assertEquals(View.VISIBLE, barre.getVisibility());
		assertEquals(fenetre.getCompConteneur().getWidth(), barre.getWidth());
		assertEquals(fenetre.getCompConteneur().getHeight(), barre.getBottom());
		WDAPIDivers.jauge();
		assertEquals(View.GONE, barre.getVisibility());
		// from a thread, the window's gauge shows and hides once the main thread runs
		FutureTask<Void> progression = new FutureTask<>(() -> WDAPIDivers.jauge(90, 120), null);
		new Thread(progression).start();
		progression.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90, jauge.getProgressValue());
		assertEquals(View.VISIBLE, barre.getVisibility());
		FutureTask<Void> fin = new FutureTask<>(() -> WDAPIDivers.jauge(), null);
		new Thread(fin).start();
		fin.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, barre.getVisibility());
		fenetre.mWD_RAT_Note.setValeur(4);
		assertEquals(4, fenetre.mWD_RAT_Note.getValeur().getInt());

		// a file loading in the background is given up for the image given next (a buffer); a later file still loads
		File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(fichier)) {
			Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PausedExecutorService chargements = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(chargements);
		fenetre.mWD_IMG_Logo.setChargementEnTacheDeFond(true);
		fenetre.mWD_IMG_Logo.setImage(fichier.getPath());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		fenetre.mWD_IMG_Logo.setValeur(new WDBuffer(png.toByteArray()));
		chargements.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) fenetre.mWD_IMG_Logo.getCompPrincipal()).getDrawable());
		assertEquals(40, fenetre.mWD_IMG_Logo.getLargeurOriginaleImage());
		assertTrue(fenetre.mWD_IMG_Logo.isAvecImageMemoire());
		fenetre.mWD_IMG_Logo.setImage(fichier.getPath());
		chargements.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, fenetre.mWD_IMG_Logo.getLargeurOriginaleImage());
		fenetre.mWD_IMG_Logo.getCompPrincipal().performClick();
		assertEquals(1, fenetre.nb("IMG_Logo", 18));

		File son = new File(RuntimeEnvironment.getApplication().getFilesDir(), "son.wav");
		// Robolectric's media player plays what it is told the file holds: one second of sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(son.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		fenetre.mWD_MM_Son.setValeur(son.getPath());
		assertEquals(son.getPath(), fenetre.mWD_MM_Son.getValeur().getString());
		fenetre.mWD_MM_Son.getCompPrincipal().performClick();
		assertEquals(1, fenetre.nb("MM_Son", 1128));
	}
}

/*
 * Loads and statically initialises every class compiled under fr/pcsoft/wdjava in the started app.
 * The test fails with the list of classes whose initialisation threw an
 * ArrayIndexOutOfBoundsException anywhere in the cause chain. charger walks the class directory
 * recursively from a root found through the location of WDObjet.class.
 */
package fr.pcsoft.wdjava.core;

import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The classes that build their constants from hidden strings (empty literals) load in the running app: their helpers
 * don't index an empty array.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenStringsTest {

	@Test
	public void lesClassesAChainesCacheesSeChargent() throws Exception {
		AppStarter.start();
		final File objet = new File(getClass().getClassLoader().getResource("fr/pcsoft/wdjava/core/WDObjet.class").toURI());
		// WDObjet.class sits under fr/pcsoft/wdjava/core, so five getParentFile calls climb from
		// the file to the root that class names are relative to.
		final File racine = objet.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
		final List<String> echecs = new ArrayList<String>();
		charger(racine, new File(racine, "fr/pcsoft/wdjava"), echecs);
		assertTrue(echecs.toString(), echecs.isEmpty());
	}

	private static void charger(File racine, File rep, List<String> echecs) {
		for (File f : rep.listFiles()) {
			if (f.isDirectory()) {
				charger(racine, f, echecs);
				continue;
			}
			// The +1 drops the separator after the root, giving a relative path such as
			// fr/pcsoft/wdjava/core/WDObjet.class.
			final String chemin = f.getPath().substring(racine.getPath().length() + 1);
			// The R resource classes are skipped; the prefix test also skips any other name
			// starting with R directly in fr/pcsoft/wdjava.
			if (!chemin.endsWith(".class") || chemin.startsWith("fr/pcsoft/wdjava/R")) {
				continue;
			}
			// Dropping the 6 characters of ".class" and turning slashes into dots gives
			// fr.pcsoft.wdjava.core.WDObjet.
			final String nom = chemin.substring(0, chemin.length() - 6).replace('/', '.');
			try {
				// true forces static initialisation, where a failing initialiser shows, usually
				// wrapped in ExceptionInInitializerError.
				Class.forName(nom, true, HiddenStringsTest.class.getClassLoader());
			} catch (Throwable t) {
				// Only an ArrayIndexOutOfBoundsException in the chain counts; any other load
				// failure is ignored, and each class is listed at most once.
				for (Throwable c = t; c != null; c = c.getCause()) {
					if (c instanceof ArrayIndexOutOfBoundsException) {
						echecs.add(nom);
						break;
					}
				}
			}
		}
	}
}

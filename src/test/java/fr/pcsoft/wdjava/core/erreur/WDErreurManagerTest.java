/*
 * Checks how WL errors travel through a call context. An error raised inside a call reaches a Java
 * catch. A reported error is only recorded while no error treatment is set, and is thrown as non
 * fatal once one is. Each test creates a default context and releases it in finally, so a failed
 * assertion doesn't leave it current for the next test.
 */
package fr.pcsoft.wdjava.core.erreur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.WDContexteVM;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

@RunWith(RobolectricTestRunner.class)
public class WDErreurManagerTest {

	/**
	 * A WL function opens its call context; an error raised in it with a code and a message reaches the code
	 * that catches it, and the call context is released.
	 */
	@Test
	public void erreurDeclencheeDansUnContexteEstAttrapee() {
		WDContexte contexte = ContextManager.createDefault("");
		// createDefault also makes the new context the current one that getContexte returns.
		assertSame(contexte, WDAppelContexte.getContexte());
		try {
			// endItem(7) on the VM context must throw; the code and the message built from 7 are
			// then checked.
			WDAppelContexte.getContexteByClass(WDContexteVM.class).endItem(7);
			fail();
		} catch (WDException e) {
			assertEquals(1125, e.getCode());
			// The expected message is built by Messages from the same arguments, so the assert
			// doesn't depend on the message text.
			assertEquals(Messages.getMessage("", "7"), e.getMessage());
		} finally {
			contexte.release();
		}
		// The context object can still be read after release.
		assertEquals("", contexte.getCallerName());
	}

	/**
	 * A failed call records a non fatal error and returns; with an error treatment that rethrows, the error reaches
	 * the caller's catch.
	 */
	@Test
	public void erreurNonFataleMemoriseePuisRelancee() {
		WDContexte contexte = ContextManager.createDefault("");
		try {
			// With no error treatment set, reportError records the error and its detail on the
			// context and returns normally.
			WDErreurManager.reportError(contexte, "m", "d");
			assertTrue(contexte.hasNonFatalError(false));
			assertEquals("d", contexte.getNonFatalError().getDetail());

			// pushElement opens a level that setTraitementErreur applies to; pop in finally closes
			// it whether or not the throw happened.
			contexte.pushElement(this);
			contexte.setTraitementErreur(0, null);
			try {
				WDErreurManager.reportError(contexte, "m2", 12);
				fail();
			} catch (WDException e) {
				// The thrown error is the non fatal kind and keeps the code 12 given to
				// reportError.
				assertTrue(e instanceof WDErreurNonFatale);
				assertEquals(12, e.getCode());
			} finally {
				contexte.pop();
			}
		} finally {
			contexte.release();
		}
		// init resets the released context: the non fatal error recorded earlier is gone.
		contexte.init("", true, false);
		assertFalse(contexte.hasNonFatalError(false));
		assertNull(contexte.getNonFatalError());
		contexte.release();
	}
}

package fr.pcsoft.wdjava.ui.dialogue;

import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	/**
	 * J15, the part that can be reached: once the app has started, the message boxes go to the app's dialog manager
	 * (the one the start registers), not to the console one. Showing a box then stops on MessageDispatcher's hidden
	 * method names (see the notes).
	 */
	@Test
	public void messageBoxManager() throws Exception {
		AppStarter.start();
		assertTrue(DialogueManager.getInstance() instanceof WDMsgBoxManagerImpl);
	}
}

package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPIBeacon;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	/**
	 * J54: with nothing detected in the background, BeaconListeDétectionEnArrièrePlan gives an empty array of groups
	 * (detection itself first asks the runtime permissions by hidden names: see the notes).
	 */
	@Test
	public void aucuneDetectionEnArrierePlan() throws Exception {
		AppStarter.start();
		assertEquals(0, WDAPIBeacon.beaconListeDetectionEnArrierePlan().checkType(IWDCollection.class).getNbElementTotal());
	}
}

/*
 * Calls the app's Bluetooth, Bluetooth LE and Bluetooth socket functions on a Robolectric device
 * where they find no adapter. Each check compares the value returned with that function's failure
 * value.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPIBluetooth;
import fr.pcsoft.wdjava.api.WDAPIBluetoothLE;
import fr.pcsoft.wdjava.api.WDAPISocketBT;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	/**
	 * The Bluetooth functions reach the adapter through the system service the code names; that name is
	 * hidden (""), so no adapter is found: each function reports the error and gives its failure value, and a
	 * Bluetooth socket can't be set up.
	 */
	@Test
	public void sansAdaptateurLesFonctionsEchouent() throws Exception {
		AppStarter.start();
		// -1 is what btEtat, btActive and btleEtat return when they fail.
		assertEquals(-1, WDAPIBluetooth.btEtat().getInt());
		assertEquals(-1, WDAPIBluetooth.btActive(true).getInt());
		// The device list fails as an empty string, with no entry and no separator.
		assertEquals("", WDAPIBluetooth.btListePeripherique(0, 64).getString());
		assertFalse(WDAPIBluetooth.btEstVisible().getBoolean());
		assertEquals(-1, WDAPIBluetoothLE.btleEtat().getInt());
		// The connection attempt returns false rather than throwing, even with a well-formed
		// address and service UUID.
		assertFalse(WDAPISocketBT.socketConnecteBluetooth("00:11:22:33:44:55", "00001101-0000-1000-8000-00805F9B34FB", "").getBoolean());
	}
}

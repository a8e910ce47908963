package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.GWDCCOL_Beacon;

import fr.pcsoft.wdjava.api.WDAPIBeacon;
import fr.pcsoft.wdjava.beacon.WDBeaconManager.BeaconDetectionService;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	/**
	 * With nothing detected in the background, BeaconListeDétectionEnArrièrePlan gives an empty array of groups
	 * (detection itself stops at MessageDispatcher: see the README).
	 */
	@Test
	public void aucuneDetectionEnArrierePlan() throws Exception {
		AppStarter.start();
		assertEquals(0, WDAPIBeacon.beaconListeDetectionEnArrierePlan().checkType(IWDCollection.class).getNbElementTotal());
	}

	/**
	 * A group detected in the background and read back from the groups file after a restart finds its global
	 * procedure again by its name: the zone entered is given to it, and the group stays detected.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void groupeReluRetrouveSaProcedure() throws Exception {
		AppStarter.start();
		GWDCCOL_Beacon collection = new GWDCCOL_Beacon();
		ApplicationManager.getInstance().getMainProject().getLstCollectionsProcedures().add(collection);
		WDBeaconGroupe groupe = new WDBeaconGroupe();
		groupe.setProp(EWDPropriete.PROP_UUID, new WDChaine("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"));
		groupe.setProp(EWDPropriete.PROP_DESCRIPTION, new WDChaine("Guichet"));
		BeaconRegionGroup zone = groupe.createRegion("zone1");
		zone.setCallback(WDCallback.findInProcedure(collection, "ZoneBeacon", -1));

		// the groups as saveGroups writes them and restoreGroups reads them back (their file's name is hidden)
		ByteArrayOutputStream fichier = new ByteArrayOutputStream();
		Map<String, BeaconRegionGroup> groupes = new HashMap<String, BeaconRegionGroup>();
		groupes.put("zone1", zone);
		new ObjectOutputStream(fichier).writeObject(groupes);
		groupes = (Map<String, BeaconRegionGroup>) new ObjectInputStream(new ByteArrayInputStream(fichier.toByteArray())).readObject();
		WDBeaconManager.groups.putAll(groupes);
		try {
			Robolectric.buildService(BeaconDetectionService.class).get().didEnterRegion(groupes.get("zone1"));
			assertEquals(1, GWDCCOL_Beacon.evenement);
			assertEquals("Guichet", GWDCCOL_Beacon.groupe.getProp(EWDPropriete.PROP_DESCRIPTION).getString());
			assertTrue(WDBeaconManager.groups.containsKey("zone1"));
		} finally {
			WDBeaconManager.groups.clear();
		}
	}

	/**
	 * Precise detection stopped while a group is detected in the background, then the background detection stopped:
	 * nothing is detected any more, so the detection service is stopped.
	 */
	@Test
	public void serviceArreteApresLesDeuxDetections() throws Exception {
		AppStarter.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		WDProcedure procedure = new WDProcedure(WDCallback.findInProcedure(new GWDCCOL_Beacon(), "ZoneBeacon", -1));
		WDBeaconGroupe groupe = new WDBeaconGroupe();
		groupe.setProp(EWDPropriete.PROP_UUID, new WDChaine("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"));
		BeaconDetectionService service = Robolectric.buildService(BeaconDetectionService.class).create().get();
		WDBeaconManager.service = service;
		try {
			assertTrue(WDAPIBeacon.beaconDetecteEnArrierePlan(groupe, procedure).getBoolean());
			assertTrue(WDAPIBeacon.beaconDetectePrecis(groupe, procedure).getBoolean());
			assertTrue(WDAPIBeacon.beaconArreteDetectionPrecise().getBoolean());
			assertFalse(shadowOf(service).isStoppedBySelf());
			assertTrue(WDAPIBeacon.beaconArreteDetectionEnArrierePlan().getBoolean());
			assertTrue(shadowOf(service).isStoppedBySelf());
		} finally {
			WDBeaconManager.groups.clear();
		}
	}
}

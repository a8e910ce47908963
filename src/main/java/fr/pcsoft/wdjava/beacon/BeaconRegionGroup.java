/*
 * Detection region for a beacon group, together with the callback that receives its entry, exit
 * and ranging events. When setCallback gets a callback belonging to a procedure collection, it
 * also records the collection and procedure names. Only those names survive serialization, because
 * the callback field is transient, so notifyRegion can look the callback up again by name. Entry
 * and exit throw RangeException when no callback can be found, while ranging is skipped silently.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import java.util.List;

/**
 * Zone de détection d'un groupe de beacons (beaconGroupe) et la procédure qui en reçoit les événements. Les zones
 * détectées en arrière-plan sont enregistrées avec le nom de leur procédure globale, retrouvée par ce nom une fois
 * la zone relue.
 */
class BeaconRegionGroup extends Region
{
	private final String description;
	private String collection = null;
	private String procedure = null;
	private transient WDCallback callback = null;

	BeaconRegionGroup(String uniqueId, Identifier uuid, Identifier major, Identifier minor, String description)
	{
		super(uniqueId, uuid, major, minor);
		this.description = description;
	}

	final String getDescription()
	{
		return description;
	}

	final void setCallback(WDCallback callback)
	{
		this.callback = callback;
		// A callback without a collection leaves the names as they were, so only the live
		// reference can deliver its events.
		WDCollProc collProc = callback != null ? callback.getCollProc() : null;
		if (collProc != null)
		{
			collection = collProc.getName();
			procedure = callback.getMethod().getName();
		}
	}

	final void notifyEntry() throws RangeException
	{
		notifyRegion(1);
	}

	final void notifyExit() throws RangeException
	{
		notifyRegion(0);
	}

	/**
	 * The event code is 1 for entry and 0 for exit, and the callback receives it along with a new
	 * WDBeaconGroupe wrapping this region. The by-name lookup runs only when the live callback is
	 * gone but a collection name was recorded, and a callback it finds is kept for later events.
	 */
	private void notifyRegion(int evenement) throws RangeException
	{
		WDCollProc collProc = callback == null && collection != null ? ApplicationManager.getInstance().findCollection(collection) : null;
		if (collProc != null)
		{
			callback = WDCallback.findInProcedure(collProc, procedure, -1);
		}
		if (callback == null)
		{
			throw new RangeException();
		}
		callback.execute(new WDBeaconGroupe(this), new WDEntier4(evenement));
	}

	final void notifyRanging(List<WDBeaconInfoDetection> detections)
	{
		if (callback != null)
		{
			callback.execute(new WDTableauSimple(detections, new BeaconInfoDetectionFactory()));
		}
	}

	final void release()
	{
		if (callback != null)
		{
			callback.release();
			callback = null;
		}
	}
}

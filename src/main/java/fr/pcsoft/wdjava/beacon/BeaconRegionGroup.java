package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import java.util.List;

/**
 * Zone de détection d'un groupe de beacons (beaconGroupe) et la procédure qui en reçoit les événements. Les zones
 * détectées en arrière-plan sont enregistrées ; la procédure ne l'est pas.
 */
class BeaconRegionGroup extends Region
{
	private final String description;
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
	}

	final void notifyEntry() throws RangeException
	{
		notifyRegion(1);
	}

	final void notifyExit() throws RangeException
	{
		notifyRegion(0);
	}

	private void notifyRegion(int evenement) throws RangeException
	{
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

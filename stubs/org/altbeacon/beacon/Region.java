/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * A region: the beacons whose first identifiers are the given ones (null matches any).
 */
package org.altbeacon.beacon;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Region implements Serializable
{
	private final String uniqueId;
	private final Identifier[] identifiers;

	public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3)
	{
		this.uniqueId = uniqueId;
		this.identifiers = new Identifier[] {id1, id2, id3};
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public Identifier getId1()
	{
		return identifiers[0];
	}

	public Identifier getId2()
	{
		return identifiers[1];
	}

	public Identifier getId3()
	{
		return identifiers[2];
	}

	/**
	 * Region does not override equals in this stub, so the manager's map keys regions by identity,
	 * while the library's Region equality compares unique ids.
	 */
	public boolean hasSameIdentifiers(Region region)
	{
		return Arrays.equals(identifiers, region.identifiers);
	}

	public boolean matchesBeacon(Beacon beacon)
	{
		for (int i = 0; i < identifiers.length; i++)
		{
			if (identifiers[i] != null && !identifiers[i].equals(beacon.getIdentifier(i)))
			{
				return false;
			}
		}
		return true;
	}
}

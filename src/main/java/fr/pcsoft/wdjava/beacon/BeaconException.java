/*
 * Beacon detection error carrying an optional integer code. Only the (code, message) constructor
 * sets the code; otherwise getCode returns 0.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur de détection des beacons.
 */
public class BeaconException extends FrameworkException
{
	private int code = 0;

	public BeaconException(String message)
	{
		super(message);
	}

	public BeaconException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public BeaconException(String message, String detail)
	{
		super(message, detail);
	}

	@Override
	public int getCode()
	{
		return code;
	}
}

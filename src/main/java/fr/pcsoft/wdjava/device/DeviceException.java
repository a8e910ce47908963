package fr.pcsoft.wdjava.device;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Classe encapsulant une exception indiquant une erreur liée au device.
 */
public class DeviceException extends FrameworkException
{
	private int code = 0;

	/**
	 * Constructeur
	 * @param message la description de l'erreur
	 */
	public DeviceException(String message)
	{
		super(message);
	}
	/**
	 * Constructeur
	 * @param code le code d'erreur
	 * @param message la description de l'erreur
	 */
	public DeviceException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	/**
	 * Constructeur
	 * @param message la description de l'erreur
	 * @param suberror une autre description plus fine de l'erreur
	 */
	public DeviceException(String message, String suberror)
	{
		super(message, suberror);
	}

	@Override
	public final int getCode()
	{
		return this.code;
	}
}

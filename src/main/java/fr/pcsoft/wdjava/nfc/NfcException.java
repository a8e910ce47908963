/*
 * NFC error with an optional numeric code reported by getCode.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur NFC ; son code est la valeur que renvoient les fonctions NFC en échec (-1 à -9).
 */
public class NfcException extends FrameworkException
{
	/**
	 * Stays 0 unless a constructor that takes a code sets it.
	 */
	private int code = 0;

	public NfcException(String message)
	{
		super(message);
	}

	public NfcException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public NfcException(String message, String detail)
	{
		super(message, detail);
	}

	public NfcException(String message, String detail, int code)
	{
		super(message, detail);
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}
}

/*
 * Barcode-specific framework exception that can carry a numeric code, reported by getCode.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class CodeBarreException extends FrameworkException {

	/**
	 * Stays 0 unless the message-and-code constructor is used.
	 */
	private int errorCode = 0;

	public CodeBarreException(String pMessage, String pDetailedMessage)
	{
		super(pMessage, pDetailedMessage);
	}

	@Override
	public int getCode()
	{
		return errorCode;
	}

	public CodeBarreException(String pMessage, int pErrorCode)
	{
		super(pMessage);
		errorCode = pErrorCode;
	}

	public CodeBarreException(String pMessage)
	{
		super(pMessage);
	}
}

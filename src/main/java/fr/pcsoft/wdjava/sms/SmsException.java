/*
 * Framework exception for SMS failures, carrying a numeric code that getCode returns. The
 * constructors that take no code leave it at 0.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class SmsException extends FrameworkException {

	private int errorCode = 0;

	public SmsException(String message) {
		super(message);
	}

	public SmsException(int code, String message) {
		super(message);
		errorCode = code;
	}

	@Override
	public int getCode() {
		return errorCode;
	}

	public SmsException(String aMessage, String aDetails) {
		super(aMessage, aDetails);
	}

}

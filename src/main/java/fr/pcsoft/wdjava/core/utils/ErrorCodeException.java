/*
 * Checked exception carrying an integer code, readable raw or after WDConversions.toOneBased.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;

public final class ErrorCodeException extends Exception {

	private int code = 0;

	public ErrorCodeException(int code) {
		this.code = code;
	}

	public final int getLocalizedCode() {
		return WDConversions.toOneBased(code);
	}

	public final int getCode() {
		return code;
	}
}

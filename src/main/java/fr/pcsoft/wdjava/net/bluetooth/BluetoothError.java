/*
 * Reports Bluetooth failures as a framework exception with an optional numeric code, which getCode
 * returns; constructors without a code leave it at 0.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class BluetoothError extends FrameworkException {
	private int	code=0;

	public BluetoothError(String sTexte) {
		super(sTexte);
	}


	public BluetoothError(int nCode, String message) {
		super(message);
		this.code=nCode;
	}

	public BluetoothError(String sTexte, String sDetail) {
		super(sTexte, sDetail);
	}

	@Override
	public final int getCode() {
		return this.code;
	}

}

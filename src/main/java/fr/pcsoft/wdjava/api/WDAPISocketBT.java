/*
 * Exposes two Bluetooth socket calls that each open a context, pass their arguments to the
 * BluetoothManager2 singleton and wrap its boolean outcome in a WDBooleen. If a BluetoothError is
 * thrown, its message and detail are raised through WDErreurManager against the open context and
 * the call returns false. The finally blocks release the context on success and on error. The
 * shorter overloads fill in defaults: an empty third argument for creation, and a timeout of 5000
 * for connection.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothError;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

public class WDAPISocketBT {

	/**
	 * Context names for the two calls: index 0 is used by socketCreeBluetooth and index 1 by
	 * socketConnecteBluetooth.
	 */
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars(""))
	};

	@MethodTypeAnnotation ( type=AndroidVersion.ECLAIR )
	public static WDBooleen socketCreeBluetooth(String macName, String sAdress, String serviceId) {
		// The context is created before the try so that the catch can report against it and the
		// finally can release it.
		WDContexte ctx = ContextManager.createWithAllFlags(strings[0], true, false, AndroidVersion.ECLAIR.getNumero() );
		try {
			boolean b = BluetoothManager2.getInstance().registerSerialService(macName, sAdress, serviceId);
			return new WDBooleen(b);
		} catch (BluetoothError _e) {
            WDErreurManager.raiseError(ctx, _e.getMessage(), _e.getDetail());
			return new WDBooleen(false);
		} finally {
			ctx.release();
		}
	}

	public static WDBooleen socketCreeBluetooth( String _sAdressMAC, String _sIDService ) {
		return socketCreeBluetooth( _sAdressMAC, _sIDService, "");
	}

	@MethodTypeAnnotation ( type=AndroidVersion.ECLAIR )
	public static WDBooleen socketConnecteBluetooth(String sAdresseMAC, String sIDService, String macName, WDObjet ptimeout)
	{
		WDContexte ctx = ContextManager.createWithAllFlags(strings[1], true, false, AndroidVersion.ECLAIR.getNumero());
		try
		{
			// The timeout object is converted to an int with a millisecond unit before it reaches
			// registerEndpoint.
			int iTimeout = WDConversions.objetToInt(ptimeout, DateUnit.MILLISECOND);
			boolean result = BluetoothManager2.getInstance().registerEndpoint(sAdresseMAC, sIDService, macName, iTimeout);
			return new WDBooleen(result);
		}
		catch (BluetoothError _e)
		{
            WDErreurManager.raiseError(ctx, _e.getMessage(), _e.getDetail());
			return new WDBooleen( false );
		}
		finally 
		{
			ctx.release();
		}
	}
	public static WDBooleen socketConnecteBluetooth(String sAdresseMAC, String sIDService, String macName) {
		// The default timeout is wrapped as a WDEntier4, so it goes through the same conversion as
		// a caller-supplied value.
		return socketConnecteBluetooth(sAdresseMAC, sIDService, macName, new WDEntier4(5000));
	}

	// XOR-decodes an obfuscated string constant with a 5-character repeating key
	private static String decode(char[] data) {
		for (int i = 0, l = data.length; i < l; i++) {
			// The key value is picked by i%5, so positions 0, 5, 10 and so on share a key; XOR
			// applied twice with the same key restores the input.
			data[i]^= i%5==0?0x5d:i%5==1?0x76:i%5==2?0x18:i%5==3?0x47:0x6c;
		}
		return new String(data).intern();
	}

	private static char[] toChars(String data) {
		char[] tab = data.toCharArray();
		if (tab.length == 1) {
			// Only a one-character array gets this extra XOR with 108 before decode; arrays of any
			// other length pass through unchanged.
			tab[0]^= 108;
		}
		return tab;
	}
}

/*
 * Static bridge that forwards SSH session operations to native code through WDJNIHelper. Every
 * call uses group 10 with an operation code from 415 to 419 and passes the session's JNI
 * identifier as the first argument.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

public class SSHSessionJni {
	
	public static void disconnect(WDSSHSession aSession) throws WDJNIException{
		WDJNIHelper.callVoid(10, 416,aSession.getIdentifiantJNI());
	}
	
	public static WDObjet[] execute(WDSSHSession aSession,String aCommande,byte[] aResponseType) throws WDJNIException{
		// A non-null response-type buffer selects the string-and-buffer overload; with null the
		// string-only call is used. Both go to operation 415.
		if(aResponseType != null){
			try{
				return WDJNIHelper.callWithStringAndBuffer(10, 415,aSession.getIdentifiantJNI(),aCommande,aResponseType);
			}catch(WDJNIException _e){
				throw _e;
			}
		}else{
			return WDJNIHelper.callWithString(10, 415,aSession.getIdentifiantJNI(),aCommande);
		}
	}
	
	public static boolean authenticateWithKey(WDSSHSession aSession,byte[] aKeyPairContent) throws WDJNIException{
		return WDJNIHelper.callBooleanWithBuffer(10, 419,aSession.getIdentifiantJNI(),aKeyPairContent);
	}
	
	public static boolean isConnected(WDSSHSession aSession) throws WDJNIException{
		return WDJNIHelper.callBoolean(10, 417,aSession.getIdentifiantJNI());
	}
	
	/**
	 * The data type and the count travel as two int arguments. The byte buffer the native call
	 * yields is returned to the caller.
	 */
	public static byte[] readData(WDSSHSession aSession,int aTypeDonneeEnCours,int aNombre) throws WDJNIException{
		return WDJNIHelper.callBufferWithInts(10, 418,aSession.getIdentifiantJNI(),aTypeDonneeEnCours,aNombre);
	}
}

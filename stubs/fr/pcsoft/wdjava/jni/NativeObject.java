/*
 * Part of the stand-in for the framework's native library (see WDJNINative): an object that the native side creates
 * for a JniContainer (WDJNIHelper.creerObjet), keeps under its handle and whose properties the Java side reads and
 * writes by their native index. A module subclasses it to compute the properties that stand for its own state.
 */
package fr.pcsoft.wdjava.jni;

import java.util.HashMap;
import java.util.Map;

public class NativeObject {

	long handle;

	/** Properties written by the Java side, by native index. */
	protected final Map<Integer, Object> proprietes = new HashMap<>();

	public final long getHandle() {
		return handle;
	}

	/** @return the value of the property (null if never written) */
	protected Object get(int indice) throws WDJNIException {
		return proprietes.get(indice);
	}

	protected void set(int indice, Object valeur) throws WDJNIException {
		proprietes.put(indice, valeur);
	}

	/** Releases what the object holds (the handle is dropped by the caller). */
	protected void liberer() {
	}

	/** Handle-based calls of WDJNIHelper: args[0] is the handle, args[1] the property index. */
	Object appeler(String methode, Object[] args) throws WDJNIException {
		if (methode.equals("libererObjet")) {
			WDJNINative.retirer(handle);
			liberer();
			return null;
		}
		final int indice = (Integer) args[1];
		if (methode.startsWith("set")) {
			set(indice, args[2]);
			return null;
		}
		final Object v = get(indice);
		switch (methode) {
			case "getStringProp":
			case "getString":
			case "getPropString":
			case "getPropChaine":
			case "getStringProperty":
			case "getPropertyString":
				return v != null ? v.toString() : "";
			case "getIntProp":
			case "getInt":
			case "getPropInt":
			case "getPropEntier":
			case "getIntProperty":
				return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v != null ? ((Number) v).intValue() : 0;
			case "getLongProp":
			case "getPropHandle":
				return v != null ? ((Number) v).longValue() : 0L;
			case "getPropBooleen":
				return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.TRUE.equals(v);
			case "getPropertyDouble":
				return v != null ? ((Number) v).doubleValue() : 0.0;
			case "getBufferProp":
			case "getByteArray":
			case "getPropertyBuffer":
				return v instanceof byte[] ? v : v != null ? v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8) : new byte[0];
			default:
				throw WDJNINative.nonDisponible(methode, args);
		}
	}
}

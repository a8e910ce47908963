/*
 * Part of the stand-in for the framework's native library (see WDJNINative): an object that the native side creates
 * for a JniContainer (WDJNIHelper.creerObjet), keeps under its handle and whose properties the Java side reads and
 * writes by their native index, and whose collections (JniCollectionBase: count, elements by their index from 1,
 * appended values) it keeps the same way. A module subclasses it to compute what stands for its own state.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.JniContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeObject {

	long handle;

	/** Properties written by the Java side, by native index. */
	protected final Map<Integer, Object> proprietes = new HashMap<>();

	public final long getHandle() {
		return handle;
	}

	/** Collections of the object, by native index. */
	protected final Map<Integer, List<Object>> collections = new HashMap<>();

	protected List<Object> collection(int indice) {
		return collections.computeIfAbsent(indice, k -> new ArrayList<>());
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
		if (methode.equals("getNbElements")) {
			return collection(indice).size();
		}
		if (methode.equals("getElementHandle")) {
			final List<Object> c = collection(indice);
			final int i = (Integer) args[2];
			return i >= 0 && i < c.size() && c.get(i) instanceof Long ? (Long) c.get(i) : 0L;
		}
		if (args.length >= 3 && args[2] instanceof Boolean) {
			return appelerCollection(methode, collection(indice), args);
		}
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

	/** Calls of JniCollectionBase and JniIndexedProxy: (handle, collection, by reference[, index from 1[, value]]). */
	private Object appelerCollection(String methode, List<Object> c, Object[] args) throws WDJNIException {
		if (methode.equals("appendValue")) {
			final WDObjet v = (WDObjet) args[3];
			final JniContainer objet = v.checkType(JniContainer.class);
			c.add(objet != null ? (Object) objet.getIdentifiantJNI() : v.getString());
			return null;
		}
		if (methode.equals("appendObject")) {
			c.add(args[3]);
			return null;
		}
		if (args.length == 3 && methode.equals("b")) {
			return (long) c.size();
		}
		if (args.length >= 4 && args[3] instanceof Integer) {
			final int i = (Integer) args[3] - 1;
			if (args.length == 5) {
				while (c.size() <= i) {
					c.add(null);
				}
				c.set(i, args[4]);
				return null;
			}
			if (i < 0 || i >= c.size()) {
				throw new WDJNIException("Invalid index: " + (i + 1), 1);
			}
			final Object v = c.get(i);
			switch (methode) {
				case "h":
					return v != null ? v.toString() : "";
				case "j":
					return v != null ? ((Number) v).intValue() : 0;
				case "k":
				case "d":
					return v != null ? ((Number) v).longValue() : 0L;
				case "i":
					return Boolean.TRUE.equals(v);
				case "g":
					return v != null ? ((Number) v).doubleValue() : 0.0;
				case "f":
					return v instanceof byte[] ? v : new byte[0];
				default:
					break;
			}
		}
		throw WDJNINative.nonDisponible(methode, args);
	}
}

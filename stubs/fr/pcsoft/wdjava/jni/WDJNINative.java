/*
 * Stand-in for the framework's native library (the maker's shared library behind fr.pcsoft.wdjava.jni.WDJNIHelper),
 * which can't be had. No such library is installed, so NativeLibraryLoader fails to load it and the framework keeps
 * to its Java paths (HTTP, ciphers, FTP...). A native function called all the same is answered with a WDJNIException
 * saying that it is not available, which the callers report as a WL error.
 */
package fr.pcsoft.wdjava.jni;

import java.util.concurrent.atomic.AtomicLong;

public final class WDJNINative {

	/** Name asked of the system by the loader: no library of that name exists here. */
	public static final String LIBRARY_NAME = "wdjava-native";

	private static final AtomicLong contextes = new AtomicLong();

	private WDJNINative() {
	}

	static void init() {
	}

	/** Calls the native function: not available in this stand-in. */
	public static Object appeler(String methode, Object... args) throws WDJNIException {
		final StringBuilder sb = new StringBuilder(methode);
		if (args.length >= 2 && args[0] instanceof Integer && args[1] instanceof Integer) {
			sb.append(' ').append(args[0]).append('.').append(args[1]);
		}
		throw new WDJNIException("Native function not available: " + sb
			+ " (the framework's native library is not part of this build)");
	}

	static long creerContexteThread() {
		return contextes.incrementAndGet();
	}

	static void libererContexteThread(long id) {
	}

	static void notifierStatut(int statut) {
	}
}

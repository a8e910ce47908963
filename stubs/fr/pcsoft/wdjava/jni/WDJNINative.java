/*
 * Stand-in for the framework's native library (the maker's shared library behind fr.pcsoft.wdjava.jni.WDJNIHelper),
 * which can't be had. No such library is installed, so NativeLibraryLoader fails to load it and the framework keeps
 * to its Java paths (HTTP, ciphers, FTP...). A native function called all the same is answered with a WDJNIException
 * saying that it is not available, which the callers report as a WL error, unless one of the MODULES below does that
 * work by handing it on to a served package (each says which at its top); the objects such a module creates
 * (WDJNIHelper.creerObjet) are kept here under their handle.
 */
package fr.pcsoft.wdjava.jni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class WDJNINative {

	/** Name asked of the system by the loader: no library of that name exists here. */
	public static final String LIBRARY_NAME = "wdjava-native";

	private static final AtomicLong contextes = new AtomicLong();

	/** Modules that do the work of some native functions (see each one). */
	private static final NativeModule[] MODULES = {new ZipNative(), new SshNative(), new HtmlNative(), new EmailNative(),
		new PdfNative(), new OcrNative()};

	private static final Map<Long, NativeObject> objets = new ConcurrentHashMap<>();
	private static final AtomicLong handles = new AtomicLong();

	private WDJNINative() {
	}

	static void init() {
	}

	/** Calls the native function: a module's, an object's (args[0] is its handle), else not available. */
	public static Object appeler(String methode, Object... args) throws WDJNIException {
		if (args.length >= 1 && args[0] instanceof Long) {
			final NativeObject objet = objets.get(args[0]);
			if (objet != null) {
				return objet.appeler(methode, args);
			}
		}
		for (NativeModule module : MODULES) {
			final Object resultat = module.appeler(methode, args);
			if (resultat != NativeModule.NON_GERE) {
				return resultat;
			}
		}
		throw nonDisponible(methode, args);
	}

	/** Keeps an object created by a module and gives its handle. */
	static long ajouter(NativeObject objet) {
		objet.handle = handles.incrementAndGet();
		objets.put(objet.handle, objet);
		return objet.handle;
	}

	static void retirer(long handle) {
		objets.remove(handle);
	}

	@SuppressWarnings("unchecked")
	static <T extends NativeObject> T objet(Object handle, Class<T> classe) throws WDJNIException {
		final NativeObject objet = objets.get(handle);
		if (!classe.isInstance(objet)) {
			throw new WDJNIException("Invalid native object: " + handle);
		}
		return (T) objet;
	}

	static WDJNIException nonDisponible(String methode, Object... args) {
		final StringBuilder sb = new StringBuilder(methode);
		if (args.length >= 2 && args[0] instanceof Integer && args[1] instanceof Integer) {
			sb.append(' ').append(args[0]).append('.').append(args[1]);
		}
		return new WDJNIException("Native function not available: " + sb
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

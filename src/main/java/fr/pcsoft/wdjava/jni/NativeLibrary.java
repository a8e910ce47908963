package fr.pcsoft.wdjava.jni;

/**
 * Bibliothèque native chargée par le framework.
 */
public interface NativeLibrary {

	/** Charge la bibliothèque (WDJNIException si elle n'est pas disponible). */
	void load() throws WDJNIException;

	/** Chemin de la bibliothèque chargée. */
	String getPath();

	/** Décharge la bibliothèque. */
	void unload();
}

/*
 * Part of the stand-in for the framework's native library (see WDJNINative): one of its modules, which answers the
 * calls it knows (creerObjet for its types, its numbered functions) by handing them on to a served package.
 */
package fr.pcsoft.wdjava.jni;

interface NativeModule {

	/** Returned by a module for a call that is not its own. */
	Object NON_GERE = new Object();

	/**
	 * @param methode name of the WDJNIHelper call ("creerObjet", "call"...)
	 * @param args    its arguments as WDJNIHelper passes them (module and function first)
	 * @return the result, or {@link #NON_GERE}
	 */
	Object appeler(String methode, Object[] args) throws WDJNIException;
}

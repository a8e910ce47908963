/*
 * Native-call error whose only constructor requires a WL code, so a code is always supplied.
 */
package fr.pcsoft.wdjava.jni;

/**
 * Erreur d'un appel natif qui porte son propre code d'erreur WL (rapporté tel quel).
 */
public class WDJNIExceptionErrWL extends WDJNIException {

	public WDJNIExceptionErrWL(final String pstrMessage, final int pnCode) {
		super(pstrMessage, pnCode);
	}
}

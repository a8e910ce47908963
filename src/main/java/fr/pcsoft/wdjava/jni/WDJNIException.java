/*
 * Carries a native call's failure as a FrameworkException plus an int code that stays 0 unless a
 * coded constructor sets it; getCode and getStatus both read that field. The remaining accessors
 * only forward to the inherited getters, and the boolean and int forms are derived from
 * getLongValue.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur rendue par un appel natif.
 * <p>
 * Elle porte le message et le détail de l'erreur, et son code WL lorsque l'appel en rend un. Les valeurs rendues par
 * l'appel en échec ({@link #getValeurBooleen()}, {@link #getValeurEntier()}...) sont les valeurs par défaut de
 * {@link FrameworkException}.
 * </p>
 */
public class WDJNIException extends FrameworkException {
	/**
	 * Le code de l'erreur (0 si aucun).
	 */
	private int code = 0;

	public WDJNIException(final String pstrMessage) {
		super(pstrMessage);
	}

	public WDJNIException(final String pstrMessage, final String pstrDetail) {
		super(pstrMessage, pstrDetail);
	}

	/**
	 * The cause is attached with initCause after a message-only super call, so the code stays 0.
	 */
	public WDJNIException(final String pstrMessage, final Throwable pCause) {
		super(pstrMessage);
		initCause(pCause);
	}

	/**
	 * @param pstrMessage Le message de l'erreur
	 * @param pnCode Le code WL de l'erreur
	 */
	public WDJNIException(final String pstrMessage, final int pnCode) {
		super(pstrMessage);
		code = pnCode;
	}

	/**
	 * @param pstrMessage Le message de l'erreur
	 * @param pnCode Le code WL de l'erreur
	 * @param pCause L'erreur qui l'a causée
	 */
	public WDJNIException(final String pstrMessage, final int pnCode, final Throwable pCause) {
		// Delegation runs first, so the code is set before initCause attaches the cause.
		this(pstrMessage, pnCode);
		initCause(pCause);
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * @return le code de l'erreur, que rendent les fonctions en échec (0 si aucun)
	 */
	@Override
	public int getStatus() {
		return code;
	}

	public boolean getValeurBooleen() {
		// A long value of 0 gives false; any other value, such as -1 or 2, gives true.
		return getLongValue() != 0;
	}

	public boolean getBooleanValue() {
		return getValeurBooleen();
	}

	public int getValeurEntier() {
		// The cast keeps only the low 32 bits: a long of 4294967297 becomes 1.
		return (int) getLongValue();
	}

	public int getIntValue() {
		return getValeurEntier();
	}

	public double getValeurReel() {
		return getDoubleValue();
	}

	public String getValeurChaine() {
		return getText();
	}

	public WDObjet getValeurRetour() {
		return getWdObject();
	}
}

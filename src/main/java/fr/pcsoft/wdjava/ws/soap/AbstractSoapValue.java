/*
 * Base for SOAP property values: keeps the property's text in a protected field behind final
 * accessors, and makes copies by cloning. Subclasses supply the typed value, and reset() here only
 * drops the text.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

public abstract class AbstractSoapValue implements SchemaType {
	private static final String strings = decodeChars(toCharArray(""));

	/**
	 * Chaine contenant la valeur de la propriété soap
	 */
	protected String text = "";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SchemaType copy() {
		// Uses Object.clone, so the copy is shallow and works only if the concrete class is
		// Cloneable. Otherwise the error is logged and null is returned, which callers must
		// handle.
		SchemaType newObj = null;
		try {
			newObj = (SchemaType) this.clone();
		} catch (CloneNotSupportedException e) {
			DebugAsserts.logError(strings,e);
		}
		return newObj;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getText() {
		return text;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset() {
		// Sets the text to null rather than back to the initial empty string, so getText() can
		// return null after a reset.
		text = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setText(String pText) {
		text = pText;
	}
	// Décodage XOR des chaînes de la classe
	private static String decodeChars(char[] chars){
		final int len = chars.length;
		for(int i = 0 ; len > i ; i++)
			chars[i] ^= (i % 5 == 0 ? 40:(i % 5 == 1 ? 3:(i % 5 == 2 ? 97:(i % 5 == 3 ? 121:51))));
		return new String(chars).intern();
	}
	private static char[] toCharArray(String str){
		char[] out = str.toCharArray();
		if(out.length == 1)
			out[0] ^= 51;
		return out;
	}
}

/*
 * Single-method callback interface that hands one String value to its implementer through accept.
 */
package fr.pcsoft.wdjava.ui.svg;

interface StringListener {
	void accept(String val);
}

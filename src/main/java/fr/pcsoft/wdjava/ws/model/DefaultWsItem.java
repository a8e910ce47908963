/*
 * Concrete keyed item whose getKey comes from AbstractWsItem; the no-argument form uses an empty
 * name.
 */
package fr.pcsoft.wdjava.ws.model;

public class DefaultWsItem extends AbstractWsItem implements Keyed {

	public DefaultWsItem() {
		this("");
	}

	public DefaultWsItem(String s) {
		super(s);
	}
}

/*
 * Base for named web-service items. The constructor stores the name through setName, which maps
 * null to an empty string, and getKey returns that name. getValue yields null unless a subclass
 * overrides it.
 */
package fr.pcsoft.wdjava.ws.model;

public abstract class AbstractWsItem implements ResponseValue {

	private String name = null;

	private Message header = null;

	public AbstractWsItem(String s) {
		setName(s);
	}

	final void setName(String s) {
		name = s != null ? s : "";
	}

	public Message getHeader() {
		return header;
	}

	public final String getKey() {
		return name;
	}

	/**
	 * Clears only the name; the header stays attached.
	 */
	public void reset() {
		name = null;
	}

	final void setHeader(Message objs) {
		header = objs;
	}

	public NodeLookup getValue() {
		return null;
	}

}

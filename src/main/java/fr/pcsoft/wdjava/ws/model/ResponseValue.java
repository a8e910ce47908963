/*
 * Common contract for model nodes: getValue gives the NodeLookup used to resolve qualified names,
 * and reset releases the node's references.
 */
package fr.pcsoft.wdjava.ws.model;

public interface ResponseValue {
	public NodeLookup getValue();

	public void reset();

}

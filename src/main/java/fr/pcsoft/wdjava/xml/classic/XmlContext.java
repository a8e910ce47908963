/*
 * Bundles a scan state, a current DOM node and two flags; reset clears only the state and the
 * node.
 */
package fr.pcsoft.wdjava.xml.classic;

import org.w3c.dom.Node;

public class XmlContext {
	XmlScanState	parseState	= null;
	boolean			dirty		= false;
	boolean			ready		= true;
	Node			node		= null;
	public void reset() {
		parseState = null;
		node = null;
	}

}

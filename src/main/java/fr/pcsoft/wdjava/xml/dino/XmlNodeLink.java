/*
 * Pairs a DOM node with a parent link of the same interface.
 */
package fr.pcsoft.wdjava.xml.dino;

import org.w3c.dom.Node;

public interface XmlNodeLink {
	XmlNodeLink getParent();
	Node getNode();
	
}

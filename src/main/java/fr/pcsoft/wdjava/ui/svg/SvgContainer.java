/*
 * Contract for nodes that hold child nodes: addChild appends a child and getChildren returns them
 * in the order they were added.
 */
package fr.pcsoft.wdjava.ui.svg;

import java.util.List;

/**
 * Nœud SVG qui contient d'autres nœuds.
 */
interface SvgContainer {

	void addChild(SvgChild child) throws SvgException;

	List<SvgChild> getChildren();
}

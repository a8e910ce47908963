/*
 * Common view of the document and its nodes: parent lookup, access to the document, appending a
 * child, and release.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Élément d'un document SVG (le document lui-même ou un de ses nœuds).
 */
interface SvgElement {

	SvgElement getParent();

	SvgDocument asDocument();

	void appendChild(SvgContainer child) throws SvgException;

	void release();
}

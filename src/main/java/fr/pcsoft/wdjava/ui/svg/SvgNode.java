/*
 * Base for every parsed node. A node is at once a named child with a parent, a container of
 * children and an element of the document tree. SvgParser sets document, style, rendered and
 * transform directly and calls the typed setAttribute overloads, which do nothing here until a
 * subclass overrides them. release walks the subtree depth-first, clears each node's attributes,
 * and cuts its links to the parent and the document.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Nœud d'un document SVG : son nom (id), son style propre, ses enfants et les attributs qu'il retient.
 */
abstract class SvgNode implements SvgItem, SvgContainer, SvgElement {

	SvgDocument document = null;
	private SvgContainer parent = null;
	private String name = null;
	private List<SvgChild> children = null;
	/**
	 * Style défini sur le nœud (null : tout est hérité du parent).
	 */
	GraphicsState style = null;
	/**
	 * Faux pour un nœud qui n'est pas dessiné (defs, display:none).
	 */
	boolean rendered = true;
	/**
	 * Transformation d'un nœud qui n'est pas {@link SvgRenderable}.
	 */
	Matrix transform = null;

	@Override
	public String getName() {
		return name;
	}

	final void setName(String name) {
		this.name = name;
	}

	@Override
	public void setParent(SvgContainer parent) {
		this.parent = parent;
	}

	@Override
	public SvgElement getParent() {
		// When the container is not an SvgElement, or there is no parent at all, the document
		// counts as the parent.
		return parent instanceof SvgElement ? (SvgElement) parent : document;
	}

	@Override
	public SvgDocument asDocument() {
		return document;
	}

	final SvgDocument getDocument() {
		return document;
	}

	@Override
	public void appendChild(SvgContainer child) throws SvgException {
		// The container must also be an SvgChild, or the cast fails.
		addChild((SvgChild) child);
	}

	@Override
	public void addChild(SvgChild child) throws SvgException {
		// The list is created on the first add, so leaf nodes never hold one.
		if (children == null) {
			children = new ArrayList<SvgChild>();
		}
		children.add(child);
	}

	@Override
	public List<SvgChild> getChildren() {
		// With no children, a fresh empty list is returned, so adding to that list changes nothing
		// on the node.
		return children != null ? children : new ArrayList<SvgChild>(0);
	}

	public void setAttribute(SvgAttribute attr, SvgLength value) throws SvgException {
	}

	public void setAttribute(SvgAttribute attr, float value) throws SvgException {
	}

	public void setAttribute(SvgAttribute attr, Path value) throws SvgException {
	}

	public void setAttribute(SvgAttribute attr, String value) throws SvgException {
	}

	/**
	 * Oublie les attributs du nœud.
	 */
	public void reset() {
		style = null;
	}

	@Override
	public void release() {
		// Only SvgNode children are released recursively; any other child is simply dropped along
		// with the list.
		if (children != null) {
			for (SvgChild child : children) {
				if (child instanceof SvgNode) {
					((SvgNode) child).release();
				}
			}
			children = null;
		}
		reset();
		parent = null;
		document = null;
	}
}

/*
 * Wraps a DOM node as a WL collection of its element children, skipping text and other nodes. Each
 * call reads the live DOM, and items are new wrappers around the same nodes. For
 * <a>t<b/>u<c/></a>, the count is 2, index 1 gives c, and the string is "tu".
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Type xmlNoeud : un nœud d'un document XML, collection de ses éléments fils.
 */
public class WDXMLNoeud extends WDCollectionBase {
	private Node node;

	public WDXMLNoeud() {
		this(null);
	}

	WDXMLNoeud(Node node) {
		this.node = node;
	}

	/**
	 * @return le nœud DOM désigné
	 */
	Node getDomNode() {
		return node;
	}

	@Override
	public int getTypeVarExt() {
		return 2004;
	}

	@Override
	public int getTypeElement() {
		return 2004;
	}

	@Override
	public Class getElementClass() {
		return WDXMLNoeud.class;
	}

	@Override
	public long getNbElementTotal() {
		long n = 0;
		for (Node c = node != null ? node.getFirstChild() : null; c != null; c = c.getNextSibling())
			if (c instanceof Element)
				n++;
		return n;
	}

	@Override
	public WDObjet getElementByIndice(long indice) {
		long n = 0;
		for (Node c = node != null ? node.getFirstChild() : null; c != null; c = c.getNextSibling())
			if (c instanceof Element && n++ == indice)
				return new WDXMLNoeud(c);
		return null;
	}

	@Override
	public WDObjet createElement() {
		return new WDXMLNoeud();
	}

	@Override
	public String getString() {
		return node != null ? node.getTextContent() : "";
	}

	@Override
	public WDObjet getClone() {
		// cloneNode(true) gives a deep copy with no parent, so the clone can be changed without
		// touching the original tree.
		return new WDXMLNoeud(node != null ? node.cloneNode(true) : null);
	}
}

/*
 * Presents the attributes of a WDXMLNoeud's DOM node as a read-only WL collection of xmlAttribut.
 * Each read goes back to the live DOM node, so counts and items follow later changes to the node.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Collection des attributs d'un nœud XML (éléments de type xmlAttribut).
 */
class AttributeCollection extends WDCollectionBase {
	final WDXMLNoeud owner;

	AttributeCollection(WDXMLNoeud owner) {
		this.owner = owner;
	}

	private NamedNodeMap attributes() {
		Node node = owner.getDomNode();
		// Under DOM rules only elements have an attribute map; for other nodes, or no node, it is
		// null and the count is 0.
		return node != null ? node.getAttributes() : null;
	}

	@Override
	public int getTypeElement() {
		return 2005;
	}

	@Override
	public Class getElementClass() {
		return WDXMLAttribut.class;
	}

	@Override
	public long getNbElementTotal() {
		NamedNodeMap map = attributes();
		return map != null ? map.getLength() : 0;
	}

	@Override
	public WDObjet getElementByIndice(long indice) {
		NamedNodeMap map = attributes();
		Node attr = map != null && indice >= 0 && indice < map.getLength() ? map.item((int) indice) : null;
		// Indices start at 0, and any index out of range gives null. Each call builds a new
		// name/value snapshot, so editing it does not change the DOM.
		return attr != null ? new WDXMLAttribut(attr.getNodeName(), attr.getNodeValue()) : null;
	}

	@Override
	public IWDParcours createParcours(WDObjet wdSearchedValue, WDObjet searchFieldname, WDObjet wdKeyFrom, WDObjet wdKeyTo, boolean singleField, boolean bCaseSensitive) {
		return new ParcoursType2005(this, this, wdSearchedValue, searchFieldname, wdKeyFrom, singleField, bCaseSensitive);
	}
}

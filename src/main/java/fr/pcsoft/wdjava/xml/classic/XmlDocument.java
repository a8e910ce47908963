/*
 * Keeps the DOM document of a named XML document together with a current node, which every read,
 * test, search and insertion uses. Searches walk the document in order with following and move
 * current only when they find a match. load parses a fragment and inserts it relative to current,
 * and the serializing methods hand the document or a node to XmlSerializer2. A null current means
 * no position: getters then return "", false or 0, and prepare moves it back to the root.
 */
package fr.pcsoft.wdjava.xml.classic;

import fr.pcsoft.wdjava.xml.DocumentFactory;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.XmlSerializer2;

import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Document XML ouvert sous un nom par {@link WDXMLManager} : le document DOM et la position courante (un nœud) sur
 * laquelle portent les lectures, modifications et recherches.
 */
class XmlDocument
{
	private final String name;
	private Document document;
	/**
	 * Any node of document, not only an element; null means no position. It is moved by
	 * checkIndex, the match methods and load.
	 */
	private Node current;
	private final XmlContext context = new XmlContext();

	XmlDocument(String name, Document document)
	{
		this.name = name;
		this.document = document;
		// An empty document has no root element, so current starts as null.
		current = document.getDocumentElement();
	}

	final String getName()
	{
		return name;
	}

	/**
	 * Oublie la position courante et l'état de recherche.
	 */
	final void reset()
	{
		current = null;
		context.reset();
	}

	final void close()
	{
		// Only the document is dropped; current and context keep their values.
		document = null;
	}

	final boolean isOpen()
	{
		return document != null;
	}

	/**
	 * Same test as isOpen; both are true until close.
	 */
	final boolean isReady()
	{
		return document != null;
	}

	final boolean checkDocument()
	{
		return !isEmptyDocument();
	}

	final boolean isComplete()
	{
		return !isEmptyDocument();
	}

	/**
	 * A document with no root element counts as empty, the same as a closed one.
	 */
	final boolean isEmptyDocument()
	{
		return document == null || document.getDocumentElement() == null;
	}

	/**
	 * Place la position courante sur la racine lorsqu'il n'y en a pas.
	 */
	final void prepare()
	{
		if (current == null && document != null)
			current = document.getDocumentElement();
	}

	final boolean hasSelection()
	{
		return current != null;
	}

	final boolean isValid()
	{
		return current != null;
	}

	final boolean isNodeSet()
	{
		return !isEmptyDocument();
	}

	final boolean isNodeSet(Node node)
	{
		return (node != null ? node : current) != null;
	}

	final boolean isNodeEmpty(Node node)
	{
		// A null argument means the current node.
		Node n = node != null ? node : current;
		return n == null || !n.hasChildNodes();
	}

	final boolean hasNodes()
	{
		// Counts any child, including text or comments, whereas hasElements needs an element
		// child.
		return current != null && current.hasChildNodes();
	}

	final boolean hasElements()
	{
		return current != null && DocumentFactory.getFirstChild(current, Element.class) != null;
	}

	final int getChildCount()
	{
		int n = 0;
		// Only element children count: for <a>x<b/><c/></a> with current on a, the result is 2.
		for (Element e = current != null ? DocumentFactory.getFirstChild(current, Element.class) : null; e != null; e = DocumentFactory.getNextSibling(e, Element.class))
			n++;
		return n;
	}

	/**
	 * Place la position courante sur l'élément fils de ce rang (à partir de 1).
	 * @return vrai si ce fils existe
	 */
	final boolean checkIndex(int index)
	{
		int n = 0;
		for (Element e = current != null ? DocumentFactory.getFirstChild(current, Element.class) : null; e != null; e = DocumentFactory.getNextSibling(e, Element.class))
		{
			// Ranks start at 1, so an index of 0 or less never matches. For <a><b/><c/></a>, index
			// 2 moves current to c; on a miss current is left unchanged.
			if (++n == index)
			{
				current = e;
				return true;
			}
		}
		return false;
	}

	/**
	 * @return le rang (à partir de 1) de l'élément courant parmi les éléments de son parent, 0 sans position
	 */
	final int getLineNumber()
	{
		if (!(current instanceof Element))
			return 0;
		int n = 1;
		// Counts the preceding element siblings plus one: in <a><b/>t<c/></a> with current on c
		// the result is 2, because the text node is skipped.
		for (Node p = current.getPreviousSibling(); p != null; p = p.getPreviousSibling())
			if (p instanceof Element)
				n++;
		return n;
	}

	final boolean canClose()
	{
		// The root's parent is the Document itself, so this is false on the root.
		return current != null && current.getParentNode() instanceof Element;
	}

	final boolean checkFlags(int type, int option)
	{
		// type is compared with the DOM node type constants.
		return current != null && current.getNodeType() == type;
	}

	final String getNodeName()
	{
		return current != null ? current.getNodeName() : "";
	}

	final String getValue()
	{
		// getTextContent joins the text of all descendants: <a>x<b>y</b></a> gives "xy".
		return current != null ? current.getTextContent() : "";
	}

	final void setValue(String value)
	{
		// Under DOM rules this replaces all children of current, sub-elements included, with one
		// text node.
		if (current != null)
			current.setTextContent(value);
	}

	final boolean checkValue(String value)
	{
		// The comparison is exact and case-sensitive against the full text content.
		return current != null && getValue().equals(value);
	}

	final String getAttributeValue(String attrName, int index)
	{
		// DOM getAttribute returns "" for a missing attribute, so absent and empty cannot be told
		// apart.
		return current instanceof Element ? ((Element)current).getAttribute(attrName) : "";
	}

	final boolean matchNamespace(String namespace, String prefix, boolean checkPrefix)
	{
		// namespace must not be null. When checkPrefix is false or prefix is null, only the URI is
		// compared.
		return current != null && namespace.equals(current.getNamespaceURI())
			&& (!checkPrefix || prefix == null || prefix.equals(current.getPrefix()));
	}

	/**
	 * Recherche, après la position courante, l'élément dont l'attribut a la valeur donnée et s'y place.
	 * @param option 1 : sans tenir compte de la casse.
	 * @param partial vrai : la valeur de l'attribut contient la valeur cherchée.
	 */
	final boolean matchAttribute(String attrName, String value, int option, boolean partial)
	{
		// The search starts at the node after current in document order and runs to the end of the
		// document, past current's subtree. With no position it starts at the root. For example,
		// with option 1 and partial set, value "ab" matches the attribute "xABy".
		for (Node n = following(current); n != null; n = following(n))
		{
			if (n instanceof Element && ((Element)n).hasAttribute(attrName)
				&& matches(((Element)n).getAttribute(attrName), value, option, partial))
			{
				current = n;
				return true;
			}
		}
		return false;
	}

	/**
	 * Recherche l'élément de ce nom ("" : tout élément) dont le texte est la valeur donnée et s'y place.
	 * @param next vrai : la recherche part après la position courante, sinon de la racine.
	 */
	final boolean matchText(String elementName, String value, boolean next)
	{
		// With next false the root is tested first.
		Node n = next ? following(current) : document.getDocumentElement();
		for (; n != null; n = following(n))
		{
			// Text content includes every descendant, so for <a><b>x</b></a> with an empty
			// elementName and value "x", a matches before b.
			if (n instanceof Element && (elementName.length() == 0 || elementName.equals(n.getNodeName()))
				&& value.equals(n.getTextContent()))
			{
				current = n;
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String text, String value, int option, boolean partial)
	{
		if ((option & 1) != 0)
		{
			// Both sides are lowercased with the default locale when bit 1 of option is set.
			text = text.toLowerCase();
			value = value.toLowerCase();
		}
		return partial ? text.contains(value) : text.equals(value);
	}

	/**
	 * @return le nœud suivant dans l'ordre du document
	 */
	private Node following(Node n)
	{
		// This is a pre-order walk: a null start gives the root, then first children, then the
		// next sibling of the nearest ancestor that has one. It returns null after the last node.
		if (n == null)
			return document != null ? document.getDocumentElement() : null;
		if (n.getFirstChild() != null)
			return n.getFirstChild();
		while (n != null && n.getNextSibling() == null)
			n = n.getParentNode();
		return n != null ? n.getNextSibling() : null;
	}

	final boolean compareNodes(XmlDocument other, int option)
	{
		// isEqualNode compares structure, names, attributes and children deeply, not identity, so
		// copies in two documents can be equal.
		return current != null && other.current != null && current.isEqualNode(other.current);
	}

	/**
	 * @return un nouveau document de ce nom, copie de l'élément courant
	 */
	final XmlDocument getEntry(String destName)
	{
		// The copy is a deep import into a fresh document, so changes to it never reach this
		// document. With no position the new document is empty and has no position.
		Document doc = DocumentFactory.createRoot();
		if (current != null)
			doc.appendChild(doc.importNode(current instanceof Document ? ((Document)current).getDocumentElement() : current, true));
		return new XmlDocument(destName, doc);
	}

	/**
	 * Insère le XML donné à la position courante et s'y place.
	 * @param mode 2 : comme dernier fils de l'élément courant ; 1 : comme frère suivant.
	 */
	final void load(String xml, boolean explicit, int mode, int format, boolean flag, int option) throws XmlException
	{
		if (xml == null || document == null)
			return;
		Document fragment;
		try
		{
			// The text must be a complete document with a single root element; otherwise parsing
			// fails with an XmlException.
			fragment = DocumentFactory.createDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new XmlException(e.getMessage(), e.getMessage());
		}
		Node node = document.importNode(fragment.getDocumentElement(), true);
		// With no position or no root, the fragment becomes the root and replaces any existing
		// root element.
		if (current == null || document.getDocumentElement() == null)
		{
			if (document.getDocumentElement() != null)
				document.removeChild(document.getDocumentElement());
			document.appendChild(node);
		}
		else if ((mode & 2) != 0 || current.getParentNode() == document)
			current.appendChild(node);
		else
			current.getParentNode().insertBefore(node, current.getNextSibling());
		current = node;
	}

	final String getDocumentText() throws XmlException
	{
		return XmlSerializer2.serialize(document, null, true, "");
	}

	final String getSource() throws XmlException
	{
		return XmlSerializer2.serialize(document, null, false, "");
	}

	final String getXmlText(Node node) throws XmlException
	{
		Node n = node != null ? node : current;
		// A node's text is written without an XML declaration; with no position the result is "".
		return n != null ? XmlSerializer2.serialize(document, n, false, "") : "";
	}

	/**
	 * @param mode 1 : à partir de la position courante, sinon tout le document.
	 * @param encoding l'encodage déclaré ("" : par défaut).
	 */
	final String construireChaine(int mode, String encoding) throws XmlException
	{
		// Bit 1 writes only the current node, with no declaration and encoding ignored. Otherwise
		// the whole document is written with a declaration.
		return (mode & 1) != 0 ? getXmlText(null) : XmlSerializer2.serialize(document, null, true, encoding);
	}
}

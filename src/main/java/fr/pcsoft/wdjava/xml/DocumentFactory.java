/*
 * Builds namespace-aware DOM parsers and turns URIs or WL values into documents, wrapping every
 * parse or I/O failure in an XmlException. It also offers helpers that read qualified names and
 * attributes and that walk children or siblings while skipping nodes of other classes. Parsers
 * come from the holder in builders, so callers must get one through createDocumentBuilder and not
 * share it across threads.
 */
package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.xml.classic.EmptyEntityResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Création et lecture des documents DOM : analyse, parcours des éléments, noms qualifiés et attributs.
 */
public final class DocumentFactory
{
	private static final DocumentBuilderHolder builders = new DocumentBuilderHolder();

	private DocumentFactory()
	{
	}

	/**
	 * @return un nouvel analyseur de documents, sensible aux espaces de noms
	 */
	static DocumentBuilder createBuilder()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is what makes getLocalName and getNamespaceURI return values,
			// and getQualifiedName and getQualifiedNameAttribute depend on that.
			factory.setNamespaceAware(true);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			// les entités externes ne sont pas lues
			builder.setEntityResolver(new EmptyEntityResolver());
			return builder;
		}
		catch (ParserConfigurationException e)
		{
			// A configuration failure becomes unchecked, so callers of createBuilder declare no
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return l'analyseur de documents du thread courant
	 */
	public static DocumentBuilder createDocumentBuilder()
	{
		return builders.get();
	}

	/**
	 * @return un nouveau document vide
	 */
	public static Document createRoot()
	{
		return createDocumentBuilder().newDocument();
	}

	/**
	 * Analyse le document désigné par une URI (URL ou chemin de fichier).
	 */
	public static Document parse(DocumentBuilder builder, String uri) throws XmlException
	{
		try
		{
			return builder.parse(uri.indexOf(':') > 1 ? uri : new java.io.File(uri).toURI().toString());
		}
		catch (SAXException | IOException e)
		{
			throw new XmlException(e.getMessage(), e.getMessage());
		}
	}

	/**
	 * Construit le document à partir du contenu XML d'une valeur WL (chaîne ou buffer).
	 * @param doc le document vide rendu lorsque la valeur est vide.
	 * @param source la valeur WL, ou null.
	 * @param systemId l'URI de base du document, ou null.
	 * @return le document analysé, ou doc lorsque la valeur est vide.
	 */
	public static Document toDocument(Document doc, WDObjet source, String systemId) throws XmlException
	{
		// Null input, a null WL value, an empty buffer and an empty string all return the caller's
		// doc untouched, with no parse.
		if (source == null || source.isValeurNull())
			return doc;
		InputSource input;
		// Binary content goes in as a byte stream so the parser itself finds the encoding from the
		// BOM or the declaration. Text content goes in as characters, so any declared encoding has
		// no effect.
		if (source.isMemoBinaire())
		{
			byte[] data = source.getDonneeBinaire();
			if (data.length == 0)
				return doc;
			input = new InputSource(new ByteArrayInputStream(data));
		}
		else
		{
			String text = source.getString();
			if (text.length() == 0)
				return doc;
			input = new InputSource(new StringReader(text));
		}
		// The system id is the base against which relative references in the document are
		// resolved.
		input.setSystemId(systemId);
		try
		{
			return createDocumentBuilder().parse(input);
		}
		catch (SAXException | IOException e)
		{
			throw new XmlException(e.getMessage(), e.getMessage());
		}
	}

	/**
	 * @return le nom qualifié (espace de noms, nom local) du nœud
	 */
	public static QualifiedName getQualifiedName(Node node)
	{
		// The local name is null for nodes built without namespaces, so the full node name is used
		// in its place.
		String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return new QualifiedName(node.getNamespaceURI(), local, node.getNamespaceURI());
	}

	/**
	 * @return la valeur de l'attribut, ou null lorsque l'élément ne l'a pas
	 */
	public static String getAttribute(String name, String namespace, Element element)
	{
		// A null namespace selects the plain, non-namespace attribute lookup.
		Node attr = namespace != null ? element.getAttributeNodeNS(namespace, name) : element.getAttributeNode(name);
		return attr != null ? attr.getNodeValue() : null;
	}

	/**
	 * Lit un attribut dont la valeur est un nom qualifié ("préfixe:nom") et résout son préfixe.
	 * @param defaultNamespace l'espace de noms d'un nom sans préfixe.
	 * @param namespace l'espace de noms de l'attribut lui-même, ou null.
	 * @return le nom qualifié, ou null lorsque l'élément n'a pas l'attribut
	 */
	public static QualifiedName getQualifiedNameAttribute(Element element, String name, String defaultNamespace, String namespace)
	{
		String value = getAttribute(name, namespace, element);
		if (value == null)
			return null;
		// For "xs:string" the prefix "xs" is resolved on the element and the local part is
		// "string". For "string" the colon is -1, so defaultNamespace is used and substring(0)
		// keeps the whole value. An unknown prefix gives a null URI.
		int colon = value.indexOf(':');
		String uri = colon > 0 ? element.lookupNamespaceURI(value.substring(0, colon)) : defaultNamespace;
		return new QualifiedName(uri, value.substring(colon + 1), uri);
	}

	/**
	 * @return le premier enfant du nœud de la classe donnée, ou null
	 */
	public static <T extends Node> T getFirstChild(Node node, Class<T> cls)
	{
		return next(node.getFirstChild(), cls);
	}

	/**
	 * @return le frère suivant du nœud de la classe donnée, ou null
	 */
	public static <T extends Node> T getNextSibling(Node node, Class<T> cls)
	{
		return next(node.getNextSibling(), cls);
	}

	private static <T extends Node> T next(Node node, Class<T> cls)
	{
		// Walks siblings forward from node itself until one has the wanted class; cls.cast(null)
		// returns null when none is left.
		while (node != null && !cls.isInstance(node))
			node = node.getNextSibling();
		return cls.cast(node);
	}
}

/*
 * Writes a DOM document or one of its nodes to a string through a JAXP identity Transformer. Any
 * transformation failure is rethrown as XmlException.
 */
package fr.pcsoft.wdjava.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Écriture d'un document DOM ou d'un de ses nœuds en texte XML.
 */
public final class XmlSerializer2
{
	private XmlSerializer2()
	{
	}

	/**
	 * @param doc le document du nœud.
	 * @param node le nœud à écrire, ou null pour tout le document.
	 * @param declaration vrai pour écrire la déclaration XML en tête.
	 * @param encoding l'encodage déclaré, ou "" pour celui par défaut.
	 * @return le texte XML
	 */
	public static String serialize(Document doc, Node node, boolean declaration, String encoding) throws XmlException
	{
		try
		{
			// A new factory and transformer are built on each call, so no state is shared between
			// callers.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The flag is inverted because the output property asks whether to omit the
			// declaration.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
			// A null or empty encoding keeps the transformer's default. Because the output is a
			// StringWriter, the encoding only changes what the declaration says.
			if (encoding != null && encoding.length() > 0)
				transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node != null ? node : doc), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			throw new XmlException(e.getMessage(), e.getMessage());
		}
	}
}

/*
 * Holds a prefix and URI pair and writes or removes the matching xmlns declaration on a DOM
 * element. The string form is the URI.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooBase;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;

/**
 * Type xmlNamespace : un espace de noms (préfixe, URI) déclaré sur un élément XML.
 */
public class WDXMLNamespace extends PooBase {
	private String prefixe;
	private String uri;

	public WDXMLNamespace() {
		this("", "");
	}

	WDXMLNamespace(String prefixe, String uri) {
		this.prefixe = prefixe;
		this.uri = uri;
	}

	@Override
	public int getTypeVarExt() {
		return 2006;
	}

	@Override
	public String getString() {
		return uri;
	}

	@Override
	public WDObjet getClone() {
		return new WDXMLNamespace(prefixe, uri);
	}

	/**
	 * Déclare l'espace de noms sur l'élément.
	 */
	void attach(Element element) {
		// Prefix "soap" writes xmlns:soap="uri", and an empty prefix writes the default
		// xmlns="uri". Existing element names are not changed by this.
		element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, qualifiedName(), uri);
	}

	/**
	 * Retire la déclaration de l'espace de noms de l'élément.
	 */
	void detach(Element element) {
		// The local name is the prefix, or "xmlns" itself for the default declaration, which
		// mirrors qualifiedName.
		element.removeAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefixe.length() > 0 ? prefixe : XMLConstants.XMLNS_ATTRIBUTE);
	}

	private String qualifiedName() {
		return prefixe.length() > 0 ? XMLConstants.XMLNS_ATTRIBUTE + ':' + prefixe : XMLConstants.XMLNS_ATTRIBUTE;
	}
}

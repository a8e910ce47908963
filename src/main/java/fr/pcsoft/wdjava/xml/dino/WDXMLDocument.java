/*
 * Creates an xmlDocument around a new empty DOM document from the current thread's parser.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.xml.DocumentFactory;

/**
 * Type xmlDocument : un document XML, nœud racine de ses éléments.
 */
public class WDXMLDocument extends WDXMLNoeud {
	public WDXMLDocument() {
		super(DocumentFactory.createRoot());
	}

	@Override
	public int getTypeVarExt() {
		return 2003;
	}
}

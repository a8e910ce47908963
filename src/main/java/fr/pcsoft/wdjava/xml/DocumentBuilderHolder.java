package fr.pcsoft.wdjava.xml;

import javax.xml.parsers.DocumentBuilder;

/**
 * Holder pour le {@link DocumentBuilder}, une instance par thread.
 */
final class DocumentBuilderHolder extends ThreadLocal<DocumentBuilder>
{
	@Override
	protected DocumentBuilder initialValue()
	{
		return DocumentFactory.createBuilder(); 
	}
}

/*
 * Exception thrown for invalid SVG structure or attribute values; it is a SAXException and carries
 * a message.
 */
package fr.pcsoft.wdjava.ui.svg;

import org.xml.sax.SAXException;

public final class SvgException
extends SAXException {
    public SvgException(String message) {
		super(message);
	}
}

/*
 * A SAXException subtype with no members of its own, so it has only the implicit no-argument
 * constructor.
 */
package fr.pcsoft.wdjava.ui.svg;

import org.xml.sax.SAXException;

public final class SvgParseException
extends SAXException
{
}

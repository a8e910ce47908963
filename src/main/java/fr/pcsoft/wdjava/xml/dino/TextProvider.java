/*
 * Declares one content getter taking an escape flag, allowed to throw XmlException.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.xml.XmlException;

public interface TextProvider {
	String getContent(boolean bEscape) throws XmlException;
}

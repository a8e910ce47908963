/*
 * Declares a cursor over DOM nodes, configured by open with a path, a blank-skipping flag,
 * wdNbNiv, a start index, an end flag and a depth limit; every operation except close may throw
 * XmlException.
 */
package fr.pcsoft.wdjava.xml.classic;

import org.w3c.dom.Node;

import fr.pcsoft.wdjava.xml.XmlException;

public interface XmlCursor {
	void open(String path, boolean skipBlank, int wdNbNiv, int startAt, boolean end, int maxDepth) throws XmlException;
	boolean hasMore() throws XmlException;
	boolean matches(int startAt, int end) throws XmlException;
	boolean accepts(Node node) throws XmlException;

	void close();
	boolean pushNode(Node parentNode) throws XmlException;
	int getDepth() throws XmlException;
	String getValue() throws XmlException;
	boolean hasChildren() throws XmlException;
	boolean atEnd() throws XmlException;
	String getPath() throws XmlException;
	int getCount() throws XmlException;

}

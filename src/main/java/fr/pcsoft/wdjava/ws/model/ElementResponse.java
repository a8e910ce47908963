/*
 * Holds one named part whose element qualified name can be set only once; its value lookup is
 * reached through the attached header Message.
 */
package fr.pcsoft.wdjava.ws.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.xml.QualifiedName;

public class ElementResponse implements ResponseValue {
	/**
	 * Built once at class load: prepareChars turns the literal into a char array and decryptChars
	 * XORs it in place before interning.
	 */
	private static final String checkMessage = decryptChars(prepareChars(""));
	private Message header = null;
	private String name = "";
	private QualifiedName element = null;

	public ElementResponse(String name) {
		this.name = (name == null) ? "" : name;
	}

	public final QualifiedName getElement() {
		return element;
	}

	final void setElement(QualifiedName element) {
		// Only the first element sticks: a second call trips the debug assertion and is then
		// ignored.
		DebugAsserts.assertNull(this.element, checkMessage);
		if (this.element == null)
			this.element = element;
	}

	public void reset() {
		header = null;
		name = null;
	}

	final void setHeader(Message header) {
		this.header = header;
	}

	public final String getName() {
	    return name;
	}
	
	public final Message getHeader() {
		return header;
	}

	/**
	 * Needs setHeader first, since it delegates straight to the header's lookup.
	 */
	public NodeLookup getValue() {
		return header.getValue();
	}


	private static String decryptChars(char[] i) {
		final int ai[] = { 14, 101, 70, 103, 127 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=127;        
		
		return ac;
	}

}

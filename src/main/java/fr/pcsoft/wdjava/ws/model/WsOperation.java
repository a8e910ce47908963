/*
 * Describes one bound operation: its input, output and faults, its SOAP action, the SoapRequest it
 * binds and the Binding it belongs to. getValue reaches the NodeLookup through the bound
 * SoapRequest and returns null without one. getStyle prefers a style parsed from text over the
 * Binding's own style.
 */
package fr.pcsoft.wdjava.ws.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class WsOperation implements ResponseValue {

	/**
	 * Entries 0 and 1 are the style texts that parseStyle compares against, and entry 2 is its
	 * assertion message.
	 */
	private static final String typeNames[] = new String[] {
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars(""))};

	private SoapRequest binding = null;

	private Binding port = null;

	private String name = "";

	private String soapAction = null;

	private BindingInput input = null;

	private DefaultWsItem output = null;

	private LinkedList<BindingFault> faults = null;

	private BindingStyle style = null;

	public WsOperation(String s) {
		name = s != null ? s : "";
	}

	/**
	 * Cascades reset to the input, the output and every fault; the port, SOAP action and style are
	 * kept.
	 */
	public void reset() {
		binding = null;
		name = null;
		if (input != null) {
			input.reset();
			input = null;
		}
		if (output != null) {
			output.reset();
			output = null;
		}
		if (faults != null) {
			BindingFault obj;
			for (Iterator<BindingFault> iterator = faults.iterator(); iterator.hasNext();) {
				obj = iterator.next();
				obj.reset();
			}

			faults.clear();
			faults = null;
		}
	}

	final void setInput(BindingInput obj) {
		input = obj;
	}

	public final SoapRequest getBinding() {
		return binding;
	}

	public final Binding getPort() {
		return port;
	}

	final void setFaults(Collection<BindingFault> c) {
		// Copies c into a new list, so later changes to the caller's collection are not seen.
		faults = new LinkedList<BindingFault>(c);
	}

	final void setBinding(SoapRequest obj) {
		binding = obj;
	}

	final void setOutput(DefaultWsItem obj) {
		output = obj;
	}

	public final DefaultWsItem getOutput() {
		return output;
	}

	final void setSoapAction(String s) {
		soapAction = s;
	}

	public final String getSoapAction() {
		return soapAction;
	}

	public BindingStyle getStyle() {
		// Falls back to the port's style, so a port must be set whenever no style has been parsed.
		return style != null ? style : port.getStyle();
	}

	public final BindingInput getInput() {
		return input;
	}

	/**
	 * A null text leaves the style unchanged; text equal to entry 1, ignoring case, gives
	 * DOCUMENT, and any other text gives RPC after a debug check against entry 0.
	 */
	final void parseStyle(String s) {
		if (s != null)
			if (s != null && s.equalsIgnoreCase(typeNames[1]))
				style = BindingStyle.DOCUMENT;
			else {
				DebugAsserts.assertTrue(s.equalsIgnoreCase(typeNames[0]), typeNames[2]);
				style = BindingStyle.RPC;
			}
	}

	public NodeLookup getValue() {
		return binding != null ? binding.getValue() : null;
	}

	final void setPort(Binding part) {
		port = part;
	}

	public final String getName() {
		return name;
	}

	private static String decryptChars(char[] i) {
		final int ai[] = { 25, 41, 62, 12, 25 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=25;        
		
		return ac;
	}

}

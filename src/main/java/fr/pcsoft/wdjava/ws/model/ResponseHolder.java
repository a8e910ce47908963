/*
 * Named holder of a Binding result whose lookup it exposes; the name maps null to an empty string,
 * while the target is stored as given.
 */
package fr.pcsoft.wdjava.ws.model;

public class ResponseHolder implements ResponseValue{
	private Binding result = null;

	private String name = "";
	private String target = "";
	
	public ResponseHolder(String s) {
	    name = (s == null) ? "" : s;
	}
	
	public final Binding getResult() {
	    return result;
	}

	final void setTarget(String s) {
	    target = s;
	}
	
	public NodeLookup getValue() {
	    // Returns null until setResult supplies a Binding.
	    return (result != null) ? result.getValue() : null;
	}

	public void reset() {
		result = null;
		name = null;
	}

	public final String getName() {
	    return name;
	}

	public final String getTarget() {
	    return target;
	}

	final void setResult(Binding s) {
		result = s;
	}
	
	
}

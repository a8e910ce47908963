package fr.pcsoft.wdjava.ws.model;

import fr.pcsoft.wdjava.ws.model.schema.DataType;

/**
 * Parallel arrays of parameter names and types that SoapRequest fills directly through the
 * package-private fields; a size of zero or less leaves both arrays null, and size() then reports
 * 0.
 */
public class ParameterList {

	
	String[] names;
	DataType[] values;

	public ParameterList(int size) {
		if (size > 0) {
			names = new String[size];
			values = new DataType[size];
		}
	}

	public final DataType valueAt(int index) {
		// With null arrays any index yields null; otherwise an out-of-range index throws.
		if (values != null)
			return values[index];
		return null;
	}

	public int size() {
		return names != null ? names.length : 0;
	}

	public final String nameAt(int index) {
		if (names != null) {
			return names[index];
		}
		return null;
	}
	
}

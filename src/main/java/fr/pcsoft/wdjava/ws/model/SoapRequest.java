/*
 * Models one operation of a port: it keeps the port, the request and body objects, the fault parts
 * and the SOAP action, and derives typed parameters and a result from them. getParameters and
 * getResult both read the parts of the attached messages. They take built-in element types
 * straight from BuiltinTypes and resolve other element names through the port's NodeLookup, then
 * cache what they build. The port, request and body must therefore be set before either method is
 * first called, because later changes are not picked up once a value is cached. The action and
 * response names are the operation name plus a suffix chosen by the operation type.
 */
package fr.pcsoft.wdjava.ws.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ws.model.schema.BuiltinTypes;
import fr.pcsoft.wdjava.ws.model.schema.SchemaNode;
import fr.pcsoft.wdjava.ws.model2.ValueNode;
import fr.pcsoft.wdjava.ws.model.schema.VoidType;
import fr.pcsoft.wdjava.xml.QualifiedName;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class SoapRequest implements ResponseValue {

	/**
	 * All four text constants are built once at class load by prepareChars and decryptChars.
	 */
	private static final String nullMessage = decryptChars(prepareChars(""));
	private static final String altSuffix = decryptChars(prepareChars(""));
	private static final String primarySuffix = decryptChars(prepareChars(""));
	private static final String secondarySuffix = decryptChars(prepareChars(""));

	/**
	 * Its arrays are null and its size() is 0, so callers can iterate it without a null check.
	 */
	private static final ParameterList EMPTY_PARAMETERS = new ParameterList(0);

	private PortType port = null;

	private String name = "";

	/**
	 * Starts as NONE, so both derived names stay the bare operation name until setOperationType is
	 * called.
	 */
	private GattCallbackFactory operationType = GattCallbackFactory.NONE;

	private OperationInput request = null;

	private BluetoothError body = null;

	private LinkedList<OperationFault> parts = null;

	private String action = null;

	private boolean parsed = false;

	private ParameterList parameters = null;

	private Object result = null;

	/**
	 * Cascades reset to the request, the body and every fault part, then drops them; the cached
	 * parameters and result, the action and the parsed flag are left as they are.
	 */
	public void reset() {
		port = null;
		name = null;
		if (request != null) {
			request.reset();
			request = null;
		}
		if (body != null) {
			body.reset();
			body = null;
		}
		if (parts != null) {
			Iterator<OperationFault> iterator = parts.iterator();
			while (iterator.hasNext()) {
				OperationFault part = iterator.next();
				part.reset();
			}
			parts.clear();
			parts = null;
		}
	}

	final void setBody(BluetoothError obj1) {
		body = obj1;
	}

	final String getActionName() {
		// Unlike getResponseName, the two response-bearing types get different suffixes here.
		switch (operationType) {
		case REQUEST_RESPONSE:
			return name + primarySuffix;
		case SOLICIT_RESPONSE:
			return name + altSuffix;
		default:
			return name;
		}
	}

	public final GattCallbackFactory getOperationType() {
		return operationType;
	}

	public SoapRequest(String s) {
		name = s != null ? s : "";
	}

	/**
	 * Resolves the result from the first part of the body's header: a built-in element name maps
	 * to its BuiltinTypes value, and any other name is looked up in the port's NodeLookup.
	 */
	public final Object getResult() {
		// Any non-null result is cached, so later calls skip the lookup entirely.
		if (result != null)
			return result;
		BluetoothError obj = getBody();
		if (obj != null) {
			Message objs = obj.getHeader();
			if (objs != null) {
				ElementResponse obj1 = objs.getPart(0);
				if (obj1 != null) {
					QualifiedName qname = obj1.getElement();
					if (BuiltinTypes.isBuiltin(qname))
						result = BuiltinTypes.get(qname.getLocalName());
					else {
						// Needs a port, because getValue returns null without one; a null lookup
						// is caught only by the debug assertion and is not cached, so the next
						// call looks it up again.
						result = getValue().lookup((Object) qname);
						DebugAsserts.assertNotNull(result, nullMessage);
					}
					return result;
				}
			}
		}
		// No body, header or first part means the operation returns nothing; this is recorded as
		// VoidType.INSTANCE and cached.
		result = VoidType.INSTANCE;
		return result;
	}

	final void setOperationType(GattCallbackFactory o) {
		operationType = o;
	}

	/**
	 * @return la liste des paramètres contenu dans la requete.<br>
	 *         Si aucun parametres n'ont été détectés, la méthode retourne
	 *         l'objet {@link #EMPTY_PARAMETERS} pour indiquer qu'il n'y a pas
	 *         de paramètres et évitant ainsi de regénerer un objet vide à
	 *         chaque appel.
	 */
	public final ParameterList getParameters() {
		// Si l'objet contenant les paramètres de la requete existe on le
		// retourne directement.
		if (parameters != null)
			return parameters;

		OperationInput objc = getRequest();
		if (objc != null) {
			Message objs = objc.getHeader();
			// One slot per part of the request header, filled in iteration order; for example, a
			// header with three parts gives a list of size 3.
			if (objs != null && objs.getPartCount() > 0) {
				parameters = new ParameterList(objs.getPartCount());
				int indice = 0;
				for (Iterator<ElementResponse> parmIter = objs.partIterator(); parmIter.hasNext();) {
					ElementResponse param = parmIter.next();
					QualifiedName qname = param.getElement();

					// Built-in types keep the part's own name.
					if (BuiltinTypes.isBuiltin(qname)) {
						parameters.names[indice] = param.getName();
						parameters.values[indice++] = BuiltinTypes.get(qname.getLocalName());
					} else {
						// Other elements need a port for the lookup; when the lookup yields a
						// ValueNode, the node's own name is used instead of the part name.
						SchemaNode el = getValue().lookup((Object) qname);
						DebugAsserts.assertNotNull(el, nullMessage);
						// A part whose lookup is null is skipped without advancing indice, so each
						// later part moves up one slot.
						if (el != null) {
							parameters.names[indice] = (el instanceof ValueNode) ? el.getName() : param.getName();
							parameters.values[indice++] = el.getType();
						}
					}
				}
				return parameters;
			}
		}

		// Si la requete n'a aucun paramètre...
		// on positionne l'objet #parameters sur un objet vide pour une future
		// utilisation de cette méthode
		parameters = EMPTY_PARAMETERS;

		return parameters;
	}

	final void setRequest(OperationInput obj) {
		request = obj;
	}

	/**
	 * Both response-bearing types share secondarySuffix; every other type uses the bare name.
	 */
	final String getResponseName() {
		switch (operationType) {
		case REQUEST_RESPONSE:
		case SOLICIT_RESPONSE:
			return name + secondarySuffix;
		default:
			return name;
		}
	}

	public final OperationInput getRequest() {
		return request;
	}

	public final BluetoothError getBody() {
		return body;
	}

	final void setParsed(boolean flag) {
		parsed = flag;
	}

	public final PortType getPort() {
		return port;
	}

	final void setPort(PortType obj) {
		port = obj;
	}

	public final boolean isParsed() {
		return parsed;
	}

	/**
	 * Copies the collection into a new list, so later changes to c are not seen here.
	 */
	final void setParts(Collection<OperationFault> c) {
		parts = new LinkedList<OperationFault>(c);
	}

	/**
	 * Null until setPort, and both getResult and getParameters depend on it for non-built-in
	 * names.
	 */
	public NodeLookup getValue() {
		return port != null ? port.getValue() : null;
	}

	public final String getName() {
		return name;
	}

	final void setAction(String s) {
		action = s;
	}

	/**
	 * XORs each char with the five-entry key in rotation (index modulo 5), working in place on the
	 * array passed in, then interns the resulting string.
	 */
	private static String decryptChars(char[] i) {
		final int ai[] = { 69, 60, 108, 12, 25 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	/**
	 * A one-char input gets one extra XOR before decryptChars; longer inputs pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=25;        
		
		return ac;
	}

}

/*
 * Owns the objects built for one service description and indexes them by qualified name. Each
 * create method builds a Message, PortType, Binding or Service, points it back at this context
 * with setContext and stores it in a map that is made on first use. The matching find method reads
 * that map and returns null when nothing was ever registered. The String overloads build the
 * qualified name from the namespace current at the call, so setNamespace must come before them.
 * reset cascades to the root and to every registered object, then drops all the maps.
 */
package fr.pcsoft.wdjava.ws.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.xml.QualifiedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WsContext implements ResponseValue {

	/**
	 * Built once at class load; entry 0 is the message for the root-node assertion and entry 1 the
	 * message for the value assertion.
	 */
	private static final String[] typeNames = new String[] {
			decryptChars(prepareChars("")),
			decryptChars(prepareChars(""))};

	private NodeLookup value = null;

	private String namespace = "";

	private OwnerContext rootNode = null;

	private Map<QualifiedName, Message> elementMap = null;

	private Map<QualifiedName, PortType> groupMap = null;

	private Map<QualifiedName, Binding> partMap = null;

	private Map<QualifiedName, Service> attributeMap = null;


	/**
	 * The attribute's name is qualified with the namespace current at this call, and the new
	 * Service is registered before it is returned.
	 */
	final Service createAttribute(String s) {
		Service obj = new Service(new QualifiedName(namespace, s));
		obj.setContext(this);
		registerAttribute(obj);
		return obj;
	}

	final PortType createGroup(QualifiedName qname) {
		PortType obj = new PortType(qname);
		obj.setContext(this);
		registerGroup(obj);
		return obj;
	}

	final OwnerContext createRoot() {
		OwnerContext objs = new OwnerContext();
		objs.setContext(this);
		setRootNode(objs);
		return objs;
	}

	/**
	 * Resets each stored object before clearing its map, so an object that is still held elsewhere
	 * is reset as well.
	 */
	public void reset() {
		// The namespace becomes null here rather than an empty string; setNamespace brings back
		// the empty-string default.
		value = null;
		namespace = null;
		if (rootNode != null) {
			rootNode.reset();
			rootNode = null;
		}
		if (elementMap != null) {
			Message obj;
			for (Iterator<Message> objIterator = elementMap.values().iterator(); objIterator.hasNext();) {
				obj = (Message) objIterator.next();
				obj.reset();
			}

			elementMap.clear();
			elementMap = null;
		}
		if (groupMap != null) {
			PortType obj_1;
			for (Iterator<PortType> fliterator = groupMap.values().iterator(); fliterator.hasNext();) {
				obj_1 = (PortType) fliterator.next();
				obj_1.reset();
			}

			groupMap.clear();
			groupMap = null;
		}
		if (partMap != null) {
			Binding part;
			for (Iterator<Binding> iterator1 = partMap.values().iterator(); iterator1.hasNext();) {
				part = (Binding) iterator1.next();
				part.reset();
			}

			partMap.clear();
			partMap = null;
		}
		if (attributeMap != null) {
			Service obj_3;
			for (Iterator<Service> iterator2 = attributeMap.values().iterator(); iterator2.hasNext();) {
				obj_3 = (Service) iterator2.next();
				obj_3.reset();
			}

			attributeMap.clear();
			attributeMap = null;
		}
	}

	/**
	 * Returns null both when no part was ever registered and when this name is absent.
	 */
	final Binding findPart(QualifiedName name) {
		if (partMap == null)
			return null;
		else
			return (Binding) partMap.get(name);
	}

	private final void registerGroup(PortType obj) {
		if (groupMap == null)
			groupMap = new HashMap<QualifiedName, PortType>();
		// A group whose qualified name is already registered replaces the earlier entry; the same
		// holds for every map here.
		groupMap.put(obj.getQName(), obj);
	}

	final Binding createPart(QualifiedName name) {
		Binding part = new Binding(name);
		part.setContext(this);
		registerPart(part);
		return part;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * Only the first root is kept: a second call trips the debug assertion and is then ignored.
	 */
	private final void setRootNode(OwnerContext obj) {
		DebugAsserts.assertNull(rootNode, typeNames[0]);
		if (rootNode == null)
			rootNode = obj;
	}

	final Message createElement(String s) {
		// Only this overload maps a null name to an empty local name; the other String overloads
		// pass s on as given.
		return createElement(new QualifiedName(namespace, s != null ? s : ""));
	}

	private final void registerElement(Message obj) {
		if (elementMap == null)
			elementMap = new HashMap<QualifiedName, Message>();
		elementMap.put(obj.getQName(), obj);
	}

	final Binding createPart(String s) {
		return createPart(new QualifiedName(namespace, s));
	}

	public final NodeLookup getValue() {
		return value;
	}

	private final void registerPart(Binding part) {
		if (partMap == null)
			partMap = new HashMap<QualifiedName, Binding>();
		partMap.put(part.getQName(), part);
	}

	final Service findAttribute(QualifiedName name) {
		if (attributeMap == null)
			return null;
		else
			return (Service) attributeMap.get(name);
	}

	private final void registerAttribute(Service obj) {
		if (attributeMap == null)
			attributeMap = new HashMap<QualifiedName, Service>();
		attributeMap.put(obj.getQName(), obj);
	}

	final PortType findGroup(QualifiedName name) {
		if (groupMap == null)
			return null;
		else
			return (PortType) groupMap.get(name);
	}

	final Message createElement(QualifiedName qname) {
		Message obj = new Message(qname);
		obj.setContext(this);
		registerElement(obj);
		return obj;
	}

	final Message findElement(QualifiedName name) {
		if (elementMap == null)
			return null;
		else
			return (Message) elementMap.get(name);
	}

	final void setNamespace(String s) {
		namespace = s != null ? s : "";
	}

	public final OwnerContext getRootNode() {
		return rootNode;
	}

	/**
	 * Unlike setRootNode, a second value trips the debug assertion but still replaces the first.
	 */
	final void setValue(NodeLookup lk) {
		DebugAsserts.assertNull(value, typeNames[1]);
		value = lk;
	}

	final PortType createGroup(String s) {
		return createGroup(new QualifiedName(namespace, s));
	}

	/**
	 * Same in-place XOR over a rotating five-entry key as in the other model classes, interned
	 * after the loop.
	 */
	private static String decryptChars(char[] i) {
		final int ai[] = { 78, 48, 63, 96, 5 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=5;        
		
		return ac;
	}

}

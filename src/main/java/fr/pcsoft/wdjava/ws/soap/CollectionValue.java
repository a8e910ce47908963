/*
 * Represents a repeated SOAP property as a list of items made by the subclass's createItem(). The
 * list is filled from a composite value, a KvmSerializable object or a Vector. Each assignment
 * first resets and discards the previous items, so old entries never mix with new ones. The value
 * type reported for serialization is the generic object class.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;

public abstract class CollectionValue extends CompositeValue implements KvmSerializable,Cloneable {
	private static final String strings = decodeChars(toCharArray(""));

	@Override
	public Class getValueType() {
		return PropertyInfo.OBJECT_CLASS;
	}

	/**
	 * Supprimmer les éventuelles occurrences de cette propriété collection mémorisées dans ce type.
	 *
	 */
	private void clearItems() {
		// Resets each item before clearing so that item-held values are released. It then nulls
		// the list, so assignValue recreates it lazily.
		if (items!=null) {
			for(SchemaType item : items)
				item.reset();
			items.clear();
			items = null;
		}
	}

	public CollectionValue() {
		super(0);
	}

	/**
	 * Création d'une nouvelle occurrence du type de propriété collection.<br>
	 * <br>
	 * @return l'occurrence du nouveau type.
	 *
	 */
	protected abstract SchemaType createItem();

	@Override
	public boolean assignValue(Object pVal) {
		clearItems();

		if(pVal instanceof CompositeValue)
			return super.assignValue(pVal);

		if (pVal instanceof KvmSerializable) {

			KvmSerializable ks = ((KvmSerializable) pVal);
			final int nbProps = ks.getPropertyCount();

			// An object whose single property is a Vector is unwrapped, and the Vector is then
			// handled by the Vector branch through the recursive call.
			if (nbProps==1 && ks.getProperty(0) instanceof Vector)
				return assignValue(ks.getProperty(0));

			if (items==null)
				items=new ArrayList<SchemaType>();

			SchemaType item = createItem();

			// First tries the whole object as one item. Only when that item rejects it is each
			// property tried as its own item, and any property whose item rejects it is skipped.
			// Example: three properties with one rejected give two items.
			if(!item.assignValue(pVal)) {
				for(int i = 0; i < nbProps ; i++) {
					final SchemaType item2 = createItem();
					if (item2.assignValue(ks.getProperty(i)))
						items.add(item2);
				}
			} else {
				items.add(item);
			}
			return true;
		}

		if(pVal instanceof Vector) {
			if (items==null)
				items=new ArrayList<SchemaType>();
			for(Object o : (Vector)pVal) {
				SchemaType item = createItem();
				if (item.assignValue(o))
					items.add(item);
			}
			return true;
		}
        // Any other input, including null, fails here and returns false, with the previous items
        // already cleared.
        DebugAsserts.failWithMessage(strings);
		return false;
	}
	// Décodage XOR des chaînes de la classe
	private static String decodeChars(char[] chars){
		final int len = chars.length;
		for(int i = 0 ; len > i ; i++)
			chars[i] ^= (i % 5 == 0 ? 80:(i % 5 == 1 ? 125:(i % 5 == 2 ? 35:(i % 5 == 3 ? 30:67))));
		return new String(chars).intern();
	}
	private static char[] toCharArray(String str){
		char[] out = str.toCharArray();
		if(out.length == 1)
			out[0] ^= 67;
		return out;
	}
}

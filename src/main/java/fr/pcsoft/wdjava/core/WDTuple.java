/*
 * Holds a fixed-length array of WDObjet values as one tuple value. The varargs constructor unwraps
 * a single argument: a tuple argument has its array shared, a collection argument has its elements
 * copied in by index, and anything else is kept as given. setValeur assigns slot by slot from a
 * tuple or collection, or gives one plain value to every slot, and the primitive overloads wrap
 * their argument before that. get takes one-based positions and getElementAt zero-based ones, and
 * a single-element tuple answers any index past its end.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

public class WDTuple extends WDAbstractObjet {

	/**
	 * This is null only after release, and getElementCount then reports 0.
	 */
	private WDObjet[] elements;

	private static final String errorMessage = decrypt(stringToChars( //$NON-NLS-1$
			"")); //$NON-NLS-1$

	public WDTuple(WDObjet... vals) {
		// A single tuple argument shares that tuple's array, so a later write into a slot of one
		// tuple is seen by the other.
		if (vals.length == 1) {
			if (vals[0] instanceof WDTuple)
				elements = ((WDTuple)vals[0]).elements;
			else {
				IWDCollection c = vals[0].checkType(IWDCollection.class);
				if (c != null) {
					// The total count is narrowed from long to int, so a three-element collection
					// gives a length-3 array filled from indices 0 to 2.
					int len = (int) c.getNbElementTotal();
					elements = new WDObjet[len];
					for (int i = 0; i < len; i++)
						elements[i] = c.getElementByIndice(i);
				} else
					elements = vals;
			}
		} else
			elements = vals;
	}

	/**
	 * The slots start null, and setValeur then stores the source objects themselves in null slots
	 * instead of assigning into them.
	 */
	public WDTuple(int size) {
		elements = new WDObjet[size];
	}

	public int getElementCount() {
		return elements != null ? elements.length : 0;
	}

	@Override
	public void release() {
		elements=null;
	}

	@Override
	public void setValeur(WDObjet val) {
		WDTuple tuple = val.checkType(WDTuple.class);
		if (tuple != null) {
			// The loop runs over this tuple's length, so a one-element source fills every slot
			// with its only element through getElementAt.
			for (int i = 0, ln= getElementCount(); i < ln; i++)
				if (elements[i] != null)
					elements[i].setValeur(tuple.getElementAt(i));
				else
					elements[i] = tuple.getElementAt(i);
		} else {
			IWDCollection c = val.checkType(IWDCollection.class);
			if (c != null) {
				for (int i = 0, ln = getElementCount(); i < ln; i++)
					if (elements[i] != null)
						elements[i].setValeur(c.getElementByIndice(i));
					else
						elements[i] = c.getElementByIndice(i);
			} else {
				// A plain value goes to every slot, so several null slots can end up holding the
				// same object.
				for (int i = 0, ln = getElementCount(); i < ln; i++)
					if (elements[i] != null)
						elements[i].setValeur(val);
					else
						elements[i] = val;
			}
		}
	}

	@Override
	public void setValeur(boolean _x) {
		// The boolean is wrapped and then handled by setValeur(WDObjet) like any other plain
		// value.
		setValeur(new WDBooleen(_x));
	}

	@Override
	public WDObjet getClone() {
		WDObjet[] n = new WDObjet[elements.length];
		for (int i = 0, ln = n.length; i < ln; i++)
			n[i] = elements[i].getClone();
		return new WDTuple(n);
	}

	@Override
	public WDObjet inferCopie() {
		int len = getElementCount();
		// The size constructor is used so that a one-element result is not unwrapped the way the
		// varargs constructor would unwrap it.
		WDTuple v = new WDTuple(len);
		for (int i = 0; i < len; i++)
			v.elements[i] = getElementAt(i).inferCopie();
		return v;
	}

	@Override
	public void setValeur(String _x) {
		setValeur(new WDChaine(_x));
	}

	@Override
	public WDObjet getRefProxy() {
		// As a proxy, the tuple stands for its first element.
		return elements[0];
	}

	@Override
	public void setValeur(long _x) {
		setValeur(new WDEntier8(_x));
	}

	public final WDObjet getElementAt(int _i) {
		final int sz = getElementCount();
		int index = _i;
		// a single-element tuple answers every index past its end
		if (index >= sz && sz == 1)
			index = 0;
		// The message shows the position one-based next to the size, so index 5 in a three-element
		// tuple is reported as 6 of 3.
		if (index < 0 || index >= sz)
			WDErreurManager.throwError(Messages
					.getMessage(
							errorMessage,
							String.valueOf(WDConversions.toOneBased(index)),
							String.valueOf(sz)));
		return elements[index];
	}

	@Override
	public WDObjet inferRef() {
		int len = getElementCount();
		WDTuple v = new WDTuple(len);
		for (int i = 0; i < len; i++)
			v.elements[i] = getElementAt(i).inferRef();
		return v;
	}

	@Override
	public void setValeur(double _x) {
		setValeur(new WDReel(_x));
	}

	@Override
	public void setValeur(int _x) {
		setValeur(new WDEntier4(_x));
	}

	@Override
	public WDObjet get(int i) {
		// Positions here are one-based, so get(1) returns the element at index 0.
		return getElementAt(WDConversions.toZeroBased(i));
	}

	private static char[] stringToChars(String s) {

		final char key = (char) 92;

		final char[] r = s.toCharArray();
		if (r.length == 1)
			r[0] = (char) ((int) r[0] ^ key);

		return r;
	}

	// Decodes an obfuscated string constant with a five-character XOR key
	private static String decrypt(char[] a) {

		final int ln = a.length;
		for (int i = 0; ln > i; i++)
			a[i] ^= ((i % 5) == 0 ? 63
					: ((i % 5) == 1 ? 51
							: ((i % 5) == 2 ? 35
									: ((i % 5) == 3 ? 19 : 92))));
		return new String(a).intern();

	}

}

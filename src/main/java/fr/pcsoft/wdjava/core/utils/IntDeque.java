/*
 * Keeps a growable queue of ints in one array, with the live values between indices head and tail
 * inclusive. Values leave either end by moving head or tail, and enter at the end through addLast
 * or at any position through set. ensureCapacity shifts the live range back to index 0 and grows
 * the array when more room is needed. Indexes given to get and set count from head, not from the
 * array start.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.Arrays;

public class IntDeque implements Cloneable {

	private static final String logTag = decryptString(toXorChars(""));

	/**
	 * head and tail are array indices of the first and last live value; head 0 with tail -1 means
	 * empty, so size() is tail-head+1.
	 */
	int	head	= 0,tail = -1;

	/**
	 * When nonzero, every slot after tail is filled with this value at construction and after each
	 * ensureCapacity, so positions later exposed by set read as it.
	 */
	int fillValue =0;
	
	int[]	elements;

	/**
	 * A newSize of 0 means one and a half times the current size; e.g. head 2 and tail 3 in a
	 * length-4 array give 3, not above 4, so the values are only shifted to slots 0-1 and tail
	 * becomes 1.
	 */
	private final void ensureCapacity(int newSize) {
		if (newSize==0) {
			int taille = size();
			newSize = taille+(taille/2);
		}
		int[] newElements;
		if (newSize>elements.length) {
			newElements = new int[newSize];
			System.arraycopy(elements,head,newElements,0,size());
			elements = newElements;
		} else {
			System.arraycopy(elements,head,elements,0,size());
		}
		
		tail -=head;
		head = 0;
		if (fillValue != 0) {
			Arrays.fill(elements,tail+1,elements.length,fillValue);
		}
	}
	
	public final int min() {
		if (size() == 0) {
			return 0;
		}
		int min = Integer.MAX_VALUE;
		for (int i = head; i <= tail; i++) {
			if (elements[i] < min) {
				min = elements[i];
			}
		}
		return min;
	}

	public void set(int val,int index) {
		if ((index<0)) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if ((head+index)>=elements.length) {
			// The requested size is always above the current length, so after compaction head is 0
			// and index addresses the array directly; e.g. length 4, head 2, index 3 grows to
			// length 6 and writes slot 3.
			ensureCapacity(Math.max(index+1,elements.length+elements.length/2));
			elements[index] = val;
			tail = index;
		} else {
			index +=head;
			elements[index] = val;
			if (index>tail) {
				tail = index;
			}
		}
	}

	public int pollFirst() {
		if (head<tail) {
			// On permet de supprimer
			int val = elements[head];
			elements[head++] = 0;
			return val;
		}
		// Removing the only remaining value resets head to 0 rather than leaving it past tail, so
		// later additions start at the array start.
		if (head==tail) {
			int val = elements[head];
			head = 0;
			tail = -1;
			return val;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	public int peekLast() {
		if (head<=tail)
			return elements[tail];
		throw new ArrayIndexOutOfBoundsException();
	}

	public int peekFirst() {
		if (head<=tail)
			return elements[head];
		throw new ArrayIndexOutOfBoundsException();
	}

	public int get(int index) {
		if ((index<0)||(index>=size())) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return elements[index+head];
	}

	public int pollLast() {
		if (head<tail) {
			// On permet de supprimer
			int val = elements[tail];
			elements[tail--] = 0;
			return val;
		}
		if (head==tail) {
			int val = elements[tail];
			head = 0;
			tail = -1;
			return val;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	public IntDeque(int taille,int fillValue) {
		elements = new int[Math.max(4,taille)];
		this.fillValue = fillValue;
		if(this.fillValue != 0)
			Arrays.fill(elements,0,elements.length,fillValue);
	}
	
	public IntDeque(int taille) {
		this(taille,0);
	}

	public IntDeque copy() {
		try {
			IntDeque copy = (IntDeque)clone();
			// Object.clone() is shallow, so the array is cloned separately to keep the two deques
			// independent.
			copy.elements = (int[])elements.clone();
			return copy;
		}catch (CloneNotSupportedException e) {
			DebugAsserts.logError(logTag,e);
		}
		// If cloning fails, the error is logged and this same instance is returned, so the caller
		// then shares state with it.
		return this;
	}

	public final int max() {
		if (size() == 0) {
			return 0;
		}
		int max = Integer.MIN_VALUE;
		for (int i = head; i <= tail; i++) {
			if (elements[i] > max) {
				max = elements[i];
			}
		}
		return max;
	}
	

	public final int[] toArray() {
		int[] retour=new int[size()];
		System.arraycopy(elements,head,retour,0,retour.length);
		return retour;
	}

	public int size() {
		return tail-head+1;
	}

	public void addLast(int val) {
		// With head at 0 this grows a full array by half, e.g. length 4 to 6; if head has moved,
		// it only compacts to free slots at the end.
		if (tail == (elements.length-1)) {
			ensureCapacity(0);
		}
		elements[++tail] = val;
	}

	public void clear() {
		// Only the indices are reset; values already in the array stay in place.
		tail = head = 0;
		tail--;
	}
	
	private static String decryptString(final char[] xoredChars) {
		int len=xoredChars.length;
		for(int i=0;len>i;i++) {
			char c=xoredChars[i];
			switch (i%5) {
			case 0:
				c = (char) (c ^'i');
				break;
			case 1:
				c = (char) (c ^'b');
				break;
			case 2:
				c = (char) (c ^'j');
				break;
			case 3:
				c = (char) (c ^'@');
				break;
			case 4:
				c = (char) (c ^'2');
				break;
			default:
				break;
			}
			xoredChars[i]=c;
		}
		return new String(xoredChars).intern();
	}

	private static char[] toXorChars(String from) {
		char[] xoredChars=from.toCharArray();
		if(xoredChars.length==1)
			xoredChars[0] = (char) (xoredChars[0] ^'2');
		return xoredChars;
	}
	
}

/*
 * Declares the operations every collection type offers on top of traversal from IWDParcourable:
 * adding, inserting, searching, replacing, moving and removing WDObjet elements, plus clearing,
 * resetting and releasing the whole collection.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcourable;

/**
 * Interface commune aux différents types de collections.
 */
public interface IWDCollection
		extends IWDParcourable
{
	public static final int DEFAULT_MODE = 1;

	WDObjet getPropertyValue(String name, boolean create);

	int addElements(WDObjet... valeur);

	int insertElements(int index, WDObjet[] valeur);

	int insertFromIterator(Marker2 iterator, int offset, int len, WDObjet[] valeur);

	int indexOfElement(WDObjet valeur, int startIndice);

	Class getElementClass();

	long getNbElementTotal();

	void removeRange(int indiceDebut, int indiceFin);

	void clearAll();

	void reset();

	boolean isEmpty();

	void release2();

	void moveElement(int typeValue, int position);

	void setIterator(int typeIt, Marker2 iterateur);

	void addElement(WDObjet valeur);

	void replaceElement(WDObjet valeurInitiale, WDObjet nouvelleValeur, int nIndice);

	int getTypeElement();

	void addElementsAfter(WDObjet valueIt, WDObjet... valeur);

	/**
	 * Takes a long index, matching the long count from getNbElementTotal, while insertion and
	 * search take int indices.
	 */
	WDObjet getElementByIndice(long nIndice);

	int indexOf(WDObjet valeur);
}

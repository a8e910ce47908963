/*
 * Lets a WDXMLNoeud be used as a WDCollectionBase by forwarding most collection calls, including
 * indexing, insertion, removal, moves, traversal creation and counting, straight to the owning
 * node. Four members break from that: isEmpty always answers true, razVariable and release do
 * nothing, and getElementClass is fixed to WDXMLNoeud. The wrapper keeps no state beyond its final
 * owner reference.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

class NodeCollectionWrapper extends WDCollectionBase {
	final WDXMLNoeud owner;
	/**
	 * Stores the node that every forwarding call goes to; it cannot be reassigned.
	 */
	NodeCollectionWrapper(WDXMLNoeud owner) {
		super();
		this.owner = owner;
	}
	/**
	 * Reports true whatever the owner holds; getNbElementTotal gives the real count.
	 */
	@Override
	public boolean isEmpty() {
		return true;
	}
	/**
	 * Unlike release, this forwards, so the owner's release2 runs whenever the wrapper's does.
	 */
	@Override
	public void release2() {
		owner.release2();
	}

	@Override
	public WDObjet getPropertyValue(String _strName, boolean tabPropOptim) {
		return owner.getPropertyValue(_strName,tabPropOptim);
	}

	@Override
	public int getTypeElement() {
		return owner.getTypeElement();
	}
	/**
	 * Left empty, so razVariable on the wrapper never reaches the owner node.
	 */
	@Override
	public void razVariable() {

	}
	@Override
	public int insertElements(int _iAfterIndice, WDObjet[] elements) {
		return owner.insertElements(_iAfterIndice, elements);
	}
	/**
	 * Left empty, so releasing the wrapper does not release the owner node.
	 */
	@Override
	public void release() {

	}
	@Override
	public void reset() {
		owner.reset();
	}
	@Override
	public void moveElement(int o1, int o2) {
		owner.moveElement(o1, o2);
	}
	@Override
	public int indexOfElement(WDObjet peh, int _iDebutRechercheIndex) {
		return owner.indexOfElement(peh, _iDebutRechercheIndex);
	}
	@Override
	public void setIterator(int _iTypeElement, Marker2 _refIterator1) {
		owner.setIterator(_iTypeElement, _refIterator1);
	}
	@Override
	public void clearAll() {
		owner.clearAll();
	}

	@Override
	public WDObjet createElement() {
		return owner.createElement();
	}
	@Override
	public Class getElementClass() {
		return WDXMLNoeud.class;
	}
	@Override
	public IWDParcours createParcours(WDObjet wdSearchedValue, WDObjet searchFieldname, WDObjet wdKeyFrom, WDObjet wdKeyTo, boolean singleField, boolean bCaseSensitive) {
		return owner.createParcours(wdSearchedValue, searchFieldname, wdKeyFrom, wdKeyTo, singleField, bCaseSensitive);
	}
	@Override
	public void removeRange(int firstIndex, int lastIndex) {
		owner.removeRange(firstIndex, lastIndex);
	}
	@Override
	public long getNbElementTotal() {
		return owner.getNbElementTotal();
	}
	@Override
	public int insertFromIterator(Marker2 _refIterator1, int eInsertionType, int _iNbElement, WDObjet[] pAvantIndice) {
		return owner.insertFromIterator(_refIterator1, eInsertionType, _iNbElement, pAvantIndice);
	}
	@Override
	public WDObjet getElementByIndice(long _iIndice) {
		return owner.getElementByIndice(_iIndice);
	}
	@Override
	public void replaceElement(WDObjet peh, WDObjet rh3, int _iDebutRechercheIndex) {
		owner.replaceElement(peh, rh3, _iDebutRechercheIndex);
	}
	@Override
	public int indexOf(WDObjet elementToFind) {
		return owner.indexOf(elementToFind);
	}

}

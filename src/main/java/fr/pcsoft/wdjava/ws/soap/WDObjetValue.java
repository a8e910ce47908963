package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Classe de base des propriétés SOAP représentées par un WDObjet.<br>
 * <br>
 */
public abstract class WDObjetValue extends TypedValue {
	/**
	 * Représentation interne de la propriété par un WDObjet.
	 */
	protected WDObjet wdObject=null;


	@Override
	public void reset() {
		if (wdObject != null) {
			wdObject.release();
			wdObject = null;
		}
	}

	@Override
	public void clearValue() {
		wdObject=null;
	}

	@Override
	public WDObjet getWDObject() {
		return wdObject;
	}

	@Override
	public Class getValueType() {
		return getClass();
	}

	@Override
	public String toString() {
		return getValue().toString();
	}


}

/*
 * Exposes a polygon's Point property as a collection of WDPoint elements, held by value.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.types.WDPoint;

/**
 * Collection des points (propriété Point) d'un polygone.
 */
class PolygonePointCollection extends JniCollectionBase {

	private final WDPolygone polygone;

	PolygonePointCollection(WDPolygone polygone) {
		super(polygone);
		this.polygone = polygone;
	}

	@Override
	protected boolean isByReference() {
		return false;
	}

	@Override
	public Class getElementClass() {
		return WDPoint.class;
	}

	@Override
	public int getTypeElement() {
		return 150;
	}

	@Override
	protected int getElementIndex() {
		// The element index is the polygon's code for PROP_POINT, so it follows the polygon's own
		// property mapping.
		return polygone.getCodeProp(EWDPropriete.PROP_POINT);
	}
}

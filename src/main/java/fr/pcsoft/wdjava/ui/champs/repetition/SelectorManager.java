/*
 * Holds the selection background of a zone and copies it onto the zone's renderer when one exists,
 * so the renderer draws the same drawable.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.graphics.drawable.Drawable;

/**
 * Sélecteur (fond des lignes sélectionnées) d'une zone répétée : il est donné au renderer qui le dessine sous les
 * lignes sélectionnées.
 */
final class SelectorManager
{
	private final WDAbstractZoneRepetee zone;
	private Drawable selector = null;

	SelectorManager(WDAbstractZoneRepetee zone)
	{
		this.zone = zone;
	}

	final void setSelector(Drawable selector)
	{
		this.selector = selector;
		if (zone.zrRenderer != null) {
			zone.zrRenderer.selector = selector;
		}
	}

	final Drawable getSelector()
	{
		return selector;
	}

	/**
	 * Les lignes de debut à fin vont être redessinées : le sélecteur l'est avec elles.
	 */
	final void invalidateRange(int debut, int fin, boolean bloquerRepetee)
	{
		// The row range is not used: the whole drawable is invalidated.
		if (selector != null) {
			selector.invalidateSelf();
		}
	}
}

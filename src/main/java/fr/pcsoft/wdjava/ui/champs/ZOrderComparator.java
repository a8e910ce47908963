/*
 * Sorts components by ascending altitude. Components that are not fields count as
 * Integer.MIN_VALUE, so they come before every field and tie with each other; Integer.compare
 * avoids the overflow a subtraction would cause.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.Comparator;

import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Ordonne les objets d'un conteneur par altitude (plan Z) croissante : les objets qui ne sont pas des champs d'abord.
 */
public class ZOrderComparator implements Comparator<UIComponent>
{
	@Override
	public int compare(UIComponent a, UIComponent b)
	{
		final int za = a.isChamp() ? ((Champ2) a)._getAltitude() : Integer.MIN_VALUE;
		final int zb = b.isChamp() ? ((Champ2) b)._getAltitude() : Integer.MIN_VALUE;
		return Integer.compare(za, zb);
	}
}

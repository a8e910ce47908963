/*
 * Orders contacts alphabetically by display name, ignoring case.
 */
package fr.pcsoft.wdjava.contact;

import java.util.Comparator;

/**
 * Tri des contacts par nom affiché.
 */
final class ContactComparator implements Comparator<WDContact>
{
	@Override
	public int compare(WDContact a, WDContact b)
	{
		return a.getNomAffiche().compareToIgnoreCase(b.getNomAffiche());
	}
}

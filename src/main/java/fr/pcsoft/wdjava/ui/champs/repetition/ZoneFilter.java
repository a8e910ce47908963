/*
 * Filters the rows of a repeated zone by forwarding the filter text, attribute and relation to the
 * zone's item model. isActive and getFilterTask read that model's filter state back.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

/**
 * Filtre des lignes d'une zone répétée sur un attribut (filtre d'une colonne de table).
 */
public final class ZoneFilter
{
	private final WDAbstractZoneRepetee zone;

	ZoneFilter(WDAbstractZoneRepetee zone)
	{
		this.zone = zone;
	}

	/**
	 * Filtre les lignes dont la valeur de l'attribut correspond au texte (null ou vide : plus de filtre).
	 *
	 * @param relation 0 : commence par, 2 : contient, autre : égal ; ou l'option du menu du bandeau de filtre de la
	 *                 colonne : 31979 commence par, 31980 contient
	 */
	public void applyFilter(String texte, WDAttributZR attribut, int relation, boolean numerique)
	{
		// The two filter-banner menu codes are mapped to the model's relation codes (0 or 2). Any
		// other value is passed through unchanged, so 5 reaches the model as 5.
		zone.itemModel.startFilter(texte, attribut, relation == 31979 ? 0 : (relation == 31980 ? 2 : relation), false);
	}

	public boolean isActive()
	{
		return zone.itemModel.isFiltered();
	}

	/**
	 * Le filtrage en cours (ou le dernier).
	 */
	public RepetitionFilter getFilterTask()
	{
		// The cast assumes the item model's filter is always a RepetitionFilter.
		return (RepetitionFilter) zone.itemModel.getFilter();
	}
}

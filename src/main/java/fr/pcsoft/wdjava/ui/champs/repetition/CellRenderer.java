/*
 * Adds a per-cell pass to row rendering: after the base class binds and styles a row, styleCell
 * receives the row and its model index, and subclasses override it. Invalidation is passed to the
 * zone, which refreshes its content.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

/**
 * Rendu des lignes où chaque cellule reçoit son propre style (couleurs de texte, mise en évidence) après celui de la
 * ligne : voir {@link #styleCell(CellColorProvider, int, WDAbstractZRRenderer.AbstractRepetitionView)}.
 */
public abstract class CellRenderer extends ZoneRepeteeRenderer
{
	/**
	 * Couleurs des cellules (celles des lignes de la zone).
	 */
	protected final WDAbstractZoneRepetee cellStyle;

	public CellRenderer(WDAbstractZoneRepetee zone, boolean avecCache)
	{
		super(zone);
		this.cellStyle = zone;
	}

	@Override
	public void renderItem(AbstractRepetitionView vue, int position)
	{
		super.renderItem(vue, position);
		final CellColorProvider ligne = vue.getModelItem();
		if (ligne != null) {
			// Passes the model index taken from the view, not the display position received, and
			// the two can differ.
			styleCell(ligne, vue.getRowIndex(), vue);
		}
	}

	/**
	 * Style des cellules d'une ligne.
	 */
	protected void styleCell(CellColorProvider ligne, int position, AbstractRepetitionView vue)
	{
	}

	/**
	 * Ce qui est gardé du dessin des lignes : il est à refaire quand il est invalidé.
	 */
	public final CellRenderer getCache()
	{
		return this;
	}

	/**
	 * Cache des lignes dessinées, null : les lignes ne sont pas gardées, elles sont redessinées.
	 */
	public final fr.pcsoft.wdjava.ui.cache.SlidingCache getSlidingCache()
	{
		return null;
	}

	public final void invalidate()
	{
		if (zoneRepetee != null) {
			// No refresh happens once the renderer no longer has a zone.
			zoneRepetee.updateContenu();
		}
	}

}

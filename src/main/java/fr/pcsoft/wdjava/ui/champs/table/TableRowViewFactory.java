package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.champs.repetition.ChampRowView;

/**
 * Vue de ligne de la table, créant la vue des cellules de la ligne
 *
 */
final class TableRowViewFactory extends ChampRowView
{
    /**
	 * Renderer de la table
	 */
	final TableRenderer	renderer;

	/**
	 * Constructeur de la classe.
	 * @param renderer
     *      Renderer de la table
     * @param context
     *      Contexte android dans lequel doit fonctionner ce ViewGroup.
     * 
	 */
	public TableRowViewFactory(final TableRenderer renderer,final Context context)
	{		
		super(renderer,context,false);
		this.renderer=renderer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ViewGroup createContentView(final Context oContext)
	{
		return new TableRowView(this.renderer,oContext);
	}
}
// EOF

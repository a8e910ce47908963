/*
 * Displays a repeating zone as an Android AbsListView. createUI runs during the superclass
 * construction and builds the ZoneRepeteeListView and its ZoneAdapter; the constructor then wires
 * clicks and places the list in the container. Model row indices and list positions can differ, so
 * every visible-row query, hit test and scroll converts between them. Break groups are collapsed
 * by setting the hidden flag for a break index on the group's first row, found by getDebutRupture,
 * followed by updateContenu. A loading dot at the bottom and an optional swipe handler complete
 * the view.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Zone répétée dont les lignes sont les éléments d'une liste Android ({@link ZoneRepeteeListView}, alimentée par un
 * {@link ZoneAdapter}) : chaque ligne est une vue du renderer de la zone où sont placés les clones de ses champs.
 */
public class WDZoneRepetee extends WDAbstractZoneRepetee
{
	/**
	 * Décoration dessinée en bas de la liste pendant le chargement de lignes supplémentaires.
	 */
	final class DecorationFin
	{
		private Paint paint = null;

		void update()
		{
			// The flag changes only when update is called; it is on while the loading view is
			// shown or loadingState reports loading.
			endDecorationEnabled = isLoadingViewVisible() || loadingState.isLoadingState();
		}

		void draw(Canvas canvas, int largeur, int hauteur)
		{
			// The paint is built once, so the selection colour is captured at the first draw.
			if (paint == null) {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(selectionBackgroundColor);
			}
			final float rayon = DisplayUtils.FIVE_DIP;
			// The dot is centred horizontally, and its lowest point sits one radius above the
			// bottom edge.
			canvas.drawCircle(largeur / 2f, hauteur - 2 * rayon, rayon, paint);
		}
	}

	/**
	 * Vue de la liste des lignes (créée par {@link #createUI(Context)}, pendant la construction).
	 */
	public AbsListView listView;
	ZoneAdapter listAdapter;
	final DecorationFin endDecoration = new DecorationFin();
	boolean endDecorationEnabled = false;
	/**
	 * Gestion du glissement (swipe) des lignes, null s'il n'est pas actif.
	 */
	ZoneRepeteeGestureHandler gestureHandler = null;
	boolean leftLocked = false;
	boolean rightLocked = false;

	public WDZoneRepetee()
	{
		super();
		// This runs after super(), so listView exists; the container is made non-clickable and the
		// list becomes its child.
		listView.setOnItemClickListener(this);
		getCompConteneur().setClickable(false);
		((android.view.ViewGroup) getCompConteneur()).addView(getCompPrincipal());
	}

	@Override
	protected void createUI(Context context)
	{
		listView = new ZoneRepeteeListView(this, context);
		listAdapter = new ZoneAdapter(this);
		listView.setAdapter(listAdapter);
	}

	@Override
	public View getCompPrincipal()
	{
		return listView;
	}

	@Override
	public AbsListView getListView()
	{
		return listView;
	}

	@Override
	protected WDAbstractZRRenderer createRenderer()
	{
		final WDAbstractZRRenderer renderer = new ZoneRepeteeRenderer(this);
		renderer.init();
		return renderer;
	}

	@Override
	protected ZoneEditor createEditor()
	{
		return new ContainerEditor(this);
	}

	@Override
	protected WDAbstractZRRenderer.AbstractRepetitionView getRepetitionViewAt(int position)
	{
		// getChildAt only indexes visible children, so the list position is made relative to the
		// first visible one, e.g. list position 12 with first visible 10 gives child 2; a missing
		// view or one of another type gives null.
		final View vue = listView.getChildAt(convertirIndiceModeleVersVue(position) - listView.getFirstVisiblePosition());
		return vue instanceof WDAbstractZRRenderer.AbstractRepetitionView ? (WDAbstractZRRenderer.AbstractRepetitionView) vue : null;
	}

	@Override
	public int getFirstVisibleElement()
	{
		// An empty list gives -1.
		return listView.getChildCount() > 0 ? convertirIndiceVueVersModele(listView.getFirstVisiblePosition()) : -1;
	}

	@Override
	public int getLastVisibleElement()
	{
		return listView.getChildCount() > 0 ? convertirIndiceVueVersModele(listView.getLastVisiblePosition()) : -1;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// After release the adapter is null and this does nothing.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getRowAtPoint(int x, int y, boolean coordonneesEcran)
	{
		// Screen coordinates are shifted to list coordinates, e.g. (300,500) with the list at
		// (0,200) becomes (300,300).
		if (coordonneesEcran) {
			final int[] position = new int[2];
			listView.getLocationOnScreen(position);
			x -= position[0];
			y -= position[1];
		}
		final int position = listView.pointToPosition(x, y);
		// Points outside any row give -1.
		return position == AbsListView.INVALID_POSITION ? -1 : convertirIndiceVueVersModele(position);
	}

	@Override
	protected void setFirstVisibleElement(int position, boolean attendreLayout)
	{
		listView.setSelection(convertirIndiceModeleVersVue(position));
	}

	/**
	 * Zone horizontale (lignes côte à côte) : ce mode n'est pas celui de cette liste.
	 */
	public boolean isHorizontale()
	{
		return false;
	}

	@Override
	public boolean isSwipeEnabled()
	{
		// Swipe is on exactly when a handler exists.
		return gestureHandler != null;
	}

	/**
	 * Referme le glissement en cours sur une ligne.
	 */
	public void stopSwipe(WDAbstractZRRenderer.AbstractRepetitionView vue)
	{
		if (gestureHandler != null) {
			gestureHandler.resetItem(vue.getPosition(), false);
		}
	}

	/**
	 * Enroule ou déroule le groupe d'une rupture : les lignes du groupe ne sont montrées que déroulées.
	 */
	public void basculerEnroulementRupture(int indiceRupture, int indiceLigne, boolean animation)
	{
		// The collapsed state is held on the group's first row; if there is no row there, nothing
		// changes.
		final int debut = getDebutRupture(indiceLigne, indiceRupture);
		final CellColorProvider ligne = getItemAt(debut);
		if (ligne != null) {
			ligne.setHidden(indiceRupture, !ligne.isHidden(indiceRupture));
			updateContenu();
		}
	}

	/**
	 * Enroule (deroule) le groupe de rupture de la ligne en cours, ou de toutes les lignes.
	 */
	private boolean setEnroulement(int indiceLigne, WDRuptureZR rupture, boolean enroule, boolean toutes)
	{
		// A null break means index 0; an index outside ruptureLinks returns false with nothing
		// changed.
		final int indiceRupture = rupture != null ? getIndiceLiaisonRupture(rupture) : 0;
		if (indiceRupture < 0 || indiceRupture >= ruptureLinks.size()) {
			return false;
		}
		if (toutes) {
			// Every row gets the flag, not only the rows that start a group.
			for (int i = 0; i < getItemCount(); i++) {
				getItemAt(i).setHidden(indiceRupture, enroule);
			}
		}
		else {
			// A negative line means the current row.
			final CellColorProvider ligne = getItemAt(getDebutRupture(indiceLigne < 0 ? getIndiceCourant() : indiceLigne, indiceRupture));
			if (ligne == null) {
				return false;
			}
			ligne.setHidden(indiceRupture, enroule);
		}
		// The content is rebuilt once, after all flags are set.
		updateContenu();
		return true;
	}

	public final void enroulerRupure(int indiceLigne, WDRuptureZR rupture)
	{
		setEnroulement(fr.pcsoft.wdjava.core.WDConversions.toZeroBased(indiceLigne), rupture, true, false);
	}

	public final void deroulerRupure(int indiceLigne, WDRuptureZR rupture)
	{
		setEnroulement(fr.pcsoft.wdjava.core.WDConversions.toZeroBased(indiceLigne), rupture, false, false);
	}

	/**
	 * Bascule le groupe de rupture d'une ligne : vrai s'il est maintenant enroulé.
	 */
	public final boolean enroulerDeroulerRupure(int indiceLigne, WDRuptureZR rupture)
	{
		// A positive 1-based index is converted; 0 or a negative value uses the current row.
		final int position = indiceLigne > 0 ? fr.pcsoft.wdjava.core.WDConversions.toZeroBased(indiceLigne) : getIndiceCourant();
		final int indiceRupture = rupture != null ? getIndiceLiaisonRupture(rupture) : 0;
		basculerEnroulementRupture(indiceRupture, position, false);
		// The flag is read back from the group's first row, so the result is true only when the
		// group is now collapsed; it is false when there is no row.
		final CellColorProvider ligne = getItemAt(getDebutRupture(position, indiceRupture));
		return ligne != null && ligne.isHidden(indiceRupture);
	}

	public final void enroulerTout()
	{
		// Index -1 and a null break mean every row at break index 0.
		setEnroulement(-1, null, true, true);
	}

	public final void deroulerTout()
	{
		setEnroulement(-1, null, false, true);
	}

	@Override
	public void release()
	{
		// The swipe handler is released before the parent release, and the adapter is cleared
		// afterwards.
		if (gestureHandler != null) {
			gestureHandler.release();
			gestureHandler = null;
		}
		super.release();
		listAdapter = null;
	}
}

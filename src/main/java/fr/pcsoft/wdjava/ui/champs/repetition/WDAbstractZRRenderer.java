/*
 * Renders the rows of a repeated zone, with subclasses supplying the row view. renderItem binds a
 * view to a display position: it translates that position to a model index, refreshes the rupture
 * headers and the content, lays out the row and applies its colors. Each row view stacks its
 * rupture headers and its content view vertically, creates them lazily on first access, and draws
 * a separator at its bottom. The renderer holds the zone, the selector for selected rows and the
 * per-rupture containers. release clears them, after which row views return no model item.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.Champ2;

import java.util.HashMap;

/**
 * Rendu des lignes d'une zone répétée : crée la vue d'une ligne ({@link AbstractRepetitionView}) et y affiche une ligne
 * du modèle (valeurs, disposition, couleurs de sélection).
 */
public abstract class WDAbstractZRRenderer
{
	/**
	 * Etat de dessin du bouton d'une rupture déroulée.
	 */
	public static final int[] STATE_EXPANDED = {android.R.attr.state_expanded};

	protected WDAbstractZoneRepetee zoneRepetee;
	/**
	 * Ruptures épinglées en haut de la liste, null s'il n'y en a pas.
	 */
	PinnedRuptureLayout layout = null;
	/**
	 * Sélecteur dessiné sous les lignes sélectionnées (null : pas de sélecteur).
	 */
	public Drawable selector = null;
	/**
	 * Conteneurs des champs des ruptures, par nom de rupture.
	 */
	protected final HashMap<String, View> ruptureContainers = new HashMap<String, View>();

	public WDAbstractZRRenderer(WDAbstractZoneRepetee zone)
	{
		zoneRepetee = zone;
	}

	/**
	 * Prépare le rendu (la zone est initialisée).
	 */
	public void init()
	{
		// A selector is created only when the zone allows selection; with no selection mode, rows
		// keep their plain colors.
		selector = zoneRepetee.getSelectionModel().getSelectionMode() != fr.pcsoft.wdjava.ui.champs.SelectionModel.MODE_AUCUNE
				? zoneRepetee.createSelectorDrawable(0) : null;
	}

	/**
	 * Crée la vue d'une ligne.
	 */
	public abstract AbstractRepetitionView createRowView(Context context, boolean recycler);

	public final AbstractRepetitionView createRepetitionView(Context context, boolean recycler)
	{
		return createRowView(context, recycler);
	}

	/**
	 * Affiche la ligne du modèle à cette position dans une vue de ligne.
	 */
	public void renderItem(AbstractRepetitionView vue, int position)
	{
		// The model index must be stored before bindIndiceAffichage, which reads it to find the
		// row and its ruptures; updateLayout and styling then use the same row.
		final int modele = zoneRepetee.convertirIndiceVueVersModele(position);
		vue.index = position;
		vue.setModelIndex(modele);
		vue.bindIndiceAffichage(position, false);
		final CellColorProvider ligne = vue.getModelItem();
		if (ligne != null) {
			vue.updateLayout(ligne);
			vue.applyCellStyles(ligne, false);
		}
		// A new layout is requested because rupture headers or content may have changed
		// visibility, and with it the row's height.
		vue.requestLayout();
	}

	/**
	 * Crée la vue des ruptures épinglées en haut de la liste (null : pas de rupture épinglée).
	 */
	protected PinnedRuptureLayout createRuptureLayout(Context context, int[] indicesRuptures)
	{
		return null;
	}

	/**
	 * Une propriété d'un champ modèle a changé (pour toutes les lignes).
	 */
	public void applyProperty(Champ2 champ, EWDPropriete propriete, WDObjet valeur)
	{
	}

	/**
	 * Une saisie commence sur une ligne (attach : le conteneur de saisie est ajouté à la vue de la ligne).
	 */
	public void onBeginEdition(boolean attach)
	{
	}

	public void onEndEdition()
	{
	}

	protected void drawBackground(Canvas canvas, int scrollX, int scrollY)
	{
	}

	protected void drawCell(Canvas canvas, int ligne, int colonne, boolean selectionnee, int scrollX, int scrollY)
	{
	}

	protected void drawDecorations(Canvas canvas, int scrollX, int scrollY)
	{
	}

	/**
	 * Dessine le séparateur horizontal sous une ligne.
	 */
	public void drawSeparator(Canvas canvas, int largeur, int hauteur)
	{
		final Paint paint = zoneRepetee.getPaintHorizontalSeparator();
		if (paint != null) {
			// The line is moved up by half the stroke so all of it lies inside the view: stroke 2
			// on a 100-pixel row draws at y 99, covering 98 to 100.
			final float y = hauteur - paint.getStrokeWidth() / 2;
			canvas.drawLine(0, y, largeur, y, paint);
		}
	}

	/**
	 * Dessine le séparateur d'une ligne vide (sous les lignes de la zone) dont le bas est donné.
	 */
	public void drawEmptyRow(Canvas canvas, int largeur, int bas)
	{
		drawSeparator(canvas, largeur, bas);
	}

	public void release()
	{
		ruptureContainers.clear();
		selector = null;
		zoneRepetee = null;
	}

	/**
	 * Vue d'une ligne : le contenu de la ligne (les clones des champs), précédé des ruptures qui la concernent.
	 */
	public abstract class AbstractRepetitionView extends ViewGroup
	{
		/**
		 * Position affichée (dans la liste) et position dans le modèle de la ligne.
		 */
		protected int index = -1;
		protected int modelIndex = -1;
		protected boolean fullScreen = false;
		private final boolean cache;
		private ViewGroup contentView = null;

		public AbstractRepetitionView(Context context, boolean cache)
		{
			super(context);
			this.cache = cache;
			setWillNotDraw(false);
		}

		protected abstract ViewGroup createContentView(Context context);

		protected ViewGroup createRuptureView(Context context, WDRuptureZR rupture)
		{
			return null;
		}

		public ViewGroup getContentView()
		{
			// Rupture headers are added before the content view, so child order, and therefore
			// onLayout, places them above the row content.
			if (contentView == null) {
				initRuptures(getContext());
				contentView = createContentView(getContext());
				addView(contentView);
			}
			return contentView;
		}

		/**
		 * Crée l'en-tête de chaque rupture de la zone, au-dessus du contenu de la ligne.
		 */
		protected void initRuptures(Context context)
		{
			// One header is built per rupture link from its start rupture; a null view means that
			// rupture has no header.
			for (LiaisonRupture liaison : zoneRepetee.ruptureLinks) {
				final ViewGroup vue = createRuptureView(context, liaison.getRuptureStart());
				if (vue != null) {
					addView(vue);
				}
			}
		}

		/**
		 * Montre l'en-tête d'une rupture sur la ligne où commence son groupe (si aucun groupe qui le contient n'est
		 * enroulé) et cache le contenu de la ligne quand un de ses groupes est enroulé.
		 */
		private void updateRuptures()
		{
			final CellColorProvider ligne = getModelItem();
			if (ligne == null || !zoneRepetee.isAvecRupture()) {
				return;
			}
			final View contenu = getContentView();
			// Once a group is found collapsed, the flag stays set for the ruptures that follow, so
			// their headers stay hidden and the row content is hidden too.
			boolean enroule = false;
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof RuptureLayout) {
					final RuptureLayout vue = (RuptureLayout) getChildAt(i);
					final int indice = zoneRepetee.getIndiceLiaisonRupture(vue.rupture);
					// Each header shows only on the first row of its group: for a group starting
					// at row 4, row 4 shows it and rows 5 onward do not.
					final CellColorProvider debut = zoneRepetee.getItemAt(zoneRepetee.getDebutRupture(modelIndex, indice));
					vue.updateVisibility(debut == ligne && !enroule);
					vue.setExpanded(!debut.isHidden(indice));
					enroule |= debut.isHidden(indice);
				}
			}
			contenu.setVisibility(enroule ? GONE : VISIBLE);
		}

		/**
		 * Vue qui se déplace quand la ligne glisse (swipe).
		 */
		public ViewGroup getContainer()
		{
			return getContentView();
		}

		public final View getView()
		{
			return this;
		}

		/**
		 * Vue qui représente la ligne dans la liste.
		 */
		public final View getRepetitionItem()
		{
			return this;
		}

		public final WDAbstractZRRenderer getRenderer()
		{
			return WDAbstractZRRenderer.this;
		}

		public final boolean isCache()
		{
			return cache;
		}

		public final int getPosition()
		{
			return index;
		}

		public final int getRowIndex()
		{
			return modelIndex;
		}

		public void setModelIndex(int position)
		{
			modelIndex = position;
		}

		public final CellColorProvider getModelItem()
		{
			// Null once the renderer has been released; renderItem and updateRuptures test for it
			// before using the row.
			return zoneRepetee != null ? zoneRepetee.getItemAt(modelIndex) : null;
		}

		/**
		 * La ligne est affichée à cette position : son contenu est rafraîchi.
		 */
		public void bindIndiceAffichage(int indiceAffichage, boolean recycler)
		{
			index = indiceAffichage;
			updateRuptures();
			refreshContent();
		}

		public void setIndiceAffichage(int indiceAffichage)
		{
			index = indiceAffichage;
			updateRuptures();
			refreshContent();
		}

		protected void refreshContent()
		{
		}

		/**
		 * Dispose le contenu de la ligne pour cette ligne du modèle.
		 */
		public void updateLayout(CellColorProvider ligne)
		{
		}

		/**
		 * Couleurs de la ligne (paire/impaire, sélection).
		 */
		public void applyCellStyles(CellColorProvider ligne, boolean defilement)
		{
			final WDAbstractZoneRepetee zone = zoneRepetee;
			final boolean selectionnee = zone.getSelectionModel().isSelected(modelIndex);
			// The selector replaces the background only for selected rows. Otherwise the row's own
			// color wins, then the alternating colors by model index: row 3 takes the odd color
			// and row 4 the even one.
			if (selectionnee && selector != null) {
				setBackground(selector);
			}
			else {
				final int fond = ligne.getBackgroundColor(null) != 0 ? ligne.getBackgroundColor(null)
						: (modelIndex % 2 != 0 ? zone.getOddCellBackgroundColor() : zone.getEvenCellBackgroundColor());
				setBackgroundColor(fond);
			}
			setSelected(selectionnee);
		}

		public void applyAgencement(int agencement)
		{
		}

		/**
		 * Champ (clone) de la ligne sous un point de la vue, null s'il n'y en a pas.
		 */
		public Champ2 getChampAt(int x, int y)
		{
			return null;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			final int largeur = MeasureSpec.getSize(widthMeasureSpec);
			int hauteur = 0;
			for (int i = 0; i < getChildCount(); i++) {
				final View fils = getChildAt(i);
				// GONE children add no height, so a row whose content is hidden by a collapsed
				// group measures only its visible headers.
				if (fils.getVisibility() == GONE) {
					continue;
				}
				final ViewGroup.LayoutParams lp = fils.getLayoutParams();
				// A child's height comes from its fixed layout height, else the zone's cell height
				// for the content, else its own measure; e.g. two 40-pixel headers and a 120-pixel
				// cell give a 200-pixel row.
				final int hauteurFils = lp != null && lp.height > 0 ? lp.height
						: (fils == contentView ? zoneRepetee.getCellHeight() : 0);
				fils.measure(MeasureSpec.makeMeasureSpec(largeur, MeasureSpec.EXACTLY),
						hauteurFils > 0 ? MeasureSpec.makeMeasureSpec(hauteurFils, MeasureSpec.EXACTLY)
								: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				hauteur += fils.getMeasuredHeight();
			}
			setMeasuredDimension(largeur, hauteur);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			int y = 0;
			for (int i = 0; i < getChildCount(); i++) {
				final View fils = getChildAt(i);
				if (fils.getVisibility() == GONE) {
					continue;
				}
				// Children are stacked top to bottom at full width, each at its measured height.
				fils.layout(0, y, r - l, y + fils.getMeasuredHeight());
				y += fils.getMeasuredHeight();
			}
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (zoneRepetee != null) {
				// The separator is drawn only while the renderer still has a zone, since drawing
				// it reads the zone's paint.
				drawSeparator(canvas, getWidth(), getHeight());
			}
		}
	}
}

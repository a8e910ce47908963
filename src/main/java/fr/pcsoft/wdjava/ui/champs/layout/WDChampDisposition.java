/*
 * Lays out an ordered list of WDCellule cells in a single row or column inside a PendingRequest
 * container, which can be wrapped in a scroll view, and resizes the field to fit them.
 * setParamDisposition fixes orientation, alignment, resize mode and spacing before cells are
 * registered with ajouterCellule. terminerInitialisation then builds the scroll wrapper if needed
 * and requests the first layout. Each layout goes through requestLayoutCells, which posts one
 * shared LayoutCellsRunnable on the container or runs layoutCellsNow at once, with layoutState
 * preventing re-entry and duplicate posts. Child-field lookups, traversal, saving and restoring
 * are handed to a DispositionConteneurManager.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.ContainerManager;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.animation.CellSizeAnimator;
import fr.pcsoft.wdjava.ui.animation.DefaultAnimationSettings;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.Container;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;
import fr.pcsoft.wdjava.ui.champs.FieldContainer;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.zml.PanelChamp;
import fr.pcsoft.wdjava.ui.scroll.HorizontalScrollContainer;
import fr.pcsoft.wdjava.ui.scroll.ScrollableView;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WDChampDisposition extends EnableStateChamp implements FieldContainer
{
	/**
	 * layoutState moves from IDLE to REQUESTED when a deferred pass is posted, and to IN_PROGRESS
	 * while layoutCellsNow runs. The finally block of that method sets it back to IDLE.
	 */
	private static final int STATE_LAYOUT_IDLE = 0;
	static final int ALIGNMENT_START = 0;
	/**
	 * Values for resizeMode. FILL_MAX wraps the container in a scroll view; ADJUST and the default
	 * mode differ in when layoutCellsNow keeps growth and shrinking.
	 */
	private static final int RESIZE_DEFAULT = 3;
	private static final int STATE_LAYOUT_REQUESTED = 1;
	private static final int STATE_LAYOUT_IN_PROGRESS = 2;
	private static final int RESIZE_ADJUST = 2;
	private static final int RESIZE_FILL_MAX = 1;
	static final int ALIGNMENT_END = 1;
	/**
	 * These values equal LinearLayout.HORIZONTAL and VERTICAL, so setParamDisposition passes them
	 * straight to setOrientation.
	 */
	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_COLUMN = 1;

	/**
	 * Message keys built at class load through toXorChars then decodeChars; getValeur, setValeur,
	 * getNomType and get pick them by index.
	 */
	private static final String[] messages = new String[] { //
	decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")) };
	/**
	 * Receives the child-field operations of this field and is nulled by release.
	 */
	protected ContainerManager	conteneurManager				= null;
	/**
	 * Holds the cell views and is the child of scrollView when one exists; release nulls it.
	 */
	private PendingRequest layoutContainer = null;
	private int layoutMode = ORIENTATION_COLUMN;
	/**
	 * Starts as RESIZE_DEFAULT.
	 */
	private int resizeMode = 3;
	private int alignment = 0;
	private int cellSpacing = 0;
	/**
	 * Created once and reused for every deferred pass, so removeCallbacks can cancel the one
	 * pending post.
	 */
	private Runnable pendingLayoutRunnable = null;
	private ScrollableView scrollView = null;
	private int layoutState = 0;
	/**
	 * Zero-based index of the cell that takes the leftover space along the axis, or -1 for none.
	 */
	private int anchoredCellIndex = -1;
	/**
	 * When true, the current pass may resize the field to its content. adaptSize or an accepting
	 * ancestor sets it; layoutCellsNow clears it after a pass that runs to its end.
	 */
	private boolean contentAnchored = false;
	/**
	 * When true, layoutCellsNow keeps shrink requests even without content anchoring.
	 */
	private boolean sizeFixed = false;
	/**
	 * Cells in display order, the same order in which their views are added to layoutContainer.
	 */
	private List<WDCellule>				cellules	= null;
	private DefaultAnimationSettings cellSizeAnimation = null;
	private DefaultAnimationSettings cellVisibilityAnimation = null;
	/**
	 * Style (cadre et fond) du champ, null s'il n'en a pas.
	 */
	private CellStyle style = null;

	/**
	 * Constructeur par défaut.
	 */
	public WDChampDisposition()
	{
		// The cell list and container exist before any ajouterCellule call; the container is built
		// for the current activity.
		Activity l_activitie = ActivityHelper.getCurrentActivity();
		cellules = new ArrayList<>();
		layoutContainer = new PendingRequest(this, l_activitie);
		conteneurManager = new DispositionConteneurManager(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void majOrdreNavigation(ArrayList<UIComponent> pa_lstComp)
	{
		conteneurManager.sortElements(pa_lstComp);
	}

	@Override
	public final View getCompPrincipal()
	{
		// After terminerInitialisation has wrapped the container, the scroll view is the field's
		// outer view; otherwise the container itself is.
		return (scrollView != null ? (View)scrollView : layoutContainer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isConteneur()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getCompConteneur()
	{
		return getCompPrincipal();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parcourirChamp(final ChampListener pa_listener,
			final boolean pa_parcourirChampsInvisible)
	{
		conteneurManager.visitFields(pa_listener, pa_parcourirChampsInvisible);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void appliquerVisibilite(boolean visible, boolean ignorer_animation)
	{
		// Visibility is read before super changes it, so a relayout is requested only on a
		// hidden-to-visible change; requestLayoutCells may still defer it.
		boolean isVisible = getCompConteneur().getVisibility() == View.VISIBLE;
		super.appliquerVisibilite(visible, ignorer_animation);
		if(visible && !isVisible)
		{
			requestLayoutCells(true);
		}
	}

	/**
	 * Ré-alignement des cellules demandées explicitement.<br>
	 * On organise la disposition en fonction du mode de disposition.
	 * <br><br>
	 */
	final void layoutCellsNow()
	{


		// A pass that is already running, or a released field, makes this call do nothing.
		if((layoutState == STATE_LAYOUT_IN_PROGRESS)
				|| isReleased())
		{
			return;
		}

		try
		{

			// The finally block sets the state back to IDLE on every exit, including the zero-cell
			// return just below.
			layoutState = STATE_LAYOUT_IN_PROGRESS;


			if(getCellCount() == 0)
			{
				return;
			}


			int l_actualLayoutWidth = getContentWidth();
			int l_actualLayoutHeight = getContentHeight();


			// The loop sums the main-axis length of the visible cells plus gaps into spacing. It
			// sizes each cell to its preferred length along the axis and to the full content size
			// across it.
			Iterator<WDCellule> it = cellules.iterator();
			int lastSpacing = 0;
			int spacing = 0;
			int visibleCount = 0;
			WDCellule cellule = null;
			CellSizeAnimator animation;
			float visibilityRatio = 0;
			LinearLayout.LayoutParams params;
			Champ2 l_parentChamp = null;
			Champ2 l_parentChampTmp = null;
			while(it.hasNext())
			{

				cellule = it.next();

				animation = cellule.getCurrentAnimation();
				// This runs before the visibility check, so hidden cells with an animation also
				// get adapt-on-resize.
				if((animation != null) && contentAnchored)
				{
					animation.enableAdaptOnResize();
				}

				if(!cellule.isVisible())
				{

					continue;
				}

				visibleCount++;


				switch(layoutMode)
				{
					case ORIENTATION_HORIZONTAL:
						spacing += cellule.getPreferredWidth();
						cellule.setSize(cellule.getPreferredWidth(),
								l_actualLayoutHeight, 1);
						break;
					case ORIENTATION_COLUMN:
						spacing += cellule.getPreferredHeight();
						cellule.setSize(l_actualLayoutWidth,
								cellule.getPreferredHeight(), 1);
						break;
				}

				// During a visibility animation the gap is scaled by progress: with cellSpacing 20
				// and progress 0.5, the cell's trailing margin and its share of spacing are both
				// 10.
				if((animation != null) && animation.isAnimated())
				{
					// Marge proportionnelle à l'avancement de l'animation de visibilité
					visibilityRatio = cellule
							.getAnimationVisibilityProgress();
					lastSpacing = (int)(cellSpacing * visibilityRatio);
					spacing += lastSpacing;
					params = (LinearLayout.LayoutParams)cellule
							.getCellView()
							.getLayoutParams();
					switch(layoutMode)
					{
						case ORIENTATION_HORIZONTAL:
							params.rightMargin = lastSpacing;
							break;
						case ORIENTATION_COLUMN:
							params.bottomMargin = lastSpacing;
							break;
					}
				}
				else
				{
					// lastSpacing is updated only for visible cells, so after the loop it holds
					// the gap that follows the last visible one.
					spacing += cellSpacing;
					lastSpacing = cellSpacing;
				}
			}
			// The gap after the last visible cell is not counted: heights 100, 50 and 30 with
			// spacing 10 give 210 in the loop and 200 here.
			spacing -= lastSpacing;


			// The field is hidden while no cell is visible, and its WL visibility is left
			// unchanged.
			if(visibleCount == 0)
			{
				setVisibleInternal(false, false);
			}
			else
			{
				setVisibleInternal(true, false);
			}


			l_parentChamp = getParentOfType(Champ2.class);

			// Both branches follow the same steps on their own axis: find an accepting ancestor,
			// compute the size change, clamp it to the field's min and max, resize, then grow the
			// anchored cell.
			switch(layoutMode)
			{
				case ORIENTATION_HORIZONTAL:
					l_parentChampTmp = l_parentChamp;
					// Walks up the Champ2 ancestors until one accepts width anchored to content;
					// finding any sets contentAnchored for this pass.
					while((l_parentChampTmp != null)
							&& !l_parentChampTmp
							.canHandleWidthAnchoredToContentChildren())
					{
						l_parentChampTmp = l_parentChampTmp
								.getParentOfType(Champ2.class);
					}
					if(l_parentChampTmp != null)
					{
						contentAnchored = true;
					}

					// Positive when the cells need more width than the content area has.
					int l_adaptSize = spacing - l_actualLayoutWidth;
					int l_sizeAdapted = 0;
					switch(resizeMode)
					{
						// The container is widened to the content or to the scroll viewport,
						// whichever is larger, so content wider than the viewport scrolls. Only
						// this mode reads scrollView, which terminerInitialisation creates when
						// resizeMode is 1.
						case RESIZE_FILL_MAX:
							int l_scrollViewWidth = ViewUtils
									.getLayoutWidth((View)this.scrollView) - //
							(((View)this.scrollView).getPaddingLeft() + //
							((View)this.scrollView).getPaddingRight());

							ViewUtils.setLayoutSizeIfChanged(this.layoutContainer,
									Math.max(spacing, l_scrollViewWidth), -1);

							// The field shrinks toward its content only when it is anchored to
							// content or has a fixed size.
							if((spacing < l_scrollViewWidth)
									&& (contentAnchored || sizeFixed))
							{
								l_sizeAdapted = ((Champ2)this.getPere())
										.adjustChildWidthChange(this,
												spacing - l_scrollViewWidth);
							}
							else if(spacing > l_scrollViewWidth)
							{
								int l_excess = spacing - l_scrollViewWidth;
								// Without content anchoring, growth stops at the initial width:
								// width 200, initial width 250 and excess 80 give an excess of 50.
								if((!contentAnchored) && ((_getLargeur() //
												+ l_excess) > _getLargeurInitiale()))
								{
									l_excess = _getLargeurInitiale() - _getLargeur();
								}
								l_sizeAdapted = ((Champ2)this.getPere())
										.adjustChildWidthChange(this, l_excess);
							}
							else
							{
								l_sizeAdapted = 0;
							}
							break;
						// Growth is kept only when anchored to content; shrinking is kept when
						// anchored or of fixed size.
						case RESIZE_ADJUST:
							l_sizeAdapted = adjustChildWidthChange(this,
									l_adaptSize);
							if(((l_sizeAdapted > 0) && !contentAnchored)
									|| ((l_sizeAdapted < 0) && ((!contentAnchored) && (!sizeFixed))))
							{
								l_sizeAdapted = 0;
							}
							break;
						// Asks the parent field; growth is always kept, and shrinking only when
						// anchored or of fixed size.
						default:
							l_sizeAdapted = l_parentChamp
									.adjustChildWidthChange(this, l_adaptSize);
							if((l_sizeAdapted < 0) && ((!contentAnchored) && (!sizeFixed)))
							{
								l_sizeAdapted = 0;
							}
					}

					if(l_sizeAdapted != 0)
					{

						// Respect des largeurs min et max du champ
						int l_originalWidth = _getLargeur(),
								l_newWidth = _getLargeur() + l_sizeAdapted;
						// Width 300, largeurMax 320 and a change of 50 give 20. Math.max and
						// Math.min keep the clamp from turning a growth into a shrink, or the
						// reverse.
						if(l_newWidth > largeurMax)
						{
							l_sizeAdapted = Math.max(0, largeurMax - l_originalWidth);
						}
						else if(l_newWidth < largeurMin)
						{
							l_sizeAdapted = Math.min(0, largeurMin - l_originalWidth);
						}

						// makeRoom gets the final delta before the field is resized. The
						// setTailleChamp override below may post a further deferred pass when the
						// size really changes.
						makeRoom(l_sizeAdapted, 0);

						setTailleChamp(l_originalWidth + l_sizeAdapted,
								_getHauteur(), 2);
					}


					// Re-read because the resize above may have changed the content width.
					l_actualLayoutWidth = getContentWidth();


					// La cellule ancrée occupe l'espace restant
					if((spacing < l_actualLayoutWidth)
							&& (anchoredCellIndex >= 0))
					{

						// The anchored cell takes the space left over: content width 400, spacing
						// 300 and an anchored preferred width of 100 give the cell 200. A hidden
						// anchored cell is skipped.
						cellule = cellules.get(anchoredCellIndex);

						if(cellule.isVisible())
						{

							spacing = l_actualLayoutWidth - spacing;

							cellule.setSize(cellule.getPreferredWidth()
									+ spacing, cellule.getHeight(), 1);
						}
					}


					break;
				// Same steps as the horizontal branch, applied to heights, hauteurMin and
				// hauteurMax, with canHandleHeightAnchoredToContentChildren as the ancestor test.
				case ORIENTATION_COLUMN:
					l_parentChampTmp = l_parentChamp;
					while((l_parentChampTmp != null)
							&& !l_parentChampTmp
							.canHandleHeightAnchoredToContentChildren())
					{
						l_parentChampTmp = l_parentChampTmp
								.getParentOfType(Champ2.class);
					}
					if(l_parentChampTmp != null)
					{
						contentAnchored = true;
					}

					l_adaptSize = spacing - l_actualLayoutHeight;
					l_sizeAdapted = 0;
					switch(resizeMode)
					{
						case RESIZE_FILL_MAX:
							int l_scrollViewHeight = ViewUtils
									.getLayoutHeight((View)this.scrollView) - //
							(((View)this.scrollView).getPaddingTop() + //
							((View)this.scrollView).getPaddingBottom());

							ViewUtils.setLayoutSizeIfChanged(this.layoutContainer,
									-1,
									Math.max(spacing, l_scrollViewHeight));

							if((spacing < l_scrollViewHeight)
									&& (contentAnchored || sizeFixed))
							{
								l_sizeAdapted = ((Champ2)this.getPere())
										.adjustChildHeightChange(this,
												spacing - l_scrollViewHeight);
							}
							else if(spacing > l_scrollViewHeight)
							{
								int l_excess = spacing - l_scrollViewHeight;
								if((!contentAnchored) && ((_getHauteur() //
												+ l_excess) > _getHauteurInitiale()))
								{
									l_excess = _getHauteurInitiale() - _getHauteur();
								}
								l_sizeAdapted = ((Champ2)this.getPere())
										.adjustChildHeightChange(this, l_excess);
							}
							else
							{
								l_sizeAdapted = 0;
							}
							break;
						case RESIZE_ADJUST:
							l_sizeAdapted = adjustChildHeightChange(this,
									l_adaptSize);
							if(((l_sizeAdapted > 0) && !contentAnchored)
									|| ((l_sizeAdapted < 0) && ((!contentAnchored) && (!sizeFixed))))
							{
								l_sizeAdapted = 0;
							}
							break;
						default:
							l_sizeAdapted = l_parentChamp
									.adjustChildHeightChange(this, l_adaptSize);
							if((l_sizeAdapted < 0) && ((!contentAnchored) && (!sizeFixed)))
							{
								l_sizeAdapted = 0;
							}
							break;
					}

					if(l_sizeAdapted != 0)
					{

						// Respect des hauteurs min et max du champ
						int l_originalHeight = _getHauteur(),
								l_newHeight = _getHauteur() + l_sizeAdapted;
						if(l_newHeight > hauteurMax)
						{
							l_sizeAdapted = Math.max(0, hauteurMax - l_originalHeight);
						}
						else if(l_newHeight < hauteurMin)
						{
							l_sizeAdapted = Math.min(0, hauteurMin - l_originalHeight);
						}
						makeRoom(0, l_sizeAdapted);

						setTailleChamp(_getLargeur(),
								l_originalHeight + l_sizeAdapted, 2);
					}


					l_actualLayoutHeight = getContentHeight();


					// La cellule ancrée occupe l'espace restant
					if((spacing < l_actualLayoutHeight)
							&& (anchoredCellIndex >= 0))
					{

						cellule = cellules.get(anchoredCellIndex);

						if(cellule.isVisible())
						{

							spacing = l_actualLayoutHeight - spacing;

							cellule.setSize(cellule.getWidth(),
									cellule.getPreferredHeight() + spacing, 1);
						}
					}
					break;
			}



			// Reached only when the pass gets this far, so an adaptSize request survives a pass
			// that returns early with no cells.
			contentAnchored = false;
		}
		finally
		{
			layoutState = STATE_LAYOUT_IDLE;
		}



	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandleWidthAnchoredToContentChildren()
	{
		// A horizontal disposition accepts children anchored to content along its width, which is
		// what the ancestor walk in layoutCellsNow looks for.
		return getLayoutMode() == ORIENTATION_HORIZONTAL;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandleHeightAnchoredToContentChildren()
	{
		return getLayoutMode() == ORIENTATION_COLUMN;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();

		// resizeMode 1 is RESIZE_FILL_MAX. The container goes inside a scroll view that matches
		// the orientation and takes over the container's layout params, style and visibility.
		// setParamDisposition therefore has to run before this.
		if(resizeMode == 1)
		{
			// Le conteneur des cellules est placé dans une vue défilante
			if(layoutMode != ORIENTATION_HORIZONTAL)
			{
				this.scrollView = new ScrollContainer(
						layoutContainer.getContext());
				this.scrollView.setFillViewport(true);
			}
			else
			{
				this.scrollView = new HorizontalScrollContainer(
						layoutContainer.getContext());
				this.scrollView.setFillViewport(true);
			}

			if(style != null)
			{
				this.scrollView.applyStyle(style);
			}

			((ViewGroup)this.scrollView).setVerticalScrollBarEnabled(false);
			((ViewGroup)this.scrollView)
					.setHorizontalScrollBarEnabled(false);
			((ViewGroup)this.scrollView)
					.setLayoutParams(layoutContainer.getLayoutParams());
			((ViewGroup)this.scrollView).addView(layoutContainer, -1, -1);

			((ViewGroup)this.scrollView)
					.setVisibility(layoutContainer.getVisibility());
			// The container becomes visible inside the wrapper, since visibility is now carried by
			// the scroll view that getCompConteneur returns.
			layoutContainer.setVisibility(View.VISIBLE);
		}
		else if(style != null)
		{
			layoutContainer.applyStyle(style);
		}

		// The first layout is posted to the container's message queue rather than run now.
		requestLayoutCells(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release()
	{
		super.release();
		// The pending runnable was posted on layoutContainer, so it is removed before the
		// container is released and nulled.
		if(pendingLayoutRunnable != null)
		{
			this.layoutContainer.removeCallbacks(pendingLayoutRunnable);
			pendingLayoutRunnable = null;
		}

		if(layoutContainer != null)
		{
			layoutContainer.release();
			layoutContainer = null;
		}

		if(conteneurManager != null)
		{
			conteneurManager.releaseAll();
			conteneurManager = null;
		}

		if(scrollView != null)
		{
			scrollView.release();
			scrollView = null;
		}

		// Animations still running are finished before their settings are dropped.
		if(cellSizeAnimation != null)
		{
			cellSizeAnimation.finish();
			cellSizeAnimation = null;
		}

		if(cellVisibilityAnimation != null)
		{
			cellVisibilityAnimation.finish();
			cellVisibilityAnimation = null;
		}

	}

	/**
	 * Montre ou cache le champ sans changer sa visibilité WL (..Visible) : il est caché tant qu'aucune de ses cellules
	 * n'est visible.
	 */
	private void setVisibleInternal(boolean visible, boolean animation)
	{
		// The view is shown only if both the request and the WL visibility (_isVisible) allow it,
		// otherwise it is GONE. It is set only when it differs from the current value.
		final int visibilite = (visible && _isVisible()) ? View.VISIBLE : View.GONE;
		if (getCompConteneur().getVisibility() != visibilite) {
			getCompConteneur().setVisibility(visibilite);
		}
	}

	public final int getLayoutMode()
	{
		return layoutMode;
	}

	/**
	 * Positionner les paramètres de disposition.
	 * <br><br>
	 * @param pa_layoutMode le mode de disposition des cellues
	 * @param pa_posCellules la position des cellules et l'alignement
	 * @param pa_resizeMode comportement en redimensionnement
	 * @param pa_margeInterCellules l'espace entre les cellules
	 * @param pa_tailleFixe indique si la taille est fixe ou non
	 */
	protected void setParamDisposition(int pa_layoutMode, int pa_posCellules, int pa_resizeMode, int pa_margeInterCellules, boolean pa_tailleFixe)
	{

		// Any mode other than 0 is treated as a column. posCellules 1 aligns the cells to the end
		// (bottom or right), and any other value to the start (top or left).
		if(pa_layoutMode != 0)
		{

			layoutContainer.setOrientation(ORIENTATION_COLUMN);

			if(pa_posCellules == 1)
			{

				layoutContainer.setGravity(Gravity.BOTTOM);
			}
			else
			{

				layoutContainer.setGravity(Gravity.TOP);
			}

		}
		else
		{

			layoutContainer.setOrientation(ORIENTATION_HORIZONTAL);

			if(pa_posCellules == 1)
			{

				layoutContainer.setGravity(Gravity.RIGHT);

			}
			else
			{

				layoutContainer.setGravity(Gravity.LEFT);
			}
		}


		// ajouterCellule reads alignment and layoutMode later to choose margin sides, so this has
		// to be called before cells are added.
		alignment = pa_posCellules;

		layoutMode = pa_layoutMode;
		resizeMode = pa_resizeMode;
		cellSpacing = DisplayUtils.toPixelsDefault(pa_margeInterCellules, 2);
		// sizeFixed is only ever set to true here and is never cleared.
		if(pa_tailleFixe)
		{
			sizeFixed = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getElement(String pa_elementName, boolean pa_afficherMsgErreur)
	{

		// The child is first looked up by name through the container manager, then through the
		// inherited lookup.
		UIComponent l_fils = getFils(pa_elementName);

		if(l_fils != null)
		{

			return l_fils;
		}

		return super.getElement(pa_elementName, pa_afficherMsgErreur);
	}

	/**
	 * Récupération de la largeur totale du conteneur
	 *
	 * @return la largeur totale du conteneur
	 */
	private int getContentWidth()
	{
		// If the container has no width yet and has not been laid out, this falls back to its
		// parent's width when the container is MATCH_PARENT; otherwise it returns 0.
		int l_width = ViewUtils.getLayoutWidth(this.layoutContainer);
		if((l_width == 0) && (!this.layoutContainer.isLaidOut()))
		{
			// Conteneur pas encore positionné : on prend la largeur du parent s'il le remplit
			ViewGroup.LayoutParams l_params = this.layoutContainer.getLayoutParams();
			if((l_params != null) && (l_params.width == ViewGroup.LayoutParams.MATCH_PARENT))
			{
				ViewParent l_parent = this.layoutContainer.getParent();
				if(l_parent instanceof View)
				{
					l_width = ViewUtils.getLayoutWidth((View)l_parent);
				}
			}
		}
		return l_width;
	}

	/**
	 * Récupération de la hauteur totale du conteneur
	 *
	 * @return la hauteur totale du conteneur
	 */
	private int getContentHeight()
	{

		// Same fallback as getContentWidth, applied to height.
		int l_height = ViewUtils.getLayoutHeight(this.layoutContainer);

		if(l_height == 0)
		{
			// Conteneur pas encore positionné : on prend la hauteur du parent s'il le remplit
			if(!this.layoutContainer.isLaidOut())
			{

				ViewGroup.LayoutParams l_params = layoutContainer.getLayoutParams();

				if((l_params != null) && (l_params.height == ViewGroup.LayoutParams.MATCH_PARENT))
				{

					ViewParent l_parent = layoutContainer.getParent();

					if(l_parent instanceof View)
					{

						l_height = ViewUtils.getLayoutHeight((View)l_parent);

					}

				}

			}

		}
		return l_height;
	}

	/**
	 * Demander au moteur d'affichage natif d'ajuster le positionnement des cellules de la disposition.<br>
	 * Sans forçage, l'ajustement est différé sur le conteneur.
	 *
	 * @param pa_force indique si l'on force l'ajustement ou pas.
	 */
	public void requestLayoutCells(boolean pa_force)
	{
		// A forced pass becomes a deferred one while a pass is running or before the window's
		// initial size is fixed.
		if(pa_force && ((layoutState == STATE_LAYOUT_IN_PROGRESS) || !((WDFenetre)getFenetreMere())
				.isTailleInitialeFixee()))
		{
			pa_force = false;
		}

		if(pa_force)
		{

			// A posted pass is cancelled so it does not run again after this immediate one.
			if(layoutState == STATE_LAYOUT_REQUESTED)
			{
				if(pendingLayoutRunnable != null)
				{
					this.layoutContainer.removeCallbacks(pendingLayoutRunnable);
				}
			}
			layoutCellsNow();

		}
		else if(layoutState != STATE_LAYOUT_REQUESTED)
		{

			// When a pass is already posted nothing more is posted, so repeated requests collapse
			// into one.
			if(pendingLayoutRunnable == null)
			{

				pendingLayoutRunnable = new LayoutCellsRunnable(this);

			}
			layoutState = STATE_LAYOUT_REQUESTED;
			layoutContainer.post(pendingLayoutRunnable);

		}

	}

	/**
	 * Ajout d'une cellule au conteneur.<br>
	 * Son positionnement est relatif aux autres cellules déjà en place.
	 *
	 * @param pa_cellule la cellule à ajouter
	 */
	protected final void ajouterCellule(WDCellule pa_cellule)
	{

		// The parent is set before the cell is registered. The cell view then joins the container
		// with layout params sized to its minimum width and height.
		pa_cellule.setPere(this);

		cellules.add(pa_cellule);
		pa_cellule.setDisposition(this);

		CelluleView l_cellView = pa_cellule.getCellView();

		int l_minwidth = ViewCompat.getMinimumWidth(l_cellView),
				l_minheight = ViewCompat.getMinimumHeight(l_cellView);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				l_minwidth, l_minheight);

		switch(layoutMode)
		{

			case ORIENTATION_HORIZONTAL:
				// The gap goes on the leading side when alignment is 1 and on the trailing side
				// otherwise, using layoutMode and alignment as they are at this call.
				if(alignment == 1)
				{
					params.leftMargin = cellSpacing;

				}
				else
				{

					params.rightMargin = cellSpacing;
				}
				break;

			case ORIENTATION_COLUMN:
				if(alignment == 1)
				{
					params.topMargin = cellSpacing;

				}
				else
				{

					params.bottomMargin = cellSpacing;
				}
				break;
		}

		layoutContainer.addView(l_cellView, params);

	}

	public final void adaptSize()
	{
		// Lets the next pass that completes resize the field to its content.
		contentAnchored = true;

		requestLayoutCells(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void adapterHauteurPourZML(PanelChamp pa_comp, int pa_h)
	{
		WDCellule l_cellule = null;
		// Only the first cell that contains the component is resized, and its width is kept.
		for(Iterator it = cellules.iterator(); it.hasNext(); )
		{
			l_cellule = (WDCellule)it.next();
			if(l_cellule.containsChamp((Champ2)pa_comp))
			{
				l_cellule.setSize(l_cellule.getWidth(), pa_h, 0);
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur()
	{
		// This field has no value: reading or writing it displays an error instead.
		WDErreurManager.afficherErreur(Messages.getMessage(messages[0],
				getNomType()) + "\n"
				+ Messages.getMessage(messages[1],
				getNomType()));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet pa_value)
	{
		WDErreurManager.afficherErreur(Messages.getMessage(messages[6],
				getNomType()) + "\n"
				+ Messages.getMessage(messages[5], getName(),
				getNomType()) + " "
				+ Messages.getMessage(messages[7]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(messages[2], new String[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	/**
	 * Obtenir le nombre de cellules de la disposition
	 *
	 * @return le nombre de cellules
	 */
	public final int getCellCount()
	{
		return cellules.size();
	}

	/**
	 * Modifier la marge entre les cellules
	 *
	 * @param pa_margeInterCellules
	 */
	@Override
	public void setMargeInterCellules(int pa_margeInterCellules)
	{
		int l_margin = DisplayUtils.toPixelsDefault(pa_margeInterCellules,
				getDisplayUnit());
		// Negative margins become 0, and a relayout is requested only when the pixel value
		// changes.
		if(l_margin < 0)
		{
			l_margin = 0;
		}
		if(l_margin != cellSpacing)
		{
			cellSpacing = l_margin;
			requestLayoutCells(false);
		}
	}

	/**
	 * Obtenir la marge entre les cellules
	 *
	 * @return
	 */
	@Override
	public WDObjet getMargeInterCellules()
	{
		// cellSpacing is converted back from pixels to the field's display unit.
		return new WDEntier4(
				DisplayUtils.convertUnitDefault(cellSpacing,
						1,
						getDisplayUnit()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet get(int pa_occurrence)
	{
		int l_cellCount = getCellCount();
		// Occurrences are 1-based; an out-of-range value displays an error naming the valid range,
		// 1 to the cell count.
		if((pa_occurrence < 1) || (pa_occurrence > l_cellCount))
		{
			WDErreurManager.afficherErreurs(new String[] { Messages.getMessage(messages[4],
					String.valueOf(pa_occurrence)),
					Messages.getMessage(messages[3], getName(),
							String.valueOf(1), String.valueOf(l_cellCount)) });
		}
		return cellules.get(WDConversions
				.toZeroBased(pa_occurrence));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean restaurerValeur()
	{
		return conteneurManager.restoreValues();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void sauverValeur()
	{
		conteneurManager.refreshAll();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void appliquerCouleur(int pa_couleur)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void appliquerTransparent()
	{
	}

	/**
	 * Le cadre donné par le code généré devient le style du champ, appliqué à sa vue à la fin de son initialisation.
	 */
	@Override
	protected void appliquerCadreExterieur(Cadre pa_cadre)
	{
		cadreExterieur = pa_cadre;
		// terminerInitialisation applies the style to the scroll view or the container, so the
		// frame has to be given before then.
		style = pa_cadre != null ? new BaseCellStyle(pa_cadre, null, null, null) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void screenToSource(String pa_source)
	{
		super.screenToSource(pa_source);
		conteneurManager.setCaption(pa_source);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void sourceToScreen(String pa_source)
	{

		super.sourceToScreen(pa_source);
		conteneurManager.setTooltip(pa_source);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postInit()
	{

		super.postInit();

		conteneurManager.dispatchCode14();
		conteneurManager.dispatchCode35();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(getCellCount());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDEntier4 getLargeur()
	{

		// If a deferred pass is pending in horizontal mode it runs now, so the width returned
		// reflects the cells.
		if((layoutState == STATE_LAYOUT_REQUESTED)
				&& (layoutMode == 0))
		{
			requestLayoutCells(true);
		}

		return super.getLargeur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDEntier4 getHauteur()
	{


		// Same as getLargeur, for height in column mode.
		if((layoutState == STATE_LAYOUT_REQUESTED)
				&& (layoutMode == ORIENTATION_COLUMN))
		{

			requestLayoutCells(true);
		}

		return super.getHauteur();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(UIComponent pa_element)
	{
		return conteneurManager.containsElement(pa_element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UIComponent getFils(String pa_nomFils)
	{
		return conteneurManager.findElement(pa_nomFils, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UIComponent getFilsDirect(String pa_refChamp)
	{
		return conteneurManager.findElement(pa_refChamp, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UIComponent getFils(long pa_identifiant)
	{
		return conteneurManager.findElementByQuid(pa_identifiant, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator getLstFils()
	{
		return conteneurManager.elementIterator();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void ajouter(String pa_nomChamp, UIComponent pa_comp)
	{
		conteneurManager.addElement(pa_nomChamp, pa_comp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeObjAPCode(UIComponent pa_comp)
	{
		conteneurManager.removeElement(pa_comp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parcourirObjetAPCode(final ChampListener pa_listener,
			final boolean pa_parcourirChampsInvisible)
	{
		conteneurManager.visitElements(pa_listener, pa_parcourirChampsInvisible);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNamespace()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Container getConteneurManager()
	{
		return conteneurManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installerChamp(Champ pa_champ)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCloneChamp(Champ pa_champOrig, Champ pa_champClone)
	{
		// Le clone est ajouté dans la cellule qui contient le champ d'origine
		for(Iterator it = cellules.iterator(); it.hasNext(); )
		{
			// Every cell that contains the original receives the clone, unlike
			// adapterHauteurPourZML, which stops at the first match.
			WDCellule l_cellule = (WDCellule)it.next();
			if(l_cellule.containsChamp((Champ2)pa_champOrig))
			{
				l_cellule.ajouterChamp((Champ2)pa_champClone);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setTailleChamp(int pa_width, int pa_height, int pa_redim)
	{

		boolean l_resized = super.setTailleChamp(pa_width, pa_height, pa_redim);

		// Any real size change schedules a deferred relayout of the cells.
		if(l_resized)
		{
			requestLayoutCells(false);
		}


		return l_resized;
	}

	protected final void setIndiceCelluleAncree(int pa_indiceCelluleAncree)
	{
		// The 1-based index becomes 0-based, and 0 or a negative value means no anchored cell: 3
		// gives 2.
		anchoredCellIndex = pa_indiceCelluleAncree > 0 ? WDConversions
				.toZeroBased(pa_indiceCelluleAncree) : -1;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void majPlan(int pa_indicePlan)
	{
		super.majPlan(pa_indicePlan);
		conteneurManager.applyColor(pa_indicePlan);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setParamAnimationChamp(final int pa_type,
			final int pa_speed,
			final int pa_flag)
	{
		super.setParamAnimationChamp(pa_type, pa_speed, pa_flag);

		// A zero speed keeps no per-cell animation settings.
		if(pa_speed == 0)
		{
			return;
		}

		// Only two types are kept here, one for each settings field; other types are left to the
		// superclass.
		switch(pa_type)
		{
			case 44:
				cellSizeAnimation = new DefaultAnimationSettings(pa_speed,
						pa_flag);
				break;
			case 43:
				cellVisibilityAnimation = new DefaultAnimationSettings(pa_speed,
						pa_flag);
				break;
			default:
		}

	}

	/**
	 * Returns null when no cell-size animation was configured.
	 */
	public DefaultAnimationSettings getCellSizeAnimationParams()
	{
		return cellSizeAnimation;
	}

	/**
	 * Returns null when no cell-visibility animation was configured.
	 */
	public DefaultAnimationSettings getCellVisibilityAnimationParams()
	{
		return cellVisibilityAnimation;

	}

	private static char[] toXorChars(String pa_chars)
	{
		char[] cars = pa_chars.toCharArray();
		// Only a one-character input is changed, XORed with a fixed constant; empty or longer
		// input passes through unchanged.
		if(cars.length == 1)
		{
			cars[0] ^= 0x6e;
		}
		return cars;
	}

	/**
	 * Déchiffrement d'une chaîne par XOR avec une clé cyclique.
	 *
	 * @param pa_chars Tableau à déchiffrer
	 * @return La chaine en clair
	 */
	private static String decodeChars(char[] pa_chars)
	{
		int l_length = pa_chars.length;
		// Each char is XORed in place with a key chosen by its index modulo 5, then the result is
		// interned.
		for(int l_i = 0; l_length > l_i; l_i++)
		{
			char c = pa_chars[l_i];
			int k = l_i % 5;
			pa_chars[l_i] = (char)(c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 110 : 99 : 54 : 111 : 81));
		}
		return new String(pa_chars).intern();
	}

	@Override
	protected void adaptSizeFromChildSizeChange(int pa_deltaWidth, int pa_deltaHeight)
	{
	}

	@Override
	public void appliquerAncrage(int pa_paramAncrage, int pa_margeHaut, int pa_margeBas, int pa_margeDroite, int pa_margeGauche)
	{
	}
}

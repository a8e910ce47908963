/*
 * Shows a repeated list of cells in a RecyclerView. Mode 1 lays the cells out in rows through
 * ZoneGridLayoutManager, and mode 2 lays them out in columns through a vertical
 * StaggeredGridLayoutManager. The constructor sets the adapter on recyclerView, which createUI
 * must already have built. terminerInitialisation then installs the manager that layoutMode
 * chooses, so layoutMode, defaultColumnCount and the main field must be set before that call.
 * Data-change callbacks are passed on to the adapter: mode 1 rebuilds its rows and refreshes
 * everything, while mode 2 sends fine-grained notifications. For an image main field, each cell's
 * image dimensions are read into a cell extra, and a full-screen pager can be laid over the
 * activity.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.core.element.ElementIterator;
import fr.pcsoft.wdjava.ui.cache2.ImageSize;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.utils.UiDelay;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

public class WDZoneRepeteeEx extends WDAbstractZoneRepetee
{
  /**
   * Three values built once, at class load, by passing each literal through stringToCharBuffer and
   * then decryptChars. Entries 0 and 2 serve as assertion messages, and entry 1 is the key under
   * which loadBinaryData stores image sizes.
   */
  private static final String []strings=new String[]
  {
    decryptChars(stringToCharBuffer("")),
    decryptChars(stringToCharBuffer("")),
    decryptChars(stringToCharBuffer("")),
  };

  /**
   * Set by createUI and nulled by release. The methods below dereference it without a check, so
   * they must not be called after release.
   */
  RepeteeRecyclerView  recyclerView;
  /**
   * Installed by terminerInitialisation. Methods cast it according to layoutMode, so layoutMode
   * must not change once it is installed.
   */
  RecyclerView.LayoutManager layoutManager;
  /**
   * Pager added over the activity content by enterFullScreenMode; it is null until a pager is
   * opened.
   */
  private FullScreenPagerView fullScreenView = null;
  /**
   * Main field of the cell template, given by setParamGalerie. Cell sizes are derived from the gap
   * between its initial size and the size of its content.
   */
  private Champ2 champPrincipal = null;
  /**
   * Attribute of champPrincipal bound to PROP_VALEUR. It is found only when champPrincipal is a
   * ChampImage, and while it is null loadBinaryData does nothing.
   */
  private WDAttributZR valueAttribute = null;
  boolean galerieMode = false;
  private RecyclerAdapter adapter;

  /**
   * In mode 2 the staggered manager reports one last-visible position per span, and the value of
   * the last span is returned. The shared buffer is reallocated only when the span count changes,
   * for example from 3 to 2.
   */
  @Override
  public int getLastVisibleElement() {
    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    if (layoutMode == 1) {
      return ((ZoneGridLayoutManager) lm).findLastVisibleItemPosition();
    }
    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) lm;
    int spanCount = layoutManager.getSpanCount();
    if (spanPositions ==null || spanPositions.length!=spanCount) {
      spanPositions = new int[spanCount];
    }
    layoutManager.findLastVisibleItemPositions(spanPositions);
    return spanPositions[spanCount-1];

  }

  /**
   * Any layoutMode other than 1 builds the staggered manager. The assertion only reports such a
   * value and does not reject it. The staggered manager starts with one span and then takes
   * defaultColumnCount.
   */
  @Override
  public void terminerInitialisation()
  {
    if(layoutMode == 1) {
      layoutManager = new ZoneGridLayoutManager(recyclerView.getContext(), this);
    } else {
      DebugAsserts.assertEquals(layoutMode, 2L, strings[2]);
      StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
      layoutManager.setSpanCount(defaultColumnCount);
      this.layoutManager = layoutManager;
    }
    recyclerView.setLayoutManager(layoutManager);
    super.terminerInitialisation();

    recyclerView.addOnItemTouchListener(new TouchInterceptor(this, recyclerView.getContext()));
    // Focus goes to the list itself before its cells. The next line turns off change animations,
    // so a changed item is rebound in place instead of cross-fading between two views.
    recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    // The search stops at the first matching attribute. A null iterator or no match leaves
    // valueAttribute null.
    if (champPrincipal instanceof ChampImage) {
      //on essaie de retrouver l'attribut lié à la propriété value
      for (Iterator<AttributeDescriptor> it = champPrincipal.getIterateurAttributs(); it!=null && it.hasNext();) {
        final AttributeDescriptor attribut = it.next();
        if (attribut.getProprieteAssocie()==EWDPropriete.PROP_VALEUR) {
          valueAttribute = (WDAttributZR) attribut;
          break;
        }
      }
    }
  }

  /**
   * Super is released first, then each owned object is released and dropped. The null checks skip
   * objects that are already gone.
   */
  @Override
  public void release()
  {
    super.release();
    if (recyclerView!=null) {
      recyclerView.doNothing();
      recyclerView = null;
    }
    if (adapter!=null) {
      adapter.refresh();
      adapter = null;
    }
    layoutManager = null;
    if (fullScreenView!=null){
      fullScreenView.release();
      fullScreenView = null;
    }
    champPrincipal = null;
    valueAttribute = null;
    spanPositions = null;
  }

  /**
   * Scratch buffer shared by getFirstVisibleElement and getLastVisibleElement, kept at the current
   * span count.
   */
  private int[] spanPositions = null;

  /**
   * Disposition des cellules : 1 en lignes de cellules à la taille de leur image (galerie), 2 en colonnes.
   */
  int layoutMode = 2;
  /**
   * Nombre de colonnes, et largeur fixe d'une colonne (0 : le nombre de colonnes est fixe).
   */
  int defaultColumnCount = 1;
  int columnWidth = 0;
  /**
   * Alignement des colonnes de largeur fixe : 1 ou 2 à gauche, sinon centrées.
   */
  int alignmentMode = 0;
  int displayMode = 0;
  /**
   * Image used by createSelectorDrawable; a null or empty value selects the plain colour
   * rectangle.
   */
  String selectorImage = null;
  /**
   * Vue de la ligne "chargement en cours" (lignes suivantes).
   */
  View loadingView = null;
  /**
   * Holds the selector drawable given by setupSelector, and is told which ranges to redraw by
   * redessinerCellules.
   */
  final SelectorManager selectorManager = new SelectorManager(this);
  /**
   * Le clic sur une ligne est traité par la zone ; le clic long n'a pas de traitement ici.
   */
  final android.widget.AdapterView.OnItemClickListener itemClickHandler = this;
  android.widget.AdapterView.OnItemLongClickListener itemLongClickListener = null;
  int pressedItemIndex = -1;

  /**
   * columnWidth of 0 or below means a fixed count, so exactly one of these two tests holds.
   */
  final boolean isFixedColumnCount() {
    return columnWidth <= 0;
  }

  final boolean isFixedColumnWidth() {
    return columnWidth > 0;
  }

  @Override
  protected int getNbColonneZR() {
    // With a fixed column width, the result is as many columns as fit in the list width, never
    // fewer than one. A width of 1000 with columns of 300 gives 3; a width of 200 gives 1 instead
    // of 0.
    return isFixedColumnWidth() ? Math.max(1, ViewUtils.getLayoutWidth(getListView()) / columnWidth) : defaultColumnCount;
  }

  final int getMinCellHeight() {
    return getCellHeight();
  }

  final int getMaxCellHeight() {
    // A maxRowHeight of 0 or below means no upper limit.
    return maxRowHeight > 0 ? maxRowHeight : Integer.MAX_VALUE;
  }

  /**
   * Colonnes de la grille occupées par une cellule de cette largeur.
   */
  final int getSpanSizeForColumn(int largeur) {
    // The width is clamped to the range 1 to the span count: with 4 spans, 0 gives 1 and 6 gives
    // 4. This only works while layoutManager is a GridLayoutManager.
    return Math.min(Math.max(1, largeur), ((androidx.recyclerview.widget.GridLayoutManager) layoutManager).getSpanCount());
  }

  final int getDefaultCellWidth() {
    return getCellWidth();
  }

  final int getDefaultCellHeight() {
    return getCellHeight();
  }

  /**
   * Taille d'une cellule dont le champ principal montre un contenu de cette taille.
   */
  final int getCellWidthForContent(int largeur) {
    // Keeps the template margin around the main field. A cell of 200 with a field initially 150
    // and content of 300 gives 350. Unlike computeCellWidth, the result may be smaller than the
    // template cell.
    return champPrincipal == null ? getCellWidth() : getCellWidth() - champPrincipal._getLargeurInitiale() + largeur;
  }

  final int getCellHeightForContent(int hauteur) {
    return champPrincipal == null ? getCellHeight() : getCellHeight() - champPrincipal._getHauteurInitiale() + hauteur;
  }

  @Override
  public int getRowAtPoint(int x, int y, boolean screenCoordinates) {
    // Screen coordinates are made relative to the list by subtracting its on-screen origin. The
    // result is -1 when no child lies under the point.
    if (screenCoordinates) {
      int array[] = new int[2];
      recyclerView.getLocationOnScreen(array);
      x-=array[0];
      y-=array[1];
    }
    View v = recyclerView.findChildViewUnder(x, y);
    int result = -1;
    if (v!=null) {
      result = recyclerView.getChildAdapterPosition(v);
    }
    return result;
  }

  //hauteur de cellule ajustée selon la hauteur initiale du champ principal
  final int computeCellHeight(int height) {
    // Never lower than the template height. A cell of 100 with a field initially 60 gives max(100,
    // 80) = 100 for content of 40, and 130 for content of 90.
    int lastHeight = getCellHeight();
    if (champPrincipal == null) {
      return lastHeight;
    }
    return Math.max(lastHeight, (lastHeight - champPrincipal._getHauteurInitiale()) + height);
  }

  public WDZoneRepeteeEx()
  {
    // recyclerView is used right after super(), so it must exist by then. Stable ids let the list
    // match views to items across full refreshes.
    super();

    renderingMode = RenderingMode.VIEWS_RECYCLING;
    adapter = new RecyclerAdapter(this);
    adapter.setHasStableIds(true);
    recyclerView.setAdapter(adapter);
    ViewGroup container = (ViewGroup) getCompConteneur();
    container.addView(recyclerView);
  }

  @Override
  public void onRemoveAllItems() {
    notifyDataSetChanged();
    super.onRemoveAllItems();
  }

  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    // Mode 1 rebuilds all rows through notifyDataSetChanged, while mode 2 notifies the single
    // move. The base class is then told that the range between the two positions changed.
    if (layoutMode == 1) {
      notifyDataSetChanged();
    } else {
      adapter.notifyItemMoved(fromPosition, toPosition);
    }
    super.onItemRangeChanged(fromPosition, toPosition);
  }

  @Override
  protected WDAbstractZRRenderer.AbstractRepetitionView getRepetitionViewAt(int position) {
    try {
      // Null when the position has no attached view, or when that view is not a repetition view.
      return (WDAbstractZRRenderer.AbstractRepetitionView) layoutManager.findViewByPosition(position);
    } catch (ClassCastException e) {
      return null;
    }
  }

  @Override
  protected void updateSizes() {
    // In mode 2 with a fixed column width, the span count follows the width and the leftover space
    // becomes horizontal padding. A width of 1000 with 3 columns of 300 leaves 100: that is 50 on
    // each side when centred, or 0 left and 100 right for alignment 1 or 2. Padding is set only
    // when it differs, which avoids a needless relayout. All cells are then rebound with the new
    // sizes.
    if (layoutMode != 1) {
      final int columnCount = getNbColonneZR();
      if (!isFixedColumnCount()) {
        ((StaggeredGridLayoutManager) layoutManager).setSpanCount(columnCount);
      }
      if (isFixedColumnWidth()) {
        //l'espace restant va à droite, ou est réparti de chaque côté
        final int newWidth = ViewUtils.getLayoutWidth(getListView()) - columnCount*columnWidth;
        final int leftMargin = (alignmentMode == 1 || alignmentMode == 2) ? 0 : (newWidth/2);
        final int rightMargin = (alignmentMode == 1 || alignmentMode == 2) ? newWidth : (newWidth/2);
        if (recyclerView.getPaddingLeft()!=leftMargin || recyclerView.getPaddingRight()!=rightMargin) {
          recyclerView.setPadding(leftMargin, recyclerView.getPaddingTop(), rightMargin, recyclerView.getPaddingBottom());
        }
      }
    }
    super.updateSizes();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void initCellLayoutParams(Bounds lp, CellColorProvider cellColorProvider) {
    // In mode 1 the width comes from the row's getForward value at the cell's index, and the
    // height from the row's getSortOrder value. Both are widened by the template margin and fall
    // back to the template size when no row is found.
    if (layoutMode == 1) {
      int itemPosition = cellColorProvider.getPosition();
      final ItemList list = ((ZoneGridLayoutManager) layoutManager).getRowForPosition(itemPosition);
      DebugAsserts.assertNotNull(list, strings[0]);
      int itemWidth;
      int itemHeight;
      if (list!=null) {
        itemWidth = computeCellWidth(list.getForward(list.indexOf(cellColorProvider)));
        itemHeight = computeCellHeight(list.getSortOrder());
      } else {
        //le cas échéant, on met la bonne taille initial
        itemWidth = getCellWidth();
        itemHeight = getCellHeight();
      }
      lp.setBounds(itemWidth, itemHeight, itemWidth, getMinCellHeight(), itemWidth, getMaxCellHeight());
    } else {
      super.initCellLayoutParams(lp, cellColorProvider);
    }
  }

  @Override
  public void notifyDataSetChanged() {
    // Mode 1 rows are recomputed before the adapter refresh, so rebinding sees the new rows.
    if (layoutMode == 1) {
      ((ZoneGridLayoutManager) layoutManager).rebuildRows();
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  protected WDAbstractZRRenderer createRenderer() {
    WDAbstractZRRenderer renderer = new ZoneRepeteeRenderer(this);
    renderer.init();
    return renderer;
  }

  @Override
  public void redessinerCellule(int pIndiceCellule, boolean pBloquerRepetee) {
    redessinerCellules(pIndiceCellule, pIndiceCellule, pBloquerRepetee);
  }

  @Override
  public void onItemInserted(int position, CellColorProvider cell) {
    // Image dimensions are stored before the adapter is notified, so the new cell is bound with
    // them.
    loadBinaryData(cell);
    if (layoutMode == 1) {
      notifyDataSetChanged();
    } else {
      adapter.notifyItemInserted(position);
    }
    super.onItemInserted(position, cell);
  }

  @Override
  public void redessinerCellules(int start, int end, boolean pBloquerRepetee) {
    // Bounds are accepted in either order: (5, 2) is treated as 2 to 5. Positions without an
    // attached view are skipped.
    if (start>end) {
      final int sw = start;
      start = end;
      end = sw;
    }
    selectorManager.invalidateRange(start, end, pBloquerRepetee);
    while (start<=end) {
      WDAbstractZRRenderer.AbstractRepetitionView view = getRepetitionViewAt(start);
      if (view!=null) {
        view.getView().invalidate();
      }
      start++;
    }
  }

  @Override
  public int getCellSizeLimitWithHardwareAcceleration() {
    // The limit is the current height of the list.
    return recyclerView.getHeight();
  }

  final public void enterFullScreenMode(int itemPosition) {
    // -1 stands for the current element, converted from its one-based index. An out-of-range
    // position, a missing window or an activity that is not a WDActivite opens nothing. The pager
    // is added to the parent of the content view with match-parent size.
    if (itemPosition==-1) {
      itemPosition = WDConversions.toZeroBased(getIndiceElementCourant());
    }
    if (itemPosition >= 0 && itemPosition < getItemCount()) {
      WDFenetre fenetre = (WDFenetre) getFenetreMere();
      if (fenetre!=null) {
        final Activity activity = fenetre.getActivite();
        if (activity instanceof WDActivite) {
          fullScreenView = new FullScreenPagerView(activity, this);
          ((ViewGroup) ((WDActivite)fenetre.getActivite()).getContentView().getParent()).addView(fullScreenView, new ViewGroup.LayoutParams(-1, -1));
          fullScreenView.goToPage(itemPosition);
        }
      }
    }
  }

  @Override
  public View getCompPrincipal()
  {
    return recyclerView;
  }

  @Override
  public boolean loadImage(ChampImage image, ElementIterator itemIterator) {
    // Always reports false.
    return false;
  }

  private void loadBinaryData(CellColorProvider cell) {
    // Binary memo data is used as is. Otherwise the drawing's binary data is used, or failing that
    // the value's string, and the result is handed to readDimensions. The size is stored only when
    // the read succeeds, so a failure leaves any earlier extra in place.
    if (cell == null) {
      return;
    }
    if (valueAttribute != null) {
      final WDObjet objet = cell.getAttributeValue(valueAttribute.getIndiceAttribut());
      if (objet != null) {
        Object data;
        if (objet.isMemoBinaire()) {
          data = objet.getDonneeBinaire();
        } else {
          final Dessin dessin = objet.checkType(Dessin.class);
          data = dessin != null ? ((WDObjet) dessin).getDonneeBinaire() : objet.getString();
        }
        final ImageSize size = new ImageSize();
        if (BitmapLoader.readDimensions(data, size)) {
          cell.setExtra(strings[1], size);
        }
      }
    }
  }

  public final void exitFullScreenMode() {
    // The pager must still be attached, because its parent is cast and used directly before it is
    // released.
    if (fullScreenView!=null) {
      ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
      fullScreenView.release();
    }
  }


  @Override
  protected void createUI(Context context) {
    // The scroll listener is attached as soon as the list exists.
    recyclerView = new RepeteeRecyclerView(this, context);
    recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
  }


  //uniquement pour la galerie
  protected final void setParamGalerie(Champ2 champPrincipal, boolean modelessMode) {
    // Must run before terminerInitialisation, which looks up the value attribute only if
    // champPrincipal is already an image.
    this.champPrincipal = champPrincipal;
    this.galerieMode = modelessMode;
  }

  //largeur de cellule ajustée selon la largeur initiale du champ principal
  final int computeCellWidth(int width) {
    // Never narrower than the template. A cell of 200 with a field initially 150 gives max(200,
    // 150) = 200 for content of 100, and 300 for content of 250.
    int lastWidth = getCellWidth();
    if (champPrincipal == null) {
      return lastWidth;
    }
    return Math.max(lastWidth, (lastWidth - champPrincipal._getLargeurInitiale()) + width);
  }

  @Override
  public int getMaxVisibleRowCount()
  {
    return 0;
  }

  @Override
  protected int getItemIndexForPoint(int x, int y) {
    // Unlike getRowAtPoint, x and y must already be relative to the list; the result is -1 when
    // nothing is under the point.
    View v = recyclerView.findChildViewUnder(x, y);
    int result = -1;
    if (v!=null) {
      result = recyclerView.getChildAdapterPosition(v);
    }
    return result;
  }

  @Override
  protected void setupSelector() {
    selectorManager.setSelector(createSelectorDrawable(RecyclerAdapter.getDefaultSelectorStyle()));
  }

  @Override
  protected void setFirstVisibleElement(int position, boolean waitForLayout) {
    // The pause is skipped when the list reports itself dirty, even if waitForLayout is true.
    // scrollToPosition only takes effect at the next layout pass.
    boolean wait = recyclerView.isDirty() ? false : waitForLayout;
    recyclerView.getLayoutManager().scrollToPosition(position);
    if (wait) {
      UiDelay.pause();
    }
  }

  @Override
  public FullScreenPagerView getFullScreenView() {
    return fullScreenView;
  }

  @Override
  public final Champ2 getChampPrincipal() {
    return champPrincipal;
  }

  @Override
  public ViewGroup getListView() {
    return recyclerView;
  }

  @Override
  public void initChampPourAffichageDansZR(Champ2 champ) {
    super.initChampPourAffichageDansZR(champ);
    // A clone of the image main field keeps full resolution and, in mode 2, is anchored to its
    // content with 1. In mode 1 every field gets anchor 0.
    if (champ.getChampSourceClone() == champPrincipal && champPrincipal instanceof ChampImage) {
      ((ChampImage) champ).disableImageSubsampling();
      if (layoutMode == 2) {
        champ.setAncrageAuContenu(1);
      }
    }
    if (layoutMode == 1) {
      champ.setAncrageAuContenu(0);
    }
  }

  @Override
  public void onDataSetInvalidated() {
    notifyDataSetChanged();
    super.onDataSetInvalidated();
  }

  public final RecyclerAdapter getAdapter() {
    return adapter;
  }

  @Override
  protected Drawable getSelector() {
    return selectorManager.getSelector();
  }

  @Override
  public void drawGrip(Canvas canvas, int x, int y)
  {
  }

  @Override
  public int getNbLigneVisible(boolean background) {
    return 0;
  }

  @Override
  public void invalidateDrawCache() {
  }

  @Override
  public boolean isRunningSwipeAnimation() {
    return false;
  }

  @Override
  public boolean isSwipeEnabled() {
    return false;
  }

  @Override
  public boolean isSwippingItem(int position) {
    return false;
  }

  @Override
  public void onDataSetChanged() {
    notifyDataSetChanged();
    super.onDataSetChanged();
  }

  @Override
  public int getFirstVisibleElement() {
    // In mode 2 the first-visible position of the first span is returned, using the same reused
    // buffer as getLastVisibleElement.
    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    if (layoutMode == 1) {
      return ((ZoneGridLayoutManager) lm).findFirstVisibleItemPosition();
    }
    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) lm;
    int spanCount = layoutManager.getSpanCount();
    if (spanPositions ==null || spanPositions.length!=spanCount) {
      spanPositions = new int[spanCount];
    }
    layoutManager.findFirstVisibleItemPositions(spanPositions);
    return spanPositions[0];
  }

  @Override
  public void onItemRangeChanged(int start, int end) {
    // The image size is re-read only for a single-item change. The count is inclusive: 3 to 5
    // notifies 3 items from 3.
    if (start==end) {
      loadBinaryData(getItemAt(start));
    }
    if (layoutMode == 1) {
      notifyDataSetChanged();
    } else {
      adapter.notifyItemRangeChanged(start, Math.abs(end - start)+1);
    }
    super.onItemRangeChanged(start, end);
  }

  @Override
  public void onItemRemoved(int index) {
    // Mode 1 rebuilds every row, while mode 2 notifies only the removed position.
    if (layoutMode == 1) {
      notifyDataSetChanged();
    } else {
      adapter.notifyItemRemoved(index);
    }
    super.onItemRemoved(index);
  }

  @Override
  protected void setScrollRapide(boolean booleanValueOf, WDAttributZR zoneRepeteeAttribut)
  {
    //rien à faire
  }



  @Override
  protected void setRecyclageChamp(boolean modeUniforme)
  {
    //rien à faire
  }

  @Override
  protected void setDeplacementParDnd(int I)
  {
    //rien à faire
  }

  @Override
  protected void setSwipe(int swipeMode, String firstLabel, boolean firstFlag, boolean firstOption, String secondLabel, boolean secondFlag, boolean secondOption)
  {
    //rien à faire
  }

  @Override
  protected ZoneEditor createEditor() {
    return new FocusEditor(this);
  }

  @Override
  public boolean isUpdateCacheOnDataSetChanged()
  {
    return false;
  }

  @Override
  protected void onLoadingStateChanged(LoadingState oldEvent, LoadingState newEvent) {
    // Only a change of the loading flag triggers a rebind; moving between two loading states, or
    // between two idle states, does nothing.
    if (oldEvent.isLoadingState()!=newEvent.isLoadingState()) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected Drawable createSelectorDrawable(int sTyle) {
    // Style 5 yields null. A non-empty selectorImage is loaded, and if loading fails a solid
    // selected-cell colour is used instead. Without an image, a filled rectangle in that colour is
    // used. A StateListDrawable is set to enabled, focused, unpressed and unselected.
    if (sTyle==5) {
      return null;
    }
    Drawable selector;
    if (selectorImage!=null && !selectorImage.equals("")) {
      selector = BitmapLoader.loadDrawable(selectorImage);
      if (selector == null) {
        selector = new ColorDrawable(getSelectedCellBackgroundColor());
      }
    } else {
      selector = new ShapeDrawable(new RectShape());
      ((ShapeDrawable)selector).getPaint().setColor(getSelectedCellBackgroundColor());
      ((ShapeDrawable)selector).getPaint().setStyle(Paint.Style.FILL);
    }
    if (selector!=null && selector instanceof StateListDrawable) {
      selector.setState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_pressed, -android.R.attr.state_selected, android.R.attr.state_focused});
    }
    return selector;
  }

  @Override
  protected boolean isInvalidateCacheOnPressed() {
    return false;
  }

  @Override
  protected boolean isInvalidateCacheOnSelectionChanged() {
    return false;
  }

  private static String decryptChars(char[] chars) {
    final int len = chars.length;
    // Each char is XORed in place with one of five fixed values picked by its position modulo 5.
    // The result is interned, so equal results share one instance.
    for (int i = 0 ; len>i; ++i) {
      char sid;
      int r = i%5;
      switch (r) {
        case 0:
          sid = 120;
          break;
        case 1:
          sid = 45;
          break;
        case 2:
          sid = 68;
          break;
        case 3:
          sid = 109;
          break;
        default:
          sid = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ sid);
    }
    return new String(chars).intern();
  }

  private static char[] stringToCharBuffer(String str) {
    final char []result = str.toCharArray();
    // A one-char string also has its char XORed with 0x0b; strings of other lengths pass through
    // unchanged.
    if (result.length==1) {
      result[0]^=0x0b;
    }
    return result;
  }
}

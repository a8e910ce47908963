package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.bubble.BubbleMenuItem;
import fr.pcsoft.wdjava.ui.bubble.BubblePopup;
import fr.pcsoft.wdjava.ui.bubble.ItemSelectListener;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * En-tête d'une table : conteneur vertical portant la zone des cellules d'en-tête
 * ({@link ColumnHeaderView}) puis la liste des données.
 *
 * Gère :
 * <ul>
 *     <li>le défilement horizontal via {@link #setScrollOffset(int)} et les
 *         {@link GestureDetector.OnGestureListener} ;</li>
 *     <li>l'affichage des champs superposés de filtre ({@link ColumnFilterCell})
 *         et d'édition ({@link EditOverlay}) ;</li>
 *     <li>le tri sur une colonne choisie dans un menu ({@link BubblePopup}) ;</li>
 *     <li>le redimensionnement interactif des colonnes (drag sur la bordure droite
 *         d'une cellule, suivi via {@link #dragX}).</li>
 * </ul>
 *
 * Les cellules {@link ColumnHeaderView} sont placées dans un {@link ChampContainer3}
 * (layout absolu) via des {@link AbsoluteLayoutParams}.
 */
public class ColumnHeaderView2 extends LinearLayout implements GestureDetector.OnGestureListener, ItemSelectListener {

   /** Table propriétaire. */
   final WDTable owner;

   /** Paint utilisé pour dessiner la zone de feedback visuel lors du redimensionnement d'une colonne. */
   private WeakReference<Paint> paintRef = null;
   /** Détecteur de gestes (défilement horizontal) appliqué lorsque la largeur des cellules dépasse celle de la vue. */
   private GestureDetector gestureDetector = null;
   /** Cellule d'en-tête sur laquelle l'utilisateur a appuyé (en attente du relâchement). */
   ColumnHeaderView pressedCell = null;
   /** Décalage horizontal courant (scroll) de l'en-tête, en pixels. 0 lorsque tout est affiché. */
   private int scrollOffset = 0;
   /** Abscisse de la bordure lors d'un redimensionnement en cours, en pixels (décalage de scroll inclus). */
   private int dragX = 0;
   /** Conteneur de layout absolu portant les {@link ColumnHeaderView}. */
   private ChampContainer3 mascrollableContainer = null;

   ColumnIconView iconHelper = null;

   ColumnFilterCell filterField = null;
   private EditOverlay editOverlay = null;

   BubblePopup bubblePopup = null;

   /** Colonne concernée par le menu en cours d'affichage. */
   TableColumn menuColumn = null;

   /*
    * (non-Javadoc)
    * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
    */
   @Override
   protected void dispatchDraw(Canvas canvas) {
      if (owner.cadreExterieur != null) {
         owner.cadreExterieur.drawInViewWithPath(canvas, this, null);
      }

      super.dispatchDraw(canvas);

      if (owner.columnResized != null) { // Affichage du redimensionnement en cours
         final Paint fillPaint = getPaint();

         final int listViewTop = getListTop();
         final int left = owner.columnResized.getColumnX() - scrollOffset;
         final int right = left + owner.computeResizingWidth();
         final int bottom = listViewTop + owner.listView.getHeight();

         fillPaint.setStyle(Paint.Style.FILL);
         fillPaint.setAlpha(100);
         canvas.drawRect(left, listViewTop, right, bottom, fillPaint);

         fillPaint.setAlpha(255);
         canvas.drawLine(right, listViewTop, right, bottom, fillPaint);
         canvas.drawLine(left, listViewTop, left, bottom, fillPaint);
      }
   }

   /**
    * Retourne le {@link Paint} d'affichage utilisé pour le feedback de redimensionnement,
    * en le créant à la demande et en le mettant en cache via une {@link WeakReference}.
    * @return le {@link Paint} de feedback (créé lazily).
    */
   private Paint getPaint() {
      Paint paint = paintRef == null?null:paintRef.get();
      if (paint == null) {
         paint = new Paint();
         paint.setColor(PAINT_COLOR);
         paint.setStrokeWidth(DisplayUtils.TWO_DIP);
         paintRef = new WeakReference<Paint>(paint);
      }
      return paint;
   }

   /**
    * Reconstruit l'ensemble des {@link ColumnHeaderView} à partir de la
    * configuration des colonnes (et de leurs en-têtes groupés, si définis).
    *
    * La grille des en-têtes est parcourue à la fois en largeur (colonnes) et
    * en hauteur (lignes) ; chaque cellule s'étendant éventuellement sur plusieurs
    * colonnes/lignes selon la fusion définie dans l'en-tête.
    */
   public void buildHeader() {
      if (mascrollableContainer != null) {
         removeView(mascrollableContainer);
      }

      // Calcul des valeurs pour renseigner les styles
      final int couleurTexte = ((WDColor) owner.headerStyle.getProperty(2, false)).getValue();
      final int backgroundColor = ((Integer) owner.headerStyle.getProperty(6, false)).intValue();
      final FontInstance fontBase = (FontInstance) owner.headerStyle.getProperty(4, false);
      final Cadre cadre = (Cadre) owner.headerStyle.getProperty(1, false);

      mascrollableContainer = new ChampContainer3(getContext()); // Creation de la zone scrollable

      final int nombreLignesEntete = getHeaderRowCount();
      int posXEnteteSuivant = owner.getIdEnteteAt(0, 0);

      ColumnHeaderView cellulePrecedente = null;
      if (posXEnteteSuivant == 0) { // Entete simple sans groupes
         int deb = 0;
         for (final TableColumn col : owner.columnsByName.values()) {
            final ColumnHeaderView uneCellule = new ColumnHeaderView(owner,getContext(),col);
            uneCellule.setup(fontBase,couleurTexte,backgroundColor,cadre);
            uneCellule.setCellText(col.getTitle());

            final int largeur = col.isVisible() ? col.getWidth() : 0;
            if (largeur == 0) {
               uneCellule.setVisibility(View.GONE);
            }
            if (cellulePrecedente != null) {
               uneCellule.setTag(cellulePrecedente);
            }
            // Renseigner les layouts

            final AbsoluteLayoutParams layout = new AbsoluteLayoutParams(deb,0,largeur,owner.titleHeight);
            mascrollableContainer.addView(uneCellule,layout);

            deb += largeur;

            cellulePrecedente = uneCellule;
         }
      }
      else { // Entete en groupe
         final int nombreColonnes = owner.getColumnCount();

         final TableColumn[] listeColonnes = new TableColumn[nombreColonnes];
         owner.columnsByName.values().toArray(listeColonnes);
         final ColumnHeaderView[] listeCellules = new ColumnHeaderView[nombreLignesEntete];
         ColumnHeaderView celluleCourante = null;

         int posXEnteteCourant = 0;
         int htCell;
         int wCell;
         int wCellFusion;
         int x = 0;
         int y = 0;
         int posX = 0;
         int posY = 0;
         int idEntete;
         TableColumn col;

         while (posXEnteteSuivant > 0) {
            col = listeColonnes[x];

            wCell = col.isVisible() ? col.getWidth() : 0;
            htCell = owner.titleHeight;

            // Mise en place de la cellule si necessaire
            if (posXEnteteSuivant > posXEnteteCourant) {
               posXEnteteCourant = posXEnteteSuivant;

               celluleCourante = new ColumnHeaderView(owner,getContext(),col);
               celluleCourante.setup(fontBase,couleurTexte,backgroundColor,cadre);
               celluleCourante.setCellText(owner.getLibelleEnteteFromId(posXEnteteSuivant));

               final int derniereLigne = nombreLignesEntete-1;
               celluleCourante.setFlatHeader(y != derniereLigne);

               if (x > 0) {
                  if (cellulePrecedente != null) {
                     celluleCourante.setTag(cellulePrecedente);
                  }
               }
               else {
                  listeCellules[y] = celluleCourante;
               }

               wCellFusion = wCell;
               int i = 1;
               idEntete = owner.getIdEnteteAt(x+i,y);
               while (idEntete == posXEnteteSuivant) { // Grande colonne sur plusieurs colonnes
                  col = listeColonnes[x+i];

                  celluleCourante.addColumn(col);

                  wCellFusion += col.isVisible() ? col.getWidth() : 0;

                  i++;

                  idEntete = owner.getIdEnteteAt(x+i,y);
               }

               i = 1;
               idEntete = owner.getIdEnteteAt(x,y+i);
               while (idEntete == posXEnteteSuivant) { // Cellule sur plusieurs lignes
                  htCell += owner.titleHeight;

                  if (x == 0) {
                     listeCellules[y+i] = celluleCourante;
                  }
                  celluleCourante.setFlatHeader(y+i != derniereLigne);

                  i++;

                  idEntete = owner.getIdEnteteAt(x,y+i);
               }

               // Renseigner les layouts
               if (wCellFusion == 0) {
                  celluleCourante.setVisibility(View.GONE);
               }

               final AbsoluteLayoutParams layout = new AbsoluteLayoutParams(posX,posY,wCellFusion,htCell);
               mascrollableContainer.addView(celluleCourante,layout);

               cellulePrecedente = celluleCourante;
            }

            posX += wCell;

            x++;
            if (x >= nombreColonnes) {
               x = 0;
               y++;
               if (y < listeCellules.length)
               {
                  cellulePrecedente = listeCellules[y];
               }

               posX = 0;
               posY += owner.titleHeight;
            }

            posXEnteteSuivant = owner.getIdEnteteAt(x,y);
         }
      }

      addView(mascrollableContainer,0,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
   }

   /**
    * Libère les ressources associées à l'en-tête (paint, menu,
    * champs superposés, références sur les composants).
    */
   public void release() {
      paintRef = null;
      gestureDetector = null;
      pressedCell = null;
      if (iconHelper != null) {
         iconHelper.release();
         iconHelper = null;
      }
      if (bubblePopup != null) {
         bubblePopup.release();
         bubblePopup = null;
      }
      if (filterField != null) {
         filterField.onReset();
         filterField = null;
      }
      if (editOverlay != null) {
         editOverlay.onReset();
         editOverlay = null;
      }
      menuColumn = null;
      cachedBounds = null;
   }

   /**
    * Recherche, au sein du conteneur d'en-tête, la cellule qui correspond à la
    * colonne fournie (identifiée via {@link ColumnHeaderView#getFirstColumn()}),
    * en ignorant les cellules d'en-tête de groupe.
    * @param col colonne recherchée
    * @return la {@link ColumnHeaderView} correspondante, ou null.
    */
   final ColumnHeaderView findCell(TableColumn col) {
      final int numCells = mascrollableContainer != null ? mascrollableContainer.getChildCount() : 0;

      ColumnHeaderView aCell = null;
      for (int i = 0; i < numCells; i++) {
         aCell = (ColumnHeaderView) mascrollableContainer.getChildAt(i);
         if (!aCell.isFlatHeader() && aCell.getFirstColumn() == col) {
            break;
         }
         aCell = null;
      }

      return aCell;
   }

   /**
    * Défile horizontalement la table de façon à rendre la colonne {@code col} visible.
    * @param col la colonne à rendre visible
    */
   final void scrollToColumn(TableColumn col) {
      final int oldScroll = col.getColumnX();
      final int colWidth = col.getWidth();
      final int listViewWidth = owner.tableView.getWidth() - owner.tableView.getPaddingLeft() - owner.tableView.getPaddingRight();
      final int origin = owner.tableView.getScrollOffset();
      if (oldScroll < origin) {
         owner.tableView.setScrollOffset(oldScroll);
      }
      else {
         final int rightCol = oldScroll + colWidth;
         final int rightScroll = origin+listViewWidth;
         if (rightCol > rightScroll) {
            owner.tableView.setScrollOffset(origin - (rightScroll - rightCol));
         }
      }
   }

   /*
    * (non-Javadoc)
    * @see android.view.View#onTouchEvent(android.view.MotionEvent)
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      final int action = event.getAction() & MotionEvent.ACTION_MASK;
      switch (action) {
         case MotionEvent.ACTION_DOWN:
            final int absY = (int) event.getY();
            // Appui dans la zone des cellules
            if (mascrollableContainer != null && absY <= mascrollableContainer.getBottom()) {
               final int x = (int) event.getX() + scrollOffset;
               final int deltaTouchSlop = DisplayUtils.TOUCH_SLOP;

               final int numCells = mascrollableContainer.getChildCount();

               for (int i = 0; i < numCells; i++) {
                  final ColumnHeaderView aCell = (ColumnHeaderView) mascrollableContainer.getChildAt(i);
                  // Check is shown
                  if (aCell.getVisibility() == View.VISIBLE
                     // is in row
                     && absY >= aCell.getTop() && absY < aCell.getBottom()) {
                     // Check if it on border of cells
                     final int cellRight = aCell.getRight();
                     if (x >= cellRight - deltaTouchSlop && x <= cellRight + deltaTouchSlop) {
                        if (aCell.getLastPositionedColumn().isRedimensionnable()) {
                           owner.columnResized = aCell.getLastPositionedColumn();
                           dragX = aCell.getRight();
                           // Paint that we are ready
                           invalidate();
                           return true;
                        }
                        break;
                     }
                     else if (!aCell.isFlatHeader() && x >= aCell.getLeft() && x <= cellRight) {
                        pressedCell = aCell;
                        return true;
                     }
                  }
               }
            }
            break;
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
            if (owner.columnResized != null) {
               owner.columnResized.setWidth(owner.computeResizingWidth(),false);
               owner.columnResized = null;
               invalidate();
            }

            // Relachement sur la cellule appuyee : traitement differe de l'appui
            if (action == MotionEvent.ACTION_UP && pressedCell != null) {
               // Check pressing position
               final int[] touchCoords = new int[2];

               ViewUtils.offsetLocationDifference(this,touchCoords,pressedCell);

               if (touchCoords[0] >= 0 && touchCoords[0] < pressedCell.getWidth() && touchCoords[1] >= 0
                  && touchCoords[1] < pressedCell.getHeight()) {
                  // Recuperer la colonne courante
                  final TableColumn col = pressedCell.getLastColumn();
                  if (col != null && col.isEnabled()) {
                     ThreadUtils.post(new TableHeaderMenuTask(this,col,pressedCell,touchCoords));
                  }
               }
            }

            pressedCell = null;
            break;

         case MotionEvent.ACTION_MOVE:
            if (owner.columnResized != null) {
               dragX = (int) event.getX() + scrollOffset;
               layoutCells();
               invalidate();
            }
            break;
      }
      return super.onTouchEvent(event);
   }

   /**
    * Place horizontalement (via {@link AbsoluteLayoutParams}) chaque
    * {@link ColumnHeaderView} du conteneur à la suite de la cellule précédente
    * (portée par son tag), après mise à jour de sa largeur par
    * {@link ColumnHeaderView#updateWidth()}.
    *
    * Met également à jour la largeur des champs superposés
    * ({@link ColumnFilterCell} et {@link EditOverlay}) pour qu'ils ne
    * dépassent pas la largeur de la vue.
    */
   public final void layoutCells() {
      if (mascrollableContainer == null) {
         return;
      }
      final int cellCount = mascrollableContainer.getChildCount();
      ColumnHeaderView aCell, parentCell;
      AbsoluteLayoutParams layoutParams;
      int itemPosX = 0;
      int newPosX = 0;

      for(int i = 0; i < cellCount; i++) {
         aCell = (ColumnHeaderView) mascrollableContainer.getChildAt(i);
         // Update its real width if needed
         boolean requestLayout = aCell.updateWidth();

         layoutParams = (AbsoluteLayoutParams) aCell.getLayoutParams();
         parentCell = (ColumnHeaderView) aCell.getTag();

         if (parentCell != null) {
            final AbsoluteLayoutParams parentLayout = (AbsoluteLayoutParams) parentCell.getLayoutParams();
            newPosX = parentLayout.x + parentLayout.width;
         }
         else {
            itemPosX = 0;
            newPosX = 0;
         }

         itemPosX += layoutParams.width;

         if (requestLayout || layoutParams.x != newPosX) {
            layoutParams.x = newPosX;
            aCell.requestLayout();
         }
      }

      if (filterField != null) {
         final ViewGroup.LayoutParams layoutParams2 = filterField.getLayoutParams();
         layoutParams2.width = Math.min(itemPosX,getLayoutParams().width);

         filterField.requestLayout();
      }

      if (editOverlay != null) {
         final ViewGroup.LayoutParams layoutParams2 = editOverlay.getLayoutParams();
         layoutParams2.width = Math.min(itemPosX, getLayoutParams().width);

         editOverlay.requestLayout();
      }
   }

   /**
    * Constructeur de la vue d'en-tête. Affecte une orientation verticale au
    * {@link LinearLayout} et y ajoute le composant {@link AbsListView} (la liste
    * des données).
    *
    * @param owner la table propriétaire
    * @param context contexte d'exécution
    * @param obj le composant d'affichage du contenu de la table
    */
   ColumnHeaderView2(WDTable owner, Context context, AbsListView obj) {
      super(context);
      this.owner = owner;

      setOrientation(LinearLayout.VERTICAL);

      // Affichage de la liste des valeurs
      addView(obj,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
   }

   /**
    * Affiche le champ de filtre sur une colonne, en le créant si nécessaire.
    * Une édition en cours dans la table est terminée au préalable.
    *
    * @param filterCell colonne sur laquelle s'applique le filtre
    * @param col mode de filtre à appliquer
    * @param contenu contenu à placer dans le champ (si non vide)
    */
   public final void showFilter(TableColumn filterCell, int col, String contenu) {
      if (owner.isEditing()) {
         owner.getEditor().commit();
      }

      if (filterField == null) {
         filterField = new ColumnFilterCell(owner,ApplicationManager.getInstance().getActivity());
      }

      filterField.setColumnAndMode(filterCell,col);
      if (!StringUtils.isEmpty(contenu)) {
         final String txt = contenu;
         filterField.setValue(txt);
      }
   }

   /**
    * Affiche le champ d'édition superposé, en le créant si nécessaire.
    */
   public final void showEditOverlay() {
      if (editOverlay == null) {
         editOverlay = new EditOverlay(owner, getContext());
      }

      editOverlay.showEditor();
   }

   /**
    * Traite l'option choisie dans le menu ouvert sur un en-tête de colonne :
    * tri ou affichage du filtre sur la colonne concernée.
    *
    * @param item option sélectionnée dans le menu
    */
   @Override
   public void onItemSelected(BubbleMenuItem item) {
      if (menuColumn != null && menuColumn.isVisible()) {
         switch (item.getId()) {
            case MENU_ITEM_1: // Trier croissant
               sort(menuColumn, true);
               break;
            case MENU_ITEM_2: // Trier decroissant
               sort(menuColumn, false);
               break;
            case MENU_ITEM_3:
               showFilter(menuColumn,1,null);
               break;
            case MENU_ITEM_4:
               showFilter(menuColumn,31980,null);
               break;
            case MENU_ITEM_5:
               showFilter(menuColumn,31978,null);
               break;
            case MENU_ITEM_6:
               showFilter(menuColumn,31982,null);
               break;
            case MENU_ITEM_7:
               showFilter(menuColumn,31986,null);
               break;
            case MENU_ITEM_8:
               showFilter(menuColumn,31988,null);
               break;
         }
         menuColumn = null;
      }
   }
   /*
    * (non-Javadoc)
    * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
    */
   @Override
   public boolean onDown(MotionEvent e) {
      return false;
   }

   /*
    * (non-Javadoc)
    * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent,
    *      android.view.MotionEvent, float, float)
    */
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
   }

   /*
    * (non-Javadoc)
    * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
    */
   @Override
   public void onLongPress(MotionEvent e) {
      // Rien
   }

   /*
    * (non-Javadoc)
    * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent,
    *      android.view.MotionEvent, float, float)
    */
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return owner.columnResized == null && !(Math.abs(distanceY) > Math.abs(distanceX))?setScrollOffset(scrollOffset +(int)distanceX):false;
   }

   /*
    * (non-Javadoc)
    * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
    */
   @Override
   public void onShowPress(MotionEvent e) {
      // Rien
   }

   /*
    * (non-Javadoc)
    * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
    */
   @Override
   public boolean onSingleTapUp(MotionEvent e) {
      return false;
   }

   /**
    * Retourne le {@link ColumnIconView} associé à l'en-tête.
    * @return l'icône, potentiellement {@code null} (après release).
    */
   public final ColumnIconView getTouchHelper() {
      return iconHelper;
   }

   /**
    * Retourne le champ superposé servant au filtre d'une colonne.
    */
   public final ColumnFilterCell getLeftSpacer() {
      return filterField;
   }
   /*
    * (non-Javadoc)
    *
    * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      if (owner.getCellWidth() > (getWidth()-getPaddingLeft()-getPaddingRight()))
      {
         if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this);
            gestureDetector.setIsLongpressEnabled(false);
         }
         if (gestureDetector.onTouchEvent(event)) {
            return true;
         }
      }

      return super.dispatchTouchEvent(event);
   }
   /**
    * Retourne le champ d'édition superposé.
    */
   public final EditOverlay getRightSpacer() {
      return editOverlay;
   }

   /**
    * Trie la table sur la colonne donnée puis redessine les cellules d'en-tête.
    */
   final void sort(final TableColumn col, final boolean triCroissant) {
      owner.sortByColumn(col, triCroissant, false);
      invalidateCells();
   }

   /**
    * Redessine les cellules d'en-tête (chaque cellule si la fenêtre est en
    * accélération matérielle, le conteneur sinon).
    */
   public final void invalidateCells() {
      if (mascrollableContainer == null) {
         return;
      }
      if (owner.getFenetreMere() != null && ((WDFenetre) owner.getFenetreMere()).isHardwareAccelerated()) {
         // We need to invalidate all cells
         final int numCells = mascrollableContainer.getChildCount();
         for (int i = 0; i < numCells; i++) {
            mascrollableContainer.getChildAt(i).invalidate();
         }
      }
      else {
         mascrollableContainer.invalidate();
      }
   }

   /**
    * Change le scroll horizontal courant, borné à l'intervalle [0 ;
    * largeur des cellules - largeur visible], et rafraîchit la liste.
    * @param offset valeur du scroll horizontal, en pixels.
    * @return true si modification, false sinon.
    */
   public final boolean setScrollOffset(int offset) {
      final int limiteScroll = Math.max(0, owner.getCellWidth() - getWidth()-getPaddingLeft()-getPaddingRight());
      final int scroll = offset > limiteScroll?limiteScroll:(offset < 0?0:offset);

      if (scroll != scrollOffset) {
         scrollOffset = scroll;
         if (mascrollableContainer != null) {
            mascrollableContainer.scrollTo(scrollOffset,0);
         }
         owner.listView.invalidateViews();
         return true;
      }
      return false;
   }

   /**
    * Positionne ou retire la mise en évidence de la cellule d'en-tête d'une colonne.
    * @param col colonne concernée
    * @param selected true pour activer la mise en évidence, false pour la supprimer
    */
   public final void setColumnSelected(TableColumn col, boolean selected) {
      final ColumnHeaderView aCell = findCell(col);
      if (aCell != null) {
         ViewUtils.setHighlighted(aCell,selected);
      }
   }

   /**
    * Retourne l'ordonnée du haut de la liste (ou de son parent direct
    * si la liste n'est pas directement contenue dans cette vue).
    */
   private final int getListTop() {
      final View listView = owner.listView.getParent() == this?owner.listView:(View)owner.listView.getParent();
      return listView.getTop();
   }

   private static final int MENU_ITEM_1 = 1;
   private static final int MENU_ITEM_2 = 2;
   private static final int MENU_ITEM_3 = 3;
   private static final int MENU_ITEM_4 = 4;
   private static final int MENU_ITEM_5 = 5;
   private static final int MENU_ITEM_6 = 6;
   private static final int MENU_ITEM_7 = 7;
   private static final int MENU_ITEM_8 = 8;

   /** Couleur de l'indication du redimensionnement. */
   private static final int PAINT_COLOR = 0x3399FF;
   private static final int ALT_COLOR = 0xFF282828;

   private static final String ENCODED_1 = decipher(prepare(""));
   private static final String ENCODED_2 = decipher(prepare(""));
   private static final String ENCODED_3 = decipher(prepare(""));
   private static final String ENCODED_4 = decipher(prepare(""));
   private static final String ENCODED_5 = decipher(prepare(""));
   private static final String ENCODED_6 = decipher(prepare(""));
   private static final String ENCODED_7 = decipher(prepare(""));
   private static final String ENCODED_8 = decipher(prepare(""));
   private static final String ENCODED_9 = decipher(prepare(""));
   private static final String ENCODED_10 = decipher(prepare(""));
   private static final String ENCODED_11 = decipher(prepare(""));

   /**
    * Retourne le nombre de lignes de l'en-tête.
    */
   private final int getHeaderRowCount() {
      int nbLignesEntete = 1;
      while (owner.getIdEnteteAt(0,nbLignesEntete) > 0) {
         nbLignesEntete++;
      }

      return nbLignesEntete;
   }

   private Rect cachedBounds = null;

   /**
    * Retourne l'abscisse courante du redimensionnement en cours.
    */
   public final int getDragX() {
      return dragX;
   }

   /**
    * Retourne le décalage horizontal courant de l'en-tête.
    */
   public final int getScrollOffset() {
      return scrollOffset;
   }

   /**
    * Retourne le conteneur des cellules d'en-tête.
    */
   final View getHeaderView() {
      return mascrollableContainer;
   }

   /**
    * Converts the ciphered string to characters, adjusting a single-character string.
    * @param ciphered the ciphered string
    * @return the characters to decode
    */
   private static char[] prepare(String ciphered) {
      char[] deciphered = ciphered.toCharArray();
      // If the string is too small
      if (deciphered.length == 1) {
         deciphered[0] = (char) (deciphered[0] ^ 0x3a);
      }

      return deciphered;
   }

   /**
    * Use Xor cipher to decode the string
    * @param chars the characters to decode
    * @return the decoded string
    */
   private static String decipher(char[] chars) {
      final int length = chars.length;
      for (int i = 0; i < length; i++) {
         final int key;
         switch (i % 5) {
            case 0: key = 36; break;
            case 1: key = 21; break;
            case 2: key = 112; break;
            case 3: key = 126; break;
            default: key = 58; break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}

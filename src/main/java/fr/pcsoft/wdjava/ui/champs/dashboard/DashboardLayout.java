package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * Vue racine du tableau de bord, hébergeant la grille des widgets et la barre
 * d'outils affichée en mode édition.
 * Elle assure la connexion entre le modèle {@link fr.pcsoft.wdjava.ui.champs.dashboard.WidgetList}
 * et les vues enfant ({@link fr.pcsoft.wdjava.ui.champs.dashboard.WidgetCell2}).
 *
 */
public final class DashboardLayout extends RelativeLayout implements DashboardListener {
	
	/**
	 * Flags des fenêtres widget dans le tableau de bord.
	 * Ces constantes correspondent aux bits de la propriété {@link #windowFlags}.
	 */
	private final static int FLAG_NONE				= 0;
	private final static int FLAG_FOCUS				= 1;
	/** Flag indiquant que le bouton de la barre d'outils est visible. */
	private final static int FLAG_SCROLL			= 2;
	private final static int FLAG_HIDDEN			= 4;
	
	// Chaînes chiffrées
	static private final String[] errorMessages;
	static {
		errorMessages = new String[] {
			decryptString( toCharBuffer( "" ) )
			,decryptString( toCharBuffer( "" ) )
		};
	}
	
	/**
	 * Référence vers le composant champ TDB parent.
	 */
	WDChampTDB champ;
	/**
	 * Grille des cellules de widgets ({@link fr.pcsoft.wdjava.ui.champs.dashboard.DashboardGrid}).
	 */
	DashboardGrid grid;
	/**
	 * ScrollView conteneur de la grille.
	 */
	ScrollView scrollView;
	/**
	 * Barre d'outils affichée en mode édition.
	 */
	DashboardToolbar footer;
	/**
	 * Modèle de données des widgets.
	 */
	WidgetList widgetModel;
	/**
	 * Listener externe du tableau de bord.
	 */
	WidgetListener listener;
	/**
	 * Runnable en attente d'exécution (différé via {@link Handler}).
	 */
	Runnable pendingRunnable;
	/**
	 * Indique si le tableau de bord est verrouillé.
	 */
	boolean locked;
	/**
	 * Indique si le mode édition est actif.
	 */
	boolean expanded = false;
	/**
	 * Flags du mode édition.
	 */
	int windowFlags = 7;
	/**
	 * Espacement de la grille.
	 */
	int gridSpacing = 0;
	/**
	 * Largeur de cellule.
	 */
	int cellWidth = 0;
	/**
	 * Hauteur de cellule.
	 */
	int cellHeight = 0;
	/**
	 * Décalage en haut de la grille.
	 */
	int topOffset = 0;
	/**
	 * Décalage en bas de la grille.
	 */
	int bottomOffset = 0;
	/**
	 * Facteur de zoom de la grille.
	 */
	int zoom = 0;
	/**
	 * Cellule en cours de glisser-déposer.
	 */
	WidgetCell dragCell = null;
	/**
	 * Vue réinitialisée à la sortie du mode édition.
	 */
	View dragTarget;
	/**
	 * Rectangle utilitaire temporaire réutilisé pour éviter les allocations en mémoire.
	 */
	Rect tmpRect;
	/**
	 * Pinceau utilitaire temporaire réutilisé pour éviter les allocations en mémoire.
	 */
	Paint paint;

	/**
	 * Crée la hiérarchie des vues enfant : la grille {@link DashboardGrid},
	 * la ScrollView qui l'encapsule, et la barre d'outils {@link DashboardToolbar}.
	 */
	final void initViews() {
		grid = new DashboardGrid(this,getContext());

		this.scrollView = new ScrollView(getContext());
		this.scrollView.addView(this.grid);
		
		this.scrollView.setFillViewport(true);
		
		LayoutParams recyclerViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		recyclerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(this.scrollView,recyclerViewLayoutParams);

		{
			this.footer = new DashboardToolbar(this, getContext());
			this.footer.setVisibility(View.GONE);

			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(this.footer,layoutParams);
		}

		this.grid.setOnTouchListener(champ);
	}

	/**
	 * Ajoute un nouveau widget à la grille d'affichage.
	 * <p>
	 * Charge la fenêtre interne du widget, configure la cellule avec ses paramètres
	 * de layout, et appelle les événements d'initialisation.
	 *
	 * @param widget le widget à ajouter à la grille.
	 *
	 */
	public final void addWidget(WidgetItem widget) {
		WidgetCell2 widgetView = new WidgetCell2(this, grid.getContext(), widget);
		grid.addView(widgetView);
		
		WDFenetreInterne wdFenetreInterne = attachWindow(widgetView);
		if(wdFenetreInterne != null) {
		
			widgetView.setTag(wdFenetreInterne);
			
			WidgetLayoutParams widgetLayoutParams = new WidgetLayoutParams(widget.getColumn(),widget.getRow());
			
			int columnSpan = widget.getWidth();
			int rowSpan = widget.getHeight();

			if (columnSpan <= 0) {
				columnSpan = computeColumnCount(wdFenetreInterne.getRequestedWidth(), true);
			}
			if (rowSpan <= 0) {
				rowSpan = computeColumnCount(wdFenetreInterne.getRequestedHeight(), false);
			}
			
			if (widgetLayoutParams.getRow() >= 0 && widgetLayoutParams.getColumn() >= 0) {
				int gridWidth = getGridWidth();
				
				if (widgetLayoutParams.getColumn() + columnSpan > gridWidth) {
					columnSpan = Math.max(1, gridWidth - widgetLayoutParams.getColumn());
				}
				
			}
			
			widget.setSize(columnSpan , rowSpan);
			
			widgetLayoutParams.setColumnSpan(columnSpan);
			widgetLayoutParams.setRowSpan(rowSpan);

			widgetView.setLayoutParams(widgetLayoutParams);
			widgetView.setOnLongClickListener(grid);
			
			if(widgetLayoutParams.getRow() < 0 || widgetLayoutParams.getColumn() < 0) {
				if( !ViewCompat.isLaidOut(grid)) {
					ThreadUtils.getHandler().post(new DeferredLayoutRunnable(this, widgetView));
				} else {
					grid.placeView(widgetView, false, null);
				}
			}
			
	
			wdFenetreInterne.execDeclarationGlobales(widget.getParameters());
			wdFenetreInterne.execPCodeInitialisation();
				

		} else {
			WDErreurManager.signalerErreur(Messages.getMessage(errorMessages[0],widget.getId()));
		}
	}

	public void release() {
		tmpRect = null;
		paint = null;

		champ = null;
		
		dragCell = null;
		dragTarget = null;
		
		grid = null;
		widgetModel = null;

		footer = null;
		scrollView = null;
		
		if(pendingRunnable != null) {
			getHandler().removeCallbacks(pendingRunnable);
			pendingRunnable = null;
		}
		
		
		this.listener = null;
	}

	@Override
	public void onWidgetDisplayChanged(WidgetItem widget, boolean visible) {
		if(visible) {
			addWidget(widget);
		} else {
			removeWidget(widget);
		}
	}

	/**
	 * Définit la hauteur de la zone réservée en haut de la grille (en pixels).
	 * Déclenche une relayout si la grille est attachée à une fenêtre.
	 *
	 * @param topOffset le décalage vertical en pixels depuis le haut.
	 *
	 */
	public final void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
		if(grid != null && ViewCompat.isAttachedToWindow(grid)) {
			grid.requestLayout();
		}
	}

	/**
	 * Définit la hauteur de la zone réservée en bas de la grille (en pixels).
	 * Déclenche une relayout si la grille est attachée à une fenêtre.
	 *
	 * @param bottomOffset le décalage vertical en pixels depuis le bas.
	 *
	 */
	public final void setBottomOffset(int bottomOffset) {
		this.bottomOffset = bottomOffset;
		if(grid != null && ViewCompat.isAttachedToWindow(grid)) {
			grid.requestLayout();
		}
	}

/**
 * Active ou désactive le mode édition du tableau de bord.
 * <p>
 * En mode édition, la barre d'outils est affichée ; en mode normal, elle est
 * masquée et la transition de layout de la grille est retirée.
 * </p>
 *
 * @param expanded true pour passer en mode édition, false pour le mode normal
 * @param windowFlags les flags du mode édition (voir {@link #FLAG_SCROLL})
 */
	public void setExpanded(boolean expanded,int windowFlags) {
		if(this.expanded != expanded || (windowFlags != this.windowFlags && expanded)) {
			this.expanded = expanded;
			this.windowFlags = (expanded ? windowFlags : 0);
			if(!expanded) {
				this.dragTarget = null;
				if(footer != null) {
					footer.setVisibility(View.GONE);
				}
				PlatformCompat.getInstance().removeLayoutTransition(grid);
			} else {
				requestFocus();
				if(footer != null) {
					footer.getToggleButton().setVisibility((this.windowFlags & FLAG_SCROLL) > 0 ? View.VISIBLE : View.INVISIBLE);
					footer.setVisibility(View.VISIBLE);
				}
				
				if(grid.getLayoutAnimation() == null) {
					Handler handler = getHandler();
					Runnable runnable = new LayoutTransitionSetup(this); 
					if(handler != null) {
						handler.post(runnable);
					} else {
						runnable.run();
					}
				}
			}
			if(grid != null) {
			    grid.invalidateChildren();
				grid.requestLayout();
			}
		}
	}

	/**
	 * Constructeur de la ViewGroup, initialise le rectangle et le pinceau temporaires.
	 *
	 * @param context le contexte Android de la vue.
	 * @param champ   le champ TDB associé à ce layout.
	 *
	 */
	public DashboardLayout(Context context, WDChampTDB champ) {
		super(context);
		
		this.champ = champ;
		
		tmpRect = new Rect();
		paint = new Paint();
	}

	/**
	 * Définit l'espacement de la grille.
	 * Déclenche une relayout si la grille est attachée à une fenêtre.
	 *
	 * @param gridSpacing l'espacement.
	 *
	 */
	public final void setGridSpacing(int gridSpacing) {
		this.gridSpacing = gridSpacing;
		if(grid != null && ViewCompat.isAttachedToWindow(grid)) {
			grid.requestLayout();
		}
	}

	/**
	 * Définit le modèle de données des widgets à afficher dans la grille.
	 * Supprime les widgets de l'ancien modèle et le détache,
	 * puis ajoute tous les widgets visibles du nouveau modèle.
	 *
	 * @param widgets la nouvelle liste de widgets à afficher, ou null pour vider la grille.
	 *
	 */
	public void setWidgetModel(WidgetList widgets) {
		if(widgetModel != null) {
			grid.removeAllViews();
			widgetModel.setListener(null);
		}
		widgetModel = widgets;
		if(widgetModel != null) {
			widgetModel.setListener(this);
			int size = widgetModel.getCount();
			WidgetItem widget;
			for(int i=0; i < size; ++i) {
				widget = widgetModel.getWidget(i);
				if(widget.isVisible()) {
					addWidget(widget);
				}
			}
		}
	}

	/**
	 * Redimensionne un widget affiché dans la grille.
	 * Si le widget n'est pas visible, modifie uniquement ses dimensions
	 * dans le modèle sans modifier la vue.
	 *
	 * @param widget      le widget à redimensionner.
	 * @param columnSpan  la nouvelle largeur en colonnes (minimum 1).
	 * @param rowSpan     la nouvelle hauteur en lignes (minimum 1).
	 * @param skipRelayout si true, ne déclenche pas la relayout de la grille.
	 *
	 */
	public final void resizeWidget(WidgetItem widget, int columnSpan,int rowSpan, boolean skipRelayout) {
		if(columnSpan < 1) columnSpan = 1;		
		if(rowSpan < 1) rowSpan = 1;
		if(widget.isVisible()) {
			WidgetCell2 widgetView = findWidgetView(widget);
			WidgetLayoutParams layoutParams = (WidgetLayoutParams) widgetView.getLayoutParams();
			layoutParams.setRowSpan(rowSpan);
			layoutParams.setColumnSpan(columnSpan);
			
			if(!skipRelayout) {
				grid.relayoutRegion(widget.getColumn(), widget.getRow(), columnSpan, rowSpan, widgetView);
			}
			
			widgetView.requestLayout();
		} else {
			if(!skipRelayout) { 
				grid.relayoutRegion(widget.getColumn(), widget.getRow(),columnSpan, rowSpan, null);
			}
			widget.setSize(columnSpan,rowSpan);
		}
	}

	/**
	 * Définit la largeur et la hauteur d'une cellule de la grille (en pixels).
	 * Déclenche une relayout si la grille est attachée à une fenêtre.
	 *
	 * @param cellWidth  la largeur d'une cellule en pixels.
	 * @param cellHeight la hauteur d'une cellule en pixels.
	 *
	 */
	public final void setCellSize(int cellWidth, int cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		if(grid != null && ViewCompat.isAttachedToWindow(grid)) {
			grid.requestLayout();
		}
	}

	/**
	 * Retourne la largeur d'une cellule de la grille en pixels.
	 *
	 * @return la largeur en pixels.
	 *
	 */
	public int getCellWidth() {
		return cellWidth;
	}

	/**
	 * Charge la fenêtre widget correspondante et l'attache à la cellule.
	 * Configure les paramètres de layout de la fenêtre interne, la déclare
	 * auprès de la fenêtre parent, et active l'ancrage automatique.
	 *
	 * @param widgetView la vue cellule cible.
	 *
	 * @return l'instance {@link WDFenetreInterne} chargée, ou null si la fenêtre est introuvable.
	 *
	 */
	private WDFenetreInterne attachWindow(WidgetCell2 widgetView) {
		
		WDFenetreInterne frame = null;
		
		WidgetItem widget = widgetView.getWidgetItem();
		WDFenetre wdFenetre = (WDFenetre) champ.getFenetreMere();
		
		if(StringUtils.isEmpty(widget.getId())) {
			WDErreurManager.signalerErreur(Messages.getMessage(errorMessages[1],champ.getName()));
		}
		
		frame = WDFenetreInterne.load(widget.getId(), wdFenetre, null);
				
		if(frame != null) {
			
			View layoutRoot = frame.getCompConteneur();

			ViewGroup.LayoutParams layoutParams = layoutRoot.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			widgetView.addView(layoutRoot);			
			
			frame.appliquerAncrage(0, 0, 0, 0, 0);			

			// On l'ajoute à la liste des fenêtres internes
			wdFenetre.ajouterFenetreInterne(frame);

			// Active l'ancrage automatique
			frame.setAutoAnchoring(true);
			
		}
		
		return frame;
	}

	/**
	 * Déplace un widget vers une nouvelle position dans la grille.
	 * Si le widget n'est pas visible, modifie uniquement ses coordonnées
	 * dans le modèle sans modifier la vue.
	 *
	 * @param widget       le widget à déplacer.
	 * @param column       la nouvelle colonne de départ (minimum 0).
	 * @param row          la nouvelle ligne de départ (minimum 0).
	 * @param skipRelayout si true, ne déclenche pas la relayout de la grille.
	 *
	 */
	public final void moveWidget(WidgetItem widget,int column, int row, boolean skipRelayout) {
		if(row < 0) row = 0;
		if(column < 0) column = 0;
		if(widget.isVisible()) {
			WidgetCell2 widgetView = findWidgetView(widget);
			WidgetLayoutParams widgetLayoutParams = (WidgetLayoutParams) widgetView.getLayoutParams();
			widgetLayoutParams.setRow(row);
			widgetLayoutParams.setColumn(column);
			
			if(!skipRelayout) {
				grid.relayoutRegion(column, row,widget.getWidth(),widget.getHeight(), widgetView);
			}
			
			widgetView.requestLayout();
		} else {
			if(!skipRelayout) { 
				grid.relayoutRegion(column, row,widget.getWidth(),widget.getHeight(), null);
			}
		}
		widget.setPosition(column,row);
	}

	/**
	 * Supprime un widget de la grille d'affichage et de sa fenêtre interne.
	 * Exécute les appels de code PCode avant suppression et sauvegarde la valeur.
	 *
	 * @param widget le widget à supprimer de la grille.
	 *
	 */
	public final void removeWidget(WidgetItem widget) {
		WidgetCell2 widgetView = findWidgetView(widget);
		if(widgetView != null) {			
			// Suppression de la fenêtre interne
			WDFenetreInterne frame = (WDFenetreInterne) widgetView.getTag();
			if(frame != null) {					
				
				widgetView.setTag(null);
				
				frame.appelPCode(2);	
				frame.sauverValeur();
				
				// Suppression de la fenêtre fille de la fenêtre parent 
				WindowNode wdFenetre = (WindowNode) this.champ.getFenetreMere();
				if(wdFenetre != null) {
					wdFenetre.supprimerFenetreInterne(frame);					
				}
			}
			
			grid.removeView(widgetView);
			
			if(locked) {
				grid.sortAndRelayout();
			}
		}
	}

	@Override
	public void onLayoutChanged() {
		if(this.locked) {
			grid.sortAndRelayout();
		}
	}
	
	final void resetWidgetState(WidgetItem widget) {
		widget.setVisible(false);
		widget.setFlags(4);
	}

	@Override
	public void onWidgetMoved(WidgetItem widget) {
		resizeWidget(widget,widget.getWidth(),widget.getHeight(),false);
		moveWidget(widget,widget.getColumn(),widget.getRow(),false);
	}

	/**
	 * Retourne le widget situé aux coordonnées de l'écran (en pixels).
	 *
	 * @param x la coordonnée X en pixels.
	 * @param y la coordonnée Y en pixels.
	 *
	 * @return l'{@link WidgetItem} situé à ces coordonnées, ou null si aucun widget n'y est.
	 *
	 */
	public WidgetItem getWidgetAt(int x, int y) {
		WidgetItem result = null;
		View widgetView = grid.findChildAtPoint(x,y);
		if(widgetView instanceof WidgetCell2) {
			result = ((WidgetCell2)widgetView).getWidgetItem();
		}
		return result;
	}

	/**
	 * Indique si le tableau de bord est verrouillé.
	 *
	 * @return true si verrouillé, false sinon.
	 *
	 */
	public final boolean isLocked() {
		return locked;
	}

	/**
	 * Retourne le facteur de zoom courant de la grille.
	 *
	 * @return le facteur de zoom.
	 *
	 */
	public final int getZoom() {
		return zoom;
	}

	/**
	 * Retourne les flags du mode édition.
	 *
	 * @return une combinaison des constantes {@link #FLAG_FOCUS},
	 *         {@link #FLAG_SCROLL} et {@link #FLAG_HIDDEN}.
	 *
	 */
	public final int getWindowFlags() {
		return windowFlags;
	}

	/**
	 * Active ou désactive le mode verrouillé du tableau de bord.
	 *
	 * @param locked true pour verrouiller, false pour déverrouiller.
	 *
	 */
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Rafraîchit un widget en déclenchant l'événement PCode de rafraîchissement
	 * sur sa fenêtre interne (si elle est visible).
	 *
	 * @param widget le widget à rafraîchir.
	 *
	 */
	public final void refreshWidget(WidgetItem widget) {
		View widgetView = findWidgetView(widget);
		if(widgetView != null && widgetView.getVisibility() == View.VISIBLE) {
			WDFenetreInterne frame = (WDFenetreInterne) widgetView.getTag();
			if(frame != null) {
				frame.appelPCode(198);
			}
		}
	}

	/**
	 * Définit le facteur de zoom de la grille.
	 * Déclenche une relayout si la grille est attachée à une fenêtre.
	 *
	 * @param zoom le facteur de zoom.
	 *
	 */
	public final void setZoom(int zoom) {
		this.zoom = zoom;
		if(grid != null && ViewCompat.isAttachedToWindow(grid)) {
			grid.requestLayout();
		}
	}

	/**
	 * Retourne la hauteur d'une cellule de la grille en pixels.
	 *
	 * @return la hauteur en pixels.
	 *
	 */
	public int getCellHeight() {
		return cellHeight;
	}

	/**
	 * Retourne la hauteur de la zone réservée en bas de la grille (en pixels).
	 *
	 * @return le décalage vertical en pixels depuis le bas.
	 *
	 */
	public final int getBottomOffset() {
		return bottomOffset;
	}

	/**
	 * Calcule le nombre de colonnes ou de lignes nécessaire pour couvrir une dimension donnée.
	 * Arrondit à la cellule supérieure si le reste excède la zone de l'écart entre cellules.
	 *
	 * @param length     la longueur en pixels à remplir.
	 * @param horizontal true pour un calcul horizontal (colonnes), false pour vertical (lignes).
	 *
	 * @return le nombre de colonnes ou de lignes nécessaires.
	 *
	 */
	int computeColumnCount(int length,boolean horizontal) {
		int result;
		if(horizontal) {
			double value = (double) length / (double) grid.getCellWidth();
			result = (int) value;
			if((value - result ) * grid.getCellWidth() > (result - 1) * cellWidth) {
				++result;
			}
		} else {
			double value = (double) length / (double) grid.getCellHeight();
			result = (int) value;
			if((value - result ) * grid.getCellHeight() > (result - 1) * cellHeight) {
				++result;
			}
		}
		
		return result;
	}

	/**
	 * Recherche dans la grille la cellule associée au widget donné.
	 *
	 * @param widget le widget dont on cherche la vue cellule.
	 *
	 * @return la {@link WidgetCell2} associée, ou null si non trouvée.
	 *
	 */
	public final WidgetCell2 findWidgetView(WidgetItem widget) {
		WidgetCell2 result = null;
		View child = null;
		int numChildren = grid.getChildCount();
		for(int i=0; i < numChildren; ++i) {
			child = grid.getChildAt(i);
			if(child instanceof WidgetCell2) {
				result = (WidgetCell2) child;
				if(result.getWidgetItem() == widget) {
					break;
				}
			}
			result = null;
		}
		return result;
	}

	@Override
	public void onWidgetRemoved(WidgetItem widget) {
		removeWidget(widget);
	}

	/**
	 * Définit le listener externe du tableau de bord.
	 *
	 * @param listener le listener à associer, ou null pour retirer l'écouteur.
	 *
	 */
	public void setListener(WidgetListener listener) {
		this.listener = listener;
	}

	/**
	 * Retourne le nombre de colonnes de la grille.
	 *
	 * @return le nombre de colonnes.
	 *
	 */
	public final int getGridWidth() {
		return grid.getColumnCount();
	}

	// ============================================================================
	// PROTECTION
	// ============================================================================

	private static String decryptString(char[] key) {
        int n = key.length;
        for (int i = 0; n > i; ++i) {
            int modulo = i % 5;
            key[i] = (char) (key[i] ^ switch (modulo) {
                case 1 -> 69;
                case 2 -> 72;
                case 3 -> 27;
                case 4 -> 37;
                default -> 30;
            });
        }
        return new String(key).intern();
    }
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length == 1)
            buffer[0] = (char) (buffer[0] ^ 0x25);
        return buffer;
    }

}

package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.api.WDAPITable;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.core.binding.BindingLink;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.database.hf.binding.HFBindingLink;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.binding.filter.FilterBindingManager;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.champs.table.colonne.WDColonneImage;
import fr.pcsoft.wdjava.ui.champs.repetition.LiaisonRupture;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAttributZR;
import fr.pcsoft.wdjava.ui.champs.repetition.WDRuptureZR;
import fr.pcsoft.wdjava.ui.champs.repetition.WDZoneRepetee;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.ZRRuptureLink;
import fr.pcsoft.wdjava.ui.champs.repetition.ZoneEditor;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Classe de base des composants table.
 */
@ClassAnnotation( classes = {
		WDAPITable.class
} )
public abstract class WDTable extends WDZoneRepetee
		implements CellProvider
{
	/**
	 * Chaînes utilisées par la table.
	 */
	private final static String[] messageKeys = {
			decodeChars( prepareDecodeBuffer( "" ) ),
			decodeChars( prepareDecodeBuffer( "" ) ),
			decodeChars( prepareDecodeBuffer( "" ) ),
			decodeChars( prepareDecodeBuffer( "" ) ),
			decodeChars( prepareDecodeBuffer( "" ) )
	};

	protected abstract String getLibelleEnteteFromId( int p_iIdEntete );

	protected abstract int getIdEnteteAt( int p_iNumeroLigneEntete, int p_iNumeroColonne );

	protected void clicAnnulationSaisie( )
	{
	}

	protected void clicValidationSaisie( )
	{
	}

	/**
	 * Liste des colonnes de la table.
	 */
	HashMap<String, TableColumn> columnsByName = new LinkedHashMap<String, TableColumn>();
	/**
	 * Liste des colonnes dans l'ordre d'affichage.
	 */
	private ArrayList<TableColumn> columnsInDisplayOrder;
	/**
	 * Liste des colonnes multi-lignes visibles.
	 */
	private LinkedList<TableColumn> multilineColumns;
	/**
	 * La vue de la table.
	 */
	ColumnHeaderView2 tableView;
	/**
	 * Rafraîchissement différé des lignes.
	 */
	final TableRefresher deferredRefresh = new TableRefresher( this );
	/**
	 * Largeur de contenu total de la table.
	 */
	private int totalColumnWidth = 0;
	/**
	 * Le style de l'entête colonne.
	 */
	CellStyle headerStyle = null;
	/**
	 * La hauteur de l'entête des colonnes.
	 */
	int titleHeight = 64;
	/**
	 * La colonnes en cours de redimensionnement.
	 */
	TableColumn columnResized = null;
	/**
	 * La colonne ancrée.
	 */
	TableColumn anchoredColumn = null;
	/**
	 * facteur permettant de corriger la hauteur indiquée.
	 */
	private int heightCorrection = 0;
	/**
	 * Indice de la colonne ancrée en cours.
	 */
	private int anchoredColumnIndex = -1;
	/**
	 * Le total du ratio d'ancrage des différentes colonnes visibles.
	 */
	private int totalAnchorRate = 0;
	/**
	 * <code>true</code> si l'icone de tri doit être affichée.
	 */
	boolean iconVisible = true;
	/**
	 * Nombre maximum de ligne à lire lors de la lecture de la collection.
	 */
	private int maxLines = 0;
	/**
	 * Le mode loupe.
	 */
	private int magnifierMode = 1;
	/**
	 * Tableau des colonnes de tris.
	 */
	private int[] sortedIndexes = null;
	/**
	 * Le cadre interne de la table.
	 */
	Cadre innerFrame = null;
	/**
	 * La police des colonnes.
	 */
	private FontInstance columnFont = null;

	/**
	 * Marges des cellules.
	 */
	private int cellLeftMargin;
	private int cellTopMargin;
	private int cellRightMargin;
	private int cellBottomMargin;
	/**
	 * Retrait à gauche des cellules.
	 */
	private int cellLeftIndent = 0;

	/**
	 * Marges internes de l'entête des colonnes.
	 */
	int headerMarginLeft;
	int headerMarginTop;
	int headerMarginRight;
	int headerMarginBottom;

	/**
	 * Aucun flag.
	 */
	private final static int FLAG_ZERO = 0;

	/**
	 * Flag indiquant que le tri a été demandé par l'utilisateur.
	 */
	private final static int FLAG_ONE = 1;
	private final static int FLAG_ONE_ALT = 1;

	/**
	 * Flag d'information d'utilisation d'un style par défaut.
	 */
	private final static int FLAG_TWO = 2;
	private final static int FLAG_TWO_ALT = 2;

	/**
	 * Informations diverses sur l'état de la table.
	 */
	private int stateFlags = FLAG_ZERO;

	/**
	 * Permet de trier la table selon les indices de colonnes donnés.
	 * <p>
	 * 
	 * @param p_tabIndices
	 *            les indices des colonnes (commençant à 1), négatifs pour un tri descendant.
	 * @return <code>true</code> si le tri a été effectué.
	 */
	public final boolean sort( int[] p_tabIndices )
	{
		boolean bTriFait = false;
		if( p_tabIndices == null )
			return false;
		if( p_tabIndices.length == 0 )
			return false;

		if( isEditing() )
			editor.commit();

		int length = p_tabIndices.length;
		if( bindingSource != null && bindingSource.getAccessMode() == AccessMode.DIRECT_ACCESS )
		{
			// en accès direct, le tri ne peut se faire que sur une seule colonne.
			if( length > 1 )
			{
				WDErreurManager.signalError( Messages.getMessage( messageKeys[4], getName() ) );
			}
			else
			{
				int iTri = p_tabIndices[0];
				TableColumn column = getColumnByIndex( WDConversions.toZeroBased( Math.abs( iTri ) ), true );
				if( column != null )
				{
					BindingLink liaisonDataBinding = column.getLiaisonDataBinding();
					if( liaisonDataBinding instanceof HFBindingLink && liaisonDataBinding.isBound() )
					{
						FileAttributes fileAttributes = ( (HFBindingLink) liaisonDataBinding ).getFileAttributes();
						if( fileAttributes != null )
						{
							String strRubrique = fileAttributes.getItemName();
							setRubriqueParcourue( iTri < 0 ? "" + strRubrique : strRubrique );
							sortedIndexes = p_tabIndices;
							if( ( stateFlags & FLAG_ONE ) == 0 )
								tableView.invalidateCells();
							return true;
						}
					}
				}
			}
			return false;
		}

		// conversion des indices de colonnes en indices d'attributs.
		int[] attributeIndexes = new int[length];
		for( int i = 0; i < length; i++ )
		{
			int iTri = p_tabIndices[i];
			boolean bAscending = iTri >= 0;
			TableColumn column = getColumnByIndex( WDConversions.toZeroBased( Math.abs( iTri ) ), true );
			AttributeDescriptor attribute = column != null ? column.getAttibuteForValue() : null;
			if( attribute == null )
			{
				length = i;
				break;
			}
			int iAttribut = WDConversions.toOneBased( attribute.getIndiceAttribut() );
			if( attribute.isTriNumerique() )
				iAttribut += 4096;
			if( !bAscending )
				iAttribut *= -1;
			attributeIndexes[i] = iAttribut;
		}

		if( length < attributeIndexes.length && length > 0 )
		{
			int[] newIndexes = new int[length];
			System.arraycopy( attributeIndexes, 0, newIndexes, 0, length );
			attributeIndexes = newIndexes;
		}
		if( length < p_tabIndices.length && length > 0 )
		{
			int[] newIndexes = new int[length];
			System.arraycopy( p_tabIndices, 0, newIndexes, 0, length );
			p_tabIndices = newIndexes;
		}
		if( length > 0 )
		{
			sortedIndexes = p_tabIndices;
			bTriFait = trierZR( attributeIndexes, true, true );
		}

		if( bTriFait && ( stateFlags & FLAG_ONE ) == 0 )
			tableView.invalidateCells();

		return bTriFait;
	}

	/**
	 * Initialise une nouvelle instance de WDTable.
	 */
	public WDTable( )
	{
		super( );
		renderingMode = RenderingMode.VIEWS_RECYCLING;
	}

	/**
	 * Fonction permettant de définir les informations sur l'icône de tri.
	 * <p>
	 * 
	 * @param p_bAfficheIcone
	 *            <code>true</code> pour afficher l'icone.
	 * @param p_strCheminIcone
	 *            le chemin de l'icone.
	 * @param p_iInterpolation
	 *            mode d'interprolation de l'image.
	 * @param p_iGauche
	 *            abscisse gauche de l'image.
	 * @param p_iHaut
	 *            ordonnée haute de l'image.
	 * @param p_iDroite
	 *            abscisse droite de l'image.
	 * @param p_iBas
	 *            ordonnée basse de l'image.
	 * @param p_iEmplacementImageHorizontal
	 *            l'emplacement de l'image sur l'axe horizontal.
	 * @param p_iEmplacementImageVertical
	 *            l'emplacement de l'image sur l'axe vertical.
	 */
	protected final void setStyleIconeTri( boolean p_bAfficheIcone, String p_strCheminIcone, int p_iInterpolation,
			int p_iGauche, int p_iHaut, int p_iDroite, int p_iBas, int p_iEmplacementImageHorizontal,
			int p_iEmplacementImageVertical )
	{
		iconVisible = p_bAfficheIcone;
		tableView.iconHelper = new ColumnIconView( p_strCheminIcone, p_iInterpolation );
		tableView.getTouchHelper().setOffsets( fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_iGauche, getDisplayUnit() ),
				fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_iHaut, getDisplayUnit() ),
				fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_iDroite, getDisplayUnit() ),
				fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_iBas, getDisplayUnit() ) );

		int horizontalAlign;
		int verticalAlign;
		switch( p_iEmplacementImageHorizontal )
		{
			case 1:
				horizontalAlign = 0;
				verticalAlign = 0;
				break;
			case 2:
				horizontalAlign = 1;
				verticalAlign = 0;
				break;
			case 3:
				horizontalAlign = 2;
				verticalAlign = 0;
				break;
			case 4:
				horizontalAlign = 0;
				verticalAlign = 1;
				break;
			case 5:
				horizontalAlign = 2;
				verticalAlign = 1;
				break;
			case 6:
				horizontalAlign = 0;
				verticalAlign = 2;
				break;
			case 7:
				horizontalAlign = 1;
				verticalAlign = 2;
				break;
			case 8:
				horizontalAlign = 2;
				verticalAlign = 2;
				break;
			default :
				fr.pcsoft.wdjava.core.debug.DebugAsserts.fail( messageKeys[2] );
				horizontalAlign = 0;
				verticalAlign = 0;
				break;
		}

		int screenHorizontal = 2;
		int screenVertical = 0;
		switch( p_iEmplacementImageVertical )
		{
			case 1:
				screenHorizontal = 0;
				break;
			case 2:
				screenHorizontal = 0;
				screenVertical = 1;
				break;
			case 3:
				screenHorizontal = 0;
				screenVertical = 2;
				break;
			case 4:
				screenHorizontal = 1;
				break;
			case 5:
				screenHorizontal = 1;
				screenVertical = 2;
				break;
			case 6:
				break;
			case 7:
				screenVertical = 1;
				break;
			case 8:
				screenVertical = 2;
				break;
			default :
				fr.pcsoft.wdjava.core.debug.DebugAsserts.fail( messageKeys[2] );
				screenHorizontal = 0;
				break;
		}

		tableView.getTouchHelper().setMargins( horizontalAlign, verticalAlign, screenVertical,
				screenHorizontal );
	}

	/**
	 * Fonction permettant d'éditer une cellule donnée de la colonne.
	 * <p>
	 * 
	 * @param p_iRow
	 *            la ligne du cellule à éditer.
	 * @param p_column
	 *            la colonne à éditer, <code>null</code> pour la première colonne éditable.
	 * @return <code>false</code>.
	 */
	public final boolean editCell( int p_iRow, TableColumn2 p_column )
	{
		if( isEditable() )
		{
			if( p_column == null )
			{
				// on cherche la première colonne éditable.
				for( TableColumn2 columnUtils : columnsByName.values() )
					if( columnUtils.isEditable() )
					{
						p_column = columnUtils;
						break;
					}
				if( p_column == null )
					return false;
			}

			// on neutralise temporairement les flags d'état pendant l'édition.
			int backupFlags = stateFlags;
			stateFlags &= 0x40;
			try
			{
				if( p_column.editCell( p_iRow ) )
					tableView.scrollToColumn( (TableColumn) p_column );
			}
			finally
			{
				// on remet l'état d'origine.
				stateFlags = backupFlags;
			}
		}

		return false;
	}

	/**
	 * Permet de définir les couleurs des lignes.
	 */
	protected void setCouleursLigne( int p_iCouleurTexteNormale, int p_iCouleurFondNormale, int p_iCouleurTexteImpaire,
			int p_iCouleurFondImpaire )
	{
		textColor = ColorUtils2.toArgb( p_iCouleurTexteNormale );
		oddTextColor = ColorUtils2.toArgb( p_iCouleurTexteImpaire );
		backgroundColor = ColorUtils2.toArgb( p_iCouleurFondNormale );
		oddBackgroundColor = ColorUtils2.toArgb( p_iCouleurFondImpaire );
	}

	/**
	 * Initialise l'écouteur des événements tactiles.
	 */
	@Override
	protected void activerEcouteurTouch( )
	{
		super.activerEcouteurTouch( );
		getListView().setOnTouchListener( this );
	}

	/**
	 * Fonction permettant de récupérer une chaîne décrivant le filtre en cours sur les colonnes de la table.
	 * <p>
	 * il s'agit d'une chaîne contenant les informations sous la forme suivante: {nom colonne};{mode
	 * filtrage};{valeur}<br>
	 * -{nom colonne}: le nom de la colonne portant le filtre.<br>
	 * -{mode filtrage}: le mode de filtrage.<br>
	 * -{valeur} la valeur filtré, c'est à dire simplement la valeur actuellement encodé dans l'éditeur.<br>
	 * <p>
	 * 
	 * @return une chaîne vide si aucuns filtres.
	 */
	public String getFilteredColumnsList( )
	{

		StringBuilder sb = new StringBuilder();
		// on vérifie si un editeur est affiché et qu'il s'agit d'un éditeur
		// de filtrage.
		ColumnFilterCell filterEditor = tableView.getLeftSpacer();
		TableColumn column = filterEditor != null ? filterEditor.getColumn() : null;
		if( column != null && filterEditor.isShown() && filterEditor.getMode() != 1 )
		{
			String value = filterEditor.getTypedText( false );
			if( !value.equals( "" ) )
			{
				// on rajoute le filtre en cours.
				sb.append( column.getName() );
				sb.append( ';' );
				sb.append( filterEditor.getMode() );
				sb.append( ';' );
				sb.append( value );
			}
		}

		return sb.toString();
	}

	@Override
	protected ZoneEditor createEditor( )
	{
		return new TableCellEditor( this );
	}

	/**
	 * Permet de connaître le retrait gauche des cellules.
	 * <p>
	 * 
	 * @return le retrait gauche
	 */
	public final int getCellLeftIndent( )
	{
		return cellLeftIndent;
	}

	/**
	 * Méthode appelée lorsqu'une colonne change de dimension.
	 * <p>
	 * 
	 * @param p_column
	 *            la colonne changée.
	 * @param p_iOldWidth
	 *            l'ancienne largeur de la colonne.
	 * @param p_iNewWidth
	 *            la nouvelle largeur de la colonne.
	 */
	public final void onColunnSizeChanged( TableColumn p_column, int p_iOldWidth, int p_iNewWidth )
	{
		if( isFenetreCree() )
		{
			// vérifications pour la colonne ancrée.
			if( anchoredColumn != null && anchoredColumn.isVisible() && anchoredColumn != p_column
					&& compareColumnDisplayOrder( anchoredColumn, p_column ) == 1 )
			{
				int iNewWidth = computeAnchoredWidth( p_iOldWidth, p_iNewWidth );
				if( anchoredColumn.getWidth() != iNewWidth )
				{
					anchoredColumn.setWidth( iNewWidth, true );
					if( renderingMode.isDoubleBufferedRendering() )
					{
						if( zrRenderer instanceof DoubleBufferRenderer )
							( (DoubleBufferRenderer) zrRenderer ).getCache().invalidate();
					}
				}
			}

			updateSizes();
		}
	}

	/**
	 * Permet de purger les différentes ressources de cet objet.
	 * <p>
	 */
	@Override
	public void release( )
	{
		super.release( );
		if( columnsByName != null )
		{
			TableColumn columnUtils;
			for( Iterator<TableColumn> iterator = columnsByName.values().iterator(); iterator.hasNext(); )
			{
				columnUtils = iterator.next();
				columnUtils.release();
			}

			columnsByName.clear();
			columnsByName = null;
		}
		if( columnsInDisplayOrder != null )
		{
			columnsInDisplayOrder.clear();
			columnsInDisplayOrder = null;
		}
		if( tableView != null )
		{
			tableView.release();
			tableView = null;
		}
		if( headerStyle != null )
		{
			headerStyle.release();
			headerStyle = null;
		}
		if( innerFrame != null )
		{
			innerFrame.release();
			innerFrame = null;
		}

		columnResized = null;
		anchoredColumn = null;
		sortedIndexes = null;
		// on ne doit pas appeler la méthode release() de la police.
		columnFont = null;
	}

	/**
	 * Calcule la hauteur de la ligne pour l'élément donné en tenant compte des colonnes multi-lignes.
	 * <p>
	 * 
	 * @param p_item
	 *            l'élément de la ligne.
	 * @param p_view
	 *            la vue de la ligne, peut être <code>null</code>.
	 * @return la hauteur de la ligne.
	 */
	public final int measureRowHeightForItem( CellColorProvider p_item, View p_view )
	{
		Integer cachedHeight = (Integer) p_item.getProperty( 10 );
		if( cachedHeight != null )
			return cachedHeight;

		int height;
		if( p_view != null )
			height = p_view.getLayoutParams().height;
		else
			height = rowHeight;

		if( multilineColumns != null && !multilineColumns.isEmpty() )
		{
			for( TableColumn column : multilineColumns )
			{
				WDAttributZR attribute = column.getAttibuteForValue();
				View compPrincipal;
				if( p_view != null && renderingMode == RenderingMode.VIEWS_RECYCLING )
				{
					compPrincipal = ( (TableRowView) p_view ).findCellForColumn( column ).getCompPrincipal();
				}
				else
				{
					Champ2 champ = column.getChamp();
					compPrincipal = column.getView();
					attribute.affecterValeurChampAssocie( champ, p_item.getAttributeValue( attribute.getIndiceAttribut() ) );
				}
				compPrincipal.measure( column.getWidth() + View.MeasureSpec.EXACTLY, View.MeasureSpec.UNSPECIFIED );
				int measuredHeight = compPrincipal.getMeasuredHeight();
				if( measuredHeight > height )
					height = measuredHeight;
			}
		}

		return maxRowHeight > 0 && height > maxRowHeight ? maxRowHeight : height;
	}

	/**
	 * Fonction permettant de définir le style de sélection des éléments de la liste.
	 * <p>
	 * 
	 * @param p_iCouleurFond
	 *            la couleur de fond.
	 * @param p_strNomImage
	 *            le nom de l'image de sélection.
	 */
	protected void setStyleSelectionMode9Images( int p_iCouleurFond, String p_strNomImage, int[] p_codeRessources,
			int[] p_codeAfficheRessources, int p_couleurs, fr.pcsoft.wdjava.ui.font.FontInstance p_police )
	{
		selectionImageName = p_strNomImage;
		selectionTextColor = ColorUtils2.toArgb( 0 );
		selectionBackgroundColor = ColorUtils2.toArgb( p_iCouleurFond );
	}

	/**
	 * Permet de définir la hauteur de l'entête des colonnes.
	 * <p>
	 * 
	 * @param p_iHauteur
	 *            la nouvelle hauteur de l'entête.
	 */
	@Override
	public void setHauteurTitre( int p_iHauteur )
	{
		titleHeight = DisplayUtils.toPixelsDefault( p_iHauteur, getDisplayUnit() );
		View headerView = tableView.getHeaderView();
		if( headerView != null )
		{
			for( TableColumn columnUtils : columnsByName.values() )
			{
				ColumnHeaderView columnHeader = tableView.findCell( columnUtils );
				if( columnHeader != null )
					columnHeader.getLayoutParams().height = Math.max( 0, p_iHauteur );
			}
			headerView.requestLayout();
		}
	}

	/**
	 * Tri sur la colonne en cours.
	 * <p>
	 * 
	 * @param p_column
	 *            la colonne à trier.
	 * @param p_bAscending
	 *            <code>true</code> si tri de manière ascendante, sinon <code>false</code>.
	 * @param p_bProgrammatically
	 *            <code>true</code> si le tri est lancée de manière programmatique, c'est à dire ni via l'utilisateur.
	 * @return <code>true</code> si le tri a été effectué, sinon <code>false</code>.
	 */
	final boolean sortByColumn( TableColumn p_column, boolean p_bAscending, boolean p_bProgrammatically )
	{
		int iTri = WDConversions.toOneBased( p_column.getCreationIndex() );
		if( !p_bAscending )
			iTri *= -1;

		int[] indexes = null;
		if( !p_bProgrammatically && isAvecRupture() && sortedIndexes != null )
		{
			// on va récupérer le tableau des indices de tri actuel et on va
			// le modifier afin de remplacer l'élément existant à la bonne
			// place.
			boolean canMerge = false;
			if( ruptureLinks.size() <= ruptureSortIndexes.length )
			{
				// il faut récupérer les indices de tri de rupture.
				int index = 0;
				for( LiaisonRupture liaisonRupture : ruptureLinks )
				{
					if( liaisonRupture instanceof ZRRuptureLink )
					{
						int k2 = ( (ZRRuptureLink) liaisonRupture ).getAttributeIndex();
						if( index >= ruptureSortIndexes.length
								|| WDConversions.toZeroBased( Math.abs( ruptureSortIndexes[index] ) ) != k2 )
							break;
					}
					index++;
				}

				// on continue seulement si ça correspond.
				canMerge = ( index == ruptureLinks.size() );
			}

			if( canMerge )
			{
				indexes = sortedIndexes;
				if( ruptureLinks.size() < indexes.length )
				{
					indexes = new int[ruptureLinks.size()];
					System.arraycopy( sortedIndexes, 0, indexes, 0, indexes.length );
				}
				boolean trouve = false;
				for( int i = 0; i < indexes.length; i++ )
				{
					if( indexes[i] == Math.abs( iTri ) )
					{
						// on remplace au niveau du tri.
						trouve = true;
						indexes[i] = iTri;
						break;
					}
				}
				if( !trouve )
				{
					// on rajoute à la fin.
					final int[] newIndexes = new int[indexes.length + 1];
					System.arraycopy( indexes, 0, newIndexes, 0, indexes.length );
					newIndexes[newIndexes.length - 1] = iTri;
					indexes = newIndexes;
				}
			}
		}

		if( indexes == null )
		{
			indexes = new int[] {iTri};
		}

		// le tri a été demandé par l'utilisateur.
		boolean bTriFait = sort( indexes );
		if( bTriFait && !p_bProgrammatically )
			stateFlags |= FLAG_ONE;

		return bTriFait;
	}

	/**
	 * Fonction notifiant qu'une colonne a été complétement initialisée.
	 * <p>
	 * Elle participe au calcul de l'ancrage lors de la redimension pour savoir si une colonne est la colonne ancré.
	 * 
	 * @param p_column
	 *            la nouvelle colonne initialisée.
	 */
	public final void onColumnInitialized( TableColumn p_column )
	{
		if( anchoredColumnIndex == p_column.getCreationIndex() )
			anchoredColumn = p_column;

		if( p_column.isVisible() )
		{
			totalAnchorRate += p_column.getAnchroRateWidth();
			if( p_column.isMultiline() )
			{
				if( multilineColumns == null )
					multilineColumns = new LinkedList<TableColumn>();
				multilineColumns.add( p_column );
			}
		}
	}

	/**
	 * Notifie un changement de taille pour le composant.
	 * <p>
	 * 
	 * @param p_iNewWidth
	 *            la nouvelle largeur du composant.
	 * @param p_iNewHeight
	 *            la nouvelle hauteur du composant.
	 * @return <code>true</code> si la largeur des colonnes a changé.
	 */
	@Override
	protected boolean onSizeChanged( int p_iNewWidth, int p_iNewHeight )
	{
		boolean bIsChanged = false;
		int iSizeDifference = p_iNewWidth - currentSize.width;
		if( iSizeDifference == 0 )
			return false;

		ancrerChampsRuptures( iSizeDifference );

		if( anchoredColumn != null )
		{
			// on agrandit seulement la colonne ancrée.
			int iOldWidth = anchoredColumn.getWidth();

			int newAnchoredWidth = anchoredColumn.getWidth() + iSizeDifference;
			anchoredColumn.setWidth( newAnchoredWidth, true );

			bIsChanged = iOldWidth != anchoredColumn.getWidth();
		}
		else if( totalAnchorRate > 0 )
		{
			// on modifie la dimension de toutes les colonnes selon leur ratio
			// d'ancre.

			double fWidth = 0;
			TableColumn lastColumn = null;
			for( TableColumn column : columnsInDisplayOrder )
			{
				if( column.isVisible() )
				{
					double delta = (double) column.getAnchroRateWidth() * iSizeDifference / totalAnchorRate;
					int iDelta = (int) delta;
					fWidth += ( delta - iDelta );
					column.setWidth( column.getWidth() + iDelta, true );
					lastColumn = column;
				}
			}

			if( lastColumn != null && fWidth != 0 )
				lastColumn.setWidth( lastColumn.getWidth() + (int) Math.round( fWidth ), true );

			bIsChanged = true;
		}

		return bIsChanged;
	}

	@Override
	public final boolean trierZR( int[] p_listeColonnesTri, boolean p_bEliminerFlagSelection, boolean p_bActualiser )
	{
		stateFlags &= ~FLAG_ONE;
		return super.trierZR( p_listeColonnesTri, p_bEliminerFlagSelection, p_bActualiser );
	}

	/**
	 * Permet de calculer la nouvelle largeur de la colonne ancrée.
	 * <p>
	 * 
	 * @param p_iOldTableWidth
	 *            l'ancienne largeur.
	 * @param p_iNewTableWidth
	 *            la nouvelle largeur.
	 * @return la largeur qui doit avoir la colonne ancrée suite au changement de largeur.
	 */
	final int computeAnchoredWidth( int p_iOldTableWidth, int p_iNewTableWidth )
	{
		int iSpaceSize = p_iNewTableWidth - p_iOldTableWidth;

		// largeur du contenu dépassant la zone affichée.
		int iDisplaySize = totalColumnWidth - ViewUtils.getLayoutWidth( tableView ) - tableView.getPaddingLeft()
				- tableView.getPaddingRight();

		if( iDisplaySize > 0 )
		{
			// il existe une barre de défilement : la colonne ancrée ne grandit
			// que de ce qui dépasse le contenu masqué.
			if( iSpaceSize < 0 && Math.abs( iSpaceSize ) > iDisplaySize )
				return anchoredColumn.getWidth() + ( Math.abs( iSpaceSize ) - iDisplaySize );
			return anchoredColumn.getWidth();
		}

		return anchoredColumn.getWidth() + iSpaceSize * -1;
	}

	/**
	 * Permet de récupérer le nombre maximum de ligne à lire lors de la lecture de la collection.
	 * <p>
	 * 
	 * @return <code>maxLines</code>
	 */
	public final int getNbMaxLines( )
	{
		return maxLines;
	}

	/**
	 * Permet de définir la police des colonnes.
	 */
	protected void setPoliceColonne( fr.pcsoft.wdjava.ui.font.FontInstance p_police )
	{
		if( isChangementAgencementEnCours() || isNightModeChangeInProgress() )
		{
			TableColumn column;
			for( Iterator<TableColumn> iterator = columnsByName.values().iterator(); iterator.hasNext(); )
			{
				column = iterator.next();
				column.setFont( p_police );
			}

			repeindreChamp();
		}
		else
			columnFont = p_police;
	}

	/**
	 * Fonction retournant une colonne à partir de son indice.
	 * <p>
	 * 
	 * @param p_iIndice
	 *            l'indice de la colonne de la colonne à trouver.
	 * @param p_bFromCreation
	 *            <code>true</code> si l'indice de la colonne donné correspond à l'indice donné en fonction de l'ordre de
	 *            création.
	 * @return la colonne trouvée, sinon <code>null</code>.
	 */
	public final TableColumn getColumnByIndex( int p_iIndice, boolean p_bFromCreation )
	{
		if( p_iIndice >= 0 && p_iIndice < getColumnCount() )
		{
			if( p_bFromCreation )
			{
				for( TableColumn column : columnsInDisplayOrder )
				{
					if( column.getCreationIndex() == p_iIndice )
						return column;
				}
			}
			else
			{
				if( p_iIndice < columnsInDisplayOrder.size() )
					return columnsInDisplayOrder.get( p_iIndice );
			}
		}

		return null;
	}

	/**
	 * Permet de récupérer la marge à gauche pour les cellules.
	 * <p>
	 * 
	 * @return la marge à gauche pour les cellules
	 */
	public final int getCellLeftMargin( )
	{
		return cellLeftMargin;
	}

	/**
	 * Fonction notifiée du changement de visibilité d'une colonne.
	 * <p>
	 * 
	 * @param p_column
	 *            la dernière colonne ayant changée de visibilité.
	 */
	public final void onColumnVisibilityChanged( TableColumn p_column )
	{
		if( isFenetreCree() )
		{
			// mis à jour du total pours une colonne ancrée.
			// ne pas oublier que ce total permet de définir ses différentes
			// pondération.
			if( p_column.isVisible() )
			{
				totalAnchorRate += p_column.getAnchroRateWidth();
				if( p_column.isMultiline() )
				{
					if( multilineColumns == null )
						multilineColumns = new LinkedList<TableColumn>();
					multilineColumns.add( p_column );
				}
			}
			else
			{
				totalAnchorRate -= p_column.getAnchroRateWidth();
				if( p_column.isMultiline() && multilineColumns != null )
					multilineColumns.remove( p_column );
			}

			if( anchoredColumn != null && anchoredColumn.isVisible() && anchoredColumn != p_column )
			{
				// vérifications pour une colonne ancrée.
				boolean bShowing = p_column.isVisible();
				int iOldWidth = p_column.getWidth();
				int iNewWidth = bShowing ? computeAnchoredWidth( 0, iOldWidth ) : computeAnchoredWidth( iOldWidth, 0 );
				if( anchoredColumn.getWidth() != iNewWidth )
				{
					anchoredColumn.setWidth( iNewWidth, true );
				}
			}

			updateSizes();
		}
	}

	/**
	 * Permet de forcer l'application d'un filtre pour la colonne donnée à partir de la position et de la valeur donnée.
	 * <p>
	 * 
	 * @param p_column
	 *            la colonne à filtrer.
	 * @param p_iRelationIndex
	 *            la relation de recherche (équivalent de FindRelIdx).
	 * @param p_strIndexFind
	 *            la valeur sous formatée (équivalent de FindRec).
	 * @param p_bWaitForFiltering
	 *            <code>true</code> si la fonction doit attendre la fin du filtage.
	 */
	public final void filter( TableColumn p_column, int p_iRelationIndex, String p_strIndexFind,
			boolean p_bWaitForFiltering )
	{
		FilterBindingManager bm = getBindingManager( FilterBindingManager.class );
		if( bm != null && bm.getAccessMode() == AccessMode.DIRECT_ACCESS )
			WDErreurManager.signalError( Messages.getMessage( messageKeys[1], getName() ) );

		WDAttributZR attribute = p_column.getAttibuteForValue();
		searchManager.applyFilter( p_strIndexFind, attribute, p_iRelationIndex, p_column.isWithNumericValues() );
		if( p_bWaitForFiltering )
		{
			while( searchManager.getFilterTask().isRunning() )
				MessageDispatcher.postSync();
		}
	}

	/**
	 * Fonction appelée lorsqu'une nouvelle colonne est clonée.
	 * <p>
	 * 
	 * @param p_column la nouvelle colonne ajoutée.
	 */
	public final void onColumnCloned( TableColumn p_column )
	{
		columnsInDisplayOrder.add( p_column );
		if( ( stateFlags & FLAG_TWO_ALT ) == 0 )
			tableView.buildHeader();

		updateColumnLayout();
		if( bindingSource == null )
			supprimerTout();
		else
			listeAffiche( "" );
		// on force le rafraîchissement de la liste.
		listView.setAdapter( listView.getAdapter() );
	}

	/**
	 * Fonction permettant de mettre à jour le positionnement des colonnes.
	 * <p>
	 */
	final void updateColumnLayout( )
	{
		int iOldWidth = totalColumnWidth;
		totalColumnWidth = 0;

		boolean borderColumn = false;

		int columnX = 0;
		for( TableColumn column : columnsInDisplayOrder )
		{
			if( !column.isVisible() )
				continue;

			final int width = column.getWidth();

			AbsoluteLayoutParams layoutParams = (AbsoluteLayoutParams) column.getView().getLayoutParams();
			if( layoutParams == null )
			{
				// la colonne n'a pas encore été initialisée.
				layoutParams = new AbsoluteLayoutParams( 0, 0, 0, 0 );
			}

			column.setColumnX( columnX );
			borderColumn = layoutParams.x != columnX || layoutParams.y != width;
			columnX += width;

			totalColumnWidth += width;
		}

		// positionne les colonnes si la taille a changé
		if( ( iOldWidth != totalColumnWidth || borderColumn ) && isFenetreCree() )
		{
			// réinitialiser la position des cellules.
			tableView.layoutCells();

			// maintenir la position de défilement.
			final int iScroll = tableView.getScrollOffset();
			if( iScroll != 0 )
				tableView.setScrollOffset( iScroll - ( iOldWidth - totalColumnWidth ) );
		}
	}

	/**
	 * Permet d'initialiser le style de l'entête des colonnes.
	 * <p>
	 * 
	 * @param p_iHauteur
	 *            la hauteur de l'entête.
	 * @param p_iTypeCadre
	 *            le type de cadre, -1 pour la valeur par défaut.
	 * @param p_cadre
	 *            le cadre à appliquer.
	 * @param font
	 *            la police du texte de l'entête.
	 * @param p_iCouleur
	 *            la couleur de l'entête.
	 */
	protected final void setStyleEnteteColonne( int p_iHauteur, int p_iTypeCadre, Cadre p_cadre,
			FontSpec font, int p_iCouleur )
	{
		if( isChangementAgencementEnCours() )
		{
			headerStyle.setProperty( 4, font );
			if( ( stateFlags & FLAG_TWO_ALT ) == 0 )
				tableView.buildHeader();
			repeindreChamp();
		}
		else
		{
			if( p_iTypeCadre == -1 )
			{
				stateFlags |= FLAG_TWO_ALT;
				p_iTypeCadre = 1;
			}

			titleHeight = DisplayUtils.toPixelsDefault(
					getDisplayUnitWL() == 1 ? p_iHauteur * 2 : p_iHauteur,
					2 );

			headerStyle = new BaseCellStyle();
			headerStyle.setProperty( 1, p_cadre );
			headerStyle.setProperty( 2, ColorUtils2.fromWDColor( p_iCouleur ) );
			headerStyle.setProperty( 4, font );
			headerStyle.setProperty( 6, Integer.valueOf( p_iTypeCadre ) );
		}
	}

	@Override
	public final WDObjet getCellAt( int p_iRow, int p_iColumn )
	{
		TableColumn2 column = getColumnByIndex( p_iColumn, true );
		if( column == null )
		{
			WDErreurManager.signalError( Messages.getMessage( messageKeys[3],
					String.valueOf( WDConversions.toOneBased( p_iColumn ) ), getName(), "",
					String.valueOf( getColumnCount() ) ) );
		}
		return column.getProxy( p_iRow );
	}

	@Override
	public void supprimerTout( )
	{
		super.supprimerTout();
		if( searchManager.isActive() )
		{
			deactivateSearchOrFilter( null );
			while( searchManager.getFilterTask().isRunning() )
				MessageDispatcher.postSync();
		}
	}

	/**
	 * Annule le filtre en cours.
	 */
	public final void cancelFilter( )
	{
		searchManager.applyFilter( null, null, 0, false );
	}

	@Override
	protected void setModeSelection( int p_iMode )
	{
		super.setModeSelection( p_iMode == 99 && selectionOption == 0 ? 3 : p_iMode );
	}

	@Override
	protected void onStyleChange( )
	{
		super.onStyleChange();
		setupSelector();
		if( ( stateFlags & FLAG_TWO_ALT ) == 0 )
			tableView.buildHeader();
	}

	/**
	 * Permet de récupérer la liste des colonnes triées, séparées par des tabulations.
	 * <p>
	 * Le nom d'une colonne triée de manière descendante est précédé de '-'.
	 * 
	 * @return une chaîne vide si la table n'est pas triée.
	 */
	public String getSortedColumnsList( )
	{
		if( sortedIndexes != null && sortedIndexes.length != 0 )
		{
			StringBuilder sb = new StringBuilder();
			for( int i = 0; i < sortedIndexes.length; i++ )
			{
				int iTri = sortedIndexes[i];
				TableColumn column = getColumnByIndex( WDConversions.toZeroBased( Math.abs( iTri ) ), true );
				if( column != null )
				{
					if( sb.length() > 0 )
						sb.append( "\t" );
					if( iTri < 0 )
						sb.append( '-' );
					sb.append( column.getName() );
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Permet de définir les marges internes de l'entête des colonnes.
	 */
	protected final void setMargeInterneEnteteColonne( int p_iMargeGauche, int p_iMargeHaut, int p_iMargeDroite,
			int p_iMargeBas )
	{
		headerMarginLeft = DisplayUtils.toPixelsDefault( p_iMargeGauche, getDisplayUnit() );
		headerMarginRight = DisplayUtils.toPixelsDefault( p_iMargeDroite, getDisplayUnit() );
		headerMarginTop = DisplayUtils.toPixelsDefault( p_iMargeHaut, getDisplayUnit() );
		headerMarginBottom = DisplayUtils.toPixelsDefault( p_iMargeBas, getDisplayUnit() );
	}

	@Override
	protected boolean isCanEditChamp( int p_iRow, Champ2 p_champ )
	{
		TableColumn2 tableColumn = p_champ.getTableColumn();
		boolean bCanEdit = super.isCanEditChamp( p_iRow, p_champ );
		if( bCanEdit && tableColumn.isEditable() )
		{
			if( !tableColumn.isToggleValueOnClick() && !( tableColumn instanceof WDColonneImage ) )
			{
				EditOverlay editorView = tableView.getRightSpacer();
				return editorView != null && editorView.isShown()
						|| selectionManager.isSelected( p_iRow ) && selectionManager.getSelectedCount() == 1;
			}
			return true;
		}
		return false;
	}

	@Override
	protected int getCellWidth( )
	{
		return totalColumnWidth;
	}

	/**
	 * Désactive la recherche ou le filtre en cours.
	 * <p>
	 * 
	 * @param p_column
	 *            la colonne concernée, <code>null</code> pour n'importe quelle colonne.
	 */
	public final void deactivateSearchOrFilter( TableColumn p_column )
	{
		ColumnFilterCell filterEditor = tableView.getLeftSpacer();
		if( filterEditor != null && ( p_column == filterEditor.getColumn() || p_column == null ) )
			filterEditor.hide();
	}

	@Override
	public UIComponent getFilsDirect( String p_strNom )
	{
		TableColumn<?> column = getColumnByName( p_strNom );
		if( column != null )
			return column;
		return super.getFilsDirect( p_strNom );
	}

	/**
	 * Trie la table sur toutes les colonnes visibles.
	 * <p>
	 * 
	 * @param p_bAscending
	 *            <code>true</code> pour un tri ascendant.
	 * @return <code>true</code> si le tri a été effectué.
	 */
	public final boolean sort( boolean p_bAscending )
	{
		int[] indexes;
		if( bindingSource != null && bindingSource.getAccessMode() == AccessMode.DIRECT_ACCESS )
			indexes = new int[1];
		else
			indexes = new int[columnsByName.size()];

		int nbVisible = 0;
		for( TableColumn column : columnsByName.values() )
		{
			if( column.isVisible() )
			{
				int iTri = WDConversions.toOneBased( column.getCreationIndex() );
				if( !p_bAscending )
					iTri *= -1;
				indexes[nbVisible] = iTri;
				nbVisible++;
				if( nbVisible == indexes.length )
					break;
			}
		}

		int[] visibleIndexes;
		if( nbVisible < indexes.length )
		{
			visibleIndexes = new int[nbVisible];
			System.arraycopy( indexes, 0, visibleIndexes, 0, nbVisible );
		}
		else
			visibleIndexes = indexes;

		return sort( visibleIndexes );
	}

	@Override
	public boolean setTailleChamp( int p_iLargeur, int p_iHauteur, int p_iOptions )
	{
		if( p_iHauteur != _getHauteur() )
		{
			int iCorrection = p_iOptions & 1;
			if( iCorrection > 0 && heightCorrection != 0 )
				p_iHauteur -= heightCorrection;

			// la hauteur ne peut pas être inférieure à celle de l'entête.
			int iMinHeight = 0;
			heightCorrection = 0;
			if( tableView.getHeaderView() != null )
				iMinHeight = ViewUtils.getLayoutHeight( tableView.getHeaderView() );
			if( p_iHauteur < iMinHeight )
			{
				if( iCorrection > 0 )
					heightCorrection = iMinHeight - p_iHauteur;
				p_iHauteur = iMinHeight;
			}
		}
		return super.setTailleChamp( p_iLargeur, p_iHauteur, p_iOptions );
	}

	@Override
	public WDObjet getHauteurTitre( )
	{
		return new WDEntier4( DisplayUtils.convertUnitDefault( titleHeight, 1, getDisplayUnit() ) );
	}

	@Override
	protected void applyState( int p_iState )
	{
		if( columnsInDisplayOrder != null )
		{
			for( TableColumn column : columnsInDisplayOrder )
				column.onTableStateChanged( currentState );
			repeindreChamp();
		}
	}

	@Override
	public void notifModifChamp( Champ2 p_champ )
	{
		super.notifModifChamp( p_champ );
		TableColumn2 tableColumn = p_champ.getTableColumn();
		if( tableColumn != null )
			( (UIComponent) tableColumn ).appelPCode( 17 );
	}

	@Override
	protected void updateSizes( )
	{
		updateColumnLayout();
		super.updateSizes();
	}

	@Override
	public void terminerInitialisation( )
	{
		columnsInDisplayOrder = new ArrayList<TableColumn>( columnsByName.values() );
		if( totalAnchorRate > 0 )
		{
			// l'ancrage se fait selon le ratio des colonnes.
			anchoredColumn = null;
			anchoredColumnIndex = -1;
		}

		if( anchoredColumn != null && anchoredColumn.isVisible() )
		{
			int iTotalWidth = 0;
			for( TableColumn column : columnsInDisplayOrder )
			{
				if( column.isVisible() )
					iTotalWidth += column.getWidth();
			}
			int iDifference = _getLargeur() - iTotalWidth;
			if( iDifference != 0 )
			{
				int iNewWidth = anchoredColumn.getWidth() + iDifference;
				if( iNewWidth >= anchoredColumn.getMinWidth() )
					anchoredColumn.setWidth( iNewWidth, true );
			}
		}

		super.terminerInitialisation();
		if( ( stateFlags & FLAG_TWO_ALT ) == 0 )
			tableView.buildHeader();
	}

	/**
	 * Calcule la largeur de la colonne en cours de redimensionnement.
	 * <p>
	 * 
	 * @return la nouvelle largeur, au moins égale à la largeur minimale, 0 si aucune colonne n'est redimensionnée.
	 */
	final int computeResizingWidth( )
	{
		if( columnResized != null )
		{
			int iWidth = tableView.getDragX() - columnResized.getColumnX();
			int minWidth = columnResized.getMinWidth();
			return iWidth < minWidth ? minWidth : iWidth;
		}
		return 0;
	}

	@Override
	public boolean isEditable( )
	{
		return super.isEditable() && selectionManager.getSelectionMode() != 99
				&& getBindingManager( FilterBindingManager.class ) == null;
	}

	@Override
	protected WDAbstractZRRenderer createRenderer( )
	{
		WDAbstractZRRenderer renderer;
		if( renderingMode.isDoubleBufferedRendering() )
			renderer = new DoubleBufferRenderer( this, renderingMode == RenderingMode.DOUBLE_BUFFERING_WITH_CACHE );
		else
			renderer = new TableRenderer( this );
		renderer.init();
		return renderer;
	}

	@Override
	public void setRetraitGauche( int p_iRetrait )
	{
		cellLeftIndent = DisplayUtils.toPixelsDefault( p_iRetrait, getDisplayUnit() );
		getListView().invalidateViews();
	}

	/**
	 * Ajoute une colonne à la table.
	 * <p>
	 * 
	 * @param p_strNom
	 *            le nom de la colonne.
	 * @param p_column
	 *            la colonne à ajouter.
	 */
	public final void ajouterColonne( String p_strNom, TableColumn p_column )
	{
		columnsByName.put( StringUtils.normalize( p_strNom, 20, 0 ), p_column );
		p_column.setPere( this );
		p_column.onColumnAdded( this );
		Champ2 champ = p_column.getChamp();
		ajouterChamp( champ.getName(), champ );
	}

	@Override
	public void onItemClick( AdapterView<?> p_parent, View p_view, int p_iPosition, long p_lId )
	{
		super.onItemClick( p_parent, p_view, p_iPosition, p_lId );
		View filterEditor = tableView.getLeftSpacer();
		if( filterEditor != null && filterEditor.isShown() && filterEditor.hasFocus() )
			ViewUtils.hideSoftKeyboard();
	}

	@Override
	protected WDObjet executerTraitement( int p_iTraitement )
	{
		if( p_iTraitement == 243 )
		{
			clicValidationSaisie();
			return null;
		}
		if( p_iTraitement == 244 )
		{
			clicAnnulationSaisie();
			return null;
		}
		return super.executerTraitement( p_iTraitement );
	}

	@Override
	public void init( )
	{
		for( TableColumn column : columnsByName.values() )
			column.appelPCode( 14 );
		super.init();
	}

	@Override
	public WDObjet getRetraitGauche( )
	{
		return new WDEntier4( DisplayUtils.convertUnitDefault( cellLeftIndent, 1, getDisplayUnit() ) );
	}

	/**
	 * Permet de connaître l'état de tri d'une colonne.
	 * <p>
	 * 
	 * @return 0 si la colonne n'est pas triée, 1 si elle est triée de manière ascendante, 2 si descendante.
	 */
	final int getSortState( TableColumn p_column )
	{
		int nbIndexes = sortedIndexes != null ? sortedIndexes.length : 0;
		for( int i = 0; i < nbIndexes; i++ )
		{
			int iTri = sortedIndexes[i];
			if( p_column.getCreationIndex() == WDConversions.toZeroBased( Math.abs( iTri ) ) )
				return iTri > 0 ? 1 : 2;
		}
		return 0;
	}

	@Override
	protected LiaisonRupture creerLiaisonRupture( WDRuptureZR p_rupture, WDRuptureZR p_ruptureParente, String p_strNom )
	{
		TableColumn<?> column = getColumnByName( p_strNom );
		if( column != null )
		{
			AttributeDescriptor premierAttribut = column.getChamp().getPremierAttribut();
			if( premierAttribut != null )
				return super.creerLiaisonRupture( p_rupture, p_ruptureParente, premierAttribut.getName() );
		}
		return super.creerLiaisonRupture( p_rupture, p_ruptureParente, p_strNom );
	}

	@Override
	protected boolean isInvalidateCacheOnPressed( )
	{
		return selectionManager.getSelectionMode() == 99;
	}

	@Override
	protected boolean isSortedProgrammatically( )
	{
		return super.isSorted() && ( stateFlags & FLAG_ONE ) == 0;
	}

	@Override
	public WDObjet getElement( String p_strNom, boolean p_bRecursif )
	{
		TableColumn<?> column = getColumnByName( p_strNom );
		if( column != null )
			return column;
		return super.getElement( p_strNom, p_bRecursif );
	}

	@Override
	protected void appliquerCadreInterne( Cadre p_cadre )
	{
		innerFrame = p_cadre;
		if( innerFrame != null )
		{
			int iEpaisseur = innerFrame.getStrokeWidth();
			if( iEpaisseur > 0 )
				tableView.setPadding( iEpaisseur, iEpaisseur, iEpaisseur, iEpaisseur );
		}
	}

	/**
	 * Fonction retournant une colonne à partir de son nom.
	 * <p>
	 * 
	 * @return la colonne trouvée, sinon <code>null</code>.
	 */
	public final TableColumn<?> getColumnByName( String p_strNom )
	{
		String strKey = StringUtils.normalize( p_strNom, 20, 0 );
		return columnsByName.get( strKey );
	}

	@Override
	public WDEntier4 _tableOccurrence( int p_iType )
	{
		if( p_iType == 2 )
			return new WDEntier4( getColumnCount() );
		return super._tableOccurrence( p_iType );
	}

	@Override
	public void parcourirObjetAPCode( ChampListener p_listener, boolean p_bRecursif )
	{
		super.parcourirObjetAPCode( p_listener, p_bRecursif );
		for( TableColumn column : columnsByName.values() )
			p_listener.visitElement( column );
	}

	@Override
	public Champ2 getChampAtPoint( int p_x, int p_y, boolean p_bGoalIfNear )
	{
		return super.getChampAtPoint( p_x + tableView.getScrollOffset(), p_y, p_bGoalIfNear );
	}

	/**
	 * Annule le tri en cours.
	 * <p>
	 * 
	 * @return <code>true</code> si le tri a été annulé.
	 */
	public boolean cancelSort( )
	{
		if( sortedIndexes != null )
		{
			sortedIndexes = null;
			return trierZR( null, true, false );
		}
		return false;
	}

	/**
	 * Permet de récupérer le nombre de colonne de la table.
	 * <p>
	 * 
	 * @return le nombre de colonnes de la table.
	 */
	public final int getColumnCount( )
	{
		return columnsByName.size();
	}

	// retourne -1 si c1 se situe avant c2 dans l'affichage, 0 si la propriété
	// n'a pas de sens, 1 si c1 se situe après c2 dans l'affichage.
	public final int compareColumnDisplayOrder( TableColumn c1, TableColumn c2 )
	{
		if( c1 == null || c2 == null || columnsInDisplayOrder == null || !c1.isVisible() || !c2.isVisible() )
			return 0;

		for( TableColumn column : columnsInDisplayOrder )
		{
			if( column == c1 )
				return -1;
			if( column == c2 )
				return 1;
		}

		// les deux colonnes n'ont pas été trouvées à ce niveau.
		return 0;
	}

	@Override
	protected int getLargeurColonneZR( )
	{
		return totalColumnWidth;
	}

	/**
	 * Méthode permettant de définir le style de sélection (couleur) des entrées de la liste.
	 * <p>
	 * 
	 * @param p_iCouleurFond
	 *            la couleur de fond.
	 * @param p_iCouleurTexte
	 *            la couleur du texte.
	 * @param p_police
	 *            le réglage de la police.
	 */
	@java.lang.Override
	protected void setStyleSelection( int p_iCouleurFond, int p_iCouleurTexte, FontInstance p_police )
	{
		selectionTextColor = ColorUtils2.toArgb( p_iCouleurTexte );
		selectionBackgroundColor = ColorUtils2.toArgb( p_iCouleurFond );
	}

	/**
	 * Initialisation des liaisons de binding.
	 * <p>
	 */
	@Override
	public void initLiaisonsBinding( )
	{
		super.initLiaisonsBinding();

		// initialisation des liaisons binding pour les colonnes.
		BindingManager bindingManager = getBindingManager( BindingManager.class );
		if( bindingManager != null )
		{
			for( TableColumn column : columnsByName.values() )
				column.initLiaison( bindingManager );
		}
	}

	/**
	 * Fonction assignant le style des séparateurs de colonne visibles.
	 * <p>
	 */
	@Override
	protected final void setStyleSeparateurVerticaux( boolean p_bAfficheSeparateur, int p_iCouleur )
	{
		if( p_bAfficheSeparateur )
			verticalSeparatorPaint = creerPaintSeparateur( ColorUtils2.toArgb( p_iCouleur ), false );
	}

	/**
	 * Permet d'activer une recherche ou un filtre sur la colonne donnée.
	 * <p>
	 * 
	 * @param p_column
	 *            la colonne à filtrer.
	 * @param p_iRelationIndex
	 *            la relation de recherche (équivalent de FindRelIdx).
	 * @param p_strIndexFind
	 *            la valeur sous formatée (équivalent de FindRec).
	 */
	public final void activateSearchOrFilter( TableColumn p_column, int p_iRelationIndex, String p_strIndexFind )
	{
		if( p_column.isVisible() && p_column.isWithSearchAndFilter() )
		{
			tableView.showFilter( p_column, p_iRelationIndex, p_strIndexFind );
		}
	}

	/**
	 * Initialise les différentes tailles liées à la cellule.
	 * <p>
	 * 
	 * @param p_iHauteur
	 *            la hauteur du contenu de la cellule.
	 * @param p_iMargeGauche
	 *            la marge gauche.
	 * @param p_iMargeHaut
	 *            la marge haute.
	 * @param p_iMargeDroite
	 *            la marge droite.
	 * @param p_iMargeBas
	 *            la marge basse.
	 * @param p_iRetraitGauche
	 *            le retrait à gauche.
	 */
	protected final void setTailleCellule( int p_iHauteur, int p_iMargeGauche, int p_iMargeHaut, int p_iMargeDroite,
			int p_iMargeBas, int p_iRetraitGauche )
	{
		cellLeftMargin = DisplayUtils.toPixelsDefault( p_iMargeGauche, 2 );
		cellTopMargin = DisplayUtils.toPixelsDefault( p_iMargeHaut, 2 );
		cellRightMargin = DisplayUtils.toPixelsDefault( p_iMargeDroite, 2 );
		cellBottomMargin = DisplayUtils.toPixelsDefault( p_iMargeBas, 2 );

		cellLeftIndent = DisplayUtils.toPixelsDefault( p_iRetraitGauche, 2 );

		if( !isNightModeChangeInProgress() )
		{
			int hauteurLigne = p_iHauteur + p_iMargeHaut + p_iMargeBas;
			setHauteurLigne( hauteurLigne );
		}
	}

	/**
	 * Permet de récupérer la vue pour la table.
	 * <p>
	 * 
	 * @return la vue associée à la table.
	 */
	public final ColumnHeaderView2 getTableView( )
	{
		return tableView;
	}

	/**
	 * Permet de récupérer la colonne se trouvant au point donné.
	 * <p>
	 * 
	 * @param p_x
	 *            l'abscisse x.
	 * @param p_y
	 *            l'ordonné y.
	 * @param p_bGoalIfNear
	 *            transmis à la recherche du champ.
	 * @return la colonne, sinon <code>null</code>.
	 */
	public final TableColumn getColumnAtPoint( int p_x, int p_y, boolean p_bGoalIfNear )
	{
		Champ2 champ2 = getChampAtPoint( p_x, p_y, p_bGoalIfNear );
		TableColumn columnUtils = null;
		if( champ2 != null )
			columnUtils = (TableColumn) champ2.getTableColumn();
		return columnUtils;
	}

	/**
	 * Fonction retournant la police liée aux colonnes.
	 * <p>
	 * :ne doit pas être considéré comme une acquisition mais comme une simple référence.
	 * 
	 * @return la police liée aux colonnes, <code>null</code> si vide.
	 */
	public final FontInstance getColumnFont( )
	{
		return columnFont;
	}

	/**
	 * Fonction permettant de modifier le titre d'une colonne.
	 * <p>
	 * 
	 * @param p_column
	 *            la colonne à modifier.
	 * @param p_strTitre
	 *            le nouveau titre de la colonne.
	 */
	public final void setColumnTitle( TableColumn<?> p_column, String p_strTitre )
	{
		ColumnHeaderView columnHeader = tableView.findCell( p_column );
		if( columnHeader != null )
			columnHeader.setCellText( p_strTitre );
	}

	/**
	 * Fonction retournant l'itérateur permettant d'accéder aux colonnes dans l'ordre d'affichage.
	 * <p>
	 * 
	 * @return l'itérateur sur les colonnes dans l'ordre d'affichage.
	 */
	public final Iterator<TableColumn> getColumnsInDisplayOrderIterator( )
	{
		return columnsInDisplayOrder.iterator();
	}

	/**
	 * Permet de définir si le comportement de la loupe est automatique ou manuel.
	 * <p>
	 * 
	 * @param p_bLoupeAuto
	 *            <code>true</code> pour définir le mode automatique.
	 */
	protected final void setModeLoupe( boolean p_bLoupeAuto )
	{
		magnifierMode = p_bLoupeAuto ? 1 : 31980;
	}

	/**
	 * Permet de récupérer l'indice de la colonne dans l'ordre d'affichage.
	 * <p>
	 * 
	 * @return l'indice d'affichage pour une colonne donnée (commence à <code>0</code>), sinon -1.
	 */
	public final int getColumnDisplayIndex( TableColumn colonne )
	{
		return columnsInDisplayOrder.indexOf( colonne );
	}

	/**
	 * Permet de récupérer la marge à droite pour les cellules.
	 * <p>
	 * 
	 * @return la marge à droite pour les cellules.
	 */
	public final int getCellRightMargin( )
	{
		return cellRightMargin;
	}

	/**
	 * Retourne la position du défilement horizontal.
	 * <p>
	 * 
	 * @return la position de défilement de la vue de la table.
	 */
	@java.lang.Override
	public int getHorizontalScrollPosition( )
	{
		return tableView.getScrollOffset();
	}

	/**
	 * Fonction retournant l'indice de la colonne en cours d'édition.
	 * <p>
	 * 
	 * @return l'indice de base de la colonne (de création) sinon -1.
	 */
	public final int getEditingColumnIndex( )
	{
		TableColumn2 editedColumn = ( (TableCellEditor) editor ).getEditedColumn();
		return editedColumn != null ? ( (TableColumn) editedColumn ).getCreationIndex() : -1;
	}

	@java.lang.Override
	protected void createUI( Context p_context )
	{
		super.createUI( p_context );
		tableView = new ColumnHeaderView2( this, p_context, listView );
	}

	/**
	 * Fonction retournant la colonne ancrée.
	 * <p>
	 * 
	 * @return la colonne ancrée, sinon <code>null</code>.
	 */
	public final TableColumn<?> getAnchoredColumn( )
	{
		return anchoredColumn;
	}

	@Override
	protected boolean isInvalidateCacheOnSelectionChanged( )
	{
		return selectionManager.getSelectionMode() != 99;
	}

	@Override
	public WDEntier4 getNombreColonne( )
	{
		return new WDEntier4( getColumnCount() );
	}

	/**
	 * Fonction définissant l'indice de la colonne ancrée.
	 * <p>
	 * 
	 * @param p_iNumColonneAncree
	 *            l'indice de la colonne ancré (commençant à 1).
	 */
	protected final void setNumColonneAncree( int p_iNumColonneAncree )
	{
		anchoredColumnIndex = p_iNumColonneAncree > 0 ? WDConversions.toZeroBased( p_iNumColonneAncree ) : -1;
	}

	/**
	 * Fonction permettant de définir le nombre maximum de ligne à lire lors de la lecture de la collection.
	 * <p>
	 * 
	 * @param p_iNbMaxLigne
	 *            le nombre max de ligne attribué à la table.
	 */
	protected final void setNbMaxLignes( int p_iNbMaxLigne )
	{
		maxLines = p_iNbMaxLigne;
	}

	/**
	 * Fonction permettant de définir le scroll rapide de la table.
	 * <p>
	 * 
	 * @param p_bGererScrollRapide
	 *            <code>true</code> si le scroll vertical rapide est actif.
	 * @param p_colonne
	 *            la colonne liée au scroll rapide.
	 */
	protected void setScrollRapideTable( boolean p_bGererScrollRapide, TableColumn p_colonne )
	{
		setScrollRapide( p_bGererScrollRapide, p_colonne != null ? p_colonne.getAttibuteForValue() : null );
	}

	/**
	 * Permet de récupérer la marge en haut pour les cellules.
	 * <p>
	 * 
	 * @return la marge en haut pour les cellules
	 */
	public final int getCellTopMargin( )
	{
		return cellTopMargin;
	}

	/**
	 * Permet de récupérer le nom du type de l'objet.
	 * <p>
	 * 
	 * @return le nom du type de l'objet manipulé.
	 */
	@java.lang.Override
	public String getNomType( )
	{
		return Messages.getText( messageKeys[0], new String[0] );
	}

	@Override
	public View getCompPrincipal( )
	{
		return getTableView();
	}

	public final int getCellBottomMargin( )
	{
		return cellBottomMargin;
	}

	public final TableColumn getResizingColumn( )
	{
		return columnResized;
	}

	static private char[] prepareDecodeBuffer( String pLiteral ) {
		char[] buffer = pLiteral.toCharArray();
		if( buffer.length == 1 )
			buffer[0] ^= 't';
		return buffer;
	}

	static private String decodeChars( char[] pChars ) {
		int cryptLength = pChars.length;
		int position = 0;
		while (cryptLength > position) {
				char c = pChars[position];
				int key = (position % 5);
				switch (key)
				{
					case 0:
						key = 82;
						break;

					case 1:
						key = 31;
						break;

					case 2:
						key = 6;
						break;

					case 3:
						key = 38;
						break;

					default:
						key = 116;
						break;
				}
				pChars[position] = (char) ( key ^ c );
				++ position;
		}
		String key = new String(pChars).intern();
		return key;
	}

	@Override
	protected int getNbColonneZR( )
	{
		return 1;
	}

	@Override
	public boolean isNoeud( )
	{
		return true;
	}

	@Override
	public boolean isTable( )
	{
		return true;
	}
}

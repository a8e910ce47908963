package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.persistence.PersistenceManager;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;

@ClassAnnotation(classes={fr.pcsoft.wdjava.api.WDAPITdb.class})
public class WDChampTDB extends BaseChamp implements WidgetListener {
	
	private static final String[]	messages;
	
	public static final int			STATE_NEW			= 0;
	
	public static final int			STATE_REDIMENSIONED	= 1;
	
	public static final int			STATE_ADDED			= 2;
	
	private WDCallback				m_callbackAjoutWidget								= null;
	private WDCallback				m_callbackSuppressionWidget							= null;
	private WDCallback				m_callbackRedimensionnementWidget					= null;
	private WDCallback				m_callbackDeplacementWidget							= null;
	private Runnable				m_cmdRefresh										= null;
	private CellStyle				m_styleWidget										= null;
	private CellStyle				m_styleWidgetModeEdition							= null;
	
	private boolean				m_isBuilt			= false;
	WidgetList						m_widgetList		= new WidgetList();
	DashboardLayout					m_layoutPrincipal	= new DashboardLayout( ActivityHelper.getCurrentActivity( ), this );
	private String m_configInitiale			= null;
	
	@Override
	public void terminerInitialisation( )
	{
		super.terminerInitialisation( );
		m_layoutPrincipal.setListener( this );	
		m_layoutPrincipal.initViews( );
	}
	
	
	@Override
	public void finInit( )
	{
		super.finInit( );
		m_configInitiale = m_widgetList.serialize( );
		if( isPersistant( ) )
		{
			final String contenu = PersistenceManager.getInstance( ).lireValeur( this, PERSISTENCE_KEY );
			if( !StringUtils.isVide( contenu ) )
			{
				try
				{
					m_widgetList.loadLayout( contenu );
				}
				catch( DashboardException e )
				{					
					// configuration persistée invalide : ignorée
				}
			}
		}		
		m_layoutPrincipal.setWidgetModel( m_widgetList );
		m_isBuilt = true;
	}
	
	/**
	 * Restaurer la configuration initiale des widgets.
	 */
	public final void restoreInitialConfiguration( )
	{
		if( !StringUtils.isVide( m_configInitiale ) )
		{
			try
			{
				m_widgetList.loadLayout( m_configInitiale );
			}
			catch( DashboardException e )
			{
				// configuration initiale invalide : ignorée
			}
		}
	}
	
	
	@Override
	public void release( )
	{
		super.release( );
		
		if( m_layoutPrincipal != null )
			m_layoutPrincipal.release( );
		
		if( m_widgetList != null )
			m_widgetList.release( );

		if(m_styleWidget!=null) {
			m_styleWidget.release();
			m_styleWidget = null;
		}
		
		if(m_styleWidgetModeEdition!=null) {
			m_styleWidgetModeEdition.release();
			m_styleWidgetModeEdition = null;
		}
		
		if( m_callbackAjoutWidget != null )
		{
			m_callbackAjoutWidget.release( );
			m_callbackAjoutWidget = null;
		}
		
		if( m_callbackSuppressionWidget != null )
		{
			m_callbackSuppressionWidget.release( );
			m_callbackSuppressionWidget = null;
		}
		
		if( m_callbackDeplacementWidget != null )
		{
			m_callbackDeplacementWidget.release( );
			m_callbackDeplacementWidget = null;
		}

		if( m_callbackRedimensionnementWidget != null )
		{
			m_callbackRedimensionnementWidget.release( );
			m_callbackRedimensionnementWidget = null;
		}
		
		if( m_cmdRefresh != null )
		{
			ThreadUtils.getHandler( ).removeCallbacks( m_cmdRefresh );
			m_cmdRefresh = null;
		}
	}
	
	@Override
	protected WDObjet executerTraitement( int p_type )
	{
		switch( p_type )
		{
			
			case 194:
				trtAjoutWidget( );
				break;
			case 195:
				trtSuppressionWidget( );
				break;
			case 196:
				trtDeplacementWidget( );
				break;
			case 197:
				trtRedimensionnementWidget( );
				break;
			default :
				return super.executerTraitement( p_type );
		}
		return null;
	}
	
	protected void trtSuppressionWidget( )
	{
	}
	
	protected void trtAjoutWidget( )
	{
	}
	
	protected void trtDeplacementWidget( )
	{
	}
	
	protected void trtRedimensionnementWidget( )
	{
	}
	
	/**
	 * Récupérer le contexte de l'état tableau de bord.<br>
	 * <br>
	 * Le contexte permet de récupérer les informations suivantes :<br>
	 * - Modèle de disposition graphique des widgets dans l'état<br>
	 * - Définition des widgets<br>
	 * 
	 */
	public final WidgetList getModel( )
	{
		return m_widgetList;
	}
	
	protected final void ajouterWidgetConfigInitial( String p_idWidget, boolean p_isVisible, int p_x, int p_y, int p_largeur,
			int p_hauteur, String p_tooltip )
	{
		final WidgetItem wsmItem = m_widgetList.addWidget( p_idWidget, p_tooltip );
		wsmItem.setVisible( p_isVisible );
		wsmItem.setPosition( fr.pcsoft.wdjava.core.WDConversions.toZeroBased( p_x ), fr.pcsoft.wdjava.core.WDConversions.toZeroBased( p_y ) );
		wsmItem.setSize( p_largeur, p_hauteur );
		wsmItem.setFlags( STATE_REDIMENSIONED );
	}
	
	protected final void setCallbackPCodeAjoutWidget( String p_pcode )
	{
		if( m_callbackAjoutWidget == null )
			m_callbackAjoutWidget = WDCallback.findCallback( p_pcode, -1 );
		WDAppelContexte.getContexte( ).getGestionnaireCallback( ).ajouter(m_callbackAjoutWidget);
	}
	
	protected final void setCallbackPCodeSuppressionWidget( String p_pcode )
	{
		if( m_callbackSuppressionWidget == null )
			m_callbackSuppressionWidget = WDCallback.findCallback( p_pcode, -1 );
		WDAppelContexte.getContexte( ).getGestionnaireCallback( ).ajouter(m_callbackSuppressionWidget);
	}	
	
	protected final void setCallbackPCodeDeplacementWidget( String p_pcode )
	{
		if( m_callbackDeplacementWidget == null )
			m_callbackDeplacementWidget = WDCallback.findCallback( p_pcode, -1 );
		WDAppelContexte.getContexte( ).getGestionnaireCallback( ).ajouter(m_callbackDeplacementWidget);
	}	
	
	protected final void setCallbackPCodeRedimensionnementWidget( String p_pcode )
	{
		if( m_callbackRedimensionnementWidget == null )
			m_callbackRedimensionnementWidget = WDCallback.findCallback( p_pcode, -1 );
		WDAppelContexte.getContexte( ).getGestionnaireCallback( ).ajouter(m_callbackRedimensionnementWidget);
	}		
		
	
	
	// Changement de personnalisation
	protected void setStyleWidget( Cadre p_cadre, int p_bg, int p_fg, FontInstance p_fnt )
	{
		if( isChangementAgencementEnCours( ) )
		{
			m_styleWidget.setProperty(4,p_fnt);
			repeindreChamp( );
		}
		else
		{
			final WDColor cFg = ColorUtils2.fromWDColor( p_fg );
			final WDColor cBg = ColorUtils2.fromWDColor( p_bg);
			m_styleWidget = new BaseCellStyle(p_cadre,p_fnt,cFg,cBg);			
		}
	}	
	
	// Changement de personnalisation
	protected void setStyleWidgetModeEdition( Cadre p_cadre, int p_bg, int p_fg, FontInstance p_fnt )
	{
		if( isChangementAgencementEnCours( ) )
		{
			m_styleWidgetModeEdition.setProperty(4,p_fnt);
			repeindreChamp( );
		}
		else
		{
			final WDColor cFg = ColorUtils2.fromWDColor( p_fg);
			final WDColor cBg = ColorUtils2.fromWDColor( p_bg);
			p_cadre.setAlpha( (int) Math.ceil( 255d*0.8d ));
			m_styleWidgetModeEdition = new BaseCellStyle(p_cadre,p_fnt,cFg,cBg);
		}
	}	
		
	private WidgetItem findWidget( String p_idWidget )
	{
		p_idWidget = StringUtils.normaliser( p_idWidget, 20, 0 );
		final int size = m_widgetList.getCount( );
		for( int i = 0; i < size; i++ )
		{
			WidgetItem wsmItem = m_widgetList.getWidget( i );
			if( p_idWidget.equals( StringUtils.normaliser( wsmItem.getId( ), 20, 0 ) ) )
				return wsmItem;
		}
		WDErreurManager.erreur( Messages.getMessage( messages[5], p_idWidget ) );
		return null;
	}
	
	private WidgetItem getWidget( int p_index )
	{
		final WidgetItem wsmItem = m_widgetList.getWidget( p_index );
		if( wsmItem == null )
		{
			WDErreurManager.erreur( Messages.getMessage( messages[9], String.valueOf( fr.pcsoft.wdjava.core.WDConversions.toOneBased( p_index ) ),
					getName( ), "", String.valueOf( m_widgetList.getCount( ) ) ) );
		}
		return wsmItem;
	}			
	
	/**
	 * Récupérer un widget de l'état à partir de son indice.
	 * 
	 * @param p_index
	 *            OCC_DESCRIPTIONWIDTDB02P0
	 * 
	 */
	@Override
	public WDObjet get( int p_index )
	{
		WidgetItem widget=getWidget( fr.pcsoft.wdjava.core.WDConversions.toZeroBased( p_index ) );
		
		if( !m_isBuilt )
		{
			WDErreurManager.erreur( Messages.getMessage( messages[4], String.valueOf( p_index ) ) );
		}
		return new WidgetProxy( this,widget );
	}	
		
	/**
	 * Renvoyer la largeur envisagée d'une cellule Tableau de bord, sur le téléphone Android.
	 * 
	 * @return OCC_DESCRIPTIONWIDTDB04P0
	 * @see #setLargeurElement
	 * 
	 */
	@Override
	public WDObjet getLargeurElement( )
	{
		return WDAllocationFactory.creerEntier4( m_layoutPrincipal.getBottomOffset( ) );
	}
	
	/**
	 * Renvoyer la hauteur envisagée d'une cellule Tableau de bord, sur le téléphone Android.
	 * 
	 * @return OCC_DESCRIPTIONWIDTDB08P0
	 * @see #setHauteurElement
	 * 
	 */
	@Override
	public WDObjet getHauteurElement( )
	{
		return WDAllocationFactory.creerEntier4( m_layoutPrincipal.getZoom( ) );
	}
	
	/**
	 * Renvoyer la marge sur la largeur d'une cellule du Tableau de bord.
	 * 
	 * @return OCC_DESCRIPTIONWIDTDB10P0
	 * @see #setMargeLargeur
	 * 
	 */
	@Override
	public WDObjet getMargeLargeur( )
	{
		return WDAllocationFactory.creerEntier4( m_layoutPrincipal.getCellHeight( ) );
	}
	
	/**
	 * Renvoyer la marge sur la hauteur d'une cellule du Tableau de bord.
	 * 
	 * @return OCC_DESCRIPTIONWIDTDB12P0
	 * @see #setMargeHauteur
	 * 
	 */
	@Override
	public WDObjet getMargeHauteur( )
	{
		return WDAllocationFactory.creerEntier4( m_layoutPrincipal.getCellWidth( ) );
	}
	
	/**
	 * Définir la largeur envisagée d'une cellule Tableau de bord, sur le téléphone.
	 * 
	 * @param p_largeur
	 *            OCC_DESCRIPTIONWIDTDB16P0
	 * @see #getLargeurElement
	 * 
	 */
	@Override
	public void setLargeurElement( int p_largeur )
	{
		m_layoutPrincipal.setBottomOffset( p_largeur );
	}
	
	/**
	 * Définir la hauteur envisagée d'une cellule Tableau de bord, sur le téléphone.
	 * 
	 * @param p_hauteur
	 *            OCC_DESCRIPTIONWIDTDB18P0
	 * @see #getHauteurElement
	 * 
	 */
	@Override
	public void setHauteurElement( int p_hauteur )
	{
		m_layoutPrincipal.setZoom( p_hauteur );
	}
	
	/**
	 * Définir la marge en largeur entre deux cellules du Tableau de bord.
	 * 
	 * @param p_marge
	 *            OCC_DESCRIPTIONWIDTDB21P0
	 * 
	 * @see #getMargeLargeur
	 */
	@Override
	public void setMargeLargeur( int p_marge )
	{
		m_layoutPrincipal.setCellSize( m_layoutPrincipal.getCellWidth( ), p_marge );
	}
	
	/**
	 * Définir la marge en hauteur entre deux cellules du Tableau de bord.
	 * 
	 * @param p_marge
	 *            OCC_DESCRIPTIONWIDTDB22P0
	 * 
	 * @see #getMargeHauteur
	 */
	@Override
	public void setMargeHauteur( int p_marge )
	{
		m_layoutPrincipal.setCellSize( p_marge, m_layoutPrincipal.getCellHeight( ) );
	}
	
	/**
	 * Définir le nombre de colonnes maximum de l'état dont la première colonne est numérotée 0
	 * 
	 * @param p_nbrColonne
	 *            OCC_DESCRIPTIONWIDTDB23P0
	 */
	@Override
	public void setNombreColonne( int p_nbrColonne )
	{
		m_layoutPrincipal.setTopOffset( p_nbrColonne );
	}
	
	/**
	 * Nombre de colonnes maximum de l'état dont la première colonne est numérotée 0
	 * 
	 * 
	 */
	@Override
	public WDEntier4 getNombreColonne( )
	{
		return WDAllocationFactory.creerEntier4( m_layoutPrincipal.getGridWidth( ) );
	}	
	/**
	 * Définir l'état du champ (compacte ou étendue)
	 * 
	 * @param p_compacte
	 *            <li>Plus compacte</li>
	 *            <li>Plus étendue</li>
	 *            <br>
	 * 
	 */
	@Override
	public void setCompacteOption( boolean p_compacte )
	{
		m_layoutPrincipal.setLocked( p_compacte );
	}
	
	/**
	 * Etat du champ (compacte ou étendue)
	 * 
	 * @return OCC_DESCRIPTIONWIDTDB28P0
	 * 
	 * 
	 */
	@Override
	public WDObjet getCompacteOption( )
	{
		return new WDBooleen( m_layoutPrincipal.isLocked( ) );
	}
	
	/**
	 * Renvoyer les options du mode édition du champ Tableau de bord.
	 * 
	 * @return OCC_DESCRIPTIONWIDTDB30P0
	 * 
 	 */
	public final int getOptionsModeEdition( )
	{
		return m_layoutPrincipal.getWindowFlags( );
	}
	
	/**
	 * Quitter ou lancer le mode édition du champ.
	 * 
	 * @param p_modeEdition
	 *            OCC_DESCRIPTIONWIDTDB31P0
	 */
	public final void setModeEdition(int p_modeEdition)
	{
		if(p_modeEdition==0)
			m_layoutPrincipal.setExpanded( false, 0 );
		else
			m_layoutPrincipal.setExpanded( true, p_modeEdition );
	}
	
	/**
	 * Renvoyer l'indice du widget situé au point donné, -1 si aucun.
	 * 
	 * @param p_x
	 * @param p_y
	 */
	public final int getWidgetIndexForPoint( int p_x, int p_y )
	{
		final WidgetItem wsmItem = m_layoutPrincipal.getWidgetAt( p_x, p_y );
		return wsmItem != null ? m_widgetList.indexOf( wsmItem ) : -1;
	}
	
	/**
	 * Définir la position d'un widget à partir de son index.
	 * 
	 * @param p_index
	 *            OCC_DESCRIPTIONWIDTDB37P0
	 * @param p_x
	 *            OCC_DESCRIPTIONWIDTDB37P1
	 * @param p_y
	 *            OCC_DESCRIPTIONWIDTDB37P2
	 * @param p_typeCoordonnees
	 *            OCC_DESCRIPTIONWIDTDB37P3
	 */
	public final void setWidgetLocation( int p_index, int p_x, int p_y, int p_typeCoordonnees )
	{
		// coordonnées exprimées en cellules
		if( ( p_typeCoordonnees & 1 ) > 0 )
		{
			p_x = m_layoutPrincipal.computeColumnCount( p_x, true );
			p_y = m_layoutPrincipal.computeColumnCount( p_y, false );
		}

		boolean isToSort = ((p_typeCoordonnees & 2) > 0);
		m_layoutPrincipal.moveWidget( getWidget( p_index ), p_x, p_y, isToSort );
		
		
	}
	
	/**
	 * Définir la taille d'un widget à partir de son index.
	 * 
	 * @param p_index
	 *            OCC_DESCRIPTIONWIDTDB46P0
	 * @param p_largeur
	 *            OCC_DESCRIPTIONWIDTDB46P1
	 * @param p_hauteur
	 *            OCC_DESCRIPTIONWIDTDB46P2
	 * @param p_typeCoordonnees
	 *            OCC_DESCRIPTIONWIDTDB46P3
	 */
	public final void setWidgetSize( int p_index, int p_largeur, int p_hauteur, int p_typeCoordonnees )
	{
		// dimensions exprimées en cellules
		if( ( p_typeCoordonnees & 1 ) > 0 )
		{
			p_largeur = m_layoutPrincipal.computeColumnCount( p_largeur, true );
			p_hauteur = m_layoutPrincipal.computeColumnCount( p_hauteur, false );
		}
		
		boolean isToSort = ((p_typeCoordonnees & 2) > 0);
		m_layoutPrincipal.resizeWidget( getWidget( p_index ), p_largeur, p_hauteur, isToSort );
	}	
	
	/**
	 * Définir la configuration initiale d'un widget par son id.
	 * 
	 * @param p_idWidget
	 *            OCC_DESCRIPTIONWIDTDB59P0
	 * @param p_x
	 *            OCC_DESCRIPTIONWIDTDB59P1
	 * @param p_y
	 *            OCC_DESCRIPTIONWIDTDB59P2
	 * @param p_largeur
	 *            OCC_DESCRIPTIONWIDTDB59P3
	 * @param p_hauteur
	 *            OCC_DESCRIPTIONWIDTDB59P4
	 */
	public final void setInitialWidgetConfiguration( String p_idWidget, int p_x, int p_y, int p_largeur, int p_hauteur )
	{
		setInitialWidgetConfiguration( m_widgetList.indexOf( findWidget( p_idWidget ) ), p_x, p_y, p_largeur, p_hauteur );
	}
	
	/**
	 * Définir la configuration initiale d'un widget par son index.
	 * 
	 * @param p_index
	 *            OCC_DESCRIPTIONWIDTDB59P0
	 * @param p_x
	 *            OCC_DESCRIPTIONWIDTDB59P1
	 * @param p_y
	 *            OCC_DESCRIPTIONWIDTDB59P2
	 * @param p_largeur
	 *            OCC_DESCRIPTIONWIDTDB59P3
	 * @param p_hauteur
	 *            OCC_DESCRIPTIONWIDTDB59P4
	 */
	public final void setInitialWidgetConfiguration( int p_index, int p_x, int p_y, int p_largeur, int p_hauteur )
	{
		if( m_isBuilt )
			WDErreurManager.erreur( Messages.getMessage( messages[0] ) );
		
		WidgetItem wsmItem = getWidget( p_index );
		wsmItem.setVisible( true );
		wsmItem.setSize( p_largeur, p_hauteur );
		wsmItem.setPosition( p_x, p_y );
	}
	
	protected final void setParamAffichage( int p_espacementEntreCellule, int p_espaceGauche, int p_espaceDroit,
			int p_espaceHaut, int p_largeur, int p_hauteur, boolean p_isLocked )
	{
		
		m_layoutPrincipal.setGridSpacing( p_espacementEntreCellule );
		m_layoutPrincipal.setTopOffset( p_espaceGauche  );
		
		final int horizontalPositionType = getDisplayUnit();
		
		m_layoutPrincipal.setBottomOffset( fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_espaceDroit, horizontalPositionType ) );
		m_layoutPrincipal.setZoom( fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_espaceHaut,  horizontalPositionType ) );
		m_layoutPrincipal.setCellSize( fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_largeur, horizontalPositionType ), fr.pcsoft.wdjava.ui.utils.DisplayUtils.toPixelsDefault( p_hauteur,  horizontalPositionType ));
		m_layoutPrincipal.setLocked( p_isLocked );		
	}	
	
	/**
	 * Ajout d'un nouveau widget.
	 * 
	 * @param p_idWidget
	 * @param p_tooltip
	 * @param p_contenu
	 * @return l'indice du widget ajouté
	 */
	public final int addWidget(String p_idWidget, String p_tooltip, WDObjet ... p_contenu )
	{
		WidgetItem wsmItem = m_widgetList.addWidget( p_idWidget, p_tooltip, p_contenu );
		wsmItem.setFlags( STATE_ADDED );
		return m_widgetList.indexOf(wsmItem);
	}
	
	/**
	 * Suppression du widget dont l'index a été spécifié.
	 * 
	 * @param p_index
	 */
	public final void removeWidget( int p_index )
	{
		m_widgetList.removeWidget( getWidget( p_index ) );
	}
	
	/**
	 * Suppression de tous les widgets.
	 * 
	 */
	public final void removeAllWidgets( )
	{
		m_widgetList.removeAll( );
	}		

	
	/**
	 * Définir la position d'un widget.
	 * 
	 * @param p_widgetItem
	 * @param p_x
	 * @param p_y
	 * @param p_typeCoord
	 */
	public final void setWidgetLocation( WidgetItem p_widgetItem, int p_x, int p_y, int p_typeCoord )
	{
		setWidgetLocation( m_widgetList.indexOf( p_widgetItem ), p_x, p_y, p_typeCoord );
	}
	
	/**
	 * Définir la taille d'un widget.
	 * 
	 * @param p_widgetItem
	 * @param p_x
	 * @param p_y
	 * @param p_typeCoord
	 */
	public final void setWidgetSize( WidgetItem p_widgetItem, int p_x, int p_y, int p_typeCoord )
	{
		setWidgetSize( m_widgetList.indexOf( p_widgetItem ), p_x, p_y, p_typeCoord );
	}	
	
	/**
	 * Rafraichir de manière explicite et individuelle l'état d'un widget à partir de son identifiant.
	 * 
	 * @param p_idWidget
	 */
	public final void updateWidget( String p_idWidget )
	{
		refreshWidget( findWidget( p_idWidget ) );		
	}
	
	/**
	 * Rafraichir de manière explicite et individuelle l'état d'un widget à partir de son index.
	 * 
	 * @param p_index
	 */
	public final void updateWidget( int p_index )
	{
		refreshWidget( getWidget( p_index ) );
	}	
	
	private void refreshWidget( WidgetItem p_wsmItem )
	{
		Handler handler = ThreadUtils.getHandler();
		handler.post( new WidgetRefreshRunnable(this,p_wsmItem) );		
	}	
	
	/**
	 * Rafraichir explicitement le champ Tableau de bord.
	 * 
	 */
	public final void updateWidgets( )
	{
		Handler handler = ThreadUtils.getHandler();
		if( m_cmdRefresh != null )
			handler.removeCallbacks( m_cmdRefresh );
		else
			m_cmdRefresh = new RefreshAllRunnable(this);

		handler.post( m_cmdRefresh );
	}
	
	final Cadre getCadre()
	{
		return (Cadre)m_styleWidget.getProperty( 1 );
	}

	final Cadre getCadreModeEdition()
	{
		return (Cadre)m_styleWidgetModeEdition.getProperty( 1 );
	}	
	
	/**
	 * @see fr.pcsoft.wdjava.ui.champs.BaseChamp#restaurerValeur()
	 */
	@Override
	public boolean restaurerValeur( )
	{
		return false;
	}
	
	/**
	 * @see fr.pcsoft.wdjava.ui.champs.BaseChamp#sauverValeur()
	 */
	@Override
	public void sauverValeur( )
	{	
		if( isPersistant( ) )
		{
			PersistenceManager.getInstance( ).ecrireValeur( this, PERSISTENCE_KEY, m_widgetList.serialize( ) );	
		}		
	}
	
	@Override
	public void setValeur( WDObjet p_valeur )
	{
		WDErreurManager.erreur( Messages.getMessage( messages[6], getNomType( ) ) + "\n" + Messages.getMessage( messages[7], getName( ),
				getNomType( ) ) + " " + Messages.getMessage( messages[8] ) );
	}
	
	@Override
	public WDObjet getValeur( )
	{
		WDErreurManager.erreur( Messages.getMessage( messages[2], getNomType( ) ) + "\n" + Messages.getMessage( messages[3], getNomType( ) ) );
		return null;
	}
	
	@Override
	public String getNomType( )
	{
		return Messages.getFormattedText( messages[1], new String[0] );
	}
	
	public WDChampTDB()
	{
		ViewGroup vg = (android.view.ViewGroup) getCompConteneur( );		
		vg.addView( m_layoutPrincipal );
	}
	
	@Override
	public boolean isEvaluable( )
	{
		return false;
	}
	
	@Override
	protected void activerEcouteurTouch( )
	{
	}
	
	@Override
	public boolean isChampFocusable( )
	{
		return false;
	}
	
	@Override
	protected void appliquerCouleur( int p_couleur )
	{
	}
	
	@Override
	protected void appliquerTransparent( )
	{
	}
	
	@Override
	public final View getCompPrincipal( )
	{
		return m_layoutPrincipal;
	}
	
	@Override
	public void onWidgetAdded( WidgetItem p_wsmItem )
	{
		ThreadUtils.executer(new PCodeWidgetTask(this,p_wsmItem));
	}
	
	@Override
	public void onWidgetRemoved( WidgetItem p_wsmItem )
	{		
		ThreadUtils.executer(new WidgetPCode195Runnable(this,p_wsmItem));
	}
	
	@Override
	public void onWidgetMoved( WidgetItem p_wsmItem )
	{
		ThreadUtils.executer(new WidgetPCode196Runnable(this,p_wsmItem));
	}
	@Override
	public void onWidgetResized(WidgetItem p_wsmItem ) 
	{
		ThreadUtils.executer(new WidgetPCode197Runnable(this,p_wsmItem));		
	}	
	@Override
	protected void setPersistant( boolean p_isPersistant )
	{
		persistant = p_isPersistant;
	}	
	
	// Décodage des chaînes constantes
	private static String dechiffrer( char[] p_chars )
	{
		int length = p_chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = p_chars[i];
			int position = i % 5;
			int cle = 3;
			if( position != 0 )
			{
				if( position != 1 )
				{
					if( position != 2 )
					{
						if( position == 3 )
						{
							cle = 48;
						}
					}
					else
					{
						cle = 93;
					}
				}
				else
				{
					cle = 28;
				}
			}
			else
			{
				cle = 51;
			}
			p_chars[i] = (char) ( c ^ cle );
		}
		return new String( p_chars ).intern( );
	}
	
	private static char[] preparer( String p_texte )
	{
		char[] chars = p_texte.toCharArray( );
		if( chars.length == 1 )
		{
			chars[0] ^= 3;
		}
		return chars;
	}
	
	private static final String PERSISTENCE_KEY;
	
	static
	{
		PERSISTENCE_KEY  = dechiffrer( preparer( "" ) ); 

		messages = new String[10];
		messages[0] = dechiffrer( preparer( "" ) );
		messages[1] = dechiffrer( preparer( "" ) );
		messages[2] = dechiffrer( preparer( "" ) );
		messages[3] = dechiffrer( preparer( "" ) );
		messages[4] = dechiffrer( preparer( "" ) );
		messages[5] = dechiffrer( preparer( "" ) );
		messages[6] = dechiffrer( preparer( "" ) );
		messages[7] = dechiffrer( preparer( "" ) );
		messages[8] = dechiffrer( preparer( "" ) );
		messages[9] = dechiffrer( preparer( "" ) );		
		
	}
}

package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.repetition.Bounds;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampRowView;
import fr.pcsoft.wdjava.ui.champs.repetition.RowCellsView;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.CellColors;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

/**
 * Vue pour une ligne de table (contient toutes les cellules de la ligne)
 *
 */
public final class TableRowView extends RowCellsView
{
    /**
     * Renderer de la table
     */
	final TableRenderer	renderer;
    /**
     * Indicateur de première passe de layout
     */
	private boolean firstPass=true;
	/**
	 * Constructeur de la classe
	 * @param renderer
     *      Renderer de la table
     * @param context
     *      Contexte Android
	 */	
	public TableRowView(final TableRenderer renderer,final Context context)
	{
		super(renderer,context);
	
		this.renderer=renderer;
	}
    /**
     * {@inheritDoc}
     */
    @Override
    protected void syncScroll(final CellColorProvider oAdapter,final Bounds oViewPort)
    {
    	super.syncScroll(oAdapter,oViewPort);
    	// On synchronise la position de défilement
        final int iScrollXHeader=this.renderer.table.getTableView().getScrollOffset();
    	if (iScrollXHeader!=this.getScrollX())
    	{
    		this.scrollTo(iScrollXHeader,0);
    		this.requestLayout();
    	}
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	protected void layoutCells(int iRowWidth, int iRowHeight)
	{
		// Positionnement des cellules selon leur colonne
        for (Champ2 oZRChampNatif : this.champs)
        {
        	final TableColumn oColumn=(TableColumn)oZRChampNatif.getTableColumn();
    		if (oColumn!=null)
    		{
    			final int iDeltaLeftMargin=this.renderer.table.getCellLeftMargin()+(oZRChampNatif instanceof ChampBase?this.renderer.table.getCellLeftIndent():0);
    			int iPosX=oColumn.getColumnX()+iDeltaLeftMargin;
    			int iPosY=this.renderer.table.getCellTopMargin();
    			int iWidth=oColumn.getWidth()-iDeltaLeftMargin-this.renderer.table.getCellRightMargin();
    			int iHeight=iRowHeight-this.renderer.table.getCellTopMargin()-this.renderer.table.getCellBottomMargin();
    			if (this.firstPass)
    			{
    				oZRChampNatif.setPositionInitiale(iPosX,iPosY);
    				oZRChampNatif.setTailleInitiale(iWidth,iHeight);
    			}
    			oZRChampNatif.setPositionChamp(iPosX,iPosY,0);
    			oZRChampNatif.setTailleChamp(iWidth,iHeight,0);
    			
    			oZRChampNatif.getCompConteneur().setVisibility(oColumn.isVisible()?View.VISIBLE:View.GONE);
    		}
        }
		this.firstPass=false;
	}
	
	/**
	 * Renvoie le champ associé à la colonne passée en paramètre
	 * @param oColumn
     *      Colonne pour laquelle on souhaite retrouver le champ
	 * @return le champ associé à la colonne passée en paramètre
	 */
	public Champ2 findCellForColumn(final TableColumn2 oColumn)
	{
		for (Champ2 oZRChampNatif : this.champs)
		{
			if (oZRChampNatif.getTableColumn()==oColumn)
			{
				return oZRChampNatif;
			}
		}
		return null;
	}	
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public void applyCellStyles(final CellColorProvider oAdapter,final boolean bScrolling)
	{
		super.applyCellStyles(oAdapter,bScrolling);
		
		// On récupère le type de sélection courant de la table
		final ChampRowView oRowView=(ChampRowView)getParent();
		if (oRowView!=null)
		{
			final int iRow=oRowView.getRowIndex();
			final SelectionModel oSelectionModel = this.renderer.table.getSelectionModel();
	    	final int iSelectionType=oSelectionModel.getSelectionMode();
			boolean bRowSelected=false;
			if (iSelectionType==3 || iSelectionType==4)
			{
				bRowSelected=oSelectionModel.isRowSelected(iRow);
			}
			else
			if (iSelectionType==99)
			{
				bRowSelected=oRowView.isPressed() || oRowView.isSelected();					
			}
			
	    	final ColumnHeaderView2 oColumnHeader = this.renderer.table.getTableView();
	    	
	    	// Recherche de possible cellule de filtrage
	    	ColumnFilterCell oFilterCell=null;
			String sLowerFilterText=null;	    	
			TableColumn oColumnFilter =null;
	    	boolean bWithFilter=(iSelectionType==99);
	    	if (bWithFilter)
	    	{
				oFilterCell=oColumnHeader.getLeftSpacer();
				if (oFilterCell!=null && oFilterCell.isShown() && oFilterCell.getMode()==1)
				{
					sLowerFilterText=oFilterCell.getTypedText(true).toLowerCase();
					oColumnFilter=oFilterCell.getColumn();
				}
	    	}
	    	
			final boolean bRowInEdition = this.renderer.table.isEditingCell(iRow);
			final TableColumn2 oColumnInEdition = bRowInEdition?this.renderer.table.getEditor().getChamp().getTableColumn():null;
	    	
            // Application de la couleur de texte de chaque cellule visible
            final Iterator<Champ2> oCellIterator=this.getChampIterator();
            while (oCellIterator.hasNext())
            {
                final Champ2 oZRChampNatif=oCellIterator.next();
                final TableColumn oColumnCur=(TableColumn)oZRChampNatif.getTableColumn();
                if (oColumnCur!=null && oColumnCur.isVisible())
                {
                	final View oMainComponent=oZRChampNatif.getCompPrincipal();
                	if (oMainComponent instanceof TextView)
                	{
                		// On initialise avec la couleur de texte de la colonne
                	    int iTextColor=oColumnCur.getTextColor(); 
                        final AttributeDescriptor oColorAttribute=oZRChampNatif.getChampSourceClone().getAttribut(EWDPropriete.PROP_COULEUR);
                        final WDObjet oCustomColor=oColorAttribute!=null?oAdapter.getAttributeValue(oColorAttribute.getIndiceAttribut()):null;
                        // Couleur de texte custom via un attribut de la table?
                		if (oCustomColor!=null)
                        {
                            iTextColor=ColorUtils2.toArgb(oCustomColor.getInt());
                        }
                        else
                        if (iTextColor==-9999)
                		{
                            // Couleur de texte des lignes paires
                            iTextColor=this.renderer.table.getEvenCellTextColor();
                            // On regarde si des couleurs spécifiques sont définies pour la cellule
                            final CellColors oCellColors=oAdapter.getCellColors();
							if (oCellColors!=null)
							{
								iTextColor=oCellColors.getTextColor();
							}
							else // Sinon on regarde si l'on est une ligne paire-impaire
							if ((iRow%2)!=0)
                            {
	            				iTextColor=this.renderer.table.getOddCellTextColor();
	            			}
    	    			}
						if ((!bRowInEdition || oZRChampNatif.getTableColumn()==oColumnInEdition)				
                                && bRowSelected
                                && this.renderer.selector!=null
                                && !oColumnCur.isSelectorNotDrawn())
                        {
                            iTextColor=this.renderer.table.getSelectedCellTextColor();
                        }

               	   		ViewUtils.setUniformTextColor((TextView)oMainComponent,iTextColor);
               	   		if (oFilterCell!=null && oColumnFilter==oColumnCur && !StringUtils.isNullOrEmpty(sLowerFilterText))
               	   		{
               	   			// Si on a du texte de recherche et que nous sommes sur la colonne de recherche
               	   			WDObjet oValue=oAdapter.getAttributeValue(oColumnCur.getAttibuteForValue().getIndiceAttribut());
               	   			// On récupère la valeur de la cellule
               	   			String sCellText="";
               	   			CharSequence oFinalText=sCellText;
               	   			if (oValue!=null)
							{
                       	   		sCellText=oValue.getString();
                       	   		oFinalText=sCellText;
							}
               	   			// Si elle commence par le texte de recherche
               	   			int iFilterIndex=sCellText.toLowerCase().indexOf(sLowerFilterText);
               	   			if (iFilterIndex==0)
               	   			{
               	   				// On applique le style au bon texte
               	   				if (TextMarkup.hasMarkup(sCellText))
               	   				{
               	   					oFinalText=MarkupTextView.toSpanned(sCellText);
               	   				}
               	   				Spannable oSpan=new SpannableString(oFinalText);
               	   				BackgroundColorSpan oSpanColor=new BackgroundColorSpan(-256);
               	   				oSpan.setSpan(oSpanColor,iFilterIndex,iFilterIndex+sLowerFilterText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               	   				((TextView)oMainComponent).setText(oSpan);
               	   			}	   				
               	   		}
                    }
                }
            }
		}
	}

    /**
     * {@inheritDoc}
     */
	@Override
	protected boolean isHorizontallyScrollable()
	{
		return true;
	}
}
// EOF

package fr.pcsoft.wdjava.ui.champs.table;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAttributZR;
import fr.pcsoft.wdjava.ui.champs.repetition.ZoneEditor;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

import java.util.Iterator;

/**
 * Classe utilisée pour éditer le contenu d'une cellule de la table.<br>
 *
 */
public class TableCellEditor extends ZoneEditor
{
	private WDTable table=null;
	private TableColumn2 editedColumn=null;
	@Override
    public boolean tryEndEdition(final boolean bAccept)
	{
		boolean bResult = super.tryEndEdition(bAccept);
		if (bResult)
		{
		    // Fermeture de l'overlay éventuel de la vue de table
		    final AbstractTableOverlay oOverlay=this.table.getTableView().getRightSpacer();
			if (oOverlay!=null)
			{
				oOverlay.hide();
			}
			// Rafraichissement de l'affichage de la table
			final SelectionModel oSelectionModel = this.table.getSelectionModel();
	    	if (!oSelectionModel.isEmpty())
	    	{
	    		this.table.redessinerCellules(oSelectionModel.getFirstIndex(),oSelectionModel.getLastIndex(),true);
	    	}
		}
		return bResult;
	}
	@Override
    public void computeBounds(final Rect oRectOut)
	{
		// Initialisation d'un rectangle vide
		oRectOut.set(0,0,0,0);

		final Champ2 oNativeChamp = this.champ;

		if (oNativeChamp!=null && this.index >= 0)
		{
			final WDAbstractZRRenderer.AbstractRepetitionView oView=(WDAbstractZRRenderer.AbstractRepetitionView)this.table.getListView().getChildAt(this.index-this.zone.getFirstVisibleElement());
			if (oView!=null)
			{
	            // Rectangle du champ
				final View oViewEditor=oView.getContentView();
				// Si un champ spécifique occupe la ligne, c'est lui qui vaut référence pour l'éditeur
				if (oViewEditor==null || oViewEditor==oView)
				{
					oRectOut.top = 0;
					oRectOut.bottom = oView.getHeight();
				}
				else
				{
					oViewEditor.getHitRect(oRectOut);
				}
				
				// Ajustement à la colonne en cours d'édition
				final TableColumn oColumnEdited=(TableColumn)oNativeChamp.getTableColumn();
				if (oColumnEdited!=null)
				{
					oRectOut.left+=oColumnEdited.getColumnX();
					oRectOut.right=oRectOut.left+oColumnEdited.getWidth();
				}
			}
		}
	}

	@Override
    protected void bindView(final int iIndexItem,final WDAbstractZRRenderer.AbstractRepetitionView oView,final Champ2 oCustomChamp)
    {
    	final CellColorProvider oCell=this.table.getItemAt(this.table.convertirIndiceVueVersModele(iIndexItem));
    	DebugAsserts.assertNotNull(oCell,TableCellEditor.debugTag);
		if (oCell==null)
		{
			return;
		}

		if (oCustomChamp.getTableColumn().isToggleValueOnClick())
		{
			// La colonne ne peut être éditée directement, on change juste la valeur
			// via un clic
			final TableColumn oColumn=(TableColumn)oCustomChamp.getTableColumn();
			final WDAttributZR oValueAttribute=oColumn.getAttibuteForValue();
			final int iAttributeIndice=oValueAttribute.getIndiceAttribut();
			WDObjet oValue=oCell.getAttributeValue(iAttributeIndice);
			if (oValue==null)
			{
				oValue=oValueAttribute.getValeurDefautAttribut();
			}
			oCell.setAttributeValue(iAttributeIndice,new WDBooleen(!oValue.getBoolean()));
			this.zone.setValeurInterne(iIndexItem);
    		oCustomChamp.onModifChamp();
    		this.table.redessinerCellule(iIndexItem,true);
			return;
		}

		// On clone le champ
		Champ2 oNativeELField = oCustomChamp.getCloneForEdition();
		if (oNativeELField==null)
		{
			oNativeELField = oCustomChamp.cloneChampForZR(true,true);
			final View oEditComponent = oNativeELField.getCompPrincipal();
			if (oEditComponent instanceof EditText)
			{
				((EditText)oEditComponent).setMaxLines(3);
			}
		}

		if (oNativeELField._getEtat()!=0) // Champ dans un état autre que l'état normal
		{
		    return;
		}

		boolean bChangementLigne=true;
		if (this.hasItem())
		{
			if (iIndexItem==this.index)
			{
				if (this.champ==oCustomChamp)
				{
					// Cas où on nous redemande d'éditer la même cellule. On le fait pas
					return;
				}
				bChangementLigne=false;
			}
			this.releaseChamp(false);
			// On avertit l'utilisateur qu'un changement d'enregistrement est sur le point d'avoir lieu
			if (bChangementLigne)
			{
				this.table.appelPCode(20);
			}
		}
		final Iterator<AttributeDescriptor> attributs_it=oCustomChamp.getIterateurAttributs();
		// Assignation du champ si on a réussi à le cloner
		if (attributs_it!=null)
		{
			AttributeDescriptor oChampBinding=null;
			WDObjet oValue=null;
			while (attributs_it.hasNext())
			{
				oChampBinding=attributs_it.next();
				// Affectation de la valeur de l'élément dans le champ à éditer
		  		oValue=oCell.getAttributeValue(oChampBinding.getIndiceAttribut());
				oChampBinding.affecterValeurChampAssocie(oNativeELField,oValue);
			}
		}
		this.index=iIndexItem;
		this.champ=oCustomChamp;
		this.editedColumn=oCustomChamp.getTableColumn();
		// Si on a changé de ligne, on avertit l'utilisateur du nouvel enregistrement
		if (bChangementLigne)
		{
			this.table.appelPCode(19);
		}
		// On déclenche également un évènement (WLangage) sur la colonne éditée
		if (this.editedColumn!=null)
		{
			((TableColumn)this.editedColumn).appelPCode(15);
		}
		this.table.redessinerCellule(iIndexItem,true);
		
		// Synchronisation de la position d'édition
		this.table.getTableView().showEditOverlay();
    }

    @Override
    public int getType()
    {
        return 2;
    }
    @Override
    public View getView() 
    {
    	return null;
    }

    @Override
    public void reset()
    {
    	super.reset();
    	this.table=null;
    }

    /**
     * Renvoie la colonne actuellement en cours d'édition
     * @return Renvoie la colonne actuellement en cours d'édition
     */
    public final TableColumn2 getEditedColumn()
    {
    	return this.editedColumn;
    }
    @Override
    protected void endEdition(final boolean bAccept)
    {
    	super.endEdition(bAccept);
    	this.editedColumn=null;
    }
    
    /**
     * Constructeur de la classe
     * @param oTable
     *      Table
     */
	public TableCellEditor(final WDTable oTable)
	{
		super(oTable);
		this.table=oTable;
	}
	private static final String debugTag = decryptString(stringToChars(""));
    /**
     * Décrypte une chaine encodée
     */
    private static String decryptString(char[] in) {
        char[] tab = in;
        char key = 0;
        char cie;
        int length = tab.length;

        for (int pos = 0; length > pos; key = (char)(key + 1)) {
            cie = tab[pos];
            switch (key % 5) {
                case 0:
                    cie ^= 19;
                    break;
                case 1:
                    cie ^= 18 << 1;
                    break;
                case 2:
                    cie ^= 15 << 1;
                    break;
                case 3:
                    cie ^= 12 << 1;
                    break;
                default:
                    cie ^= '&';
            }
            tab[pos++] = cie;
        }
        return new String(tab).intern();
    }
    private static char[] stringToChars(String in) {
        char[] c = in.toCharArray();
        if (c.length == 1)
            c[0] = (char)(c[0]^'&');

        return c;
    }
}
// EOF

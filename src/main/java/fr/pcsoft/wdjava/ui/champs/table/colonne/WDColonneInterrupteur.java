/*
 * Table column whose cells are switch fields holding a single checkbox option, and clicking a cell
 * toggles its value. The constructor creates the checkbox and adds it to the field. setParamOption
 * positions the checkbox inside its RelativeLayout. Cloning gives the target field its own
 * checkbox using the same layout params before the base clone runs.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDCaseACocher;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDInterrupteur;

public class WDColonneInterrupteur extends TableColumn<WDInterrupteur>
{
	// INFO: cf. interface de la classe parente

	private WDCaseACocher	oCaseACocher	= null;

	@Override
	protected WDInterrupteur createChamp()
	{
		return new WDInterrupteur(this);
	}

	public WDColonneInterrupteur()
	{
		super();
		// champ is used right after super(), so it must already exist once the base constructor
		// returns.
		oCaseACocher=new WDCaseACocher();
		champ.ajouterOption(oCaseACocher);
	}

	protected void setParamOption(int _nHorizontal,int _nVertical)
	{
		// Rules are added to the checkbox's existing params object, and rules added by earlier
		// calls are not removed here. For example, horizontal 2 with vertical 1 right-aligns the
		// checkbox and centres it vertically. Any value other than 1 or 2 gives left or top.
		RelativeLayout.LayoutParams oRelativeLayoutParams=(RelativeLayout.LayoutParams)oCaseACocher.getComposant().getLayoutParams();
		switch(_nHorizontal)
		{
			case 1:
			{
				oRelativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			break;
			case 2:
			{
				oRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			break;
			default:
			case 0:
			{
				oRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			break;
		}
		switch(_nVertical)
		{
			case 1:
			{
				oRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			break;
			case 2:
			{
				oRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			break;
			default:
			case 0:
			{
				oRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			break;
		}
	}

	protected void setImageCoche(String _sImageCoche,int _nOpacite)
	{
		champ.setImageCoche(_sImageCoche,_nOpacite);
	}

	@Override
	public boolean isToggleValueOnClick()
	{
		return true;
	}

	@Override
	public void initColumnForClone(Champ2 _oChampCible)
	{
		// Each clone gets a fresh checkbox that takes this column's checkbox layout params. It is
		// added to the target before the base class finishes the clone.
		WDCaseACocher oCaseACocher=new WDCaseACocher();
		oCaseACocher.getComposant().setLayoutParams(this.oCaseACocher.getComposant().getLayoutParams());
		((WDInterrupteur)_oChampCible).ajouterOption(oCaseACocher);
		super.initColumnForClone(_oChampCible);
	}
}

/*
 * A radio button field whose value is the 1-based rank of the checked option, or 0 when none is
 * checked. Setting the value from code checks the button through the RadioGroup while the updating
 * flag is set, so that only user changes run onModifChamp and PCode 17. The initial value is kept
 * and applied again by raz, and also when the option of that rank is inserted.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.ViewGroup;
import android.widget.RadioGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

/**
 * Sélecteur : un groupe de boutons radio dont un seul est choisi. Sa valeur est le rang (à partir de 1) de l'option
 * choisie, 0 si aucune.
 */
public class WDSelecteur extends ChampGroupeOptions implements RadioGroup.OnCheckedChangeListener
{
	private int valeurInitiale = 0;

	public WDSelecteur()
	{
		this(null);
	}

	public WDSelecteur(TableColumn2 colonne)
	{
		// The group reports check changes to this field.
		super(colonne);
		((RadioGroup) getCompPrincipal()).setOnCheckedChangeListener(this);
	}

	@Override
	protected ViewGroup creerConteneur()
	{
		return new SelectorRadioGroup(this, ActivityHelper.getCurrentActivity());
	}

	@Override
	protected int insertOption(OptionBase option, int position)
	{
		// RadioGroup checks buttons by view id, so every option gets a generated id before
		// insertion.
		option.getComposant().setId(android.view.View.generateViewId());
		final int res = super.insertOption(option, position);
		// An initial value set before its option exists is applied once the option count reaches
		// it. For example, an initial value of 3 is applied when the third option is inserted. An
		// initial value of 0 is never matched here.
		if (valeurInitiale == nbOptions) {
			setValeur(valeurInitiale);
		}
		return res;
	}

	@Override
	public void onCheckedChanged(RadioGroup groupe, int id)
	{
		// Calls made while updating is set are ignored. So is id -1, which RadioGroup reports when
		// the check is cleared.
		if (!updating && id != -1) {
			onModifChamp();
			appelPCode(17);
			getInputValidator().revalidate();
		}
	}

	@Override
	public WDObjet getValeur()
	{
		for (int i = 0; i < nbOptions; i++) {
			if (options[i].isSelectionnee()) {
				// The first checked option gives its 1-based rank: the second option returns 2.
				return new WDEntier4(i + 1);
			}
		}
		return new WDEntier4(0);
	}

	@Override
	public void setValeur(int rang)
	{
		// The finally block resets updating even if check throws, so later user clicks still run
		// the change handling.
		updating = true;
		try {
			// A rank outside 1..nbOptions, such as 0, clears the selection.
			if (rang >= 1 && rang <= nbOptions) {
				((RadioGroup) getCompPrincipal()).check(options[rang - 1].getComposant().getId());
			}
			else {
				((RadioGroup) getCompPrincipal()).clearCheck();
			}
		}
		finally {
			updating = false;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getInt());
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		// The initial value is stored before it is applied, so a later insert or raz can use it.
		valeurInitiale = valeur.getInt();
		setValeur(valeurInitiale);
	}

	@Override
	public void setValeurInitiale(int valeur)
	{
		setValeurInitiale(new WDEntier4(valeur));
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDEntier4(valeurInitiale);
	}

	@Override
	public void raz(boolean sansTraitement)
	{
		// Goes back to the initial value without change handling; PCode 17 then runs only when
		// sansTraitement is false.
		setValeur(valeurInitiale);
		if (!sansTraitement) {
			appelPCode(17);
		}
	}
}

/*
 * Holds the caption and the visible, enabled and checked flags of a menu entry, and exposes them
 * as WLangage values. The getters build a new value on each call, so changing a returned value
 * does not change the node.
 */
package fr.pcsoft.wdjava.ui.menu;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.ChildNode;

/**
 * Elément d'un menu de fenêtre : il a un libellé, un état (actif ou grisé), une visibilité et une coche.
 */
public abstract class MenuNode extends ChildNode
{
	protected String libelle = "";
	protected boolean visible = true;
	protected boolean actif = true;
	protected boolean coche = false;

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	@Override
	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}

	@Override
	public WDBooleen getVisible()
	{
		return new WDBooleen(visible);
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public WDEntier4 getEtat()
	{
		// State 0 is enabled and 4 is grayed out.
		return new WDEntier4(actif ? 0 : 4);
	}

	public void setEtat(int etat)
	{
		// Only 0 enables; any other value grays out, so setEtat(1) followed by getEtat gives 4.
		actif = (etat == 0);
	}

	public WDBooleen getMarque()
	{
		return new WDBooleen(coche);
	}

	public void setMarque(boolean coche)
	{
		this.coche = coche;
	}

	public final boolean isVisibleOption()
	{
		return visible;
	}

	public final boolean isActif()
	{
		return actif;
	}

	@Override
	public String getString()
	{
		return libelle;
	}

}

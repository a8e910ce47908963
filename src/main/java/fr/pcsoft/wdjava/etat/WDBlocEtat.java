/*
 * Report block that holds controls and delegates every container operation to a private
 * BlocEtatContainer built on this block. Adding a child both registers it by name and makes this
 * block its parent. Direct lookups by name stay at one level, while the other lookups by name or
 * quid search recursively. Release frees the element first and then every child.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

import java.util.Iterator;

/**
 * Bloc d'un état : il contient des champs.
 */
public abstract class WDBlocEtat extends WDElementEtat implements ChampContainer
{
	/**
	 * Final and built with this block as its owner, so every child operation below works from
	 * construction on.
	 */
	private final BlocEtatContainer containerManager = new BlocEtatContainer(this);

	@Override
	public boolean isNamespace()
	{
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public BlocEtatContainer getConteneurManager()
	{
		return containerManager;
	}

	@Override
	public void ajouter(String nom, UIComponent fils)
	{
		containerManager.addElement(nom, fils);
		fils.setPere(this);
	}

	@Override
	public void removeObjAPCode(UIComponent fils)
	{
		containerManager.removeElement(fils);
	}

	@Override
	public boolean contains(UIComponent fils)
	{
		return containerManager.containsElement(fils);
	}

	@Override
	public UIComponent getFilsDirect(String nomFils)
	{
		return containerManager.findElement(nomFils, false);
	}

	@Override
	public UIComponent getFils(long quid)
	{
		return containerManager.findElementByQuid(quid, true);
	}

	@Override
	public UIComponent getFils(String nomFils)
	{
		return containerManager.findElement(nomFils, true);
	}

	@Override
	public Iterator getLstFils()
	{
		return containerManager.elementIterator();
	}

	@Override
	public void parcourirObjetAPCode(ChampListener visiteur, boolean recursif)
	{
		containerManager.visitElements(visiteur, recursif);
	}

	@Override
	public void release()
	{
		super.release();
		containerManager.releaseAll();
	}
}

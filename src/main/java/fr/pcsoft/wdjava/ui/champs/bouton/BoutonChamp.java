package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.ui.champs.SelectionBase;

/**
 * Mémorise l'état coché d'un bouton.
 */
public class BoutonChamp extends SelectionBase
{
	/**
	 * Etat du champ bouton
	 */
	private boolean	checked	= false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setChecked(boolean bChecked)
	{
		// Only the flag is stored and nothing is notified. It stays false until set.
		checked = bChecked;
	}
}

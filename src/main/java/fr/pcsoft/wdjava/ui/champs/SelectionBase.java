/*
 * Default selection state: every getter returns false or 0 and every setter does nothing, so
 * subclasses override only what applies to them.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * État de sélection d'un champ : coché ou non (bouton), ou début, fin de sélection et curseur (saisie).
 */
public abstract class SelectionBase
{
	public boolean isChecked()
	{
		return false;
	}

	public void setChecked(boolean coche)
	{
	}

	public int getSelectionStart()
	{
		return 0;
	}

	public void setSelectionStart(int debut)
	{
	}

	public int getSelectionEnd()
	{
		return 0;
	}

	public void setSelectionEnd(int fin)
	{
	}

	public int getCursor()
	{
		return 0;
	}

	public void setCursor(int curseur)
	{
	}
}

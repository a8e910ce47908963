/*
 * Report control that prints an inner report: the source report is set from outside, returned as
 * is, and dropped on release.
 */
package fr.pcsoft.wdjava.etat;

/**
 * Champ d'un état qui imprime un état interne (l'état source, que le code généré lui donne).
 */
public class WDChampEtatInterne extends ElementEtatInterne
{
	private WDEtat etatSource = null;

	public void setEtatSource(WDEtat etat)
	{
		etatSource = etat;
	}

	@Override
	public WDEtat getEtatSource()
	{
		return etatSource;
	}

	@Override
	public void release()
	{
		super.release();
		etatSource = null;
	}
}

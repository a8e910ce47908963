/*
 * Runnable that, when run, asks the held HTML field to resize itself to fit its content.
 */
package fr.pcsoft.wdjava.ui.champs.html;

/**
 * Ajuste la taille d'un champ HTML à la hauteur de son contenu (sur le thread principal).
 */
final class ContentHeightUpdater implements Runnable
{
	private final WDAbstractChampHTML<?> champ;

	ContentHeightUpdater(WDAbstractChampHTML<?> champ)
	{
		this.champ = champ;
	}

	@Override
	public void run()
	{
		champ.wrapSizeToContent();
	}
}

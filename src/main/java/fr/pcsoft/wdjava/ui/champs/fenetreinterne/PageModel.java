/*
 * Contract for the pages behind an internal-window pager: indexed storage and lookup, the current
 * page, the count, availability checks, refresh, and loading start and stop.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

public interface PageModel
{

	public Page getPage(int index);
	
	public void clearPages();
	
	public void setPage(int indexElement,Page page);
	
	public void addPage(Page page);

	public void insertPage(Page page, int indexElement);
	
	public void reset();

	public boolean isPageAvailable(int index);
	
	public void startLoading();

	public void stopLoading();
	
	public Page getCurrentPage();

	public int getPageCount();

	/**
	 * Permet de rafraichir les données du modèle.
	 */
	public void refresh();
}

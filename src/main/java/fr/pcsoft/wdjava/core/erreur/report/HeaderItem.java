/*
 * Report list entry that starts a category and carries only its title. isHeader returns true, so
 * ReportAdapter draws it with the header layout.
 */
package fr.pcsoft.wdjava.core.erreur.report;

final class HeaderItem implements ReportItem
{
	private final String title;

	public String getTitle()
	{
		return title;
	}

	public HeaderItem(final String title)
	{
		super();
		this.title=title;
	}

	@Override
	public boolean isHeader()
	{
		return true;
	}

}

/*
 * Report entry holding a file path. ReportAdapter draws it as an image and PathItemClickListener
 * opens it.
 */
package fr.pcsoft.wdjava.core.erreur.report;

public final class PathItem implements ReportItem
{
	public final String path;

	public String getPath()
	{
		return path;
	}

	public PathItem(final String path)
	{
		super();
		this.path=path;
	}

	@Override
	public boolean isHeader()
	{
		return false;
	}

}

/*
 * Immutable report entry that pairs a field name with its text value. ReportAdapter shows it as a
 * two-text row, and it is never a header.
 */
package fr.pcsoft.wdjava.core.erreur.report;

public final class KeyValueItem implements ReportItem
{
	public final String key;
	public final String value;

	public final String getValue()
	{
		return value;
	}

	public final String getKey()
	{
		return key;
	}

	public KeyValueItem(final String key,final String value)
	{
		super();
		this.key=key;
		this.value=value;
	}

	@Override
	public boolean isHeader()
	{
		return false;
	}

}

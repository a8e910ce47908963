/*
 * Sections that group ReportField entries; getName returns the constant name unchanged.
 */
package fr.pcsoft.wdjava.core.erreur.report;

/**
 * Rubriques d'un rapport d'erreur.
 */
public enum ReportCategory
{
	APPLICATION,
	ERROR,
	SYSTEM,
	DEVICE,
	SCREENSHOT;

	public final String getName()
	{
		return name();
	}
}

/*
 * Signals SQL that cannot be built, carrying a flag that stays false unless the two-argument
 * constructor sets it and that callers read through isSyntaxChecked.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class WDInvalidSQLException extends FrameworkException
{
	private boolean				syntaxChecked	= false;

	public WDInvalidSQLException(String sMessage, boolean syntaxChecked)
	{
		super(sMessage);
		this.syntaxChecked = syntaxChecked;
	}

	public WDInvalidSQLException(String sMessage)
	{
		super(sMessage);
	}

	public final boolean isSyntaxChecked()
	{
		return syntaxChecked;
	}

}

package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class NumberedMessage extends FrameworkException
{
	private int code = 0;

	public NumberedMessage(int code, String message)
	{
		super(message);
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}

	/**
	 * Valeur que renvoie la fonction WL que cette erreur interrompt : elle a échoué.
	 */
	public boolean getResult()
	{
		return false;
	}

	public NumberedMessage(String message)
	{
		super(message);
	}

	public NumberedMessage(String message, String detail)
	{
		super(message, detail);
	}
}

/*
 * One shared instance stands for the WL Null value: its text is empty, isNull is true, and it
 * serializes to JSON null.
 */
package fr.pcsoft.wdjava.core.types;

/**
 * La valeur Null WL : vide comme chaîne, nulle comme nombre ; "null" en JSON.
 */
public final class WDNull extends WDObjetBase
{
	private static final WDNull INSTANCE = new WDNull();

	private WDNull()
	{
	}

	public static WDNull getInstance()
	{
		return INSTANCE;
	}

	@Override
	public int getTypeVar()
	{
		return 0;
	}

	@Override
	public String getString()
	{
		return "";
	}

	@Override
	public boolean isNull()
	{
		return true;
	}

	@Override
	public Object getJSONValue()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return "null";
	}
}

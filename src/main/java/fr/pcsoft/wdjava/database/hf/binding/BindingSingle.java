/*
 * Keeps the name returned by getName and an optional source; the one-argument constructor sets the
 * source to an empty string.
 */
package fr.pcsoft.wdjava.database.hf.binding;

/**
 * Liaison sur un seul élément (un fichier), ou sur un élément d'une source nommée.
 */
public class BindingSingle extends DatabaseBinding
{
	private final String name;
	private final String source;

	public BindingSingle(String name)
	{
		this(name, "");
	}

	public BindingSingle(String name, String source)
	{
		this.name = name;
		this.source = source;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public final String getSource()
	{
		return source;
	}
}

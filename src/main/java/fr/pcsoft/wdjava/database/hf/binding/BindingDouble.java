/*
 * Adds an item and a list of options to the single-part binding; the two-argument constructor
 * gives an empty option array, while the varargs one stores the caller's array itself, which
 * getOptions returns.
 */
package fr.pcsoft.wdjava.database.hf.binding;

/**
 * Liaison sur deux parties (fichier et rubrique), ou sur une connexion décrite par son nom, son serveur, sa base,
 * son utilisateur et son mot de passe.
 */
public class BindingDouble extends BindingSingle
{
	private final String item;
	private final String[] options;

	public BindingDouble(String name, String item)
	{
		super(name);
		this.item = item;
		this.options = new String[0];
	}

	public BindingDouble(String name, String item, String... options)
	{
		super(name);
		this.item = item;
		this.options = options;
	}

	public final String getItem()
	{
		return item;
	}

	public final String[] getOptions()
	{
		return options;
	}
}

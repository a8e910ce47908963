/*
 * Adds a linked item to the two-part binding; both constructors pass the name, item and any
 * options up to BindingDouble and only keep the linked item here.
 */
package fr.pcsoft.wdjava.database.hf.binding;

/**
 * Liaison sur trois parties (fichier, rubrique et rubrique liée), ou sur une connexion décrite avec ses options.
 */
public class BindingFull extends BindingDouble
{
	private final String linkedItem;

	public BindingFull(String name, String item, String linkedItem)
	{
		super(name, item);
		this.linkedItem = linkedItem;
	}

	public BindingFull(String name, String item, String linkedItem, String... options)
	{
		super(name, item, options);
		this.linkedItem = linkedItem;
	}

	public final String getLinkedItem()
	{
		return linkedItem;
	}
}

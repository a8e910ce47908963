package fr.pcsoft.wdjava.database.hf.binding;

/**
 * Liaison d'un élément à une base de données HyperFile, décrite par une à trois parties (fichier, rubrique, rubrique
 * liée) ou par les paramètres d'une connexion.
 */
public abstract class DatabaseBinding
{
	private String definition = "";

	public final void setDefinition(String definition)
	{
		this.definition = definition;
	}

	public final String getDefinition()
	{
		return definition;
	}

	/**
	 * @return le nom de l'élément lié (fichier ou connexion).
	 */
	public abstract String getName();
}

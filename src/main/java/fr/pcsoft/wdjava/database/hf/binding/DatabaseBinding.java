/*
 * Base of the binding descriptions: it keeps a free definition string, empty until setDefinition
 * is called, and leaves the bound name to subclasses. Readability defaults to false, and
 * createFilterTraversal throws IllegalStateException carrying the name unless a subclass overrides
 * it, so callers must check isAvailable first.
 */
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

	/**
	 * Vrai si l'élément lié peut être lu maintenant (saisie assistée d'un champ lié). Une liaison n'a pas de moteur pour
	 * lire sa source : elle ne l'est pas.
	 */
	public boolean isAvailable()
	{
		return false;
	}

	/**
	 * Parcours des valeurs de l'élément lié qui correspondent au filtre (mode 2 : commence par, 64 : contient).
	 * Il n'est demandé que si la liaison est lisible ({@link #isAvailable()}).
	 */
	public fr.pcsoft.wdjava.core.parcours.IWDParcours createFilterTraversal(boolean depuisDebut, String filtre, int mode, boolean sansDoublon)
	{
		throw new IllegalStateException(getName());
	}
}

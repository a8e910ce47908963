package fr.pcsoft.wdjava.core.binding;

/**
 * Liaison d'un élément d'affichage (colonne, champ) avec une rubrique de la source de données.
 */
public interface BindingLink
{
	/**
	 * Vrai si la rubrique a été trouvée dans la source.
	 */
	boolean isBound();
}

package fr.pcsoft.wdjava.core.binding;

/**
 * Élément de la source d'un champ lié (variable, membre, rubrique).
 */
public interface SourceElement
{
	/**
	 * @return l'objet que désigne l'élément
	 */
	Object getObjet();
}

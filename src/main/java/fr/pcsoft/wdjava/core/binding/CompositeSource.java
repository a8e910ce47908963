package fr.pcsoft.wdjava.core.binding;

/**
 * Source d'un champ lié composée de plusieurs éléments (chemin "variable.membre"...).
 */
public interface CompositeSource
{
	/**
	 * @param indice rang de l'élément, à partir de 0
	 */
	SourceElement getElement(int indice);
}

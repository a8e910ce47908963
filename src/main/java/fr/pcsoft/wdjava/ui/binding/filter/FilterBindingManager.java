package fr.pcsoft.wdjava.ui.binding.filter;

import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;

/**
 * Liaison d'un champ à lignes avec un fichier filtré : chaque ligne mémorise la valeur de la rubrique mémorisée.
 */
public interface FilterBindingManager extends BindingManager<Object>
{
	/**
	 * Rubrique mémorisée du fichier lié, null si aucune.
	 */
	FileAttributes getFileAttributes();
}

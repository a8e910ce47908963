package fr.pcsoft.wdjava.database.hf.binding;

import fr.pcsoft.wdjava.core.binding.BindingLink;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;

/**
 * Liaison d'un élément d'affichage (colonne de table) avec une rubrique d'un fichier HF.
 */
public interface HFBindingLink extends BindingLink
{
	/**
	 * La rubrique liée, null si elle n'a pas été trouvée.
	 */
	FileAttributes getFileAttributes();
}

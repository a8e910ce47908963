/*
 * Declares a single call that binds an object's members to a data file's items, in the direction
 * chosen by fichierVersMemoire.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.database.hyperfile.Table;

/**
 * Objet dont les membres se lient aux rubriques d'un fichier de données (FichierVersMémoire/MémoireVersFichier).
 */
public interface FileBinder
{
	void binderFichier(Table fichier, boolean fichierVersMemoire);
}

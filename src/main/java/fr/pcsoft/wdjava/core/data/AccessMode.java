package fr.pcsoft.wdjava.core.data;

/**
 * Façon dont un champ lié lit ses données : gardées en mémoire, ou lues directement dans leur source (fichier de
 * données) à l'affichage.
 */
public enum AccessMode
{
	MEMORY,
	DIRECT_ACCESS
}

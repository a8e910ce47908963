package fr.pcsoft.wdjava.ui.champs.table.colonne;

/**
 * Colonne dont les cellules affichent une note (champ notation).
 */
public interface RatingSupport
{
}

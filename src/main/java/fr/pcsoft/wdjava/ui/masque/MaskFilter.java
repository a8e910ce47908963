package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Interface classique pour appliquer un filtre sur un texte.
 */
interface MaskFilter {
    /**
     * Permet d'appliquer un filtre sur une chaine.
     *
     * @param texteSaisi Texte en entrée
     * @param pos        Position du curseur
     * @param champ      Champ qui contient le filtre à appliquer
     * @return La chaine filtrée
     */
    String apply(String texteSaisi, int pos, ChampBase champ);
}

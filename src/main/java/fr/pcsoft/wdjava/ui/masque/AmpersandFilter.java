package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Filtre qui remplace dans le texte tous les '&' par '1'
 */
class AmpersandFilter implements MaskFilter {

    final MaskEditor maskEditor;

    /**
     * Permet de convertir les '&' en '1'
     *
     * @param val   Texte saisi par l'utilisateur
     * @param i     Position du curseur.
     * @param champ Instance du champ sur lequel on travail.
     * @return La chaine convertie
     */
    @Override
    public String apply(String val, int i, ChampBase champ) {
        return val != null ? StringUtils.replace(val, "&", "1") : val;
    }

    /**
     * Création d'une instance de filtre
     */
    AmpersandFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

package fr.pcsoft.wdjava.ui.champs.onglet;

/**
 * Interface pour déclencher le rafraichissement des données
 */
public interface Refreshable {
    void refresh();
}

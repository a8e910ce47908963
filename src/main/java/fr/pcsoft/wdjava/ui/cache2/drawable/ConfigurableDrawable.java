/*
 * Contract for drawables that update their display from a params long packed with ImageParams.
 */
package fr.pcsoft.wdjava.ui.cache2.drawable;

/**
 * Image dont l'affichage suit les paramètres d'image d'un champ (voir ImageParams).
 */
public interface ConfigurableDrawable {

	void applyParams(long params);
}

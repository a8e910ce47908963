/*
 * Paint state that exposes a single solid colour.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Style de remplissage d'une couleur unie.
 */
interface ColorHolder {

	int getColor();
}

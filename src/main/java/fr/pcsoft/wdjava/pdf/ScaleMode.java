/*
 * Four ways to scale displayed PDF pages; NONE keeps real size.
 */
package fr.pcsoft.wdjava.pdf;

/**
 * Mise à l'échelle des pages d'un document PDF affiché : taille réelle, ajustée en largeur, en hauteur, ou aux deux.
 */
public enum ScaleMode {
	NONE, WIDTH, HEIGHT, BOTH
}

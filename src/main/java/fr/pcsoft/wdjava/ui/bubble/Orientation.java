/*
 * Lists the two ways a bubble's elements can be laid out, horizontally or vertically.
 */
package fr.pcsoft.wdjava.ui.bubble;

/**
 * Disposition des éléments d'une bulle.
 */
public enum Orientation {
	HORIZONTAL, VERTICAL
}

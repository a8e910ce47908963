package fr.pcsoft.wdjava.ui.svg;

/**
 * Nœud enfant d'un conteneur SVG.
 */
interface SvgChild {
}

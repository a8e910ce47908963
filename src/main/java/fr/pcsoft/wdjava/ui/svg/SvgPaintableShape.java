/*
 * Subtype of SvgElement with no members of its own, implemented by SvgTransformedShape.
 */
package fr.pcsoft.wdjava.ui.svg;

interface SvgPaintableShape extends SvgElement {
}

/*
 * Matrix-carrying node that is also a paintable shape, with no members of its own.
 */
package fr.pcsoft.wdjava.ui.svg;

final class SvgTransformedShape extends SvgTransformNode implements SvgPaintableShape {
}

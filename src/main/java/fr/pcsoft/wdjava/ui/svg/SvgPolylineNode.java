/*
 * Polyline shape that reuses the flat point list of SvgPointsNode unchanged.
 */
package fr.pcsoft.wdjava.ui.svg;

final class SvgPolylineNode
extends SvgPointsNode
{
}

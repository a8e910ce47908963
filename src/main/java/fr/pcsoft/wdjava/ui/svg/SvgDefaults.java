/*
 * Holds the default paint: an opaque black ARGB colour, with no gradient url and the none flag
 * false.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Valeurs par défaut du style SVG.
 */
final class SvgDefaults {

	static final SvgPaint DEFAULT_PAINT = new SvgPaint(0xFF000000, null, false);

	private SvgDefaults() {
	}
}

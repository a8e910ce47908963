/*
 * Element names the parser recognises. fromName maps a tag name, with its prefix already removed
 * by the caller, to a constant by exact case-sensitive match and returns UNSUPPORTED otherwise.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Éléments SVG reconnus par l'analyseur.
 */
enum SvgElementType {
	svg, g, a, defs, path, rect, circle, ellipse, line, polyline, polygon, text, tspan, linearGradient, radialGradient, stop, image, UNSUPPORTED;

	static SvgElementType fromName(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return UNSUPPORTED;
		}
	}
}

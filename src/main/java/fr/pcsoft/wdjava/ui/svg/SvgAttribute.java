/*
 * Enumerates the SVG attributes the parser knows. fromName maps an XML attribute name to one of
 * these constants, and SvgParser uses the constant's ordinal to index its attribute tables, so the
 * order of the constants matters to those tables.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Attributs SVG lus par l'analyseur (les autres sont UNSUPPORTED). Un dégradé linéaire reçoit x1/y1/x2/y2 sous les
 * noms originX/originY/radiusX/radiusY ; aligment est preserveAspectRatio, label l'attribut title.
 */
enum SvgAttribute {
	UNSUPPORTED, claxx, color, cx, cy, d, display, dx, dy, fill, fill_opacity, font, font_family, font_size, font_style, font_weight, fx, fy, gradientTransform, gradientUnits, height, href, id, offset, opacity, pathLength, points, r, rx, ry, spreadMethod, stop_color, stop_opacity, stroke, stroke_dasharray, stroke_dashoffset, stroke_linecap, stroke_linejoin, stroke_miterlimit, stroke_opacity, stroke_width, style, text_anchor, transform, version, viewBox, visibility, width, x, y, x1, y1, x2, y2, originX, originY, radiusX, radiusY, aligment, label;

	/**
	 * @return l'attribut de ce nom XML (fill-opacity, class, x1, xlink:href...)
	 */
	static SvgAttribute fromName(String name) {
		// The namespace prefix is dropped, so xlink:href and href both give href.
		final int colon = name.indexOf(':');
		if (colon >= 0) {
			name = name.substring(colon + 1);
		}
		// These three XML names are handled before the generic lookup because their constants have
		// different names.
		switch (name) {
			case "class":
				return claxx;
			case "preserveAspectRatio":
				return aligment;
			case "title":
				return label;
			default:
				try {
					// Hyphens become underscores, so fill-opacity gives fill_opacity. Matching is
					// case-sensitive, and any name with no matching constant gives UNSUPPORTED.
					return valueOf(name.replace('-', '_'));
				} catch (IllegalArgumentException e) {
					return UNSUPPORTED;
				}
		}
	}
}

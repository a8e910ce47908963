/*
 * Immutable length made of a float and an SvgUnit, with px used when no unit is given. resolve
 * converts it to pixels, using the screen density for physical units and, in the two-argument
 * form, a reference size for percentages.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Longueur SVG : une valeur et son unité (pixels par défaut).
 */
final class SvgLength {

	private final float value;
	private final SvgUnit unit;

	SvgLength(float value) {
		this(value, SvgUnit.px);
	}

	SvgLength(float value, SvgUnit unit) {
		this.value = value;
		this.unit = unit;
	}

	float getValue() {
		return value;
	}

	SvgUnit getUnit() {
		return unit;
	}

	/**
	 * @param dpi densité de l'écran, pour les unités physiques
	 * @return la longueur en pixels (un pourcentage rend sa valeur)
	 */
	float resolve(float dpi) {
		// Physical units are scaled by dpi per inch: 2in at 160 dpi gives 320, and 12pt at 96 dpi
		// gives 16. An em counts as 12pt and an ex as 6pt.
		switch (unit) {
			case in:
				return value * dpi;
			case cm:
				return value * dpi / 2.54f;
			case mm:
				return value * dpi / 25.4f;
			case pt:
				return value * dpi / 72f;
			case pc:
				return value * dpi / 6f;
			case em:
				return value * 12f * dpi / 72f;
			case ex:
				return value * 6f * dpi / 72f;
			default:
				// px, percent and any other unit return the raw value unchanged.
				return value;
		}
	}

	/**
	 * @param reference taille de référence (en pixels) des pourcentages
	 */
	float resolve(float dpi, float reference) {
		// For example, 50% of a 200 px reference gives 100.
		return unit == SvgUnit.percent ? value * reference / 100f : resolve(dpi);
	}

	void release() {
	}

	void recycle() {
	}
}

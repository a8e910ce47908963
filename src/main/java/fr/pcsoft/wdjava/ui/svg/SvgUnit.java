/*
 * Lists the length units; getUnitFromName maps a unit suffix to its constant.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Unités des longueurs SVG.
 */
enum SvgUnit {
	px, em, ex, in, cm, mm, pt, pc, percent;

	/**
	 * @return l'unité de ce nom (deux lettres), ou null
	 */
	static SvgUnit getUnitFromName(String name) {
		for (SvgUnit unit : values()) {
			// percent is skipped, so only the two-letter names match: "mm" gives mm, while "%" or
			// "percent" gives null.
			if (unit != percent && unit.name().equals(name)) {
				return unit;
			}
		}
		return null;
	}
}

/*
 * Immutable paint value fixed by the constructor. parsePaint fills in exactly one of color, url or
 * none, and leaves the other two at 0, null or false.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Peinture d'un remplissage ou d'un trait : une couleur (ARGB), un dégradé (url(#id)) ou rien (none).
 */
final class SvgPaint {

	final int color;
	final String url;
	final boolean none;

	SvgPaint(int color, String url, boolean none) {
		this.color = color;
		this.url = url;
		this.none = none;
	}

	void recycle() {
	}
}

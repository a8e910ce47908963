/*
 * SvgElement that also stores an Android Path through a setter and getter pair.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Path;

interface SvgPathHolder extends SvgElement {
	void setPath(Path svgpath);

	Path getPath();
}

package fr.pcsoft.wdjava.ui.svg;

interface SvgPathHolder extends SvgElement {
	void setPath(SvgPath svgpath);

	SvgPath getPath();
}

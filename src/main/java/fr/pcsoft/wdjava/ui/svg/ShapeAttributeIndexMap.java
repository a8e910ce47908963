/*
 * Per-SvgAttribute codes, indexed by ordinal, for nine position and size attributes, with every
 * other attribute left at 0. SvgParser.applyLength gives codes 1 to 6 to image nodes and codes
 * above 6 to PaintAttributes nodes, and ignores attributes whose code is 0.
 */
package fr.pcsoft.wdjava.ui.svg;

// Indices des attributs de position et de taille (image : x, y, width, height ; dégradé radial : cx, cy, r, fx, fy)
class ShapeAttributeIndexMap {
	static final int[] attributeIndex = new int[SvgAttribute.values().length];

	static {
		attributeIndex[SvgAttribute.x.ordinal()] = 1;
		attributeIndex[SvgAttribute.y.ordinal()] = 2;
		attributeIndex[SvgAttribute.width.ordinal()] = 5;
		attributeIndex[SvgAttribute.height.ordinal()] = 6;
		attributeIndex[SvgAttribute.cx.ordinal()] = 9;
		attributeIndex[SvgAttribute.cy.ordinal()] = 10;
		attributeIndex[SvgAttribute.r.ordinal()] = 11;
		attributeIndex[SvgAttribute.fx.ordinal()] = 19;
		attributeIndex[SvgAttribute.fy.ordinal()] = 20;
	}
}

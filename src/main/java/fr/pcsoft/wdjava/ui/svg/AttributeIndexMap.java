/*
 * Builds two lookup tables at class load that turn SvgElementType and SvgAttribute constants into
 * small fixed case numbers, so a switch can branch on table[constant.ordinal()] instead of on the
 * ordinal itself. Each table is sized from the current values() array and filled once in the
 * static block. Constants that get no entry keep the array default of 0, which no case label here
 * uses. Readers only index the arrays, and nothing writes to them after initialization.
 */
package fr.pcsoft.wdjava.ui.svg;

// Tables d'indices utilisées par les switch sur SvgElementType et SvgAttribute

class AttributeIndexMap {
	/**
	 * Indexed by SvgElementType ordinal; it holds 1 to 18 for the element types listed below and 0
	 * in any other slot.
	 */
	static final int[] elementIndex;
	/**
	 * Indexed by SvgAttribute ordinal; it holds 1 to 54 for the attributes listed below and 0 in
	 * any other slot.
	 */
	static final int[] attributeIndex;

	static {
		// Sizing by values().length gives every constant a slot, so a lookup never goes out of
		// bounds. A constant with no assignment line below reads 0 and lands in a switch's default
		// branch.
		elementIndex = new int[SvgElementType.values().length];
		// Each assignment sits in its own try block. If one constant is not present in the loaded
		// enum, the NoSuchFieldError is swallowed and that slot stays 0. The remaining assignments
		// still run, so the whole class does not fail to initialize.
		try {
			// The stored numbers must match the case labels of the switches that read this table,
			// not the enum order. For example, a path element stores 5 at path.ordinal(), so a
			// switch on elementIndex[type.ordinal()] reaches case 5 whatever position path holds
			// in the enum.
			elementIndex[SvgElementType.svg.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			elementIndex[SvgElementType.g.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			elementIndex[SvgElementType.a.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			elementIndex[SvgElementType.defs.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
		try {
			elementIndex[SvgElementType.path.ordinal()] = 5;
		} catch (NoSuchFieldError nosuchfielderror4) {
		}
		try {
			elementIndex[SvgElementType.rect.ordinal()] = 6;
		} catch (NoSuchFieldError nosuchfielderror5) {
		}
		try {
			elementIndex[SvgElementType.circle.ordinal()] = 7;
		} catch (NoSuchFieldError nosuchfielderror6) {
		}
		try {
			elementIndex[SvgElementType.ellipse.ordinal()] = 8;
		} catch (NoSuchFieldError nosuchfielderror7) {
		}
		try {
			elementIndex[SvgElementType.line.ordinal()] = 9;
		} catch (NoSuchFieldError nosuchfielderror8) {
		}
		try {
			elementIndex[SvgElementType.polyline.ordinal()] = 10;
		} catch (NoSuchFieldError nosuchfielderror9) {
		}
		try {
			elementIndex[SvgElementType.polygon.ordinal()] = 11;
		} catch (NoSuchFieldError nosuchfielderror10) {
		}
		try {
			elementIndex[SvgElementType.text.ordinal()] = 12;
		} catch (NoSuchFieldError nosuchfielderror11) {
		}
		try {
			elementIndex[SvgElementType.tspan.ordinal()] = 13;
		} catch (NoSuchFieldError nosuchfielderror12) {
		}
		try {
			elementIndex[SvgElementType.linearGradient.ordinal()] = 14;
		} catch (NoSuchFieldError nosuchfielderror13) {
		}
		try {
			elementIndex[SvgElementType.radialGradient.ordinal()] = 15;
		} catch (NoSuchFieldError nosuchfielderror14) {
		}
		try {
			elementIndex[SvgElementType.stop.ordinal()] = 16;
		} catch (NoSuchFieldError nosuchfielderror15) {
		}
		try {
			elementIndex[SvgElementType.image.ordinal()] = 17;
		} catch (NoSuchFieldError nosuchfielderror16) {
		}
		try {
			// UNSUPPORTED gets its own number, 18, so a switch can tell it apart from an unmapped
			// constant, which reads 0.
			elementIndex[SvgElementType.UNSUPPORTED.ordinal()] = 18;
		} catch (NoSuchFieldError nosuchfielderror17) {
		}
		// The two tables are independent and numbering restarts at 1 here, so element case 5 and
		// attribute case 5 mean unrelated things.
		attributeIndex = new int[SvgAttribute.values().length];
		try {
			// Numbers run from 1 to 54 in the order written and must stay unique within this
			// table; reusing one would send two attributes to the same case branch.
			attributeIndex[SvgAttribute.id.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror18) {
		}
		try {
			attributeIndex[SvgAttribute.fill.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror19) {
		}
		try {
			attributeIndex[SvgAttribute.fill_opacity.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror20) {
		}
		try {
			attributeIndex[SvgAttribute.stroke.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror21) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_opacity.ordinal()] = 5;
		} catch (NoSuchFieldError nosuchfielderror22) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_width.ordinal()] = 6;
		} catch (NoSuchFieldError nosuchfielderror23) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_linecap.ordinal()] = 7;
		} catch (NoSuchFieldError nosuchfielderror24) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_linejoin.ordinal()] = 8;
		} catch (NoSuchFieldError nosuchfielderror25) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_miterlimit.ordinal()] = 9;
		} catch (NoSuchFieldError nosuchfielderror26) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_dasharray.ordinal()] = 10;
		} catch (NoSuchFieldError nosuchfielderror27) {
		}
		try {
			attributeIndex[SvgAttribute.stroke_dashoffset.ordinal()] = 11;
		} catch (NoSuchFieldError nosuchfielderror28) {
		}
		try {
			attributeIndex[SvgAttribute.opacity.ordinal()] = 12;
		} catch (NoSuchFieldError nosuchfielderror29) {
		}
		try {
			attributeIndex[SvgAttribute.color.ordinal()] = 13;
		} catch (NoSuchFieldError nosuchfielderror30) {
		}
		try {
			attributeIndex[SvgAttribute.font.ordinal()] = 14;
		} catch (NoSuchFieldError nosuchfielderror31) {
		}
		try {
			attributeIndex[SvgAttribute.font_family.ordinal()] = 15;
		} catch (NoSuchFieldError nosuchfielderror32) {
		}
		try {
			attributeIndex[SvgAttribute.font_size.ordinal()] = 16;
		} catch (NoSuchFieldError nosuchfielderror33) {
		}
		try {
			attributeIndex[SvgAttribute.font_style.ordinal()] = 17;
		} catch (NoSuchFieldError nosuchfielderror34) {
		}
		try {
			attributeIndex[SvgAttribute.font_weight.ordinal()] = 18;
		} catch (NoSuchFieldError nosuchfielderror35) {
		}
		try {
			attributeIndex[SvgAttribute.text_anchor.ordinal()] = 19;
		} catch (NoSuchFieldError nosuchfielderror36) {
		}
		try {
			attributeIndex[SvgAttribute.display.ordinal()] = 20;
		} catch (NoSuchFieldError nosuchfielderror37) {
		}
		try {
			attributeIndex[SvgAttribute.visibility.ordinal()] = 21;
		} catch (NoSuchFieldError nosuchfielderror38) {
		}
		try {
			attributeIndex[SvgAttribute.stop_color.ordinal()] = 22;
		} catch (NoSuchFieldError nosuchfielderror39) {
		}
		try {
			attributeIndex[SvgAttribute.stop_opacity.ordinal()] = 23;
		} catch (NoSuchFieldError nosuchfielderror40) {
		}
		try {
			attributeIndex[SvgAttribute.style.ordinal()] = 24;
		} catch (NoSuchFieldError nosuchfielderror41) {
		}
		try {
			attributeIndex[SvgAttribute.transform.ordinal()] = 25;
		} catch (NoSuchFieldError nosuchfielderror42) {
		}
		try {
			attributeIndex[SvgAttribute.gradientTransform.ordinal()] = 26;
		} catch (NoSuchFieldError nosuchfielderror43) {
		}
		try {
			attributeIndex[SvgAttribute.points.ordinal()] = 27;
		} catch (NoSuchFieldError nosuchfielderror44) {
		}
		try {
			attributeIndex[SvgAttribute.href.ordinal()] = 28;
		} catch (NoSuchFieldError nosuchfielderror45) {
		}
		try {
			attributeIndex[SvgAttribute.offset.ordinal()] = 29;
		} catch (NoSuchFieldError nosuchfielderror46) {
		}
		try {
			attributeIndex[SvgAttribute.pathLength.ordinal()] = 30;
		} catch (NoSuchFieldError nosuchfielderror47) {
		}
		try {
			attributeIndex[SvgAttribute.gradientUnits.ordinal()] = 31;
		} catch (NoSuchFieldError nosuchfielderror48) {
		}
		try {
			attributeIndex[SvgAttribute.spreadMethod.ordinal()] = 32;
		} catch (NoSuchFieldError nosuchfielderror49) {
		}
		try {
			attributeIndex[SvgAttribute.x.ordinal()] = 33;
		} catch (NoSuchFieldError nosuchfielderror50) {
		}
		try {
			attributeIndex[SvgAttribute.y.ordinal()] = 34;
		} catch (NoSuchFieldError nosuchfielderror51) {
		}
		try {
			attributeIndex[SvgAttribute.dx.ordinal()] = 35;
		} catch (NoSuchFieldError nosuchfielderror52) {
		}
		try {
			attributeIndex[SvgAttribute.dy.ordinal()] = 36;
		} catch (NoSuchFieldError nosuchfielderror53) {
		}
		try {
			attributeIndex[SvgAttribute.x1.ordinal()] = 37;
		} catch (NoSuchFieldError nosuchfielderror54) {
		}
		try {
			attributeIndex[SvgAttribute.y1.ordinal()] = 38;
		} catch (NoSuchFieldError nosuchfielderror55) {
		}
		try {
			attributeIndex[SvgAttribute.x2.ordinal()] = 39;
		} catch (NoSuchFieldError nosuchfielderror56) {
		}
		try {
			attributeIndex[SvgAttribute.y2.ordinal()] = 40;
		} catch (NoSuchFieldError nosuchfielderror57) {
		}
		try {
			attributeIndex[SvgAttribute.fx.ordinal()] = 41;
		} catch (NoSuchFieldError nosuchfielderror58) {
		}
		try {
			attributeIndex[SvgAttribute.fy.ordinal()] = 42;
		} catch (NoSuchFieldError nosuchfielderror59) {
		}
		try {
			attributeIndex[SvgAttribute.rx.ordinal()] = 43;
		} catch (NoSuchFieldError nosuchfielderror60) {
		}
		try {
			attributeIndex[SvgAttribute.ry.ordinal()] = 44;
		} catch (NoSuchFieldError nosuchfielderror61) {
		}
		try {
			attributeIndex[SvgAttribute.cx.ordinal()] = 45;
		} catch (NoSuchFieldError nosuchfielderror62) {
		}
		try {
			attributeIndex[SvgAttribute.cy.ordinal()] = 46;
		} catch (NoSuchFieldError nosuchfielderror63) {
		}
		try {
			attributeIndex[SvgAttribute.r.ordinal()] = 47;
		} catch (NoSuchFieldError nosuchfielderror64) {
		}
		try {
			attributeIndex[SvgAttribute.width.ordinal()] = 48;
		} catch (NoSuchFieldError nosuchfielderror65) {
		}
		try {
			attributeIndex[SvgAttribute.height.ordinal()] = 49;
		} catch (NoSuchFieldError nosuchfielderror66) {
		}
		try {
			attributeIndex[SvgAttribute.viewBox.ordinal()] = 50;
		} catch (NoSuchFieldError nosuchfielderror67) {
		}
		try {
			attributeIndex[SvgAttribute.d.ordinal()] = 51;
		} catch (NoSuchFieldError nosuchfielderror68) {
		}
		try {
			attributeIndex[SvgAttribute.version.ordinal()] = 52;
		} catch (NoSuchFieldError nosuchfielderror69) {
		}
		// claxx is used as the enum spells it, and its number 53 is what a switch on this table
		// must use to reach it.
		try {
			attributeIndex[SvgAttribute.claxx.ordinal()] = 53;
		} catch (NoSuchFieldError nosuchfielderror70) {
		}
		try {
			// This is the last entry. A new SvgAttribute constant needs its own assignment with an
			// unused number, or it reads 0 and falls to the default branch.
			attributeIndex[SvgAttribute.UNSUPPORTED.ordinal()] = 54;
		} catch (NoSuchFieldError nosuchfielderror71) {
		}
	}
}

/*
 * Holds the paint, stroke, font, visibility and scale settings for SVG drawing, and records in a
 * bit mask which of them have been set. Every setter stores its value and ORs in the matching
 * FLAG_ bit, and hasFlag reads that mask, so code can tell an assigned value from one left unset.
 * A single lazily built default instance carries the baseline values with every flag set. clone
 * gives a separate copy, and recycle releases the owned length and paint objects of any state
 * other than that default.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("all")
final class GraphicsState implements Cloneable {
	/**
	 * Each flag is a distinct power of two from 1 to 1048576, so any set of them can be combined
	 * with | and tested with & without overlap; a new flag needs an unused bit.
	 */
	static final long FLAG_STROKE_OPACITY = 1024L;
	static final long FLAG_FONT_WEIGHT = 16384L;
	static final long FLAG_GRADIENT_PAINT = 2048L;
	static final long FLAG_DASH_OFFSET = 512L;
	static final long FLAG_FONT_STYLE = 32768L;
	static final long FLAG_DASH_ARRAY = 256L;
	static final long FLAG_SCALE = 2L;
	static final long FLAG_CLIP_PAINT = 4L;
	static final long FLAG_LINE_JOIN = 64L;
	static final long FLAG_STROKE_PAINT = 524288L;
	static final long FLAG_FILL_RULE = 65536L;
	static final long FLAG_STROKE_WIDTH_LENGTH = 16L;
	static final long FLAG_FILL_OPACITY = 1048576L;
	static final long FLAG_FONT_FAMILIES = 4096L;
	static final long FLAG_OPACITY = 8L;
	static final long FLAG_VISIBLE = 131072L;
	static final long FLAG_LINE_CAP = 32L;
	static final long FLAG_FILL_PAINT = 1L;
	static final long FLAG_FONT_SIZE = 8192L;
	static final long FLAG_ANTIALIAS = 262144L;
	static final long FLAG_MITER_LIMIT = 128L;
	public static final int BOLD_WEIGHT = 700;
	public static final int RULE_NONZERO = 1;
	public static final int NORMAL_WEIGHT = 400;
	public static final String SHARED_VALUE = GraphicsState.decrypt(GraphicsState.toCharArray(""));
	public static final int NO_CHANGE = -1;
	private static final String messages = GraphicsState.decrypt(GraphicsState.toCharArray(""));
	/**
	 * Shared baseline returned by getDefault; it is built on the first call and kept for the life
	 * of the class.
	 */
	private static GraphicsState defaultInstance = null;
	SvgPaint gradientPaint;
	float fillOpacity;
	SvgLength strokeWidthLength;
	SvgLength fontSize;
	SvgPaint strokePaint;
	SvgPaint clipPaint;
	float scale;
	float miterLimit;
	float opacity;
	float strokeOpacity;
	int fillRule;
	SvgLength dashOffset;
	int fontStyle;
	List<String> fontFamilies;
	LineCap lineCap;
	int fontWeight;
	SvgLength[] dashArray;
	LineJoin lineJoin;
	boolean visible;
	SvgPaint fillPaint;
	boolean antialias;
	// Masque des propriétés définies (FLAG_*)
	long changeFlags = 0L;

	public final void setDashOffset(SvgLength offset) {
		this.dashOffset = offset;
		this.changeFlags |= FLAG_DASH_OFFSET;
	}

	public final void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
		this.changeFlags |= FLAG_FONT_STYLE;
	}

	/**
	 * On the first call this fills the shared instance with baseline values, such as a stroke
	 * width of 1.0, a miter limit of 4, butt caps, miter joins, a 12 pt font size and weight 400.
	 * Every later call returns the same object. Setting changeFlags to -1 turns on every bit, so
	 * hasFlag answers true for any flag on the default.
	 */
	static final GraphicsState getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new GraphicsState();
			defaultInstance.changeFlags = -1L;
			defaultInstance.fillPaint = SvgDefaults.DEFAULT_PAINT;
			defaultInstance.scale = 1.0F;
			defaultInstance.clipPaint = null;
			defaultInstance.opacity = 1.0F;
			defaultInstance.strokeWidthLength = new SvgLength(1.0F);
			defaultInstance.lineCap = LineCap.BUTT;
			defaultInstance.lineJoin = LineJoin.MITER;
			defaultInstance.miterLimit = 4.0F;
			defaultInstance.dashArray = null;
			defaultInstance.dashOffset = new SvgLength(0.0F);
			defaultInstance.strokeOpacity = 1.0F;
			defaultInstance.gradientPaint = SvgDefaults.DEFAULT_PAINT;
			defaultInstance.fontFamilies = null;
			defaultInstance.fontSize = new SvgLength(12.0F, SvgUnit.pt);
			defaultInstance.fontWeight = NORMAL_WEIGHT;
			defaultInstance.fontStyle = 0;
			defaultInstance.fillRule = 0;
			defaultInstance.visible = true;
			defaultInstance.antialias = true;
			defaultInstance.strokePaint = SvgDefaults.DEFAULT_PAINT;
			defaultInstance.fillOpacity = 1.0F;
		}
		return defaultInstance;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			GraphicsState graphicsstate = (GraphicsState) super.clone();
			if (dashArray != null)
				graphicsstate.dashArray = dashArray.clone();
			if (fontFamilies != null)
				graphicsstate.fontFamilies = new LinkedList<>(fontFamilies);
			return graphicsstate;
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			DebugAsserts.logError(messages, clonenotsupportedexception);
			return new GraphicsState();
		}
	}

	/**
	 * Replaces all four font settings at once and marks the four font flags together, so hasFlag
	 * on any one of them then returns true.
	 */
	public final void setFont(List<String> fontFamilies, int fontStyle, SvgLength fontSize, int fontWeight) {
		this.fontFamilies = fontFamilies;
		this.fontStyle = fontStyle;
		this.fontWeight = fontWeight;
		this.fontSize = fontSize;
		this.changeFlags |= FLAG_FONT_SIZE | FLAG_FONT_STYLE | FLAG_FONT_WEIGHT | FLAG_FONT_FAMILIES;
	}

	/**
	 * Does nothing on the shared default, so its baseline objects stay usable. On any other state,
	 * the fill, clip and stroke paints, the stroke width and the font size are recycled and
	 * nulled, and the font list is emptied. changeFlags is left unchanged.
	 */
	public void recycle() {
		if (!isDefault()) {
			if (fillPaint != null) {
				fillPaint.recycle();
				fillPaint = null;
			}
			if (clipPaint != null) {
				clipPaint.recycle();
				clipPaint = null;
			}
			if (strokeWidthLength != null) {
				strokeWidthLength.recycle();
				strokeWidthLength = null;
			}
			lineCap = null;
			lineJoin = null;
			dashArray = null;
			dashOffset = null;
			if (fontFamilies != null) {
				fontFamilies.clear();
				fontFamilies = null;
			}
			if (fontSize != null) {
				fontSize.recycle();
				fontSize = null;
			}
			if (strokePaint != null) {
				strokePaint.recycle();
				strokePaint = null;
			}
		}
	}

	public final void setLineCap(LineCap linecap) {
		lineCap = linecap;
		changeFlags |= FLAG_LINE_CAP;
	}

	public final void setStrokeOpacity(float strokeOpacity) {
		this.strokeOpacity = strokeOpacity;
		changeFlags |= FLAG_STROKE_OPACITY;
	}

	/**
	 * Restores visibility, stroke opacity, stroke paint and fill opacity to their baseline values
	 * directly, without setting or clearing any flag bits.
	 */
	public final void reset() {
		visible = true;
		strokeOpacity = 1.0F;
		strokePaint = SvgDefaults.DEFAULT_PAINT;
		fillOpacity = 1.0F;
	}

	public final void setFontFamilies(List<String> fontFamilies) {
		this.fontFamilies = fontFamilies;
		this.changeFlags |= FLAG_FONT_FAMILIES;
	}

	public final void setGradientPaint(SvgPaint gradientpaint) {
		gradientPaint = gradientpaint;
		changeFlags |= FLAG_GRADIENT_PAINT;
	}

	public final void setLineJoin(LineJoin linejoin) {
		lineJoin = linejoin;
		changeFlags |= FLAG_LINE_JOIN;
	}

	public final void setFillOpacity(float fillOpacity) {
		this.fillOpacity = fillOpacity;
		changeFlags |= FLAG_FILL_OPACITY;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
		changeFlags |= FLAG_VISIBLE;
	}

	/**
	 * This is an identity test against the shared default, not a comparison of field values, so a
	 * clone of the default returns false.
	 */
	public final boolean isDefault() {
		return this == defaultInstance;
	}

	public final void setFillRule(int fillRule) {
		this.fillRule = fillRule;
		changeFlags |= FLAG_FILL_RULE;
	}

	public final void setStrokePaint(SvgPaint strokePaint) {
		this.strokePaint = strokePaint;
		changeFlags |= FLAG_STROKE_PAINT;
	}

	public final void setMiterLimit(float miterLimit) {
		this.miterLimit = miterLimit;
		changeFlags |= FLAG_MITER_LIMIT;
	}

	public final void setFontSize(SvgLength fontSize) {
		this.fontSize = fontSize;
		this.changeFlags |= FLAG_FONT_SIZE;
	}

	public final void setDashArray(SvgLength[] dashArray) {
		this.dashArray = dashArray;
		changeFlags |= FLAG_DASH_ARRAY;
	}

	public final void setStrokeWidthLength(SvgLength strokeWidthLength) {
		this.strokeWidthLength = strokeWidthLength;
		changeFlags |= FLAG_STROKE_WIDTH_LENGTH;
	}

	public final void setOpacity(float opacity) {
		this.opacity = opacity;
		changeFlags |= FLAG_OPACITY;
	}

	/**
	 * Returns true when any bit of the argument is set in the mask. For example,
	 * hasFlag(FLAG_FONT_SIZE | FLAG_FONT_STYLE) is true even if only the font style was set.
	 */
	public final boolean hasFlag(long flag) {
		return (flag & changeFlags) != 0L;
	}

	public final void setClipPaint(SvgPaint clippaint) {
		clipPaint = clippaint;
		changeFlags |= FLAG_CLIP_PAINT;
	}

	public final void setFillPaint(SvgPaint fillpaint) {
		fillPaint = fillpaint;
		changeFlags |= FLAG_FILL_PAINT;
	}

	public final void setFontWeight(int fontWeight) {
		this.fontWeight = fontWeight;
		this.changeFlags |= FLAG_FONT_WEIGHT;
	}

	public final void setAntialias(boolean antialias) {
		this.antialias = antialias;
		changeFlags |= FLAG_ANTIALIAS;
	}

	public final void setScale(float scale) {
		this.scale = scale;
		changeFlags |= FLAG_SCALE;
	}

	/**
	 * Rewrites the given array in place, combining each char with one of five keys chosen by its
	 * index modulo 5. It then returns the interned string, so the caller's array is consumed.
	 */
	private static String decrypt(char[] chars) {
		int i = chars.length;
		for (int i_0_ = 0; i > i_0_; i_0_++) {
			char c = chars[i_0_];
			switch (i_0_ % 5) {
				case 0:
					c ^= 0x48;
					break;
				case 1:
					c ^= 0x2d;
					break;
				case 2:
					c ^= 0x58;
					break;
				case 3:
					c ^= 0x42;
					break;
				default:
					c ^= 0x48;
			}
			chars[i_0_] = c;
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the string's chars, applying one extra key to the char only when the string has
	 * exactly one char; other lengths pass through unchanged.
	 */
	private static char[] toCharArray(String string) {
		char[] cs = string.toCharArray();
		int i = 2;
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 0x48);
		}
		return cs;
	}
}

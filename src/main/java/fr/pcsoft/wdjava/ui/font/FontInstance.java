/*
 * Field font given by name, size in points and style bits. Its Typeface is resolved lazily, an
 * embedded font first and then a system family, and is applied to Paints, TextViews and remote
 * views. applyStyleTo simulates bold or italic when the resolved Typeface lacks it.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Police d'un champ : nom, taille en points et style (1 gras, 2 italique, 4 souligné, 8 barré), appliquée aux vues
 * et aux Paint avec le Typeface qui porte ce nom (police embarquée, sinon police du système).
 */
public class FontInstance implements FontSpec {

	/**
	 * Created on first getDefault call and reused afterwards.
	 */
	private static FontInstance defaultFont = null;

	private final String name;
	private final float size;
	private final int style;
	private Typeface typeface = null;

	public FontInstance(String name, float size, int style) {
		this.name = name;
		this.size = size;
		this.style = style;
	}

	/**
	 * Police par défaut : celle du système, en 10 points.
	 */
	public static FontInstance getDefault() {
		if (defaultFont == null) {
			defaultFont = new FontInstance(null, 10, 0);
		}
		return defaultFont;
	}

	/**
	 * Applique à un Paint un Typeface, le style (gras, italique, souligné, barré) et la taille (en pixels) d'une
	 * police. Un gras ou un italique que le Typeface n'a pas est simulé.
	 */
	public static void applyStyleTo(Paint paint, Typeface typeface, boolean bold, boolean italic, boolean underline, boolean strikeThrough, float size) {
		// Only bold and italic go into the Typeface style; underline and strike-through are Paint
		// flags.
		final int typefaceStyle = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		typeface = Typeface.create(typeface, typefaceStyle);
		paint.setTypeface(typeface);
		// Style bits requested but not provided by the Typeface: a family without a bold face
		// leaves BOLD here, which turns on fake bold.
		final int missing = typefaceStyle & ~typeface.getStyle();
		paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
		// A -0.25 skew slants the glyphs to stand in for a missing italic face.
		paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeThrough);
		paint.setTextSize(size);
	}

	/**
	 * Copie de la police avec une autre taille (en points).
	 */
	public FontInstance withSize(float newSize) {
		return new FontInstance(name, newSize, style);
	}

	public void applyToPaint(Paint paint) {
		// The size in points is converted to pixels for the Paint.
		applyStyleTo(paint, getTypeface(), isBold(), isItalic(), isUnderline(), isStrikeThrough(), DisplayUtils.toPixelsDefault(size, DisplayUtils.UNIT_PT));
	}

	public void applyTo(TextView view) {
		applyToPaint(view.getPaint());
		view.setTypeface(view.getPaint().getTypeface());
		// The TextView keeps its size in points, so the display converts it.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
	}

	public void applyToRemoteViews(RemoteViews views, int viewId) {
		views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_PT, size);
	}

	/**
	 * Typeface de la police : la police embarquée sous ce nom, sinon celle du système qui porte ce nom.
	 */
	public Typeface getTypeface() {
		if (typeface == null) {
			// style & 3 keeps only the bold and italic bits for matching an embedded font; with a
			// null name no asset lookup is made.
			final AssetFont asset = name != null ? ResourceManager.findFont(name, style & 3, isBold()) : null;
			typeface = asset != null ? asset.getTypeface() : null;
			if (typeface == null) {
				// Fallback to the system family of that name; a null name gives the default
				// family.
				typeface = Typeface.create(name, style & 3);
			}
		}
		return typeface;
	}

	@Override
	public boolean isDynamic() {
		return false;
	}

	@Override
	public int getSize() {
		// Rounds the point size: 10.5 gives 11.
		return Math.round(size);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStyle() {
		return style;
	}

	@Override
	public boolean isBold() {
		// Style bits: 1 bold, 2 italic, 4 underline, 8 strike-through.
		return (style & 1) == 1;
	}

	@Override
	public boolean isItalic() {
		return (style & 2) == 2;
	}

	@Override
	public boolean isUnderline() {
		return (style & 4) == 4;
	}

	@Override
	public boolean isStrikeThrough() {
		return (style & 8) == 8;
	}
}

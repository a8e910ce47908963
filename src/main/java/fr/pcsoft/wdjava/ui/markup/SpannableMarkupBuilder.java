/*
 * Builds styled text from a stream of markup calls. Each open style keeps its span and start
 * position in two maps. Every appendText stretches the open spans to the new end, and closing or
 * replacing a style pins its span where it stopped. Images and links are inserted as text with a
 * span at once instead of staying open.
 */
package fr.pcsoft.wdjava.ui.markup;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.EnumMap;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.font.FontInstance;

/**
 * Texte mis en forme à partir d'un texte balisé : chaque style est appliqué de la position où il commence jusqu'à
 * celle où il s'arrête (ou change, ou jusqu'à la fin du texte).
 */
final class SpannableMarkupBuilder extends SpannableStringBuilder implements MarkupHandler
{
	private final TextView view;
	/**
	 * Start position of each open style, kept in step with spans.
	 */
	private final EnumMap<MarkupStyle, Integer> starts = new EnumMap<MarkupStyle, Integer>(MarkupStyle.class);
	/**
	 * Span of each open style; a style has at most one open span.
	 */
	private final EnumMap<MarkupStyle, Object> spans = new EnumMap<MarkupStyle, Object>(MarkupStyle.class);

	SpannableMarkupBuilder(TextView view)
	{
		this.view = view;
	}

	@Override public void appendText(String text)
	{
		append(text);
		for (MarkupStyle style : spans.keySet())
		{
			// setSpan on a span already attached moves it, so the open span grows: bold opened at
			// 5 covers 5..8 after appending "abc".
			setSpan(spans.get(style), starts.get(style), length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * Ouvre (span non null) ou ferme (null) le style : le span courant s'arrête à la fin du texte déjà écrit.
	 */
	private void open(MarkupStyle style, Object span)
	{
		// Any style can be closed here, whatever span type it holds.
		final Object current = spans.remove(style);
		if (current != null)
		{
			final int start = starts.remove(style);
			// The span is removed and set again so its range is fixed; an empty range, with no
			// text written since opening, is dropped.
			removeSpan(current);
			if (length() > start)
			{
				// EXCLUSIVE_EXCLUSIVE keeps text written later from inheriting the closed style.
				setSpan(current, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (span != null)
		{
			// The new span starts at the current end and is attached at the next appendText.
			starts.put(style, length());
			spans.put(style, span);
		}
	}

	@Override public void applyStyle(MarkupStyle style, boolean on)
	{
		Object span = null;
		if (on)
		{
			switch (style)
			{
				case BOLD:
					span = new StyleSpan(Typeface.BOLD);
					break;
				case ITALIC:
					span = new StyleSpan(Typeface.ITALIC);
					break;
				case STRIKETHROUGH:
					span = new StrikethroughSpan();
					break;
				case UNDERLINE:
					span = new UnderlineSpan();
					break;
				// Turning on any other style through this overload does nothing, while turning it
				// off still closes it, since span stays null.
				default:
					return;
			}
		}
		open(style, span);
	}

	/**
	 * Nom de police, ou image (par son nom ou son contenu en hexadécimal) insérée dans le texte.
	 */
	@Override public void applyStyle(MarkupStyle style, String value)
	{
		switch (style)
		{
			case FONT_NAME:
				// Only the Typeface of the named font is used; the size 10 and style 0 have no
				// effect on the span.
				open(style, new StyledTypefaceSpan(new FontInstance(value, 10, 0).getTypeface()));
				break;
			case IMAGE:
			case IMAGE_BIN:
				final Drawable image = style == MarkupStyle.IMAGE ? BitmapLoader.loadDrawable(value)
						: BitmapLoader.loadDrawableFromBytes(HexUtils.parseHex(value, 0, 1024), BitmapLoader.getDefaultOptions());
				if (image != null)
				{
					// A Drawable without bounds has no drawing size, so it is given its intrinsic
					// size.
					image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
					final int start = length();
					// A space serves as the character that the image span replaces; no character
					// is added when the image cannot be loaded.
					append(' ');
					setSpan(new DrawableSpan(image), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Lien cliquable : texte, procédure appelée, paramètre de la procédure, souligné (différent de 0).
	 */
	@Override public void applyStyle(MarkupStyle style, String... param)
	{
		if (style == MarkupStyle.LINK && param.length == 4)
		{
			final int start = length();
			append(param[0]);
			// Parameters: text shown, callback name, callback argument, and underline unless the
			// fourth is "0". The link span is closed at once, so open styles still stretch over it
			// on the next append.
			setSpan(new CallbackClickSpan(WDCallback.findCallback(param[1], -1), param[2], !"0".equals(param[3])), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (view != null)
			{
				// Without LinkMovementMethod the TextView does not pass clicks to the span.
				view.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Taille de la police, en points.
	 */
	@Override public void applyStyle(MarkupStyle style, double value)
	{
		if (style == MarkupStyle.FONT_SIZE)
		{
			// Points are converted with the view's display metrics, or the system metrics when
			// there is no view, then rounded to whole pixels.
			open(style, new AbsoluteSizeSpan((int) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, (float) value,
					view != null ? view.getResources().getDisplayMetrics() : android.content.res.Resources.getSystem().getDisplayMetrics()))));
		}
	}

	/**
	 * Couleur (ARGB) du texte ou du fond.
	 */
	@Override public void applyStyle(MarkupStyle style, int value)
	{
		if (style == MarkupStyle.FOREGROUND)
		{
			// Opening a new colour closes the previous one of the same kind at the current
			// position.
			open(style, new ForegroundColorSpan(value));
		}
		else if (style == MarkupStyle.BACKGROUND)
		{
			open(style, new BackgroundColorSpan(value));
		}
	}
}

/*
 * Builds Cadre instances from type codes, colors and sizes. Colors are converted with
 * ColorUtils2.toArgb and lengths with DisplayUtils.toPixelsDefault before construction. The
 * per-side overloads choose a single rectangle or rounded frame when all sides and corners match,
 * and a BorderDrawable otherwise. The type-code overloads create the frame, then set the stroke
 * width, then the style, then the type code; the style must follow the width because dash lengths
 * are derived from it.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public class WDCadreFactory
{
	private static final String debugPrefix = decryptString(toScrambledChars(

""));
	public static Cadre creerCadre_GEN(IWDDegrade degrade, int[] couleurs, int[] pixels) {
		// The frame is first built with the gradient's first color and then given the gradient
		// itself, which fillShape prefers over the color.
		Cadre cadre = creerCadre_GEN(degrade.getFirstColor(), couleurs, pixels);
		if (cadre instanceof PaintCadre) {
			((PaintCadre) cadre).setDegrade(degrade);
		} else if (cadre instanceof BorderDrawable) {
			((BorderDrawable)cadre).setDegrade(degrade);
		}
		return cadre;
	}

	public static Cadre creerCadre_GEN(int couleur, int[] couleurs, int[] pixels) {
		// couleurs holds four (color, width, style) triples at indices 0-2, 3-5, 6-8 and 9-11.
		// pixels holds four pairs, compared at even and odd indices. Both arrays are converted in
		// place, so the caller sees the new values, and they need at least 12 and 8 entries.
		couleur = ColorUtils2.toArgb(couleur);
		couleurs[0] = ColorUtils2.toArgb(couleurs[0]);
		couleurs[3] = ColorUtils2.toArgb(couleurs[3]);
		couleurs[6] = ColorUtils2.toArgb(couleurs[6]);
		couleurs[9] = ColorUtils2.toArgb(couleurs[9]);
		couleurs[1] = DisplayUtils.toPixelsDefault(couleurs[1], 2);
		couleurs[4] = DisplayUtils.toPixelsDefault(couleurs[4], 2);
		couleurs[7] = DisplayUtils.toPixelsDefault(couleurs[7], 2);
		couleurs[10] = DisplayUtils.toPixelsDefault(couleurs[10], 2);
		pixels[0] = DisplayUtils.toPixelsDefault(pixels[0], 2);
		pixels[1] = DisplayUtils.toPixelsDefault(pixels[1], 2);
		pixels[2] = DisplayUtils.toPixelsDefault(pixels[2], 2);
		pixels[3] = DisplayUtils.toPixelsDefault(pixels[3], 2);
		pixels[4] = DisplayUtils.toPixelsDefault(pixels[4], 2);
		pixels[5] = DisplayUtils.toPixelsDefault(pixels[5], 2);
		pixels[6] = DisplayUtils.toPixelsDefault(pixels[6], 2);
		pixels[7] = DisplayUtils.toPixelsDefault(pixels[7], 2);
		Cadre cadre;
		// Les quatre cotes sont identiques : un seul cadre simple ou arrondi suffit
		if (couleurs[0] == couleurs[3] && couleurs[0] == couleurs[6] && couleurs[0] == couleurs[9]
				&& couleurs[1] == couleurs[4] && couleurs[1] == couleurs[7] && couleurs[1] == couleurs[10]
				&& couleurs[2] == couleurs[5] && couleurs[2] == couleurs[8] && couleurs[2] == couleurs[11]
				&& pixels[0] == pixels[2] && pixels[0] == pixels[4] && pixels[0] == pixels[6]
				&& pixels[1] == pixels[3] && pixels[1] == pixels[5] && pixels[1] == pixels[7]) {
			// When both corner values are at most 0, type 2 is requested, which createCadre turns
			// into a RectFrame. Any positive value gives a rounded RoundRectCadre (type 27). The
			// side color becomes the first constructor argument, which RoundRectCadre keeps as its
			// border color.
			if (pixels[0] <= 0 && pixels[1] <= 0) {
				cadre = createCadre(2, couleurs[0], couleurs[0], couleur, pixels[0], pixels[1]);
			} else {
				cadre = createCadre(27, couleurs[0], couleurs[0], couleur, pixels[0], pixels[1]);
			}
			// The width is set before the style so that the dash lengths use it.
			cadre.setStrokeWidth(couleurs[1]);
			cadre.setStyle(couleurs[2]);
		} else {
			// When sides or corners differ, BorderDrawable receives the converted arrays.
			cadre = new BorderDrawable(couleur,couleurs, pixels);
		}
		return cadre;
	}
	public static final Cadre createCadre(int nType, int nWidth, int nColorBorder, IWDDegrade degrade, int rx, int ry) {
		// Type 2, type 17 and unlisted codes all end in a RectFrame; unlisted codes also raise a
		// debug failure first. nWidth is passed as the first constructor argument.
		switch (nType) {
			case 1:
				return new EmptyFrame(degrade);
			case 2:
				break;
			case 15:
				return new BottomLine(nWidth,  degrade);
			case 23:
				return new RoundRectCadre(nWidth, degrade, rx, ry, false);
			case 25:
				return new CircleFrame(nWidth,  degrade);
			case 27:
				return new RoundRectCadre(nWidth, degrade, rx, ry, true);
			case 31:
				return new OvalCadre(nWidth,degrade);
			case 17:
				return new RectFrame(nWidth,  degrade);
			case 18:
				return new TopLine(nWidth,  degrade);
			default:
				DebugAsserts.fail(debugPrefix+nType);
		}
		return new RectFrame(nWidth,  degrade);
	}
	/**
	 * nWidth goes through toArgb like a color, matching its role as the first constructor
	 * argument. The cast to BaseCadre requires the created frame to extend it.
	 */
	public static final Cadre creerCadre_GEN(int nType, int nWidth, int nColorBorder, IWDDegrade degrade, double rx, double ry, int nBorderWidth, int borderStyle) {
		Cadre cadre = createCadre(	nType,
									ColorUtils2.toArgb(nWidth),
									ColorUtils2.toArgb(nColorBorder),
									degrade,
									DisplayUtils.toPixelsDefault((float)rx, 2),
									DisplayUtils.toPixelsDefault((float)ry, 2));
		cadre.setStrokeWidth(DisplayUtils.toPixelsDefault(nBorderWidth, 2));
		cadre.setStyle(borderStyle);
		((BaseCadre) cadre).setType(nType);
		return cadre;
	}
	public static final Cadre creerCadre_GEN(int nType, int nWidth, int nColorBorder, IWDDegrade degrade, double rx, double ry) {
		// Defaults to a border width of 1 (before pixel conversion) and a solid style.
		return creerCadre_GEN(	nType,
								nWidth,
								nColorBorder,
								degrade,
								rx,
								ry,
								1,	//	Epaisseur par défaut
								Cadre.STYLE_SOLID);
	}

	public static Cadre creerCadre_GEN(String nomImage,int[] couleurs, int[] pixels, IWDDegrade degrade, int furtherExtraSize, int selector) {
		// selector becomes the image state index, and furtherExtraSize, converted to pixels,
		// becomes the extra size.
		return new DrawableCadre(nomImage, degrade, selector, DisplayUtils.toPixelsDefault(furtherExtraSize, 2));
	}


	public static Cadre creerCadre_GEN(String nomImage,int[] couleurs, int[] pixels, int couleur, int furtherExtraSize, int selector) {
		couleur = ColorUtils2.toArgb(couleur);
		return new DrawableCadre(nomImage, couleur, selector, DisplayUtils.toPixelsDefault(furtherExtraSize, 2));
	}
	public static final Cadre createCadre(int nType, int nWidth, int nColorBorder, int nColor, int rx, int ry) {
		// Unlike the gradient variant, 13 gives a TopLine, 29 behaves like 27, and 17 and 18 give
		// an EmptyFrame. Type 2 and unknown codes fall back to RectFrame.
		switch (nType) {
		case 1 :
			return new EmptyFrame(nColor);
		case 2 :
			break;
		case 13 :
			return new TopLine(nWidth, nColor);
		case 15 :
			return new BottomLine(nWidth, nColor);
		case 23 :
			return new RoundRectCadre(nWidth,nColor,rx, ry,false);
		case 25 :
			return new CircleFrame(nWidth, nColor);
		case 27 :
		case 29 :
			return new RoundRectCadre(nWidth, nColor,rx, ry,true);
		case 31 :
			return new OvalCadre(nWidth, nColor);
		case 17 :
		case 18 :
			return new EmptyFrame(nColor);
		default:
			DebugAsserts.fail(debugPrefix+nType);
		}
		return new RectFrame(nWidth, nColor);
	}

	public static final Cadre creerCadre_GEN(int nType, int nWidth, int nColorBorder, int nColor, double rx, double ry) {
		return creerCadre_GEN(	nType,
								nWidth,
								nColorBorder,
								nColor,
								rx,
								ry,
								1,	//	Epaisseur par défaut
								Cadre.STYLE_SOLID);
	}
	public static final Cadre creerCadre_GEN(int nType, int nWidth, int nColorBorder, int nColor, double rx, double ry, int nBorderWidth, int borderStyle) {
		Cadre cadre = createCadre(	nType,
				ColorUtils2.toArgb(nWidth),
				ColorUtils2.toArgb(nColorBorder),
				ColorUtils2.toArgb(nColor),
				DisplayUtils.toPixelsDefault((float)rx, 2),
				DisplayUtils.toPixelsDefault((float)ry, 2));
		cadre.setStrokeWidth(DisplayUtils.toPixelsDefault(nBorderWidth,2));
		cadre.setStyle(borderStyle);
		((BaseCadre) cadre).setType(nType);
		return cadre;
	}

	/**
	 * Uses the same position-based XOR scheme as BaseCadre but with its own five constants, and
	 * modifies the array in place.
	 */
	private static String decryptString( char[]p ){
		for (int i = 0,fin=p.length; fin > i; ++i) {
			switch (i%5){
			case 0:
				p[i] ^= 0x7E;
				break;
			case 1:
				p[i] ^= 0x44;
				break;
			case 2:
				p[i] ^= 0x74;
				break;
			case 3:
				p[i] ^= 0xE;
				break;
			default:
				p[i] ^= 0x2D;
			}
		}

		return new String( p ).intern();
	}

	/**
	 * A single-char input gets the fifth cycle constant applied first; inputs of any other length
	 * pass through unchanged.
	 */
	private static char[] toScrambledChars( String pString )
	{
		final char[] chars=pString.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0x2D;
		}
		return chars;
	}
}

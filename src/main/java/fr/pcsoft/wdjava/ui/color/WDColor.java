package fr.pcsoft.wdjava.ui.color;

import android.graphics.Color;

/**
 * Wraps an ARGB int. isSystemColor is false here and true in WDSystemColor.
 */
public class WDColor implements ColorSource {

	/**
	 * Couleur gris.
	 */
	public static final int GRAY = 0xFF888888;

	/**
	 * BLACK is created eagerly. The other shared colours are built lazily on first access without
	 * synchronization.
	 */
	public static final WDColor BLACK = new WDColor(0xFF000000);
	private static WDColor blackColor = null;
	private static WDColor whiteColor = null;
	private static WDColor redColor = null;
	private static WDColor greenColor = null;
	private static WDColor blueColor = null;
	private static WDColor yellowColor = null;
	private static WDColor magentaColor = null;
	private static WDColor cyanColor = null;
	private static WDColor grayColor = null;
	private static WDColor lightGrayColor = null;
	private static WDColor darkGrayColor = null;
	private static WDColor orangeColor = null;
	private static WDColor pinkColor = null;
	private static WDColor transparent = null;
	private int value = 0xFF000000;

	/**
	 * Cette méthode a pour rôle de retourner la couleur ROSE.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getPink() {
		if (pinkColor == null) {
			pinkColor = new WDColor(0xFFFFAFAF);
		}
		return pinkColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur GRIS FONCE.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getDarkGray() {
		if (darkGrayColor == null) {
			darkGrayColor = new WDColor(0x80, 0x80, 0x80, 0xFF);
		}
		return darkGrayColor;
	}

	/**
	 * Maps a colour code to a shared instance; any unlisted code returns null. Codes are matched
	 * as given, not as ARGB: 255 gives red and 16711680 gives blue. -16777215 returns BLACK while
	 * 0 returns the lazily built black, both with value 0xFF000000.
	 */
	public static final WDColor fromCode(int code) {
		WDColor _color = null;
		switch (code) {
			case 255:
				_color = getRed();
				break;
			case 65280:
				_color = getGreen();
				break;
			case 16711680:
				_color = getBlue();
				break;
			case -16777215:
				_color = BLACK;
				break;
			case 16777215:
				_color = getWhite();
				break;
			// These codes resolve to WDSystemColor singletons, so isSystemColor is true for them.
			case -243269632:
			case -251658240:
				_color = WDSystemColor.getSystemWhite();
				break;
			case 16711935:
				_color = getMagenta();
				break;
			case 65535:
				_color = getYellow();
				break;
			case 16776960:
				_color = getCyan();
				break;
			case 0:
				_color = getBlack();
				break;
			case 8421504:
				_color = getDarkGray();
				break;
			case 12632256:
				_color = getLightGray();
				break;
			// -1 gives the fully transparent colour with value 0.
			case -1:
				_color = getTransparent();
				break;
			case -159383552:
			case -234881024:
				_color = WDSystemColor.getButtonFace();
				break;
			case -201326592:
			case -167772160:
				_color = WDSystemColor.getBlackColor();
				break;
			case -218103808:
				_color = WDSystemColor.getMidGray();
				break;
			case -184549376:
				_color = WDSystemColor.getNavy();
				break;
			case -209715200:
				_color = WDSystemColor.getSystemDarkGray();
				break;
			case -192937984:
				_color = WDSystemColor.getWindowBackground();
				break;
			case -176160768:
				_color = WDSystemColor.getHighlightText();
				break;
			case -150994944:
				_color = WDSystemColor.getDefaultColor2();
				break;
			case -150994943:
				_color = WDSystemColor.getDefaultBackground();
				break;
		}
		return _color;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur TRANSPARENT.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getTransparent() {
		if (transparent == null) {
			transparent = new WDColor(0x00000000);
		}
		return transparent;
	}

	@Override
	public int getValue() {
		return value;
	}

	public WDColor(final int value) {
		super();
		this.value = value;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur GRIS CLAIR.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getLightGray() {
		if (lightGrayColor == null) {
			lightGrayColor = new WDColor(0xC0, 0xC0, 0xC0, 0xFF);
		}
		return lightGrayColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur JAUNE.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getYellow() {
		if (yellowColor == null) {
			yellowColor = new WDColor(0xFFFFFF00);
		}
		return yellowColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur GRIS.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getGray() {
		if (grayColor == null) {
			grayColor = new WDColor(GRAY);
		}
		return grayColor;
	}

	public int getBlueComponent() {
		return Color.blue(value);
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur MAGENTA.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getMagenta() {
		if (magentaColor == null) {
			magentaColor = new WDColor(0xFFFF00FF);
		}
		return magentaColor;
	}

	public WDColor(int red, int green, int blue, int alpha) {
		super();
		// Each channel is masked to 8 bits, so out-of-range values wrap: red 0x1C0 keeps only
		// 0xC0. For example, (0x80, 0x80, 0x80, 0xFF) gives 0xFF808080.
		value = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF) << 0;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur NOIR.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getBlack() {
		if (blackColor == null) {
			blackColor = new WDColor(0xFF000000);
		}
		return blackColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur VERT.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getGreen() {
		if (greenColor == null) {
			greenColor = new WDColor(0xFF00FF00);
		}
		return greenColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur ROUGE.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getRed() {
		if (redColor == null) {
			redColor = new WDColor(0xFFFF0000);
		}
		return redColor;
	}

	@Override
	public boolean isTransparent() {
		// Only alpha counts: any value with alpha 0 is transparent, whatever its RGB.
		return ColorUtils2.alpha(value) == 0x00;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur CYAN.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getCyan() {
		if (cyanColor == null) {
			cyanColor = new WDColor(0xFF00FFFF);
		}
		return cyanColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur ORANGE.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getOrange() {
		if (orangeColor == null) {
			orangeColor = new WDColor(0xFFFFC800);
		}
		return orangeColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur BLEU.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getBlue() {
		if (blueColor == null) {
			blueColor = new WDColor(0xFF0000FF);
		}
		return blueColor;
	}

	public int getRedComponent() {
		return Color.red(value);
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur BLANC.
	 * 
	 * @return WDColor
	 */
	public static final WDColor getWhite() {
		if (whiteColor == null) {
			whiteColor = new WDColor(0xFFFFFFFF);
		}
		return whiteColor;
	}

	/**
	 * The hash is the raw value. equals is not overridden, so two instances with the same value
	 * stay distinct.
	 */
	@Override
	public int hashCode() {
		return value;
	}

	public int getGreenComponent() {
		return Color.green(value);
	}

	@Override
	public int getIndex() {
		return ColorUtils2.argbToBgr(value);
	}

	/**
	 * Vrai pour la couleur automatique ({@link ColorSource#NO_COLOR}) : la couleur réelle est celle du parent.
	 */
	public boolean isAutomatic() {
		return value == NO_COLOR;
	}

	@Override
	public boolean isSystemColor() {
		return false;
	}
}

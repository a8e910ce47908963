package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;
import android.widget.TextView;

/**
 * Fixed colours flagged as system colours. Its static fields hide the same-named ones in WDColor,
 * so getSystemWhite and WDColor.getWhite cache separate instances.
 */
public class WDSystemColor extends WDColor {

	/**
	 * Constructeur.
	 * 
	 * @param color int
	 * @ignore
	 */
	private WDSystemColor(int color) {
		// Private: instances come only from the static getters of this class.
		super(color);
	}

	/**
	 * Constructeur
	 * 
	 * @param red int
	 * @param green int
	 * @param blue int
	 * @param alpha int
	 */
	private WDSystemColor(final int red, final int green, final int blue, final int alpha) {
		super(red, green, blue, alpha);
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_DARKGRAY
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getSystemDarkGray() {
		if (darkGrayColor == null) {
			darkGrayColor = new WDSystemColor(0x40, 0x40, 0x40, 0xFF);
		}
		return darkGrayColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_NAVY
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getNavy() {
		if (navyColor == null) {
			navyColor = new WDSystemColor(10, 36, 106, 0xFF);
		}
		return navyColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_WHITE
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getSystemWhite() {
		if (whiteColor == null) {
			whiteColor = new WDSystemColor(0xFF, 0xFF, 0xFF, 0xFF);
		}
		return whiteColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur BLACK.
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getDefaultColor2() {
		// Aliases return the singleton of their target, so identity comparison holds between them.
		return getBlackColor();
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur BUTTONFACE.
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getDefaultBackground() {
		return getButtonFace();
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_WHITE.
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getHighlightText() {
		return getSystemWhite();
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_WHITE.
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getCaptionText() {
		return getSystemWhite();
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_WHITE.
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getWindowBackground() {
		return getSystemWhite();
	}

	/**
	 * Cette méthode a ppour rôle de retourner une couleur de texte à utiliser pour les menus en prennant en compte
	 * l'état sélectionné. Le texte passe au blanc lorsque l'élément est sélectionné.
	 * 
	 * @param reference TextView qui servira de base pour la création de la propriété de couleur.
	 * @return ColorStateList
	 */
	public static final ColorStateList getSelectedTextColors(final TextView reference) {
		// White when selected, otherwise the reference view's default text colour, read once when
		// the list is built.
		return new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, // Selected
						new int[] {} // Normal
				}, new int[] { 0xFFFFFFFF, reference.getTextColors().getDefaultColor() });
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur BUTTONFACE.
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getButtonFace() {
		if (buttonFaceColor == null) {
			buttonFaceColor = new WDSystemColor(212, 208, 200, 0xFF);
		}
		return buttonFaceColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur SYSTEM_MIDGRAY
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getMidGray() {
		if (midGrayColor == null) {
			midGrayColor = new WDSystemColor(128, 128, 128, 0xFF);
		}
		return midGrayColor;
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur BLACK
	 * 
	 * @return WDSystemColor
	 */
	public static final WDSystemColor getBlackColor() {
		if (blackColor == null) {
			blackColor = new WDSystemColor(0x00, 0x00, 0x00, 0xFF);
		}
		return blackColor;
	}

	/**
	 * Retourne toujours null.
	 * 
	 * @param couleur int
	 * @return WDColor
	 */
	public static WDColor findColor(final int couleur) {
		// Always null, so callers must handle a null result.
		return null;
	}

	/**
	 * Retourne toujours null.
	 * 
	 * @param couleur int
	 * @return WDColor
	 */
	public static WDColor findAlternateColor(final int couleur) {
		return null;
	}

	@Override
	public final boolean isSystemColor() {
		// Final, so every subclass instance reports itself as a system colour.
		return true;
	}

	private static WDSystemColor blackColor;

	private static WDSystemColor navyColor;

	private static WDSystemColor darkGrayColor;

	private static WDSystemColor buttonFaceColor;

	private static WDSystemColor whiteColor;

	private static WDSystemColor midGrayColor;

}

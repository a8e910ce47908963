/*
 * Cell style kept as a map from property numbers to values, with optional lookup through a chain
 * of parent styles. Inheriting reads ask the parent whenever the local value is missing. The font
 * helpers read the font through that chain but store the changed font on this style.
 */
package fr.pcsoft.wdjava.ui.style;

import java.util.HashMap;

import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style d'une cellule : des propriétés repérées par un numéro (1 cadre, 2 couleur du texte, 3 couleur de fond,
 * 4 police, 6 et 7 alignements horizontal et vertical...). Une propriété que le style ne définit pas est lue dans
 * son style parent ({@link #getStyle()}) quand l'héritage est demandé.
 */
public abstract class CellStyle {

	/**
	 * Couleur automatique : la couleur est celle du style parent ou celle du champ.
	 */
	public static final WDColor DEFAULT_COLOR = new WDColor(ColorSource.NO_COLOR);

	/**
	 * Alignements par défaut du texte : à gauche (0), centré verticalement (1).
	 */
	public static final Integer DEFAULT_HALIGN = Integer.valueOf(0);
	public static final Integer DEFAULT_VALIGN = Integer.valueOf(1);

	/**
	 * A null value counts as undefined, so storing null brings back inheritance.
	 */
	private HashMap<Integer, Object> properties = new HashMap<Integer, Object>();

	/**
	 * Style parent dans lequel sont lues les propriétés non définies ici.
	 */
	public CellStyle getStyle() {
		// No parent by default; subclasses override this to join a chain.
		return null;
	}

	public Object getProperty(int property) {
		return properties.get(property);
	}

	public Object getProperty(int property, boolean inherit) {
		Object value = getProperty(property);
		if (value == null && inherit) {
			CellStyle parent = getStyle();
			// Lookup stops at a parent that is the style itself.
			if (parent != null && parent != this) {
				return parent.getProperty(property, true);
			}
		}
		return value;
	}

	public void setProperty(int property, Object value) {
		properties.put(property, value);
	}

	public Object getOrDefault(int property, Object defaultValue) {
		Object value = getProperty(property, true);
		return value != null ? value : defaultValue;
	}

	/**
	 * Ajoute (set vrai) ou retire un style (1 gras, 2 italique, 4 souligné, 8 barré) à la police du style.
	 *
	 * @return vrai si la police a changé
	 */
	public boolean setFontStyle(int flag, boolean set) {
		final FontSpec font = (FontSpec) getProperty(4, true);
		if (font == null) {
			return false;
		}
		// Bits are OR-ed in or masked out, so style 1 with flag 2 set gives 3.
		final int style = set ? (font.getStyle() | flag) : (font.getStyle() & ~flag);
		// When nothing changes, nothing is stored, so an inherited font stays inherited.
		if (style == font.getStyle()) {
			return false;
		}
		// The new font is stored on this style even when the old one came from a parent.
		setProperty(4, new FontInstance(font.getName(), font.getSize(), style));
		return true;
	}

	public boolean hasFontStyle(int flag) {
		final FontSpec font = (FontSpec) getProperty(4, true);
		// All bits of flag must be present.
		return font != null && (font.getStyle() & flag) == flag;
	}

	public void release() {
		// Only local values are cleared; the parent style is left as it is.
		properties.clear();
	}
}

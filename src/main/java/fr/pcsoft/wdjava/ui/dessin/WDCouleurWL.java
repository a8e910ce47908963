/*
 * Stores a WLangage colour internally as ARGB and converts it to the BGR WLangage value for the
 * Couleur property and for string and numeric reads. Every change goes through setCouleur, which
 * calls onColorChanged only when the value really differs. Property reads and writes map
 * properties to cases 1 to 8 through CouleurPropertyIndex. Writes clamp their input and rebuild
 * the colour, and hue, saturation and lightness writes keep the existing alpha. Equality compares
 * ARGB against another colour object, or BGR against the int of any other value.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.IntegerType;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDType;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Type Couleur du WLangage : une couleur (ARGB) et ses propriétés Couleur (valeur WL, en BGR), Rouge, Vert, Bleu,
 * Opacité (en %), Teinte, Saturation et Luminosité. Une sous-classe suit les changements par
 * {@link #onColorChanged(int, int)}.
 */
public class WDCouleurWL extends WDType implements IntegerType {

	/**
	 * Couleur au format ARGB.
	 */
	protected int couleur = 0xFF000000;

	public WDCouleurWL() {
	}

	/**
	 * @param wlColor couleur au format du WLangage (BGR)
	 */
	public WDCouleurWL(int wlColor) {
		// Converts from the BGR form so the stored value stays ARGB.
		couleur = ColorUtils2.toArgb(wlColor);
	}

	/**
	 * Appelée quand la couleur change (couleurs ARGB avant et après).
	 */
	protected void onColorChanged(int oldColor, int newColor) {
	}

	protected void setCouleur(int argb) {
		final int old = couleur;
		couleur = argb;
		// The callback fires only on a real change, so assigning the same colour again is silent.
		if (old != argb) {
			onColorChanged(old, argb);
		}
	}

	/**
	 * @return la couleur au format ARGB
	 */
	public int getNormalizedColor() {
		return couleur;
	}

	/**
	 * @return la couleur au format du WLangage (BGR)
	 */
	public int getCouleur() {
		return ColorUtils2.argbToBgr(couleur);
	}

	@Override
	public int getTypeVar() {
		return 8;
	}

	@Override
	public String getString() {
		return String.valueOf(getCouleur());
	}

	@Override
	public int getInt() {
		return getCouleur();
	}

	@Override
	public long getLong() {
		return getCouleur();
	}

	@Override
	public double getDouble() {
		return getCouleur();
	}

	@Override
	public void setValeur(WDObjet valeur) {
		final WDCouleurWL autre = valeur.checkType(WDCouleurWL.class);
		setCouleur(autre != null ? autre.couleur : ColorUtils2.toArgb(valeur.getInt()));
	}

	@Override
	public void setValeur(int valeur) {
		setCouleur(ColorUtils2.toArgb(valeur));
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (CouleurPropertyIndex.indexMap[propriete.ordinal()]) {
			case 1:
				return new WDEntier4(getCouleur());
			case 2:
				return new WDEntier4(ColorUtils2.red(couleur));
			case 3:
				return new WDEntier4(ColorUtils2.green(couleur));
			case 4:
				return new WDEntier4(ColorUtils2.blue(couleur));
			case 5:
				// Opacity maps alpha 0 to 255 onto a rounded percentage. For example, alpha 128
				// gives round(12800/255f) = 50.
				return new WDEntier4(Math.round(ColorUtils2.alpha(couleur) * 100 / 255f));
			case 6:
				return new WDEntier4(ColorUtils2.toHsl(couleur)[0]);
			case 7:
				return new WDEntier4(ColorUtils2.toHsl(couleur)[1]);
			case 8:
				return new WDEntier4(ColorUtils2.toHsl(couleur)[2]);
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		final int v = valeur.getInt();
		// Alpha and HSL are taken before the switch, so the hue, saturation and lightness cases
		// rebuild from the old values.
		final int alpha = couleur & 0xFF000000;
		final int[] hsl = ColorUtils2.toHsl(couleur);
		switch (CouleurPropertyIndex.indexMap[propriete.ordinal()]) {
			case 1:
				setCouleur(ColorUtils2.toArgb(v));
				return;
			case 2:
				// Red replaces only bits 16 to 23. A value of 300 is clamped to 255, which gives
				// full red with green, blue and alpha unchanged.
				setCouleur(couleur & 0xFF00FFFF | (clamp(v, 255) << 16));
				return;
			case 3:
				setCouleur(couleur & 0xFFFF00FF | (clamp(v, 255) << 8));
				return;
			case 4:
				setCouleur(couleur & 0xFFFFFF00 | clamp(v, 255));
				return;
			case 5:
				// An opacity of 50 gives round(50*255/100f) = 128, which is shifted into the top
				// byte.
				setCouleur(couleur & 0x00FFFFFF | (Math.round(clamp(v, 100) * 255 / 100f) << 24));
				return;
			case 6:
				// hslToArgb is called as hue, lightness, saturation, matching getProp reading
				// toHsl as hue, saturation, lightness. The saved alpha then replaces the one it
				// returns.
				setCouleur(ColorUtils2.hslToArgb(clamp(v, 360), hsl[2], hsl[1]) & 0x00FFFFFF | alpha);
				return;
			case 7:
				setCouleur(ColorUtils2.hslToArgb(hsl[0], hsl[2], clamp(v, 100)) & 0x00FFFFFF | alpha);
				return;
			case 8:
				setCouleur(ColorUtils2.hslToArgb(hsl[0], clamp(v, 100), hsl[1]) & 0x00FFFFFF | alpha);
				return;
		}
		super.setProp(propriete, valeur);
	}

	/**
	 * Keeps a value within 0 to max. For example, clamp(-5, 100) = 0 and clamp(120, 100) = 100.
	 */
	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(max, value));
	}

	@Override
	public boolean opEgal(WDObjet valeur, int options) {
		final WDCouleurWL autre = valeur.checkType(WDCouleurWL.class);
		// A value that is not a colour is compared in BGR form, the format getInt returns.
		return autre != null ? autre.couleur == couleur : getCouleur() == valeur.getInt();
	}
}

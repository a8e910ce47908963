/*
 * Range field drawn by a custom bar view. createView builds a WDPotentiometreBarView and keeps it
 * in barView, and the border, fill colour, image and focus calls below all go through it, mostly
 * via the bar view's static helpers. setParamPotar needs barView to exist, so it must run after
 * createView. It fixes the range, initial value, orientation and thickness. Value and size changes
 * both ask for a repaint from the UI thread so the bar redraws.
 */
package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.RangeChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public class WDPotentiometre extends RangeChamp {

	/**
	 * Constants read from DisplayUtils; tickColor and labelColor share the same value.
	 */
	static final int barColor = DisplayUtils.ONE_DIP;
	static final int tickColor = DisplayUtils.TWO_DIP;
	static final int thumbColor = DisplayUtils.FIVE_DIP;
	static final int trackColor = DisplayUtils.TRACK_DIP;
	static final int focusColor = DisplayUtils.SEVEN_DIP;
	static final int labelColor = DisplayUtils.TWO_DIP;

	private WDPotentiometreBarView barView;

	private static final String typeName = decode(encode(""));

	/**
	 * Defaults to 10 until setParamPotar replaces it with the given thickness.
	 */
	int barHeight = 10;

	@Override
	public void release() {
		// The null check lets release run twice; the second call does nothing.
		if (barView != null) {
			barView.release();
			barView = null;
		}
	}
	@Override
	protected View createView(Context context) {
		barView = new WDPotentiometreBarView(this, context);
		return barView;
	}

	protected final void setParamPotar(int minimum, int maximum, int valeurInitiale, boolean horizontal, int epaisseur, boolean bAutoriserFocus)
	{
		minValue = minimum;
		// A maximum not above the minimum falls back to 100: minimum 0, maximum 0 gives the range
		// 0..100.
		maxValue = maximum <= minimum ? 100 : maximum;
		// Applied after both bounds so the new range is already in place.
		setValeurInitiale(valeurInitiale);
		setOrientation(horizontal);
		barHeight = epaisseur;
		// Throws if createView has not yet set barView.
		barView.setFocusable(bAutoriserFocus);
		barView.setFocusableInTouchMode(bAutoriserFocus);
	}

	@Override
	protected void appliquerCadreInterne(Cadre cadre) {
		WDPotentiometreBarView.applyBorder(barView, cadre);
	}
	@Override
	public EWDPropriete getProprietePourAttributAuto() {
		return EWDPropriete.PROP_VALEUR;
	}

	/**
	 * Bit 2 marks ticks and bit 4 marks labels; bits are only ever set here, so passing false
	 * keeps an earlier true.
	 */
	protected final void setParamGraduation(boolean bAfficherLesGraduations, boolean bAfficherLesLibelles) {
		if (bAfficherLesGraduations) {
			flags |= 2;
		}
		if (bAfficherLesLibelles) {
			flags |= 4;
		}
	}

	@Override
	protected void applyBackgroundImage(Drawable matiere) {
		WDPotentiometreBarView.setBackgroundImage(barView, matiere);
	}

	protected final void setStylePotar(Cadre cadre, int couleur) {
		WDPotentiometreBarView.setBorder(barView, cadre);
		WDPotentiometreBarView.setFillColor(barView, ColorUtils2.toArgb(couleur));
	}

	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		// Runs after super so the repaint sees the new bounds.
		repaintInUIThread();
	}

	@Override
	protected void appliquerTransparent() {
	}
	@Override
	public boolean isSauverValeurEnFinEditionZR() {
		// Only state 0 saves the value when editing ends in a looper.
		return _getEtat()==0;
	}

	@Override
	protected void appliquerCouleur(int couleur) {
	}

	@Override
	public View getCompPrincipal() {
		return barView;
	}
	@Override
	public String getNomType() {
		return Messages.getFormattedText(typeName);
	}
	@Override
	protected void onValueChanged(int value, boolean fromUser) {
		// Repaints before super passes the change on.
		repaintInUIThread();
		super.onValueChanged(value, fromUser);
	}
	@Override
	protected void applyProgressImage(Drawable fillBlockImage) {
		WDPotentiometreBarView.setProgressImage(barView, fillBlockImage);
	}
	@Override
	public boolean isChampFocusable() {
		// Reports the focusability given to the view by setParamPotar.
		return barView.isFocusable();
	}
	@Override
	public boolean isChampEditableDansZR() {
		return true;
	}

	private static String decode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			char caractere = c[i];
			switch (i % 5) {
				case 0: caractere = (char) (caractere ^ 13); break;
				case 1: caractere = (char) (caractere ^ 101); break;
				case 2: caractere = (char) (caractere ^ 97); break;
				case 3: caractere = (char) (caractere ^ 24); break;
				default: caractere = (char) (caractere ^ 42); break;
			}
			c[i] = caractere;
		}
		return new String(c).intern();
	}

	private static char[] encode(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x2a;
		}
		return c;
	}
}

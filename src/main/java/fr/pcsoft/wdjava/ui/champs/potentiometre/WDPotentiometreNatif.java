/*
 * Range field backed by a platform SeekBar whose progress is offset from the field value. Progress
 * equals value minus minValue, and the bar's maximum equals maxValue minus minValue. User drags
 * arrive in onProgressChanged and are turned back into a value. Values set by code are pushed to
 * the bar in onValueChanged. The updatingMax flag stops maximum updates being read as value
 * changes. thumbHeight is measured in createView and read by WDPotentiometreSeekBar to centre the
 * thumb.
 */
package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.champs.RangeChamp;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public class WDPotentiometreNatif extends RangeChamp implements SeekBar.OnSeekBarChangeListener {
	private static final String typeName = decode(encode(""));

	/**
	 * True while syncMax changes the bar's maximum. setMax can clamp the progress and fire
	 * onProgressChanged, which must not count as a new value.
	 */
	private boolean updatingMax = false;
	SeekBar seekBar;

	/**
	 * The thumb's intrinsic height, or THIRTY_DIP when the platform gives no thumb.
	 */
	int thumbHeight;
	
	protected final void setParamPotar(int minimum, int maximum, int valeurInitiale, boolean bAutoriserFocus)
	{
		minValue = minimum;
		// Minimum 10, maximum 5 gives a maximum of 100, so the bar's maximum becomes 90.
		maxValue = maximum <= minimum ? 100 : maximum;
		// The bar's maximum is set before the initial value so the progress fits the new range.
		syncMax();
		setValeurInitiale(valeurInitiale);
		seekBar.setFocusable(bAutoriserFocus);
		seekBar.setFocusableInTouchMode(bAutoriserFocus);
	}

	@Override
	public EWDPropriete getProprietePourAttributAuto() {
		return EWDPropriete.PROP_VALEUR;
	}
	@Override
	protected View createView(Context context) {
		seekBar = new WDPotentiometreSeekBar(this,context);
		Drawable d = PlatformCompat.getInstance().getThumb(seekBar);
		thumbHeight = d!=null ? d.getIntrinsicHeight() : DisplayUtils.THIRTY_DIP; // le thumb peut être null : taille par défaut
		seekBar.setOnSeekBarChangeListener(this);
		return seekBar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!updatingMax) {
			// Minimum 10 and progress 25 give the value 35.
			setValue(progress + minValue, fromUser);
		}
	}
	@Override
	protected void onValueChanged(int value, boolean fromUser) {
		// Only changes made by code are pushed to the bar; a user change is already shown there,
		// and pushing it back would loop. Value 35 with minimum 10 sets progress 25.
		if (!fromUser) {
			seekBar.setProgress(this.value - minValue);
		}
		super.onValueChanged(value, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		// Keeps the bar's maximum in step after a resize.
		syncMax();
	}
	@Override
	protected void applyBackgroundImage(Drawable matiere) {
		
	}
	@Override
	protected void applyProgressImage(Drawable fillBlockImage) {
		
	}
	private final void syncMax() {
		// Saves the old flag and restores it in finally, so nested calls and exceptions leave it
		// as it was.
		boolean bOld = updatingMax;
		updatingMax = true;
		try {
			seekBar.setMax(maxValue - minValue);
		} finally {
			updatingMax = bOld;
		}
	}
	@Override
	protected void appliquerTransparent() {
		
	}
	@Override
	protected void appliquerCouleur(int couleur) {
		
	}
	@Override
	public View getCompPrincipal() {
		return seekBar;
	}
	
	@Override
	public String getNomType() {
		return Messages.getFormattedText(typeName);
	}
	
	@Override
	public boolean isChampEditableDansZR() {
		return true;
	}
	@Override
	public boolean isChampFocusable() {
		return seekBar.isFocusable();
	}
	@Override
	public boolean isSauverValeurEnFinEditionZR() {
		return _getEtat()==0;
	}

	@Override
	public void release() {
		seekBar = null;
	}

	private static String decode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			char caractere = c[i];
			switch (i % 5) {
				case 0: caractere = (char) (caractere ^ 7); break;
				case 1: caractere = (char) (caractere ^ 103); break;
				case 2: caractere = (char) (caractere ^ 4); break;
				case 3: caractere = (char) (caractere ^ 69); break;
				default: caractere = (char) (caractere ^ 99); break;
			}
			c[i] = caractere;
		}
		return new String(c).intern();
	}

	private static char[] encode(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x63;
		}
		return c;
	}
}

/*
 * Draws a slider as three layers in a band centered across the view. The layers are the track
 * (background image, frame, or light gray), the filled part up to the value (progress image or
 * fill color), and the cursor (frame or disc) at the end of the fill. Each setter swaps one
 * drawing resource and invalidates the view, so the next onDraw repaints with it. Touches map the
 * finger position back to a value in the owner's range and hand that value to the owner. The
 * owner's value, range, orientation and bar thickness drive every redraw.
 */
package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

/**
 * Vue d'un potentiomètre dessiné : sa glissière (image de fond ou trait), la partie remplie jusqu'à la valeur (couleur ou
 * image de progression) et le curseur ; le glissement du doigt change la valeur.
 */
class WDPotentiometreBarView extends View
{
	final WDPotentiometre owner;
	private Cadre cadreInterne = null;
	private Cadre cadreCurseur = null;
	private Drawable imageFond = null;
	private Drawable imageProgression = null;
	private int couleurRemplissage = Color.GRAY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	WDPotentiometreBarView(WDPotentiometre owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	static void applyBorder(WDPotentiometreBarView vue, Cadre cadre)
	{
		vue.cadreInterne = cadre;
		vue.invalidate();
	}

	static void setBorder(WDPotentiometreBarView vue, Cadre cadre)
	{
		vue.cadreCurseur = cadre;
		vue.invalidate();
	}

	static void setBackgroundImage(WDPotentiometreBarView vue, Drawable image)
	{
		vue.imageFond = image;
		vue.invalidate();
	}

	static void setProgressImage(WDPotentiometreBarView vue, Drawable image)
	{
		vue.imageProgression = image;
		vue.invalidate();
	}

	static void setFillColor(WDPotentiometreBarView vue, int couleur)
	{
		vue.couleurRemplissage = couleur;
		vue.invalidate();
	}

	/**
	 * Part de la glissière remplie par la valeur (0 à 1).
	 */
	private float getProportion()
	{
		final int etendue = owner.maxValue - owner.minValue;
		// The result is clamped to 0–1, and it is 0 when the range is empty or inverted, so a
		// value outside min–max never draws past the track; e.g. min 0, max 200 and value 50 give
		// 0.25.
		return etendue <= 0 ? 0 : Math.max(0, Math.min(1, (owner.value - owner.minValue) / (float) etendue));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final boolean vertical = owner.isVertical();
		// Thickness is at least 1 pixel so the track never collapses to nothing.
		final int epaisseur = Math.max(1, owner.barHeight);
		final int largeur = getWidth(), hauteur = getHeight();
		final Rect glissiere = vertical
				? new Rect((largeur - epaisseur) / 2, 0, (largeur + epaisseur) / 2, hauteur)
				: new Rect(0, (hauteur - epaisseur) / 2, largeur, (hauteur + epaisseur) / 2);
		if (imageFond != null) {
			imageFond.setBounds(glissiere);
			imageFond.draw(canvas);
		}
		else if (cadreInterne != null) {
			cadreInterne.drawInRect(canvas, glissiere);
		}
		else {
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(glissiere, paint);
		}
		final float proportion = getProportion();
		final Rect rempli = new Rect(glissiere);
		if (vertical) {
			// The vertical fill grows upward from the bottom: with a 300-pixel track and
			// proportion 0.25, the top sits 75 pixels above the bottom.
			rempli.top = glissiere.bottom - Math.round(glissiere.height() * proportion);
		}
		else {
			rempli.right = glissiere.left + Math.round(glissiere.width() * proportion);
		}
		if (imageProgression != null) {
			imageProgression.setBounds(rempli);
			imageProgression.draw(canvas);
		}
		else {
			paint.setColor(couleurRemplissage);
			canvas.drawRect(rempli, paint);
		}
		// The cursor radius is a third of the smaller side but never less than the track
		// thickness; e.g. a 400×60 view with thickness 8 gives radius 20.
		final int rayon = Math.max(epaisseur, Math.min(largeur, hauteur) / 3);
		// The cursor is centered on the leading edge of the fill, so it follows the value along
		// the track.
		final int cx = vertical ? largeur / 2 : rempli.right;
		final int cy = vertical ? rempli.top : hauteur / 2;
		if (cadreCurseur != null) {
			cadreCurseur.drawInRect(canvas, new Rect(cx - rayon, cy - rayon, cx + rayon, cy + rayon));
		}
		else {
			paint.setColor(couleurRemplissage);
			canvas.drawCircle(cx, cy, rayon, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are refused while the view is disabled or the owner's state is not 0, so the
		// event goes to other handlers.
		if (!isEnabled() || owner._getEtat() != 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Vertical orientation is inverted so the top of the view is the maximum, and
				// Math.max(1, …) avoids dividing by zero before layout; e.g. x 300 on a 400-wide
				// view gives 0.75, which becomes value 150 for the range 0–200.
				final float proportion = owner.isVertical()
						? 1 - event.getY() / Math.max(1, getHeight())
						: event.getX() / Math.max(1, getWidth());
				final float p = Math.max(0, Math.min(1, proportion));
				owner.setValue(owner.minValue + Math.round(p * (owner.maxValue - owner.minValue)), true);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	void release()
	{
		cadreInterne = null;
		cadreCurseur = null;
		imageFond = null;
		imageProgression = null;
	}
}

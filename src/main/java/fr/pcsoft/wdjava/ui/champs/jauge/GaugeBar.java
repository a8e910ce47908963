package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

class GaugeBar extends View {

	final WDJauge owner;
	private Paint paint=null;
	private Drawable drawable=null;
	private Cadre border=null;

	public GaugeBar(WDJauge _owner,Context context) {
		super(context);
		owner=_owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(border!=null) {
			border.fillInView(canvas, this, null);
		}
		super.onDraw(canvas);
	}

	/**
	 * Réinitialisation de l'état de la partie graphique de la barre de progression.
	 */
	public void reset() {
		drawable=null;
		paint=null;
		if(border!=null) {
			border.release();
			border=null;
		}
	}

	/**
	 * Définition de la couleur de la barre de progression.
	 * @param _color Valeur de la couleur de la barre.
	 */
	public final void setPaintColor(int _color) {
		if(_color==0) {
			paint=null;
		} else {
			if(paint==null) {
				paint=new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(_color);
			} else {
				paint.setColor(_color);
			}
		}
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int _x=0;
		int _y=0;
		int _value=owner.value;
		if(owner.animator!=null && owner.animator.isAnimated()) {
			_value=owner.animator.getCurrentValue();
		}
		if(owner.isVertical()) {
			_x=getWidth();
		} else {
			_x=(int)((double)getWidth()*(double)(((double)_value-(double)owner.minValue))/(double)(Math.max(1, owner.maxValue-owner.minValue)));
		}
		if(owner.isVertical()) {
			_y=getHeight()-(int)((double)getHeight()*(double)( ((double)_value-(double)owner.minValue))/(double)(Math.max(1, owner.maxValue-owner.minValue)));
		}

		if(drawable!=null) {
			drawable.setBounds(0,_y,_x,getHeight());
			drawable.draw(canvas);
		} else {
			if(paint!=null) {
				canvas.drawRect(0,_y,_x,getHeight(), paint);
			}
		}
	}

	@Override
	public void setBackgroundColor(int _color) {
		if(border!=null) {
			border.setBackgroundColor(_color);
			invalidate();
		} else {
			final Drawable bg=getBackground();
			if(bg==null || bg instanceof ColorDrawable) {
				if(ColorUtils2.alpha(_color)==0) {
					setBackgroundDrawable(null);
				} else {
					super.setBackgroundColor(_color);
				}
			}
		}
	}

	/**
	 * Définition du cadre de la barre de progression.
	 * @param _border Le cadre de la barre de progression.
	 */
	public final void setBorder(Cadre _border) {
		this.border=_border;
	}

	/**
	 * Affectation du Drawable représentant la barre de progression de la jauge.
	 * @param _drawable Le Drawable utilisé pour l'affichage de la barre de progression ou <code>null</code> pour utiliser la couleur de la barre.
	 */
	public final void setDrawable(Drawable _drawable) {
		drawable=_drawable;
		invalidate();
	}
	
}

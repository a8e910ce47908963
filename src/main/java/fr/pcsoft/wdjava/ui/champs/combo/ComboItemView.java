/*
 * Row view for combo items: a padded, vertically centred text view whose height and background are
 * set per row by bindItem. onMeasure keeps the width the text needs but replaces the height with
 * the row height, and onDraw paints the row colour only while the row is neither selected nor
 * pressed, so the platform's selection highlight shows through.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.champs.ItemRenderer;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/* package-private */
class ComboItemView
	extends TextView
	implements ItemRenderer
{
	final WDCombo combo;

	/**
	 * Height in pixels forced by onMeasure; stays 48 until bindItem passes the row height.
	 */
	private int height = 48;
	/**
	 * Row background, painted under the text in onDraw.
	 */
	private int bgColor = Color.WHITE;
	protected int indice = -1;

	public ComboItemView(final WDCombo combo, final Context context) {
		super(context);
		this.combo = combo;
		setPadding(DisplayUtils.EIGHT_DIP, 0, DisplayUtils.FOUR_DIP, 0);
		setBackgroundColor(Color.TRANSPARENT);
		ViewUtils.setVerticalGravity(this, 1);
	}

	@Override
	public TextView asTextView() {
		return this;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	public final void setItemIndex(final int i) {
		indice = i;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if(!isSelected() && !isPressed()) {
			canvas.drawColor(bgColor);
		}
		super.onDraw(canvas);
	}

	/**
	 * Applies the font, markup text and colours for one row; the stored row height takes effect on
	 * the next measure pass.
	 */
	@Override
	public void bindItem(final String libelle, final int align, final int hauteur, final int bgColor, final FontInstance fontInfo, final int hauteurLigne) {
		ViewUtils.setTextColorStates(this, align, hauteur, align);
		fontInfo.applyTo(this);
		height = hauteurLigne;
		MarkupTextView.setMarkupText(this,libelle);
		this.bgColor = bgColor;
	}
}

/*
 * TextView row of a WDListe. bindItem stores the colours and row height and sets the text, and
 * setItemIndex records which row the view shows. The selection test compares that 0-based index
 * with the list's 1-based current element. onMeasure forces the bound height, and onDraw paints
 * the background and the list's selector under the text.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.champs.ItemRenderer;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Vue d'un élément d'un champ liste : l'élément sélectionné est dessiné sur la couleur de sélection de la liste.
 */
class ListRenderer extends TextView implements ItemRenderer
{
	final WDListe liste;
	/**
	 * Stays at -1 until set, and -1 never counts as selected.
	 */
	private int indice = -1;
	private int hauteur = 0;
	private int couleurTexte = 0;
	private int couleurSelection = 0;
	private int couleurFond = 0;

	ListRenderer(WDListe liste, Context context)
	{
		super(context);
		this.liste = liste;
		setPadding(DisplayUtils.EIGHT_DIP, 0, DisplayUtils.FOUR_DIP, 0);
		ViewUtils.setVerticalGravity(this, 1);
	}

	@Override
	public TextView asTextView()
	{
		return this;
	}

	@Override
	public void setItemIndex(int indice)
	{
		this.indice = indice;
	}

	@Override
	public void bindItem(String texte, int couleurTexte, int couleurSelection, int couleurFond, FontInstance police, int hauteurLigne)
	{
		this.couleurTexte = couleurTexte;
		this.couleurSelection = couleurSelection;
		this.couleurFond = couleurFond;
		hauteur = hauteurLigne;
		if (police != null) {
			police.applyTo(this);
		}
		MarkupTextView.setMarkupText(this, texte);
		// The text colour is chosen at bind time only; onDraw redraws the selector but does not
		// change the text colour.
		setTextColor(isSelectionne() ? couleurSelection : couleurTexte);
	}

	private boolean isSelectionne()
	{
		// getIndiceElementCourant is 1-based: with current element 3, the row at index 2 is
		// selected.
		return indice >= 0 && indice == liste.getIndiceElementCourant() - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A height of 0 keeps the height measured by TextView.
		if (hauteur > 0) {
			setMeasuredDimension(getMeasuredWidth(), hauteur);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Background and selector are drawn before super.onDraw so the text ends up on top.
		canvas.drawColor(couleurFond);
		if (isSelectionne() && liste.selectorDrawable != null) {
			liste.selectorDrawable.setBounds(0, 0, getWidth(), getHeight());
			liste.selectorDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}
}

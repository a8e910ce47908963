/*
 * LinearLayout view of a WDChampDisposition that notifies it on every size change through
 * requestLayoutCells(false). release cuts that link and removes the children, so size changes
 * after release no longer reach the disposition.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.content.Context;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.CadreDrawable;
import fr.pcsoft.wdjava.ui.style.CellStyle;

/**
 * Vue d'un champ disposition : ses cellules les unes à la suite des autres (en colonne ou en ligne, voir
 * WDChampDisposition.setParamDisposition). Quand sa taille change, les cellules sont redisposées.
 */
class PendingRequest extends LinearLayout
{
	private WDChampDisposition disposition;

	PendingRequest(WDChampDisposition disposition, Context context)
	{
		super(context);
		this.disposition = disposition;
	}

	/**
	 * Cadre et fond du champ.
	 */
	final void applyStyle(CellStyle style)
	{
		// Style property 1 is used only when it is a Cadre; any other value leaves the background
		// as it was.
		final Object cadre = style.getProperty(1);
		if (cadre instanceof Cadre) {
			setBackground(new CadreDrawable((Cadre) cadre, true));
		}
	}

	@Override
	protected void onSizeChanged(int largeur, int hauteur, int ancienneLargeur, int ancienneHauteur)
	{
		super.onSizeChanged(largeur, hauteur, ancienneLargeur, ancienneHauteur);
		// disposition is null after release, so a late size change is ignored.
		if (disposition != null) {
			disposition.requestLayoutCells(false);
		}
	}

	final void release()
	{
		disposition = null;
		removeAllViews();
	}
}

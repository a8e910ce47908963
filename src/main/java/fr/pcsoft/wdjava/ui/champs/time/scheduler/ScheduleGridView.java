/*
 * Draws the fixed resource header column beside the scheduler pages, as one band per visible
 * resource, filled with the resource style's frame and labelled. The column width comes from the
 * layout. Its vertical position follows the period pager, whose header height, first and last
 * visible indexes and item count decide which resources are drawn and where. The layout's shared
 * paints and bounds are reused for every band, so a per-resource font or background is undone
 * before the next band is drawn.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

/**
 * Grille de fond du planning avec les en-têtes de ressources.
 */
final class ScheduleGridView extends ScrollableSchedulerView {

	/**
	 * Layout parent propriétaire de la vue.
	 */
	final PlanningLayout layout;

	/**
	 * Constructeur.
	 *
	 * @param _layout  Layout parent propriétaire de la vue.
	 * @param _context Contexte API.
	 */
	public ScheduleGridView(PlanningLayout _layout, Context _context) {
		super(_layout, _context);
		layout = _layout;
	}

	@Override
	protected void onMeasure(int _widthMeasureSpec,
			int _heightMeasureSpec) {
		// The width is fixed by the layout whatever the parent offers; only the height follows the
		// measure spec.
		setMeasuredDimension(layout.resourceHeaderWidth,
				View.MeasureSpec.getSize(_heightMeasureSpec));
	}

	/**
	 * Dessine la grille de fond : une ligne par ressource avec le libellé
	 * et la couleur associée.
	 */
	@Override
	protected void onDraw(Canvas _canvas) {
		final CellStyle styleResource = layout.agenda.getStyleRessource();
		FontInstance fontParDefaut = (FontInstance) styleResource.getProperty(
				4, true);
		if (fontParDefaut != null) {
			fontParDefaut.applyToPaint(layout.textPaint);
		}
		layout.textPaint.setColor(layout.getTextColor(styleResource));

		int alignementHorizontaux = (Integer) styleResource.getOrDefault(
				6, CellStyle.DEFAULT_HALIGN);
		int alignementVertical = (Integer) styleResource.getOrDefault(
				7, CellStyle.DEFAULT_VALIGN);

		int offsetX = 0;
		int offsetY = layout.periodPager.getHeaderHeight();

		int indexPremierElemement = layout.periodPager.getFirstIndex();
		int indexDernierElemet = layout.periodPager.getLastIndex();

		int decalageVertical = layout.periodPager.getItemCount();
		if (decalageVertical > 0) {
			_canvas.save();
			_canvas.clipRect(offsetX, offsetY, getRight(), getBottom());
			// Drawing is clipped below the header, and the start moves by the pager's count minus
			// the top of the first visible resource: header 40, count 130, height 50 and first
			// index 2 give 40 - (130 - 100) = 10.
			offsetY -= decalageVertical - layout.resourceHeight * indexPremierElemement;
		}
		// Style par défaut du cadre des ressources
		layout.strokePaint.setStyle(Paint.Style.STROKE);
		float epaisseur = DisplayUtils.ONE_DIP;
		float demiEpaisseur = (float) Math.ceil(epaisseur / 2);
		layout.strokePaint.setStrokeWidth(epaisseur);
		Cadre styleCadreParDefaut = (Cadre) styleResource.getProperty(
				1, true);
		for (int indexPlanning = indexPremierElemement; indexPlanning <= indexDernierElemet; indexPlanning++) {
			PlanningResourceData ressource = layout.model.getResource(indexPlanning);
			CellStyle style = ressource.getStyle();
			// The default frame is shared, so when a resource colour replaces its background, the
			// saved value is put back after this band.
			int sauvegardeCouleurFondCadre = (styleCadreParDefaut != null ? styleCadreParDefaut.getColor() : 0);
			FontInstance ancienneFonte = null;
			WDColor coulBkGndCadre = null;
			if (style != null) {
				ancienneFonte = (FontInstance) style.getProperty(4);
				if (ancienneFonte != null) {
					FontInstance fonteCourante = (FontInstance) ancienneFonte;
					fonteCourante.applyToPaint(layout.textPaint);
				}
				// Gestion du fond spécifique de la ressource
				WDColor couleur = (WDColor) style.getProperty(12);
				// The resource colour read from property 12 tints the band only when a default
				// frame exists to paint it.
				if (couleur != null && styleCadreParDefaut != null) {
					coulBkGndCadre = couleur;
					styleCadreParDefaut.setBackgroundColor(couleur.getValue());
				}
			}
			layout.bounds.set(offsetX, offsetY, offsetX + layout.resourceHeaderWidth, offsetY
					+ layout.resourceHeight);
			if (styleCadreParDefaut != null) {
				styleCadreParDefaut.fillInRect(_canvas, layout.bounds, null);
			}

            String libelle = ressource.getLabel() ;
            // A resource with an empty label still gets its filled band, just no text.
            if ( !StringUtils.isEmpty(libelle)){
                ImageUtils.drawTextInRect(_canvas, libelle, layout.bounds, PlanningLayout.PADDING_H,
						alignementHorizontaux, alignementVertical, layout.textPaint, true);
            }

			// Restores the default font only when this resource applied its own.
			if (ancienneFonte != null) {
				fontParDefaut.applyToPaint(layout.textPaint);
			}
			if (styleCadreParDefaut != null && coulBkGndCadre != null) {
				styleCadreParDefaut.setBackgroundColor(sauvegardeCouleurFondCadre);
			}
			offsetY += layout.resourceHeight;
		}
		if (decalageVertical > 0) {
			_canvas.restore();
		}
	}
}

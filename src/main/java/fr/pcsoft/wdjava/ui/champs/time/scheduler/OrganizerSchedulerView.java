/*
 * Draws the hour column of an agenda, reading the hour labels and the minute height from the
 * period pager's current view. Measuring makes the column as wide as the widest label plus
 * padding. The width is zero when there is no view, no labels, or hours are hidden. Drawing places
 * one label per hour row, using the font and text colour of the hour-range style.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

/**
 * Colonne des heures d'un agenda, à gauche des jours : une ligne par heure de la journée, à la hauteur où la grille
 * de la période affichée la dessine (elle suit son défilement).
 */
final class OrganizerSchedulerView extends ScrollableSchedulerView {

	OrganizerSchedulerView(PlanningLayout layout, Context context) {
		super(layout, context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final SchedulerView view = layout.periodPager.currentView();
		int largeur = 0;
		if (view != null && view.hourLabels != null && layout.agenda.isShowHours()) {
			applyStyle();
			for (String libelle : view.hourLabels) {
				largeur = Math.max(largeur, (int) Math.ceil(layout.textPaint.measureText(libelle)));
			}
			// Padding is added once, after the widest label. For example, a 40 px label gives 40 +
			// DOUBLE_PADDING.
			largeur += PlanningLayout.DOUBLE_PADDING;
		}
		setMeasuredDimension(largeur, MeasureSpec.getSize(heightMeasureSpec));
	}

	private void applyStyle() {
		final CellStyle style = layout.agenda.getStylePlageHoraire();
		final FontInstance police = (FontInstance) style.getProperty(4, true);
		if (police != null) {
			police.applyToPaint(layout.textPaint);
		}
		layout.textPaint.setColor(layout.getTextColor(style));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final SchedulerView view = layout.periodPager.currentView();
		if (view == null || view.hourLabels == null || !layout.agenda.isShowHours()) {
			return;
		}
		applyStyle();
		// Starts at the current view's header height minus its item count, and each row is drawn
		// below that.
		final int haut = view.getHeaderHeight() - view.getItemCount();
		// An hour is 60 minutes tall, rounded up. With minuteHeight 1.5, rows are 90 px apart.
		final int hauteurHeure = (int) Math.ceil(60 * view.minuteHeight);
		for (int i = 0; i < view.hourLabels.length; i++) {
			final int y = haut + i * hauteurHeure;
			layout.bounds.set(0, y, getWidth(), y + hauteurHeure);
			ImageUtils.drawTextInRect(canvas, view.hourLabels[i], layout.bounds, PlanningLayout.PADDING_H, 2, 0, layout.textPaint, false);
		}
	}
}

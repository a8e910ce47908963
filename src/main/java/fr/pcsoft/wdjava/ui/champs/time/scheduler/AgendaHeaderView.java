/*
 * Draws the header strip above the scheduler grid from state held by the owning SchedulerView: an
 * optional month row, an optional week-number row, a day-name row and, outside organizer mode, a
 * row of hour labels at the bottom. onMeasure sums one header height per row plus one per
 * maskToken match in the day mask. onDraw then calls entete and drawTimeSlots. Every row reuses
 * the planning's shared textPaint and bounds, so each block sets font, colour and bounds again
 * before drawing.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

final class AgendaHeaderView extends View {

	/**
	 * Computed once at class load; onMeasure and entete count its occurrences in the day mask.
	 */
	private static final String								maskToken		= decodeString(toCharArrayKey(""));

	AgendaHeaderView(SchedulerView view,Context context) {
		super(context);
		this.view=view;
	}

	final SchedulerView									view;

	@Override
	protected void onMeasure(int wMeasureSpec,int hMeasureSpec) {
		// Example with a 40 px header height, month and week labels present, two maskToken matches
		// and hour labels outside organizer mode: 40 × 6 = 240 px. The width is kept as the spec
		// size.
		int hauteurTotale = 0, nHauteurEntete = view.planning.agenda.getHeadersHeight();
		if (view.monthHeaders != null && view.monthHeaders.length > 0)
			hauteurTotale += nHauteurEntete;
		if (view.weekNumberHeaders != null && view.weekNumberHeaders.length > 0)
			hauteurTotale += nHauteurEntete;
		hauteurTotale += nHauteurEntete;
		String dayMask = view.planning.agenda.getDayMask();
		int index = -1;
		// Each match adds one header height, matching the taller day row that entete draws.
		while ((index = dayMask.indexOf(maskToken, index + 1)) >= 0) {
			hauteurTotale += nHauteurEntete;
		}
		// Reserves the hour row under the same mode and label conditions that drawTimeSlots
		// checks.
		if (!view.planning.organizer && view.hourLabels!=null && view.hourLabels.length>0) {
			hauteurTotale+=nHauteurEntete;
		}
		setMeasuredDimension(MeasureSpec.getSize(wMeasureSpec), hauteurTotale);
	}

	/**
	 * Paints the rows from the top, moving topCourant down one header height after each optional
	 * row; nothing is drawn when no day is shown.
	 */
	private final void entete(Canvas canvas) {
		int nbJoursAffiches = view.getDayCount();
		if (nbJoursAffiches==0) {
			return;
		}
		int topCourant = 0, hauteurEntete = view.planning.agenda.getHeadersHeight();
		int largeurCol = view.getColumnWidth();
		int nbEntetes = view.monthHeaders != null ? view.monthHeaders.length : 0;
		if (nbEntetes > 0) {
			int debutDessin = 0, finDessin;
			int numEnteteMois = 0;
			CellStyle mustache=view.planning.agenda.getStyleEnteteMois();
			// Property 4 is read as the font, 1 as the frame, and 6 and 7 as horizontal and
			// vertical alignment; every header style below uses the same keys.
			FontInstance font = (FontInstance) mustache.getProperty(4,true);
			if (font != null)
				font.applyToPaint(view.planning.textPaint);
			view.planning.textPaint.setColor(view.planning.getTextColor(mustache));
			int alignementH = (Integer)mustache.getOrDefault(6,CellStyle.DEFAULT_HALIGN);
			int alignementV = (Integer)mustache.getOrDefault(7,CellStyle.DEFAULT_VALIGN);
			Cadre styleCadre=(Cadre) mustache.getProperty(1,true);
			// A month cell is drawn when the month number changes or on the last day, and each one
			// consumes the next monthHeaders label in order.
			byte numero = view.days[0].getMonth();
			int ident = 0;
			for (int i = 0; i < nbJoursAffiches; i++) {
				ident += largeurCol;
				if (view.days[i].getMonth() != numero || i == nbJoursAffiches - 1) {
					numero = view.days[i].getMonth();
					finDessin = debutDessin + ident;
					view.planning.bounds.set(debutDessin, topCourant, finDessin, topCourant + hauteurEntete);
					if (styleCadre!=null) {
						styleCadre.fillInRect(canvas, view.planning.bounds, null);
					}
					ImageUtils.drawTextInRect(canvas, view.monthHeaders[numEnteteMois++], view.planning.bounds,
							PlanningLayout.PADDING_H, alignementH,alignementV, view.planning.textPaint, false);
					debutDessin = finDessin;
				}
			}
			topCourant += hauteurEntete;
		}
		nbEntetes = view.weekNumberHeaders == null ? 0 : view.weekNumberHeaders.length;
		if (nbEntetes > 0) {
			// calcul de la largeur de la colonne semaine
			CellStyle styleSemaine=view.planning.agenda.getStyleEnteteNumSemaine();
			FontInstance font = (FontInstance) styleSemaine.getProperty(4,true);
			if (font != null)
				font.applyToPaint(view.planning.textPaint);
			view.planning.textPaint.setColor(view.planning.getTextColor(styleSemaine));
			int alignementH = (Integer)styleSemaine.getOrDefault(6,CellStyle.DEFAULT_HALIGN);
			int alignementV = (Integer)styleSemaine.getOrDefault(7,CellStyle.DEFAULT_VALIGN);
			Cadre styleCadre=(Cadre) styleSemaine.getProperty(1,true);
			// Full week cells are seven columns wide, or the displayed-day count for period type
			// 1, and never wider than all displayed days.
			int largeurSem = largeurCol * Math.min(nbJoursAffiches,view.planning.agenda.getPeriodType()==1?view.planning.agenda.getDisplayedDaysCount():7);
			int nbJours = largeurCol;
			// The first cell covers the leading days whose day-of-week exceeds that of day 0: for
			// values 4, 5, 6 and then 0, it is three columns wide.
			for (int i = 1; i < nbJoursAffiches; i++) {
				if (view.days[i].getDayOfWeek() > view.days[0].getDayOfWeek()) {
					nbJours += largeurCol;
				}else {
					break;
				}
			}
			int debutDessin = 0, finDessin;
			int nbJoursAvantSemaine = nbJours;
			int maxWidth = view.getDayCount() * view.columnWidth;
			for (int nIdSemaine = 0; nIdSemaine < nbEntetes; nIdSemaine++) {
				final String s = view.weekNumberHeaders[nIdSemaine];
				finDessin = debutDessin + (nIdSemaine == 0?nbJoursAvantSemaine:largeurSem);
				view.planning.bounds.set(debutDessin, topCourant, finDessin, topCourant + hauteurEntete);
				// Clipped to the width of the displayed days.
				if (view.planning.bounds.right > maxWidth) {
					view.planning.bounds.right=maxWidth;
				}
				if (styleCadre!=null) {
					styleCadre.fillInRect(canvas, view.planning.bounds, null);
				}
				ImageUtils.drawTextInRect(canvas, s, view.planning.bounds, PlanningLayout.PADDING_H, alignementH,
						alignementV, view.planning.textPaint, false);
				debutDessin = finDessin;
			}
			topCourant += hauteurEntete;
		}
		String dayMask = view.planning.agenda.getDayMask();
		boolean bHasDayFourchette = false;
		int hauteurJour = hauteurEntete;
		int index = -1;
		// The day row grows one header height per maskToken match, and the flag is passed to
		// drawTextInRect for each day label.
		while ((index = dayMask.indexOf(maskToken, index + 1)) >= 0) {
			hauteurJour += hauteurEntete;
			bHasDayFourchette = true;
		}
		// styles
		CellStyle styleJourName=view.planning.agenda.getStyleEnteteJourSemaine();
		FontInstance fontJourName = (FontInstance) styleJourName.getProperty(4,true);
		if (fontJourName != null) {
			fontJourName.applyToPaint(view.planning.textPaint);
		}
		view.planning.textPaint.setColor(view.planning.getTextColor(styleJourName));
		int alignementHJourName = (Integer)styleJourName.getOrDefault(6,CellStyle.DEFAULT_HALIGN);
		int alignementVJourName = (Integer)styleJourName.getOrDefault(7,CellStyle.DEFAULT_VALIGN);
		Cadre styleCadreJourName=(Cadre) styleJourName.getProperty(1,true);
		int debutDessin = 0, finDessin;
		// Organizer mode with period type 3 draws exactly seven weekday names instead of one label
		// per displayed day.
		boolean modeSemaineFromMois=view.planning.organizer && view.planning.agenda.getPeriodType() == 3;
		for (int i = 0, fin = modeSemaineFromMois?7:nbJoursAffiches; i < fin; i++) {
			finDessin = debutDessin + largeurCol;
			view.planning.bounds.set(debutDessin, topCourant, finDessin, topCourant + hauteurJour);
			if (styleCadreJourName!=null) {
				styleCadreJourName.fillInRect(canvas, view.planning.bounds, null);
			}
			final String s;
			if (modeSemaineFromMois) {
				// Weekday numbers wrap past 7: if the first day of the week is 3, column 6 gives
				// 9, wrapped to 2.
				int jour = view.planning.agenda.getFirstDayWeek() + i;
				if (jour > 7) {
					jour -= 7;
				}
				// The full name is used when the column is at least dayNameWidth plus ten dip
				// wide; narrower columns get the upper-cased initial.
				s = view.columnWidth >= view.planning.dayNameWidth + DisplayUtils.TEN_DIP
						? DateTimeUtils.getDayName(jour)
						: view.columnWidth >= view.planning.dayNameWidth + DisplayUtils.TEN_DIP
						? DateTimeUtils.getShortDayName(jour, false)
						: DateTimeUtils.getDayInitial(jour).toUpperCase();
			} else {
				// Days beyond dayHeaders get an empty label.
				s = i<view.dayHeaders.length?view.dayHeaders[i]:"";
			}
			ImageUtils.drawTextInRect(canvas, s, view.planning.bounds, PlanningLayout.PADDING_H, alignementHJourName, alignementVJourName, view.planning.textPaint, bHasDayFourchette);
			debutDessin = finDessin;
		}
		
	}

	/**
	 * Draws hour labels in a strip one header high at the bottom of the view, one day after
	 * another from left to right.
	 */
	private final void drawTimeSlots(Canvas canvas) {
		final int numberOfDays=view.getDayCount();
		if (numberOfDays==0
				|| view.hourLabels == null
				|| view.hourLabels.length == 0
				|| view.planning.organizer) {
			return;
		}
		final CellStyle mustacheHoraire = view.planning.agenda.getStylePlageHoraire();
		FontInstance font = (FontInstance) mustacheHoraire.getProperty(4,true);
		if (font != null) {
			font.applyToPaint(view.planning.textPaint);
		}
		view.planning.textPaint.setColor(view.planning.getTextColor(mustacheHoraire));
		Cadre styleCadreJourName=(Cadre) mustacheHoraire.getProperty(1,true);
		// The first label is measured with the hour-row font, plus padding on both sides.
		final int labelWidth=(int)Math.ceil(view.planning.textPaint.measureText(view.hourLabels[0]))+PlanningLayout.PADDING_H+PlanningLayout.PADDING_H;
		// Nombre d'heures par label
		int numberOfMinutes=1;
		// Hours per label double through 1, 2, 4 and 8 until they span labelWidth. Example:
		// minuteHeight 0.5 gives 30 px per hour, and with labelWidth 50 two hours (60 px) fit, so
		// every second label is drawn.
		while (numberOfMinutes*60*view.minuteHeight<labelWidth && numberOfMinutes<8) {
			numberOfMinutes*=2;
		}
		final int numberOfMinutesPerLabel=numberOfMinutes*60;
		int width=view.getColumnWidth();
		final int numberOfLabels=view.hourLabels.length;
		view.planning.bounds.bottom=getHeight();
		view.planning.bounds.top=view.planning.bounds.bottom-view.planning.agenda.getHeadersHeight();
		view.planning.bounds.left=0;
		int prevLeft=0;
		int numberOfMinutesSinceMidnight=0;
		for (int nIdEntete = 0; nIdEntete < numberOfDays; nIdEntete++) {
			for (int nIdEnteteHoraire = 0; nIdEnteteHoraire < numberOfLabels; nIdEnteteHoraire+=numberOfMinutes) {
				if (nIdEnteteHoraire==0) {
					// The running total restarts for each day. The first cell runs to the next
					// full hour plus the rest of the group: a start of 8:15 with two hours per
					// label gives 45 + 60 = 105 minutes.
					numberOfMinutesSinceMidnight=(60-view.planning.getStartTime().getMinutes())+((numberOfMinutes-1)*60);
				}else if (nIdEnteteHoraire==(numberOfLabels-1)) {
					TimeOfDay endTime=view.planning.getEndTime();
					// An end time on the full hour ends the day's labels without a partial final
					// cell.
					if (endTime.getMinutes()==0) {
						break;
					}
					numberOfMinutesSinceMidnight+=endTime.getMinutes()+((numberOfMinutes-1)*60);
				}else {
					numberOfMinutesSinceMidnight+=numberOfMinutesPerLabel;
				}
				// The minute total is turned into pixels from prevLeft and rounded up, then capped
				// at one column so no label spills into the next day.
				view.planning.bounds.right=prevLeft + (int) Math.ceil(numberOfMinutesSinceMidnight * view.minuteHeight);
				if (view.planning.bounds.right>prevLeft+width) {
					view.planning.bounds.right=prevLeft+width;
				}
				if (styleCadreJourName!=null) {
					styleCadreJourName.fillInRect(canvas, view.planning.bounds, null);
				}
				ImageUtils.drawTextInRect(canvas, view.hourLabels[nIdEnteteHoraire], view.planning.bounds, PlanningLayout.PADDING_H, 0,1, view.planning.textPaint, false);
				view.planning.bounds.left=view.planning.bounds.right;										
			}
			// The next day starts at the right edge of this day's last cell.
			prevLeft=view.planning.bounds.right;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		entete(canvas);
		drawTimeSlots(canvas);
	}

	/**
	 * XORs each character in place with a mask picked by its index modulo 5 and returns the
	 * interned string; the array passed in is modified.
	 */
	private static String decodeString(char[] source) {
		int length=source.length;
		for (int nIndex=0;length>nIndex;nIndex++) {
			char character=source[nIndex];
			int mask;
			switch (nIndex%5) {
			case 0:
				mask=6;
				break;
			case 1:
				mask=104;
				break;
			case 2:
				mask=124;
				break;
			case 3:
				mask=67;
				break;
			default:
				mask=3;
				break;
			}
			source[nIndex]=(char) (character^mask);
		}
		return (new String(source)).intern();
	}


	/**
	 * A one-character string is XORed with 3 first; longer strings pass through unchanged.
	 */
	private static char[] toCharArrayKey(String string) {
		char[] cvalue=string.toCharArray();
		if (cvalue.length==1) {
			cvalue[0]=(char) (cvalue[0]^3);
		}
		return cvalue;
	}
	
}

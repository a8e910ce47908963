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

	private static final String								maskToken		= decodeString(toCharArrayKey(""));

	AgendaHeaderView(SchedulerView view,Context context) {
		super(context);
		this.view=view;
	}

	final SchedulerView									view;

	@Override
	protected void onMeasure(int wMeasureSpec,int hMeasureSpec) {
		int hauteurTotale = 0, nHauteurEntete = view.champ.scheduler.getHeadersHeight();
		if (view.monthLabels != null && view.monthLabels.length > 0)
			hauteurTotale += nHauteurEntete;
		if (view.weekLabels != null && view.weekLabels.length > 0)
			hauteurTotale += nHauteurEntete;
		hauteurTotale += nHauteurEntete;
		String dayMask = view.champ.scheduler.getDayMask();
		int index = -1;
		while ((index = dayMask.indexOf(maskToken, index + 1)) >= 0) {
			hauteurTotale += nHauteurEntete;
		}
		if (!view.champ.weekView && view.hourLabels!=null && view.hourLabels.length>0) {
			hauteurTotale+=nHauteurEntete;
		}
		setMeasuredDimension(MeasureSpec.getSize(wMeasureSpec), hauteurTotale);
	}

	private final void entete(Canvas canvas) {
		int nbJoursAffiches = view.getDayCount2();
		if (nbJoursAffiches==0) {
			return;
		}
		int topCourant = 0, hauteurEntete = view.champ.scheduler.getHeadersHeight();
		int largeurCol = view.getColumnWidth();
		int nbEntetes = view.monthLabels != null ? view.monthLabels.length : 0;
		if (nbEntetes > 0) {
			int debutDessin = 0, finDessin;
			int numEnteteMois = 0;
			CellStyle mustache=view.champ.scheduler.getStyleEnteteMois();
			FontInstance font = (FontInstance) mustache.getProperty(4,true);
			if (font != null)
				font.applyToPaint(view.champ.paint);
			view.champ.paint.setColor(view.champ.getTextColor(mustache));
			int alignementH = (Integer)mustache.getOrDefault(6,CellStyle.DEFAULT_HALIGN);
			int alignementV = (Integer)mustache.getOrDefault(7,CellStyle.DEFAULT_VALIGN);
			Cadre styleCadre=(Cadre) mustache.getProperty(1,true);
			byte numero = view.displayedDates[0].getMonth();
			int ident = 0;
			for (int i = 0; i < nbJoursAffiches; i++) {
				ident += largeurCol;
				if (view.displayedDates[i].getMonth() != numero || i == nbJoursAffiches - 1) {
					numero = view.displayedDates[i].getMonth();
					finDessin = debutDessin + ident;
					view.champ.bounds.set(debutDessin, topCourant, finDessin, topCourant + hauteurEntete);
					if (styleCadre!=null) {
						styleCadre.fillInRect(canvas, view.champ.bounds, null);
					}
					ImageUtils.drawTextInRect(canvas, view.monthLabels[numEnteteMois++], view.champ.bounds,
							PlanningLayout.padding, alignementH,alignementV, view.champ.paint, false);
					debutDessin = finDessin;
				}
			}
			topCourant += hauteurEntete;
		}
		nbEntetes = view.weekLabels == null ? 0 : view.weekLabels.length;
		if (nbEntetes > 0) {
			// calcul de la largeur de la colonne semaine
			CellStyle styleSemaine=view.champ.scheduler.getStyleEnteteNumSemaine();
			FontInstance font = (FontInstance) styleSemaine.getProperty(4,true);
			if (font != null)
				font.applyToPaint(view.champ.paint);
			view.champ.paint.setColor(view.champ.getTextColor(styleSemaine));
			int alignementH = (Integer)styleSemaine.getOrDefault(6,CellStyle.DEFAULT_HALIGN);
			int alignementV = (Integer)styleSemaine.getOrDefault(7,CellStyle.DEFAULT_VALIGN);
			Cadre styleCadre=(Cadre) styleSemaine.getProperty(1,true);
			int largeurSem = largeurCol * Math.min(nbJoursAffiches,view.champ.scheduler.getDisplayMode()==1?view.champ.scheduler.getDisplayedDaysCount():7);
			int nbJours = largeurCol;
			for (int i = 1; i < nbJoursAffiches; i++) {
				if (view.displayedDates[i].getDayOfWeek() > view.displayedDates[0].getDayOfWeek()) {
					nbJours += largeurCol;
				}else {
					break;
				}
			}
			int debutDessin = 0, finDessin;
			int nbJoursAvantSemaine = nbJours;
			int maxWidth = view.getDayCount2() * view.dayWidth;
			for (int nIdSemaine = 0; nIdSemaine < nbEntetes; nIdSemaine++) {
				final String s = view.weekLabels[nIdSemaine];
				finDessin = debutDessin + (nIdSemaine == 0?nbJoursAvantSemaine:largeurSem);
				view.champ.bounds.set(debutDessin, topCourant, finDessin, topCourant + hauteurEntete);
				if (view.champ.bounds.right > maxWidth) {
					view.champ.bounds.right=maxWidth;
				}
				if (styleCadre!=null) {
					styleCadre.fillInRect(canvas, view.champ.bounds, null);
				}
				ImageUtils.drawTextInRect(canvas, s, view.champ.bounds, PlanningLayout.padding, alignementH,
						alignementV, view.champ.paint, false);
				debutDessin = finDessin;
			}
			topCourant += hauteurEntete;
		}
		String dayMask = view.champ.scheduler.getDayMask();
		boolean bHasDayFourchette = false;
		int hauteurJour = hauteurEntete;
		int index = -1;
		while ((index = dayMask.indexOf(maskToken, index + 1)) >= 0) {
			hauteurJour += hauteurEntete;
			bHasDayFourchette = true;
		}
		// styles
		CellStyle styleJourName=view.champ.scheduler.getStyleEnteteJourSemaine();
		FontInstance fontJourName = (FontInstance) styleJourName.getProperty(4,true);
		if (fontJourName != null) {
			fontJourName.applyToPaint(view.champ.paint);
		}
		view.champ.paint.setColor(view.champ.getTextColor(styleJourName));
		int alignementHJourName = (Integer)styleJourName.getOrDefault(6,CellStyle.DEFAULT_HALIGN);
		int alignementVJourName = (Integer)styleJourName.getOrDefault(7,CellStyle.DEFAULT_VALIGN);
		Cadre styleCadreJourName=(Cadre) styleJourName.getProperty(1,true);
		int debutDessin = 0, finDessin;
		boolean modeSemaineFromMois=view.champ.weekView && view.champ.scheduler.getDisplayMode() == 3;
		for (int i = 0, fin = modeSemaineFromMois?7:nbJoursAffiches; i < fin; i++) {
			finDessin = debutDessin + largeurCol;
			view.champ.bounds.set(debutDessin, topCourant, finDessin, topCourant + hauteurJour);
			if (styleCadreJourName!=null) {
				styleCadreJourName.fillInRect(canvas, view.champ.bounds, null);
			}
			final String s;
			if (modeSemaineFromMois) {
				int jour = view.champ.scheduler.getFirstDayWeek() + i;
				if (jour > 7) {
					jour -= 7;
				}
				s = view.dayWidth >= view.champ.maxDayNameWidth + DisplayUtils.COLUMN_MARGIN
						? DateTimeUtils.getDayName(jour)
						: view.dayWidth >= view.champ.maxDayNameWidth + DisplayUtils.COLUMN_MARGIN
						? DateTimeUtils.getShortDayName(jour, false)
						: DateTimeUtils.getDayInitial(jour).toUpperCase();
			} else {
				s = i<view.dayLabels.length?view.dayLabels[i]:"";
			}
			ImageUtils.drawTextInRect(canvas, s, view.champ.bounds, PlanningLayout.padding, alignementHJourName, alignementVJourName, view.champ.paint, bHasDayFourchette);
			debutDessin = finDessin;
		}
		
	}

	private final void drawTimeSlots(Canvas canvas) {
		final int numberOfDays=view.getDayCount2();
		if (numberOfDays==0
				|| view.hourLabels == null
				|| view.hourLabels.length == 0
				|| view.champ.weekView) {
			return;
		}
		final CellStyle mustacheHoraire = view.champ.scheduler.getStylePlageHoraire();
		FontInstance font = (FontInstance) mustacheHoraire.getProperty(4,true);
		if (font != null) {
			font.applyToPaint(view.champ.paint);
		}
		view.champ.paint.setColor(view.champ.getTextColor(mustacheHoraire));
		Cadre styleCadreJourName=(Cadre) mustacheHoraire.getProperty(1,true);
		final int labelWidth=(int)Math.ceil(view.champ.paint.measureText(view.hourLabels[0]))+PlanningLayout.padding+PlanningLayout.padding;
		// Nombre d'heures par label
		int numberOfMinutes=1;
		while (numberOfMinutes*60*view.pixelsPerMinute<labelWidth && numberOfMinutes<8) {
			numberOfMinutes*=2;
		}
		final int numberOfMinutesPerLabel=numberOfMinutes*60;
		int width=view.getColumnWidth();
		final int numberOfLabels=view.hourLabels.length;
		view.champ.bounds.bottom=getHeight();
		view.champ.bounds.top=view.champ.bounds.bottom-view.champ.scheduler.getHeadersHeight();
		view.champ.bounds.left=0;
		int prevLeft=0;
		int numberOfMinutesSinceMidnight=0;
		for (int nIdEntete = 0; nIdEntete < numberOfDays; nIdEntete++) {
			for (int nIdEnteteHoraire = 0; nIdEnteteHoraire < numberOfLabels; nIdEnteteHoraire+=numberOfMinutes) {
				if (nIdEnteteHoraire==0) {
					numberOfMinutesSinceMidnight=(60-view.champ.getStartTime().getMinutes())+((numberOfMinutes-1)*60);
				}else if (nIdEnteteHoraire==(numberOfLabels-1)) {
					TimeOfDay endTime=view.champ.getEndTime();
					if (endTime.getMinutes()==0) {
						break;
					}
					numberOfMinutesSinceMidnight+=endTime.getMinutes()+((numberOfMinutes-1)*60);
				}else {
					numberOfMinutesSinceMidnight+=numberOfMinutesPerLabel;
				}
				view.champ.bounds.right=prevLeft + (int) Math.ceil(numberOfMinutesSinceMidnight * view.pixelsPerMinute);
				if (view.champ.bounds.right>prevLeft+width) {
					view.champ.bounds.right=prevLeft+width;
				}
				if (styleCadreJourName!=null) {
					styleCadreJourName.fillInRect(canvas, view.champ.bounds, null);
				}
				ImageUtils.drawTextInRect(canvas, view.hourLabels[nIdEnteteHoraire], view.champ.bounds, PlanningLayout.padding, 0,1, view.champ.paint, false);
				view.champ.bounds.left=view.champ.bounds.right;										
			}
			prevLeft=view.champ.bounds.right;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		entete(canvas);
		drawTimeSlots(canvas);
	}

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


	private static char[] toCharArrayKey(String string) {
		char[] cvalue=string.toCharArray();
		if (cvalue.length==1) {
			cvalue[0]=(char) (cvalue[0]^3);
		}
		return cvalue;
	}
	
}

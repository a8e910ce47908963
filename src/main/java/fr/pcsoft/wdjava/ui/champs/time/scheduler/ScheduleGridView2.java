/*
 * Draws the body of a scheduler grid and handles touch on it. The grid has one column per visible
 * day, with either one row per resource or, in organizer mode, one time column per day; organizer
 * period type 3 switches to a six-week month grid. onDraw paints cell backgrounds, working hours,
 * grid lines, the selected slot and today's border. It then calls drawAppointments, which computes
 * each appointment's rectangle, stores it in the layout for hit tests and paints it. onTouchEvent
 * records the touch position that onClick and onLongClick read to select slots, create
 * appointments or start a drag. The drag lives in draggedAppointment and dragOrigin until endDrag
 * writes dates and resource back to the appointment object. The draw methods share and overwrite
 * planning.paint, planning.textPaint and planning.currentDay as they go.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and long-click listener. All scheduler data is read through schedulerView;
 * this view keeps only the touch position, the drag state and the visible resource range.
 */
final class ScheduleGridView2 extends View implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Last touch position in view pixels, refreshed on every onTouchEvent before any listener
	 * runs. onClick and onLongClick get no coordinates of their own and read these fields instead.
	 */
	private int touchX = 0;
	
	private int touchY = 0;
	
	/**
	 * Snapshot copy taken by startDrag. endDrag compares its day, start, end and resource index
	 * with the final state to decide what changed. Null outside a drag.
	 */
	private AppointmentLayout dragOrigin = null;

	/**
	 * The live layout being moved; non-null puts onTouchEvent in drag mode. It is the same object
	 * stored in blocksByDay, so every change made to it during the drag shows on the next draw.
	 */
	private AppointmentLayout draggedAppointment = null;
	
	final SchedulerView schedulerView;
	
	/**
	 * Inclusive range of resource indexes taken from periodPager at the last onDraw.
	 * drawAppointments clears the position of appointments whose resource falls outside it. Both
	 * values stay 0 until the first draw.
	 */
	private int firstIndex = 0;

	private int lastIndex = 0;
	
	/**
	 * Walks the visible days left to right and builds a rectangle for each appointment, storing it
	 * through setPosition so getAppointmentAt tests the same area that is painted. An appointment
	 * whose position is set to null cannot be hit by a tap.
	 */
	private void drawAppointments(Canvas canvas) {
		String s;
		TimeOfDay min = schedulerView.planning.getStartTime();
		TimeOfDay max = schedulerView.planning.getEndTime();
		
		boolean continuousAppointment  = schedulerView.planning.agenda.isContinuousAppointment();
		int mode               = schedulerView.planning.agenda.getPeriodType();
		CellStyle styleRDV          = schedulerView.planning.agenda.getStyleRendezVous();
		CellStyle selectedStyleRDV  = schedulerView.planning.agenda.getStyleRendezVousSelectionne();
        boolean flagRDVFI 					= schedulerView.planning.agenda.isUseAppointmentFI();
		// The selected appointment style's font is applied first only so that fontHeight can be
		// measured; month-view boxes are sized from it.
		FontInstance font = (FontInstance) selectedStyleRDV.getProperty(4,true);
		if(font!=null) {
			font.applyToPaint(schedulerView.planning.textPaint);
		}

		Paint.FontMetrics metrics = schedulerView.planning.textPaint.getFontMetrics();
		// top is negative above the baseline, so its absolute value plus bottom gives the full
		// line height; with top -15.2 and bottom 4.1 this is ceil(19.3) = 20.
		int    fontHeight   = (int)Math.ceil(Math.abs(metrics.top) + metrics.bottom);
		// Style property 11 is the label layout mode, defaulting to 0; the values 2, 3 and 4
		// trigger the label relayout and the separator line below.
		int    labelAlignMode      = ((Integer) styleRDV.getOrDefault(11,0)).intValue();
		int         dayCount         = schedulerView.getDayCount();
		
		int     beginLeft      = 0;
		int     beginTop       = 0;
		int     left;
		int     top;
		int     width;
		int     height;
		int     day;
		CellStyle defaultStyle     = null;
		CellStyle cellStyle;
		
		for( day=0 ; day<dayCount ; day++ ) {
			// currentDay is shared planning state, and other planning code reads it, such as the
			// model lookup in drawCellBackground.
			schedulerView.planning.currentDay = schedulerView.days[day];
			List<AppointmentLayout> list = (List<AppointmentLayout>) schedulerView.blocksByDay.get(schedulerView.planning.currentDay);
			if(list!=null && !list.isEmpty()) {

				// Nothing in this day's list is drawn unless the agenda returns an appointment
				// internal window. This includes the plain frame-and-title path further down,
				// which sits inside this block.
				WDFenetreInterne internalFrame = schedulerView.planning.agenda.getFenetreInterneRDV();
				if(internalFrame!=null) {
                    View internalFrameControl = internalFrame.getCompConteneur();

                    for( AppointmentLayout app : list ) {
                        if(schedulerView.planning.organizer) {
                            // Month view: boxes sit below the day label, shifted down by one line
                            // of text plus padding when the day label is vertically aligned 0.
                            // Each box is one text line tall with padding above and below.
                            if(mode==3) {
                                top          = beginTop;
                                if(schedulerView.planning.agenda.getDayLabelVerticalAlignment()==0) {
                                    top += PlanningLayout.PADDING_H + fontHeight;
                                }
                                width    = schedulerView.columnWidth - PlanningLayout.HALF_PADDING;
                                height     = fontHeight + PlanningLayout.PADDING_H * 2;
                                left          = beginLeft;
                            }
                            else {
                                // Day and week organizer: the vertical offset is the start time in
                                // minutes times minuteHeight. For example, a 9:00 start gives 540
                                // minutes, and with minuteHeight 1.5 the top is 810 px; a one-hour
                                // appointment gets 90 px minus DOUBLE_PADDING.
                                top          = beginTop + (int) Math.ceil(app.getStart().toMinutes() * schedulerView.minuteHeight);
                                width    = schedulerView.columnWidth - PlanningLayout.HALF_PADDING;
                                height     = (int) Math.ceil(app.getEnd().minutesSince(app.getStart()) * schedulerView.minuteHeight) - PlanningLayout.DOUBLE_PADDING;
                                left          = beginLeft;
                            }
                        }
                        else {
                            // Resource mode: the row comes from the resource index, and a negative
                            // index means the appointment has no row, so its position is cleared.
                            int resourceIndex = app.getResourceIndex();
                            if (resourceIndex < 0) {
                                app.setPosition(null);
                                continue;
                            }
                            top = schedulerView.planning.resourceHeight * resourceIndex;
                            // Rows outside the range captured in onDraw are skipped the same way,
                            // so taps there find nothing.
                            if (resourceIndex < firstIndex || resourceIndex > lastIndex) {
                                app.setPosition(null);
                                continue;
                            }
                            // In resource mode, minuteHeight works as horizontal pixels per minute
                            // from the displayed start. For example, with min at 8:00, a start at
                            // 10:30 and minuteHeight 0.5, left is 150 * 0.5 = 75 px past the
                            // column start.
                            left = beginLeft + (int) Math.ceil(app.getStart().minutesSince(min) * schedulerView.minuteHeight);
                            // For example, with a display range of 8:00 to 18:00 and minuteHeight
                            // 1, a three-day appointment from 16:00 to 10:00 gets 120 + 600 * 1 +
                            // 120 = 840 px before HALF_PADDING is removed.
                            if (app.getDuration() > 1 && continuousAppointment && !schedulerView.planning.organizer) {
                                // Appointment spanning several days: end of first day, full middle days, start of last day
                                width = (int) Math.ceil(max.minutesSince(app.getStart())* schedulerView.minuteHeight) + (((int) Math.ceil(max.minutesSince(min)* schedulerView.minuteHeight)) * (app.getDuration() - 2)) + (int) Math.ceil(app.getEnd().minutesSince(min)* schedulerView.minuteHeight);
                                width -= PlanningLayout.HALF_PADDING;
                            } else {
                                width = (int) Math.ceil(app.getEnd().minutesSince(app.getStart())* schedulerView.minuteHeight);
                                width -= PlanningLayout.HALF_PADDING;
                            }
                            height = schedulerView.planning.resourceHeight - PlanningLayout.DOUBLE_PADDING;
                        }

                        // The Rect is allocated once per layout and reused on later frames.
                        if(app.getPosition() == null)
                            app.setPosition(new Rect());
                        app.getPosition().set(left, top, left + width, top + height);

                        // A clusterSize above 0 splits the space into clusterSize + 1 equal slots,
                        // and clusterIndex picks one. For example, a 120 px column with
                        // clusterSize 2 gives 40 px slots, so index 1 runs from left + 40 to left
                        // + 80 - HALF_PADDING. Month boxes are stacked instead, clipped at the
                        // cell bottom, and skipped when nothing is left.
                        if (app.getClusterSize() > 0) {
                            if(schedulerView.planning.organizer) {
                                if(mode==3) {
                                    app.getPosition().top = top + app.getClusterIndex() * height;
                                    app.getPosition().bottom = Math.min(app.getPosition().top + height, beginTop + schedulerView.cellHeight);
                                    if(app.getPosition().bottom<=app.getPosition().top) {
                                        continue;
                                    }
                                }
                                else {
                                    width = schedulerView.columnWidth / (app.getClusterSize() + 1);
                                    app.getPosition().left = left + app.getClusterIndex() * width;
                                    app.getPosition().right = app.getPosition().left + width - PlanningLayout.HALF_PADDING;
                                }
                            }
                            else {
                                height = schedulerView.planning.resourceHeight / (app.getClusterSize() + 1);
                                app.getPosition().top = top + app.getClusterIndex() * height;
                                app.getPosition().bottom = app.getPosition().top + height - PlanningLayout.DOUBLE_PADDING;
                            }
                        }

                        // There are two rendering paths. A non-moving appointment is drawn through
                        // the internal window when the agenda uses one. A moving appointment, or
                        // every appointment when the flag is off, gets a framed box with its title
                        // drawn directly.
                        if(!app.isMoving() && flagRDVFI) {
                            if(schedulerView.planning.agenda.isAppointmentSelected(app.getBObjet())) {
                                cellStyle = selectedStyleRDV;
                            }
                            else {
                                cellStyle = styleRDV;
                            }
                            // Style property 1 is the background frame, and its background takes
                            // the appointment's color. fillInRect records the outline into the
                            // shared planning.path, which is reset first and later used as a clip
                            // so the window content stays inside the frame's shape.
                            Cadre frame = (Cadre) cellStyle.getProperty(1,true);
                            if(frame!=null) {
                                frame.setBackgroundColor(app.getBObjet().getColorValue());

                                schedulerView.planning.path.reset();
                                frame.fillInRect(canvas, app.getPosition(), schedulerView.planning.path);
                            }

                            // A single internal window is reused for every appointment. Its style
                            // is applied, it is measured and laid out at the box size, and its
                            // global declarations run with the appointment as parameter so its
                            // fields show this appointment's data. Only then is it drawn, so the
                            // order of these steps matters.
                            schedulerView.planning.applyAppointmentStyle(app.getBObjet(), cellStyle);

                            // Adding EXACTLY to a size gives the same value as
                            // MeasureSpec.makeMeasureSpec(size, EXACTLY) for sizes that fit the
                            // spec's size bits.
                            internalFrameControl.measure(width + MeasureSpec.EXACTLY, MeasureSpec.EXACTLY + height);
                            internalFrameControl.layout(0, 0, width, height);
                            internalFrameControl.requestLayout();

                            internalFrame.execDeclarationGlobales(new WDObjet[] { app.getBObjet() });

                            // With label modes 2 and 4, the primary field's label is shrunk to its
                            // measured text height plus four dip. The secondary field, when
                            // present, is moved up to start right at the label's bottom.
                            if (schedulerView.planning.primaryChamp != null) {
                                TextView label = schedulerView.planning.primaryChamp.getCompLibelle();
                                if ((labelAlignMode == 4) || (labelAlignMode == 2)) {
                                    schedulerView.planning.primaryChamp.setCadrageVertical(0);
                                    int textHeight = ImageUtils.measureText(label, label.getText().toString(), 6).second;
                                    textHeight += DisplayUtils.FOUR_DIP;

                                    schedulerView.planning.primaryChamp.setTailleChamp(label.getWidth(), textHeight, 0);

                                    label.layout(label.getLeft(), label.getTop(), label.getRight(), label.getTop() + textHeight);

                                    if (schedulerView.planning.secondaryChamp != null) {
                                        View fieldControl = schedulerView.planning.secondaryChamp.getCompConteneur();
                                        int y2 = label.getBottom();
                                        schedulerView.planning.secondaryChamp.setPositionChamp(fieldControl.getLeft(), y2, 0);
                                        fieldControl.layout(fieldControl.getLeft(), y2, fieldControl.getRight(), fieldControl.getBottom());
                                    }
                                }
                            }

                            // save and restore bracket the clip and the translation. The window
                            // lays itself out at 0,0, so the canvas is moved to the box's top-left
                            // before drawing it.
                            canvas.save();
                            if (frame != null)
                                canvas.clipPath(schedulerView.planning.path);

                            canvas.translate(app.getPosition().left, app.getPosition().top);
                            internalFrameControl.draw(canvas);

                            // With label modes 2 and 3, a separator line is drawn under the
                            // primary field, but only when both fields have text and the primary
                            // field ends above the window's bottom. Its color comes from default
                            // style property 3, and the coordinates are window-local because the
                            // canvas is still translated.
                            if ((labelAlignMode == 3) || (labelAlignMode == 2)) {
                                if ((schedulerView.planning.primaryChamp != null) && !schedulerView.planning.primaryChamp.getString().equals("") && (schedulerView.planning.secondaryChamp != null) && !schedulerView.planning.secondaryChamp.getString().equals("")) {
                                    if (defaultStyle == null) {
                                        defaultStyle = schedulerView.planning.agenda.getStyleDefaut();
                                    }
                                    View label = schedulerView.planning.primaryChamp.getCompConteneur();
                                    if (label.getBottom() < internalFrameControl.getBottom()) {
                                        WDColor color = (WDColor) defaultStyle.getOrDefault(3,null);
                                        if(color!=null) {
                                            schedulerView.planning.paint.setColor(color.getValue());
                                            schedulerView.planning.paint.setStyle(Paint.Style.STROKE);
                                            canvas.drawLine(label.getLeft(), label.getBottom(), label.getRight(), label.getBottom(), schedulerView.planning.paint);
                                        }
                                    }
                                }
                            }

                            // The frame border is drawn after the restore, so it sits over the
                            // window content and is not clipped by the path.
                            canvas.restore();
                            if (frame != null)
                                frame.drawInRect(canvas, app.getPosition());
                        } else {
                            // oldAlpha -1 means there is nothing to restore. A moving appointment
                            // uses the selected style at alpha 125 for frame and text, and the
                            // alpha is put back afterwards because the Cadre and textPaint are
                            // shared with the appointments drawn after it.
                            int oldAlpha = -1;
                            if (app.isMoving()) {
                                cellStyle = selectedStyleRDV;
                            } else {
                                cellStyle = styleRDV;
                            }
                            Cadre frame = (Cadre) cellStyle.getProperty(1, true);
                            if (frame != null) {
                                if (app.isMoving()) {
                                    oldAlpha = frame.getAlpha();
                                    frame.setAlpha(125);
                                }
                                frame.setBackgroundColor(app.getBObjet().getColorValue());
                                frame.drawInRectWithPath(canvas, app.getPosition(), null);
                                if (oldAlpha >= 0)
                                    frame.setAlpha(oldAlpha);
                            }
                            // An empty title skips the text entirely. Otherwise the title is drawn
                            // inside the box with PADDING_H inset, using the style's font and text
                            // color.
                            s = app.getBObjet().getTitre().getString();
                            if (!StringUtils.isEmpty(s)) {
                                font = (FontInstance) cellStyle.getProperty(4, true);
                                if (font != null) {
                                    font.applyToPaint(schedulerView.planning.textPaint);
                                }
                                schedulerView.planning.textPaint.setColor(schedulerView.planning.getTextColor(cellStyle));
                                if (app.isMoving()) {
                                    oldAlpha = schedulerView.planning.textPaint.getAlpha();
                                    schedulerView.planning.textPaint.setAlpha(125);
                                }
                                ImageUtils.drawTextInRect(canvas, s, app.getPosition(), PlanningLayout.PADDING_H, 0, 0, schedulerView.planning.textPaint, false);
                                if (oldAlpha >= 0)
                                    schedulerView.planning.textPaint.setAlpha(oldAlpha);
                            }
                        }
                    }
                }
			}
			// Columns advance by columnWidth, and drawing stops once the next column starts past
			// the view's width.
			beginLeft += schedulerView.columnWidth;
			if(beginLeft>getWidth()) {
				break;
			}
            // Month view: go to the next week row after each 7 days
            if(schedulerView.planning.organizer && mode==3 && (day+1)%7==0) {
                beginTop += schedulerView.cellHeight;
                beginLeft = 0;
            }
		}
	}


	/**
	 * Paints one cell, that is one day for one resource, or one day column in organizer mode.
	 * panCell is the cell's extent perpendicular to the time axis. When hours are shown, the
	 * model's TimeRange for currentDay and the resource gives the working span (current to next)
	 * and an optional pause (last to first).
	 */
	private void drawCellBackground(Canvas canvas,int x0,int y0,int baseBackground,int offTimeColor,PlanningResourceData resourceNotebook) {
		int panCell = schedulerView.planning.organizer ? schedulerView.cellHeight : schedulerView.planning.resourceHeight;
		TimeOfDay startTime  = schedulerView.planning.getStartTime();
		TimeOfDay endTime    = schedulerView.planning.getEndTime();
		if(schedulerView.planning.agenda.isShowHours()) {
			TimeRange   timeRange = schedulerView.planning.model.getFormat(schedulerView.planning.currentDay, resourceNotebook);
			TimeOfDay current = timeRange.getCurrent();
			TimeOfDay next    = timeRange.getNext();
			boolean    isInDay    = timeRange.isInside();
			// On a working day whose working span differs from the displayed span, the whole cell
			// is first filled with the off-time color. The working part is then painted over it
			// with the base color.
			if(isInDay) {
				if(!startTime.isEqualTo(current) || !endTime.isEqualTo(next)) {
					schedulerView.planning.paint.setColor(offTimeColor);
					canvas.drawRect(x0,y0,schedulerView.columnWidth+x0,y0+panCell,schedulerView.planning.paint);
				}
			}

			// A base color of 0 skips the working-hours fill. Otherwise the span is clamped to the
			// displayed range; for example, a display of 8:00–18:00 with working hours 7:00–17:00
			// paints 8:00–17:00, which is 540 minutes times minuteHeight.
			if(baseBackground!=0) {
				if(startTime.isAfter(current)) {
					current = startTime;
				}
				if(next.isAfter(endTime)) {
					next = endTime;
				}

				schedulerView.planning.paint.setColor(baseBackground);
				
				float x1;
				float x2;
				float y11;
				float y2;

				// The organizer lays time out vertically, while resource mode lays it out
				// horizontally within the row.
				if(schedulerView.planning.organizer) {
					y11  = (int) Math.ceil(schedulerView.minuteHeight * current.minutesSince(startTime)) + y0;
					x1 = x0;
					x2 = schedulerView.columnWidth + x0;
					y2 = y11 + schedulerView.minuteHeight * next.minutesSince(current);
					canvas.drawRect(x1,y11,x2,y2,schedulerView.planning.paint);
				}
				else {
					x1 = (int) Math.ceil(schedulerView.minuteHeight * current.minutesSince(startTime)) + x0;
					y11  = y0;
					x2 = x1 + schedulerView.minuteHeight * next.minutesSince(current);
					y2 = y0 + panCell;
					canvas.drawRect(x1,y11,x2,y2,schedulerView.planning.paint);
				}
			}

			// The pause runs from getLast to getFirst and is painted in the off-time color over
			// the base fill, only on working days.
			TimeOfDay pause = timeRange.getLast();
			
			if(isInDay && pause!=null) {
				TimeOfDay end = timeRange.getFirst();

				schedulerView.planning.paint.setColor(offTimeColor);
				
				if(schedulerView.planning.organizer) {
					float y    = y0 + (int) Math.ceil(schedulerView.minuteHeight * pause.minutesSince(startTime));
					float x    = x0;
					float x211 = x0 + schedulerView.columnWidth;
					float y2 = y + schedulerView.minuteHeight * end.minutesSince(pause);
					canvas.drawRect(x,y,x211,y2,schedulerView.planning.paint);
				}
				else {
					float x    = x0 + (int) Math.ceil(schedulerView.minuteHeight * pause.minutesSince(startTime));
					float y    = y0;
					float x21 = x + schedulerView.minuteHeight * end.minutesSince(pause);
					float y2 = y0 + panCell;
					canvas.drawRect(x,y,x21,y2,schedulerView.planning.paint);
				}
			}
		}
		else {
			schedulerView.planning.paint.setColor(baseBackground);
			canvas.drawRect(x0,y0,x0+schedulerView.columnWidth,y0+panCell,schedulerView.planning.paint);
		}
	}
	
	/**
	 * Drawing order is backgrounds, grid lines, the selected slot and today's border, then
	 * appointments on top. The month view has its own path. In resource mode with zero resources
	 * nothing is drawn, appointments included.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(schedulerView.planning.organizer && schedulerView.planning.agenda.getPeriodType()==3) {
            drawMonthView(canvas);
            return;
        }

		if(! schedulerView.planning.organizer && schedulerView.planning.model.getResourceCount()==0) {
			return;
		}
		
		int     granularity = schedulerView.planning.agenda.getDisplayGranularity();
		int     bottom      = getHeight();
		int     right       = getWidth();
		int     gridColor		= schedulerView.planning.getGridColor();
		TimeOfDay startTime   = schedulerView.planning.getStartTime();
		TimeOfDay endTime     = schedulerView.planning.getEndTime();
		
		
		// The visible resource range is copied into fields so that drawAppointments and the public
		// getters see the same range as this pass.
		int     firstResource = schedulerView.planning.periodPager.getFirstIndex();
		int     lastResource  = schedulerView.planning.periodPager.getLastIndex();
		
		this.firstIndex = firstResource;
		this.lastIndex = lastResource;
		
		WDColor fullCol;
		int normalColor;
		int offDayColor;
		int x0 = 0;
		int day;
		int y0;
		int res;
		int dayCount = schedulerView.getDayCount();
		int panCol = schedulerView.planning.organizer ? schedulerView.cellHeight : schedulerView.planning.resourceHeight;
		CellStyle style;
		for(day=0;day<dayCount;day++) {
			schedulerView.planning.currentDay = schedulerView.days[day];
			
			// Per-day working and non-working colors fall back to 0 when the agenda returns null,
			// and a 0 working color makes drawCellBackground skip the working-hours fill.
			fullCol     = schedulerView.planning.agenda.getCouleurFondHoraireOuvrableSelonJour(schedulerView.planning.currentDay);
			normalColor = fullCol != null ? fullCol.getValue() : 0;
			fullCol     = schedulerView.planning.agenda.getCouleurFondHoraireNonOuvrableSelonJour(schedulerView.planning.currentDay);
			offDayColor = fullCol != null ? fullCol.getValue() : 0;
			
			// Rows start at the first visible resource's offset, so rows above it are not painted.
			y0 = schedulerView.planning.resourceHeight * firstResource + 0;
			
			for(res=firstResource;res<=lastResource;res++) {
				schedulerView.planning.paint.setStyle(Paint.Style.FILL);
				
				// Organizer mode has no resource object. In resource mode, property 3 of the
				// resource's own style overrides the day's working color.
				PlanningResourceData paramNotebook = schedulerView.planning.organizer ? null : schedulerView.planning.model.getResource(res);
                int base = normalColor;
                if(paramNotebook!=null) {
                    CellStyle notebookStyle = paramNotebook.getStyle();
                    if(notebookStyle!=null) {
                        WDColor color = (WDColor) notebookStyle.getProperty(3, true);
                        if (color != null)
                            base = color.getValue();
                    }
                }
				drawCellBackground(canvas, x0, y0, base, offDayColor, paramNotebook);
				
				// When gridColor is non-zero, lines are one dip wide and shifted by half their
				// width so they stay inside the cell. Day separators go on the left of every day
				// after the first, plus the right edge of the last day. The x is kept at least
				// halfStrokWidth so it is not cut off at the left edge.
				if(gridColor!=0) {
					schedulerView.planning.paint.setColor(gridColor);
					schedulerView.planning.paint.setStyle(Paint.Style.STROKE);
					float strok = DisplayUtils.ONE_DIP;
					int halfStrokWidth 		= (int) Math.ceil(strok / 2.0F);
					schedulerView.planning.paint.setStrokeWidth(strok);
					if(day>0) {
						float lineCol = x0 - halfStrokWidth;
						if(lineCol<halfStrokWidth) lineCol = halfStrokWidth;
						float lineRow = y0 + panCol;
						canvas.drawLine(lineCol, y0, lineCol, lineRow, schedulerView.planning.paint);
						if(day==dayCount-1) {
							lineCol = schedulerView.columnWidth + x0 - halfStrokWidth;
							canvas.drawLine(lineCol, y0, lineCol, lineRow, schedulerView.planning.paint);
						}
					}
					drawTimeLines(canvas, x0, y0, halfStrokWidth, granularity);
					
					// drawTimeLines leaves the alpha at 150 or 255, so it is reset before the
					// resource separator is drawn.
					schedulerView.planning.paint.setAlpha(255);
					if(paramNotebook!=null) {
						float rightLine = y0 + schedulerView.planning.resourceHeight - halfStrokWidth;
						canvas.drawLine(x0, rightLine, schedulerView.columnWidth + x0, rightLine, schedulerView.planning.paint);
					}
				}
				
				
				// The selected TimeSlot in schedulerView.appointments is drawn only in the cell
				// whose resource index and date match it. Property 3 of the selected-hours style
				// gives its fill color.
				if(schedulerView.appointments!=null && schedulerView.appointments.index==res && schedulerView.appointments.date.isSameDate(schedulerView.planning.currentDay)) {
					int    selectedCol;
					int    selectedRow;
					int    selectedWidth;
					int    selectedHeight;
					style    = schedulerView.planning.agenda.getStyleHoraireSelectionne();
					fullCol  = (WDColor) style.getProperty(3,true);
					int selectedColor = fullCol!=null ? fullCol.getValue() : 0;
					schedulerView.planning.paint.setColor(selectedColor);
					schedulerView.planning.paint.setStyle(Paint.Style.FILL);
					int duration = schedulerView.appointments.offsetMinutes;
					TimeOfDay selectionStart = schedulerView.appointments.startTime;
					if(!schedulerView.planning.organizer) {
						// Half-day and day granularities: the selection covers the whole half or the whole day
						if(granularity>=720) {
							if(granularity<1440) {
								duration = endTime.minutesSince(startTime) / 2;
								if(selectionStart.toMinutes()>=granularity) {
									selectionStart = new TimeOfDay(startTime.toMinutes() + duration);
								}
							}
							else {
								duration = endTime.minutesSince(startTime);
								selectionStart = startTime;
							}
						}
						else if(selectionStart.toMinutes() + duration > endTime.toMinutes()) {
							if(selectionStart.isBefore(startTime)) {
								duration = endTime.minutesSince(startTime);
							}
							else {
								duration = endTime.minutesSince(selectionStart);
							}
						}
						else if(schedulerView.appointments.startTime.isBefore(startTime)) {
							duration -= startTime.minutesSince(selectionStart);
						}
					}
					// Math.max(0, ...) pins a slot that starts before the displayed start to the
					// cell edge. The length is rounded and the offset is ceiled, matching how
					// appointment boxes are placed.
					if(schedulerView.planning.organizer) {
						selectedRow   = y0 + (int) Math.ceil(schedulerView.minuteHeight * Math.max(0,selectionStart.minutesSince(startTime)));
						selectedWidth = schedulerView.columnWidth;
						selectedHeight= Math.round(schedulerView.minuteHeight * duration);
						selectedCol   = x0;
					}
					else {
						selectedCol    = (int) Math.ceil(schedulerView.minuteHeight * Math.max(0,selectionStart.minutesSince(startTime))) + x0;
						selectedWidth  = Math.round(schedulerView.minuteHeight * duration);
						selectedHeight = schedulerView.planning.resourceHeight;
						selectedRow   = y0;
					}
					canvas.drawRect(selectedCol,selectedRow,selectedCol+selectedWidth,selectedRow+selectedHeight, schedulerView.planning.paint);	
					// The plus sign's arms are TEN_DIP long, but never longer than the slot, and
					// are centred in it. Their color comes from property 2 of the selected-hours
					// style.
					if(schedulerView.planning.agenda.isAppointmentEditionEnabled()) {
						// Draw a "+" in the middle of the selected slot
						fullCol  = (WDColor) style.getProperty(2,true);
						int borderColor   = fullCol!=null ? fullCol.getValue() : 0;
						schedulerView.planning.paint.setStyle(Paint.Style.STROKE);
						schedulerView.planning.paint.setColor(borderColor);
						final int len = DisplayUtils.TEN_DIP;
						int lineWidth = Math.min(selectedWidth, len);
						int lineLeft = (selectedWidth - lineWidth) / 2 + selectedCol;
						float lineY = selectedHeight / 2 + selectedRow;
						canvas.drawLine(lineLeft, lineY, lineLeft + lineWidth, lineY, schedulerView.planning.paint);
						int lineHeight = Math.min(selectedHeight, len);
						int lineTop = selectedRow + (selectedHeight - lineHeight) / 2;
						float lineX = selectedCol + selectedWidth / 2;
						canvas.drawLine(lineX, lineTop, lineX, lineTop + lineHeight, schedulerView.planning.paint);
					}
				}
				
				// The loop stops after the first row that starts below the view's bottom.
				y0 += schedulerView.planning.resourceHeight;
				
				if(y0>bottom) {
					break;
				}
			}
			
			// Today's border runs from the top to the bottom of the last visible resource, capped
			// at the view height.
			if(schedulerView.planning.currentDay.isSameDate(PackedDate.now())) {
				style  = schedulerView.planning.agenda.getStyleAjourdhui();
				if(style!=null) {
					Cadre fr = (Cadre)style.getProperty(1, true);
					if(fr!=null) {
						fr.drawBorder(canvas, x0, 0, schedulerView.columnWidth - fr.getStrokeWidth(), Math.min(getHeight(), (lastResource + 1) * panCol));
					}
				}
			}
			
			x0 += schedulerView.columnWidth;
			
			if(x0>right) {
				break;
			}
		}
			
		// Appointments are drawn last so they sit above the grid, the selection and today's
		// border.
		drawAppointments(canvas);
	}
	
	/**
	 * Needs a drag in progress, since it dereferences both draggedAppointment and dragOrigin. It
	 * puts the dragged day back into the visible range, clears the moving flag and writes the new
	 * start, end and resource to the appointment object, notifying the listener. It then
	 * recomputes overlaps, refreshes this view and its previous and next pager views, and ends the
	 * drag.
	 */
	final void endDrag() {

		AppointmentLayout dragged = this.draggedAppointment;


		boolean found = false;

		int dayCount  = schedulerView.getDayCount();
		int day;
		for(day=0;day<dayCount;day++) {
			if(schedulerView.days[day].isSameDate(dragged.getDay())) {
				found = true;
				break;
			}
		}
		
		// When the dragged day is not among the visible days, it is replaced by the first visible
		// day if the first day compares lower, otherwise by the last.
		if(! found) {
			if(schedulerView.days[0].compareTo(dragged.getDay())<0) {
				dragged.setDay(schedulerView.days[0]);
			}
			else {
				dragged.setDay(schedulerView.days[dayCount-1]);
			}
		}
		
		dragged.setMoving(false);
		
		getParent().requestDisallowInterceptTouchEvent(true);
		
		boolean dateChanged = ! this.dragOrigin.getDay().isSameDate(dragged.getDay());
		boolean timeChanged = ! this.dragOrigin.getStart().isEqualTo(dragged.getStart()) || ! this.dragOrigin.getEnd().isEqualTo(dragged.getEnd());
		boolean calendarChanged = dateChanged || timeChanged;
		
		if(calendarChanged) {
			// The duration is read before the start is overwritten, so the new end is the new
			// start plus the old length. The start is rebuilt by concatenating the day's compact
			// form with the start time's hex string.
			WDObjet duration = dragged.getBObjet().getProp(EWDPropriete.PROP_DATEFIN).opMoins(dragged.getBObjet().getProp(EWDPropriete.PROP_DATEDEBUT));
			dragged.getBObjet().setProp(EWDPropriete.PROP_DATEDEBUT, new WDDateHeure(dragged.getDay().formatCompact() + dragged.getStart().toHexString()));
			dragged.getBObjet().setProp(EWDPropriete.PROP_DATEFIN, dragged.getBObjet().getProp(EWDPropriete.PROP_DATEDEBUT).opPlus(duration));
			if(schedulerView.planning.listener!=null) {
				schedulerView.planning.listener.onAppointmentMoved(dragged.getBObjet());
			}
		}
		
		boolean resourceIndexChanged = dragOrigin.getResourceIndex()!=dragged.getResourceIndex();
		
		// A resource change writes the new resource's name from the model. The listener receives
		// onAppointmentMoved again here, followed by onAppointmentReassigned.
		if(resourceIndexChanged) {
			dragged.getBObjet().setProp(EWDPropriete.PROP_RESSOURCE, schedulerView.planning.model.getResource(dragged.getResourceIndex()).getName());
			if(schedulerView.planning.listener!=null) {
				schedulerView.planning.listener.onAppointmentMoved(dragged.getBObjet());
				schedulerView.planning.listener.onAppointmentReassigned(dragged.getBObjet());
			}
		}
		
		// A day change alters both the old and the new day's lists, so overlaps are recomputed for
		// both. A time or resource change only needs the current day.
		if(dateChanged) {
			schedulerView.computeOverlaps(this.dragOrigin.getDay());
			schedulerView.computeOverlaps(dragged.getDay());
		}
		else if(resourceIndexChanged || timeChanged) {
			schedulerView.computeOverlaps(dragged.getDay());
		}
		
		schedulerView.updateMetrics();
		invalidate();
		
		this.draggedAppointment = null;
		this.dragOrigin = null;

		SchedulerView slave;
		slave = (SchedulerView) schedulerView.planning.periodPager.previousView();
		slave.updateMetrics();
		slave.refresh();
		slave = (SchedulerView) schedulerView.planning.periodPager.nextView();
		slave.updateMetrics();
		slave.refresh();
	}
	
	/**
	 * Organizer mode has no rows, so every point maps to 0. Otherwise the row is y /
	 * resourceHeight; for example, with 80 px rows, y = 250 gives 3, which becomes -1 when only
	 * three resources exist. Java integer division also maps y from -79 to -1 to row 0.
	 */
	final int getResourceIndexAt(int x,int y) {
		if(schedulerView.planning.organizer) {
			return 0;
		}
		
		int resourceCount = schedulerView.planning.model.getResourceCount();
		int result             = y / schedulerView.planning.resourceHeight;
		
		if(result>=resourceCount) {
			result = -1;
		}
		return result;
	}

	/**
	 * Draws 6 rows of 7 cells, reading days[0] to days[41], so days needs at least 42 entries.
	 * Each cell gets its style from the agenda for its date, the middle month and its row. The
	 * cell fill, header text, grid lines on its left and top edges and today's border are drawn,
	 * then the appointments.
	 */
	protected  void drawMonthView(Canvas canvas) {
        int alignHeader = schedulerView.planning.agenda.getDayLabelHorizontalAlignment();
        int alignLabel = schedulerView.planning.agenda.getDayLabelVerticalAlignment();

        int refMonth = schedulerView.getMiddleMonth();

        int dayIndex = 0,day;
        CellStyle style;
        WDColor color;
		int line;
        String s;
		int y = 0;
        // 6 weeks of 7 days
        for(line=0;line<6;line++) {
            int x = 0;
            for(day=0;day<7;day++) {
                schedulerView.planning.currentDay = schedulerView.days[dayIndex];
                // planning.bounds is a shared Rect that is reused for each cell's fill and header
                // text.
                schedulerView.planning.bounds.set(x,y,schedulerView.columnWidth+x,schedulerView.cellHeight+y);

                style  = schedulerView.planning.agenda.getStyleJourAgendaAuMois(schedulerView.planning.currentDay, refMonth, line);
                color = (WDColor)style.getProperty(3,true);
                if(color!=null) {
                    schedulerView.planning.paint.setStyle(Paint.Style.FILL);
                    schedulerView.planning.paint.setColor(color.getValue());
                    canvas.drawRect(schedulerView.planning.bounds,schedulerView.planning.paint);
                }

                // dayHeaders may hold fewer entries than days, and missing or empty headers are
                // simply not drawn.
                s     = dayIndex < schedulerView.dayHeaders.length ? schedulerView.dayHeaders[dayIndex] : null;
                if(!StringUtils.isEmpty(s)) {
                    FontInstance font  = (FontInstance) style.getProperty(4,true);
                    if(font!=null) {
                        font.applyToPaint(schedulerView.planning.textPaint);
                    }
                    schedulerView.planning.textPaint.setColor(schedulerView.planning.getTextColor(style));
                    ImageUtils.drawTextInRect(canvas, s, schedulerView.planning.bounds, PlanningLayout.PADDING_H, alignHeader, alignLabel, schedulerView.planning.textPaint, false);
                }

                int cellColor = schedulerView.planning.getGridColor();
                if(cellColor!=0) {
                    schedulerView.planning.paint.setColor(cellColor);
                    schedulerView.planning.paint.setStyle(Paint.Style.STROKE);
                    float strok = DisplayUtils.ONE_DIP;
                    int halfStrokWidth = (int)Math.ceil(strok / 2.0F);
                    schedulerView.planning.paint.setStrokeWidth(strok);
                    float lineX = x - halfStrokWidth;
                    canvas.drawLine(lineX,y,lineX,schedulerView.cellHeight+y,schedulerView.planning.paint);
                    float lineY = y - halfStrokWidth;
                    canvas.drawLine(x,lineY,x+schedulerView.columnWidth,lineY,schedulerView.planning.paint);
               }

                if(schedulerView.planning.currentDay.isSameDate(PackedDate.now())) {
                    style  = schedulerView.planning.agenda.getStyleAjourdhui();
                    if(style!=null) {
                        Cadre fr = (Cadre)style.getProperty(1, true);
                        if(fr!=null) {
                            fr.drawBorder(canvas, x, y, schedulerView.columnWidth - fr.getStrokeWidth(), schedulerView.cellHeight - fr.getStrokeWidth());
                        }
                    }
                }
                dayIndex++;
                x += schedulerView.columnWidth;
            }
            y += schedulerView.cellHeight;
        }
		
		drawAppointments(canvas);
	}
	
	/**
	 * Draws time lines across one cell, including only those strictly inside the displayed range.
	 * In resource mode, the x and y parameters are the cell's left and top, so y1 ends up holding
	 * the line's x and x2 its bottom, giving vertical lines.
	 */
	private void drawTimeLines(Canvas canvas,int x,int y,int halfStrok,int granularity) {
		TimeOfDay startTime = schedulerView.planning.getStartTime();
		TimeOfDay endTime   = schedulerView.planning.getEndTime();
		
		// Granularity is rounded up to a step of 5, 10, 15, 20, 30 or 60 minutes below 720. It
		// becomes half the displayed range below 1440, and from 1440 upward the step is 0, so no
		// lines are drawn.
		int timeStep = granularity <= 5 ? 5 : granularity <= 10 ? 10 : granularity <= 15 ? 15 : granularity <= 20 ? 20 : granularity <=30 ? 30 : granularity<720 ? 60 : granularity<1440 ? endTime.minutesSince(startTime) / 2 : 0;
		int    x2,minutesSinceStart;
		int    y1;
		if(timeStep>0) {
			// The first line sits at the next multiple of the step after getMinutes(), and an
			// exact multiple moves a full step on. For example, getMinutes() 7 with a 15-minute
			// step gives 15, so lines fall 8, 23, 38 … minutes after the start.
			int time = startTime.getMinutes() + (timeStep - startTime.getMinutes() % timeStep);
			int end  = endTime.minutesSince(startTime) + time;
			for(; time<end ; time+=timeStep) {
				// Full hours are drawn opaque
				if(time%60==0) {
					schedulerView.planning.paint.setAlpha(255);
				}
				else {
					schedulerView.planning.paint.setAlpha(150);
				}
				if(schedulerView.planning.organizer) {
					minutesSinceStart = time - startTime.getMinutes();
					y1         = (int) Math.ceil(minutesSinceStart * schedulerView.minuteHeight) + y - halfStrok;
					canvas.drawLine(x, y1, schedulerView.columnWidth + x, y1, schedulerView.planning.paint);
				}
				else {
					minutesSinceStart = time - startTime.getMinutes();
					y1            = (int) Math.ceil(minutesSinceStart * schedulerView.minuteHeight) + x - halfStrok;
					x2            = schedulerView.planning.resourceHeight + y;
					canvas.drawLine(y1, y, y1, x2, schedulerView.planning.paint);
				}
			}
		}
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Below Android 4.3 (API 18), Canvas.clipPath, which drawAppointments uses, is not
		// supported on hardware-accelerated canvases. The view is therefore moved to a software
		// layer on those versions.
		if(!DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN_MR2) && isHardwareAccelerated()) {
			PlatformCompat.getInstance().setSoftwareLayer(this);
		}
	}
	
	/**
	 * Does nothing unless the agenda state is 0. A tapped appointment is reported as selected,
	 * then the slot selection is released and the view refreshed. Outside the month view, a tap on
	 * empty space either creates an appointment from the current selection or starts a new
	 * selection.
	 */
	@Override
	public void onClick(View view) {

		if(schedulerView.planning.agenda._getEtat()!=0) {
			return ;
		}

		AppointmentLayout app = getAppointmentAt(touchX,touchY);

		if(app!=null) {
			if(schedulerView.planning.listener!=null) {
				schedulerView.planning.listener.onAppointmentSelected(app.getBObjet());
			}
			schedulerView.releaseAppointments();
			schedulerView.refresh();
		}
		else if(!schedulerView.planning.organizer || schedulerView.planning.agenda.getPeriodType()!=3) {

			int index = getResourceIndexAt(touchX,touchY);
			
			if(index>=0) {
				PackedDate date = getDayAt(touchX,touchY);
				if(date!=null) {
					int granularity = schedulerView.planning.agenda.getDisplayGranularity();
					int timeSlotDuration = schedulerView.planning.agenda.getDurationGranularity();
					int minutes     = getMinuteAt(date,touchX,touchY);

                    // The tap counts as inside the current slot only if its minute is strictly
                    // between the slot's start and end, so a tap on the start minute itself starts
                    // a new selection.
                    if(schedulerView.appointments!=null && schedulerView.appointments.date.isSameDate(date) && schedulerView.appointments.index==index
                            && schedulerView.appointments.startTime.toMinutes()<minutes && minutes<schedulerView.appointments.startTime.toMinutes()+schedulerView.appointments.offsetMinutes) {
                        // Click inside the selected slot: create a new appointment
                        if(schedulerView.planning.agenda.isAppointmentEditionEnabled()){
                                if(schedulerView.planning.listener!=null) {
                                    // The new appointment gets its start from the slot's date and
                                    // start time, and its end from the slot's shifted date plus
                                    // the slot length. In resource mode it also gets the slot
                                    // resource's name. It is only handed to the listener, and
                                    // nothing is added to the grid here.
                                    WDRendezVous plan = new WDRendezVous();
                                    plan.setProp(EWDPropriete.PROP_DATEDEBUT, new WDDateHeure(schedulerView.appointments.date,schedulerView.appointments.startTime));
                                    plan.setProp(EWDPropriete.PROP_DATEFIN, new WDDateHeure(schedulerView.appointments.getShiftedDate(),new TimeOfDay(schedulerView.appointments.startTime.toMinutes()+schedulerView.appointments.offsetMinutes)));
                                    if(!schedulerView.planning.organizer) {
                                        plan.setProp(EWDPropriete.PROP_RESSOURCE, schedulerView.planning.model.getResource(schedulerView.appointments.index).getName());
                                    }
                                    schedulerView.planning.listener.onNewAppointment(plan);
                                }
                            schedulerView.releaseAppointments();
                        }
                    } else {
                        if(schedulerView.planning.agenda.isPeriodSelectionEnabled()){
                            // The start is snapped down to the display granularity; for example,
                            // minute 607 with granularity 30 becomes 600 (10:00). The slot length
                            // comes from the duration granularity, and the existing TimeSlot is
                            // reused when there is one.
                            TimeOfDay startTime = new TimeOfDay(minutes - minutes % granularity);
                                                        
                            if(schedulerView.appointments == null) {
                                schedulerView.appointments = new TimeSlot(date,startTime,timeSlotDuration,index);
                            }
                            else {
                                schedulerView.appointments.date = date;
                                schedulerView.appointments.startTime = startTime;
                                schedulerView.appointments.offsetMinutes      = timeSlotDuration;
                                schedulerView.appointments.index = index;
                            }

                            schedulerView.planning.agenda.clearAppointmentSelection();
                        }
                    }

					invalidate();
				}
			}
		}
	}
			
	/**
	 * Organizer mode returns round(y / minuteHeight) and adds no start-time offset. Resource mode
	 * finds the date's column offset and adds the displayed start; for example, a start of 480,
	 * 600 px columns, the second day, minuteHeight 1 and x 750 give 480 + 150 = 630. An unmatched
	 * date leaves the offset at dayCount * width.
	 */
	final int getMinuteAt(PackedDate date, int x, int y) {
		int result;
		
		if(schedulerView.planning.organizer) {
			result = Math.round(y / schedulerView.minuteHeight);
		}
		else {
			int index    = 0;
			int colCount = schedulerView.getDayCount();
			int width       = schedulerView.getColumnWidth();
			int offset      = 0;
			for(;index<colCount;index++) {
				if(schedulerView.days[index].isSameDate(date)) {
					break;
				}
				offset += width;
			}
			
			result = schedulerView.planning.getStartTime().toMinutes() + Math.round((x - offset) * (1.0f / schedulerView.minuteHeight));
		}
		
		return result;
	}
	
	/**
	 * Records the touch position first so the click and long-click handlers dispatched by
	 * super.onTouchEvent see it. During a drag, moves snap and apply the new position, and up,
	 * cancel or outside post a DeferredRefreshTask. Every event, drag or not, is also passed to
	 * the agenda's touch handler and gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int    action = event.getAction() & MotionEvent.ACTION_MASK;
		
		touchX = (int)event.getX();
		touchY = (int)event.getY();
		
		if(this.draggedAppointment!=null) {
			if(action==MotionEvent.ACTION_MOVE) {
				PackedDate date = getDayAt(touchX, touchY);
				if(date!=null) {
					boolean onRight  = touchX > getWidth() - DisplayUtils.TEN_DIP;
					boolean onLeft = touchX < DisplayUtils.TEN_DIP;
					
					// Scroll when dragging near the left or right edge
					if(onRight || onLeft) {
						long now = System.currentTimeMillis();
						if(now-schedulerView.anchorMillis>1000L) {
							if(onRight) {
								schedulerView.planning.scrollToNextPeriod();
							}
							else {
								schedulerView.planning.scrollToPreviousPeriod();
							}
							schedulerView.anchorMillis = now;
							return super.onTouchEvent(event);
						}	
					}
					
					TimeOfDay startTime      = schedulerView.planning.getStartTime();
					TimeOfDay endTime        = schedulerView.planning.getEndTime();
					int granularity = schedulerView.planning.agenda.getDisplayGranularity();
					int duration    = this.draggedAppointment.getEnd().minutesSince(this.draggedAppointment.getStart());
					int minutes     = getMinuteAt(date, touchX, touchY);
					
					int newTimeOfAppointmentIn;
					// With half-day granularity, the start snaps to the displayed start or to the
					// end minus the duration, depending on which half the finger is in.
					if(granularity==720) {
						if(minutes<startTime.toMinutes() + endTime.minutesSince(startTime) / 2) {
							newTimeOfAppointmentIn = startTime.toMinutes();
						}
						else {
							newTimeOfAppointmentIn = endTime.toMinutes() - duration;
						}
					}
					else {
						// The finger marks the appointment's middle, and the start is rounded to
						// the nearest step, with ties going down. For example, granularity 15,
						// duration 60 and finger at 608 give start 578, remainder 8 > 7, so 578 +
						// 7 = 585 (9:45).
						int startMinutes = minutes - duration / 2;
						int minutesIn = startMinutes % granularity;
						if(minutesIn<=granularity/2) {
							newTimeOfAppointmentIn = startMinutes - minutesIn;
						}
						else {
							newTimeOfAppointmentIn = startMinutes + (granularity - minutesIn);
						}
					}
												
					// A single-day appointment is pushed back so it ends at the displayed end, and
					// any result before the displayed start is raised to it.
					if(newTimeOfAppointmentIn + duration>endTime.toMinutes() && this.draggedAppointment.getDuration()<=1) {
						newTimeOfAppointmentIn = endTime.toMinutes() - duration;
					}
					
					if(newTimeOfAppointmentIn<startTime.toMinutes()) {
						newTimeOfAppointmentIn = startTime.toMinutes();
					}
					
					boolean dayChanged = false;
					boolean appointmentMoved     = false;
					boolean hasReassigned    = false;
					boolean possible          = true;
					
					if(this.draggedAppointment.getStart().toMinutes()!=newTimeOfAppointmentIn || this.draggedAppointment.getDay()!=date) {
						// In the month view, a move onto a date outside the middle month is
						// ignored.
						if(schedulerView.planning.organizer && schedulerView.planning.agenda.getPeriodType()==3 && date.getMonth()!=schedulerView.getMiddleMonth()) {
							return super.onTouchEvent(event);
						}
						// When overlaps are not allowed, a copy with the new times is tested
						// against every other appointment on the target day. If any overlaps, the
						// times stay unchanged, and possible = false also blocks the day change
						// below.
						if(!schedulerView.planning.agenda.isAppointmentOverlapEnabled()) {
							AppointmentLayout ghosted = new AppointmentLayout(this.draggedAppointment);
							ghosted.setStart(new TimeOfDay(newTimeOfAppointmentIn));
							ghosted.setEnd(new TimeOfDay(newTimeOfAppointmentIn+duration));

							List<AppointmentLayout> appointments = (List<AppointmentLayout>) schedulerView.blocksByDay.get(date);
							int              index        = 0;
							int              collisionCount        = appointments!=null ? appointments.size() : 0;
							AppointmentLayout other;
							for(;index<collisionCount;index++) {
								other = appointments.get(index);
								if(other!=this.draggedAppointment) {
									if(other.overlaps(ghosted)) {
										possible = false;
										break;
									}
								}
							}

							if(possible) {
								this.draggedAppointment.setStart(ghosted.getStart());
								this.draggedAppointment.setEnd(ghosted.getEnd());
								appointmentMoved = true;
							}
						}
						else {
							this.draggedAppointment.setStart(new TimeOfDay(newTimeOfAppointmentIn));
							this.draggedAppointment.setEnd(new TimeOfDay(newTimeOfAppointmentIn+duration));
							appointmentMoved = true;
						}
					}
					
					// A day change moves the layout from the old day's list in blocksByDay to the
					// new day's list, creating that list if absent. This keeps drawAppointments
					// and getAppointmentAt consistent with the drag.
					if(possible && ! this.draggedAppointment.getDay().isSameDate(date)) {
							ArrayList<AppointmentLayout> cell = schedulerView.blocksByDay.get(this.draggedAppointment.getDay());
							if(cell!=null) {
								cell.remove(this.draggedAppointment);
							}
							
							this.draggedAppointment.setDay(date);
							
							cell = schedulerView.blocksByDay.get(date);
							if(cell==null) {
								cell = new ArrayList<AppointmentLayout>();
								schedulerView.blocksByDay.put(date,cell);
							}
							
							cell.add(this.draggedAppointment);
							
							dayChanged = true;
					}
					
					// With reassignment enabled, the row under the finger becomes the new
					// resource. A -1 from below the last row is ignored.
					if(schedulerView.planning.agenda.isAppointmentReassignEnabled()) {						
						int index = getResourceIndexAt(touchX,touchY);
						if(index>=0 && index!=this.draggedAppointment.getResourceIndex()) {
							this.draggedAppointment.setResourceIndex(index);
							hasReassigned = true;
						}
					}
					
					if(dayChanged || appointmentMoved  || hasReassigned) {
						invalidate();
					}
				}
			}
			else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL || action==MotionEvent.ACTION_OUTSIDE) {
				ThreadUtils.getHandler().post(new DeferredRefreshTask(this));
			}
		}
			
		schedulerView.planning.agenda.onTouch(this, event);
		
		GestureDetector detector = schedulerView.planning.agenda.getGestureDetector();
		if(detector!=null) {
			detector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The month view maps a point to row * 7 + column, and other views map it to the column alone;
	 * for example, 100 px columns, 120 px cells and a point at (250, 130) give 1 * 7 + 2 = 9.
	 * Indexes outside days, negative ones included, give null.
	 */
	final PackedDate getDayAt(int x,int y) {
		PackedDate result = null;
		
		int days;
		if(schedulerView.planning.organizer && schedulerView.planning.agenda.getPeriodType()==3) {
			days  = (int)Math.floor((double) y / schedulerView.cellHeight) * 7 + (int)Math.floor((double) x / schedulerView.columnWidth);
		}
		else {
			days = (int)Math.floor((double) x / schedulerView.columnWidth);
		}
		
		if(days>=0 && days<schedulerView.days.length) {
			result = schedulerView.days[days];
		}
		
		return result;
	}
	
	/**
	 * The lookup runs on the stored touchX and touchY. It returns the first appointment in that
	 * day's list whose stored rectangle contains the point, so an earlier entry wins where
	 * rectangles overlap.
	 */
	final AppointmentLayout getAppointmentAt(int x,int y) {
		AppointmentLayout result = null;
		
		PackedDate          date    = getDayAt(touchX,touchY);
		AppointmentLayout app;
		
		if(date!=null) {
			List<AppointmentLayout> cell = (List<AppointmentLayout>) schedulerView.blocksByDay.get(date);
			if(cell!=null) {
				for(AppointmentLayout appLayout : cell) {
					app = appLayout;
					if(app.getPosition()!=null && app.getPosition().contains(touchX,touchY)) {
						result = app;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Drops both drag references without writing anything back and without clearing the layout's
	 * moving flag.
	 */
	public void clearDragState() {
		this.draggedAppointment = null;
		this.dragOrigin = null;
	}

	/**
	 * When the agenda state is 0 and moving is enabled, a long press on an appointment selects it
	 * and starts a drag. A read-only appointment returns false there, without falling through to
	 * the agenda's long-click handler, which otherwise runs only when the planning is
	 * long-clickable.
	 */
	@Override
	public boolean onLongClick(View v) {

		if(schedulerView.planning.agenda._getEtat()==0 && schedulerView.planning.agenda.isAppointmentMoveEnabled() ) {
			AppointmentLayout app = getAppointmentAt(touchX,touchY);
			if(app!=null) {
				if(app.getBObjet().isReadOnly()) {
					return false;
				}
				
				if(schedulerView.planning.listener!=null) {
					schedulerView.planning.listener.onAppointmentSelected(app.getBObjet());
				}
				startDrag(app);
				return true;
			}
		}
		
		if(schedulerView.planning.isLongClickable()) {
			return schedulerView.planning.agenda.onLongClick(this);
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In resource mode, the view is exactly as tall as all resource rows, whatever the parent
		// offers. The month view uses the default measurement, and the other organizer views take
		// their height from cellHeight.
		if(!schedulerView.planning.organizer) {
			int height = schedulerView.planning.model.getResourceCount() * schedulerView.planning.resourceHeight;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
		else{
			if (schedulerView.planning.agenda.getPeriodType() == 3) {
				super.onMeasure(widthMeasureSpec,heightMeasureSpec);
			}
			else{
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
						MeasureSpec.makeMeasureSpec(schedulerView.cellHeight, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// In organizer mode, the pager's display mode is set again from its item count after each
		// size change.
		if(schedulerView.planning.organizer) {
			schedulerView.planning.periodPager.setDisplayMode(schedulerView.planning.periodPager.getItemCount());
		}
	}
	
	/**
	 * setClickable and setLongClickable let super.onTouchEvent dispatch the click and long-click
	 * listeners that this view registers on itself.
	 */
	ScheduleGridView2(SchedulerView schedulerView,Context context) {
		super(context);
		this.schedulerView = schedulerView;
		setClickable(true);
		setLongClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
		setHapticFeedbackEnabled(true);
	}
	
	/**
	 * The snapshot is taken before anything changes so that endDrag can compare against it. The
	 * moving flag switches drawAppointments to the translucent path, and disallowing intercepts
	 * keeps the parent from taking over the following move events. Only the appointment's own
	 * rectangle is invalidated.
	 */
	private final void startDrag(AppointmentLayout source) {

		source.setMoving(true);
		this.dragOrigin = new AppointmentLayout(source);
		this.draggedAppointment  = source;
		
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate(source.getPosition());
	}

	/**
	 * Both getters return the range captured by the last onDraw, which is 0 and 0 before the first
	 * draw.
	 */
	public final int getFirstIndex() {
		return this.firstIndex;
	}
	
	public final int getLastIndex() {
		return this.lastIndex;
	}
}

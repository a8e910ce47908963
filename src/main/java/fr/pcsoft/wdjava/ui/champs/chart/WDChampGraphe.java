/*
 * Exposes a chart field by turning property calls and scripted calls into changes on a ChartModel,
 * its SeriesSettings configuration and its series, and by driving the ChartView that draws them.
 * Setters that call getChartModel(true) write to a copy of the settings once the view is ready,
 * and redraw installs that copy in the model before invalidating and repainting. The setParam and
 * setStyle methods shown here write straight to the live settings instead. Touch, zoom and pan go
 * through onTouch, zoomAtPoint and panByPixels, which keep the visible ranges in axisBounds and
 * push them back into the settings as axis minima and maxima. terminerInitialisation binds the
 * model to the view and registers this field as the model listener, so it has to run before the
 * chart is drawn.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.api.WDAPIGraphe;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DateConstants;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisId;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartDataSource;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModelListener;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartValueList;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.champs.chart.render.CartesianRenderer;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartView;
import fr.pcsoft.wdjava.ui.champs.chart.render.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartTimeUnit;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.champs.image.ZoomableImageView;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.Rectangle;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

@ClassAnnotation(classes=WDAPIGraphe.class)
public class WDChampGraphe extends WDChampImage implements ChartModelListener {
   /**
    * Message keys looked up through Messages by index for the errors and assertions this field
    * reports. Each entry is built once, when the class loads, by passing through encodeChars and
    * then decodeChars.
    */
   private static final String[] messages = new String[]{decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))};
   // pending copy of the settings, applied on the next redraw
   private SeriesSettings cachedModel = null;
   /**
    * Last x coordinate given to getInfoXY, reused when a later call passes Integer.MIN_VALUE.
    * Integer.MIN_VALUE itself means no coordinate is stored, and redraw sets it back to that.
    */
   private int cachedX = Integer.MIN_VALUE;
   /**
    * Same role as cachedX for the y coordinate. Both are cached independently by getInfoXY and
    * cleared together by redraw.
    */
   private int cachedY = Integer.MIN_VALUE;
   /**
    * Current zoomed or panned ranges of the X, Y and Y2 axes, or null while no zoom or pan is
    * active. ensureAxisBounds creates it, and resetZoom and release drop it.
    */
   ChartBounds axisBounds = null;
   /**
    * Holds the series, the categories, the axes and the live settings. getChartModel hands out
    * either its config or the pending copy.
    */
   private ChartModel chartModel = new ChartModel();

   /**
    * Writes the time scale mode, interval and option into the live settings rather than the
    * pending copy. The interval is widened to long for the settings.
    */
   protected final void setParamEchelleTemporelle(int mode, int interval, boolean option) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setTimeScaleMode(mode);
      settings.setTimeScaleInterval((long)interval);
      settings.setTimeScaleOption(option);
   }

   /**
    * Colors are converted with ColorUtils2.fromWDColor before being stored. While a layout change
    * is in progress, only the three fonts are replaced and every color already in the settings is
    * kept.
    */
   protected final void setStyleGraphe(FontSpec chartFont, int chartTextColor, FontSpec axisFont, int axisTextColor, FontSpec valueFont, int valueTextColor, int backgroundColor, int plotBackgroundColor) {
      SeriesSettings settings = this.getChartModel(false);
      if (!this.isChangementAgencementEnCours()) {
         settings.setLabelFont(chartFont);
         settings.setLineBrush(ColorUtils2.fromWDColor(chartTextColor));
         settings.setAxisFont(axisFont);
         settings.setMarkerBrush(ColorUtils2.fromWDColor(axisTextColor));
         settings.setTickFont(valueFont);
         settings.setValueFill(ColorUtils2.fromWDColor(valueTextColor));
         settings.setFillBrush(ColorUtils2.fromWDColor(plotBackgroundColor));
         settings.setAxisPaint(ColorUtils2.fromWDColor(backgroundColor));
      } else {
         settings.setLabelFont(chartFont);
         settings.setAxisFont(axisFont);
         settings.setTickFont(valueFont);
      }
   }

   /**
    * Does nothing unless the settings report expandable. The renderer turns the touched pixel into
    * axis values for X, Y and Y2. When negatives are allowed, the X value is floored and mapped to
    * an index through findIndexBefore, so the zoom centers on a data index rather than on a raw
    * axis value.
    */
   final void zoomAtPoint(CartesianRenderer renderer, int pixelX, int pixelY, float factor) {
      SeriesSettings settings = this.getChartModel(false);
      if (settings.isExpandable()) {
         this.ensureAxisBounds(settings);
         double centerX = settings.isNegativeAllowed() ? this.chartModel.findIndexBefore((long)Math.floor(renderer.pixelToX(pixelX, false))) : renderer.pixelToX(pixelX, false);
         double centerY = renderer.pixelToY(pixelY);
         double centerY2 = renderer.pixelToY2(pixelY);
         double scale = factor;
         // scales the visible ranges around the touched point
         double ratio = 1.0D - 1.0D / scale;
         // Each new bound is bound/scale + center*(1 - 1/scale). With xMin 0, xMax 100, center 50
         // and factor 2, the ratio is 0.5, so newXMin is 0/2 + 25 = 25 and newXMax is 25 + 100/2 =
         // 75, halving the range around 50. A factor of 0.5 gives a ratio of -1 and the range
         // -50..150 before clamping.
         double centerXPart = centerX * ratio;
         double newXMin = this.axisBounds.xMin / scale + centerXPart;
         double centerYPart = centerY * ratio;
         double yMinPart = this.axisBounds.yMin / scale;
         double centerY2Part = ratio * centerY2;
         double newY2Min = this.axisBounds.y2Min / scale + centerY2Part;
         double newXMax = centerXPart + this.axisBounds.xMax / scale;
         double newYMax = centerYPart + this.axisBounds.yMax / scale;
         double newY2Max = centerY2Part + this.axisBounds.y2Max / scale;
         // Each bound passes through its own clamp method on axisBounds before it is stored, so
         // the stored ranges stay within what ChartBounds allows.
         this.axisBounds.xMin = this.axisBounds.clampXMin(newXMin);
         this.axisBounds.xMax = this.axisBounds.clampXMax(newXMax);
         this.axisBounds.yMin = this.axisBounds.clampYMin(centerYPart + yMinPart);
         this.axisBounds.yMax = this.axisBounds.clampYMax(newYMax);
         this.axisBounds.y2Min = this.axisBounds.clampY2Min(newY2Min);
         this.axisBounds.y2Max = this.axisBounds.clampY2Max(newY2Max);
         // When the clamped X and Y ranges land exactly on their initial values, the zoom is
         // dropped entirely through resetZoom, which also redraws. The Y2 bounds are not part of
         // this test.
         if (this.axisBounds.xMin == this.axisBounds.initialXMin && this.axisBounds.xMax == this.axisBounds.initialXMax && this.axisBounds.yMin == this.axisBounds.initialYMin && this.axisBounds.yMax == this.axisBounds.initialYMax) {
            this.resetZoom();
         } else {
            // The X bounds are written to the settings only when isLogScale holds, and the Y and
            // Y2 bounds only when isAutoScale holds. fromZoom is true, so the pre-zoom values
            // saved in axisBounds are not overwritten.
            if (settings.isLogScale()) {
               this.setAxisMin(1, this.axisBounds.xMin, true);
               this.setAxisMax(1, this.axisBounds.xMax, true);
            }

            if (settings.isAutoScale()) {
               this.setAxisMin(0, this.axisBounds.yMin, true);
               this.setAxisMin(2, this.axisBounds.y2Min, true);
               this.setAxisMax(0, this.axisBounds.yMax, true);
               this.setAxisMax(2, this.axisBounds.y2Max, true);
            }

            this.redraw(false);
         }
      }

   }

   /**
    * Does nothing until a zoom has created axisBounds. A movement shorter than
    * DisplayUtils.TOUCH_SLOP on an axis leaves that axis unmoved. A pixel distance becomes a value
    * delta by converting the current minimum to a pixel, adding the distance and converting back.
    */
   final void panByPixels(CartesianRenderer renderer, int distanceX, int distanceY) {
      if (this.axisBounds != null) {
         double deltaX = 0.0D;
         double deltaY = 0.0D;
         double deltaY2 = 0.0D;
         if (Math.abs(distanceX) >= DisplayUtils.TOUCH_SLOP) {
            // With negatives allowed, xMin is used as a data index: the shift starts from the
            // pixel of the value stored at that index. The target is then snapped back to an index
            // through findIndexBefore, so xMin stays an index after panning.
            if (this.getChartModel(false).isNegativeAllowed()) {
               int targetPixel = renderer.xToPixel((double)this.chartModel.getData().getValueLong((int)this.axisBounds.xMin)) + distanceX;
               double targetValue = this.chartModel.findIndexBefore((long)Math.floor(renderer.pixelToX(targetPixel, false)));
               deltaX = targetValue - this.axisBounds.xMin;
            } else {
               deltaX = renderer.pixelToX(renderer.xToPixel(this.axisBounds.xMin) + distanceX, false) - this.axisBounds.xMin;
            }
         }

         if (Math.abs(distanceY) >= DisplayUtils.TOUCH_SLOP) {
            // The same vertical distance moves both Y and Y2, each through its own pixel mapping,
            // so the two axes can shift by different amounts.
            deltaY = renderer.pixelToY(renderer.yToPixel(this.axisBounds.yMin) + distanceY) - this.axisBounds.yMin;
            deltaY2 = renderer.pixelToY2(renderer.y2ToPixel(this.axisBounds.y2Min) + distanceY) - this.axisBounds.y2Min;
         }

         double newXMin = this.axisBounds.clampXMin(this.axisBounds.xMin + deltaX);
         double newXMax = this.axisBounds.clampXMax(this.axisBounds.xMax + deltaX);
         double newYMin = this.axisBounds.clampYMin(this.axisBounds.yMin + deltaY);
         double newYMax = this.axisBounds.clampYMax(this.axisBounds.yMax + deltaY);
         double newY2Min = this.axisBounds.clampY2Min(this.axisBounds.y2Min + deltaY2);
         double newY2Max = this.axisBounds.clampY2Max(this.axisBounds.y2Max + deltaY2);
         // keeps the width of each range when a bound was clamped
         if (newXMax - newXMin != this.axisBounds.xMax - this.axisBounds.xMin) {
            // For example, a range of 0..10 with a floor of 0 and a deltaX of -3 gives newXMin 0
            // and newXMax 7. The width 7 differs from 10, so newXMax becomes clampXMax(0 + 10) =
            // 10. If the max were clamped as well, the min would be pulled back from it by the
            // full width instead.
            newXMax = this.axisBounds.clampXMax(this.axisBounds.xMax - this.axisBounds.xMin + newXMin);
            if (newXMax - newXMin != this.axisBounds.xMax - this.axisBounds.xMin) {
               newXMin = newXMax - (this.axisBounds.xMax - this.axisBounds.xMin);
            }
         }

         if (newYMax - newYMin != this.axisBounds.yMax - this.axisBounds.yMin) {
            newYMax = this.axisBounds.clampYMax(this.axisBounds.yMax - this.axisBounds.yMin + newYMin);
            if (newYMax - newYMin != this.axisBounds.yMax - this.axisBounds.yMin) {
               newYMin = newYMax - (this.axisBounds.yMax - this.axisBounds.yMin);
            }
         }

         if (newY2Max - newY2Min != this.axisBounds.y2Max - this.axisBounds.y2Min) {
            newY2Max = this.axisBounds.clampY2Max(newY2Min + (this.axisBounds.y2Max - this.axisBounds.y2Min));
            if (newY2Max - newY2Min != this.axisBounds.y2Max - this.axisBounds.y2Min) {
               newY2Min = newY2Max - (this.axisBounds.y2Max - this.axisBounds.y2Min);
            }
         }

         this.axisBounds.xMin = newXMin;
         this.axisBounds.yMin = newYMin;
         this.axisBounds.y2Min = newY2Min;
         this.axisBounds.xMax = newXMax;
         this.axisBounds.yMax = newYMax;
         this.axisBounds.y2Max = newY2Max;
         // Only the axes that actually moved are written back, each with fromZoom true so that the
         // pre-zoom values saved in axisBounds stay intact. Each write also marks the view model
         // dirty.
         if (deltaX != 0.0D) {
            this.setAxisMin(1, this.axisBounds.xMin, true);
            this.setAxisMax(1, this.axisBounds.xMax, true);
         }

         if (deltaY != 0.0D) {
            this.setAxisMin(0, this.axisBounds.yMin, true);
            this.setAxisMax(0, this.axisBounds.yMax, true);
         }

         if (deltaY2 != 0.0D) {
            this.setAxisMin(2, this.axisBounds.y2Min, true);
            this.setAxisMax(2, this.axisBounds.y2Max, true);
         }

         // Redraws when the X or Y range moved.
         if (deltaX != 0.0D || deltaY != 0.0D) {
            this.redraw(false);
         }
      }

   }

   /**
    * Maps a language chart code to a ChartType: 0 pie, 1 bar, 2 line, 9 stacked bar, 23 donut, 24
    * area and 25 radar. Bar clears flag 268435456 and stacked bar sets it, so switching between
    * the two toggles stacking. An unknown code signals an error. getChartType performs the reverse
    * mapping.
    */
   public final void setChartType(int type) {
      SeriesSettings settings = this.getChartModel(true);
      ChartType previousType = settings.getChartType();
      boolean known = false;
      ChartType chartType;
      switch (type) {
         case 0:
            chartType = ChartType.PIE;
            known = true;
            break;
         case 1:
            chartType = ChartType.BAR;
            known = true;
            settings.setFlag(268435456L, false);
            break;
         case 2:
            chartType = ChartType.LINE;
            known = true;
            break;
         case 9:
            known = true;
            chartType = ChartType.STACKED_BAR;
            settings.setFlag(268435456L, true);
            break;
         case 23:
            known = true;
            chartType = ChartType.DONUT;
            break;
         case 24:
            known = true;
            chartType = ChartType.AREA;
            break;
         case 25:
            known = true;
            chartType = ChartType.RADAR;
            break;
         default:
            chartType = null;
      }

      if (!known) {
         WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

      settings.setChartType(chartType);
      // The view is rebound to the model for the new type only when no pending copy exists. When a
      // copy exists, the new type lives in that copy until redraw installs it.
      if (this.cachedModel == null && previousType != settings.getChartType()) {
         this.onChartTypeChanged();
      }

   }

   /**
    * Only adds flag 536870912 when enabled, so false leaves any earlier value in place.
    * setParamSecteur and setLabelDisplay with type 2 switch the same flag.
    */
   protected final void setParamRadar(boolean enabled) {
      SeriesSettings settings = this.getChartModel(false);
      if (enabled) {
         settings.addFlags(536870912L);
      }

   }

   /**
    * A thickness of 0 or less signals an error, except when seriesIndex is Integer.MIN_VALUE. The
    * model stores the thickness, and getSeriesLineTickness reads it back from there.
    */
   public final void setSeriesLineTickness(int seriesIndex, int thickness) {
      if (thickness <= 0 && seriesIndex != Integer.MIN_VALUE) {
         WDErreurManager.signalError(Messages.getMessage(messages[1], String.valueOf(thickness)));
      }

      this.chartModel.setLineThickness(seriesIndex, thickness);
   }

   /**
    * The superclass handles the event first; if it consumes it, true is returned and the cursor is
    * left alone. Otherwise the masked action drives the crosshair cursor. Down (0) places it, move
    * (2) follows the finger only if a cursor exists, cancel (3) clears it, and up (1) leaves it
    * shown. A second pointer clears the cursor. False is returned so the event is not consumed.
    */
   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if (!super.onTouch(view, event)) {
         ChartView chartView = this.getChartView();
         if (event.getPointerCount() > 1) {
            chartView.clearCursor();
         }

         int action = event.getAction() & 255;
         switch (action) {
            case 0:
               chartView.setCursor((int)event.getX(), (int)event.getY());
               break;
            case 1:
            default:
               break;
            case 2:
               if (chartView.hasCursor()) {
                  chartView.setCursor((int)event.getX(), (int)event.getY());
               }
               break;
            case 3:
               chartView.clearCursor();
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * The series is created when missing. The value 1 or 0 overrides the chart-wide smoothing flag
    * for this series, while setLineSmoothingEnabled(boolean) resets every series to -1.
    */
   public final void setLineSmoothingEnabled(int seriesIndex, boolean enabled) {
      WDChartSeries series = this.chartModel.getOrCreateSeries(seriesIndex, true);
      series.setLineSmoothing(enabled ? 1 : 0);
   }

   /**
    * Axis 0 is Y (lower bound), 1 is X (secondary value) and 2 is Y2 (data scale), the same fields
    * that setParamAxeY and setParamAxeX fill for minima. Unless the call comes from zoom or pan,
    * an active axisBounds saves the settings again, so that resetZoom later restores this user
    * value and not an older one.
    */
   public final void setAxisMin(int axis, double value, boolean fromZoom) {
      SeriesSettings settings = this.getChartModel(true);
      switch (axis) {
         case 0:
            settings.setLowerBound(value);
            break;
         case 1:
            settings.setSecondaryValue(value);
            break;
         case 2:
            settings.setDataScale(value);
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

      if (!fromZoom && this.axisBounds != null) {
         this.axisBounds.saveAxisSettings(settings);
      }

      this.getChartView().setModelDirty(true);
   }

   /**
    * Series are addressed from 1: index 1 maps to zero-based series 0, and getOrCreateSeries with
    * true creates the series when it is missing. An index of 0 or less signals an error naming the
    * field and the range 1 to the current series count.
    */
   @Override
   public WDObjet get(int index) {
      if (index <= 0) {
         WDErreurManager.signalError(Messages.getMessage(messages[6], String.valueOf(index), this.getName(), String.valueOf(1), String.valueOf(this.chartModel.getSeriesCount())));
      }

      return this.chartModel.getOrCreateSeries(WDConversions.toZeroBased(index), true);
   }

   /**
    * Always signals an error naming PROP_AXEXMAX. The X maximum is changed through setAxisMax with
    * axis 1 or through zoomX.
    */
   @Override
   public void setAxeXMax(double value) {
      WDErreurManager.signalError(Messages.getMessage(messages[2], EWDPropriete.PROP_AXEXMAX.getNom()));
   }

   /**
    * Legend colors are converted with ColorUtils2.fromWDColor. As in setStyleGraphe, a layout
    * change in progress replaces only the font and keeps the legend colors.
    */
   protected final void setStyleLegende(FontSpec font, int textColor, int backgroundColor, int borderColor) {
      SeriesSettings settings = this.getChartModel(false);
      if (!this.isChangementAgencementEnCours()) {
         settings.setLegendFont(font);
         settings.setLegendBrush(ColorUtils2.fromWDColor(textColor));
         settings.setSymbolFill(ColorUtils2.fromWDColor(backgroundColor));
         settings.setOutlineBrush(ColorUtils2.fromWDColor(borderColor));
      } else {
         settings.setLegendFont(font);
      }

   }

   /**
    * Flag 134217728 follows enabled in both directions. A non-empty mask adds flag 549755813888
    * and stores the mask as the text format. An empty mask leaves the format as it was.
    */
   protected final void setParamValeurs(String mask, boolean enabled) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setFlag(134217728L, enabled);
      if (!StringUtils.isEmpty(mask)) {
         settings.addFlags(549755813888L);
         settings.setTextFormat(mask);
      }

   }

   /**
    * Counterpart of setAxisMin for maxima: axis 0 sets the upper bound, 1 the base value and 2 the
    * offset. The same rules apply for saving into axisBounds and for marking the model dirty.
    */
   public final void setAxisMax(int axis, double value, boolean fromZoom) {
      SeriesSettings settings = this.getChartModel(true);
      switch (axis) {
         case 0:
            settings.setUpperBound(value);
            break;
         case 1:
            settings.setBaseValue(value);
            break;
         case 2:
            settings.setOffset(value);
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

      if (!fromZoom && this.axisBounds != null) {
         this.axisBounds.saveAxisSettings(settings);
      }

      this.getChartView().setModelDirty(true);
   }

   /**
    * Reads the live settings, not the pending copy. Any type outside the seven mapped ones returns
    * 0, which is also the pie code.
    */
   public final int getChartType() {
      SeriesSettings settings = this.getChartModel(false);
      byte type;
      switch (settings.getChartType()) {
         case PIE:
            type = 0;
            break;
         case BAR:
            type = 1;
            break;
         case STACKED_BAR:
            type = 9;
            break;
         case LINE:
            type = 2;
            break;
         case DONUT:
            type = 23;
            break;
         case AREA:
            type = 24;
            break;
         case RADAR:
            type = 25;
            break;
         default:
            type = 0;
      }

      return type;
   }

   /**
    * A negative step is taken by its absolute value, and a zero step is stored as -2.0E9 rather
    * than 0. Axis 0 writes the min value that setParamAxeY uses for the Y step, 1 the primary
    * value that setParamAxeX uses for the X step, and 2 the min threshold. Other axis numbers are
    * ignored without an error.
    */
   public void setAxisGraduationStep(int axis, double step) {
      SeriesSettings settings = this.getChartModel(true);
      double absoluteStep = Math.abs(step);
      if (absoluteStep == 0.0D) {
         absoluteStep = -2.0E9D;
      }

      switch (axis) {
         case 0:
            settings.setMinValue(absoluteStep);
            break;
         case 1:
            settings.setPrimaryValue(absoluteStep);
            break;
         case 2:
            settings.setMinThreshold(absoluteStep);
      }

   }

   /**
    * The title, step, min and max go to the same fields that setAxisTitle(1),
    * setAxisGraduationStep(1), setAxisMin(1) and setAxisMax(1) write, here in the live settings.
    */
   protected final void setParamAxeX(String title, double step, double min, double max, int labelOrientation, int barSpacing, boolean timeScale) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setFallbackText(title);
      settings.setPrimaryValue(step);
      settings.setSecondaryValue(min);
      settings.setBaseValue(max);
      int orientationFlags;
      // Orientation 1 selects flag 8192 and 2 selects flag 4096. Mask 12288 is the union of both,
      // so setMaskedFlags clears the other bit and only one orientation remains; any other
      // orientation clears both.
      switch (labelOrientation) {
         case 1:
            orientationFlags = 8192;
            break;
         case 2:
            orientationFlags = 4096;
            break;
         default:
            orientationFlags = 0;
      }

      long orientationMask = 12288L;
      settings.setMaskedFlags(orientationFlags, orientationMask);
      // Bar spacing is converted to pixels through DisplayUtils.toPixelsDefault. Flag 4294967296
      // follows timeScale, and turning it on refreshes the view's time scale at once.
      settings.setPrecision(DisplayUtils.toPixelsDefault(barSpacing, 2));
      settings.setFlag(4294967296L, timeScale);
      if (timeScale) {
         this.getChartView().refreshTimeScale();
      }

   }

   /**
    * Parts 1, 2 and 6 map to the legend text, the tooltip text and the description.
    * getTooltipFormat reads the same three. Any other part signals an error.
    */
   public final void setTooltipFormat(int part, String format) {
      SeriesSettings settings = this.getChartModel(true);
      switch (part) {
         case 1:
            settings.setLegendText(format);
            break;
         case 2:
            settings.setTooltipText(format);
            break;
         case 6:
            settings.setDescription(format);
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[8]));
      }

   }

   /**
    * Label type 0 sets the text format (also written by setParamValeurs), 1 the pattern format
    * (the percent mask of setParamSecteur) and 2 the label format (the mask of setParamAxeY).
    * Other types signal an error.
    */
   public final void setLabelMask(int labelType, String mask) {
      SeriesSettings settings = this.getChartModel(true);
      switch (labelType) {
         case 0:
            settings.setTextFormat(mask);
            break;
         case 1:
            settings.setPatternFormat(mask);
            break;
         case 2:
            settings.setLabelFormat(mask);
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

   }

   public WDChampGraphe() {
      this.setZoneClicage(true);
   }

   /**
    * getOrCreateSeries is called with true, so a missing series is created. The error branch runs
    * only when the model still returns no series.
    */
   public final void setUpdateSeriesBeforeDrawing(int seriesIndex, boolean update) {
      WDChartSeries series = this.chartModel.getOrCreateSeries(seriesIndex, true);
      if (series != null) {
         series.setUpdateDataBeforeDrawing(update);
      } else {
         WDErreurManager.signalError(Messages.getMessage(messages[9]));
      }

   }

   /**
    * Does nothing when no category list has been set.
    */
   public final void setUpdateCategoriesBeforeDrawing(boolean update) {
      ChartValueList categories = this.chartModel.getData();
      if (categories != null) {
         categories.setUpdateDataBeforeDrawing(update);
      }

   }

   @Override
   public String getNomType() {
      return Messages.getFormattedText(messages[3], new String[0]);
   }

   /**
    * The gradient occupies the two-bit field 3145728. Enabling selects 2097152, the value
    * setParamRendu uses for the strong gradient, and disabling clears both bits.
    */
   public final void setChartGradientEnabled(boolean enabled) {
      SeriesSettings settings = this.getChartModel(true);
      if (enabled) {
         settings.setMaskedFlags(2097152L, 3145728L);
      } else {
         settings.setMaskedFlags(0L, 3145728L);
      }

   }

   /**
    * Ignored while the style mask equals 16. Positions 0 to 4 map to flags 0, 2, 1, 4 and 8 in the
    * low five bits (mask 31), matching setParamLegende, so each call replaces the previous
    * position.
    */
   public final void setLegendPosition(int position) {
      SeriesSettings settings = this.getChartModel(true);
      if (settings.getStyleMask() != 16) {
         switch (position) {
            case 0:
               settings.setMaskedFlags(0L, 31L);
               break;
            case 1:
               settings.setMaskedFlags(2L, 31L);
               break;
            case 2:
               settings.setMaskedFlags(1L, 31L);
               break;
            case 3:
               settings.setMaskedFlags(4L, 31L);
               break;
            case 4:
               settings.setMaskedFlags(8L, 31L);
               break;
            default:
               WDErreurManager.signalError(Messages.getMessage(messages[0]));
         }
      }

   }

   /**
    * Source type 0 is an inline list: the first argument's string is split by StringUtils.split
    * and each part is parsed as a decimal, replacing the series values; with no argument, an empty
    * string is split. Other types build a ChartDataSource binder, finish its binding and attach it
    * to the series. Either way the view model is marked dirty.
    */
   public final boolean setSeriesValueSource(int seriesIndex, int sourceType, WDObjet... sources) {
      WDChartSeries series = this.chartModel.getOrCreateSeries(seriesIndex, true);
      if (series != null) {
         if (sourceType == 0) {
            String[] parts = StringUtils.split(sources.length >= 1 ? sources[0].getString() : "");
            double[] values = new double[parts.length];
            int valueIndex = 0;
            int count = parts.length;

            for(int partIndex = 0; partIndex < count; ++partIndex) {
               values[valueIndex++] = WDConversions.parseDecimal(parts[partIndex]);
            }

            series.setValues(values);
            this.getChartView().setModelDirty(true);
         } else {
            if (sourceType == 1) {
               // the field itself goes first in the binding arguments
               WDObjet[] withField = new WDObjet[sources.length + 1];
               // For example, sources {a, b} becomes {this, a, b}. The values go into a new array,
               // so the caller's array is left unchanged.
               System.arraycopy(sources, 0, withField, 1, sources.length);
               withField[0] = this;
               sources = withField;
            }

            ChartDataSource source = ChartDataSource.create(sourceType, sources);
            source.finishBinding();
            series.setBinder(source);
            this.getChartView().setModelDirty(true);
         }
      } else {
         WDErreurManager.signalError(Messages.getMessage(messages[9]));
      }

      return true;
   }

   /**
    * Builds a type 4 binder whose only argument is the name prefixed by the parent window's name.
    */
   protected final ChartDataSource creerBinderChampListe_GEN(String name) {
      String fullName = this.parentWindow.getNomFenetre() + "" + name;
      return ChartDataSource.create(4, new WDObjet[]{new WDChaine(fullName)});
   }

   /**
    * A null title keeps the current caption. Position -1, which setTitre passes, and a sort mode
    * of 1024 both skip the position step. Position 0 clears the title bits in mask 1792, 3 sets
    * 256 and 4 sets 512. Positions 1 and 2 and any other value signal an error.
    */
   public void setChartTitle(String title, int position) {
      SeriesSettings settings = this.getChartModel(true);
      if (title != null) {
         settings.setCaption(title);
      }

      if (settings.getSortMode() != 1024 && position != -1) {
         switch (position) {
            case 0:
               settings.setMaskedFlags(0L, 1792L);
               break;
            case 1:
            case 2:
            default:
               WDErreurManager.signalError(Messages.getMessage(messages[0]));
               break;
            case 3:
               settings.setMaskedFlags(256L, 1792L);
               break;
            case 4:
               settings.setMaskedFlags(512L, 1792L);
         }
      }

   }

   /**
    * Returns 0 when the model has no Y axis.
    */
   @Override
   public WDReel getAxeYMax() {
      ChartAxis axis = this.chartModel.findAxis(AxisId.Y);
      return new WDReel(axis != null ? axis.getMax() : 0.0D);
   }

   /**
    * Each true argument adds a flag, and a false one leaves the flag as it was. A gradient adds
    * 2097152 when strongGradient is set and 1048576 otherwise; these are the two bits that
    * setChartGradientEnabled manages together.
    */
   protected final void setParamRendu(boolean flag1, boolean flag2, boolean flag3, boolean gradient, boolean strongGradient, int[] palette) {
      SeriesSettings settings = this.getChartModel(false);
      if (flag1) {
         settings.addFlags(65536L);
      }

      if (flag2) {
         settings.addFlags(131072L);
      }

      if (flag3) {
         settings.addFlags(524288L);
      }

      if (gradient) {
         settings.addFlags(strongGradient ? 2097152L : 1048576L);
      }

      // The palette is converted to ARGB in place, so the caller's array holds ARGB values
      // afterwards. That same array is then stored through setIndexMap.
      if (palette != null) {
         int count = palette.length;

         for(int index = 0; index < count; ++index) {
            palette[index] = ColorUtils2.toArgb(palette[index]);
         }

         settings.setIndexMap(palette);
      }

   }

   public final WDObjet getCategoryLabel(int index) {
      return new WDChaine(this.chartModel.getPointLabel(index));
   }

   /**
    * Creates axisBounds on first use, then clamps the requested range and writes it as the X min
    * and max with fromZoom true. Nothing is redrawn here; the view model is only marked dirty.
    */
   public final void zoomX(double min, double max) {
      this.ensureAxisBounds(this.getChartModel(false));
      this.axisBounds.xMin = this.axisBounds.clampXMin(min);
      this.axisBounds.xMax = this.axisBounds.clampXMax(max);
      this.setAxisMin(1, this.axisBounds.xMin, true);
      this.setAxisMax(1, this.axisBounds.xMax, true);
   }

   /**
    * Restores the values saved in axisBounds under the same isLogScale and isAutoScale conditions
    * that zoomAtPoint uses. It then drops axisBounds, so the next zoom starts from fresh axis
    * ranges, and redraws. Without an active zoom it does nothing.
    */
   final void resetZoom() {
      if (this.axisBounds != null) {
         SeriesSettings settings = this.getChartModel(false);
         if (settings.isLogScale()) {
            this.setAxisMin(1, this.axisBounds.savedXMin, true);
            this.setAxisMax(1, this.axisBounds.savedXMax, true);
         }

         if (settings.isAutoScale()) {
            this.setAxisMin(0, this.axisBounds.savedYMin, true);
            this.setAxisMin(2, this.axisBounds.savedY2Min, true);
            this.setAxisMax(0, this.axisBounds.savedYMax, true);
            this.setAxisMax(2, this.axisBounds.savedY2Max, true);
         }

         this.axisBounds = null;
         this.redraw(false);
      }

   }

   public final String getTooltipFormat(int part) {
      SeriesSettings settings = this.getChartModel(true);
      String format;
      switch (part) {
         case 1:
            format = settings.getLegendText();
            break;
         case 2:
            format = settings.getTooltipText();
            break;
         case 6:
            format = settings.getDescription();
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[8]));
            format = null;
      }

      return format;
   }

   /**
    * Passing Integer.MIN_VALUE for both sizes uses the view's layout size. If either size ends up
    * 0 or less, null is returned. Otherwise the renderer draws directly into a new ARGB_8888
    * bitmap, apart from what the screen shows.
    */
   public final Bitmap saveToBitmap(int width, int height) {
      ChartView chartView = this.getChartView();
      if (width == Integer.MIN_VALUE && height == Integer.MIN_VALUE) {
         width = ViewUtils.getLayoutWidth(chartView);
         height = ViewUtils.getLayoutHeight(chartView);
      }

      Bitmap bitmap;
      if (width > 0 && height > 0) {
         bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         chartView.getRenderer().draw(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
      } else {
         bitmap = null;
      }

      return bitmap;
   }

   /**
    * The unit is converted through ChartTimeUnit.fromWL, then stored with the mode in the pending
    * copy while the view is ready.
    */
   public final void setTimeScaleParameters(int mode, int unit) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setTimeUnit(ChartTimeUnit.fromWL(unit));
      settings.setTimeScaleMode(mode);
   }

   /**
    * Zoom adds flag 33554432 and pan adds flag 16777216; false leaves a flag as it was. If the
    * settings then report expandable, the view gets a ChartGestureListener bound to this field, a
    * scale detector and scrolling.
    */
   protected final void setParamZoom(boolean panEnabled, boolean zoomEnabled) {
      SeriesSettings settings = this.getChartModel(false);
      if (zoomEnabled) {
         settings.addFlags(33554432L);
      }

      if (panEnabled) {
         settings.addFlags(16777216L);
      }

      if (settings.isExpandable()) {
         ChartView chartView = this.getChartView();
         chartView.setGestureListener(new ChartGestureListener(this));
         chartView.initScaleDetector();
         chartView.setScrollable(true);
      }

   }

   /**
    * A negative series or point index signals an error, except for a point index of
    * Integer.MIN_VALUE, which addTimeValue passes to the model. The last argument false is what
    * separates this call from incrementValue.
    */
   public final void addValue(int seriesIndex, int pointIndex, double value) {
      if (seriesIndex < 0 || pointIndex < 0 && pointIndex != Integer.MIN_VALUE) {
         WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

      this.chartModel.setValue(seriesIndex, pointIndex, value, false);
   }

   /**
    * Works like setSeriesValueSource but for category labels: inline text is split into strings
    * without being parsed. When no category list exists, it returns true at once without changing
    * anything.
    */
   public final boolean setCategoryLabelSource(int sourceType, WDObjet... sources) {
      ChartValueList categories = this.chartModel.getData();
      if (categories == null) {
         return true;
      } else {
         if (sourceType == 0) {
            categories.setValues(StringUtils.split(sources.length >= 1 ? sources[0].getString() : ""));
            this.getChartView().setModelDirty(true);
         } else {
            if (sourceType == 1) {
               // the field itself goes first in the binding arguments
               WDObjet[] withField = new WDObjet[sources.length + 1];
               System.arraycopy(sources, 0, withField, 1, sources.length);
               withField[0] = this;
               sources = withField;
            }

            ChartDataSource source = ChartDataSource.create(sourceType, sources);
            source.finishBinding();
            categories.setBinder(source);
            this.getChartView().setModelDirty(true);
         }

         return true;
      }
   }

   /**
    * The order of steps is needed. The superclass finishes first, then the view receives the model
    * and this field becomes the model's listener for onDataSetChanged and onChartTypeChanged.
    * After that the axes are rebuilt, and the display unit is passed to the model as the stack
    * index.
    */
   @Override
   public void terminerInitialisation() {
      super.terminerInitialisation();
      this.getChartView().setModel(this.chartModel);
      this.chartModel.setListener(this);
      this.chartModel.rebuildAxes();
      this.chartModel.setStackIndex(this.getDisplayUnit());
   }

   @Override
   public void setAxeXMin(double value) {
      WDErreurManager.signalError(Messages.getMessage(messages[2], EWDPropriete.PROP_AXEXMIN.getNom()));
   }

   /**
    * Each true argument only adds its flag. Positions -1 and 3 both give flag 4. An unmapped
    * position fails a debug assertion and falls back to 2. The chosen flag replaces the legend
    * position bits under mask 31.
    */
   protected final void setParamLegende(boolean flag1, boolean flag2, boolean flag3, int position, Rectangle bounds) {
      SeriesSettings settings = this.getChartModel(false);
      if (flag1) {
         settings.addFlags(32L);
      }

      if (flag2) {
         settings.addFlags(64L);
      }

      if (flag3) {
         settings.addFlags(128L);
      }

      byte positionFlags;
      switch (position) {
         case -1:
            positionFlags = 4;
            break;
         case 0:
            positionFlags = 0;
            break;
         case 1:
            positionFlags = 2;
            break;
         case 2:
            positionFlags = 1;
            break;
         case 3:
            positionFlags = 4;
            break;
         case 4:
            positionFlags = 8;
            break;
         default:
            DebugAsserts.fail(messages[7]);
            positionFlags = 2;
      }

      settings.setMaskedFlags(positionFlags, 31L);
      if (position == 16) {
         settings.setSeriesBrush(bounds);
      }

   }

   /**
    * Elements 0, 2, 4, 5 and 6 map to the axis paint, grid paint, symbol fill, outline brush and
    * fill brush; 1, 3 and unknown values signal an error. getChartColor uses the same mapping but
    * reads the live settings, so a color set into the pending copy reads back only after redraw.
    */
   public final void setChartColor(int element, ColorSource color) {
      SeriesSettings settings = this.getChartModel(true);
      switch (element) {
         case 0:
            settings.setAxisPaint(color);
            break;
         case 1:
         case 3:
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[1], String.valueOf(element)));
            break;
         case 2:
            settings.setGridPaint(color);
            break;
         case 4:
            settings.setSymbolFill(color);
            break;
         case 5:
            settings.setOutlineBrush(color);
            break;
         case 6:
            settings.setFillBrush(color);
      }

   }

   /**
    * Model listener callback for data changes. It drops the cached picture and, when negatives are
    * allowed, refreshes the time scale. It reads the pending copy when one is in use.
    */
   @Override
   public void onDataSetChanged() {
      ChartView chartView = this.getChartView();
      chartView.invalidatePicture();
      SeriesSettings settings = this.getChartModel(true);
      if (settings.isNegativeAllowed()) {
         chartView.refreshTimeScale();
      }

   }

   /**
    * A coordinate of Integer.MIN_VALUE reuses the one from an earlier call, and a CodeException is
    * thrown when none is stored, for instance right after redraw. For example, getInfoXY(0, 40,
    * 60) followed by getInfoXY(1, MIN_VALUE, MIN_VALUE) reads the index at 40, 60. Coordinates are
    * cached before info is checked. Info 0 gives the value, 1 the index and 2 the secondary value.
    */
   public final double getInfoXY(int info, int x, int y) throws CodeException {
      double result;
      if (x == Integer.MIN_VALUE) {
         if (this.cachedX == Integer.MIN_VALUE) {
            throw new CodeException(Messages.getMessage(messages[5]));
         }

         x = this.cachedX;
      } else {
         this.cachedX = x;
      }

      if (y == Integer.MIN_VALUE) {
         if (this.cachedY == Integer.MIN_VALUE) {
            throw new CodeException(Messages.getMessage(messages[5]));
         }

         y = this.cachedY;
      } else {
         this.cachedY = y;
      }

      switch (info) {
         case 0:
            result = this.getChartView().getRenderer().getValueAt(x, y);
            break;
         case 1:
            result = (double)this.getChartView().getRenderer().getIndexAt(x, y);
            break;
         case 2:
            result = this.getChartView().getRenderer().getSecondaryValueAt(x, y);
            break;
         default:
            throw new CodeException(Messages.getMessage(messages[4]));
      }

      return result;
   }

   /**
    * A name not found as a project global is treated as belonging to the window and gets the
    * window name as a prefix. The result is a type 3 binder with the column number as its second
    * argument.
    */
   protected final ChartDataSource creerBinderTableau2D_GEN(String name, int column) {
      if (this.getElementProjet().getProjet().findGlobalVar(name) == null) {
         String prefix = this.parentWindow.getNomFenetre() + "";
         name = prefix + name;
      }

      return ChartDataSource.create(3, new WDObjet[]{new WDChaine(name), new WDEntier4(column)});
   }

   /**
    * Writes the grid color and the two line styles, converted with LineStyle.fromWL, into the live
    * settings.
    */
   protected final void setStyleQuadrillage(int color, int lineStyle, int secondaryLineStyle) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setGridPaint(ColorUtils2.fromWDColor(color));
      settings.setSpacingMode(LineStyle.fromWL(lineStyle));
      settings.setValueMode(LineStyle.fromWL(secondaryLineStyle));
   }

   /**
    * Flag 274877906944 follows enabled in both directions. The write goes to the pending copy
    * while the view is ready.
    */
   public final void setTooltipEnabled(boolean enabled) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setFlag(274877906944L, enabled);
   }

   protected final void setParamAnimation(boolean enabled) {
      SeriesSettings settings = this.getChartModel(false);
      if (enabled) {
         settings.addFlags(8589934592L);
      }

   }

   /**
    * Positions -1 and 3 give 256, 0 gives 0 and 4 gives 512. Other positions fail a debug
    * assertion and keep the starting value of 256. The bits replace those under mask 1792, as in
    * setChartTitle.
    */
   protected final void setParamTitre(String title, int position, Rectangle bounds) {
      SeriesSettings settings = this.getChartModel(false);
      if (title != null) {
         settings.setCaption(title);
      }

      int positionFlags = 256;
      switch (position) {
         case -1:
            positionFlags = 256;
            break;
         case 0:
            positionFlags = 0;
            break;
         case 3:
            positionFlags = 256;
            break;
         case 4:
            positionFlags = 512;
            break;
         default:
            DebugAsserts.fail(messages[10]);
      }

      settings.setMaskedFlags(positionFlags, 1792L);
      if (position == 1024) {
         settings.setSeriesFill(bounds);
      }

   }

   /**
    * Axis 0 sets the Y title field that setParamAxeY fills, 1 the X title field that setParamAxeX
    * fills, and 2 the suffix. Other axis numbers are ignored.
    */
   public void setAxisTitle(int axis, String title) {
      SeriesSettings settings = this.getChartModel(true);
      switch (axis) {
         case 0:
            settings.setSecondaryText(title);
            break;
         case 1:
            settings.setFallbackText(title);
            break;
         case 2:
            settings.setSuffix(title);
      }

   }

   /**
    * Orientation 1 sets flag 32768 and 2 sets flag 16384 within mask 49152, the same scheme as
    * setParamAxeX one bit pair higher. The mask is stored as the label format.
    */
   protected final void setParamAxeY(String title, double step, double min, double max, int labelOrientation, String mask) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setSecondaryText(title);
      settings.setMinValue(step);
      settings.setLowerBound(min);
      settings.setUpperBound(max);
      int orientationFlags;
      switch (labelOrientation) {
         case 1:
            orientationFlags = 32768;
            break;
         case 2:
            orientationFlags = 16384;
            break;
         default:
            orientationFlags = 0;
      }

      settings.setMaskedFlags(orientationFlags, 49152L);
      settings.setLabelFormat(mask);
   }

   /**
    * Thickness is converted to pixels. Point style 1 or 2 selects 4194304 or 8388608 within mask
    * 12582912, and any other style clears both. Smoothing only adds flag 67108864, the chart-wide
    * flag that setLineSmoothingEnabled(boolean) switches.
    */
   protected final void setParamCourbe(int thickness, int pointStyle, boolean smoothing) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setMinimumWidth(DisplayUtils.toPixelsDefault(thickness, 2));
      int pointFlags;
      switch (pointStyle) {
         case 1:
            pointFlags = 4194304;
            break;
         case 2:
            pointFlags = 8388608;
            break;
         default:
            pointFlags = 0;
      }

      settings.setMaskedFlags(pointFlags, 12582912L);
      if (smoothing) {
         settings.addFlags(67108864L);
      }

   }

   /**
    * Installs any pending settings copy in the model and clears the reference, so later deferred
    * setters start a new copy from the updated config. Then the cached picture and the cursor are
    * dropped, a redraw is requested, and the coordinates cached by getInfoXY are forgotten.
    */
   public final void redraw(boolean animate) {
      SeriesSettings pending = this.cachedModel;
      if (pending != null) {
         this.chartModel.setConfig(pending);
         this.cachedModel = null;
      }

      ChartView chartView = this.getChartView();
      chartView.invalidatePicture();
      chartView.clearCursor();
      chartView.requestRedraw(animate);
      this.cachedY = Integer.MIN_VALUE;
      this.cachedX = Integer.MIN_VALUE;
   }

   public final void setTimeScaleInterval(int interval) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setTimeScaleInterval((long)interval);
   }

   /**
    * Stores the color for the category at index in the model.
    */
   public final void setCategoryColor(int index, ColorSource color) {
      this.chartModel.setDataColor(index, color);
   }

   /**
    * Unlike addValue, a point index of Integer.MIN_VALUE counts as negative and signals an error.
    * The model call passes true as its last argument.
    */
   public final void incrementValue(int seriesIndex, int pointIndex, double value) {
      if (seriesIndex < 0 || pointIndex < 0) {
         WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

      this.chartModel.setValue(seriesIndex, pointIndex, value, true);
   }

   /**
    * Converts the code with ChartType.fromTypeWL and writes it to the live settings without
    * calling onChartTypeChanged. Only the stacked bar type adds flag 268435456.
    */
   protected final void setTypeGraphe(int typeWL) {
      ChartType chartType = ChartType.fromTypeWL(typeWL);
      SeriesSettings settings = this.getChartModel(false);
      settings.setChartType(chartType);
      if (chartType == ChartType.STACKED_BAR) {
         settings.addFlags(268435456L);
      }

   }

   /**
    * Adds 1 to the axis maximum when the axis reports a single series, the same adjustment
    * getAxeXMin makes. Returns 0 without an X axis.
    */
   @Override
   public WDReel getAxeXMax() {
      ChartAxis axis = this.chartModel.findAxis(AxisId.X);
      double max;
      if (axis != null) {
         double value = axis.getMax();
         if (axis.isSingleSeries()) {
            ++value;
         }

         max = value;
      } else {
         max = 0.0D;
      }

      return new WDReel(max);
   }

   /**
    * Sets the chart-wide smoothing flag and resets each existing series to -1, dropping the
    * per-series overrides made by setLineSmoothingEnabled(int, boolean).
    */
   public final void setLineSmoothingEnabled(boolean enabled) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setFlag(67108864L, enabled);
      int count = this.chartModel.getSeriesCount();

      for(int index = 0; index < count; ++index) {
         WDChartSeries series = this.chartModel.getOrCreateSeries(index, false);
         series.setLineSmoothing(-1);
      }

   }

   /**
    * The start angle goes to the group index (also set by setStartAngle), the part offset in
    * pixels to the default index (setPartOffset(int)), and the hole size to the label count
    * (setDonutHoleSize). Showing labels adds flag 536870912, and a non-empty percent mask adds
    * 1073741824 and stores the mask as the pattern format.
    */
   protected final void setParamSecteur(int startAngle, int partOffset, boolean showLabels, String percentMask, int holeSize) {
      SeriesSettings settings = this.getChartModel(false);
      settings.setGroupIndex(startAngle);
      settings.setDefaultIndex(DisplayUtils.toPixelsDefault(partOffset, 2));
      if (showLabels) {
         settings.addFlags(536870912L);
      }

      if (!StringUtils.isEmpty(percentMask)) {
         settings.addFlags(1073741824L);
         settings.setPatternFormat(percentMask);
      }

      settings.setLabelCount(holeSize);
   }

   public final ColorSource getChartColor(int element) {
      SeriesSettings settings = this.getChartModel(false);
      ColorSource color;
      switch (element) {
         case 0:
            color = settings.getAxisPaint();
            break;
         case 1:
         case 3:
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[1], String.valueOf(element)));
            color = null;
            break;
         case 2:
            color = settings.getGridPaint();
            break;
         case 4:
            color = settings.getSymbolFill();
            break;
         case 5:
            color = settings.getOutlineBrush();
            break;
         case 6:
            color = settings.getFillBrush();
      }

      return color;
   }

   /**
    * Runs once per zoom session. It builds axisBounds from the current X and Y axis ranges, adding
    * Y2 when that axis exists, and saves the settings so resetZoom can restore them. It reads min
    * and max from the X and Y axes, so both must exist.
    */
   private final void ensureAxisBounds(SeriesSettings settings) {
      if (this.axisBounds == null) {
         ChartAxis xAxis = this.chartModel.findAxis(AxisId.X);
         ChartAxis yAxis = this.chartModel.findAxis(AxisId.Y);
         ChartAxis y2Axis = this.chartModel.findAxis(AxisId.Y2);
         if (y2Axis == null) {
            this.axisBounds = new ChartBounds(this, xAxis.getMin(), yAxis.getMin(), xAxis.getMax(), yAxis.getMax());
         } else {
            this.axisBounds = new ChartBounds(this, xAxis.getMin(), yAxis.getMin(), y2Axis.getMin(), xAxis.getMax(), yAxis.getMax(), y2Axis.getMax());
         }

         this.axisBounds.saveAxisSettings(settings);
      }

   }

   /**
    * Replaces the model's category list with one fed by source, keeping the update-before-drawing
    * choice.
    */
   protected final void setSourceRemplissageCategories(ChartDataSource source, boolean updateBeforeDrawing) {
      ChartValueList categories = new ChartValueList(this.chartModel, source, updateBeforeDrawing);
      this.chartModel.setData(categories);
   }

   /**
    * After the superclass releases, the model is disposed, a pending copy is reset and dropped so
    * that redraw cannot install it, and the zoom state is cleared.
    */
   @Override
   public void release() {
      super.release();
      if (this.chartModel != null) {
         this.chartModel.dispose();
      }

      if (this.cachedModel != null) {
         this.cachedModel.reset();
         this.cachedModel = null;
      }

      this.axisBounds = null;
   }

   /**
    * A name that is not a project global gets the window name as a prefix, then becomes the only
    * argument of a type 3 binder.
    */
   protected final ChartDataSource creerBinderTableau_GEN(String name) {
      if (this.getElementProjet().getProjet().findGlobalVar(name) == null) {
         String prefix = this.parentWindow.getNomFenetre() + "";
         name = prefix + name;
      }

      return ChartDataSource.create(3, new WDObjet[]{new WDChaine(name)});
   }

   /**
    * Axis 0 sets the secondary visibility, and every other axis number sets the primary
    * visibility.
    */
   public void setAxisVisible(int axis, boolean visible) {
      SeriesSettings settings = this.getChartModel(true);
      if (axis != 0) {
         settings.setPrimaryVisible(visible);
      } else {
         settings.setSecondaryVisible(visible);
      }

   }

   /**
    * Stores the offset of one pie part by its index, while setPartOffset(int) sets the default for
    * all parts.
    */
   public final void setPartOffset(int partIndex, int offset) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setValueAt(partIndex, offset);
   }

   public final boolean isTooltipEnabled() {
      SeriesSettings settings = this.getChartModel(true);
      return settings.isInverted();
   }

   /**
    * Same as zoomX but for the Y axis, axis 0. Y2 is not touched.
    */
   public final void zoomY(double min, double max) {
      this.ensureAxisBounds(this.getChartModel(false));
      this.axisBounds.yMin = this.axisBounds.clampYMin(min);
      this.axisBounds.yMax = this.axisBounds.clampYMax(max);
      this.setAxisMin(0, this.axisBounds.yMin, true);
      this.setAxisMax(0, this.axisBounds.yMax, true);
   }

   /**
    * A type 3 binder on a named array of objects, with the member name as its second argument. A
    * non-global name gets the window name as a prefix.
    */
   protected final ChartDataSource creerBinderTableauClasse_GEN(String name, String member) {
      if (this.getElementProjet().getProjet().findGlobalVar(name) == null) {
         String prefix = this.parentWindow.getNomFenetre() + "";
         name = prefix + name;
      }

      return ChartDataSource.create(3, new WDObjet[]{new WDChaine(name), new WDChaine(member)});
   }

   /**
    * The animation duration is converted to centiseconds through WDConversions.objetToInt before
    * setDureeAnimation scales it. Every other property goes to the superclass.
    */
   @Override
   public void setProp(EWDPropriete property, WDObjet value) {
      if (property == EWDPropriete.PROP_DUREEANIMATION) {
         this.setDureeAnimation(WDConversions.objetToInt(value, DateUnit.CENTISECOND));
      } else {
         super.setProp(property, value);
      }

   }

   /**
    * Negative spacing becomes 0. Unlike setParamAxeX, the value is stored without pixel
    * conversion.
    */
   public final void setBarSpacing(int spacing) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setPrecision(Math.max(0, spacing));
   }

   public final void setPartOffset(int offset) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setDefaultIndex(offset);
   }

   protected final ChartDataSource creerBinderColonneTable_GEN(String name) {
      String fullName = this.parentWindow.getNomFenetre() + "" + name;
      return ChartDataSource.create(5, new WDObjet[]{new WDChaine(fullName)});
   }

   /**
    * Appends the value through addValue with point index Integer.MIN_VALUE, then labels it. A
    * DateConstants time already among the categories reuses that index. Otherwise, including a
    * time that is not a date, the label goes to getDataSize(), one past the last category: with 3
    * categories, the label goes to index 3.
    */
   public final void addTimeValue(int seriesIndex, WDObjet time, double value) {
      if (seriesIndex < 0) {
         WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

      this.addValue(seriesIndex, Integer.MIN_VALUE, value);
      int categoryIndex = -1;
      if (time instanceof DateConstants) {
         long timeValue = ((DateConstants)time).getTimeInMillis();
         categoryIndex = this.chartModel.indexOfTime(timeValue);
      }

      this.setCategoryLabel(categoryIndex < 0 ? this.chartModel.getDataSize() : categoryIndex, time);
   }

   @Override
   public WDReel getAxeXMin() {
      ChartAxis axis = this.chartModel.findAxis(AxisId.X);
      double min;
      if (axis != null) {
         double value = axis.getMin();
         if (axis.isSingleSeries()) {
            ++value;
         }

         min = value;
      } else {
         min = 0.0D;
      }

      return new WDReel(min);
   }

   public final int getSeriesLineTickness(int seriesIndex) {
      return this.chartModel.getLineThickness(seriesIndex);
   }

   /**
    * Types 0, 1 and 2 switch the value, percent and label flags that setParamValeurs and
    * setParamSecteur also use. Type 3 stores the inverse of visible in flag -2147483648. Other
    * types signal an error.
    */
   public final void setLabelDisplay(int labelType, boolean visible) {
      SeriesSettings settings = this.getChartModel(true);
      switch (labelType) {
         case 0:
            settings.setFlag(134217728L, visible);
            break;
         case 1:
            settings.setFlag(1073741824L, visible);
            break;
         case 2:
            settings.setFlag(536870912L, visible);
            break;
         case 3:
            settings.setFlag(-2147483648L, !visible);
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

   }

   @Override
   public WDReel getAxeYMin() {
      ChartAxis axis = this.chartModel.findAxis(AxisId.Y);
      return new WDReel(axis != null ? axis.getMin() : 0.0D);
   }

   /**
    * Opacity is kept as the settings' max count, which setOpacite clamps to the range 0 to 100.
    */
   @Override
   public WDObjet getOpacite() {
      SeriesSettings settings = this.getChartModel(true);
      return new WDEntier4(settings.getMaxCount());
   }

   /**
    * The angle is truncated toward zero before it is stored, so 45.9 becomes 45.
    */
   public final void setStartAngle(double angle) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setGroupIndex((int)angle);
   }

   protected final void ajouterSerie(WDChartSeries series) {
      this.chartModel.addSeries(series);
   }

   /**
    * Reads the series with getOrCreateSeries(false). When no series comes back, false is returned.
    */
   public final boolean isUpdateSeriesBeforeDrawing(int seriesIndex) {
      WDChartSeries series = this.chartModel.getOrCreateSeries(seriesIndex, false);
      if (series != null) {
         return series.isUpdateDataBeforeDrawing();
      } else {
         return false;
      }
   }

   /**
    * Axis 0 switches flag 65536 and axis 1 switches flag 131072, the same flags that the first two
    * arguments of setParamRendu add. Other axes signal an error.
    */
   public final void setGridDisplay(int axis, boolean visible) {
      SeriesSettings settings = this.getChartModel(true);
      switch (axis) {
         case 0:
            settings.setFlag(65536L, visible);
            break;
         case 1:
            settings.setFlag(131072L, visible);
            break;
         default:
            WDErreurManager.signalError(Messages.getMessage(messages[0]));
      }

   }

   @Override
   public WDChaine getTitre() {
      // Reads the caption from the pending copy when one is in use, so a title set before redraw
      // reads back at once.
      SeriesSettings settings = this.getChartModel(true);
      return new WDChaine(settings.getCaption());
   }

   public final void setSeriesColor(int seriesIndex, ColorSource color) {
      this.chartModel.setSeriesColor(seriesIndex, color);
   }

   public final ChartModel getModel() {
      return this.chartModel;
   }

   @Override
   protected void appliquerCouleur(int color) {
      this.getCompLibelle().setBackgroundColor(ColorUtils2.toArgb(color));
   }

   // while the view is ready, changes go to a copy that redraw applies
   private final SeriesSettings getChartModel(boolean deferred) {
      // With deferred true and a ready view, the first call copies the live config and later calls
      // return that same copy, so several setters collect their changes in one copy. Otherwise the
      // live config is returned. Callers passing false therefore do not see values written to the
      // copy until redraw installs it.
      SeriesSettings settings;
      if (deferred && this.getChartView().isReady()) {
         if (this.cachedModel == null) {
            this.cachedModel = this.chartModel.getConfig().copy();
         }

         settings = this.cachedModel;
      } else {
         settings = this.chartModel.getConfig();
      }

      return settings;
   }

   /**
    * Mode -2 removes the series, mode -1 only clears its data, and any other mode does nothing.
    */
   public final void removeSeries(int seriesIndex, int mode) {
      if (mode == -2) {
         this.chartModel.removeSeries(seriesIndex);
      } else if (mode == -1) {
         this.chartModel.clearSeriesData(seriesIndex);
      }

   }

   @Override
   protected void appliquerTransparent() {
      this.getCompLibelle().setBackgroundDrawable(null);
   }

   protected final void setStyleTitre(FontSpec font, int color) {
      SeriesSettings settings = this.getChartModel(false);
      if (!this.isChangementAgencementEnCours()) {
         settings.setTitleFont(font);
         settings.setBarBrush(ColorUtils2.fromWDColor(color));
      } else {
         settings.setTitleFont(font);
      }

   }

   @Override
   public void setAxeYMin(double value) {
      WDErreurManager.signalError(Messages.getMessage(messages[2], EWDPropriete.PROP_AXEYMIN.getNom()));
   }

   /**
    * A negative size becomes 0 before being stored as the label count, the field setParamSecteur
    * fills with its hole size.
    */
   public final void setDonutHoleSize(int size) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setLabelCount(Math.max(0, size));
   }

   /**
    * Stores the display mask for one time unit, after converting the unit with
    * ChartTimeUnit.fromWL.
    */
   public final void setTimeScaleLevelMask(int unit, String mask) {
      SeriesSettings settings = this.getChartModel(true);
      settings.setUnitText(ChartTimeUnit.fromWL(unit), mask);
   }

   public final void setSeriesLabel(int seriesIndex, String label) {
      this.chartModel.setSeriesLabel(seriesIndex, label);
   }

   @Override
   public void setTitre(String title) {
      // Passes -1 as the position, so only the caption changes and the title position bits are
      // kept.
      this.setChartTitle(title, -1);
   }

   /**
    * Replaces the category list with a fixed list of labels.
    */
   protected final void setEtiquettesCategories(String... labels) {
      ChartValueList categories = new ChartValueList(this.chartModel, labels);
      this.chartModel.setData(categories);
   }

   @Override
   public void setAxeYMax(double value) {
      WDErreurManager.signalError(Messages.getMessage(messages[2], EWDPropriete.PROP_AXEYMAX.getNom()));
   }

   /**
    * Style 2 selects crosshairs and 3 selects multiple crosshairs. Every other value, including
    * unknown ones, falls back to the simple style.
    */
   protected final void setParamBulle(int style) {
      SeriesSettings settings = this.getChartModel(false);
      switch (style) {
         case 2:
            settings.setRenderStyle(ChartRenderStyle.CROSSHAIRS);
            break;
         case 3:
            settings.setRenderStyle(ChartRenderStyle.MULTIPLE_CROSSHAIRS);
            break;
         default:
            settings.setRenderStyle(ChartRenderStyle.SIMPLE);
      }

   }

   /**
    * Returns false when no category list exists.
    */
   public final boolean isUpdateCategoriesBeforeDrawing() {
      ChartValueList categories = this.chartModel.getData();
      if (categories != null) {
         return categories.isUpdateDataBeforeDrawing();
      } else {
         return false;
      }
   }

   /**
    * setDureeAnimation multiplies by 10 and this getter divides by 10. So 50 passed in becomes 500
    * in the view and reads back as 50, provided the view reports what it was given.
    */
   @Override
   public WDEntier4 getDureeAnimation() {
      ChartView chartView = this.getChartView();
      return new WDEntier4(chartView.getAnimationDuration() / 10);
   }

   @Override
   public void setOpacite(int opacity) {
      SeriesSettings settings = this.getChartModel(true);
      // The value is clamped to 0..100 before being stored, so 150 becomes 100 and -5 becomes 0.
      settings.setMaxCount(Math.min(Math.max(0, opacity), 100));
   }

   @Override
   protected ZoomableImageView createView() {
      return new ChartFieldView(this, ActivityHelper.getCurrentActivity());
   }

   /**
    * The cast relies on imageView being the view that createView built.
    */
   final ChartView getChartView() {
      return (ChartView)this.imageView;
   }

   @Override
   public void onChartTypeChanged() {
      // Rebinding the model lets the view pick up the new chart type. setChartType calls this only
      // when no pending copy exists.
      this.getChartView().setModel(this.chartModel);
   }

   public final void setSeriesOnSecondaryAxis(int seriesIndex, boolean secondary) {
      this.chartModel.setSecondaryAxis(seriesIndex, secondary);
   }

   protected final ChartDataSource creerBinderFichier_GEN(String file, String valueItem, String labelItem) {
      // A type 2 binder. A null label item is passed as a null entry, so the argument array always
      // has three slots.
      return ChartDataSource.create(2, new WDObjet[]{new WDChaine(file), new WDChaine(valueItem), labelItem != null ? new WDChaine(labelItem) : null});
   }

   public final void removeAllSeries() {
      this.chartModel.clearAll();
   }

   public final void clearChartDrawing() {
      // Drops the drawn picture, then repaints the field so the empty state shows.
      this.getChartView().resetPicture();
      this.repeindreChamp();
   }

   public final void setCategoryLabel(int index, WDObjet label) {
      this.chartModel.setDataValue(index, label);
   }

   protected final void setParamEchelleTemporelle(int mode) {
      this.setParamEchelleTemporelle(mode, 0, false);
   }

   @Override
   public WDObjet getValeur() {
      // The field's value is its name wrapped as a string.
      return new WDChaine(this.getName());
   }

   @Override
   public void setDureeAnimation(int duration) {
      ChartView chartView = this.getChartView();
      chartView.setAnimationStep(duration * 10);
   }

   // XOR with a five-value cycling key
   private static String decodeChars(char[] chars) {
      // Works in place on the given array and returns the interned string, so equal results share
      // one instance.
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         byte key;
         switch(index % 5) {
            case 0:
               key = 25;
               break;
            case 1:
               key = 77;
               break;
            case 2:
               key = 108;
               break;
            case 3:
               key = 93;
               break;
            case 4:
               key = 119;
               break;
            default:
               key = 119;
         }

         current = (char)(current ^ key);
         chars[index] = current;
      }

      return (new String(chars)).intern();
   }

   private static char[] encodeChars(String text) {
      // Returns the characters of text, changing the single character only when there is exactly
      // one.
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x77;
      }

      return chars;
   }

   public final int getInfoPoint(int info, int x, int y) {
      return 0;
   }

}

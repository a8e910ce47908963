/*
 * Android calendar field: a vertical container holding a month header, a three-page month pager
 * and an optional today button. The visible month's MonthGrid is the model of the pager's current
 * DayGridView. On a month change, the previous and next pages are refilled as copies of it shifted
 * by one month, so a swipe reveals the adjacent month. Day cells, weekday labels and the header
 * label are all drawn by drawDayText with one shared Paint. Style setters build the today and
 * previous/next styles, and release drops the views and styles.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.api.WDAPICalendrier;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.CarouselPager;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

@ClassAnnotation(classes = WDAPICalendrier.class)
public class WDCalendrier extends WDCalendrierBase {
   private static final String LABEL_TODAY = decodeXor(splitToChars(""));

   @Override
   protected void setStyleCadreCalendrier(Cadre form, int bgColor, int unused, FontInstance font, int borderFlags) {
      form.setBackgroundColor(ColorUtils2.toArgb(bgColor));
      // The form background is set from the given colour before the outer frame is applied.
      appliquerCadreExterieur(form);
   }

   @Override
   protected void creerComposants() {
      Activity act = ActivityHelper.getActivity();

      // Main container
      container = new CalendarLayout(this, act);
      container.setOrientation(LinearLayout.VERTICAL);
      // The weights split the height as 1 part header and 7 parts month pager.
      container.setWeightSum(8);

      // Month header
      headerLayout = new MonthHeaderLayout(this, act);
      LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
      mlp.weight = 1;
      container.addView(headerLayout, mlp);

      // Month pager
      monthPager = new CalendarPanelSwitcher(this, act);
      DayGridView monthView = monthPager.currentView();
      // Only the current page's model gets this field as listener; the neighbouring pages' models
      // are filled by onChangementMois.
      monthView.getModel().setListener(this);
      mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
      mlp.weight = 7;
      container.addView(monthPager, mlp);

      PlatformCompat.getInstance().setSoftwareLayer(container);
   }

   @Override
   protected void setParamBtnAjourdhui(boolean bAfficher, String t) {
      if (bAfficher) {
         // Resize LinearLayout
         container.setWeightSum(9);

         // Instantiate TodayButtonView
         Activity act = ActivityHelper.getActivity();
         todayButton = new TodayButtonView(this, act);

         // Setup text...
         if (StringUtils.isEmpty(t)) {
            // An empty caption is replaced by the localized text for LABEL_TODAY.
            t = Messages.getText(LABEL_TODAY, new String[0]);
         }
         todayButton.setText(t);

         // Add paddings to button text
         todayButton.setPadding(4, 0, 4, 0);
         todayButton.setGravity(Gravity.CENTER);

         // -- Add the button --
         LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
         mlp.weight = 1;
         mlp.gravity = Gravity.CENTER;
         container.addView(todayButton, mlp);

         // A context menu on the button is attached only when the menu configuration mode is 2.
         if (menuConfig.getMode() == 2) {
            PeriodeMenuListener t2 = new PeriodeMenuListener(this);
            todayButton.setOnCreateContextMenuListener(t2);
         }
      }
   }

   final void drawDayText(Canvas canvas, String text, CellStyle style, int x, int y, int cw, int ch) {
      // Reads the style's font and text colour; when the colour is null the text is not drawn at
      // all.
      FontInstance font = (FontInstance) style.getProperty(4, true);

      font.applyToPaint(paint);
      WDColor color = (WDColor) style.getProperty(2, true);
      if (color != null) {
         // In state 4 the text is drawn in a fixed grey instead of the style colour, matching the
         // disabled today button.
         paint.setColor(_getEtat() != 4 ? color.getValue() : 0xFF888888);

         Paint.FontMetrics metrics = paint.getFontMetrics();
         int textHeight = (int) (Math.abs(metrics.top) + metrics.bottom);
         // Centres the text in the cell: with cw 100 and a text width of 40, x is offset by 30;
         // with ch 60, metrics.top -15 and bottom 5, textHeight is 20 and the baseline sits at y +
         // 20 + 15 = y + 35.
         canvas.drawText(text, x + ((cw - (int) paint.measureText(text)) / 2),
               y + (((ch - textHeight) / 2) + (int) Math.abs(metrics.top)), paint);
      }
   }

   Rect clipRect;

   Path path;

   @Override
   protected boolean isInterceptTouchEventForScroll() {
      // In state 0 touch events are also intercepted for scrolling, on top of what the base class
      // allows.
      return super.isInterceptTouchEventForScroll() || _getEtat() == 0;
   }

   Drawable prevIcon, nextIcon;

   public WDCalendrier() {
      // Setup view components
      creerComposants();
      // The Paint is created after creerComposants, so it must not be used while the components
      // are being built.
      paint = new Paint();
      paint.setAntiAlias(true);
      clipRect = new Rect();
      path = new Path();
   }

   @Override
   protected void setStyleBtnSuivPrec(Cadre contour, int c1, int c2, String cheminIconePrec, String cheminIconeSuiv) {
      // c2 becomes the text colour and c1 the background, and c1 is also copied into the contour.
      prevNextStyle = new BaseCellStyle(contour, null, ColorUtils2.fromWDColor(c2), ColorUtils2.fromWDColor(c1));
      if (contour != null) {
         contour.setBackgroundColor(ColorUtils2.toArgb(c1));
      }

      if (!StringUtils.isEmpty(cheminIconePrec)) {
         prevIcon = BitmapLoader.loadDrawable(cheminIconePrec);
      }
      if (!StringUtils.isEmpty(cheminIconeSuiv)) {
         nextIcon = BitmapLoader.loadDrawable(cheminIconeSuiv);
      }
   }

   @Override
   protected void setStyleBtnAjourdhui(Cadre contour, int c1, int c2, FontSpec uneFonte) {
      // During a layout change only the font of the existing todayStyle is replaced, so todayStyle
      // must already have been built by an earlier call.
      if (isChangementAgencementEnCours()) {
         // -- If we're reflowing the layout, only update the font --

         // Update the style FontSpec and refresh if appliquable to properties
         todayStyle.setProperty(4, uneFonte);
         repeindreChamp();
      } else {
         // -- Compute the correct form colors --
         WDColor f = (c2 != -1 ? ColorUtils2.fromWDColor(c2) : null);
         if (contour != null) {
            contour.setBackgroundColor(ColorUtils2.toArgb(c1));
         }
         todayStyle = new NavigationCellStyle(this, contour, uneFonte, f, ColorUtils2.fromWDColor(c1));
         if (todayButton != null) {
            ((FontInstance) todayStyle.getProperty(4, true)).applyTo(todayButton);
            WDColor textColor = (WDColor) todayStyle.getProperty(2, true);
            todayButton.setTextColor(textColor != null ? textColor.getValue() : Color.TRANSPARENT);
         }
      }
   }

   @Override
   protected void afficherMoisPrecedent(boolean bAnime) {
      if (bAnime) {
         // Animated moves page the carousel to index 0, the previous page, or index 2, the next
         // page; the non-animated branch shifts the current model directly instead.
         monthPager.setCurrentItem(0, true);
      } else {
         getModeleDonnees().previousMonth(firstDayOfWeek);
      }
   }

   @Override
   protected void afficherMoisSuivant(boolean bAnime) {
      if (bAnime) {
         monthPager.setCurrentItem(2, true);
      } else {
         getModeleDonnees().nextMonth(firstDayOfWeek);
      }
   }

   @Override
   protected boolean canScroll(int direction, int offset) {
      if (!super.canScroll(direction, offset)) {
         // When the base class refuses, only mostly horizontal gestures are accepted, and only if
         // the pager can still scroll that way.
         if (Math.abs(direction) > Math.abs(offset)) {
            return monthPager.canScrollHorizontally(direction);
         }
         return false;
      }
      return true;
   }

   @Override
   protected void applyState(int newState) {
      super.applyState(newState);
      // The month pager is only enabled in state 0
      monthPager.setEnabled(newState == 0);

      // The today button is disabled with a shadow only in state 4.
      ViewUtils.setEnabledWithShadow(todayButton, newState != 4);
   }

   @Override
   public void release() {
      super.release();

      headerLayout = null;
      todayButton = null;
      container = null;
      paint = null;
      clipRect = null;
      path = null;
      monthPager = null;

      if (monthPager != null) {
         monthPager.scrollToEnd();
         monthPager = null;
      }
      if (prevNextStyle != null) {
         prevNextStyle.release();
         prevNextStyle = null;
      }
      if (todayStyle != null) {
         todayStyle.release();
         todayStyle = null;
      }
      prevIcon = nextIcon = null;
   }

   @Override
   protected void setLibelleMoisCourant(String libelleMois) {
      // The month label lives in the header, which repaints itself on each change.
      headerLayout.setLabel(libelleMois);
   }

   @Override
   public void onChangementMois() {
      super.onChangementMois();
      // Ask the monthPager to refresh the data
      monthPager.previousView().getModel().copyFrom(getModeleDonnees()).previousMonth(firstDayOfWeek);
      monthPager.nextView().getModel().copyFrom(getModeleDonnees()).nextMonth(firstDayOfWeek);
   }

   private MonthHeaderLayout headerLayout = null;

   /**
    * Composant qui affichera le bouton "d'ajourd'hui"
    */
   private TodayButtonView todayButton = null;

   private LinearLayout container = null;

   @Override
   public View getCompConteneur() {
      return container;
   }

   @Override
   public View getCompPrincipal() {
      return container;
   }

   @Override
   public View getScrollableView() {
      return monthPager;
   }

   protected CellStyle prevNextStyle = null;
   protected CellStyle todayStyle = null;

   Paint paint = null;

   @Override
   public MonthGrid getModeleDonnees() {
      // The model follows the pager, so after a page change this returns the newly displayed
      // month's grid.
      return monthPager.currentView().getModel();
   }

   @Override
   public void redessinerJours() {
      // Invalidating the pager repaints the day grids after a style or selection change.
      monthPager.invalidate();
   }

   /////////////////////////////////////////
   // Decoder for the XOR-encoded string constants
   /////////////////////////////////////////
   private static char[] splitToChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x11;
      }
      return chars;
   }

   /**
    * Transforms the characters in place, XOR-ing each one with one of five fixed keys chosen by
    * its position modulo 5, and returns the interned result.
    */
   private static String decodeXor(char[] chars) {
      int len = chars.length;
      for (int i = 0; len > i; i++) {
         char c = chars[i];
         int i2 = i % 5;
         chars[i] = (char) (c ^ (i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 17 : 54 : 9 : 53 : 22));
      }
      return new String(chars).intern();
   }

   ///////////////////////

   @Override
   public boolean isChampFocusable() {
      return false;
   }

   @Override
   public boolean isChampEditableDansZR() {
      return true;
   }

   @Override
   protected void appliquerLibelle(String s) {
   }

   @Override
   protected void appliquerTransparent() {
   }

   @Override
   protected void appliquerCouleur(int couleur) {
   }

   @Override
   public void afficherDansPopup(Champ2 zoneDonnee) {
   }

   @Override
   public void fermerPopup() {
   }

   // Pager of the month views
   private CarouselPager<DayGridView> monthPager = null;

}

/*
 * Hosts the scheduler of a planning or agenda control. The constructor builds three children with
 * RelativeLayout rules tied to view ids 1 and 2: a title label on top, a scrollable resource or
 * time column on the left, and a period pager filling the rest. It registers itself as the model's
 * listener and as the listener of each added appointment. Every change is gathered into one task
 * posted on the main handler. Geometry shared with the children (resource header width, row
 * height, paints, bounds, path) is kept in package fields here. Calls that use the agenda, model
 * or pager must not follow release(), which sets them to null.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rdv.RendezVousPropertyListener;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.time.TimeChampView;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;
import fr.pcsoft.wdjava.ui.scroll.ScrollableView;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.Iterator;

public class PlanningLayout extends RelativeLayout implements TimeChampView, PlanningItems, ScrollListener, RendezVousPropertyListener {
    /**
     * Property keys for CellStyle.getProperty. The literal keys used below carry the same values:
     * 1 is cast to Cadre, 2 to WDColor and 4 to FontInstance.
     */
    private static final int NO_STYLE_KEY = 0;
    private static final int BORDER_STYLE_KEY = 1;
    private static final int COLOR_STYLE_KEY = 2;
    private static final int ROW_STYLE_KEY = 3;
    private static final int FONT_STYLE_KEY = 4;

    /**
     * Child names looked up in the detail window by onAttachedToWindow; each PRIMARY name is tried
     * first and its FALLBACK is tried only when that finds nothing.
     */
    private static final String FALLBACK_CHAMP_NAME;
    private static final String PRIMARY_CHAMP_NAME;
    private static final String PRIMARY_CHAMP_NAME_2;
    private static final String FALLBACK_CHAMP_NAME_2;

    /**
     * LABELS[1] is the title label's initial text; LABELS[0] is appended to every string built by
     * getCellLabel.
     */
    private static final String[] LABELS;

    static {
        // Runs at class initialisation, before any instance exists; each constant passes through
        // toXorBuffer and then decodeChars.
        int i = 0;
        String[] labels = new String[2];
        FALLBACK_CHAMP_NAME = decodeChars(toXorBuffer(""));
        PRIMARY_CHAMP_NAME = decodeChars(toXorBuffer(""));
        PRIMARY_CHAMP_NAME_2 = decodeChars(toXorBuffer(""));
        FALLBACK_CHAMP_NAME_2 = decodeChars(toXorBuffer(""));
        labels[i++] = decodeChars(toXorBuffer(""));
        labels[i] = decodeChars(toXorBuffer(""));
        LABELS = labels;
    }

    static final int HEADER_HEIGHT = DisplayUtils.TWENTY_DIP;

    static final int PADDING_H = DisplayUtils.DEFAULT_PADDING;

    static final int PADDING_V = DisplayUtils.DEFAULT_PADDING;
    /**
     * Integer division rounds down, so a padding of 9 px gives 4.
     */
    static final int HALF_PADDING = PADDING_H / 2;
    /**
     * Assigned in the static block at the end of the class; static initialisers run in source
     * order, so these are set after the string constants but before any constructor runs.
     */
    static final int DOUBLE_PADDING;
    static final int MIN_ROW_HEIGHT;
    static final int MAX_ROW_HEIGHT;
    /**
     * Owning control that supplies styles, settings and the model; it is set to null by release().
     */
    WDChampPlanningEtAgenda agenda;
    Paint paint;
    /** Trait des cadres des ressources. */
    Paint strokePaint;
    TextPaint textPaint;
    Rect bounds;
    Path path;
    PlanningModel model;
    PeriodPagerView periodPager;
    private ScrollableSchedulerView scrollableView;
    PlanningListener listener;
    PackedDate selectedDate;
    /** Jour en cours de dessin ou de calcul (ses heures ouvrables en dépendent). */
    PackedDate currentDay;
    WDLibelle primaryChamp;
    WDLibelle secondaryChamp;
    /**
     * Fixed at construction: it chooses the left column's class, the full-day time range and
     * whether resource additions are ignored.
     */
    boolean organizer;
    /**
     * Created lazily by scheduleRefresh and then reused, so that a pending post can be found and
     * removed.
     */
    Runnable refreshTask;
    /**
     * Widest resource label plus horizontal padding on both sides, or the agenda's fixed width; 0
     * when no resource has a label.
     */
    int resourceHeaderWidth;
    private TextView titleLabel;
    /**
     * Filled only in organizer mode, in onAttachedToWindow; these two widths only grow, because
     * each measure is combined with Math.max.
     */
    protected int dayNameWidth;
    protected int shortDayNameWidth;
    /**
     * Row height of one resource, set by updateResourceHeight; it is also the unit used by
     * scrollByRows.
     */
    int resourceHeight;

    /**
     * Copies the font and colour of cellStyle onto each of the two detail labels that exists and
     * shows a TextView, primary first. Only the BLACK instance itself (identity, not equal value)
     * triggers the contrast choice from the appointment colour.
     */
    void applyAppointmentStyle(WDRendezVous appointment, CellStyle cellStyle) {
        for (int i = 0; i < 2; ++i) {
            WDLibelle champ = (i == 0) ? primaryChamp : secondaryChamp;
            if (champ != null) {
                View view = champ.getCompPrincipal();
                if (view instanceof TextView) {
                    FontInstance fontInstance = (FontInstance) cellStyle.getProperty(4, true);
                    if (fontInstance != null) {
                        fontInstance.applyTo((TextView) view);
                    }
                    WDColor wdColor = (WDColor) cellStyle.getProperty(2, true);
                    if (wdColor != null) {
                        if (wdColor == WDColor.BLACK) {
                            // Black or white text depending on the perceived luminance of the appointment colour
                            int appointmentColor = appointment.getColorValue();
                            // brightness is 255 minus the weighted luma. Yellow (255,255,0) has a
                            // luma of about 225, which gives 30, so the text is black (0). Navy
                            // (0,0,128) has a luma of about 14, which gives 241, so the text is
                            // white (16777215).
                            int brightness = 255 - (int) (
                                    (double) ColorUtils2.red(appointmentColor) * 0.299
                                            + (double) ColorUtils2.green(appointmentColor) * 0.587
                                            + (double) ColorUtils2.blue(appointmentColor) * 0.114
                            );
                            champ.setCouleur((brightness > 65) ? 16777215 : 0);
                        }
                        else {
                            champ.setCouleur(wdColor.getIndex());
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the current page's grid for the resource row under the point. Returns "" when there is
     * no grid, when the index is negative or when the model has no resource at that index.
     */
    public final String getResourceNameAt(int x, int y) {
        ScheduleGridView2 gridView = this.periodPager.currentView().getGridView();
        if (gridView != null) {
            int resourceIndex = gridView.getResourceIndexAt(x, y);
            if (resourceIndex >= 0) {
                PlanningResourceData resource = this.model.getResource(resourceIndex);
                if (resource != null) {
                    return resource.getName();
                }
            }
        }

        return "";
    }

    /**
     * Returns the style colour when enabled, or opaque black (-16777216, 0xFF000000) when the
     * style has none. Returns fixed grey (-7829368, 0xFF888888) when disabled.
     */
    public final int getTextColor(CellStyle cellStyle) {
        if (this.isEnabled()) {
            WDColor color = (WDColor) cellStyle.getProperty(2, true);
            return color != null ? color.getValue() : -16777216;
        }
        else {
            return -7829368;
        }
    }

    /**
     * Delegates the selection to the pager, then relays out the children and redraws.
     */
    final void setSelectedDate(PackedDate selectedDate, boolean animate) {
        this.periodPager.setSelected(selectedDate, animate);
        this.refreshLayout();
        this.invalidate();
    }

    /**
     * Removes a pending post before posting again, so several changes made before the main loop
     * runs lead to one refresh.
     */
    public void scheduleRefresh() {
        Handler handler = ThreadUtils.getMainHandler();
        if (this.refreshTask != null) {
            handler.removeCallbacks(this.refreshTask);
        }
        else {
            this.refreshTask = new DeferredReleaseTask(this);
        }

        handler.post(this.refreshTask);
    }

    @Override
    public void retirerRendezVous(WDRendezVous rendezVous) {
        // Detaching the listener keeps later property changes of the removed appointment from
        // scheduling refreshes.
        rendezVous.setListener((RendezVousPropertyListener) null);
        this.scheduleRefresh();
    }

    public final TimeOfDay getStartTime() {
        // Organizer mode always spans the whole day; otherwise the range comes from the model's
        // getFont and getTitleFont values.
        return this.organizer ? TimeOfDay.MIDNIGHT : this.model.getFont();
    }

    public final TimeOfDay getEndTime() {
        return this.organizer ? TimeOfDay.END_OF_DAY : this.model.getTitleFont();
    }

    @Override
    public void setEnabled(boolean value) {
        // Does nothing when the state is unchanged. Disabling adds a 1-dip opaque-white (-1)
        // shadow to the text paint and releases the current view's appointments; enabling clears
        // the shadow. Both then propagate the state to the children and reselect the focused date.
        if (this.isEnabled() != value) {
            if (!value) {
                int d = DisplayUtils.ONE_DIP;
                this.textPaint.setShadowLayer((float) d, (float) d, (float) d, -1);
                this.periodPager.currentView().releaseAppointments();
            }
            else {
                this.textPaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            }

            super.setEnabled(value);
            this.scrollableView.setEnabled(value);
            this.periodPager.setEnabled(value);
            this.refreshSelection();
        }

    }

    /**
     * Unlike getResourceNameAt, this looks for an appointment under the point and returns -1 over
     * an empty cell.
     */
    public final int getResourceIndexAt(int x, int y) {
        ScheduleGridView2 gridView = this.periodPager.currentView().getGridView();
        if (gridView != null) {
            AppointmentLayout appointment = gridView.getAppointmentAt(x, y);
            if (appointment != null) {
                return appointment.getResourceIndex();
            }
        }

        return -1;
    }

    public final PlanningResourceData getFocusedResource() {
        // The pager's first index is used as a resource index; a negative value yields null.
        int idx = this.periodPager.getFirstIndex();
        return idx >= 0 ? this.model.getResource(idx) : null;
    }

    public final PackedDate getSelectedDate() {
        return this.selectedDate;
    }

    public final int getResourceHeight() {
        return this.resourceHeight;
    }

    @Override
    public void release() {
        this.agenda = null;
        this.model = null;
        this.textPaint = null;
        this.paint = null;
        this.bounds = null;
        this.path = null;
        if (this.scrollableView != null) {
            this.scrollableView.release();
            this.scrollableView = null;
        }

        this.selectedDate = null;
        if (this.periodPager != null) {
            this.periodPager.scrollToEnd();
            this.periodPager = null;
        }

        this.listener = null;
        this.primaryChamp = null;
        this.secondaryChamp = null;
        if (this.refreshTask != null) {
            ThreadUtils.getMainHandler().removeCallbacks(this.refreshTask);
            this.refreshTask = null;
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fills the outer frame behind the children, starting below the title when the title is
        // visible; the reused bounds Rect avoids an allocation on every draw.
        Cadre cadreExterieur = this.agenda.getCadreExterieur();
        if (cadreExterieur != null) {
            this.bounds.set(0, 0, this.getWidth(), this.getHeight());
            if (this.titleLabel.getVisibility() == VISIBLE) {
                this.bounds.top = this.titleLabel.getHeight();
            }

            cadreExterieur.fillInRect(canvas, this.bounds, null);
        }

        super.dispatchDraw(canvas);
    }

    public TimeSlot getTimeSlot() {
        return this.periodPager.getViewport();
    }

    /**
     * Takes the agenda's row height and, when anchoring is on, stretches rows to fill the pager
     * below its header. The scrolling view and pager are reloaded only when the height changes.
     */
    final void updateResourceHeight() {
        int currentMeasuredHeight = this.resourceHeight;
        this.resourceHeight = this.agenda.getResourceHeight();
        if (this.agenda.isAnchorResourceHeight()) {
            int resourceCount = this.model.getResourceCount();
            int pagerHeight = this.getHeight();
            // Before the first layout the height is 0. A one-shot layout listener retries later,
            // and this call returns having only reset resourceHeight, with no relayout.
            if (pagerHeight == 0 && resourceCount > 0) {
                this.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutOnceListener(this));
                return;
            }

            pagerHeight -= this.periodPager.getHeaderHeight();
            // Stretch the rows so that the resources fill the available height
            if (resourceCount > 0 && resourceCount * this.resourceHeight < pagerHeight) {
                // Example: a pager height of 560 after the header, with 3 resources of 100, leaves
                // 260 free; floor(260 / 3) = 86 is added, so each row becomes 186.
                this.resourceHeight += (int) Math.floor(((double) (pagerHeight - resourceCount * this.resourceHeight) / (double) resourceCount));
            }
        }

        if (currentMeasuredHeight != this.resourceHeight) {
            this.scrollableView.requestLayout();
            this.periodPager.reloadData();
        }

    }

    @Override
    public void onPropertyChanged(WDRendezVous rendezVous, EWDPropriete eWDPropriete, boolean requiresUpdate) {
        // Property changes that do not require an update are ignored.
        if (requiresUpdate) {
            this.scheduleRefresh();
        }

    }

    /**
     * Recomputes the width from scratch, so a removed widest label no longer counts. With a fixed
     * width, the agenda's value is used only when at least one resource exists; otherwise the
     * width stays 0.
     */
    private final void updateHeaderWidth() {
        this.resourceHeaderWidth = 0;
        if (!this.agenda.isFixedResourceHeaderWidth()) {
            FontInstance fontInstance = (FontInstance) this.agenda.getStyleRessource().getProperty(4, true);
            if (fontInstance != null) {
                fontInstance.applyToPaint(this.textPaint);
            }

            Iterator<PlanningResourceData> res = this.model.resourceIterator();
            while (res.hasNext()) {
                PlanningResourceData data = res.next();
                String label = data.getLabel();
                int width;
                if (StringUtils.isEmpty(label)) {
                    width = 0;
                }
                else {
                    // Example: a label measuring 80.3 px with a padding of 8 gives ceil(80.3) + 16
                    // = 97.
                    width = (int) Math.ceil(this.textPaint.measureText(label)) + 2 * PADDING_H;
                }

                if (width > this.resourceHeaderWidth) {
                    this.resourceHeaderWidth = width;
                }
            }

            this.scrollableView.requestLayout();
        }
        else if (this.model.getResourceCount() > 0) {
            this.resourceHeaderWidth = this.agenda.getResourceHeaderWidth();
        }

    }

    public final void refreshSelection() {
        // Reselects the focused date with animation; nothing happens when the pager has no focused
        // item.
        PackedDate date = this.getFocusedDate();
        if (date != null) {
            this.setSelectedDate(date, true);
        }

    }

    /** Dernier jour de la période affichée. */
    public final PackedDate getEndDate() {
        return this.periodPager.getLastItem();
    }

    /** Couleur des lignes de la grille : celle du cadre du style par défaut. */
    final int getGridColor() {
        Cadre border = (Cadre) this.agenda.getStyleDefaut().getProperty(1, true);
        // Falls back to WDColor.GRAY when the default style has no border.
        return border != null ? border.getBorderColor() : WDColor.GRAY;
    }

    /**
     * Returns the same value as getFocusedDate.
     */
    public final PackedDate getFirstDate() {
        return this.periodPager.getFocusedItem();
    }

    public final PackedDate getFocusedDate() {
        return this.periodPager.getFocusedItem();
    }

    private static char[] toXorBuffer(String s) {
        // Only a one-character string is XORed here, with 95, before decodeChars processes it;
        // longer strings are passed through as a fresh char array.
        final int XOR_KEY = 95;
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= XOR_KEY;
        }

        return buf;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeChars(char[] buf) {
        int length = buf.length;

        for (int index = 0; length > index; ++index) {
            char key;
            // The key depends on the position modulo 5, so it repeats every five characters. The
            // buffer is changed in place, and intern() returns the canonical String instance.
            switch (index % 5) {
                case 0: {
                    key = 112;
                    break;
                }
                case 1: {
                    key = 50;
                    break;
                }
                case 2: {
                    key = 31;
                    break;
                }
                case 3: {
                    key = 48;
                    break;
                }
                default: {
                    key = 95;
                }
            }

            buf[index] = (char) (buf[index] ^ key);
        }

        return (new String(buf)).intern();
    }

    public PlanningLayout(Context context, WDChampPlanningEtAgenda wdChampPlanningEtAgenda) {
        super(context);
        this.model = null;
        this.resourceHeaderWidth = 0;
        this.resourceHeight = 0;
        this.listener = null;
        this.titleLabel = null;
        this.selectedDate = null;
        this.dayNameWidth = 0;
        this.shortDayNameWidth = 0;
        this.primaryChamp = null;
        this.secondaryChamp = null;
        this.refreshTask = null;
        this.organizer = false;
        // Agenda, model, paints and title are set before the child views are built, because those
        // constructors receive this and may read these fields.
        this.agenda = wdChampPlanningEtAgenda;
        this.organizer = wdChampPlanningEtAgenda.isOrganizer();
        this.model = wdChampPlanningEtAgenda.getModel();
        this.model.setListener(this);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.paint = new Paint();
        this.strokePaint = new Paint();
        this.bounds = new Rect();
        this.path = new Path();
        this.titleLabel = new TextView(context);
        this.titleLabel.setText(LABELS[1]);
        // Ids 1 and 2 must be set before the layout rules below refer to them through BELOW and
        // RIGHT_OF.
        this.titleLabel.setId(1);
        this.scrollableView = this.organizer ? new OrganizerSchedulerView(this, context) : new ScheduleGridView(this, context);
        this.scrollableView.setId(2);
        this.periodPager = new PeriodPagerView(this, context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The title spans the width, the left column
        // wraps its width under the title, and the pager fills the rest to the right of it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(this.titleLabel, params);
        params = new RelativeLayout.LayoutParams(-2, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, 1);
        this.addView(this.scrollableView, params);
        params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, 1);
        params.addRule(RelativeLayout.RIGHT_OF, 2);
        this.addView(this.periodPager, params);
        this.periodPager.setEventListener(this);
    }

    public final TextView getTitleLabel() {
        return this.titleLabel;
    }

    public final void scrollToNextPeriod() {
        // Scrolls with animation (true); scrollToPreviousPeriod does the same backwards.
        this.periodPager.scrollToNext(true);
    }

    public final void scrollToPreviousPeriod() {
        this.periodPager.scrollToPrevious(true);
    }

    public final void scrollByRows(int rows) {
        // The row count is turned into pixels, for example 3 rows of 60 px pass 180 to the pager.
        this.periodPager.setDisplayMode(rows * this.resourceHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds the two detail labels, trying each primary name before its fallback. A child that
        // is not a WDLibelle is ignored, and the field keeps its previous value.
        WDFenetreInterne detailWindow = this.agenda.getFenetreInterneRDV();
        if (detailWindow != null) {
            UIComponent child = detailWindow.getFilsDirect(PRIMARY_CHAMP_NAME);
            if (child == null) {
                child = detailWindow.getFilsDirect(FALLBACK_CHAMP_NAME);
            }

            if (child instanceof WDLibelle) {
                this.primaryChamp = (WDLibelle) child;
            }

            child = detailWindow.getFilsDirect(PRIMARY_CHAMP_NAME_2);
            if (child == null) {
                child = detailWindow.getFilsDirect(FALLBACK_CHAMP_NAME_2);
            }

            if (child instanceof WDLibelle) {
                this.secondaryChamp = (WDLibelle) child;
            }
        }

        if (this.organizer) {
            CellStyle cellStyle = this.agenda.getStyleEnteteJourSemaine();
            FontInstance fontInstance = (FontInstance) cellStyle.getProperty(4, true);
            // Organizer mode measures day names with the weekday-header font, indices 1 through 6,
            // for both full and short names.
            fontInstance.applyToPaint(this.textPaint);
            for (int i = 1; i < 7; ++i) {
                this.dayNameWidth = Math.max(this.dayNameWidth, (int) Math.ceil(this.textPaint.measureText(DateTimeUtils.getDayName(i))));
                this.shortDayNameWidth = Math.max(this.shortDayNameWidth, (int) Math.ceil(this.textPaint.measureText(DateTimeUtils.getShortDayName(i, false))));
            }
        }

    }

    @Override
    public void actualiser() {
        // Skipped while detached, since reselecting would relay out views that are not shown.
        if (ViewCompat.isAttachedToWindow(this)) {
            this.refreshSelection();
        }

    }

    @Override
    public void onScrollChanged(ScrollableView view, int newPosition, int oldPosition, boolean byUser) {
        // The left column is redrawn on every scroll. The grids are redrawn only when the pager's
        // first or last index falls outside the current grid's range; the neighbour grids are
        // redrawn through postInvalidate.
        this.scrollableView.invalidate();
        int newIndex = this.periodPager.getFirstIndex();
        int oldIndex = this.periodPager.getLastIndex();
        ScheduleGridView2 gridView = this.periodPager.currentView().getGridView();
        if (newIndex < gridView.getFirstIndex() || oldIndex > gridView.getLastIndex()) {
            gridView.invalidate();
            this.periodPager.nextView().getGridView().postInvalidate();
            this.periodPager.previousView().getGridView().postInvalidate();
        }

        int position = this.periodPager.getItemCount();
        // Both neighbour views receive the pager's item count, so that they match the current page
        // when they scroll into view.
        this.periodPager.previousView().setDisplayMode(position);
        this.periodPager.nextView().setDisplayMode(position);
    }

    @Override
    public void ajouterRessource(PlanningResourceData resource) {
        // Organizer mode has no resource column, so additions change nothing here.
        if (this.organizer) {
            return;
        }

        // With a variable width, only the new label is measured and the width can only grow, which
        // avoids measuring every resource again; the fixed case goes through updateHeaderWidth.
        if (!this.agenda.isFixedResourceHeaderWidth()) {
            FontInstance fontInstance = (FontInstance) this.agenda.getStyleRessource().getProperty(4, true);
            if (fontInstance != null) {
                fontInstance.applyToPaint(this.textPaint);
            }

            String resourceName = resource.getLabel();
            int width = 0;
            if (!StringUtils.isEmpty(resourceName)) {
                width = (int) Math.ceil(this.textPaint.measureText(resourceName)) + 2 * PADDING_H;
            }

            if (width > this.resourceHeaderWidth) {
                this.resourceHeaderWidth = width;
            }

            this.scrollableView.requestLayout();
        }
        else {
            this.updateHeaderWidth();
        }

        this.updateResourceHeight();
        this.scrollableView.invalidate();
        this.periodPager.reloadData();
    }

    /**
     * Builds a key from the day and the minute under the point: compact date, then the time of day
     * in hex, then LABELS[0]. Returns "" when there is no grid or no day at the point.
     */
    public final String getCellLabel(int x, int y) {
        ScheduleGridView2 grid = this.periodPager.currentView().getGridView();
        if (grid != null) {
            PackedDate packed = grid.getDayAt(x, y);
            if (packed != null) {
                TimeOfDay time = new TimeOfDay(grid.getMinuteAt(packed, x, y));
                return packed.formatCompact() + time.toHexString() + LABELS[0];
            }
        }

        return "";
    }

    @Override
    public void vider() {
        // Sizes go back to 0 so that the next resources measure from scratch; the left column is
        // redrawn only outside organizer mode.
        this.resourceHeight = 0;
        this.resourceHeaderWidth = 0;
        this.periodPager.reloadData();
        this.scheduleRefresh();
        if (!this.organizer) {
            this.scrollableView.invalidate();
        }

    }

    public final void setListener(PlanningListener planningListener) {
        this.listener = planningListener;
    }

    @Override
    public void ajouterRendezVous(WDRendezVous rendezVous) {
        // -16777215 (0xFF000001) selects an automatic colour from the description's hash, so equal
        // descriptions get the same colour. It is taken from the agenda palette when one exists,
        // and from the automatic sequence otherwise.
        if (rendezVous.getColorValue() == -16777215) {
            int modulo = Math.abs(rendezVous.getDescription().hashCode());
            int[] appointmentColors = this.agenda.getAppointmentColors();
            int color = appointmentColors != null ? ColorUtils2.getPaletteColor(appointmentColors, modulo, false) : ColorUtils2.getAutomaticColor(modulo, 0);
            rendezVous.setColor(color);
        }

        rendezVous.setListener(this);
        this.scheduleRefresh();
    }

    final int getBorderWidth() {
        // Uses the one-argument getProperty, unlike getGridColor; the result is 0 when there is no
        // border.
        Cadre border = (Cadre) this.agenda.getStyleDefaut().getProperty(1);
        return border != null ? border.getStrokeWidth() : 0;
    }

    @Override
    public void retirerRessource(PlanningResourceData resource) {
        // The full recompute is needed because the removed resource may have had the widest label;
        // the pager then releases all its pages.
        this.updateHeaderWidth();
        this.updateResourceHeight();
        this.scrollableView.invalidate();
        this.periodPager.releaseAll();
    }

    private void refreshLayout() {
        this.scrollableView.requestLayout();
        this.periodPager.reloadData();
        this.periodPager.refresh();
    }

    static {
        // Derived from PADDING_V, which the earlier static initialiser has already set; the row
        // bounds are 48 and 60 converted to pixels.
        DOUBLE_PADDING = 2 * PADDING_V;
        MIN_ROW_HEIGHT = DisplayUtils.toPixelsDefault(48.0F, 2);
        MAX_ROW_HEIGHT = DisplayUtils.toPixelsDefault(60.0F, 2);
    }
}

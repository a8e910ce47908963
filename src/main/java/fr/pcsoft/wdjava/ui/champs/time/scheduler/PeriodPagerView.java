/*
 * Carousel of three SchedulerView pages (previous, current and next) that acts as one scheduler
 * viewport for the planning layout. Queries such as the selected date, header height, visible
 * indexes and viewport are answered by the current page alone, while refresh, reload, scrolling
 * and zoom go to all three pages. Selecting a date puts it on the current page and the first day
 * of each neighbouring period on the side pages. After a move, the pager re-centres on the focused
 * item and notifies the layout's listener.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;
import fr.pcsoft.wdjava.ui.utils.CarouselPager;

final class PeriodPagerView extends CarouselPager<SchedulerView> implements SchedulerViewport {

	/** Layout propriétaire. */
	@SuppressWarnings("hiding")
	final PlanningLayout layout;

	public PeriodPagerView(PlanningLayout _layout, Context _context) {
		super(_context);
		layout = _layout;
		// The pages were created by the carousel's constructor, before the layout was known.
		previousView().planning = _layout;
		currentView().planning = _layout;
		nextView().planning = _layout;
	}

	@Override
	public PackedDate getSelectedDate() {
		return currentView().getSelectedDate();
	}

	@Override
	public int getHeaderHeight() {
		return currentView().getHeaderHeight();
	}

	@Override
	public void setEnabled(boolean _enabled) {
		// The state is compared before and after the superclass call, so the flag reaches the
		// pages only when it really changes; a repeated call with the same value leaves them
		// untouched.
		boolean combinee = isEnabled();
		super.setEnabled(_enabled);
		if (combinee != isEnabled()) {
			previousView().setEnabled(_enabled);
			currentView().setEnabled(_enabled);
			nextView().setEnabled(_enabled);
		}
	}

	/**
	 * Zoom : applique la durée indiquée à la hauteur des trois vues.
	 *
	 * @param _decalage Durée en minutes appliquée à la hauteur de cellule.
	 */
	public void zoom(final TimeOfDay _decalage) {
		// Each page's new value is its per-minute height times this duration, rounded: 1.5 px per
		// minute with a 30-minute duration gives 45. Unlike setDisplayMode below, this updates all
		// three pages.
		int hauteur = _decalage.toMinutes();

		SchedulerView vue = previousView();
		float hauteurPrecedente = vue.minuteHeight;
		vue.setDisplayMode(Math.round(hauteurPrecedente * hauteur));

		vue = currentView();
		hauteurPrecedente = vue.minuteHeight;
		vue.setDisplayMode(Math.round(hauteurPrecedente * hauteur));

		vue = nextView();
		hauteurPrecedente = vue.minuteHeight;
		vue.setDisplayMode(Math.round(hauteurPrecedente * hauteur));
	}

	/**
	 * Relâchement des vues.
	 */
	public final void releaseAll() {
		previousView().invalidateViews();
		currentView().invalidateViews();
		nextView().invalidateViews();
	}

	@Override
	public void onMovedBackward() {
		// Re-centres the three pages, without scrolling, on the period after the focused item,
		// then tells the layout's listener, if there is one, that the displayed period changed.
		setSelected(layout.agenda.getNextPeriodFirstDay(getFocusedItem()),
				false);
		// Avertissement du changement de position dans la pagination.
		if (null != layout.listener) {
			layout.listener.onPeriodChanged();
		}
	}

	@Override
	public void scrollToEnd() {
		previousView().scrollToEnd();
		currentView().scrollToEnd();
		nextView().scrollToEnd();
		// The pages are moved first, then the carousel itself.
		super.scrollToEnd();
	}

	@Override
	public int getDayCount() {
		return currentView().getDayCount();
	}

	@Override
	public void setEventListener(ScrollListener _listener) {
		currentView().setEventListener(_listener);
	}

	@Override
	public void refresh() {
		previousView().refresh();
		currentView().refresh();
		nextView().refresh();
	}

	@Override
	public void setSelected(PackedDate _date, boolean _scroll) {
		SchedulerView currentView = currentView();
		// Only the current page is redrawn now; the side pages are refreshed later by a task
		// posted to the shared handler.
		currentView.setSelected(_date, _scroll);
		SchedulerView previousView = previousView();
		previousView.setSelected(layout.agenda.getPreviousPeriodFirstDay(_date), _scroll);
		SchedulerView nextView = nextView();
		nextView.setSelected(layout.agenda.getNextPeriodFirstDay(_date), _scroll);
		currentView.invalidateViews();

		// Rafraîchit les autres vues en différé
		ThreadUtils.getHandler().post(new ViewRefreshTask(this, previousView, nextView));
	}

	@Override
	public void onMovedForward() {
		// Mirror of onMovedBackward, re-centring on the period before the focused item.
		setSelected(layout.agenda.getPreviousPeriodFirstDay(getFocusedItem()),
				false);
		// Avertissement du changement de position dans la pagination.
		if (null != layout.listener) {
			layout.listener.onPeriodChanged();
		}
	}

	@Override
	public int getFirstIndex() {
		return currentView().getFirstIndex();
	}

	@Override
	public void scrollToStart() {
		previousView().scrollToStart();
		currentView().scrollToStart();
		nextView().scrollToStart();
	}

	@Override
	public TimeSlot getViewport() {
		return currentView().getViewport();
	}

	@Override
	public void reloadData() {
		previousView().reloadData();
		currentView().reloadData();
		nextView().reloadData();
	}

	@Override
	public int getLastIndex() {
		return currentView().getLastIndex();
	}

	@Override
	public PackedDate getLastItem() {
		return currentView().getLastItem();
	}

	@Override
	public void setDisplayMode(int _modeAffichage) {
		// Only the current page changes mode; zoom is the path that also updates the side pages.
		currentView().setDisplayMode(_modeAffichage);
	}

	@Override
	public int getItemCount() {
		return currentView().getItemCount();
	}

	@Override
	public void onPageReset() {
	}

	@Override
	public PackedDate getFocusedItem() {
		return currentView().getFocusedItem();
	}

	@Override
	public SchedulerView createPage(Context _context) {
        return new SchedulerView(layout, _context);
	}
}

/*
 * Caches rendered page slices in two priority queues ordered by position, plus a short list of
 * recent slices. New slices go into the primary queue. demoteAll moves every primary slice to the
 * secondary queue, and takePage moves a matching secondary slice back. When both queues together
 * reach capacity, secondary slices are recycled before primary ones, lowest position first. The
 * queues are guarded by lock; the recent list is guarded by its own monitor.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.pdf.PageSlice;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.PriorityQueue;

final class PageCache {
	/**
	 * Combined limit for both queues. For example, with 120 slices held, adding one first recycles
	 * one.
	 */
	private static final int CAPACITY = 120;
	/**
	 * Upper size of recentPages; addRecent trims the list below this before appending.
	 */
	private static final int MAX_RECENT = 8;
	private static final PageOrderComparator ORDER = new PageOrderComparator();

	private final Object lock = new Object();
	private final PriorityQueue<PageSlice> primaryQueue = new PriorityQueue<>(CAPACITY, ORDER);
	private final PriorityQueue<PageSlice> secondaryQueue = new PriorityQueue<>(CAPACITY, ORDER);
	private final List<PageSlice> recentPages = new ArrayList<>();

	public PageCache() {
	}

	public void addPage(PageSlice page) {
		synchronized (this.lock) {
			// Eviction runs before the offer, so the total never goes above CAPACITY after an
			// insert.
			this.evictToCapacity();
			this.primaryQueue.offer(page);
		}
	}

	public final void clearAll() {
		synchronized (this.lock) {
			for (PageSlice page : this.secondaryQueue) {
				page.recycle();
			}
			this.secondaryQueue.clear();
			for (PageSlice page : this.primaryQueue) {
				page.recycle();
			}
			this.primaryQueue.clear();
		}
		// The recent list uses its own monitor rather than lock, so it is cleared in a separate
		// synchronized block.
		synchronized (this.recentPages) {
			for (PageSlice page : this.recentPages) {
				page.recycle();
			}
			this.recentPages.clear();
		}
	}

	public List<PageSlice> getAllPages() {
		synchronized (this.lock) {
			// Builds a new list with secondary slices first, then primary ones. Within each queue
			// the order is the PriorityQueue's iteration order, which is not sorted.
			ArrayList localArrayList = new ArrayList(this.secondaryQueue);
			localArrayList.addAll(this.primaryQueue);
			return localArrayList;
		}
	}

	// Recycles secondary pages first, then primary ones, until there is room for one more
	private void evictToCapacity() {
		synchronized (this.lock) {
			while (this.primaryQueue.size() + this.secondaryQueue.size() >= CAPACITY && !this.secondaryQueue.isEmpty()) {
				this.secondaryQueue.poll().recycle();
			}
			while (this.primaryQueue.size() + this.secondaryQueue.size() >= CAPACITY && !this.primaryQueue.isEmpty()) {
				this.primaryQueue.poll().recycle();
			}
		}
	}

	public void clearCache() {
		this.clearAll();
	}

	public boolean hasPage(int pageIndex) {
		synchronized (this.recentPages) {
			return findPage(this.recentPages, pageIndex, null) != null;
		}
	}

	public void addRecent(PageSlice page) {
		synchronized (this.recentPages) {
			// Oldest entries, at the front of the list, are recycled until fewer than MAX_RECENT
			// remain, so the list holds at most 8 after the add.
			while (this.recentPages.size() >= MAX_RECENT) {
				this.recentPages.remove(0).recycle();
			}
			// A slice whose index is already in the list is recycled instead of stored, so indexes
			// in recentPages stay unique.
			if (this.hasPage(page.getIndex())) {
				page.recycle();
			} else {
				this.recentPages.add(page);
			}
		}
	}

	// Moves a matching secondary page back to the primary queue; true if the page is cached
	public boolean takePage(int pageIndex, WDGraphicObjects.RectF rect, int targetPosition) {
		synchronized (this.lock) {
			PageSlice page = findPage(this.secondaryQueue, pageIndex, rect);
			if (page != null) {
				this.secondaryQueue.remove(page);
				page.setPosition(targetPosition);
				this.primaryQueue.offer(page);
				return true;
			}
			// A match already in the primary queue is left where it is, and its position is not
			// changed.
			page = findPage(this.primaryQueue, pageIndex, rect);
			return page != null;
		}
	}

	public void demoteAll() {
		synchronized (this.lock) {
			this.secondaryQueue.addAll(this.primaryQueue);
			this.primaryQueue.clear();
		}
	}

	public List<PageSlice> getRecentPages() {
		synchronized (this.recentPages) {
			return this.recentPages;
		}
	}

	private static PageSlice findPage(Collection<PageSlice> collection, int pageIndex, WDGraphicObjects.RectF rect) {
		for (PageSlice slice : collection) {
			// A null rect matches on page index alone. For example, findPage(list, 3, null)
			// returns the first slice with index 3, whatever its rect.
			if ((slice.getIndex() == pageIndex) && ((rect == null) || (slice.getRect().equals(rect)))) {
				return slice;
			}
		}
		return null;
	}
}

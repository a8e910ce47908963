/*
 * Maps list sections to item positions for a fast-scroll index. Subclasses supply the item count
 * and a key per item; positions are found by a binary search on each key's first letter using a
 * primary-strength collator. Results are cached per section and the cache is cleared whenever the
 * observed data changes.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.text.Collator;
import java.util.Arrays;

public abstract class SectionIndexerAdapter extends DataSetObserver implements SectionIndexer{

	private String sections[] = { "#", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", };
	
	/**
	 * Keyed by the first character of a section label, giving the first item position of that
	 * section.
	 */
	private SparseIntArray positionCache;
	private Collator collator;

	public abstract int getItemCount();

	public abstract String getItemKey(int index);

	@Override
	public int getPositionForSection(int section) {
		if (section < 0) {
			section = 0;
		} else if (section >= sections.length) {
			section = sections.length - 1;
		}
		int count = getItemCount();
		String sectionStr = sections[section];
		// A cached result is returned without searching.
		int result = positionCache.get(sectionStr.charAt(0), -1);
		if (result >= 0) {
			return result;
		}
		int start = 0;
		int end = count;
		int p = 0;
		if (section > 0) {
			// Items are assumed sorted by key, so the search starts at the cached position of the
			// previous section.
			start = positionCache.get(sections[section - 1].charAt(0), -1);
			if (start < 0) {
				start = 0;
			}
		}
		p = (end + start) / 2;
		while (start < end) {
			// Finds the lowest position whose key's first letter is not below the section.
			// Example: keys Apple, bar, Cat and section B: p=1 matches, end=1, p=0; A is lower so
			// start=1, and the loop ends with p=1.
			int compare = compareSections(getItemKey(p), sectionStr);
			if (compare == 0) {
				if (start != p) {
					end = p;
					p = (end + start) / 2;
					continue;
				} else {
					break;
				}
			} else {
				if (compare < 0) {
					start = p + 1;
					if (start < count) {
						p = (end + start) / 2;
					} else {
						// Every remaining key is lower, so the section maps to the end of the
						// list.
						p = count;
						break;
					}
				} else {
					end = p;
					p = (end + start) / 2;
				}
			}
		}

		positionCache.put(sectionStr.charAt(0), p);

		return p;
	}
	
	/**
	 * Call only once the adapter is no longer used, since the fields it clears are used by every
	 * other method.
	 */
	public void release() {
		sections = null;
		if (positionCache != null) {
			positionCache.clear();
			positionCache = null;
		}
		collator = null;
	}
	
	@Override
	public void onChanged() {
		positionCache.clear();
	}

	@Override
	public void onInvalidated() {
		positionCache.clear();
	}

	public SectionIndexerAdapter() {
		positionCache = new SparseIntArray(sections.length);
		collator = Collator.getInstance();
		// Primary strength ignores case and accent differences, so b and B compare equal.
		collator.setStrength(Collator.PRIMARY);
	}

	private final int compareSections(final String key1, String key2) {
		// An empty key compares as a single space.
		return collator.compare(key1.length() > 0 ? String.valueOf(key1
				.charAt(0)) : " ", key2);
	}

	@Override
	public int getSectionForPosition(int position) {
		String current = getItemKey(position);
		current = (current.length() > 0 ? current.substring(0, 1) : "");
		// Arrays.binarySearch needs sections in natural String order; an unknown letter maps to
		// section 0.
		int i = Arrays.binarySearch(sections, current);
		if (i < 0) {
			return 0;
		}
		return i;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}

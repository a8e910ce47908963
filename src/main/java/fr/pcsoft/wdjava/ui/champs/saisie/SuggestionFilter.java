/*
 * Filters the suggestion list shown by a SuggestionAdapter. performFiltering builds the candidates
 * either from a database binding in assisted-input mode 1 or from the adapter's allItems copy.
 * publishResults then swaps that list into adapter.items and refreshes the view. When tag input is
 * on and duplicates are not allowed, values that are already tags are left out. The lock covers
 * creating and reading allItems, which the adapter's add and remove methods also change.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.binding.DatabaseBinding;
import fr.pcsoft.wdjava.thread.ThreadUtils;

class SuggestionFilter extends Filter {

	/**
	 * L'adapter hébergeant le filtre
	 */
	final SuggestionAdapter adapter;

	/**
	 * Lock utilisé aux moment durant lesquels une synchronization doit être
	 * appliquée
	 */
	private final Object lock;

	{
		lock = new Object();
	}

	@Override
	protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
		// Android runs this on the UI thread after performFiltering; a null result becomes an
		// empty list so getCount and getItem never see null.
		if (results.values != null) {
			adapter.items = (List<String>) results.values;
		} else {
			adapter.items = new ArrayList<String>();
		}
		// An empty result invalidates the data set, while a non-empty one only notifies a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected Filter.FilterResults performFiltering(CharSequence constraint) {

		FilterResults results = new FilterResults();
		List<String> values;

		if (adapter.owner.getModeSaisieAssistee() == 1) {

			if (adapter.owner.dataSource instanceof DatabaseBinding && adapter.owner.dataSource.isAvailable()) {
				// In mode 1 the database query runs through ThreadUtils.executeAndWait and this
				// thread blocks until it returns; if the binding is missing or unavailable, the
				// result is an empty list.
				values = ThreadUtils.executeAndWait(new ListFilterCallable(this, constraint));
			} else {
				values = new ArrayList<String>();
			}
			results.values = values;
			results.count = values != null ? values.size() : 0;

		} else {

			String str = constraint != null ? constraint.toString() : null;

			// allItems is created on the first local filtering from the items shown at that
			// moment, and it remains the full source list for every later pass.
			if (adapter.allItems == null) {
				synchronized (lock) {
					adapter.allItems = new ArrayList<String>(adapter.items);
				}
			}

			// Tags are removed only if all three hold: tag input is on, duplicates are not
			// allowed, and at least one tag exists.
			boolean bTags = adapter.owner.isTagInputEnabled() && !adapter.owner.tagModel.isAllowDuplicates() && adapter.owner.tagModel.getTagCount() > 0;

			// si aucun filtre n'est prévu
			if (StringUtils.isEmpty(str) || adapter.matchMode == 0) {

				synchronized (lock) {
					if (bTags) {
						values = new ArrayList<String>(adapter.allItems);

						Iterator<String> iter = values.iterator();
						String search;
						while (iter.hasNext()) {
							search = iter.next();
							if (adapter.owner.tagModel.findTag(search) != null) {
								iter.remove();
							}
						}

						results.values = values;
						results.count = values.size();
					} else {
						// With no tags to remove, the shared allItems list itself is returned
						// rather than a copy.
						results.values = adapter.allItems;
						results.count = adapter.allItems.size();
					}
				}

			} else {
				// recherche automatique parmi la liste
				values = new ArrayList<String>();

				// The typed text and each candidate both go through StringUtils.truncate with
				// maxLength, so the match is made on the truncated forms.
				String match = StringUtils.truncate(str, adapter.maxLength, 0);

				String match2;

				for (String val : adapter.allItems) {

					if (bTags && adapter.owner.tagModel.findTag(val) != null) {
						continue;
					}

					match2 = StringUtils.truncate(val, adapter.maxLength, 0);

					// correspondance stricte sur le début
					if (adapter.matchMode == 31979) {
						if (match2.startsWith(match)) {
							values.add(val);
						}
						// correspondance partielle
					} else {
						if (match2.contains(match)) {
							values.add(val);
						}
					}
				}

				results.values = values;
				results.count = values.size();
			}
		}

		return results;
	}

	/**
	 * Constructeur
	 *
	 * @param adapter l'adapteur parent
	 */
	SuggestionFilter(SuggestionAdapter adapter) {
		this.adapter = adapter;
	}

}

/*
 * Filters the rows of a repeated zone on the text of one attribute, using Android's Filter. The
 * match runs on the filter's worker thread over the full row set, then publishResults swaps the
 * visible list under the list's lock. While a filter is active, the full set is kept in
 * filteredItems so the next term searches all rows again. An empty term restores the full set. The
 * running flag covers the time from filtrer until completion.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filtre des lignes d'une zone répétée sur la valeur d'un attribut : les lignes retenues sont celles que montre
 * {@link RepetitionItemList} (un terme vide ôte le filtre).
 */
public abstract class RepetitionFilter extends Filter
{
	/**
	 * Volatile because filtrer sets it on the caller's thread and the completion callback clears
	 * it.
	 */
	private volatile boolean running = false;
	private RepetitionItemList list;
	private WDAttributZR attribut;
	/**
	 * 0 : commence par, 2 : contient, autre : égal.
	 */
	private int type;
	private boolean sensibleCasse;

	RepetitionFilter(RepetitionItemList list, WDAttributZR attribut, int type, boolean sensibleCasse)
	{
		this.list = list;
		setCriteria(attribut, type, sensibleCasse);
	}

	final void setCriteria(WDAttributZR attribut, int type, boolean sensibleCasse)
	{
		this.attribut = attribut;
		this.type = type;
		this.sensibleCasse = sensibleCasse;
	}

	/**
	 * Lance le filtrage (en tâche de fond) : il est en cours jusqu'à la publication de son résultat.
	 */
	public final void filtrer(CharSequence terme)
	{
		running = true;
		filter(terme, new FilterListener() {
			@Override
			public void onFilterComplete(int count)
			{
				running = false;
			}
		});
	}

	public final boolean isRunning()
	{
		return running;
	}

	@Override
	protected FilterResults performFiltering(CharSequence contrainte)
	{
		final FilterResults resultats = new FilterResults();
		// Searches the kept full set when there is one, so changing the term from "ab" to "a"
		// still finds rows the previous filter dropped.
		final ArrayList<CellColorProvider> toutes = list.filteredItems != null ? list.filteredItems : list.items;
		if (contrainte == null || contrainte.length() == 0 || attribut == null) {
			resultats.values = null;
			resultats.count = toutes.size();
			return resultats;
		}
		// Without case sensitivity both the term and the row text are lowercased, so "Pa" matches
		// "paris" under type 0.
		final String terme = sensibleCasse ? contrainte.toString() : contrainte.toString().toLowerCase();
		final ArrayList<CellColorProvider> retenues = new ArrayList<CellColorProvider>();
		synchronized (list.lock) {
			for (CellColorProvider ligne : toutes) {
				final fr.pcsoft.wdjava.core.WDObjet valeur = attribut.getValeurAttribut(ligne);
				String texte = valeur != null ? valeur.getString() : "";
				if (!sensibleCasse) {
					texte = texte.toLowerCase();
				}
				final boolean retenue = type == 0 ? texte.startsWith(terme) : (type == 2 ? texte.contains(terme) : texte.equals(terme));
				if (retenue) {
					retenues.add(ligne);
				}
			}
		}
		resultats.values = retenues;
		resultats.count = retenues.size();
		return resultats;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence contrainte, FilterResults resultats)
	{
		// la liste montre les lignes retenues ; toutes les lignes sont gardées dans filteredItems tant qu'un filtre est actif
		synchronized (list.lock) {
			if (list.filteredItems == null) {
				list.filteredItems = list.items;
			}
			// Example: items A, B, C filtered down to B keeps A, B, C in filteredItems and shows
			// B; an empty term then shows A, B, C again and forgets the kept set.
			list.items = resultats.values != null ? (ArrayList<CellColorProvider>) resultats.values : list.filteredItems;
			if (resultats.values == null) {
				list.filteredItems = null;
			}
		}
	}

	void release()
	{
		list = null;
		attribut = null;
	}
}

package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class SuggestionAdapter extends ArrayAdapter<String> {

	/**
	 * Le champ parent
	 */
	final ChampSaisie owner;

	/**
	 * Le filtre assigné à cet adapteur
	 */
	private Filter filter;

	/**
	 * Liste de tous les items ajoutés (permet de "supprimer" de la vue pour
	 * mieux rajouter par la suite)
	 */
	List<String> allItems;

	/**
	 * Les items affichés, résultat du filtre
	 */
	List<String> items;

	/**
	 * Mode de correspondance filtre auto
	 */
	int matchMode;

	/**
	 * La longueur max retenu pour le filtre auto
	 */
	int maxLength;

	{
		filter = null;
		matchMode = 31979;
		maxLength = 20;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new SuggestionFilter(this);
		return filter;
	}

	@Override
	public void remove(String val) {
		super.remove(val);
		if (allItems != null) {
			allItems.remove(val);
		}
	}

	@Override
	public String getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void addAll(String... val) {
		super.addAll(val);
		if (allItems != null) {
			Collections.addAll(allItems, val);
		}
	}

	@Override
	public void clear() {
		super.clear();
		if (allItems != null) {
			allItems.clear();
		}
	}

	/**
	 * Constructeur
	 *
	 * @param owner
	 *            le champ saisie parent
	 * @param context
	 *            le contexte
	 * @param resource
	 *            layout utilisé
	 * @param objects
	 *            liste des objets ajoutés
	 */
	SuggestionAdapter(ChampSaisie owner, Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		this.owner = owner;
		items = objects;
	}

	/**
	 * Ajoute à la fois à la vue et au super objet
	 */
	@Override
	public void add(String object) {
		super.add(object);
		if (allItems != null) {
			allItems.add(object);
		}
	}

	/**
	 * Ajoute à la fois à la vue et au super objet
	 */
	@Override
	public void addAll(Collection<? extends String> collection) {
		super.addAll(collection);
		if (allItems != null) {
			allItems.addAll(collection);
		}
	}
}

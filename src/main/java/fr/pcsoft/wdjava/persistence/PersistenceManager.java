/*
 * Saves and reads persistent field values through the support ParameterStore holds at that moment.
 * The support is fetched again on every call, so a change made with init applies at once. save and
 * load handle a field's single value; ecrireValeur and lireValeur handle named values under a key.
 * Both write paths flush immediately.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.ui.champs.ChampEvent;

/**
 * Valeurs des champs persistants, rangées dans le support de persistance courant (ParameterStore).
 */
public final class PersistenceManager
{
	private static PersistenceManager instance = null;

	private PersistenceManager()
	{
	}

	public static synchronized PersistenceManager getInstance()
	{
		if (instance == null) {
			instance = new PersistenceManager();
		}
		return instance;
	}

	/**
	 * Sauve la valeur du champ.
	 */
	public void save(ChampEvent champ, String valeur)
	{
		NodeStore store = ParameterStore.getInstance().getStore();
		store.writeDefault(champ, valeur);
		store.flush();
	}

	/**
	 * @return la valeur sauvée du champ, null s'il n'y en a pas.
	 */
	public String load(ChampEvent champ)
	{
		return ParameterStore.getInstance().getStore().readDefault(champ);
	}

	/**
	 * Sauve une valeur nommée du champ.
	 */
	public void ecrireValeur(ChampEvent champ, String cle, String valeur)
	{
		NodeStore store = ParameterStore.getInstance().getStore();
		store.writeField(champ, cle, valeur);
		store.flush();
	}

	public String lireValeur(ChampEvent champ, String cle)
	{
		return ParameterStore.getInstance().getStore().readField(champ, cle);
	}
}

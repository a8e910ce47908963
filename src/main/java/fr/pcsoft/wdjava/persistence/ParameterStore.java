/*
 * Holds the single persistence support used for saved parameters and persistent fields. The
 * support is created on first use as type 1, keyed by the package name, unless init has chosen
 * another one. Every write, remove and clear is followed by flush, so the support is written after
 * each call; reads never flush.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Paramètres sauvés de l'application (SauveParamètre, ChargeParamètre, SupprimeParamètre) et support de persistance
 * courant, choisi par InitParamètre : par défaut les préférences de l'application.
 */
public final class ParameterStore
{
	private static ParameterStore instance = null;

	private NodeStore store = null;

	private ParameterStore()
	{
	}

	public static synchronized ParameterStore getInstance()
	{
		if (instance == null) {
			instance = new ParameterStore();
		}
		return instance;
	}

	/**
	 * Choisit le support de persistance (InitParamètre).
	 * @param type 1 : préférences, 2 : fichier INI, 3 : fichier XML, 4 : XML dans une variable.
	 * @param parametres le fichier (types 2 et 3), la variable (type 4).
	 */
	public static synchronized void init(int type, WDObjet parametres)
	{
		ParameterStore parameterStore = getInstance();
		// The old support is flushed before it is replaced, so writes made through it reach its
		// medium before it is dropped.
		if (parameterStore.store != null) {
			parameterStore.store.flush();
		}
		final Object cle;
		// For type 4 the WL variable itself is the key, so the XML lives in that variable. Other
		// types use its text, or the main project's APK name when no parameter is given.
		if (type == 4) {
			cle = parametres;
		}
		else {
			cle = parametres != null ? parametres.getString() : ApplicationManager.getInstance().getMainProject().getNomAPK();
		}
		parameterStore.store = AbstractNodeStore.createStore(type, cle);
	}

	/**
	 * @return le support de persistance courant.
	 */
	public synchronized NodeStore getStore()
	{
		// Used when init was never called: a preferences support keyed by the package name,
		// whereas init falls back on the APK name.
		if (store == null) {
			store = AbstractNodeStore.createStore(1, ApplicationManager.getInstance().getPackageName());
		}
		return store;
	}

	public synchronized void store(String nom, String valeur)
	{
		NodeStore support = getStore();
		support.write(nom, valeur);
		support.flush();
	}

	/**
	 * @return la valeur du paramètre, null s'il n'existe pas.
	 */
	public synchronized String load(String nom)
	{
		return getStore().read(nom);
	}

	public synchronized boolean remove(String nom)
	{
		NodeStore support = getStore();
		boolean supprime = support.remove(nom);
		support.flush();
		return supprime;
	}

	public synchronized boolean removeAll()
	{
		NodeStore support = getStore();
		boolean supprime = support.clear();
		support.flush();
		return supprime;
	}
}

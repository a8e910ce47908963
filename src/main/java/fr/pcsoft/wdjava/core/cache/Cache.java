package fr.pcsoft.wdjava.core.cache;

public  interface Cache<C,V> {
	/**
	 * Renvoie l'instance <code>attachée</code> à la clé <code>cle</code> si elle existe
	 * @param cle la clé
	 * @return l'instance ou <code>null</code> si non trouvé.
	 */
	V get2(C cle);
	/**
	 * Permet de d'associer l'instance <code>instance</code> à la clé <code>cle</code>.
	 * @param cle la clé à associer à l'instance
	 * @param instance l'instance à cacher.
	 * @return l'instance qui a été remplacé ou <code>null</code> si aucune clé n'a était trouvée.
	 */
	V put(C cle,V instance);
	/**
	 * Permet de supprimer du cache toutes les instances référencées.
	 */
	void clear();
	/**
	 * Détruit une clé du cache et renvoie l'objet qui était associé.
	 * @param cle la clé à détruire.
	 * @return l'objet associé à la clé ou <code>null</code> si aucune clé n'a était trouvée.
	 */
	V remove(C cle);
}

/*
 * Contract for a persistence support shared by saved parameters and by persistent fields and
 * windows. Values are grouped by node and key: a node is a window, column or field, named through
 * nodeName, and splitKey turns a parameter name into a node and key pair. In this package, callers
 * call flush after every write, remove or clear, and PendingRequest flushes a store when the
 * application finishes.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Support de persistance (préférences, fichier INI, XML) : les paramètres sauvés (SauveParamètre) et les valeurs des
 * champs et fenêtres persistants, rangés par noeud (fenêtre, champ) et par clé.
 * @see AbstractNodeStore#createStore(int, Object)
 */
public interface NodeStore
{
	/**
	 * @return le type du support (celui que les noeuds mémorisent avec leur nom).
	 */
	int getType();

	String getSeparator();

	/**
	 * @return le nom du noeud de l'objet (fenêtre, colonne ou champ).
	 */
	String nodeName(ChildNode objet);

	String buildQualifiedName(String chaine, ChampEvent champ, String separateur);

	/**
	 * Découpe le nom d'un paramètre en noeud et clé.
	 */
	String[] splitKey(String nom);

	// paramètres

	void write(String cle, String valeur);

	/**
	 * ParameterStore.load returns this result as it is, so a missing parameter must give null.
	 */
	String read(String cle);

	/**
	 * ParameterStore.remove and removeAll return this result to their caller, and flush afterwards
	 * whatever it is.
	 */
	boolean remove(String cle);

	boolean clear();

	// valeurs des champs

	void writeField(ChampEvent champ, String cle, String valeur);

	String readField(ChampEvent champ, String cle);

	/**
	 * writeDefault and readDefault hold one saved value per field, used by PersistenceManager.save
	 * and load; writeField and readField add a key, so a field can hold several named values.
	 */
	void writeDefault(ChampEvent champ, String valeur);

	String readDefault(ChampEvent champ);

	void applyFlag(ChampEvent champ, boolean siteWeb);

	String getNodeLabel(ChildNode objet);

	WDEntier4 getNodeLabel(ChampEvent champ);

	// positions et états des fenêtres

	void attachWindow(WDFenetre fenetre);

	void storeFields(String nomNoeud, String position, String ancrage, String tailleAncrage, String hauteur);

	void storeExtended(String nomNoeud, String valeur, String entier0, String entier1, String entier2, String entier3,
			String entier4, String checksum, boolean bEntiers);

	void storeFlags(String taille, String position, boolean visible, boolean sauve, boolean visibleAuDemarrage, boolean fenetre);

	WDEntier4[] getPositions(ChildNode objet);

	WDEntier4[] getWindowEntiers(WDFenetre fenetre);

	WDEntier4[] getDefaultEntiers();

	/**
	 * Ecrit sur le support ce qui est en attente.
	 */
	void flush();
}

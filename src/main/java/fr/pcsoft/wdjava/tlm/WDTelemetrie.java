/*
 * Holds a single lazily created recorder whose methods all lock the instance. Passages and
 * measures are appended only while active, each tagged with the user identified at that moment.
 * Parameters are a separate map, read and written by id.
 */
package fr.pcsoft.wdjava.tlm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Télémétrie de l'application (fonctions Telemetrie*) : l'utilisateur, les passages et les mesures sont enregistrés
 * tant que la télémétrie est active, puis remis au serveur de télémétrie par send. Ce serveur est celui de l'éditeur
 * et ne peut pas être joint ici : send vide la liste des enregistrements en attente sans rien transmettre.
 */
public class WDTelemetrie
{
	private static WDTelemetrie instance = null;

	private boolean active = false;
	private String utilisateur = "";
	private String adresseServeur = "";
	private final Map<Integer, WDObjet> parametres = new HashMap<Integer, WDObjet>();
	private final List<String[]> enregistrements = new ArrayList<String[]>();

	/**
	 * Synchronized on the class, so concurrent first calls share one instance.
	 */
	public static synchronized WDTelemetrie getInstance()
	{
		if (instance == null)
			instance = new WDTelemetrie();
		return instance;
	}

	/**
	 * Active la télémétrie.
	 * @param adresse adresse du serveur de télémétrie ("" : celle du projet).
	 */
	public synchronized void activate(String adresse)
	{
		// A null address is stored as empty text; activating again replaces the address.
		adresseServeur = adresse != null ? adresse : "";
		active = true;
	}

	public synchronized void deactivate()
	{
		active = false;
	}

	public synchronized boolean isActive()
	{
		return active;
	}

	public boolean isEnabled()
	{
		return isActive();
	}

	public synchronized void identifyUser(String utilisateur) throws WDJNIException
	{
		// Later records use the new name; records already taken keep the old one.
		this.utilisateur = utilisateur != null ? utilisateur : "";
	}

	public synchronized void addPassage(String nom, String categorie) throws WDJNIException
	{
		// Each record is four strings: user, name, category (null becomes empty text) and value,
		// which stays null for a passage.
		if (active)
			enregistrements.add(new String[] { utilisateur, nom, categorie != null ? categorie : "", null });
	}

	public synchronized void addMeasure(String nom, String categorie, long valeur) throws WDJNIException
	{
		// Same layout, with the value as decimal text; for example, 250 becomes "250".
		if (active)
			enregistrements.add(new String[] { utilisateur, nom, categorie != null ? categorie : "", String.valueOf(valeur) });
	}

	/**
	 * Modifie un paramètre de la télémétrie.
	 * @return la valeur précédente du paramètre.
	 */
	public synchronized WDObjet setParameter(int parametre, WDObjet valeur) throws WDJNIException
	{
		// Reads through getParameter, so an unset id returns a new WDVoid rather than null.
		WDObjet ancien = getParameter(parametre);
		parametres.put(parametre, valeur);
		return ancien;
	}

	public synchronized WDObjet getParameter(int parametre) throws WDJNIException
	{
		WDObjet valeur = parametres.get(parametre);
		return valeur != null ? valeur : new WDVoid();
	}

	/**
	 * Envoie les enregistrements en attente au serveur de télémétrie (voir la classe : rien n'est transmis).
	 */
	public synchronized void send(WDChaine adresse)
	{
		enregistrements.clear();
	}

	/**
	 * Arrête la télémétrie à la fin de l'application : les enregistrements en attente sont envoyés.
	 */
	public synchronized void stop()
	{
		// Records are flushed before deactivating; anything recorded after stop is ignored because
		// active is false.
		send(null);
		active = false;
	}
}

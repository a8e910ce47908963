/*
 * Backing store for the WL Mem functions. It is a static map from a case-insensitive zone name to
 * a Zone, which is an ordered list of cloned key/value pairs with a current index and a found
 * flag. Every public method is synchronized on the class because all of this state is static. Most
 * methods create the zone on first use, and each one records its name as the last named zone.
 * Browse methods also record it as the last browsed zone, and getDefaultName picks between those
 * two names. Element positions are 1-based outside and 0-based inside.
 */
package fr.pcsoft.wdjava.memory;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Zones mémoire des fonctions Mem : listes nommées d'éléments (clé, valeur), avec un élément en cours.
 * <p>
 * Une zone se crée par create (MemCree) ou au premier add (MemAjoute). Les positions vues du WLangage commencent à 1 ;
 * hors de la zone, la position en cours vaut 0. Les fonctions de parcours renvoient la valeur de l'élément atteint,
 * une chaîne vide si elles sortent de la zone.
 */
public final class MemoryManager
{
	/**
	 * One stored pair. Both objects are clones taken when stored.
	 */
	private static final class Element
	{
		WDObjet cle;
		WDObjet valeur;

		Element(final WDObjet cle, final WDObjet valeur)
		{
			this.cle = cle;
			this.valeur = valeur;
		}
	}

	/**
	 * One named list of pairs and its current element.
	 */
	private static final class Zone
	{
		final List<Element> elements = new ArrayList<Element>();
		/** Index de l'élément en cours, -1 hors de la zone */
		int position = -1;
		/**
		 * True only after a browse or search landed on an element. It is reset by going outside,
		 * deleteAll and sort.
		 */
		boolean trouve = false;

		WDObjet positionner(final int index)
		{
			// Any index out of range, including -1 on an empty zone, puts the zone outside. It
			// returns a new empty WDChaine, not null.
			if (index < 0 || index >= elements.size())
			{
				position = -1;
				trouve = false;
				return new WDChaine();
			}
			position = index;
			trouve = true;
			return elements.get(index).valeur;
		}
	}

	/**
	 * Keys are lowercased names, so "Liste" and "LISTE" reach the same zone.
	 */
	private static final HashMap<String, Zone> zones = new HashMap<String, Zone>();
	/** Dernière zone nommée par une fonction Mem */
	private static String derniereZone = "";
	/** Dernière zone parcourue (positionnée) */
	private static String derniereZoneParcourue = "";

	private MemoryManager()
	{
	}

	/**
	 * Zone utilisée quand l'appel n'en nomme pas.
	 * @param parcours vrai : la dernière zone parcourue, faux : la dernière zone nommée
	 * @param zoneExistante vrai : la dernière zone nommée si la zone parcourue n'existe plus
	 */
	public static synchronized String getDefaultName(final boolean parcours, final boolean zoneExistante)
	{
		// When browsing, the last browsed name is returned. When zoneExistante is true and that
		// zone has since vanished from the map, the last named one is returned instead.
		if (parcours && (!zoneExistante || zones.containsKey(cle(derniereZoneParcourue))))
		{
			return derniereZoneParcourue;
		}
		return derniereZone;
	}

	private static String cle(final String nom)
	{
		// Locale.ROOT keeps case folding the same on every device locale.
		return nom.toLowerCase(Locale.ROOT);
	}

	private static Zone zone(final String nom, final boolean creer)
	{
		// This is set before the lookup, so even a failed lookup with creer false changes the last
		// named zone.
		derniereZone = nom;
		Zone zone = zones.get(cle(nom));
		if (zone == null && creer)
		{
			zone = new Zone();
			zones.put(cle(nom), zone);
		}
		return zone;
	}

	private static Zone zoneParcourue(final String nom)
	{
		derniereZoneParcourue = nom;
		return zone(nom, true);
	}

	public static synchronized void create(final String nom)
	{
		// Creating an existing name replaces it with an empty zone, and its elements are lost.
		zones.put(cle(nom), new Zone());
		derniereZone = nom;
	}

	public static synchronized boolean exists(final String nom)
	{
		return zones.containsKey(cle(nom));
	}

	public static synchronized void add(final String nom, final WDObjet cle, final WDObjet valeur)
	{
		// Both key and value are cloned, so later changes to the caller's objects do not alter the
		// stored pair.
		zone(nom, true).elements.add(new Element(cle.getClone(), valeur.getClone()));
	}

	/**
	 * Modifie la clé et la valeur de l'élément en cours (rien hors de la zone).
	 */
	public static synchronized void modify(final String nom, final WDObjet cle, final WDObjet valeur, final int flags)
	{
		final Zone zone = zone(nom, true);
		// Outside the zone this does nothing. The found flag is left as it was.
		if (zone.position >= 0)
		{
			final Element element = zone.elements.get(zone.position);
			element.cle = cle.getClone();
			element.valeur = valeur.getClone();
		}
	}

	/**
	 * Supprime l'élément à la position donnée (à partir de 1) ; l'élément en cours devient le suivant.
	 */
	public static synchronized void delete(final String nom, final int position)
	{
		final Zone zone = zone(nom, true);
		// Positions are 1-based, so position 0, a negative one or one past the end deletes
		// nothing.
		final int index = position - 1;
		if (index >= 0 && index < zone.elements.size())
		{
			zone.elements.remove(index);
			// The index is shifted so the same element stays current. Example: current index 3,
			// delete position 2 (index 1), current becomes index 2, the same element.
			if (zone.position > index)
			{
				zone.position--;
			}
			else if (zone.position >= zone.elements.size())
			{
				// When the deleted element was current, the index is kept and now points to the
				// next one. If it was the last one, the index now equals size and the zone goes
				// outside.
				zone.position = -1;
			}
		}
	}

	public static synchronized void deleteAll(final String nom)
	{
		final Zone zone = zone(nom, true);
		zone.elements.clear();
		zone.position = -1;
		zone.trouve = false;
	}

	/**
	 * Trie la zone sur les clés ; l'élément en cours est perdu.
	 * @param croissant vrai pour l'ordre croissant
	 */
	public static synchronized void sort(final String nom, final boolean croissant)
	{
		final Zone zone = zone(nom, true);
		Collections.sort(zone.elements, (a, b) -> {
			// Keys are compared through WL opInf and opSup, and keys that are neither lower nor
			// higher rank as equal. Collections.sort is stable, so equal keys keep their insertion
			// order.
			final int ordre = a.cle.opInf(b.cle) ? -1 : (a.cle.opSup(b.cle) ? 1 : 0);
			return croissant ? ordre : -ordre;
		});
		zone.position = -1;
		zone.trouve = false;
	}

	/**
	 * Cherche l'élément dont la clé vaut la valeur donnée et s'y positionne.
	 * @param depuisDebut vrai : depuis le premier élément, faux : à la suite de l'élément en cours
	 * @return la valeur de l'élément trouvé
	 */
	public static synchronized WDObjet search(final String nom, final WDObjet cle, final boolean depuisDebut)
	{
		final Zone zone = zoneParcourue(nom);
		// A continued search starts after the current element. From outside, position is -1, so it
		// starts at index 0.
		for (int i = depuisDebut ? 0 : zone.position + 1; i < zone.elements.size(); i++)
		{
			if (zone.elements.get(i).cle.opEgal(cle))
			{
				return zone.positionner(i);
			}
		}
		// No match puts the zone outside and returns an empty string.
		return zone.positionner(-1);
	}

	public static synchronized WDObjet first(final String nom)
	{
		return zoneParcourue(nom).positionner(0);
	}

	public static synchronized WDObjet last(final String nom)
	{
		final Zone zone = zoneParcourue(nom);
		// On an empty zone the index is -1, so last goes outside.
		return zone.positionner(zone.elements.size() - 1);
	}

	public static synchronized WDObjet next(final String nom)
	{
		final Zone zone = zoneParcourue(nom);
		// From outside, next stays outside rather than restarting. Moving past the last element
		// also goes outside.
		return zone.positionner(zone.position < 0 ? -1 : zone.position + 1);
	}

	public static synchronized WDObjet previous(final String nom)
	{
		final Zone zone = zoneParcourue(nom);
		return zone.positionner(zone.position < 0 ? -1 : zone.position - 1);
	}

	/**
	 * Se positionne sur l'élément donné (à partir de 1).
	 */
	public static synchronized WDObjet position(final String nom, final int position)
	{
		// The 1-based position becomes an index. Example: position 1 gives index 0.
		return zoneParcourue(nom).positionner(position - 1);
	}

	/**
	 * @return la valeur de l'élément donné (à partir de 1), sans changer l'élément en cours
	 */
	public static synchronized WDObjet retrieve(final String nom, final int position)
	{
		// This reads without browsing, so it changes neither the current element nor the last
		// browsed zone.
		final Zone zone = zone(nom, true);
		final int index = position - 1;
		return index >= 0 && index < zone.elements.size() ? zone.elements.get(index).valeur : new WDChaine();
	}

	/**
	 * @return la position de l'élément en cours (à partir de 1), 0 hors de la zone
	 */
	public static synchronized int getCurrent(final String nom)
	{
		// Outside, the index -1 gives 0. Example: index 2 gives 3.
		return zone(nom, true).position + 1;
	}

	public static synchronized int getOccurrence(final String nom)
	{
		return zone(nom, true).elements.size();
	}

	public static synchronized boolean isOutside(final String nom)
	{
		return zone(nom, true).position < 0;
	}

	public static synchronized boolean found(final String nom)
	{
		return zone(nom, true).trouve;
	}

	/**
	 * @return la clé de l'élément en cours, une chaîne vide hors de la zone
	 */
	public static synchronized WDObjet getKeyValue(final String nom)
	{
		final Zone zone = zone(nom, true);
		// The key object itself is returned, not a clone.
		return zone.position >= 0 ? zone.elements.get(zone.position).cle : new WDChaine();
	}
}

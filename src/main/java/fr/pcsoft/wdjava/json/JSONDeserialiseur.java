/*
 * Reads a JSON text into a WL variable in two stages. deserialiser first parses the whole text
 * with a JSONTokener and rejects anything left after the first value. It then hands the parsed
 * value to remplir, which walks it recursively. An object fills the member of the same name
 * through getElement, an array fills the elements by position, and a simple value is converted by
 * JsonValues.toWDObjet and set as the target's value.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lecture d'un texte JSON dans une variable WL (un variant) : un objet JSON en remplit les membres nommés, un tableau
 * JSON les éléments (à partir de 1), une valeur simple en devient la valeur.
 */
public class JSONDeserialiseur {
	private final String texte;

	public JSONDeserialiseur(String pTexte) {
		texte = pTexte;
	}

	/**
	 * @param pCible la variable à remplir.
	 * @throws JSONException si le texte n'est pas du JSON.
	 */
	public void deserialiser(WDObjet pCible) throws JSONException {
		JSONTokener lTokener = new JSONTokener(texte);
		Object lValeur = lTokener.nextValue();
		// more() after nextValue makes a text such as "1 2" fail instead of silently dropping the
		// "2".
		if (lTokener.more()) {
			throw lTokener.syntaxError("Unexpected text after the JSON value");
		}
		remplir(pCible, lValeur);
	}

	/**
	 * Each recursive call works on the sub-element returned by getElement or get, so nesting in
	 * the JSON becomes nesting in the target.
	 */
	private static void remplir(WDObjet pCible, Object pValeur) throws JSONException {
		if (pValeur instanceof JSONObject) {
			JSONObject lObjet = (JSONObject) pValeur;
			for (Iterator<String> it = lObjet.keys(); it.hasNext();) {
				String lCle = it.next();
				remplir(pCible.getElement(lCle, true), lObjet.get(lCle));
			}
		} else if (pValeur instanceof JSONArray) {
			JSONArray lTableau = (JSONArray) pValeur;
			for (int i = 0; i < lTableau.length(); i++) {
				// JSON positions start at 0 and WL elements at 1, so the JSON element at i goes
				// into element i + 1 (the first into 1).
				remplir(pCible.get(i + 1), lTableau.get(i));
			}
		} else {
			pCible.setValeur(JsonValues.toWDObjet(pValeur));
		}
	}
}

/*
 * Turns a JSON text into a JSON variable by building a complete new tree first and assigning it
 * afterwards. readInto parses the whole text and rejects trailing text. toWD then converts
 * recursively: objects become JsonObject with an ordered member map, arrays become a JsonArray
 * sized to the source, and simple values go through JsonValues.toWDObjet. The target receives the
 * finished tree in a single assignFrom call.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Analyse d'un texte JSON vers une variable JSON : un objet devient un objet JSON de membres nommés, un tableau un
 * tableau JSON, une valeur simple la valeur WL correspondante.
 */
final class JsonParser {
	private final String text;

	JsonParser(String pText) {
		text = pText;
	}

	/**
	 * Analyse le texte et en fait la valeur de la variable donnée.
	 *
	 * @param pTarget la variable JSON à alimenter.
	 * @throws JSONException si le texte n'est pas du JSON.
	 */
	void readInto(WDJSON pTarget) throws JSONException {
		JSONTokener lTokener = new JSONTokener(text);
		Object lValue = lTokener.nextValue();
		if (lTokener.more()) {
			throw lTokener.syntaxError("Unexpected text after the JSON value");
		}
		// toWD runs to completion before assignFrom, so a JSONException raised while parsing or
		// converting leaves the target as it was.
		pTarget.assignFrom(toWD(lValue), false);
	}

	private static WDObjet toWD(Object pValue) throws JSONException {
		if (pValue instanceof JSONObject) {
			JSONObject lSource = (JSONObject) pValue;
			// LinkedHashMap keeps members in the order the keys iterator returns them.
			Map<String, WDObjet> lMembers = new LinkedHashMap<String, WDObjet>();
			for (Iterator<String> it = lSource.keys(); it.hasNext();) {
				String lKey = it.next();
				lMembers.put(lKey, toWD(lSource.get(lKey)));
			}
			return new JsonObject(lMembers);
		}
		if (pValue instanceof JSONArray) {
			JSONArray lSource = (JSONArray) pValue;
			// The array is created with its final length, so the slots 1..length already exist;
			// each one is checked as a WDJSON and receives the converted JSON element i in slot i
			// + 1.
			JsonArray lArray = new JsonArray(lSource.length());
			for (int i = 0; i < lSource.length(); i++) {
				lArray.get(i + 1).checkType(WDJSON.class).assignFrom(toWD(lSource.get(i)), false);
			}
			return lArray;
		}
		return JsonValues.toWDObjet(pValue);
	}
}

/*
 * Produces JSON text by overriding every write of the binary writer, so nothing reaches its byte
 * stream. beginObject and endObject emit braces, and each named value emits a quoted key and then
 * its value. Nested serializable objects write themselves back through this same builder. The
 * premiere flag decides where commas go, and each opening brace resets it. Read the result with
 * toString after the outermost endObject.
 */
package fr.pcsoft.wdjava.core.serial.encoder;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import org.json.JSONObject;

/**
 * Ecrivain JSON des objets sérialisables : un objet devient un objet JSON de ses valeurs nommées, une collection un
 * tableau JSON de ses éléments; {@link #toString()} rend le texte JSON.
 */
public class BinaryReader extends BinarySerializer {
	private final StringBuilder json = new StringBuilder();
	/**
	 * Vrai lorsque la prochaine valeur est la première de son objet.
	 */
	private boolean premiere = true;

	@Override
	public void beginObject() {
		json.append('{');
		premiere = true;
	}

	@Override
	public void endObject() {
		json.append('}');
		// Clearing premiere after a closing brace makes the next named value of the enclosing
		// object start with a comma.
		premiere = false;
	}

	@Override
	public void writeInt(final String pstrNom, final int pnValeur) {
		nom(pstrNom);
		json.append(pnValeur);
	}

	@Override
	public void serialiser(final String pstrNom, final WDObjet pValeur) throws SerialException {
		nom(pstrNom);
		valeur(pValeur);
	}

	/**
	 * Ecrit une valeur : un objet sérialisable s'écrit lui-même, une collection en tableau de ses éléments (chacun
	 * par la valeur qu'il porte), un booléen ou un nombre tels quels, toute autre valeur en texte.
	 */
	private void valeur(final WDObjet pValeur) throws SerialException {
		final Serializer objet = pValeur.checkType(Serializer.class);
		final IWDCollection collection = pValeur.checkType(IWDCollection.class);
		if (objet != null) {
			// The nested object writes its own braces through this builder, right after the key
			// that nom already emitted.
			objet.serialize(this);
		} else if (collection != null) {
			json.append('[');
			// A comma goes before every element except the first, so three elements give [a,b,c]
			// and an empty collection gives [].
			for (long i = 0; i < collection.getNbElementTotal(); i++) {
				if (i > 0) {
					json.append(',');
				}
				final WDObjet element = collection.getElementByIndice(i).getValeur();
				// A null element, or one holding a null value, becomes the JSON literal null
				// instead of recursing.
				if (element == null || element.isValeurNull()) {
					json.append("null");
				} else {
					valeur(element);
				}
			}
			json.append(']');
		} else if (pValeur.checkType(WDBooleen.class) != null) {
			json.append(pValeur.getBoolean());
		} else if (pValeur.isNumerique()) {
			// Numbers go out as their string form, without quotes.
			json.append(pValeur.getString());
		} else {
			// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
			// control characters.
			json.append(JSONObject.quote(pValeur.getString()));
		}
	}

	private void nom(final String pstrNom) {
		if (!premiere) {
			json.append(',');
		}
		premiere = false;
		// A null name becomes the empty key "".
		json.append(JSONObject.quote(pstrNom != null ? pstrNom : "")).append(':');
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

package fr.pcsoft.wdjava.core.serial.encoder;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.types.WDBooleen;

import org.json.JSONObject;

/**
 * Ecrivain JSON des objets sérialisables : un objet devient un objet JSON de ses valeurs nommées; {@link #toString()}
 * rend le texte JSON.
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
		final Serializer objet = pValeur.checkType(Serializer.class);
		if (objet != null) {
			objet.serialize(this);
		} else if (pValeur.checkType(WDBooleen.class) != null) {
			json.append(pValeur.getBoolean());
		} else if (pValeur.isNumerique()) {
			json.append(pValeur.getString());
		} else {
			json.append(JSONObject.quote(pValeur.getString()));
		}
	}

	private void nom(final String pstrNom) {
		if (!premiere) {
			json.append(',');
		}
		premiere = false;
		json.append(JSONObject.quote(pstrNom != null ? pstrNom : "")).append(':');
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueSlot;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.util.ArrayList;

class KeyValueList extends ArrayList {
	private final static String errorKey = decrypt(decrypt(""));

	final WDKeyValueCollection collection;

	KeyValueList(WDKeyValueCollection collection) {
		this.collection = collection;
	}

	@Override
	public void clear() {
		super.clear();
		collection.m.clear();
	}

	@Override
	public WDObjet remove(int i) {
		WDObjet out = (WDObjet) super.remove(i);
		if (out != null) {
			collection.m.remove(((ValueSlot) out).getKey());
		}
		return out;
	}

	/**
	 * Ajout d'un élément à la liste.
	 * 
	 * @param i  index de l'élément à ajouter
	 * @param elem l'élément à ajouter
	 */
	public void add(int i, WDObjet elem) {
		ValueSlot ve = (ValueSlot) elem;
		if (!ve.isSet()) {
			WDErreurManager.genererErreur(Messages.getMessage(errorKey));
		}
		super.add(i, elem);
		collection.m.put(ve.getKey(), elem);
	}

	@Override
	public void add(int i, Object o) {
		add(i, (WDObjet) o);
	}

	// ----------------------------------------------------------------------------------------

	private static String decrypt(char[] data) {
		final int length = data.length;
		for (int i = 0; length > i; i++) {
			data[i] ^= (((i % 5) == 0) ? '5' : ((i % 5) == 1) ? '\u0001' : ((i % 5) == 2) ? 'c' : ((i % 5) == 3) ? 'k' : '.');
		}
		return new String(data).intern();
	}

	private static char[] decrypt(String text) {
		final char[] data = text.toCharArray();
		if (data.length == 1) {
			data[0] ^= 46;
		}
		return data;
	}
}

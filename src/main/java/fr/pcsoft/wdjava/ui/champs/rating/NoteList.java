package fr.pcsoft.wdjava.ui.champs.rating;

final class NoteList {

	/**
	 * Instance du rating qui hébergeas ces notes
	 */
	final WDChampRating owner;

	/**
	 * Les notes
	 */
	private Note[] notes;

	/**
	 * Recherche l'index de la note pass&eacute;e
	 *
	 * @param note
	 *            la note
	 *
	 * @return l'index ou <code>-1</code> si elle n'est pas trouv&eacute;e
	 */
	public final int indexOf(Note note) {
		int len = notes.length;
		for (int n = 0; n < len; n++) {
			if (notes[n] == note) {
				return n;
			}
		}
		return -1;
	}

	/**
	 * Retrouve la valeur
	 *
	 * @param saved
	 *            s'il faut consid&eacute;r&eacute;e la valeur du model ou la
	 *            valeur sauvegard&eacute;e
	 *
	 * @return la valeur retrouv&eacute;e
	 */
	public float getSum(boolean saved) {
		Note[] notes = this.notes;
		if (notes != null) {
			float value = 0f;
			float temp;
			for (Note note : notes) {
				temp = saved ? note.getSavedValue() : note.getValue();
				value += temp;
				if (temp < 1) {
					break;
				}
			}
			return value;
		}
		return 0f;
	}

	/**
	 * modifie la valeur
	 *
	 * @param value
	 *            valeur &agrave; appliquer en mode saisi
	 * @param applyToSave
	 *            <code>true</code> si l'op&eacute;ration est un applySave
	 * @return <code>true</code> si une modification r&eacute;elle a &eacute;t&eacute; r&eacute;alis&eacute;e
	 */
	public boolean applyValue(float value, boolean applyToSave) {
		boolean modified = false;
		int idx = 0;
		float v;

		for (Note note : notes) {

			// part de la valeur qui revient à cette note
			float rest = value - idx;
			if (rest >= 1) {
				v = 1;
			} else {
				if (rest > 0) {
					switch (owner.flags & 3) {
						case 0:
							v = 1;
							break;
						case 1: {
							v = (float) (Math.ceil(rest * 2d) / 2d);
							break;
						}
						default: {
							v = rest;
							break;
						}
					}
				} else {
					v = 0;
				}
			}
			if (applyToSave ? note.setSavedValue(v) : note.setValue(v)) {
				modified = true;
				owner.onValueChanged(note);
			}

			idx++;
		}

		return modified;
	}

	/**
	 * Constructeur
	 *
	 * @param owner
	 *            l'instance du rating
	 */
	NoteList(WDChampRating owner) {
		this.owner = owner;
		notes = null;
	}

	/**
	 * Retrouve le nombre de note dans la liste
	 *
	 * @return le nombre de note
	 */
	final public int size() {
		return notes != null ? notes.length : 0;
	}

	/**
	 * Ajuste le nombre de notes
	 *
	 * @param size
	 *            le nombre de notes
	 */
	final public void setSize(int size) {
		if (size < 2) {
			size = 2;
		}
		int wasSize = size();
		if (wasSize == size) {
			return;
		}
		Note[] table = new Note[size];
		if (wasSize > 0) {
			System.arraycopy(notes, 0, table, 0, Math.min(notes.length, table.length));
		}
		for (; wasSize < size; wasSize++) {
			table[wasSize] = new Note();
		}
		notes = table;
		owner.redraw();
	}

	/**
	 * Retrouve une note
	 *
	 * @param index
	 *            l'index
	 * @return la note
	 */
	final public Note getNote(int index) {
		return notes[index];
	}

	/**
	 * Vide la liste des notes
	 */
	public void clear() {
		notes = null;
	}

	/**
	 * v&eacute;rifie si une note est v&eacute;rifI&eacute;e
	 *
	 * @param note
	 *            la note
	 * @param value
	 *            la valeur &agrave; v&eacute;rifier
	 * @return <code>true</code> si coch&eacute;
	 */
	public final boolean isChecked(Note note, float value) {
		int index = owner.ratingModel.indexOf(note) + 1;
		if (index > 0) {
			int intt = (int) value;
			return index >= intt && index <= intt;
		}

		return false;
	}
}

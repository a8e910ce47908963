package fr.pcsoft.wdjava.ui.champs.rating;

final class Note {

	/**
	 * Valeur sur le model
	 */
	private float value;

	/**
	 * Valeur enregistr&eacute;e
	 */
	private float savedValue;

	{
		value = savedValue = 0;
	}

	/**
	 * Constructeur
	 */
	Note() {
	}

	/**
	 * Applique la valeur
	 *
	 * @param value
	 *            la valeur
	 * @return <code>true</code> si sa valeur a changé
	 */
	final public boolean setValue(float value) {
		try {
			if (this.value == value) {
				return false;
			}
			if (value < 0) {
				value = 0;
			} else if (value > 1) {
				value = 1;
			}
			this.value = value;
		} finally {
			savedValue = this.value;
		}
		return true;
	}

	/**
	 * Retrouve la vrai valeur donnée
	 *
	 * @return la valeur
	 */
	final public float getValue() {
		return value;
	}

	/**
	 * @return <code>true</code> si la valeur a changé
	 */
	final public boolean isModified() {
		return value != savedValue;
	}

	/**
	 * Modifie la valeur sauvegardée
	 *
	 * @param value
	 *            la valeur
	 * @return <code>true</code> si la valeur sauvegardée a changé
	 */
	final public boolean setSavedValue(float value) {
		if (savedValue != value) {

			if (value < 0) {
				value = 0;
			} else if (value > 1) {
				value = 1;
			}

			savedValue = value;
			return true;
		}
		return false;
	}

	/**
	 * Retrouve la valeur sauvegardé
	 *
	 * @return la valeur
	 */
	final public float getSavedValue() {
		return savedValue;
	}
}

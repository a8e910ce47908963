package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Conteneur des parties d'un nom.
 * <p>
 * Stocke un nom et quatre parties associées.
 * Les parties non renseignées peuvent valoir <code>null</code>.
 * </p>
 */
public class NameParts {
	/** Nom. */
	private final String name;

	/** Partie retournée par {@link #getFile()}. */
	private final String prefix;

	/** Partie retournée par {@link #getArray()}. */
	private final String filePrefix;

	/** Partie retournée par {@link #getModification()}. */
	private final String modifPrefix;

	/** Partie retournée par {@link #getFallback()}. */
	private final String arrayPrefix;

	/**
	 * Constructeur complet.
	 *
	 * @param iName nom.
	 * @param iPrefix partie retournée par {@link #getFile()}.
	 * @param iFilePrefix partie retournée par {@link #getArray()}.
	 * @param iModifPrefix partie retournée par {@link #getModification()}.
	 * @param iArrayPrefix partie retournée par {@link #getFallback()}.
	 */
	public NameParts(String iName, String iPrefix, String iFilePrefix, String iModifPrefix, String iArrayPrefix) {
		this.name = iName;
		this.prefix = iPrefix;
		this.filePrefix = iFilePrefix;
		this.modifPrefix = iModifPrefix;
		this.arrayPrefix = iArrayPrefix;
	}

	/**
	 * Retourne la partie alternative si la partie de modification est présente,
	 * sinon chaîne vide.
	 *
	 * @return la partie alternative, ou chaîne vide.
	 */
	public String getFallback() {
		return this.modifPrefix != null ? this.arrayPrefix : "";
	}

	/**
	 * Indique si la partie de modification ou la partie alternative est présente.
	 *
	 * @return <code>true</code> si l'une des deux est présente.
	 */
	public boolean hasAlternate() {
		return this.modifPrefix != null || this.arrayPrefix != null;
	}

	/**
	 * Retourne la partie de modification ou chaîne vide si elle est absente.
	 *
	 * @return la partie de modification, ou chaîne vide.
	 */
	public String getModification() {
		return this.modifPrefix == null ? "" : this.modifPrefix;
	}

	/**
	 * Retourne la partie de fichier.
	 *
	 * @return la partie de fichier, ou <code>null</code>.
	 */
	public String getFile() {
		return this.prefix;
	}

	/**
	 * Retourne la partie de tableau.
	 *
	 * @return la partie de tableau, ou <code>null</code>.
	 */
	public String getArray() {
		return this.filePrefix;
	}

	/**
	 * Retourne le nom.
	 *
	 * @return le nom.
	 */
	public String getName() {
		return this.name;
	}
}

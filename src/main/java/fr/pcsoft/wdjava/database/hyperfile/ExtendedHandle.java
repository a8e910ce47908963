package fr.pcsoft.wdjava.database.hyperfile;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Conteneur étendu d'un handle de fichier HyperFile.
 * <p>
 * Étend {@link CachedHandle} en ajoutant un label et un tag.
 * </p>
 */
public class ExtendedHandle extends CachedHandle {

	/** Label associé. Par défaut, chaîne vide. */
	private String label = "";

	/** Tag associé. Par défaut, chaîne vide. */
	private String tag = "";

	// --- Sérialisation ---

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeUTF(label);
		out.writeUTF(tag);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		label = in.readUTF();
		tag = in.readUTF();
	}

	// --- Setters ---

	public void setLabel(String iName) { this.label = iName; }
	public final void setTag(String iName) { this.tag = iName; }

	// --- Getters ---

	public String getLabel() { return this.label; }
	public final String getTag() { return this.tag; }

	/** Type de la colonne décrite (son indice de type). */
	public int getType() { return getIndex(); }

	/** Taille de la colonne décrite (son compteur). */
	public long getTaille() { return getCount(); }

	/**
	 * Constructeur.
	 *
	 * @param iHandle handle natif HyperFile.
	 */
	public ExtendedHandle(long iHandle) {
		super(iHandle);
	}
}

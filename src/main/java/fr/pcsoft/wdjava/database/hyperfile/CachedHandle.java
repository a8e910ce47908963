package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Conteneur associant un nom de fichier HyperFile à son handle natif mis en cache.
 * <p>
 * Implémente {@link Externalizable} pour permettre sa sérialisation.
 * Porte également deux valeurs entières associées.
 * </p>
 */
public class CachedHandle implements Externalizable {
	private static final long serialVersionUID = 1L;

	/** Indice associé au handle. */
	private int index = 0;

	/** Compteur associé au handle. */
	private int count = 0;

	/** Handle natif HyperFile. <code>-1</code> si non encore résolu. */
	private long handle = -1;

	/** Nom du fichier HyperFile. */
	private String name;


	// --- Sérialisation ---

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(name);
		out.writeInt(count);
		out.writeInt(index);
		out.writeLong(handle);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		name = in.readUTF();
		count = in.readInt();
		index = in.readInt();
		handle = in.readLong();
	}

	// --- Setters ---

	public void setCount(int iCount) { this.count = iCount; }
	public void setIndex(int iIndex) { this.index = iIndex; }
	public void setName(String iName) { this.name = iName; }

	// --- Getters ---

	public int getCount() { return count; }
	public int getIndex() { return index; }
	public String getName() { return this.name; }

	/** Retourne le handle natif sans le résoudre (peut être <code>-1</code>). */
	public long getHandle() { return this.handle; }

	// --- Init ---

	public CachedHandle(long iHandle) {
		handle = iHandle;
	}

	/**
	 * Résout le handle natif : si déjà connu le retourne directement,
	 * sinon demande sa résolution à HyperFile via {@link #fetchHandle}.
	 *
	 * @param iHfConnexion connexion HyperFile.
	 * @param iHyperfileContext contexte HyperFile.
	 * @return le handle natif HyperFile.
	 * @throws WDJNIException si la résolution échoue.
	 */
	public long resolveHandle(WDHF iHfConnexion, long iHyperfileContext) throws WDJNIException {
		if (handle != -1)
			return handle;
		return fetchHandle(iHfConnexion, iHyperfileContext);
	}

	/**
	 * Demande à HyperFile le handle natif correspondant au nom et le met en cache.
	 *
	 * @param iHfConnexion connexion HyperFile.
	 * @param iHyperfileContext contexte HyperFile.
	 * @return le handle natif HyperFile résolu.
	 * @throws WDJNIException si la résolution échoue.
	 */
	public long fetchHandle(WDHF iHfConnexion, long iHyperfileContext) throws WDJNIException {
		handle = iHfConnexion.fetchFileHandle(iHyperfileContext, name);
		return handle;
	}
}

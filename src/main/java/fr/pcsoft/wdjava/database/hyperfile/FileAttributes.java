package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Interface d'accès à quelques attributs d'un fichier HyperFile.
 */
public interface FileAttributes {

	public String getName();

	public int getSize();

	public boolean isReadOnly();

	public boolean isEncrypted();
	public String getItemName();

}

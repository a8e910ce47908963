/*
 * Holds an error handler keyed by an error type and a file name. This base version runs no
 * procedure, so invokeCallback always returns 0 and releaseCallback does nothing.
 */
package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Gestionnaire d'erreur HyperFile d'un type d'erreur, pour un fichier donné (ou tous les fichiers si le nom est
 * <code>null</code>). Sans procédure, l'erreur est traitée par défaut (résultat 0).
 */
public class ResultHandler
{
	private final int type;
	private final String name;

	public ResultHandler(int type, String name)
	{
		this.type = type;
		this.name = name;
	}

	public final int getType()
	{
		return type;
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * @return le résultat rendu au moteur HF pour l'erreur traitée.
	 */
	public int invokeCallback()
	{
		return 0;
	}

	public void releaseCallback()
	{
	}
}

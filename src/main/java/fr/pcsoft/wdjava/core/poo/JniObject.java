/*
 * Keeps only the identifier of a native object, which every WDJNIHelper call receives, with 0
 * meaning none. setIdentifiant is package-private, so only this package can point the object at
 * another native object.
 */
package fr.pcsoft.wdjava.core.poo;

/**
 * Type avancé porté par un objet natif : il n'en garde que l'identifiant, que WDJNIHelper reçoit à chaque appel.
 */
public abstract class JniObject extends PooBase
{
	/**
	 * Identifiant de l'objet natif (0 : aucun).
	 */
	protected long handle;

	protected JniObject(final long handle)
	{
		this.handle = handle;
	}

	public final long getIdentifiantJNI()
	{
		return handle;
	}

	/**
	 * Fait désigner un autre objet natif.
	 */
	void setIdentifiant(final long identifiant)
	{
		handle = identifiant;
	}
}

/*
 * Adds nothing to JniContainer. Its two constructors either create a new native object or wrap an
 * existing identifier.
 */
package fr.pcsoft.wdjava.core.poo;

/**
 * Type avancé porté par un objet natif : JniContainer sous le nom qu'emploient les types de la messagerie.
 */
public abstract class JniObjectBase extends JniContainer
{
	public JniObjectBase()
	{
		super();
	}

	public JniObjectBase(final long identifiant)
	{
		super(identifiant);
	}
}

/*
 * Base for typed contact entries. Subclasses supply getVersion, which getTypeId returns unchanged,
 * and set modified when a value actually changes.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

/**
 * Élément typé d'un contact (téléphone, adresse, site...) : son type et son étiquette, son identifiant de type WL,
 * et s'il a été modifié depuis sa lecture.
 */
public abstract class TypedContactDataEntry extends AbstractContactRecord
{
	/**
	 * Subclasses set this flag when they change a value; this class never resets it.
	 */
	protected boolean modified = false;

	public TypedContactDataEntry()
	{
		super();
	}

	public TypedContactDataEntry(Cursor pCursor)
	{
		super(pCursor);
	}

	/**
	 * @return l'identifiant du type WL de l'élément
	 */
	protected abstract int getVersion();

	@Override
	protected int getTypeId()
	{
		return getVersion();
	}
}

/*
 * Contract for a table element: a DatabaseElement that opens an IWDParcours cursor from a boolean
 * flag, reports its name, and fetches fields by name or iterates them as FileAttributes subtypes
 * chosen by the caller.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.database.DatabaseElement;

import java.util.Iterator;

public interface Table extends DatabaseElement
{
	public abstract IWDParcours openCursor(boolean b);

  @SuppressWarnings("unchecked")
  public abstract <T extends FileAttributes> T getField(String fieldName);

	public abstract String getName();

  @SuppressWarnings("unchecked")
  public abstract <T extends FileAttributes> T findField(String string);

  public abstract Iterator<? extends FileAttributes> fieldIterator();

}

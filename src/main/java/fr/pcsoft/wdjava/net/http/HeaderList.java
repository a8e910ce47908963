/*
 * Keeps a multipart part's headers in insertion order and allows duplicate names. getField scans
 * linearly and returns the first header whose name matches ignoring case, and iteration yields
 * headers in the order added.
 */
package fr.pcsoft.wdjava.net.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * En-têtes (nom, valeur) d'une partie d'un formulaire multipart, dans leur ordre.
 */
class HeaderList implements Iterable<NameValuePair>
{
	private final List<NameValuePair> fields = new ArrayList<NameValuePair>();

	void addField(NameValuePair field)
	{
		fields.add(field);
	}

	/**
	 * @return le premier en-tête de ce nom (sans tenir compte de la casse), null s'il n'y en a pas
	 */
	NameValuePair getField(String name)
	{
		for (NameValuePair field : fields)
		{
			if (field.getName().equalsIgnoreCase(name))
				return field;
		}
		return null;
	}

	@Override
	public Iterator<NameValuePair> iterator()
	{
		return fields.iterator();
	}
}

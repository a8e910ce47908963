/*
 * Iterates the application's projects: the main project first, then each entry of
 * application.projects in list order, reading the list at each step rather than copying it. A null
 * main project or a null list is skipped, and remove is unsupported.
 */
package fr.pcsoft.wdjava.core.application;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Parcours des projets de l'application : le projet principal, puis les projets ouverts avec openProject.
 */
class ProjectIterator implements Iterator<WDProjet>
{
	private final WDApplication application;
	private WDProjet next;
	private int index = 0;

	ProjectIterator(WDApplication application)
	{
		this.application = application;
		this.next = application.mainProject;
		// Without a main project, iteration begins with the first secondary project, or is empty
		// if there is none.
		if (next == null)
			next = nextSecondary();
	}

	private WDProjet nextSecondary()
	{
		if (application.projects != null && index < application.projects.size())
			return application.projects.get(index++);
		return null;
	}

	@Override
	public boolean hasNext()
	{
		return next != null;
	}

	@Override
	public WDProjet next()
	{
		if (next == null)
			throw new NoSuchElementException();
		WDProjet current = next;
		next = nextSecondary();
		return current;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}

package fr.pcsoft.wdjava.file;

import java.io.File;
import java.util.Comparator;

/**
 * Comparateur de fichier en fonction de leur chemin complet, sans tenir compte de la casse.
 */
final class FilePathComparator implements Comparator {

	public FilePathComparator() {
		super();
	}

	@Override
	public int compare(Object o1,Object o2) {
        return ((File)o1).getPath().compareToIgnoreCase(((File)o2).getPath());
	}

}

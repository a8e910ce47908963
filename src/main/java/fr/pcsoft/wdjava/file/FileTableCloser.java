package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

final class FileTableCloser extends AppEventAdapter {

	public FileTableCloser() {
		super();
	}

	@Override
	public void onFinished() {
		// Fermeture de tous les fichiers ouverts.
		FileHandleTable.closeAll();
	}

}

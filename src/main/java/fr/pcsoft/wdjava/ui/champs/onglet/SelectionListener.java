package fr.pcsoft.wdjava.ui.champs.onglet;

/**
 * Callback interface for tab selection events.
 *
 * <p>Registered on a {@link TabContainer} via
 * {@link TabContainer#addSelectionListener(SelectionListener, int)}.
 */
public interface SelectionListener {
	/** Called when a new tab becomes the active tab. */
	void onSelectionVolet(int indexVolet);
}

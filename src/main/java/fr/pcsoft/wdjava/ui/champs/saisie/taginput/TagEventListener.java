/*
 * Callbacks for tag removal, display, selection and clicks; the removal-attempt and pre-display
 * callbacks return a boolean to their caller.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

public interface TagEventListener {
	
	public boolean onTagAttemptToRemove(final Tag2 tag);
	
	public boolean onTagPreDisplay(final Tag2 tag);
	
	public void onTagPostDisplay(final Tag2 tag);
	
	public void onTagSelected(final TagView view);
	
	public void onTagClicked(final TagView view);
	
	public void onTagRemoved(final Tag2 tag);

}

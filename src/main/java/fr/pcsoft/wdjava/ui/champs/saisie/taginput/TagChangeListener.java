/*
 * Tag2's value, label and both color setters call onTagChanged after each change.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

public interface TagChangeListener {
	
	public void onTagChanged(final Tag2 tag);
	
	public boolean isChangeAllowed(final Tag2 tag,final int previousMode);
	
	public void onTagDisplayed(final Tag2 tag);

}

/*
 * Lists the states of one rating note, each holding the drawable-state set that picks its picture
 * in a multi-state image; callers read that set through getDrawableState.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

/**
 * Etat d'une note (étoile) du champ notation, et l'état de dessin qui choisit son image dans l'image à plusieurs
 * états (StateListSliceDrawable : 0 normal, 1 appuyé, 2 désactivé, 3 focus).
 */
enum NoteState
{
	/** Note pleine : première image. */
	NOTE_PLEINE(new int[] {android.R.attr.state_enabled}),
	/** Note vide : deuxième image. */
	NOTE_VIDE(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}),
	/** Note pleine pendant l'appui : troisième image. */
	NOTE_PLEINE_APPUYEE(new int[] {}),
	/** Note en cours de modification : quatrième image. */
	NOTE_MODIFIEE(new int[] {android.R.attr.state_focused, android.R.attr.state_enabled}),
	/** Note pleine d'un champ grisé : l'image désactivée. */
	NOTE_GRISEE(new int[] {}),
	/** Note non dessinée : aucune image d'une image à un seul état ne correspond. */
	NOTE_INVISIBLE(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});

	/**
	 * Each constant shares one array with every caller, since the getter returns the field itself,
	 * so callers must not change its contents.
	 */
	private final int[] drawableState;

	NoteState(int[] drawableState)
	{
		this.drawableState = drawableState;
	}

	int[] getDrawableState()
	{
		return drawableState;
	}
}

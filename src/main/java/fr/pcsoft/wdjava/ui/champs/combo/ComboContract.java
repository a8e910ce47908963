/*
 * Contract for combo fields: build an item from two strings, open or close the dropdown.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.champs.ChampListe;

public interface ComboContract
	extends ChampListe
{
	Object creerItem(String s, String s1);
	void deroule();
	void enroule();
}

/*
 * Field contract that adds an on/off query and a delay setter.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface ChampBouton extends Champ
{
	public boolean isOnOff();

	public void setDelai(int nDelai);
}

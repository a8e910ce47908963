/*
 * Declares a Champ that callers can refresh through one no-argument method.
 */
package fr.pcsoft.wdjava.ui.champs.refresh;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface Refreshable extends Champ
{
	void refresh();
}

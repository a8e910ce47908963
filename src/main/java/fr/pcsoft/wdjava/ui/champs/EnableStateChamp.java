/*
 * Field whose main component is disabled only in state 4.
 */
package fr.pcsoft.wdjava.ui.champs;

public abstract class EnableStateChamp extends Champ2 {

	@Override
	protected void applyState(int iEtat) {
		getCompPrincipal().setEnabled(iEtat!=4);
	}
}

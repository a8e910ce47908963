/*
 * Clears one member's value, for use as a Receiver over WDClasse.Membre entries. Associative
 * arrays are emptied with removeAll and the method returns at once. Other arrays are resized to
 * their current dimension sizes, and then, like any non-array value, reset through razVariable.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;

class MembreTableauReset implements Receiver<WDClasse.Membre> {
	@Override
	public void accept(WDClasse.Membre membre) {
		ArrayElement var=membre.m_refMembre.checkType(ArrayElement.class);
		if (var!=null) {
			if (var.isTableauAssociatif()) {
				var.removeAll();
				return;
			} else {
				int[] indices=new int[ var.getNbDimensions() ];
				for (int i=0; i<indices.length; i++) {
					indices[i]=var.getDimensionSize(i+1);
				}
				var.resize(indices, 0);
			}
		}
		membre.m_refMembre.razVariable();
	}

	final WDClasse owner;

	MembreTableauReset(WDClasse classe) {
		super();
		owner=classe;
	}
}

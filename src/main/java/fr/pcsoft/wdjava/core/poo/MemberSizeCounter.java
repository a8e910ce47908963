/*
 * Sums the type sizes of the members that have a reference into taille[0], a one-element array the
 * caller reads after the walk.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.utils.TypeSizes;

class MemberSizeCounter implements Receiver<WDClasse.Membre> {
	final WDClasse classe;
	final int[] taille;
	
	MemberSizeCounter(WDClasse classe, final int[] taille) {
		this.classe=classe;
		this.taille=taille;
	}
	
	@Override
	public void accept(WDClasse.Membre array) {
		// Members without a reference add nothing to the total.
		if (array.m_refMembre!=null) {
			taille[0]+=TypeSizes.typeSize(array.m_refMembre.getTypeVar());
		}
	}
}

/*
 * Joins the text of each member that has a reference into a shared StringBuffer, with the
 * separator between entries. index[0] is a counter kept by the caller across calls, so the
 * separator goes before every entry but the first.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;

class MemberJoiner implements Receiver<WDClasse.Membre> {
	final WDClasse classe;
	final int[] index;
	final StringBuffer buffer;
	final String separateur;
	
	MemberJoiner(final WDClasse classe, final int[] index, final StringBuffer buffer, final String separateur) {
		this.classe=classe;
		this.index=index;
		this.buffer=buffer;
		this.separateur=separateur;
	}
	
	@Override
	public void accept(WDClasse.Membre membre) {
		// Members without a reference neither add text nor advance the counter, so they never
		// produce doubled separators.
		if (membre.m_refMembre!=null) {
			if (index[0]>0) {
				buffer.append(separateur);
			}
			buffer.append(membre.m_refMembre);
			index[0]++;
		}
	}
}

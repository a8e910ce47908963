/*
 * Receives each member of a WL object in turn and copies its value into the child entity of the
 * same name.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDClasse;

/**
 * Affecte à une entité XSD native les membres d'un objet WL : chaque membre va dans la sous-entité de même nom.
 */
final class XSDEntiteMemberVisitor implements Receiver<WDClasse.Membre>
{
	private final WDXSDEntiteJNI entite;

	XSDEntiteMemberVisitor(WDXSDEntiteJNI entite)
	{
		this.entite = entite;
	}

	@Override
	public void accept(WDClasse.Membre membre)
	{
		// The WL name wins when it is set, otherwise the Java member name is used. A member with
		// no matching child is skipped with no error.
		WDObjet enfant = entite.getElement(membre.m_strNomMembreWL != null ? membre.m_strNomMembreWL : membre.m_strNomMembre, false);
		if (enfant != null)
			enfant.setValeur(membre.m_refMembre);
	}
}

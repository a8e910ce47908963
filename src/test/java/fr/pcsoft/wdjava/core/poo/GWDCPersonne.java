/*
 * Declares a WL class in the form the runtime expects, with two members that the runtime can reach
 * two ways. getMembreByIndex enumerates them with their Java and WL names, and getMembreByName
 * gives one from a folded name. WDClasseTest allocates, copies and serialises it.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * A WL class as the WL compiler generates it: "Personne" with the members Nom (chaîne) and Age (entier), listed to
 * the runtime by getMembreByIndex and getMembreByName.
 */
public class GWDCPersonne extends WDClasse {

	public WDObjet mWD_Nom = new WDChaine();
	public WDObjet mWD_Age = new WDEntier4();

	@Override
	protected boolean getMembreByIndex(int index, Membre membre) {
		// Indexes 0 and 1 fill the Membre with the field, its Java name and its WL name; any other
		// index returns false and leaves the Membre untouched.
		switch (index) {
			case 0:
				membre.m_refMembre = mWD_Nom;
				membre.m_strNomMembre = "mWD_Nom";
				membre.m_strNomMembreWL = "Nom";
				return true;
			case 1:
				membre.m_refMembre = mWD_Age;
				membre.m_strNomMembre = "mWD_Age";
				membre.m_strNomMembreWL = "Age";
				return true;
			default:
				return false;
		}
	}

	@Override
	protected WDObjet getMembreByName(String nom) {
		// the name as the runtime hands it on: StringUtils.truncate(nom, 20, 0) (case and accents folded)
		switch (nom) {
			case "NOM":
				return mWD_Nom;
			case "AGE":
				return mWD_Age;
			default:
				return null;
		}
	}

	@Override
	public int getModeContexteHF() {
		return 1;
	}

	@Override
	public WDProjet getProjet() {
		// getProjet and getEnsemble both give null, so this class is attached to no project.
		return null;
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return null;
	}
}

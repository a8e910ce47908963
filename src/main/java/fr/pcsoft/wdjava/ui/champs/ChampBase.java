/*
 * Declares what a masked input field exposes: its displayed text, its selection bounds, whether
 * input auto-advances, and a way to replace the text without triggering modification handling.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ de saisie dont le texte affiché est mis en forme par un masque de saisie.
 */
public interface ChampBase
{
	/**
	 * Texte affiché dans le champ (avec le masque).
	 */
	String getTexteAffiche();

	int getDebutSelection();

	int getFinSelection();

	/**
	 * Vrai si le focus passe au champ suivant quand la saisie est complète.
	 */
	boolean isFinSaisieAutomatique();

	/**
	 * Remplace le texte affiché sans déclencher le traitement de modification.
	 */
	void modifValeurInterne(String texte);
}

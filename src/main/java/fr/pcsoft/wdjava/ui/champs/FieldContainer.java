/*
 * A field that holds other fields: it places a child's view in its own view, is told when a child
 * is cloned, and walks its fields with a visitor.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ qui contient d'autres champs (super-champ, onglet, disposition, fenêtre...).
 */
public interface FieldContainer extends ChampContainer
{
	/**
	 * Place la vue du champ dans la vue du conteneur.
	 */
	void installerChamp(Champ champ);

	/**
	 * Un champ du conteneur a été cloné (ChampClone).
	 */
	void onCloneChamp(Champ origine, Champ clone);

	/**
	 * recursif also walks the fields of nested containers.
	 */
	void parcourirChamp(ChampListener visiteur, boolean recursif);

	String getName();
}

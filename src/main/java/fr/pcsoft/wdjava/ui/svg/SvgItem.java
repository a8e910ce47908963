/*
 * Child node that carries an id name and a link to the container that holds it.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Nœud nommé (attribut id) rattaché à un conteneur.
 */
interface SvgItem extends SvgChild {

	String getName();

	void setParent(SvgContainer parent);
}

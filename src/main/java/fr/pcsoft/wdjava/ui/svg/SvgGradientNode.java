/*
 * Base for gradient nodes. It holds the unit mode, the spread code and the referenced gradient,
 * and SvgParser writes userSpace and spreadMethod directly.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Dégradé : ses arrêts de couleur (nœuds stop), ses unités et sa répétition (sa transformation est celle du nœud).
 */
abstract class SvgGradientNode extends SvgNode {

	/**
	 * Vrai si les coordonnées sont dans l'espace de l'utilisateur (sinon relatives à la boîte de la forme).
	 */
	boolean userSpace = false;
	/**
	 * 0 pad, 1 reflect, 2 repeat.
	 */
	int spreadMethod = 0;
	/**
	 * Dégradé dont celui-ci reprend les arrêts (xlink:href).
	 */
	String href = null;

	@Override
	public void setAttribute(SvgAttribute attr, String value) throws SvgException {
		// Of all string attributes only href is kept; every other string value is dropped.
		if (attr == SvgAttribute.href) {
			href = value;
		}
	}

	@Override
	public void reset() {
		// super.reset clears the node's style; userSpace and spreadMethod keep whatever values
		// they were given.
		super.reset();
		href = null;
	}
}

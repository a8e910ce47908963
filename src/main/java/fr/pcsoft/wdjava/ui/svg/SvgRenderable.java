/*
 * Nodes whose matrix the renderer reads in place of their transform field.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Matrix;

/**
 * Nœud dessiné avec sa transformation (attribut transform).
 */
interface SvgRenderable {

	void setMatrix(Matrix matrix);

	Matrix getMatrix();
}

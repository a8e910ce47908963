/*
 * Node that carries an optional Android Matrix for rendering; it is null until setMatrix is called
 * and is cleared by reset after the parent's reset runs.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Matrix;

class SvgTransformNode extends SvgNode implements SvgRenderable {
	private Matrix matrix;

	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	@Override
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public void reset() {
		super.reset();
		matrix = null;
	}
}

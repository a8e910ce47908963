/*
 * Paint state that carries a releasable shader. restore installs the shader into the painter's
 * paint, with an alpha override when one is set. apply releases the shader and drops the
 * reference, so a later restore installs no shader. isTransparent always returns false.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.ui.dessin.shader.ReleasableShader;

class ShaderPaintState  extends AbstractPaintState {
  private ReleasableShader shader = null;
  final CanvasPainter outer;

  public ShaderPaintState(CanvasPainter pPeintre, ReleasableShader pShader) {
    super(pPeintre);
    outer = pPeintre;
    shader = pShader;
  }

 

  @Override
  public void apply() {
    if (shader != null) {
      shader.release();
      shader = null;
    }
  }

  @Override
  public void restore() {
    outer.paint.setShader(shader);
    if (alpha != -1) {
      outer.paint.setAlpha(alpha);
    }
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

 }

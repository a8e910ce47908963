/*
 * Frame that hosts the scrolled view and paints an optional decorator over its children.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * Contenu d'une vue défilante : la vue qui défile, et le dessin éventuel du décorateur de la vue défilante.
 */
public class ScrollContent extends FrameLayout
{
	private ScrollDecorator decorator = null;

	public ScrollContent(Context context)
	{
		super(context);
	}

	public void setDecorator(ScrollDecorator decorator)
	{
		this.decorator = decorator;
		// Drawing is enabled only while a decorator is set.
		setWillNotDraw(decorator == null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// Drawn after the children, so it lies on top of them.
		if (decorator != null) {
			decorator.dessiner(canvas, this);
		}
	}
}

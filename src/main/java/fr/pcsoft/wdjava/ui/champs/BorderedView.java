/*
 * Container view that draws a field's outer frame and clips its children to the frame shape.
 * During dispatchDraw it takes the field's border clip path, lets the outer frame draw into that
 * path, and then draws the children inside it. It finishes by drawing the frame outline. When
 * attached, it may switch to a software layer and refreshes the label color.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

class BorderedView extends ChampContainer3
{
	final BaseChamp champ;

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// When the frame type is 2, a hardware-accelerated view on a release older than
		// JELLY_BEAN_MR2 is moved to a software layer.
		if((champ.typeCadre == 2) && !DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN_MR2) && isHardwareAccelerated())
			PlatformCompat.getInstance().setSoftwareLayer((View) this);
		champ.updateLabelTextColor();
	}

	BorderedView(BaseChamp champ,android.content.Context context) {
		super(context);
		this.champ = champ;
	}

	@Override
	protected void dispatchDraw(final android.graphics.Canvas canvas)
	{
		// The same path object is reused on every draw, so it is emptied first and then rebuilt by
		// the outer frame.
		final android.graphics.Path path = champ.getBorderClipPath();
		if(path != null)
			path.rewind();

		if(champ.cadreExterieur != null)
			champ.cadreExterieur.drawInViewWithPath(canvas,this,path);

		// With no clip path, the children are drawn unclipped.
		if(path != null)
		{
			canvas.save();
			canvas.clipPath(path);
			super.dispatchDraw(canvas);
			canvas.restore();
		}else
			super.dispatchDraw(canvas);

		// The outline is drawn last so that it sits on top of the children.
		champ.dessinerContourCadreExterieur(canvas,champ.typeCadre);
	}
}

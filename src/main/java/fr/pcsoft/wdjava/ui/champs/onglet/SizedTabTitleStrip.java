/*
 * Tab title strip whose height is fixed, during measuring, to the container's getWidthLimit()
 * value.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.view.View;

class SizedTabTitleStrip extends TabTitleStrip {	
	final ViewPagerContainer container;
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Hauteur imposée par le conteneur
		int height = container.getWidthLimit();
		// 1073741824 is MeasureSpec.EXACTLY, so the strip gets exactly that height; the width spec
		// passes through unchanged.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(height, 1073741824));	}	SizedTabTitleStrip(final ViewPagerContainer viewPagerContainer, final Context context) {
		super(viewPagerContainer, context);
		container = viewPagerContainer;
	}
}

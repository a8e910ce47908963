/*
 * Forwards a click on the image view to the owner as appelPCode_TLM(18, 11), but not while the
 * owner blocks touch events or while its touchState is not 0.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.view.View;

class ImageClickListener
		implements View.OnClickListener
{
	final WDChampImage	owner;

	@Override
	public void onClick( View view )
	{
		if( owner.isBloqueTouchEvent() )
			return;

		if( owner.touchState == 0 )
			owner.appelPCode_TLM( 18, 11 );
	}

	ImageClickListener( WDChampImage image )
	{
		owner = image;
	}
}

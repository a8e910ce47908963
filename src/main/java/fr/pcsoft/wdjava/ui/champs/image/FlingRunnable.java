/*
 * Runnable that reports a fling to the image field. It picks the axis with the larger absolute
 * velocity and publishes a direction code and that speed through WDGesture. It then calls the
 * owner's appelPCode with event 1124 and both raw velocities.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.gesture.WDGesture;

class FlingRunnable
		implements Runnable
{
	final int	velocityY;
	final int	velocityX;
	final WDChampImage	owner;

	@Override
	public void run()
	{
		// When the two speeds are equal, the vertical branch wins.
		if( Math.abs( velocityX ) > Math.abs( velocityY ) )
		{
			WDGesture.Direction.setValeur( velocityX > 0 ? 1 : 2 );
			WDGesture.Vitesse.setValeur( Math.abs( velocityX ) );
		}
		else
		{
			WDGesture.Direction.setValeur( velocityY > 0 ? 12 : 11 );
			WDGesture.Vitesse.setValeur( Math.abs( velocityY ) );
		}
		owner.appelPCode( 1124, new WDEntier4( velocityX ), new WDEntier4( velocityY ) );
	}

	FlingRunnable( WDChampImage image, int nVitesseX, int nVitesseY )
	{
		owner = image;
		velocityX = nVitesseX;
		velocityY = nVitesseY;
	}
}

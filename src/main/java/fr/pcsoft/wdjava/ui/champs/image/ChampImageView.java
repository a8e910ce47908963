package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

/**
 * Classe permettant d'afficher une image dans un champ de la fenêtre.<br>
 * <br>
 * L'image affichée est ainsi facilement ajustable.
 */
class ChampImageView extends TouchZoomImage {
	/**
	 * Instance of component {@link WDChampImage}
	 */
	final WDChampImage	champImage;

	/**
	 * Constructor of component ChampImageView
	 */
	ChampImageView( WDChampImage _champImage, Context _context ) {
		super( _context );
		champImage = _champImage;
	}

	/**
	 * Initialisation lors de l'attachement à la hierarchie de vues
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if( champImage.imageAnimation != null && champImage.imageAnimation.isEnabled() ) {
			// Avant Android 4.3 avec accélération matérielle
			if( !DeviceUtils.isVersionSupported( AndroidVersion.JELLY_BEAN_MR2 ) && isHardwareAccelerated() ) {
				PlatformCompat.getInstance().setHardwareLayer( this );
			}
		}
	}

	/**
	 * Appelée lors d'un changement de taille du composant
	 */
	@Override
	protected void onSizeChanged( int _w, int _h, int _oldw, int _oldh ) {
		super.onSizeChanged( _w, _h, _oldw, _oldh );
		if( champImage.getTableColumn() != null && !champImage.getTableColumn().getTable().getRenderingMode().isDoubleBufferedRendering() ) {
			// Cas où aucun double buffer n'est utilisé (cas de base) dans la table on recalcule le champ
			if( _oldh != _h || _oldw != _w ) {
				champImage.updateTailleChamp();
			}
		}
	}

	@Override
	protected void onDraw( Canvas _canvas ) {
		if( champImage.onDrawInternal( _canvas ) == false ) {
			if( ( champImage.stateFlags & 0x100 ) > 0 ) {
				champImage.stateFlags &= ~0x100;
				// Réduction du bitmap s'il dépasse la taille maximale du canvas
				Drawable d = getDrawable();
				if( d instanceof BitmapDrawable ) {
					Bitmap b = ( (BitmapDrawable)d ).getBitmap();
					int bh = b.getHeight();
					int bw = b.getWidth();
					// Vérif des max autorisés
					int cw = _canvas.getMaximumBitmapWidth();
					int ch = _canvas.getMaximumBitmapHeight();
					if( b.getWidth() > cw || b.getHeight() > ch ) {
						if( bw > bh ) {
							ch = bh * cw / bw;
						} else {
							cw = bw * ch / bh;
						}
						d = new BitmapDrawable( champImage.imageView.getContext().getResources(), Bitmap.createScaledBitmap( b, cw, ch, true ) );
						champImage.setImageDrawable( d );
						champImage.stateFlags &= ~0x100;
					}

				}
			}
			super.onDraw( _canvas );
		}
	}

	@Override
	protected RectF getViewRect() {
		return new RectF( champImage.viewX, champImage.viewY, champImage.viewX + champImage.viewWidth, champImage.viewY + champImage.viewHeight );
	}

	@Override
	protected RectF getImageRect() {
		return new RectF( 0, 0, champImage.imageWidth, champImage.imageHeight );
	}
}

/*
 * A linear progress gauge whose value, colours, border and images are drawn by a GaugeBar view
 * created in createView. A value change can start a GaugeAnimator from the old value when
 * animation is configured. It always asks for a repaint and, when the field is shown outside a
 * repeating container, may pause the UI briefly. Most appliquer and apply methods write straight
 * to jaugeView, so they need createView to have run first and must not run after release.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampZrContainer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.UiDelay;

public class WDJauge extends WDAbstractJauge {

	/**
	 * Instance of component {@link GaugeAnimator}
	 */
	GaugeAnimator	animator	= null;

	/**
	 * Instance of component {@link GaugeBar}
	 */
	GaugeBar	jaugeView;

	/**
	 * Constructor of component WDJauge
	 */
	public WDJauge() {
		super();
	}

	public WDJauge( TableColumn2 _column ) {
		super( _column );
	}

	public final void setParamJauge( int min, int max, int initialValue, boolean bOrientation, boolean dimInfinie ) {
		minValue = min;
		// A maximum not above the minimum falls back to 100, so min 10 and max 10 give a range of
		// 10 to 100.
		maxValue = max <= min ? 100 : max;
		setValeurInitiale( initialValue );
		setOrientation( bOrientation );
	}

	public final void setStyleJauge( int colorJauge, int trame, int typeJauge, int couleurFond, boolean bdegrade ) {

		setCouleur( colorJauge );
		setCouleurFond( couleurFond );

		/* not yet implemented */
	}

	@Override
	public void setCouleurJauge( int colorJauge ) {
		setCouleur( colorJauge );
	}

	@Override
	public WDEntier4 getCouleurJauge() {
		return getCouleur();
	}

	@Override
	public View getCompPrincipal() {
		return jaugeView;
	}

	@Override
	protected View createView( Context _context ) {
		jaugeView = new GaugeBar( this, _context );
		return jaugeView;
	}

	@Override
	public void release() {
		// The view is reset and dropped, and then the animator is released so that no animation
		// keeps a reference to this field.
		super.release();
		if( jaugeView != null ) {
			jaugeView.reset();
			jaugeView = null;
		}
		if( animator != null ) {
			animator.release();
			animator = null;
		}
	}

	@Override
	protected void appliquerCadreInterne( Cadre _memCadre ) {
		// Dereferences jaugeView directly, so it assumes the view was already created.
		jaugeView.setBorder( _memCadre );
	}

	@Override
	protected void appliquerCouleurFond( int _color ) {
		jaugeView.setBackgroundColor( ColorUtils2.toArgb( _color ) );
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		jaugeView.setBackgroundColor( Color.TRANSPARENT );
	}

	@Override
	protected void onBoundsChanged( int _width, int _height ) {
		super.onBoundsChanged( _width, _height );
		// A size change alters how much bar is drawn for the same value, so the field is
		// repainted.
		repaintInUIThread();
	}

	@Override
	protected void onValueChanged( int _old, boolean _cancel ) {
		// Animation and pausing are both skipped when the gauge sits inside a ChampZrContainer.
		boolean dansTable = getParentOfType( ChampZrContainer.class ) != null;
		final boolean isShown = jaugeView.isShown();
		// Si l'animation démarre
		if( animator != null && animator.isEnabled() && isShown && parentWindow != null && parentWindow.estOuverteEtAffichee() && dansTable == false ) {
			if( animator.isRunning() ) {
				// Si l'animation est déjà en cours, on l'arrête
				animator.stop();
			}
			// Changes of one step or less are not animated: going from 40 to 41 only repaints,
			// while 40 to 45 animates from 40.
			if( Math.abs( value - _old ) > 1 ) {
				// La progress part de la position actuelle
				animator.setStartValue( _old );
				// et on lance l'animation vers la nouvelle valeur
				animator.start( 0 );
			}
		}
		// On demande de repeindre le champ
		repaintInUIThread();
		// The parent handling runs after the repaint request has been queued.
		super.onValueChanged( _old, _cancel );
		// A pause only happens when the gauge is shown in an open, displayed window and
		// ThreadUtils allows the current thread to pause.
		if( dansTable == false && isShown && parentWindow != null && parentWindow.estOuverteEtAffichee() ) {
			if( ThreadUtils.canPause() ) {
				UiDelay.pause();
			}
		}
	}

	@Override
	protected void setParamAnimationChamp( int iSensAnimation, int dureeAnimationTotale, int dureeAnimation ) {
		super.setParamAnimationChamp( iSensAnimation, dureeAnimationTotale, dureeAnimation );

		// Only the direction code 21 rebuilds the animator; any previous one is released first.
		if( iSensAnimation == 21 ) {
			if( animator != null ) {
				animator.release();
				animator = null;
			}
			// A total duration of 0 leaves animator null, so value changes are drawn at once
			// without animation.
			if( dureeAnimationTotale != 0 ) {
				if( dureeAnimation == 0 ) {
					// A step duration of 0 falls back to 300 ms.
					dureeAnimation = 300;
				}
				animator = new GaugeAnimator( this );
				animator.setDuration( dureeAnimation );
			}
		}
	}

	@Override
	protected void appliquerCouleur( int _color ) {
		jaugeView.setPaintColor( ColorUtils2.toArgb( _color ) );
	}

	@Override
	protected void appliquerTransparent() {
		// Transparency is applied to the bar paint, not to the background.
		jaugeView.setPaintColor( Color.TRANSPARENT );
	}

	@Override
	protected void applyProgressImage( Drawable _drawable ) {
		jaugeView.setDrawable( _drawable );
	}

	@Override
	protected void applyBackgroundImage( Drawable _drawable ) {
		jaugeView.setBackgroundDrawable( _drawable );
	}
}

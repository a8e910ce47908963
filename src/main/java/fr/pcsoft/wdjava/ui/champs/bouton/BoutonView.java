package fr.pcsoft.wdjava.ui.champs.bouton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cache2.ImageParams;
import fr.pcsoft.wdjava.ui.cache2.drawable.FrameAnimationDrawable;
import fr.pcsoft.wdjava.ui.cache2.drawable.FrameAnimationDrawable.SpriteAnimationListener;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * {@link Button} personnalisée utilisée dans la classe {@link WDBouton}.<br>
 * Cette View a pour but de gérer un cadre dessiné en fond de la {@link Button}
 * et de gérer une image dessiné avant celle du texte.
 */
class BoutonView extends Button
{
	final WDBouton	owner;

	BoutonView(WDBouton bouton,Context context)
	{
		super(context);
		owner = bouton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// While _getEtat() returns 1, key and touch events never reach Button. Returning false
		// lets the parent handle them.
		if (owner._getEtat() == 1)
		{
			// on avertit le listener que l'on a pas traité l'évennement
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (owner._getEtat() == 1)
		{
			// on avertit le listener que l'on a pas traité l'évennement
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas canvas)
	{
		Cadre cadre = owner.normalCadre;
		boolean pressed = isPressed();
		// A toggled button keeps the pressed frame. If a state's frame is missing, the normal
		// frame is used.
		if (pressed || owner.toggled)
		{
			if (owner.pressedCadre != null)
			{
				cadre = owner.pressedCadre;
			}
		}
		else if (isHovered() && owner.hoveredCadre != null)
		{
			cadre = owner.hoveredCadre;
		}
		// si une image est en fond, on ne garde le cadre que s'il est arrondi
		if (!StringUtils.isEmpty(owner.backgroundImage) && (cadre != null && (!cadre.isRounded())))
		{
			cadre = null;
		}
		if (cadre != null)
		{
			if (owner.clipPath != null)
			{
				// The path is rewound so the frame rebuilds it from scratch on each draw instead
				// of adding to the previous outline.
				owner.clipPath.rewind();
			}
			cadre.drawInViewWithPath(canvas,this,owner.clipPath);
		}
		// Content is clipped to the frame outline, then the frame is drawn again on top of it.
		if (owner.clipPath != null)
		{
			canvas.save();
			canvas.clipPath(owner.clipPath);
			super.draw(canvas);
			canvas.restore();
		}
		else
		{
			super.draw(canvas);
		}
		if (cadre != null)
		{
			cadre.drawInView(canvas,this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void drawableStateChanged()
	{
		if (owner == null)
		{
			// appelé par le constructeur de la vue
			super.drawableStateChanged();
			return;
		}
		if (owner.isReleased())
		{
			// la view a été terminé
			return;
		}
		if (DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP))
		{
			// on compare le drawable courant du fond avant et après la mise à
			// jour de l'état pour relancer une éventuelle animation
			Drawable currentBack = null;
			// The current background is captured before the state update so a change to an
			// AnimationDrawable can be detected and started.
			Drawable bg = owner.view.getBackground();
			if (bg instanceof StateListDrawable)
			{
				currentBack = ((StateListDrawable) bg).getCurrent();
			}
			super.drawableStateChanged();
			if (currentBack != null)
			{
				bg = ((StateListDrawable) bg).getCurrent();
				if (currentBack != bg)
				{
					// le drawableCurrent a changé
					if (bg instanceof AnimationDrawable)
					{
						// c'est une animation on relance immédiatement
						((AnimationDrawable) bg).start();
					}
				}
			}
		}
		else
		{
			super.drawableStateChanged();
		}
		if (owner.icon != null)
		{
			Drawable dr = null;
			if (owner.icon instanceof StateListDrawable)
			{
				dr = ((StateListDrawable) owner.icon).getCurrent();
			}
			else
			{
				dr = owner.icon;
			}
			if (dr instanceof FrameAnimationDrawable)
			{
				int newState = owner.calculerEtatInterne(owner._getEtat());
				// The same internal state returns early, skipping updateDrawableState, so a
				// running sprite animation is not restarted.
				if (newState == owner.lastState)
				{
					// même état
					return;
				}
				owner.lastState = newState;
				// le drawable courant peut être une sprite animation
				final FrameAnimationDrawable anim = (FrameAnimationDrawable) dr;
				// An unfinished one-shot animation is allowed to play through. The new state is
				// applied only when it ends, or is skipped if it is persistent.
				if (!anim.isFinished() && anim.isOneShot() && newState != 3)
				{
					if (anim.isRunning())
					{
						// The restart is chained only once, when no listener is set and the
						// animation is not persistent.
						if (!anim.isPersistent() && anim.getListener() == null)
						{
							// on relance l'animation à la fin de celle en cours
							anim.setListener(new SpriteAnimationListener()
							{
								@Override
								public void onStart(FrameAnimationDrawable p)
								{}

								@Override
								public void onEnd(FrameAnimationDrawable p)
								{
									startAnimation(p);
								}
							});
						}
						return;
					}
					else if (!anim.isPersistent())
					{
						startAnimation(anim);
						return;
					}
				}
				else
				{
					// on retire le listener
					anim.setListener(null);
					// ainsi que l'animation en cours
					anim.stop();
				}
			}
			updateDrawableState();
		}
		else
		{
			updateDrawableState();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// A toggled, enabled button reports the full pressed/selected state set, so its drawables
		// render as pressed.
		if (owner != null && owner.toggleable && owner.toggled && isEnabled())
		{
			return PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
		}
		return super.onCreateDrawableState(extraSpace);
	}

	/**
	 * Pushes the view's drawable state to the icon. Any AnimationDrawable found here must be a
	 * FrameAnimationDrawable, or the cast fails.
	 */
	private void updateDrawableState()
	{
		boolean bVic = false;
		if (owner.icon != null)
		{
			int[] state = getDrawableState();
			bVic |= owner.icon.setState(state);
			Drawable dr = null;
			if (owner.icon instanceof StateListDrawable)
			{
				dr = ((StateListDrawable) owner.icon).getCurrent();
			}
			else
			{
				dr = owner.icon;
			}
			if (dr instanceof AnimationDrawable)
			{
				// l'animation n'est pas démarrée par défaut alors on la démarre
				owner.lastState = owner.calculerEtatInterne(owner._getEtat());
				final FrameAnimationDrawable anim = (FrameAnimationDrawable) dr;
				anim.setPersistent(false);
				anim.setListener(null);
				((AnimationDrawable) dr).start();
				bVic = false;
			}
		}
		// A custom pressed or hover frame with no background changes no drawable, so it has to be
		// redrawn explicitly.
		boolean bInvalidate = (bVic || (getBackground() == null && (owner.pressedCadre != null || owner.hoveredCadre != null)));
		// en cochant bInvalidate on oblige le dessin si on a un cadre personnalisé
		if (bInvalidate && owner.view != null)
		{
			owner.view.invalidate();
		}
	}

	/**
	 * The animation is persistent while it plays, so state changes do not restart it. At the end
	 * the current state is applied.
	 */
	private void startAnimation(final FrameAnimationDrawable p)
	{
		p.setListener(new SpriteAnimationListener()
		{
			@Override
			public void onStart(FrameAnimationDrawable p)
			{}

			@Override
			public void onEnd(FrameAnimationDrawable p)
			{
				// l'animation s'est terminé sans passer à l'état pressé
				p.setPersistent(false);
				p.setListener(null);
				updateDrawableState();
			}
		});
		p.setPersistent(true);
		p.start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (owner.icon != null)
		{
			byte nFlagAlign = ImageParams.getByte(owner.layoutFlags,16);
			drawIconAt(canvas,owner.icon,nFlagAlign);
			// décalage du texte selon la position de l'icône
			int dx = 0;
			// For example, a 40 px icon on the left of centred text shifts the text 20 px right.
			// With left-aligned text it shifts 43 px.
			if ((nFlagAlign == Gravity.LEFT) || (nFlagAlign == Gravity.RIGHT))
			{
				if (((owner.view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL))
				{
					dx = (owner.icon.getBounds().width() / 2 * ((nFlagAlign == Gravity.RIGHT) ? -1 : 1));
				}
				else if (((owner.view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) && (nFlagAlign == Gravity.LEFT))
				{
					dx = owner.icon.getBounds().width() + 3;

				}
				else if (((owner.view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT)
						&& (nFlagAlign == Gravity.RIGHT))
				{
					dx = -(owner.icon.getBounds().width() + 3);
				}
			}
			else if (owner.hasIconSpacing)
			{
				// This matches drawIconAt, which centres the block made of icon, spacing and text.
				dx = owner.icon.getBounds().width() / 2 + WDBouton.iconSpacing;
			}
			if (dx != 0)
			{
				// on déplace le canvas de dx
				canvas.save();
				try
				{
					canvas.translate(dx,0);
					super.onDraw(canvas);
				}
				finally
				{
					canvas.restore();
				}
			}
			else
			{
				super.onDraw(canvas);
			}
		}
		else
		{
			super.onDraw(canvas);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh)
	{
		super.onSizeChanged(w,h,oldw,oldh);
		if (owner.isCircular())
		{
			// The clip path depends on the size, so it is rebuilt on every resize.
			owner.updateClipPath();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if ((owner.normalCadre != null && (owner.normalCadre.isRounded()))
				|| (owner.pressedCadre != null && (owner.pressedCadre.isRounded()))
				|| (owner.hoveredCadre != null && (owner.hoveredCadre.isRounded())))
		{
			// Canvas.clipPath is not supported with hardware acceleration before API 18.
			if ((!DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN_MR2)) && isHardwareAccelerated())
			{
				// on passe la view en rendu logiciel
				PlatformCompat.getInstance().setSoftwareLayer(this);
			}
		}
		if (DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP) && owner.isMaterialDesign())
		{
			// material design
			owner.view.setStateListAnimator(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		// Without this the view would ignore invalidations and scheduled frames coming from the
		// icon.
		return super.verifyDrawable(who) || (owner != null && who == owner.icon);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches outside the circle are not consumed, so neither a press nor a click starts
		// there.
		if (owner.isCircular() && (!ViewUtils.isPointInsideCircle((int) event.getX(),(int) event.getY(),this)))
		{
			// on ne gère pas l'appui en dehors du cercle
			return false;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
		// super.onKeyUp can fire the click synchronously. The finally block clears the flag even
		// if it throws.
		owner.keyUpInProgress = true;
		try
		{
			return super.onKeyUp(keyCode,event);
		}
		finally
		{
			owner.keyUpInProgress = false;
		}
	}

	private void drawIconAt(Canvas canvas,Drawable icon,int flagAlign)
	{
		final int paddingLeft = getCompoundPaddingLeft();
		final int paddingTop = getCompoundPaddingTop();
		final int paddingRight = getCompoundPaddingRight();
		final int paddingBottom = getCompoundPaddingBottom();
		final int scrollX = getScrollX();
		final int scrollY = getScrollY();
		final int right = getRight();
		final int left = getLeft();
		// This is the view height, not the bottom coordinate in the parent.
		final int bottom = getBottom() - getTop();
		final int height = bottom - paddingBottom - paddingTop;
		final int width = right - left - paddingRight - paddingLeft;
		// caption must not be null here.
		boolean hasText = (owner.showCaption && (!owner.caption.equals("")));
		if (!hasText)
		{
			// sans texte, l'icône est centrée
			flagAlign = 4;
		}
		canvas.save();
		try
		{
			switch (flagAlign)
			{
				// centre
				default:
				{
					int innerWidth = icon.getBounds().width();
					if (owner.hasIconSpacing && hasText)
					{
						// For example, a 32 px icon, 60.4 px of text and 8 px spacing give a 101
						// px block, placed 50 px in within 201 px.
						innerWidth += (int) Math.ceil(getPaint().measureText(getText().toString())) + WDBouton.iconSpacing;
					}
					canvas.translate(scrollX + paddingLeft + (width - innerWidth) / 2,scrollY + paddingTop + (height - icon.getBounds().height()) / 2);
					break;
				}
				// haut
				case 1:
				{
					canvas.translate(scrollX + paddingLeft + (width - icon.getBounds().width()) / 2,scrollY + getPaddingTop());
					break;
				}
				// bas
				case 7:
				{
					int my = bottom - getPaddingBottom() - icon.getBounds().height();
					int y = scrollY + my;
					final Layout layout = getLayout();
					if ((layout != null ? layout.getLineCount() : 0) > 0)
					{
						int hauteurBas = layout.getLineBottom(layout.getLineCount() - 1) + WDBouton.textTopSpacing
								+ getPaddingTop();
						// The icon is centred between the last text line and the bottom. It is
						// used only if that stays above the bottom-aligned position.
						int mh = hauteurBas + (height - hauteurBas - icon.getBounds().height()) / 2;
						mh += getCompoundPaddingTop();
						// l'icône ne doit pas dépasser le bas du bouton
						if (mh < my)
						{
							y = scrollY + mh;
						}
					}
					canvas.translate(scrollX + paddingLeft + (width - icon.getBounds().width()) / 2,y);
					break;
				}
				// gauche
				case 3:
				{
					canvas.translate(scrollX + getPaddingLeft(),scrollY + paddingTop + (height - icon.getBounds().height()) / 2);
					break;
				}
				// droite
				case 5:
				{
					canvas.translate(scrollX + right - left - getPaddingRight() - icon.getBounds().width(),scrollY
							+ paddingTop + (height - icon.getBounds().height()) / 2);
					break;
				}
			}
			icon.draw(canvas);
		}
		finally
		{
			canvas.restore();
		}
	}
}

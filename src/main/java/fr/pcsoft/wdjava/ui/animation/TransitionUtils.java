/*
 * Static helpers for window transitions and drawables. applyTransition maps a requested entry
 * transition to open and close type codes, resolves the open code into animation resource ids with
 * getAnimationResId and applies them to the host activity. It then registers an
 * ActivityTransitionListener that resolves the close code the same way. showSnapshot and
 * hideSnapshot share the static snapshot field and are meant to be called in that order.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenu;
import fr.pcsoft.wdjava.ui.champs.zml.PanelChamp;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampZrContainer;

import java.util.Arrays;

public class TransitionUtils
{
	public static final int NO_TRANSITION = 0;
	public static final int INVALID_ID = -1;
	/**
	 * applyTransition matches these flags by equality, not as bits: FLAG_FADE_OUT is 196608 and
	 * contains FLAG_FADE_IN's bit (65536), yet only exactly 196608 selects its case.
	 */
	public static final int FLAG_FADE_IN = 1 << 16;
	public static final int FLAG_FADE_OUT = 3 << 16;
	public static final int FLAG_SLIDE_OUT = 1 << 17;

	/**
	 * NO_ID has the same value as INVALID_ID, so a type set to NO_ID is skipped by the INVALID_ID
	 * checks before any resource lookup.
	 */
	private static final int NO_ID = -1;

	/**
	 * Type codes for getAnimationResId, which turns each one into the name stem of an animation
	 * resource; codes with no case there go to its default branch.
	 */
	private static final int TYPE_ZOOM = 10;
	private static final int TYPE_PUSH = 15;
	private static final int TYPE_WIPE = 13;
	private static final int TYPE_SCALE = 12;
	private static final int TYPE_SPIN = 7;
	private static final int TYPE_CIRCULAR = 5;
	private static final int TYPE_ROTATE = 11;
	private static final int TYPE_FADE = 1;
	private static final int TYPE_FLIP = 16;
	private static final int TYPE_BOUNCE = 3;
	private static final int TYPE_SHRINK = 9;
	private static final int TYPE_REVEAL = 2;
	private static final int TYPE_SLIDE_RIGHT = 6;
	private static final int TYPE_SLIDE_UP = 4;
	private static final int TYPE_SLIDE_DOWN = 14;
	private static final int TYPE_SLIDE_LEFT = 8;

	/**
	 * Built once at class load through prepareChars and decodeChars. Entries serve as message
	 * keys, an assertion text, resource name stems, enter and exit suffixes, and the resource type
	 * passed to getIdentifier.
	 */
	private static final String[] ENCODED_STRINGS = {
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars("")),
			TransitionUtils.decodeChars(TransitionUtils.prepareChars(""))
	};

	/**
	 * Set by showSnapshot and cleared by hideSnapshot; a non-null value means a capture is waiting
	 * to be hidden.
	 */
	private static AnimatedImageView snapshot = null;

	/**
	 * Crée une photo de la vue principale du champ, ou d'une zone de la vue conteneur de sa fenêtre.
	 *
	 * @param champ  Champ dont la vue est capturée.
	 * @param x      Position horizontale de la zone (-1 pour toutes les valeurs : toute la vue principale).
	 * @param y      Position verticale de la zone.
	 * @param width  Largeur de la zone.
	 * @param height Hauteur de la zone.
	 */
	public static final void showSnapshot(Champ2 champ, int x, int y, int width, int height)
	{
		if (snapshot != null)
		{
			// A second capture before hideSnapshot raises an error through WDErreurManager.
			WDErreurManager.raiseError(Messages.getMessage(ENCODED_STRINGS[2]));
		}

		Rect snapshotRect = new Rect();

		View main;
		// Only when all four values are -1 is the whole main view captured; any other combination
		// is treated as an area of the window container.
		if (x == -1 && y == -1 && width == -1 && height == -1)
		{
			main = champ.getCompPrincipal();

			// On capture toute la vue principale
			snapshotRect.right = main.getWidth();
			snapshotRect.bottom = main.getHeight();
		}
		else
		{
			// The field may itself be a window; otherwise its parent window supplies the container
			// view.
			WDFenetre fenetre = champ.checkType(WDFenetre.class);
			if (fenetre == null)
			{
				fenetre = (WDFenetre) champ.getFenetreMere();
			}
			main = fenetre.getCompConteneur();

			int mWidth = main.getWidth();
			int mHeight = main.getHeight();

			// Each edge is clamped to the container. For example, x = -10, y = 20, width = 100 and
			// height = 50 on an 80x200 container give left 0, top 20, right 80 and bottom 70;
			// width is added to the clamped left, not to x.
			snapshotRect.left = Math.min(Math.max(0, x), mWidth);
			snapshotRect.top = Math.min(Math.max(0, y), mHeight);
			snapshotRect.right = snapshotRect.left + width;
			snapshotRect.right = Math.min(Math.max(0, snapshotRect.right), mWidth);
			snapshotRect.bottom = snapshotRect.top + height;
			snapshotRect.bottom = Math.min(Math.max(0, snapshotRect.bottom), mHeight);
		}

		// The rectangle is relative to main up to this point; shifting it by main's position in
		// the window gives window coordinates.
		int[] loc = new int[2];
		main.getLocationInWindow(loc);
		snapshotRect.left += loc[0];
		snapshotRect.top += loc[1];
		snapshotRect.right += loc[0];
		snapshotRect.bottom += loc[1];

		snapshot = new AnimatedImageView(ActivityHelper.getCurrentActivity(), snapshotRect);
	}

	/**
	 * TYPE_FADE returns the platform fade animations directly. Other known types combine a stem
	 * with an entering or exiting suffix and look that name up with getIdentifier in the project's
	 * root package, which returns 0 when no resource matches. For example, TYPE_SLIDE_LEFT with
	 * entering true looks up ENCODED_STRINGS[5] + ENCODED_STRINGS[4].
	 */
	final static int getAnimationResId(Resources resources, int resourceId, boolean entering)
	{
		String v;
		switch (resourceId)
		{
			case TransitionUtils.TYPE_FADE:
				return entering ? android.R.anim.fade_in : android.R.anim.fade_out;
			case TransitionUtils.TYPE_REVEAL:
				v = ENCODED_STRINGS[10];
				break;
			case TransitionUtils.TYPE_BOUNCE:
				v = ENCODED_STRINGS[6];
				break;
			case TransitionUtils.TYPE_SLIDE_UP:
				v = ENCODED_STRINGS[3];
				break;
			case TransitionUtils.TYPE_CIRCULAR:
				v = ENCODED_STRINGS[11];
				break;
			case TransitionUtils.TYPE_SLIDE_RIGHT:
				v = ENCODED_STRINGS[14];
				break;
			case TransitionUtils.TYPE_SPIN:
				v = ENCODED_STRINGS[13];
				break;
			case TransitionUtils.TYPE_SLIDE_LEFT:
				v = ENCODED_STRINGS[5];
				break;
			case TransitionUtils.TYPE_SHRINK:
				v = ENCODED_STRINGS[15];
				break;
			case TransitionUtils.TYPE_PUSH:
				v = ENCODED_STRINGS[8];
				break;
			case TransitionUtils.TYPE_FLIP:
				v = ENCODED_STRINGS[9];
				break;
			// Unknown types trigger a debug assertion, then still go through the lookup with an
			// empty stem.
			default:
				DebugAsserts.fail(ENCODED_STRINGS[1]);
				v = "";
				break;
		}
		return resources.getIdentifier(v + (entering ? ENCODED_STRINGS[4] : ENCODED_STRINGS[7]), ENCODED_STRINGS[12],
				WDAppelContexte.getContexte().getProjet().getPackageRacine());
	}

	/**
	 * Fills the eight outer radii (an x and y pair per corner) with half the radius using integer
	 * division, so 9 gives 4; null inset and inner radii produce a solid shape.
	 */
	private static Drawable createRoundRectDrawable(int radius)
	{
		float[] r = new float[8];
		Arrays.fill(r, radius / 2);
		RoundRectShape shape = new RoundRectShape(r, null, null);
		return new ShapeDrawable(shape);
	}

	/**
	 * Fait disparaître la photo créée par showSnapshot().
	 *
	 * @param duration Durée de la disparition (dixièmes de secondes).
	 */
	public static final void hideSnapshot(int durationType, int duration)
	{
		// Calling this without a prior showSnapshot raises an error through WDErreurManager.
		if (snapshot == null)
		{
			WDErreurManager.raiseError(Messages.getMessage(ENCODED_STRINGS[0]));
		}

		try
		{
			// The duration is multiplied by 10 and negative values become 0, so 5 gives 50;
			// durationType and true are passed to fadeOut unchanged.
			snapshot.fadeOut(durationType, Math.max(0, duration * 10), true);
		}
		finally
		{
			// This runs even if fadeOut throws: it detaches the view and clears the field, so a
			// later showSnapshot does not raise the already-shown error.
			if (snapshot.getParent() != null)
			{
				snapshot.removeFromParent();
			}
			snapshot = null;
		}
	}

	/**
	 * Applique la transition d'ouverture à l'activité et enregistre un écouteur qui applique la transition de fermeture.
	 */
	public static final void applyTransition(ActivityHost host, int defaultAnimationOnEnter)
	{
		// Defaults used by FLAG_FADE_IN, and by NO_TRANSITION when it is not skipped: TYPE_BOUNCE
		// on opening and TYPE_REVEAL on closing.
		int flags = TransitionUtils.TYPE_BOUNCE;
		int animationOnClose = TransitionUtils.TYPE_REVEAL;

		switch (defaultAnimationOnEnter)
		{
			// Both sides are disabled: the lookups below are skipped, both ids stay 0, and
			// overridePendingTransition(0, 0) requests no animation.
			case TransitionUtils.INVALID_ID:
			{
				flags = TransitionUtils.NO_ID;
				animationOnClose = TransitionUtils.NO_ID;
				break;
			}
			case TransitionUtils.FLAG_FADE_IN:
			{
				// NOP
				break;
			}
			// For example, 1 << 17 = 131072 opens with TYPE_SLIDE_LEFT's resources, and the
			// listener later closes with TYPE_PUSH's.
			case TransitionUtils.FLAG_SLIDE_OUT:
			{
				flags = TransitionUtils.TYPE_SLIDE_LEFT;
				animationOnClose = TransitionUtils.TYPE_PUSH;
				break;
			}
			case TransitionUtils.FLAG_FADE_OUT:
			{
				flags = animationOnClose = TransitionUtils.TYPE_FLIP;
				break;
			}
			// Unknown values trigger a debug assertion, then fall through into the NO_TRANSITION
			// check.
			default:
				DebugAsserts.fail(ENCODED_STRINGS[1]);
			case TransitionUtils.NO_TRANSITION:
			{
				// La transition n'est appliquée que pour un champ de zone répétée ou de zone multiligne
				// d'une fenêtre maximisée, hors menu coulissant
				boolean skipTransition = true;
				if (host.getFenetre() != null && host.getFenetre().isMaximisee())
				{
					UIComponent currentElement = WDAppelContexte.getContexte().getCurrentElement();
					if (currentElement != null)
					{
						Champ2 champ = currentElement.checkType(Champ2.class);
						if (champ != null)
						{
							skipTransition = champ.checkType(ChampZrContainer.class) == null
									&& champ.checkType(PanelChamp.class) == null
									&& champ.getParentOfType(ChampZrContainer.class) == null
									&& champ.getParentOfType(PanelChamp.class) == null;
							if (!skipTransition && champ.getParentOfType(SlidingMenu.class) != null)
							{
								skipTransition = true;
							}
						}
					}
				}

				if (skipTransition)
				{
					// Returning here skips both the open animation and the listener registration.
					return;
				}
				break;
			}
		}

		Resources resources = host.getActivity().getResources();

		int animationIdOnOpen = 0;
		int animationIdOnClose = 0;

		if (flags != TransitionUtils.INVALID_ID)
		{
			animationIdOnOpen = TransitionUtils.getAnimationResId(resources, flags, true);
			animationIdOnClose = TransitionUtils.getAnimationResId(resources, flags, false);
		}

		// A missing resource name gives 0, which passes this test and means no animation on that
		// side.
		if (animationIdOnOpen >= 0 && animationIdOnClose >= 0)
		{
			host.getActivity().overridePendingTransition(animationIdOnOpen, animationIdOnClose);
		}
		// This line requires host.getFenetre() to be non-null; the listener applies
		// animationOnClose when the activity finishes.
		host.getFenetre().ajouterEcouteurActivite(
				new ActivityTransitionListener(animationOnClose, host)
		);
	}

	public static ColorStateList createColorStateList(int colorVal)
	{
		// The single state set is the empty array, which matches every state, so the list yields
		// colorVal whatever the view's state.
		return new ColorStateList(new int[][] {new int[0]}, new int[] {colorVal});
	}

	public static RippleDrawable createRippleDrawable(int colorVal, Drawable content, Drawable mask)
	{
		// The ripple is colored by colorVal and drawn over content; mask bounds the ripple area as
		// RippleDrawable defines it.
		return new RippleDrawable(TransitionUtils.createColorStateList(colorVal), content, mask);
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
	 * string; the array passed in is modified.
	 */
	private static String decodeChars(char[] chars)
	{
		for (int index = 0, n = chars.length; n > index; ++index)
		{
			chars[index] ^= (char) ((index % 5) == 0 ? 125 : ((index % 5) == 1 ? 82 :
					((index % 5) == 2 ? 80 : ((index % 5) == 3 ? 4 : 26))));
		}

		return new String(chars).intern();
	}

	/**
	 * Copies the string into a new array; a one-char input gets an extra XOR before decodeChars,
	 * and other lengths pass through unchanged.
	 */
	private static char[] prepareChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 26;
		}
		return chars;
	}
}

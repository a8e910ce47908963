/*
 * Holds one candidate layout: its state flags, its size, an optional preferred size and a layout
 * mode, all fixed at construction. pickBetter compares two candidates against a display area and
 * returns the more suitable one. AgencementManager folds pickBetter over its list, so each call
 * keeps the current winner unless the challenger beats it. Candidates are ranked by enabled state,
 * then by wanted orientation, then by whether they fit, then by surface, then by orientation
 * again.
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

/**
 * Décrit un agencement possible (taille et taille préférée) et permet de choisir
 * le plus adapté à une zone d'affichage.
 */
public class AgencementItem
{
	private final static int FLAG_NONE=0x0000;
	private final static int FLAG_LOCKED=0x0040;
	private final static int FLAG_WRAP=0x0020;
	private final static int FLAG_ALIGN=0x0010;
	private final static int FLAG_CENTER=0x0080;
	private final static int FLAG_FILL_WIDTH=0x0200;
	private final static int FLAG_NO_STRETCH=0x0100;
	public final static int SCALE_NONE=0x0000;
	public final static int SCALE_FIT=0x0001;
	/**
	 * LAYOUT_FLEX shares the value 0x0001 with SCALE_FIT, and LAYOUT_EXACT and LAYOUT_STRICT both
	 * equal 0x0002, so layoutMode cannot tell the members of each pair apart.
	 */
	public final static int LAYOUT_FLEX=0x0001;
	public final static int LAYOUT_EXACT=0x0002;
	public final static int LAYOUT_STRICT=0x0002;
	/**
	 * état de l'agencement
	 */
	private int state = FLAG_LOCKED;
	/**
	 * largeur de l'agencement
	 */
	private int width = 0;
	/**
	 * Preferred size, used by pickBetter in place of width and height when comparison flag 0x0002
	 * is set and the value is above zero.
	 */
	private int preferredWidth = 0;
	private int preferredHeight = 0;
	private int height = 0;
	public final int getHeight()
	{
		return this.height;
	}

	public final int getWidth()
	{
		return this.width;
	}

	private int layoutMode = SCALE_NONE;
	/**
	 * constructeur de l'agencement
	 * @param p_state
	 * @param p_width
	 * @param p_height
	 * @param p_preferredX
	 * @param p_preferredY
	 * @param p_layoutMode
	 */
	public AgencementItem(int p_state,int p_width,int p_height,int p_preferredX,int p_preferredY,int p_layoutMode)
	{
		this.state = p_state;
		this.width = p_width;
		this.height = p_height;
		// With SCALE_FIT the preferred values are stored crossed: p_preferredY becomes
		// preferredWidth and p_preferredX becomes preferredHeight.
		if(p_layoutMode==SCALE_FIT)
		{
			this.preferredWidth = p_preferredY;
			this.preferredHeight = p_preferredX;
		}
		else
		{
			this.preferredWidth = p_preferredX;
			this.preferredHeight = p_preferredY;
		}
		this.layoutMode = p_layoutMode;
	}

	/**
	 * Compare cet agencement avec s pour une zone p_width x p_height et retourne le plus adapté.
	 */
	public AgencementItem pickBetter(AgencementItem s,int p_width,int p_height,int p_comparisonFlags)
	{
		// An item counts as enabled when its FLAG_LOCKED bit is set or its state is exactly zero.
		// When only one of the two is enabled, it wins without looking at sizes.
		final boolean l_thisEnabled = ((this.state & FLAG_LOCKED) == FLAG_LOCKED) || this.state==FLAG_NONE;
		final boolean l_sEnabled = ((s.state & FLAG_LOCKED) == FLAG_LOCKED) || s.state==FLAG_NONE;

		if(l_thisEnabled && !l_sEnabled)
		{
			return this;
		}
		if(!l_thisEnabled && l_sEnabled)
		{
			return s;
		}

		// True when the display is portrait, e.g. 1080x1920 gives true; a square display counts as
		// landscape here.
		final boolean l_wOrientation = p_width < p_height;
		// The orientation test runs only when comparison bit 0x0001 is clear, and a LAYOUT_STRICT
		// item always matches the display. E.g. on a portrait display an item in SCALE_FIT (wanted
		// false) loses to one in SCALE_NONE (wanted true); when both match or neither does, the
		// test falls through.
		if ((p_comparisonFlags & 0x0001) == 0)
		{
			// en LAYOUT_STRICT l'orientation voulue suit celle de l'affichage, sinon portrait seulement en SCALE_NONE
			final boolean l_thisWanted =
				(this.layoutMode == AgencementItem.LAYOUT_STRICT ? l_wOrientation
				                    : this.layoutMode == AgencementItem.SCALE_NONE);
			final boolean l_sWanted =
				(s.layoutMode == AgencementItem.LAYOUT_STRICT ? l_wOrientation
				                    : s.layoutMode == AgencementItem.SCALE_NONE);
			if (l_wOrientation == l_sWanted && l_wOrientation != l_thisWanted)
			{
				return s;
			}
			else if (l_wOrientation != l_sWanted && l_wOrientation == l_thisWanted)
			{
				return this;
			}
		}

		int l_2thisWidth;
		int l_2thisHeight;
		int l_2sWidth;
		int l_2sHeight;
		// Bit 0x0002 ranks by preferred size, falling back to the plain width or height on each
		// axis whose preferred value is zero or negative.
		if ((p_comparisonFlags & 0x0002) == 0x0002)
		{
			l_2thisWidth = (this.preferredWidth > 0 ? this.preferredWidth : this.width);
			l_2thisHeight = (this.preferredHeight > 0 ? this.preferredHeight : this.height);
			l_2sWidth = (s.preferredWidth > 0 ? s.preferredWidth : s.width);
			l_2sHeight = (s.preferredHeight > 0 ? s.preferredHeight : s.height);
		}
		else
		{
			l_2thisWidth = this.width;
			l_2thisHeight = this.height;
			l_2sWidth = s.width;
			l_2sHeight = s.height;
		}
		// An item fits when both sides are within the display, and if only one item fits it wins.
		// Example: on 800x1280, 720x1280 fits and 900x1200 does not.
		final boolean l_thisFit = ((l_2thisWidth <= p_width) && (l_2thisHeight <= p_height));
		final boolean l_sFit = ((l_2sWidth <= p_width) && (l_2sHeight <= p_height));
		if (l_sFit && !l_thisFit)
		{
			return s;
		}
		if (!l_sFit && l_thisFit )
		{
			return this;
		}

		// When both fit, the larger surface wins and ties are kept by this; e.g. on 800x1280,
		// 800x1200 (960000) beats 720x1280 (921600). When s does not fit, surfaces are not
		// compared.
		final int l_thisSurface = l_2thisWidth * l_2thisHeight;
		final int l_sSurface = l_2sWidth * l_2sHeight;
		if (l_sFit && l_sSurface > l_thisSurface)
		{
			return s;
		}
		// Last tie-break: when s does not fit or both surfaces are equal, s wins only if its shape
		// matches the display's orientation and this one's shape does not. Here width <= height
		// counts as portrait. Otherwise this is kept, so earlier items win any remaining tie.
		if ((!l_sFit || (l_thisSurface == l_sSurface)) && (l_wOrientation == (l_2sWidth <= l_2sHeight))
				&& !(l_wOrientation == (l_2thisWidth <= l_2thisHeight)))
		{
			return s;
		}
		return this;
	}

	public final void recycle()
	{

	}
}

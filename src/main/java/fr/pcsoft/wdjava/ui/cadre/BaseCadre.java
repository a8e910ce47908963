/*
 * Holds the state shared by all frames here (alpha, a type code, four insets) and maps the view
 * and rectangle drawing entry points onto the subclass methods fillShape and drawBorder. The
 * view-based methods draw over the view's whole width and height. Before drawing they shift the
 * canvas by the view's scroll offset, and afterwards they undo that shift. Copying relies on
 * Object.clone, and subclasses then replace the fields that must not be shared between copies.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

public abstract class BaseCadre implements Cadre {
	private static final String logTag=decryptString(toScrambledChars(

""));
	/**
	 * Opacity from 0 to 255 that subclasses apply to their paint and drawables; it starts fully
	 * opaque.
	 */
	protected int alpha = 255;
	/**
	 * Stays -1 until the factory calls setType with the code the frame was built from.
	 */
	private int type = -1;

	private int leftInset=0;
	private int topInset=0;
	private int rightInset=0;
	private int bottomInset=0;


	@Override
	public boolean isEmpty(){return false;}

	@Override
	public int getType() {
		return type;
	}

	final void setType(int type) {
		this.type = type;
	}

	public boolean isRounded() {
		return false;
	}

	@Override
	public Cadre copy() {
		try {
			// Cadre extends Cloneable, so clone gives a shallow field-by-field copy. If cloning
			// fails anyway, the error is logged and this same instance is returned, so the caller
			// ends up sharing it.
			final Cadre copy = (Cadre)clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			DebugAsserts.logError(logTag, e);
		}
		return this;
	}

	@Override
	public void drawInViewWithPath( Canvas canvas, View view, Path path ) {
		// Fills the view area without stroking a border, and appends the outline to path when path
		// is not null.
		final int scrollX=view.getScrollX(), scrollY=view.getScrollY();
		// The OR is zero only when both offsets are zero (for example 0|5 is 5), and then no
		// translation is done. Otherwise the canvas is moved by the scroll offset so the frame
		// covers the visible area, then moved back so later drawing on the same canvas is not
		// shifted.
		if( (scrollX|scrollY) == 0 )
		{
			fillShape(canvas, 0, 0, view.getWidth(), view.getHeight(), path);
		}
		else
		{
			canvas.translate(scrollX, scrollY);
			fillShape(canvas, 0, 0, view.getWidth(), view.getHeight(), path);
			canvas.translate(-scrollX, -scrollY);
		}
	}

	/**
	 * Methode de dessin du cadre dans une View
	 * @param canvas Le canvas de dessin
	 * @param view La vue a dessiner
	 */
	@Override
	public void drawInView( Canvas canvas, View view) {
		// Uses the same scroll handling as drawInViewWithPath but draws only the border.
		final int scrollX=view.getScrollX(), scrollY=view.getScrollY();
		if( (scrollX|scrollY) == 0 )
		{
			drawBorder(canvas, 0, 0, view.getWidth(), view.getHeight());
		}
		else
		{
			canvas.translate(scrollX, scrollY);
			drawBorder(canvas, 0, 0, view.getWidth(), view.getHeight());
			canvas.translate(-scrollX, -scrollY);
		}
	}

	/**
	 * Methode de dessin du cadre dans une Rect arbitrairement
	 * @param canvas Le canvas de dessin
	 * @param rect Le rect dans lequel dessiner
	 */
	public void drawInRect(Canvas canvas, Rect rect){
		drawBorder(canvas,rect.left,rect.top,rect.width(),rect.height());
	}

	/**
	 * Methode de remplissage du cadre dans une View
	 * @param canvas Le canvas de dessin
	 * @param view La vue a dessiner
	 * @param path Le path correspondant au cadre
	 */
	@Override
	public void fillInView( Canvas canvas, View view, Path path ) {
		// Fills and then strokes through drawBorderWithPath, with the same scroll handling as
		// drawInView.
		final int scrollX=view.getScrollX(), scrollY=view.getScrollY();
		if( (scrollX|scrollY) == 0 )
		{
			drawBorderWithPath(canvas, 0, 0, view.getWidth(), view.getHeight(), path);
		}
		else
		{
			canvas.translate(scrollX, scrollY);
			drawBorderWithPath(canvas, 0, 0, view.getWidth(), view.getHeight(), path);
			canvas.translate(-scrollX, -scrollY);
		}
	}

	@Override
	public void setAlpha( int alpha ) {
		this.alpha = alpha;
	}

	@Override
	public void setInsets( int left, int top, int right, int bottom ) {
		this.leftInset = left;
		this.topInset = top;
		this.rightInset = right;
		this.bottomInset = bottom;
	}
	@Override
	public int getTop() {
		return topInset;
	}
	@Override
	public int getBottom() {
		return bottomInset;
	}
	@Override
	public int getLeft() {
		return leftInset;
	}
	@Override
	public int getRight() {
		return rightInset;
	}

	/**
	 * XORs each char in place with one of five constants chosen by its position modulo 5, then
	 * returns the interned string; the array passed in is modified.
	 */
	private static String decryptString( char[]p ){
		for (int i = 0,fin=p.length; fin > i; ++i) {
			switch (i%5){
			case 0:
				p[i] ^= 0x1E;
				break;
			case 1:
				p[i] ^= 0x14;
				break;
			case 2:
				p[i] ^= 0x3D;
				break;
			case 3:
				p[i] ^= 0x47;
				break;
			default:
				p[i] ^= 0x39;
			}
		}

		return new String( p ).intern();
	}

	/**
	 * A single-char input gets the fifth cycle constant applied before decryptString runs; inputs
	 * of any other length pass through unchanged.
	 */
	private static char[] toScrambledChars( String pString )
	{
		final char[] chars=pString.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0x39;
		}
		return chars;
	}
	@Override
	public int getAlpha( ) {
		return alpha;
	}
	@Override
	public void drawInRectWithPath(Canvas canvas, Rect rect, Path path) {
		// Fills only, at the rect's own origin; unlike the view methods, no scroll offset is
		// applied.
		fillShape(canvas, rect.left, rect.top, rect.width(), rect.height(), path);
	}
	@Override
	public boolean computePadding(Rect r)
	{
		// Padding equals the stroke width on all four sides only when the frame has a border, so a
		// width of 3 sets (3,3,3,3) and returns true. Otherwise the rect is zeroed and false is
		// returned.
		final int gap=getStrokeWidth();
		if(hasBorder() && gap > 0)
		{
			r.set(gap,gap,gap,gap);
			return true;
		}
		r.set(0,0,0,0);
		return false;
	}
	public void fillInRect(Canvas canvas, Rect rect, Path path) {
		drawBorderWithPath(canvas, rect.left, rect.top, rect.width(), rect.height(), path);
	}
	@Override
	public void drawBorderWithPath( Canvas canvas, int x, int y, int width, int height,Path path ) {
		// The fill comes first so that the border stroke is painted on top of it.
		fillShape(canvas, x, y, width, height, path);
		drawBorder(canvas, x, y, width, height);
	}
}

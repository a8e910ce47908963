/*
 * Holds one line style for a PDF page (width, cap, dash pattern and join) and writes it into the
 * page's content buffer as graphics-state operators. The constructors set every field, and no
 * shown method changes them afterwards. Only writeOperator reads the two scale constants; it turns
 * the cap, dash and join enums into the numbers that the w, J and j operators take.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.math.MathUtils;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineDash;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle;

class BluetoothError implements PaintStyle {

	  /**
	   * These defaults (width 1, butt cap, continuous dash, miter join) survive only with the
	   * two-argument constructor.
	   */
	  private double width = 1;
	  private LineCap cap = LineCap.BUTT;
	  private LineDash dash = LineDash.CONTINUOUS;
	  private LineJoin join = LineJoin.MITER;
	  private final PdfPage pdfPage;
	  /**
	   * Base lengths of the short (A) and long (B) dash segments at width 1; writeOperator scales
	   * them by the width.
	   */
	  private final float baseScaleA;
	  private final float baseScaleB;

	  public BluetoothError(PdfPage pdfPage, double width) {
		    baseScaleA = 0.85f;
		    baseScaleB = 2.88f;
		    this.pdfPage = pdfPage;
		    this.width = width;
	  }

	  public BluetoothError(PdfPage pdfPage, double width, LineDash dash, LineCap cap, LineJoin join) {
		  baseScaleA = 0.85f;
		  baseScaleB = 2.88f;
		  this.pdfPage = pdfPage;
		  this.width = width;
		  this.cap = cap;
		  this.dash = dash;
		  this.join = join;
	  }

	  /**
	   * Returns a field-by-field clone. If Object.clone refuses, the failure is logged and this
	   * same instance is returned, which is harmless here since no shown method mutates the style.
	   */
	  @Override
	  public PaintStyle copy() {
		  try {
			  return (PaintStyle) super.clone();
		  } catch (CloneNotSupportedException e) {
			  DebugAsserts.logThrowable(e);
		  }
		  return this;
	  }

@Override
public void setLevel(int lineLevel) {}


	@Override
	public void reset() {

	}

/**
 * Line styles are always reported as fully opaque.
 */
@Override
public int getAlpha() {
	    return 255;
		}

	  @Override
	  public LineCap getCap() {
		  return cap;
	  }

	  @Override
	  public LineDash getDash() {
		  return dash;
	  }

	  @Override
	  public double getWidth() {
		  return width;
	  }

	  @Override
	  public LineJoin getJoin() {
		  return join;
	  }


	  // Writes the current line style to the page content.
	  @Override
	  public void writeOperator() {


		  // PDF cap codes are 0 butt, 1 round and 2 projecting square; BUTT and any unmatched
		  // value stay at 0.
		  int _cap = 0;
		  switch( cap ) {
			  case ROUNDED:
				  _cap = 1;
				  break;
			  case SQUARE:
				  _cap = 2;
				  break;
		  }

		  // At width 1 the base lengths are used as is; otherwise they are scaled and rounded with
		  // two as the places argument, e.g. width 2 gives A = 1.7 and B = 5.76, so DASH writes
		  // "5.76 5.76".
		  double baseWidthA = baseScaleA;
		  if( width != 1 ) baseWidthA = MathUtils.round(baseWidthA * width, 2);
		  double baseWidthB = baseScaleB;
		  if( width != 1 ) baseWidthB = MathUtils.round(baseWidthB * width, 2);
		  // CONTINUOUS leaves the dash pattern empty.
		  String dot = "";
		  switch( dash ) {
			  case DASH:
				  dot = baseWidthB+" "+baseWidthB;
				  break;
			  case DOTTED:
				  dot = baseWidthA+" "+baseWidthB+" "+baseWidthA+" "+baseWidthB;
				  break;
			  case DOT_AND_DASH:
				  dot = baseWidthB+" "+baseWidthB+" "+baseWidthA+" "+baseWidthB;
				  break;
		  }

		  // PDF join codes are 0 miter (the default here), 1 round and 2 bevel.
		  int _join = 0;
		  switch( join ) {
			  case BEVEL:
				  _join = 2;
				  break;
			  case ROUND:
				  _join = 1;
				  break;
		  }


		  	// Emits the width then w, the dash numbers, the cap then J, the join then j, and a
		  	// newline, in that order.
		  	pdfPage.page.getBuffer().append(width).append(' ').append('w').append(' ').append("").append(dot)
		        .append(styleToken).append(' ').append(_cap).append(' ').append('J').append(' ')
		        .append(_join).append(' ').append('j').append('\n');
	  }


	  // Decodes an obfuscated string constant.
	  private static String decrypt(char[] k)
	  {
		  // XORs each character in place with one of five constants chosen by its index modulo 5,
		  // so the caller's array is overwritten, then interns the result.
		  for (int j = 0, b = k.length; b > j; j++)
		  {
			  char c;
			  switch (j % 5)
			  {
				  case 0:
				  {
					  c = 0x35;
					  break;
				  }
				  case 1:
				  {
					  c = 0x44;
					  break;
				  }
				  case 2:
				  {
					  c = 0x6A;
					  break;
				  }
				  case 3:
				  {
					  c = 0x2;
					  break;
				  }
				  default:
				  {
					  c = 0x32;
					  break;
				  }
			  }
			  k[j] ^= c;
		  }
		  return new String(k).intern();
	  }

	  /**
	   * Only a one-character input is altered before decoding; longer or empty input passes
	   * through as its char array.
	   */
	  private static char[] prepareKey(String k)
	  {
		  char[] s = k.toCharArray();
		  if (s.length == 1)
		  {
			  s[0] ^= 0x32;
		  }
		  return s;
	  }
		/**
		 * Resolved once at class load and appended between the dash pattern and the cap code.
		 */
		private static final String styleToken = decrypt(prepareKey(""));
}

/*
 * Mutable value types for 2D geometry: integer and float sizes, points and rectangles, plus a text
 * block that pairs a float rectangle with a character range. Rectangles store their four edges,
 * and width and height are derived as right minus left and bottom minus top. Setters that take a
 * size recompute right and bottom from the current left and top. Rect converts to and from
 * WDRectangle, which holds an origin plus a size, and RectF truncates to Rect. Size and Rect can
 * also be built from a buffer of little-endian 32-bit ints, and each nested type decodes its own
 * log and toString texts once, at class load.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.Closeable;
import java.io.IOException;

public class WDGraphicObjects {

	public static final class Size {

		/**
		 * Title passed to the error log when the byte-buffer constructor fails to read.
		 */
		private static final String LOG_TITLE = decode(toChars(""));

		private int width,height;

		public Size(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}

		/**
		 * Reads width, then height, as little-endian ints. If the second read fails, width keeps
		 * its read value and height stays 0. The failure is logged rather than thrown, and the
		 * stream is closed in finally either way.
		 */
		public Size(byte[] donnees) {
			LittleEndianInputStream stream = null;
			try {
				stream = new LittleEndianInputStream(donnees);
				this.width = stream.readInt();
				this.height = stream.readInt();
			} catch (IOException e) {
				DebugAsserts.logError(LOG_TITLE, e);
			} finally {
				StreamUtils.closeQuietly((Closeable) stream);
			}
		}
		
		public final int getWidth() {
			return width;
		}

		public final void set(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		@Override
		public int hashCode() {
			// Swaps the two 16-bit halves of width and XORs in height, so swapped dimensions
			// rarely collide: Size(1,2) gives 65536^2 = 65538, while Size(2,1) gives 131072^1 =
			// 131073.
			return height ^ ((this.width << 16) | (this.width >>> 16));
		}
		
		@Override
		public boolean equals(Object obj) {
			boolean resultat=false;
			if(obj!=null) {
				if(this==obj) {
					resultat=true;
				} else if(obj instanceof Size) {
					Size autre=(Size)obj;
					resultat =this.width==autre.width && this.height==autre.height;
				}
			}
			return resultat;
		}
		
		@Override
		public String toString() {
			return this.width+""+this.height;
		}
		
		/**
		 * Mutates this size in place and returns it for chaining. Each converted value is floored,
		 * not truncated toward zero, so 12.9 becomes 12 and -0.5 becomes -1.
		 */
		public final Size convertUnit(int sourceUnit, int destinationUnit) {
			this.width=(int)Math.floor( DisplayUtils.convertUnitDefault(this.width, sourceUnit, destinationUnit));
			this.height=(int)Math.floor( DisplayUtils.convertUnitDefault(this.height, sourceUnit, destinationUnit));
			return this;
		}

		/**
		 * XORs each char with one of five key values, chosen by its index modulo 5, and interns
		 * the result so equal texts share one String instance. The array passed in is modified in
		 * place.
		 */
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int x = i % 5;
				chars[i] ^= (x == 0 ? 118 : (x == 1 ? 52 : (x == 2 ? 67 : (x == 3 ? 19 : 112))));
			}
			return new String(chars).intern();
		}

		/**
		 * A one-char input gets one extra XOR before decode; longer inputs pass through unchanged.
		 */
		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 112;
			}
			return chars;
		}
	}

	public static final class SizeF {

		private float width,height;

		public SizeF(float width, float height) {
			super();
			this.width = width;
			this.height = height;
		}
		
		public final float getWidth() {
			return width;
		}

		public final void set(float width, float height) {
			this.width = width;
			this.height = height;
		}

		public float getHeight() {
			return height;
		}

		@Override
		public int hashCode() {
			return Float.floatToIntBits(this.width) ^ Float.floatToIntBits(this.height);
		}
		
		@Override
		public boolean equals(Object obj) {
			boolean resultat=false;
			if(obj!=null) {
				if(this==obj) {
					resultat=true;
				} else if(obj instanceof SizeF) {
					SizeF autre=(SizeF)obj;
					// Floats are compared with ==, so a NaN field never matches another instance;
					// only the same-reference check above returns true for it.
					resultat =this.width==autre.width && this.height==autre.height;
				}
			}
			return resultat;
		}
		
		@Override
		public String toString() {
			return this.width+""+this.height;
		}
	}
	
	public static class PointF {

		/**
		 * Prefix and separator texts used by toString, decoded once when the class loads.
		 */
		private static final String[] TEXTS = {decode(toChars("")), decode(toChars(""))};

		private float x, y;


		public PointF(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		/**
		 * Copies the two primitive coordinates, so later changes to other do not affect this
		 * point.
		 */
		public PointF( PointF other) {
			this.x= other.x;
			this.y= other.y;
		}
		
		public PointF() {
			this.x=0f;
			this.y=0f;
		}

		public final float getY() {
			return y;
		}
		
		public void set(float x, float y) {
			this.x=x;
			this.y=y;
		}
		
		public final void offset(float decalageX, float decalageY) {
			this.x+= decalageX;
			this.y+= decalageY;
		}

		public final float getX() {
			return x;
		}
		
		@Override
		public int hashCode() {
			// A zero coordinate adds 0 instead of its bits, so 0f and -0f hash alike. The x part
			// is multiplied by 31 before y is added, so PointF(1,0) and PointF(0,1) get different
			// hashes.
			int resultat=0;
			if(this.x!=0f) {
				resultat=Float.floatToIntBits(this.x);
			}
			resultat*=31;
			if(this.y!=0f) {
				resultat+=Float.floatToIntBits(this.y);
			}
			return resultat;
		}
			
		@Override
		public boolean equals(Object obj) {
			boolean resultat=false;
			if(obj!=null) {
				if(this==obj) {
					resultat=true;
				} else if(this.getClass()==obj.getClass()) {
					PointF autre=(PointF)obj;
					resultat=(Float.compare(autre.x, this.x)==0 && Float.compare(autre.y, this.y)==0);
				}
			}
			return resultat;
		}
		
		@Override
		public String toString() {			
			return TEXTS[0]+this.x+TEXTS[1]+this.y+"";
		}

		/**
		 * Same scheme as Size.decode, but with this class's own five key values.
		 */
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int x = i % 5;
				chars[i] ^= (x == 0 ? 58 : (x == 1 ? 81 : (x == 2 ? 9 : (x == 3 ? 87 : 2))));
			}
			return new String(chars).intern();
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 2;
			}
			return chars;
		}
	}

	
	public static class Point {

		/**
		 * Prefix and separator texts used by toString, decoded once when the class loads.
		 */
		private static final String[] TEXTS = {decode(toChars("")), decode(toChars(""))};

		private int x,y;

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		public Point(Point other) {
			this.x = other.x;
			this.y = other.y;
		}
		
		public Point() {
			this.x = 0;
			this.y = 0;
		}

		public final int getY() {
			return y;
		}
		
		public void set(int x, int y) {
			this.x=x;
			this.y=y;
		}
		
		public final void offset(int decalageX, int decalageY) {
			this.x+=decalageX;
			this.y+=decalageY;
		}

		public final int getX() {
			return x;
		}
		
		@Override
		public int hashCode() {
			// Point(1,2) hashes to 33, and so does Point(0,33). The collision is allowed because
			// equals still tells the two points apart.
			return (x*31)+y;
		}
		
		@Override
		public boolean equals(Object obj) {
			boolean resultat=false;			
			if(obj!=null) {
				if(this==obj) {
					resultat=true;
				} else if(this.getClass()==obj.getClass()) {
					Point autre=(Point)obj;
					resultat=(this.x==autre.x && this.y==autre.y);
				}
			}
			return resultat;
		}
		
		@Override
		public String toString() {			
			return TEXTS[0]+this.x+TEXTS[1]+this.y+"";
		}

		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int x = i % 5;
				chars[i] ^= (x == 0 ? 32 : (x == 1 ? 39 : (x == 2 ? 13 : (x == 3 ? 2 : 83))));
			}
			return new String(chars).intern();
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 83;
			}
			return chars;
		}
	}
	

	
	public static final class RectF implements Cloneable {
		
		/**
		 * Four texts: toString uses the first three, and the fourth is the title of the clone
		 * error log.
		 */
		private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
		
		/**
		 * Edges are not kept in order. A rectangle whose right <= left or bottom <= top counts as
		 * empty for contains.
		 */
		private float left = 0f, top = 0f, right = 0f, bottom = 0f;

		public RectF(float left, float top, float right, float bottom) {
			this.set(left, top, right, bottom);
		}

		public RectF(RectF r) {
			this.set(r);
		}

		public RectF() {
		}

		public final void set(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public final void set(RectF r) {
			this.left = r.left;
			this.top = r.top;
			this.right = r.right;
			this.bottom = r.bottom;
		}

		/**
		 * Half-open test: the left and top edges are inside, the right and bottom edges are not,
		 * and an empty or inverted rectangle contains nothing. For (0,0,10,10), the point (0,0) is
		 * inside and (10,5) is not.
		 */
		public final boolean contains(float x, float y) {
			return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
		}

		/**
		 * The comparisons are strict, so rectangles that only touch do not intersect: spans [0,10)
		 * and [10,20) fail because 10 < 10 is false.
		 */
		public static boolean intersects(RectF a, RectF b) {
			return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
		}

		/**
		 * Shifts all four edges by the same amounts, so width and height are unchanged; the
		 * vertical shift is taken as an int.
		 */
		public void offset(float dx, int i) {
			this.left += dx;
			this.top += i;
			this.right += dx;
			this.bottom += i;
		}

		/**
		 * Sets the top-left corner and derives right and bottom from the size, so a negative width
		 * gives right < left.
		 */
		public final void setSizeAndLocation(float nleft, float ntop, float width, float height) {
			this.left = nleft;
			this.top = ntop;
			this.right = this.left + width;
			this.bottom = this.top + height;
		}

		@Override
		public String toString() {
			return TEXTS[0] + this.left + TEXTS[2] + this.top + TEXTS[1] + this.right + TEXTS[2] + this.bottom + "";
		}

		@Override
		public int hashCode() {
			// Zero edges add 0 instead of their bits, so 0f and -0f hash alike, which matches the
			// != comparison used in equals.
			int result = (this.left != 0f ? Float.floatToIntBits(this.left) : 0);
			result = 31 * result + (this.top != 0f ? Float.floatToIntBits(this.top) : 0);
			result = 31 * result + (this.right != 0f ? Float.floatToIntBits(this.right) : 0);
			result = 31 * result + (this.bottom != 0f ? Float.floatToIntBits(this.bottom) : 0);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Starts true and is cleared on any class mismatch or differing edge. Edges are
			// compared with !=, so 0f equals -0f, and a NaN edge makes the rectangle unequal to
			// everything except itself.
			boolean resultat=true;
			if(this == obj) {
				resultat=true;
			} else {
				if(obj==null || getClass()!=obj.getClass()) {
					resultat=false;
				} else {
					RectF autre=(RectF)obj;
					if(this.left!=autre.left || this.top!=autre.top || this.right!=autre.right || this.bottom!=autre.bottom ) {
						resultat=false;
					}
				}
			}
			return resultat;
		}

		public final float getWidth() {
			return this.right - this.left;
		}

		public final float getHeight() {
			return this.bottom - this.top;
		}

		public final void setLeft(float left) {
			this.left = left;
		}

		public final void setTop(float top) {
			this.top = top;
		}

		public final void setRight(float right) {
			this.right = right;
		}

		public final void setBottom(float bottom) {
			this.bottom = bottom;
		}

		public final float getLeft() {
			return this.left;
		}

		public final float getTop() {
			return this.top;
		}

		public final float getRight() {
			return this.right;
		}

		public final float getBottom() {
			return this.bottom;
		}

		/**
		 * With conserverTaille set, right and bottom move by the corner's delta before left and
		 * top are overwritten, because the delta reads the old values. For example, left 10, right
		 * 30 and x 50 give right 70, so the width stays 20. Without the flag only the corner moves
		 * and the size changes.
		 */
		public final void setLocation(float x, float y, boolean conserverTaille) {
			if (conserverTaille) {
				this.right += x - this.left;
				this.bottom += y - this.top;
			}
			this.left = x;
			this.top = y;
		}

		/**
		 * Keeps left and top and recomputes the far edges from them.
		 */
		public final void setSize(float width, float height) {
			this.right = this.left + width;
			this.bottom = this.top + height;
		}

		@Override
		public RectF clone() {
			RectF resultat = null;
			try {
				resultat = (RectF) super.clone();

			} catch (CloneNotSupportedException e) {
				DebugAsserts.logError(TEXTS[3], e);
			}
			return resultat != null ? resultat : this;
		}

		/**
		 * Each edge is cast on its own, truncating toward zero: 2.7 becomes 2 and -1.5 becomes -1.
		 * The resulting width can therefore differ from getWidth.
		 */
		public Rect toRect() {
			return new Rect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
		}

		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int x = i % 5;
				chars[i] ^= (x == 0 ? 5 : (x == 1 ? 25 : (x == 2 ? 75 : (x == 3 ? 60 : 4))));
			}
			return new String(chars).intern();
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 4;
			}
			return chars;
		}
	}

	public static final class Rect implements Cloneable {

		/**
		 * Texts for toString (first three), the clone error log (fourth) and the byte-buffer read
		 * error log (fifth).
		 */
		private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
				decode(toChars("")),
				decode(toChars(""))};

		private int left = 0, top = 0, right = 0, bottom = 0;

		public Rect(int left, int top, int right, int bottom) {
			this.set(left, top, right, bottom);
		}

		public Rect(Rect r) {
			this.set(r);
		}
		
		public Rect() {			
		}

		public final void set(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public final void set(Rect other) {
			this.left = other.left;
			this.top = other.top;
			this.right = other.right;
			this.bottom = other.bottom;
		}

		/**
		 * Same half-open rule as RectF.contains, with float coordinates compared against int
		 * edges.
		 */
		public final boolean contains(float x, float y) {
			return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
		}

		/**
		 * Strict comparisons, as in RectF.intersects, so rectangles that only share an edge do not
		 * intersect.
		 */
		public static boolean intersects(Rect a, Rect b) {
			return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
		}

		public void offset(int dx, int dy) {
			this.left += dx;
			this.top += dy;
			this.right += dx;
			this.bottom += dy;
		}

		public final void setSizeAndLocation(int nleft, int ntop, int width, int height) {
			this.left = nleft;
			this.top = ntop;
			this.right = this.left + width;
			this.bottom = this.top + height;
		}

		public final void setSize(int width, int height) {
			this.right = this.left + width;
			this.bottom = this.top + height;
		}

		@Override
		public String toString() {
			return TEXTS[0] + this.left + TEXTS[1] + this.top + TEXTS[2] + this.right + TEXTS[1] + this.bottom + "";
		}

		@Override
		public int hashCode() {
			// Polynomial hash with multiplier 31 over left, top, right and bottom: Rect(1,2,3,4)
			// gives 1, then 33, then 1026, then 31810.
			int result = this.left;
			result = 31 * result + this.top;
			result = 31 * result + this.right;
			result = 31 * result + this.bottom;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			boolean resultat=true;
			if(this == obj) {
				resultat=true;
			} else {
				if(obj==null || getClass()!=obj.getClass()) {
					resultat=false;
				} else {
					Rect autre=(Rect)obj;
					if(this.left!=autre.left || this.top!=autre.top || this.right!=autre.right || this.bottom!=autre.bottom ) {
						resultat=false;
					}
				}
			}
			return resultat;
		}

		public final int getWidth() {
			return this.right - this.left;
		}

		public final int getHeight() {
			return this.bottom - this.top;
		}
		
		/**
		 * The arithmetic shift halves the sum and rounds toward negative infinity: edges 3 and 8
		 * give 5, and edges -3 and 0 give -2.
		 */
		public final int getCenterX() {
			return ( this.left+ this.right)>>1;
		}
		
		public final int getCenterY() {
			return ( this.top+ this.bottom)>>1;
		}

		public final void setLeft(int left) {
			this.left = left;
		}

		public final void setTop(int top) {
			this.top = top;
		}

		public final void setRight(int right) {
			this.right = right;
		}

		public final void setBottom(int bottom) {
			this.bottom = bottom;
		}

		public final int getLeft() {
			return this.left;
		}

		public final int getTop() {
			return this.top;
		}

		public final int getRight() {
			return this.right;
		}

		public final int getBottom() {
			return this.bottom;
		}

		/**
		 * Same corner-delta rule as RectF.setLocation: the far edges shift only when
		 * conserverTaille is set.
		 */
		public final void setLocation(int x, int y, boolean conserverTaille) {
			if (conserverTaille) {
				this.right += x - this.left;
				this.bottom += y - this.top;
			}
			this.left = x;
			this.top = y;
		}
		
		@Override
		public Rect clone() {
			// Primitive fields make the shallow copy independent. If cloning throws, the error is
			// logged and this instance is returned.
			Rect resultat = null;
			try {
				resultat = (Rect) super.clone();

			} catch (CloneNotSupportedException e) {
				DebugAsserts.logError(TEXTS[3], e);
			}
			return resultat != null ? resultat : this;
		}


		/**
		 * Reads four little-endian ints in the order left, top, width, height. Java evaluates
		 * arguments left to right, which fixes this read order. Edges are set only after all four
		 * reads succeed, so a failed read logs the error and leaves the rectangle at 0,0,0,0.
		 */
		public Rect(byte[] donnees) {
			LittleEndianInputStream stream = null;
			try {
				stream = new LittleEndianInputStream(donnees);
				
				// lecture séquentielle : gauche, haut, largeur, hauteur
				this.setSizeAndLocation(stream.readInt(), stream.readInt(), stream.readInt(), stream.readInt());
			} catch (IOException e) {
				DebugAsserts.logError(TEXTS[4], e);
			} finally {
				StreamUtils.closeQuietly((Closeable) stream);
			}
		}
	
		
		@SuppressWarnings("deprecation")
		public final static Rect createFromRectWL(WDRectangle recangle) {
			int left = recangle.getXCoord();
			int top = recangle.getYCoord();
			int right = left + recangle.getWidth();
			int bottom = top + recangle.getHeight();

			return new Rect(left, top, right, bottom);
		}

		@SuppressWarnings("deprecation")
		public final WDRectangle toRectWL() {
			return new WDRectangle(this.left, this.top, getWidth(), getHeight());
		}

		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int x = i % 5;
				chars[i] ^= (x == 0 ? 16 : (x == 1 ? 24 : (x == 2 ? 25 : (x == 3 ? 67 : 108))));
			}
			return new String(chars).intern();
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 108;
			}
			return chars;
		}
	}

	public static final class TextBlock implements Cloneable {

		/**
		 * Texts for the clone error log (first) and for toString (second and third).
		 */
		private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

		private RectF rect = new RectF(); // position du bloc de texte
		/**
		 * A new block has an empty rectangle, no start index (-1) and no characters.
		 */
		private int firstCharIndex = -1;
		private int charCount = 0;

		/**
		 * Returns the internal rectangle, not a copy, so changing it also changes this block and
		 * its hash.
		 */
		public final RectF getRect() {
			return rect;
		}

		/**
		 * Copies the edge values into the block's own rectangle, so the caller's RectF stays a
		 * separate object.
		 */
		public final void set(RectF rect, int firstCharIndex, int charCount) {
			this.rect.set(rect);
			this.firstCharIndex = firstCharIndex;
			this.charCount = charCount;
		}

		public final void set(float left, float top, float right, float bottom, int firstCharIndex, int charCount) {
			this.rect.set(left, top, right, bottom);
			this.firstCharIndex = firstCharIndex;
			this.charCount = charCount;
		}

		/**
		 * Inclusive end index: first index 5 with count 3 gives 7. With the defaults of -1 and 0
		 * it returns -2, and for any count of 0 it is one below the start.
		 */
		public final int getLastCharIndex() {
			return firstCharIndex + charCount - 1;
		}

		@Override
		public int hashCode() {
			// Combines the rectangle's hash, then the count, then the first index, each step
			// multiplied by 31.
			int result = this.rect.hashCode();
			result = 31 * result + this.charCount;
			result = 31 * result + this.firstCharIndex;
			return result;
		}

		
		public final int getFirstCharIndex() {
			return firstCharIndex;
		}

		public final int getCharCount() {
			return charCount;
		}
	
		@Override
		public String toString() {
			return TEXTS[1] + rect.toString() + TEXTS[2] + firstCharIndex + TEXTS[2] + charCount + "";
		}

		@Override
		public TextBlock clone() {
			TextBlock textBlock = null;
			try {
				textBlock = (TextBlock) super.clone();
				// super.clone copies the rect reference, so it is replaced here with a copy.
				// Without this step the original and the clone would share one RectF and move each
				// other.
				textBlock.rect = this.rect.clone();
			} catch (CloneNotSupportedException e) {
				DebugAsserts.logError(TEXTS[0], e);
			}
			return textBlock != null ? textBlock : this;
		}

		@Override
		public boolean equals(Object obj) {
			boolean resultat=true;
			if(this == obj) {
				resultat=true;
			} else {
				if(obj==null || getClass()!=obj.getClass()) {
					resultat=false;
				} else {
					TextBlock autre=(TextBlock)obj;
					// Rectangles are compared through RectF.equals, so 0f and -0f edges match.
					if(!this.rect.equals(autre.rect) || this.firstCharIndex!=autre.firstCharIndex || this.charCount!=autre.charCount ) {
						resultat=false;
					}
				}
			}
			return resultat;
		}

		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int x = i % 5;
				chars[i] ^= (x == 0 ? 106 : (x == 1 ? 73 : (x == 2 ? 91 : (x == 3 ? 95 : 63))));
			}
			return new String(chars).intern();
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 63;
			}
			return chars;
		}
	}

}//class : WDGraphicObjects

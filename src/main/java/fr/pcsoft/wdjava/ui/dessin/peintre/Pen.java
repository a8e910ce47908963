/*
 * Holds a painter's drawing state: stroke, brush, width, mode and font. It fills the stroke and
 * brush from little-endian byte records, and builds each object through the given Painter's
 * factory methods. save and restore snapshot the mode, stroke and brush by flag bits, so restore
 * only makes sense after a matching save. copy duplicates the stroke and brush objects, while
 * reset releases them and drops them.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import java.io.IOException;

public class Pen
implements Cloneable
{
	/**
	 * Texts passed to DebugAsserts when readBrush or readStroke fail to parse or meet an unknown
	 * code; each entry is set once by the static block.
	 */
	private static final String[] messages = new String[6];
/**
 * Crayon utilisé pour tracer des lignes.
 */
	private        Stroke        stroke;
/**
 * Style de rendu utilisé pour les formes.
 */
	private        PaintState           brush;

	/**
	 * Only written by setWidth; the width parsed in readStroke goes into the stroke, not here.
	 */
	private        double          width;
/**
 * Mode de rendu du crayon.
 */
	private        int         mode;

/**
 * Police courante utilisée pour le dessin de texte.
 */
	private        FontSpec    font;

	// Indicateurs des éléments sauvegardés / restaurés par save et restore
	public static final int FLAG_WIDTH 	= 1;

	public static final int FLAG_STROKE = 2;

	public static final int FLAG_BRUSH 	= 4;

	public static final int FLAG_EXTRA 	= 8;

	/**
 * Mode sauvegardé.
 */
	private        int     		savedMode		 		     = -9999;
/**
 * Stroke sauvegardé.
 */
	private        Stroke   	savedStroke		     	 	 = null;
/**
 * PaintState sauvegardé.
 */
	private        PaintState 	savedBrush		     	 	 = null;
	
/**
 * Constructeur.
 */
	public Pen()
	{
		width          	= 0;
    stroke            = null;
    savedStroke       = null;
    brush            	= null;
    savedBrush     		= null;
		mode 							= 0;
		font			 				= null;
	}

	public final PaintState getBrush()
	{
		return brush;
	}

	/**
	 * Width and mode are kept; the font is cleared, current and saved strokes are released, and
	 * current and saved brushes get apply() before being dropped.
	 */
	public void reset()
	{
		font = null;
		if(stroke!=null)
		{
			stroke.release();
			stroke	= null;
		}
		if(brush!=null)
		{
			brush.apply();
			brush	= null;
		}

		if(savedStroke!=null)
		{
			savedStroke.release();
			savedStroke	= null;
		}

		if(savedBrush!=null)
		{
			savedBrush.apply();
			savedBrush	= null;
		}
	}

	/**
	 * Reads in order: int dash code, double width, int mode, int filled flag, int cap code, int
	 * join code and double miter limit. If the read fails, the error is logged and nothing
	 * changes. Unknown codes trigger DebugAsserts.fail and fall back to CONTINUOUS, BUTT or MITER.
	 */
	public final void readStroke(byte[] stroke, Painter pen)
	{
		int dashStyle = -1, capStyle = -1, joinStyle = -1;
		double width = 0, miterLimit = 10;
		int mode = 0;
		boolean fFilled = false;
		LittleEndianInputStream in = null;
		try
		{
			in = new LittleEndianInputStream(stroke);
			dashStyle = in.readInt();
			width = in.readDouble();
			mode = in.readInt();
			// Only a strictly positive value means filled, so 0 and negatives both give false.
			fFilled = in.readInt() > 0;
			capStyle = in.readInt();
			joinStyle = in.readInt();
			miterLimit = in.readDouble();
		}
		catch(IOException e)
		{
			DebugAsserts.logError(messages[2], e);
			return;
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
		LineDash ds;
		switch(dashStyle)
		{
			case 0:
				ds = LineDash.CONTINUOUS;
				break;
			case 1:
				ds = LineDash.DASH;
				break;
			case 2:
				ds = LineDash.DOTTED;
				break;
			case 3:
				ds = LineDash.DOT_AND_DASH;
				break;
			case 4:
				ds = LineDash.DASH_AND_DOUBLE_DOT;
				break;
			case 5:
				ds = LineDash.INVISIBLE;
				break;
			default:
				DebugAsserts.fail(messages[5]);
				ds = LineDash.CONTINUOUS;
				break;
		}
		LineCap lcStyle;
		switch(capStyle)
		{
			case 0:
				lcStyle = LineCap.BUTT;
				break;
			case 1:
				lcStyle = LineCap.SQUARE;
				break;
			case 2:
				lcStyle = LineCap.ROUNDED;
				break;
			// Code 4 gives BUTT, the same as 0, while code 3 reaches the default branch and its
			// assertion.
			case 4:
				lcStyle = LineCap.BUTT;
				break;
			default:
				DebugAsserts.fail(messages[4]);
				lcStyle = LineCap.BUTT;
				break;
		}
		LineJoin ljStyle;
		switch(joinStyle)
		{
			case 0:
				ljStyle = LineJoin.ROUND;
				break;
			case 1:
				ljStyle = LineJoin.BEVEL;
				break;
			case 2:
				ljStyle = LineJoin.MITER;
				break;
			// Codes 2 and 3 both give MITER.
			case 3:
				ljStyle = LineJoin.MITER;
				break;
			default:
				DebugAsserts.fail(messages[3]);
				ljStyle = LineJoin.MITER;
				break;
		}

		// A width of zero or less becomes 1 inside applyStroke.
		applyStroke(width, lcStyle, ds, ljStyle, (float) miterLimit, pen);
		setMode(mode);
		pen.setFilled(fFilled);
	}

	public Pen copy()
	{
		Pen pen = null;
		try
		{
			// super.clone is shallow, so the lines below give the copy its own stroke and brush
			// objects; the font reference stays shared.
			pen = (Pen) super.clone();
			if(stroke!=null)
				pen.stroke = stroke.copy();
			if(savedStroke!=null)
				pen.savedStroke = savedStroke.copy();
			if(brush!=null)
				pen.brush = brush.copy();
			if(savedBrush!=null)
				pen.savedBrush = savedBrush.copy();
		}
		catch(CloneNotSupportedException e)
		{
			DebugAsserts.logThrowable(e);
			pen = this;
		}
		return pen;
	}

	/**
	 * Reads three ints: style, pattern and color. Style 0 gives a solid brush with 255 as its
	 * alpha. Style 1 builds a shader brush with a remapped pattern: for example, pattern 4 becomes
	 * 0 and pattern 0 becomes 2. An unknown pattern returns and keeps the current brush, while any
	 * other style asserts and falls back to solid.
	 */
	public final void readBrush(byte[] stream, Painter renderer)
	{
		int style = 0, pattern = 0, color = 0;
		LittleEndianInputStream input = null;
		try
		{
			input = new LittleEndianInputStream(stream);
			style = input.readInt();
			pattern = input.readInt();
			color = input.readInt();
		}
		catch(IOException e)
		{
			DebugAsserts.logError(messages[1], e);
			return;
		}
		finally
		{
			StreamUtils.closeQuietly(input);
		}
	
		switch(style)
		{
			case 0:
			{
				setBrushStyle(color, 255, renderer);
				return;
			}
			case 1:
			{
				final int pat;
				switch(pattern)
				{
					case 0:
						pat = 2;
						break;
					case 1:
						pat = 3;
						break;
					case 2:
						pat = 4;
						break;
					case 3:
						pat = 5;
						break;
					case 4:
						pat = 0;
						break;
					case 5:
						pat = 1;
						break;
					default:
						return;
				}
				setBrush(renderer.createShaderState(color, pat));
				return;
			}
			default:
			{
				DebugAsserts.fail(messages[0]);
				setBrushStyle(color, 255, renderer);
				return;
			}
		}
	}

	public final double getWidth()
	{
		return width;
	}
	
	/**
	 * Assigns the saved references without copying them, so the pen and its saved slots share the
	 * same objects until the next save.
	 */
	public void restore(int flag)
	{
		if((flag & FLAG_WIDTH) == FLAG_WIDTH)
		{
			mode = savedMode;
		}
		if((flag & FLAG_STROKE) == FLAG_STROKE)
		{
			stroke = savedStroke;
		}
		if((flag & FLAG_BRUSH) == FLAG_BRUSH)
		{
			brush = savedBrush;
		}
	}

	/**
	 * Reuses the current brush only if it is a ColorHolder whose alpha equals style and whose
	 * color matches. For example, two calls with the same color and 255 create one PaintState.
	 */
	public final void setBrushStyle(int color, int style, Painter renderer)
	{
		if(brush == null || !(brush instanceof ColorHolder) || brush.getAlpha() != style || color!=((ColorHolder)brush).getColor())
		{
			brush = renderer.createPaintState(color,style);
		}
	}

	public final <T extends FontSpec> void setFont(T font)
	{
		this.font = font;
	}

	/**
	 * Returns early, keeping stroke null, for an INVISIBLE dash with no stroke. It also returns
	 * early when the existing stroke has the same width, cap, dash and join; otherwise the Painter
	 * builds a new stroke.
	 */
	public final void applyStroke(double width, LineCap lcStyle, LineDash	dashStyle, LineJoin ljStyle, float miterLimit, Painter pen)
	{
		if(width<=0d)
		{
			width = 1;
		}

		if(dashStyle==LineDash.INVISIBLE && stroke==null)
		{
			return;
		}

		if(stroke!=null && stroke.getWidth() == width && stroke.getCap() == lcStyle && stroke.getDashStyle()==dashStyle && stroke.getJoin() == ljStyle )
		{
			return;
		}
		stroke = pen.createPath(width, dashStyle, lcStyle, ljStyle, miterLimit);
	}

	public final int getMode()
	{
		return mode;
	}
	
	/**
	 * Each bit either snapshots its field or clears its slot, so a save without FLAG_STROKE
	 * discards a stroke kept by an earlier save.
	 */
	public void save(int flag)
	{
		if((flag & FLAG_WIDTH) == FLAG_WIDTH)
		{
			savedMode = mode;
		}
		else
		{
			savedMode = -9999;
		}
		if((flag & FLAG_STROKE) == FLAG_STROKE)
		{
			savedStroke = stroke;
		}
		else
		{
			savedStroke = null;
		}
		if((flag & FLAG_BRUSH) == FLAG_BRUSH)
		{
			savedBrush = brush;
		}
		else
		{
			savedBrush = null;
		}
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public final void setStroke(Stroke stroke)
	{
		this.stroke = stroke;
	}

	public final void setWidth(double width)
	{
    this.width = width;
	}

	public final void setBrush(PaintState brush)
	{
		this.brush = brush;
	}

		public final Stroke getStroke()
	{
		return stroke;
	}

	@SuppressWarnings("unchecked")
  public final <T extends FontSpec> T getFont()
	{
		return (T) font;
	}

	static
	{
		messages[0] = decipher(toCharArray(""));
		messages[1] = decipher(toCharArray(""));
		messages[2] = decipher(toCharArray(""));
		messages[3] = decipher(toCharArray(""));
		messages[4] = decipher(toCharArray(""));
		messages[5] = decipher(toCharArray(""));
	}

	/**
	 * XORs each char in place with a key that repeats every five positions, then returns the
	 * interned result.
	 */
	private static String decipher(char[] value)
	{
		int length = value.length;
		for(int i=0;length>i;i++)
		{
			int mod = i%5;
			char c;
			if(mod==0)
			{
				c = 29;
			}
			else if(mod==1)
			{
				c = 58;
			}
			else if(mod==2)
			{
				c = 90;
			}
			else if(mod==3)
			{
				c = 15;
			}
			else
			{
				c = 66;
			}
			value[i] = (char) (value[i]^c);
		}
		return (new String(value)).intern();
	}

	/**
	 * A single-char string gets one extra XOR on that char; other lengths pass through unchanged.
	 */
	private static char[] toCharArray(String s)
	{
		final char[] array = s.toCharArray();
		if(1==array.length)
		{
			array[0] = (char) (array[0] ^ 66);
		}
		return array;
	}
}

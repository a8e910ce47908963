/*
 * Draws onto an Android Bitmap through one Canvas and one shared Paint. Every drawing call passes
 * a Shape lambda to paintShape, which picks the pen (the given one or the current style) and
 * restores its brush into the Paint. It then fills and/or strokes the shape according to the pen
 * mode and the filled flag. The clip is kept as a single Canvas save level that setClip pops and
 * pushes. Because the Paint is reused, each call leaves settings such as the shader, alpha,
 * typeface and path effect behind for the next call unless that call overwrites them.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayDeque;

import fr.pcsoft.wdjava.ui.dessin.shader.ReleasableShader;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Peintre qui dessine dans une image (Bitmap) avec un Canvas Android. Les formes sont tracées avec le trait du crayon
 * et remplies avec sa brosse, selon le mode du crayon ({@link Painter#MODE_STROKE}, {@link Painter#MODE_FILL}).
 */
public class CanvasPainter implements Painter {

	/**
	 * Shared by every draw call and by the paint states created here, which write their colour or
	 * shader into it when restored.
	 */
	final Paint paint = new Paint();
	private final Bitmap bitmap;
	private final Canvas canvas;
	/**
	 * Pen used when a draw call receives a null pen; set by setStyle and cleared by reset.
	 */
	private Pen currentPen = null;
	/**
	 * When true, shapes that honour the pen mode are filled even if the pen mode asks only for a
	 * stroke.
	 */
	private boolean filled = false;
	/**
	 * Rectangle currently clipped, or null; while non-null, exactly one Canvas save is pending for
	 * it.
	 */
	private RectF clip = null;

	public CanvasPainter(Bitmap bitmap, boolean antiAlias) {
		this.bitmap = bitmap;
		// A null bitmap gives a null canvas, so every drawing call returns false and isVisible
		// reports false.
		this.canvas = bitmap != null ? new Canvas(bitmap) : null;
		paint.setAntiAlias(antiAlias);
	}

	// ------------------------------------------------------------------ état

	@Override
	public void setStyle(Pen pen, int attribut) {
		currentPen = pen;
		if (pen != null && pen.getBrush() != null) {
			// Restoring the brush writes its colour or shader into the shared Paint at once.
			pen.getBrush().restore();
		}
	}

	@Override
	public boolean hasStyle(int style) {
		// A pen with mode 0 or below counts as MODE_STROKE here.
		return currentPen != null && (mode(currentPen) & style) != 0;
	}

	@Override
	public void setAntiAlias(boolean value) {
		paint.setAntiAlias(value);
	}

	@Override
	public void setFilled(boolean value) {
		filled = value;
	}

	@Override
	public boolean isVisible() {
		return canvas != null;
	}

	@Override
	public boolean isEmpty() {
		return bitmap == null;
	}

	@Override
	public void setClip(RectF rect) {
		if (canvas == null) {
			return;
		}
		// Pops the save pushed for the previous clip, so clips replace each other instead of
		// intersecting.
		if (clip != null) {
			canvas.restore();
		}
		clip = rect;
		if (rect != null) {
			// Saving first lets the next setClip or reset undo this clipRect.
			canvas.save();
			canvas.clipRect(rect);
		}
	}

	@Override
	public RectF getClip() {
		return clip;
	}

	@Override
	public void reset() {
		setClip(null);
		currentPen = null;
		filled = false;
		// Paint.reset also clears antialiasing, so the setting is read first and put back.
		final boolean antiAlias = paint.isAntiAlias();
		paint.reset();
		paint.setAntiAlias(antiAlias);
	}

	@Override
	public Painter copy() {
		// The copy shares the bitmap and draws into it through its own Canvas; it starts with no
		// clip because clip is not copied.
		final CanvasPainter copy = new CanvasPainter(bitmap, paint.isAntiAlias());
		copy.currentPen = currentPen;
		copy.filled = filled;
		copy.paint.set(paint);
		return copy;
	}

	@Override
	public boolean applyOpacity(int type, double opacity) {
		// Opacity is a percentage clamped to 0..100 and scaled to 0..255: 50 gives 127.5, rounded
		// to 128; 150 is clamped to 100 and gives 255.
		paint.setAlpha((int) Math.round(Math.max(0, Math.min(100, opacity)) * 255 / 100));
		return true;
	}

	// ------------------------------------------------------------------ fabriques

	@Override
	public Pen createPen(int operation) {
		final Pen pen = new Pen();
		pen.setMode(operation);
		return pen;
	}

	@Override
	public Stroke createPath(double width, LineDash dash, LineCap cap, LineJoin join, float miterLimit) {
		return new Stroke(width, dash, cap, join, miterLimit);
	}

	@Override
	public PaintState createPaintState(int color, int alpha) {
		return new ColorPaintState(this, color, alpha);
	}

	/**
	 * Brosse hachurée : 0 horizontales, 1 verticales, 2 et 3 diagonales, 4 croisées, 5 diagonales croisées.
	 */
	@Override
	public PaintState createShaderState(int color, int pattern) {
		// An 8x8 tile whose lines run through its middle (pixel 4) or its corners, so repeated
		// tiles join into continuous hatching.
		final int size = 8;
		final Bitmap motif = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(motif);
		final Paint p = new Paint();
		p.setColor(color);
		// Patterns 4 and 5 combine two line tests; any value outside 0..5 leaves the tile fully
		// transparent.
		if (pattern == 0 || pattern == 4) {
			c.drawLine(0, size / 2f, size, size / 2f, p);
		}
		if (pattern == 1 || pattern == 4) {
			c.drawLine(size / 2f, 0, size / 2f, size, p);
		}
		if (pattern == 2 || pattern == 5) {
			c.drawLine(0, 0, size, size, p);
		}
		if (pattern == 3 || pattern == 5) {
			c.drawLine(0, size, size, 0, p);
		}
		return new ShaderPaintState(this, new ReleasableShader(motif));
	}

	@Override
	public PaintState createGradient(double left, double top, int color1, double right, double bottom, int color2) {
		// CLAMP extends color1 before the start point and color2 past the end point.
		final Shader gradient = new LinearGradient((float) left, (float) top, (float) right, (float) bottom, color1, color2, Shader.TileMode.CLAMP);
		return new AbstractPaintState(this) {
			@Override
			public void apply() {
			}

			@Override
			public void restore() {
				// Unlike the other paint states, the gradient applies nothing in apply; it takes
				// effect only when restored, for example by paintShape.
				paint.setShader(gradient);
				// An alpha of -1 leaves the Paint alpha as the previous call left it.
				if (alpha != -1) {
					paint.setAlpha(alpha);
				}
			}

			@Override
			public boolean isTransparent() {
				return false;
			}
		};
	}

	// ------------------------------------------------------------------ formes

	private interface Shape {
		void draw(Canvas canvas, Paint paint);
	}

	private static int mode(Pen pen) {
		// A mode of 0 or below is read as stroke only.
		return pen.getMode() <= 0 ? MODE_STROKE : pen.getMode();
	}

	/**
	 * Trace (trait du crayon) et/ou remplit (brosse du crayon) une forme selon le mode du crayon.
	 */
	private boolean paintShape(Pen pen, boolean stroke, boolean fill, Shape shape) {
		// Returns false when there is nothing to draw on; otherwise always true, even if neither
		// pass ran.
		if (canvas == null) {
			return false;
		}
		if (pen == null) {
			pen = currentPen;
		}
		final PaintState brush = pen != null ? pen.getBrush() : null;
		if (brush != null) {
			// The brush is restored once, so the stroke pass below draws with the same colour or
			// shader as the fill.
			brush.restore();
		}
		// Filling comes before stroking so the outline is drawn on top; a transparent brush skips
		// the fill pass entirely.
		if (fill && (brush == null || !brush.isTransparent())) {
			paint.setStyle(Paint.Style.FILL);
			// Clears any dash effect left by an earlier stroke, which would otherwise apply to the
			// fill.
			paint.setPathEffect(null);
			shape.draw(canvas, paint);
		}
		final Stroke trait = pen != null ? pen.getStroke() : null;
		// A Stroke with INVISIBLE dash skips the outline; a pen without a Stroke still draws one.
		if (stroke && (trait == null || trait.isVisible())) {
			if (trait != null) {
				trait.applyTo(paint);
			} else {
				// Without a Stroke the width comes from the pen, at least 1 pixel: a pen width of
				// 0.4 gives 1.
				paint.setStrokeWidth(pen != null ? (float) Math.max(1, pen.getWidth()) : 1);
				paint.setPathEffect(null);
			}
			paint.setStyle(Paint.Style.STROKE);
			shape.draw(canvas, paint);
		}
		return true;
	}

	private boolean paintShape(Pen pen, Shape shape) {
		final Pen p = pen != null ? pen : currentPen;
		final int mode = p != null ? mode(p) : MODE_STROKE;
		// The mode is read from the effective pen, but the original argument is passed on, and
		// paintShape falls back to currentPen in the same way.
		return paintShape(pen, (mode & MODE_STROKE) != 0, filled || (mode & MODE_FILL) != 0, shape);
	}

	@Override
	public boolean drawLine(final double x1, final double y1, final double x2, final double y2, Pen pen) {
		// Lines and points are never filled, whatever the pen mode or the filled flag.
		return paintShape(pen, true, false, (c, p) -> c.drawLine((float) x1, (float) y1, (float) x2, (float) y2, p));
	}

	@Override
	public boolean drawPoint(final double x, final double y, Pen pen) {
		return paintShape(pen, true, false, (c, p) -> c.drawPoint((float) x, (float) y, p));
	}

	@Override
	public boolean strokeRect(double left, double top, double right, double bottom, Pen pen) {
		final RectF r = new RectF((float) left, (float) top, (float) right, (float) bottom);
		return paintShape(pen, true, false, (c, p) -> c.drawRect(r, p));
	}

	@Override
	public boolean fillRect(int left, int top, int width, int height) {
		final RectF r = new RectF(left, top, left + width, top + height);
		// Uses the current style's pen; the rectangle runs from left to left + width, so left 10
		// and width 5 give right 15.
		return paintShape(currentPen, false, true, (c, p) -> c.drawRect(r, p));
	}

	@Override
	public boolean drawRoundRect(double left, double top, double right, double bottom, final double rx, final double ry, Pen pen) {
		final RectF r = new RectF((float) left, (float) top, (float) right, (float) bottom);
		return paintShape(pen, (c, p) -> c.drawRoundRect(r, (float) rx, (float) ry, p));
	}

	@Override
	public boolean fillEllipse(double left, double top, double right, double bottom, Pen pen) {
		final RectF r = new RectF((float) left, (float) top, (float) right, (float) bottom);
		return paintShape(pen, false, true, (c, p) -> c.drawOval(r, p));
	}

	/**
	 * Ellipse entière (angles nuls), arc (style 1) ou secteur (style 2) ; les angles sont en degrés.
	 */
	@Override
	public boolean drawEllipse(double left, double top, double right, double bottom, final int startAngle, final int sweepAngle, final int ellipseStyle, Pen pen) {
		final RectF r = new RectF((float) left, (float) top, (float) right, (float) bottom);
		// A sweep of 0 draws the whole ellipse and ignores startAngle.
		if (sweepAngle == 0) {
			return paintShape(pen, (c, p) -> c.drawOval(r, p));
		}
		if (ellipseStyle == 1) {
			// Angles are negated because Android measures them clockwise on screen; startAngle 90
			// becomes -90, the top of the ellipse, and the arc turns counter-clockwise. Style 1 is
			// never filled.
			return paintShape(pen, true, false, (c, p) -> c.drawArc(r, -startAngle, -sweepAngle, false, p));
		}
		// With useCenter true the arc is closed through the centre, giving a sector that can be
		// filled.
		return paintShape(pen, (c, p) -> c.drawArc(r, -startAngle, -sweepAngle, true, p));
	}

	@Override
	public boolean drawPolygon(double[] points, boolean close, Pen pen) {
		// Coordinates are x, y pairs and at least two points are needed; with an odd length the
		// last value is ignored by the loop bound.
		if (points == null || points.length < 4) {
			return false;
		}
		final Path path = new Path();
		path.moveTo((float) points[0], (float) points[1]);
		for (int i = 2; i + 1 < points.length; i += 2) {
			path.lineTo((float) points[i], (float) points[i + 1]);
		}
		if (close) {
			path.close();
			// Only a closed polygon can be filled; an open one is stroked only.
			return paintShape(pen, (c, p) -> c.drawPath(path, p));
		}
		return paintShape(pen, true, false, (c, p) -> c.drawPath(path, p));
	}

	/**
	 * Dessine un texte avec la police du crayon ; size reçoit la largeur et la hauteur du texte.
	 */
	@Override
	public boolean drawText(double x, double y, String text, boolean centered, Pen pen, int[] size) {
		if (canvas == null || text == null) {
			return false;
		}
		final Pen p = pen != null ? pen : currentPen;
		final FontSpec font = p != null ? p.getFont() : null;
		// A font that is not a FontInstance leaves the Paint typeface and size as the previous
		// text call set them.
		if (font instanceof FontInstance) {
			((FontInstance) font).applyToPaint(paint);
		}
		if (p != null && p.getBrush() != null) {
			p.getBrush().restore();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		// Metrics are read after the font is applied so they match the text drawn.
		final Paint.FontMetrics metrics = paint.getFontMetrics();
		final float width = paint.measureText(text);
		final float height = metrics.descent - metrics.ascent;
		// Centring is horizontal only; a width of 40 at x 100 starts the text at 80.
		final float left = centered ? (float) x - width / 2 : (float) x;
		// y is the top of the text: ascent is negative, so with ascent -12 and y 100 the baseline
		// is at 112.
		canvas.drawText(text, left, (float) y - metrics.ascent, paint);
		if (size != null && size.length >= 2) {
			size[0] = Math.round(width);
			// The height is descent minus ascent, i.e. the line height without extra leading.
			size[1] = Math.round(height);
		}
		return true;
	}

	// ------------------------------------------------------------------ images

	private static Bitmap bitmapOf(Canvas2 image) {
		return image != null ? (Bitmap) image.getNativeImage() : null;
	}

	@Override
	public boolean drawImage(Canvas2 image, double alpha) {
		final Bitmap source = bitmapOf(image);
		if (canvas == null || source == null) {
			return false;
		}
		final Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Here alpha is already on the 0..255 scale, unlike the percentage taken by applyOpacity,
		// and the image is drawn at (0, 0) unscaled.
		p.setAlpha((int) Math.max(0, Math.min(255, alpha)));
		canvas.drawBitmap(source, 0, 0, p);
		return true;
	}

	@Override
	public boolean drawImageRect(Canvas2 image, double x1, double y1, double x2, double y2) {
		final Bitmap source = bitmapOf(image);
		if (canvas == null || source == null) {
			return false;
		}
		// A null source rectangle scales the whole image into the target rectangle.
		canvas.drawBitmap(source, null, new RectF((float) x1, (float) y1, (float) x2, (float) y2), new Paint(Paint.FILTER_BITMAP_FLAG));
		return true;
	}

	/**
	 * Remplit le rectangle en répétant l'image.
	 */
	@Override
	public boolean fillImage(Canvas2 image, double x, double y, double width, double height) {
		final Bitmap source = bitmapOf(image);
		if (canvas == null || source == null) {
			return false;
		}
		final Paint p = new Paint();
		p.setShader(new android.graphics.BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		canvas.save();
		// Shader tiles are anchored at the canvas origin; translating first makes the first tile
		// start at (x, y), and restore then undoes the translation.
		canvas.translate((float) x, (float) y);
		canvas.drawRect(0, 0, (float) width, (float) height, p);
		canvas.restore();
		return true;
	}

	/**
	 * Remplissage de la zone de même couleur que le pixel (x, y), de proche en proche (4 voisins).
	 */
	@Override
	public boolean fillRegion(int x, int y, int newColor) {
		// Works on pixels directly, so it ignores the Paint and the pen, and it needs only the
		// bitmap, not the canvas.
		if (bitmap == null || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
			return false;
		}
		final int w = bitmap.getWidth(), h = bitmap.getHeight();
		final int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		final int target = pixels[y * w + x];
		// Nothing changes when the start pixel already has the new colour; this check also keeps
		// the loop from revisiting filled pixels forever.
		if (target == newColor) {
			return true;
		}
		// With a clip, the right and bottom edges are rounded up and the left and top truncated,
		// so every partly covered pixel is included; Rect.contains excludes right and bottom.
		final Rect bounds = clip != null ? new Rect((int) clip.left, (int) clip.top, (int) Math.ceil(clip.right), (int) Math.ceil(clip.bottom)) : new Rect(0, 0, w, h);
		final ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
		todo.add(y * w + x);
		while (!todo.isEmpty()) {
			final int i = todo.poll();
			// Pixels are queued by index; with w 100, index 250 is px 50, py 2.
			final int px = i % w, py = i / w;
			// A pixel can be queued several times; the colour test at dequeue time skips those
			// already filled.
			if (pixels[i] != target || !bounds.contains(px, py)) {
				continue;
			}
			pixels[i] = newColor;
			if (px > 0) todo.add(i - 1);
			if (px < w - 1) todo.add(i + 1);
			if (py > 0) todo.add(i - w);
			if (py < h - 1) todo.add(i + w);
		}
		// The whole array is written back in one call, even when only a few pixels changed.
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return true;
	}
}

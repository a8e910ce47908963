/*
 * drawPicture and drawBitmap each build a renderer and call size, which picks the target size and
 * records the document's own size in viewportWidth and viewportHeight; they then call render,
 * which fits the root viewBox into the target and walks the tree. drawChildren and drawNode
 * descend through groups, merging each node's style into its parent's with inherit and pushing its
 * matrix, and shapeOf turns a shape node into a Path that drawShape fills and then strokes. Paints
 * that name a gradient become shaders in gradient, and image nodes go to drawImage. Every length
 * resolution reads the viewport fields, so size must run before render.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Dessine un document SVG dans une image ou une Picture : la boîte de vue (viewBox) est mise à l'échelle de la taille
 * demandée en gardant ses proportions, et chaque forme est remplie et tracée avec le style hérité de ses parents.
 */
final class SvgRenderer {

	/**
	 * dpi is read once, at construction, and used for every unit conversion.
	 */
	private final SvgDocument document;
	private final float dpi;
	/**
	 * Size of the document's user space, set by size and then replaced by render with the viewBox
	 * size; percentage lengths and user-space gradients resolve against it.
	 */
	private float viewportWidth;
	private float viewportHeight;

	private SvgRenderer(SvgDocument document) {
		this.document = document;
		this.dpi = DisplayUtils.getDensityDpi();
	}

	/**
	 * The picture records the size returned by size, truncated to whole pixels.
	 */
	static Picture drawPicture(SvgDocument document, int width, int height) {
		final SvgRenderer renderer = new SvgRenderer(document);
		final RectF size = renderer.size(width, height);
		final Picture picture = new Picture();
		renderer.render(picture.beginRecording((int) size.width(), (int) size.height()), size.width(), size.height());
		picture.endRecording();
		return picture;
	}

	static Bitmap drawBitmap(SvgDocument document, int width, int height) {
		final SvgRenderer renderer = new SvgRenderer(document);
		final RectF size = renderer.size(width, height);
		// Both sides are at least 1 because a bitmap cannot be created with a zero dimension.
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) size.width()), Math.max(1, (int) size.height()), Bitmap.Config.ARGB_8888);
		renderer.render(new Canvas(bitmap), size.width(), size.height());
		return bitmap;
	}

	/**
	 * Taille demandée, ou taille propre du document.
	 */
	private RectF size(int width, int height) {
		// The document's own size is computed even when a size is requested, because it seeds the
		// viewport used for lengths.
		final RectF box = document.computeViewBox(dpi);
		viewportWidth = box.width();
		viewportHeight = box.height();
		// Both sides must be positive to be used; for example 200×0 falls back to the document's
		// own size.
		if (width > 0 && height > 0) {
			return new RectF(0, 0, width, height);
		}
		return new RectF(0, 0, Math.max(1, box.width()), Math.max(1, box.height()));
	}

	private void render(Canvas canvas, float width, float height) {
		final SvgRoot root = document.getRoot();
		if (root == null) {
			return;
		}
		RectF viewBox = root.getViewBox();
		// Without a usable viewBox, content maps one to one onto the document's own size, or onto
		// the target size where that size is zero.
		if (viewBox == null || viewBox.width() <= 0 || viewBox.height() <= 0) {
			viewBox = new RectF(0, 0, viewportWidth > 0 ? viewportWidth : width, viewportHeight > 0 ? viewportHeight : height);
		}
		viewportWidth = viewBox.width();
		viewportHeight = viewBox.height();
		// Uniform scale that fits the viewBox inside the target; example: a 200×100 target and a 0
		// 0 50 50 viewBox give min(4, 2) = 2.
		final float scale = Math.min(width / viewBox.width(), height / viewBox.height());
		canvas.save();
		// Centres the scaled content: in that example the content is 100×100, so it shifts by (200
		// - 100) / 2 = 50 horizontally and 0 vertically.
		canvas.translate((width - viewBox.width() * scale) / 2, (height - viewBox.height() * scale) / 2);
		canvas.scale(scale, scale);
		// Applied last, so it acts first on document coordinates and moves the viewBox origin to
		// the corner.
		canvas.translate(-viewBox.left, -viewBox.top);
		// The root's own style is merged with the defaults before its children inherit it.
		drawChildren(root, inherit(GraphicsState.getDefault(), root.style), canvas);
		canvas.restore();
	}

	// ------------------------------------------------------------------ style

	/**
	 * Style d'un nœud : celui de son parent, modifié des propriétés que le nœud définit.
	 */
	private static GraphicsState inherit(GraphicsState parent, GraphicsState own) {
		// A node without a style shares its parent's state object unchanged.
		if (own == null) {
			return parent;
		}
		final GraphicsState s;
		// The parent is cloned because siblings share it, and writing into it would carry one
		// child's style into the next; if cloning fails the parent's style is used as is.
		try {
			s = (GraphicsState) parent.clone();
		} catch (CloneNotSupportedException e) {
			return parent;
		}
		if (own.hasFlag(GraphicsState.FLAG_FILL_PAINT)) s.fillPaint = own.fillPaint;
		if (own.hasFlag(GraphicsState.FLAG_FILL_OPACITY)) s.fillOpacity = own.fillOpacity;
		if (own.hasFlag(GraphicsState.FLAG_STROKE_PAINT)) s.strokePaint = own.strokePaint;
		if (own.hasFlag(GraphicsState.FLAG_STROKE_OPACITY)) s.strokeOpacity = own.strokeOpacity;
		if (own.hasFlag(GraphicsState.FLAG_STROKE_WIDTH_LENGTH)) s.strokeWidthLength = own.strokeWidthLength;
		if (own.hasFlag(GraphicsState.FLAG_LINE_CAP)) s.lineCap = own.lineCap;
		if (own.hasFlag(GraphicsState.FLAG_LINE_JOIN)) s.lineJoin = own.lineJoin;
		if (own.hasFlag(GraphicsState.FLAG_MITER_LIMIT)) s.miterLimit = own.miterLimit;
		if (own.hasFlag(GraphicsState.FLAG_DASH_ARRAY)) s.dashArray = own.dashArray;
		if (own.hasFlag(GraphicsState.FLAG_DASH_OFFSET)) s.dashOffset = own.dashOffset;
		if (own.hasFlag(GraphicsState.FLAG_VISIBLE)) s.visible = own.visible;
		if (own.hasFlag(GraphicsState.FLAG_GRADIENT_PAINT)) s.gradientPaint = own.gradientPaint;
		// l'opacité d'un groupe s'applique à tout son contenu
		if (own.hasFlag(GraphicsState.FLAG_OPACITY)) s.opacity = parent.opacity * own.opacity;
		// With the opacity rule above, a 0.5 group inside a 0.5 group gives 0.25.
		return s;
	}

	// ------------------------------------------------------------------ nœuds

	private void drawChildren(SvgNode parent, GraphicsState style, Canvas canvas) {
		for (SvgChild child : parent.getChildren()) {
			// Gradients and stops are definitions reached only through a paint's url; nodes not
			// flagged rendered are skipped together with their subtree.
			if (child instanceof SvgNode && ((SvgNode) child).rendered && !(child instanceof SvgGradientNode) && !(child instanceof SvgStopNode)) {
				drawNode((SvgNode) child, inherit(style, ((SvgNode) child).style), canvas);
			}
		}
	}

	private void drawNode(SvgNode node, GraphicsState style, Canvas canvas) {
		final Matrix matrix = node instanceof SvgRenderable ? ((SvgRenderable) node).getMatrix() : node.transform;
		// save and restore keep this node's matrix from reaching its siblings.
		canvas.save();
		if (matrix != null) {
			canvas.concat(matrix);
		}
		if (node instanceof SvgImageElement) {
			drawImage((SvgImageElement) node, style, canvas);
		} else {
			// Only shape nodes give a path; any other node is handled as a group, and its children
			// are drawn with this node's style and matrix.
			final Path path = shapeOf(node);
			if (path != null) {
				drawShape(path, style, canvas);
			} else {
				drawChildren(node, style, canvas);
			}
		}
		canvas.restore();
	}

	private float length(SvgLength length, float reference, float defaultValue) {
		// A missing length takes the default; reference is the size a percentage resolves against.
		return length != null ? length.resolve(dpi, reference) : defaultValue;
	}

	/**
	 * Contour d'une forme, ou null pour un groupe.
	 */
	private Path shapeOf(SvgNode node) {
		final Path path = new Path();
		if (node instanceof SvgRectNode) {
			final SvgRectNode r = (SvgRectNode) node;
			final float x = length(r.xLength, viewportWidth, 0), y = length(r.yLength, viewportHeight, 0);
			final float w = length(r.widthLength, viewportWidth, 0), h = length(r.heightLength, viewportHeight, 0);
			// -1 marks a missing corner radius.
			float rx = length(r.rxLength, viewportWidth, -1), ry = length(r.ryLength, viewportHeight, -1);
			// A missing radius takes the other one, and both missing give 0; each is then capped
			// at half its side. Example: rx missing and ry 10 in a 30×8 rect give 10 and 10, drawn
			// as 10 and 4.
			rx = rx < 0 ? Math.max(0, ry) : rx;
			ry = ry < 0 ? rx : ry;
			path.addRoundRect(new RectF(x, y, x + w, y + h), Math.min(rx, w / 2), Math.min(ry, h / 2), Path.Direction.CW);
		} else if (node instanceof SvgEllipse) {
			final SvgEllipse e = (SvgEllipse) node;
			final float cx = length(e.cx, viewportWidth, 0), cy = length(e.cy, viewportHeight, 0);
			final float rx = length(e.rx, viewportWidth, 0), ry = length(e.ry, viewportHeight, 0);
			path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
		} else if (node instanceof SvgPathNode) {
			final Path d = ((SvgPathNode) node).getPath();
			if (d != null) {
				path.addPath(d);
			}
		} else if (node instanceof SvgPointsNode) {
			final SvgPointsNode points = (SvgPointsNode) node;
			// Coordinates are read in x, y pairs; a trailing odd value is ignored, and fewer than
			// two values give an empty path.
			for (int i = 0; i + 1 < points.points.size(); i += 2) {
				if (i == 0) {
					path.moveTo(points.points.getAt(i), points.points.getAt(i + 1));
				} else {
					path.lineTo(points.points.getAt(i), points.points.getAt(i + 1));
				}
			}
			// Every points node except a polyline is closed back to its first point.
			if (!(node instanceof SvgPolylineNode)) {
				path.close();
			}
		} else {
			return null;
		}
		return path;
	}

	private void drawShape(Path path, GraphicsState style, Canvas canvas) {
		// Visibility is inherited like the other properties, so a child that sets it back is still
		// drawn inside a hidden group.
		if (!style.visible) {
			return;
		}
		final RectF bounds = new RectF();
		// The shape's bounds feed gradients in bounding-box units.
		path.computeBounds(bounds, true);
		// The same Paint serves the fill and then the stroke; applyPaint resets shader and colour
		// each time.
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Each paint's opacity is multiplied by the inherited group opacity; a url to a missing
		// gradient skips only that part.
		if (style.fillPaint != null && !style.fillPaint.none && applyPaint(paint, style.fillPaint, bounds, style.fillOpacity * style.opacity)) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		}
		// sans trait défini (peinture par défaut), la forme n'est pas tracée
		if (style.strokePaint != null && style.strokePaint != SvgDefaults.DEFAULT_PAINT && !style.strokePaint.none
				&& applyPaint(paint, style.strokePaint, bounds, style.strokeOpacity * style.opacity)) {
			// Percentage stroke widths resolve against the viewport diagonal divided by √2: a
			// 300×400 viewport gives 500 / 1.414 ≈ 353.6. A missing width is 1.
			final float width = length(style.strokeWidthLength, (float) Math.hypot(viewportWidth, viewportHeight) / (float) Math.sqrt(2), 1);
			// A zero or negative width skips only the stroke, because the fill has already been
			// drawn.
			if (width <= 0) {
				return;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			// Unmatched caps and joins fall back to BUTT and MITER.
			paint.setStrokeCap(style.lineCap == LineCap.ROUNDED ? Paint.Cap.ROUND : style.lineCap == LineCap.SQUARE ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
			paint.setStrokeJoin(style.lineJoin == LineJoin.ROUND ? Paint.Join.ROUND : style.lineJoin == LineJoin.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
			paint.setStrokeMiter(style.miterLimit);
			if (style.dashArray != null && style.dashArray.length > 0) {
				// An odd dash list is repeated to get an even count, since DashPathEffect pairs on
				// and off lengths: 5, 3, 2 becomes 5, 3, 2, 5, 3, 2.
				final int n = style.dashArray.length % 2 == 0 ? style.dashArray.length : style.dashArray.length * 2;
				final float[] intervals = new float[n];
				for (int i = 0; i < n; i++) {
					intervals[i] = style.dashArray[i % style.dashArray.length].resolve(dpi);
				}
				// The offset has no reference size, so a percentage offset resolves against 0.
				paint.setPathEffect(new DashPathEffect(intervals, length(style.dashOffset, 0, 0)));
			}
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Règle le Paint sur une couleur ou un dégradé ; faux si la peinture désigne un dégradé introuvable.
	 */
	private boolean applyPaint(Paint paint, SvgPaint svgPaint, RectF bounds, float opacity) {
		// A url paint must resolve to a gradient node; anything else returns false and the caller
		// skips that fill or stroke.
		if (svgPaint.url != null) {
			final SvgChild target = document.findChild(svgPaint.url);
			if (!(target instanceof SvgGradientNode)) {
				return false;
			}
			paint.setShader(gradient((SvgGradientNode) target, bounds));
			// The colour is opaque black so that the shader's own colours show, scaled only by the
			// alpha set next.
			paint.setColor(0xFF000000);
			paint.setAlpha(Math.round(255 * opacity));
			return true;
		}
		paint.setShader(null);
		paint.setColor(svgPaint.color);
		// The colour's own alpha is scaled, not replaced: alpha 128 at opacity 0.5 gives 64.
		paint.setAlpha(Math.round((svgPaint.color >>> 24) * opacity));
		return true;
	}

	/**
	 * Coordonnée d'un dégradé : dans l'espace de l'utilisateur, ou fraction de la boîte de la forme.
	 */
	private float gradientCoordinate(SvgGradientNode gradient, SvgLength length, float defaultFraction, float origin, float size) {
		// In user space a length resolves like any other, against the viewport size; a missing one
		// takes its default fraction of that size.
		if (gradient.userSpace) {
			return length != null ? length.resolve(dpi, size) : origin + defaultFraction * size;
		}
		// In bounding-box units a percentage is divided by 100 and a plain number is the fraction
		// itself; example: bounds starting at 10 and 100 wide with 25% give 10 + 0.25 × 100 = 35.
		final float fraction = length == null ? defaultFraction : length.getUnit() == SvgUnit.percent ? length.getValue() / 100f : length.getValue();
		return origin + fraction * size;
	}

	private Shader gradient(SvgGradientNode gradient, RectF bounds) {
		SvgGradientNode withStops = gradient;
		// Stops come from the first gradient in the href chain that has children, and the visited
		// list ends the walk on a loop such as two gradients naming each other; geometry and
		// spread still come from the gradient asked for.
		final List<SvgChild> visited = new ArrayList<SvgChild>();
		visited.add(withStops);
		while (withStops.getChildren().isEmpty() && withStops.href != null && document.findChild(withStops.href) instanceof SvgGradientNode
				&& !visited.contains(document.findChild(withStops.href))) {
			withStops = (SvgGradientNode) document.findChild(withStops.href);
			visited.add(withStops);
		}
		final List<Float> offsets = new ArrayList<Float>();
		final List<Integer> colors = new ArrayList<Integer>();
		for (SvgChild child : withStops.getChildren()) {
			if (child instanceof SvgStopNode) {
				// Each stop's style is merged on the defaults, not on the gradient's style, so
				// only its own properties count.
				final GraphicsState s = inherit(GraphicsState.getDefault(), ((SvgStopNode) child).style);
				final int color = s.gradientPaint != null && !s.gradientPaint.none ? s.gradientPaint.color : 0;
				// The stop colour's alpha is multiplied by the stop's opacity.
				colors.add((color & 0x00FFFFFF) | (Math.round((color >>> 24) * s.opacity) << 24));
				// Offsets never go back: stops at 0.5 then 0.3 are kept as 0.5, 0.5, so positions
				// handed to the shader never decrease.
				offsets.add(Math.max(((SvgStopNode) child).offset, offsets.isEmpty() ? 0f : offsets.get(offsets.size() - 1)));
			}
		}
		// No stop gives one transparent stop, and a single stop is doubled to span 0 to 1 in one
		// colour, since the gradient shaders take at least two colours.
		if (colors.isEmpty()) {
			colors.add(0);
			offsets.add(0f);
		}
		if (colors.size() == 1) {
			colors.add(colors.get(0));
			offsets.add(1f);
		}
		final int[] c = new int[colors.size()];
		final float[] o = new float[offsets.size()];
		for (int i = 0; i < c.length; i++) {
			c[i] = colors.get(i);
			o[i] = offsets.get(i);
		}
		// spreadMethod 1 mirrors, 2 repeats, any other value clamps to the end colours.
		final Shader.TileMode tile = gradient.spreadMethod == 1 ? Shader.TileMode.MIRROR : gradient.spreadMethod == 2 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
		// User-space gradients span the viewport from its origin; the others span the shape's
		// bounds.
		final float left = gradient.userSpace ? 0 : bounds.left, top = gradient.userSpace ? 0 : bounds.top;
		final float w = gradient.userSpace ? viewportWidth : bounds.width(), h = gradient.userSpace ? viewportHeight : bounds.height();
		final Shader shader;
		// PaintAttributes nodes are drawn as radial gradients whose centre and radius come from
		// fill, stroke and strokeWidth; the centre defaults to the middle of the box and the
		// radius to half the mean of its sides.
		if (gradient instanceof PaintAttributes) {
			final PaintAttributes radial = (PaintAttributes) gradient;
			final float cx = gradientCoordinate(gradient, radial.fill, 0.5f, left, w);
			final float cy = gradientCoordinate(gradient, radial.stroke, 0.5f, top, h);
			final float r = gradientCoordinate(gradient, radial.strokeWidth, 0.5f, 0, (w + h) / 2);
			// The radius is kept above zero because RadialGradient rejects a radius of 0 or less.
			shader = new RadialGradient(cx, cy, Math.max(r, 0.001f), c, o, tile);
		} else {
			// Other gradients are linear, from (originX, originY) to (radiusX, radiusY), by
			// default across the box from its left edge to its right edge.
			final SvgShapeAttrs linear = (SvgShapeAttrs) gradient;
			shader = new LinearGradient(gradientCoordinate(gradient, linear.originX, 0f, left, w), gradientCoordinate(gradient, linear.originY, 0f, top, h),
					gradientCoordinate(gradient, linear.radiusX, 1f, left, w), gradientCoordinate(gradient, linear.radiusY, 0f, top, h), c, o, tile);
		}
		// The gradient's transform is applied on top of the coordinates placed above.
		if (gradient.transform != null) {
			shader.setLocalMatrix(gradient.transform);
		}
		return shader;
	}

	/**
	 * Image : contenu en base 64 (data:) ou chemin, placée dans le rectangle (x, y, largeur, hauteur).
	 */
	private void drawImage(SvgImageElement image, GraphicsState style, Canvas canvas) {
		final String href = image.getHref();
		if (href == null || !style.visible) {
			return;
		}
		Bitmap bitmap = null;
		if (href.startsWith("data:")) {
			// Only what follows the first comma is decoded as base 64; the media type before it is
			// not checked.
			final byte[] data = Base64.decode(href.substring(href.indexOf(',') + 1), Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			// Any other href is loaded through BitmapLoader.
			bitmap = BitmapLoader.loadBitmap(href, null, null);
		}
		// An image that cannot be decoded or loaded draws nothing.
		if (bitmap != null) {
			final float x = length(image.clipPath, viewportWidth, 0), y = length(image.opacity, viewportHeight, 0);
			// Width and height default to the bitmap's pixel size.
			final float w = length(image.width, viewportWidth, bitmap.getWidth()), h = length(image.height, viewportHeight, bitmap.getHeight());
			final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			// Only the inherited group opacity applies; fill and stroke opacities do not affect
			// images.
			paint.setAlpha(Math.round(255 * style.opacity));
			canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), paint);
		}
	}
}

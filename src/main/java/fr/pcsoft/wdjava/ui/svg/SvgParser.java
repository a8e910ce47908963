/*
 * Builds an SvgDocument from an SVG stream using a SAX parser. parse puts the document at the
 * bottom of the parents stack. Each startElement strips any prefix, creates the node for the tag,
 * applies its attributes through the index switch in applyAttribute, attaches the node under the
 * stack top and pushes it; endElement pops it again. Elements with no node class, and any element
 * that comes before the root svg, are skipped together with their whole subtree through the
 * skipped depth counter, so the stack only ever holds attached nodes. The static value parsers for
 * numbers, colours, transforms and path data can also be called from the rest of the package.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;
import fr.pcsoft.wdjava.xml.classic.EmptyEntityResolver;

/**
 * Analyseur SVG : construit l'arbre des nœuds d'un document (formes, groupes, dégradés, images) et leur style.
 */
final class SvgParser extends DefaultHandler {

	private SvgDocument document = null;
	/**
	 * Stack of open elements; its top is the parent of the next node created.
	 */
	private final ArrayDeque<SvgElement> parents = new ArrayDeque<SvgElement>();
	/**
	 * Profondeur dans un élément ignoré (texte, élément inconnu).
	 */
	private int skipped = 0;
	/**
	 * Mode 1 : seule la racine (ses dimensions) est lue.
	 */
	private int mode = 0;

	SvgParser() {
	}

	/**
	 * In mode 1, RootReadException stops the SAX read right after the root is attached, and it is
	 * caught below as a normal end of reading.
	 */
	SvgDocument parse(InputStream in, int mode) throws SvgException {
		this.mode = mode;
		document = new SvgDocument();
		parents.clear();
		// The document sits at the bottom of the stack, so the root svg is attached to the
		// document itself.
		parents.push(document);
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// The parser is not namespace aware, so qName keeps its prefix; startElement and
			// SvgAttribute.fromName strip it themselves.
			factory.setNamespaceAware(false);
			factory.newSAXParser().parse(new InputSource(in), this);
		} catch (RootReadException e) {
			// mode 1 : la racine est lue
		} catch (SvgException e) {
			// An SvgException is rethrown unchanged so its message is kept; SAX, I/O and
			// configuration errors are wrapped, carrying their message over.
			throw e;
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new SvgException(e.getMessage());
		}
		// A document with no root is an error. This happens, for instance, when the outermost
		// element is not svg, because every element then gets skipped.
		if (document.getRoot() == null) {
			throw new SvgException("");
		}
		return document;
	}

	/**
	 * Les entités externes ne sont pas lues.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		return new EmptyEntityResolver().resolveEntity(publicId, systemId);
	}

	void release() {
		document = null;
		parents.clear();
	}

	/**
	 * Fin de lecture anticipée (mode 1).
	 */
	private static final class RootReadException extends SAXException {
	}

	// ------------------------------------------------------------------ éléments

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Inside a skipped element, each nested start deepens the count so that the matching
		// endElement calls can unwind it back to 0.
		if (skipped > 0) {
			skipped++;
			return;
		}
		final int colon = qName.indexOf(':');
		// The prefix is dropped, so svg:rect is read as rect.
		final SvgElementType type = SvgElementType.fromName(colon >= 0 ? qName.substring(colon + 1) : qName);
		final SvgNode node = createNode(type);
		// An element with no node class, or any element before the root svg, is skipped. Setting
		// skipped to 1 means its own endElement brings the counter back to 0 without popping the
		// stack.
		if (node == null || (type != SvgElementType.svg && document.getRoot() == null)) {
			skipped = 1;
			return;
		}
		// This is set before the attributes are applied, so the node already has its document
		// while its setters run.
		node.document = document;
		if (type == SvgElementType.defs) {
			// The flag is cleared before the attributes are read, so a display attribute on the
			// same element can still change it.
			node.rendered = false;
		}
		for (int i = 0; i < attributes.getLength(); i++) {
			// Values are trimmed, and names go through SvgAttribute.fromName, so unknown names
			// reach applyAttribute as UNSUPPORTED.
			applyAttribute(node, type, SvgAttribute.fromName(attributes.getQName(i)), attributes.getValue(i).trim());
		}
		if (node instanceof SvgPolylineNode && type == SvgElementType.line) {
			// les extrémités de la ligne sont ses deux points
			final SvgPolylineNode line = (SvgPolylineNode) node;
			// These attributes are read by their raw names, and a missing one counts as 0, so
			// x1=10 y2=5 gives the points 10, 0, 0, 5.
			for (String coordinate : new String[] {attributes.getValue("x1"), attributes.getValue("y1"), attributes.getValue("x2"), attributes.getValue("y2")}) {
				line.setAttribute(SvgAttribute.points, coordinate != null ? parseFloat(coordinate) : 0f);
			}
		}
		// The node is attached before the mode 1 stop, so the root is already in the document when
		// reading ends.
		document.attach(parents.peek(), node);
		if (type == SvgElementType.svg && mode == 1) {
			throw new RootReadException();
		}
		parents.push(node);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (skipped > 0) {
			skipped--;
			return;
		}
		// Only pushed elements get here, because skipped ones return above.
		parents.pop();
	}

	private SvgNode createNode(SvgElementType type) {
		// The node class is chosen by the element's index in AttributeIndexMap.elementIndex.
		// Indices that share a case share a class, and an index with no case returns null, which
		// makes the element skipped.
		switch (AttributeIndexMap.elementIndex[type.ordinal()]) {
			case 1:
				return new SvgRoot();
			case 2:
			case 3:
			case 4:
				return new SvgTransformNode();
			case 5:
				return new SvgPathNode();
			case 6:
				return new SvgRectNode();
			case 7:
			case 8:
				return new SvgEllipse();
			case 9:
			case 10:
				return new SvgPolylineNode();
			case 11:
				return new SvgPointsNode();
			case 14:
				return new SvgShapeAttrs();
			case 15:
				return new PaintAttributes();
			case 16:
				return new SvgStopNode();
			case 17:
				return new SvgImageElement();
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ attributs

	private static GraphicsState style(SvgNode node) {
		// The GraphicsState is created only when a style property is actually set, so nodes with
		// no style property keep null.
		if (node.style == null) {
			node.style = new GraphicsState();
		}
		return node.style;
	}

	private void applyAttribute(SvgNode node, SvgElementType type, SvgAttribute attr, String value) throws SvgException {
		// Dispatch uses the attribute's index in AttributeIndexMap.attributeIndex. Indices without
		// a case of their own fall to default, where indices up to 23 are style properties and
		// higher ones are lengths.
		switch (AttributeIndexMap.attributeIndex[attr.ordinal()]) {
			case 1:
				node.setName(value);
				return;
			case 24:
				// The value is split into name:value declarations. In a:b;;c only a:b is used,
				// because the empty piece and c have no colon; a piece that starts with a colon is
				// dropped as well.
				for (String declaration : value.split(";")) {
					final int sep = declaration.indexOf(':');
					if (sep > 0) {
						final SvgAttribute property = SvgAttribute.fromName(declaration.substring(0, sep).trim());
						final int index = AttributeIndexMap.attributeIndex[property.ordinal()];
						// Only declarations whose index lies between 2 and 23 are applied; any
						// other attribute written inside the value is ignored.
						if (index >= 2 && index <= 23) {
							applyStyle(node, property, declaration.substring(sep + 1).trim());
						}
					}
				}
				return;
			case 25:
				// SvgRenderable nodes take the matrix through setMatrix; other nodes keep it in
				// their transform field.
				if (node instanceof SvgRenderable) {
					((SvgRenderable) node).setMatrix(parseTransform(value));
				} else {
					node.transform = parseTransform(value);
				}
				return;
			case 26:
				// The matrix is stored in the gradient's inherited transform field; other kinds of
				// node ignore this attribute.
				if (node instanceof SvgGradientNode) {
					((SvgGradientNode) node).transform = parseTransform(value);
				}
				return;
			case 27:
				if (node instanceof SvgPointsNode) {
					final StringCursor cursor = new StringCursor(value);
					// Each number is passed on separately under the original attribute, so 1,2 3,4
					// gives four setAttribute calls.
					for (float v = cursor.readFloat(); !Float.isNaN(v); v = cursor.readOptionalFloat()) {
						node.setAttribute(attr, v);
					}
				}
				return;
			case 28:
				// The value is passed on under href, whatever prefix the name had; nodes other
				// than images and gradients ignore it.
				if (node instanceof SvgImageElement || node instanceof SvgGradientNode) {
					node.setAttribute(SvgAttribute.href, value);
				}
				return;
			case 29:
				if (node instanceof SvgStopNode) {
					// A percentage is divided by 100, and the result is clamped to 0..1: 50% gives
					// 0.5, 1.5 gives 1, and -20% gives 0.
					final float offset = parseFloat(value.endsWith("%") ? value.substring(0, value.length() - 1) : value);
					node.setAttribute(attr, Math.max(0f, Math.min(1f, value.endsWith("%") ? offset / 100f : offset)));
				}
				return;
			case 30:
				if (node instanceof SvgPathNode) {
					node.setAttribute(attr, parseFloat(value));
				}
				return;
			case 31:
				// Any value other than exactly userSpaceOnUse leaves units relative to the shape's
				// box.
				if (node instanceof SvgGradientNode) {
					((SvgGradientNode) node).userSpace = "userSpaceOnUse".equals(value);
				}
				return;
			case 32:
				// Unknown values give 0, the same code as pad.
				if (node instanceof SvgGradientNode) {
					((SvgGradientNode) node).spreadMethod = "reflect".equals(value) ? 1 : "repeat".equals(value) ? 2 : 0;
				}
				return;
			case 37:
			case 38:
			case 39:
			case 40:
				// Only SvgShapeAttrs nodes take these, and a value that does not parse as a length
				// is ignored.
				if (node instanceof SvgShapeAttrs && parseLength(value) != null) {
					final SvgAttribute[] ends = {SvgAttribute.originX, SvgAttribute.originY, SvgAttribute.radiusX, SvgAttribute.radiusY};
					// The four consecutive indices 37 to 40 select originX, originY, radiusX and
					// radiusY in that order, so index 39 is stored as radiusX.
					node.setAttribute(ends[AttributeIndexMap.attributeIndex[attr.ordinal()] - 37], parseLength(value));
				}
				return;
			case 50:
				if (node instanceof SvgRoot) {
					final float[] box = parseNumbers(value);
					// Four numbers x, y, width, height become left, top, right, bottom: 10 20 100
					// 50 gives RectF(10, 20, 110, 70). Any other count of numbers is ignored.
					if (box.length == 4) {
						((SvgRoot) node).setRectAttribute(attr, new RectF(box[0], box[1], box[0] + box[2], box[1] + box[3]));
					}
				}
				return;
			case 51:
				if (node instanceof SvgPathNode) {
					// The path data is parsed into an android Path here, while the attribute is
					// read.
					node.setAttribute(attr, parsePath(value));
				}
				return;
			case 52:
				if (node instanceof SvgRoot) {
					node.setAttribute(attr, value);
				}
				return;
			case 0:
			case 53:
			case 54:
				// Index 0 and indices 53 and 54 go to applyOtherAttribute, which acts only on the
				// alignment and label attributes.
				applyOtherAttribute(node, attr, value);
				return;
			default:
				if (AttributeIndexMap.attributeIndex[attr.ordinal()] <= 23) {
					applyStyle(node, attr, value);
				} else {
					applyLength(node, type, attr, value);
				}
		}
	}

	/**
	 * Alignement et titre.
	 */
	private void applyOtherAttribute(SvgNode node, SvgAttribute attr, String value) throws SvgException {
		switch (attr) {
			case aligment:
			case label:
				// Only SvgElement3 nodes take these. The alignment keeps just its first word, so
				// xMidYMid meet gives xMidYMid, while a label is kept whole.
				if (node instanceof SvgElement3) {
					final int space = value.indexOf(' ');
					node.setAttribute(attr, attr == SvgAttribute.aligment && space > 0 ? value.substring(0, space) : value);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Position et taille, que chaque sorte de nœud retient.
	 */
	private void applyLength(SvgNode node, SvgElementType type, SvgAttribute attr, String value) throws SvgException {
		// A value that does not parse is dropped, whatever the kind of node.
		final SvgLength length = parseLength(value);
		if (length == null) {
			return;
		}
		if (node instanceof SvgEllipse) {
			// A single r sets both radii, so a circle with r=5 is stored as rx=5 and ry=5. cx and
			// cy are always kept, but rx and ry only on an ellipse element.
			if (attr == SvgAttribute.r) {
				node.setAttribute(SvgAttribute.rx, length);
				node.setAttribute(SvgAttribute.ry, length);
			} else if (attr == SvgAttribute.cx || attr == SvgAttribute.cy || (type == SvgElementType.ellipse && (attr == SvgAttribute.rx || attr == SvgAttribute.ry))) {
				node.setAttribute(attr, length);
			}
		} else if (node instanceof SvgRectNode || node instanceof SvgRoot) {
			// Rectangles and the root take position and size; corner radii are taken only on
			// rectangles.
			if (attr == SvgAttribute.x || attr == SvgAttribute.y || attr == SvgAttribute.width || attr == SvgAttribute.height || (node instanceof SvgRectNode && (attr == SvgAttribute.rx || attr == SvgAttribute.ry))) {
				node.setAttribute(attr, length);
			}
		} else if (node instanceof SvgImageElement || node instanceof PaintAttributes) {
			// ShapeAttributeIndexMap codes 1 to 6 go to images, codes above 6 go to
			// PaintAttributes, and code 0 goes to neither. width has code 5, so an image takes it
			// and a PaintAttributes node does not.
			if (ShapeAttributeIndexMap.attributeIndex[attr.ordinal()] != 0 && (node instanceof PaintAttributes) == (ShapeAttributeIndexMap.attributeIndex[attr.ordinal()] > 6)) {
				node.setAttribute(attr, length);
			}
		}
	}

	/**
	 * Propriétés de style (attribut de présentation ou déclaration de l'attribut style).
	 */
	private void applyStyle(SvgNode node, SvgAttribute attr, String value) {
		// inherit returns before the style is created, so the property stays unset and is
		// inherited.
		if ("inherit".equals(value)) {
			return;
		}
		final GraphicsState style = style(node);
		switch (attr) {
			case fill:
				// parsePaint gives none, a url reference or a colour, and colours it cannot read
				// fall back to opaque black.
				style.setFillPaint(parsePaint(value));
				break;
			case fill_opacity:
				style.setFillOpacity(parseOpacity(value));
				break;
			case stroke:
				style.setStrokePaint(parsePaint(value));
				break;
			case stroke_opacity:
				style.setStrokeOpacity(parseOpacity(value));
				break;
			case stroke_width:
				final SvgLength width = parseLength(value);
				if (width != null) {
					style.setStrokeWidthLength(width);
				}
				break;
			case stroke_linecap:
				// Any value other than round or square gives BUTT.
				style.setLineCap("round".equals(value) ? LineCap.ROUNDED : "square".equals(value) ? LineCap.SQUARE : LineCap.BUTT);
				break;
			case stroke_linejoin:
				// Any value other than round or bevel gives MITER.
				style.setLineJoin("round".equals(value) ? LineJoin.ROUND : "bevel".equals(value) ? LineJoin.BEVEL : LineJoin.MITER);
				break;
			case stroke_miterlimit:
				// A limit that cannot be read becomes 0 through parseFloat.
				style.setMiterLimit(parseFloat(value));
				break;
			case stroke_dasharray:
				if ("none".equals(value)) {
					style.setDashArray(null);
				} else {
					// Each plain number becomes a pixel length, so 4 2 gives [4px, 2px]; any units
					// written in the list are not kept.
					final float[] dashes = parseNumbers(value);
					final SvgLength[] array = new SvgLength[dashes.length];
					for (int i = 0; i < dashes.length; i++) {
						array[i] = new SvgLength(dashes[i]);
					}
					style.setDashArray(array);
				}
				break;
			case stroke_dashoffset:
				final SvgLength offset = parseLength(value);
				if (offset != null) {
					style.setDashOffset(offset);
				}
				break;
			case opacity:
			case stop_opacity:
				// opacity and stop-opacity both set the same opacity value.
				style.setOpacity(parseOpacity(value));
				break;
			case stop_color:
				// A stop colour is kept as the gradient paint.
				style.setGradientPaint(parsePaint(value));
				break;
			case font_family:
				final List<String> families = new ArrayList<String>();
				// Spaces and quotes are removed from each family name: 'Open Sans', serif gives
				// Open Sans and serif.
				for (String family : value.split(",")) {
					families.add(family.trim().replace("'", "").replace("\"", ""));
				}
				style.setFontFamilies(families);
				break;
			case font_size:
				final SvgLength size = parseLength(value);
				if (size != null) {
					style.setFontSize(size);
				}
				break;
			case font_style:
				// italic and oblique give 1; any other value gives 0.
				style.setFontStyle("italic".equals(value) || "oblique".equals(value) ? 1 : 0);
				break;
			case font_weight:
				// The keywords map to the two GraphicsState weights, and other values are read as
				// numbers, so 600 gives 600 and an unreadable value gives 0.
				style.setFontWeight("bold".equals(value) || "bolder".equals(value) ? GraphicsState.BOLD_WEIGHT : "normal".equals(value) || "lighter".equals(value) ? GraphicsState.NORMAL_WEIGHT : (int) parseFloat(value));
				break;
			case display:
				// display sets the node's rendered flag rather than the style, and any value other
				// than none turns the flag back on.
				node.rendered = !"none".equals(value);
				break;
			case visibility:
				// hidden and collapse hide the node; any other value shows it.
				style.setVisible(!"hidden".equals(value) && !"collapse".equals(value));
				break;
			default:
				break;
		}
	}

	// ------------------------------------------------------------------ valeurs

	static float parseFloat(String value) {
		// Only the first number read is used, and NaN, meaning no number could be read, becomes 0.
		final float v = new StringCursor(value).readFloat();
		return Float.isNaN(v) ? 0f : v;
	}

	private static float parseOpacity(String value) {
		// A percentage is divided by 100, and the result is clamped to 0..1, so 150% gives 1.
		return Math.max(0f, Math.min(1f, value.endsWith("%") ? parseFloat(value.substring(0, value.length() - 1)) / 100f : parseFloat(value)));
	}

	static float[] parseNumbers(String value) {
		final StringCursor cursor = new StringCursor(value);
		final List<Float> numbers = new ArrayList<Float>();
		// The first number is read with readFloat and later ones with readOptionalFloat, and
		// reading stops at the first NaN; an empty string gives an empty array.
		for (float v = cursor.readFloat(); !Float.isNaN(v); v = cursor.readOptionalFloat()) {
			numbers.add(v);
		}
		final float[] result = new float[numbers.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = numbers.get(i);
		}
		return result;
	}

	private static SvgLength parseLength(String value) {
		final StringCursor cursor = new StringCursor(value);
		final float v = cursor.readFloat();
		// Returning null tells callers to skip the attribute.
		if (Float.isNaN(v)) {
			return null;
		}
		// When nothing follows the number, or readUnit gives no unit, the length is in px.
		final SvgUnit unit = cursor.isAtEnd() ? null : cursor.readUnit();
		return unit != null ? new SvgLength(v, unit) : new SvgLength(v);
	}

	/**
	 * Couleur (#rgb, #rrggbb, rgb(...), nom), url(#id) d'un dégradé, ou none.
	 */
	private static SvgPaint parsePaint(String value) {
		if ("none".equals(value) || "transparent".equals(value)) {
			// none and transparent both give a paint flagged none.
			return new SvgPaint(0, null, true);
		}
		if (value.startsWith("url(")) {
			final int end = value.indexOf(')');
			// url(#g) keeps #g; when there is no closing parenthesis, the rest of the string is
			// used.
			return new SvgPaint(0, value.substring(4, end > 4 ? end : value.length()).trim(), false);
		}
		return new SvgPaint(parseColor(value), null, false);
	}

	static int parseColor(String value) {
		try {
			// In the short #rgb form each digit is doubled, so #f80 becomes #ff8800.
			if (value.startsWith("#") && value.length() == 4) {
				final char r = value.charAt(1), g = value.charAt(2), b = value.charAt(3);
				return Color.parseColor(new String(new char[] {'#', r, r, g, g, b, b}));
			}
			if (value.startsWith("rgb(")) {
				// Only the first three components are read. Percentages are scaled by 2.55 and
				// rounded, then every value is clamped to 0..255, so 50% gives 128 and 300 gives
				// 255.
				final String[] parts = value.substring(4, value.indexOf(')')).split(",");
				final int[] rgb = new int[3];
				for (int i = 0; i < 3; i++) {
					final String part = parts[i].trim();
					rgb[i] = Math.max(0, Math.min(255, part.endsWith("%") ? Math.round(parseFloat(part.substring(0, part.length() - 1)) * 2.55f) : (int) parseFloat(part)));
				}
				return Color.rgb(rgb[0], rgb[1], rgb[2]);
			}
			// Other forms, such as #rrggbb or colour names, are left to Color.parseColor.
			return Color.parseColor(value);
		} catch (RuntimeException e) {
			// Any failure, such as an unknown name, a missing parenthesis or too few components,
			// gives opaque black.
			return 0xFF000000;
		}
	}

	/**
	 * Transformations : matrix, translate, scale, rotate, skewX, skewY (appliquées de gauche à droite).
	 */
	static Matrix parseTransform(String value) {
		final Matrix matrix = new Matrix();
		final StringCursor cursor = new StringCursor(value);
		// Each pass reads one function name, its numeric arguments up to the first non-number, and
		// the closing parenthesis; the loop stops as soon as no name can be read.
		while (!cursor.isAtEnd()) {
			final String function = cursor.readFunctionName();
			if (function == null) {
				break;
			}
			cursor.skipSpaces();
			final List<Float> args = new ArrayList<Float>();
			for (float v = cursor.readFloat(); !Float.isNaN(v); v = cursor.readOptionalFloat()) {
				args.add(v);
			}
			cursor.skipSpaces();
			cursor.consume(')');
			cursor.skipSeparator();
			final Matrix step = new Matrix();
			// A missing first argument counts as 0.
			final float a0 = args.size() > 0 ? args.get(0) : 0f;
			switch (function) {
				case "matrix":
					if (args.size() == 6) {
						// The SVG order a b c d e f is laid out row by row as [a c e; b d f; 0 0
						// 1]; any other number of arguments leaves the step as the identity.
						step.setValues(new float[] {args.get(0), args.get(2), args.get(4), args.get(1), args.get(3), args.get(5), 0, 0, 1});
					}
					break;
				case "translate":
					step.setTranslate(a0, args.size() > 1 ? args.get(1) : 0f);
					break;
				case "scale":
					// With a single argument, both axes are scaled equally.
					step.setScale(a0, args.size() > 1 ? args.get(1) : a0);
					break;
				case "rotate":
					// With three arguments the rotation is about (cx, cy); otherwise it is about
					// the origin, so a two-argument rotate ignores its second value.
					if (args.size() == 3) {
						step.setRotate(a0, args.get(1), args.get(2));
					} else {
						step.setRotate(a0);
					}
					break;
				case "skewX":
					// The angle in degrees becomes a skew factor, so skewX(45) gives 1.
					step.setSkew((float) Math.tan(Math.toRadians(a0)), 0);
					break;
				case "skewY":
					step.setSkew(0, (float) Math.tan(Math.toRadians(a0)));
					break;
				// An unknown function adds an identity step.
				default:
					break;
			}
			// preConcat builds M·step, so for translate(10,0) scale(2) the point (1, 1) is first
			// scaled to (2, 2) and then moved to (12, 2).
			matrix.preConcat(step);
		}
		return matrix;
	}

	/**
	 * Données d'un chemin (attribut d), commandes absolues et relatives.
	 */
	static Path parsePath(String value) {
		final Path path = new Path();
		final StringCursor cursor = new StringCursor(value);
		// x and y hold the current point, startX and startY the start of the subpath used by
		// close, and lastControl the last control point, which smooth curves reflect.
		float x = 0, y = 0, startX = 0, startY = 0, lastControlX = 0, lastControlY = 0;
		char previous = ' ';
		char command = ' ';
		while (!cursor.isAtEnd()) {
			cursor.skipSpaces();
			// A letter starts a new command and bare numbers repeat the previous one, except that
			// numbers following a move become line segments.
			if (cursor.isLetterAtCursor()) {
				command = (char) cursor.readChar();
				cursor.skipSpaces();
			} else if (command == SvgPathNode.MOVE_TO) {
				command = SvgPathNode.LINE_TO;
			} else if (command == SvgPathNode.MOVE_TO_REL) {
				command = SvgPathNode.LINE_TO_REL;
			}
			// Lowercase commands are relative, so their coordinates are offset by the current
			// point.
			final boolean relative = Character.isLowerCase(command);
			final float dx = relative ? x : 0, dy = relative ? y : 0;
			final float[] p;
			switch (Character.toUpperCase(command)) {
				case SvgPathNode.MOVE_TO:
					p = read(cursor, 2);
					// A missing coordinate ends parsing and returns the path built so far.
					if (p == null) return path;
					x = p[0] + dx;
					y = p[1] + dy;
					path.moveTo(x, y);
					startX = x;
					startY = y;
					break;
				case SvgPathNode.LINE_TO:
					p = read(cursor, 2);
					if (p == null) return path;
					x = p[0] + dx;
					y = p[1] + dy;
					path.lineTo(x, y);
					break;
				case SvgPathNode.HORIZONTAL_TO:
					p = read(cursor, 1);
					if (p == null) return path;
					x = p[0] + dx;
					path.lineTo(x, y);
					break;
				case SvgPathNode.VERTICAL_TO:
					p = read(cursor, 1);
					if (p == null) return path;
					y = p[0] + dy;
					path.lineTo(x, y);
					break;
				case SvgPathNode.CUBIC_TO:
				case SvgPathNode.SMOOTH_CUBIC_TO: {
					final boolean smooth = Character.toUpperCase(command) == SvgPathNode.SMOOTH_CUBIC_TO;
					p = read(cursor, smooth ? 4 : 6);
					if (p == null) return path;
					final char prev = Character.toUpperCase(previous);
					// A smooth curve reflects the previous second control point through the
					// current point when the previous command was C or S, and otherwise uses the
					// current point. A last control point of (8, 6) with the current point at (10,
					// 10) gives (12, 14).
					final float c1x = smooth ? (prev == 'C' || prev == 'S' ? 2 * x - lastControlX : x) : p[0] + dx;
					final float c1y = smooth ? (prev == 'C' || prev == 'S' ? 2 * y - lastControlY : y) : p[1] + dy;
					final int o = smooth ? 0 : 2;
					lastControlX = p[o] + dx;
					lastControlY = p[o + 1] + dy;
					x = p[o + 2] + dx;
					y = p[o + 3] + dy;
					path.cubicTo(c1x, c1y, lastControlX, lastControlY, x, y);
					break;
				}
				case SvgPathNode.QUAD_TO:
				case SvgPathNode.SMOOTH_QUAD_TO: {
					final boolean smooth = Character.toUpperCase(command) == SvgPathNode.SMOOTH_QUAD_TO;
					p = read(cursor, smooth ? 2 : 4);
					if (p == null) return path;
					final char prev = Character.toUpperCase(previous);
					// For T, the reflected control point becomes lastControl, so a chain of T
					// segments keeps reflecting.
					lastControlX = smooth ? (prev == 'Q' || prev == 'T' ? 2 * x - lastControlX : x) : p[0] + dx;
					lastControlY = smooth ? (prev == 'Q' || prev == 'T' ? 2 * y - lastControlY : y) : p[1] + dy;
					final int o = smooth ? 0 : 2;
					x = p[o] + dx;
					y = p[o + 1] + dy;
					path.quadTo(lastControlX, lastControlY, x, y);
					break;
				}
				// The radii, the rotation, the large-arc and sweep flags and then the end point
				// are read in that order.
				case SvgPathNode.ARC_TO: {
					final float rx = cursor.readOptionalFloat(), ry = cursor.readOptionalFloat(), angle = cursor.readOptionalFloat();
					cursor.skipSeparator();
					final boolean large = cursor.readFlag();
					cursor.skipSeparator();
					final boolean sweep = cursor.readFlag();
					final float ex = cursor.readOptionalFloat(), ey = cursor.readOptionalFloat();
					if (Float.isNaN(ey)) return path;
					arcTo(path, x, y, rx, ry, angle, large, sweep, ex + dx, ey + dy);
					x = ex + dx;
					y = ey + dy;
					break;
				}
				case SvgPathNode.CLOSE_PATH_UPPER:
					path.close();
					// After a close, the current point returns to the start of the subpath, so any
					// relative commands that follow start from there.
					x = startX;
					y = startY;
					break;
				default:
					// An unknown letter, or numbers that come before any command, end parsing with
					// the path built so far.
					return path;
			}
			// previous lets the next smooth curve tell whether it may reflect the last control
			// point.
			previous = command;
			cursor.skipSeparator();
		}
		return path;
	}

	private static float[] read(StringCursor cursor, int count) {
		final float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			// The first value is read with readFloat and the rest with readOptionalFloat; any NaN
			// returns null so that the caller stops.
			values[i] = i == 0 ? cursor.readFloat() : cursor.readOptionalFloat();
			if (Float.isNaN(values[i])) {
				return null;
			}
		}
		return values;
	}

	/**
	 * Arc elliptique de (x0, y0) à (x, y) : converti en centre et angles, puis tracé sur l'ellipse tournée.
	 */
	private static void arcTo(Path path, float x0, float y0, float rx, float ry, float angle, boolean large, boolean sweep, float x, float y) {
		rx = Math.abs(rx);
		ry = Math.abs(ry);
		// A zero radius or an arc of zero length is drawn as a straight line.
		if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
			path.lineTo(x, y);
			return;
		}
		final double phi = Math.toRadians(angle % 360);
		final double cos = Math.cos(phi), sin = Math.sin(phi);
		final double mx = (x0 - x) / 2.0, my = (y0 - y) / 2.0;
		// This is half the chord, rotated into the ellipse's own axes.
		final double x1 = cos * mx + sin * my, y1 = -sin * mx + cos * my;
		final double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
		// A lambda above 1 means the radii cannot reach the end point, so both are scaled by its
		// square root until the ellipse just fits. From (0,0) to (10,0) with radius 2, lambda is
		// 6.25 and the radii become 5.
		if (lambda > 1) {
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		final double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
		// When the large and sweep flags are equal, the negative root is taken, which picks the
		// other of the two possible centres. Math.max stops rounding from putting a negative value
		// under the root. The denominator is 0 only when both end points coincide, a case that
		// already returned above. In the example num is 0, so the centre is the chord midpoint (5,
		// 0).
		final double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / (rx * rx * y1 * y1 + ry * ry * x1 * x1)));
		final double cx1 = coef * rx * y1 / ry, cy1 = -coef * ry * x1 / rx;
		final double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
		// The start and end angles are measured on the unit circle of the scaled ellipse. extent
		// is then forced positive when sweep is set and negative otherwise, so the example sweeps
		// 180 or -180 degrees.
		final double start = Math.toDegrees(Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx));
		double extent = Math.toDegrees(Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx)) - start;
		if (sweep && extent < 0) {
			extent += 360;
		} else if (!sweep && extent > 0) {
			extent -= 360;
		}
		// l'arc est suivi par segments d'au plus 5 degrés, dans le contour en cours
		final int steps = Math.max(1, (int) Math.ceil(Math.abs(extent) / 5));
		for (int i = 1; i < steps; i++) {
			final double t = Math.toRadians(start + extent * i / steps);
			final double ux = rx * Math.cos(t), uy = ry * Math.sin(t);
			path.lineTo((float) (cos * ux - sin * uy + cx), (float) (sin * ux + cos * uy + cy));
		}
		// The last segment goes to the exact end point rather than a computed one, so rounding
		// cannot leave a gap. In the 180-degree example this gives 35 intermediate points plus
		// this final one.
		path.lineTo(x, y);
	}
}

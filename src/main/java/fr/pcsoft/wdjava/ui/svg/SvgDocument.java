/*
 * Holds a parsed SVG tree under one SvgRoot, plus optional name, title and description strings.
 * The static helpers turn a resource id, a file path, a byte array or a stream into a document
 * through parseStream. They then draw it through SvgRenderer into a Bitmap or a wrapped Picture,
 * and release the document in a finally block. While the tree is being built, attach places each
 * parsed node, and findChild later resolves references by name. Load and parse failures are logged
 * and reported as a null result rather than thrown.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.RectF;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SvgDocument
implements
	SvgElement
{
	public static final int MODE_DEFAULT = 1;

	/**
	 * The only top-level element, set by attach. It is null before attaching and after release,
	 * and computeBounds and computeViewBox treat that as an empty document.
	 */
	private SvgRoot	    root	    = null;

	private String      name        = null;
	private String      title       = null;
	private String      description = null;

	/**
	 * Diagnostic texts picked by index in the logging and exception calls below, built once when
	 * the class loads.
	 */
	private static final String[] messages = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
	/**
	 * Package-private, so code outside this package gets documents only through the static load
	 * and parse helpers.
	 */
	SvgDocument() {
	}

	/**
	 * Returns null when there is no root, or when the root has neither a width nor a viewBox. A
	 * percent width is a share of the viewBox width, and any other unit is resolved against
	 * referenceSize. For example, 50% on a 200 by 100 viewBox gives 100.
	 */
	public final RectF computeBounds(float referenceSize) {
		SvgRoot root = this.root;
		if ( root == null )
			return null;

		SvgLength viewW = root.width;
		SvgLength viewH = root.height;
		SvgLength width = root.x;
		SvgLength height = root.y;

		RectF viewBox = root.getViewBox();
		if (viewW != null) {
			float viewWidth = (viewW.getUnit() == SvgUnit.percent && viewBox != null)
					? ( viewW.getValue() * viewBox.width()  / 100f )
					: viewW.resolve(referenceSize);

			// A missing height keeps the viewBox aspect ratio: width 100 on a 200 by 100 viewBox
			// gives 100 * 100 / 200 = 50. With no viewBox either, the height equals the width.
			float viewHeight = (viewH != null)
			? (  (viewH.getUnit() == SvgUnit.percent && viewBox != null)
				? ( viewH.getValue() * viewBox.height() / 100f )
				: viewH.resolve(referenceSize)
			  )
			: ( (viewBox != null)
				? (viewWidth * viewBox.height() / viewBox.width())
				: viewWidth
			  );

			// An absent x or y offset counts as 0.
			float x = (width  != null) ? width .resolve(referenceSize) : 0;
			float y = (height != null) ? height.resolve(referenceSize) : 0;

			return new RectF(x, y, viewWidth, viewHeight);
		}
		// With no width on the root, the viewBox is returned as it is, which may be null.
		return (viewBox != null) ? viewBox : null;
	}

	/**
	 * Only a file that cannot be opened is caught here, while parse errors are caught inside
	 * parseStream. Both paths end in a logged error and a null result.
	 */
	public static final SvgDocument loadFile(File file) {
		try {
			return parseStream(new BufferedInputStream(new FileInputStream(file)), 0);
		}
		catch (FileNotFoundException e) {
			DebugAsserts.logError(messages[6], e);

			return null;
		}
	}

	/**
	 * Builds the tree during parsing. The document itself accepts only an SvgRoot and throws for
	 * any other direct child, and a second root trips a debug assertion before it overwrites the
	 * first. A container parent receives the node and becomes its parent, and any other kind of
	 * parent throws.
	 */
	final void attach(SvgElement parent, SvgItem node) throws SvgException {
		if ( parent == this ) {
			if (node instanceof SvgRoot) {
				DebugAsserts.assertNull(root, messages[1]);
				root = (SvgRoot) node;
			}
			else {
				throw new SvgException(messages[0]);
			}
		}
		else if (parent instanceof SvgContainer) {
			SvgContainer container = (SvgContainer) parent;

			container.addChild(node);
			node.setParent(container);
		}
		else{
			throw new SvgException(messages[2]);
		}
	}

	@Override
	public SvgElement getParent() {
		return null;
	}

	/**
	 * Depth-first pre-order search that starts at the container itself, or at the root when the
	 * container is null, and returns the first item with an equal name. The cast assumes the
	 * container is also an SvgItem, and name must be non-null because it is the receiver of
	 * equals.
	 */
	private SvgItem findByName(SvgContainer container, String name) {
		if ( container == null )
			container = root;

		SvgItem current = (SvgItem) container;
		if ( name.equals(current.getName()) )
			return current;

		for (SvgChild child: container.getChildren()) {
			if (child instanceof SvgItem) {
				SvgItem next = ((SvgItem) child);
				// Each child is tested before its own subtree is searched, so with duplicate names
				// the earliest match in document order wins.
				if ( name.equals(next.getName()) )
					return next;

				if (next instanceof SvgContainer) {
					SvgItem item = findByName((SvgContainer) next, name);
					if (item != null) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Never returns null. The fallbacks run in order: an empty rectangle when there is no root,
	 * then computeBounds, then the root viewBox, and finally a 512 by 512 box.
	 */
	public final RectF computeViewBox(float referenceSize) {
		if ( root == null )
			return new RectF(0, 0, 0, 0);

		RectF bounds = computeBounds(referenceSize);
		if ( bounds != null )
			return bounds;

		RectF box = root.getViewBox();
		if ( box != null )
			return box;

		return new RectF(0, 0, 512, 512);
	}

	/**
	 * loadDocument tries the path as a resource first and then as a file. The finally block
	 * releases the document even when rendering throws.
	 */
	public static final Bitmap renderFile(String path, int width, int height) {
		SvgDocument document = loadDocument(path);
		if (document != null) {
			try {
				return renderDocument(document, width, height);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	@Override
	public void release() {
		if (root != null) {
			root.release();
			root = null;
		}

		name = null;
		title = null;
		description = null;
	}

	/**
	 * A positive resource id for the path takes priority over a file at that path.
	 */
	public static final SvgPicture loadPicture(String path) {
		int res = ResourceManager.findResourceId(path);
		if ( res > 0 )
			return loadResourcePicture(res);

		SvgDocument document = loadFile(FileUtils.toFile(path));
		if (document != null) {
			try {
				return toPictureDefault(document);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	/**
	 * The parser is released in finally whether parsing succeeds or fails. An SvgException is
	 * logged and turned into null.
	 */
	public static final SvgDocument parseStream(InputStream in, int mode) {
		final SvgParser svg = new SvgParser();
		try {
			return svg.parse(in, mode);
		}
		catch (SvgException e) {
			DebugAsserts.logError(messages[4], e);

			return null;
		}
		finally {
			svg.release();
		}
	}

	/**
	 * Returns null both for a null document and when SvgRenderer yields no Picture.
	 */
	public static final SvgPicture toPicture(SvgDocument document, int width, int height) {
		if (document != null) {
			Picture pic = SvgRenderer.drawPicture(document, width, height);
			if (pic != null)
				return new SvgPicture(pic);
		}

		return null;
	}

	public static final SvgPicture parseBytesToPicture(byte[] svgBytes) {
		// Same parse, convert and release sequence as parseStreamToPicture, fed from an in-memory
		// copy of the bytes.
		SvgDocument document = parseStream(new ByteArrayInputStream(svgBytes), 0);
		if (document != null) {
			try {
				return toPictureDefault(document);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	public static final Bitmap renderBytes(byte[] svgBytes, int width, int height) {
		SvgDocument document = parseStream(new ByteArrayInputStream(svgBytes), 0);
		if (document != null) {
			try {
				return renderDocument(document, width, height);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	/**
	 * Resolution order matches loadPicture: a positive resource id first, otherwise the path
	 * converted to a File.
	 */
	public static final SvgDocument loadDocument(String path) {
		int res = ResourceManager.findResourceId(path);
		if ( res > 0 )
			return loadResource(res);

		return loadFile( FileUtils.toFile(path) );
	}

	public static final SvgPicture loadResourcePicture(int resId) {
		SvgDocument document = loadResource(resId);
		if (document != null) {
			try {
				return toPictureDefault(document);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	public final String getName() {
		// Reports an unset name as an empty string. getDescription, by contrast, can return null.
		return (name != null) ? name : "";
	}

	public static final Bitmap renderResource(int resId, int width, int height) {
		SvgDocument document = loadResource(resId);
		if (document != null) {
			try {
				return renderDocument(document, width, height);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	// Resolves a reference by dropping its first character and searching by name
	final SvgChild findChild(String id) {
		if ( id == null )
			return null;

		// Ids shorter than two characters never reach the search and give null.
		if ( id.length() > 1 && id.startsWith("") )
			return findByName(null, id.substring(1));

		return null;
	}

	public final SvgRoot getRoot() {
		return root;
	}

	public static final Bitmap renderStream(InputStream data,  int width, int height) {
		SvgDocument document = parseStream(data, 0);
		if (document != null) {
			try {
				return renderDocument(document, width, height);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	public final String getTitle() {
		return (title != null) ? title : "";
	}

	/**
	 * A Resources.NotFoundException for an unknown id is logged and gives null, and parse errors
	 * are handled by parseStream.
	 */
	public static final SvgDocument loadResource(int resId) {
		try {
			return parseStream(ApplicationManager.getInstance().getResources().openRawResource(resId), 0);
		}
		catch (Resources.NotFoundException e) {
			DebugAsserts.logError(messages[5], e);

			return null;
		}
	}

	public final String getDescription() {
		return description;
	}

	public static final SvgPicture parseStreamToPicture(InputStream data) {
		SvgDocument document = parseStream(data, 0);
		if (document != null) {
			try {
				return toPictureDefault(document);
			}
			finally {
				document.release();
			}
		}

		return null;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public SvgDocument asDocument() {
		return this;
	}

	@Override
	public void appendChild(SvgContainer child) throws SvgException {
		throw new SvgException(messages[3]);
	}

	public static final SvgPicture toPictureDefault(SvgDocument document) {
		// A width and height of 0 are passed to SvgRenderer.drawPicture unchanged.
		return toPicture(document, 0, 0);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public static final Bitmap renderDocument(SvgDocument document, int width, int height) {
		// A null document gives null instead of reaching SvgRenderer.
		if (document != null)
			return SvgRenderer.drawBitmap(document, width, height);

		return null;
	}

	public final SvgRenderRequest createRequest(int width, int height) {
		return new SvgRenderRequest(this, width, height);
	}

    // XOR-decodes an encoded string constant with a 5-byte key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char mask = 25;
            switch (i % 5) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 98;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    /**
     * A one-character input gets an extra XOR with 25 before decodeString applies its own mask.
     * Longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 25;
        return chars;
    }
}

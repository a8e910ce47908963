/*
 * Collects the font and image stream objects that pages refer to, and writes them as a resource
 * dictionary. Items are kept in insertion order in a list created on the first add. writeBody
 * sorts the references by type into two builders, writes a font sub-dictionary and a stream
 * sub-dictionary only when that group has entries, then a constant line. With no items it writes
 * an empty dictionary. findFont returns the first font whose name matches regardless of case.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import java.io.IOException;
import java.util.LinkedList;

public class ResourceList extends PdfObject {
	
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
	
	private LinkedList<PdfObject> items = null;



	@Override
	public void release() {
		if(items!=null){
			for(PdfObject item:items){
				item.release();
			}
			items.clear();
			items=null;
		}
	}
	
	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
			final PdfOutputStream writer = document.getWriter();
			StringBuilder sb = null;
			StringBuilder sbf = null;
			writer.beginDict();
			
			if (items != null) {
				// collect font and stream references separately
				for (PdfObject item:items) {
					// Each reference uses the id twice, for example id 7 gives prefix, "7 7", then
					// the constant suffix.
					final int id = item.getObjectId();
					if (item instanceof FontResource) {
						if (sbf == null) {
							sbf = new StringBuilder();
						}
						DebugAsserts.debugAssertGreater(id, 0L, strings[7]);
						sbf.append(strings[0])
						.append(id)
						.append(' ')
						.append(id)
						.append(strings[5]);
					}
					// Objects of neither type stay in the list and are released, but no reference
					// is written for them.
					if (item instanceof StreamObject) {
						if (sb == null) {
							sb = new StringBuilder();
						}
						DebugAsserts.debugAssertGreater(id, 0L, strings[6]);
						sb.append(strings[4])
						.append(id)
						.append(' ')
						.append(id)
						.append(strings[5]);
					}
				}
				
				if (sbf != null) {
					writer.writeLine(strings[3]);

					writer.beginDict();

					// The collected references are written unchanged inside the sub-dictionary.
					writer.writeRaw(sbf.toString());

					writer.endDict();
				}
				if (sb != null) {
					writer.writeLine(strings[1]);

					writer.beginDict();

					writer.writeRaw(sb.toString());

					writer.endDict();
				}

				// This line is written whenever any item exists, even if no item belongs to either
				// group.
				writer.writeLine(strings[2]);
				
				
			}

			writer.endDict();
	}

	/**
	 * No duplicate check is made, and LinkedList.add always returns true.
	 */
	private final boolean addItem(final PdfObject obj) {
		if(items==null){
			items= new LinkedList<PdfObject>();
		}
		return items.add(obj);
	}

	final boolean addStream(final StreamObject objImage) {
		return addItem(objImage);
	}

	boolean addFont(final FontResource font) {
		return addItem(font);
	}

	/**
	 * Linear search in insertion order that returns null when no font matches; it relies on every
	 * stored font still having its name, so it must run before release.
	 */
	final FontResource findFont(final String fontname){
		FontResource item = null;
		if(items!=null){
			for(PdfObject obj:items){
				if(obj instanceof FontResource){
					if(((FontResource)obj).getName().equalsIgnoreCase(fontname)){
						item=(FontResource)obj;
						break;
					}
				}
			}
		}
		return item;
	}

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x54:(x%5 == 1? 0x7A:(x%5 == 2? 0x63:(x%5 == 3? 0x20:0x3D)))));
    }
    String s = new String(v);
    return s.intern();
  }
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3D;
    }
    return chars;
  }
}

/*
 * Keeps the document's pages in insertion order and writes the page tree node: a constant line, an
 * array of page references and the page count. The list is created on the first addPage, so the
 * accessors handle the empty state by returning 0 from getPageCount and null from getLastPage and
 * pageIterator. release releases every page before dropping the list.
 */
package fr.pcsoft.wdjava.print.pdf;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class PageList extends PdfObject {
	
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

	private LinkedList<PageObject> pages = null;


	@Override
	public void release() {
		if(pages!=null){
			for(PageObject item:pages){
				item.release();
			}
			pages.clear();
			pages=null;
		}
	}
	
	
	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
		final PdfOutputStream writer = document.getWriter();
		
		writer.beginDict();
		writer.writeLine(strings[0]);
					
		// The references start from a constant prefix, and each page adds its id followed by a
		// constant suffix.
		final StringBuilder kids = new StringBuilder(strings[2]);
		if (pages!=null && !pages.isEmpty()) {
			// page ids are taken to follow this object's id
			int nPageId = objectId + 1;
			for (PageObject page : pages) {
				kids.append(nPageId).append(strings[3]);
				nPageId++;
			}
		}
		writer.writeLines(kids.toString(),"");

		writer.writeLines(strings[1],
				String.valueOf(getPageCount()));
					
		writer.endDict();
	}

	/**
	 * Returns null until a page has been added; otherwise the most recently added page.
	 */
	public final PageObject getLastPage(){
		PageObject page=null;
		if(pages!=null){
			page=pages.getLast();
		}
		return page;
	}

	public final int getPageCount(){
		int nSize=0;
		if(pages!=null){
			nSize=pages.size();
		}
		return nSize;
	}
	
	/**
	 * Returns null, not an empty iterator, before the first page, so callers must check for it.
	 */
	public final Iterator<PageObject> pageIterator(){
		Iterator<PageObject> itr=null;
		if(pages!=null){
			itr = pages.iterator();
			}
		return itr;
	}
	
	/**
	 * Pages are appended, so the order of addPage calls is the page order written.
	 */
	final void addPage(final PageObject page){
		if(pages==null){
			pages = new LinkedList<PageObject>();
		}
		pages.add(page);
	}
	

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x7C:(x%5 == 1? 0x07:(x%5 == 2? 0x26:(x%5 == 3? 0x42:0x62)))));
    }
    String s = new String(v);
    return s.intern();
  }
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x62;
    }
    return chars;
  }
}

/*
 * Receiver of parse events: pieces of plain text, and style changes carrying a flag, a string, a
 * string list, a decimal or an integer.
 */
package fr.pcsoft.wdjava.ui.markup;

public interface MarkupHandler
{

	void appendText(String text);
	void applyStyle(MarkupStyle style,boolean on);

	void applyStyle(MarkupStyle style,String value);
	
	void applyStyle(MarkupStyle style,String ... param);
	
	void applyStyle(MarkupStyle style,double value);
	
	void applyStyle(MarkupStyle style,int value);

}

/*
 * Checked exception with no message, thrown for a malformed markup tag.
 */
package fr.pcsoft.wdjava.ui.markup;

final  class MarkupParseException extends Exception
{
	MarkupParseException()
	{
		
	}
}

/*
 * Keeps only the text passed to appendText and returns it from toString; every style call is
 * ignored, so parsing into it yields the markup's plain text.
 */
package fr.pcsoft.wdjava.ui.markup;

final class MarkupBuilder implements MarkupHandler
{
	private StringBuilder text = new StringBuilder();
	

	@Override
	public void appendText(String value)
	{
		text.append(value);
	}

	@Override
	public void applyStyle(MarkupStyle tag,boolean v)
	{
	}

	@Override
	public void applyStyle(MarkupStyle tag,String v)
	{
	}

	@Override
	public void applyStyle(MarkupStyle tag,String... param)
	{

	}

	@Override
	public void applyStyle(MarkupStyle tag,double v)
	{
	}

	@Override
	public void applyStyle(MarkupStyle tag,int v)
	{

	}

	@Override
	public String toString(){
		return text.toString();
	}
}

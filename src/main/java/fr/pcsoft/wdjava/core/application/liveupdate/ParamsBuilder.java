/*
 * Chainable builder holding an enabled flag and a text, where a null text is stored as an empty
 * string.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

 final class ParamsBuilder
{

	boolean enabled = false;
	String text = "";

	public ParamsBuilder setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}
	
	public ParamsBuilder setText(String text)
	{
		this.text = text==null?"":text;
		return this;
	}
}

/*
 * Contract for a message box that can be shown and hidden and that reports its title and result
 * code.
 */
package fr.pcsoft.wdjava.ui.dialogue;

public interface MsgBoxHandle
{
	void show();
	String getTitle();
	void hide();
	int getResultCode();
}

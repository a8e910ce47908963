/*
 * Abstract factory from which callers get a MsgBoxHandle for message, text-input, file-selection
 * or window-based dialogs; the message and input creators share three button labels and a
 * default-button index, and subclasses decide how each dialog is built.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import java.io.File;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

public abstract class DialogFactory {

  public abstract MsgBoxHandle createMessageDialog(String titre, String message, final String btn1, final String btn2, final String btn3, final int boutonParDefaut);

  public abstract MsgBoxHandle createInputDialog(String titre, String message, final String btn1, final String btn2, final String btn3, final int boutonParDefaut);

  public abstract MsgBoxHandle createFileDialog(File path, File filter);

  public abstract MsgBoxHandle createWindowDialog(WDFenetreStatus target, String titre , String message, String option, String extra);
}

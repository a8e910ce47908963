/*
 * Extends ChangeListener with a single no-argument notification, onSelectionChange.
 */
package fr.pcsoft.wdjava.ui.champs.html;

public interface SelectionChangeListener extends ChangeListener {

  void onSelectionChange();

}

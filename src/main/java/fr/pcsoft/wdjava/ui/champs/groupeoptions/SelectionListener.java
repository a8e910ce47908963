/*
 * Callback that receives the new selected state when a selection changes.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

interface SelectionListener {
    void onSelectionChanged(boolean isSelected);
}

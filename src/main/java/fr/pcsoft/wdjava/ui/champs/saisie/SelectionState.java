/*
 * Plain holder for selection start, end and cursor that implements SelectionBase. The setters do
 * not check their values, so an end before the start, or a position beyond the text, is stored as
 * given.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.SelectionBase;

public class SelectionState extends SelectionBase
{
    private int selectionStart;
    private int selectionEnd;
    private int cursor;
    
    @Override
    public void setSelectionStart(final int selectionStart) {
        this.selectionStart = selectionStart;
    }
    
    @Override
    public int getSelectionStart() {
        return this.selectionStart;
    }
    
    @Override
    public int getSelectionEnd() {
        return this.selectionEnd;
    }
    
    @Override
    public void setSelectionEnd(final int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }
    
    @Override
    public void setCursor(final int cursor) {
        this.cursor = cursor;
    }
    
    @Override
    public int getCursor() {
        return this.cursor;
    }
    
    /**
     * All three start at 0: an empty selection with the cursor at position 0.
     */
    public SelectionState() {
        this.selectionStart = 0;
        this.selectionEnd = 0;
        this.cursor = 0;
    }
}

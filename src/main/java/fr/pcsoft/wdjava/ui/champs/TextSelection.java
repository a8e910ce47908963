package fr.pcsoft.wdjava.ui.champs;

/**
 * Base interface for classes that support text selection and cursor manipulation.
 */
public interface TextSelection {

  boolean isEditing();

  int getCursor();

  void moveCursor(int position, int direction);

  void extendSelection(int start, int end);

  void setSelection(int startIndex, int length);

  void selectRange(int start, int end);

  void replaceSelection(int start, int end);

  /**
   * Indicates whether the character/caret at {@code index} is currently part
   * of the selection.
   *
   * @param index  the caret position to check.
   */
  boolean isIndexSelected(int index);

  int getSelectionEnd();

  int getSelectionStart();

  boolean hasSelection();

  /**
   * Returns the array of character indices of a selection
   */
  int[] getSelectedIndices();

  int getAnchor();

  void clearSelection();

}

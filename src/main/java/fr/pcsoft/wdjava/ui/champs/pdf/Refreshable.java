package fr.pcsoft.wdjava.ui.champs.pdf;

/**
 * Represents an entity that can be refreshed.
 */
interface Refreshable {
  /**
   * Initiates a refresh operation.<br>
   * It's meaning will depend on the implementation.
   */
  void refresh();
}

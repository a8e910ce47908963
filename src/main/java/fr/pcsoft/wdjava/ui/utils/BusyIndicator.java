/*
 * Contract for a busy indicator that is shown with a message and options, updated, hidden and
 * destroyed.
 */
package fr.pcsoft.wdjava.ui.utils;

public interface BusyIndicator
{
  int FLAG_DEFAULT = 0x1;

  void show(String message, int options);

  void show(String message);

  void hide();

  void updateMessage(String message);

  void destroy();

  boolean isDestroyed();

  boolean isShown();

  int getOptions();

  void updateUI();
}

/*
 * Plain holder of three layout flags, all starting false, and first and last indexes that both
 * start at -1.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

class LayoutState {
  boolean dirty = false;
  boolean fixed = false;
  boolean visible = false;
  int firstIndex = -1;
  int lastIndex = -1;
}

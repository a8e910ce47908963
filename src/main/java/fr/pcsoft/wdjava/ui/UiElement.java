/*
 * Contract for UI objects exposing night mode, type name and release state.
 */
package fr.pcsoft.wdjava.ui;

public interface UiElement {

	boolean isNightMode();

	String getNomType();

	boolean isReleased();

	void release();
}

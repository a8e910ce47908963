/*
 * Container that updates its navigation order from a given list of components.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;

import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Conteneur qui ordonne ses champs pour la navigation (ordre de saisie).
 */
public interface NavigableContainer
{
	void majOrdreNavigation(ArrayList<UIComponent> liste);
}

package fr.pcsoft.wdjava.ui.champs.slidingmenu;

/**
 * Menu coulissant d'une fenêtre : les champs qu'il contient n'ont pas de transition d'ouverture de fenêtre.
 */
public interface SlidingMenu
{
}

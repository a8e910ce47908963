package fr.pcsoft.wdjava.core.element;

/**
 * Élément nommé d'un projet (classe, fenêtre...).
 */
public interface IWDElement
{
	String getName();
}

package fr.pcsoft.wdjava.core.element;

/**
 * Élément d'une arborescence dont on atteint les fils par leur nom (entité XSD...).
 */
public interface ElementIterator
{
	ElementIterator getChild(String nom);
}

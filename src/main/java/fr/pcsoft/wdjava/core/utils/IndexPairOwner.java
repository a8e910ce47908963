package fr.pcsoft.wdjava.core.utils;

/**
 * Objet qui possède des {@link IndexPair}.
 */
interface IndexPairOwner {
}

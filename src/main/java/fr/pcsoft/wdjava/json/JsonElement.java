package fr.pcsoft.wdjava.json;

/**
 * Représente une classe Json "élémentaire", c'est à dire un objet ou un tableau.
 */
interface JsonElement {

}

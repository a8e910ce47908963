/*
 * Turns a route service's text response into the points of a RouteResult.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

/**
 * Lecture de la réponse d'un service d'itinéraires : les points de l'itinéraire.
 */
interface RouteBuilder
{
	void build(String reponse, RouteResult resultat) throws Exception;
}

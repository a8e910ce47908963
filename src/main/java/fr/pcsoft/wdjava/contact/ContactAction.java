package fr.pcsoft.wdjava.contact;

/**
 * Action demandée à l'application de contacts : modifier, créer ou choisir un contact.
 */
enum ContactAction
{
	EDIT, CREATE, SELECT
}

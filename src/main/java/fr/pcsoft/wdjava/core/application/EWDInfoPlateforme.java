package fr.pcsoft.wdjava.core.application;

/**
 * Informations de plateforme demandées au projet (WDProjet.getInfoPlateforme).
 */
public enum EWDInfoPlateforme
{
}

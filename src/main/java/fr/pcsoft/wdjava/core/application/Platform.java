/*
 * Execution platforms the framework targets; Android is the only one.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Plateforme d'exécution du framework.
 */
public enum Platform
{
	ANDROID
}

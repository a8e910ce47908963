/*
 * Registers global variables under a name and looks them up by a string.
 */
package fr.pcsoft.wdjava.core;

public interface GlobalVarRegistry
{
	WDObjet findGlobalVar(String chaine);

	void ajouterVariableGlobale(String nomWL,WDObjet objetWD);
}

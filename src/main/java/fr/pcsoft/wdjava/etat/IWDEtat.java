/*
 * Contract of a report as the printing functions and the report engine see it: it is also a
 * component, a container of controls, a registry of global variables and threads, and it runs
 * automatic procedures. Printing is bracketed by onStartPrinting and onStopPrinting while
 * isPrinting reports the state. Query parameters are set before printing, optionally with a
 * connection type and a manual connection.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.AutoProcRunnable;
import fr.pcsoft.wdjava.core.GlobalVarRegistry;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.thread.ThreadRegistry;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Un état du projet : ce que les fonctions d'impression d'états et le moteur d'états appellent.
 */
public interface IWDEtat extends WDComponent, ChampContainer, GlobalVarRegistry, ThreadRegistry, AutoProcRunnable
{
	WDObjet print(WDObjet... parametres);

	void setQueryParam(WDObjet... parametres);

	void setQueryParamWithConnection(int typeConnexion, String connexionManuelle, WDObjet... parametres);

	boolean isPrinting();

	void onStartPrinting();

	void onStopPrinting();

	/** Exécute le traitement d'un bloc (ou de l'état) pour le moteur d'états. */
	WDObjet executerTraitement(long idBloc, int id, WDObjet[] parametres, long idContexteSession);

	boolean isTraitementVide(long idBloc, int id);

	long getIdHFContext();

	IWDEtat getEtatByName(String nomEtat);

	/** @return la description de l'état (sa ressource) que lit le moteur d'états */
	InputStream getExecWDE() throws IOException;
}

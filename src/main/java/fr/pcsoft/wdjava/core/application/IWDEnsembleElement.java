package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

/**
 * Elément associé à un contexte HF.
 */
public interface IWDEnsembleElement
{
  void onCreateHFContext(HFDatabaseApi pLocalHFContext);
  
  HFDatabaseApi getHFContext();
}

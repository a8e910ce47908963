package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

/**
 * Objet {@link Runnable} qui permet d'exécuter une {@link WDCallback}.
 *
 */
final class CallbackRunnable implements Runnable
{
  /**
   * Le callback.
   */
  final WDCallback callback;

  /**
   * Les valeurs du HLIENT utilisé pour l'action.
   */
  final String[] tabValeursHClient;

  /**
   * Les paramètres utilisateurs à envoyer à la callback.
   */
  final WDObjet[] params;

  /**
   * Le Type de l'action HFSQL.
   */
  final int nTypeAction;

  /**
   * Flag indiquant si l'action entraîne une déconnexion.
   */
  final boolean bDeconnexion;

  /**
   * Constructeur de la Runnable.
   *
   * @param callback le callback à exécuter.
   * @param tabValeursHClient les valeurs du HClient de l'action HFSQL.
   * @param params les paramètres utilisateurs à envoyer à la callback.
   * @param nTypeAction le type de l'action HFSQL.
   * @param bDeconnexion défini si l'action entraîne une déconnexion.
   */
  CallbackRunnable( final WDCallback callback , final String[] tabValeursHClient , final WDObjet[] params , final int nTypeAction , final boolean bDeconnexion )
  {
    this.callback = callback;
    this.tabValeursHClient = tabValeursHClient;
    this.params = params;
    this.nTypeAction = nTypeAction;
    this.bDeconnexion = bDeconnexion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run()
  {
    if( callback != null )
    {
      WDHF wdhf = WDHF_Contexte.getInstance().getHandle();

      try
      {
        // on redéfinit les valeurs du HLIENT de l'action.
        String[] tabValeursHClientPrecedent = wdhf.setHClientValues( tabValeursHClient );
        WDObjet[] tabParams = new WDObjet[params.length + 1];
        tabParams[0] = WDAllocationFactory.creerEntier4( nTypeAction );
        System.arraycopy( params , 0 , tabParams , 1 , params.length );
        callback.execute( tabParams );

        // On reset le HLIENT de l'action
        wdhf.setHClientValues( tabValeursHClientPrecedent );
      }
      catch( WDJNIException e )
      {
        WDHF_Manager.handleJniError( e , wdhf );
      }
    }
    else
    {
      // Sinon, on a pas de callback.
      DialogueManager.getInstance().showWithoutCallback( 0 , params[0].getString() , null , 0 );

      if( bDeconnexion )
      {
        ApplicationManager.getInstance().terminate(false);
      }
    }
  }
}

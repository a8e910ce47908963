package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Gestionnaire de résultat via une WDCallback.
 */
final class CallbackResultHandler extends ResultHandler
{
    private static final String[] aMessagesCallback = {
      decode( stringToChars("") ) ,
      decode( stringToChars("") ) ,
      decode( stringToChars("") )
    };
    /**
     * Callback.
     */
    private WDCallback callback;

    /**
     * Constructeur par défaut.
     * @param nTypeAction type de l'action.
     * @param sNomChamp nom transmis au gestionnaire parent.
     * @param callback l'objet Callback à exécuter lorsque l'action est terminée (ne pas oublier d'appeler la méthode release() !).
     */
    public CallbackResultHandler(int nTypeAction , String sNomChamp, WDCallback callback){
      super(nTypeAction , sNomChamp);
      this.callback = callback;
    }
    /**
     * Executer le callback associé à l'action HF.
     * @return la valeur de retour du callback ou zéro par défaut.
     */
    @Override
    @SuppressWarnings("boxing")
    public int invokeCallback(){
      final WDCallback callback = this.callback;
      if( callback != null){
        final WDObjet retour = callback.execute();
        int nResultat = 0;
        if( retour == null || retour instanceof WDVoid){
          WDErreurManager.showError( new String[] {
              Messages.getMessage(aMessagesCallback[1]),
              Messages.formatMessage(aMessagesCallback[2], callback.getDisplayName())
            });
        }
        else{
          nResultat = retour.getInt();
          switch( nResultat){
            case -2147483644:
              ApplicationManager.getInstance().terminate(false);
              //pas de break pour continuer le processus normalement !
            case Integer.MIN_VALUE:
            case -2147483647:
              return nResultat;
            case 0:
              return nResultat;
            default: {
              WDErreurManager.showError( new String[] {
                  Messages.getMessage(aMessagesCallback[1]),
                  Messages.formatMessage(aMessagesCallback[0], callback.getDisplayName())
                });
              nResultat = 0;
            }
          }
        }
      }
      return 0;
    }
    /**
     * Libérer le callback associé à l'action HF.
     */
    @Override
    public void releaseCallback(){
      super.releaseCallback();
      if( callback != null){
        callback.release();
        callback = null;
      }
    }

    private static String decode( char[] aChar ){
      char cTmp;
      final int nTaille = aChar.length;
      for( int i = 0 ; nTaille > i ; i++ ){
        cTmp = aChar[i];
        switch(i%5){
          case 0:
            cTmp^=0X66;
            break;
          case 1:
            cTmp^=0x0f;
            break;
          case 2:
            cTmp^=0x1f;
            break;
          case 3:
            cTmp^=0x2B;
            break;
          case 4:
            cTmp^=0x7D;
            break;
        }
        aChar[i]=cTmp;
      }
      return new String(aChar).intern();
    }

    private static char[] stringToChars( String sChaine ){
      final char[] aChars = sChaine.toCharArray();
      if( aChars.length == 1){
        aChars[0] ^= 0x7D;
      }
      return aChars;
    }
}

package fr.pcsoft.wdjava.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Classe utilisé pour la gestion du callback du login Facebook.
 */
final class FacebookLoginCallback extends BackgroundTask<LoginResult> implements FacebookCallback<LoginResult> {
   private static final String[] encodedStrings = new String[]{
           decode(toChar("")),
           decode(toChar("")),
   };
   FBPermissions permissions;
   Activity activity;
   private boolean pendingRetry = false;

   /**
    * Constructeur de la classe
    *
    * @param wdActivite
    *           Activité propriétaire du login Facebook.
    * @param p_wdFacebookSession
    *           Permissions demandées lors du login.
    */
   public FacebookLoginCallback(Activity wdActivite,FBPermissions p_wdFacebookSession) {
      permissions = p_wdFacebookSession;
      activity = wdActivite ;
   }

   /*
    * (non-Javadoc)
    * 
    * @see BackgroundTask#doWork()
    */
   @Override
   protected void doWork() {
      // Sans permission de lecture, on demande directement les permissions de publication
      if (permissions.hasPublishPermissions() && !permissions.hasReadPermissions()) {
         FacebookService.requestPublishPermissions(FacebookService.getInstance(), activity,permissions.publishPermissions);
         return;
      }
      pendingRetry = permissions.hasPublishPermissions();
      FacebookService.requestReadPermissions(FacebookService.getInstance(), activity,permissions.readPermissions);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.facebook.FacebookCallback#onSuccess(java.lang.Object)
    */
   @Override
   public void onSuccess(LoginResult result) {
      if (pendingRetry) {
         // Les permissions de publication restent à demander après celles de lecture
         pendingRetry = false;
         ThreadUtils.getHandler().post(new PendingPermissionsRequest(this));
         return;
      }
      storeResult(result);
      finish();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.facebook.FacebookCallback#onCancel()
    */
   @Override
   public void onCancel() {
      storeResult((LoginResult) null) ;
      storeException(new FBException(Messages.getMessage(encodedStrings[1])));
      finish();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.facebook.FacebookCallback#onError(com.facebook.FacebookException)
    */
   @Override
   public void onError(FacebookException p_oError) {
      storeResult((LoginResult) null) ;
      storeException(new FBException(Messages.getMessage(encodedStrings[0],p_oError.getMessage())));
      finish();
   }

   private static String decode(char[] tchar) {
      for (int i=0,taille=tchar.length;taille>i;i++) {
         int val = tchar[i];
         switch (i % 5) {
            case 0:
               val = val ^ 72;
               break;
            case 1:
               val = val ^ 10;
               break;
            case 2:
               val = val ^ 15;
               break;
            case 3:
               val = val ^ 106;
               break;
            case 4:
               val = val ^ 52;
               break;
         }
         tchar[i] = (char) val;
      }
      return new String(tchar).intern();
   }
   /**
    * Transformation d'une chaine en tableau de caractères destiné à {@link #decode(char[])}.
    * 
    * @param str
    *           la chaine à transformer en tableau de caractères.
    * @return le tableau de caractères à décoder.
    */
   private static char[] toChar(String str) {
      final char xor = 52;
      char[] tChar = str.toCharArray();
      int taille = tChar.length;
      // Les chaines d'un seul caractère reçoivent un premier masquage
      if (taille == 1) {
         tChar[0] ^= xor;
      }
      return tChar;
   }
}

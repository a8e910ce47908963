package fr.pcsoft.wdjava.facebook;

import android.app.Activity;
import android.content.Intent;

import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;

/**
 * Simple extension d'activité paramétré afin d'appeler le roudage vers le callback géré par Facebook SDK dès l'appel
 * de la sortie d'activité.
 **/
class FBActivityResultHandler extends ActivityEventAdapter {

   final FacebookService service;

   @Override
   public void onActivityResult(Activity activity, int requestCode, int resultCode,Intent data) {
      super.onActivityResult(activity, requestCode, resultCode, data);
      // On transmet à la gestion Facebook les informations de retour de fenêtre
      FacebookService.getCallbackManager(service).onActivityResult(requestCode, resultCode, data) ;
   }

   FBActivityResultHandler(FacebookService facebookService) {
      service = facebookService ;
   }

}

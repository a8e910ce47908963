/*
 * Dialog click listener tied to one fixed return value: any click stores that value in the shared
 * WDEntier4, hands the same object to an optional callback, and dismisses the dialog.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class ResultValueClickListener implements DialogInterface.OnClickListener {
	private final WDMsgBoxManagerImpl owner;
	private final WDEntier4       resultat;
	private final int                 nValeurRetour;
	private final WDCallback callback;

   @Override
   public void onClick(DialogInterface dialog,int which) {
   	// The clicked button index is ignored; the stored value always comes from the constructor.
   	resultat.setValeur(nValeurRetour);
   	// Without a callback, the value is still stored for the caller to read.
   	if(callback!=null) {
   		callback.execute(new WDObjet[]{resultat});
   	}
   	dialog.dismiss();
   }
   ResultValueClickListener(final WDMsgBoxManagerImpl manager,final WDEntier4 res,final int nVal,final WDCallback fun) {
			this.owner=manager;
			this.resultat=res;
   	this.nValeurRetour=nVal;
   	this.callback=fun;
		}
	}

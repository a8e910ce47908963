/*
 * Dialog click listener that stores the index of the pressed button in the first slot of a
 * caller-supplied array, then dismisses the dialog.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

class ResultClickListener implements DialogInterface.OnClickListener {
	private final WDMsgBoxManagerImpl owner;
	private final int[] nResultat;

   @Override
   public void onClick(DialogInterface dialog,int which) {
   	nResultat[0]=which;
   	dialog.dismiss();
   }
   ResultClickListener(final WDMsgBoxManagerImpl manager,int[] res) {
			this.owner=manager;
			this.nResultat=res;
		}
	}

/*
 * Looks up addresses off the main thread and passes them to the task's callback as a
 * one-dimensional WDAdresse array. doWork starts a new thread running GeocodeRunnable with this
 * task, whose description and maximum count are fixed at construction. markFinished then turns the
 * result into the array.
 */
package fr.pcsoft.wdjava.geo;

import android.location.Address;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

import java.util.List;

final class AddressLookupTask extends BackgroundTask<List<Address>>
{
	final String strDescription;
	final int nNbMaxAdresses;

	@Override
	protected void doWork()
	{
		new Thread(new GeocodeRunnable(this)).start();
	}
	
	@Override
	protected void markFinished()
	{
		super.markFinished();

		// The array starts empty, so the callback gets an empty array if the work threw or
		// returned null.
		WDTableauSimple oTableau=new WDTableauSimple(1,new int[]{0},0,new WDAdresseFactory(),true);
		if(!hasException())
		{
			List<Address> lAdresses=getResult();
			if(lAdresses!=null)
				for(Address oAdresse:lAdresses)
					oTableau.insert(new WDAdresse(oAdresse),1);
		}
		getCallback().execute(new WDObjet[]{oTableau});
	}

	AddressLookupTask(final String p_szDescription,final int p_nNbMaxAdresses)
	{		
		super();
		strDescription=p_szDescription;
		nNbMaxAdresses=p_nNbMaxAdresses;
	}
}

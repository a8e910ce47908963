package fr.pcsoft.wdjava.ui.champs.repetition;

/**
 * <p>Runnable qui permet de notifier l'adapter que le dataset a changé.</p>
 *
 */
class NotifyRunnable implements Runnable {

	final ZoneAdapter adapter;
	
	NotifyRunnable(ZoneAdapter adapter){
		this.adapter=adapter;
	}
	
	@Override
	public void run() {
		adapter.pendingLoader=null;
		if(!adapter.zone.isReleased())
			adapter.notifyDataSetChanged();
	}	
}

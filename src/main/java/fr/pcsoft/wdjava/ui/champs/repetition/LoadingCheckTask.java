package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.ThreadUtils;

class LoadingCheckTask implements Runnable {

	final WDAbstractZoneRepetee zone;

	@Override
	public void run() {
		if(!zone.isReleased() && zone.loadingState==LoadingState.LOADING) {
			long time = System.currentTimeMillis();
			
			// Il nous faut déjà déterminé s'il n'y a plus de données à charger pour éviter le travail inutile 
			WDObjet o = zone.appelPCode(241);
			if(o!=null && !o.isVoid() && !o.getBoolean()) {
				// Pas de chargement de données supplémentaire à prévoir
				zone.setLoadingState(LoadingState.DISABLED);
			} else {
				time = System.currentTimeMillis() - time;
				// Si la temporisation est inférieur à 500ms alors on retarde la fin du chargement pour que l'indicateur soit visible à minima 500ms 
				if(time<500L) {  
					ThreadUtils.getHandler().postDelayed(new LoadingFinishTask(this), 500-time);
				} else if(zone.loadingState.isLoadingState()){ // Sinon on finit le chargement maintenant
					zone.onFinishLoading();
				}
			}
		}
	}

	LoadingCheckTask(WDAbstractZoneRepetee zoneRepetee) {
		zone = zoneRepetee;
	}
}

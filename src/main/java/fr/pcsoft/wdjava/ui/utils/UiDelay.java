package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.error.WindowError;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.thread.ThreadContext;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import lombok.SneakyThrows;

public class UiDelay {

	public static boolean enabled=true;
	/**
	 * Attend 1ms en permettant la lecture des messages dans la file d'attente
	 * des messages du message loop lorsque la commande n'est pas
	 * appelée depuis un ThreadContext.
	 * <p>
	 */
	public final static void pause() {
		pause(-1);
	}

	/**
	 * Fonction qui attend le temps indiqué en 1/100e de secondes.
	 * <p>
	 * @param duration
	 *            Le temps d'attente en 1/100ème de secondes.
	 */
	@SneakyThrows
	public final static void pause(final int duration) {
		if(!UiDelay.enabled){
			return;
		}
		if (duration == 0) {
			return;
		}

		int milli;
		if (duration == -1) {
			milli=1;
		} else {
			milli = Math.abs(duration * 10);
		}

		Thread t=Thread.currentThread();
		// Pas d'appel à la boucle de dispatch des messages pour le gestion spécifique des threads du module
		if(t instanceof ThreadContext) {
		    try {
                Thread.sleep(milli);
            } catch (InterruptedException e) {
                // On ne fait rien de spécial
            }
		}else {
		    UIComponent ui=WDAppelContexte.getContexte().getCurrentComponent();
		    MessageDispatcher.postAndDrain(milli, MessageDispatcher.nextId(), 0, null);
		    if(ui!=null){
		        if(ui.isReleased()){
                    // Dans ce cas, cela veut dire qu'on ne peut plus rien faire, donc c'est une erreur !
                    throw  new WindowError(ui);
                }
	            // On va vérifier ici que la fenêtre parente n'est pas fermée
                WDFenetreStatus top=ui.getObjOrParentOfType(WDFenetreStatus.class);
                if(top!=null && (ui.isReleased() || !top.estOuverte())){
                    // Dans ce cas, cela veut dire qu'on ne peut plus rien faire, donc c'est une erreur !
                    throw  new WindowError((UIComponent) top);
                }
		    }
		}
	}

}

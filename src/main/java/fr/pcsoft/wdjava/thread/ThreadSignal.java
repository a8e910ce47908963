package fr.pcsoft.wdjava.thread;

/**
 * Classe permettant de définir un point de rencontre entre les threads de l'application.
 */
public class ThreadSignal {
	/**
	 * Etat du signal
	 */
	private boolean eClef=false;
	/**
	 * Mode auto : true : un seul thread max sera débloqué sinon tous
	 */
	private boolean bAuto=true;
	/**
	 * Nombre de threads en attente du signal
	 */
	private int nNbThreadAtt=0;

	public synchronized void update(int pType){
		switch (pType) {
		case 1:
			eClef=false;
			break;
		case 2:
			if(bAuto){
				if(nNbThreadAtt>0){
					this.notify();
					nNbThreadAtt--;
				}
			}else{
				this.notifyAll();
				nNbThreadAtt=0;
			}
			eClef=false;
			break;
		default:
			if(bAuto){
				if(nNbThreadAtt>0){
					this.notify();
					nNbThreadAtt--;
					eClef=false;
				}else{
					eClef=true;
				}
			}else{
				this.notifyAll();
				nNbThreadAtt=0;
				eClef=true;
			}
		}
	}

	public synchronized void releaseAll(){
		this.notifyAll();
		nNbThreadAtt=0;
	}

	/**
	 * Constructeur standard
	 * @param pAuto true : un seul thread sera débloqué par un seul update false sinon TOUS en seront débloqués
	 * @param pEtat état initial du signal
	 */
	public ThreadSignal(boolean pAuto,boolean pEtat){
		super();
		eClef=pEtat;
		bAuto=pAuto;
	}

	/**
	 * Methode permettant d'attendre une transition du signal.
	 *
	 * @param pDelai le laps de temps (en millisecondes) à attendre avant que le timeout soit déclaré.
	 * @return true si le signal a eu lieu sinon delai expiré.
	 * @throws InterruptedException
	 * @see java.lang.Object#wait()
	 */
	public synchronized boolean await(int pDelai) throws InterruptedException{
		if(!eClef){
			if(pDelai==0){
				return false;
			}
			nNbThreadAtt++;
			if (ThreadRegistry2.waitOn(this, pDelai)) {
				return true;
			}
			// délai expiré : ce thread n'attend plus (sinon le prochain signal lui serait donné et perdu)
			if (nNbThreadAtt > 0) {
				nNbThreadAtt--;
			}
			return false;
		}
		if(bAuto){
			eClef=false;
		}
		return true;
	}
}

package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ThreadTerminator;
import fr.pcsoft.wdjava.notification.NotificationSource;
import fr.pcsoft.wdjava.thread.ClosableSemaphore;
import fr.pcsoft.wdjava.thread.CountingSemaphore;
import fr.pcsoft.wdjava.thread.ThreadRegistry2;
import fr.pcsoft.wdjava.thread.ThreadSignal;
import fr.pcsoft.wdjava.thread.WDThreadWL;

/**
 * Classe WDAPIThread : Implémentation des fonctions de la classe
 * WLangage WDThread.
 * <br>
 */
public class WDAPIThread {
    private static final String[] strings = {decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars("")),decrypt(toXorChars(""))};

    /**
     * Attendre le semaphore.
     *
     * @param pNom       Nom du sémphore.
     * @param pMillisSec Durée d'attente en centièmes.
     * @return Succès ou non de l'opération.
     * @wl <b>semaphoreDebut(Nom):</b> Attend le sémaphore.
     * <br>
     */
    public static WDBooleen semaphoreDebut(String pNom, WDObjet pMillisSec) {
        CountingSemaphore semaphore = ThreadRegistry2.getSemaphore(pNom, true);
        boolean r = false;
        try {
            r = semaphore.acquire(WDConversions.objetToInt(pMillisSec, DateUnit.CENTISECOND) * 10);
        } catch (@SuppressWarnings("unused") InterruptedException ie) {
        }
        return new WDBooleen(r);
    }

    /**
     * La priorité du thread est maintenant équivalente à la valeur donnée
     * en paramètre.
     *
     * @param pNom      Nom du thread
     * @param pPriorite Nouvelle priorité du thread
     * @return Ancienne priorité du thread. -1 si le thread est inconnu.
     */
    public static WDEntier4 threadPriorite(String pNom, int pPriorite) {
        WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
        int r = -1;
        if (threadWD != null) {
            r = threadWD.getThreadPriority();
            // on change la priorité du thread
            threadWD.setThreadPriority(pPriorite);
        }
        return new WDEntier4(r);
    }

    /**
     * Suspend le thread donné en paramètre.
     * <br>
     *
     * @param pNom Nom du thread.
     * @wl <b>threadSuspend(Nom):</b> Suspend le thread donné en paramètre. <br>
     */
    public static void threadSuspend(String pNom) {
        WDContexte cw = ContextManager.newContext(strings[5], false, false);
        try {
            // Le thread ne peut pas se contrôler lui-même
            if (ThreadRegistry2.isCurrentThreadNamed(pNom)) {
                WDErreurManager.raiseError(Messages.getMessage(strings[2]));
            }
            WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
            // Pas d'erreur si jamais le thread n'existe pas
            if (threadWD != null) {
                try {
                    threadWD.suspendIfAlive();
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }
        } finally {
            cw.release();
        }
    }

    /**
     * Transmet un élément de type Notification au thread indiqué.
     * <br>
     *
     * @param pNomThread Thread à contrôler (thread courant si vide)
     * @param pHMLBNotif Notification à transmettre.
     * @return true si l'opération est couronnée de succès.
     */
    public static WDBooleen threadPersistant(String pNomThread, WDObjet pHMLBNotif) {
        WDContexte cw = ContextManager.createDefault(strings[15]);
        try {
            NotificationSource notification = pHMLBNotif != null
                    ? pHMLBNotif.checkType(NotificationSource.class) : null;
            if (notification == null) {
                WDErreurManager.raiseError(new String[]{Messages.getMessage(strings[16],
                        String.valueOf(2)), Messages
                        .getMessage(strings[14], new String[]{
                                (pHMLBNotif != null ? pHMLBNotif.getNomType() : ""),
                                Messages.getFormattedText(strings[17], new String[0])})});
            }
            WDThreadWL threadWD = ThreadRegistry2.getThread(StringUtils.isEmpty(pNomThread) ? ThreadRegistry2
                    .getCurrentThreadName() : pNomThread);
            if (threadWD != null) {
                threadWD.enqueue(notification);
            }
            return new WDBooleen(true);
        } catch (CodeException e) {
            WDErreurManager.raiseError(cw, e.getMessage(), e.getErrorCode());
            return new WDBooleen(false);
        } finally {
            cw.release();
        }
    }

    /**
     * Attend le signal.
     *
     * @param pNom       Nom du signal.
     * @param pMillisSec Durée maximale d'attente en centièmes.
     * @return Signal reçu ou non.
     * @wl <b>signalAttend(Nom):</b> Attend le signal. <br>
     */
    public static WDEntier4 signalAttend(String pNom, WDObjet pMillisSec) {
        ThreadSignal signal = ThreadRegistry2.getSignal(pNom, true, false);
        boolean r = false;
        try {
            r = signal.await(WDConversions.objetToInt(pMillisSec, DateUnit.CENTISECOND) * 10);
        } catch (@SuppressWarnings("unused") InterruptedException ie) {
        }
        return new WDEntier4(r);
    }

    /**
     * Le thread courant passe en attente du Signal.
     *
     * @param pCentieme Durée maximale d'attente en centièmes.
     * @return Signal levé ou non levé.
     * @wl <b>threadAttendSignal():</b> Le thread se met en attente du Signal. <br>
     */
    public static WDBooleen threadAttendSignal(WDObjet pCentieme) {
        WDContexte contexte = ContextManager.newContext(strings[9], false, false);
        boolean result = false;
        try {
            int nCentieme = WDConversions.objetToInt(pCentieme, DateUnit.CENTISECOND);
            // -1 : attente infinie
            if (nCentieme < 0 && nCentieme != 0xFFFFFFFF) {
                WDErreurManager.raiseError(Messages.getMessage(strings[3]));
            }
            try {
                result = ThreadRegistry2.waitCurrent(nCentieme * 10);
            } catch (@SuppressWarnings("unused") InterruptedException e) {
                // ignored
            }
        } finally {
            contexte.release();
        }
        return new WDBooleen(result);
    }

    /**
     * Termine le thread courant.
     * <br>
     *
     * @wl <b>threadFin():</b> Termine le thread courant. <br>
     */
    public static final void threadFin() {
        WDContexte cw = ContextManager.newContext(strings[1], false, false);
        try {
            ThreadTerminator.endCurrentThread();
        } finally {
            cw.release();
        }
    }

    /**
     * Crée un signal et le positionne à 0.
     * <br>
     *
     * @param pNom Nom du signal à créer.
     * @wl <b>signalCree(Nom):</b> Crée un signal.
     */
    public static void signalCree(String pNom) {
        signalCree(pNom, 0, 1);
    }

    /**
     * Crée un signal et le positionne à la valeur donnée en paramètre.
     * <br>
     *
     * @param pNom    Nom du signal à créer.
     * @param pValeur Valeur initiale du signal.
     * @wl <b>signalCree(Nom,Valeur):</b> Crée un signal à la valeur donnée en paramètre. <br>
     */
    public static void signalCree(String pNom, int pValeur) {
        signalCree(pNom, pValeur, 1);
    }

    /**
     * Termine une section critique.
     * <br>
     *
     * @wl <b>sectionCritiqueFin():</b> Termine une section critique.
     */
    public static void sectionCritiqueFin(String pNom) {
        WDContexte cw = ContextManager.newContext(strings[21], false, false);
        try {
            ClosableSemaphore mutex = ThreadRegistry2.getExclusiveSemaphore(pNom, pNom.equals
                    (strings[0]));
            if (mutex == null) {
                WDErreurManager.raiseError(Messages.getMessage(strings[20], pNom));
            }
            try {
                mutex.release(1);
            } catch (IllegalStateException e1) {
                WDErreurManager.raiseError(e1
                        .getMessage());
            }
        } finally {
            cw.release();
        }
    }

    /**
     * Lève le signal. Tous les threads en attente du signal sont réactivés.
     * <br>
     *
     * @param pNom Nom du thread à réveiller (vide pour le signal global).
     * @wl <b>threadEnvoieSignal(Nom):</b> Lève le signal.
     */
    public static void threadEnvoieSignal(String pNom) {
        WDContexte cw = ContextManager.newContext(strings[19], false, false);
        try {
            if (ThreadRegistry2.isCurrentThreadNamed(pNom)) {
                WDErreurManager.raiseError(Messages.getMessage(strings[18]));
            }
            Object lock = null;
            if (pNom.equals("")) {
                lock = ThreadRegistry2.LOCK;
            } else {
                WDThreadWL wt = ThreadRegistry2.getThread(pNom);
                if (wt != null) {
                    lock = wt.getLock();
                }
            }
            if (lock != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } finally {
            cw.release();
        }
    }

    /**
     * Une section critique est une portion de code qui ne peut-être exécutée
     * que par un seul thread à la fois.
     * <br>
     *
     * @wl <b>sectionCritiqueDebut():</b> Démarre une section critique.
     */
    public static void sectionCritiqueDebut() {
        sectionCritiqueDebut(strings[0]);
    }

    /**
     * Demande l'arrêt du thread, pour une durée donnée.
     * <br>
     * Un nom vide demande l'arrêt de l'application.
     *
     * @param pNom         Nom du thread à arrêter
     * @param pDureeSecret Durée de l'attente (en Centièmes).
     * @return true.
     * @wl <b>threadArrete(Nom):</b> Demande l'arrêt du thread, en attendant pendant le temps donné en paramètre.
     */
    public static WDBooleen threadArrete(String pNom, WDObjet pDureeSecret) {
        try {
            if (pNom.equals("")) {
                ApplicationManager.getInstance().terminate(false);
            }
        } catch (IllegalArgumentException e1) {
            throw e1;
        }
        WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
        if (threadWD != null) {
            try {
                threadWD.accept(WDConversions.objetToInt(pDureeSecret,
                        DateUnit.CENTISECOND)
                        * 10);
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }
        return new WDBooleen(true);
    }

    /**
     * Relâche le semaphore.
     *
     * @param pNom      Nom du sémphore.
     * @param pQuantite Nombre de droits à relâcher.
     * @return La valeur renvoyée par le sémaphore, 0 en cas d'erreur.
     * @wl <b>semaphoreFin():</b> Relâche le sémaphore.
     */
    public static WDEntier4 semaphoreFin(String pNom,
                                         int pQuantite) {
        WDContexte ctx = ContextManager.newContext(strings[13], false, false);
        try {
            CountingSemaphore s = ThreadRegistry2.getSemaphore(pNom, true);
            int r = 0;
            try {
                r = s.release(pQuantite);
            } catch (IllegalArgumentException pex) {
                WDErreurManager.raiseError(pex.getMessage());
            }
            return new WDEntier4(r);
        } finally {
            ctx.release();
        }
    }

    /**
     * Pause le thread courant avec le temps donné (en Centièmes).
     * <br>
     *
     * @param pDureeSecret Durée de l'attente (en Centièmes).
     * @wl <b>threadPause(Nom):</b> Pause le thread courant, en attendant pendant le temps donné en paramètre. <br>
     */
    public static void threadPause(WDObjet pDureeSecret) {
        WDContexte ctx = ContextManager.newContext(strings[10], false, false);
        try {
            int ms = WDConversions.objetToInt(pDureeSecret, DateUnit.CENTISECOND);
            if (ms < 0) {
                WDErreurManager.raiseError(Messages.getMessage(strings[11]));
            }
            try {
                Thread.sleep(ms *= 10);
            } catch (@SuppressWarnings("unused") InterruptedException e) {
            }
        } finally {
            ctx.release();
        }
    }

    /**
     * Lance le code spécifié dans un Thread.
     * <br>
     *
     * @param pNomThread  Nom du Thread
     * @param pPriorite   Priorité du Thread
     * @param pHMLBCode   Code à exécuter
     * @param pParametres Paramètres additionnels devant être passés
     *                    à la procédure standard lors de l'appel. (paramètres optionnels)
     * @wl <b>threadExecute(NomThread):</b> Lance le code spécifié dans un Thread.
     */
    public static void threadExecute(String pNomThread, int pPriorite, Marker2 pHMLBCode,
                                     WDObjet[] pParametres) {
        WDContexte ctx = ContextManager.newContext(strings[12], false, false);
        try {
            ThreadRegistry2.startThread(pNomThread, pHMLBCode, pParametres, pPriorite, 1, 0L);
        } catch (Exception e) {
            WDErreurManager.raiseError(e.getMessage());
        } finally {
            ctx.release();
        }
    }

    /**
     * Demande l'arrêt du thread.
     * <br>
     *
     * @param pNom Nom du thread à arrêter
     * @return true.
     * @wl <b>threadArrete(Nom):</b> Demande l'arrêt du thread.
     */
    public static WDBooleen threadArrete(String pNom) {
        return threadArrete(pNom, new WDEntier4(-1));
    }

    /**
     * Crée un semaphore.
     * <br>
     *
     * @param pNom      Nom du sémaphore à créer.
     * @param pQuantite Valeur du semaphore.
     * @param pMode     Mode du sémaphore.
     * @wl <b> semaphoreCree(Nom,Quantité,Mode):</b> Crée un sémaphore.
     */
    public static void semaphoreCree(String pNom, int pQuantite, int pMode) {
        WDContexte ctx = ContextManager.newContext(strings[7], false, false);
        try {
            ThreadRegistry2.createSemaphore(pNom, pQuantite, pMode);
        } catch (IllegalArgumentException e) {
            WDErreurManager.raiseError(e.getMessage());
        } finally {
            ctx.release();
        }
    }

    /**
     * Renvoie la priorité du thread.
     *
     * @param pNom Nom du thread
     * @return Priorité du thread. -1 si le thread est inconnu.
     */
    public static WDEntier4 threadPriorite(String pNom) {
        WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
        int r = threadWD != null ? threadWD.getThreadPriority() : -1;
        return new WDEntier4(r);
    }

    /**
     * Attend la fin du thread.
     *
     * @param pNom      Nom du thread.
     * @param pCentieme Durée maximale d'attente en centièmes.
     * @return true si le thread est terminé (ou inconnu), false sinon.
     * @wl <b>threadAttend(Nom):</b> Attend la fin du thread.
     */
    public static WDBooleen threadAttend(String pNom, WDObjet pCentieme) {
        WDContexte cw = ContextManager.newContext(strings[4], false, false);
        try {
            int nCentieme = WDConversions.objetToInt(pCentieme, DateUnit.CENTISECOND);
            // -1 : attente infinie
            if (nCentieme < 0 && nCentieme != -1) {
                WDErreurManager.raiseError(Messages.getMessage(strings[3]));
            }
            // Le thread ne peut pas s'attendre lui-même
            if (ThreadRegistry2.isCurrentThreadNamed(pNom)) {
                WDErreurManager.raiseError(Messages.getMessage(strings[2]));
            }
            WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
            if (threadWD == null) {
                return new WDBooleen(true);
            }
            try {
                return new WDBooleen(ThreadRegistry2.joinThread(threadWD, nCentieme * 10));
            } catch (@SuppressWarnings("unused") InterruptedException e) {
                return new WDBooleen(false);
            }
        } finally {
            cw.release();
        }
    }

    /**
     * Termine la section critique par défaut.
     *
     * @wl <b>sectionCritiqueFin():</b> Termine une section critique.
     */
    public static void sectionCritiqueFin() {
        sectionCritiqueFin(strings[0]);
    }

    /**
     * Crée un signal.
     * <br>
     *
     * @param pNom    Nom du signal à créer.
     * @param pValeur Valeur initiale du signal.
     * @param pMode   Mode du signal.
     * @wl <b>signalCree(Nom,Valeur,Mode):</b> Crée un signal.
     */
    public static void signalCree(String pNom, int pValeur, int pMode) {
        WDContexte cw = ContextManager.newContext(strings[8], false, false);
        boolean ouvert = pValeur != 1;
        try {
            ThreadRegistry2.createSignal(pNom, ouvert, pMode == 0);
        } catch (IllegalArgumentException e) {
            WDErreurManager.raiseError(e.getMessage());
        } finally {
            cw.release();
        }
    }

    /**
     * Reprend le thread donné en paramètre.
     *
     * @param pNom Nom du thread.
     * @wl <b>threadReprend(Nom):</b> Reprend le thread donné en paramètre.
     */
    public static void threadReprend(String pNom) {
        WDContexte cw = ContextManager.newContext(strings[6], false, false);
        try {
            // Le thread ne peut pas se contrôler lui-même
            if (ThreadRegistry2.isCurrentThreadNamed(pNom)) {
                WDErreurManager.raiseError(Messages.getMessage(strings[2]));
            }
            WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
            if (threadWD != null) {
                try {
                    threadWD.resumeThread();
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }
        } finally {
            cw.release();
        }
    }

    /**
     * Crée un semaphore et fixe la valeur donnée en paramètre.
     * <br>
     *
     * @param pNom      Nom du sémaphore à créer.
     * @param pQuantite Valeur du semaphore.
     * @wl <b> semaphoreCree(Nom,Quantité):</b> Crée un sémaphore de valeur initiale donnée en paramètre.
     */
    public static void semaphoreCree(String pNom,
                                     int pQuantite) {
        semaphoreCree(pNom, pQuantite, 0);
    }

    /**
     * Modifie le signal avec la valeur 0.
     *
     * @param pNom Nom du signal.
     */
    public static void signalModifie(String pNom) {
        signalModifie(pNom, 0);
    }

    /**
     * Détruit le signal.
     *
     * @param pNom Nom du signal.
     */
    public static void signalDetruit(String pNom) {
        ThreadRegistry2.disposeSignal(pNom);
    }

    /**
     * Renvoie l'état du thread.
     *
     * @param pNom Nom du thread.
     * @return État du thread. -1 si le thread est inconnu.
     */
    public static WDEntier4 threadEtat(String pNom) {
        WDThreadWL threadWD = ThreadRegistry2.getThread(pNom);
        int r = threadWD != null ? threadWD.getSuspendState() : -1;
        return new WDEntier4(r);
    }

    /**
     * Modifie la valeur du signal.
     *
     * @param pNom    Nom du signal.
     * @param pValeur Nouvelle valeur du signal.
     */
    public static void signalModifie(String pNom, int pValeur) {
        ThreadRegistry2.getSignal(pNom, true, pValeur == 0).update(pValeur);
    }

    /**
     * Détruit le sémaphore.
     *
     * @param pNom Nom du sémaphore.
     */
    public static void semaphoreDetruit(String pNom) {
        ThreadRegistry2.disposeSemaphore(pNom);
    }

    /**
     * Démarre la section critique donnée.
     *
     * @param pNom Nom de la section critique.
     * @wl <b>sectionCritiqueDebut(Nom):</b> Démarre une section critique.
     */
    public static void sectionCritiqueDebut(String pNom) {
        ClosableSemaphore mutex = ThreadRegistry2.getExclusiveSemaphore(pNom, true);
        try {
            mutex.acquire(-1);
        } catch (@SuppressWarnings("unused") InterruptedException ie) {
        }
    }

    /**
     * Attendre le semaphore sans limite de durée.
     *
     * @param pNom Nom du sémphore.
     * @return Succès ou non de l'opération.
     */
    public static WDBooleen semaphoreDebut(String pNom) {
        return semaphoreDebut(pNom, new WDEntier4(-1));
    }

    /**
     * Le thread courant passe en attente du Signal sans limite de durée.
     *
     * @return Signal levé ou non levé.
     */
    public static WDBooleen threadAttendSignal() {
        return threadAttendSignal(new WDEntier4(-1));
    }

    /**
     * Relâche un droit du semaphore.
     *
     * @param pNom Nom du sémphore.
     * @return La valeur renvoyée par le sémaphore, 0 en cas d'erreur.
     */
    public static WDEntier4 semaphoreFin(String pNom) {
        return semaphoreFin(pNom, 1);
    }

    /**
     * Renvoie le nom du thread courant.
     *
     * @return Nom du thread courant.
     */
    public static WDChaine threadCourant() {
        return new WDChaine(ThreadRegistry2.getCurrentThreadName());
    }

    /**
     * Crée un semaphore et fixe la valeur à 1.
     * <br>
     *
     * @param pNom Nom du sémaphore à créer.
     * @wl <b> semaphoreCree(Nom) :</b> Crée un sémaphore de valeur initiale 1.
     */
    public static void semaphoreCree(String pNom) {
        semaphoreCree(pNom, 1, 0);
    }

    /**
     * Attend la fin du thread sans limite de durée.
     *
     * @param pNom Nom du thread.
     * @return true si le thread est terminé (ou inconnu), false sinon.
     */
    public static WDBooleen threadAttend(String pNom) {
        return threadAttend(pNom, new WDEntier4(-1));
    }

    /**
     * Lance le code spécifié dans un Thread.
     * <br>
     *
     * @param pNomThread Nom du Thread
     * @param pPriorite  Priorité du Thread
     * @param pHMLBCode  Code à exécuter
     * @wl <b>threadExecute(NomThread):</b> Lance le code spécifié dans un Thread.
     */
    public static void threadExecute(String pNomThread, int pPriorite, Marker2 pHMLBCode) {
        threadExecute(pNomThread, pPriorite, pHMLBCode, new WDObjet[0]);
    }

    /**
     * Attend le signal sans limite de durée.
     *
     * @param pNom Nom du signal.
     * @return Signal reçu ou non.
     * @wl <b>signalAttend(Nom):</b> Attend le signal. <br>
     */
    public static WDEntier4 signalAttend(String pNom) {
        return signalAttend(pNom, new WDEntier4(-1));
    }

    /**
     * Sans effet.
     *
     * @param pMode Mode (ignoré)
     * @wl <b>threadMode(...):</b> Compatibilité avec les versions antérieures. <br>
     */
    public static void threadMode(int pMode) {
    }

    /**
     * Algo : XOR avec une clé de 5 caractères.
     *
     * @param xorString chaine de caractères xorée
     * @return chaine décryptée
     */
    private static String decrypt(char[] xorString) {
        final int cesRusesDeSiouxNeSuffisentJamais = xorString.length;
        for (int i = 0; cesRusesDeSiouxNeSuffisentJamais > i; i++) {
            final char ennemiALaRonde = xorString[i];
            final int jEnTueTantQueCestPasConforme = i % 5;
            final char lEnculTesVieuxIpiBipBipCesTElu = (jEnTueTantQueCestPasConforme == 0 ?
                    '\u004b' : jEnTueTantQueCestPasConforme == 1 ? '\u0076' : jEnTueTantQueCestPasConforme == 2 ?
                    '\u0063' : jEnTueTantQueCestPasConforme == 3 ? '\u0047' : 38);
            xorString[i] = (char) (ennemiALaRonde ^ lEnculTesVieuxIpiBipBipCesTElu);
        }
        return new String(xorString).intern();
    }

    /**
     * Retourne le tableau de caractères représentant une chaîne XORée.
     *
     * @param xorString chaine de caractères xorée
     * @return tableau de caractères
     */
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= '\u0026';
        }
        return xorChars;
    }
}

package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Classe représentant l'état d'une tâche parallèle
 */
final class TaskState
{
    /**
     * Compteur des numéros de série (le premier numéro attribué est 1).
     */
    private static final AtomicInteger counter = new AtomicInteger(0);
    /**
     * Le traitement à exécuter.
     */
    private WDCallback                 callback              = null;
    /**
     * Les flags associés à la tache.
     */
    private int                        flags                 = 0;
    /**
     * Les parametres du callback.
     */
    private WDObjet[]                  arguments             = null;

    /**
     * La tâche sous-jacente.
     */
    ParallelFutureTask                        future                = null;
    /**
     * Numéro de série de la tache parallèle associée.
     */
    private int                        serialNumber          = 0;
    /**
     * Indique l'annulation de la tache.
     */
    private boolean                    cancelled             = false;
    /**
     * Le thread associé à la tâche.
     */
    private Thread                     thread                = null;
    /**
     * Détermine si la tache a été mise en attente d'exécution.
     */
    private boolean                    queued                = false;
    /**
     * La valeur associée à la tâche
     **/
    private WDObjet                    result                = null;
    /**
     * La session associée à la tâche.
     */
    private HFDatabaseApi session = null;

    /**
     * Construit et initialise une nouvelle instance de cette classe avec les paramètres spécifiés.
     *
     * @param _callback le traitement à appeler
     * @param _flags        les flags d'exécution associés à la tâche
     * @param _arguments    la liste de paramètres qui doit être passée au traitement
     */
    TaskState(WDCallback _callback,int _flags,WDObjet[] _arguments)
    {
        callback = _callback;
        flags    = _flags;
        arguments= _arguments;

        // On injecte un numéro de série à cette tache parallele.
        serialNumber = counter.incrementAndGet();

        if( (flags & WDTacheParallele.FLAG_LIGHT_SESSION_COPY)>0 || (flags & WDTacheParallele.FLAG_FULL_SESSION_COPY)>0)
            session = ContextManager.lookup( HFDatabaseApi.class,(flags & WDTacheParallele.FLAG_FULL_SESSION_COPY)>0);
    }


    /**
     * Indique si la tache parallele associée à cet objet a été mise en attente d'exécution.
     * @return true si la tâche a été mise en attente d'exécution.
     */
    public boolean isQueued()
    {
        return queued;
    }

    /**
     * Retourne les flags courants associés à cette tâche parallèle.
     *
     * @return les flags associés à la tâche parallèle
     */
    public int getFlags()
    {
        return flags;
    }

    /**
     * Retourne le callback associé à la tâche.
     *
     * @return le callback
     */
    WDCallback getCallback()
    {
        return callback;
    }

    /**
     * Retourne la liste des arguments associés à la tâche.
     *
     * @return arguments
     */
    WDObjet[] getArguments()
    {
        return arguments;
    }

    /**
     * Positionne cette tache comme étant en attente d'exécution.
     * @param _queued attente d'exécution.
     */
    void setQueued(boolean _queued)
    {
        queued = _queued;
    }

    /**
     * Retourne la tache parallèle associée à cet objet, le cas échéant.
     *
     * @return la tache parallèle, null si aucune n'a été instanciée.
     */
    ParallelFutureTask getTask()
    {
        return future;
    }

    /**
     * Retourne le thread associé à cet objet, le cas échéant.
     *
     * @return le thread.
     */
    Thread getThread()
    {
        return thread;
    }

    /**
     * Indique l'annulation.
     * @param cancel true si la tache parallèle associée à cet objet a été annulée.
     */
    void setCancelled(boolean cancel)
    {
        this.cancelled = cancel;
    }

    /**
     * Indique si l'annulation a été demandée.
     * @return true si la tache parallèle associée à cet objet a été annulée.
     */
    boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Retourne le serial associé à cette tache parallele
     * @return le serial associé à cette tache parallele
     */
    int getSerial()
    {
        return serialNumber;
    }

    /**
     * Réinitialisation de la valeur associé à cet objet avec l'objet indiqué.
     * @param _param  la valeur à associer.
     */
    void setValeur(WDObjet _param)
    {
        result = _param;
    }

    /**
     * Retourne la valeur associé à cet objet.
     * @return l'objet associé à cette tache paralelle
     */
    WDObjet getValeur()
    {
        return result;
    }

    /**
     * Libére les ressources associé à cett tache parallèle.
     */
    void release()
    {
        callback  = null;
        arguments = null;
        future    = null;

        if( session!=null )
        {
            session.release();
            session= null;
        }

        thread    = null;
        result    = null;
    }


    /**
     * Initialisation de la session associée à la tâche.
     *
     * @param _session
     */
    void setBluetoothError(final HFDatabaseApi _session)
    {
        session = _session;
    }

    HFDatabaseApi getBluetoothError()
    {
        return session;
    }


    /**
     * Associe le Thread qui exécute cette tache parallèle.
     *
     * @param _thread
     */
    void setThread(Thread _thread)
    {
        thread = _thread;
    }

}

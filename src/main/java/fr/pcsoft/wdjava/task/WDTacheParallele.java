package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.api.WDAPITacheParallele;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;
import fr.pcsoft.wdjava.thread.ThreadContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

/**
 * Objet Java associé au type "TâcheParallèle".
 */
@ClassAnnotation(classes = WDAPITacheParallele.class)
@NamedAnnotation(name = "TâcheParallèle")
public class WDTacheParallele extends PooBase implements Callable<WDObjet>, SessionProvider
{
    /** Etat : la tâche est terminée. */
    public static final int                                 STATE_COMPLETED                         = 0x0004;
    /** Etat : la tâche existe mais n'a pas été mise en attente d'exécution. */
    public static final int                                 STATE_PENDING                           = 0x0002;
    /** Etat : la tâche est associée à un thread. */
    public static final int                                 STATE_RUNNING                           = 3;
    /** Etat : la tâche a été annulée pendant son exécution. */
    public static final int                                 STATE_ABORTED                           = 5;
    /** Flag : la tâche reçoit une copie complète de la session. */
    public static final int                                 FLAG_FULL_SESSION_COPY                  = 0x0002;
    /** Etat : la tâche a été annulée. */
    public static final int                                 STATE_CANCELLED                         = 6;
    /** Etat : la tâche est en attente d'exécution. */
    public static final int                                 STATE_QUEUED                            = 0x0001;
    /** Flag : la tâche reçoit une copie légère de la session. */
    public static final int                                 FLAG_LIGHT_SESSION_COPY                 = 0x0004;
    /** Etat : aucune tâche associée. */
    public static final int                                 STATE_NONE                              = 0;
    /** Flag : la tâche ne reçoit pas de copie de la session. */
    public static final int                                 FLAG_NO_SESSION_COPY                    = 0x0001;

    private static final String[]                           encodedStrings                            = { decrypt(toXorChars("")),//0
            decrypt(toXorChars("")),//1
            decrypt(toXorChars("")),//2
            decrypt(toXorChars("")),//3
            decrypt(toXorChars("")),//4
            decrypt(toXorChars("")),//5
            decrypt(toXorChars("")),//6
            decrypt(toXorChars("")),//7
            decrypt(toXorChars("")),//8
            decrypt(toXorChars("")),//9
            decrypt(toXorChars("")),//10
            decrypt(toXorChars(""))};//11
    /**
     * Propriétés supportés.
     */
    public static final EWDPropriete[] supportedProperties = new EWDPropriete[] {EWDPropriete.PROP_ANNULEE,
            EWDPropriete.PROP_ETAT,
            EWDPropriete.PROP_IDENTIFIANT,
            EWDPropriete.PROP_TERMINEE,
            EWDPropriete.PROP_VALEURRENVOYEE};

    public static final ObjetSupplier<WDTacheParallele> CREATOR = new ParallelTaskFactory();

    /**
     * Détenteur des informations relatives à l'état courant de la tache parallele.
     */
    TaskState                                               taskState                               = null;

    // Construction simple, non initialisé.
    public WDTacheParallele()
    {
    }
    public WDTacheParallele(Marker2 _object, WDObjet[] _arguments)
    {
        this( _object, _arguments, 0 );
    }

    public WDTacheParallele(Marker2 _object)
    {
        this( _object, null, 0 );
    }

    /**
     * Déclare et initialise une nouvelle instance de tache parallele avec les paramètres spécifiés.
     * @param _marker l'objet décrivant le traitement à appeler (ou une description de tâche parallèle),
     * @param _arguments la liste de paramètres qui doit être passée au traitement,
     * @param _flags les flags d'exécution associés à la tâche.
     */
    public WDTacheParallele(Marker2 _marker,WDObjet[] _arguments,int _flags)
    {
        super();

        boolean descriptionSpecifiee = false;
        WDDescriptionTacheParallele description =null;
        if( _marker instanceof WDObjet )
        {
            if( _arguments==null )
            {
                if( _flags ==0 )
                {
                    description = ((WDObjet)_marker).checkType(WDDescriptionTacheParallele.class);
                    descriptionSpecifiee = (description!=null);
                }
            }
        }

        WDCallback callback = null;
        if( descriptionSpecifiee )
        {
            callback = description.getCallback();

            int nbArguments = description.getNbArguments();
            if( nbArguments>0 )
            {
                _arguments = new WDObjet[ nbArguments];
                WDTableau tableauArgument = description.getArguments();
                for( int i=0;i<nbArguments;i++)
                {
                    _arguments[i] = tableauArgument.getElementByIndice(i).getValeur();
                }
            }
            _flags = description.getFlags();
        }
        else
        {
            callback = WDCallback.getCallbackFor(_marker, _arguments!=null?_arguments.length:0 );
            if( _arguments!=null )
                WDParametre.traiterParametreTraitementNonBloquant(_arguments);
        }

        taskState =new TaskState(callback,_flags,_arguments);

    }

    /**
     * Méthode invoquée lors de la demande d'attente du résultat de la tâche
     * parallèle associée à cet objet.
     *
     * @return le résultat renvoyé par la tâche parallèle, null en cas d'erreur.
     */
    public final WDObjet awaitResult() {
    	WDObjet valeurRetour = null;

    	WDCallback callback = taskState != null ? taskState.getCallback() : null;

    	if (callback != null) 
    	{
    		FutureTask tache = null;
    		int etat;

    		synchronized (taskState) 
    		{
    			etat = computeState();
    			tache = taskState.future;
    		}

    		if (etat != STATE_NONE) {
    			// La tâche a bien été lancée !
    			if (etat != STATE_ABORTED && etat != STATE_CANCELLED) {

    				DebugAsserts.assertNotNull(tache, encodedStrings[5]);

    				try {
    					valeurRetour = (WDObjet) tache.get();
    				} catch (CancellationException annulee) {
    					
    					// Cette exception est déclenchée lorsqu'on appelle get() sur une
    					// tache parallèle qui a été annulée.
    					WDErreurManager.declencherErreur(2939, new String[] { Messages.getMessage(encodedStrings[3]) });
    				} catch (Exception ex) {
    					WDErreurManager.traiterException(ex);
    				}
    			}
    			else
    				WDErreurManager.declencherErreur(2939, new String[] { Messages.getMessage(encodedStrings[3]) });
    		} 
    		else
    			WDErreurManager.declencherErreur(Messages.getMessage(encodedStrings[2]));
    	} 
    	else
    		WDErreurManager.declencherErreur(Messages.getMessage(encodedStrings[4]));

    	return valeurRetour;
    }

    /**
     * Détache le thread associé à cette tâche parallèle et libère sa session.
     */
    final void releaseThread() {
    	if( taskState!=null )
    	{
    		synchronized (taskState) 
    		{
    			Thread thread = taskState.getThread();
    			if (thread instanceof ParallelThread) {
    				((ParallelThread) thread).releaseTask(this);
    				taskState.setBluetoothError(null);
    			}

    			taskState.setThread(null);

    			HFDatabaseApi bluetoothError = taskState.getBluetoothError();
    			if (bluetoothError != null) {
    				bluetoothError.release();
    				taskState.setBluetoothError(null);
    			}
    		}
    	}
    }

    /**
     * Retourne le serial de cette tache parallele.
     */
    public final int getSerial() {
        return taskState!=null?taskState.getSerial():0;
    }

    /**
     * Retourne l'état courant de la tache parallele.
     * @return l'état courant de la tache parallele.
     */
    public final int getState() 
    {
    	return computeState();
    }


    /**
     * Associe une tâche parallèle précédente à cet objet.
     *
     * @param _precedent
     *           la tâche parallèle à associer
     */
    void setPrecedent(WDTacheParallele _precedent) {
    	if( taskState!=null )
    	{
    		DebugAsserts.assertNull(taskState.getValeur(), encodedStrings[1]);
    		taskState.setValeur(_precedent);
    	}
    }

    /**
     * Associe un Thread à cette instance. Permet ainsi de suivre l'execution de
     * cette tâche. C'est également cette information qui permet de déterminer
     * l'état courant de l'objet.
     *
     * @param _thread
     */
    final void setThread(Thread _thread) {
    	if( taskState!=null )
    	{
    		synchronized (taskState) 
    		{
    			DebugAsserts.assertNull(taskState.getThread(), encodedStrings[6]);

    			taskState.setThread(_thread);
    			if (_thread instanceof ParallelThread)
    				((ParallelThread) _thread).attachTask(this);

    			DebugAsserts.assertNotInstance(_thread, ParallelThread.class, encodedStrings[7]);
    			HFDatabaseApi bluetoothError = taskState.getBluetoothError();
    			if (bluetoothError != null && _thread instanceof ThreadContext) {
    				((ThreadContext) _thread).getContext().addContext(taskState.getBluetoothError());
    				taskState.setBluetoothError(null);
    			}
    		}
    	}
    }

    /**
     * Associe une liste de tâches précédentes à cet objet.
     *
     * @param _tableau
     *           la liste de tâches précédentes
     */
    void setPrecedentTasks(List<WDTacheParallele> _tableau) {
    	if( taskState!=null )
    	{
    		DebugAsserts.assertNull(taskState.getValeur(), encodedStrings[1]);
    		taskState.setValeur(new WDTableauSimple(_tableau, new ParallelTaskAllocator()));
    	}
    }

    /**
     * Détermine l'état courant de la tache parallèle.
     * @return l'état courant de la tache parallele.
     */
    private final int computeState() 
    {
    	if (taskState == null)
    		return STATE_NONE;

    	int state = STATE_NONE;

        synchronized (taskState) 
        {
        	ParallelFutureTask tache = taskState.getTask();
        	if (tache != null) 
        	{
               	if (taskState.getTask().isCancelled() )
        			state=STATE_CANCELLED;
        		else if( taskState.getTask().isDone() )
        			state=STATE_COMPLETED;
        		else if (taskState.getThread() != null)
        			state=STATE_RUNNING;
        		else if( taskState.isQueued() )
        			state=STATE_QUEUED;
        		else
        			state=STATE_PENDING;
        	}

        	if (taskState.isCancelled()) 
        	{
        		if (state <= STATE_QUEUED)
        			state = STATE_CANCELLED;
        		else if (state == STATE_RUNNING)
        			state = STATE_ABORTED;
        	}
        	else if (state == STATE_NONE)
        	{
        		if( taskState.isQueued() )
        			state = STATE_QUEUED;
        	}
        	return state;
        }
    }


    @Override
    public boolean equals(final Object _autre) 
    {
        if( _autre==this )
        {
        	return true;
        }

        boolean	equal=false;

        if( _autre instanceof WDTacheParallele ) 
        {
        	equal = ((WDTacheParallele)_autre).taskState == taskState;        	
        }
        
        return equal;
    }

    /**
     * Retourne l'état interne associé à cette tâche parallèle.
     *
     * @return l'état interne de la tâche, null si aucun.
     */
    public final TaskState getTaskState() {
        return taskState;
    }

    /**
     * Méthode invoquée lors de l'exécution de la tâche parallèle
     *
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public WDObjet call() throws Exception {
        try {
            return taskState!=null?taskState.getCallback().execute( 4, taskState.getArguments() ):new WDVoid();
        } catch (ThreadDeath tde) {
            synchronized (taskState) {
                ParallelFutureTask tache = taskState.getTask();
                if (tache != null)
                    tache.cancel(true);
            }
            return new WDVoid();
        }
    }

    /**
     * Détermine si la tâche parallèle mémorisée dans cet objet est terminée
     * et n'est plus associée à un thread.
     *
     * @return true si la tache parallele associée à cet objet est terminée, false sinon.
     */
    public final boolean isTerminated() {
        if (taskState!=null) 
        {
            synchronized (taskState) 
            {
            	if (getState() > STATE_RUNNING ) 
            	{
                    return taskState.getThread() == null;
                }
            }
        }
        return false;
    }

    /**
     * Retourne la session associée à cet objet, en la créant si nécessaire.
     */
    @Override
    public HFDatabaseApi getSession() {

    	if (taskState!=null && taskState.getBluetoothError() == null)
    		taskState.setBluetoothError(ContextManager.lookup(HFDatabaseApi.class, true));

    	return taskState!=null?taskState.getBluetoothError():null;
    }

    @Override
    public EWDPropriete[] getSupportedProperties() {
        return supportedProperties;
    }

    @Override
    protected int getTypeId() {
        return 2057;
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    @Override
    public WDObjet getClone() {
        return ((WDTacheParallele) super.getClone());
    }

    @Override
    public String getNomType() {
        return Messages.getFormattedText(encodedStrings[8], new String[0]);
    }

    @Override
    public int hashCode()
    {
        if( taskState!=null )
            return taskState.hashCode();
        return super.hashCode();
    }

    /**
     * Initialise la propriété demandée avec l'objet indiqué.
     * @param _propriete la propriété à modifier.
     * @param _value l'objet à associer.
     */
    @Override
    public void setProp(EWDPropriete _propriete, WDObjet _value) 
    {
        if( _propriete==EWDPropriete.PROP_ANNULEE 
        		|| _propriete==EWDPropriete.PROP_TERMINEE 
        		|| _propriete==EWDPropriete.PROP_ETAT 
        		|| _propriete==EWDPropriete.PROP_IDENTIFIANT
        		|| _propriete==EWDPropriete.PROP_VALEURRENVOYEE )
        	WDErreurManager.declencherErreur(Messages.getMessage(encodedStrings[0],_propriete.getNom()));
        else
            super.setProp(_propriete,_value);
    }

    /**
     * Retourne la valeur de la propriété demandée.
     * @param _propriete la propriété à retourner.
     * @return la valeur demandée.
     */
    @Override
    public WDObjet getProp(EWDPropriete _propriete) 
    {
    	switch( _propriete )    	
    	{
    		case __PROP_MA_TACHE_PARALLELE_PRECEDENTE:
    		case __PROP_MES_TACHES_PARALLELES_PRECEDENTES:
    		{
    			if( taskState==null || taskState.getValeur()==null )
    				WDErreurManager.declencherErreur(Messages.getMessage( encodedStrings[10]));

    			WDObjet valeur = taskState.getValeur();
    			if( valeur instanceof IWDCollection )
    			{
    				if( _propriete==EWDPropriete.__PROP_MA_TACHE_PARALLELE_PRECEDENTE )
    				{
    					if( ((IWDCollection)valeur).getNbElementTotal()>1 )
    					{
    						WDErreurManager.declencherErreur(Messages.getMessage(encodedStrings[9]));
    						return null;
    					}
    					return ((IWDCollection)valeur).getElementByIndice(0L);
    				}
    			}
    			else if( _propriete==EWDPropriete.__PROP_MES_TACHES_PARALLELES_PRECEDENTES )
    			{
    				List<Object> lst = new ArrayList<Object>(1);
    				lst.add(valeur);
    				taskState.setValeur( new WDTableauSimple(lst,new ParallelTaskAllocator()));
    			}
    			return taskState.getValeur();
    		}
    		case PROP_ANNULEE:
    		{
    			return new WDBooleen( isDone() );
    		}
    		case PROP_TERMINEE:
    		{
    			return new WDBooleen( getState() == STATE_COMPLETED );
    		}    		
    		case PROP_ETAT:
    		{
    			return new WDEntier4( getState() );
    		}
    		case PROP_VALEURRENVOYEE:
    		{
    			return awaitResult();
    		}
    		case PROP_IDENTIFIANT:
    		{
    			return new WDEntier4( getSerial() );
    		}
    		default:    	    
    			return super.getProp(_propriete);
    	}    	
    }

    /**
     * Libére les ressources associées à cette tache parallèle.
     */
    @Override
    public void release()
    {
        if( taskState!=null )
            taskState.release();
     }

    /**
     * Déclenche une erreur : la valeur d'une tâche parallèle n'est pas accessible directement.
     */
    @Override
    public WDObjet getValeur() 
    {
        WDErreurManager.declencherErreur(Messages.getMessage(encodedStrings[11],getNomType()));
        return null;
    }

    /**
     * Réinitialisation de la valeur associé à cette tache parallele avec l'objet
     * indiqué. Le paramètre doit être de type {@linkplain WDTacheParallele}.
     *
     * @param _param
     *           la valeur à associé.
     */
    @Override
    public void setValeur(WDObjet _param)
    {
        // Cas particulier de l'affectation :
        // Si l'on affecte a une tache parallele une autre tache parallele,
        // on partage l'état de cette tache.
        //
        WDTacheParallele other = _param.checkType(WDTacheParallele.class);
        if( other!=null )
            taskState=other.taskState;
        else
            super.setValeur(_param);
    }

    /**
     * Annule la tache parallele, sauf si elle est déjà terminée ou annulée.
     * <p>
     * Note : synchronise l'action sur l'état de la tâche.
     * </p>
     */
    public final void cancel()
    {
    	if( taskState!=null )
    	{
    		synchronized (taskState) 
    		{
    			if( taskState.getCallback()==null )
    				WDErreurManager.declencherErreur(Messages.getMessage(encodedStrings[4]));

    			int etat = getState();

    			// Au delà de l'état 'En cours', l'annulation n'est plus possible.
    			if( etat>STATE_RUNNING )
    				return;

    			// Une tâche qui n'est pas encore lancée est retirée de l'ordonnanceur.
    			if( etat<STATE_PENDING )
    				TaskScheduler.getInstance().unschedule(this);

    			taskState.setCancelled(true);
    		}
    	}
    }

    /**
     * Retourne les flags courants associés à cette tâche parallèle.
     *
     * @return les flags associés à la tâche parallèle
     */
    public final int getFlags() {
        return taskState!=null?taskState.getFlags():0;
    }

    /**
     * Positionne cette tache comme étant en attente d'exécution.
     */
    public final void enqueue() {
    	if( taskState!=null )
    		taskState.setQueued(true);
    }

    /**
     * Détermine si cette tache a été mise en attente d'exécution.
     * @return true si cet objet est associé à une tache mise en attente d'exécution.
     */
    public final boolean isQueued() 
    {
         return taskState!=null?taskState.isQueued():false;
    }

    /**
     * Détermine si la tâche associée a été annulée ou interrompue.
     *
     * @return true si la tâche a été annulée ou interrompue.
     */
    public final boolean isDone() 
    {
    	int etat=getState();
        return etat==STATE_CANCELLED || etat==STATE_ABORTED;
    }
    
    /**
     * Retourne le callback associé à cet objet.
     */
    public final WDCallback getCallback() {
        return taskState!=null?taskState.getCallback():null;
    }

    private static String decrypt(char[] _input) {
        int l = _input.length;
        for (int i = 0; l > i; i++) {
            _input[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 101 : 18) : 96) : 52) : 49);
        }
        return new String(_input).intern();
    }

    private static char[] toXorChars(String _input) {
        char[] result = _input.toCharArray();
        if (result.length == 1)
            result[0] ^= 101;
        return result;
    }

    @Override
    public void razVariable()
    {
    }
 }

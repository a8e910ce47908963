/*
 * Exposes parallel-task operations as static entry points: starting code, a task or a task
 * description; chaining follow-up work after one, any or all tasks; waiting with a timeout;
 * cancelling; and reading scheduler settings. Each public entry opens a WDContexte from
 * ContextManager and releases it in a finally block, and does its work through the TaskScheduler
 * singleton. Arguments that may hold one task or a collection are resolved by checkType. getTask
 * and collectTasks turn them into WDTacheParallele values and raise an error through
 * WDErreurManager for any element of another type. The context names and message identifiers come
 * from encodedStrings, which the static initializer fills when the class loads.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.annotation.MultiParameter;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.ThreadTerminator;
import fr.pcsoft.wdjava.task.TaskScheduler;
import fr.pcsoft.wdjava.task.WDDescriptionTacheParallele;
import fr.pcsoft.wdjava.task.WDTacheParallele;

public class WDAPITacheParallele
{
	/**
	 * Chooses what runs after all the listed tasks by trying checkType in a fixed order: an
	 * existing task, then a task description, then plain code with no parameters. The final false
	 * argument selects the all-tasks variant; the Une overloads pass true instead.
	 */
	public static final WDObjet tacheParalleleExecuteApresToutes(WDObjet p_wdMesTaches,Marker2 p_wdCodeSuite)
	{
		// The context is released in the finally block, so every return path and any exception
		// leave it freed.
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[5], true, false);
		try {
            WDTacheParallele wdZoneTache = null;
		
			// The Marker2 is only probed with checkType when it is also a WDObjet; otherwise both
			// probes are skipped and it goes to executeAfterCode as plain code.
			if( p_wdCodeSuite instanceof WDObjet )
			{
				wdZoneTache = ((WDObjet)p_wdCodeSuite).checkType(WDTacheParallele.class);
			}
			if( wdZoneTache != null )
			{
				// Enregistrement du code à exécuter après que toutes les tâches ont été terminées, avec une tâche
				return TaskScheduler.getInstance().executeAfterTask(collectTasks(p_wdMesTaches), wdZoneTache,false);
			}
			else
			{
				// Enregistrement du code à exécuter après que toutes les tâches ont été terminées
				if( p_wdCodeSuite instanceof WDObjet )
				{
					Object o = ((WDObjet)p_wdCodeSuite).checkType(WDDescriptionTacheParallele.class);
					if( o != null  ) {
						return TaskScheduler.getInstance().executeAfterDescription(collectTasks(p_wdMesTaches), (WDDescriptionTacheParallele) o,false);					    
					}
				}
                // Reached when the follow-up is neither a task nor a description; it gets an empty
                // parameter array and 0 as return info.
                return TaskScheduler.getInstance().executeAfterCode(collectTasks(p_wdMesTaches), p_wdCodeSuite, new WDObjet[0], 0, false);
            }
			
		} finally {
			zctxWL.release();
		}
	}
	
	/**
	 * Cancels each task of a collection, in index order, or else a single task. The collection
	 * test comes first, so a collection of tasks never reaches getTask.
	 */
	public static final void tacheParalleleDemandeAnnulation(WDObjet p_wdTacheOuMesTaches)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[9], true,false);
		try {
                IWDCollection col = p_wdTacheOuMesTaches.checkType(IWDCollection.class);
                if (col != null)
                    {
                        // C'est une collection : chaque élément doit être une tâche
                        final int l_collectionLength = (int)col.getNbElementTotal();
                        
                        for (int i = 0; i < l_collectionLength; i++)
                            {
                                final WDObjet collectionItem = col.getElementByIndice(i);
    
                                WDTacheParallele wdZoneTache = collectionItem.checkType(WDTacheParallele.class);
                                if(wdZoneTache!=null)
                                    {
                                        wdZoneTache.cancel();
                                    }else{
                                            // A non-task element raises the type error naming its
                                            // type; tasks at lower indices have already been
                                            // cancelled by then.
                                            WDErreurManager.raiseError(Messages.formatMessage(encodedStrings[2], collectionItem.getNomType(),Messages.getMessage(encodedStrings[1], new String[0])));
                                    }
                            }
                    } else {
                            // C'est une tâche
                            WDTacheParallele wdZoneTache= getTask(p_wdTacheOuMesTaches);
                            
                            
                            // getTask itself raises the type error when the argument is not a
                            // task.
                            wdZoneTache.cancel(); 
                    }
            } finally {
		    zctxWL.release();
		}
	}
	
	/**
	 * Variant with parameters for the follow-up: there is no task or description dispatch here,
	 * and the code always goes to executeAfterCode with the given parameters and return info, with
	 * false for the all-tasks variant.
	 */
	@MultiParameter
	public static final WDObjet tacheParalleleExecuteApresToutes(WDObjet p_wdMesTaches,Marker2 p_wdCodeSuite,WDObjet[] p_wdParamSuite,int p_nInfoRetour)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[5], true, false);
		try {			
			return TaskScheduler.getInstance().executeAfterCode(collectTasks(p_wdMesTaches), p_wdCodeSuite, p_wdParamSuite, p_nInfoRetour, false);
		} finally {
			zctxWL.release();
		}
	}
	
	/**
	 * Same dispatch order as the two-argument tacheParalleleExecuteApresToutes (task, then
	 * description, then plain code), but every scheduler call passes true, the flag the after-one
	 * variants use.
	 */
	public static final WDObjet tacheParalleleExecuteApresUne(WDObjet p_wdMesTaches,Marker2 p_wdCodeSuite)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[5], true,false);
		WDTacheParallele wdZoneTache = null;
		try {						  
			if( p_wdCodeSuite instanceof WDObjet )
			{
				wdZoneTache = ((WDObjet)p_wdCodeSuite).checkType(WDTacheParallele.class);
			}
			
			if( wdZoneTache != null )
			{
				// Enregistrement du code à exécuter après qu'une des tâches du tableau a été terminée, avec une autre tâche
				return TaskScheduler.getInstance().executeAfterTask(collectTasks(p_wdMesTaches), wdZoneTache, true);
			}
			else
			{
				// Enregistrement du code à exécuter après qu'une des tâches du tableau a été terminée
				if( p_wdCodeSuite instanceof WDObjet )
				{
					Object o = ((WDObjet)p_wdCodeSuite).checkType(WDDescriptionTacheParallele.class);
					if( o != null  ) {
						return TaskScheduler.getInstance().executeAfterDescription(collectTasks(p_wdMesTaches), (WDDescriptionTacheParallele)o, true);					    
					}
				}
                return TaskScheduler.getInstance().executeAfterCode(collectTasks(p_wdMesTaches), p_wdCodeSuite, new WDObjet[0], 0, true);
            }
		} finally {
			zctxWL.release();
		}
	}
	
	/**
	 * Delegates to the four-argument form with 0 as return info.
	 */
	@MultiParameter
	public static final WDObjet tacheParalleleExecuteApresToutes(WDObjet p_wdMesTaches,Marker2 p_wdCodeSuite,WDObjet[] p_wdParamSuite)
	{
		return tacheParalleleExecuteApresToutes(p_wdMesTaches, p_wdCodeSuite, p_wdParamSuite, 0);
	}
	
	/**
	 * Delegates to the four-argument form with 0 as return info.
	 */
	@MultiParameter
	public static final WDObjet tacheParalleleExecuteApresUne(WDObjet p_wdMesTaches,Marker2 p_wdCodeSuite,WDObjet[] p_wdParamSuite)
	{
		return tacheParalleleExecuteApresUne(p_wdMesTaches, p_wdCodeSuite, p_wdParamSuite, 0);
	}

	/**
	 * Registers follow-up code with its parameters and return info, passing true like the other
	 * after-one overloads.
	 */
	@MultiParameter
	public static final WDObjet tacheParalleleExecuteApresUne(WDObjet p_wdMesTaches,Marker2 p_wdCodeSuite,WDObjet[] p_wdParamSuite,int p_nInfoRetour)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[4], true,false);
		try {
			return TaskScheduler.getInstance().executeAfterCode(collectTasks(p_wdMesTaches), p_wdCodeSuite, p_wdParamSuite, p_nInfoRetour, true);
		} finally {
			zctxWL.release();
		}
	}
		
	/**
	 * Resolves one task from the argument. When checkType yields null, it raises the error
	 * formatted from encodedStrings[2] with the object's type name and the message at
	 * encodedStrings[1] as detail, then returns the resolved value.
	 */
	private static final WDTacheParallele getTask(WDObjet p_wdTache) {
        WDTacheParallele l_res=null;
        if (p_wdTache != null) {
            l_res = (WDTacheParallele) p_wdTache.checkType(WDTacheParallele.class);
        }
        if( l_res==null ) 
		{
			WDErreurManager.raiseError(Messages.formatMessage(encodedStrings[2], p_wdTache.getNomType(),Messages.getMessage(encodedStrings[1], new String[0])));
		}
		return l_res;
	}
	
	/**
	 * Turns a collection argument into an array of the same length, with collection element i
	 * going to slot i; for example, a collection of three tasks yields a three-slot array in the
	 * same order. A non-collection raises the same formatted error, but with message entry 3
	 * instead of entry 1 as its detail.
	 */
	private static final WDTacheParallele[] collectTasks(WDObjet p_wdGroupeTaches) {
        IWDCollection l_collection = p_wdGroupeTaches.checkType(IWDCollection.class);
        if (l_collection != null)
            {
                // on passe une collection d'objets => on va les tester un par un
                // on vérifie qu'il n'y a pas d'éléments autres que des WDTacheParallele
                final int l_collectionLength = (int) l_collection.getNbElementTotal();
                WDTacheParallele[]l_listeTaches=new WDTacheParallele[l_collectionLength];
                for (int i = 0; i < l_collectionLength; i++)
                    {
                        final WDObjet collectionItem = l_collection.getElementByIndice(i);

                        WDTacheParallele l_taskItem = collectionItem.checkType(WDTacheParallele.class);
                        if (l_taskItem != null)
                            {
                                l_listeTaches[i]=l_taskItem;
                            } else {
                                    WDErreurManager.raiseError(Messages.formatMessage(encodedStrings[2], collectionItem.getNomType(),
                                                                 Messages.getMessage(encodedStrings[1], new String[0])));
                            }
                    }
                return l_listeTaches;
            } else {
                    // ce n'est pas une collection
                    WDErreurManager.raiseError(Messages.formatMessage(encodedStrings[2], p_wdGroupeTaches.getNomType(),
                                                 Messages.getMessage(encodedStrings[3], new String[0])));
                    return null;
            }
    }
    
    /**
     * Runs code with the given parameters and flags directly, without checking for a task or a
     * description.
     */
    @MultiParameter
	public static final WDObjet tacheParalleleExecute(Marker2 p_wdCodeExecution , WDObjet[] p_wdParametres, int p_nFlags)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[10], true, false);
		try {
			return TaskScheduler.getInstance().executeCode(p_wdCodeExecution,p_wdParametres, p_nFlags);
		} finally {
			zctxWL.release();
		}
	}

	/**
	 * Delegates to the three-argument form with flags 0.
	 */
	@MultiParameter
	public static final WDObjet tacheParalleleExecute(Marker2 p_wdCodeExecution, WDObjet[] p_wdParametres)
	{
		return tacheParalleleExecute(p_wdCodeExecution, p_wdParametres,0);
	}	

	/**
	 * Starts work from one argument: a task goes to executeTask, a description to
	 * executeDescription, and anything else runs as code with no parameters and flags 0. The task
	 * probe comes first, so an object that passed both probes would be run as a task.
	 */
	public static final WDObjet tacheParalleleExecute(Marker2 p_wdCodeExecution)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[10], true, false);
		WDDescriptionTacheParallele l_descriptionTache=null;
		WDTacheParallele p_taskItem=null;
		try {
			Object o =null;
			if( p_wdCodeExecution instanceof WDObjet )
			{
				p_taskItem = (WDTacheParallele) ((WDObjet)p_wdCodeExecution).checkType(WDTacheParallele.class);
			}
			if(p_taskItem!=null)
			{
				return TaskScheduler.getInstance().executeTask(p_taskItem);
			}
			if( p_wdCodeExecution instanceof WDObjet )
			{
				o = ((WDObjet)p_wdCodeExecution).checkType(WDDescriptionTacheParallele.class); 
			}
			if (o !=null) {
				l_descriptionTache=(WDDescriptionTacheParallele) o;
				return TaskScheduler.getInstance().executeDescription(l_descriptionTache);
			}else{
				return TaskScheduler.getInstance().executeCode(p_wdCodeExecution,new WDObjet[0],0);			    
			}
			
		} finally {
			zctxWL.release();
		}
	}
	
    /**
     * Passes a null timeout on to the two-argument form.
     */
    public static final WDObjet tacheParalleleAttend(WDObjet p_wdTache)
    {
        return tacheParalleleAttend(p_wdTache,null);
    }
	
	/**
	 * Waits for a single task by wrapping it in a one-element array for waitFor, the same call
	 * used for groups of tasks.
	 */
	public static final WDObjet tacheParalleleAttend(WDObjet p_wdTache, WDObjet p_wdTimeOut)
	{

		WDContexte l_context = ContextManager.newContext(encodedStrings[8], true, false);
		
		try {
			WDTacheParallele l_tache = getTask(p_wdTache);
			
			// The timeout is read in centiseconds and multiplied by 10; for example, 150
			// centiseconds becomes 1500, the same span in milliseconds. The returned boolean is
			// wrapped as a WDBooleen.
			boolean l_resultat = TaskScheduler.getInstance().waitFor(
						new WDTacheParallele[] {l_tache},
			            WDConversions.objetToInt(p_wdTimeOut,DateUnit.CENTISECOND) * 10);
			
			return new WDBooleen(l_resultat);
		} catch(FrameworkException e) {
			WDErreurManager.handleException( e );
			return new WDBooleen(e.isBlocking());
		} finally {
			l_context.release();
		}
    }
    
    public static final WDObjet tacheParalleleAttendToutes(WDObjet p_wdTache)
    {
        return tacheParalleleAttendToutes(p_wdTache,null);
    }
	
	/**
	 * Builds the task array the way collectTasks does, but inline within this try block, so any
	 * FrameworkException from the wait is caught below. In the non-collection branch, the method
	 * raises the error and then reaches the final return null.
	 */
	public static final WDObjet tacheParalleleAttendToutes(WDObjet p_wdGroupeTaches, WDObjet p_wdTimeOut)
	{
		WDContexte l_context = ContextManager.newContext(encodedStrings[0], true, false);
		WDTacheParallele l_task = null;
		
		try {
			// Parcours de la collection de tâches.
			IWDCollection l_collection = (IWDCollection) p_wdGroupeTaches.checkType(IWDCollection.class);
			if (l_collection != null)
			{
				// on passe une collection d'objets => on va les tester un par un
				// on vérifie qu'il n'y a pas d'éléments autres que des WDTacheParallele
				final int l_collectionLength = (int)l_collection.getNbElementTotal();

				WDTacheParallele l_tabTaches[] = new WDTacheParallele[l_collectionLength];
				
				for (int i = 0; i < l_collectionLength; i++) {
				    WDObjet collectionItem = l_collection.getElementByIndice(i);
				    
				    l_task = (WDTacheParallele) collectionItem.checkType(WDTacheParallele.class);
				    
				    if (l_task != null) {
						l_tabTaches[i] = l_task;
				    } else {
				        WDErreurManager.raiseError(Messages.formatMessage(encodedStrings[2],
				                collectionItem.getNomType(),
				                Messages.getMessage(encodedStrings[1], new String[0])));				        
				    }
				}				
				
				// One waitFor call covers the whole array, with the same timeout conversion as
				// tacheParalleleAttend: 150 centiseconds becomes 1500.
				boolean l_resultat = TaskScheduler.getInstance().waitFor(
						l_tabTaches,
			            WDConversions.objetToInt(p_wdTimeOut,DateUnit.CENTISECOND) * 10);
			    return new WDBooleen(l_resultat);
			} else {
			    // ce n'est pas une collection
			    WDErreurManager.raiseError(Messages.formatMessage(encodedStrings[2],
			            p_wdGroupeTaches.getNomType(),
			            Messages.getMessage(encodedStrings[3], new String[0])));
			}
		} catch(FrameworkException e) {
			WDErreurManager.handleException( e );
			return new WDBooleen(e.isBlocking());
		} finally {
			l_context.release();
		}

		return null;
    }
    
    /**
     * Follow-up for a single task: the task from getTask is wrapped in a one-element array and
     * passed with true, as the after-one overloads pass.
     */
    @MultiParameter
	public static final WDObjet tacheParalleleExecuteApres(WDObjet p_wdTacheOuMesTaches, Marker2 p_wdCodeSuite, WDObjet[] p_wdParamSuite, int p_nInfoRetour)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[7], true, false);
		try {			

			WDTacheParallele p_taskItem = getTask(p_wdTacheOuMesTaches);
			
			return TaskScheduler.getInstance().executeAfterCode(
						new WDTacheParallele[] {p_taskItem},
					    p_wdCodeSuite,
					    p_wdParamSuite,
					    p_nInfoRetour,
					    true);
		} finally {
			zctxWL.release();
		}
	}

	@MultiParameter
	public static final WDObjet tacheParalleleExecuteApres(WDObjet p_wdTacheOuMesTaches,Marker2 p_wdCodeSuite,WDObjet[] p_wdParamSuite)
	{
		return tacheParalleleExecuteApres(p_wdTacheOuMesTaches, p_wdCodeSuite, p_wdParamSuite, 0);
	}	

	/**
	 * Same task, then description, then code order as the two-argument Toutes and Une forms. The
	 * first argument is resolved by getTask before the follow-up is examined, so a non-task first
	 * argument raises its error first.
	 */
	public static final WDObjet tacheParalleleExecuteApres(WDObjet p_wdTacheOuMesTaches,Marker2 p_wdCodeSuite)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[7], true,false);
		WDDescriptionTacheParallele l_descriptionTache=null;
		WDTacheParallele l_taches=null;
		try {
			WDTacheParallele l_tache = getTask(p_wdTacheOuMesTaches);
			if( p_wdCodeSuite instanceof WDObjet )
			{
				l_taches = (WDTacheParallele) ((WDObjet)p_wdCodeSuite).checkType(WDTacheParallele.class); 
			}
			if (l_taches!=null)
			{
				// le code de suite est une tâche
				return TaskScheduler.getInstance().executeAfterTask(new WDTacheParallele[] {l_tache}, l_taches, true);
			}
			if( p_wdCodeSuite instanceof WDObjet )
			{
				l_descriptionTache = (WDDescriptionTacheParallele) ((WDObjet)p_wdCodeSuite).checkType(WDDescriptionTacheParallele.class);
			}
			if( l_descriptionTache != null  ) 
			{
				return TaskScheduler.getInstance().executeAfterDescription(new WDTacheParallele[] {l_tache},l_descriptionTache,true);
			}
			else
			{
				// le code de suite est appelé sans paramètre
				return TaskScheduler.getInstance().executeAfterCode(new WDTacheParallele[] {l_tache}, p_wdCodeSuite, new WDObjet[0], 0, true);
			}
		} finally {
			zctxWL.release();
		}
	}

	/**
	 * Reads a scheduler setting: code 1 gives the maximum pool size as a WDEntier4, and any other
	 * code gives an empty WDChaine rather than an error.
	 */
	public static final WDObjet tacheParalleleParametre(int p_vlInfo)
	{
		WDObjet retour=null;
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[11], true, false);
		try {
			switch(p_vlInfo)
			{
			case 1:
				// Retourne le nombre maximal de tâches exécutées simultanément
				retour=new WDEntier4(TaskScheduler.getInstance().getMaximumPoolSize());
				break;
			default:
				retour=new WDChaine();
				break;
			}
			return retour;
		} finally {
			zctxWL.release();
		}
	}
	
	/**
	 * Same selector for one task type: code 1 looks up the maximum pool size for the type number
	 * read through getInt, and other codes give an empty WDChaine.
	 */
	public static final WDObjet tacheParalleleParametre(int p_vlInfo,WDObjet p_wdTypeTache)
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[11], true, false);
		try {
			switch(p_vlInfo)
			{
				case 1:
					// Valeur associée au type de tâche p_wdTypeTache
					return new WDEntier4(TaskScheduler.getInstance().getMaximumPoolSizeForType(p_wdTypeTache.getInt()));					
				default :
					return new WDChaine();				
			}
		} finally {
			zctxWL.release();
		}
	}

	/**
	 * Calls ThreadTerminator.terminate inside a context opened with false as its second argument,
	 * where every other entry point here passes true.
	 */
	public static final void tacheParalleleAnnule()
	{
		WDContexte zctxWL = ContextManager.newContext(encodedStrings[6], false, false);
		try {
			ThreadTerminator.terminate();
		} finally {
			zctxWL.release();
		}
	}
    
    /**
     * Rewrites the array in place, XOR-ing each char with one of five constants chosen by its
     * index modulo 5, so the key pattern repeats every five characters. The resulting String is
     * interned, so equal results share one instance.
     */
    private static String decodeString(final char[] encoded)
    {
        final int length = encoded.length;

        for (int i = 0; length > i; i++)
            {
                final char ac = encoded[i];
                final int k = i % 5;
                final char char1 = (char)(ac ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 82
                                                                                  : 23 : 105 : 28
                                                                                  : 99));

                encoded[i] = char1;
            }

        return (new String(encoded)).intern();
    }

    /**
     * Copies the string's chars; a one-char array is first XOR-ed with 'R' before decodeString
     * applies its own per-index key, while longer or empty arrays pass through unchanged.
     */
    private static char[] toDecodeChars(final String toDecode)
    {
        final char[] result = toDecode.toCharArray();
        if (result.length == 1)
            result[0] = (char)(result[0] ^ 'R');
        return result;
    }

    /**
     * Fills all twelve entries when the class loads, before any entry point can read them. The
     * indices used by the methods above, 0 to 11, must stay in step with this array.
     */
    static
    {
        final String[] astring = new String[12];
        astring[0] = decodeString(toDecodeChars(""));
        astring[1] = decodeString(toDecodeChars(""));
        astring[2] = decodeString(toDecodeChars(""));
        astring[3] = decodeString(toDecodeChars(""));
        astring[4] = decodeString(toDecodeChars(""));
        astring[5] = decodeString(toDecodeChars(""));
        astring[6] = decodeString(toDecodeChars(""));
        astring[7] = decodeString(toDecodeChars(""));
        astring[8] = decodeString(toDecodeChars(""));
        astring[9] = decodeString(toDecodeChars(""));
        astring[10] = decodeString(toDecodeChars(""));
        astring[11] = decodeString(toDecodeChars(""));
        encodedStrings = astring;
    }

	/**
	 * Indexed by position; entries serve as context names for newContext and as message
	 * identifiers for Messages.formatMessage and getMessage.
	 */
	private static final String encodedStrings[];
}

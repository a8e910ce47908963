/*
 * Pool thread that runs parallel tasks and keeps per-task state: the attached task, its context,
 * and the pending and cancellable lists. attachTask clears that state for a new task. runTask runs
 * a task's future inline between the executor's before and after hooks. releaseTask frees the
 * state when the attached task ends. Launching the thread directly and access checks by state code
 * are not supported.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.thread.ManagedThread;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Une classe de Thread spécialisée pour traiter des tâches parallèles <br>
 */
public class ParallelThread extends ManagedThread {
  private static final String[] strings=new String[]{decodeChars(toXorChars("")),decodeChars(toXorChars(""))};

  /**
   * Shared by all instances, so each new thread gets a distinct numeric suffix, starting at 1.
   */
  private static final AtomicInteger threadCounter = new AtomicInteger(1);
  private WDTacheParallele task = null;

  // 
  // Exécution d'une tâche
  // 
  public final void runTask(WDTacheParallele task) {
  	// Saves the current per-task fields so that a task run inline, possibly from inside another
  	// task, leaves this thread as it found it.
  	ContextManager localContext = context;
  	WDTacheParallele localTask = this.task;
  	LinkedList localPending=pending;
  	List localCancellables = cancellables;
  	
  	TaskState taskState = task.getTaskState();
    // The returned value is not used here; the lines below read taskState.future, which the
    // ParallelFutureTask constructor fills in.
    if (taskState.future == null)
      TaskScheduler.getExecutor().newTaskFor(task);
  	try {
  	  TaskScheduler.getExecutor().beforeExecute(this, taskState.future);
      taskState.future.run();
    } catch (final Throwable t) {
      // On failure the hook still receives the throwable, and the saved fields are restored before
      // returning, the same as on the normal path below.
      TaskScheduler.getExecutor().afterExecute(taskState.future, t);
      this.task = localTask;
      context = localContext;
      pending = localPending;
      cancellables = localCancellables;
      return;
    }
    TaskScheduler.getExecutor().afterExecute(taskState.future, null);
    this.task = localTask;
    context = localContext;
    pending = localPending;
    cancellables = localCancellables;
  }

  // 
  // Attachement à une tâche
  // 
  public final void attachTask(WDTacheParallele task) {
    this.task = task;
    // The context and both lists start empty for each newly attached task.
    this.context = null;
    this.pending = null;
    this.cancellables = null;
  }

  // 
  // Annulation du Thread 
  // 
  public synchronized void dispose() {
    super.dispose();
    task = null;
  }

  final void releaseTask(WDTacheParallele task) {
    // Only the attached task may release the thread; a mismatch is reported by the debug assert
    // and otherwise ignored.
    DebugAsserts.assertSame(this.task, task, strings[0]);
    if (task == this.task) {
      this.task = null;
      // Nettoyer l'état local à cette tâche
      cleanUp();
      if (context!=null) {
        // The context releases everything it holds before the reference to it is dropped.
        context.releaseAll();
        context = null;
      }
      if (pending!=null) {
        pending.clear();
        pending = null;
      }
      if (cancellables != null) {
        cancellables.clear();
        cancellables = null;
      }
    }
  }

  /**
   * Constructeur interne
   * @param operation
   */
  public ParallelThread(Runnable operation) {
    // The thread name is a fixed prefix followed by the counter padded to three digits.
    super(strings[1]+ WDConversions.padNumber(threadCounter.getAndIncrement(),3), operation);
  }

  //
  // Accesseurs
  // 
  
  @Override
  public WDObjet getValue() {
    return task;
  }
  
  
  /**
   * Indique si le thread peut accéder à l&grave;état <CODE>état</CODE>.
   * 
   * @param state
   *          : L&grave;état testé.
   * @return vrai si le thread peut accéder à l&grave;état.
   */
  @Override
  public boolean accept(int state) {
  	// accept and launch are both unsupported on this thread type and always throw.
  	throw new UnsupportedOperationException();
  }
  
  @Override
  public void launch() {
  	throw new UnsupportedOperationException();
  }
  
  @Override
  protected void runBody() throws InvocationTargetException {
  	invokeBody();
  }
  
  
  /**
   * XORs each character with one of five constants, picked by index modulo 5, then returns the
   * interned string.
   */
  private static String decodeChars(char[] chars) {
    int key;
    for (int length = chars.length, index = 0; length > index; index++)
      chars[index] ^= ( (key = index % 5) == 0) ? 103 : ( (key == 1) ? 45 : ( (key == 2) ? 74 : ( (key == 3) ? 65 : 90)));
    return new String(chars).intern();
  }

  /**
   * A one-character input gets an extra XOR with 90; inputs of any other length pass through
   * unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 90;
    return chars;
  }
}

/*
 * Wraps a parallel task as a FutureTask and registers itself as that task's future. When thread
 * tracing is on, run() surrounds the work with the shared executor's beforeExecute and
 * afterExecute hooks, and marks the task as the thread's current task while it runs.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.ThreadRegistry;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.util.concurrent.FutureTask;

/**
 * Classe implémentant FutureTask (à partir d'un WDTacheParallele) <br>
 */
public final class ParallelFutureTask extends FutureTask<WDObjet> {
  final WDTacheParallele task;

  // 
  // Accesseurs
  // 
  public final WDTacheParallele getTask() {
    return task;
  }

  // 
  // Implémentation de Runnable
  // 
  public void run() {
    // Tracing is read once, so the before, after and reset steps stay paired even if tracing
    // changes during the run.
    boolean traceMode = ThreadUtils.isTracing();
    if (traceMode) {
      TaskScheduler.getExecutor().beforeExecute(Thread.currentThread(), this);
      ThreadUtils.setCurrentTask(task);
    }
    try {
      super.run();
      if (traceMode)
        TaskScheduler.getExecutor().afterExecute(this, null);
    } catch (final Throwable t) {
      if (traceMode)
        TaskScheduler.getExecutor().afterExecute(this, t);
    } finally {
      if (traceMode)
        ThreadUtils.setCurrentTask((ThreadRegistry) null);
    }
  }

  public ParallelFutureTask(WDTacheParallele task) {
    super(task);
    this.task = task;
    synchronized (task.taskState) {
      task.taskState.future = this;
    }
  }
}

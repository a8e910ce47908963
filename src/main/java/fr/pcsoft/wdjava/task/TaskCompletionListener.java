/*
 * Counts completions of the tasks a continuation depends on and decides when to schedule or cancel
 * that continuation. With afterOne set it fires on the first completion and passes that task as
 * the precedent; otherwise it waits until every task in previousTasks has reported.
 */
package fr.pcsoft.wdjava.task;

import java.util.List;

/**
 * Classe d'écoute de complétion de tâches pour les tâches de continuation
 */
class TaskCompletionListener implements TaskListener {
  final TaskScheduler scheduler;
  final WDTacheParallele continuationTask;
  final boolean afterOne;
  final List previousTasks;
  private int errorCount;
  private int completedCount;

  /**
   * Synchronized because several finishing tasks may notify at once and share the counters. A
   * notified task whose isDone() returns true raises errorCount, and once errorCount is above zero
   * every later call cancels the continuation. Example: with three previous tasks, afterOne false
   * and none counted as errors, the third call schedules the continuation.
   */
  @Override
  public synchronized void notifyTask(WDTacheParallele task) {
    completedCount++;
    if (task.isDone())
      errorCount++;
    if (errorCount > 0)
      continuationTask.cancel();
    else if (afterOne && completedCount == 1) {
      continuationTask.setPrecedent(task);
      scheduler.schedule(continuationTask);
    } else if (!afterOne && completedCount == previousTasks.size()) {
      continuationTask.setPrecedentTasks(previousTasks);
      scheduler.schedule(continuationTask);
    }
  }

  TaskCompletionListener(TaskScheduler scheduler, WDTacheParallele continuationTask, boolean afterOne, List previousTasks) {
    this.scheduler = scheduler;
    this.continuationTask = continuationTask;
    this.afterOne = afterOne;
    this.previousTasks = previousTasks;
    this.errorCount = 0;
    this.completedCount = 0;
  }
}

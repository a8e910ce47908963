/*
 * Task listener that lowers a shared CountDownLatch by one for each task notification, so that a
 * waiting thread wakes once the expected number of tasks have reported.
 */
package fr.pcsoft.wdjava.task;

import java.util.concurrent.CountDownLatch;

/**
 * Décompte d'une liste d'écoute
 */
class CountDownListener implements TaskListener {
	final TaskScheduler scheduler;
	final CountDownLatch countDownLatch;
  
  CountDownListener(TaskScheduler scheduler,CountDownLatch countDownLatch) {
    this.scheduler = scheduler;
    this.countDownLatch = countDownLatch;
  }
  
  public void notifyTask(WDTacheParallele task) {
  	countDownLatch.countDown();
  }
}

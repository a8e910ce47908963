/*
 * Runnable that calls finish on its task, posted by postException.
 */
package fr.pcsoft.wdjava.core.utils;

class DoneRunnable
  implements Runnable
{
  final BackgroundTask owner;

  DoneRunnable(BackgroundTask task)
  {
    owner = task;
  }

  @Override
  public void run()
  {
    owner.finish();
  }
}

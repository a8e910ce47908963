/*
 * Android Handler that reposts itself to call onTick every interval milliseconds while running.
 * stop clears the flag and removes pending posts, then calls the onStop hook.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;

public abstract class RepeatingHandler
  extends Handler implements Runnable
{

  private int interval;
  private boolean running;

  public void stop()
  {
    running = false;
    removeCallbacks(this);
    onStop();
  }

  public final void setInterval(int interval)
  {
    this.interval = interval;
  }

  /**
   * A delay of 0 runs the first tick at once on the calling thread instead of posting it.
   */
  public final void startAfter(int delayMilliseconds)
  {
    running = true;
    if(delayMilliseconds == 0)
      run();
    else
      postDelayed(this, delayMilliseconds);
  }

  public abstract void onTick();

  /**
   * running is checked again after onTick so that a tick calling stop does not repost.
   */
  public void run()
  {
    if(running)
      onTick();
    if(running)
      postDelayed(this, interval);
  }

  protected void onStop()
  {
  }

  public RepeatingHandler(int interval)
  {
    running = false;
    this.interval = interval;
  }

  public final int getInterval()
  {
    return interval;
  }

  public final boolean isRunning()
  {
    return running;
  }

  public final void startImmediately()
  {
    startAfter(0);
  }
}

/*
 * Runs work defined by a subclass's doWork, either asynchronously through start2 or blocking
 * through execute2, and shares result, exception and finished state between the two paths. With
 * start2 the task is marked started, and an optional delayed ReconnectTask is scheduled before
 * doWork runs. Completion is then reported by postResult or postException, which post to the
 * task's handler or to the main handler. With execute2 the caller waits through MessageDispatcher
 * under a fresh request id. Afterwards it rethrows any stored exception, or raises a CodeException
 * when FLAG_REQUIRE_ONLINE is set and the task never finished.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Message;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.thread.ThreadUtils;

public abstract class BackgroundTask<T>
{

  /**
   * With this bit, execute2 shows a toast while waiting, but only on the UI thread, when no toast
   * is already showing and the application is not yet ready.
   */
  public static final int FLAG_PROGRESS = 0x01;

  /**
   * With this bit, execute2 throws a CodeException with code 100000 when the task is still
   * unfinished after waiting.
   */
  public static final int FLAG_REQUIRE_ONLINE = 0x02;

  private T result = null;
  /**
   * Stays -1 until execute2 takes an id from MessageDispatcher; finish sends a Message with this
   * id.
   */
  private int requestId;
  /**
   * Null means posts go to the main handler; scheduleStart sets it only for tasks created off the
   * UI thread.
   */
  private Handler handler = null;
  private boolean finished = false;
  private Exception exception = null;
  private int delay = 0;
  private boolean started = false;
  private WDCallback wdCallback = null;
  private int flags = 0;
  private String message = "";
  /**
   * Captured at construction, so the creating thread, not the calling one, decides the handler
   * choice and the toast.
   */
  private final boolean onUiThread = ThreadUtils.isUiThread();

  private static final String[] messages =new String[] {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
};

  public BackgroundTask()
  {
    this.requestId = -1;
  }
  
  public final void setFlags( int flags )
  {
    this.flags = flags;
  }
  
  /**
   * Permet de terminer cette tache.
   */
  public void finish()
  {
    // Repeated calls do nothing.
    if ( isFinished() )
      return;

    // Si on est deja lance, on signale l'erreur eventuelle et on flag la fin de l'execution.
    if ( started )
    {
      // Started tasks report a stored error here, because the start2 path has no caller to rethrow
      // it to.
      if ( exception != null )
        WDErreurManager.handleException(exception);
      markFinished();
    }
    else
    {
      // Sinon, on flag tout de suite la fin de l'execution et on envoie le message de fin au handler.
      markFinished();
      // Not started means the execute2 path, so the dispatcher handler is told that request id is
      // done.
      Handler relevantHandler = handler == null ? MessageDispatcher
              .getHandler() : handler;
      Message msg = Message.obtain(relevantHandler, requestId);
      msg.sendToTarget();
    }
  }

  /**
   * Initialise le delais entre le lancement de l'execution de la tache et la mise en executing.
   * @param delay Delais en milliseconde.
   */
  public final void setDelay(int delay)
  {
    // A negative delay becomes 0, which makes scheduleStart post nothing.
    this.delay = Math.max(0, delay);
  }

  protected Exception getException()
  {
    return this.exception;
  }

  public final void startWithCallback(WDCallback wdCallback)
  {
    this.wdCallback = wdCallback;
    start2();
  }

  protected void scheduleStart()
  {
    if ( !onUiThread )
      handler = MessageDispatcher.getHandler();

    // Only tasks started through start2 with a positive delay schedule the delayed ReconnectTask.
    if ( (started) && (delay > 0) ){
      (handler == null ? ThreadUtils.getMainHandler() : handler).postDelayed(new ReconnectTask(this), delay);
    }  
  }
  
  public final void execute2()
    throws Exception
  {
    scheduleStart();

    try
    {
      
      doWork();
      
      // If doWork already finished the task, no id is taken and no waiting happens.
      if ( !finished )
      {
        requestId = MessageDispatcher.nextId();
        boolean showToast = false;
        if ( ( (flags&FLAG_PROGRESS) == FLAG_PROGRESS) 
                 && (onUiThread) && !ToastManager.isShowing() && !ApplicationManager.getInstance().isAppReady() )
        {
          showToast = true;
        }
        if ( showToast )
        {
          if ( StringUtils.isBlank(message) )
          {
            String appMessage = ApplicationManager.getInstance().getMessage();
            // An empty string stands in for a null application message, so show gets a non-null
            // string.
            message = appMessage==null?"":appMessage; 
          }
          ToastManager.getToast().show(message);
        }
        if ( !finished )
          MessageDispatcher.postAndDrain(delay, requestId, 3, null);
        if ( showToast )
          ToastManager.getToast().hide();
      }
    }
    catch ( Exception e )
    {
      storeException(e);
    }

    try
    {
      // An exception caught from doWork or stored through postException reaches the execute2
      // caller here.
      if ( this.exception != null )
      {
        throw this.exception;
      }

      if ( (!finished) && ( (this.flags & FLAG_REQUIRE_ONLINE) == FLAG_REQUIRE_ONLINE ) )
      {
        String resultMessage =Messages.getMessage( messages[1] );
        throw new CodeException(resultMessage, 100000);
      }
    }
    finally
    {
      // In the finally block, so the task counts as finished even when an exception leaves
      // execute2.
      if ( !finished )
        markFinished();
    }
  }

  public final void start2()
  {
    // Set before doWork, so a finish called from inside doWork takes the started branch.
    started = true;
    scheduleStart();
    doWork();
  }

  protected void storeException(Exception e)
  {
    exception = e;
  }

  public boolean isFinished()
  {
    return this.finished;
  }

  protected void markFinished()
  {
    this.finished = true;
  }

  public final void postException(Exception exception)
  {
    // The exception is stored before DoneRunnable runs finish on the handler thread, so finish can
    // see it.
    storeException(exception);
    (handler == null ? ThreadUtils.getMainHandler() : handler).post(new DoneRunnable(this));
  }

  public void postResult(T result)
  {
    // The result is stored before OwnerRunTask is posted, so getResult already returns it then.
    storeResult(result);
    (handler == null ? ThreadUtils.getMainHandler() : handler).post(new OwnerRunTask(this));
  }

  protected abstract void doWork();

  protected final void storeResult(T result)
  {
    this.result = result;
  }

  public boolean hasException()
  {
    return exception != null;
  }

  public final boolean isStarted()
  {
    return started;
  }

  public final WDCallback getCallback( )
  {
    DebugAsserts.assertFalse(started, messages[0]);
    return wdCallback;
  }

  public final T getResult()
  {
    return result;
  }

  /**
   * Permet de définir le message à afficher pendant l'éxecution de cette tache.
   * @param message Message à afficher.
   */
  public final void setMessage(String message)
  {
      this.message = message;
  }
  
  private static final char[] toXorChars(String str)
  {
    char[] tab = str.toCharArray();
    // Only a one-character string gets this extra XOR; longer arrays pass through unchanged.
    if ( tab.length == 1 )
      tab[0] ^= 0x5d;
    return tab;
  }

  /**
   * XORs each char in place with one of five keys cycled by index mod 5 and returns the interned
   * string.
   */
  private static final String xorDecode(char[] tab)
  {
    char x = 0;
    for( int i=0,len=tab.length;i<len;i++ )
    {
      x = tab[i];
      switch ( i % 5)
      {
        case 0:x ^= 81;
        break;
        case 1:x ^= 45;
        break;
        case 2:x ^= 120;
        break;
        case 3:x ^= 11;
        break;
        case 4:x ^= 93;
      }
      tab[i] = x;
    }
    return (new String(tab)).intern();
  }

}

package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.service.ServiceHost;
import fr.pcsoft.wdjava.notification.NotificationSource;

/**
 * Thread pour exécuter des opérations d'arrière plan et en tâche de fond.
 */
public final class WDThreadWL extends ManagedThread {
  private static final String[] strings=new String[]{decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars(""))};

  /**
   * Procédure stockée WL à exécuter en arrière plan.
   */
  private WDCallback callback;
  /**
   * Les paramètres à passer. Paramètres vide par défaut
   */
  private WDObjet[] params = null;
  /**
   * Nombre de répétitions.
   */
  protected int repeatCount = 1;
  /**
   * Délai d&grave;attente entre deux répétitions
   */
  private long delayMillis = 0;
  /**
   * Indique si le thread est suspendu ?
   */
  private boolean suspended = false;
  /**
   * Verrou.
   */
  private final Object lock = new Object();
  private boolean queued = false;

  @Override
  protected void cleanUp() {
    super.cleanUp();
    if (!queued)
      return;
    queued = false;
    if (!ThreadRegistry2.hasActiveThreads()) {
      ApplicationManager app = ApplicationManager.getInstance();
      ServiceHost service = app.getService(false);
      if (service != null)
        service.stopForegroundService();
      app.handleError((WDException) null);
    }
  }

  /**
   * Exécution du thread en avant plan.
   */
  public final void enqueue(NotificationSource data) throws CodeException {
    if (thread!=null) {
      throw new CodeException(Messages.getMessage(strings[2]),Messages.getMessage(strings[1]));
    }
    
    ServiceHost service = ApplicationManager.getInstance().getService(false);
    if (service==null) {
      throw new CodeException(Messages.getMessage(strings[2]),Messages.getMessage(strings[0]));
    }
    
    queued = true;
    service.showNotification(data);
  }

  /**
   * Constructeur d&grave;un thread WL.
   * 
   * @param name
   *          : Le nom du Thread.
   * @param callback
   *          : La procédure stockée à exécuter.
   * @param params
   *          : Les paramètres des procédures WL.
   * @param repetitionCount
   *          : Le nombre de répétions.
   * @param delay
   *          : Le délai entre deux répétitions.
   */
  public WDThreadWL(String name, WDCallback callback, WDObjet[] params, int repetitionCount, long delay) {
    super(name, null);
    this.callback = callback;
    this.params = params;
    this.repeatCount = Math.abs(repetitionCount);
    this.delayMillis = Math.abs(delay);
    WDParametre.traiterParametreTraitementNonBloquant(this.params);
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.thread.ManagedThread#accept(int)
   */
  @Override
  public boolean accept(int code) {
    // La droite d'accès aux contextes (locales aux threads) est concédée par le
    // contexte WD exécutant le thread.
    // Tester la droite d'accès.
    WDContexte contexte = getContext().getOrCreate(WDContexte.class);
    if (contexte.accept(code, this)) {
      // Le thread se désenregistre lui-
      // même de la liste des thread actifs.
      ThreadRegistry2.unregisterThread(this);
      return true;
    }
    return false;
  }

  /**
   * Listener appelé une fois que le thread a lancé le traitement
   */
  @Override
  protected void afterStart() {
    super.afterStart();
    ThreadRegistry2.unregisterThread(this);
  }

  /**
   * Suspend le thread.
   */
  public synchronized void suspendIfAlive() {
    if (isAlive() && !suspended) {
      suspended = true;
      suspend();
    }
  }

  @Override
  protected void runBody() {
    for (int i = 1; i <= repeatCount; i++) {
      if (i > 1)
        try {
          if (delayMillis > 0)
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
        }
      callback.execute(params);
      // Eviter le dépassement du compteur de répétitions
      if (i == Integer.MAX_VALUE)
        i = 1;
    }
  }

  /**
   * Indique si le thread est suspendu.
   * 
   * @return état de suspension du thread.
   */
  public synchronized int getSuspendState() {
    return suspended ? 1 : 0;
  }

  /**
   * Lance le thread.
   */
  @Override
  public synchronized void launch() {
    start();
  }

  /**
   * Refait marcher le thread.
   */
  public synchronized void resumeThread() {
    if (suspended) {
      suspended = false;
      resume();
    }
  }

  // 
  // Accesseurs
  // 
  @Override
  public WDObjet getValue() {
    return null;
  }
  
  public final boolean isQueued() {
    return queued;
  }
  
  public WDCallback getCallback() {
    return callback;
  }
  
  // 
  // Dispose
  // 
  @Override
  public synchronized void dispose() {
    super.dispose();
    if (callback != null)
      callback.release();
    this.params = null;
  }

  public final void setRepeatCount(int count) {
    this.repeatCount = count;
  }

  public final Object getLock() {
    return lock;
  }

  private static String decodeChars(char[] chars) {
    int key;
    for (int length = chars.length, index = 0; length > index; index++)
      chars[index] ^= ( (key = index % 5) == 0) ? 45 : ( (key == 1) ? 21 : ( (key == 2) ? 88 : ( (key == 3) ? 11 : 20)));
    return new String(chars).intern();
  }
  
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 20;
    return chars;
  }
}

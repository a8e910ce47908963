package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.erreur.GestionnaireErreur;
import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.ui.UIComponent;

import java.util.LinkedList;
import java.util.List;

/**
 * Entrée de la pile des contextes d'exécution.
 */
public class ContextEntry
{

  private static final String encodedKey = decodeChars(toCharBuffer(""));

  /**
   * Tag utilisé pour le contenu courant.
   */
  String tag = null;
  /**
   * Gestion des erreurs non fatales, <code>null</code> sinon.
   */
  GestionnaireErreur errorHandler = null;

  /**
   * Liste de procédures internes chargées.
   */
  private List<WDProcedureInterne> procedures = null;
  /**
   * Tâches associées au contexte.
   */
  private LinkedList<Runnable> pendingTasks = null;
  /**
   * Callback associé au contexte.
   */
  private WDCallback callback = null;
  /**
   * Identifiant du contexte.
   */
  int id = 0;
  
  private boolean autoRun = false;
  /**
   * Fenêtre courante.
   */
  UIComponent window = null;

  /**
   * Création du contexte associé à un code source donné. 
   * @param _id <code>int</code> identifiant du contexte.
   * @param _win {@link UIComponent} fenêtre associée au contexte.
   */
  public ContextEntry(int _id, UIComponent _win)
  {
    id = _id;
    window = _win;
    autoRun = ToastManager.isShowing();
  }

  /**
   * Nettoyage du contexte courant.
   */
  public void clear()
  {
    window = null;
    errorHandler = null;
    if (pendingTasks != null)
    {
      pendingTasks.clear();
      pendingTasks = null;
    }
    /* Destruction des procédures internes chargées */
    if (procedures != null)
    {
      procedures.clear();
      procedures = null;
    }
    callback = null;
  }

  /**
   * Retourne l'élément de projet de la fenêtre courante.
   * @return {@link WDComponent}.
   */
  public WDComponent getProjet()
  {
    return window != null ? window.getElementProjet() : null;
  }

  public UIComponent getWindow()
  {
    return window;
  }
  
  /**
   * Ajoute la tâche fournie à la liste des tâches du contexte.
   * @param _task {@link Runnable} spécifiant la tâche.
   */
  public final void addTask(Runnable _task)
  {
    if (pendingTasks == null)
      pendingTasks = new LinkedList<>();
    pendingTasks.add(_task);
  }

  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return id + encodedKey + (window != null ? window.getName() : "") + encodedKey + tag;
  }

  /**
   * Retourne l'identifiant du contexte associé.
   * @return <code>int</code> identifiant du contexte.
   */
  public final int getId()
  {
    return id;
  }

  /**
   * Assignation d'un identifiant au contexte.
   * @param _id <code>int</code> identifiant.
   */
  public final void setId(int _id)
  {
    id = _id;
  }


  /**
   * Exécute les tâches différées du contexte (à sa sortie).
   */
  final void executerTaches()
  {
    while (pendingTasks != null && !pendingTasks.isEmpty())
      pendingTasks.removeFirst().run();
  }

  /**
   * Retourne la procédure interne de ce nom chargée dans le contexte.
   * @param _nom nom de la procédure.
   * @return {@link WDProcedureInterne}, <code>null</code> si elle n'est pas chargée.
   */
  final WDProcedureInterne getProcedureInterne(String _nom)
  {
    if (procedures != null)
      for (WDProcedureInterne p : procedures)
        if (p.getName().equalsIgnoreCase(_nom))
          return p;
    return null;
  }

  /**
   * Enregistre le callback associé au contexte.
   * @param _c {@link WDCallback} callback associé.
   */
  public final void register(WDCallback _c)
  {
    setCallback(_c);
  }

  public final void ajouter(WDCallback _c)
  {
    setCallback(_c);
  }

  public final void enregistrer(WDCallback _c)
  {
    setCallback(_c);
  }

  /**
   * Retourne le callback associé au contexte courant.
   * @return {@link WDCallback}.
   */
  public final WDCallback getCallback()
  {
    return callback;
  }

  /**
   * Définit le callback associé à un contexte.
   * @param _c {@link WDCallback} callback associé.
   */
  public final void setCallback(WDCallback _c)
  {
    callback = _c;
  }

  private static String decodeChars(char[] _buffer)
  {
    int i, l;
    for (i = 0, l = _buffer.length; l > i; ++i)
    {
      switch (i % 5)
      {
        case 0:
          _buffer[i] ^= 52;
          break;
        case 1:
          _buffer[i] ^= 90;
          break;
        case 2:
          _buffer[i] ^= 15;
          break;
        case 3:
          _buffer[i] ^= 78;
          break;
        default:
          _buffer[i] ^= 60;
          break;
      }
    }
    return new String(_buffer).intern();
  }

  private static char[] toCharBuffer(String s)
  {
    char[] buffer = s.toCharArray();
    if (buffer.length == 1)
      buffer[0] ^= 0x3C;
    return buffer;
  }

}

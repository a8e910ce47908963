/*
 * Holds the running application's shared state: the main project and secondary projects, a stack
 * of open windows, a weak-reference map of named windows, the current directory, charset and
 * 1-based language index, the last error message and a lifecycle state, plus AppEventAdapter
 * listeners told about changes. Subclasses supply resource loading, identity and the onTerminated
 * hook. start() expects createMainProject to have set mainProject; it then selects the language,
 * may load resources, and initializes the project. terminate() sets TERMINATING, resets the call
 * context, releases projects and contexts and notifies listeners. Window, collection and report
 * lookups try the context's current project first, then every other project.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.error.SilentError;
import fr.pcsoft.wdjava.core.error.WindowError;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.service.ServiceHost;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.error.WDError;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.gpw.GpwBootstrap;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Application en cours d'exécution : projets, fenêtres ouvertes, langue,
 * répertoire courant et listeners.
 */
public abstract class WDApplication
{

  public abstract boolean loadResources();

  protected abstract boolean loadUserResources();

  public abstract File getProjectFile();

  /**
   * Strings built once at class load by passing each literal through toCharArray and then
   * decodeString; methods below pick them by index as configuration keys, message keys and log
   * texts, so entries must keep their positions.
   */
  private static final String[] _ca =
  { decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) ),
      decodeString( toCharArray( "" ) )
  };

  /**
   * Set only by markClosing and read by isClosing; nothing in this class resets it.
   */
  private boolean closing = false;

  /**
   * Secondary projects, created lazily by openProject; null until the first one is opened, so
   * every reader checks for null. createMainProject stores the main project in mainProject and
   * does not add it here.
   */
  protected List<WDProjet> projects = null;

  /**
   * Liste des fenêtres ouvertes de l'application.
   */
  protected java.util.ArrayList<WDFenetreStatus> windows = new java.util.ArrayList<WDFenetreStatus>( 5 );

  /**
   * Profondeur d'appel courante.
   */
  private int scopeDepth = 0;

  /**
   * Incremented by every addWindow call and never decremented by removeWindow, so it can exceed
   * getOpenWindowCount, which is the live size of windows.
   */
  protected int windowCount = 0;

  /**
   * Compteur de révisions.
   */
  private int revision = 0;

  /**
   * Values are weak references, so a registered window can still be collected; getNamedWindow then
   * returns null while hasNamedWindow still reports the key.
   */
  private KeyNormalizedMap<WeakReference<WDFenetreStatus>> namedWindows = null;

  // Projet principal.

  protected WDProjet mainProject = null;

  /**
   * Charset actuellement utilisé.
   */
  private String charsetName = java.nio.charset.Charset.defaultCharset().name();

  /**
   * Listeners can listen to any changes on the application state (error, state,
   * language, etc.).
   */
  private List<AppEventAdapter> listeners = null;

  /**
   * Source for nextUniqueId; starting at 0 means the first id handed out is 1.
   */
  private int uniqueCounter = 0;

  /**
   * Opaque value stored and returned as is by the two accessors below; nothing in this class
   * interprets it.
   */
  private int bootFlag = 0;

  /**
   * Dernier message d'erreur.
   */
  private String message = null;

  /**
   * État actuelle de l'application.
   */
  private LifecycleState state = LifecycleState.NOT_LAUNCHED;

  /**
   * Langue principale en cours d'application dans l'ordre donné par le projet.
   */
  private static int currentLanguage = -1;

  /**
   * Le répertoire courant actuel.
   */
  protected File currentDirectory = null;

  public abstract String getVersion();

  public abstract String getAppId();

  public abstract File getWorkingDirectory();

  public abstract boolean isAppReady();

  public abstract boolean isInitialized();

  public abstract ServiceHost getService( boolean isReadyEnsured );

  public abstract String getAppName();

  public void setBootFlag( int bootFlag )
  {
    this.bootFlag = bootFlag;
  }

  public int getBootFlag()
  {
    return bootFlag;
  }

  /**
   * Both flag readers take a boolean from the APP configuration scope under a key from _ca and
   * default to false when it is absent.
   */
  public final boolean hasAppFlag()
  {
    return AppConfig.getBoolean( ConfigScope.APP, _ca[ 2 ], false );
  }

  public final boolean hasAppOption()
  {
    return AppConfig.getBoolean( ConfigScope.APP, _ca[ 5 ], false );
  }

  public final boolean isClosing()
  {
    return closing;
  }

  /**
   * Resolves the path through FileUtils and throws TypedFileName, leaving currentDirectory
   * unchanged, when it does not exist or is not a directory. Otherwise it stores the directory and
   * returns its absolute path. Listeners get onMessage with that path only when a previous
   * directory existed and File.compareTo finds it different, so the very first assignment is
   * silent.
   */
  public final synchronized String setDirectory( String sDirectory )
      throws TypedFileName
  {
    File previous = currentDirectory;
    File directory = FileUtils.getFile( sDirectory );
    if ( !directory.exists() || !directory.isDirectory() )
      throw new TypedFileName( Messages.normalizeKey( _ca[ 8 ] ) );

    String sNewDirectory = ( currentDirectory = directory ).getAbsolutePath();
    if ( previous == null || currentDirectory.compareTo( previous ) == 0
        || listeners == null )
      return sNewDirectory;
    // Si le répertoire a été changé, notifie les listeners
    for ( AppEventAdapter ev : listeners )
      ev.onMessage( sNewDirectory );
    return sNewDirectory;
  }

  public final File getCurrentDirectory()
  {
    return currentDirectory;
  }

  /**
   * Opens the named window non-modally in the main project, or the project's first window when
   * browseFileName is null. If that yields a null or empty name while no call scope is active and
   * the app is running, the app terminates along with its main project. Every Throwable, including
   * the NullPointerException raised when mainProject is unset, goes to WDErreurManager instead of
   * the caller.
   */
  public final void openWindow( final String browseFileName,
      final WDObjet... aParams )
  {
    try
    {
      final String sName = browseFileName != null
          ? browseFileName
          : mainProject.getNomPremiereFenetre();
      if ( !StringUtils.isEmpty( sName ) )
      {
        mainProject.ouvre( TypeOuverture.NON_MODALE, sName, aParams );
        return;
      }

      if ( getScopeDepth() == 0 && isRunning() )
        terminate( true );

    }
    catch ( Throwable e )
    {
      WDErreurManager.handleException( e );
    }
  }

  /**
   * Must be balanced by exitScope; while the depth is above 0, openWindow and handleError never
   * terminate the app.
   */
  public void enterScope()
  {
    ++scopeDepth;
  }

  /**
   * Appends at the end, so the last element is the topmost window for getTopWindow, and
   * closeWindowsExcept walks the list from that end.
   */
  public void addWindow( WDFenetreStatus window )
  {
    ++windowCount;
    windows.add( window );
  }

  /**
   * Once CRASHED, setState ignores every later transition, so this state is final.
   */
  public final void markCrashed()
  {
    setState( LifecycleState.CRASHED );
  }

  public final int getWindowCount()
  {
    return windowCount;
  }

  /**
   * @return le nombre de fenêtres actuellement ouvertes.
   */
  public final int getOpenWindowCount()
  {
    return windows.size();
  }

  public final WDProjet getMainProject()
  {
    return mainProject;
  }

  /**
   * Synchronized so concurrent callers get distinct values; the int counter wraps past
   * Integer.MAX_VALUE.
   */
  public synchronized int nextUniqueId()
  {
    return ++uniqueCounter;
  }

  /**
   * Maps the 1-based currentLanguage to a code in mainProject.languages, and any out-of-range
   * index, including the initial -1, falls back to the first entry. Example: languages {3, 5, 7}
   * with currentLanguage 2 gives 5, and currentLanguage -1 gives 3. Needs a main project with at
   * least one language.
   */
  public synchronized int getCurrentLanguageCode()
  {
    return currentLanguage > 0 && currentLanguage <= mainProject.languages.length
        ? mainProject.languages[ currentLanguage - 1 ]
        : mainProject.languages[ 0 ];
  }

  /**
   * Renvoie l'indice (à partir de 1) de la langue courante dans le projet du
   * contexte courant lorsque celui-ci n'est pas le projet principal.
   */
  public final int getCurrentLanguageIndex()
  {
    // Scans the current project's languages for the code selected in the main project and returns
    // its 1-based position. Failing that it returns the position of that project's default
    // language, or 1 if neither appears. Example: languages {7, 3}, selected code 5 and default 3
    // give 2. With no secondary projects, or when the context's project is the main one, the
    // static index is returned as is.
    if ( projects != null && !projects.isEmpty() )
    {
      WDProjet curProject = WDAppelContexte.getContexte().getCurrentProject();
      if ( curProject != getMainProject() )
      {
        int lng = getCurrentLanguageCode();
        int defaultLanguage = curProject.getDefaultLanguage();
        int index = 1;
        for ( int i = 1, len = curProject.languages.length; i <= len; ++i )
        {
          int code = curProject.languages[ i - 1 ];
          if ( code == lng )
            return i;
          // A défaut, on retient la langue par défaut du projet
          if ( code == defaultLanguage )
            index = i;
        }
        return index;
      }
    }
    return currentLanguage;
  }

  public final boolean containsWindow( WDFenetreStatus window )
  {
    // Membership goes through List.indexOf and therefore equals.
    return windows != null && windows.indexOf( window ) >= 0;
  }

  /**
   * The map is created with capacity 16 on first use; registering the same name again replaces the
   * earlier reference.
   */
  public void registerWindow( String name, WDFenetreStatus window )
  {
    if ( namedWindows == null )
      namedWindows = new KeyNormalizedMap<WeakReference<WDFenetreStatus>>( 16 );

    namedWindows.put( name, new WeakReference<WDFenetreStatus>( window ) );
  }

  public void incrementRevision()
  {
    ++revision;
  }

  public final String getCharsetName()
  {
    return charsetName;
  }

  public WDFenetreStatus getNamedWindow( String name )
  {
    if ( namedWindows != null )
    {
      WeakReference<WDFenetreStatus> ref = namedWindows.get( name );
      if ( ref != null )
        return ref.get();
    }
    return null;
  }

  public boolean hasNamedWindow( String name )
  {
    if ( namedWindows != null )
      return namedWindows.containsKey( name );
    return false;
  }

  public final void exitScope()
  {
    // Not clamped at zero, so each call must pair with an earlier enterScope.
    --scopeDepth;
  }

  /**
   * Ajoute un projet secondaire à cette application.
   * @return true si le projet a été ajouté ou l'était déjà.
   */
  public final boolean openProject( Class<? extends WDProjet> clazz )
  {
    DebugAsserts.assertNotSame( clazz, mainProject, _ca[ 1 ] );

    try
    {
      WDProjet project;
      if ( projects != null )
      {
        for ( WDProjet proj : projects )
        {
          if ( proj.getClass() == clazz )
            return true;
        }
      }
      else
      {
        projects = new LinkedList<WDProjet>();
      }
      project = clazz.newInstance();
      project.declarerRessources();
      project.initialize();
      projects.add( project );
      return true;
    }
    catch ( Exception e )
    {
      DebugAsserts.logError( _ca[ 0 ], e );
      return false;
    }
  }

  /**
   * Searches only the secondary project list, with the same exact-class match as openProject.
   */
  public WDProjet getProject( Class<? extends WDProjet> clazz )
  {
    if ( projects != null )
    {
      for ( WDProjet proj : projects )
      {
        if ( proj.getClass() == clazz )
          return proj;
      }
    }
    return null;
  }

  // Fenêtres.
  // -------------------------------------------------------------------------------------------------------------------------

  public final WDFenetreStatus findWindow( String nomClasse, boolean bAvecFille )
  {
    WDFenetreStatus fenetre = null;

    // Recherche d'abord dans le projet courant, puis dans tous les autres projets s'il n'a pas été trouvé
    WDProjet curProject = WDAppelContexte.getContexte().getCurrentProject();
    if ( curProject != null && ( fenetre = curProject.getFenetre( nomClasse, bAvecFille ) ) != null )
      return fenetre;

    // The current project is skipped in this pass so it is not searched twice; bAvecFille is
    // passed unchanged to each getFenetre.
    Iterator<WDProjet> it = new ProjectIterator( this );
    while ( it.hasNext() )
    {
      WDProjet projet = it.next();
      if ( projet != curProject )
      {
        if ( ( fenetre = projet.getFenetre( nomClasse, bAvecFille ) ) != null )
          return fenetre;
      }
    }

    // Rien n'a été trouvé : on retourne null
    return null;
  }

  /**
   * On a match it stores the 1-based index and, unless the project is in ANSI mode, switches to
   * that language's code page (a WDError is logged and the switch skipped), then reloads project
   * resources. Re-selecting the current index returns at once without a reload.
   */
  public synchronized void setCurrentLanguage( int lng, boolean b )
  {
    WDProjet project = getMainProject();
    DebugAsserts.assertNotNull( project, _ca[ 13 ] );
    if ( project == null )
      return;

    int i = 1, len = project.languages.length, c;
    for ( ; i <= len; ++i )
      if ( project.languages[ i - 1 ] == lng )
      {
        if ( currentLanguage == i )
          return;

        currentLanguage = i;

        // On ne change le charset que si le projet n'est pas ANSI.
        if ( !project.isModeAnsi() )
          try
          {
            setCharsetName( StringTable.getCharsetName(
                project.codePages[ i - 1 ] ) );
          }
          catch ( WDError e )
          {
            DebugAsserts.logError( _ca[ 14 ], e );
          }
        Messages
            .loadProjectResources();
        return;
      }
    // Langue de remplacement si la langue demandée n'est pas dans le projet
    switch ( lng )
    {
      case 2 :
        c = 3;
        break;

      case 3 :
        c = 2;
        break;

      case 4 :
        c = 3;
        break;

      case 9 :
        c = 5;
        break;

      case 10 :
        c = 3;
        break;

      case 15 :
        c = 14;
        break;

      case 22 :
        c = 23;
        break;

      case 30 :
        c = 3;
        break;

      case 45 :
        c = 7;
        break;

      default :
        c = lng;
        break;
    }
    // If lng is absent and b is true, a substitute code is tried once with b false. Otherwise the
    // project's default language is selected and the message locale is set for lng if it differs.
    // Example: 9 absent with b true retries 5; if 5 is absent too, that call falls back to the
    // default.
    if ( c != lng && b )
      setCurrentLanguage( c, false );
    else
    {
      setCurrentLanguage( project.getDefaultLanguage(), b );
      // Locales are compared by reference here, not with equals.
      if ( Messages.getLocale( lng ) != Messages.getCurrentLocale() )
        Messages.setLocale( lng );
    }
  }

  /**
   * Does nothing while a call scope is active or until the state is past STARTING. Then, if there
   * is no service host or it is not running, a non-null exception is rethrown to the caller, and a
   * null one terminates the app with its main project; a running service keeps the app alive and
   * the error is dropped.
   */
  public final void handleError( WDException ex )
  {
    if ( getScopeDepth() != 0 || !isStarted() )
      return;

    ServiceHost svc = getService( false );
    if ( svc == null || !svc.isRunning() )
    {
      if ( ex != null )
        throw ex;

      terminate( true );
    }
  }

  /**
   * Throws IllegalStateException only when a main project already exists. An instantiation failure
   * is logged and returns false with mainProject still null, so a retry is possible. Unlike
   * openProject it neither declares resources nor initializes; start() does both.
   */
  protected boolean createMainProject( Class<? extends WDProjet> clazz )
  {
    if ( mainProject != null )
      throw new IllegalStateException( _ca[ 7 ] );

    try
    {
      mainProject = clazz.newInstance();

      return true;

    }
    catch ( Exception e )
    {
      DebugAsserts.logError( _ca[ 6 ], e );
      return false;
    }

  }

  public void removeWindow( WDFenetreStatus window )
  {
    // The removal is an argument to the assertion, so Java evaluates it on every call; a window
    // not in the list only trips the assertion.
    DebugAsserts.assertTrue( windows.remove( window ),
        _ca[ 4 ] );
  }

  /**
   * These predicates rely on LifecycleState's declaration order: launched means after
   * NOT_LAUNCHED, started means after STARTING, and running means launched and still before
   * TERMINATING.
   */
  public final boolean isLaunched()
  {
    return state.compareTo( LifecycleState.NOT_LAUNCHED ) > 0;
  }

  public final boolean isRunning()
  {
    LifecycleState state = this.state;
    return state != LifecycleState.NOT_LAUNCHED
        && this.state.compareTo( LifecycleState.TERMINATING ) < 0;
  }

  public final boolean isStarted()
  {
    return state.compareTo( LifecycleState.STARTING ) > 0;
  }

  /**
   * Setting the current state again only trips a debug assertion and is then applied; after
   * CRASHED every change is ignored.
   */
  protected final void setState( LifecycleState state )
  {
    DebugAsserts.assertNotSame( this.state, state, _ca[ 11 ] );

    if ( isCrashed() )
      return;

    this.state = state;
  }

  protected final LifecycleState getLifecycleState()
  {
    return state;
  }

  /**
   * @return le dernier message d'erreur (sans le consommer).
   */
  public final String getMessage()
  {
    return message;
  }

  public final boolean isCrashed()
  {
    return state == LifecycleState.CRASHED;
  }

  /**
   * Only CRASHED or TERMINATING count as stopped; BACKGROUND and the earlier states do not.
   */
  public final boolean isStopped()
  {
    LifecycleState state = this.state;
    return state == LifecycleState.CRASHED
        || this.state == LifecycleState.TERMINATING;
  }

  public boolean isBackground()
  {
    return state == LifecycleState.BACKGROUND;
  }

  /**
   * Initiates app termination.
   * @param closeProject true to terminate the main project first.
   */
  public void terminate( boolean closeProject )
  {
    if ( closeProject && mainProject != null )
      mainProject.term();

    setState( LifecycleState.TERMINATING );

    WDContexte contexte = WDAppelContexte.getContexte();
    contexte.reset();

    // On détruit toutes les fenêtres de l'application
    if ( DeviceUtils.getPlatform() == Platform.ANDROID )
      closeWindowsExcept( false, null ); // On force les fenêtres à se fermer.

    try
    {
      if ( mainProject != null )
        mainProject.release();

      releaseProjects();
    }
    catch ( Exception e )
    {
      DebugAsserts.logError( _ca[ 12 ], e );
    }

    onTerminated();
  }

  protected abstract void onTerminated();

  public void removeNamedWindow( String name )
  {
    if ( namedWindows != null )
      namedWindows.remove( name );
  }

  public final Iterator<WDProjet> iterateProjects()
  {
    return new ProjectIterator( this );
  }

  /**
   * Iterates the live list, so structural changes to windows during iteration make the ArrayList
   * iterator fail.
   */
  public final Iterator<WDFenetreStatus> iterateWindows()
  {
    return windows == null ? null : windows.iterator();
  }

  /**
   * Recherche une collection dans le projet courant, puis dans tous
   * les autres projets.
   * @param sName le nom de la collection.
   * @return la collection ou null si non trouvée.
   */
  public final WDCollProc findCollection( String sName )
  {
    WDCollProc coll = null;

    // Recherche d'abord dans le projet courant,
    // puis dans tous les autres projets s'il n'a pas été trouvé
    WDProjet curProject = WDAppelContexte.getContexte().getCurrentProject();
    if ( curProject != null && ( coll = curProject.getCollectionByName( sName ) ) != null )
      return coll;

    // As in findWindow, the current project is skipped because it was already searched.
    Iterator<WDProjet> it = new ProjectIterator( this );
    while ( it.hasNext() )
    {
      WDProjet projet = it.next();
      if ( projet != curProject )
      {
        if ( ( coll = projet.getCollectionByName( sName ) ) != null )
          return coll;
      }
    }

    return null;
  }

  /**
   * Recherche un état dans le projet courant, puis dans tous les autres
   * projets.
   * @param sName le nom de l'état.
   * @return l'état ou null si non trouvé.
   */
  public final IWDEtat findEtat( String sName )
  {
    IWDEtat etat = null;

    WDProjet curProject = WDAppelContexte.getContexte().getCurrentProject();
    if ( curProject != null && ( etat = curProject.findEtat( sName ) ) != null )
      return etat;

    Iterator<WDProjet> it = new ProjectIterator( this );
    while ( it.hasNext() )
    {
      WDProjet projet = it.next();
      if ( projet != curProject )
      {
        if ( ( etat = projet.findEtat( sName ) ) != null )
          return etat;
      }
    }

    return null;
  }

  /**
   * Indique que l'application est en cours de fermeture.
   */
  public final void markClosing()
  {
    closing = true;
  }

  /**
   * Releases secondary projects in list order, then every execution context, and calls onFinished
   * from the last listener to the first. Indexing from the end lets a listener remove itself
   * inside onFinished without disturbing the calls still to come.
   */
  private void releaseProjects()
  {
    // Libère les ressources des projets
    if ( projects != null )
    {
      for ( WDProjet project : projects )
        project.release();
    }
    // On termine tous les contextes d'exécution
    ContextManager.getInstance().releaseAll();
    // On notifie les listeners que l'application est terminée
    if ( listeners != null )
    {
      for ( int i = listeners.size() - 1; i >= 0; --i )
        listeners.get( i ).onFinished();
    }
  }

  public final void removeListener( AppEventAdapter listener )
  {
    if ( listeners != null )
      listeners.remove( listener );
  }

  /**
   * Sets the charset.
   * @param charsetName the charset name.
   */
  public final void setCharsetName( String charsetName ) throws WDError
  {
    if ( java.nio.charset.Charset.isSupported( charsetName ) == false )
      throw new WDError( Messages.normalizeKey( _ca[ 9 ] ) );

    this.charsetName = charsetName;

    if ( listeners != null )
    {
      for ( AppEventAdapter listener : listeners )
      {
        listener.onWarning( charsetName );
      }
    }
  }

  /**
   * Définit le message d'erreur et notifie les listeners.
   * @param sMessage
   */
  public final void setMessage( String sMessage )
  {
    // Listeners get onError even when sMessage is null; the text stays until clearMessage or
    // consumeMessage.
    this.message = sMessage;
    if ( listeners != null )
    {
      for ( AppEventAdapter listener : listeners )
      {
        listener.onError( message );
      }
    }
  }

  /**
   * Réinitialise le message d'erreur.
   */
  public final void clearMessage()
  {
    this.message = null;
  }

  /**
   * Consomme l'erreur en cours (+clear)
   * 
   * @return l'erreur en cours
   */
  public final String consumeMessage()
  {
    String msg = this.message;
    clearMessage();
    return msg;
  }

  public final void addListener( AppEventAdapter listener )
  {
    insertListener( listeners != null ? listeners.size() : 0, listener );
  }

  /**
   * The index is clamped into range and duplicates are allowed. Example: with 2 listeners, -3
   * becomes 0 and 10 becomes 2, which appends.
   */
  public final void insertListener( int index, AppEventAdapter listener )
  {
    if ( listeners == null )
      listeners = new ArrayList<AppEventAdapter>();

    if ( index < 0 )
      index = 0;
    else if ( index > listeners.size() )
      index = listeners.size();

    listeners.add( index, listener );
  }

  /**
   * Listeners must not be added or removed inside these callbacks, because the for-each iterator
   * over the ArrayList fails on structural changes.
   */
  public final void notifyAllListeners()
  {
    if ( listeners != null )
    {
      for ( AppEventAdapter listener : listeners )
      {
        listener.onStarted();
      }
    }
  }

  public final void notifyListeners( int status )
  {
    if ( listeners != null )
    {
      for ( AppEventAdapter listener : listeners )
      {
        listener.onStatusChanged( status );
      }
    }
  }

  /**
   * Climbs getParentFile from currentDirectory to its topmost ancestor and returns that path,
   * trimmed by the substring call when it ends with the suffix held in _ca[3]. Requires
   * currentDirectory to be set.
   */
  public final String getRootPath()
  {
    // Remonte l'arbre de répertoires jusqu'à la racine
    File parent = currentDirectory.getParentFile(), currentParent = currentDirectory;
    while ( parent != null )
    {
      currentParent = parent;
      parent = parent.getParentFile();
    }
    String path = currentParent.getPath();
    return path.endsWith( _ca[ 3 ] ) ? path.substring( 0, path.lastIndexOf( "" )
        + 1 ) : path;
  }

  public final WDFenetreStatus getTopWindow()
  {
    // Returns the most recently added window still in the list, or null when there is none.
    return windows.size() > 0
        ? windows.get( windows.size() - 1 ) : null;
  }

  /**
   * Returns false with no main project or once past STARTING; it does not change the lifecycle
   * state itself. It selects the system locale's code or the project default, allowing a
   * substitute, and sends telemetry when the TLM flag is on. In local GPW mode it gives up only
   * when both resource loaders fail. A SilentError from initialize yields false; other exceptions
   * propagate.
   */
  public boolean start()
  {
    WDProjet project = getMainProject();
    if ( project == null || isStarted() )
      return false;
    project.declarerRessources();
    int lcid = project.isUseSystemLanguageOnStartup()
        ? StringTable
            .getCodePage( Locale.getDefault() )
        : project.getDefaultLanguage();
    this.setCurrentLanguage( lcid, true );

    // Télémétrie
    if ( AppConfig.getBoolean( ConfigScope.TLM, _ca[ 10 ], false ) )
      WDTelemetrie.getInstance().send( null );
    // Mode GPW : chargement des ressources
    if ( GpwBootstrap.isGpwEnabled() && GpwBootstrap.isGpwLocalMode() && !loadResources()
        && !loadUserResources() )
      return false;

    try
    {
      project.initialize();
    }
    catch ( SilentError e )
    {
      return false;
    }
    return true;
  }

  public final void closeWindowsExcept( boolean bClosePermanentes,
      WDFenetreStatus fenetreAGarder )
  {
    // Walks by index from the top window down, so a window that removes itself during ferme leaves
    // the lower indices still to visit intact. Null entries, windows not reported open and
    // fenetreAGarder are skipped, and a WindowError from one window does not stop the rest.
    int i = windows.size();
    while ( i > 0 )
    {
      WDFenetreStatus window = windows.get( i - 1 );
      if ( window != null && window.estOuverte() && window != fenetreAGarder )
      {
        try
        {
          window.ferme( true, bClosePermanentes, null );
        }
        catch ( WindowError e )
        {
          // Erreur de fermeture ignorée, on passe à la fenêtre suivante
        }
      }

      --i;
    }
  }

  /**
   * Renvoie la profondeur d'appel courante.
   * @return une valeur comprise entre 0 et n.
   */
  public int getScopeDepth()
  {
    return scopeDepth;
  }

  /**
   * @return the revision
   */
  public final int getScopeDepthOrRevision()
  {
    return revision;
  }

  /**
   * XORs each character with one of five constants chosen by i % 5, then interns the result so
   * equal strings share one instance.
   */
  private static String decodeString( char[] ac )
  {
    for ( int i = 0, j = ac.length; j > i; ++i )
      ac[ i ] ^= ( i % 5 == 0
          ? 'j'
          : i % 5 != 1 ? i % 5 != 2
              ? i % 5 != 3 ? '(' : 'A'
              : '\031' : '0' );
    return new String( ac ).intern();
  }

  private static char[] toCharArray( String s )
  {
    // A single-character input gets an extra XOR with 40 before decodeString runs.
    char ac[] = s.toCharArray();
    if ( ac.length == 1 )
      ac[ 0 ] ^= 40;
    return ac;
  }

}

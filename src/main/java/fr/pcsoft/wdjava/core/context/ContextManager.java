package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.task.SessionProvider;
import fr.pcsoft.wdjava.thread.ThreadContext;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Point central de gestion des contextes de l'application coté Java.
 * <p>
 * Les contextes sont des objets de la classe ou étendant la classe {@link ContexteLifecycle}, enregistrés par classe.
 * </p>
 */
public class ContextManager {

	/**
	 * Drapeau de création du contexte dans le contexte global.
	 */
	public final static int	FLAG_GLOBAL					= 0x01;
	/**
	 * Drapeau de création du contexte en mode privé.
	 */
	public final static int	FLAG_PRIVATE_CONTEXT		= 0x02;
	/**
	 * Drapeau de contrôle du mode de l'application.
	 */
	public final static int	FLAG_CHECK_MODE				= 0x04;
	/**
	 * Drapeau de contrôle d'usage du contexte hors du thread principal
	 * <br>une erreur est levée si le thread courant n'est pas le thread principal.
	 */
	public final static int	FLAG_REQUIRE_MAIN_THREAD	= 0x08;
	/**
	 * Drapeau de validation de l'usage du contexte coté JNI
	 */
	public final static int	FLAG_JNI					= 0x10;
	/**
	 * Drapeau de contrôle de la non utilisation du contexte à partir d'un thread en background
	 */
	public final static int	FLAG_CHECK_NOT_BUSY			= 0x20;

	/**
	 * Drapeau permettant d'ignorer le contrôle du niveau d'API maximal lorsque l'application l'autorise.
	 */
	public final static int FLAG_SKIP_PROMPT            = 0x40;

	/**
	 * Liste des contextes par classe instanciée.
	 */
	private HashMap<Class<? extends ContexteLifecycle>, ContexteLifecycle>	contextsByClass;
	/**
	 * Instance globale du manager de contexte (gestionnaire du contexte global).
	 */
	private static final ContextManager INSTANCE;
	// Chaînes constantes décodées
	private final static String[] STRINGS = {ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars("")),
			ContextManager.decode(ContextManager.toChars(""))};

	static {
		INSTANCE = new ContextManager();
	}

	/**
	 * Constructeur du gestionnaire de contextes
	 */
	public ContextManager() {
		contextsByClass = new HashMap<Class<? extends ContexteLifecycle>, ContexteLifecycle>( 6 );
	}

	/**
	 * Création d'un contexte en effectuant les contrôles demandés par les drapeaux.
	 * <p>
	 * Les drapeaux peuvent être
	 * <ul>
	 * <li>{@link ContextManager#FLAG_GLOBAL}</li>
	 * <li>{@link ContextManager#FLAG_PRIVATE_CONTEXT}</li>
	 * <li>{@link ContextManager#FLAG_CHECK_MODE}</li>
	 * <li>{@link ContextManager#FLAG_REQUIRE_MAIN_THREAD}</li>
	 * <li>{@link ContextManager#FLAG_JNI}</li>
	 * <li>{@link ContextManager#FLAG_CHECK_NOT_BUSY}</li>
	 * </ul>
	 * </p>
	 * 
	 * @param pstrSrcPos Position source de l'appel
	 * @param pnFlag Drapeaux de création et de contrôle
	 * @return WDContexte Contexte renvoyé
	 */
	public static WDContexte create(final String pstrSrcPos,final int pnFlag) {
		final ApplicationManager app;
		final int nModePrive;
		final WDContexte contexte;

		nModePrive = pnFlag & FLAG_PRIVATE_CONTEXT;
		contexte = newContext( pstrSrcPos,(pnFlag & FLAG_GLOBAL) > 0,nModePrive > 0);
		
		if( ( pnFlag & FLAG_CHECK_MODE) > 0 ) {
			if( ApplicationManager.getInstance().isRestrictedMode() ) {
				WDErreurManager.raiseError( Messages.getMessage(STRINGS[8]));
			}			
		}
		
		if( ( pnFlag & FLAG_REQUIRE_MAIN_THREAD) > 0 ) {
			if(ThreadUtils.isMainThread() == false ) {
				final Thread mThread = Thread.currentThread();
				if(mThread instanceof ThreadContext && ((ThreadContext)mThread).getResult() != null ) {
					WDErreurManager.raiseError( Messages.getMessage(STRINGS[7],Messages.getSource(pstrSrcPos)));
				}else {
					WDErreurManager.raiseError( Messages.getMessage(STRINGS[5]));
				}
			}
		}
		
		if( ( pnFlag & FLAG_JNI) > 0 ) {
			WDJNIHelper.checkJniCall( nModePrive == 0);
		}
		
		if( (pnFlag & FLAG_CHECK_NOT_BUSY) > 0 ) {
			app=ApplicationManager.getInstance();
			if( app.isStarted() && !app.isUiThread()) {
				WDErreurManager.raiseError( Messages.getMessage(STRINGS[6]));
			}
		}
		
		return contexte;		
	}

	/**
	 * Recherche un contexte dans les gestionnaires des threads courant et parents,
	 * puis dans le gestionnaire global (en le créant si besoin).
	 * 
	 * @param pclasse Classe du contexte souhaité.
	 * @param pbFlag Paramètre transmis au contexte trouvé.
	 * @return Instance du contexte ou NULL si aucun contexte n'est disponible.
	 */
	public static final <T extends ContexteLifecycle> T lookup(final Class<T> pclasse,final boolean pbFlag) {
		final Thread mThread = Thread.currentThread();
		ThreadContext thread = mThread instanceof ThreadContext ? (ThreadContext)mThread : null;
		ContexteLifecycle context = null;
		// Parcours de la chaîne des threads parents
		while( thread != null && context == null ) {
			context = thread.getContext().getIfPresent( pclasse );
			thread = thread.getParent();
		}
		if( context == null ) {
			context = getInstance().getOrCreate( pclasse );
		}
		return context != null ? (T)context.getSubContexte( pbFlag ) : null;
	}

	/**
	 * Libération de tous les contextes enregistrés.
	 */
	public void releaseAll() {
		if( contextsByClass != null ) {
			for( final Iterator<ContexteLifecycle> iCtx =  contextsByClass.values().iterator();iCtx.hasNext();) {
				iCtx.next().clear();
			}
			contextsByClass.clear();
			contextsByClass=null;
		}
	}

	/**
	 * Création d'un contexte avec contrôle des niveaux d'API minimal et maximal.
	 * 
	 * @param pstrResSrc Position source de l'appel
	 * @param pflag Drapeaux de création et de contrôle (voir {@link #create(String, int)} et {@link #FLAG_SKIP_PROMPT})
	 * @param papiMinVersion Niveau d'API minimal ou -1
	 * @param papiMaxVersion Niveau d'API maximal
	 * @return WDContexte Contexte renvoyé
	 */
	public static WDContexte createWithFlags(final String pstrResSrc,final int pflag,final int papiMinVersion,final int papiMaxVersion) {		
		final WDContexte contexte;
		contexte = create( pstrResSrc, pflag);
		checkFlags(papiMinVersion);
		if( (pflag & FLAG_SKIP_PROMPT) == 0 || !ApplicationManager.getInstance().isApiLevelCheckSkipped() ) {
			checkContext(contexte, papiMaxVersion);
		}
		return contexte;
	}

	/**
	 * Returns the context manager of the current thread or the global one as default.
	 * <p>
	 * In multi thread mode, the context manager of the current thread is returned when available.
	 * </p>
	 * 
	 * @return Current context manager
	 */
	final public static ContextManager getCurrent() {
		if( ApplicationManager.getInstance().isMultiThread() ) {

			final Thread mThread = Thread.currentThread();
			if(mThread instanceof ThreadContext) {
				return ((ThreadContext)mThread).getContext();
			}			
		}
		
		return INSTANCE;
	}

	/**
	 * Return the HyperFileSQL context of the current element.
	 * 
	 * @param pbWantCreate Specify if a new HyperFileSQL Context must be created if not found.
	 * @return Context requested or NULL if not found.
	 */
	private HFDatabaseApi getHFContext(final boolean pbWantCreate) {
		HFDatabaseApi hfctx;
		IWDEnsembleElement ensemble = null;
		final boolean bGlobal;

		bGlobal = isGlobal();

		if( bGlobal == true ) {
			hfctx = (HFDatabaseApi)contextsByClass.get( HFDatabaseApi.class ); 
			if( hfctx != null) {
				return hfctx;
			}
			final SessionProvider sessionProvider = ThreadUtils.getSessionProvider();			
			if( sessionProvider != null ) {
				ThreadUtils.setSessionProvider((SessionProvider)null);
				try {
					return sessionProvider.getSession();	
				}
				finally {
					ThreadUtils.setSessionProvider( sessionProvider );
				}
			}
		}else {
			hfctx = (HFDatabaseApi)contextsByClass.get( HFDatabaseApi.class ); 
			if( hfctx != null) {
				return hfctx;
			}
			if( !pbWantCreate ) {
				return null;
			}
		}
		// Try to get a WD element linked with ensemble contexts structure
		final WDContexte contexte = getOrCreate(WDContexte.class);
		WDComponent elementWD = contexte.getCurrentElement();
		int nDecalage = 0;
		while( elementWD != null && ( hfctx = elementWD.getHFContext() ) == null ) {
			nDecalage++;
			final WDComponent parent = contexte.getCallerElement( elementWD,nDecalage);
			if( parent == null || parent.getEnsemble() != elementWD.getEnsemble() ) {
				ensemble = elementWD.getEnsemble();
				break;
			}
			elementWD = parent;
		}
		// If context is not found for element in ensemble, use the ensemble
		// defined for this application.
		if( hfctx == null ) {
			if( ensemble == null ) {
				ensemble = ApplicationManager.getInstance().getMainProject();
			}
			// Get HFContext from Ensemble element.
			hfctx = ensemble.getHFContext();
			if( hfctx == null ) {
				if( !pbWantCreate ) {
					return null;
				}
				// Create a new HFContext otherwise.
				hfctx = instantiate(HFDatabaseApi.class);
				if( hfctx == null ) {
					return null;
				}
				// Call back creation of HFContext to ensemble element for futur call.
				ensemble.onCreateHFContext( hfctx );
			}
		}

		if( !isGlobal() ) {
			final Thread mThread = Thread.currentThread();
			boolean bWithResult=false;
			if(mThread instanceof ThreadContext) {
				bWithResult = ((ThreadContext)mThread).getResult() != null;	
			}

			hfctx = (HFDatabaseApi)hfctx.getSubContexte(bWithResult);
			// Register the instance in this context manager
			register( hfctx );
		}

		return hfctx;
	}

	/**
	 * Création d'un contexte avec contrôle du niveau d'API minimal.
	 * 
	 * @param pstrResSrc Position source de l'appel
	 * @param pbUseGlobal Utilisation du contexte global
	 * @param pbUsePrivate Utilisation du mode privé
	 * @param pContextFlag Niveau d'API minimal ou -1
	 * @return WDContexte Contexte renvoyé
	 */
	public static WDContexte createWithAllFlags(final String pstrResSrc,final boolean pbUseGlobal,final boolean pbUsePrivate,final int pContextFlag) {
		final WDContexte contexte;
		contexte = newContext(pstrResSrc, pbUseGlobal, pbUsePrivate);
		checkFlags(pContextFlag);
		return contexte;
	}

	/**
	 * Récupère le context par classe d'instanciation.
	 * <p>
	 * Si le contexte n'est pas instancié (Aucune instance effectuée par {@link #getOrCreate(Class)}) la méthode retournera NULL. 
	 * </p>
	 * 
	 * @param pclasse Classe du contexte souhaité.
	 * @return Instance du contexte souhaité ou NULL s'il n'est pas créé.
	 */
	public <T extends ContexteLifecycle> T getIfPresent(final Class<T> pclasse) throws IllegalArgumentException {
		if( pclasse == HFDatabaseApi.class ) {
			return (T)getHFContext( false );
		}
		return (T)contextsByClass.get( pclasse );
	}
	
	/**
	 * Création d'un contexte avec contrôle du niveau d'API minimal.
	 * 
	 * @param pstrResSrc Position source de l'appel
	 * @param pflag Drapeaux de création et de contrôle (voir {@link #create(String, int)})
	 * @param papiMinVersion Niveau d'API minimal ou -1
	 * @return WDContexte Contexte renvoyé
	 */
	public static WDContexte create(final String pstrResSrc,final int pflag,final int papiMinVersion) {
		final WDContexte contexte;
		contexte = create( pstrResSrc, pflag);
		checkFlags(papiMinVersion);
		return contexte;
	}
	
	public static WDContexte createChecked(final String pstrResSrc,final int pflag,final int papiMinVersion) {
		return create( pstrResSrc, pflag, papiMinVersion);
	}

	/**
	 * Check if the current API is at least at the given level
	 * @param pApiLevel Minimal API level or -1 for no check
	 */
	private static void checkFlags(final int pApiLevel ) {
		if(pApiLevel != -1 && !DeviceUtils.isApiLevelAtLeast( pApiLevel) ) {
			if( DeviceUtils.getPlatform() == Platform.ANDROID ) {
				WDErreurManager.raiseError(Messages.getMessage( STRINGS[10]));
			}else {
				WDErreurManager.raiseError(Messages.getMessage( STRINGS[9]));
			}
		}
	}


	/**
	 * Récupère le contexte par classe d'instanciation en le créant s'il n'existe pas.
	 * 
	 * @param pClassName Classe du contexte souhaité.
	 * @return Instance du contexte ou NULL s'il n'est pas instanciable.
	 */
	public <T extends ContexteLifecycle> T getOrCreate(final Class<T> pClassName) throws IllegalArgumentException {
		T context;

		if( pClassName == HFDatabaseApi.class ) {
			return (T)getHFContext( true );
		}

		synchronized( this ) {
			context = (T)contextsByClass.get( pClassName );
			if( context == null ) {
				context = instantiate(pClassName );
				DebugAsserts.assertNotNull( context, STRINGS[2]+pClassName.getName());

				if( context != null ) {
					contextsByClass.put( pClassName, context );
				}
			}
		}

		return context;
	}

	/**
	 * Check if the current API is at most at the given level
	 * @param pcontexte Context being created
	 * @param papiRange Maximal API level
	 */
	private static void checkContext(final WDContexte pcontexte,final int papiRange ) {
		if(DeviceUtils.isApiLevelAtMost( papiRange) == false ) {
			if( DeviceUtils.getPlatform() == Platform.ANDROID ) {
				WDErreurManager.raiseError(Messages.getMessage( STRINGS[11],pcontexte.getCallerName() ));
				// l'entrée dans le contexte est interdite car l'API de ce device ne le permet pas.
			}
		}
	}

	/**
	 * Initialisation du contexte d'appel courant.
	 * 
	 * @param pstrResSrc Position source de l'appel
	 * @param usingGlobal Utilisation du contexte global
	 * @param usingPrivateContext Utilisation du mode privé
	 * @return WDContexte Contexte renvoyé
	 */
	public static WDContexte newContext(final String pstrResSrc,final boolean usingGlobal,final boolean usingPrivateContext) {
		final WDContexte context;
		context = WDAppelContexte.getContexte();
		context.init( pstrResSrc, usingGlobal, usingPrivateContext );
		return context;
	}

	/**
	 * Instanciation d'un contexte par classe.
	 * 
	 * @param pclass Classe dont on souhaite avoir l'instanciation.
	 * @return Instance du contexte correspondant ou NULL s'il n'est instanciable.
	 */
	private <T extends ContexteLifecycle> T instantiate(final Class<T> pclass) {
		Class<T> classfactory = pclass;
		Field fChamp;
		try {		
			if( pclass == HFDatabaseApi.class ) {
				classfactory = (Class<T>)Class.forName( STRINGS[3]);
			}
			fChamp=classfactory.getField( STRINGS[4]);
			return ((ContexteFactory<T>)fChamp.get(null)).create();
		}catch( Exception e ) {
			DebugAsserts.logError(STRINGS[2]+classfactory.getName(),e);
		}
		return null;
	}
	/**
	 * Enregistrement d'un nouveau contexte au niveau de la liste des contextes.
	 * <br>Si le contexte était déjà instancié alors l'ancien contexte est libéré (appel à {@link ContexteLifecycle#clear()}) et le nouveau contexte prend sa place.
	 * 
	 * @param pcontexte Nouveau contexte à affecter à la liste des contextes.
	 */
	public void register(final ContexteLifecycle pcontexte) {
		ContexteLifecycle oldContextInstance;
		boolean bIsHFContext = pcontexte instanceof HFDatabaseApi;
		
		// Only private Context manager are able to manage HFSQL Context.
		DebugAsserts.assertTrue( !isGlobal() || !bIsHFContext,STRINGS[1]);
		
		oldContextInstance = (ContexteLifecycle)contextsByClass.get( pcontexte.getClass() );
		DebugAsserts.assertNull(oldContextInstance, STRINGS[0]);		
		
		if( oldContextInstance != null ) {
			oldContextInstance.clear();
		}
		contextsByClass.put( (bIsHFContext ? HFDatabaseApi.class : pcontexte.getClass()), pcontexte);
	}

	public void addContext(final ContexteLifecycle pcontexte) {
		register( pcontexte );
	}

	/**
	 * Modification de l'instance du contexte pour une "classe de contexte".
	 * 
	 * @param pclass Classe de l'instance à remplacer.
	 * @param pcontexteNew nouvelle instance de la classe.
	 * @return l'instance remplacée, ou null.
	 */
	final public ContexteLifecycle setContext(final Class<? extends ContexteLifecycle> pclass,final ContexteLifecycle pcontexteNew ) {
		// Une instance nulle retire le contexte
		if(pcontexteNew == null ) {
			return contextsByClass.remove( pclass );
		}else {
			return contextsByClass.put( pclass,pcontexteNew );
		}
	}

	final public void restoreContext(final Class<? extends ContexteLifecycle> pclass,final ContexteLifecycle pcontexte ) {
		setContext( pclass, pcontexte );
	}

	/**
	 * Remplacement en renvoyant le précédent de l'instance si déjà instancié.
	 * 
	 * @param pclass Classe du contexte (la classe de la nouvelle instance sert de clef).
	 * @param pcntxt Nouvelle instance du contexte.
	 * @return Ancienne instance du contexte.
	 */
	final public ContexteLifecycle replace(final Class<? extends ContexteLifecycle> pclass,final ContexteLifecycle pcntxt) {
		return contextsByClass.put( pcntxt.getClass(), pcntxt);
	}
	/**
	 * Indique si le gestionnaire est le gestionnaire global ou non.
	 * 
	 * @return TRUE si le gestionnaire est global ou FALSE sinon.
	 */
	private boolean isGlobal() {
		return (this == INSTANCE);
	}
	/**
	 * Retourne l'instance du gestionnaire global de contexte de l'application.
	 * 
	 * @return instance globale du gestionnaire de contexte ({@link ContextManager#INSTANCE}).
	 */
	public static ContextManager getInstance() {
		return INSTANCE;
	}

	// --------------------------------------------------------------------------------------------------------
	// Raccourcis de création des contextes
	// --------------------------------------------------------------------------------------------------------
	public static WDContexte createFor(final String pstrResSrc,final boolean usingGlobal){
		return newContext(pstrResSrc, usingGlobal, false );
	}
	/*
	 * Création simple d'un contexte global par défaut.
	 */
	public static WDContexte createDefault(final String pstrResSrc) {
		return newContext(pstrResSrc, true, false);
	}
	
	// Décodage des chaînes constantes
	private static String decode(final char[] pCarr) {
		final int nLen=pCarr.length;
		char ch;
		for(int i=0;nLen>i;i++) {
			ch=pCarr[i];
			switch(i%5) {
			case 0:
				ch^=49;
				break;
			case 1:
				ch^=118;
				break;
			case 2:
				ch^=88;
				break;
			case 3:
				ch^=102;
				break;
			default:
				ch^=14;
				break;
			}
			pCarr[i]=ch;
		}
		return (new String(pCarr)).intern();
	}
	
	private static char[] toChars(final String pstr) {
		char[] carr=pstr.toCharArray();
		if(carr.length==1) {
			// codage supplémentaire des chaînes courtes
			carr[0]^=14;
		}
		return carr;
	}
}

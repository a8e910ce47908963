/*
 * Launcher activity that decides, each time it is created, whether to relay an incoming intent,
 * open a window in an application that already runs, or start the application. On a cold start it
 * asks ApplicationManager to prepare the app. It then either shows a splash view built from an
 * IWDSplashScreen loaded by class name and runs a LaunchTask with a UiDispatchListener registered,
 * or posts a WDDeferredStart on the looper. Permission and activity results are forwarded to
 * ApplicationManager, and onDestroy releases the splash bitmap and unregisters the listener. All
 * constant strings are set by the static initializer through toCharBuffer and decodeString, before
 * any instance method runs.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.debug.WDDbg;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public abstract class WDAbstractLanceur extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
  /**
   * Decoded constants read by index: entries 2, 5, 7 and 8 are extra keys, 0 and 1 are
   * placeholders replaced in splash texts, 4 is a class name for Class.forName, and the others are
   * log or assertion texts.
   */
  private static final String[] lookupStrings;
  /**
   * Appended to this activity's package name to form the name of the splash-screen class loaded in
   * onCreate.
   */
  private static final String SPLASH_CLASS_SUFFIX;
  /**
   * Meta-data key read for the launch orientation on Nougat or later; ORIENTATION_KEY_DEFAULT is
   * read on earlier versions.
   */
  private static final String ORIENTATION_KEY_PRIMARY;
  private static final String ORIENTATION_KEY_DEFAULT;
  private static final int BROADCAST_DELAY_MS = 2000;
  /**
   * These view ids let RelativeLayout rules place the logo and the loading block relative to the
   * application name view.
   */
  private static final int APP_NAME_VIEW_ID = 1;
  private static final int LOGO_VIEW_ID = 2;
  private static final int MESSAGE_VIEW_ID = 3;
  private static final int TIMEOUT_MS = 1000;
  /**
   * Task started for the splash-screen load; onKeyDown cancels it on Back while it is still
   * referenced and not already cancelled.
   */
  private AsyncTask loadTask = null;
  /**
   * Kept so that onDestroy can recycle the bitmap of the splash background.
   */
  private Drawable backgroundDrawable = null;
  /**
   * Listener added to ApplicationManager during the splash load and removed again in onDestroy.
   */
  private AppEventAdapter launchListener = null;

  static {
    // Each constant is decoded once, when the class loads, and the array is published to the field
    // only after it is filled.
    String[] strings = new String[12];
    SPLASH_CLASS_SUFFIX = decodeString(toCharBuffer(""));
    ORIENTATION_KEY_PRIMARY = decodeString(toCharBuffer(""));
    ORIENTATION_KEY_DEFAULT = decodeString(toCharBuffer(""));
    strings[0] = decodeString(toCharBuffer(""));
    strings[1] = decodeString(toCharBuffer(""));
    strings[2] = decodeString(toCharBuffer(""));
    strings[3] = decodeString(toCharBuffer(""));
    strings[4] = decodeString(toCharBuffer(""));
    strings[5] = decodeString(toCharBuffer(""));
    strings[6] = decodeString(toCharBuffer(""));
    strings[7] = decodeString(toCharBuffer(""));
    strings[8] = decodeString(toCharBuffer(""));
    strings[9] = decodeString(toCharBuffer(""));
    strings[10] = decodeString(toCharBuffer(""));
    strings[11] = decodeString(toCharBuffer(""));
    lookupStrings = strings;
  }

  /**
   * Gérer le bouton back pendant le chargement
   * 
   * @param keyCode Code de la touche
   * @param event Evenement lié à la touche
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Si une tâche de chargement est en cours alors on la stoppe
      if (loadTask != null && !loadTask.isCancelled())
      {
        // cancel(true) also interrupts the task's thread if the task is running.
        loadTask.cancel(true);
      }
    }

    // Back still goes through the default handling after the cancel, so the activity closes as
    // usual.
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Construit la vue de l'écran de chargement.
   */
  private ViewGroup buildSplashView(Activity androidContext, IWDSplashScreen pParametres)
  {
    // On commence par créer le contener de base
    RelativeLayout relativeLayout = new RelativeLayout(androidContext);
    // base is the view that is returned; it is replaced by a FrameLayout further down when a
    // background image is shown, so that the gradient or colour is set on the outermost view.
    ViewGroup base = relativeLayout;

    // On récupère le libellé de l'application
    int rid = pParametres.getIdNomApplication();

    // Création du champ qui va contenir le libellé de l'application
    TextView appName = new TextView(androidContext);
    // The name view is added even when it is hidden, because the logo and the loading block are
    // positioned ABOVE and BELOW its id, and an invisible view still keeps its place in the
    // layout.
    appName.setId(APP_NAME_VIEW_ID);
    if (rid > 0)
    {
      String name = androidContext.getString(rid);
      // A placeholder in the label is replaced by the main project's application name, so a splash
      // text can embed that name.
      if (name.indexOf(lookupStrings[1]) >= 0)
      {
        name = StringUtils.replace(name, lookupStrings[1], androidContext.getString(ApplicationManager.getInstance().getMainProject().getIdNomApplication()));
      }
      appName.setText(name);
      appName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
      appName.setTextColor(ColorUtils2.toArgb(pParametres.getCouleurLibelle()));
      appName.setGravity(Gravity.CENTER);
    }
    else
      appName.setVisibility(View.INVISIBLE);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    // Centred on both axes, the name is the anchor for the rest of the splash layout.
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    relativeLayout.addView(appName, params);

    // On récupère le logo
    int logoId = pParametres.getIdLogo();
    if (logoId > 0)
    {
      // Création du champ qui va contenir le logo
      ImageView logo = new ImageView(androidContext);
      logo.setId(LOGO_VIEW_ID);

      logo.setImageResource(logoId);
      logo.setScaleType(ScaleType.CENTER_INSIDE);

      // on en profite pour positionné le logo au dessus du champ qui
      // contient le libellé
      if (rid > 0)
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      else
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ABOVE, APP_NAME_VIEW_ID);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);

      if (rid > 0)
      {
        params.topMargin = 20;
        params.bottomMargin = 20;
      }
      relativeLayout.addView(logo, params);
    }

    // Animation et message
    LinearLayout layout2 = new LinearLayout(androidContext);
    boolean hasActivity = false;
    if (pParametres.isAvecAnimationChargement())
    {
      // On affiche ici un message de chargement
      ProgressBar progressBar = null;
      // The inverse spinner style is picked when the label colour is dark, and the standard style
      // otherwise.
      if (ColorUtils2.isDark(ColorUtils2.toArgb(pParametres.getCouleurLibelle())))
        progressBar = new ProgressBar(androidContext, null, android.R.attr.progressBarStyleInverse);
      else
        progressBar = new ProgressBar(androidContext, null, android.R.attr.progressBarStyle);
      progressBar.setIndeterminate(true);
      LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      layout2.addView(progressBar, params3);
      params3.bottomMargin = 20;
      hasActivity = true;
    }

    int msgId = pParametres.getIdMessageChargement();
    if (msgId > 0)
    {
      TextView loadingMsg = new TextView(androidContext);
      loadingMsg.setId(MESSAGE_VIEW_ID);
      loadingMsg.setText(msgId);
      loadingMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
      loadingMsg.setTextColor(ColorUtils2.toArgb(pParametres.getCouleurLibelle()));
      LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params3.topMargin = 20;
      layout2.addView(loadingMsg, params3);
      hasActivity = true;
    }

    // The loading block is only added when it holds a spinner, a message or both.
    if (hasActivity)
    {
      layout2.setOrientation(LinearLayout.VERTICAL);
      layout2.setGravity(Gravity.CENTER);

      // It goes below the name when a name or a logo exists; otherwise it is centred on its own.
      if (rid > 0 || logoId > 0)
      {
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, APP_NAME_VIEW_ID);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      }
      else
      {
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      }
      relativeLayout.addView(layout2, params);
    }

    // Les infos version
    rid = pParametres.getIdInfoVersion();
    if (rid > 0)
    {
      String info = androidContext.getString(rid);
      // A placeholder in the version text is replaced by the main project's version string.
      if (info.indexOf(lookupStrings[0]) >= 0)
      {
        info = StringUtils.replace(info, lookupStrings[0], ApplicationManager.getInstance().getMainProject().getVersionApplication());
      }

      TextView versionInfo = new TextView(androidContext);
      versionInfo.setText(info);
      versionInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
      versionInfo.setTextColor(ColorUtils2.toArgb(pParametres.getCouleurLibelle()));

      params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // Pinned to the bottom edge of the layout with a 5-pixel left margin.
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.leftMargin = 5;
      relativeLayout.addView(versionInfo, params);
    }

    rid = pParametres.getIdImageFond();
    if (rid > 0)
    {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      // The first pass decodes only the bounds, which gives the image size without allocating a
      // bitmap.
      opt.inJustDecodeBounds = true;
      opt.inScaled = false;
      Bitmap background = null;
      BitmapFactory.decodeResource(androidContext.getResources(), rid, opt);
      // Si l'image est décodable c'est qu'il est raisonnable de l'afficher
      if (opt.outHeight > 0 && opt.outWidth > 0)
      {
        // Maintenant que l'on a les dimensions de l'image on calcule son ratio d'affichage
        Display disp = androidContext.getWindowManager().getDefaultDisplay();
        int width = disp.getWidth();
        int height = disp.getHeight();
        // Example: a 2000x1000 image on a 1080x1920 display. The height 1000 fits but the width
        // 2000 does not, so inSampleSize = max(round(0.52), round(1.85)) = 2. Because one ratio is
        // above 1 whenever this runs, the value is at least 1.
        if (opt.outHeight > height || opt.outWidth > width)
          opt.inSampleSize = Math.max(Math.round((float)opt.outHeight / (float)height), Math.round((float)opt.outWidth / (float)width));

        // Décodage de l'image
        opt.inJustDecodeBounds = false;
        // The second pass decodes the pixels at that sample size; a null result leaves the splash
        // without any image.
        background = BitmapFactory.decodeResource(androidContext.getResources(), rid, opt);
        if (background != null)
        {
          backgroundDrawable = new BitmapDrawable(androidContext.getResources(), background);

          FrameLayout backgroundLayout = new FrameLayout(androidContext);

          ImageView backgroundImg = new ImageView(androidContext);
          PlatformCompat.getInstance().setSoftwareLayer(backgroundImg);
          backgroundImg.setImageDrawable(backgroundDrawable);
          // Mode d'affichage 8 : remplissage
          if (pParametres.getModeAffichageImageFond() == 8)
            backgroundImg.setScaleType(ScaleType.CENTER_CROP);
          else
            backgroundImg.setScaleType(ScaleType.FIT_CENTER);

          // The image is added before the original content, so it is drawn beneath it.
          FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
          backgroundLayout.addView(backgroundImg, frameParams);
          backgroundLayout.addView(base, frameParams);
          // From here on base is the frame, so the background set below lies behind the image as
          // well.
          base = backgroundLayout;
        }
      }
    }
    
    // On teste le dégradé
    IWDDegrade degrade = pParametres.getFondDegrade();
    // A gradient takes precedence over the plain background colour; a colour with zero alpha
    // leaves the background unset.
    if ( degrade!=null )
    {
      GradientDrawable drawable = degrade.toGradientDrawable();
      // Dithering on the drawable, together with an RGBA_8888 window and FLAG_DITHER, smooths the
      // colour steps of the gradient.
      drawable.setDither(true);
      base.setBackgroundDrawable(drawable);
      Window w = getWindow ();
      w.setFormat(PixelFormat.RGBA_8888);
      w.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }
    else
    {
      // On active la couleur de fond si demandée
      if (ColorUtils2.alpha(ColorUtils2.toArgb(pParametres.getCouleurFond())) != 0)
      {
        base.setBackgroundColor(ColorUtils2.toArgb(pParametres.getCouleurFond()));
      }
    }
    
    return base;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // A window feature must be requested before any content is set, so this call comes before
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    ApplicationManager appManager = ApplicationManager.getInstance();
    Window w = getWindow();
    // Barre d'état translucide
    w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    super.onCreate(savedInstanceState);
    // When the application is closing, the activity finishes at once without reading its intent.
    if (appManager.isClosing()==true)
    {
      finish();
    }
    else
    {
      // On récupère les paramètres d'appel de cette activité
      Intent i = getIntent();
      Bundle args = null;
      if (i != null)
      {
        args = i.getExtras();
      }
      
      if ( args!=null )
      {
        // This boolean extra, false by default, makes the launcher call WDDbg.attach before
        // anything else.
        if (args.getBoolean (lookupStrings[8],false))
        {
          WDDbg.attach ();
        }
        
        // A parcelable under this key marks an intent to relay: it is re-sent, with the same
        // action and extras, to the class named by lookupStrings[4].
        if ( args.getParcelable (lookupStrings[2])!=null )
        {
          String action = i.getAction();
          Class<?> cls = null;
          try
          {
            // If that class cannot be loaded, the error is logged and the activity finishes
            // without starting anything.
            cls = Class.forName(lookupStrings[4]);
          }
          catch (ClassNotFoundException e)
          {
            //Debug
            DebugAsserts.logError (lookupStrings[6], e);
            finish ();
            return;
          }
          //On relaie l'intent vers la classe réceptrice
          Intent inn = new Intent (this,cls);
          inn.setAction (action);
          inn.putExtras (args);
          
          // With a registered receiver the intent is broadcast now and the launcher finishes.
          // Otherwise, if the app is not running yet, the intent is kept as a PendingIntent in
          // ApplicationManager and the launch goes on.
          if ( appManager.hasReceiver()==true )
          {
            // Si on a un récepteur alors on l'envoi....
            sendBroadcast (inn);
            finish ();
            return;
          }
          else
          {
            if ( appManager.isRunning()==false )
            {
              //Si l'appli n'est pas lancée, alors on met de côté le PendingIntent.
              PendingIntent pending = PendingIntent.getBroadcast (this,0, inn, 0);
              appManager.addPendingIntent (pending);
            }
          }
        }
        
        // Ouvrir une fenêtre donnée ?
        String winName = args.getString (lookupStrings[7]);
        // A window name in the extras is only used when the app already runs: the window is opened
        // with parameters read from the extras, and the launcher finishes.
        if ( appManager.isRunning()==true && StringUtils.isEmpty (winName)==false )
        {
          openWindow (winName,ActivityHelper.getParameters (args));
          finish ();
          return;
        }
      }
      
      // When the app already runs, the launcher only makes sure some window is visible, opening
      // the first window when none is open, and then finishes.
      if ( appManager.isRunning ()==true )
      {
        if ( ApplicationManager.getInstance().getOpenWindowCount()==0 )
        {
          openWindow (appManager.getMainProject().getNomPremiereFenetre (),null);
        }
        finish ();
      }
      else
      {
        // Si on arrive ici alors on lance l'application
        // On crée un conteneur "bidon"
        LinearLayout layout = new LinearLayout(this);

        // Pas de fond pour la fenêtre
        w.setBackgroundDrawable(null);

        // Registered as the current activity before startApp is called.
        ActivityHelper.setCurrentActivity(this);

        boolean bPrepareOption = false;
        if (args != null)
        {
          // The extra under lookupStrings[5] is passed to startApp and defaults to false.
          bPrepareOption = args.getBoolean(lookupStrings[5], false);
        }

        // On prépare l'application
        if (appManager.startApp(bPrepareOption) == false)
        {
          // A failed start finishes the launcher.
          finish();
          return;
        }

        // Si on a pas démarré l'application alors on lance l'opération de chargement
        boolean isStarted = appManager.isInitialized();
        IWDSplashScreen splashScreen = null;
        if ( isStarted==false )
        {
          try
          {
            // The splash class is looked up in this activity's own package. Any failure, whether a
            // missing class or the wrong type, is logged and leaves splashScreen null, which leads
            // to the deferred start.
            Class<?> spcls = Class.forName(getClass().getPackage().getName() + "" + SPLASH_CLASS_SUFFIX);
            splashScreen = (IWDSplashScreen)spcls.newInstance();
          }
          catch (Exception e)
          {
            // Il n'y a pas d'écran de chargement !
            DebugAsserts.logError (lookupStrings[9], e);
          }
        }
        
        if (isStarted==false && splashScreen!=null)
        {
          // The meta-data key depends on the Android version; a missing value reads as -1.
          String prop = ORIENTATION_KEY_DEFAULT;
          if ( DeviceUtils.isNougatOrLater ()==true )
          {
            prop = ORIENTATION_KEY_PRIMARY;
          }
          // On vérifie si on à défini un orientation spécifique pour le lancement de l'application.
          int initialScreenOrientation = appManager.getMetaInt (prop, -1);
          // Only the sensor, landscape and portrait values are applied; -1 or any other value
          // keeps the default orientation. Portrait and landscape are turned into their sensor
          // variants, which also allow the reversed orientation.
          if ( initialScreenOrientation>=0 && ( initialScreenOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR || initialScreenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || initialScreenOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) )
          {
            switch ( initialScreenOrientation )
            {
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
              try
              {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
              }
              catch ( IllegalStateException e )
              {  
                // An IllegalStateException from setRequestedOrientation is only logged, and the
                // launch goes on.
                DebugAsserts.logError (lookupStrings[3], e);
              }
              break;
              
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
              try
              {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
              }
              catch ( IllegalStateException e )
              {  
                DebugAsserts.logError (lookupStrings[3], e);
              }
              break;
              
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
              try
              {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
              }
              catch ( IllegalStateException e )
              {  
                DebugAsserts.logError (lookupStrings[3], e);
              }
              break;
            }
          }
          
          // On affiche le panneau qui s'affichera le temps du chargement
          setContentView(buildSplashView(this, splashScreen));

          // The listener is added before the task executes, and it is kept in a field so that
          // onDestroy can remove it.
          launchListener = new UiDispatchListener(this);
          appManager.addListener(launchListener);
          loadTask = new LaunchTask(this, args, appManager);
          loadTask.execute();
          loadTask = null;
        }
        else
        {
          // Sinon on diffère le démarrage via le looper
          setContentView(layout);

          // The handler uses the main looper, so even with a zero delay WDDeferredStart runs only
          // after onCreate has returned.
          Handler h = new Handler();
          h.postDelayed(new WDDeferredStart(this, args), 0);
        }
      }
    }
  }
  
  /**
   * Permet d'ouvrir une fenêtre à l'ouverture de l'application.
   * @param pFenetreClass Nom de la fenêtre.
   * @param pParams Paramètres à passer.
   */
  private final void openWindow (String pFenetreClass,WDObjet[] pParams)
  {
    // An empty or missing window name does nothing.
    if (StringUtils.isEmpty (pFenetreClass)==true)
      return;
    
    // The window is looked up by name through the window manager of the current call context.
    WDFenetreStatus winStatus = WDAppelContexte.getContexte().getWindowManager().getFenetre(pFenetreClass, false);
    // A missing window is reported by the assertion and otherwise ignored.
    DebugAsserts.assertNotNull (winStatus,lookupStrings[11]+pFenetreClass+lookupStrings[10]);
    if ( winStatus!=null )
    {
      // A window that is not yet open and shown is opened non-modally with pParams; a window
      // already shown is only brought to the front.
      if ( winStatus.estOuverteEtAffichee ()==false )
        winStatus.ouvre (TypeOuverture.NON_MODALE,pParams);
      else
        winStatus.afficherPremierPlan ();
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // A null field fails instanceof, so this is skipped when no background image was shown. The
    // field is cleared after recycle so the bitmap is not recycled twice.
    if (backgroundDrawable instanceof BitmapDrawable)
    {
      ((BitmapDrawable)backgroundDrawable).getBitmap().recycle();
      backgroundDrawable = null;
    }
    
    if ( launchListener!=null )
    {
      // Unregisters the listener that onCreate added for the splash load.
      ApplicationManager.getInstance().removeListener (launchListener);
    }

  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
  {
    // Permission results are handed to ApplicationManager with this activity as their source.
    ApplicationManager.getInstance().sendPermissionResult (this,requestCode,permissions,grantResults);
  }
  
  /**
   * Transmet le résultat d'une activité au gestionnaire d'application.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The result is passed on to ApplicationManager after the default handling.
    ApplicationManager.getInstance().broadcastEvent(this, requestCode, resultCode, data);
  }
  
  /**
   * Cette méthode permet de retrouver les chaines cachés (constantes) de la librairie.
   *
   */
  private static String decodeString(char[] pData)
  {
    // Each character is XORed in place with a key chosen by its position modulo 5, so the caller's
    // array is overwritten. The result is interned, so equal constants share one String instance.
    int n = pData.length;
    for ( int i=0; n>i; ++i )
    {
      int mod = i % 5;
      // This default key applies to position 4 of each cycle of five, the only case the switch
      // does not list.
      int c = 31;
      switch ( mod )
      {
        case 0:
          c = 62;
        break;
        case 1:
          c = 90;
        break;
        case 2:
          c = 80;
        break;
        case 3:
          c = 8;
        break;
      }
      pData[i] = (char) (pData[i]^c);
    }
    return new String(pData).intern ();
  }
  
  /**
   * Convertit la chaîne en tableau de caractères à décoder.
   *
   */
  private static char[] toCharBuffer (String pIn)
  {
    // A one-character input gets an extra XOR with 31 before decodeString runs, so its single
    // character is XORed twice; longer inputs pass through unchanged.
    char[] buffer = pIn.toCharArray ();
    if ( buffer.length==1 )
    {
      buffer[0] = (char)(buffer[0] ^ 31);
    }
    return buffer;
  }
}

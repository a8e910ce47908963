/*
 * Starts the GPW module once, then gates project elements by GPW rights. init loads the GPW
 * project class by reflection and opens it, runs a setup method when in server mode, and then
 * sends configuration values from the GPW and LIVE_UPDATE scopes to the collection through
 * GpwService. The static initialized and gpwFlag fields carry the outcome of init to later calls.
 * applyGpwStates and checkUserAllowed skip components of the GPW project itself, and query the
 * collection for field states or access rights. Every configuration key, class name and message id
 * used here is read from the strings table, which is built when the class loads.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampContainer2;
import fr.pcsoft.wdjava.ui.UIComponent;

import java.lang.reflect.Method;

/**
 * Initialisation du module GPW et contrôle des droits des éléments du projet.
 */
public class GpwBootstrap implements GpwConstants
{
   /**
    * Holds the lookup names, configuration keys and message ids. Each entry is built once at class
    * load by toDecodeArray and then decodeChars. Code refers to entries by fixed index, so
    * reordering them breaks every strings[n] use.
    */
   private static final String[] strings = {decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray(""))};
   /**
    * Set by init once the GPW project has opened; later calls to init return at once.
    */
   private static boolean initialized = false;
   /**
    * Copied from a GPW scope option during init and read by checkUserAllowed through isGpwFlagSet;
    * it stays false until init gets that far.
    */
   private static boolean gpwFlag = false;

   /**
    * Initialise le module GPW une seule fois et lève une exception si l'initialisation n'a pas abouti.
    */
   public static void init() throws GpwException
   {
      if(initialized)
      {
         return;
      }
      // With GPW mode 0, or no mode configured, nothing is opened and init ends in the exception
      // below.
      if(isGpwEnabled())
      {
         Class<WDProjet> projetClass = findProjetClass();
         // Opening the project is the only way to initialize. If no project class resolves or
         // openProject returns false, initialized stays false and init throws.
         if(projetClass != null && ApplicationManager.getInstance().openProject(projetClass))
         {
            // Server mode runs a no-argument method of a collection in the main project. The
            // method is invoked with a null target, so it must be static. Any failure, including a
            // missing method, is printed and ignored, and initialization continues.
            if(isGpwServerMode())
            {
               WDCollProc collection = ApplicationManager.getInstance().getMainProject().getCollectionByName(strings[21]);
               if(collection != null)
               {
                  try
                  {
                     Method method = collection.getClass().getMethod(strings[13]);
                     method.setAccessible(true);
                     method.invoke(null);
                  }
                  catch(Exception e)
                  {
                     e.printStackTrace();
                  }
               }
            }
            // Set before the calls below because GpwService.callCollectionDefault calls init
            // again; with the flag already true, that nested call returns instead of recursing. A
            // failure in those calls therefore leaves the module marked initialized.
            initialized = true;
            ApplicationManager manager = ApplicationManager.getInstance();
            String gpwText = AppConfig.getString(ConfigScope.GPW, strings[14], "");
            String gpwSecondText = AppConfig.getString(ConfigScope.GPW, strings[24], "");
            String gpwCompactText = WDContexte.compact(AppConfig.getString(ConfigScope.GPW, strings[27], ""));
            String gpwDebugText = AppConfig.getString(ConfigScope.GPW, strings[28], "");
            // Debug mode, or the DEBUG scope option, appends a fixed suffix to the debug text sent
            // to the collection.
            if(manager.isDebugMode() || AppConfig.getBoolean(ConfigScope.DEBUG, strings[11], false))
            {
               gpwDebugText = gpwDebugText + strings[9];
            }
            // When these options are absent the defaults are: first flag true, first number 1,
            // second number 0, second flag false.
            boolean gpwFlagOn = AppConfig.getBoolean(ConfigScope.GPW, strings[19], true);
            int gpwNumber = AppConfig.getInt(ConfigScope.GPW, strings[25], 1);
            int gpwSecondNumber = AppConfig.getInt(ConfigScope.GPW, strings[22], 0);
            boolean gpwFlagOff = AppConfig.getBoolean(ConfigScope.GPW, strings[10], false);
            // Sends the eight values to the collection in this fixed order with parameter mode 0;
            // no checkResult is run afterwards.
            GpwService.callCollectionDefault(strings[8],
                  new WDObjet[]{new WDChaine(gpwText), new WDChaine(gpwSecondText), new WDChaine(gpwCompactText), new WDChaine(gpwDebugText),
                  new WDBooleen(gpwFlagOn), new WDEntier4(gpwNumber), new WDEntier4(gpwSecondNumber), new WDBooleen(gpwFlagOff)});
            gpwFlag = AppConfig.getBoolean(ConfigScope.GPW, strings[26], false);
            // The LIVE_UPDATE block is sent only when that scope's enabling option is true; its
            // number defaults to 0 and its three flags default to false.
            if(AppConfig.getBoolean(ConfigScope.LIVE_UPDATE, strings[20], false))
            {
               int liveUpdateNumber = AppConfig.getInt(ConfigScope.LIVE_UPDATE, strings[12], 0);
               boolean liveUpdateFirstFlag = AppConfig.getBoolean(ConfigScope.LIVE_UPDATE, strings[17], false);
               boolean liveUpdateSecondFlag = AppConfig.getBoolean(ConfigScope.LIVE_UPDATE, strings[18], false);
               boolean liveUpdateThirdFlag = AppConfig.getBoolean(ConfigScope.LIVE_UPDATE, strings[15], false);
               GpwService.callCollectionDefault(strings[16],
                     new WDObjet[]{new WDEntier4(liveUpdateNumber), new WDBooleen(liveUpdateFirstFlag), new WDBooleen(liveUpdateSecondFlag),
                     new WDBooleen(liveUpdateThirdFlag)});
            }
         }
      }
      // Covers every path that did not open the project: GPW disabled, no project class found, or
      // openProject failing.
      if(!initialized)
      {
         throw new GpwException(Messages.getMessage(strings[23]));
      }
   }

   /**
    * Uses the same scheme as GpwService with a different five-char key. Each char is XOR-ed with
    * the key char picked by its index modulo 5, so positions 0, 5 and 10 share a key char, and the
    * result is interned.
    */
   private static String decodeChars(char buffer[])
   {
      int length = buffer.length;
      for(int i = 0; length > i; i++)
      {
         char k;
         switch(i % 5)
         {
            case 0:
               k = '\023';
               break;

            case 1:
               k = '-';
               break;

            case 2:
               k = '\022';
               break;

            case 3:
               k = 'N';
               break;

            default:
               k = 'i';
               break;
         }
         buffer[i] = (char)(buffer[i] ^ k);
      }

      return new String(buffer).intern();
   }

   /**
    * Applique les états GPW aux champs fils d'un conteneur.
    */
   public static void applyGpwStates(UIComponent container)
   {
      try
      {
         // Nothing gets a state when GPW is disabled, and components of the GPW project itself
         // never do.
         if(!isGpwEnabled() || ((WDComponent)container).getProjet() == getProjet2())
         {
            return;
         }
         try
         {
            DebugAsserts.assertNotInstance(container, ChampContainer2.class, strings[5]);
            // The first call sends the container name; later calls pass param as both arguments.
            // The loop stops at the first empty line returned.
            WDChaine param = new WDChaine();
            // Chaque ligne renvoyée a la forme "nom du champ<TAB>état"
            for(String triplet = GpwService.callTwoAlt(new WDChaine(container.getName()), param).getString(); !StringUtils.isEmpty(triplet); triplet = GpwService.callTwoAlt(param, param).getString())
            {
               int sep = triplet.indexOf("\t");
               // Both the name and the state must be nonempty. For "BTN<TAB>1", sep is 3 and the
               // length is 5, giving name BTN and state 1. "<TAB>1" (sep 0) and "BTN<TAB>" (sep 3,
               // equal to length minus 1) are skipped.
               if(sep > 0 && sep < triplet.length() - 1)
               {
                  String name = triplet.substring(0, sep);
                  int state = WDConversions.parseInt(triplet.substring(sep + 1));
                  UIComponent child = ((ChampContainer2)container).getFilsDirect(name);
                  DebugAsserts.assertNotNull(child, strings[6]);
                  // A child that is not found is skipped after the debug assertion, so an unknown
                  // name from the collection does not stop the loop.
                  if(child != null)
                  {
                     child.setGPWState(state);
                  }
               }
            }
         }
         catch(GpwException exc)
         {
            // A GpwException from any call ends the loop. It is reported through the error manager
            // as a fixed message plus the exception text, not thrown.
            WDErreurManager.signalerErreur(new String[]{Messages.getMessage(strings[7]), exc.getMessage()});
         }
      }
      catch(Throwable t)
      {
         // Any other Throwable, checked or not, is rethrown unchanged through sneakyThrow.
         throw sneakyThrow(t);
      }
   }

   public static boolean isGpwLocalMode()
   {
      // With the key absent this defaults to 4, which is neither local nor server. Modes 1 and 3
      // are local, and mode 3 also counts as server in isGpwServerMode.
      int gpwModeFromConfig = AppConfig.getInt(ConfigScope.GPW, strings[1], 4);
      return gpwModeFromConfig == 3 || gpwModeFromConfig == 1;
   }

   /**
    * Retourne le projet associé à la classe GPW.
    */
   public static WDProjet getProjet2()
   {
      // Passes the class from findProjetClass, which is null when neither class name resolves.
      return ApplicationManager.getInstance().getProject(findProjetClass());
   }

   private static Class<WDProjet> findProjetClass()
   {
      Class projetClass;
      try
      {
         // Tries a primary class name, then a fallback. Only when both fail is the first exception
         // logged and null returned.
         projetClass = Class.forName(strings[2]);
      }
      catch(ClassNotFoundException e)
      {
         try
         {
            projetClass = Class.forName(strings[4]);
         }
         catch(ClassNotFoundException e2)
         {
            DebugAsserts.logError(strings[3], e);
            projetClass = null;
         }
      }

      return projetClass;
   }

   public static boolean isGpwFlagSet()
   {
      return gpwFlag;
   }

   public static boolean isGpwEnabled()
   {
      // Any nonzero mode enables GPW; an absent key defaults to 0, which means disabled.
      int mode = AppConfig.getInt(ConfigScope.GPW, strings[1], 0);
      return mode != 0;
   }

   /**
    * Vérifie que l'utilisateur a le droit d'accéder à l'élément donné.
    */
   public static void checkUserAllowed(WDComponent component) throws GpwException
   {
      // Enforced only after init has set the flag, and never for components of the GPW project
      // itself.
      if(isGpwFlagSet() && component.getProjet() != getProjet2())
      {
         String name = component.getName();
         // The collection answers with a boolean for the component name, with an empty text as the
         // second argument. false throws a message that names the component.
         if(!(GpwService.callDetailPair(new WDChaine(name), new WDChaine()).getBoolean()))
         {
            throw new GpwException(Messages.getMessage(strings[0], name));
         }
      }
   }

   public static boolean isGpwServerMode()
   {
      // Modes 3 and 5 are server; an absent key defaults to 4, which gives false.
      int gpwModeFromConfig = AppConfig.getInt(ConfigScope.GPW, strings[1], 4);
      return gpwModeFromConfig == 3 || gpwModeFromConfig == 5;
   }

   private static char[] toDecodeArray(String input)
   {
      char buffer[] = input.toCharArray();
      // A one-char input gets an extra XOR with 105 before decodeChars runs; any other input is
      // returned as its plain char array.
      if(buffer.length == 1)
      {
         buffer[0] = (char)(buffer[0] ^ 105);
      }

      return buffer;
   }

   /**
    * Relance une exception vérifiée sans avoir à la déclarer.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
   {
      // T is inferred as RuntimeException at the call site, and the unchecked cast is erased, so a
      // checked Throwable leaves without being declared or wrapped. The RuntimeException return
      // type only lets callers write throw sneakyThrow(t).
      throw (T)t;
   }
}

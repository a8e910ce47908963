/*
 * Exposes beacon detection as static script-facing functions that turn WDObjet arguments into
 * WDBeaconGroupe lists and hand them to WDBeaconManager for background monitoring or precise
 * ranging. Each public function that does work opens a WDContexte with
 * ContextManager.createChecked and releases it in a finally block, so it is freed on success and
 * on any throw. The start and stop functions pass a BeaconException to WDErreurManager and return
 * a WDBooleen built from the exception's return value, while success yields true. A collection
 * argument is flattened element by element; a single value goes through toBeaconGroupe, which
 * raises an error for anything that is not a group.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.beacon.WDBeaconGroupe;
import fr.pcsoft.wdjava.beacon.WDBeaconManager;
import fr.pcsoft.wdjava.beacon.BeaconGroupeFactory;
import fr.pcsoft.wdjava.beacon.BeaconException;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.LinkedList;
import java.util.List;

public class WDAPIBeacon
{
  private static final int PARAMETER_INDEX = 1;
  /**
   * Built at class load by running toCharArrayFixed and then decode on each literal; indices 0 to
   * 7 serve as the context names of the public functions and as message keys in toBeaconGroupe.
   */
  private static final String [] STRINGS = new String [] { decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )) };
  
  public static final WDObjet beaconArreteDetectionEnArrierePlan(WDObjet p_wdGroupes)
  {
    // The context is created before the try so the finally block always has one to release,
    // whatever the groups argument holds.
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[6], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      // Stays null when no argument is given, so stopMonitoring receives null rather than an empty
      // list in that case.
      List<WDBeaconGroupe> localList = null;
      if (p_wdGroupes != null) {
        localList = new LinkedList<WDBeaconGroupe>();
        // A null result from checkType means the argument is not a collection, which sends it to
        // the single-group branch below.
        IWDCollection localIWDCollection = p_wdGroupes.checkType(IWDCollection.class);
        WDBeaconGroupe localWDBeaconGroupe;
        if (localIWDCollection != null) {
          // The element count is narrowed to int; elements that are not beacon groups are skipped
          // without error, so a collection of three values holding one group yields a one-element
          // list.
          int i = (int)localIWDCollection.getNbElementTotal();
          for (int j = 0; j < i; j++)
          {
            localWDBeaconGroupe = localIWDCollection.getElementByIndice(j).checkType(WDBeaconGroupe.class);
            if (localWDBeaconGroupe != null) {
              localList.add(localWDBeaconGroupe);
            }
          }
        }
        else
        {
          // A lone value must be a group; toBeaconGroupe reports it as parameter 1 otherwise.
          localWDBeaconGroupe = toBeaconGroupe(p_wdGroupes, 1);
          localList.add(localWDBeaconGroupe);
        }
      }
      WDBeaconManager.stopMonitoring(localList);
      WDBooleen localWDBooleen1 = new WDBooleen(true);return localWDBooleen1;
    }
    catch (BeaconException localBeaconException)
    {
      WDErreurManager.handleException(localBeaconException);
      // The failure result comes from the exception, not a fixed false.
      return new WDBooleen(localBeaconException.getReturnValue());
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  public static final WDObjet beaconArreteDetectionEnArrierePlan()
  {
    // Passing null takes the branch where no group list is built.
    return beaconArreteDetectionEnArrierePlan(null);
  }
  
  public static final WDObjet beaconArreteDetectionPrecise()
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[7], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      // Ranging is stopped without naming a group, unlike the background stop.
      WDBeaconManager.stopRanging();
      WDBooleen localWDBooleen = new WDBooleen(true);return localWDBooleen;
    }
    catch (BeaconException localBeaconException)
    {
      WDErreurManager.handleException(localBeaconException);
      return new WDBooleen(localBeaconException.getReturnValue());
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  public static final WDObjet beaconDetecteEnArrierePlan(WDObjet p_wdGroupes, Marker2 p_procedure)
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[1], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      List<WDBeaconGroupe> localList = new LinkedList<WDBeaconGroupe>();
      // Same flattening as the stop function, but the list is always created here, so
      // startMonitoring never receives null from this method.
      IWDCollection localIWDCollection = p_wdGroupes.checkType(IWDCollection.class);
      WDBeaconGroupe localWDBeaconGroupe;
      if (localIWDCollection != null) {
        int i = (int)localIWDCollection.getNbElementTotal();
        for (int j = 0; j < i; j++)
        {
          localWDBeaconGroupe = localIWDCollection.getElementByIndice(j).checkType(WDBeaconGroupe.class);
          if (localWDBeaconGroupe != null) {
            localList.add(localWDBeaconGroupe);
          }
        }
      }
      else
      {
        localWDBeaconGroupe = toBeaconGroupe(p_wdGroupes, 1);
        localList.add(localWDBeaconGroupe);
      }
      WDBeaconManager.startMonitoring(localList, p_procedure);
      return new WDBooleen(true);
    }
    catch (BeaconException localBeaconException)
    {
      WDErreurManager.handleException(localBeaconException);
      return new WDBooleen(localBeaconException.getReturnValue());
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  public static final WDObjet beaconDetectePrecis(WDObjet p_wdGroupe, Marker2 p_procedure)
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[0], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      // Precise detection takes one group; a collection is not flattened here and goes through
      // toBeaconGroupe like any other value.
      WDBeaconManager.startRanging(toBeaconGroupe(p_wdGroupe, 1), p_procedure);
      return new WDBooleen(true);
    }
    catch (BeaconException localBeaconException)
    {
      WDErreurManager.handleException(localBeaconException);
      return new WDBooleen(localBeaconException.getReturnValue());
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  /**
   * Null input is treated like a wrong type. On failure two messages are raised together: one
   * carrying the parameter index as text, for example "1", and one carrying the value's type name
   * (empty for null) plus a formatted text.
   */
  private static final WDBeaconGroupe toBeaconGroupe(WDObjet p_wdGroupe, int p_nIndiceParametre)
  {
    WDBeaconGroupe localWDBeaconGroupe = null;
    if (p_wdGroupe != null) {
      localWDBeaconGroupe = p_wdGroupe.checkType(WDBeaconGroupe.class);
    }
    if (localWDBeaconGroupe == null) {
      WDErreurManager.raiseError(new String[] { Messages.getMessage(STRINGS[4], String.valueOf(p_nIndiceParametre)), Messages.getMessage(STRINGS[2], p_wdGroupe != null ? p_wdGroupe.getNomType() : "", Messages.getFormattedText(STRINGS[3], new String[0])) });
    }
    return localWDBeaconGroupe;
  }
  
  public static final WDObjet beaconListeDetectionEnArrierePlan()
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[5], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      // No catch here, so only the context release is guaranteed; the groups are wrapped in a
      // WDTableauSimple that uses BeaconGroupeFactory.
      List<WDBeaconGroupe> localList = WDBeaconManager.getGroups();
      WDTableauSimple localWDTableauSimple = new WDTableauSimple(localList, new BeaconGroupeFactory());
      return localWDTableauSimple;
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  // XOR each character with a key chosen by its position modulo 5
  private static String decode(char[] paramArrayOfChar)
  {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++)
    {
      char c = paramArrayOfChar[i];
      int position = i % 5;
      paramArrayOfChar[i] = ((char)(c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 71 : 113 : 13 : 106 : 42)));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(paramArrayOfChar).intern();
  }
  
  private static char[] toCharArrayFixed(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // Only one-character inputs get this extra XOR with 0x47, so that character ends up XORed with
    // both 0x47 and decode's position-0 key 42; other lengths pass through unchanged.
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x47));
    }
    return arrayOfChar;
  }
}

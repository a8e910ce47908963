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
  private static final String [] STRINGS = new String [] { decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )) };
  
  public static final WDObjet beaconArreteDetectionEnArrierePlan(WDObjet paramWDObjet)
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[6], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      List<WDBeaconGroupe> localList = null;
      if (paramWDObjet != null) {
        localList = new LinkedList<WDBeaconGroupe>();
        IWDCollection localIWDCollection = paramWDObjet.checkType(IWDCollection.class);
        WDBeaconGroupe localObject1;
        if (localIWDCollection != null) {
          int i = (int)localIWDCollection.getNbElementTotal();
          for (int j = 0; j < i; j++)
          {
            localObject1 = localIWDCollection.getElementByIndice(j).checkType(WDBeaconGroupe.class);
            if (localObject1 != null) {
              localList.add(localObject1);
            }
          }
        }
        else
        {
          localObject1 = toBeaconGroupe(paramWDObjet, 1);
          localList.add(localObject1);
        }
      }
      WDBeaconManager.stopMonitoring(localList);
      WDBooleen localWDBooleen1 = new WDBooleen(true);return localWDBooleen1;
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
  
  public static final WDObjet beaconArreteDetectionEnArrierePlan()
  {
    return beaconArreteDetectionEnArrierePlan(null);
  }
  
  public static final WDObjet beaconArreteDetectionPrecise()
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[7], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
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
  
  public static final WDObjet beaconDetecteEnArrierePlan(WDObjet paramWDObjet, Marker2 paramUF)
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[1], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      List<WDBeaconGroupe> localList = new LinkedList<WDBeaconGroupe>();
      IWDCollection localIWDCollection = paramWDObjet.checkType(IWDCollection.class);
      WDBeaconGroupe localObject;
      if (localIWDCollection != null) {
        int i = (int)localIWDCollection.getNbElementTotal();
        for (int j = 0; j < i; j++)
        {
          localObject = localIWDCollection.getElementByIndice(j).checkType(WDBeaconGroupe.class);
          if (localObject != null) {
            localList.add(localObject);
          }
        }
      }
      else
      {
        localObject = toBeaconGroupe(paramWDObjet, 1);
        localList.add(localObject);
      }
      WDBeaconManager.startMonitoring(localList, paramUF);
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
  
  public static final WDObjet beaconDetectePrecis(WDObjet paramWDObjet, Marker2 paramUF)
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[0], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
      WDBeaconManager.startRanging(toBeaconGroupe(paramWDObjet, 1), paramUF);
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
  
  private static final WDBeaconGroupe toBeaconGroupe(WDObjet paramWDObjet, int paramInt)
  {
    WDBeaconGroupe localWDBeaconGroupe = null;
    if (paramWDObjet != null) {
      localWDBeaconGroupe = paramWDObjet.checkType(WDBeaconGroupe.class);
    }
    if (localWDBeaconGroupe == null) {
      WDErreurManager.raiseError(new String[] { Messages.getMessage(STRINGS[4], String.valueOf(paramInt)), Messages.getMessage(STRINGS[2], paramWDObjet != null ? paramWDObjet.getNomType() : "", Messages.getFormattedText(STRINGS[3], new String[0])) });
    }
    return localWDBeaconGroupe;
  }
  
  public static final WDObjet beaconListeDetectionEnArrierePlan()
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[5], 1, AndroidVersion.JELLY_BEAN_MR2.getNumero());
    try
    {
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
    return new String(paramArrayOfChar).intern();
  }
  
  private static char[] toCharArrayFixed(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x47));
    }
    return arrayOfChar;
  }
}

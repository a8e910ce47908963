package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.ProcedureReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.IntegerType;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import java.util.Iterator;

/**
 * Static entry points that work on WDHF_Contexte.getCurrent(). Each native call follows one
 * pattern: a result that signals failure is passed to raiseLastError, and a WDJNIException goes to
 * handleJniError, after which a neutral value (false, 0, -1, "" or null) is returned.
 */
public class WDHF_Manager
  implements ConfigVisitor
{
  public static boolean executeOnConnexion(String connectionId,String connexionParams,String args)
  {
    boolean result = false;
    WDHF_Contexte currentContext = WDHF_Contexte.getCurrent();
    currentContext.effacerCourant();
    WDHF jni = currentContext.getHandle();
    try
    {
      if(connectionId == null)
      {
        result = jni.executeDefault(connexionParams,args);
      }
      else
      {
        long connexionId;
        // "" or "*" designates every connection
        if(connectionId.equals("") || connectionId.equals(WDHF_Manager.messages[22]))
          connexionId = -1;
        else
        {
          WDHF_Connexion connexion = currentContext.findConnexion(connectionId);
          // An unknown connection name returns false without raiseLastError, so no native error is
          // recorded for it.
          if(connexion == null)
            return false;
          connexionId = connexion.getId();
        }
        result = jni.executeOnConnection(connexionId,connexionParams,args);
      }
      if(!result)
        raiseLastError(jni);
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
    }
    return result;
  }

  public static final boolean checkPosition(WDObjet wdobjet,WDObjet dbfield,boolean saveRecord,long value)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    ColumnInfo fieldHF = getColumnInfo(wdhf_contexte_1,dbfield,true);
    return datafetch.applyBound(fieldHF,false,saveRecord,value);
  }

  public static final boolean setFileSetting(WDObjet wdobjet,String settingName,String settingValue,String settingOption,int mode)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    // "*" applies the setting to every opened file
    if(wdobjet != null && wdobjet.getString().equals("*"))
    {
      Iterator iterator = contexte.fetchStatuses();
      // Stops at the first file that refuses the setting, so files already visited keep it. With
      // no opened files the result is true.
      while(iterator.hasNext())
      {
        if(!((FetchStatus)iterator.next()).applySetting(settingName,settingValue,settingOption,mode,true))
          return false;
      }
      return true;
    }
    return getFetchStatus(contexte,wdobjet,false).applySetting(settingName,settingValue,settingOption,mode,true);
  }

  public static final int countRecords(WDObjet wdobjet,WDObjet champ,int mode)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    FetchStatus fetchStatus = null;
    ColumnInfo fieldHF = null;
    if(wdobjet != null && !wdobjet.getString().equals("*"))
      fetchStatus = getFetchStatus(contexte,wdobjet,false);
    if(champ != null && !champ.getString().equals("*"))
      fieldHF = getColumnInfo(contexte,champ,false);
    WDHF jni = contexte.getHandle();
    try
    {
      long fileId = fetchStatus != null?fetchStatus.getNativeId():0L;
      long fieldId = fieldHF != null?fieldHF.getId():0L;
      // 0 is passed for a file or column given as null or "*". A count of 0 always goes through
      // raiseLastError, the same as a failure.
      int count = jni.countRecords(fileId,fieldId,mode);
      if(count == 0)
        raiseLastError(jni);
      return count;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return 0;
    }
  }

  /**
   * A name that matches no connection, and is neither "" nor messages[22], is not an error here.
   * It is passed on as the parameter string of the default call. For example, "abc" with no such
   * connection ends in jni.executeDefault("abc", userData), and null ends in executeDefault("",
   * userData).
   */
  public static boolean disconnectIfNeeded(String connectionId,String userData)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    if(connectionId != null)
    {
      WDHF_Connexion connexion = contexte.findConnexion(connectionId);
      if(connexion != null || connectionId.equals("") || connectionId.equals(messages[22]))
        return executeOnConnexion(connectionId,"",userData);
    }
    return executeOnConnexion(null,connectionId == null?"":connectionId,userData);
  }

  public static final String getFieldText(WDObjet wdobjet,WDObjet champ)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    // The column is optional, and a null column is passed straight to getFieldText.
    ColumnInfo fieldHF = champ != null?getColumnInfo(wdhf_contexte_1,champ,false):null;
    return datafetch.getFieldText(fieldHF);
  }

  public static final String getConnectionInfo(WDObjet value)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    WDHF_Connexion serveur = getConnexion(contexte,value,true);
    WDHF jni = contexte.getHandle();
    try
    {
      String result = jni.getConnectionInfo(serveur.getId());
      if(StringUtils.isNullOrEmpty(result))
        raiseLastError(jni);
      return result;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return "";
    }
  }

  public static final boolean registerNotification(WDObjet wdobjet,int events,ProcedureReference procedure)
  {
    // Unlike most entry points, this one does not call effacerCourant, and it requires a non-null
    // wdobjet.
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    // "*" watches every file
    String fileName = wdobjet.getString().equals("*")?null:wdobjet.getString();
    FileNotification notification;
    // A procedure whose text is empty is treated like no procedure, so the default notification is
    // used.
    if(procedure != null && !StringUtils.isNullOrEmpty(procedure.toString()))
    {
      WDCallback callback = WDCallback.create(procedure,-1,true);
      notification = new CallbackFileNotification(events,fileName,callback);
    }
    else
      notification = new DefaultFileNotification(events,fileName);
    contexte.addNotification(notification);
    return true;
  }

  public static final long getRecordPosition(WDObjet wdobjet,WDObjet dbfield)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus fetchStatus = getFetchStatus(wdhf_contexte_1,wdobjet,false);
    ColumnInfo fieldHF = getColumnInfo(wdhf_contexte_1,dbfield,false);
    WDHF jni = wdhf_contexte_1.getHandle();
    long pos = -1;
    try
    {
      pos = jni.getRecordPosition(fetchStatus.getNativeId(),fieldHF.getId());
      // -1 is the failure value, both from the native call and from the catch.
      if(pos == -1)
        raiseLastError(jni);
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return -1;
    }
    return pos;
  }

  public static final boolean processRecords(WDObjet wdobjet,long value,WDObjet jauge)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    // The gauge is optional. Without one, process receives null.
    WDJaugeJNI jaugeJni = jauge != null?WDJaugeJNI.create(jauge):null;
    return datafetch.process(value,jaugeJni);
  }

  public static final String extractFileContent(String directory,String file,int mode)
  {
    WDHF_Contexte context = WDHF_Contexte.getCurrent();
    context.effacerCourant();
    String result = "";
    WDHF jni = context.getHandle();
    try
    {
      // Only a non-empty directory is normalised through FileUtils. Null or "" is passed to the
      // native call unchanged.
      directory = StringUtils.isNullOrEmpty(directory)?directory:FileUtils.getFile(directory).getPath();
      result = jni.extractContent(directory,file,mode);
      // An empty extraction is reported as an error.
      if(StringUtils.isNullOrEmpty(result))
        raiseLastError(jni);
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return "";
    }
    return result;
  }

  public static final boolean containsValue(WDObjet wdobjet,WDObjet valeur_contenue)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    return datafetch.contains(valeur_contenue);
  }

  /**
   * A query already known to the context is reused only if it reports itself reusable. Otherwise
   * getRequete supplies one.
   */
  public static final boolean executeRequete(WDObjet nom_requete,String code,int mode,WDObjet[] parametres,ProcedureReference procedure,ProcedureReference endProcedure)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    HFRequete requete = contexte.findRequete(nom_requete.getString());
    if(requete != null && requete.isReusable())
      requete.setReused(true);
    else
      requete = getRequete(contexte,nom_requete);
    if(procedure != null)
    {
      // Callbacks are initialised before execute receives them.
      WDCallback callback = WDCallbackHF.create(procedure,-1,true);
      callback.init();
      // The end procedure is only used together with a row procedure. When procedure is null,
      // endProcedure is ignored.
      if(endProcedure != null)
      {
        WDCallback endCallback = WDCallbackHF.create(endProcedure,-1,true);
        endCallback.init();
        return requete.execute(code,mode,parametres,false,callback,endCallback);
      }
      return requete.execute(code,mode,parametres,false,callback,null);
    }
    return requete.execute(code,mode,parametres,false);
  }

  public static final boolean updateRange(WDObjet wdobjet,WDObjet champ,boolean valeur_plage,long is_inclusive)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    ColumnInfo fieldHF = getColumnInfo(wdhf_contexte_1,champ,true);
    return datafetch.applyBound(fieldHF,true,valeur_plage,is_inclusive);
  }

  public static final String queryConnection(WDObjet value,String first,String second,String third,String fourth,int mode)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    WDHF_Connexion serveur = getConnexion(contexte,value,true);
    WDHF jni = contexte.getHandle();
    try
    {
      String result = jni.queryConnection(serveur.getId(),first,second,third,fourth,mode);
      if(StringUtils.isNullOrEmpty(result))
        raiseLastError(jni);
      return result;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return "";
    }
  }

  public static final boolean checkOpened(WDObjet value)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    WDHF_Connexion serveur = getConnexion(contexte,value,true);
    boolean result = false;
    WDHF jni = contexte.getHandle();
    try
    {
      result = jni.checkConnection(serveur.getId());
      // false covers both a negative answer and a failure, and raiseLastError runs in both cases.
      if(!result)
        raiseLastError(jni);
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return false;
    }
    return result;
  }

  public static final boolean setRecordValue(WDObjet wdobjet,WDObjet wdobjet1)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    ColumnInfo fieldHF = null;
    // "*" leaves the column null, and that null is passed on unchanged.
    if(!wdobjet1.getString().equals("*"))
      fieldHF = getColumnInfo(wdhf_contexte_1,wdobjet1,false);
    WDEnregistrement wdenregistrement = null;
    if(wdobjet != null)
      wdenregistrement = wdobjet.checkType(WDEnregistrement.class);
    // When the first argument is a WDEnregistrement, the column goes to that buffer and no fetch
    // status is looked up. This branch always returns true.
    if(wdenregistrement != null)
    {
      wdenregistrement.setColumn(fieldHF);
      return true;
    }
    return getFetchStatus(wdhf_contexte_1,wdobjet,true).setCurrentColumn(fieldHF);
  }

  public static final boolean hasConnexionProperty(WDObjet value,String propName)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    WDHF_Connexion serveur = getConnexion(contexte,value,true);
    WDHF jni = contexte.getHandle();
    boolean result = false;
    try
    {
      result = jni.hasProperty(serveur.getId(),propName);
      // As in checkOpened, false also covers a failed call.
      if(!result)
        raiseLastError(jni);
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return false;
    }
    return result;
  }

  public static final boolean checkFlag(WDObjet waServer,int flag)
  {
    WDHF_Contexte currentContext = WDHF_Contexte.getCurrent();
    currentContext.effacerCourant();
    WDHF_Connexion waServerJni = getConnexion(currentContext,waServer,true);
    WDHF jni = currentContext.getHandle();
    boolean result = false;
    try
    {
      result = jni.checkFlag(waServerJni.getId(),flag);
      if(!result)
        raiseLastError(jni);
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return false;
    }
    return result;
  }

  public static final boolean readRecord(WDObjet wdobjet,WDEnregistrement buffer,long indice)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    boolean bEst_ok = false;
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    // The buffer is bound even when moveTo fails. Its contents are only copied after a successful
    // move.
    if(buffer != null)
      buffer.bind(datafetch);
    if(datafetch.moveTo(indice))
    {
      if(buffer != null)
        buffer.copyFrom(datafetch.getRecord(),datafetch);
      bEst_ok = true;
    }
    return bEst_ok;
  }

  public static final boolean setColumnOption(WDObjet wdobjet,WDObjet champ,int option)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    return datafetch.applyColumnOption(getColumnInfo(wdhf_contexte_1,champ,true),option);
  }

  public static final boolean setColumnFilter(WDObjet wdobjet,WDObjet champ,String first,int mode,String second)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    return datafetch.applyColumnFilter(getColumnInfo(wdhf_contexte_1,champ,false),first,mode,second);
  }

  public static final String getColumnText(WDObjet wdobjet,WDObjet dbfield)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus fetchStatus = getFetchStatus(wdhf_contexte_1,wdobjet,false);
    ColumnInfo fieldHF = getColumnInfo(wdhf_contexte_1,dbfield,false);
    WDHF jni = wdhf_contexte_1.getHandle();
    try
    {
      String result = jni.getColumnText(fetchStatus.getNativeId(),fieldHF.getId());
      if(StringUtils.isNullOrEmpty(result))
        raiseLastError(jni);
      return result;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return "";
    }
  }

  public static final boolean isHfReady()
  {
    boolean result = false;
    WDHF jni = null;
    WDHF_Contexte currentContext = WDHF_Contexte.getCurrent();
    // The handle is fetched inside the try, so a failure there reaches handleJniError with jni
    // still null.
    try
    {
      jni = currentContext.getHandle();
      result = jni.isReady();
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return false;
    }
    return result;
  }

  public static final long getCurrentPosition(WDObjet wdobjet)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus fetchStatus = getFetchStatus(wdhf_contexte_1,wdobjet,true);
    return fetchStatus.getPosition();
  }

  public static final String getConnectionName(WDObjet value)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    WDHF_Connexion serveur = getConnexion(contexte,value,true);
    WDHF jni = contexte.getHandle();
    try
    {
      String result = jni.getConnectionName(serveur.getId());
      // Only null signals failure here, so an empty name is returned as a valid result.
      // getConnectionInfo and queryConnection instead treat "" as failure too.
      if(result == null)
        raiseLastError(jni);
      return result;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return null;
    }
  }

  public static final String buildFieldValue(WDObjet wdobjet,WDObjet champ,WDObjet valeur)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    // Binary memo values take the binary path. Any other value is sent as a one-element array
    // holding its string form.
    if(valeur.isMemoBinaire())
      return getFetchStatus(wdhf_contexte_1,wdobjet,true).buildBinaryValue(getColumnInfo(wdhf_contexte_1,champ,true),2,valeur);
    return getFetchStatus(wdhf_contexte_1,wdobjet,true).buildValue(getColumnInfo(wdhf_contexte_1,champ,true),2,new String[] { valeur.getString() });
  }

  public static final boolean runQuery(String nom)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    FetchStatus fetchStatus = contexte.findFetchStatus(nom);
    // Only an existing, active fetch status is run. Otherwise error 70500 is reported with
    // messages[12] formatted with the name, and false is returned.
    if(fetchStatus != null && fetchStatus.isActive())
      return fetchStatus.run(nom);
    contexte.reportError(new FieldDescriptor(70500,Messages.getMessage(messages[12],nom),0,"","","","",""));
    return false;
  }

  public static final boolean transfer(WDObjet value,WDObjet source,String first,String second,WDObjet jauge)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    WDHF_Connexion serveur = getConnexion(contexte,value,true);
    WDHF jni = contexte.getHandle();
    try
    {
      boolean result;
      // the source is either a numeric identifier or a name
      if(source.checkType(IntegerType.class) != null)
        result = jni.transferById(serveur.getId(),source.getInt(),first,second,jauge != null?WDJaugeJNI.create(jauge):null);
      else
        result = jni.transferByName(serveur.getId(),source.getString(),first,second,jauge != null?WDJaugeJNI.create(jauge):null);
      if(!result)
        raiseLastError(jni);
      return result;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return false;
    }
  }

  public static final String getFetchInfo(WDObjet wdobjet,int info)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus fetchStatus = getFileRequired(wdhf_contexte_1,wdobjet,false);
    WDHF jni = wdhf_contexte_1.getHandle();
    try
    {
      String result = jni.getFetchInfo(fetchStatus.getNativeId(),info);
      // Only null is a failure, so an empty string is a valid result.
      if(result == null)
        raiseLastError(jni);
      return result;
    }
    catch(WDJNIException ex)
    {
      handleJniError(ex,jni);
      return null;
    }
  }
}

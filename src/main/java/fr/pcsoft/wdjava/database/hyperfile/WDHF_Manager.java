package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.database.SourceDonneesProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.Iterator;

public class WDHF_Manager
  implements db
{
	// Message templates, decoded when the class is loaded
	private static final String[] messages = {
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars(""))};
  
  private static WDCallback callback = null;
  private static WDCallback secondaryCallback = null;

  
  public static final long execute(WDObjet recherche, WDObjet filtre)
  {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    FetchStatus status = getDataSource(ctx, recherche, false);
    ColumnInfo filterColumn = getColumn(ctx, filtre, false);
    WDHF hf = ctx.getHandle();
    try
    {
      long ret = hf.getPositionOf(status.getHandle(), filterColumn.getRecordId());
      if (ret == -1L) {
        checkLastError(hf);
      }
      return ret;
    }
    catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return -1L;
  }


  
  public static final boolean checkConnection2(WDObjet fichier, int session)
  {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion connexion = getConnexion(ctx, fichier, true);
    WDHF hf = ctx.getHandle();
    try
    {
      boolean res = hf.isFlagSet(connexion.getHandle(), session);
      if (!res) {
        checkLastError(hf);
      }
      return res;
    }
    catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }



  
  public static final String readValue(WDObjet wdchamp, WDObjet wdkey, WDObjet filter)
  {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    String ret = "";
    try
    {
      ctx.effacerCourant();
      if (filter.isMemoBinaire()) {
        ret = getDataSource(ctx, wdchamp, true).readAsString(getColumn(ctx, wdkey, true), 1, filter);
      } else {
        ret = getDataSource(ctx, wdchamp, true).readAsString(getColumn(ctx, wdkey, true), 1, new String[] { filter.getString() });
      }
    }
    catch (WDException e) {
      throw e;
    }
    return ret;
  }
  
  public static final String getStringProperty(WDObjet file, String property, int id) {
  	WDHF_Contexte ctx = WDHF_Contexte.getInstance();
  	ctx.effacerCourant();
  	FetchStatus status = getFile(ctx, file, false);
  	WDHF handle = ctx.getHandle();
  	try {
      String desc = handle.getString(status.getHandle(), property, id);
  		if (StringUtils.isEmpty(desc))
        checkLastError(handle);
      return desc;
  	} catch (WDJNIException e) {
      handleJniError(e, handle);
    }
  	return "";
  }
  
  public static final int getColumnType(WDObjet table, long colId) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    return getDataSource(ctx, table, true).getColumnType(colId);
  }
  
  public static final boolean checkRecordExists(WDObjet con, String record) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion connexion = getConnexion(ctx, con, true);
    WDHF handle = ctx.getHandle();
    try {
      boolean res = handle.checkExists(connexion.getHandle(), record);
      if (!res)
        checkLastError(handle);
      return res;
    } catch (WDJNIException e) {
      handleJniError(e, handle);
    } 
    return false;
  }




  
  public static FetchStatus getDataSource(WDHF_Contexte ctx, WDObjet dataSource, boolean requestCheck) {
  	FetchStatus source = null;
  	if (dataSource == null)
    {
  		dataSource = getCurrentDataSource(ctx);
    }

    if (dataSource.isSourceDonnees())
    {
  		SourceDonneesProvider p = ((SourceDonneesProvider)dataSource).getSourceDonnees(true);
      if (p instanceof FetchStatus)
        source = (FetchStatus)p; 
  	}
    else
    {
  		source = ctx.loadFile(dataSource.getString(), false);
  	} 

  	try
    {
  		if (source != null) {
  			ctx.activate(source, true);
  		} else {
  			FieldDescriptor error = new FieldDescriptor(70018, 
          Messages.getMessage(messages[0], dataSource.getString()), 0, "", "", "", "", "");
  			ctx.addError(error);
  			WDErreurManager.raiseError(70018, new String[] { error.getName() });
  		} 
    }
    catch (WDException e)
    {
  		throw e;
  	} 
    
    
  	boolean isRequest = false;
  	try
    {
  		isRequest = source.isRequete();
  	}
    catch (WDException e)
    {
  		throw e;
  	} 
    
  	if ((isRequest) && (requestCheck))
    {
  		try {
  			((HFRequete)source).verifierExecutee();
  		} catch (WDException e) {
  			throw e;
  		} 
  	}    
  	return source;
  }








  
  public static HFRequete getRequete(WDHF_Contexte ctx, WDObjet dataSource) {
  	HFRequete p = null;
  	try
    {
  		if (dataSource.isSourceDonnees())
      {
        SourceDonneesProvider provider = ((SourceDonneesProvider)dataSource).getSourceDonnees(true);
        if (provider instanceof HFRequete)
          p = (HFRequete)provider;
      }
      else
      {
        p = ctx.getRequeteByName(dataSource.getString());
      }
      if (p != null)
      {
        ctx.activate(p, true);
      }
      else
      {
        FieldDescriptor error = new FieldDescriptor(70018, Messages.getMessage(messages[0], dataSource.getString()), 0, "", "", "", "", "");
        ctx.addError(error);
        WDErreurManager.raiseError(70018, new String[] { error.getName() });
      }
    }
    catch (WDException e)
    {
      throw e;
    }
  	return p;
  }
  
  
  
  public static final boolean checkPosition(WDObjet analyse, WDObjet filtre, boolean isRelative) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    try
    {
      ctx.effacerCourant();
    } catch (WDException e) {
      throw e;
    } 
    FetchStatus source = null;
    ColumnInfo key = null;
    if (analyse != null && 
      !analyse.getString().equals("")) {
      source = getDataSource(ctx, analyse, false);
    }
    if (filtre != null && 
      !filtre.getString().equals(""))
    {
      key = getColumn(ctx, filtre, false);
    }

    
    WDHF handle = ctx.getHandle();
    
    try {
      boolean res = handle.seek((source != null) ? source.getHandle() : 0L, (key != null) ? key
          .getRecordId() : 0L, isRelative);
      
      return res;
    
    }
    catch (WDJNIException e) {
      
      handleJniError(e, handle);
    } 
    
    return false;
  }


  
  public static boolean checkRelation(WDObjet filtre, WDObjet entitePrincipale, String table1, String table2) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF handle = ctx.getHandle();
    try
    {
      boolean match = handle.checkMatch(getFile(ctx, filtre, false).getHandle(), entitePrincipale
          .getString(), table1, table2);
      
      if (!match)
      {
        checkLastError(handle);
      }
      return match;
    }
    catch (WDJNIException e) {
      
      handleJniError(e, handle);
    } 
    
    return false;
  }

  
  public static final String getValueAt(WDObjet table, int col, String record) {
    try {
      WDHF_Contexte ctx = WDHF_Contexte.getInstance();
      ctx.effacerCourant();
      WDHF_Connexion connexion = findConnexion(ctx, table);
      try {
        if (!connexion.isValid()) {
          WDHF_Contexte.getInstance().addError(new FieldDescriptor(73001, 
                Messages.getMessage(messages[8], WDAppelContexte.getContexte().getFunctionName()), ""));
          return "";
        } 
      } catch (WDException e) {
        throw e;
      } 
      WDHF handle = null;
      try {
        handle = ctx.getHandle();
        return handle.getValue(connexion.getHandle(), col, record);
      } catch (WDJNIException e) {
        handleJniError(e, handle);
      } 
    } catch (WDException e) {
      throw e;
    } 
    return "";
  }

  
  public static final boolean checkFlag(WDObjet table, String record, int flagNum) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion connexion = getConnexion(ctx, table, true);
    WDHF handle = ctx.getHandle();
    try
    {
      boolean result = handle.isIndexedBy(connexion.getHandle(), record, flagNum);
      if (!result) {
        checkLastError(handle);
      }
      return result;
    }
    catch (WDJNIException e) {
      
      handleJniError(e, handle);
    } 
    
    return false;
  }

  
  public static final boolean checkNotNull(WDObjet data, String column) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    String tb = data.getString();
    if (tb.equals(""))
    {
      tb = getCurrentDataSource(ctx).getName();
    }
    WDHF hf = null;
    try {
      hf = ctx.getHandle();
      boolean ret = false;
      if (tb.equals("")) {
        ret = hf.checkName(column);
      } else {
        ret = hf.isConnectedTo(tb, column);
      } 
      if (!ret) {
        checkLastError(hf);
      }
      return ret;
    } catch (WDJNIException e) {
      handleJniError(e, hf);
    } 
    return false;
  }
  
  public static final String getDescription(WDObjet data) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion con = getConnexion(ctx, data, true);
    WDHF hf = ctx.getHandle();
    try {
      String description = hf.getText(con.getHandle());
      if (StringUtils.isEmpty(description))
      {
        checkLastError(hf);
      }
      return description;
    } catch (WDJNIException e) {
      handleJniError(e, hf);
    } 
    return "";
  }
  
  public static final boolean isAvailable2() {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    if (ctx.hasHandle()) {
      WDHF handle = ctx.getHandle();
      try {
        if (handle.isBusy())
          return true; 
      } catch (WDJNIException e) {
        handleJniError(e, handle);
      } catch (WDException e) {
        throw e;
      } 
    } 
    return ctx.isReadyState();
  }
  
  public static final boolean checkIndex(WDObjet filtre, String index) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    FetchStatus source = getFile(ctx, filtre, false);
    WDHF handle = ctx.getHandle();
    try {
      boolean result = handle.hasIndex(source.getHandle(), index);
      if (!result) {
        checkLastError(handle);
      }
      return result;
    } catch (WDJNIException e) {
      handleJniError(e, handle);
    } 
    return false;
  }
  
  public static final boolean checkAllEmpty(WDObjet data) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    boolean isEmpty = true;
    if (data.getString().equals("")) {
      Iterator<FetchStatus> iterator = null;
      ArrayList<FetchStatus> registered = new ArrayList<>(ctx.getTableCount());
      for (iterator = ctx.iterateTables(); iterator.hasNext(); ) {
        FetchStatus item = (FetchStatus)iterator.next();
        if (!item.isClosed() && item.isModified())
        {
          registered.add(item);
        }
      } 
      if (!registered.isEmpty()) {
        for (iterator = registered.iterator(); iterator.hasNext(); ) {
          isEmpty = ((FetchStatus)iterator.next()).checkEmpty(null);
          if (!isEmpty) {
            return isEmpty;
          }
        } 
      }
    } else {
      isEmpty = getDataSource(ctx, data, true).checkEmpty(null);
    } 
    return isEmpty;
  }






  
  public static final FetchStatus findDataSource(String name) {
    WDHF_Contexte context = WDHF_Contexte.getInstance();
    FetchStatus source = context.findOpenFile(name);
    if (source == null)
    {
      source = context.findFileByName(name);
      if (source == null) {
        source = context.loadFile(name, false);
      }
    }
    if (source != null)
    {
      try {
        context.touch(source);
      } catch (WDException e) {
        throw e;
      } 
    }
    else {
      
      WDErreurManager.raiseErrorMessage(Messages.getMessage (messages[0], name) );
    } 
    return source;
  }
  

}

/*
 * Connects the runtime's database functions to the native HF engine reached through WDHF. Each
 * public static method turns its WDObjet arguments into a FetchStatus data source, a ColumnInfo
 * column or a WDHF_Connexion, using getDataSource, getRubrique, getFileRequired and getConnexion,
 * and then calls either that object or the WDHF handle held by the shared WDHF_Contexte. Native
 * calls follow one shape: a false, empty, null or sentinel result sends the engine's last error
 * through raiseLastError, a WDJNIException goes to handleJniError, and a default value is returned
 * if neither throws. Typical entry points start with effacerCourant or checkInit on the context
 * before any lookup, and several accept "*" to act on every file, connection or source at once.
 * Three static callback fields, registerNotification and onErreurHF route engine events back to
 * user procedures, including an interactive reconnection loop.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.database.SourceDonneesProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.jni.WDJNIException;
import java.util.ArrayList;
import java.util.Iterator;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.IntegerType;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIExceptionErrWL;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Every member is static and no instance state is read by the methods here, so shared state lives
 * in WDHF_Contexte and in the three static callback fields.
 */
public class WDHF_Manager
  implements db, ConfigVisitor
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
  
  /**
   * Handed to CallbackRunnable by onActionClient when the action type is 1073741825.
   */
  private static WDCallback callback = null;
  /**
   * Set or released by setCallback(int, Marker2, int) for every type other than 1073741825, and
   * handed by onActionClient to CallbackRunnable for those types.
   */
  private static WDCallback secondaryCallback = null;

  
  /**
   * Resolves the data source and the filter column without the executed-query check, then asks the
   * engine for the position of the column's record id inside the source's handle.
   */
  public static final long execute(WDObjet recherche, WDObjet filtre)
  {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    FetchStatus status = getDataSource(ctx, recherche, false);
    ColumnInfo filterColumn = getRubrique(ctx, filtre, false);
    WDHF hf = ctx.getHandle();
    try
    {
      long ret = hf.getPositionOf(status.getHandle(), filterColumn.getRecordId());
      // -1 is the engine's failure value: the last engine error is raised, and if raising returns,
      // that same -1 goes back to the caller.
      if (ret == -1L) {
        raiseLastError(hf);
      }
      return ret;
    }
    catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    // Reached only when handleJniError returns instead of throwing, so the caller sees the same -1
    // as for a native failure.
    return -1L;
  }


  
  /**
   * The connection must pass the connected check. A clear flag and a failed call both come back as
   * false, and both raise the last engine error, so the return value alone cannot tell them apart.
   */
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
        raiseLastError(hf);
      }
      return res;
    }
    catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }



  
  /**
   * Both the source and the column are resolved with loading enabled, so an unexecuted query is
   * verified before the read. The column is read as a string with mode 1.
   */
  public static final String readValue(WDObjet wdchamp, WDObjet wdkey, WDObjet filter)
  {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    String ret = "";
    try
    {
      ctx.effacerCourant();
      // A binary memo filter is passed as the object itself; any other filter is passed as its
      // string in a one-element array.
      if (filter.isMemoBinaire()) {
        ret = getDataSource(ctx, wdchamp, true).readAsString(getRubrique(ctx, wdkey, true), 1, filter);
      } else {
        ret = getDataSource(ctx, wdchamp, true).readAsString(getRubrique(ctx, wdkey, true), 1, new String[] { filter.getString() });
      }
    }
    catch (WDException e) {
      throw e;
    }
    return ret;
  }
  
  /**
   * An empty description is treated as failure and raises the last engine error, so a property
   * whose real value is empty cannot be told apart from an error.
   */
  public static final String getStringProperty(WDObjet file, String property, int id) {
  	WDHF_Contexte ctx = WDHF_Contexte.getInstance();
  	ctx.effacerCourant();
  	FetchStatus status = getDataSource(ctx, file, false);
  	WDHF handle = ctx.getHandle();
  	try {
      String desc = handle.getString(status.getHandle(), property, id);
  		if (StringUtils.isEmpty(desc))
        raiseLastError(handle);
      return desc;
  	} catch (WDJNIException e) {
      handleJniError(e, handle);
    }
  	return "";
  }
  
  /**
   * Delegates to the data source, resolved with the executed-query check. No native call or error
   * check happens in this method.
   */
  public static final int getColumnType(WDObjet table, long colId) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    return getDataSource(ctx, table, true).getColumnType(colId);
  }
  
  /**
   * Needs a connected connection. A record that does not exist makes checkExists return false,
   * which is raised as the last engine error rather than returned as a plain answer.
   */
  public static final boolean checkRecordExists(WDObjet con, String record) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion connexion = getConnexion(ctx, con, true);
    WDHF handle = ctx.getHandle();
    try {
      boolean res = handle.checkExists(connexion.getHandle(), record);
      if (!res)
        raiseLastError(handle);
      return res;
    } catch (WDJNIException e) {
      handleJniError(e, handle);
    } 
    return false;
  }




  
  /**
   * Central resolver used by most entry points. A null argument means the context's current data
   * source. A data-source object supplies its provider, which is kept only when it is a
   * FetchStatus. Any other value is taken as a name and loaded with loadFile. A found source is
   * activated in the context; a missing one records a 70018 descriptor and raises the same code.
   * With requestCheck set, a query source is checked with verifierExecutee before it is returned.
   */
  public static FetchStatus getDataSource(WDHF_Contexte ctx, WDObjet dataSource, boolean requestCheck) {
  	FetchStatus source = null;
  	if (dataSource == null)
    {
  		// Only null is replaced. An empty name still goes through loadFile below and reaches the
  		// error branch if nothing is found.
  		dataSource = ctx.getCurrentDataSource();
    }

    if (dataSource.isSourceDonnees())
    {
  		// A provider that is not a FetchStatus leaves source null, so it takes the same error path
  		// as an unknown name.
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
  			// The descriptor is stored in the context before the raise, and its name is the single
  			// parameter of the raised error.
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
    
  	// With requestCheck false, a query that has not been executed is returned as it is.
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








  
  /**
   * Same shape as getDataSource but limited to HFRequete. A data-source object must provide an
   * HFRequete, and a name is looked up with getRequeteByName. A miss records and raises 70018.
   * There is no fallback for a null argument and no executed check.
   */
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
  
  
  
  /**
   * Source and column are both optional. A null or empty argument leaves that part unresolved, and
   * the native seek then receives 0 instead of a handle or record id.
   */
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
      key = getRubrique(ctx, filtre, false);
    }

    
    WDHF handle = ctx.getHandle();
    
    try {
      // A false seek result is returned directly, without raiseLastError, unlike most native calls
      // in this class.
      boolean res = handle.seek((source != null) ? source.getHandle() : 0L, (key != null) ? key
          .getRecordId() : 0L, isRelative);
      
      return res;
    
    }
    catch (WDJNIException e) {
      
      handleJniError(e, handle);
    } 
    
    return false;
  }


  
  /**
   * The resolved data source handle, the principal entity name and the two table names go to the
   * engine. A false result means no match and also raises the last engine error.
   */
  public static boolean checkRelation(WDObjet filtre, WDObjet entitePrincipale, String table1, String table2) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF handle = ctx.getHandle();
    try
    {
      boolean match = handle.checkMatch(getDataSource(ctx, filtre, false).getHandle(), entitePrincipale
          .getString(), table1, table2);
      
      if (!match)
      {
        raiseLastError(handle);
      }
      return match;
    }
    catch (WDJNIException e) {
      
      handleJniError(e, handle);
    } 
    
    return false;
  }

  
  /**
   * Resolves the connection without the connected check and then refuses an invalid one. In that
   * case it records a 73001 descriptor naming the calling function and returns an empty string
   * instead of raising.
   */
  public static final String getValueAt(WDObjet table, int col, String record) {
    try {
      WDHF_Contexte ctx = WDHF_Contexte.getInstance();
      ctx.effacerCourant();
      WDHF_Connexion connexion = getConnexion(ctx, table, false);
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
        // The engine's value is returned as it is: an empty answer is not treated as an error
        // here.
        return handle.getValue(connexion.getHandle(), col, record);
      } catch (WDJNIException e) {
        handleJniError(e, handle);
      } 
    } catch (WDException e) {
      throw e;
    } 
    return "";
  }

  
  /**
   * Asks the engine whether the record is indexed by index number flagNum on a connected
   * connection. A false answer raises the last engine error.
   */
  public static final boolean checkFlag(WDObjet table, String record, int flagNum) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion connexion = getConnexion(ctx, table, true);
    WDHF handle = ctx.getHandle();
    try
    {
      boolean result = handle.isIndexedBy(connexion.getHandle(), record, flagNum);
      if (!result) {
        raiseLastError(handle);
      }
      return result;
    }
    catch (WDJNIException e) {
      
      handleJniError(e, handle);
    } 
    
    return false;
  }

  
  /**
   * An empty data name falls back to the name of the current data source. If that name is also
   * empty, the column is checked alone with checkName; otherwise it is checked against the table
   * with isConnectedTo. Example: data "" with current source "CUSTOMER" ends in
   * isConnectedTo("CUSTOMER", column).
   */
  public static final boolean checkNotNull(WDObjet data, String column) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    String tb = data.getString();
    if (tb.equals(""))
    {
      tb = ctx.getCurrentDataSource().getName();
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
        raiseLastError(hf);
      }
      return ret;
    } catch (WDJNIException e) {
      handleJniError(e, hf);
    } 
    return false;
  }
  
  /**
   * Reads the engine text for a connected connection. An empty text counts as failure and raises
   * the last engine error.
   */
  public static final String getDescription(WDObjet data) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    WDHF_Connexion con = getConnexion(ctx, data, true);
    WDHF hf = ctx.getHandle();
    try {
      String description = hf.getText(con.getHandle());
      if (StringUtils.isEmpty(description))
      {
        raiseLastError(hf);
      }
      return description;
    } catch (WDJNIException e) {
      handleJniError(e, hf);
    } 
    return "";
  }
  
  /**
   * Without a handle, the context's ready state decides. With a handle, a busy engine answers true
   * at once. If busy is false, or a JNI failure is handled without throwing, the ready state is
   * still consulted.
   */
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
    FetchStatus source = getDataSource(ctx, filtre, false);
    WDHF handle = ctx.getHandle();
    try {
      boolean result = handle.hasIndex(source.getHandle(), index);
      if (!result) {
        raiseLastError(handle);
      }
      return result;
    } catch (WDJNIException e) {
      handleJniError(e, handle);
    } 
    return false;
  }
  
  /**
   * With an empty name, every table that is open and modified is checked, and the first one that
   * is not empty ends the scan with false. With no such table the result stays true. A named
   * source is checked alone, after the executed-query check.
   */
  public static final boolean checkAllEmpty(WDObjet data) {
    WDHF_Contexte ctx = WDHF_Contexte.getInstance();
    ctx.effacerCourant();
    boolean isEmpty = true;
    if (data.getString().equals("")) {
      Iterator<FetchStatus> iterator = null;
      // Candidates are gathered in a first pass and checked in a second, so no checkEmpty call
      // happens while the context's tables are being iterated.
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






  
  /**
   * Tries open files first, then known files by name, then loads the name. A found source is
   * touched in the context; no match raises messages[0] with the name. Unlike getDataSource, there
   * is no effacerCourant call and no activation.
   */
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
  

	/**
	 * Sauvegarde dans un fichier le contenu d'un champ de type mémo.
	 *
	 * @param _mémo Le contenu mémo à sauvegarder dans le fichier.
	 * @param _chemin Le chemin complet du fichier dans lequel le contenu doit être sauvegardé.
	 */
	public final static boolean saveMemoToFile( WDObjet _mémo, String _chemin )
	{
		// The path checks raise errors. A memo of an unsupported type, checked further down, only
		// yields false and raises no error.
		if( _chemin == null || _chemin.equals("") )
		{
			WDErreurManager.raiseError(Messages.getMessage(messages[19]));
		}

		File fichier = FileUtils.getFile(_chemin);

		// Rejects a path that names an existing directory and a path whose parent directory does
		// not exist. The file itself may be missing, because it is created below.
		if( ( fichier.exists() && fichier.isDirectory() ) || !fichier.getAbsoluteFile().getParentFile().exists() )
		{
			WDErreurManager.raiseError(Messages.formatMessage(messages[18], _chemin));
		}

		// Only binary memos and strings are written. Other values return false without creating or
		// writing the file.
		if( !_mémo.isMemoBinaire() && !_mémo.isChaine() )
		{
			return false;
		}


		FileOutputStream fs = null;
		ByteArrayInputStream bais = null;

		try
		{
			if (!fichier.exists())
			{
				fichier.createNewFile();
			}

			// Binary memos give their bytes directly. When getDonneeBinaire returns null, the text
			// form is converted with WDConversions.toBytes.
			byte[] donnee = _mémo.getDonneeBinaire();

			if (donnee == null)
			{
				donnee = WDConversions.toBytes( _mémo.toString() );
			}
			fs = new FileOutputStream(fichier);

			bais = new ByteArrayInputStream(donnee);

			// Copies in 4096-byte chunks until read returns -1. For 10000 bytes that means writes
			// of 4096, 4096 and 1808.
			byte[] rb = new byte[4096];
			int nbRB = 0;

			do
			{
				nbRB = bais.read(rb, 0, rb.length);
				if (nbRB != -1)
					fs.write(rb, 0, nbRB);
			}
			while (nbRB != -1);
		}
		catch (java.io.IOException iox)
		{
			// An I/O failure is logged with the path and reported as false instead of being
			// raised.
			DebugAsserts.logError(messages[17]+ _chemin + ".", iox);
			return false;
		}
		finally
		{
			// Each stream is closed in its own try, so a failing close of the output cannot skip
			// closing the input. Errors on close are ignored.
			try
			{
				if (fs != null)
				{
					fs.close();
				}
			}
			catch( IOException e )
			{
			}

			try
			{
				if (bais != null)
				{
					bais.close();
				}
			}
			catch( IOException e )
			{
			}
		}
		return true;
	}

	/**
	 * Uses checkInit and getHF instead of effacerCourant and getHandle. The connection must be
	 * connected, and an empty info string raises the last engine error.
	 */
	public final static String getInfoString( WDObjet _wdQuoi, String _wdLangue )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			String ret = api.getInfo(cnx.getHandle(), _wdLangue );
			if( StringUtils.isEmpty(ret) )
				raiseLastError(api);
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return "";
	}

	/**
	 * Génère une erreur à partir des informations de la dernière erreur Hyperfile.
	 *
	 * @param _apiHF_ L'instance de l'API Hyperfile.
	 */
	public final static void raiseLastError( WDHF _apiHF_ )
	{
		// The context is told about the error before anything is raised, so its error state is
		// updated even when the raise below throws.
		WDHF_Contexte.getInstance().onError();
		try
		{
			// With detailed information, the detailed form uses engine info 2000 and strings 1089
			// and 1070. Otherwise only string 1070 goes into a context error for the current call.
			if( _apiHF_.hasErrorDetail() )
			{
				WDErreurManager.raiseDetailedError( _apiHF_.getErrorInfo(2000), _apiHF_.getErrorString(1089), new String[] {_apiHF_.getErrorString(1070)} );
			}
			else
			{
				WDErreurManager.raiseContextError(WDAppelContexte.getContexte(), _apiHF_.getErrorString(1070), true);
			}
		}
		catch (WDJNIException ex)
		{
			// A JNI failure while reading the error goes to handleJniError, which calls back into
			// this method with the same handle when the exception is a WDHF_Exception.
			handleJniError(ex, _apiHF_ );
		}
	}

	/**
	 * Teste si un flag Hyperfile est positionné.
	 */
	public final static boolean getFlag( WDObjet _wdQuoi, int _nFlag )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		// The connection must be connected. An unset flag makes getFlag return false, and that is
		// raised like an engine failure.
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			boolean ret = api.getFlag(cnx.getHandle(), _nFlag );
			if( !ret )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return false;
	}

	/**
	 * checkInit runs before the engine is queried. A false answer from isAvailable is treated as
	 * an error and raised.
	 */
	public final static boolean isAvailable()
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF api = ctx.getHF();
		try
		{
			boolean ret = api.isAvailable();
			if( !ret )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return false;
	}

	/**
	 * Passes the data source handle and the column handle (getHandle, not the record id that
	 * execute uses). An empty string raises the last engine error.
	 */
	public final static String getFieldString( WDObjet _wdQuoi, WDObjet _wdExpression )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		FetchStatus dsource = getDataSource(ctx, _wdQuoi, false );
		ColumnInfo colonne = getRubrique(ctx, _wdExpression, false );
		WDHF api = ctx.getHF();
		try
		{
			String ret = api.getFieldString(dsource.getHandle(), colonne.getHandle() );
			if( StringUtils.isEmpty(ret) )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return "";
	}

	/**
	 * Validates the name with the engine alone; no source or connection is resolved. An invalid
	 * name raises the last engine error as well as returning false.
	 */
	public final static boolean isValidName( String _wdChaine )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF api = ctx.getHF();
		try
		{
			boolean ret = api.isValidName(_wdChaine );
			if( !ret )
				raiseLastError(api);
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return false;
	}

	/**
	 * Pure engine call on a string and a number. An empty answer is treated as failure.
	 */
	public final static String getStringAt( String _wdChaine, int _wdNombre )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF api = ctx.getHF();
		try
		{
			String ret = api.getStringAt(_wdChaine, _wdNombre );
			if( StringUtils.isEmpty(ret) )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return "";
	}

	/**
	 * The engine returns a WDObjet for the connected connection. A null object is the failure
	 * signal.
	 */
	public final static WDObjet getObjectAt( WDObjet _wdQuoi, String _wdChaine, int _wdNombre )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			WDObjet ret = api.getObjectAt(cnx.getHandle(), _wdChaine, _wdNombre );
			if( ret == null )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return null;
	}

	/**
	 * "*" applies the setting through the engine for everything. Any other argument, including
	 * null, goes to the resolved data source, and null there means the current data source.
	 */
	public final static boolean setAutoCommit( WDObjet _wdQuoi, boolean _wdValeur )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		if( _wdQuoi != null && _wdQuoi.getString().equals("*") )
		{
			WDHF api = ctx.getHF();
			try
			{
				return api.setAutoCommit(_wdValeur );
			}
			catch( WDJNIException ex )
			{
				handleJniError(ex, api );
			}
		}
		else
		{
			// The data source decides, with the executed-query check, and its answer is returned
			// without further error handling.
			return getDataSource(ctx, _wdQuoi, true ).setAutoCommit( _wdValeur );
		}
		// Reached only when a JNI failure in the "*" branch was handled without throwing.
		return true;
	}

	/**
	 * Same index test as checkIndex, but made on a connected connection rather than on a data
	 * source.
	 */
	public final static boolean hasIndex( WDObjet _wdQuoi, String _wdChaine )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			boolean ret = api.hasIndex(cnx.getHandle(), _wdChaine );
			if( !ret )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return false;
	}

	/**
	 * Teste si un flag de la source de données est positionné.
	 */
	public final static boolean testFlag( WDObjet _wdQuoi, int _nFlag )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		// The data source answers by itself; no native call or error check happens here.
		return getDataSource(ctx, _wdQuoi, true ).testFlag(_nFlag );
	}

	/**
	 * A null argument gives handle 0 to the engine instead of falling back to the current data
	 * source.
	 */
	public final static int getIntProperty( WDObjet _wdQuoi, int _nKey )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		FetchStatus ds = null;
		ctx.checkInit();
		if( _wdQuoi != null )
		{
			ds = getDataSource(ctx, _wdQuoi, false );
		}
		WDHF api = ctx.getHF();
		try
		{
			int ret = api.getIntProperty(( ds != null ? ds.getHandle() : 0 ), _nKey );
			// Negative results are failures: the last error is raised and, if raising returns, 0
			// replaces the negative value. Example: -3 from the engine becomes 0.
			if( ret < 0 )
			{
				raiseLastError( api );
				ret = 0;
			}
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return 0;
	}

	/**
	 * Forwards the statement, access plan, options and report file name to the engine on a
	 * connected connection. A false result raises the last engine error.
	 */
	public final static boolean executeStatement( WDObjet _wdConnexion, String _sInstruction, String _sPlanAcces, String _sOptions, String _sNomFichierRapport )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF_Connexion cnx = getConnexion(ctx, _wdConnexion, true );
		WDHF api = ctx.getHF();
		try
		{
			boolean ret = api.executeStatement(cnx.getHandle(), _sInstruction, _sPlanAcces, _sOptions, _sNomFichierRapport );
			if( !ret )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return false;
	}

	/**
	 * "*" or null for the source or the column sends 0 for that handle, so one native call can
	 * cover all sources or columns. A 0 result is the failure signal.
	 */
	public final static int applyOperation( int _nOperation, WDObjet _wdQuoi, WDObjet _wdExpression, int _nType )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		FetchStatus dsource = null;
		if( _wdQuoi != null && !_wdQuoi.getString().equals("*") )
		{
			dsource = getDataSource(ctx, _wdQuoi, false );
		}
		ColumnInfo colonne = null;
		if( _wdExpression != null && !_wdExpression.getString().equals("*") )
		{
			colonne = getRubrique(ctx, _wdExpression, false );
		}
		WDHF api = ctx.getHF();
		try
		{
			int ret = api.applyOperation(_nOperation, (( dsource != null ) ? dsource.getHandle() : 0), ( ( colonne != null ) ?  colonne.getHandle() : 0 ), _nType );
			if( ret == 0 )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException je )
		{
			handleJniError(je, api );
		}
		return 0;
	}

	/**
	 * An empty connection argument means detaching: the affected sources get an empty connection
	 * name. With "*", every data source that allows it is switched, and queries that have already
	 * run are marked to run again. A single source uses changeConnection instead of setConnection.
	 * Last, a connected WDHF_Connexion is also applied on the native side.
	 */
	public final static boolean setConnection( WDObjet _wdQuoi, WDObjet _wdConnexion )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();

		// When non-empty, the argument is replaced by the resolved connection, so the casts to
		// WDHF_Connexion below refer to that object.
		boolean nullConnexion = _wdConnexion.getString().equals("");
		if( !nullConnexion )
			_wdConnexion = getConnection(ctx, _wdConnexion );

		boolean ret = true;

		FetchStatus dsource = null;
		boolean allConnextions = _wdQuoi.getString().equals("*");
		if( allConnextions )
		{
			Iterator<FetchStatus> itDS = ctx.getDataSources();
			while( itDS.hasNext() )
			{
				dsource = itDS.next();
				if( dsource.canChangeConnection() )
				{
					if( nullConnexion )
						dsource.setConnection("");
					else
						dsource.setConnection(((WDHF_Connexion) _wdConnexion).getName());
				}
				else
				{
					// The loop stops at the first source that refuses. Later sources keep their
					// previous connection, while the query loop below still runs.
					ret = false;
					break;
				}
			}

			Iterator<HFRequete> itQuery = ctx.getRequetes();
			while( itQuery.hasNext() )
			{
				HFRequete requete = itQuery.next();
				// Only queries that have already run are flagged to run again.
				if( requete.isExecuted() )
					requete.setToReexecute(true);
			}
		}
		else
		{
			dsource = getDataSource(ctx, _wdQuoi, true );
			if( dsource.canChangeConnection() )
			{
				if( nullConnexion )
					dsource.setConnection("");
				else
					dsource.changeConnection(((WDHF_Connexion) _wdConnexion).getName());
			}
			else
				ret = false;
		}

		// The native step runs only for a connected WDHF_Connexion, and its result replaces ret.
		// An earlier false from a refusing source is therefore overwritten by the native answer.
		if( _wdConnexion.isConnexion() && ((WDHF_Connexion) _wdConnexion).isConnected() )
		{
			WDHF api = ctx.getHF();
			try
			{
				if( allConnextions )
					ret = api.setConnectionForAll(((WDHF_Connexion) _wdConnexion).getHandle() );
				else if( dsource != null )
					ret = api.setConnection(dsource.getHandle(), ((WDHF_Connexion) _wdConnexion).getHandle() );

				if( !ret )
					raiseLastError( api );
			}
			catch( WDJNIException ex )
			{
				handleJniError(ex, api );
			}
		}

		return ret;
	}

	/**
	 * null or "*" asks the engine to allocate for all files (-1) and, on success, stores the count
	 * in the context. A negative result raises the last error but is still returned.
	 */
	public final static int allocateRecord( WDObjet _wdQuoi, int _nNbRecord )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		if( _wdQuoi == null || _wdQuoi.getString().equals("*") )
		{
			WDHF api = ctx.getHF();
			try
			{
				int ret = api.allocateRecord(-1, _nNbRecord );
				if( ret < 0 )
					raiseLastError( api );
				else
					ctx.setRecordAllocation(_nNbRecord );
				return ret;
			}
			catch( WDJNIException ex )
			{
				handleJniError(ex, api );
			}
		}
		// Après une erreur JNI, l'allocation passe par la source de données
		return getDataSource(ctx, _wdQuoi, true ).allocateRecord(_nNbRecord );
	}

	/**
	 * Checks isInitialized instead of calling checkInit. A false answer from the engine is
	 * returned without raising.
	 */
	public final static boolean isOpen()
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		if (ctx.isInitialized())
		{
			WDHF api = ctx.getHF();
			try
			{
				return api.isOpen();
			}
			catch( WDJNIException ex )
			{
				handleJniError(ex, api );
			}
		}
		return false;
	}

	public final static boolean hasNamedField( WDObjet _wdQuoi, String _wdNom )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		// Delegates to the data source, resolved with the executed-query check.
		return getDataSource(ctx, _wdQuoi, true ).hasNamedField(_wdNom );
	}

	public final static boolean setGaugeValue( WDObjet _wdQuoi, String _wdFichier, String _wdNom, WDObjet _wdJauge )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			// A gauge is passed to the engine as a WDJaugeJNI wrapper; a missing gauge is passed
			// as null.
			boolean ret = api.setGaugeValue(cnx.getHandle(), _wdFichier, _wdNom, ( ( _wdJauge != null ) ? WDJaugeJNI.create(_wdJauge ) : null ) );
			if( !ret )
				raiseLastError( api );
			return ret;
		}
		catch( WDJNIException ex )
		{
			handleJniError(ex, api );
		}
		return false;
	}

	/**
	 * Addresses the connection by getId rather than getHandle. An empty answer raises the last
	 * engine error.
	 */
	public final static String queryConnection(WDObjet source, String arg1, String arg2, String arg3)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			String resultat = oHF.requestInfo(connexion.getId(), arg1, arg2, arg3);
			if (StringUtils.isEmpty(resultat))
				raiseLastError(oHF);
			return resultat;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return "";
	}

	/**
	 * "*" checks every table of the context and stops with false at the first one that checkMode
	 * rejects. Any other source, null included, goes through getDataSource, where null means the
	 * current data source. A null query argument passes a null name to checkMode.
	 */
	public final static boolean checkRequeteAvailable(WDObjet source, WDObjet requete, int modeAcces)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		boolean bResult = true;

		String rqt = null;
		if (requete != null)
			rqt = requete.getString();
		// "*" : recherche dans toutes les sources de données
		boolean bSDAll = false;
		if (source != null)
			bSDAll = source.getString().equals("*");

		if (bSDAll)
		{
			for (Iterator<?> iter = oContexte.iterateTables(); iter.hasNext();)
			{
				if (!((FetchStatus) iter.next()).checkMode(rqt, modeAcces))
				{
					bResult = false;
					break;
				}
			}
		}
		else
		{
			// Retourne la source de donnée adéquat
			bResult = getDataSource(oContexte, source, false).checkMode(rqt, modeAcces);
		}
		return bResult;
	}

	/**
	 * Searches the tables first and the queries second for the request id, and stops at the owner
	 * that knows it. That owner then runs the request with the given analysis setting.
	 */
	public final static boolean runRequete(int id, int utiliserAnalyse)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();

		Integer identifiant = new Integer(id);
		FetchStatus sd = null;
		RequestResult req = null;
		for (Iterator<?> iter = oContexte.iterateTables(); iter.hasNext();)
		{
			sd = (FetchStatus) iter.next();
			if ((req = sd.findRequest(identifiant)) != null)
				break;
		}
		if (req == null)
		{
			for (Iterator<?> iter = oContexte.iterateRequetes(); iter.hasNext();)
			{
				sd = (HFRequete) iter.next();
				if ((req = sd.findRequest(identifiant)) != null)
					break;
			}
		}
		// Testing sd alone is not enough: after a full scan with no match, it still holds the last
		// table or query visited, so req is tested too.
		if (req == null || sd == null)
			WDErreurManager.raiseError(Messages.normalizeKey(messages[24]));
		return sd.runRequest(identifiant, req, utiliserAnalyse);
	}

	/**
	 * A flags-typed service is passed by number and any other service by name. Both forms receive
	 * the same gauge wrapper, or null.
	 */
	public final static boolean runWithProgress(WDObjet source, WDObjet service, String timeout, WDObjet jaugePourcentage)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			boolean bResult = false;
			if (service.checkType(WDFlags.class) != null)
			{
				bResult = oHF.runWithProgress(connexion.getId(), service.getInt(), timeout, jaugePourcentage != null ? WDJaugeJNI.create(jaugePourcentage) : null);
			}
			else
			{
				bResult = oHF.runWithProgressByName(connexion.getId(), service.getString(), timeout, jaugePourcentage != null ? WDJaugeJNI
						.create(jaugePourcentage) : null);
			}
			if (!bResult)
				raiseLastError(oHF);
			return bResult;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return false;
	}

	/**
	 * Engine-wide disconnection for the given broadcast name. A false result is raised and also
	 * returned.
	 */
	public final static boolean disconnect(String diffusion)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		boolean bResult = false;
		WDHF oHF = null;
		try
		{
			oHF = oContexte.getHandle();
			bResult = oHF.disconnect(diffusion);
			if (!bResult)
				raiseLastError(oHF);
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return bResult;
	}

	/**
	 * The source is optional; when one is given it must be connected. hDirectToHandle is passed on
	 * unchanged.
	 */
	public final static boolean dropHandle(WDObjet source, int hDirectToHandle)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		WDHF_Connexion db = null;
		oContexte.effacerCourant();
		if (source != null)
			db = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			// -1 en l'absence de connexion
			boolean bResult = oHF.drop(db != null ? db.getId() : -1L, hDirectToHandle);
			if (!bResult)
				raiseLastError(oHF);
			return bResult;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return false;
	}

	/**
	 * Evaluates the column with mode 64 and a single parameter, the argument's string. Source and
	 * column are both resolved with loading enabled.
	 */
	public final static String executeFunction(WDObjet source, WDObjet nomRubrique, WDObjet argument)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		return getDataSource(oContexte, source, true).evaluate(getRubrique(oContexte, nomRubrique, true),
				64, new String[] { argument.getString() });
	}

	/**
	 * A null column name stays null, and so does the cast, so findColumn receives a null column
	 * together with infoConnue.
	 */
	public final static int getColumnIndex(WDObjet sd, WDObjet nomRubrique, int infoConnue)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDObjet rubrique = (nomRubrique != null ? getRubrique(oContexte, nomRubrique, false) : nomRubrique);
		return getDataSource(oContexte, sd, true).findColumn((ColumnInfo) rubrique, infoConnue);
	}

	/**
	 * With a value, the connection must be connected and the parameter is set. With a null value,
	 * the connection is looked up by name without checks. A found connection gets an empty value.
	 * An unknown name goes to the engine with id -1, the source name in the name slot and
	 * nomConfiguration in the value slot.
	 */
	public final static boolean setConnectionParam(WDObjet source, String nomConfiguration, String valeurConfiguration)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = null;
		if (valeurConfiguration != null)
		{
			connexion = getConnexion(oContexte, source, true);
		}
		else
		{
			// Recherche d'une connexion à partir de son nom.
			connexion = oContexte.findConnexion(source.getString());
		}
		WDHF oHF = oContexte.getHandle();
		try
		{
			boolean bResult = false;
			if (valeurConfiguration != null)
			{
				bResult = oHF.setParam(connexion.getId(),
						nomConfiguration, valeurConfiguration);
			}
			else
			{
				if (connexion != null)
					bResult = oHF.setParam(connexion.getId(),
							nomConfiguration, "");
				else
					bResult = oHF.setParam(-1L,
							source.getString(), nomConfiguration);
			}
			if (!bResult)
				raiseLastError(oHF);
			return bResult;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return false;
	}

	/**
	 * Sends the file path, file name and both parameter strings to the engine on a connected
	 * connection. An empty result raises the last engine error.
	 */
	public final static String executeCommand(WDObjet source, String cheminFichier, String nomFichier, String setParam, String getParams, int erase)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			String resultat = oHF.executeCommand(
					connexion.getId(), cheminFichier, nomFichier, setParam, getParams, erase);
			if (StringUtils.isEmpty(resultat))
				raiseLastError(oHF);
			return resultat;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return "";
	}

	/**
	 * A null source asks about the default connection. The name held in messages[22] asks with id
	 * -1. Any other source is resolved without the connected check. A false answer raises the last
	 * engine error.
	 */
	public final static boolean isConnected2(WDObjet source)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF oHF = oContexte.getHandle();
		boolean bResult = false;
		try
		{
			if (source != null)
			{
				if (source.getString().equals(messages[22]))
				{
					bResult = oHF.isConnected(-1L);
				}
				else
				{
					bResult = oHF.isConnected(
							getConnection(oContexte, source).getId());
				}
			}
			else
			{
				// Connexion par défaut
				bResult = oHF.isDefaultConnected();
			}

			if (!bResult)
				raiseLastError(oHF);
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return bResult;
	}

	/**
	 * Reuses the WDHF_Connexion passed in, or creates one from the source's string. All settings
	 * are copied onto it and it is marked active before connecting. Types equal to messages[22] or
	 * messages[30] connect through the engine; types accepted by the platform test connect through
	 * WDHF_Connexion.connect; every other type raises messages[28]. The connection joins the
	 * context only when bResult is true.
	 */
	public final static boolean connectOrReuse(WDObjet source, String nomServeur, String cheminRepertoire, String user, String password,
			String typeConnexion, int options, String encodage, int avecInfosSupplementairesLog)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();

		// Récupération ou création de la connexion
		WDHF_Connexion connexion = source.checkType(WDHF_Connexion.class);
		if (connexion == null)
		{
			connexion = new WDHF_Connexion(source.getString(), typeConnexion);
		}
		else
		{
			// Met à jour le type de la connexion.
			connexion.setType(typeConnexion);
		}
		boolean bResult = false;
		try
		{
			connexion.setServer(nomServeur);
			connexion.setDirectory(cheminRepertoire);
			connexion.setUser(user);
			connexion.setPassword(password);
			connexion.setEncoding(encodage);
			connexion.setActive(true);

			if (typeConnexion.equalsIgnoreCase(messages[22]) ||
					typeConnexion.equalsIgnoreCase(messages[30]))
			{
				WDHF oHF = oContexte.getHandle();
				try
				{
					long cID = connexion.getId();
					bResult = oHF.connect(cID,
							nomServeur, cheminRepertoire, user, password,
							typeConnexion, options, encodage, avecInfosSupplementairesLog);
					if (!bResult)
					{
						// The error is raised before the native connection is closed. If raising
						// throws, closeConnection is not reached.
						raiseLastError(oHF);
						// On a pas réussi à ouvrir la connexion => on la ferme immédiatement.
						oHF.closeConnection(cID);
					}
				}
				catch (WDJNIException e)
				{
					handleJniError(e, oHF);
				}
			}
			else if ((DeviceUtils.getPlatform() != Platform.ANDROID && typeConnexion.toLowerCase().startsWith(
							messages[27].toLowerCase())) ||
					(DeviceUtils.getPlatform() == Platform.ANDROID && (typeConnexion.equalsIgnoreCase(messages[26]) || typeConnexion
							.equalsIgnoreCase(messages[29]))))
			{
				// Reached on platforms other than Android for types that start with messages[27],
				// case ignored, and on Android only for exact matches of messages[26] or
				// messages[29].
				bResult = connexion.connect(true, null);
			}
			else
			{
				WDErreurManager.raiseError(Messages.normalizeKey(messages[28]));
			}
			if (bResult) // Dans ce cas, on conserve la connexion.
				oContexte.addConnexion(connexion);
			return bResult;
		}
		catch (WDJNIException e)
		{
			// A JNI failure from the setters or the connect call is turned into a WDException
			// through rethrow and thrown.
			throw rethrow(e);
		}
	}

	/**
	 * Loads a data-source description either through a named connection, which must be open, or
	 * from a file. The engine returns a memory image that FetchStatus.fromBuffer turns into a
	 * source. The source is then given the connection name (empty without one), added to the
	 * context, bound to the variable when that is a WDSourceDonnees, and registered.
	 */
	public final static boolean loadDataSource(String cheminDefinition, WDObjet source, String nomSource)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF oHF = null;
		WDHF_Connexion connexion = null;
		if (!StringUtils.isEmpty(nomSource))
			connexion = oContexte.findConnexion(nomSource);

		// Si la connexion n'est pas ouverte
		if (connexion != null)
		{
			// A known but closed connection records a 73001 descriptor naming the calling function
			// and returns false without raising.
			if (!connexion.isOpen())
			{
				WDHF_Contexte.getInstance().addFieldDescriptor(
						new FieldDescriptor(73001,
								Messages.getMessage(messages[8], WDAppelContexte.getContexte().getFunctionName()), ""));
				return false;
			}
		}

		try
		{
			String variable = source.getString();
			// Charge l'image mémoire de la description de la source de données.
			oHF = oContexte.getHandle();
			FetchStatus sd;
			byte[] bufferHF;
			if (connexion != null)
			{
				bufferHF = oHF.loadDataSource(cheminDefinition, variable, connexion.getId());
			}
			else
			{
				// Only a non-empty path is resolved through FileUtils, so an empty path reaches
				// native code unchanged.
				if (!StringUtils.isEmpty(cheminDefinition))
					cheminDefinition = FileUtils.getFile(cheminDefinition).getPath();

				// Without a connection, nomSource is still passed on; it may be empty or name a
				// connection that the context does not know.
				bufferHF = oHF.loadDataSourceFromFile(
						cheminDefinition, variable, nomSource);
			}
			// A null buffer raises the last engine error. A buffer that fromBuffer cannot turn
			// into a source returns false without raising.
			if (bufferHF == null)
			{
				raiseLastError(oHF);
				return false;
			}
			else
			{
				sd = FetchStatus.fromBuffer(bufferHF, false);
				if (sd != null)
				{
					sd.setConnexionName(
							connexion != null ? connexion.getName() : "");
				}
				else
				{
					return false;
				}
				oContexte.addDataSource(sd);
				// On associe la source de donnée à la variable source.
				if (source instanceof WDSourceDonnees)
					((WDSourceDonnees) source).setValeur(sd);
			}
			oContexte.registerDataSource(sd, true);
			return true;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
			return false;
		}
	}

	public final static WDObjet readField(WDObjet source, int rubrique)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		// getFileRequired rejects a source whose isFile is false, before any native call.
		FetchStatus sd = getFileRequired(oContexte, source, false);
		WDHF oHF = oContexte.getHandle();
		try
		{
			WDObjet result = oHF.readField(
					sd.getId(), rubrique);
			if (result == null)
				raiseLastError(oHF);
			return result;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return null;
	}

	/**
	 * Parameters are passed to the engine as WDObjet values. A null result is the failure signal.
	 */
	public final static WDObjet invokeProcedure(WDObjet source, String nomProcedure, WDObjet[] parametres)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			WDObjet result = oHF.invokeProcedure(connexion.getId(), nomProcedure, parametres);
			if (result == null)
				raiseLastError(oHF);
			return result;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return null;
	}

	/**
	 * Uses the ids of both the source and the column, not their handles. An empty result raises
	 * the last engine error.
	 */
	public final static String callFunction(WDObjet source, WDObjet nomRubrique, WDObjet[] argument)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		FetchStatus sd = getDataSource(oContexte, source, false);
		ColumnInfo rb = getRubrique(oContexte, nomRubrique, false);

		WDHF oHF = oContexte.getHandle();
		try
		{
			String resultat = oHF.callFunction(
					sd.getId(), rb.getId(), argument);
			if (StringUtils.isEmpty(resultat))
				raiseLastError(oHF);
			return resultat;
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return "";
	}

	/**
	 * Same setup as connectOrReuse, with three differences. The native open is keyed by the
	 * connection name. The platform-accepted types do not connect at all here. The connection is
	 * added to the context even after a failed native open, and true is returned whenever no error
	 * is thrown.
	 */
	public final static boolean openConnection(WDObjet source, String nomServeur, String cheminRepertoire,
			String user, String password, String typeAcces, int options, String encodage, int timeout)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		// Récupération ou création de la connexion suivant le type de la
		// source.
		WDHF_Connexion connexion = source.checkType(WDHF_Connexion.class);
		if (connexion == null)
		{
			connexion = new WDHF_Connexion(source.getString(), typeAcces);
		}
		else
		{
			// Met à jour le type de la connexion.
			connexion.setType(typeAcces);
		}
		try
		{
			connexion.setServer(nomServeur);
			connexion.setDirectory(cheminRepertoire);
			connexion.setUser(user);
			connexion.setPassword(password);
			connexion.setEncoding(encodage);
			connexion.setActive(true);

			if (typeAcces.equalsIgnoreCase(messages[22]) ||
					typeAcces.equalsIgnoreCase(messages[30]))
			{
				WDHF oHF = oContexte.getHandle();
				try
				{
					if (!oHF.openConnection(connexion.getName(), nomServeur,
							cheminRepertoire, user, password, typeAcces, options, encodage, timeout))
						raiseLastError(oHF);
				}
				catch (WDJNIException e)
				{
					handleJniError(e, oHF);
				}
			}
			else if (!((DeviceUtils.getPlatform() != Platform.ANDROID && typeAcces.toLowerCase().startsWith(
							messages[27].toLowerCase())) ||
					(DeviceUtils.getPlatform() == Platform.ANDROID && (typeAcces.equalsIgnoreCase(messages[26]) || typeAcces
							.equalsIgnoreCase(messages[29])))))
			{
				// Reached only for types that are neither in the native list nor accepted by the
				// platform test.
				WDErreurManager.raiseError(Messages.normalizeKey(messages[28]));
			}
			// La connexion est conservée dans tous les cas.
			oContexte.addConnexion(connexion);
			return true;
		}
		catch (WDJNIException e)
		{
			throw rethrow(e);
		}
	}
	
/*
 * Gère les opérations HyperFile.
 */
	public static final boolean executeWithGauge(WDObjet pNomProc, String pNomFichier, String pValeur, int pFlags, WDObjet pJauge) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// Requires a file-type source. Its handle is read inside the try, so after a handled JNI
		// failure the method returns false.
		FetchStatus aStatus = getFileRequired(aContexte, pNomProc, false);
		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = false;		
		try {
			long aFHandle = aStatus.getHandle();
			
			if (!StringUtils.isEmpty(pNomFichier)) 
			{
				// A non-empty file name is turned into a full path with FileUtils.resolveFile. An
				// empty or null name reaches the engine unchanged.
				pNomFichier = FileUtils.resolveFile(pNomFichier).getPath();
			}

			WDJaugeJNI aJauge = null;
			if (pJauge!=null) {
				aJauge = WDJaugeJNI.create(pJauge);
			}

			aResultat = aHF.executeWithGauge(aFHandle, pNomFichier, pValeur, pFlags, aJauge);
			if (!aResultat) {
				raiseLastError(aHF);
			}
		} catch (WDJNIException e) {
			handleJniError(e, aHF);
			return false;
		}

		return aResultat;
	}
	
	/**
	 * Mirrors setConnectionParam. A value needs a connected connection. A null value clears the
	 * parameter on a known connection, or stores it by name when none exists. The result of the
	 * by-name call is not read, so that path returns true unless a JNI failure is handled.
	 */
	public static final boolean setConnexionParam(WDObjet pConnexion, String pNomParametre, String pValeur) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();
		
		WDHF_Connexion aConnexion;
		if (pValeur!=null) {
			aConnexion = getConnexion(aContexte, pConnexion, true);
		} else {
			aConnexion = aContexte.findConnexion(pConnexion.getString()); 			
		}

		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = true;		
		try {
			if (pValeur!=null) {
				aResultat = aHF.setConnexionParam(aConnexion.getId(), pNomParametre, pValeur);
			} else if (aConnexion!=null) {
				aResultat = aHF.setConnexionParam(aConnexion.getId(), pNomParametre, "");
			} else {
				// Connexion pas encore ouverte : paramètre mémorisé par nom
				aHF.setConnexionParamByName(pConnexion.getString(), pNomParametre);
			}
			if (!aResultat) {
				raiseLastError(aHF);
			}
		} catch (WDJNIException e) {
			handleJniError(e, aHF);
			return false;
		}
		
		return aResultat;
	}
	
	public static final boolean removeConnexionItem(WDObjet pConnexion, String pNomConfig) {
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// The connection must be connected. A false result from the engine raises the last engine
		// error.
		WDHF_Connexion aConnexion = getConnexion(aContexte, pConnexion, true);
		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = true;		
		try {
			aResultat = aHF.removeConnexionItem(aConnexion.getId(), pNomConfig);
			if (!aResultat) {
				raiseLastError(aHF);
			}
		} catch (WDJNIException e) {
			handleJniError(e, aHF);
			return false;
		}
		
		return aResultat;
	}
	
	/**
	 * Same flow as executeWithGauge, with two value strings passed to the engine.
	 */
	public static final boolean executeWithGaugeAndParams(WDObjet pNomProc, String pNomFichier, String pValeur1, String pValeur2, int pFlags, WDObjet pJauge) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		FetchStatus aStatus = getFileRequired(aContexte, pNomProc, false);
		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = false;		
		try {
			long aFHandle = aStatus.getHandle();
			
			if (!StringUtils.isEmpty(pNomFichier)) 
			{
				pNomFichier = FileUtils.resolveFile(pNomFichier).getPath();
			}

			WDJaugeJNI aJauge = null;
			if (pJauge!=null) {
				aJauge = WDJaugeJNI.create(pJauge);
			}

			aResultat = aHF.executeWithGaugeAndParams(aFHandle, pNomFichier, pValeur1, pValeur2, pFlags, aJauge);
			if (!aResultat) {
				raiseLastError(aHF);
			}
		} catch (WDJNIException e) {
			handleJniError(e, aHF);
			return false;
		}

		return aResultat;
	}
	
	/**
	 * Looks the query up by name. A known query with the same id and the same text, both compared
	 * ignoring case, runs again at once with the reuse flag set. Otherwise a known query is
	 * cancelled and released before it runs again under the new id, and an unknown one is created,
	 * added and registered first.
	 */
	public static final boolean executeQueryWithCallbacks(WDObjet pRequete, String pTextRequete, int pFlags, String pIdRequete, Marker2 pCallBackOK, Marker2 pCallBackKO) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		boolean aResultat = false;
		
		HFRequete aNewRequete = aContexte.findRequete(pRequete.getString());
		WDCallback aCallbackOK = null;
		WDCallback aCallbackKO = null;
		// The error callback is built only when a success callback exists, so pCallBackKO is
		// ignored without pCallBackOK. Both callbacks are forced to run asynchronously.
		if (pCallBackOK!=null) {
			aCallbackOK = WDCallbackHF.getCallbackFor(pCallBackOK, -1, true);
			aCallbackOK.setForceAsync();
			if (pCallBackKO!=null) {
				aCallbackKO = WDCallbackHF.getCallbackFor(pCallBackKO, -1, true);
				aCallbackKO.setForceAsync();
			}
		}	
		try 
		{
			if (aNewRequete!=null) 
			{
				// Requête identique déjà connue : réexécution directe
				if (pIdRequete.equalsIgnoreCase(aNewRequete.getIdRequete())) 
				{
					try 
					{
						if ( pTextRequete.equalsIgnoreCase(aNewRequete.getTexteRequete()) ) 
						{
							aResultat=aNewRequete.execute(
												pTextRequete,
												pFlags, 
												null, 
												true,
												aCallbackOK, 
												aCallbackKO);
							return aResultat;
						}
					} catch(WDException e) {
						throw e;
					}
				}
				// Reached when the id or the text differs. The previous run is cancelled and
				// released, then the same object is reused below with the new id and text.
				aNewRequete.setCancelled(true);
				aNewRequete.release();
			}
			else
			{
				aNewRequete = new HFRequete(
									pRequete.getString());
				aContexte.addRequete(aNewRequete);			
				aContexte.registerRequete(aNewRequete, true);
			}
			aNewRequete.setIdRequete(pIdRequete);

			aResultat = aNewRequete.execute( pTextRequete,
									   pFlags, 
								       null, 
								       false,
								       aCallbackOK, 
								       aCallbackKO);
			return aResultat;
		} 
		finally
		{
			// Runs on every exit path, including a thrown exception, so a WDSourceDonnees variable
			// always ends up bound to the query object.
			if ((pRequete instanceof WDSourceDonnees)==true)
			{
				((WDSourceDonnees) pRequete).setValeur(aNewRequete);
			}
		}
	}
	
	public static final boolean checkConnexionParam(WDObjet pConnexion, String pNomParametre) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnexion(aContexte, pConnexion, true);
		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = true;		
		try {
			// Asks the engine whether the named parameter is set on a connected connection. A
			// false answer raises the last engine error.
			aResultat = aHF.checkConnexionParam(aConnexion.getId(), pNomParametre);
			if (!aResultat) {
				raiseLastError(aHF);
			}
		} catch (WDJNIException e) {
			handleJniError(e, aHF);
			return false;
		}
		
		return aResultat;
	}
	
	/**
	 * A known connection is addressed by id with pNomChamp. For an unknown name the engine
	 * receives -1, and the connection name takes the place of pNomChamp, which is then not sent.
	 */
	public static final boolean addRecord(WDObjet pConProc, String pNomChamp, String pValeur1, int pQuatriemeParam, String pValeur2, String pValeur3) 
	{
		boolean bReturn = false; 

		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnection = aContexte.findConnexion(pConProc.getString()); 			
		WDHF aHF = aContexte.getHandle();
		
		try 
		{
			if (aConnection!=null)
				bReturn = aHF.addRecord(aConnection.getId(), pNomChamp, pValeur1, pQuatriemeParam, pValeur2, pValeur3);
			else
				bReturn = aHF.addRecord(-1L, pConProc.getString(), pValeur1, pQuatriemeParam, pValeur2, pValeur3);
			if (!bReturn)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e)
		{
			handleJniError(e, aHF);
			return false;
		}
		return bReturn;
	}
	
	public static final boolean setOption(WDObjet pNomOption, int pValeurOption) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// pNomOption is resolved as a connected connection, and the option value is applied to it.
		WDHF_Connexion aConnection = getConnexion(aContexte, pNomOption, true);
		WDHF aHF = aContexte.getHandle();
		
		boolean bReturn = true;
		try 
		{
			bReturn = aHF.setOption(aConnection.getId(), pValeurOption);
			if (!bReturn)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
			return false;
		}
		return bReturn;
	}
	
	/**
	 * Requires a file-type source. A non-empty pBase is turned into a full path. A null string is
	 * the failure signal, while an empty string is a valid result.
	 */
	public static final String readString(WDObjet pValeurProc, String pBase, String pEntree, int pSection) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		FetchStatus aStatus = getFileRequired(aContexte, pValeurProc, false);
		WDHF aHF = aContexte.getHandle();
		
		String sReturn = "";
		try 
		{
			long aFHandle = aStatus.getHandle();
			
			if (!StringUtils.isEmpty(pBase)) 
			{
				pBase = FileUtils.resolveFile(pBase).getPath();
			}
			sReturn = aHF.readString(aFHandle, pBase, pEntree, pSection);
			if (sReturn == null)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
			return "";
		}
		return sReturn;
	}
	
	/**
	 * Resolves without the connected check. A connection whose isValide is false records a 73001
	 * descriptor with setErreur and returns false without raising.
	 */
	public static final boolean setIntParam(WDObjet pConnexion, String pNomVariable, int pValeur) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnection(aContexte, pConnexion);
		if (aConnexion.isValide()== false) {
			WDHF_Contexte.getInstance().setErreur(
					new FieldDescriptor(
							73001,
							Messages.getMessage(messages[8], WDAppelContexte.getContexte().getNomFonction())
							,""));		
			return false;
		}

		WDHF aHF = null;
		boolean bReturn = true;
		try 
		{
			aHF = aContexte.getHandle();
			bReturn = aHF.setIntParam(aConnexion.getId(), pNomVariable, pValeur);
			if (!bReturn)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
			return false;
		}
		return bReturn;
	}
	
	/**
	 * The engine's value is returned unchecked. Only a JNI failure leads to error handling,
	 * followed by 0.
	 */
	public static final int getIntParam(WDObjet pConnexion, int pFlags) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnexion(aContexte, pConnexion, true);
		WDHF aHF = aContexte.getHandle();
		
		try 
		{
			return aHF.getIntParam(aConnexion.getId(), pFlags);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
		}
		return 0;
	}
		
	/**
	 * null or "*" sends handle 0 to the engine. Its answer is returned without raiseLastError.
	 */
	public static final boolean setFilter(String pId, WDObjet pSource, int pType, boolean pObsolete) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// "*" désigne tous les fichiers
		FetchStatus aStatus = null;
		if (pSource != null && !pSource.getString().equals("*")) 
		{
			aStatus = getDataSource(aContexte, pSource, false);
		}

		WDHF aHF = aContexte.getHandle();
		try 
		{
			return aHF.setFilter(pId, aStatus != null ? aStatus.getHandle() : 0L, pType, pObsolete);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
		}
		return false;
	}
	
	public static final boolean updateGauge(WDObjet pNomProc, int pNbEnregistrement, WDObjet pJauge, int pFlags) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// The source is resolved with the executed-query check, and the gauge is wrapped only when
		// one is given.
		FetchStatus aStatus = getDataSource(aContexte, pNomProc, true);
		WDJaugeJNI aJauge = null;
		if (pJauge!=null) {
			aJauge = WDJaugeJNI.create(pJauge);
		}
		return aStatus.updateGauge(pNbEnregistrement,aJauge,pFlags);
	}
	
	/**
	 * An invalid connection records a 73001 descriptor built from messages[21] and returns an
	 * empty string. This method does not call effacerCourant before the lookup.
	 */
	public static final String getLabel(WDObjet pConnexion) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		WDHF_Connexion aConnexion = getConnection(aContexte, pConnexion);
		if (aConnexion.isValide()== false) {
			WDHF_Contexte.getInstance().setErreur(
					new FieldDescriptor(
							73001,
							Messages.getMessage(messages[8], Messages.getSource(messages[21]))
							,""));		
			return "";
		}

		WDHF aHF = null;
		String sReturn = "";
		try 
		{
			aHF = aContexte.getHandle();
			sReturn = aHF.getLabel(aConnexion.getId());
			if (sReturn == null)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
			return "";
		}
		return sReturn;
	}
	
	/**
	 * Unlike isConnected2, the connection must already pass the connected check in getConnexion
	 * before the engine is asked.
	 */
	public static final boolean isConnected(WDObjet pConnexion) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnexion(aContexte, pConnexion, true);
		WDHF aHF = aContexte.getHandle();
		
		boolean bReturn = true;
		try 
		{
			bReturn = aHF.isConnected(aConnexion.getId());
			if (!bReturn)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
			return false;
		}
		return bReturn;
	}
	
	/**
	 * Checks the property type on a connected connection. A false answer raises the last engine
	 * error.
	 */
	public static final boolean checkParamType(WDObjet pConnexion, String pNomProprete, int pFlags) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnexion(aContexte, pConnexion, true);
		WDHF aHF = aContexte.getHandle();
		
		boolean bReturn = true;
		try 
		{
			bReturn = aHF.checkParamType(aConnexion.getId(), pNomProprete, pFlags);
			if (!bReturn)
				raiseLastError(aHF);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
			return false;
		}
		return bReturn;
	}
	
	public static final boolean setFileParam(WDObjet pNomFichier, int pCompor, String pNomDisque, String pNomRepertoire) 
	{
		// A non-empty directory is turned into a full path before anything else.
		if (!StringUtils.isEmpty(pNomRepertoire)) 
		{
			pNomRepertoire = FileUtils.resolveFile(pNomRepertoire).getPath();
		}

		if (pNomDisque != null) 
		{
			// Bit 1 is added whenever a disk name is given. Example: pCompor 4 with a disk name
			// becomes 5, while 5 stays 5.
			pCompor |= 1;
		} 
		else
		{
			// Without a disk name, the flags stay as given and the name becomes an empty string
			// for the engine.
			pNomDisque = "";
		}

		boolean bReturn = false;
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// "*" désigne tous les fichiers
		if (pNomFichier.getString().equals("*")) 
		{
			WDHF aHF = null;
			try 
			{
				aHF = aContexte.getHandle();
				// "*" applies the settings through the engine for all files; any other name goes
				// through its data source with the executed-query check.
				bReturn = aHF.setFileParam(pCompor, pNomDisque, pNomRepertoire);
				if (!bReturn)
					raiseLastError(aHF);
			} catch (WDJNIException e) 
			{
				handleJniError(e, aHF);
			}
		} 
		else 
		{
			FetchStatus fic = getDataSource(aContexte, pNomFichier, true);
			bReturn = fic.setFileParam(pCompor, pNomDisque, pNomRepertoire);
		}
		return bReturn;
	}
	
	/**
	 * When both arguments are collections, their elements are copied into arrays and bound with
	 * bindCollections. Otherwise the raw objects go to bindObjets. -1 is the failure value for
	 * both forms.
	 */
	public static final long bindCollections(WDObjet pNomProc, WDObjet pNomRubrique, WDObjet pListe, WDObjet pValeur) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		FetchStatus fic = getDataSource(aContexte, pNomProc, false);
		ColumnInfo rub = getRubrique(aContexte, pNomRubrique, false);
		WDHF aHF = aContexte.getHandle();

		try 
		{
			long fichier = fic.getHandle();
			long rubHF = rub.getHandle();
			IWDCollection theList = null;
			IWDCollection theValues = null;
			if (pListe != null) 
			{
				theList = pListe.checkType(IWDCollection.class);
			}
			if (pValeur != null) 
			{
				theValues = pValeur.checkType(IWDCollection.class);
			}

			long nResult = -1;
			if (theList != null
					&& theValues != null) 
			{
				// The total element count is narrowed to int to size the array, and elements are
				// read with indices 0 to size minus 1.
				WDObjet[] allItems = new WDObjet[(int) theList.getNbElementTotal()];
				for (int nInd = 0; nInd < allItems.length; nInd++) 
				{
					allItems[nInd] = theList.getElementByIndice(nInd);
				}
				WDObjet[] allValues = new WDObjet[(int) theValues.getNbElementTotal()];
				for (int nInd = 0; nInd < allValues.length; nInd++) 
				{
					allValues[nInd] = theValues.getElementByIndice(nInd);
				}
				nResult = aHF.bindCollections(fichier, rubHF, allItems, allValues);
			} 
			else 
			{
				nResult = aHF.bindObjets(fichier, rubHF, pListe, pValeur);
			}
			if (nResult == -1)
				raiseLastError(aHF);
			return nResult;
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
		}
		return -1;
	}

  /**
   * "*" or an empty name closes every open table that allows closing and calls onClose on each
   * table that is handled. An onClose returning false ends the method with false. A single source
   * is closed only when it is open and allows it. Its onClose result becomes the answer when the
   * close succeeded or the source is no longer open.
   */
  public final static boolean closeFile(WDObjet p_fichier)
  {
    WDHF_Contexte contexte=WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    // 1 means success and 0 means failure. The value starts at 1 so that a source that is skipped
    // or already closed counts as success.
    int resultat=1;
    if(p_fichier.getString().equals("*")||p_fichier.getString().equals(""))
    {
      resultat=1;
      WDHF hf=null;
      for (Iterator<?> iter = contexte.iterateTables(); iter.hasNext(); )
      {
        FetchStatus f=((FetchStatus)iter.next());
        if(f!=null)
        {
          if(f.isOpen())
          {
            if(!f.canClose())
            {
              // A table that refuses to close is skipped entirely, including its onClose call.
              continue;
            }
            hf=f.getHF();
            try
            {
              resultat=hf.closeFile(f.getNativeHandle())?1:0;
              if(resultat!=1)
              {
                raiseLastError(hf);
              }
            } catch (WDJNIException e)
            {
              handleJniError(e, hf);
            }
          }
        }
        // onClose depends on the most recent close result, so a table that was not open gets
        // onClose only when the close just before it did not fail.
        if(resultat==1 && !f.onClose())
        {
          return false;
        }
      }
      return resultat==1;
    }
    FetchStatus fs=getDataSource(contexte,p_fichier, false);
    if(fs != null && fs.isOpen())
    {
      if(fs.canClose())
      {
        WDHF hf=fs.getHF();
        try
        {
          resultat=hf.closeFile(fs.getNativeHandle())?1:0;
          if(resultat != 1)
          {
            raiseLastError(fs.getHF());
          }
        } catch (WDJNIException e)
        {
          handleJniError(e, hf);
        }
      }
    }
    return (resultat==1 || !fs.isOpen())?fs.onClose():false;
  }
  /**
   * Both the source and the column are resolved. Only list columns go to the source's getList.
   */
  public static WDChaine getListValue(WDObjet p_rubrique,WDObjet p_liste,String liste[])
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();   
    FetchStatus fichier=getDataSource(contexte,p_rubrique,true);
    ColumnInfo rubrique=getRubrique(contexte,p_liste,false);
    
		// A column that is not a list accepts exactly one value and returns it as a WDChaine. Any
		// other count raises messages[23] with the column name, the source name and "1".
		if(!rubrique.isList())
		{
			// Si la rubrique n'est pas une liste retourne la valeur comme étant le premier élément de la liste 
			if(liste.length==1)
			{
				return new WDChaine(liste[0]);
			}
      WDErreurManager.throwError(Messages.getMessage(messages[23],rubrique.getName(),getDataSource(contexte,fichier,true).getName(),"1"));
		}
    return fichier.getList(rubrique,liste); 
  }

  /**
   * An empty source or destination leaves its handle at -1. A named one must resolve to a
   * connected connection; otherwise a 73001 descriptor is set as current with setCourant and false
   * is returned.
   */
  public final static boolean copyFile(WDObjet p_source,String p_nomSource,WDObjet p_destination,String p_nomDestination,int p_mode,WDObjet p_jauge,String p_parametres)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    long source=-1L;
    long destination=-1L;
    if(!StringUtils.isEmpty(p_source.getString()))
    {
      WDHF_Connexion connexion=getConnection(contexte,p_source);
      if(!connexion.isConnected())
      {
        WDHF_Contexte.getInstance().setCourant(new FieldDescriptor(73001, Messages.getMessage(messages[8], Messages.getText(messages[9])), ""));
        return false;
      }
      source=connexion.getHandle();
    }
    if(!StringUtils.isEmpty(p_destination.getString()))
    {
      WDHF_Connexion connexion=getConnection(contexte,p_destination);
      if(!connexion.isConnected())
      {
        WDHF_Contexte.getInstance().setCourant(new FieldDescriptor(73001, Messages.getMessage(messages[8], Messages.getText(messages[9])), ""));
        return false;
      }
      destination=connexion.getHandle();
    }
    WDHF hf = null;
    try
    {
      hf = contexte.getHandle();
      WDJaugeJNI jauge = (p_jauge != null ? WDJaugeJNI.create(p_jauge) : null);
      boolean resultat = hf.copyFile(source, p_nomSource, destination, p_nomDestination, p_mode, jauge, p_parametres);
      if (resultat == false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  public final static String getFileInfo(WDObjet p_fichier,String p_chemin,String p_option,int p_info)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    // "*" leaves the file unresolved, and the engine then receives native handle 0.
    FetchStatus fichier=p_fichier.getString().equals("*") ? null : getFileRequired(contexte,p_fichier,false);
    WDHF hf = contexte.getHandle();
    try
    {
      // sans option, le chemin peut désigner une connexion
      WDHF_Connexion connexion=StringUtils.isEmpty(p_option) ? contexte.getConnexionByName(p_chemin) : null;
      long code=fichier != null ? fichier.getNativeHandle() : 0L;
      String resultat;
      if (connexion != null)
      {
        resultat=hf.getConnexionFileInfo(code, connexion.getHandle(), p_info);
      }
      else
      {
        resultat=hf.getFileInfo(code, StringUtils.isEmpty(p_chemin) ? p_chemin : FileUtils.toFile(p_chemin).getPath(), p_option, p_info);
      }
      if (resultat == null)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return null;
  }

  public final static String getConnexionInfo(WDObjet p_parametre,int p_info)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    // A parameter that names a known connection uses that connection's handle. Any other string
    // goes to the engine as it is.
    WDHF_Connexion connexion=contexte.getConnexionByName(p_parametre.getString());
    WDHF hf = contexte.getHandle();
    try
    {
      String resultat;
      if (connexion != null)
      {
        resultat=hf.getConnexionInfo(connexion.getHandle(), p_info);
      }
      else
      {
        resultat=hf.getInfo(p_parametre.getString(), p_info);
      }
      if (StringUtils.isEmpty(resultat))
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return "";
  }

	/**
	 * The connection is resolved without the connected check, so a disconnected connection still
	 * answers through isAvailable.
	 */
	public final static boolean isConnexionAvailable(WDObjet p_parametre)
	{
		WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnection(contexte,p_parametre);
		return connexion.isAvailable();
  }

  public final static boolean useDatabase(WDObjet p_parametre, String p_nomBase)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		// The connection must be connected. A false answer from useDatabase raises the last engine
		// error.
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat = hf.useDatabase(connexion.getHandle(), p_nomBase);
      if (resultat == false)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  
  public final static boolean setFileAlias(WDObjet p_parametre, String p_alias)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		// The local named connexion holds a FetchStatus; the alias is applied to its native
		// handle.
		FetchStatus connexion=getDataSource(contexte,p_parametre,false);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat = hf.setFileAlias(connexion.getNativeHandle(), p_alias);
      if (resultat == false)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  public final static boolean setConnexionAlias(WDObjet p_parametre, String p_alias)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		// The connection must be connected, and the alias is applied to its handle.
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat = hf.setConnexionAlias(connexion.getHandle(), p_alias);
      if (resultat == false)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  /**
   * A current descriptor in the context is reported before anything else, which covers the 73001
   * descriptors set with setCourant. Only when none is set and the context is ready is the engine
   * asked for p_code. Otherwise 0 is returned.
   */
  public final static int getErrorCode(int p_code)
  {
    WDHF_Contexte contexte=WDHF_Contexte.getInstance();
    FieldDescriptor hfe=contexte.getCourant();
    if (hfe != null)
    {
      return hfe.getId();
    }
    if(contexte.isReady())
    {
      WDHF hf=null;
      try
      {
        hf=contexte.getHandle();
        return hf.getErrorCode(p_code);
      } catch (WDJNIException e)
      {
        handleJniError(e, hf);
      }
    }
    return 0;
  }

  public final static boolean executeCode(WDObjet p_fichier,long p_code,int p_occurence)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    // The data source runs the code with the occurrence number, after the executed-query check.
    return getDataSource(contexte,p_fichier,true).executeCode(p_code,p_occurence);
  }

  public static boolean setCallback(WDObjet p_fichier,fr.pcsoft.wdjava.core.Marker2 p_marker,long p_code)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    // The user procedure is wrapped twice: getCallbackFor builds the callback, and WDCallbackHF
    // ties it to this context before the data source stores it under p_code.
    WDCallbackHF p_callback = new WDCallbackHF(WDCallbackHF.getCallbackFor(p_marker,-1,true),contexte);
		return getDataSource(contexte,p_fichier,true).setCallback(p_callback,p_code);
  }

  public final static String getFileDescription(WDObjet p_fichier,String p_alias,String p_nomFichier,String p_motCle)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    FetchStatus fichier=getFileRequired(contexte,p_fichier,false);
    WDHF hf = contexte.getHandle();
    try
    {
      // Requires a file-type source. A non-empty file name is turned into a path, and a null
      // result raises the last engine error.
      String resultat=hf.getFileDescription(fichier.getNativeHandle(),p_alias,StringUtils.isEmpty(p_nomFichier) ? p_nomFichier : FileUtils.toFile(p_nomFichier).getPath(),p_motCle);
      if (resultat == null)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return "";
  }

  public final static String getRecordInfo(WDObjet p_fichier,String p_alias,String p_motCle,int p_niveau)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    WDEnregistrement enreg=p_fichier.checkType(WDEnregistrement.class);
    // A record object answers through its own definition, without the executed check; anything
    // else is resolved with the check.
    return (enreg!=null?enreg.getDefinition():getDataSource(contexte,p_fichier,true)).getInfo(p_alias,p_motCle,p_niveau);
  }

  public final static boolean checkKeyword(WDObjet p_parametre, String p_motCle)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      // The keyword is checked on a connected connection. A false answer raises the last engine
      // error.
      boolean resultat=hf.checkKeyword(connexion.getHandle(),p_motCle);
      if(resultat==false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  public final static boolean setKeywordFormat(WDObjet p_parametre,String p_motCle,String p_format,String p_rubriques)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      // The format and the column list go to the engine on a connected connection. A false answer
      // raises the last engine error.
      boolean resultat=hf.setKeywordFormat(connexion.getHandle(),p_motCle, p_format,p_rubriques);
      if(resultat==false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  /**
   * Finds the owner of the plan code the way runRequete finds a request: tables first, then
   * queries. An unknown code throws messages[24].
   */
  public final static boolean resetQueryPlan(int p_planRequete)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    Integer code=new Integer(p_planRequete);
		RequestResult pointeurPlanRequete=null;
    FetchStatus fichier=null;
    for (Iterator<?> i=contexte.iterateTables(); i.hasNext(); )
		{
			fichier=(FetchStatus)i.next();
			pointeurPlanRequete=fichier.findPlan(code);
			if(pointeurPlanRequete!=null)
      {
        break;
      }
		}
		if(pointeurPlanRequete==null)
    {
      for (Iterator<?> i=contexte.iterateRequetes(); i.hasNext(); )
      {
        fichier=(HFRequete)i.next();
        pointeurPlanRequete=fichier.findPlan(code);
        if(pointeurPlanRequete!=null)
        {
          break;
        }
      }
    }
		// Erreur :  Plan de requête erroné
		if(pointeurPlanRequete==null || fichier==null)
    {
      WDErreurManager.throwError(Messages.getMessage(messages[24]));
    }
    // Réinitialise la requête
    fichier.resetPlan(code,fichier.isOpen(),true);
    
    // After the reset, each column of the owner that has a plan handler is reinitialised for the
    // same code.
    for (ColumnInfo rub:fichier.getRubriques().values())
    {
			if(rub.getPlanHandler()!=null)
      {
        rub.getPlanHandler().initPlan(code);
      }
    }
    return true;
  }

  public final static boolean setFilter(WDObjet p_parametre,String p_rubrique,WDObjet p_filtre)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      // Filters the named column on a connected connection. A false answer raises the last engine
      // error.
      boolean resultat=hf.setFilter(connexion.getHandle(),p_rubrique, p_filtre);
      if(resultat==false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  
  public final static boolean memoOperation(WDObjet p_fichier,String p_fichierMemo,String p_codeMnemo,String p_motCle,int p_operation,WDObjet p_jauge)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    WDHF hf = contexte.getHandle();
    try
    {
      // Requires a file-type source. A non-empty memo file name is turned into a path before the
      // engine call.
      long code=getFileRequired(contexte,p_fichier,false).getNativeHandle();

      WDJaugeJNI jauge = (p_jauge != null ? WDJaugeJNI.create(p_jauge) : null);

      boolean resultat = hf.memoOperation(code, StringUtils.isEmpty(p_fichierMemo) ? p_fichierMemo : FileUtils.toFile(p_fichierMemo).getPath(), p_codeMnemo, p_motCle,
          p_operation, jauge);
      if (resultat == false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  /**
   * Builds a list of connection names from bits of p_choixDonnees. 0x20 keeps every connection.
   * Without 0x20, 0x10000 keeps only opened connections and its absence keeps only non-internal
   * ones. 0x80 emits name, source, user and database separated by tabs. 0x40 sorts the entries.
   * Entries are joined with messages[16].
   */
  public final static String listConnexions(int p_choixDonnees)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    StringBuffer resultat=new StringBuffer("");

    boolean png=(p_choixDonnees&0x80)==0x80;
		boolean pb=(p_choixDonnees&0x10000)==0x10000;
		boolean po=(p_choixDonnees&0x20)==0x20;

    ArrayList<Object> elem=new ArrayList<Object>();
    WDHF_Connexion connexion;
    for (Iterator<?> i=contexte.iterateConnexions(); i.hasNext(); )
    {
      connexion=(WDHF_Connexion)i.next();
      // Example: 0x10040 keeps opened connections and sorts them; 0 keeps the non-internal
      // connections in context order, names only.
      if (po == true || (pb == false && connexion.isInternal() == false) || (pb == true && connexion.isOpened() == true))
      {
        if (png == true)
        {
          elem.add(new StringBuffer(connexion.getName()).append("\t")
            .append(connexion.getSource()).append("\t")
            .append(connexion.getUser()).append("\t")
            .append(connexion.getDatabase()).toString());
        }else
        {
          elem.add(connexion.getName());
        }
      }
    }
    Object tab[] = elem.toArray();
    if ((p_choixDonnees & 0x40) == 0x40)
    {
      // Both branches above add Strings, so the natural order used by Arrays.sort applies.
      Arrays.sort(tab);
    }

    int i,n;
    for(i=0,n=tab.length;i<n;i++)
    {
      if(i>0)
      {
        resultat.append(messages[16]);
      }
      resultat.append(tab[i]);
    }
    return resultat.toString();
  }

/*
 * {@link WDHF} Manager
 * 
 */
	public final static void handleJniError(WDJNIException pJNIException, WDHF pHF)
	{
		// Three routes. An engine exception with a handle re-reads the engine's last error. A WL
		// error exception raises its own code with its message. Anything else raises messages[11]
		// followed by a newline and the exception message.
		String message = null;
		try
		{
			// A WDHF_Exception with a null handle falls through to the other branches, because
			// raiseLastError needs the handle.
			if (pJNIException instanceof WDHF_Exception && pHF != null)
			{
				raiseLastError(pHF);
			}
			else
			{
				if (pJNIException instanceof WDJNIExceptionErrWL)
				{
					WDErreurManager.raiseErrorCode(pJNIException.getErrorCode(), new String[]{pJNIException.getMessage()});
				}
				else
				{
					message = Messages.getMessage(messages[11]);
		
					WDErreurManager.raiseError(message + "\n" + pJNIException.getMessage());
				}
			}
		}
		catch(WDException exception)
		{
			throw exception;
		}
	}

	
	private static WDCallback primaryCallback = null;

	/**
	 * Appelle le moteur HF sur une source de données et une rubrique.<br>
	 * "*" (ou une rubrique absente) désigne aucune source de données / rubrique précise.
	 * 
	 * @param pFichier
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pChampInitial
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pMode
	 *          {@link Integer} <i>(in)</i>
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean checkAccess(WDObjet pFichier, WDObjet pChampInitial, int pMode)
	{
		boolean bOk = false;

		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
		
			// "*" sends handle 0 for the source, and "*" or null does the same for the column. A
			// false result raises the last engine error.
			FetchStatus ad = pFichier.getString().equals("*") ? null : getDataSource(ctx, pFichier, false);
		
			ColumnInfo ri = pChampInitial == null || pChampInitial.getString().equals("*") ? null : getRubrique(ctx, pChampInitial, false);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				bOk = wdhf.checkAccess(ad != null ? ad.getHandle() : 0, ri != null ? ri.getHandle() : 0, pMode);
				if(!bOk)
				{
					raiseLastError(wdhf);
				}
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);			
				bOk = false;
			}
		}
		finally
		{
			// Clearing the local reference has no effect on the shared context; the result is
			// already held in bOk.
			ctx = null;
		}
		return bOk;
	}
	

	/**
	 * Indique si la valeur est contenue dans le fichier.
	 * 
	 * @param pFichier
	 *          {@link WDObjet} <i>(in)</i> <br>
	 *          fichier <br>
	 * @param pValeur
	 *          {@link WDObjet} <i>(in)</i> <br>
	 *          rubrique contenant la valeur <br>
	 * 
	 * @return {@link Boolean}
	 */
	public final static boolean containsItem(WDObjet pFichier, WDObjet pValeur)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		ctx.effacerCourant();

		// The source is resolved with the executed-query check, and the column without loading;
		// the source answers by itself.
		FetchStatus fetchStatus = getDataSource(ctx, pFichier, true);

		ColumnInfo ri = getRubrique(ctx, pValeur, false);
		
		return fetchStatus.containsItem(ri);
	}

	/**
	 * Recherche la position d'une rubrique dans un fichier.
	 * 
	 * @param pFichier
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pChamp
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pDébutFinFic
	 *          {@link Integer} <i>(in)</i>
	 * 
	 * @return {@link Integer}
	 */
	public final static int findPosition(WDObjet pFichier, WDObjet pChamp, int pDébutFinFic)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			// Source and column are both resolved with loading enabled before the source computes
			// the position.
			FetchStatus fetchStatus = getDataSource(ctx, pFichier, true);
			ColumnInfo ri = getRubrique(ctx, pChamp, true);
			return fetchStatus.findPosition(ri,pDébutFinFic);
		}
		finally
		{
			ctx = null;
		}
	}


	/**
	 * Définit la procédure de callback (une procédure vide libère le callback).
	 */
	public final static boolean setCallback(int pTypeCallback,Marker2 pCallback,int pValeurRapport)
	{
	  // 1073741825 selects primaryCallback and any other type secondaryCallback. A null or empty
	  // procedure releases the current callback; otherwise the field is set to a new callback. The
	  // method always returns true.
	  if(pTypeCallback==1073741825)
	  {
	  	// Récupération du callback
	  	if(pCallback==null || pCallback.toString().equals(""))
	  	{
	  		// Libération du callback
	  		if(primaryCallback!=null)
	  		{
	  			primaryCallback.release();
	  			primaryCallback = null;
	  		}
	  	}
	  	else
	  	{
	  		primaryCallback = WDCallback.getCallbackFor(pCallback, -1, true);
	  	}
	  }
	  else
	  {	
	  	// Récupération du callback
	  	if(pCallback==null || pCallback.toString().equals(""))
	  	{
	  		// Libération du callback
	  		if(secondaryCallback!=null)
	  		{
	  			secondaryCallback.release();
	  			secondaryCallback = null;
	  		}
	  	}
	  	else
	  	{
	  		secondaryCallback = WDCallback.getCallbackFor(pCallback, -1, true);
	  	}
	  }  
	  return true;
	}


	/**
	 * Applique un réglage à la connexion.
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean applyConnectionSetting(WDObjet pConnexion, String pParam1, String pParam2, String pParam3)
	{
		boolean bOk = false;
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
		
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
		
			WDHF wdhf = ctx.getHandle();
			try
			{
				// Applies the three settings to a connected connection by id. A false result
				// raises the last error, and false is also the value after a handled JNI failure.
				bOk = wdhf.applyConnectionSetting(wdConnection.getId(), pParam1, pParam2, pParam3);
				if(!bOk)
				{
					raiseLastError(wdhf);
				}
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);			
				bOk = false;
			}
		}
		finally
		{
			ctx = null;
		}
		return bOk;
	}
	
	
	/**
	 * Recherche une chaîne dans une rubrique MEMO.
	 * 
	 * @param pFichier
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pRubriqueMemo
	 *          {@link WDObjet} <i>(in)</i> (facultatif)
	 * @param pStartRec
	 *          {@link WDObjet} <i>(in/out)</i>
	 * @param pEndRec
	 *          {@link WDObjet} <i>(in/out)</i>
	 * @param pChaineRech
	 *          {@link String} <i>(in)</i>
	 * 
	 * @return {@link String}
	 */
	public final static String findText(WDObjet         pFichier, 
																			WDObjet         pRubriqueMemo,
																			WDObjet 				pStartRec,
																			WDObjet					pEndRec,
																			String            pChaineRech)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();

			FetchStatus fetchStatus = getDataSource(ctx, pFichier, true);
			
			// The memo column is optional: null lets the source search without a specific column.
			ColumnInfo ri = pRubriqueMemo != null ? getRubrique(ctx, pRubriqueMemo, true) : null;
			
			return fetchStatus.findText(ri, pStartRec, pEndRec, pChaineRech);
		}
		finally
		{
			ctx = null;
		}
	}
	
	
	/**
	 * Lecture dans une rubrique MEMO d'une source de données.
	 * @param pDataSource source de données contenant la rubrique
	 * @param pNomFichierCible nom du fichier cible (facultatif)
	 * @param pNomRubrique rubrique MEMO à lire
	 * @param pOffset
	 * @return le résultat, ou une chaîne vide en cas d'erreur
	 */
	public final static String readFile(WDObjet		 pDataSource, 
	                                    String   pNomFichierCible,
																			String					 pNomRubrique,
	                                    int      pOffset)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			
			FetchStatus fetchStatus = getDataSource(ctx, pDataSource, false);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				// A non-empty target file name is turned into a full path. An empty result raises
				// the last engine error.
				String sResult = wdhf.readFile(fetchStatus.getHandle(), !StringUtils.isEmpty(pNomFichierCible) ? FileUtils.getFile(pNomFichierCible).getPath() : pNomFichierCible, pNomRubrique, pOffset);

				if(StringUtils.isEmpty(sResult))
				{
					raiseLastError(wdhf);
				}
				
				return sResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return "";
	}
	
	
	/**
	 * @param pFichier
	 *          {@link WDObjet} <i>(in)</i> <br>
	 * @param pCode
	 *          {@link Integer} <i>(in)</i> <br>
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean checkStatus(WDObjet pFichier,int pCode)
	{
		boolean bOk = false;
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
		
			WDHF_Connexion wdConnection = getConnexion(ctx, pFichier, true);
		
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The status code is checked on a connected connection. A false answer raises the
				// last engine error.
				bOk = wdhf.checkStatus(wdConnection.getId(), pCode);
				if(!bOk)
				{
					raiseLastError(wdhf);
				}
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);			
				bOk = false;
			}
		}
		finally
		{
			ctx = null;
		}
		return bOk;
	}

	
	/**
	 * Exécute l'ordre SQL spécifié sur la connexion, avec une jauge facultative.
	 * @param pConnecteur nom logique de connexion
	 * @param pDescrSQL requête SQL à exécuter
	 * @param pNomTable
	 * @param pReinit 
	 * @param pListeDesc
	 * @param pGauge jauge de progression (facultative)
	 * @return le résultat de l'exécution, 0 en cas d'erreur
	 */
	public final static int executeWithProgress(WDObjet pConnecteur, String pDescrSQL, String pNomTable, boolean pReinit, String pListeDesc, WDObjet pGauge)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnecteur, true);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The SQL text, table name, reset flag, description list and optional gauge go to
				// the engine. 0 is the failure value.
				int iResult = wdhf.executeWithProgress(wdConnection.getId(), pDescrSQL, pNomTable, pReinit, pListeDesc, pGauge != null ? WDJaugeJNI.create(pGauge) : null);
				if(iResult==0)
				{
					raiseLastError(wdhf);
				}			
				return iResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return 0;
	}


	/**
	 * Récupère une information sur une connexion ou, à défaut, sur une source de données.
	 * 
	 * @return {@link String} : l'information, ou une chaîne vide en cas d'erreur
	 */
	public final static String getInformation(WDObjet pSource, String pNom, long pInfo)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			
			// A source that names a known connection is queried by id together with pNom.
			// Otherwise it is resolved as a data source, and pNom is not sent.
			WDHF_Connexion wdConnection = ctx.getConnexionByName(pSource.getString());
			FetchStatus fetchStatus = wdConnection == null ? getDataSource(ctx, pSource, false) : null;
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				String sResult;
				if(wdConnection != null)
				{
					sResult = wdhf.getInformation(wdConnection.getId(), pNom, pInfo);
				}
				else
				{
					sResult = wdhf.getDataSourceInformation(fetchStatus.getHandle(), pInfo);
				}
				if(StringUtils.isEmpty(sResult))
				{
					raiseLastError(wdhf);
				}
				return sResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return "";
	}


	/**
	 * Récupère la valeur d'une rubrique d'un enregistrement ou d'une source de données.
	 * 
	 * @return {@link String} : la valeur, ou une chaîne vide si l'enregistrement n'a pas de valeurs
	 */
	public final static String getValue(WDObjet pSource, String pNomRubrique, String pOption)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		ctx.effacerCourant();
		
		WDEnregistrement wdRec = pSource.checkType(WDEnregistrement.class);
		// A record without values answers an empty string without touching any data source.
		if(wdRec != null)
		{
			Object[] values = wdRec.getValues();
			return values != null ? wdRec.getDefinition().getValue(values, pNomRubrique) : "";
		}
		// Any other source is resolved with the executed-query check and read by column name with
		// no value array.
		return getDataSource(ctx, pSource, true).getValue((Object[]) null, pNomRubrique);
	}


	/**
	 * Recherche des valeurs dans une rubrique d'une source de données.
	 * 
	 * @return {@link Integer} : le résultat, 0 en cas d'erreur
	 */
	public final static int searchItemValues(WDObjet pDataSource, WDObjet pRubrique, WDObjet pValeur1, WDObjet pValeur2)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			FetchStatus fetchStatus = getDataSource(ctx, pDataSource, false);
			ColumnInfo ri = getRubrique(ctx, pRubrique, false);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				int iResult = wdhf.searchItemValues(fetchStatus.getHandle(), ri.getHandle(), pValeur1, pValeur2);
				// -2 signale une erreur
				if(iResult == -2)
				{
					// -2 becomes 0 after raising, so a caller cannot tell this failure from a real
					// 0 by the value alone.
					raiseLastError(wdhf);
					iResult = 0;
				}
				return iResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return 0;
	}


	/**
	 * Interroge l'état d'une connexion (1, 2 ou 3).
	 * 
	 * @return {@link Boolean}
	 */
	public final static boolean getConnectionState(WDObjet pConnexion, int pEtat)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, false);
			
			// Connections not handled by the engine are answered on the Java side. A closed one is
			// opened only for state 1, and any other state returns false. States 1, 2 and 3 then
			// map to isAvailable, isConnected and isValid of the connection state.
			if(!wdConnection.isHandledByEngine())
			{
				if(!wdConnection.isOpen())
				{
					// Seul l'état 1 ouvre la connexion
					if(pEtat != 1)
					{
						return false;
					}
					if(!wdConnection.open(true, null))
					{
						return false;
					}
				}
				switch(pEtat)
				{
					case 1:
						return wdConnection.getState().isAvailable();
					case 2:
						return wdConnection.getState().isConnected();
					case 3:
						return wdConnection.getState().isValid();
					default:
						// An unknown state only triggers a debug assertion and answers false.
						DebugAsserts.assertFailure(messages[31]);
						return false;
				}
			}
			
			WDHF wdhf = null;
			try
			{
				wdhf = ctx.getHandle();
				// Connections handled by the engine are asked natively, by state and native
				// handle.
				return wdhf.getConnectionState(pEtat, wdConnection.getNativeHandle());
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
				return false;
			}
		}
		finally
		{
			ctx = null;
		}
	}


	/**
	 * Applique une description à la connexion.
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean applyConnectionDescription(WDObjet pConnexion, String pParam1, String pParam2, String pParam3, String pParam4)
	{
		boolean bOk = false;
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
		
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
		
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The four description strings are applied to a connected connection. A false
				// result raises the last engine error.
				bOk = wdhf.applyConnectionDescription(wdConnection.getId(), pParam1, pParam2, pParam3, pParam4);
				if(!bOk)
				{
					raiseLastError(wdhf);
				}
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);			
				bOk = false;
			}
		}
		finally
		{
			ctx = null;
		}
		return bOk;
	}


	/**
	 * Sélectionne un enregistrement de la source de données.
	 * 
	 * @return {@link Boolean}
	 */
	public static boolean selectRecord(WDObjet pFichier, long pNumEnr)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		ctx.effacerCourant();
		// The source selects the record number after the executed-query check.
		return getDataSource(ctx, pFichier, true).selectRecord(pNumEnr);
	}


	/**
	 * Récupère une valeur de la connexion.
	 * 
	 * @return {@link String} : la valeur, ou une chaîne vide en cas d'erreur
	 */
	public final static String getConnectionValue(WDObjet pConnexion, String pParam1, String pParam2)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();	
			
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
		
			WDHF wdhf = ctx.getHandle();
			try
			{
				// Reads the value for both parameters on a connected connection. An empty result
				// raises the last engine error.
				String sResult = wdhf.getConnectionValue(wdConnection.getId(), pParam1, pParam2);
				if(StringUtils.isEmpty(sResult))
				{
					raiseLastError(wdhf);
				}			
				return sResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return "";
	}


	/**
	 * Modifie un indicateur de la connexion.
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean setConnectionFlag(WDObjet pConnexion, String pNom, boolean pValeur)
	{
		boolean bOk = false;
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
		
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
		
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The named indicator is set on a connected connection. A false result raises the
				// last engine error.
				bOk = wdhf.setConnectionFlag(wdConnection.getId(), pNom, pValeur);
				if(!bOk)
				{
					raiseLastError(wdhf);
				}
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);			
				bOk = false;
			}
		}
		finally
		{
			ctx = null;
		}
		return bOk;
	}


	/**
	 * Traite une connexion désignée par son nom (ou toutes les connexions).
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean processConnection(String pNomConnexion)
	{
		boolean bOk = false;
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		ctx.effacerCourant();
		
		WDHF wdhf = null;
		try
		{
			wdhf = ctx.getHandle();
			// The messages[22] name addresses every connection with -1. A known name uses its id,
			// and an unknown name is handed to the engine by name.
			if(pNomConnexion.equals(messages[22]))
			{
				// Toutes les connexions
				bOk = wdhf.processConnection(-1L);
			}
			else
			{
				WDHF_Connexion wdConnection = ctx.getConnexionByName(pNomConnexion);
				if(wdConnection != null)
				{
					bOk = wdhf.processConnection(wdConnection.getId());
				}
				else
				{
					bOk = wdhf.processConnectionByName(pNomConnexion);
				}
			}
			if(!bOk)
			{
				raiseLastError(wdhf);
			}
		}
		catch (WDJNIException e)
		{
			handleJniError(e, wdhf);
		}
		return bOk;
	}
	

	/**
	 * Ajoute des enregistrements au fichier.
	 * 
	 * @param pDescFichier
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pChampInitial
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pNombre
	 *          {@link Long} <i>(in)</i> : doit être strictement positif
	 * @param pMode
	 *          {@link Integer} <i>(in)</i>
	 * 
	 * @return {@link Boolean}
	 */
	public final static boolean addRecord(WDObjet pDescFichier, WDObjet pChampInitial, long pNombre, int pMode)
	{
		// A count of 0 or less raises messages[1] before any data source is resolved. Source and
		// column are then loaded with checks, and the add runs with the two true flags, the count
		// and the mode.
		long           nombre = 0;
		boolean        bReponse;
		FetchStatus   fetchStatus = null;
		ColumnInfo ri;
		WDHF_Contexte             ctx;
	
		// Init
	
		nombre = pNombre;
		
		ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			// Vérification du nombre d'enregistrements
			if (nombre <= 0)
			{
				WDErreurManager.raiseError(Messages.getMessage(messages[1]));
			}
		
			// Ajout des enregistrements
			fetchStatus = getDataSource(ctx, pDescFichier, true);
			ri = getRubrique(ctx, pChampInitial, true);
			bReponse = fetchStatus.addRecord(ri, true, true, nombre, pMode);
			return bReponse;
		}
		finally
		{
			fetchStatus = null;
			ctx = null;
		}
	}
	

	/**
	 * Modifie un enregistrement du fichier.
	 * 
	 * @param pFichier
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pChampInitial
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pContenu
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pLibre
	 *          {@link Boolean} <i>(in)</i>
	 * @param pDecalage
	 *          {@link Long} <i>(in)</i>
	 * 
	 * @return {@link Boolean}
	 */
	public final static boolean updateRecord(WDObjet pFichier, WDObjet pChampInitial, WDObjet pContenu, boolean pLibre, long pDecalage)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			FetchStatus fetchStatus = getDataSource(ctx, pFichier, true);
			ColumnInfo ri = getRubrique(ctx, pChampInitial, true);
			// Source and column are loaded with checks. The third argument to updateRecord is
			// false here, while addRecord passes true for its matching flags.
			boolean bReponse = fetchStatus.updateRecord(ri, pContenu, false, pLibre, pDecalage);
			return bReponse;
		}
		finally
		{
			ctx = null;
		}
	}


	/**
	 * Valide les modifications.
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur
	 */
	public final static boolean commit()
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
	
			WDHF wdhf = ctx.getHandle();
			try
			{
				// Engine-wide commit; no data source or connection is involved. A false result
				// raises the last engine error.
				boolean bRet = wdhf.commit();
				if(!bRet)
				{
					raiseLastError(wdhf);
				}			
				return bRet;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return false;
	}


	/**
	 * Efface une entrée.
	 * 
	 * @param pTableLookup
	 *          {@link WDObjet} <i>(in)</i> <br>
	 * @param pClefEnreg
	 *          {@link String} <i>(in)</i> <br>
	 * 
	 * @return {@link Boolean} : TRUE or FALSE (if error).<br>
	 */
	public final static boolean removeEntry(WDObjet pTableLookup, String pClefEnreg)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			WDHF_Connexion wdConnection = getConnexion(ctx, pTableLookup, true);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The entry is removed by key on a connected connection. A false result raises the
				// last engine error.
				boolean bRet = wdhf.removeEntry(wdConnection.getId(), pClefEnreg);
				if(!bRet)
				{
					raiseLastError(wdhf);
				}			
				return bRet;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return false;
	}


	/**
	 * Called from onErreurHF for error 1024. It reads the connection name from context info 1093
	 * and loops on a two-button dialog. In silent mode it returns Integer.MIN_VALUE before showing
	 * anything. The loop has no other return, so the method comes back only through the silent
	 * checks.
	 */
	private final static int retryConnection(WDHF_Contexte pCtx)
	{
		String sConnectionName = pCtx.getErrorInfo(1093);

		if(shouldAbortReconnection())
			return Integer.MIN_VALUE;

		while(true)
		{
			// Affichage d'un message à l'utilisateur
			ApplicationManager appManager = ApplicationManager.getInstance();
		  
			int iOldPriorityLP = appManager.getPriority();
			// Priority 12000 is applied only when none is set (0), and the value read here is
			// restored at the end of each pass.
			if(iOldPriorityLP==0)
			{
				appManager.setPriority(12000);
			}
		  
			DialogueManager dialogManager = DialogueManager.getInstance();

			// Message 
			String sMessage = Messages.getText(DeviceUtils.getPlatform() == Platform.ANDROID ? messages[7] : messages[2], sConnectionName);
		  
			// The dialog text comes from messages[7] on Android and messages[2] elsewhere, each
			// with the connection name. The buttons come from messages[6] and messages[4] and
			// return 1 and 2; only 1 means retry.
			String libButtons[] = {Messages.getText(messages[6]),Messages.getText(messages[4])};
			int posButtons[] = {1,2};
		  
			if(dialogManager.showListDialog(sMessage, null, libButtons, posButtons, 0, 1, 48, "", 0, 0)==1)
			{
				// Réessayer
				if(shouldAbortReconnection())
					return Integer.MIN_VALUE;
				
				// Silence is checked again before each attempt. tryReconnect gets 2000 ms, and its
				// reply chooses the message shown next.
				int iReponse = tryReconnect(2000);
				
				String sErrorMessage = pCtx.getErrorInfo(1070);
				switch (iReponse) 
				{
					// Replies 75100 to 75105 show messages[3] with the engine's error text and
					// terminate the application. Any other reply shows messages[5] and the loop
					// goes on.
					case 75100:
					case 75101:
					case 75102:
					case 75103:
					case 75104:
					case 75105:
						DialogueManager.getInstance().showWithoutCallback(0, Messages.getText(messages[3], sErrorMessage), null, 0);
						// Fermeture de l'application
						appManager.terminate(false);
						break;
					default:
						DialogueManager.getInstance().showWithoutCallback(0, Messages.getText(messages[5], sErrorMessage), null, 0);
						break;
				}
			}
			else
			{
				// Abandonner : fermeture de l'application
				appManager.terminate(false);
			}

			// restore priority
			appManager.setPriority(iOldPriorityLP);
		}
	}


	/**
	 * Écrit dans une rubrique MEMO à partir d'un fichier.
	 * 
	 * @param pDataSource
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pNomRubrique
	 *          {@link String} <i>(in)</i>
	 * @param pNomFichierSource
	 *          {@link String} <i>(in)</i>
	 * @param pNomFichierSupport
	 *          {@link String} <i>(in)</i>
	 * 
	 * @return {@link String} : le résultat, ou une chaîne vide en cas d'erreur <br>
	 */
	public final static String writeFile(WDObjet pDataSource, String pNomRubrique, String pNomFichierSource, String pNomFichierSupport)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			
	  	FetchStatus fetchStatus = getFileRequired(ctx, pDataSource, false);
	  	
			WDHF wdhf = ctx.getHandle();
			try
			{
	  		// Requires a file-type source. A non-empty source file name is turned into a full
	  		// path. A null result is the failure signal.
	  		String sResult = wdhf.writeFile(fetchStatus.getHandle(), pNomRubrique, !StringUtils.isEmpty(pNomFichierSource) ? FileUtils.getFile(pNomFichierSource).getPath() : pNomFichierSource, pNomFichierSupport);
	  		if(sResult==null)
	  		{
	  			raiseLastError(wdhf);
	  		}		
	  		return sResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
	  	ctx = null;
		}
		return "";
	}


	/**
	 * Écrit un enregistrement dans le fichier.
	 * 
	 * @param pDataFile
	 *          {@link WDObjet} <i>(in)</i>
	 * @param pPileOuDebutTableau
	 *          {@link WDObjet} <i>(in)</i> : enregistrement ou source de données
	 * @param pTextesColonnes
	 *          {@link String} <i>(in)</i>
	 * @param pNumGrille
	 *          {@link String} <i>(in)</i>
	 * @param pTaillePschaine
	 *          {@link Integer} <i>(in)</i>
	 * 
	 * @return {@link Boolean}
	 */
	public final static boolean saveRecord(WDObjet pDataFile, WDObjet pPileOuDebutTableau, String pTextesColonnes, String pNumGrille, int pTaillePschaine)
	{
		WDEnregistrement wdRec = null; 
	  WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
	  try 
	  {
	  	ctx.effacerCourant();
	  	FetchStatus fetchStatus = null;
	  	// The second argument is either a record, whose definition becomes the source structure,
	  	// or something resolved as a data source. The target receives the record object too, null
	  	// when there is none.
	  	wdRec = (WDEnregistrement)pPileOuDebutTableau.checkType(WDEnregistrement.class);
	  	if(wdRec!=null)
	  	{
	  		fetchStatus = wdRec.getDefinition();
	  	}
	  	else
	  	{
	  		fetchStatus = getDataSource(ctx, pPileOuDebutTableau, true);
	  	}
			FetchStatus fetchStatus2 = getDataSource(ctx, pDataFile, true);
			return fetchStatus2.saveRecord(fetchStatus, wdRec, pTextesColonnes, pNumGrille, pTaillePschaine);
		}
		finally
		{
			wdRec = null;
			ctx = null;
		}
	}


	/**
	 * Récupère une information sur la connexion.
	 *
	 * @param pConnexion
	 *          {@link WDObjet} <br>
	 * 
	 * @param pInfo
	 *          {@link Integer} <br>
	 * 
	 *
	 * @return {@link String} : l'information, ou une chaîne vide en cas d'erreur <br>
	 *
	 */
	public final static String getInfo(WDObjet pConnexion,int pInfo)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();	
			
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
		
			WDHF wdhf = ctx.getHandle();
			try
			{
				// Reads the numbered information for a connected connection. An empty answer
				// raises the last engine error.
				String iResult = wdhf.getInfo(wdConnection.getId(), pInfo);
				if(StringUtils.isEmpty(iResult))
				{
					raiseLastError(wdhf);
				}			
				return iResult;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return "";
	}


	/**
	 * Associe une jauge à une transaction.
	 * 
	 * @param pConnexion
	 *          {@link WDObjet} <i>(in)</i> <br>
	 *          connexion <br>
	 * @param pNomTransaction
	 *          {@link String} <i>(in)</i> <br>
	 *          Nom de la transaction <br>
	 * @param pGauge
	 *          {@link WDObjet} <i>(in)</i> <br>
	 *          Objet Gauge (facultatif)<br>
	 * 
	 * @return {@link Boolean} : Vrai=réussi; faux=erreur <br>
	 */
	public final static boolean setProgressGauge(WDObjet pConnexion, String pNomTransaction, WDObjet pGauge)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The gauge is wrapped only when given. A false result from the engine raises the
				// last engine error.
				boolean result = wdhf.setProgressGauge(wdConnection.getId(), pNomTransaction, (pGauge != null ? WDJaugeJNI.create(pGauge) : null));
				if(!result)
				{
					raiseLastError(wdhf);
				}
				return result;
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return false;
	}


	/**
	 * Récupère un nombre sur la connexion.
	 * 
	 * @param pConnexion
	 *          {@link WDObjet} <i>(in)</i> <br>
	 * 
	 * @return {@link Integer} : le nombre, 0 en cas d'erreur <br>
	 */
	public final static int getRecordCount(WDObjet pConnexion)
	{
		WDHF_Contexte ctx = WDHF_Contexte.getCurrent();
		try
		{
			ctx.effacerCourant();
			WDHF_Connexion wdConnection = getConnexion(ctx, pConnexion, true);
			
			WDHF wdhf = ctx.getHandle();
			try
			{
				// The count is returned unchecked; 0 is also what a handled JNI failure yields.
				return wdhf.getRecordCount(wdConnection.getId());
			}
			catch (WDJNIException e)
			{
				handleJniError(e, wdhf);
			}
		}
		finally
		{
			ctx = null;
		}
		return 0;
	}

  public static boolean executeOnConnexion(String connectionId,String connexionParams,String args)
  {
    boolean result = false;
    WDHF_Contexte currentContext = WDHF_Contexte.getCurrent();
    currentContext.effacerCourant();
    WDHF jni = currentContext.getHandle();
    try
    {
      // A null id runs the default form with no connection lookup. A named connection unknown to
      // the context returns false without raising.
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
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    ColumnInfo fieldHF = getRubrique(wdhf_contexte_1,dbfield,true);
    // Delegates to applyBound with false as its second argument; updateRange makes the same call
    // with true.
    return datafetch.applyBound(fieldHF,false,saveRecord,value);
  }

  public static final boolean setFileSetting(WDObjet wdobjet,String settingName,String settingValue,String settingOption,int mode)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    // "*" applies the setting to every opened file
    if(wdobjet != null && wdobjet.getString().equals("*"))
    {
      // Each fetch status of the context receives the setting in turn, and the first refusal
      // returns false, leaving the remaining ones unchanged.
      Iterator iterator = contexte.fetchStatuses();
      while(iterator.hasNext())
      {
        if(!((FetchStatus)iterator.next()).applySetting(settingName,settingValue,settingOption,mode,true))
          return false;
      }
      return true;
    }
    return getDataSource(contexte,wdobjet,false).applySetting(settingName,settingValue,settingOption,mode,true);
  }

  public static final int countRecords(WDObjet wdobjet,WDObjet champ,int mode)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    FetchStatus fetchStatus = null;
    ColumnInfo fieldHF = null;
    // "*" or null for either argument sends 0 for that id to the engine.
    if(wdobjet != null && !wdobjet.getString().equals("*"))
      fetchStatus = getDataSource(contexte,wdobjet,false);
    if(champ != null && !champ.getString().equals("*"))
      fieldHF = getRubrique(contexte,champ,false);
    WDHF jni = contexte.getHandle();
    try
    {
      long fileId = fetchStatus != null?fetchStatus.getNativeId():0L;
      long fieldId = fieldHF != null?fieldHF.getId():0L;
      int count = jni.countRecords(fileId,fieldId,mode);
      // A 0 count is treated as an error, so an empty result also raises the last engine error.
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
   * A known connection name, "" or the messages[22] name goes through the connection form, with
   * empty parameters and userData. Anything else, null included, becomes the parameter string of
   * the default form, with null changed to "".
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
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    // A null column is passed to the data source as null.
    ColumnInfo fieldHF = champ != null?getRubrique(wdhf_contexte_1,champ,false):null;
    return datafetch.getFieldText(fieldHF);
  }

  public static final String getConnectionInfo(WDObjet value)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    // A null value asks with id 0 instead of resolving a connection. A null or empty answer raises
    // the last engine error.
    WDHF_Connexion serveur = value != null ? getConnexion(contexte,value,true) : null;
    WDHF jni = contexte.getHandle();
    try
    {
      String result = jni.getConnectionInfo(serveur != null ? serveur.getId() : 0L);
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

  public static final boolean registerNotification(WDObjet wdobjet,int events,Marker2 procedure)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    // "*" watches every file
    String fileName = wdobjet.getString().equals("*")?null:wdobjet.getString();
    ResultHandler notification;
    // A callback is attached only for a non-empty procedure. The handler is stored in the
    // context's filters, which onErreurHF searches by error code and variable name. The method
    // always returns true.
    if(procedure != null && !StringUtils.isNullOrEmpty(procedure.toString()))
    {
      WDCallback callback = WDCallback.getCallbackFor(procedure,-1,true);
      notification = new CallbackResultHandler(events,fileName,callback);
    }
    else
      notification = new ResultHandler(events,fileName);
    contexte.addFilter(notification);
    return true;
  }

  public static final long getRecordPosition(WDObjet wdobjet,WDObjet dbfield)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus fetchStatus = getDataSource(wdhf_contexte_1,wdobjet,false);
    ColumnInfo fieldHF = getRubrique(wdhf_contexte_1,dbfield,false);
    WDHF jni = wdhf_contexte_1.getHandle();
    long pos = -1;
    try
    {
      // Uses the native ids of the source and the column. -1 is the failure value and is also
      // returned after a handled JNI failure.
      pos = jni.getRecordPosition(fetchStatus.getNativeId(),fieldHF.getId());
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
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    // The source is resolved with the executed-query check, and the gauge is wrapped only when
    // given.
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
      // A non-empty directory is turned into a full path. A null or empty result raises the last
      // engine error.
      directory = StringUtils.isNullOrEmpty(directory)?directory:FileUtils.getFile(directory).getPath();
      result = jni.extractContent(directory,file,mode);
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
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    // The source is resolved with the executed-query check and answers whether it contains the
    // value.
    return datafetch.contains(valeur_contenue);
  }

  public static final boolean executeRequete(WDObjet nom_requete,String code,int mode,WDObjet[] parametres,Marker2 procedure,Marker2 endProcedure)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    HFRequete requete = contexte.findRequete(nom_requete.getString());
    // A known query marked reusable is flagged as reused and runs again. Otherwise getRequete
    // resolves, activates or rejects the name.
    if(requete != null && requete.isReusable())
      requete.setReused(true);
    else
      requete = getRequete(contexte,nom_requete);
    if(procedure != null)
    {
      // Callbacks are initialised before execution, and the end procedure is used only together
      // with a main procedure.
      WDCallback callback = WDCallbackHF.getCallbackFor(procedure,-1,true);
      callback.init();
      if(endProcedure != null)
      {
        WDCallback endCallback = WDCallbackHF.getCallbackFor(endProcedure,-1,true);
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
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    ColumnInfo fieldHF = getRubrique(wdhf_contexte_1,champ,true);
    // Same call as checkPosition(WDObjet, WDObjet, boolean, long), with true as the second
    // argument to applyBound.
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
      // Four strings and the mode go to the engine on a connected connection. A null or empty
      // answer raises the last engine error.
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
      // A false answer from checkConnection raises the last engine error, so a closed connection
      // surfaces as an error.
      result = jni.checkConnection(serveur.getId());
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
    // "*" leaves the column null.
    if(!wdobjet1.getString().equals("*"))
      fieldHF = getRubrique(wdhf_contexte_1,wdobjet1,false);
    WDEnregistrement wdenregistrement = null;
    if(wdobjet != null)
      wdenregistrement = wdobjet.checkType(WDEnregistrement.class);
    // A record object is reset directly and true is returned. Otherwise the source is resolved,
    // with null meaning the current data source, and its current column is set.
    if(wdenregistrement != null)
    {
      wdenregistrement.resetValue(fieldHF);
      return true;
    }
    return getDataSource(wdhf_contexte_1,wdobjet,true).setCurrentColumn(fieldHF);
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
      // Asks whether the connected connection has the named property. A false answer raises the
      // last engine error.
      result = jni.hasProperty(serveur.getId(),propName);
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
      // Checks the flag on a connected connection by id. A false answer raises the last engine
      // error.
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
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    // The buffer is bound before the move, so it stays bound to the source even when the move
    // fails. Values are loaded only after a successful move.
    if(buffer != null)
      buffer.bind(datafetch);
    if(datafetch.moveTo(indice))
    {
      if(buffer != null)
        buffer.loadValues(datafetch.getRecord(),datafetch);
      bEst_ok = true;
    }
    return bEst_ok;
  }

  public static final boolean setColumnOption(WDObjet wdobjet,WDObjet champ,int option)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    // The column is loaded before the option is applied to the source.
    return datafetch.applyColumnOption(getRubrique(wdhf_contexte_1,champ,true),option);
  }

  public static final boolean setColumnFilter(WDObjet wdobjet,WDObjet champ,String first,int mode,String second)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus datafetch = getDataSource(wdhf_contexte_1,wdobjet,true);
    // The column is resolved without loading; the source applies both filter strings and the mode.
    return datafetch.applyColumnFilter(getRubrique(wdhf_contexte_1,champ,false),first,mode,second);
  }

  public static final String getColumnText(WDObjet wdobjet,WDObjet dbfield)
  {
    WDHF_Contexte wdhf_contexte_1 = WDHF_Contexte.getCurrent();
    wdhf_contexte_1.effacerCourant();
    FetchStatus fetchStatus = getDataSource(wdhf_contexte_1,wdobjet,false);
    ColumnInfo fieldHF = getRubrique(wdhf_contexte_1,dbfield,false);
    WDHF jni = wdhf_contexte_1.getHandle();
    try
    {
      // Uses the native ids of the source and the column. A null or empty text raises the last
      // engine error.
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

  /**
   * Neither effacerCourant nor checkInit runs here, and the engine's answer is returned unchecked.
   */
  public static final boolean isHfReady()
  {
    boolean result = false;
    WDHF jni = null;
    WDHF_Contexte currentContext = WDHF_Contexte.getCurrent();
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
    FetchStatus fetchStatus = getDataSource(wdhf_contexte_1,wdobjet,true);
    // The source, resolved with the executed-query check, reports its own position.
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
      // A null name is the failure signal, and null is also returned after a handled JNI failure.
      String result = jni.getConnectionName(serveur.getId());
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
    // Uses mode 2, while readValue reads with mode 1. A binary memo value is passed as an object,
    // and any other value as its string in a one-element array.
    if(valeur.isMemoBinaire())
      return getDataSource(wdhf_contexte_1,wdobjet,true).buildBinaryValue(getRubrique(wdhf_contexte_1,champ,true),2,valeur);
    return getDataSource(wdhf_contexte_1,wdobjet,true).buildValue(getRubrique(wdhf_contexte_1,champ,true),2,new String[] { valeur.getString() });
  }

  public static final boolean runQuery(String nom)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
    contexte.effacerCourant();
    // Only an active fetch status found by name runs. Otherwise a 70500 descriptor with
    // messages[12] is reported and false is returned.
    FetchStatus fetchStatus = contexte.findFetchStatus(nom);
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
    // Requires a file-type source. A null result is the failure signal.
    FetchStatus fetchStatus = getFileRequired(wdhf_contexte_1,wdobjet,false);
    WDHF jni = wdhf_contexte_1.getHandle();
    try
    {
      String result = jni.getFetchInfo(fetchStatus.getNativeId(),info);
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

    public static final String query(WDObjet connexion, String comparisonExpr, String sortField, int currentTableIdx) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        // Uses checkInit and getHF. The comparison, sort field and table index go to the engine on
        // a connected connection. An empty result raises the last engine error.
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            String result = ctx.query(c.getHandle(), comparisonExpr, sortField, currentTableIdx);
            if (StringUtils.isEmpty(result)) 
                raiseLastError(ctx);

            return result;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }


    /**
     * Looks the column up by name in the current data source only. With no current source, or no
     * such column, messages[25] is raised with the column name and the source name, which is empty
     * without a source.
     */
    public static ColumnInfo findRequete(WDHF_Contexte contexte, String sColumnName) {
        FetchStatus dataSource = contexte.getCurrentDataSource();
        String sName = "";
        if (dataSource != null) {
            sName = dataSource.getName();
            ColumnInfo column = dataSource.findColumn(sColumnName);
            if (column != null) return column;
        }
        WDErreurManager.raiseError(Messages.getMessage(messages[25], sColumnName, sName));
        return null;
    }




    public static final boolean searchRecord(WDObjet connexion, WDObjet vrc, boolean findNext, long maxCount) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, true);
        // Loads the column first, then searches with false, findNext, a start of 1 and maxCount.
        return qf.search(getRubrique(contexte, vrc, true), false, findNext, 1L, maxCount);
    }

    public static final boolean setValue(WDObjet connexion, int columnIndex, WDObjet value, WDObjet allocatedSize) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, false);
        WDHF ctx = contexte.getHF();
        try {
            boolean bOk;
            // A null value calls the size-only form, a flags-typed value is sent as an int, and
            // any other value as its string.
            if (value == null) {
                bOk = ctx.setValue(qf.getHandle(), columnIndex, allocatedSize);
            } else {
                if (value.checkType(WDFlags.class) != null) {
                    bOk = ctx.setIntValue(qf.getHandle(), columnIndex, value.getInt(), allocatedSize);
                } else {
                    String sValue = value.getString();
                    bOk = ctx.setStringValue(qf.getHandle(), columnIndex, sValue, allocatedSize);
                }
            }
            if (!bOk) raiseLastError(ctx);
            return bOk;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final boolean isSet(WDObjet nomRequete, String nomChamp) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        boolean bResult = false;
        String sNomRequete = nomRequete.getString();
        // "*" addresses every data source at once
        if (sNomRequete.equals("*")) {
            WDHF ctx = null;
            try {
                ctx = contexte.getHF();
                bResult = ctx.isSetForAll(nomChamp);
                if (!bResult) raiseLastError(ctx);
            } catch (WDJNIException ex) {
                handleJniError(ex, ctx);
            }
        } else {
            FetchStatus qf = getDataSource(contexte, nomRequete, true);
            bResult = qf.isSet(nomChamp);

        }
        return bResult;
    }

    public static final boolean checkRange(WDObjet vrc, long ltMin, long ltMax) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, vrc, true);
        // The source checks the bounds after the executed-query check.
        return qf.checkRange(ltMin, ltMax);
    }





    public static final boolean importFileWithProgress(WDObjet fileDescriptor, String descriptionFichier, String nomTable, int nMode, WDObjet leGauge) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF ctx = contexte.getHF();
        try {
            // The source is resolved inside the try. An empty description path is passed
            // unchanged; otherwise it is turned into a path with FileUtils.toFile.
            FetchStatus qf = getDataSource(contexte, fileDescriptor, false);
            String sPath;
            if (StringUtils.isEmpty(descriptionFichier)) {
                sPath = descriptionFichier;
            } else {
                sPath = FileUtils.toFile(descriptionFichier).getPath();
            }
            WDJaugeJNI jaugeJNI = null;
            if (leGauge != null) {
                jaugeJNI = WDJaugeJNI.create(leGauge);
            }
            boolean bOk = ctx.importFile(qf.getHandle(), sPath, nomTable, nMode, jaugeJNI);
            if (!bOk) raiseLastError(ctx);
            return bOk;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final boolean executeStatement(WDObjet connexionNameOrIndex, String nullOrRowVal, String command, String p4, String p5, String p6) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexionNameOrIndex, true);
        WDHF ctx = contexte.getHF();
        try {
            // Six-argument variant of executeStatement. The connection must be connected, and a
            // false result raises the last engine error.
            boolean bOk = ctx.executeStatement(c.getHandle(), nullOrRowVal, command, p4, p5, p6);
            if (!bOk) raiseLastError(ctx);
            return bOk;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final String getStringValue(WDObjet connexion, String colName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // The engine's value is returned unchecked; only a JNI failure is handled.
            return ctx.getStringValue(c.getHandle(), colName);
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final String getValueAt(WDObjet connexion, int valueIndex, WDObjet valueTypeIndex) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            String val;
            // Without a type, the plain indexed read is used; with one, the typed read. An empty
            // result raises the last engine error.
            if (valueTypeIndex == null) {
                val = ctx.getValueAt(c.getHandle(), valueIndex);
            } else {
                val = ctx.getTypedValueAt(c.getHandle(), valueIndex, valueTypeIndex);
            }
            if (StringUtils.isEmpty(val)) 
                raiseLastError(ctx);

            return val;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final boolean isAtEnd(WDObjet connexion) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, true);
        // The source answers after the executed-query check.
        return qf.isAtEnd();
    }

    public static final boolean setFlag(WDObjet connexion, String p2, boolean p3) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // Sets the named flag on a connected connection. A false result raises the last engine
            // error.
            boolean bResult = ctx.setFlag(c.getHandle(), p2, p3);
            if (!bResult) raiseLastError(ctx);
            return bResult;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final boolean isInRange(WDObjet vrc, long p2, long p3) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, vrc, true);
        // The source checks both bounds after the executed-query check.
        return qf.isInRange(p2, p3);
    }

    public static final int getIntValue(WDObjet connexion, int p2, int p3) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        int nValue = 0;
        String sConnexion = connexion.getString();
        // "*" addresses every data source at once
        if (sConnexion.equals("*")) {
            WDHF ctx = null;
            try {
                ctx = contexte.getHF();
                nValue = ctx.getIntValue(p2, p3);
            } catch (WDJNIException ex) {
                handleJniError(ex, ctx);
            }
        } else {
            FetchStatus qf = getDataSource(contexte, connexion, true);
            nValue = qf.getIntValue(p2, p3);
        }
        return nValue;
    }

    public static final boolean setValueWithGauge(WDObjet nameOrIdx, WDObjet possibleGaugeOrValueType, WDObjet valueType) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, nameOrIdx, true);
        WDHF ctx = contexte.getHF();
        try {
            // The second argument decides the form. Flags go by number, with the third argument as
            // the gauge. A third argument that is not a ProgressGauge turns the call into a
            // name/value pair. Otherwise a named value is sent with an optional gauge.
            boolean bValueTypeFlags = (possibleGaugeOrValueType.checkType(WDFlags.class) != null);
            WDJaugeJNI gaugeJNI = null;
            boolean bOk;
            if (bValueTypeFlags) {
                if (valueType != null) {
                    gaugeJNI = WDJaugeJNI.create(valueType);
                }
                bOk = ctx.setValueWithGauge(c.getHandle(), possibleGaugeOrValueType.getInt(), gaugeJNI);
            } else if (valueType != null && !(valueType.checkType(ProgressGauge.class) != null)) {
                // the third argument is a value, not a gauge
                bOk = ctx.setValuePair(c.getHandle(), possibleGaugeOrValueType.getString(), valueType.getString(), null);
            } else {
                if (valueType != null) {
                    gaugeJNI = WDJaugeJNI.create(valueType);
                }
                bOk = ctx.setNamedValueWithGauge(c.getHandle(), possibleGaugeOrValueType.getString(), gaugeJNI);
            }
            if (!bOk) raiseLastError(ctx);
            return bOk;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final boolean executeSeek(WDObjet connexion, WDObjet vrc, WDObjet p3, boolean p4, long p5) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, true);
        // The column is loaded first, and the seek runs with true for the third flag.
        return qf.seek(getRubrique(contexte, vrc, true), p3, true, p4, p5);
    }

    public static final boolean hasField(WDObjet connexion, String colName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // Asks whether the connected connection has the named column. A false answer raises
            // the last engine error.
            boolean result = ctx.hasField(c.getHandle(), colName);
            if (!result) raiseLastError(ctx);
            return result;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final String getStringOf(WDObjet nullOrConnexion, WDObjet vrcName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, nullOrConnexion, false);
        WDHF ctx = contexte.getHF();
        try {
            // The column id is resolved inside the try. A null string is the failure signal.
            String str = ctx.getStringOf(qf.getHandle(), getRubrique(contexte, vrcName, false).getId());
            if (str == null) raiseLastError(ctx);
            return str;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return null;
        }
    }

    /**
     * Central connection resolver. A connection object is returned as it is, with no connected
     * check even when bCheckConnected is true. Anything else is read through getValeur as a name.
     * An unknown name raises messages[15], and with bCheckConnected a disconnected connection
     * raises messages[8].
     */
    public static final WDHF_Connexion getConnexion(WDHF_Contexte contexte, WDObjet connexionNameOrIndex, boolean bCheckConnected) {
        if (connexionNameOrIndex.isConnexion()) return (WDHF_Connexion)connexionNameOrIndex;

        String connexionName = connexionNameOrIndex.getValeur().getString();
        WDHF_Connexion conn = contexte.findConnexion(connexionName);
        if (conn == null) WDErreurManager.raiseError(Messages.getMessage(messages[15], connexionName));

        if (bCheckConnected && !conn.isConnected()) {
            WDErreurManager.raiseError(Messages.getMessage(messages[8]));
        }
        return conn;
    }

    public static final boolean clearValue(WDObjet connexion, String paramName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        // Resolved without checks. A disconnected connection records a 73001 descriptor naming the
        // current call and returns false without raising.
        WDHF_Connexion c = getConnection(contexte, connexion);
        if (!c.isConnected()) {
            WDContexte ctx = WDAppelContexte.getContexte();

            WDHF_Contexte.getCurrent().setError(
                    new FieldDescriptor(73001,
                            Messages.getMessage(messages[8], ctx.getName()), ""));
            return false;
        }
        WDHF ctx = null;
        try {
            ctx = contexte.getHF();
            boolean bResult = ctx.clearValue(c.getHandle(), paramName);
            if (!bResult) raiseLastError(ctx);
            return bResult;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final String getFieldValue2(WDObjet connexion, String tableName, String colName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // Reads the table and column value on a connected connection. An empty value raises
            // the last engine error.
            String value = ctx.getFieldValue(c.getHandle(), tableName, colName);
            if (StringUtils.isEmpty(value)) 
                raiseLastError(ctx);

            return value;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final boolean hasChanges(WDObjet fileDescriptor) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        // Neither effacerCourant nor checkInit runs before the lookup; the source answers by
        // itself.
        FetchStatus qf = getDataSource(contexte, fileDescriptor, true);
        return qf.hasChanges();
    }

    public static final String getStringFrom(WDObjet connexion, String p2, String p3, String p4, int p5) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // Three strings and a number go to the engine on a connected connection. An empty
            // result raises the last engine error.
            String val = ctx.getStringFrom(c.getHandle(), p2, p3, p4, p5);
            if (StringUtils.isEmpty(val)) 
                raiseLastError(ctx);

            return val;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final boolean setRange(WDObjet fileDescriptor, WDObjet vrc, int ltMin, int ltMax) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, fileDescriptor, true);
        // The column is loaded before the source applies the range.
        return qf.setRange(getRubrique(contexte, vrc, true), ltMin, ltMax);
    }

    public static final boolean isColumnNull(WDObjet connexion, String colName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // A false answer, which includes a column that is not null, raises the last engine
            // error.
            boolean bResult = ctx.isColumnNull(c.getHandle(), colName);
            if (!bResult) raiseLastError(ctx);
            return bResult;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final boolean isValidHandle(WDObjet fileDescriptor, long lHdl) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, fileDescriptor, false);
        // The source is resolved without the executed-query check and validates the handle itself.
        return qf.isValidHandle(lHdl);
    }

    /**
     * Entry point for engine error notifications, found by context id. A handler registered for
     * the error code and variable name wins, and its callback result is returned. Without one, 0
     * is returned unless automatic assistance is active; then error 1024 starts the reconnection
     * dialog and any other code only reports a debug message. An unknown context id fails a debug
     * check and yields 0.
     */
    public static final int onErreurHF(long lContextId, int nMode, int nErrorCode, String sVariableNameCausingAnError) {
        WDHF_Contexte contexte = WDHF_Contexte.fromId(lContextId);
        DebugAsserts.checkNotNull(contexte, messages[13]);

        int result = 0;
        if (contexte != null) {
            contexte.beginErrorHandling();
            ResultHandler resultHandler = contexte.findFilter(nErrorCode, sVariableNameCausingAnError);
            if (resultHandler != null) {
                result = resultHandler.invokeCallback();
            } else {
                if (!WDAppelContexte.getContexte().getApplication().isAssistanceAutoHFActive()) {
                    result = 0;
                } else if (nErrorCode == 1024) {
                    result = retryConnection(contexte);
                } else {
                    DebugAsserts.report(messages[14]);
                    result = 0;
                }
            }
        }
        return result;
    }

    public static final String getResultString(WDObjet queryDefOrName, String request) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF ctx = contexte.getHF();
        try {
            FetchStatus qf = getDataSource(contexte, queryDefOrName, false);
            // The source is resolved inside the try. An empty result raises the last engine error.
            String val = ctx.getResultString(qf.getHandle(), request);
            if (StringUtils.isEmpty(val)) 
                raiseLastError(ctx);

            return val;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    /**
     * No effacerCourant or checkInit runs here. An unknown name raises messages[15], and null
     * follows if raising returns.
     */
    public static final WDHF_Connexion getConnexionByName(String connexionName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        WDHF_Connexion conn = contexte.findConnexion(connexionName);
        if (conn != null) return conn;
        WDErreurManager.raiseError(Messages.getMessage(messages[15], connexionName));
        return null;
    }

    public static final boolean putFieldValue(WDObjet connexion, String colName, String sValue) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c;
        // Same two modes as setConnexionParam. A value needs a connected connection; a null value
        // clears the column on a known connection or goes to the engine by name when none exists.
        if (sValue != null) {
            c = getConnexion(contexte, connexion, true);
        } else {
            c = contexte.findConnexion(connexion.getString());
        }
        WDHF ctx = contexte.getHF();
        try {
            boolean bResult;
            if (sValue != null) {
                bResult = ctx.putFieldValue(c.getHandle(), colName, sValue);
            } else if (c != null) {
                bResult = ctx.putFieldValue(c.getHandle(), colName, "");
            } else {
                bResult = ctx.putFieldValueByName(connexion.getString(), colName);
            }
            if (!bResult) raiseLastError(ctx);

            return bResult;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return false;
        }
    }

    public static final int getCount(WDObjet connexion) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, true);
        // The source counts after the executed-query check.
        return qf.getCount();
    }

    public static final String getStringAt(WDObjet connexion, int columnIndex) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // Reads the string at the column index on a connected connection. An empty result
            // raises the last engine error.
            String val = ctx.getStringAt(c.getHandle(), columnIndex);
            if (StringUtils.isEmpty(val)) 
                raiseLastError(ctx);

            return val;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final String getStringIndex(WDObjet connexion, int columnIdx) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            // The engine's string is returned unchecked; only a JNI failure is handled.
            return ctx.getStringIndex(c.getHandle(), columnIdx);
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final long getLongValue(WDObjet queryDefOrName, int currentTableIdx) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, queryDefOrName, true);
        // Passes an empty name, null and false together with the table index.
        return qf.getLongValue(currentTableIdx, "", null, false);
    }

  




	public static final boolean isHfActive() {
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		// Returns false without an engine call when the context is not initialized. The engine's
		// answer is returned unchecked.
		if (ctx.isInitialized()) {
			WDHF hf = ctx.getHandle();
			try {
				return hf.isActive();
			} catch (WDJNIException wde) {
				handleJniError(wde,hf);
			}
		}

		return false;
	}

	public static final boolean setFieldString(WDObjet subTotalText,String row,String txt) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			// Uses getConnexionId on a connected connection. A false result raises the last engine
			// error.
			boolean result = hf.setFieldString(connection.getConnexionId(),row,txt);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final boolean isNullValue(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		FetchStatus fetchStatus = getDataSource(hfContext,subTotalText,true);
		// The source answers after the executed-query check.
		return fetchStatus.isNull();
	}


	public static final boolean setFieldInt(WDObjet subTotalText,String row,int pos) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			// Same shape as setFieldString, with an int value.
			boolean result = hf.setFieldInt(connection.getConnexionId(),row,pos);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final String formatValues(WDObjet subTotalText,WDObjet row,String[] format) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		// Uses mode 2; formatQueryResult makes the same call with mode 1.
		return getDataSource(hfContext,subTotalText,true).formatValues(getRubrique(hfContext,row,true),2,format);
	}

	public static final boolean matchesValue(WDObjet subTotalText,WDObjet row,String text) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		FetchStatus requete = getDataSource(hfContext,subTotalText,true);
		ColumnInfo rub = getRubrique(hfContext,row,false);
		try {
			// Only a column of type 30 is accepted; otherwise messages[10] is thrown with the
			// column and source names. The column's value is then written to the file named by
			// text through saveMemoToFile.
			if (rub.getType() != 30) {
				WDErreurManager.throwError(Messages.getMessage(messages[10],rub.getName(),requete.getName()));
			}
		} catch (WDException e) {
			throw e;
		}


		return saveMemoToFile(rub.getValeur(),text);
	}

	public static final boolean closeRecord(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		FetchStatus requete = getDataSource(hfContext,subTotalText,false);

		WDHF hf = hfContext.getHandle();
		try {
			// Uses the source's file id. A false result raises the last engine error.
			boolean result = hf.closeRecord(requete.getFileId());
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final boolean connectToDatabase(String serverAddress, String hfPath) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		WDHF hf = null;
		try {
			hf = hfContext.getHandle();
			// Engine-wide connect with an address and a path; no connection object is created or
			// registered.
			boolean result = hf.connect(serverAddress, hfPath);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}
		return false;
	}

	public static final String getColumnName(WDObjet subTotalText,int f) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			// A null name is the failure signal, and null is returned after a handled JNI failure.
			String result = hf.getColumnName(connection.getConnexionId(),f);
			if (result == null) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return null;
	}

	public static boolean isClosed(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		FetchStatus requete;
		// Any WDException during resolution counts as closed, so an unknown name answers true
		// instead of raising.
		try {
			requete = getDataSource(hfContext,subTotalText,false);
		} catch (WDException e) {
			return true;
		}

		return requete.isClosed();
	}

	public static final WDObjet getValueObject(WDObjet subTotalText,String row,WDObjet type) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			// Reads a typed value on a connected connection. A null object is the failure signal.
			WDObjet result = hf.getValueObject(connection.getConnexionId(),row,type);
			if (result == null) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}
		return null;
	}
	public static final void throwHfError(int code,String param,String params0,String params1,String params2,String params3) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		// Stores a descriptor with the code, the message and four parameters as the last error,
		// then throws with the same code and the message as its only parameter.
		hfContext.setLastError(new FieldDescriptor(code,param,0,"",params0,params1,params2,params3));
		WDErreurManager.throwErrorCode(code,new String[]{param});
	}

	public static final void throwHfErrorWithInfo(String param0,int param1,String param2,String param3,String param4,String param5,String param6) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		// Same as throwHfError with the fixed code 73001, and param1 carried as the descriptor's
		// numeric field.
		hfContext.setLastError(new FieldDescriptor(73001,param0,param1,param2,param3,param4,param5,param6));
		WDErreurManager.throwErrorCode(73001,new String[]{param0});
	}

	public static final boolean setValueStrings(WDObjet subTotalText,String key1,String value1,String key2,String value2,String file) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			// Two key/value pairs and a file name go to the engine on a connected connection. A
			// false result raises the last engine error.
			boolean result = hf.setValueStrings(connection.getConnexionId(),key1,value1,key2,value2,file);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final String formatQueryResult(WDObjet subTotalText,WDObjet row,String[] format) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// Same call as formatValues with mode 1 instead of 2.
		return getDataSource(hfContext,subTotalText,true).formatValues(getRubrique(hfContext,row,true),1,format);
	}

	public static final boolean lockRecord(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// Resolved without the connected check, then locked through the connection itself.
		WDHF_Connexion connection = getConnection(hfContext,subTotalText);
		return connection.lock(true,null);
	}

	public static final boolean flushChanges() {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		WDHF hf = hfContext.getHandle();
		try {
			// Engine-wide flush. A false result raises the last engine error.
			boolean result = hf.flushChanges();
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final int getProgress(WDObjet subTotalText,WDObjet label) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			hfContext.effacerCourant();

			// The source is resolved with the executed-query check, and the gauge is wrapped only
			// when given.
			FetchStatus requete = getDataSource(hfContext,subTotalText,true);

			WDJaugeJNI gauge = null;
			if (label != null) {
				gauge = WDJaugeJNI.create(label);
			}

			return requete.getProgress(gauge);
		} catch(WDException e) {
			throw e;
		}
	}

	public static final boolean setPosition(WDObjet subTotalText,long newPosition) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The source moves to the new position after the executed-query check.
		return getDataSource(hfContext,subTotalText,true).setPosition(newPosition);
	}

	public static final WDObjet fetchValue(WDObjet row,int type,WDObjet key) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF hf = hfContext.getHandle();

		try {
			// A flags-typed key is sent as a number and anything else as a string. Each branch
			// resolves the file itself through getFileRequired.
			if(key.checkType(WDFlags.class) != null) {
				return hf.fetchValueInt(getFileRequired(hfContext,row,false).getFileId(),type,key.getInt());
			}
			return hf.fetchValueString(getFileRequired(hfContext,row,false).getFileId(),type,key.getString());
		} catch(WDJNIException wde) {
			handleJniError(wde,hf);
		}
		return null;
	}

	public static final String getFileInfo(String param0,String param1) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF hf = hfContext.getHandle();
		try {
			// A non-empty first parameter is turned into a path. The engine's answer is returned
			// unchecked.
			return hf.getFileInfo( !StringUtils.isEmpty(param0) ? FileUtils.getFile(param0).getPath() : param0,param1);
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return "";
	}

	public static final int countRecords(WDObjet row,WDObjet column,WDObjet label) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			hfContext.effacerCourant();

			FetchStatus fetchStatus = getDataSource(hfContext,row,true);

			// The column is optional, and a null column is passed to the source as null.
			ColumnInfo column0 = null;
			if (column != null) {
				column0 = getRubrique(hfContext,column,false);
			}

			WDJaugeJNI gauge = null;
			if (label != null) {
				gauge = WDJaugeJNI.create(label);
			}

			return fetchStatus.countRecords(column0,gauge);
		} catch(WDException e) {
			throw e;
		}
	}


	public static final void releaseLock(WDObjet row) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// "*" releases the locks of every file
		if(row == null || !row.getString().equals("*")) {
			// null takes this single-source branch, where getDataSource falls back to the current
			// data source.
			getDataSource(hfContext,row,true).releaseLock();
		}
		else {
			WDHF hf = null;
			try {
				hf = hfContext.getHandle();
				hf.releaseAllLocks(-1L);
			} catch(WDJNIException wde) {
				handleJniError(wde,hf);
			}
		}
	}



	public static final boolean findRecord(WDObjet subTotalText,String row,String key,String value,int __direction) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// Resolved without the executed-query check; the final false is fixed for every call.
		return getDataSource(hfContext,subTotalText,false).findRecord(row,key,value,__direction,false);
	}

	public static final String[] getColumnNames(WDObjet row,String separator) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		// Requires a file-type source. The engine's array is returned unchecked, and null follows
		// a handled JNI failure.
		FetchStatus requete = getFileRequired(hfContext,row,false);

		WDHF hf = hfContext.getHandle();
		try {
			return hf.getColumnNames(requete.getFileId(),separator);
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}
		return null;
	}
	public static final String getRecordValue(WDObjet row,long type) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The source answers after the executed-query check.
		return getDataSource(hfContext,row,true).getRecordValue(type);
	}

	public static final boolean isModified(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		return getDataSource(hfContext,subTotalText,true).isModified();
	}

	public static final HFRequete findQuery(String name) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		// Gets the query by name or creates it, then activates it. messages[0] is thrown only when
		// creation yields null.
		HFRequete query = hfContext.getRequete(name);
		if (query == null) {
			query = hfContext.creerRequete(name);
		}

		if (query != null) {
			try {
				hfContext.activerRequete(query);
				return query;
			} catch (WDException e) {
				throw e;
			}
		}
		WDErreurManager.throwError(Messages.getMessage(messages[0],name));
		return null;
	}

	public static final boolean hasIndex2(WDObjet subTotalText,String idx) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// Index test on a connected connection by connection id. A false answer raises the last
		// engine error.
		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.hasIndex(connection.getConnexionId(),idx);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final boolean isIndexed(WDObjet subTotalText,String column) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnexion(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			// Same shape as hasIndex2, asking whether the column is indexed.
			boolean result = hf.isIndexed(connection.getConnexionId(),column);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJniError(e,hf);
		}

		return false;
	}

	public static final boolean setLimit(WDObjet subTotalText,long pos,int nb) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The source applies the limit after the executed-query check.
		return getDataSource(hfContext,subTotalText,true).setLimit(pos,nb);
	}

	/**
	 * The third argument is passed to getDataSource as its requestCheck flag. A source whose
	 * isFile is false raises an error carrying messages[8] and the source name.
	 */
	public static FetchStatus getFileRequired(WDHF_Contexte hfContext,WDObjet subTotalText,boolean close) {
		FetchStatus requete = getDataSource(hfContext,subTotalText,close);
		try {
			if(!requete.isFile()) {
				WDErreurManager.throwErrorDetails(new String[]{Messages.getMessage(messages[8],WDAppelContexte.getContexte().getNom()),requete.getName()});
			}
		} catch(WDException e) {
			throw e;
		}
		return requete;
	}

	public static final boolean isReadOnly(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		// Neither effacerCourant nor checkInit runs here, and the source is resolved without the
		// executed-query check.
		return getDataSource(hfContext,subTotalText,false).isReadOnly();
	}




	/**
	 * Central column resolver. null means the default column of the current data source, a column
	 * object is used as it is, and a name is looked up in the current data source through
	 * findRequete. With loadData, the column's owner loads it before it is returned.
	 */
	public static ColumnInfo getRubrique(WDHF_Contexte hfContext,WDObjet row,boolean loadData) {
		if(row == null) {
			row = getDefaultRubrique(hfContext);
		}

		ColumnInfo rub = null;
		if(row.isRubrique()) {
			rub = (ColumnInfo)row;
		}
		else {
			rub = findRequete(hfContext,row.getString());
		}

		if (rub != null && loadData) {
			try {
				rub.getOwner().loadRubrique(rub);
			} catch (WDException e) {
				throw e;
			}
		}

		return rub;
	}

	public static final boolean selectRecords(WDObjet subTotalText,WDObjet row,boolean b,long sens) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The column is loaded before selectRecords, which gets true, b, a start of 1 and the
		// direction.
		return getDataSource(hfContext,subTotalText,true).selectRecords(getRubrique(hfContext,row,true),true,b,1L,sens);
	}

	private static final ColumnInfo getDefaultRubrique(WDHF_Contexte hfContext) {
		// The default column is the one found under the empty name in the current data source.
		return findRequete(hfContext,"");
	}

	public static final void setTableValue(WDObjet key,WDObjet subTotalText,WDObjet field) {

		// Does nothing unless key is an array element. A null field passes a null column to the
		// source.
		ArrayElement tableau = key.checkType(ArrayElement.class);
		if(tableau != null) {
			WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
			FetchStatus requete;
			ColumnInfo rub;
			try {
				hfContext.effacerCourant();

				requete = getDataSource(hfContext,subTotalText,true);

				rub = null;
				if (field != null) {
					rub = getRubrique(hfContext,field,false);
				}
			} catch (WDException e) {
				throw e;
			}

			requete.setTableValue(tableau,rub);


		}
	}

	public static boolean subscribeCallback(WDObjet row,Marker2 callbackName,long type,int handler) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// Same wrapping as setCallback(WDObjet, Marker2, long). The source subscribes the wrapper
		// for the type and handler.
		WDCallbackHF wrapper = new WDCallbackHF(WDCallbackHF.getCallbackFor(callbackName,-1,true),hfContext);
		return getDataSource(hfContext,row,true).subscribeCallback(wrapper,type,handler);
	}

	public static final boolean setIndexOption(WDObjet row,int flags) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			// "*" applies the option to every file
			hfContext.setOption(flags,(row.getString().equals("*") ? null : row.getString()));
		} catch(WDException e) {
			throw e;
		}

		return true;
	}

	public static boolean setRecordFlags(WDObjet subTotalText,long pos,int nb) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The source applies the flags after the executed-query check.
		return getDataSource(hfContext,subTotalText,true).setRecordFlags(pos,nb);
	}

	public static final boolean isServerBusy() {
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		// Returns false without an engine call when the context is not initialized.
		if (ctx.isInitialized()) {
			WDHF hf = ctx.getHandle();
			try {
				return hf.isBusy();
			} catch (WDJNIException wde) {
				handleJniError(wde,hf);
			}
		}
		return false;
	}

	public static final boolean updateRecords(WDObjet subTotalText,WDObjet row,WDObjet column,boolean initpos,long max) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();


		// clears the 0x80000 flag when set, otherwise adds the 4096 flag
		long newMax = (max & 0x80000L) == 524288L ? max - 524288L : max + 4096L;
		// Example: max 0x80005 becomes 5, and max 5 becomes 4101. The column is loaded, and the
		// source receives column, true, initpos and the adjusted value.
		return getDataSource(hfContext,subTotalText,true).updateRecords(getRubrique(hfContext,row,true),column,true,initpos,newMax);
	}

	public static final boolean isDeleting(WDObjet row) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The source answers after the executed-query check.
		return getDataSource(hfContext,row,true).isDeleting();
	}

	public static final boolean updateWithLimit(WDObjet row,WDObjet value,long nb,int type) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			hfContext.effacerCourant();

			// A count of 0 or less throws messages[1], the same rule as addRecord.
			if(nb <= 0) {
				WDErreurManager.throwError(Messages.getMessage(messages[1]));
			}

		} catch(WDException e) {

			throw e;
		}
		return getDataSource(hfContext,row,true).updateWithLimit(getRubrique(hfContext,value,true),false,true,nb,type);
	}

	public static final boolean isReady(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		// Neither effacerCourant nor checkInit runs here; the source answers by itself.
		return getDataSource(hfContext,subTotalText,false).isReady();
	}

	public static final WDHF_Connexion getConnection(WDHF_Contexte hfContext,WDObjet row) {
		// Shorthand for getConnexion without the connected check.
		return getConnexion(hfContext,row,false);
	}

	private static final FetchStatus getCurrentFile(WDHF_Contexte hfContext) {

		// Returns the context's default table, or throws messages[20] when there is none.
		FetchStatus requeteEnCours = hfContext.getDefautTable();
		if(requeteEnCours != null) {
			return requeteEnCours;
		}

		WDErreurManager.throwError(Messages.getMessage(messages[20]));
		return null;
	}

	public static final void onActionClient(int type,String[] names,WDObjet... params) {

		// 1073741825 selects the primary callback, any other type the secondary one
		boolean isPrimary = type == 1073741825;
		// The chosen callback, the names, the parameters, the type and the primary flag are handed
		// to a CallbackRunnable started through ThreadUtils.execute.
		WDCallback wdCallback = isPrimary ? callback : secondaryCallback;

		ThreadUtils.execute(new CallbackRunnable(wdCallback,names,params,type,isPrimary));
	}

	public static final boolean setRange(WDObjet subTotalText,long nb0,long nb1) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		// The source applies both bounds after the executed-query check.
		return getDataSource(hfContext,subTotalText,true).setRange(nb0,nb1);
	}

	// XORs each char with a key cycling over 11, 30, 68, 4, 13
	private static String encodeChars(char[] chars) {
		char c;
		int length = chars.length;
		for(int i=0;length > i;i++) {
			c = chars[i];
			switch (i%5) {
			case 0:
				c ^= 11;
				break;
			case 1:
				c ^= 30;
				break;
			case 2:
				c ^= 68;
				break;
			case 3:
				c ^= 4;
				break;
			case 4:
				c ^= 13;
				break;
			}
			chars[i] = c;
		}
		// The array passed in is changed in place before the interned string is built from it.
		return new String(chars).intern();
	}

	private static char[] decodeChars(String param) {
		char[] chars = param.toCharArray();
		// Only an array of one char is altered, by an XOR of its first char with 13. Longer
		// arrays are returned unchanged.
		if(chars.length == 1) {
			chars[0] ^= 13;
		}
		return chars;
	}


	/**
	 * @return l'erreur WL qui porte l'échec natif <code>e</code>, à relancer par l'appelant.
	 */
	private static WDException rethrow(WDJNIException e)
	{
		// The JNI code and message are copied into the new exception, with an empty third
		// argument.
		return new WDException(e.getCode(), e.getMessage(), "");
	}

	/**
	 * @return <code>true</code> si l'application ne peut pas proposer de reconnexion à l'utilisateur.
	 */
	private static boolean shouldAbortReconnection()
	{
		// Silent mode of the application decides; retryConnection checks it before showing the
		// dialog and before each attempt.
		return ApplicationManager.getInstance().isSilent();
	}

	/**
	 * Tente de rétablir les connexions perdues pendant <code>delai</code> ms.
	 * 
	 * @return le code d'erreur du moteur (0 si la reconnexion a réussi).
	 */
	private static int tryReconnect(int delai)
	{
		WDHF hf = WDHF_Contexte.getInstance().getHandle();
		try
		{
			// The delay is passed to the engine unchanged.
			return hf.reconnect(delai);
		}
		catch (WDJNIException e)
		{
			handleJniError(e, hf);
			return 0;
		}
	}

	/**
	 * @return la valeur de la clé composée <code>cle</code> formée des valeurs de ses composantes, séparées par une
	 *         tabulation.
	 */
	public static Object getCompositeKeyValue(FetchStatus source, ColumnInfo cle, Object[] composantes)
	{
		// The join is done by the source over the component values in order.
		return source.join(composantes, "\t");
	}

	private static String decode(char[] c)
	{
		// Interning makes equal message texts share one String instance.
		return new String(c).intern();
	}

	private static char[] toChars(String s)
	{
		// Only a one-char array is changed, by an XOR of its char with 0x0b; empty and longer
		// arrays are returned unchanged.
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 0x0b;
		}
		return c;
	}
}

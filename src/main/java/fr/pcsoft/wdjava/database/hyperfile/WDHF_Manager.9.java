package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.ProcedureReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.thread.ThreadUtils;

public class WDHF_Manager implements ConfigVisitor {
	private static WDCallback callback = null;

	private static WDCallback secondaryCallback = null;


	public static final boolean isHfActive() {
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		// The native layer is queried only once the context is initialized. Before that, the
		// answer is false.
		if (ctx.isInitialized()) {
			WDHF hf = ctx.getHandle();
			try {
				return hf.isActive();
			} catch (WDJNIException wde) {
				handleJNIException(wde,hf);
			}
		}

		return false;
	}

	public static final boolean setFieldString(WDObjet subTotalText,String row,String txt) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.setFieldString(connection.getConnexionId(),row,txt);
			// A false result is turned into the native error through raiseLastError. The return
			// below is reached only if raiseLastError returns.
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final boolean isNullValue(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		FetchStatus fetchStatus = getDataSource(hfContext,subTotalText,true);
		return fetchStatus.isNull();
	}


	public static final boolean setFieldInt(WDObjet subTotalText,String row,int pos) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.setFieldInt(connection.getConnexionId(),row,pos);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final String formatValues(WDObjet subTotalText,WDObjet row,String[] format) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		// This is the same call as in formatQueryResult, except that it passes 2 where that one
		// passes 1.
		return getDataSource(hfContext,subTotalText,true).formatValues(getRubrique(hfContext,row,true),2,format);
	}

	public static final boolean matchesValue(WDObjet subTotalText,WDObjet row,String text) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		FetchStatus requete = getDataSource(hfContext,subTotalText,true);
		ColumnInfo rub = getRubrique(hfContext,row,false);
		try {
			// Only a column of type 30 is accepted. Any other type raises an error that names the
			// column and the data source, before anything is written to the file.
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
			boolean result = hf.closeRecord(requete.getFileId());
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final boolean connectToDatabase(String serverAddress, String hfPath) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		// hf starts as null so the catch block can pass it even when getHandle has not returned.
		WDHF hf = null;
		try {
			hf = hfContext.getHandle();
			boolean result = hf.connect(serverAddress, hfPath);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}
		return false;
	}

	public static final String getColumnName(WDObjet subTotalText,int f) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			String result = hf.getColumnName(connection.getConnexionId(),f);
			// A null name means failure and is reported through raiseLastError.
			if (result == null) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return null;
	}

	public static boolean isClosed(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		FetchStatus requete;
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

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			WDObjet result = hf.getValueObject(connection.getConnexionId(),row,type);
			if (result == null) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}
		return null;
	}
	public static final void throwHfError(int code,String param,String params0,String params1,String params2,String params3) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		// The error is stored in the context before it is thrown. Only param goes into the thrown
		// message; the other values are kept only in the HFError.
		hfContext.setLastError(new HFError(code,param,0,"",params0,params1,params2,params3));
		WDErreurManager.throwErrorCode(code,new String[]{param});
	}

	public static final void throwHfErrorWithInfo(String param0,int param1,String param2,String param3,String param4,String param5,String param6) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		// The same fixed code is used for the stored error and for the thrown one.
		hfContext.setLastError(new HFError(73001,param0,param1,param2,param3,param4,param5,param6));
		WDErreurManager.throwErrorCode(73001,new String[]{param0});
	}

	public static final boolean setValueStrings(WDObjet subTotalText,String key1,String value1,String key2,String value2,String file) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.setValueStrings(connection.getConnexionId(),key1,value1,key2,value2,file);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final String formatQueryResult(WDObjet subTotalText,WDObjet row,String[] format) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		return getDataSource(hfContext,subTotalText,true).formatValues(getRubrique(hfContext,row,true),1,format);
	}

	public static final boolean lockRecord(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText);
		return connection.lock(true,null);
	}

	public static final boolean flushChanges() {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.flushChanges();
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final int getProgress(WDObjet subTotalText,WDObjet label) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			hfContext.effacerCourant();

			FetchStatus requete = getDataSource(hfContext,subTotalText,true);

			WDJaugeJNI gauge = null;
			// A gauge is created only when a label is given. Otherwise null is passed.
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

		return getDataSource(hfContext,subTotalText,true).setPosition(newPosition);
	}

	public static final WDObjet fetchValue(WDObjet row,int type,WDObjet key) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF hf = hfContext.getHandle();

		try {
			// A WDFlags key goes through the int overload. Any other key is read as a string.
			if(key.checkType(WDFlags.class) != null) {
				return hf.fetchValueInt(getFileRequired(hfContext,row,false).getFileId(),type,key.getInt());
			}
			return hf.fetchValueString(getFileRequired(hfContext,row,false).getFileId(),type,key.getString());
		} catch(WDJNIException wde) {
			handleJNIException(wde,hf);
		}
		return null;
	}

	public static final String getFileInfo(String param0,String param1) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF hf = hfContext.getHandle();
		try {
			// A null or empty path is passed through unchanged. Any other path is first resolved
			// through FileUtils.getFile.
			return hf.getFileInfo( !StringUtils.isEmpty(param0) ? FileUtils.getFile(param0).getPath() : param0,param1);
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		// If handleJNIException returns, this method yields an empty string, whereas getColumnName
		// yields null.
		return "";
	}

	public static final int countRecords(WDObjet row,WDObjet column,WDObjet label) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			hfContext.effacerCourant();

			FetchStatus fetchStatus = getDataSource(hfContext,row,true);

			ColumnInfo column0 = null;
			// The column is optional. Without one, null is passed to countRecords.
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
			// A null row takes this branch, so getString is never called on null here.
			getDataSource(hfContext,row,true).releaseLock();
		}
		else {
			WDHF hf = null;
			try {
				hf = hfContext.getHandle();
				// -1L is passed to cover every file.
				hf.releaseAllLocks(-1L);
			} catch(WDJNIException wde) {
				handleJNIException(wde,hf);
			}
		}
	}



	public static final boolean findRecord(WDObjet subTotalText,String row,String key,String value,int __direction) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		return getDataSource(hfContext,subTotalText,false).findRecord(row,key,value,__direction,false);
	}

	public static final String[] getColumnNames(WDObjet row,String separator) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		FetchStatus requete = getFileRequired(hfContext,row,false);

		WDHF hf = hfContext.getHandle();
		try {
			return hf.getColumnNames(requete.getFileId(),separator);
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}
		return null;
	}
	public static final String getRecordValue(WDObjet row,long type) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		return getDataSource(hfContext,row,true).getRecordValue(type);
	}

	public static final boolean isModified(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		return getDataSource(hfContext,subTotalText,true).isModified();
	}

	public static final HFRequete findQuery(String name) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		// An existing query is looked up first, and a new one is created only if none is found.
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
		// Reached only when neither the lookup nor creerRequete produced a query.
		WDErreurManager.throwError(Messages.getMessage(messages[0],name));
		return null;
	}

	public static final boolean hasIndex2(WDObjet subTotalText,String idx) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.hasIndex(connection.getConnexionId(),idx);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final boolean isIndexed(WDObjet subTotalText,String column) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = getConnection(hfContext,subTotalText,true);
		WDHF hf = hfContext.getHandle();
		try {
			boolean result = hf.isIndexed(connection.getConnexionId(),column);
			if (result == false) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return false;
	}

	public static final boolean setLimit(WDObjet subTotalText,long pos,int nb) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		return getDataSource(hfContext,subTotalText,true).setLimit(pos,nb);
	}

	public static FetchStatus getFileRequired(WDHF_Contexte hfContext,WDObjet subTotalText,boolean close) {
		FetchStatus requete = getDataSource(hfContext,subTotalText,close);
		try {
			// Only a file passes this check. The error carries the name of the calling context
			// together with the data source name.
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
		// Unlike most entry points, this one does not call effacerCourant before resolving the
		// data source. isReady behaves the same way.
		return getDataSource(hfContext,subTotalText,false).isReadOnly();
	}




	public static ColumnInfo getRubrique(WDHF_Contexte hfContext,WDObjet row,boolean loadData) {
		if(row == null) {
			// A null row is replaced by the column from getDefaultRubrique.
			row = getDefaultRubrique(hfContext);
		}

		ColumnInfo rub = null;
		// A column object is used directly. Any other value is resolved by its string.
		if(row.isRubrique()) {
			rub = (ColumnInfo)row;
		}
		else {
			rub = findRubrique(hfContext,row.getString());
		}

		// Data is loaded only for a column that was found and only when loadData is set. A column
		// that was not found comes back as null.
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

		// The selection always passes true and 1L, whatever the caller gives.
		return getDataSource(hfContext,subTotalText,true).selectRecords(getRubrique(hfContext,row,true),true,b,1L,sens);
	}

	private static final ColumnInfo getDefaultRubrique(WDHF_Contexte hfContext) {
		return findRubrique(hfContext,"");
	}

	public static final void setTableValue(WDObjet key,WDObjet subTotalText,WDObjet field) {

		ArrayElement tableau = key.checkType(ArrayElement.class);
		// A key that is not an array makes this method do nothing.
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

	public static boolean subscribeCallback(WDObjet row,ProcedureReference callbackName,long type,int handler) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		// The callback is created with -1 and true, and it is wrapped with the current context.
		HfCallbackWrapper wrapper = new HfCallbackWrapper(WDCallbackHF.create(callbackName,-1,true),hfContext);
		return getDataSource(hfContext,row,true).subscribeCallback(wrapper,type,handler);
	}

	public static final String getConnectionInfo(WDObjet subTotalText) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		WDHF_Connexion connection = null;
		if (subTotalText != null) {
			connection = getConnection(hfContext,subTotalText,true);
		}

		WDHF hf = hfContext.getHandle();
		try {
			// Without a connection, 0L is passed.
			String result = hf.getConnectionInfo((connection != null) ? connection.getConnexionId() : 0L);
			if (result == null) {
				raiseLastError(hf);			}

			return result;
		} catch (WDJNIException e) {
			handleJNIException(e,hf);
		}

		return null;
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

		return getDataSource(hfContext,subTotalText,true).setRecordFlags(pos,nb);
	}

	public static final boolean isServerBusy() {
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		if (ctx.isInitialized()) {
			WDHF hf = ctx.getHandle();
			try {
				return hf.isBusy();
			} catch (WDJNIException wde) {
				handleJNIException(wde,hf);
			}
		}
		return false;
	}

	public static final boolean updateRecords(WDObjet subTotalText,WDObjet row,WDObjet column,boolean initpos,long max) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();


		// clears the 0x80000 flag when set, otherwise adds the 4096 flag
		long newMax = (max & 0x80000L) == 524288L ? max - 524288L : max + 4096L;
		// For example max = 524293 (0x80000 + 5) is passed on as 5, while max = 5 is passed on as
		// 4101. The bit is tested with a mask, so other bits set in max do not change which branch
		// is taken.
		return getDataSource(hfContext,subTotalText,true).updateRecords(getRubrique(hfContext,row,true),column,true,initpos,newMax);
	}

	public static final boolean isDeleting(WDObjet row) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();

		return getDataSource(hfContext,row,true).isDeleting();
	}

	public static final boolean updateWithLimit(WDObjet row,WDObjet value,long nb,int type) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();

		try {
			hfContext.effacerCourant();

			// A limit of zero or below is rejected before any data source is looked up.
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
		return getDataSource(hfContext,subTotalText,false).isReady();
	}

	public static final WDHF_Connexion getConnection(WDHF_Contexte hfContext,WDObjet row) {
		return getConnection(hfContext,row,false);
	}

	private static final FetchStatus getCurrentFile(WDHF_Contexte hfContext) {

		FetchStatus requeteEnCours = hfContext.getDefautTable();
		if(requeteEnCours != null) {
			return requeteEnCours;
		}

		// Raised when the context has no default table. The null is returned only if throwError
		// returns.
		WDErreurManager.throwError(Messages.getMessage(messages[20]));
		return null;
	}

	public static final void onActionClient(int type,String[] names,WDObjet... params) {

		// 1073741825 selects the primary callback, any other type the secondary one
		boolean isPrimary = type == 1073741825;
		// The chosen callback is handed over as it is, even while its static field is still null.
		// isPrimary goes with it so the runnable knows which slot it came from.
		WDCallback wdCallback = isPrimary ? callback : secondaryCallback;

		ThreadUtils.execute(new CallbackRunnable(wdCallback,names,params,type,isPrimary));
	}

	public static final boolean setRange(WDObjet subTotalText,long nb0,long nb1) {
		WDHF_Contexte hfContext = WDHF_Contexte.getInstance();
		hfContext.effacerCourant();
		return getDataSource(hfContext,subTotalText,true).setRange(nb0,nb1);
	}

	// XORs each char with a key cycling over 11, 30, 68, 4, 13
	private static String encodeChars(char[] chars) {
		char c;
		int length = chars.length;
		// The passed array is modified in place.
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
		// Interning makes equal results share a single String instance.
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

}

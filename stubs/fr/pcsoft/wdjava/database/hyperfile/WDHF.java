/*
 * Every method that would touch data throws a fresh WDHF_Exception built by absent(); the few that
 * report state or errors return constants. Whatever code or handle is asked about, the error
 * lookups give ERREUR_MOTEUR_ABSENT and MESSAGE_MOTEUR_ABSENT, isOpen and the other status checks
 * give false, hasErrorDetail gives true and getHandleId gives 0. copy gives a new empty instance,
 * and the setup calls ignore their arguments.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;

/**
 * STAND-IN for the native HyperFile engine: the JNI class WDHF hands its calls to the maker's native library, which
 * can't be had. This replacement lets the project's HF code run: creating the engine and setting its parameters (mode,
 * data directory) succeed, and each engine call on data fails with a WDHF_Exception whose detail (the engine's last
 * error, read back by WDHF_Manager.raiseLastError) says that the HyperFile engine is not available; status queries
 * answer false, closing does nothing.
 * HF sources opened on a local SQL access (SQLite, JDBC) do not go through this engine.
 */
public class WDHF
{
	/** Code de l'erreur renvoyée par ce remplaçant : moteur HF absent. */
	public static final int ERREUR_MOTEUR_ABSENT = 70000;
	/** Message de l'erreur renvoyée par ce remplaçant. */
	public static final String MESSAGE_MOTEUR_ABSENT = "HyperFile engine not available";

	public WDHF() throws WDJNIException
	{
	}

	private static WDHF_Exception absent()
	{
		return new WDHF_Exception(MESSAGE_MOTEUR_ABSENT);
	}

	public WDObjet readValue(FetchStatus p0, ColumnInfo p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public void writeValue(FetchStatus p0, ColumnInfo p1, Object p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean runRequest(FetchStatus p0, Integer p1, RequestResult p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean moveTo(FetchStatus p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public long getPosition(FetchStatus p0) throws WDJNIException
	{
		throw absent();
	}

	public int getRecordCount(FetchStatus p0) throws WDJNIException
	{
		throw absent();
	}

	public int countRecords(FetchStatus p0, ColumnInfo p1, WDJaugeJNI p2) throws WDJNIException
	{
		throw absent();
	}

	public int allocateRecord(FetchStatus p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean addRecord(FetchStatus p0, ColumnInfo p1, boolean p2, boolean p3, long p4, int p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean updateRecord(FetchStatus p0, ColumnInfo p1, WDObjet p2, boolean p3, boolean p4, long p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean saveRecord(FetchStatus p0, FetchStatus p1, String p2, String p3, int p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean selectRecords(FetchStatus p0, ColumnInfo p1, boolean p2, boolean p3, long p4, long p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean findRecord(FetchStatus p0, String p1, String p2, String p3, int p4, boolean p5) throws WDJNIException
	{
		throw absent();
	}

	public int findPosition(FetchStatus p0, ColumnInfo p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public String findText(FetchStatus p0, ColumnInfo p1, WDObjet p2, WDObjet p3, String p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean applyBound(FetchStatus p0, ColumnInfo p1, boolean p2, boolean p3, long p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean setRange(FetchStatus p0, long p1, long p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setRecordFlags(FetchStatus p0, long p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean applySetting(FetchStatus p0, String p1, String p2, String p3, int p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFileParam(FetchStatus p0, int p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setAutoCommit(FetchStatus p0, boolean p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean testFlag(FetchStatus p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public void releaseLock(FetchStatus p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean run(FetchStatus p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean process(FetchStatus p0, long p1, WDJaugeJNI p2) throws WDJNIException
	{
		throw absent();
	}

	public int getProgress(FetchStatus p0, WDJaugeJNI p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeCode(FetchStatus p0, long p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean subscribeCallback(FetchStatus p0, WDCallbackHF p1, long p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public String evaluate(FetchStatus p0, ColumnInfo p1, int p2, String[] p3) throws WDJNIException
	{
		throw absent();
	}

	public String getInfo(FetchStatus p0, String p1, String p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public long getLongValue(FetchStatus p0, int p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public void setTableValue(FetchStatus p0, ArrayElement p1, ColumnInfo p2) throws WDJNIException
	{
		throw absent();
	}

	public WDHF copy(boolean p0) throws WDJNIException
	{
		return new WDHF();
	}

	public void setParameter(int p0, int p1) throws WDJNIException
	{
	}

	public void close() throws WDJNIException
	{
	}

	public String getErrorMessage(int p0) throws WDJNIException
	{
		return MESSAGE_MOTEUR_ABSENT;
	}

	public long getHandleId()
	{
		return 0L;
	}

	public byte[] loadFile(String p0, boolean p1) throws WDJNIException
	{
		throw absent();
	}

	public void setOption(int p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public void setRecordAllocation(int p0) throws WDJNIException
	{
		throw absent();
	}

	public long getHandleRequete(String p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean executerRequete(long p0, long p1, int p2, WDObjet[] p3, WDCallback p4, WDCallback p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean executerRequete(long p0, long p1, int p2, WDObjet[] p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean executerRequete(long p0, long p1, int p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean executerRequete(long p0, long p1, int p2, String p3, WDCallback p4, WDCallback p5) throws WDJNIException
	{
		throw absent();
	}

	public ExtendedHandle[] getDescriptionColonnes(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean fermerRequete(long p0) throws WDJNIException
	{
		throw absent();
	}

	public void closeConnection(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean loadAnalysis(String p0, String p1, byte[] p2) throws WDJNIException
	{
		throw absent();
	}

	public String getMessageText(int p0) throws WDJNIException
	{
		return MESSAGE_MOTEUR_ABSENT;
	}

	public void setDataDirectory(String p0, String p1) throws WDJNIException
	{
	}

	public long fetchFileHandle(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String[] setHClientValues(String[] p0) throws WDJNIException
	{
		throw absent();
	}

	public long getPositionOf(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isFlagSet(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String getString(long p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkExists(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean seek(long p0, long p1, boolean p2) throws WDJNIException
	{
		throw absent();
	}

	public String getValue(long p0, int p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean isIndexedBy(long p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkName(String p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean isConnectedTo(String p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getText(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean isBusy() throws WDJNIException
	{
		return false;
	}

	public boolean hasIndex(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getInfo(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean hasErrorDetail() throws WDJNIException
	{
		return true;
	}

	public String getErrorString(int p0) throws WDJNIException
	{
		return MESSAGE_MOTEUR_ABSENT;
	}

	public int getErrorInfo(int p0) throws WDJNIException
	{
		return ERREUR_MOTEUR_ABSENT;
	}

	public boolean getFlag(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isAvailable() throws WDJNIException
	{
		return false;
	}

	public String getFieldString(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isValidName(String p0) throws WDJNIException
	{
		throw absent();
	}

	public String getStringAt(String p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public WDObjet getObjectAt(long p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setAutoCommit(boolean p0) throws WDJNIException
	{
		throw absent();
	}

	public int getIntProperty(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeStatement(long p0, String p1, String p2, String p3, String p4) throws WDJNIException
	{
		throw absent();
	}

	public int applyOperation(int p0, long p1, long p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setConnectionForAll(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean setConnection(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public int allocateRecord(int p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isOpen() throws WDJNIException
	{
		return false;
	}

	public boolean setGaugeValue(long p0, String p1, String p2, WDJaugeJNI p3) throws WDJNIException
	{
		throw absent();
	}

	public String requestInfo(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean runWithProgress(long p0, int p1, String p2, WDJaugeJNI p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean runWithProgressByName(long p0, String p1, String p2, WDJaugeJNI p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean disconnect(String p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean drop(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setParam(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public String executeCommand(long p0, String p1, String p2, String p3, String p4, int p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean isConnected(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean isDefaultConnected() throws WDJNIException
	{
		return false;
	}

	public boolean connect(long p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8) throws WDJNIException
	{
		throw absent();
	}

	public byte[] loadDataSource(String p0, String p1, long p2) throws WDJNIException
	{
		throw absent();
	}

	public byte[] loadDataSourceFromFile(String p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public WDObjet readField(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public WDObjet invokeProcedure(long p0, String p1, WDObjet[] p2) throws WDJNIException
	{
		throw absent();
	}

	public String callFunction(long p0, long p1, WDObjet[] p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean openConnection(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeWithGauge(long p0, String p1, String p2, int p3, WDJaugeJNI p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean setConnexionParam(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public void setConnexionParamByName(String p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean removeConnexionItem(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeWithGaugeAndParams(long p0, String p1, String p2, String p3, int p4, WDJaugeJNI p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkConnexionParam(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean addRecord(long p0, String p1, String p2, int p3, String p4, String p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean setOption(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String readString(long p0, String p1, String p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setIntParam(long p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public int getIntParam(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFilter(String p0, long p1, int p2, boolean p3) throws WDJNIException
	{
		throw absent();
	}

	public String getLabel(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkParamType(long p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFileParam(int p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public long bindCollections(long p0, long p1, WDObjet[] p2, WDObjet[] p3) throws WDJNIException
	{
		throw absent();
	}

	public long bindObjets(long p0, long p1, WDObjet p2, WDObjet p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean closeFile(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean copyFile(long p0, String p1, long p2, String p3, int p4, WDJaugeJNI p5, String p6) throws WDJNIException
	{
		throw absent();
	}

	public String getConnexionFileInfo(long p0, long p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public String getFileInfo(long p0, String p1, String p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public String getConnexionInfo(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String getInfo(String p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean useDatabase(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFileAlias(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setConnexionAlias(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public int getErrorCode(int p0) throws WDJNIException
	{
		return ERREUR_MOTEUR_ABSENT;
	}

	public String getFileDescription(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkKeyword(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setKeywordFormat(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFilter(long p0, String p1, WDObjet p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean memoOperation(long p0, String p1, String p2, String p3, int p4, WDJaugeJNI p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkAccess(long p0, long p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean applyConnectionSetting(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public String readFile(long p0, String p1, String p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkStatus(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public int executeWithProgress(long p0, String p1, String p2, boolean p3, String p4, WDJaugeJNI p5) throws WDJNIException
	{
		throw absent();
	}

	public String getInformation(long p0, String p1, long p2) throws WDJNIException
	{
		throw absent();
	}

	public String getDataSourceInformation(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public int searchItemValues(long p0, long p1, WDObjet p2, WDObjet p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean getConnectionState(int p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean applyConnectionDescription(long p0, String p1, String p2, String p3, String p4) throws WDJNIException
	{
		throw absent();
	}

	public String getConnectionValue(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setConnectionFlag(long p0, String p1, boolean p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean processConnection(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean processConnectionByName(String p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean commit() throws WDJNIException
	{
		throw absent();
	}

	public boolean removeEntry(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String writeFile(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public String getInfo(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setProgressGauge(long p0, String p1, WDJaugeJNI p2) throws WDJNIException
	{
		throw absent();
	}

	public int getRecordCount(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeDefault(String p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeOnConnection(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public int countRecords(long p0, long p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public String getConnectionInfo(long p0) throws WDJNIException
	{
		throw absent();
	}

	public long getRecordPosition(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public String extractContent(String p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public String queryConnection(long p0, String p1, String p2, String p3, String p4, int p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkConnection(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean hasProperty(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkFlag(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String getColumnText(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isReady() throws WDJNIException
	{
		return false;
	}

	public String getConnectionName(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean transferById(long p0, int p1, String p2, String p3, WDJaugeJNI p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean transferByName(long p0, String p1, String p2, String p3, WDJaugeJNI p4) throws WDJNIException
	{
		throw absent();
	}

	public String getFetchInfo(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String query(long p0, String p1, String p2, int p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setValue(long p0, int p1, WDObjet p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setIntValue(long p0, int p1, int p2, WDObjet p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setStringValue(long p0, int p1, String p2, WDObjet p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean isSetForAll(String p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean importFile(long p0, String p1, String p2, int p3, WDJaugeJNI p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean executeStatement(long p0, String p1, String p2, String p3, String p4, String p5) throws WDJNIException
	{
		throw absent();
	}

	public String getStringValue(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getValueAt(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String getTypedValueAt(long p0, int p1, WDObjet p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFlag(long p0, String p1, boolean p2) throws WDJNIException
	{
		throw absent();
	}

	public int getIntValue(int p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setValueWithGauge(long p0, int p1, WDJaugeJNI p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setValuePair(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean setNamedValueWithGauge(long p0, String p1, WDJaugeJNI p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean hasField(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean clearValue(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getFieldValue(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public String getStringFrom(long p0, String p1, String p2, String p3, int p4) throws WDJNIException
	{
		throw absent();
	}

	public boolean isColumnNull(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getResultString(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean putFieldValue(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean putFieldValueByName(String p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getStringAt(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public String getStringIndex(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isActive() throws WDJNIException
	{
		return false;
	}

	public boolean setFieldString(long p0, String p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setFieldInt(long p0, String p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean closeRecord(long p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean connect(String p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public String getColumnName(long p0, int p1) throws WDJNIException
	{
		throw absent();
	}

	public WDObjet getValueObject(long p0, String p1, WDObjet p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean setValueStrings(long p0, String p1, String p2, String p3, String p4, String p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean flushChanges() throws WDJNIException
	{
		throw absent();
	}

	public WDObjet fetchValueInt(long p0, int p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public WDObjet fetchValueString(long p0, int p1, String p2) throws WDJNIException
	{
		throw absent();
	}

	public String getFileInfo(String p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public void releaseAllLocks(long p0) throws WDJNIException
	{
		throw absent();
	}

	public String[] getColumnNames(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean isIndexed(long p0, String p1) throws WDJNIException
	{
		throw absent();
	}

	public int reconnect(int p0) throws WDJNIException
	{
		throw absent();
	}

	public boolean checkMatch(long p0, String p1, String p2, String p3) throws WDJNIException
	{
		throw absent();
	}

	public String getStringOf(long p0, long p1) throws WDJNIException
	{
		throw absent();
	}

	public static void setAlphabet(int p0) throws WDJNIException
	{
		throw absent();
	}

	public String readAsString(FetchStatus p0, ColumnInfo p1, int p2, Object p3) throws WDJNIException
	{
		throw absent();
	}

	public boolean seek(FetchStatus p0, ColumnInfo p1, WDObjet p2, boolean p3, boolean p4, long p5) throws WDJNIException
	{
		throw absent();
	}

	public boolean applyColumnOption(FetchStatus p0, ColumnInfo p1, int p2) throws WDJNIException
	{
		throw absent();
	}

	public boolean applyColumnFilter(FetchStatus p0, ColumnInfo p1, String p2, int p3, String p4) throws WDJNIException
	{
		throw absent();
	}

	public String buildValue(FetchStatus p0, ColumnInfo p1, int p2, Object p3) throws WDJNIException
	{
		throw absent();
	}

	public void loadRubrique(FetchStatus p0, ColumnInfo p1) throws WDJNIException
	{
		throw absent();
	}

	public boolean setRange(FetchStatus p0, ColumnInfo p1, long p2, long p3) throws WDJNIException
	{
		throw absent();
	}
}

package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugTools;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;

/**
 * Static entry points over the HF engine. Each one takes the current context, calls checkInit,
 * resolves a connection or data source, and calls WDHF. A failing result raises the engine's last
 * error.
 */
public class WDHF_Manager implements ConfigVisitor
{

    public static final String query(WDObjet connexion, String comparisonExpr, String sortField, int currentTableIdx) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            String result = ctx.query(c.getHandle(), comparisonExpr, sortField, currentTableIdx);
            // An empty string is taken as failure and raises the last error, even when the empty
            // value is a real result. getStringValue and getStringIndex return without this check.
            if (StringUtils.isEmpty(result)) 
                raiseLastError(ctx);

            return result;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }


    public static ColumnInfo findRequete(WDHF_Contexte contexte, String sColumnName) {
        FetchStatus dataSource = contexte.getCurrentDataSource();
        // sName stays "" when there is no current data source, so the error message then names no
        // source.
        String sName = "";
        if (dataSource != null) {
            sName = dataSource.getName();
            ColumnInfo column = dataSource.findColumn(sColumnName);
            if (column != null) return column;
        }
        WDErreurManager.raiseError(Messages.getMessage(STRINGS[25], sColumnName, sName));
        // Reached only if raiseError returns; the caller then gets null.
        return null;
    }




    public static final boolean searchRecord(WDObjet connexion, WDObjet vrc, boolean findNext, long maxCount) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, true);
        return qf.search(getKeyItem(contexte, vrc, true), false, findNext, 1L, maxCount);
    }

    public static final boolean setValue(WDObjet connexion, int columnIndex, WDObjet value, WDObjet allocatedSize) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        FetchStatus qf = getDataSource(contexte, connexion, false);
        WDHF ctx = contexte.getHF();
        try {
            boolean bOk;
            // A null value calls the native setter with only the allocated size. WDFlags values go
            // as integers, and everything else as its string form.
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
                // With "*", a false result raises the last error. The per-source branch returns
                // qf.isSet without raising.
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
        return qf.checkRange(ltMin, ltMax);
    }





    public static final boolean importFileWithProgress(WDObjet fileDescriptor, String descriptionFichier, String nomTable, int nMode, WDObjet leGauge) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF ctx = contexte.getHF();
        try {
            FetchStatus qf = findDataSource(contexte, fileDescriptor, false);
            String sPath;
            // An empty or null path is passed unchanged. Any other path is normalized through
            // FileUtils.toFile(...).getPath().
            if (StringUtils.isEmpty(descriptionFichier)) {
                sPath = descriptionFichier;
            } else {
                sPath = FileUtils.toFile(descriptionFichier).getPath();
            }
            WDJaugeJNI jaugeJNI = null;
            // Without a gauge the import runs with a null progress handle.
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
            if (valueTypeIndex == null) {
                val = ctx.getValueAt(c.getHandle(), valueIndex);
            } else {
                val = ctx.getTypedValueAt(c.getHandle(), valueIndex, valueTypeIndex);
            }
            // As in query, an empty value raises the last error.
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
        return qf.isAtEnd();
    }

    public static final boolean setFlag(WDObjet connexion, String p2, boolean p3) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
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
        return qf.isInRange(p2, p3);
    }

    public static final int getIntValue(WDObjet connexion, int p2, int p3) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        int nValue = 0;
        String sConnexion = connexion.getString();
        // "*" addresses every data source at once
        if (sConnexion.equals("*")) {
            // ctx stays null if getHF() throws, and handleJniError then receives null.
            WDHF ctx = null;
            try {
                ctx = contexte.getHF();
                // With "*" the engine answers for all sources. No result check is made, and 0
                // stays the value if a JNI error occurs.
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

    /**
     * The second argument changes meaning with its type. If it is WDFlags, it is an integer mode
     * and the third argument, if any, is a gauge. If the third argument is present and not a
     * gauge, the pair is a name and a value. Otherwise the second is a name and the third an
     * optional gauge. The second argument must not be null, since its type is tested first.
     */
    public static final boolean setValueWithGauge(WDObjet nameOrIdx, WDObjet possibleGaugeOrValueType, WDObjet valueType) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, nameOrIdx, true);
        WDHF ctx = contexte.getHF();
        try {
            boolean bValueTypeFlags = (possibleGaugeOrValueType.checkType(WDFlags.class) != null);
            WDJaugeJNI gaugeJNI = null;
            boolean bOk;
            if (bValueTypeFlags) {
                if (valueType != null) {
                    gaugeJNI = WDJaugeJNI.create(valueType);
                }
                // The gauge is built from the third argument only when one is given; otherwise the
                // native call gets null.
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
        return qf.seek(getKeyItem(contexte, vrc, true), p3, true, p4, p5);
    }

    public static final boolean hasField(WDObjet connexion, String colName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            boolean result = ctx.hasField(c.getHandle(), colName);
            // A false answer raises the last error just as a failed call does.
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
        FetchStatus qf = findDataSource(contexte, nullOrConnexion, false);
        WDHF ctx = contexte.getHF();
        try {
            String str = ctx.getStringOf(qf.getHandle(), getKeyItem(contexte, vrcName, false).getId());
            // Only null counts as failure here; an empty string is returned as is.
            if (str == null) raiseLastError(ctx);
            return str;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return null;
        }
    }

    public static final WDHF_Connexion getConnexion(WDHF_Contexte contexte, WDObjet connexionNameOrIndex, boolean bCheckConnected) {
        // A WDObjet that already is a connection is returned as is, so bCheckConnected never
        // applies to it. Only connections looked up by name are checked for being connected.
        if (connexionNameOrIndex.isConnexion()) return (WDHF_Connexion)connexionNameOrIndex;

        // The name is read through getValeur(), so a variable holding a connection name resolves
        // by the value it holds.
        String connexionName = connexionNameOrIndex.getValeur().getString();
        WDHF_Connexion conn = contexte.findConnexion(connexionName);
        // Unknown names raise an error with the name in the message.
        if (conn == null) WDErreurManager.raiseError(Messages.getMessage(STRINGS[15], connexionName));

        // Connected state is checked only when asked for; getConnexionByName never checks it.
        if (bCheckConnected && !conn.isConnected()) {
            WDErreurManager.raiseError(Messages.getMessage(STRINGS[8]));
        }
        return conn;
    }

    public static final boolean clearValue(WDObjet connexion, String paramName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        // Here a disconnected connection does not raise. Error 73001 is recorded on the current
        // context and false is returned, so the caller must test the result.
        WDHF_Connexion c = getConnexion(contexte, connexion);
        if (!c.isConnected()) {
            WDAppelContexte ctx = WDAppelContexte.getContexte();

            WDHF_Contexte.getCurrent().setError(
                    new FieldDescriptor(73001,
                            Messages.getMessage(STRINGS[8], ctx.getName()), ""));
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
            String value = ctx.getFieldValue(c.getHandle(), tableName, colName);
            // As in query, an empty value raises the last error.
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
        FetchStatus qf = getDataSource(contexte, fileDescriptor, true);
        return qf.hasChanges();
    }

    public static final String getStringFrom(WDObjet connexion, String p2, String p3, String p4, int p5) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            String val = ctx.getStringFrom(c.getHandle(), p2, p3, p4, p5);
            // As in query, an empty value raises the last error.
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
        return qf.setRange(getKeyItem(contexte, vrc, true), ltMin, ltMax);
    }

    public static final boolean isColumnNull(WDObjet connexion, String colName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            boolean bResult = ctx.isColumnNull(c.getHandle(), colName);
            // A false answer raises the last error just as a failed call does.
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
        return qf.isValidHandle(lHdl);
    }

    /**
     * Callback for engine errors; the returned int goes back to the engine. A registered handler's
     * result wins. Without one, 0 is returned unless automatic assistance is active, in which case
     * code 1024 retries the connection and any other code is reported and still gets 0. An unknown
     * context id also yields 0.
     */
    public static final int onErreurHF(long lContextId, int nMode, int nErrorCode, String sVariableNameCausingAnError) {
        WDHF_Contexte contexte = WDHF_Contexte.fromId(lContextId);
        DebugTools.checkNotNull(contexte, STRINGS[13]);

        int result = 0;
        if (contexte != null) {
            // Runs for every known context, whether or not a handler is found afterwards.
            contexte.beginErrorHandling();
            ResultHandler resultHandler = contexte.findErrorHandler(nErrorCode, sVariableNameCausingAnError);
            if (resultHandler != null) {
                result = resultHandler.getResult();
            } else {
                if (!WDAppelContexte.getContexte().getApplication().isAssistanceAutoHFActive()) {
                    result = 0;
                } else if (nErrorCode == 1024) {
                    result = retryConnection(contexte);
                } else {
                    DebugTools.report(STRINGS[14]);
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
            FetchStatus qf = findDataSource(contexte, queryDefOrName, false);
            String val = ctx.getResultString(qf.getHandle(), request);
            // As in query, an empty value raises the last error.
            if (StringUtils.isEmpty(val)) 
                raiseLastError(ctx);

            return val;
        } catch (WDJNIException ex) {
            handleJniError(ex, ctx);
            return "";
        }
    }

    public static final WDHF_Connexion getConnexionByName(String connexionName) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        WDHF_Connexion conn = contexte.findConnexion(connexionName);
        if (conn != null) return conn;
        WDErreurManager.raiseError(Messages.getMessage(STRINGS[15], connexionName));
        // Reached only if raiseError returns; the caller then gets null.
        return null;
    }

    /**
     * A null sValue skips both the connected check and the not-found error. A connection found by
     * name is written with "", and an unknown name is passed on to putFieldValueByName.
     */
    public static final boolean putFieldValue(WDObjet connexion, String colName, String sValue) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c;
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
        return qf.getCount();
    }

    public static final String getStringAt(WDObjet connexion, int columnIndex) {
        WDHF_Contexte contexte = WDHF_Contexte.getCurrent();
        contexte.checkInit();
        WDHF_Connexion c = getConnexion(contexte, connexion, true);
        WDHF ctx = contexte.getHF();
        try {
            String val = ctx.getStringAt(c.getHandle(), columnIndex);
            // As in query, an empty value raises the last error.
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
        return qf.getLongValue(currentTableIdx, "", null, false);
    }

  

}

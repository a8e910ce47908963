package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.Requete;
import fr.pcsoft.wdjava.file.WDFileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import java.util.Iterator;

/**
 * Every entry point follows the same pattern. It clears the current context, resolves the target
 * and calls native code. It treats null, empty or false as failure and raises the last error. A
 * WDJNIException goes to handleJniError. The trailing return is reached only if those handlers
 * return.
 */
public class WDHF_Manager implements ConfigVisitor
{
	public final static String queryConnection(WDObjet source, String arg1, String arg2, String arg3)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			String resultat = oHF.requestInfo(connexion.getId(), arg1, arg2, arg3);
			// An empty string is the native failure sign, so a legitimately empty answer is also
			// reported as an error.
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
			// With "*", every table must accept the mode. The loop stops at the first refusal, and
			// with no tables the result stays true.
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

	public final static boolean runRequete(int id, int utiliserAnalyse)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();

		// The id is boxed once so that every findRequest call receives the same key object.
		Integer identifiant = new Integer(id);
		FetchStatus sd = null;
		RequestResult req = null;
		// Tables are searched before requests, so when a table and a request both hold the same
		// id, the table's entry wins.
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
				sd = (Requete) iter.next();
				if ((req = sd.findRequest(identifiant)) != null)
					break;
			}
		}
		if (req == null || sd == null)
			WDErreurManager.raiseError(Messages.normalizeKey(messages[24]));
		return sd.runRequest(identifiant, req, utiliserAnalyse);
	}

	public final static boolean runWithProgress(WDObjet source, WDObjet service, String timeout, WDObjet jaugePourcentage)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			boolean bResult = false;
			// A flags-typed service is passed by its integer value, and any other service by its
			// name. The gauge is optional and is null when none is given.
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
			// A false result from disconnect raises the last error.
			if (!bResult)
				raiseLastError(oHF);
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return bResult;
	}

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
			// A refused drop raises the last error.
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

	public final static String executeFunction(WDObjet source, WDObjet nomRubrique, WDObjet argument)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		return getDataSource(oContexte, source, true).evaluate(getRubrique(oContexte, nomRubrique, true),
				64, new String[] { argument.getString() });
	}

	public final static int getColumnIndex(WDObjet sd, WDObjet nomRubrique, int infoConnue)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		// A null column name is passed on as null to findColumn.
		WDObjet rubrique = (nomRubrique != null ? getRubrique(oContexte, nomRubrique, false) : nomRubrique);
		return getDataSource(oContexte, sd, true).findColumn((ColumnInfo) rubrique, infoConnue);
	}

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
				// Without a value, the arguments shift. A known connection gets nomConfiguration
				// with an empty value. An unknown name is sent with id -1, the source string as
				// the name and nomConfiguration as the value.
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
			// An empty command result raises the last error.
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
				// A source equal to messages[22] is checked with id -1 instead of a resolved
				// connection. A null source checks the default connection.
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

			// A disconnected state raises the last error in the same way as a native failure.
			if (!bResult)
				raiseLastError(oHF);
		}
		catch (WDJNIException e)
		{
			handleJniError(e, oHF);
		}
		return bResult;
	}

	public final static boolean connectOrReuse(WDObjet source, String nomServeur, String cheminRepertoire, String user, String password,
			String typeConnexion, int options, String encodage, int avecInfosSupplementairesLog)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();

		// Récupération ou création de la connexion
		WDHF_Connexion connexion = source.checkType(WDHF_Connexion.class);
		// An existing connection object is reused and only its type is updated. Otherwise a new
		// one is named after the source string.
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
						// A failed native connect is reported first and the native connection is
						// then closed.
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
				bResult = connexion.connect(true, null);
			}
			else
			{
				WDErreurManager.raiseError(Messages.normalizeKey(messages[28]));
			}
			// A connection is kept only on success, so a failed attempt leaves the context without
			// an entry for it.
			if (bResult) // Dans ce cas, on conserve la connexion.
				oContexte.addConnexion(connexion);
			return bResult;
		}
		catch (WDJNIException e)
		{
			// Unlike most entry points, a native exception here is rethrown rather than passed to
			// handleJniError.
			throw rethrow(e);
		}
	}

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
			// A named connection that is not open is recorded as a 73001 field error, and the
			// method returns false without calling native code.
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
				// Only a non-empty path is resolved through WDFileUtils, so an empty path reaches
				// native code unchanged.
				if (!StringUtils.isEmpty(cheminDefinition))
					cheminDefinition = WDFileUtils.getFile(cheminDefinition).getPath();

				bufferHF = oHF.loadDataSourceFromFile(
						cheminDefinition, variable, nomSource);
			}
			// A null buffer counts as a native failure and raises the last error. A buffer that
			// cannot be parsed returns false without raising anything.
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
				// The source is added and bound to the variable before it is registered.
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
		FetchStatus sd = getFileRequired(oContexte, source, false);
		WDHF oHF = oContexte.getHandle();
		try
		{
			WDObjet result = oHF.readField(
					sd.getId(), rubrique);
			// A null field value is the failure sign and raises the last error.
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

	public final static WDObjet invokeProcedure(WDObjet source, String nomProcedure, WDObjet[] parametres)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		WDHF_Connexion connexion = getConnexion(oContexte, source, true);
		WDHF oHF = oContexte.getHandle();
		try
		{
			WDObjet result = oHF.invokeProcedure(connexion.getId(), nomProcedure, parametres);
			// A null result from the procedure is treated as failure.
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
			// An empty result is treated as a failure, as in queryConnection.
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

	public final static boolean openConnection(WDObjet source, String nomServeur, String cheminRepertoire,
			String user, String password, String typeAcces, int options, String encodage, int timeout)
	{
		WDHF_Contexte oContexte = WDHF_Contexte.getInstance();
		oContexte.effacerCourant();
		// Récupération ou création de la connexion suivant le type de la
		// source.
		WDHF_Connexion connexion = source.checkType(WDHF_Connexion.class);
		// A connection is reused or created in the same way as in connectOrReuse.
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
}

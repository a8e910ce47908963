package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.CallbackProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;

/**
 * Gère les opérations HyperFile.
 */
public class WDHF_Manager implements ConfigVisitor {
	
	public static final boolean executeWithGauge(WDObjet pNomProc, String pNomFichier, String pValeur, int pFlags, WDObjet pJauge) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		FetchStatus aStatus = getFileRequired(aContexte, pNomProc, false);
		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = false;		
		try {
			long aFHandle = aStatus.getHandle();
			
			// Only a non-empty file name is resolved to a full path. A null or empty name reaches
			// the native call unchanged.
			if (!StringUtils.isEmpty(pNomFichier)) 
			{
				pNomFichier = FileUtils.resolveFile(pNomFichier).getPath();
			}

			// The gauge is optional, and null is passed to the native side when none is given.
			WDJaugeJNI aJauge = null;
			if (pJauge!=null) {
				aJauge = WDJaugeJNI.create(pJauge);
			}

			aResultat = aHF.executeWithGauge(aFHandle, pNomFichier, pValeur, pFlags, aJauge);
			// A false native result is reported through the last error before being returned.
			if (!aResultat) {
				raiseLastError(aHF);
			}
		} catch (WDJNIException e) {
			handleJniError(e, aHF);
			return false;
		}

		return aResultat;
	}
	
	public static final boolean setConnexionParam(WDObjet pConnexion, String pNomParametre, String pValeur) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();
		
		WDHF_Connexion aConnexion;
		// A null value means clear. The connection is only looked up, not required, and a
		// connection that is found is sent an empty string.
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
			// In the by-name branch aResultat stays true, so no error is raised there.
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

		// The connection is fetched with the flag set to true, and its id is then used without a
		// null check.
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
	
	public static final boolean executeWithGaugeAndParams(WDObjet pNomProc, String pNomFichier, String pValeur1, String pValeur2, int pFlags, WDObjet pJauge) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		FetchStatus aStatus = getFileRequired(aContexte, pNomProc, false);
		WDHF aHF = aContexte.getHandle();
		
		boolean aResultat = false;		
		try {
			long aFHandle = aStatus.getHandle();
			
			// Only a non-empty file name is resolved to a full path, as in executeWithGauge.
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
	
	public static final boolean executeQueryWithCallbacks(WDObjet pRequete, String pTextRequete, int pFlags, String pIdRequete, CallbackProcedure pCallBackOK, CallbackProcedure pCallBackKO) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		boolean aResultat = false;
		
		HFRequete aNewRequete = aContexte.findRequete(pRequete.getString());
		WDCallback aCallbackOK = null;
		WDCallback aCallbackKO = null;
		// The failure callback is built only when a success callback is also given, so a failure
		// callback on its own is ignored. Both callbacks are forced asynchronous.
		if (pCallBackOK!=null) {
			aCallbackOK = WDCallbackHF.create(pCallBackOK, -1, true);
			aCallbackOK.setForceAsync();
			if (pCallBackKO!=null) {
				aCallbackKO = WDCallbackHF.create(pCallBackKO, -1, true);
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
						// The known query is rerun only when both its id and its text match,
						// ignoring case. The fourth execute argument is true here and false for a
						// fresh run below.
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
				// On any mismatch the existing query is cancelled and released, then the same
				// object takes the new id and runs again. It is not replaced in the context.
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
			// This runs on every exit, including the early return above, so a data-source argument
			// is always bound to the query object that was found or created.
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
	
	public static final boolean addRecord(WDObjet pConProc, String pNomChamp, String pValeur1, int pQuatriemeParam, String pValeur2, String pValeur3) 
	{
		boolean bReturn = false; 

		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnection = aContexte.findConnexion(pConProc.getString()); 			
		WDHF aHF = aContexte.getHandle();
		
		try 
		{
			// When no connection has that name, id -1 is sent and the connection name takes the
			// place of the field name.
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
			
			// Only a non-empty base path is resolved, so an empty base is passed through
			// unchanged.
			if (!StringUtils.isEmpty(pBase)) 
			{
				pBase = FileUtils.resolveFile(pBase).getPath();
			}
			sReturn = aHF.readString(aFHandle, pBase, pEntree, pSection);
			// A null string from the native side signals failure. A JNI exception yields an empty
			// string instead.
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
	
	public static final boolean setIntParam(WDObjet pConnexion, String pNomVariable, int pValeur) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnection(aContexte, pConnexion);
		// An invalid connection records error 73001 in the context and returns false before any
		// native handle is taken.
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
	
	public static final int getIntParam(WDObjet pConnexion, int pFlags) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		WDHF_Connexion aConnexion = getConnexion(aContexte, pConnexion, true);
		WDHF aHF = aContexte.getHandle();
		
		try 
		{
			// A JNI failure also returns 0, the same value as a stored zero.
			return aHF.getIntParam(aConnexion.getId(), pFlags);
		} 
		catch (WDJNIException e) 
		{
			handleJniError(e, aHF);
		}
		return 0;
	}
		
	public static final boolean setFilter(String pId, WDObjet pSource, int pType, boolean pObsolete) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		aContexte.effacerCourant();

		// "*" désigne tous les fichiers
		FetchStatus aStatus = null;
		// A null source is treated like "*": handle 0 goes to the native call. A false result is
		// returned as is, without raising the last error.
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

		FetchStatus aStatus = getDataSource(aContexte, pNomProc, true);
		WDJaugeJNI aJauge = null;
		// The gauge wrapper is created only when a gauge object is given; otherwise null is passed
		// on.
		if (pJauge!=null) {
			aJauge = WDJaugeJNI.create(pJauge);
		}
		return aStatus.updateGauge(pNbEnregistrement,aJauge,pFlags);
	}
	
	public static final String getLabel(WDObjet pConnexion) 
	{
		WDHF_Contexte aContexte = WDHF_Contexte.getInstance();
		WDHF_Connexion aConnexion = getConnection(aContexte, pConnexion);
		// An invalid connection records error 73001 and yields an empty label before the native
		// handle is taken.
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
		// The directory is resolved before the "*" check, so both branches receive the full path.
		if (!StringUtils.isEmpty(pNomRepertoire)) 
		{
			pNomRepertoire = FileUtils.resolveFile(pNomRepertoire).getPath();
		}

		// A given disk name sets bit 0 of pCompor, so 4 becomes 5. A null name becomes an empty
		// string and leaves the flags as passed.
		if (pNomDisque != null) 
		{
			pCompor |= 1;
		} 
		else
		{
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
			// A named file delegates to its own FetchStatus, and its result is returned without
			// raising the last error here.
			FetchStatus fic = getDataSource(aContexte, pNomFichier, true);
			bReturn = fic.setFileParam(pCompor, pNomDisque, pNomRepertoire);
		}
		return bReturn;
	}
	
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

			// -1 is the failure marker for both native calls, and it is also returned after a JNI
			// error.
			long nResult = -1;
			// The arguments are copied into arrays by index only when both are collections. The
			// element count is cast to int. Otherwise the original objects, possibly null, go to
			// bindObjets.
			if (theList != null
					&& theValues != null) 
			{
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

}

package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.CallbackTarget;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIExceptionErrWL;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

/**
 * {@link WDHF} Manager
 * 
 */
public class WDHF_Manager
	implements db
{
	/**
	 * Maps a JNI failure to an application error. A WDHF_Exception with a known engine handle
	 * reports the engine's last error. A WDJNIExceptionErrWL keeps its own error code, with its
	 * message as the only parameter. Anything else raises a generic message followed by the JNI
	 * message on a new line.
	 */
	public final static void handleJniError(WDJNIException pJNIException, WDHF pHF)
	{
		String message = null;
		try
		{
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
	private static WDCallback secondaryCallback = null;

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
		
			// pFichier must not be null. The string "*" passes handle 0 to the engine, meaning no
			// particular data source.
			FetchStatus ad = pFichier.getString().equals("*") ? null : getDataSource(ctx, pFichier, false);
		
			// A null item and the string "*" both pass handle 0.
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
				// Reached only if handleJniError returns without throwing. The call then reports
				// failure. Every method below uses the same pattern, falling back to false, 0 or
				// "".
				bOk = false;
			}
		}
		finally
		{
			// Clearing the local only drops this method's reference. The context itself is not
			// changed. The same holds for every finally block here.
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
	public final static boolean setCallback(int pTypeCallback,CallbackTarget pCallback,int pValeurRapport)
	{
	  // 1073741825 selects the primary slot and any other type selects the secondary one.
	  // pValeurRapport is not read, and the method always returns true.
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
			
			// Without an item, null is passed so the search is not limited to one MEMO item.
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
				// The target file name is resolved through FileUtils only when it is non-empty.
				// Null or "" is passed to the engine unchanged.
				String sResult = wdhf.readFile(fetchStatus.getHandle(), !StringUtils.isEmpty(pNomFichierCible) ? FileUtils.getFile(pNomFichierCible).getPath() : pNomFichierCible, pNomRubrique, pOffset);

				// An empty result counts as failure. It is still returned when raiseLastError
				// returns.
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
				// The gauge is wrapped for JNI only when given. Null reaches the engine as null. A
				// result of 0 counts as failure.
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
			
			// The name is tried as a connection first. When one matches, the data-source lookup is
			// skipped and pNom is used. Otherwise pNom is ignored and only pInfo reaches the
			// engine.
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
		
		// A record is read from its own values through its data source. A record with no values
		// yields "" and raises no error.
		WDEnregistrement wdRec = pSource.checkType(WDEnregistrement.class);
		if(wdRec != null)
		{
			Object[] values = wdRec.getValues();
			return values != null ? wdRec.getDataSource().getValue(values, pNomRubrique) : "";
		}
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
			WDHF_Connexion wdConnection = findConnexion(ctx, pConnexion);
			
			// Connections not handled by the engine are answered here in Java. Only engine-handled
			// connections reach the native call with their native handle.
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
					// Any state other than 1, 2 or 3 fails a debug assertion and reads as false.
					default:
						DebugAsserts.assertFailure(messages[31]);
						return false;
				}
			}
			
			// wdhf is declared before the try so the catch can pass it on. If ctx.getHandle()
			// itself throws, handleJniError gets null and cannot take the WDHF_Exception branch.
			WDHF wdhf = null;
			try
			{
				wdhf = ctx.getHandle();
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
				// An empty value counts as failure but is still returned if raiseLastError
				// returns.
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
			// pNomConnexion must not be null. The special name sends -1 to the engine to address
			// all connections.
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
					// A name unknown to the context is still passed to the engine by name, not
					// rejected here.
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
	 * Never returns normally: the loop is left only by returning Integer.MIN_VALUE when
	 * shouldAbortReconnection() is true, either before the first dialog or right after the user
	 * picks the first button. The connection name is read from the context's error info once,
	 * before the loop, so every pass shows the same name.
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
			// The priority is raised to 12000 only when it is 0. A nonzero priority is kept, and
			// either way the old value is put back at the end of each pass.
			if(iOldPriorityLP==0)
			{
				appManager.setPriority(12000);
			}
		  
			DialogueManager dialogManager = DialogueManager.getInstance();

			// Message 
			String sMessage = Messages.getText(DeviceUtils.getPlatform() == Platform.ANDROID ? messages[7] : messages[2], sConnectionName);
		  
			String libButtons[] = {Messages.getText(messages[6]),Messages.getText(messages[4])};
			int posButtons[] = {1,2};
		  
			// posButtons maps the first label to 1 and the second to 2. A return of 1 means retry.
			// Any other value, including a dismissed dialog, terminates the application.
			if(dialogManager.showListDialog(sMessage, null, libButtons, posButtons, 0, 1, 48, "", 0, 0)==1)
			{
				// Réessayer
				if(shouldAbortReconnection())
					return Integer.MIN_VALUE;
				
				int iReponse = tryReconnect(2000);
				
				String sErrorMessage = pCtx.getErrorInfo(1070);
				// Codes 75100 to 75105 show the error and terminate the application. Any other
				// result shows the error and loops, so the dialog is offered again.
				switch (iReponse) 
				{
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
			
	  	// The data source comes from getFileRequired, not getDataSource as in the other entry
	  	// points.
	  	FetchStatus fetchStatus = getFileRequired(ctx, pDataSource, false);
	  	
			WDHF wdhf = ctx.getHandle();
			try
			{
	  		// Unlike readFile, only null counts as failure here, so an empty string is returned as
	  		// a success.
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
	  	// The source is either a record, which brings its own data source along with the record,
	  	// or a data source, in which case wdRec stays null. The target is always resolved from
	  	// pDataFile.
	  	wdRec = (WDEnregistrement)pPileOuDebutTableau.checkType(WDEnregistrement.class);
	  	if(wdRec!=null)
	  	{
	  		fetchStatus = wdRec.getDataSource();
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
				String iResult = wdhf.getInfo(wdConnection.getId(), pInfo);
				// As in getConnectionValue, an empty string counts as failure.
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
				// As in executeWithProgress, the gauge is wrapped only when given.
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
				// The count is returned without checking it, so 0 is not treated as an error here.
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

}

package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class WDHF_Manager implements db
{
	/**
	 * Sauvegarde dans un fichier le contenu d'un champ de type mémo.
	 *
	 * @param _mémo Le contenu mémo à sauvegarder dans le fichier.
	 * @param _chemin Le chemin complet du fichier dans lequel le contenu doit être sauvegardé.
	 */
	public final static boolean saveMemoToFile( WDObjet _mémo, String _chemin )
	{
		if( _chemin == null || _chemin.equals("") )
		{
			WDErreurManager.raiseError(Messages.getMessage(messages[19]));
		}

		File fichier = FileUtils.getFile(_chemin);

		// A path naming an existing directory, or whose parent directory does not exist, is
		// rejected before anything is created on disk.
		if( ( fichier.exists() && fichier.isDirectory() ) || !fichier.getAbsoluteFile().getParentFile().exists() )
		{
			WDErreurManager.raiseError(Messages.formatMessage(messages[18], _chemin));
		}

		// Only binary memo or string content is written; any other type returns false without
		// touching the file.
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

			// Binary data is preferred; when there is none, the string form is converted to bytes.
			byte[] donnee = _mémo.getDonneeBinaire();

			if (donnee == null)
			{
				donnee = WDConversions.toBytes( _mémo.toString() );
			}
			// Opening the stream truncates an existing file, so its previous content is replaced,
			// not appended to.
			fs = new FileOutputStream(fichier);

			bais = new ByteArrayInputStream(donnee);

			// The data is copied in 4096-byte chunks: 10000 bytes are written as 4096, 4096 and
			// 1808, then read returns -1.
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
			// A write failure is logged and reported as false; the finally block still closes both
			// streams.
			DebugAsserts.logError(messages[17]+ _chemin + ".", iox);
			return false;
		}
		finally
		{
			// Close failures are ignored so they cannot replace the result already decided above.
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

	public final static String getInfoString( WDObjet _wdQuoi, String _wdLangue )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			String ret = api.getInfo(cnx.getHandle(), _wdLangue );
			// An empty string from the API is handled as a failure, so an empty info value also
			// raises the last error.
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
		// The context is told about the error before it is raised.
		WDHF_Contexte.getInstance().onError();
		try
		{
			// A detailed error is raised when the API holds error details, otherwise a plain error
			// attached to the current call context.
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
		WDHF_Connexion cnx = getConnexion(ctx, _wdQuoi, true );
		WDHF api = ctx.getHF();
		try
		{
			boolean ret = api.getFlag(cnx.getHandle(), _nFlag );
			// A false result is handled as a failure and raises the last error.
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

	public final static boolean setAutoCommit( WDObjet _wdQuoi, boolean _wdValeur )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		// "*" applies the setting through the API as a whole; any other value targets the named
		// data source.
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
			return getDataSource(ctx, _wdQuoi, true ).setAutoCommit( _wdValeur );
		}
		// Reached only when handleJniError returns after a JNI failure.
		return true;
	}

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
		return getDataSource(ctx, _wdQuoi, true ).testFlag(_nFlag );
	}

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
			// Without a data source the property is read with handle 0. A negative result raises
			// the last error and is returned as 0.
			int ret = api.getIntProperty(( ds != null ? ds.getHandle() : 0 ), _nKey );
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

	public final static int applyOperation( int _nOperation, WDObjet _wdQuoi, WDObjet _wdExpression, int _nType )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		FetchStatus dsource = null;
		// A null or "*" source and column are passed to the API as handle 0.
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
			// A result of 0 is handled as a failure.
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

	public final static boolean setConnection( WDObjet _wdQuoi, WDObjet _wdConnexion )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();

		// An empty connection name detaches the data sources (empty connection name) instead of
		// resolving a connection object.
		boolean nullConnexion = _wdConnexion.getString().equals("");
		if( !nullConnexion )
			_wdConnexion = getConnection(ctx, _wdConnexion );

		boolean ret = true;

		FetchStatus dsource = null;
		boolean allConnextions = _wdQuoi.getString().equals("*");
		if( allConnextions )
		{
			// The loop stops at the first data source that cannot change connection. Sources
			// visited before it keep their new connection, later ones are left untouched, and the
			// result becomes false.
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
					ret = false;
					break;
				}
			}

			// Queries that were already executed are marked for re-execution, even when the loop
			// above stopped early.
			Iterator<HFRequete> itQuery = ctx.getRequetes();
			while( itQuery.hasNext() )
			{
				HFRequete requete = itQuery.next();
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

		// The native call is made only for a connected WDHF_Connexion. Its result replaces ret, so
		// a false from the checks above can be overwritten here.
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

	public final static int allocateRecord( WDObjet _wdQuoi, int _nNbRecord )
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		ctx.checkInit();
		if( _wdQuoi == null || _wdQuoi.getString().equals("*") )
		{
			WDHF api = ctx.getHF();
			try
			{
				// Handle -1 targets every data source; on success the context records the
				// requested allocation.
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

	public final static boolean isOpen()
	{
		WDHF_Contexte ctx = WDHF_Contexte.getInstance();
		// Unlike the other entry points, checkInit is not called: an uninitialised context simply
		// reports false.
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
			// A gauge wrapper is created only when a gauge is given; otherwise null is passed to
			// the API.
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
}

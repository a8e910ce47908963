/*
 * Drives in-app purchases against a bound billing service: starting a purchase, checking its
 * signed result, consuming purchases, and loading product details and owned purchases. buy binds
 * the service, asks it for a buy intent, stores the product and callback in pendingPurchase and
 * launches the purchase screen from the current activity. onActivityResult later checks the
 * returned data against a public key built from the license key, extracts the purchase token and
 * hands the outcome to that callback. consumeItem, getSkuDetails and queryPurchases instead give
 * runAsync a task runnable and a callback runnable that share one parameter array, and runAsync
 * runs them on a new thread. Service calls go through the shared billingService/serviceConnection
 * pair, and toErrorCode turns service response codes into the engine's own error codes.
 */
package fr.pcsoft.wdjava.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is one binding and at most one pending purchase per process,
 * shared by every caller.
 */
public class InAppBillingManager
{
	private static final String EXTRA_PURCHASE_DATA;
	public static final String	SKU_TYPE_SUBS;
	private static final String	RESPONSE_BUY_INTENT;
	public static final String	RESPONSE_SIGNATURE_LIST;
	public static final String	SKU_TYPE_INAPP;
	private static final String	RESPONSE_DETAILS_LIST;
	private static final String	ITEM_ID_LIST;
	private static final String	CHARSET_NAME;
	private static final String	ACTION_BIND;
	private static final String	EXTRA_SIGNATURE;
	private static final String	RESPONSE_CODE;
	public static final String	RESPONSE_ITEM_LIST;
	/**
	 * Entries are looked up only by position, so the order filled in the static block must stay
	 * matched with every STRING_TABLE index used below.
	 */
	private static final String[] STRING_TABLE;

	/**
	 * Runs once when the class loads. Each constant goes through prepareChars and then
	 * decodeChars, and every static final above must be assigned exactly once here or the class
	 * will not compile.
	 */
	static
	{
		{
			char chaine[];
			chaine = prepareChars("");
			EXTRA_PURCHASE_DATA = decodeChars(chaine);
			chaine = prepareChars("");
			SKU_TYPE_SUBS = decodeChars(chaine);
			chaine = prepareChars("");
			RESPONSE_BUY_INTENT = decodeChars(chaine);
			chaine = prepareChars("");
			RESPONSE_SIGNATURE_LIST = decodeChars(chaine);
			chaine = prepareChars("");
			SKU_TYPE_INAPP = decodeChars(chaine);
			chaine = prepareChars("");
			RESPONSE_DETAILS_LIST = decodeChars(chaine);
			chaine = prepareChars("");
			ITEM_ID_LIST = decodeChars(chaine);
			chaine = prepareChars("");
			CHARSET_NAME = decodeChars(chaine);
			chaine = prepareChars("");
			ACTION_BIND = decodeChars(chaine);
			chaine = prepareChars("");
			EXTRA_SIGNATURE = decodeChars(chaine);
			chaine = prepareChars("");
			RESPONSE_CODE = decodeChars(chaine);
			chaine = prepareChars("");
			RESPONSE_ITEM_LIST = decodeChars(chaine);
			// Size 30 covers the highest index read, 29 in loadPublicKey; a new entry needs a
			// larger array.
			STRING_TABLE = new String[30];
			chaine = prepareChars("");
			STRING_TABLE[0] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[1] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[2] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[3] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[4] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[5] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[6] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[7] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[8] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[9] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[10] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[11] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[12] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[13] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[14] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[15] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[16] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[17] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[18] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[19] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[20] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[21] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[22] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[23] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[24] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[25] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[26] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[27] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[28] = decodeChars(chaine);
			chaine = prepareChars("");
			STRING_TABLE[29] = decodeChars(chaine);
		}
	}

	/**
	 * Version sent with getBuyIntent, getSkuDetails and consumePurchase; getPurchases sends
	 * PURCHASE_API_VERSION instead.
	 */
	private static final int BILLING_API_VERSION = 3;
	private static final int PURCHASE_API_VERSION = 3;
	/**
	 * Largest number of identifiers getSkuDetails accepts from a collection before it signals an
	 * error.
	 */
	private static final int MAX_BATCH_SIZE = 20;
	/**
	 * Service response codes handled directly here; toErrorCode maps the other non-zero codes.
	 */
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_USER_CANCELED = 1;

	/**
	 * Bits tested against pFlagsDemandes in getPurchases, each set bit adding one tab-separated
	 * column; flags 3 (1|2), for example, give identifier, title, date.
	 */
	private static final int FLAG_TITLE = 1;
	private static final int FLAG_DATE = 2;
	private static final int FLAG_TOKEN = 4;
	private static final int FLAG_AUTO_RENEW = 8;
	private static final int FLAG_ALL_FIELDS = 22;

	/**
	 * Request code given to startIntentSenderForResult, which marks the purchase result among the
	 * current activity's results.
	 */
	private static final int	REQCODE_PURCHASE	= 4107;

	/**
	 * Non-null only while bound; unbindService2 clears both fields together, and bindService
	 * returns early whenever billingService is already set.
	 */
	static ServiceConnection	serviceConnection	= null;
	static IInAppBillingService billingService		= null;

	/**
	 * Product and callback of the purchase launched by buy and waiting for onActivityResult, which
	 * disposes and clears it; buy's exception paths also clear it.
	 */
	private static ProductHolder pendingPurchase = null;

	/**
	 * Lancement de l'achat de l'article spécifié.<br>
	 * 
	 * @throws BillingException
	 *             en cas d'erreur au cours du lancement de la procédure
	 */
	public synchronized static final void buy( final WDIABProduct pProduct, final Marker2 pCallbackMarker )
			throws BillingException
	{
		// When billing is disabled the call fails before any binding or callback lookup.
		if( ApplicationManager.getInstance().isInAppBillingDisabled() )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[6] ) );
		}
		String identifiant = pProduct.getIdentifier();
		if( pendingPurchase != null )
		{
			WDErreurManager.signalError( Messages.getMessage( STRING_TABLE[26], identifiant ) );
		}

		// The resolved callback is stored with the product and runs only from onActivityResult,
		// never from buy itself.
		WDCallback callback = WDCallback.getCallbackFor( pCallbackMarker, -1, true );

		// A BillingException from bindService is thrown before the try, so the finally unbind does
		// not run then; bindService resets billingService itself on failure.
		bindService();
		try
		{
			// Type 2 selects the subscription item type; every other value is sent as a one-time
			// in-app item.
			String type = pProduct.getType() == 2 ? SKU_TYPE_SUBS : SKU_TYPE_INAPP;
			Bundle meta = billingService.getBuyIntent( BILLING_API_VERSION,
					ApplicationManager.getInstance().getPackageName(),
					identifiant,
					type,
					"" );
			// A bundle with no response code counts as success, as getResponseCode returns
			// RESPONSE_OK for it.
			int code = getResponseCode( meta );
			if( code != RESPONSE_OK )
			{
				throw new BillingException( Messages.getMessage( STRING_TABLE[27] ), toErrorCode( code ) );
			}

			PendingIntent buyIntent = (PendingIntent)meta.getParcelable( RESPONSE_BUY_INTENT );
			Activity activite = ActivityHelper.getCurrentActivity();
			// With no current activity nothing is launched and pendingPurchase is left as it was;
			// the method returns normally and the callback does not run.
			if( activite != null )
			{
				BillingResultReceiver receiver = new BillingResultReceiver();
				// Set before the purchase screen starts so that it is in place when the result
				// arrives.
				pendingPurchase = new ProductHolder( pProduct, callback );
				ApplicationManager.getInstance().getContext().registerReceiver( receiver, new IntentFilter( STRING_TABLE[25] ) );
				// Returns at once; the result arrives later under REQCODE_PURCHASE, after the
				// finally block below has already released the binding.
				activite.startIntentSenderForResult( buyIntent.getIntentSender(),
						REQCODE_PURCHASE,
						new Intent(),
						0,
						0,
						0 );
			}
		}
		catch( RemoteException e )
		{
			// Clearing the pending purchase keeps a later buy from being reported as overlapping
			// this failed one.
			pendingPurchase = null;
			throw new BillingException( Messages.getMessage( STRING_TABLE[8] ), e.getMessage() );
		}
		catch( IntentSender.SendIntentException e )
		{
			pendingPurchase = null;
			throw new BillingException( Messages.getMessage( STRING_TABLE[8] ), e.getMessage() );
		}
		finally
		{
			// Runs on every exit, including the non-OK response code path and a missing current
			// activity.
			unbindService2();
		}
	}

	/**
	 * Extraction du code réponse indiqué dans le bundle spécifiée.<br>
	 */
	private static final int getResponseCode( Bundle result )
	{
		// A null bundle and a missing key both give RESPONSE_OK, so every caller treats a missing
		// code as success.
		Object obj = result != null ? result.get( RESPONSE_CODE ) : null;
		if( obj == null )
		{
			return RESPONSE_OK;
		}
		if( obj instanceof Integer )
		{
			return ( (Integer)obj ).intValue();
		}
		if( obj instanceof Long )
		{
			// A Long code is narrowed by a cast, e.g. 7L becomes 7.
			return (int)( ( (Long)obj ).longValue() );
		}
		// Any other value type fails a debug assertion and yields the generic failure 690017.
		DebugAsserts.failWithMessage( STRING_TABLE[28] );
		return 690017;
	}

	/**
	 * Obtient les détails des articles spécifiés.<br>
	 * 
	 * @param skuType
	 *            type d'article
	 * @param skuNames
	 *            liste des articles dont on veut les informations
	 * @param pDetails
	 *            tableau devant contenir les détails concernant les articles
	 * @throws BillingException
	 *             en cas d'erreur au cours de la procédure
	 */
	@SuppressWarnings("boxing")
	synchronized static final void querySkuDetails( ArrayList<String> skuNames, String skuType,
			List<String> pDetails ) throws BillingException
	{
		// A null or empty list returns without calling the service and leaves pDetails untouched.
		// This method does not bind; with billingService null the call below throws, and the catch
		// turns that into a BillingException.
		if( skuNames != null )
		{
			int size = skuNames.size();
			if( size != 0 )
			{
				Bundle skuDetails = new Bundle();
				skuDetails.putStringArrayList( ITEM_ID_LIST, skuNames );
				try
				{
					skuDetails = billingService.getSkuDetails( BILLING_API_VERSION,
							ApplicationManager.getInstance().getPackageName(),
							skuType,
							skuDetails );
				}
				catch( Exception e )
				{
					throw new BillingException( Messages.getMessage( STRING_TABLE[8] ), e.getMessage() );
				}
				// A present details list means success and its raw strings are appended to
				// pDetails; a missing list fails with 690017 when the code is OK, otherwise with
				// the mapped code.
				if( skuDetails.containsKey( RESPONSE_DETAILS_LIST ) )
				{
					pDetails.addAll( skuDetails.getStringArrayList( RESPONSE_DETAILS_LIST ) );
				}
				else
				{
					int code = getResponseCode( skuDetails );
					if( code == RESPONSE_OK )
					{
						throw new BillingException( Messages.getMessage( STRING_TABLE[7] ), 690017 );
					}
					throw new BillingException( Messages.getMessage( STRING_TABLE[7] ), toErrorCode( code ) );
				}
			}
		}
	}

	/**
	 * Callback pour récupérer le resultat de l'achat.
	 */
	public final static void onActivityResult( Intent data, int resultCode )
	{
		// Initial values: errCode 690017 is what the callback gets when data is null or resultCode
		// matches no branch below; responseCode 690016 only matters in the catch path.
		DebugAsserts.assertNotNull( pendingPurchase, STRING_TABLE[2] );
		int errCode = 690017;
		String token = null;
		int responseCode = 690016;
		try
		{
			if( data != null )
			{
				responseCode = getResponseCode( data.getExtras() );
				String purchaseData = data.getStringExtra( EXTRA_PURCHASE_DATA );
				String dataSignature = data.getStringExtra( EXTRA_SIGNATURE );
				// Success needs both an OK activity result and a zero service code.
				if( resultCode == Activity.RESULT_OK && responseCode == RESPONSE_OK )
				{
					// Missing purchase data or signature marks the response as failed, yet
					// verification and token parsing still run.
					boolean paramErr = purchaseData == null || dataSignature == null;
					DebugAsserts.assertFalse( paramErr, STRING_TABLE[1] );
					if( paramErr )
					{
						responseCode = 690017;
					}

					// Provisional: unless a non-empty token is found below, the outcome is 690018.
					// Valid signature plus token gives errCode 0; bad signature plus token gives
					// 690018.
					errCode = 690018;
					try
					{
						byte purchase[] = WDConversions.toBytesCharset( purchaseData, CHARSET_NAME );
						// The signature text is converted with CHARSET_NAME and base64-decoded; a
						// null or empty result counts as an invalid signature.
						byte signature[] = StringUtils.decodeBase64( WDConversions.toBytesCharset( dataSignature, CHARSET_NAME ) );
						if( signature == null || signature.length == 0 || !verifySignature( purchase, signature ) )
						{
							responseCode = 690018;
						}
					}
					catch( Exception e )
					{
						DebugAsserts.logError( STRING_TABLE[3], e );
						responseCode = 690018;
					}
					try
					{
						JSONObject o = new JSONObject( purchaseData );
						// optString returns an empty string when the field is absent, which the
						// isEmpty check below treats like a missing token.
						token = o.optString( STRING_TABLE[0] );
					}
					catch( JSONException e )
					{
						token = null;
					}
					if( token != null && !StringUtils.isEmpty( token ) )
					{
						errCode = responseCode;
					}
				}
				else if( resultCode == Activity.RESULT_CANCELED )
				{
					// A cancelled activity maps to 690019 whatever response code the data carries.
					errCode = 690019;
				}
				else if( resultCode == Activity.RESULT_OK )
				{
					// Reached when the activity result is OK but the service code is non-zero,
					// e.g. code 7 gives 690022.
					errCode = toErrorCode( responseCode );
				}
			}
		}
		catch( Throwable e )
		{
			// on failure the callback receives the response code reached so far
			errCode = responseCode;
			// Precise rethrow lets the Throwable leave without a throws clause, since the try
			// block throws only unchecked exceptions; the finally block still reports to the
			// callback first.
			throw e;
		}
		finally
		{
			// Clearing pendingPurchase at the end means the callback runs at most once per
			// purchase; a call with nothing pending does nothing here.
			if( pendingPurchase != null )
			{
				WDCallback callback = pendingPurchase.getCallback();
				boolean ok = errCode == RESPONSE_OK;
				if( !ok )
				{
					// Any non-zero errCode is recorded in the current call context before the
					// callback executes.
					WDErreurManager.setError( WDAppelContexte.getContexte(),
							Messages.getMessage( STRING_TABLE[4] ),
							errCode );
				}
				// Parameters are positional: success flag, product, token, constant 1. A callback
				// declaring fewer gets only the leading ones, and indexes past 3 hit the default
				// case and write nothing, so the capped array is never overrun.
				WDObjet[] params = new WDObjet[Math.min( callback.getParamCount(), 4 )];
				for( int i = 0, size = callback.getParamCount(); i < size; i++ )
				{
					switch( i )
					{
						case 0:
							params[i] = new WDBooleen( ok );
							break;
						case 1:
							params[i] = pendingPurchase.getProduct();
							break;
						case 2:
							// The token is null when no purchase data was parsed.
							params[i] = WDAllocationFactory.creerChaine( token );
							break;
						case 3:
							params[i] = WDAllocationFactory.creerEntier4( 1 );
							break;
						default:
							break;
					}
				}

				callback.execute( params );
				// Disposed before the field is cleared, so no reference to the disposed holder
				// remains.
				pendingPurchase.dispose();
				pendingPurchase = null;
			}
		}
	}

	/**
	 * Consommation de l'article spécifié.<br>
	 */
	public final static void consumeItem( String pToken, String pDeveloperData, Marker2 pCallbackMarker )
			throws BillingException
	{
		if( ApplicationManager.getInstance().isInAppBillingDisabled() )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[6] ) );
		}

		// The same params array goes to the task and to the callback executor, so the callback
		// sees whatever the task stores in it before running.
		WDCallback callback = WDCallback.getCallbackFor( pCallbackMarker, -1, true );
		WDObjet[] params = new WDObjet[] { new WDBooleen( true ) };

		// Returns at once; consumption and callback run on the thread started by runAsync.
		runAsync( new ConsumeRunnable( pToken, pDeveloperData, params ),
				new CallbackExecutor( callback, params ) );
	}

	/**
	 * Chargement des détails d'un ou de plusieurs articles.<br>
	 */
	public final static void getSkuDetails( WDObjet pItems, Marker2 pCallbackMarker ) throws BillingException
	{
		if( ApplicationManager.getInstance().isInAppBillingDisabled() )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[6] ) );
		}

		WDCallback callback = WDCallback.getCallbackFor( pCallbackMarker, -1, true );

		ArrayList<String> itemsList;
		// A collection gives one identifier per element, with a null element sent as an empty
		// string; any other value is sent as a single identifier.
		IWDCollection collection = pItems.checkType( IWDCollection.class );
		if( collection != null )
		{
			// The element count is narrowed from a long to an int before it sizes the list.
			int count = (int)collection.getNbElementTotal();
			if( count > MAX_BATCH_SIZE )
			{
				WDErreurManager.signalError( Messages.getMessage( STRING_TABLE[5],
						String.valueOf( MAX_BATCH_SIZE ) ) );
			}
			itemsList = new ArrayList<>( count );
			for( int i = 0; i < count; i++ )
			{
				WDObjet item = collection.getElementByIndice( i );
				itemsList.add( item != null ? item.getString() : "" );
			}
		}
		else
		{
			itemsList = new ArrayList<>( 1 );
			itemsList.add( pItems.getString() );
		}

		// The second slot starts null; the array is shared between the task and the callback
		// executor.
		WDObjet[] params = new WDObjet[] { new WDBooleen( true ), null };
		runAsync( new ProductQueryRunnable( itemsList, params ),
				new CallbackExecutor( callback, params ) );
	}

	/**
	 * Déliaison du service.<br>
	 */
	public final static synchronized void unbindService2()
	{
		// Calling it again after unbinding finds no connection and does nothing.
		if( serviceConnection != null )
		{
			ApplicationManager.getInstance().getContext().unbindService( serviceConnection );
			serviceConnection = null;
			billingService = null;
		}
	}

	/**
	 * Obtient la liste des achats effectués par un utilisateur.<br>
	 * 
	 * @param pFlagsDemandes
	 *            informations à récupérer
	 * @param skuType
	 *            type d'article à récupérer
	 * 
	 * @return la liste des achats, les informations de chaque achat étant séparées par une tabulation
	 * 
	 * @throws BillingException
	 *             en cas d'erreur au cours de la procédure
	 */
	final static synchronized String getPurchases( int pFlagsDemandes, String skuType )
			throws BillingException
	{
		// Builds one text across every page the service returns, passing back the continuation
		// token each time. It does not bind, so billingService must already be set; entries are
		// separated by STRING_TABLE[24] and columns by tabs.
		StringBuilder paSb;
		String continueToken = null;
		paSb = new StringBuilder();

		while( true )
		{
			Bundle ownedItems;
			try
			{
				ownedItems = billingService.getPurchases( PURCHASE_API_VERSION,
						ApplicationManager.getInstance().getPackageName(),
						skuType,
						continueToken );
			}
			catch( RemoteException er )
			{
				throw new BillingException( Messages.getMessage( STRING_TABLE[8] ), er.getMessage() );
			}
			int code = getResponseCode( ownedItems );
			if( code == RESPONSE_OK )
			{
				if( ownedItems.containsKey( RESPONSE_ITEM_LIST ) &&
						ownedItems.containsKey( RESPONSE_SIGNATURE_LIST ) )
				{
					ArrayList<String> dataList = ownedItems.getStringArrayList( RESPONSE_ITEM_LIST );
					ArrayList<String> signatureList = ownedItems.getStringArrayList( RESPONSE_SIGNATURE_LIST );

					// The two lists are index-aligned: signature i belongs to purchase i.
					for( int index = 0, size = dataList.size(); index < size; index++ )
					{
						byte purchase[];
						byte signature[];
						boolean sigVerified = false;
						try
						{
							purchase = WDConversions.toBytesCharset( dataList.get( index ), CHARSET_NAME );
							signature = StringUtils.decodeBase64( WDConversions.toBytesCharset( signatureList.get( index ),
									CHARSET_NAME ) );
							sigVerified = verifySignature( purchase, signature );
						}
						catch( Exception e )
						{
							DebugAsserts.logError( STRING_TABLE[3], e );
						}
						// A single purchase failing verification aborts the whole call with
						// 690018; no partial text is returned.
						if( sigVerified )
						{
							if( index > 0 )
							{
								paSb.append( STRING_TABLE[24] );
							}
							try
							{
								JSONObject jsonObject = new JSONObject( dataList.get( index ) );
								paSb.append( jsonObject.optString( STRING_TABLE[19] ) );
								if( ( pFlagsDemandes & FLAG_TITLE ) == FLAG_TITLE )
								{
									paSb.append( "\t" )
											.append( jsonObject.optString( STRING_TABLE[22] ) );
								}
								if( ( pFlagsDemandes & FLAG_DATE ) == FLAG_DATE )
								{
									// The date field is read as milliseconds; when it is missing
									// optLong returns 0, which formats as the epoch.
									paSb.append( "\t" )
											.append( WDConversions.formatDateDefault( new Date( jsonObject.optLong( STRING_TABLE[20] ) ) ) );
								}
								if( ( pFlagsDemandes & FLAG_TOKEN ) == FLAG_TOKEN )
								{
									paSb.append( "\t" )
											.append( jsonObject.optString( STRING_TABLE[0] ) );
								}
								if( ( pFlagsDemandes & FLAG_AUTO_RENEW ) == FLAG_AUTO_RENEW )
								{
									// The boolean field is written as 1 or 0.
									paSb.append( "\t" ).append(
											jsonObject.optBoolean( STRING_TABLE[23] ) ? 1 : 0 );
								}
								if( ( pFlagsDemandes & FLAG_ALL_FIELDS ) == FLAG_ALL_FIELDS )
								{
									paSb.append( "\t" ).append( "" );
								}
							}
							catch( JSONException e )
							{
								throw new BillingException( Messages.getMessage( STRING_TABLE[18] ),
										690017 );
							}
						}
						else
						{
							throw new BillingException( Messages.getMessage( STRING_TABLE[18] ), 690018 );
						}
					}
					// An empty continuation token ends the loop and returns everything gathered so
					// far; a non-empty one requests the next page.
					continueToken = ownedItems.getString( STRING_TABLE[21] );
					if( StringUtils.isEmpty( continueToken ) )
					{
						return paSb.toString();
					}
				}
				else
				{
					// An OK code without both the item and signature lists fails with 690017.
					throw new BillingException( Messages.getMessage( STRING_TABLE[18] ),
							690017 );
				}
			}
			else
			{
				throw new BillingException( Messages.getMessage( STRING_TABLE[18] ), toErrorCode( code ) );
			}
		}
	}

	/**
	 * Liaison au service.<br>
	 * 
	 * @throws BillingException
	 *             en cas d'indisponibilité du service
	 */
	final static void bindService() throws BillingException
	{
		// No lock is taken here; callers such as buy and consumePurchase hold the class lock.
		if( billingService != null )
		{
			return;
		}

		Intent servIntent = new Intent( ACTION_BIND );
		servIntent.setPackage( STRING_TABLE[10] );
		// When no installed service answers the bind intent, the call fails before any task is
		// created.
		if( ApplicationManager.getInstance().getPackageManager().queryIntentServices( servIntent, 0 ).isEmpty() )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[9] ) );
		}

		BackgroundTask task = new BindServiceTask( servIntent );

		try
		{
			task.setFlags( 1 );
			task.execute2();
		}
		catch( Exception e )
		{
			// Any failure leaves billingService null, and a BillingException keeps its own type
			// while any other exception is wrapped with its message.
			billingService = null;
			if( e instanceof BillingException )
			{
				throw (BillingException)e;
			}
			throw new BillingException( e.getMessage() );
		}
	}

	/**
	 * Consommation de l'achat correspondant au token spécifié.<br>
	 * 
	 * @param skuType
	 *            type d'article concerné
	 * @param purchaseToken
	 *            token correspondant au produit
	 * @throws BillingException
	 *             en cas d'erreur au cours de la procédure
	 */
	final static synchronized void consumePurchase( String skuType, String purchaseToken )
			throws BillingException
	{
		// An empty token is rejected with 690024 before any binding takes place.
		if( StringUtils.isEmpty( purchaseToken ) )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[11] ),
					690024 );
		}

		// Each consumption binds and then unbinds in the finally block, so no binding outlives the
		// call.
		bindService();
		try
		{
			int code = billingService.consumePurchase( BILLING_API_VERSION,
					ApplicationManager.getInstance().getPackageName(),
					purchaseToken );
			if( code != RESPONSE_OK )
			{
				throw new BillingException( Messages.getMessage( STRING_TABLE[11] ), toErrorCode( code ) );
			}
		}
		catch( RemoteException e )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[8] ), e.getMessage() );
		}
		finally
		{
			unbindService2();
		}
	}

	/**
	 * Chargement des informations spécifiées pour chaque produit acheté par l'utilisateur.
	 */
	public final static void queryPurchases( int pFlagsDemandes, Marker2 pCallbackMarker )
			throws BillingException
	{
		if( ApplicationManager.getInstance().isInAppBillingDisabled() )
		{
			throw new BillingException( Messages.getMessage( STRING_TABLE[6] ) );
		}

		WDCallback callback = WDCallback.getCallbackFor( pCallbackMarker, -1, true );

		// Starts as success with an empty string; InfoQueryRunnable gets the flags and the same
		// array that CallbackDispatcher receives.
		WDObjet[] params = new WDObjet[] { new WDBooleen( true ), new WDChaine() };
		runAsync( new InfoQueryRunnable( pFlagsDemandes, params ),
				new CallbackDispatcher( callback, params ) );
	}

	/**
	 * Vérification de la signature.<br>
	 * 
	 * @param signedData
	 *            données signées
	 * @param signature
	 *            signature
	 * @return true si la signature est valide
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws InvalidKeySpecException
	 */
	private final static boolean verifySignature( byte[] signedData, byte[] signature )
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException
	{
		// The key is rebuilt from the license key on every call; a mismatch returns false, while a
		// bad key or algorithm throws.
		Signature sig = Signature.getInstance( STRING_TABLE[13] );
		sig.initVerify( loadPublicKey() );
		sig.update( signedData );
		return sig.verify( signature );
	}

	/**
	 * Transcodage d'un code de réponse du service pour retourner un code d'erreur interne du moteur.<br>
	 * 
	 * @param responseCode
	 *            code renvoyé par le service
	 * @return le code d'erreur correspondant à celui réponse du service
	 */
	@SuppressWarnings("static-method")
	private final static int toErrorCode( int responseCode )
	{
		// Only non-zero codes reach here from the callers shown, since zero is handled before each
		// call. Example: 3 gives 690020; 6 and any unlisted code give 690016, unlisted ones also
		// failing a debug assertion.
		switch( responseCode )
		{
			case RESPONSE_USER_CANCELED:
				return 690019;
			case 3:
				return 690020;
			case 4:
				return 690021;
			case 5:
				return 690025;
			case 6:
				break;
			case 7:
				return 690022;
			case 8:
				return 690023;
			default:
				DebugAsserts.fail( STRING_TABLE[12] );
				break;
		}
		return 690016;
	}

	/**
	 * Retourne la clé de licence.<br>
	 * 
	 * @return la licence
	 */
	private final static String getLicenseKey()
	{
		ApplicationManager appli = ApplicationManager.getInstance();
		// The key text is the metadata string followed by a string resource.
		String clef = appli.getMetaString( STRING_TABLE[17] );
		int resId = appli.getResources()
				.getIdentifier( STRING_TABLE[15],
						STRING_TABLE[14],
						appli.getPackageName() );
		// A resource id of 0 means the resource was not found, and Resources.getString then
		// throws.
		DebugAsserts.assertGreater( resId, 0, STRING_TABLE[16] );
		clef += appli.getResources().getString( resId );
		int versionNumber = WDAppelContexte.getContexte().getProject().getBuildNumber();
		// The joined text is decoded with the project's build number as parameter.
		return StringUtils.decode( clef, versionNumber );
	}

	/**
	 * Lancement d'une tâche en parallèle.<br>
	 * 
	 * @param pTask
	 *            runnable implémentant la tâche qui sera exécutée dans le thread secondaire
	 * @param pCallBack
	 *            callback optionnel devant être exécuté tout de suite après que la tâche spécifiée soit terminée
	 */
	private final static void runAsync( Runnable pTask, Runnable pCallBack )
	{
		// Each call starts a new CallbackThread; nothing here waits for or joins it.
		CallbackThread thread = new CallbackThread( pTask, pCallBack );
		thread.start();
	}

	/**
	 * Chargement de la clé publique.<br>
	 * 
	 * @return la clé publique
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 */
	private static final PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// The license key text is base64-decoded into X.509 encoded key bytes for the key factory.
		byte[] decodedKey = StringUtils.decodeBase64( WDConversions.toBytesCharset( getLicenseKey(), CHARSET_NAME ) );
		KeyFactory keyFactory = KeyFactory.getInstance( STRING_TABLE[29] );
		return keyFactory.generatePublic( new X509EncodedKeySpec( decodedKey ) );
	}

	/**
	 * XORs each char in place with one of five keys picked by index modulo 5, e.g. index 7 uses
	 * 104, then interns the result so equal constants share one String. XOR with the same key
	 * undoes itself.
	 */
	private static String decodeChars( char chars[] )
	{
		for( int i = 0, size = chars.length; i < size; i++ )
		{
			char n;
			switch( i % 5 )
			{
				case 0:
					n = 41;
					break;
				case 2:
					n = 104;
					break;
				case 1:
					n = 56;
					break;
				case 3:
					n = 6;
					break;
				default:
					n = 50;
					break;
			}
			chars[i] = (char)( (char)chars[i] ^ n );
		}
		return new String( chars ).intern();
	}

	/**
	 * A one-char input gets an extra XOR with 0x32, so after decodeChars its char is c^0x32^41;
	 * longer inputs pass through unchanged.
	 */
	private static char[] prepareChars( String data )
	{
		char chars[] = data.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] = (char)( chars[0] ^ 0x32 );
		}
		return chars;
	}
}

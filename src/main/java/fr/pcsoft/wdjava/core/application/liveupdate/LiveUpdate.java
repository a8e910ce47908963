/*
 * Checks whether the running application is older than the versions published on an update server
 * and can queue the new archive for download. checkUpdate reads the live-update settings, hands
 * the URL and download flag to UpdateChecker, rethrows any error it recorded and maps its outdated
 * and updateAvailable flags to a result code. When a download is requested, download builds the
 * archive URL from the server info, puts the file in the storage directory at index 0 and enqueues
 * it with the system DownloadManager. createChannel registers the notification channel on Oreo and
 * later and returns its identifier in every case.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.StoragePaths;

import java.io.File;

/**
 * Cette classe permet de contrôler que de nouvelles mises à jour de votre application sont disponibles.
 */
@Deprecated
public class LiveUpdate
{
	private final static String	RESERVED_KEY			;
	private final static String	RESERVED_LABEL			;
	private final static String	CHANNEL_ID			;
	private final static String	RESERVED_NAME			;
	private final static String[] strings					;
	/**
	 * Other methods read strings by index, so the slot order must be kept: 0 is the channel name
	 * text, 1 the enable flag key read by checkUpdate, 2 the system service name, 3 the toast text
	 * and 4 the download title.
	 */
	static
	{
		String[] buffer = new String[5];
		RESERVED_KEY = decrypt(toChars(""));
		RESERVED_LABEL = decrypt(toChars(""));
		CHANNEL_ID = decrypt(toChars(""));
		RESERVED_NAME = decrypt(toChars(""));
		buffer[0] = decrypt(toChars(""));
		buffer[1] = decrypt(toChars(""));
		buffer[2] = decrypt(toChars(""));
		buffer[3] = decrypt(toChars(""));
		buffer[4] = decrypt(toChars(""));
		strings = buffer;
	}
	
	private final static int	RESERVED_CODE_11			= 11;
	private final static int	INVALID_CODE				= -471231;
	/**
	 * Return values of checkUpdate: 3 when live update is off or the app is not below the server
	 * minimum, 1 or 2 when it is below.
	 */
	private final static int	RESULT_NO_UPDATE			= 3;
	private final static int	RESERVED_CODE_6				= 6;
	private final static int	RESULT_UPDATE_MANDATORY		= 2;
	private final static int	RESULT_UPDATE_AVAILABLE		= 1;
	private final static int	RESERVED_CODE_2				= 2;
	private final static int	RESERVED_CODE_4				= 4;
	private final static int	RESERVED_CODE_5				= 5;
	private final static int	RESERVED_CODE_10			= 10;
	private final static int	RESERVED_CODE_14			= 14;
	private final static int	RESERVED_CODE_7				= 7;
	/**
	 * Passed as the NotificationChannel importance; 3 is the value of
	 * NotificationManager.IMPORTANCE_DEFAULT.
	 */
	private final static int	CHANNEL_IMPORTANCE			= 3;
	private final static int	RESERVED_CODE_9				= 9;
	private final static int	RESERVED_CODE_3				= 3;
	private final static int	RESERVED_CODE_8				= 8;
	private final static int	RESERVED_CODE_12			= 12;
	private final static int	RESERVED_CODE_1				= 1;
	
	
	public LiveUpdate()
	{
		super();
	}
	
	static String createChannel(NotificationManager a_notificationManager)
	{
		// NotificationChannel exists only from API 26, so older devices skip creation but still
		// receive the identifier.
		if (DeviceUtils.isVersionSupported(AndroidVersion.OREO))
		{
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, Messages.getText(strings[0]), CHANNEL_IMPORTANCE );
			notificationChannel.setShowBadge(true);
			
			a_notificationManager.createNotificationChannel(notificationChannel);
		}
		return CHANNEL_ID;
	}
	
	private static void download(ServerInfo a_poInfo) throws UpdateException
	{
		ApplicationManager app = ApplicationManager.getInstance();		

		try
		{
			String zip			= a_poInfo.getFileName();			
			Uri url				= Uri.parse(FileUtils.appendSeparator(a_poInfo.getUrl()) + zip);
			// The archive name comes from the server, so both paths are resolved canonically and
			// the local file must lie inside the storage directory; a name such as ../x resolves
			// outside it and is rejected.
			File local			= new File(StoragePaths.getDirectory(0), zip);
			String basePath		= new File(StoragePaths.getDirectory(0), ".").getCanonicalPath();
			if (!local.getCanonicalPath().startsWith(basePath + File.separator))
			{
				// Thrown inside the try so the catch below turns it into an ERROR_DOWNLOAD
				// UpdateException whose message is the rejected file name.
				throw new IllegalArgumentException(zip);
			}
			DownloadManager.Request request = new DownloadManager.Request(url);
			request.setTitle(Messages.getText(strings[4],app.getAppName()));
			request.setDestinationUri(Uri.fromFile(local));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

			DownloadManager downloadmanager	= (DownloadManager) app.getContext().getSystemService(strings[2]);
			// enqueue returns at once; the system performs the transfer in the background and
			// shows its progress in a notification because of VISIBILITY_VISIBLE.
			downloadmanager.enqueue(request);
			
			Toast.makeText(app.getContext(),Messages.getText(strings[3]),Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			// Every failure in the steps above, including a rejected name or a missing service, is
			// reported as ERROR_DOWNLOAD with the underlying message.
			throw new UpdateException(UpdateException.ERROR_DOWNLOAD,e.getMessage());
		}		
	}
	
	/**
	 * Lancement du contrôle des mises à jour du serveur distant
	 * 
	 * @param a_bDLOnline (boolean) : spécifie si le téléchargement de l'archive de la nouvelle version doit être lancé lorsqu'elle est disponible.
	 * @return 1 ou 2 si la version de l'application est antérieure à la version minimale du serveur (2 si elle est aussi antérieure à la version maximale), 3 sinon
	 * @throws UpdateException (exception) : Exception déclenchée dès qu'un comportement inatendu est rencontré
	 */
	public static int checkUpdate(boolean a_bDLOnline) throws UpdateException
	{
		// Stays 3 unless the live-update flag is on and the check finds the app below the server
		// minimum.
		int result = RESULT_NO_UPDATE;
		// Chargement de la valeur du paramètre donnant l'URL du répertoire contenant les infos sur cette application...
		if (AppConfig.getBoolean(ConfigScope.LIVE_UPDATE, strings[1], false))
		{			
			String updateUrl 			= AppConfig.getString(ConfigScope.LIVE_UPDATE, "", "");
			// The download flag travels in the params so that the decision to download can be made
			// after the check succeeds.
			ParamsBuilder params 		= new ParamsBuilder().setText(updateUrl).setEnabled(a_bDLOnline);
			UpdateChecker updatechecker = new UpdateChecker(params);
			CheckResult checkResult		= updatechecker.check();
			
			// UpdateChecker catches its own errors and stores them; rethrowing here gives callers
			// the exception instead of a silent result.
			if (checkResult.error != null)
			{
				throw checkResult.error;
			}
			if (checkResult.outdated)
			{
				if (params.enabled) download(checkResult.info);
				// Example: app 1.0 with server min 1.2 and max 1.5 sets both flags and gives 2;
				// app 1.3 with min 1.4 and max 1.3 is outdated only and gives 1.
				result = checkResult.updateAvailable ? RESULT_UPDATE_MANDATORY : RESULT_UPDATE_AVAILABLE;
			}
		}

		return result;
	}
	/**
	 * XORs each character in place with one of five keys picked by its index modulo 5, so index 7
	 * uses the key for remainder 2, then interns the result so equal values share one instance.
	 */
	private static String decrypt(char[] buffer)
	{
		for (int i = 0, n = buffer.length; n>i; i++)
		{
			int key = 0;
			switch(i % 5)
			{
			case 0:
				key=38;
				break;
			case 1:
				key=53;
				break;
			case 2:
				key=65;
				break;
			case 3:
				key=74;
				break;
			default:
				key=33;
				break;
			}
			buffer[i] = (char)(buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}
	/**
	 * toCharArray returns a new array, so the XOR never touches the literal; a one-character input
	 * gets an extra XOR with the fifth key value before decrypt, and other lengths pass through
	 * unchanged.
	 */
	private static char[] toChars(String str)
	{
		char[] buffer = str.toCharArray();
		if (buffer.length==1)
		{
			buffer[0] ^= 33;
		}
		return buffer;
	}
}

package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Classe utilisée pour gérer le protocole FTP.
 */
public class FtpClient implements FtpClient2
{
	/**
	 * Transfert des fichiers en mode ASCII
	 */
	public static final int TRANSFER_ASCII = 1;
	public static final int MODE_BINARY = 4;
	public final static int FILE_OP_DELETE = 5;
	private final static int FILE_OP_UPLOAD = 16;
	public final static byte FILE_OP_READ = 1;
	public static final byte MODE_APPEND = 3;

	public static final byte STATUS_OK = 0;
	public static final byte STATUS_FAILED = 2;
	public static final int OPEN_READ = 3;

	public static final int RESULT_NONE = 0;
	private static final int RESULT_DONE = 1;
	private static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 2;
	public static final int RESULT_INVALID = -1;

	private static final int BUFFER_SIZE = 64000;

	private static final String[] messages=
	{
		/*00*/decode(toChars("")),
		/*01*/decode(toChars("")),
		/*02*/decode(toChars("")),
		/*03*/decode(toChars("")),
		/*04*/decode(toChars("")),
		/*05*/decode(toChars("")),
		/*06*/decode(toChars("")),
		/*07*/decode(toChars("")),
		/*08*/decode(toChars("")),
		/*09*/decode(toChars("")),
		/*10*/decode(toChars("")),
		/*11*/decode(toChars("")),
		/*12*/decode(toChars("")),
		/*13*/decode(toChars("")),
		/*14*/decode(toChars("")),
		/*15*/decode(toChars("")),
		/*16*/decode(toChars("")),
		/*17*/decode(toChars("")),
		/*18*/decode(toChars("")),
		/*19*/decode(toChars("")),
		/*20*/decode(toChars("")),
		/*21*/decode(toChars("")),
		/*22*/decode(toChars("")),
		/*23*/decode(toChars("")),
		/*24*/decode(toChars("")),
		/*25*/decode(toChars("")),
		/*26*/decode(toChars("")),
		/*27*/decode(toChars("")),
		/*28*/decode(toChars("")),
		/*29*/decode(toChars("")),
		/*30*/decode(toChars("")),
		/*31*/decode(toChars("")),
		/*32*/decode(toChars("")),
		/*33*/decode(toChars("")),
		/*34*/decode(toChars("")),
		/*35*/decode(toChars("")),
		/*36*/decode(toChars("")),
		/*37*/decode(toChars("")),
		/*38*/decode(toChars("")),
		/*39*/decode(toChars("")),
		/*40*/decode(toChars("")),
		/*41*/decode(toChars("")),
		/*42*/decode(toChars("")),
		/*43*/decode(toChars("")),
		/*44*/decode(toChars("")),
		/*45*/decode(toChars("")),
		/*46*/decode(toChars("")),
		/*47*/decode(toChars("")),
		/*48*/decode(toChars("")),
		/*49*/decode(toChars(""))
	};

	/**
	 * Codes de retour acceptés, indexés par le code de contrôle passé à readReply.
	 */
	private static final int[][] expectedReplyCodes = {};

	private final static byte[] lineSeparator = WDConversions.toBytes(System.getProperty(decode(toChars(""))));

	private long bytesTransferred = 0L;
	private long totalSize = 0L;
	private String host = "";
	private int timeoutSeconds = 20;
	private boolean passiveMode = true;
	private Socket socket = null;
	private PrintWriter writer = null;
	private BufferedReader reader = null;
	private int replyCode = -1;
	/**
	 * Message de retour complet après l'envoi d'une commande
	 */
	private String replyText = "";
	private String systemType = null;
	private FtpListParser listParser = null;
	private int asciiMode = -1;
	private FtpEntry currentFile = null;

public FtpClient(boolean passiveTransferMode,int newTimeout)
{
	passiveMode=passiveTransferMode;
	// Timeout en secondes
	timeoutSeconds=newTimeout;
}
	/**
 * <b>Description :</b><br>
 * Change le type de transfert.
 * @param	newType TRANSFER_ASCII ou autre valeur
 */
private void setTransferType(int newType) throws IOException, FtpException {
	if (newType!=asciiMode)
	{
		if (newType==TRANSFER_ASCII)
		{
			sendCommand(14,messages[25],"");
			asciiMode=TRANSFER_ASCII;
		}
		else
		{
			sendCommand(14,messages[25],"");
			asciiMode=0;
		}
	}
}
	/**
 * <b>Description :</b><br>
 * Exécute une commande FTP et place la réponse du serveur dans le paramètre transmis.
 * @param	command	Nom de la commande, suivi éventuellement des arguments séparés par une espace
 * @param	result	Objet qui va accueillir la réponse en cas de succès.
 */
@Override
public void registerListener(String command,WDObjet result) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	String arguments=null;
	try
	{
		int indexEspace=command.indexOf(" ");
		// S'il y a des arguments
		if (indexEspace!=-1)
		{
			if (indexEspace+1<command.length())
				arguments=command.substring(indexEspace+1,command.length());
			command=command.substring(0,indexEspace);
		}
		sendCommand(-1,command,arguments);
		if ((getReplyCode()>=1) && (getReplyCode()<=3))
			ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[38]);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	result.setValeur(getLastReply());
}
	/**
 * <b>Description :</b><br>
 * Connecte l'objet au serveur FTP.
 * @param	address	Adresse du serveur FTP, suivie éventuellement du répertoire initial
 * @param	login	Login à utiliser.
 * @param	password	Mot de passe.
 * @param	port	Numéro de port
 */
public void connect(String address,String login,String password,int port) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		if (address.toLowerCase().startsWith(messages[21]))
			address=address.substring(messages[21].length());
		// un répertoire initial peut être précisé après l'adresse
		int indexSlash=address.indexOf('/');
		String repertoire=null;
		if (indexSlash>0)
		{
			repertoire=address.substring(indexSlash+1);
			address=address.substring(0,indexSlash);
		}
		this.host=address;

		if (login==null || login.equals(""))
			login=messages[20];

		socket=openSocketWithTimeout(address,port);
		if (socket!=null)
		{
			socket.setSoTimeout(timeoutSeconds*1000);

			reader=new BufferedReader(
				new InputStreamReader(socket.getInputStream()));
			writer=new PrintWriter(
				new OutputStreamWriter(socket.getOutputStream()),true);

			readReply(2);

			// connexion
			login(login,password);
			// au répertoire initial
			if(!StringUtils.isEmpty(repertoire))
				setCurrentDirectory(repertoire);
			ok=true;
		}
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}

	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[19],address,String.valueOf(port),login);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Retourne la date de la dernière modification du fichier.
 * @param	fileName Chemin complet du fichier sur le serveur.
 * @param	codePCSoftConstante Doit valoir 0
 * @param	includeHours Inclure l'heure dans le résultat
 */
@Override
public String readText(String fileName,int codePCSoftConstante,boolean includeHours) throws FtpUnsupportedException
{
	if (codePCSoftConstante!=0)
		WDErreurManager.reportError(Messages.getMessage(messages[18],String.valueOf(codePCSoftConstante)));
	boolean timeout=false;
	String val="";
	try
	{
		FtpEntry entry=getFileEntry(fileName);
		if (entry!=null)
		{
			currentFile=entry;
			if (includeHours)
				val=entry.getFormattedDate();
			else
				val=entry.getDatePart();
		}
		else
			val="";
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		val="";
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
	}
	if (val.equals(""))
	{
		String messageErreur=Messages.getMessage(messages[2],fileName);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	return val;
}
	/**
 * Libère les ressources de l'objet.
 */
@Override
public void release()
{
	host=null;
	socket=null;
	writer=null;
	reader=null;
	replyText=null;
	systemType=null;
	FtpListParser parser=listParser;
	if (parser!=null)
	{
		parser.reset();
		listParser=null;
	}
}
/**
 * <b>Description :</b><br>
 * Renomme un fichier.
 * @param	oldName	Nom du fichier avant le renommage.
 * @param	newName Nouveau nom du fichier.
 */
@Override
public void renameFile(String oldName,String newName) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		oldName=normalizePath(oldName);
		newName=normalizePath(newName);
		sendCommand(8,messages[45],oldName);
		// le serveur attend la suite de la commande (3xx)
		if(getReplyCode()!=3)
			throw new FtpException(replyText);
		sendCommand(9,messages[46],newName);
		if(getReplyCode()==2)
			ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[47],oldName,newName);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Lit la réponse du serveur et contrôle le code de retour.
 * @param	expectedReply Index des codes attendus, -1 pour ne pas contrôler
 */
private void readReply(int expectedReply) throws FtpException,
		IOException {
	StringBuffer sb=new StringBuffer();
	String s;
	do
	{
		s=reader.readLine();
		while(s!=null && s.length()==0)
			s=reader.readLine();
		if (s==null)
			throw new FtpException("");
		sb=sb.append(s).append("\n");
	}
	while(!isReplyLine(s));

	replyText=sb.toString();
	replyCode=parseReplyCode(s);

	// aucun code de retour à contrôler
	if (expectedReply==-1)
		return;

	boolean ok=false;
	int[] codes=expectedReplyCodes[expectedReply];
	for(int i=0;i<codes.length;i++)
		if (replyCode==codes[i])
		{
			ok=true;
			break;
		}

	if(ok) return;

	throw new FtpException(replyText);
}
	/**
 * <b>Description :</b><br>
 * Exécute une commande FTP utilisant une connexion de données.
 * @param	command Nom de la commande complète (mot clé + arguments)
 * @param	objContent Reçoit la réponse du serveur.
 * @param	objLogFiles Reçoit les données envoyées par le serveur.
 * @param	modeEncodage Type de transfert
 * @param	data Données à envoyer au serveur, ou null.
 */
@Override
public void registerListener(String command,WDObjet objContent,WDObjet objLogFiles,int modeEncodage,byte[] data) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		String arguments=null;
		int indexEspace=command.indexOf(" ");
		if (indexEspace!=-1)
		{
			arguments=command.substring(indexEspace+1,command.length());
			command=command.substring(0,indexEspace);
		}
		setTransferType(modeEncodage);
		Socket soc=null;
		OutputStream out=null;
		BufferedInputStream bin=null;
		try
		{
			soc=openDataSocket(-1,command,arguments);
			if (getReplyCode()>=1 && getReplyCode()<=3)
			{
				if (data!=null)
				{
					// on envoie simplement les données
					out=new BufferedOutputStream(soc.getOutputStream());
					out.write(data,0,data.length);
				}
				else if (objLogFiles!=null)
				{
					// on récupère les données envoyées par le serveur
					bin=new BufferedInputStream(soc.getInputStream());
					out=new ByteArrayOutputStream(4096);
					byte[] buf=new byte[4096];
					while(true)
					{
						int nbRead=bin.read(buf);
						if (nbRead==-1) break;
						out.write(buf,0,nbRead);
					}
					// Gestion des caractères multibytes
					if (objLogFiles.isChaine())
						((WDChaine)objLogFiles).setValeur(((ByteArrayOutputStream)out).toByteArray());
					else
						objLogFiles.setValeur("");
				}
				ok=true;
			}
		}
		finally
		{
			if(out!=null)
				try
				{
					out.close();
				}
				catch(IOException e)
				{
				}
			if(bin!=null)
				try
				{
					bin.close();
				}
				catch(IOException e)
				{
				}
			if(soc!=null)
				try
				{
					soc.close();
				}
				catch(IOException e)
				{
				}
			readReply(-1);
		}
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}

	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[38]);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	objContent.setValeur(getLastReply());
}
	private FtpEntry[] listFiles(String directory,int operation,WDCallback callback,WDObjet extra) throws IOException, FtpException
	{
		ArrayList<FtpEntry> result=new ArrayList<FtpEntry>(500);
		directory=normalizePath(directory);
		String filePattern=FileUtils.extractPart(directory,12);
		Pattern pattern;
		if (filePattern.indexOf('*')==-1 && filePattern.indexOf('?')==-1)
			pattern=null;
		else
		{
			// Il y a un masque, on teste alors tous les fichiers du répertoire
			pattern=Pattern.compile(
				StringUtils.wildcardToRegex(filePattern,true),
				Pattern.CASE_INSENSITIVE);
			directory=normalizePath(FileUtils.extractPart(directory,2));
		}
		listParser=getListParser();
		Socket dataSocket=null;
		BufferedReader bufferedReader=null;
		try
		{
			dataSocket=openDataSocket(12,messages[12],directory);
			bufferedReader=new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
			String line=bufferedReader.readLine();
			if(line!=null && line.length()>0)
			{
				checkListLine(line);
				String pathRoot=null;
				do
				{
					FtpEntry entry=listParser.parseLine(null,line);
					DebugAsserts.assertNotNull(entry,messages[13]+line);
					if(entry!=null)
					{
						if (pathRoot==null)
						{
							if (!entry.getPath().equals("") && pattern==null && entry.getPath().equalsIgnoreCase(filePattern))
								pathRoot=normalizePath(FileUtils.extractPart(directory,2));
							else
								pathRoot=directory;
							if (!pathRoot.equals("") && !pathRoot.endsWith(""))
								pathRoot=pathRoot+"";
						}
						if (matchesFilter(pattern,filePattern,entry,operation))
						{
							entry.setOwner(pathRoot+entry.getPath());
							result.add(entry);
							if (callback!=null)
							{
								// la procédure renvoie Faux pour interrompre le listage
								if (!invokeCallback(callback,entry,extra).getBoolean())
								{
									FtpEntry[] entries=new FtpEntry[result.size()];
									Iterator<FtpEntry> iterator=result.iterator();
									int i=0;
									while(iterator.hasNext())
									{
										entries[i]=iterator.next();
										i++;
									}
									return entries;
								}
								if (!isConnected())
									throw new FtpException(Messages.getMessage(messages[11]));
							}
						}
					}
					line=bufferedReader.readLine();
				}
				while(line!=null);
			}
		}
		finally
		{
			if(bufferedReader!=null)
				bufferedReader.close();
			if(dataSocket!=null)
			{
				dataSocket.close();
				if(isConnected())
					readReply(12);
			}
		}
		return result.toArray(new FtpEntry[result.size()]);
	}

	/**
 * Crée un répertoire sur le serveur.
 * @param	directoryPath	Chemin complet du répertoire à créer.
 */
@Override
public void createDirectory(String directoryPath) throws FrameworkException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		directoryPath=normalizePath(directoryPath);
		sendCommand(4,messages[10],directoryPath);
		if(getReplyCode()==2)
			ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[9],directoryPath);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Envoie le contenu du fichier sur la socket de données.
 * @return false si le transfert a été interrompu par la procédure de suivi
 */
private boolean sendFile(FileInputStream fileIn,Socket socket,WDCallback callback) throws IOException, FtpException {
	BufferedOutputStream out=null;
	BufferedInputStream bin=null;
	boolean stopped=false;
	try
	{
		bin=new BufferedInputStream(fileIn);
		out=new BufferedOutputStream(
			new DataOutputStream(socket.getOutputStream()));

		byte[] buf=new byte[BUFFER_SIZE];
		// début de séparateur de ligne en attente d'être complété
		byte[] withoutLineSeparator=null;
		// nombre d'octets du séparateur déjà reconnus
		int bloc=0;
		while(true)
		{
			int nbRead=bin.read(buf);
			if (nbRead<=0 || stopped)
				break;
			if (asciiMode==TRANSFER_ASCII)
			{
				// on remplace le séparateur de ligne local par CR LF
				for(int i=0;i<nbRead;i++)
				{
					int nbLineSeparator=0;
					boolean isNativeSeparator=true;
					while(bloc<lineSeparator.length && i+bloc<nbRead)
					{
						if (buf[i+bloc]!=lineSeparator[bloc])
						{
							isNativeSeparator=false;
							break;
						}
						nbLineSeparator++;
						bloc++;
					}
					if (isNativeSeparator)
					{
						if (bloc!=lineSeparator.length)
						{
							// séparateur coupé par la fin du buffer : on le stocke
							withoutLineSeparator=new byte[nbLineSeparator];
							for(int k=0;k<nbLineSeparator;k++)
								withoutLineSeparator[k]=buf[i+k];
							continue;
						}
						out.write(13);
						out.write(10);
						nbLineSeparator--;
						i+=nbLineSeparator;
						withoutLineSeparator=null;
					}
					else
					{
						if (withoutLineSeparator!=null)
						{
							out.write(withoutLineSeparator);
							withoutLineSeparator=null;
						}
						out.write(buf[i]);
					}
					bloc=0;
				}
			}
			else
			{
				out.write(buf,0,nbRead);
			}
			if (withoutLineSeparator!=null)
				out.write(withoutLineSeparator);
			bytesTransferred+=nbRead;
			if (callback!=null)
			{
				WDObjet[] args=new WDObjet[Math.min(callback.getParamCount(),2)];
				switch(args.length)
				{
					case 2:
						args[0]=WDCallback.ofLong(totalSize);
						args[1]=WDCallback.ofLong(bytesTransferred);
						break;
					case 1:
						args[0]=WDCallback.ofLong(totalSize);
						break;
					default:
						break;
				}
				WDObjet result=callback.execute(args);
				// la procédure renvoie Faux pour interrompre le transfert
				if (result!=null)
					stopped=!result.getBoolean();
			}
		}
	}
	finally
	{
		if (bin!=null)
			bin.close();
		if (out!=null)
		{
			out.flush();
			out.close();
		}
	}
	return !stopped;
}
/**
* <b>Description :</b><br>
* Retourne le premier chiffre du code de retour de la réponse<br>
* @param	replyCommand	Ligne de réponse
*/
private int parseReplyCode(String replyCommand)
{
	if(replyCommand==null || replyCommand.length()<=0)
		return 0;
	char firstChar=replyCommand.charAt(0);
	if (!Character.isDigit(firstChar))
		return 0;
	int code=Integer.parseInt(String.valueOf(firstChar));
	if(code<1 && code>=0)return 0;
	return code;
}
	/**
 * <b>Description :</b><br>
 * Retourne le nom du dernier fichier consulté.
 */
@Override
public String getSystemType()
{
	FtpEntry entry=currentFile;
	return entry==null?"":entry.getPath();
}

  /**
   * <b>Description :</b><br>
   * Envoie une commande et lit la réponse du serveur.
   *
   * @param codeReplyAttendu Index des codes de retour attendus
   * @param commande Commande
   * @param parametre Paramètres
   */
  private void sendCommand(int codeReplyAttendu,String commande,String parametre) throws FtpException,IOException
  {
    resetReply();
    if(writer==null)
      return;
		try
		{
	    if(parametre!=null)
	      writer.print(commande+" "+parametre+messages[26]);
	    else
	    	writer.print(commande+messages[26]);
	    writer.flush();
		}
		finally
		{
			readReply(codeReplyAttendu);
		}
  }
	/**
 * <b>Description :</b><br>
 * Récupère un fichier ou un répertoire du serveur.
 * @param	fileArg Chemin du fichier sur le serveur
 * @param	path Chemin local de destination
 * @param	callbackReference Procédure de suivi du transfert
 * @param	mode Type de transfert
 */
	@Override
	public void downloadFile(String fileArg,String path,Marker2 callbackReference,int mode) throws FtpUnsupportedException
	{
		boolean ok=false;
		boolean timeout=false;
		FtpEntry fichierServeur=null;
		try
		{
			try
			{
				fichierServeur=getFileEntry(fileArg);
			}
			catch(Exception exception)
			{
			}
			if (fichierServeur==null)
			{
				String messageErreur=Messages.getMessage(messages[2],fileArg);
				messageErreur=buildErrorMessage(messageErreur,getLastReply(),false);
				throw new FtpUnsupportedException(messageErreur);
			}

			WDCallback callback=null;
			if (callbackReference!=null && !callbackReference.toString().equals(""))
				callback=WDCallback.getCallbackFor(callbackReference,-1);
			int code;
			if (fichierServeur.isDirectory())
			{
				long totalDirSize=0;
				if (callback!=null && callback.getParamCount()>=1)
					totalDirSize=computeSize(fichierServeur);
				initTransfer(mode,totalDirSize);

				String directoryFile=FileUtils.completePath(path)+checkEntryName(fichierServeur.getPath());
				FileUtils.createDirectory(directoryFile);
				code=downloadFiles(listFiles(fichierServeur.getOwner(),OPEN_READ,null,null),directoryFile,callback);
			}
			else
			{
				initTransfer(mode,fichierServeur.getSize());
				code=downloadFile(fichierServeur,path,callback);
			}
			if (code==RESULT_DONE)
				throw new FtpUnsupportedException(Messages.getMessage(messages[4]));
			if (code==RESULT_ERROR)
				throw new FtpUnsupportedException(Messages.getMessage(messages[3],path));
			ok=true;
		}
		catch(SocketTimeoutException socketTimeoutException)
		{
			ok=false;
			timeout=true;
		}
		catch(TypedFileName|IOException|FtpException exception)
		{
			ok=false;
		}

		if (!ok)
		{
			String messageErreur=Messages.getMessage(messages[1],fileArg);
			messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
			throw new FtpUnsupportedException(messageErreur);
		}
	}
	/**
 * <b>Description :</b><br>
 * Envoie un fichier ou un répertoire local sur le serveur.
 * @param	fileArg Chemin du fichier local
 * @param	path Chemin de destination sur le serveur
 * @param	callbackReference Procédure de suivi du transfert
 * @param	mode Type de transfert
 */
	@Override
	public void uploadFile(String fileArg,String path,Marker2 callbackReference,int mode) throws FtpUnsupportedException
	{
		boolean ok=false;
		boolean timeout=false;
		try
		{
			File fichierLocal=FileUtils.getFile(fileArg);
			if (!fichierLocal.exists() || !fichierLocal.canRead())
				throw new FtpUnsupportedException(Messages.getMessage(messages[2],fileArg));

			WDCallback callback=null;
			if (callbackReference!=null && !callbackReference.toString().equals(""))
				callback=WDCallback.getCallbackFor(callbackReference,-1);
			int code;
			if (fichierLocal.isDirectory())
			{
				long totalDirSize=0;
				if (callback!=null && callback.getParamCount()>=1)
				{
					try
					{
						totalDirSize=FileUtils.getDirectorySize(fichierLocal.getPath(),true,false);
					}
					catch(TypedFileName fileException)
					{
						DebugAsserts.logError(messages[22]+"",fileException);
					}
				}
				initTransfer(mode,totalDirSize);
				String directoryFile=normalizePath(path)+""+fichierLocal.getName();
				try
				{
					createDirectory(directoryFile);
				}
				catch(Exception exception)
				{
					// Le répertoire existe peut-être déjà.
				}
				code=uploadFiles(fichierLocal.listFiles(),directoryFile,callback);
			}
			else
			{
				initTransfer(mode,fichierLocal.length());
				if (path.equals("") || path.equals(""))
					path=path+fichierLocal.getName();
				else
				{
					FtpEntry fichierServeur=null;
					try
					{
						fichierServeur=getFileEntry(path);
					}
					catch(Exception exception)
					{
					}
					// destination existante de type répertoire : on y place le fichier
					if (fichierServeur!=null && fichierServeur.isDirectory())
						path=FileUtils.completePath(path)+fichierLocal.getName();
				}
				code=uploadFile(fichierLocal,path,callback);
			}
			if (code==RESULT_DONE)
				throw new FtpUnsupportedException(Messages.getMessage(messages[4]));
			ok=true;
		}
		catch(SocketTimeoutException socketTimeoutException)
		{
			ok=false;
			timeout=true;
		}
		catch(IOException|FtpException exception)
		{
			ok=false;
		}

		if (!ok)
		{
			String messageErreur=Messages.getMessage(messages[1],fileArg);
			messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
			throw new FtpUnsupportedException(messageErreur);
		}
	}
	private int uploadFile(File file,String path,WDCallback callback) throws IOException, FtpException
	{
		path=normalizePath(path);
		FileInputStream fileInput;
		try
		{
			fileInput=new FileInputStream(file);
		}
		// si le fichier ne peut pas être ouvert on le signale
		catch(IOException ioException)
		{
			return RESULT_ERROR;
		}

		Socket soc=null;
		boolean success;
		try
		{
			soc=openDataSocket(FILE_OP_UPLOAD,messages[14],path);
			success=sendFile(fileInput,soc,callback);
		}
		finally
		{
			if(soc!=null)
			{
				soc.close();
				readReply(FILE_OP_UPLOAD);
			}
		}
		if(!success)
		{
			return RESULT_DONE;
		}
		return RESULT_OK;
	}
	/**
 * <b>Description :</b><br>
 * Reçoit les données de la socket et les écrit dans le fichier.
 * @return false si le transfert a été interrompu par la procédure de suivi
 */
private boolean receiveStream(FileOutputStream fileOut,Socket soc,FtpEntry fichierServeur,WDCallback callback) throws IOException
{
	boolean stopped=false;
	BufferedOutputStream out=new BufferedOutputStream(fileOut);
	BufferedInputStream bin=null;
	try
	{
		bin=new BufferedInputStream(
			new DataInputStream(soc.getInputStream()));
		byte[] buf=new byte[BUFFER_SIZE];
		boolean carryriageReturnDetected=false;
		while(true)
		{
			int nbRead=bin.read(buf,0,BUFFER_SIZE);
			if (nbRead<0 || stopped)
				break;
			// remplit le buffer au maximum
			int nbBytesInBuffer=nbRead;
			while(nbRead>=0 && nbBytesInBuffer<BUFFER_SIZE)
			{
				nbRead=bin.read(buf,nbBytesInBuffer,BUFFER_SIZE-nbBytesInBuffer);
				nbBytesInBuffer+=Math.max(0,nbRead);
			}
			bytesTransferred+=nbBytesInBuffer;
			if (asciiMode==TRANSFER_ASCII)
			{
				// on remplace CR LF par le séparateur de ligne local
				for(int i=0;i<nbBytesInBuffer;i++)
				{
					boolean lineFeedDetected=buf[i]==10;
					if (carryriageReturnDetected)
					{
						if (lineFeedDetected)
							out.write(lineSeparator,0,lineSeparator.length);
						else
							out.write(13);
					}
					carryriageReturnDetected=buf[i]==13;
					if(!carryriageReturnDetected && !lineFeedDetected)
						out.write(buf[i]);
				}
			}
			else
			{
				out.write(buf,0,nbBytesInBuffer);
			}
			if (callback!=null)
			{
				WDObjet[] args=new WDObjet[Math.min(callback.getParamCount(),2)];
				switch(args.length)
				{
					case 2:
						args[0]=WDCallback.ofLong(totalSize);
						args[1]=WDCallback.ofLong(bytesTransferred);
						break;
					case 1:
						args[0]=WDCallback.ofLong(totalSize);
						break;
					default:
						break;
				}
				WDObjet result=callback.execute(args);
				// la procédure renvoie Faux pour interrompre le transfert
				if (result!=null)
					stopped=!result.getBoolean();
			}
		}
		// un CR final en attente est écrit tel quel
		if (asciiMode==TRANSFER_ASCII && carryriageReturnDetected)
			out.write(13);
	}
	finally
	{
		if (bin!=null)
			bin.close();
		out.flush();
		out.close();
	}

	return !stopped;
}
	/**
* <b>Description :</b><br>
* Retourne la date du dernier fichier consulté.<br>
* @param	codePCSoftConstante Doit valoir 0
* @param	includeHours Inclure l'heure dans le résultat
*/
@Override
public String getStatusText(int codePCSoftConstante,boolean includeHours) throws FtpUnsupportedException
{
	if(codePCSoftConstante!=RESULT_NONE)
		WDErreurManager.reportError(Messages.getMessage(messages[18],String.valueOf(codePCSoftConstante)));
	if (currentFile!=null)
	{
		return (includeHours?currentFile.getFormattedDate():currentFile.getDatePart());
	}
	return includeHours?messages[17]:messages[16];
}
	/**
 * Retourne le parser utilisé pour lister les fichiers.
 */
private FtpListParser getListParser() throws IOException, FtpException
{
	if (listParser==null)
	{
		if (isUnixSystem())
			listParser=new UnixListParser();
		else
			listParser=new FtpListingParser();
	}
	return listParser;
}
private boolean isUnixSystem() throws IOException, FtpException
{
	return querySystemType().toUpperCase().startsWith(messages[41]);
}
	/**
 * <b>Description :</b><br>
 * Retourne la description du fichier du serveur passé en paramètre.
 * @param	fichier Chemin du fichier sur le serveur
 */
private FtpEntry getFileEntry(String fichier) throws IOException, FtpException
{
	fichier=normalizePath(fichier);
	BufferedReader bufferedReader=null;
	Socket dataSocket=null;
	String sLine;
	try
	{
		dataSocket=openDataSocket(12,messages[12],fichier);
		bufferedReader=new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
		sLine=bufferedReader.readLine();
		if (sLine!=null && sLine.toLowerCase().startsWith(messages[42]))
			sLine=bufferedReader.readLine();
	}
	finally
	{
		if(bufferedReader!=null)
			bufferedReader.close();
		if(dataSocket!=null)
		{
			dataSocket.close();
			readReply(12);
		}
	}

	if(sLine==null || sLine.length()<=0)
	{
		if(replyCode!=2)
			throw new FtpException("");
		// on cherche l'entrée dans la liste du répertoire parent
		return findEntryInListing(fichier);
	}
	checkListLine(sLine);
	FtpEntry entry=listParser.parseLine(null,sLine);
	String fileName=FileUtils.extractPart(fichier,12);
	if (entry.getPath().equals(""))
		entry.setPath(fileName);
	else if (!entry.getPath().equalsIgnoreCase(fileName))
	{
		FtpEntry foundEntry=findEntryInListing(fichier);
		if(foundEntry!=null)
			return foundEntry;
	}
	entry.setOwner(fichier);
	return entry;
}

	/**
 * <b>Description :</b><br>
 * Envoie des fichiers locaux dans le répertoire spécifié.
 * @return	0 si succès, 1 si interrompu, 2 si un fichier n'a pas pu être ouvert
 */
private int uploadFiles(File[] section,String destination,WDCallback progressCallback) throws IOException, FtpException {
	for(int i=0;i<section.length;i++)
	{
		File currentFichierLocal=section[i];
		if (currentFichierLocal.isDirectory())
		{
			String directoryFile=normalizePath(destination)+""+currentFichierLocal.getName();
			try
			{
				createDirectory(directoryFile);
			}
			catch(Exception exception){
				// Le répertoire existe peut-être déjà.
			}
			int res=uploadFiles(currentFichierLocal.listFiles(),directoryFile,progressCallback);
			if (res!=0)
				return res;
		}
		else
		{
			int res=uploadFile(currentFichierLocal,normalizePath(destination)+""+currentFichierLocal.getName(),progressCallback);
			if (res!=0)
				return res;
		}
	}
	return RESULT_OK;
}
	/**
 * <b>Description :</b><br>
 * Supprime un répertoire du serveur et son contenu.
 * @param	directoryPath Chemin complet du répertoire à supprimer.
 */
@Override
public void changeDirectory(String directoryPath) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		FtpEntry[] entries=listFiles(directoryPath,OPEN_READ,null,null);
		if (entries!=null && entries.length>0)
		{
			for(int i=0;i<entries.length;i++)
			{
				FtpEntry curFile=entries[i];
				String name=curFile.getPath();
				if (!name.equals("") && !name.equals(messages[40]))
				{
					if (curFile.isDirectory())
						changeDirectory(curFile.getOwner());
					else
						deleteFile(curFile.getOwner());
				}
			}
		}
		// le répertoire doit maintenant être vide
		sendCommand(7,messages[44],normalizePath(directoryPath));
		ok=getReplyCode()==2;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[43],directoryPath);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Retourne la taille du dernier fichier consulté.
 */
@Override
public long getBytesTransferred() throws FrameworkException {
	FtpEntry entry=currentFile;
	return entry!=null?entry.getSize():0L;
}
	/**
 * <b>Description :</b><br>
 * Retourne le nom du répertoire de travail courant.
 */
@Override
public String getCurrentDirectory() throws FtpUnsupportedException {
	boolean ok=false;
	boolean timeout=false;
	String root="";
	try
	{
		sendCommand(5,messages[27],null);
		if(replyCode!=2)
			throw new FtpException(replyText);
		int indexDebut=replyText.indexOf("");
		int indexFin=replyText.lastIndexOf("");
		root=replyText.substring(indexDebut+1,indexFin);
		ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[28]);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	return root;
}
	/**
 * <b>Description :</b><br>
 * Indique si la ligne est la dernière ligne d'une réponse du serveur (3 chiffres suivis d'une espace).
 * @param	line Ligne à tester
 */
private boolean isReplyLine(String line)
{
	return line!=null && line.length()>=4 && line.charAt(3)==' '
		&& Character.isDigit(line.charAt(0))
		&& Character.isDigit(line.charAt(1))
		&& Character.isDigit(line.charAt(2));
}
	private final String normalizePath(String path)
	{
		if (path!=null)
		{
			String resultat=StringUtils.replace(StringUtils.replace(path,"","").trim(),"","");
			return resultat.endsWith("") && resultat.length()>1?resultat.substring(0,resultat.length()-1):resultat;
		}
		return "";
	}
	/**
 * <b>Description :</b><br>
 * Ouvre la connexion de données en mode passif.
 */
private Socket openPassiveSocket() throws IOException, FtpException {
	sendCommand(10,messages[39],null);
	String[] ipPort=new String[6];
	// adresse et port du serveur entre parenthèses dans la réponse
	replyText=replyText.substring(replyText.indexOf('(')+1,replyText.indexOf(')'));

	StringTokenizer st=new StringTokenizer(replyText,"");
	for(int i=0;i<6;i++)
		ipPort[i]=st.nextToken();
	return openSocketWithTimeout(ipPort[0]+""+ipPort[1]+""+ipPort[2]+""+ipPort[3],(Integer.parseInt(ipPort[4])<<8)+Integer.parseInt(ipPort[5]));
}
	/**
 * <b>Description :</b><br>
 * Ouvre la connexion de données et envoie la commande.
 * @param	expectedReply Index des codes de retour attendus
 * @param	command Commande
 * @param	arguments Arguments de la commande
 */
private Socket openDataSocket(int expectedReply,String command,String arguments) throws IOException, FtpException {
	ServerSocket serverSocket=null;
	Socket dataSocket;
	try
	{
		if (passiveMode)
		{
			dataSocket=openPassiveSocket();
		}
		else
		{
			serverSocket=openDataServerSocket();
			// on attend au maximum timeoutSeconds secondes
			serverSocket.setSoTimeout(timeoutSeconds*1000);
			dataSocket=null;
		}
		sendCommand(expectedReply,command,arguments);
		if (!passiveMode)
			dataSocket=serverSocket.accept();
	}
	finally
	{
		if(serverSocket!=null)
			serverSocket.close();
	}
	return dataSocket;
}
	/**
 * <b>Description :</b><br>
 * Retourne la réponse à la dernière commande FTP envoyée.
 */
public String getLastReply(){
	return replyText;
}
/**
 * <b>Description :</b><br>
 * Retourne les attributs d'un fichier du serveur.
 * @param	fichier Chemin complet du fichier
 */
@Override
public String getFileInfo(String fichier) throws FrameworkException {
	boolean ok=false;
	boolean timeout=false;
	String message="";
	try
	{
		FtpEntry entry=getFileEntry(fichier);
		if(entry!=null)
		{
			currentFile=entry;
			if(entry.isLink())
				message=""+"";
			if(entry.isDirectory())
				message=message+"";
		}
		else
			message=messages[8];
		ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[2],fichier);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	return message;
}

	/**
 * <b>Description :</b><br>
 * Initialise les compteurs et le type d'un transfert.
 * @param	typeTransfert Type de transfert
 * @param	fichierSize Taille totale à transférer
 */
private void initTransfer(int typeTransfert,long fichierSize) throws IOException, FtpException
{
	bytesTransferred=0L;
	totalSize=fichierSize;
	setTransferType(typeTransfert);
}
	/**
 * <b>Description :</b><br>
 * Analyse une ligne de la liste des fichiers et choisit UnixListParser si le format est reconnu.
 * @param	line Ligne à analyser.
 */
private void checkListLine(String line) throws IOException, FtpException {
	FtpListParser parser=getListParser();
	boolean parserAvailable=parser.isAvailable();
	if (!parserAvailable && UnixListParser.isValidType(line))
	{
		listParser=new UnixListParser();
	}
}

	/**
	 * Retourne les attributs du dernier fichier consulté.
	 */
	@Override
	public String getHomeDirectory() throws FrameworkException
	{
		if (currentFile==null)
			return "";
		String res="";
		if (currentFile.isLink())
			res=""+"";
		return currentFile.isDirectory()?res+"":res;
	}
	/**
 * <b>Description :</b><br>
 * Envoie une commande simple et vérifie que le serveur répond.
 */
private void pingServer() throws IOException, FtpException
{
	sendCommand(3,messages[49],null);
	if(replyCode!=2)
		throw new FtpException(replyText);
}
	/**
 * <b>Description :</b><br>
 * Réinitialise la réponse avant un nouvel envoi.
 */
private void resetReply(){
	replyCode=-1;
	replyText="";
}
/**
 * <b>Description :</b><br>
 * Ouvre une socket en écoute pour la connexion de données en mode actif et communique son adresse au serveur.
 */
private ServerSocket openDataServerSocket() throws IOException, FtpException {
	int[] tabIpPort=new int[6];
	String ip=socket.getLocalAddress().getHostAddress();
	StringTokenizer st=new StringTokenizer(ip,"");
	for(int i=0;i<4;i++)
		tabIpPort[i]=Integer.parseInt(st.nextToken());
	ServerSocket serverSocket=new ServerSocket(0);
	int port=serverSocket.getLocalPort();
	tabIpPort[4]=(port&0xff00)>>8;
	tabIpPort[5]=port&0xff;

	StringBuffer sPortValue=new StringBuffer();
	for(int i=0;i<tabIpPort.length;i++)
	{
		sPortValue.append(tabIpPort[i]);
		if(i<tabIpPort.length-1)
			sPortValue.append("");
	}
	sendCommand(11,messages[37],sPortValue.toString());
	return serverSocket;
}

	private String querySystemType() throws IOException, FtpException
	{
		if (systemType==null)
		{
			sendCommand(13,messages[48],null);
			if(replyCode!=2)
				throw new FtpException(replyText);
			// retire le code de retour et l'espace
			systemType=replyText.substring(4);
		}
		return systemType;
	}
	private String buildErrorMessage(String messageErreur,String message,boolean afficherMessageErreur)
	{
		if (afficherMessageErreur)
		{
			messageErreur=messageErreur+messages[26]+Messages.getMessage(messages[31]);
		}
		else if (message!=null && !message.equals(""))
		{
			messageErreur=messageErreur+messages[26]+Messages.getMessage(messages[30],message);
		}
		return messageErreur;
	}
	/**
 * <b>Description :</b><br>
 * Change de répertoire courant.
 * @param	directoryPath Chemin complet du répertoire où se placer.
 */
@Override
public void setCurrentDirectory(String directoryPath) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		if(!directoryPath.equals(""))
		{
			directoryPath=normalizePath(directoryPath);
			if (directoryPath.equals(""))
				directoryPath="";
			sendCommand(6,messages[23],directoryPath);
			if(replyCode==2)
				ok=true;
		}
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[24],directoryPath);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Retourne la taille d'un fichier du serveur.
 * @param	fichier Chemin complet du fichier
 */
@Override
public final long getFileSize(String fichier) throws FtpUnsupportedException {
	boolean timeout=false;
	long taille=-1L;
	try
	{
		FtpEntry entry=getFileEntry(fichier);
		if (entry!=null)
		{
			currentFile=entry;
			taille=entry.getSize();
		}
		else
			taille=-1L;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
	}
	if(taille==-1L)
	{
		String messageErreur=Messages.getMessage(messages[2],fichier);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	return taille;
}
		/**
	 * <b>Description :</b><br>
	 * Calcule la taille du répertoire parcouru en récursif.
	 * @param	directory Répertoire du serveur
	 */
	private long computeSize(FtpEntry directory) throws IOException, FtpException
	{
		DebugAsserts.assertTrue(directory.isDirectory(),messages[0]);
		FtpEntry[] section=listFiles(directory.getOwner(),OPEN_READ,null,null);
		int nbFichiersSection=section==null?0:section.length;
		long total=0L;
		for(int i=0;i<nbFichiersSection;i++)
		{
			FtpEntry curFichierObjet=section[i];
			if(curFichierObjet.isDirectory())
				total+=computeSize(curFichierObjet);
			else
				total+=curFichierObjet.getSize();
		}
		return total;
	}
	/**
 * <b>Description :</b><br>
 * Ouvre une socket sur un host et un port, en attendant au plus timeoutSeconds secondes.
 * Retourne null si la socket n'a pas pu être ouverte à temps.
 * @param	host Host du serveur
 * @param	port Port du serveur
 */
private Socket openSocketWithTimeout(String host,int port){
	Socket[] sockets=new Socket[1];
	// thread qui ouvre la socket et la place dans le tableau
	Thread t=new SocketConnectThread(this,sockets,host,port);
	t.setDaemon(true);
	t.start();
	try{
		t.join(timeoutSeconds*1000);
	}
	catch(InterruptedException e){
	}
	if (DeviceUtils.getPlatform()!=Platform.ANDROID)
		t.stop();
	return sockets[0];
}

	/**
 * <b>Description :</b><br>
 * Supprime un fichier présent sur le serveur.
 * @param	fichier Chemin complet du fichier à supprimer
 */
@Override
public void deleteFile(String fichier) throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		fichier=normalizePath(fichier);
		sendCommand(7,messages[35],fichier);
		if(replyCode==2)
			ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[34],fichier);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Recherche un fichier dans la liste de son répertoire parent.
 * @param	filePath Chemin complet du fichier
 */
private FtpEntry findEntryInListing(String filePath){
	try{
		String parentPath="";
		int p=filePath.lastIndexOf("");
		if(p>=0){
			p++;
			parentPath=filePath.substring(0,p);
			filePath=filePath.substring(p,filePath.length());
		}
		FtpEntry[] entries=listFiles(parentPath,2,null,null);
		if (entries!=null){
			for(int i=0;i<entries.length;i++){
				FtpEntry entry=entries[i];
				if(entry.getPath().equalsIgnoreCase(filePath)) return entry;
			}
		}
	}
	catch(Exception e){
	}
	return null;
}
	@Override
	public boolean fileExists(String fileName) throws FrameworkException
	{
		boolean ok=false;
		boolean timeout=false;
		try
		{
			if (getFileEntry(fileName)!=null)
				return true;
			ok=true;
		}
		catch(SocketTimeoutException socketTimeoutException)
		{
			ok=false;
			timeout=true;
		}
		catch(IOException iOException)
		{
			ok=false;
		}
		catch(FtpException ftpException)
		{
			return false;
		}
		if(!ok)
		{
			String messageErreur=Messages.getMessage(messages[2],fileName);
			messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
			throw new FtpUnsupportedException(messageErreur);
		}
		return false;
	}
	/**
 * <b>Description :</b><br>
 * Identifie l'utilisateur sur le serveur FTP avec son nom et son mot de passe.
 */
private void login(String userName,String passWord) throws FtpException, IOException{
	sendCommand(0,messages[32],userName);
	if(replyCode!=3 && replyCode!=2)
		throw new FtpException(replyText);
	sendCommand(1,messages[33],passWord);
	if(replyCode!=2)
		throw new FtpException(replyText);
}

	/**
	* <b>Description :</b><br>
	* Récupère récursivement des fichiers du serveur.
	* @param	section Fichiers du serveur
	* @param	destination Répertoire local de destination
	* @param	callback Procédure de suivi du transfert
	*/
	private int downloadFiles(FtpEntry[] section,String destination,WDCallback callback) throws IOException, FtpException
	{
		for(int i=0;i<section.length;i++)
		{
			FtpEntry curFondationObj=section[i];
			String entryName=checkEntryName(curFondationObj.getPath());
			if(curFondationObj.isDirectory())
			{
				String directoryFile=FileUtils.completePath(destination)+entryName;
				try
				{
					FileUtils.createDirectory(directoryFile);
				}
				catch(TypedFileName fileException){
					DebugAsserts.logError(messages[15],fileException);
				}
				int returnCode=downloadFiles(listFiles(curFondationObj.getOwner(),OPEN_READ,null,null),directoryFile,callback);
				if (returnCode!=0)
					return returnCode;
			}
			else
			{
				int res=downloadFile(curFondationObj,FileUtils.completePath(destination)+entryName,callback);
				if (res!=0)
					return res;
			}
		}
		return RESULT_OK;
	}
	/**
 * <b>Description :</b><br>
 * Récupère un fichier du serveur.
 * @param	fichierServeur Fichier du serveur
 * @param	destination Chemin local du fichier ou du répertoire de destination
 */
private int downloadFile(FtpEntry fichierServeur,String destination,WDCallback callback) throws IOException, FtpException
{
	File fichierLocal=new File(destination);
	Socket socket=null;
	boolean success;
	try
	{
		FileOutputStream fileOut;
		try
		{
			if (fichierLocal.exists() && !fichierLocal.canWrite())
				throw new IOException(messages[6]+destination+messages[7]);
			if (fichierLocal.isDirectory())
				fichierLocal=new File(fichierLocal,checkEntryName(fichierServeur.getPath()));
			fileOut=new FileOutputStream(fichierLocal);
		}
		catch(IOException ioException)
		{
			return RESULT_ERROR;
		}
		try
		{
			socket=openDataSocket(15,messages[5],fichierServeur.getOwner());
			currentFile=fichierServeur;
			success=receiveStream(fileOut,socket,fichierServeur,callback);
		}
		catch(Throwable throwable)
		{
			if (socket!=null)
				readReply(15);
			throw throwable;
		}
		if (socket!=null)
			readReply(15);
	}
	catch(Exception exception)
	{
		// transfert avorté : on supprime le fichier local
		fichierLocal.delete();
		if (socket!=null)
			socket.close();
		return RESULT_OK;
	}
	catch(Error error)
	{
		if (socket!=null)
			socket.close();
		throw error;
	}
	if (socket!=null)
		socket.close();
	return success?RESULT_OK:RESULT_DONE;
}
	/**
 * <b>Description :</b><br>
 * Ferme la connexion avec le serveur.
 */
@Override
public void disconnect() throws FtpUnsupportedException
{
	boolean ok=false;
	boolean timeout=false;
	try
	{
		pingServer();
		ok=true;
	}
	catch(SocketTimeoutException socketTimeoutException)
	{
		ok=false;
		timeout=true;
	}
	catch(IOException|FtpException exception)
	{
		ok=false;
	}
	finally
	{
		StreamUtils.closeQuietly(reader);
		reader=null;
		StreamUtils.closeQuietly(writer);
		writer=null;
		if(socket!=null)
		{
			try
			{
				socket.close();
			}
			catch(IOException e)
			{
			}
			socket=null;
		}
	}
	if(!ok)
	{
		String messageErreur=Messages.getMessage(messages[36],getHost());
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
}
	/**
 * <b>Description :</b><br>
 * Retourne l'heure de la dernière modification d'un fichier du serveur.
 * @param	fileName Chemin complet du fichier
 * @param	codePCSoftConstante Doit valoir 0
 */
	@Override
	public String readText(String fileName,int codePCSoftConstante) throws FrameworkException
	{
		if (codePCSoftConstante!=0)
			WDErreurManager.reportError(Messages.getMessage(messages[18],String.valueOf(codePCSoftConstante)));
		boolean timeout=false;
		String val="";
		try
		{
			FtpEntry entry=getFileEntry(fileName);
			if (entry!=null)
			{
				currentFile=entry;
				val=entry.getTimePart();
			}
			else
				val="";
		}
		catch(SocketTimeoutException socketTimeoutException)
		{
			timeout=true;
		}
		catch(IOException|FtpException exception)
		{
		}
		if (val.equals(""))
		{
			String messageErreur=Messages.getMessage(messages[2],fileName);
			messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
			throw new FtpUnsupportedException(messageErreur);
		}
		return val;
	}
	/**
 * <b>Description :</b><br>
 * Retourne l'heure du dernier fichier consulté.
 * @param	codePCSoftConstante Doit valoir 0
 */
	@Override
	public String getStatusText(int codePCSoftConstante) throws FrameworkException
	{
		if (codePCSoftConstante!=0)
			WDErreurManager.reportError(Messages.getMessage(messages[18],String.valueOf(codePCSoftConstante)));
		FtpEntry entry=currentFile;
		if (entry==null)
			return messages[29];
		return entry.getTimePart();
	}
	/**
 * <b>Description :</b><br>
 * Liste les fichiers d'un répertoire du serveur en appelant la procédure pour chacun.
 * @return	Nombre de fichiers listés
 */
	@Override
	public int executeCommand(String directory,Marker2 callbackReference,int operation,WDObjet extra) throws FtpUnsupportedException
	{
		boolean timeout=false;
		try
		{
			WDCallback callback=callbackReference!=null && !callbackReference.toString().equals("")?WDCallback.getCallbackFor(callbackReference,-1):null;
			return listFiles(directory,operation,callback,extra).length;
		}
		catch(SocketTimeoutException socketTimeoutException)
		{
			timeout=true;
		}
		catch(IOException|FtpException exception)
		{
		}
		String messageErreur=Messages.getMessage(messages[2],directory);
		messageErreur=buildErrorMessage(messageErreur,getLastReply(),timeout);
		throw new FtpUnsupportedException(messageErreur);
	}
	/**
	 * Indique si l'entrée doit être retenue : ni entrée vide ni parent, nom conforme au masque
	 * et type accepté par operation (1 : fichiers, 2 : répertoires).
	 */
	private boolean matchesFilter(Pattern pattern,String filePattern,FtpEntry entry,int operation)
	{
		boolean ok=true;
		for(int step=1;ok && step<=3;step++)
		{
			switch(step)
			{
				case 1:
					if (entry.getPath().compareTo("")==0 || entry.getPath().compareTo(messages[40])==0)
						ok=false;
					break;
				case 2:
					if (pattern!=null)
						ok=pattern.matcher(entry.getPath()).matches();
					else
						ok=true;
					break;
				case 3:
					ok=((operation&2)==2 && entry.isDirectory()) || ((operation&1)==1 && !entry.isDirectory());
					break;
				default:
					break;
			}
		}
		return ok;
	}
	public String getHost()
	{
		return host;
	}
	public final int getReplyCode()
	{
		return replyCode;
	}
	@Override
	public boolean isConnected()
	{
		Socket controlSocket=socket;
		return controlSocket!=null && controlSocket.isConnected();
	}
	private WDObjet invokeCallback(WDCallback callback,FtpEntry entry,WDObjet extra){
		int nb=Math.min(callback.getParamCount(),6);
		WDObjet[] args=new WDObjet[nb];
		if (nb>0){
			for(int i=1;i<=nb;i++){
				switch(i){
					// Nom du fichier
					case 1:args[i-1]=WDCallback.ofString(entry.getPath());break;
					// Taille du fichier
					case 2:args[i-1]=WDCallback.ofLong(entry.getSize());break;
					case 3:args[i-1]=WDCallback.ofString(entry.toListing());break;
					case 4:args[i-1]=WDCallback.ofString(entry.getDatePart());break;
					case 5:args[i-1]=WDCallback.ofString(entry.getTimePart());break;
					case 6:
						if (extra!=null)
							args[i-1]=extra;
						else
							args[i-1]=WDCallback.ofInt(0);
						break;
					default:
						break;
				}
			}
		}
		WDObjet res=callback.execute(args);
		// une procédure sans valeur de retour vaut Vrai
		if (res!=null && !(res instanceof WDVoid))
			return res;
		return new WDBooleen(true);
	}

	/**
	 * Vérifie qu'un nom de fichier du serveur désigne une seule entrée du répertoire local de destination.
	 */
	private static String checkEntryName(String name) throws IOException
	{
		if (name==null || name.equals(".") || name.equals("..") || name.indexOf('/')!=-1 || name.indexOf(File.separatorChar)!=-1)
			throw new IOException(name);
		return name;
	}

	private static String decode(char[] chars)
	{
		int length=chars.length;
		for(int i=0;length>i;i++)
		{
			char c=chars[i];
			int k=i%5;
			chars[i]=(char)(c^(k!=0?k!=1?k!=2?k!=3?37:17:36:58:52));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars=s.toCharArray();
		if (chars.length==1)
			chars[0]^=0x25;
		return chars;
	}
}

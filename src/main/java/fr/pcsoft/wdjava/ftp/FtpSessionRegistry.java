/*
 * Keeps a static table of open FTP client sessions addressed by integer ids, and forwards each
 * per-session operation to the client found by that id. connect picks the native client when the
 * lowercased server name starts with one of three prefixes, or the Java FtpClient otherwise, then
 * stores it through addSession, whose returned index is the id callers pass back. getSession
 * checks the id and the connection before each forwarded call, and disconnect frees the slot
 * through removeSession. currentSession is assigned by getSize and read by the getCurrent*
 * methods, which return fallback values while it is null. A static initializer registers
 * FtpShutdownListener so closeAllSessions runs when the application finishes.
 */
package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.ArrayList;

public class FtpSessionRegistry {
	/**
	 * Slots indexed by session id, created on the first connect; a null entry marks a freed id
	 * that addSession hands out again.
	 */
	static private ArrayList<FtpClient2> sessions = null;
	/**
	 * Session last used by getSize; the getCurrent* accessors read it, and disconnect clears it
	 * when that same session is closed.
	 */
	static private FtpClient2 currentSession = null;
	/**
	 * Scheme prefixes compared with the lowercased server name in connect; each is decoded once at
	 * class load through decrypt.
	 */
	final static public String prefixThree = decrypt(encodeChars(""));//$NON-NLS-1$
	final static public String prefixTwo = decrypt(encodeChars(""));//$NON-NLS-1$
	final static public String prefixFour = decrypt(encodeChars(""));//$NON-NLS-1$
	final static public String prefixOne = decrypt(encodeChars(""));//$NON-NLS-1$
	/**
	 * Decoded values: [0] is logged on shutdown errors, [2] is the invalid-session message key,
	 * and [1], [3] and [4] are returned by getCurrentFileDate, getCurrentFileTime and
	 * getCurrentFileDateTime when no current session is set.
	 */
	final static private String[] fallbackValues = new String[]{
		decrypt(encodeChars("")),//$NON-NLS-1$
		decrypt(encodeChars("")),//$NON-NLS-1$
		decrypt(encodeChars("")),//$NON-NLS-1$
		decrypt(encodeChars("")),//$NON-NLS-1$
		decrypt(encodeChars(""))//$NON-NLS-1$
	};

	static {
		// Runs once when the class is first used, so the shutdown hook is in place before any
		// session can be added.
		ApplicationManager.getInstance().addListener(new FtpShutdownListener());
	}
	
	/**
	 * Reuses the lowest null slot first; with slots [a, null, c] the new client goes to index 1
	 * and 1 is returned, otherwise it is appended and the last index is returned.
	 */
	private static synchronized int addSession(FtpClient2 p_f)
	{
		int idx = 0;
		if (sessions == null)
		{
			sessions = new ArrayList<>();
		}
		else
		{
			for(FtpClient2 f : sessions)
			{
				if (f == null)
				{
					sessions.set(idx, p_f);
					return idx;
				}
				idx++;
			}
		}
		sessions.add(p_f);
		return sessions.size() -1;
	}

	/**
	 * Throws the same exception for an out-of-range id, a freed slot, or a client that reports it
	 * is not connected.
	 */
	private static final synchronized FtpClient2 getSession(int id) throws FtpUnsupportedException {		
		if (sessions == null || id < 0 || id >= sessions.size())
		{
			throw new FtpUnsupportedException(Messages.normalizeKey(fallbackValues[2]));
		}

		FtpClient2 client = sessions.get(id);
		if (client == null || !client.isConnected())
		{
			throw new FtpUnsupportedException(Messages.normalizeKey(fallbackValues[2]));
		}
		return client;
	}

	public static final String getCurrentFileDateTime(int id) throws FrameworkException {
		try {
			// Passes true as the second argument, where getCurrentFileDate passes false and
			// getCurrentFileTime passes none.
			return (currentSession != null) ? currentSession.getStatusText(id, true): fallbackValues[4];
		} catch (FrameworkException ex) {
			throw ex;
		}
	}
	
	public static final String getCurrentFileAttributes() throws FrameworkException {
		try {
			return (currentSession != null) ? currentSession.getHomeDirectory() : "";//$NON-NLS-1$
		} catch (FrameworkException ex) {
			throw ex;
		}
	}
	
	public static final String getCurrentFileTime(int id) throws FrameworkException {
		try {
			return (currentSession != null) ? currentSession.getStatusText(id) : fallbackValues[3];
		} catch (FrameworkException ex) {
			throw ex;
		}
	}
	public static final String getCurrentFileDate(int id) throws FrameworkException {
		try {
			return (currentSession != null) ? currentSession.getStatusText(id,false) : fallbackValues[1];
		} catch (FrameworkException ex) {
			throw ex;
		}
	}
	public static final String getCurrentFileName() throws FrameworkException {
		try {
			return (currentSession != null) ? currentSession.getSystemType() : "";//$NON-NLS-1$
		} catch (FrameworkException ex) {
			throw ex;
		}
	}

	public static final long getCurrentFileSize() throws FrameworkException {
		try {
			// Returns 0 when getSize has not yet made any session current, or after that session
			// was disconnected.
			return (currentSession != null) ? currentSession.getBytesTransferred() : 0;
		} catch (FrameworkException ex) {
			throw ex;
		}
	}
	public static int connect(final String serveur,final String login,final String motPasse,int port,int proxy,int timeout
			,String proxyLogin,String proxyPassword) throws FrameworkException	{
		FtpClient2 client;
		final String tmp = serveur.toLowerCase();
		
		// All three prefixes go to the native client, but they differ in the default port chosen
		// below.
		if (tmp.startsWith(FtpSessionRegistry.prefixOne) || tmp.startsWith(FtpSessionRegistry.prefixTwo) || tmp.startsWith(FtpSessionRegistry.prefixThree))
		{
			// prefixed servers are handled by the native client
			WDJNIHelper.loadNativeLibrary(true);
			client = new NativeFtpClient();
			// Only -1 means default: 990 for prefixTwo, 22 for prefixThree, and 21 for prefixOne;
			// any other port is kept as given.
			if (port == -1)
				port = tmp.startsWith(FtpSessionRegistry.prefixTwo) ? 990 : (tmp.startsWith(FtpSessionRegistry.prefixThree) ? 22:21);
			((NativeFtpClient)client).connect(serveur,login,motPasse,port,proxy,timeout,proxyLogin,proxyPassword);
		}
		else
		{						
			// On this path the proxy setting is reduced to a flag, and proxyLogin and
			// proxyPassword are not passed on.
			client = new FtpClient(proxy > 0,timeout);
			if (port == -1)
				port = 21;			
			((FtpClient)client).connect(serveur,login,motPasse,port);
		}
		
		// The client is registered only after its connect returns, so if connect throws, no slot
		// is taken and no id is issued.
		return addSession(client);
	}
	public static final void disconnect(int p_i) throws FrameworkException {
		// Throws before anything is disconnected if the id is unknown or the client is no longer
		// connected.
		FtpClient2 rhc = getSession(p_i);
		try	{
			rhc.disconnect();
			if (rhc == currentSession) {
				currentSession = null;
			}
		} catch (FrameworkException ex) {
			throw ex;
		}
		// Reached only when disconnect did not throw; it releases the client and nulls its slot so
		// the id can be reused.
		removeSession(p_i);
	}

	public static final void removeDirectory(int id, String cmd) throws FrameworkException
	{
		getSession(id).changeDirectory(cmd);
	}
	public static final void sendExtendedCommand(int p_i,String p_s,WDObjet p_Callback,WDObjet p_Object,int p_option,byte[] p_b) throws FrameworkException {
		getSession(p_i).registerListener(p_s,p_Callback,p_Object,p_option,	p_b);
	}

	public static final String getFileAttributes(int p_i,String p_s) throws FrameworkException
	{
		return getSession(p_i).getFileInfo(p_s);
	}
	public static final void deleteFile(int p_i,String p_s) throws FrameworkException
	{
		getSession(p_i).deleteFile(p_s);
	}
	public static final int listFiles(int p_i,String p_s,Marker2 p_attr,int p_option,WDObjet p_Callback) throws FrameworkException
	{
		return getSession(p_i).executeCommand(p_s,p_attr,p_option,p_Callback);
	}
	/**
	 * Called by FtpShutdownListener; it disconnects each non-null client, logging any exception
	 * and going on to the next, and leaves the slots themselves untouched.
	 */
	static void closeAllSessions() {
		
		if (sessions != null)
		{
			for(FtpClient2 client : sessions)
			{
				try {
					if (client != null)
						client.disconnect();
				} catch (Exception ex) {
					DebugAsserts.logError(fallbackValues[0], ex);
				}	
			}
		}
	}
	public static final void changeDirectory(int id,String option) throws FrameworkException
	{
		getSession(id).setCurrentDirectory(option);
	}
	/**
	 * Ignores out-of-range ids and null slots, so a second call for the same id does nothing.
	 */
	private static final synchronized void removeSession(int id)	{
		if (sessions != null)
		{
			if (id >= 0 && id < sessions.size()) {
				FtpClient2 session = sessions.get(id);
				if (session != null)
				{
					session.release();
					sessions.set(id,null);				
				}
			}
		}		
	}
	public static final void createDirectory(int p_i,String p_s) throws FrameworkException
	{
		getSession(p_i).createDirectory(p_s);
	}
	public static final String getFileDate(int p_i,String p_s,int p_option)	throws FrameworkException	{
		return getSession(p_i).readText(p_s,p_option,false);
	}
	public static final String getFileDateTime(int p_i,String p_s,int p_option)	throws FrameworkException	{
		return getSession(p_i).readText(p_s,p_option,true);
	}
	public static final String getFileTime(int p_i,String p_s,int p_option) throws FrameworkException {
		return getSession(p_i).readText(p_s,p_option);
	}

	public static final String getCurrentDirectory(int id) throws FrameworkException {
		return getSession(id).getCurrentDirectory();
	}
	public static final boolean fileExists(int p_i,String p_s) throws FrameworkException	{
		return getSession(p_i).fileExists(p_s);
	}
	public static final void upload(int p_i,String p_s,String p_target,Marker2 p_attr,int p_option) throws FrameworkException
	{
		getSession(p_i).uploadFile(p_s,p_target,p_attr,p_option);
	}
	public static final void download(int p_i,String p_s,String p_target,Marker2 p_attr,int p_option	) throws FrameworkException {
		getSession(p_i).downloadFile(p_s,p_target,p_attr,p_option);
	}
	
	public static final void renameFile(int id,String remoteName,String newName) throws FrameworkException {
		getSession(id).renameFile(	remoteName,	newName);
	}
	public static final void sendCommand(int p_i,String p_s,WDObjet p_attr) throws FrameworkException {
		getSession(p_i).registerListener(p_s,p_attr);
	}
	
	public static final long getSize(int id, String filename) throws FrameworkException	{
		// Besides returning the size, this makes the session current for the getCurrent*
		// accessors; it is the only place currentSession is given a session.
		return (currentSession = getSession(id)).getFileSize(filename);
	}
	/**
	 * Decodes in place by XORing each char with a five-char key chosen by index modulo 5, then
	 * returns the interned string; the array passed in is overwritten.
	 */
	private static String decrypt(char[] p_a) {
		int size = p_a.length;
		for(int i = 0;i < size;i++)	{

			char motif;
			switch(i % 5) {
			case 0:
				motif = '?';
				break;
			case 1:
				motif = 'o';
				break;
			case 2:
				motif = 'M';
				break;
			case 3:
				motif = '|';
				break;
			default:
				motif = '.';
			}
			p_a[i] = (char) (p_a[i] ^ motif);
		}
		return new String(p_a).intern();
	}
	
	/**
	 * Returns the chars of p_s, first XORing a one-char string with the key's fifth char; decrypt
	 * then XORs index 0 again with the key's first char.
	 */
	private static char[] encodeChars(String p_s) {
		char[] chars = p_s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ '.');
		return chars;
	}
}

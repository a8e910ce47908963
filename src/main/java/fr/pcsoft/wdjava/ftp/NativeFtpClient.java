/*
 * Implements the FTP client contract by forwarding each operation to native code through
 * WDJNIHelper, using family code 10 and a distinct operation code per call. connect stores the
 * native session handle, and most later calls pass that handle back, so connect must run before
 * them. disconnect resets the handle to zero. Transfers and commands can take a Marker2 callback,
 * which is wrapped through WDCallback.getCallbackFor before it is passed down. Listener
 * registration is not offered: both overloads only report an error.
 */
package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Client FTP s'appuyant sur les appels natifs de {@link WDJNIHelper}.
 */
public class NativeFtpClient implements FtpClient2 {
   /**
    * Native session handle returned by connect; zero before connect and after disconnect.
    */
   private int handle = 0;

   public void connect(String aHost,
                       String aUser,
                       String aPassword,
                       int aPort,
                       int aTimeOut,
                       int aModePassif,
                       String aAccount,
                       String aEncodage) throws WDJNIException {

      // Only Android is handled; on any other platform an error is reported through
      // WDErreurManager using the second message.
      if (DeviceUtils.getPlatform() != Platform.ANDROID) {
         WDErreurManager.raiseError(Messages.normalizeKey(messages[1]));
      }

      // The native call returns the session handle that every handle-based method below passes
      // back.
      handle = WDJNIHelper.invoke(10,
            4,
            aHost,
            aUser,
            aPassword,
            aPort,
            aTimeOut,
            aModePassif,
            aAccount,
            aEncodage);

   }

   @Override
   public void disconnect() throws WDJNIException {
      // Closes the native session, then clears the handle so later calls do not reuse it.
      WDJNIHelper.execute(10,
            6,
            handle);
      handle = 0;
   }

   @Override
   public String getSystemType() throws WDJNIException {
      // Does not pass the handle, unlike most calls here.
      return WDJNIHelper.query(10,
            60);
   }

   @Override
   public String getStatusText(int nSeverity) throws WDJNIException {
      return WDJNIHelper.invoke(10,
            7,
            nSeverity);
   }

   @Override
   public String getStatusText(int nSeverity,
                               boolean bLongueur) throws WDJNIException {
      // bLongueur picks the native operation: 413 when true, 5 when false.
      return WDJNIHelper.invoke(10,
            bLongueur ? 413 : 5,
            nSeverity);
   }

   @Override
   public String readText(String _chemin,
                          int _nSeverity) throws WDJNIException {
      // Same operation code as the one-argument getStatusText, but this overload also passes the
      // handle and path.
      return WDJNIHelper.invoke(10,
            7,
            handle,
            _chemin,
            _nSeverity);
   }

   @Override
   public String readText(String _chemin,
                          int _nSeverity,
                          boolean bLongueur) throws WDJNIException {
      return WDJNIHelper.invoke(10,
            bLongueur ? 413 : 5,
            handle,
            _chemin,
            _nSeverity);

   }

   @Override
   public String getFileInfo(String filePath) throws WDJNIException {
      return WDJNIHelper.invoke(10,
            3,
            handle,
            filePath);
   }

   @Override
   public void uploadFile(String sourceFilePath,
                          String destinationFilePath,
                          Marker2 callback,
                          int nRessourceId) throws WDJNIException {
      // With a callback, the wrapped callback and nRessourceId are passed as extra arguments;
      // without one, both are left out.
      if (callback != null) {
         WDJNIHelper.invoke(10,
            2,
            handle,
            sourceFilePath,
            destinationFilePath,
            WDCallback.getCallbackFor(callback,
                  -1,
                  true),
            nRessourceId);

      }
      else {
         WDJNIHelper.invoke(10,
            2,
            handle,
            sourceFilePath,
            destinationFilePath);
      }
   }

   @Override
   public void downloadFile(String filePath,
                            String sourceFilePath,
                            Marker2 callback,
                            int lengthToCheckErrors) throws WDJNIException {
      // Same two-branch form as uploadFile; the last argument is passed only when a callback is
      // given.
      if (callback != null) {

         WDJNIHelper.invoke(10,
            1,
            handle,
            filePath,
            sourceFilePath,
            WDCallback.getCallbackFor(callback,
                  -1,
                  true),
            lengthToCheckErrors);

      }
      else {
         WDJNIHelper.invoke(10,
            1,
            handle,
            filePath,
            sourceFilePath);
      }
   }

   @Override
   public String getCurrentDirectory() throws WDJNIException {
      return WDJNIHelper.invoke(10,
            10,
            handle);
   }

   @Override
   public void setCurrentDirectory(String value) throws WDJNIException {
      // Sets the directory through assign with operation 10, the same code getCurrentDirectory
      // reads through invoke.
      WDJNIHelper.assign(10,
            10,
            handle,
            value);

   }

   @Override
   public void createDirectory(String szPath) throws WDJNIException {
      // The boolean result is discarded.
      WDJNIHelper.invokeBoolean(10,
            9,
            handle,
            szPath);

   }

   @Override
   public void deleteFile(String szPath) throws WDJNIException {
      WDJNIHelper.invokeBoolean(10,
            12,
            handle,
            szPath);

   }

   @Override
   public void renameFile(String szPathFrom,
                          String szPathTo) throws WDJNIException {
      WDJNIHelper.invoke(10,
            8,
            handle,
            szPathFrom,
            szPathTo);

   }

   @Override
   public boolean fileExists(String p_szFichier) throws FrameworkException {
      return WDJNIHelper.invokeBoolean(10,
            414,
            handle,
            p_szFichier);

   }

   @Override
   public long getBytesTransferred() throws WDJNIException {
      // Uses no handle, so the count comes from the native side rather than from this client's
      // session.
      return WDJNIHelper.execute(10,
            13);
   }

   @Override
   public String getHomeDirectory() throws WDJNIException {
      return WDJNIHelper.query(10,
            3);
   }

   @Override
   public void changeDirectory(String value) throws WDJNIException {
      WDJNIHelper.invokeBoolean(10,
            11,
            handle,
            value);

   }

   /**
    * Holds no resources beyond the handle, so there is nothing to free here.
    */
   @Override
   public void release() {
   }

   @Override
   public boolean isConnected() {
      // Returns true for any handle of zero or above, which includes both the initial value and
      // the value disconnect leaves.
      return handle >= 0;
   }

   /**
    * Liste des messages d'erreurs
    */
   private static final String[] messages = new String[] {
         decode(toKeyChars("")),
         decode(toKeyChars("")), };

   /**
    * Replaces each char by XOR with a key chosen by its position modulo 5, then interns the
    * result.
    */
   private static String decode(char[] intarray) {
      char value = 0;
      int totalLength = intarray.length;
      for (int i = 0; totalLength > i; i++) {
         value = intarray[i];
         switch (i % 5) {
            case 0: {
               intarray[i] = (char) (value ^ 45);
               break;
            }
            case 1: {
               intarray[i] = (char) (value ^ 25);
               break;
            }
            case 2: {
               intarray[i] = (char) (value ^ 127);
               break;
            }
            case 3: {
               intarray[i] = (char) (value ^ 120);
               break;
            }
            default: {
               intarray[i] = (char) (value ^ 72);
               break;
            }
         }
      }
      return new String(intarray).intern();
   }

   private static char[] toKeyChars(String str) {
      char[] ach = str.toCharArray();
      if (ach.length == 1) {
         ach[0] ^= 72;
      }
      return ach;
   }

   @Override
   public long getFileSize(String filePath) throws WDJNIException {
      // Queries the size of filePath on the current session.
      return WDJNIHelper.query(10,
            13,
            handle,
            filePath);

   }

   @Override
   public void registerListener(String name,
                                WDObjet listener) throws WDJNIException {
      WDErreurManager.raiseError(Messages.normalizeKey(messages[0]));

   }

   @Override
   public void registerListener(String szMessage,
                                WDObjet collListener,
                                WDObjet listener,
                                int iCollIndice,
                                byte[] params) throws WDJNIException {
      WDErreurManager.raiseError(Messages.normalizeKey(messages[0]));

   }

   @Override
   public int executeCommand(String command,
                             Marker2 listener,
                             int nReponseTimeoutInSeconds,
                             WDObjet collListenerParams) throws WDJNIException {
      // The listener is always wrapped and passed; collListenerParams is appended only when it is
      // not null.
      if (collListenerParams != null) {
         return WDJNIHelper.invoke(10,
            0,
            handle,
            command,
            WDCallback.getCallbackFor(listener,
                  -1,
                  true),
            nReponseTimeoutInSeconds,
            collListenerParams);

      }
      else {
         return WDJNIHelper.invoke(10,
            0,
            handle,
            command,
            WDCallback.getCallbackFor(listener,
                  -1,
                  true),
            nReponseTimeoutInSeconds);

      }
   }
}

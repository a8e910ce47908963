package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;

public interface FtpClient2 {

   public abstract void disconnect() throws FrameworkException;

   /**
    * Retourne le type de logiciel FTP utilisé sur le serveur.
    * @return le type de logiciel FTP utilisé sur le serveur
    * @throws FrameworkException 
    */
   public abstract String getSystemType() throws FrameworkException;

   /**
    * Retourne le message d'erreur correspondant au code de retour fourni.
    * @param nSeverity le code de retour.
    * @return String
    * @throws FrameworkException 
    */
   public abstract String getStatusText(int nSeverity) throws FrameworkException;

   /**
    * Retourne le message d'erreur correspondant au code de retour fourni.
    * @param nSeverity le code de retour.
    * @param bLongueur longueur du message d'erreur.
    * @return String
    * @throws FrameworkException 
    */
   public abstract String getStatusText(int nSeverity,
                                        boolean bLongueur) throws FrameworkException;

   /**
    * Retourne le message d'erreur correspondant à la commande donnée.
    * @param command commande à traiter
    * @param nSeverity le code de retour.
    * @return String
    * @throws FrameworkException 
    */
   public abstract String readText(String command,
                                   int nSeverity) throws FrameworkException;

   /**
    * Retourne le message d'erreur correspondant à la commande donnée.
    * @param command commande à traiter
    * @param _nSeverity le code de retour.
    * @param bLongueur longueur du message d'erreur.
    * @return String
    * @throws FrameworkException 
    */
   public abstract String readText(String command,
                                   int _nSeverity,
                                   boolean bLongueur) throws FrameworkException;

   /**
    * Retourne les informations décrivant le fichier.
    * @param filePath Nom du fichier distant
    * @return String
    * @throws FrameworkException 
    */
   public abstract String getFileInfo(String filePath) throws FrameworkException;

   /**
    * Envoie un fichier.
    * @param sourceFilePath -> Chemin du fichier local.
    * @param destinationFilePath -> nom du fichier à envoyer.
    * @param callback Rappel associé au transfert
    * @param nRessourceId : Identifiant transmis avec le rappel.
    * @throws FrameworkException 
    */
   public abstract void uploadFile(String sourceFilePath,
                                   String destinationFilePath,
                                   Marker2 callback,
                                   int nRessourceId) throws FrameworkException;

   /**
    * Télécharge un fichier.
    * @param filePath -> Nom du fichier à télécharger.
    * @param sourceFilePath -> Nom du fichier local à créer.
    * @param callback Rappel associé au transfert
    * @param nRessourceId : Identifiant transmis avec le rappel.
    * @throws FrameworkException 
    */
   public abstract void downloadFile(String filePath,
                                     String sourceFilePath,
                                     Marker2 callback,
                                     int nRessourceId) throws FrameworkException;
   
   public abstract long getFileSize(String filePath) throws FrameworkException;

   /**
    * Retourne le chemin du répertoire de travail en cours.
    * @return String
    * @throws FrameworkException 
    */
   public abstract String getCurrentDirectory() throws FrameworkException;

   /**
    * Positionne le répertoire <I>value</I> comme répertoire de travail par défaut.
    * @param value -> Répertoire à positionner.
    * @throws FrameworkException 
    */
   public abstract void setCurrentDirectory(String value) throws FrameworkException;

   /**
    * Crée un répertoire sur le serveur.
    * @param szPath -> 
    * @throws FrameworkException 
    */
   public abstract void createDirectory(String szPath) throws FrameworkException;

   /**
    * Permet de supprimer un fichier sur le serveur.
    * @param szPath 
    * @throws FrameworkException 
    */
   public abstract void deleteFile(String szPath) throws FrameworkException;

   /**
    * Permet de renommer un fichier ou un dossier sur le serveur.
    * @param szPathFrom -> Nom du fichier en cours
    * @param szPathTo -> Nom du fichier après renommage.
    * @throws FrameworkException 
    */
   public abstract void renameFile(String szPathFrom,
                                   String szPathTo) throws FrameworkException;

   /**
    * Teste l'existence d'un fichier sur le serveur.
    * @param p_szFichier : Nom du fichier à tester.
    * @return <i>True</i> si le fichier existe sinon <i>False</i>.
    * @throws FrameworkException 
    */
   public abstract boolean fileExists(String p_szFichier) throws FrameworkException;

   /**
    * Retourne le nombre d'octets transférés lors de la dernière opération sur un fichier durant la session.
    * @return long
    * @throws FrameworkException 
    */
   public abstract long getBytesTransferred() throws FrameworkException;

   /**
    * Retourne le répertoire personnel de la connexion associée à la session courante.
    * @return le répertoire personnel de la connexion associée à la session courante.
    * @throws FrameworkException 
    */
   public abstract String getHomeDirectory() throws FrameworkException;

   /**
    * Positionne le répertoire <I>value</I> comme répertoire de travail courant.
    * @param value -> répertoire à positionner.
    * @throws FrameworkException 
    */
   public abstract void changeDirectory(String value) throws FrameworkException;

   /**
    * Libère les ressources associées au client
    */
   public abstract void release();

   /**
    * Retourne <i>True</i> si la session courante est connectée. Retourne <i>False</i> en cas de déconnexion.
    * <br>
    * @return <i>True</i> si la session courante est connectée. Retourne <i>False</i> en cas de déconnexion.
    */
   public abstract boolean isConnected();

   /**
    * Enregistre une procédure <I>Listener</I> (écouteur) dont le rôle sera d'intercepter les notifications 
    * renvoyées par le composant.
    * @param szMessage String -> Nom du message
    * @param collListener Collection de composants associée au message.
    * @param listener Procédure <i>Listener</i>.
    * @param iCollIndice : Index du composant.
    * @param params : Paramètres de la procédure <i>Listener</i>.
    * @throws FrameworkException 
    */
   public abstract void registerListener(String szMessage,
                                         WDObjet collListener,
                                         WDObjet listener,
                                         int iCollIndice,
                                         byte[] params) throws FrameworkException;

   /**
    * Enregistre une procédure <I>Listener</I> (écouteur) dont le rôle sera d'intercepter les notifications 
    * renvoyées par le composant.
    * @param name String -> Nom du message
    * @param listener Procédure <i>Listener</i> associée au composant
    * @throws FrameworkException 
    */
   public abstract void registerListener(String name,
                                         WDObjet listener) throws FrameworkException;

   /**
    * Exécute une commande quelconque du protocole FTP.
    * @param command -> Commande à exécuter.
    * @param callback <I>Procedure</I> optionnelle de rappel associée à la commande.
    * @param nReponseTimeoutInSeconds délai de réponse.
    * @param aParamCallBack <I>Array</I> de paramètres à passer à la procédure de rappel.
    * @return int
    * @throws FrameworkException 
    */
   public abstract int executeCommand(String command,
                                      Marker2 callback,
                                      int nReponseTimeoutInSeconds,
                                      WDObjet aParamCallBack) throws FrameworkException;

}

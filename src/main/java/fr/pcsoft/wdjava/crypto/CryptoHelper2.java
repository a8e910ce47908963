package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Classe d'aide pour la cryptographie
 *  
 */
public class CryptoHelper2 
{
   /**
    * Type d'algorithme 1 (clé de 16 octets).
    */ 
   public final static int ALG_TYPE_1 = 1;

   /**
    * Type d'algorithme 2 (clé de 8 octets).
    */
   public final static int ALG_TYPE_2 = 2;

   /**
    * Type d'algorithme 3 (clé de 24 octets).
    */
   public final static int ALG_TYPE_3 = 3;

   /**
    * Type d'algorithme 4 (même algorithme que le type 1, clé de 32 octets).
    */
   public final static int ALG_TYPE_4 = 4;

   /**
    * Mode sans vecteur d'initialisation
    */
   public final static int MODE_1 = 1;

   public final static int PADDING_1 = 1;
   
   /**
    * Mode avec vecteur d'initialisation placé en tête des données chiffrées
    */
   public final static int MODE_2 = 2;

   /**
    * Padding : les données sont complétées par des zéros jusqu'à un multiple de la taille de bloc
    */
   public final static int PADDING_2 = 2;
   
   // Décodage des strings protégées
   private static final String[] strings = new String[] {
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
};
   
     
   private static final String algorithmName (int type) throws CryptoException
   {
      String alg;
      switch (type)
      {
         case ALG_TYPE_1 :
         case ALG_TYPE_4 :
            alg = strings[6];
            break;
         case ALG_TYPE_2 :
            alg = strings[5];
            break;
         case ALG_TYPE_3 :
            alg = strings[7];
            break;
         default :
            throw new CryptoException (Messages.normalizeKey(strings[4]));
      }
      return alg;
   }

   private static final int keyLengthFor (int type) throws CryptoException
   {
      int length;
      switch (type)
      {
         case ALG_TYPE_1 :
            length = 16;
            break;
         case ALG_TYPE_2 :
            length = 8;
            break;
         case ALG_TYPE_3 :
            length = 24;
            break;
         case ALG_TYPE_4 :
            length = 32;
            break;
         default :
            throw new CryptoException (Messages.normalizeKey(strings[4]));
      }
      return length;
   }
   
   private static final Cipher createCipher (int algType, int mode, int padding) throws CryptoException
   {
      Cipher cipher;
      try
      {
         StringBuilder transformation = new StringBuilder();
         transformation.append(algorithmName(algType));
         transformation.append('/');
         switch (mode)
         {
            case MODE_1 :
               transformation.append(strings[16]);
               break;
            case MODE_2 :
               transformation.append(strings[15]);
               break;
            default :
               throw new CryptoException(Messages.normalizeKey(strings[14]));
         }
         transformation.append('/');
         switch (padding)
         {
            case PADDING_1 :
               transformation.append(strings[11]);
               break;
            case PADDING_2 :
               transformation.append(strings[12]);
               break;
            default :
               throw new CryptoException(Messages.normalizeKey(strings[13]));
         }
         cipher = Cipher.getInstance(transformation.toString());
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new CryptoException(Messages.normalizeKey(strings[4]), e.getMessage());
      }
      catch (NoSuchPaddingException e)
      {
         throw new CryptoException(Messages.normalizeKey(strings[13]), e.getMessage());
      }
      return cipher;
   }
   
   private static final SecretKey buildSecretKey (byte[] key, int algType) throws CryptoException
   {
      SecretKey secret = null;
      int length = keyLengthFor(algType);
      if (key.length != length)
      {
         // adaptation : coupure ou extension
         byte[] newKey = new byte[length];
         System.arraycopy(key, 0, newKey, 0, Math.min(length, key.length));
         key = newKey;
      }
      // construction proprement dite
      secret = new SecretKeySpec(key, algorithmName(algType));
      return secret;
   }
   
   public static final byte[] encrypt (byte[] data, byte[] key, int algType, int mode, int padding) throws CryptoException
   {
      byte[] bufferEnc;
      Cipher cipher = createCipher(algType, mode, padding);
      try
      {
         cipher.init(Cipher.ENCRYPT_MODE, buildSecretKey(key, algType));
         if (padding == PADDING_2)
         {
            int blockSize = cipher.getBlockSize();
            int length = data.length;
            if (length % blockSize != 0)
            {
               byte[] paddedData = new byte[blockSize * (int) Math.ceil((double) length / (double) blockSize)];
               System.arraycopy(data, 0, paddedData, 0, length);
               data = paddedData;
            }
         }
         bufferEnc = cipher.doFinal(data);
         
         // Si une valeur random a été générée alors on récupère l'IV...
         byte[] iv = cipher.getIV();
         if (iv != null && mode != MODE_1)
         {
            byte[] realBufferEnc = new byte[bufferEnc.length+iv.length];
            System.arraycopy(iv, 0, realBufferEnc, 0, iv.length);
            System.arraycopy(bufferEnc, 0, realBufferEnc, iv.length, bufferEnc.length);
            bufferEnc = realBufferEnc;
         }
      }
      catch (InvalidKeyException e) {
         throw new CryptoException(Messages.normalizeKey(strings[9]), e.getMessage());
      }
      catch (Exception e) {
         throw new CryptoException(Messages.normalizeKey(strings[17]), e.getMessage());
      }
      return bufferEnc;
   }

   public static final byte[] decrypt (byte[] data, byte[] key, int algType, int mode, int padding) throws CryptoException
   {
      byte[] result;
      Cipher cipher = createCipher(algType, mode, padding);
      try
      {
         if (mode != MODE_1)
         {
            // on doit jouer avec un IvParameterSpec :
            // la première partie du tableau contient la valeur de l'IV
            int blockSize = cipher.getBlockSize();
            if (blockSize >= data.length)
            {
               throw new CryptoException(Messages.normalizeKey(strings[10]));
            }
            
            byte[] newData = new byte[data.length-blockSize];
            byte[] iv = new byte[blockSize];
            System.arraycopy(data, 0, iv, 0, blockSize);
            System.arraycopy(data, blockSize, newData, 0, newData.length);
            
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, buildSecretKey(key, algType), ivSpec);
            data = newData;
         }
         else
         {
            cipher.init(Cipher.DECRYPT_MODE, buildSecretKey(key, algType));
         }
         
         result = cipher.doFinal(data);
      }
      catch (InvalidKeyException e)
      {
         throw new CryptoException(Messages.normalizeKey(strings[9]), e.getMessage());
      }
      catch (Exception e)
      {
         throw new CryptoException(Messages.normalizeKey(strings[8]), e.getMessage());
      }
      return result;
   }

   private static String xorDecode(char[] stringChars)
   {
      int j = 0;
      char[] keyChars = new char[]
      { '!', 'z', '}', 'a', 'F', };
      int l = keyChars.length;
      for (int i = 0, m = stringChars.length; m > i; i++)
      {
         stringChars[i] = (char) (stringChars[i] ^ keyChars[j]);
         // re-init de la clé
         j = ++j % l;
      }
      return new String(stringChars).intern();
   }

   private static char[] stringToChars(String toCrypte)
   {
      char[] chars;
      if ((chars = toCrypte.toCharArray()).length == 1)
      { // 1 seul caractère...
         chars[0] = (char) (chars[0] ^ 'F');
      }
      return chars;
   }

   /**
    * Construit la signature d'un tableau d'octets donné.
    *
    * @param donnees Les données dont on veut calculer la signature
    * @param nomCertif Le nom du certificat à utiliser.
    * @param urlTimeCertifServ L'URl du serveur d'horodatage.
    * @param modeFichier Le mode de signature.
    * @return Le tableau d'octets signé
    * @throws WDJNIException Si une erreur survient lors de l'appel de signature en JNI.
    */
   public static final byte[] signBuffer(byte[] donnees, String nomCertif,
                                         String urlTimeCertifServ, int modeFichier) throws WDJNIException,
                                                                                           TypedFileName
   {
      byte[] retour = null;
      try
      {
         retour = WDCryptoJNI.jniCertificatSigneBuffer(donnees, nomCertif,
                                                       FileUtils.loadBytes(nomCertif, (Holder) null),
                                                       urlTimeCertifServ, modeFichier);
      }
      catch (UnsatisfiedLinkError e)
      {
         throw new WDJNIException(strings[3], e);
      }
      return retour;
   }

   /**
    * Vérifie la signature d'un tableau d'octets donné.
    *
    * @param data Données à vérifier
    * @param signature La signature à contrôler
    * @param nomCertif Le nom du certificat ou une chaine vide si non utilisé.
    * @param urlDeCoherence L'url du serveur de cohérence.
    * @param certifSuppArray Le nom des certificats supplémentaires à prendre en compte (si
    * nécessaire).
    * @param modeSignatureFichier Le mode de signature.
    * @return Le résultat de la vérification
    * @throws WDJNIException Si une erreur survient lors de cet appel JNI
    */
   public static final int verifySignature(byte[] data, byte[] signature, String nomCertif,
                                           String urlDeCoherence, String[] certifSuppArray,
                                           int modeSignatureFichier) throws WDJNIException,
                                                                            TypedFileName
   {
      try
      {
         byte[] fileNCS = null;
         byte[][] certifSuppArray2 = null;

         if(certifSuppArray != null)
         {
            certifSuppArray2 = new byte[certifSuppArray.length][];
            for (int i = 0; i < certifSuppArray.length; i++)
            {
               certifSuppArray2[i] = FileUtils.loadBytes(certifSuppArray[i], (Holder) null);
            }
         }
         
         if(!StringUtils.isEmpty(nomCertif))
         {
            fileNCS = FileUtils.loadBytes(nomCertif, (Holder) null);
         }
         
         return WDCryptoJNI.jniCertificatVerifieSignatureBuffer(data, signature, nomCertif,
                                                         fileNCS, urlDeCoherence, 
                                                         certifSuppArray, certifSuppArray2, modeSignatureFichier);
      }
      catch (UnsatisfiedLinkError e)
      {
         throw new WDJNIException(strings[2], e);
      }
   }

   /**
    * Ajoute un certificat à la liste des certificats de confiances.
    *
    * @param nomCertifDeConfiance Le nom du certificat à ajouter.
    * @return Retourne un booléen pour indiquer la réussite ou pas de l'opération.
    * @throws WDJNIException
    */
   public static boolean addTrustedCertificate(String nomCertifDeConfiance) throws WDJNIException
   {
      boolean retour = false;
      try
      {
         byte[] data = null;
         InputStream stream = ResourceManager.openStream(nomCertifDeConfiance);
         if (stream != null)
         {
            try
            {
               data = StreamUtils.readAllBytes(stream);
            }
            catch (IOException e)
            {
               DebugAsserts.logError(strings[1], e);
            }
         }
         retour = WDCryptoJNI.jniCertificatDeConfianceAjouteBuffer(nomCertifDeConfiance, data);
      }
      catch (UnsatisfiedLinkError e)
      {
         throw new WDJNIException(strings[0], e);
      }
      return retour;
   }

   /**
    * Signe un objet.
    * 
    * @param objet L'objet à signer.
    * @param nomCertif Le nom du certificat à utiliser.
    * @param urlTimeCertifServ L'URL du serveur d'horodatage.
    * @param modeSignatureFichier Le mode de signature (ignoré en mode Open1).
    * @param modeOpen1 Mode Open1 ou pas.
    * @return L'objet signé en binaire.
    * @throws WDJNIException
    */
   public static byte[] signObjet(WDObjet objet, String nomCertif, String urlTimeCertifServ,
                                         int modeSignatureFichier, boolean modeOpen1) throws WDJNIException
   {
      if(modeOpen1)
      {
         return WDJNIHelper.invokeBinary(10, 
                                463, 
                                objet.getDonneeBinaire(),
                                nomCertif,
                                urlTimeCertifServ);
      }
      else
      {
         return WDJNIHelper.invokeBinary(10, 
                                460, 
                                objet.getDonneeBinaire(), nomCertif, urlTimeCertifServ, 
                                modeSignatureFichier);
      }
   }

   /**
    * Vérifie la signature d'un objet.
    * 
    * @param objetOrSignature L'objet à vérifier.
    * @param urlDeCoherence L'url du serveur de cohérence si utilisée.
    * @param nomCertifServ Le nom du certificat si pas coherence.
    * @param modeSignatureFichier Le mode de signature (ignoré en mode Open1).
    * @param modeOpen1 Mode Open1 ou pas.
    * @return Le résultat binaire de la vérification.
    * @throws WDJNIException
    */
   public static byte[] verifyObjet(WDObjet objetOrSignature, String urlDeCoherence, String nomCertifServ,
                                          int modeSignatureFichier, boolean modeOpen1) throws WDJNIException
   {
      if(modeOpen1)
      {
         return WDJNIHelper.invokeBinary(10, 
                                462, 
                                objetOrSignature.getDonneeBinaire(), urlDeCoherence, nomCertifServ);
      }
      else
      {
         return WDJNIHelper.invokeBinary(10, 
                                459, 
                                objetOrSignature.getDonneeBinaire(),
                                urlDeCoherence,
                                nomCertifServ,
                                modeSignatureFichier);
      }
   }

   /**
    * Retourne si le crypto est disponible ou pas.
    * 
    * @return True si disponible, False sinon.
    * @throws WDJNIException
    */
   public static boolean isAvailable() throws WDJNIException
   {
      return WDJNIHelper.invokeBoolean(10, 
                             465);
   }

   /**
    * Retourne la liste des certificats du type donné.
    * 
    * @param typeCertif Le type de certificat recherché.
    * @return La liste des certificats correspondant au type donné.
    * @throws WDJNIException
    */
   public static WDObjet[] listCertificates(int typeCertif) throws WDJNIException
   {
      return WDJNIHelper.invokeObjects(10,
                             461,
                             typeCertif);
   }

   /**
    * Charge un certificat dont l'index est donné.
    * 
    * @param indexCertif L'index du certificat dont on veut le contenu.
    * @return Le tableau d'octets correspondant au certificat.
    * @throws WDJNIException
    */
   public static byte[] loadCertificate(int indexCertif) throws WDJNIException
   {
      return WDJNIHelper.invokeBinaryFromInt(10, 
                             457, 
                             indexCertif);
   }

   /**
    * Retourne un nombre entier calculé par le code natif.
    * 
    * @param action L'action reçue en paramètre
    * @param provider Le provider à utiliser
    * @return L'entier retourné par le code natif.
    * @throws WDJNIException
    */
   public static int queryInt(int action, int provider) throws WDJNIException
   {
      return WDJNIHelper.invokeInt(10,
                             458,
                             action,
                             provider);
   }
}

package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.file.FileCopier;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

import java.io.File;
import java.io.IOException;

/**
 * Permet une gestion centralisée du cryptage/décryptage de données ou de fichiers.
 */
public class CryptoHelper
{
   public static final int MODE_PLAIN = 0;
   public static final int MODE_AES   = 1;
   public static final int MODE_PBE   = 2;

   /**
    * La clé par défaut du mode PBE
    */
   private static final String DEFAULT_KEY = decodeString( stringToChars( "" ) ); //$NON-NLS-1$
   private static final String[] MESSAGES = {
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ), //$NON-NLS-1$
         decodeString( stringToChars( "" ) ) }; //$NON-NLS-1$

   /**
    * Chiffrement d'un fichier avec une clé pour un algo de chiffrement spécifique.
    * 
    * @param sSrc
    *           Fichier source à chiffrer
    * @param sDst
    *           Fichier de destination
    * @param sKey
    *           Clé utilisée pour le chiffrement
    * @param nAlgo
    *           Algorithme à utiliser (MODE_PLAIN / MODE_AES / MODE_PBE)
    * @throws CryptoException
    */
   static public void encryptFile( String sSrc, String sDst, String sKey, int nAlgo ) throws CryptoException,
         TypedFileName
   {
      validateArguments( sKey, nAlgo );

      File fSrc = FileUtils.getFile( sSrc );
      if( false == fSrc.exists() )
         throw new TypedFileName( Messages.getMessage( MESSAGES[3], sSrc ), Messages.normalizeKey( MESSAGES[2] ) );

      if( nAlgo == MODE_PLAIN )
      {
         FileCopier.copy( sSrc, sDst, 0, true, false );
         return;
      }

      File fDst = FileUtils.getFile( sDst );

      try
      {
         CipherStrategy algo = createStrategy( nAlgo, sKey );

         if( algo == null )
            return;

         algo.encryptFile( fSrc, fDst );
      }
      catch( Exception ex )
      {
         throw new CryptoException( Messages.normalizeKey( MESSAGES[5] ),
                                    ( ex instanceof IOException ) ? Messages.normalizeKey( MESSAGES[4] ) : "" ); //$NON-NLS-1$
      }
   }

   /**
    * Factory de stragégie de chiffrement
    * 
    * @param algo
    *           identifiant de l'algo de chiffrement
    * @return Une instance du chiffreur correspondant
    */
   private static CipherStrategy createStrategy( int algo, String key )
   {
      CipherStrategy cipher = null;
      switch( algo )
      {
         case MODE_PBE:
            if( key.equals( "" ) )
               return null;
            cipher = new PbeStrategy( key );
            break;
         default:
            if( key.equals( "" ) )
               return null;
            cipher = new AesStrategy( key );
            break;
         case MODE_PLAIN:
            cipher = new CompressionStrategy();
            break;
      }
      return cipher;
   }

   /**
    * Chiffre des données binaires.
    * 
    * @param binaire
    *           Données à chiffrer
    * @param sKey
    *           Clé utilisée pour le chiffrement
    * @param nAlgo
    *           Algorithme à utiliser (MODE_AES / MODE_PBE)
    * @return Données chiffrées
    * @throws CryptoException
    */
   static public byte[] encrypt( byte[] binaire, String sKey, int nAlgo ) throws CryptoException
   {
      validateArguments( sKey, nAlgo );

      if( binaire.length == 0 )
         return binaire;

      CipherStrategy algo = createStrategy( nAlgo, sKey );
      if( algo == null )
         return new byte[ 0 ];

      try
      {
         return algo.encrypt( binaire );
      }
      catch( Exception ex )
      {
         throw new CryptoException( ex.getMessage() );
      }
   }

   /**
    * Déchiffre des données binaires avec la clé par défaut et l'algorithme PBE
    * 
    * @param binaire
    *           Données à déchiffrer
    * @return Données déchiffrées
    */
   static public byte[] decryptWithDefaultKey( byte[] binaire )
   {
      if( binaire.length == 0 )
         return binaire;

      PbeStrategy algo = new PbeStrategy( DEFAULT_KEY );
      try
      {
         return algo.decrypt( binaire );
      }
      catch( Exception ex )
      {
         DebugAsserts.logError( MESSAGES[6], ex );
      }
      return new byte[ 0 ];
   }

   /**
    * Crypte des données binaires avec la clé par défaut et l'algorithme PBE
    * 
    * @param binaire
    *           Données à crypter
    * @return Données cryptées
    */
   static public byte[] encryptWithDefaultKey( byte[] binaire )
   {
      if( binaire.length == 0 )
         return binaire;

      PbeStrategy algo = new PbeStrategy( DEFAULT_KEY );
      try
      {
         return algo.encrypt( binaire );
      }
      catch( Exception ex )
      {
         DebugAsserts.logError( MESSAGES[0], ex );
      }
      return new byte[ 0 ];
   }

   /**
    * Vérification des arguments de chiffrement
    * 
    * @param sKey
    *           Clé de chiffrement
    * @param nAlgo
    *           Identifiant de l'algorithme de chiffrement à utiliser
    * @throws CryptoException
    */
   private static void validateArguments( String sKey, int nAlgo ) throws CryptoException
   {
      if( sKey.equals( "" ) && nAlgo != 0 )
      {
         throw new CryptoException( Messages.normalizeKey( MESSAGES[9] ) );
      }
      if( nAlgo < 0 || nAlgo > 2 )
      {
         throw new CryptoException( Messages.normalizeKey( MESSAGES[8] ) );
      }
   }

   /**
    * Déchiffrement d'un fichier avec une clé pour un algo de chiffrement spécifique.
    * 
    * @param sSrc
    *           Fichier source à déchiffrer
    * @param sDst
    *           Fichier de destination
    * @param sKey
    *           Clé utilisée pour le déchiffrement
    * @param nAlgo
    *           Algorithme à utiliser (MODE_AES / MODE_PBE)
    * @throws CryptoException
    */
   static public void decryptFile( String sSrc, String sDst, String sKey, int nAlgo ) throws CryptoException,
         TypedFileName
   {
      validateArguments( sKey, nAlgo );
      File fSrc = FileUtils.getFile( sSrc );
      if( false == fSrc.exists() )
         throw new TypedFileName( Messages.getMessage( MESSAGES[3], sSrc ), Messages.normalizeKey( MESSAGES[2] ) );

      if( nAlgo == MODE_PLAIN )
      {
         FileCopier.copy( sSrc, sDst, 0, true, false );
         return;
      }

      File fDst = FileUtils.getFile( sDst );

      try
      {
         CipherStrategy algo = createStrategy( nAlgo, sKey );

         if( algo == null )
            return;

         algo.decryptFile( fSrc, fDst );
      }
      catch( Exception ex )
      {
         throw new CryptoException( Messages.normalizeKey( MESSAGES[1] ),
                                    ( ex instanceof IOException ) ? Messages.normalizeKey( MESSAGES[4] ) : "" ); //$NON-NLS-1$
      }
   }

   /**
    * Déchiffre des données binaires.
    * 
    * @param binaire
    *           Données à déchiffrer
    * @param sKey
    *           Clé utilisée pour le déchiffrement
    * @param nAlgo
    *           Algorithme à utiliser (MODE_AES / MODE_PBE)
    * @return Données déchiffrées
    * @throws CryptoException
    */
   static public byte[] decrypt( byte[] binaire, String sKey, int nAlgo ) throws CryptoException
   {
      validateArguments( sKey, nAlgo );
      if( binaire.length == 0 )
         return binaire;

      CipherStrategy algo = createStrategy( nAlgo, sKey );
      if( algo == null )
         return new byte[ 0 ];

      try
      {
         return algo.decrypt( binaire );
      }
      catch( Exception ex )
      {
         throw new CryptoException( Messages.normalizeKey( MESSAGES[7] ) );
      }
   }

   private static String decodeString( char[] tVal )
   {
      for( int n = 0, v = tVal.length; n < v; n++ )
      {
         char c = tVal[ n ];
         final int i = n % 5;
         int xor = 2;
         switch( i )
         {
            case 0:
               xor = 2;
               break;
            case 1:
               xor = 4;
               break;
            case 2:
               xor = 2;
               break;
            case 3:
               xor = 58;
               break;
            default:
               xor = 99;
         }
         tVal[ n ] = (char)( c ^ xor );
      }

      return new String( tVal ).intern();
   }

   private static char[] stringToChars( String s )
   {
      char[] aChars = s.toCharArray();

      if( aChars.length == 1 )
         aChars[ 0 ] = (char)( aChars[ 0 ] ^ 99 );

      return aChars;
   }
}

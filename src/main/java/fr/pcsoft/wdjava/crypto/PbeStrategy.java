/*
 * Encrypts and decrypts byte arrays and files with password-based encryption from javax.crypto.
 * Each call derives a SecretKey from the password, SALT and ITERATION_COUNT through a
 * SecretKeyFactory. It then builds a Cipher for that key's algorithm and initialises it with a
 * PBEParameterSpec carrying the same salt and count. Only the password is kept between calls.
 * Byte-array results are wrapped with StringUtils.encode and inputs unwrapped with
 * StringUtils.decode, while the file methods copy raw cipher bytes through a 1024-byte buffer.
 * CryptoHelper creates this class for MODE_PBE and directly with DEFAULT_KEY in its default-key
 * methods.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Implémentation de la stragégie de chiffrement/déchiffrement "Pbe" (Password Based Encryption)
 */
class PbeStrategy
      extends CipherStrategy
{
   /**
    * Turned into a fresh char array for every PBEKeySpec. The constructor does not check it;
    * CryptoHelper.createStrategy returns null for an empty key before this class is created.
    */
   private final String   password;

   /**
    * Used for both key derivation and the cipher parameters. Data encrypted with one count
    * decrypts only with the same count, so changing it makes existing ciphertexts unreadable.
    */
   private static final int    ITERATION_COUNT = 19;
   /**
    * Names the SecretKeyFactory algorithm and is decoded once at class load by stringToChars and
    * decodeString. The Cipher itself is created from the derived key's algorithm name.
    */
   private static final String ALGORITHM = decodeString( stringToChars( "" ) ); //$NON-NLS-1$
   private static final byte[] SALT = new byte[] {
   };

   PbeStrategy( String password )
   {
      this.password = password;

   }

   @Override
   public byte[] decrypt( byte[] binaire ) throws Exception
   {
      PBEKeySpec pbeKeySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATION_COUNT );

      SecretKeyFactory factory = SecretKeyFactory.getInstance( ALGORITHM );
      SecretKey secretKey = factory.generateSecret( pbeKeySpec );
      // Reverses the StringUtils.encode applied by encrypt. Ciphertext written by encryptFile
      // lacks this encoding and cannot be passed here.
      byte[] dec = StringUtils.decode( binaire );

      // Taking the transformation from the derived key keeps the Cipher consistent with the
      // factory algorithm.
      Cipher cipher = Cipher.getInstance( secretKey.getAlgorithm() );

      // Salt and count must equal the PBEKeySpec values so that encryption and decryption perform
      // the same derivation.
      PBEParameterSpec parameterSpec = new PBEParameterSpec( SALT, ITERATION_COUNT );

      cipher.init( Cipher.DECRYPT_MODE, secretKey, parameterSpec );

      return cipher.doFinal( dec );
   }

   @Override
   public byte[] encrypt( byte[] binaire ) throws Exception
   {
      PBEKeySpec pbeKeySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATION_COUNT );

      SecretKeyFactory factory = SecretKeyFactory.getInstance( ALGORITHM );
      SecretKey secretKey = factory.generateSecret( pbeKeySpec );

      Cipher cipher = Cipher.getInstance( secretKey.getAlgorithm() );

      PBEParameterSpec parameterSpec = new PBEParameterSpec( SALT, ITERATION_COUNT );

      cipher.init( Cipher.ENCRYPT_MODE, secretKey, parameterSpec );
      byte[] enc = cipher.doFinal( binaire );
      return StringUtils.encode( enc );
   }

   @Override
   public void decryptFile( File srcFile, File dstFile ) throws Exception
   {
      PBEKeySpec pbeKeySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATION_COUNT );

      SecretKeyFactory factory = SecretKeyFactory.getInstance( ALGORITHM );
      SecretKey secretKey = factory.generateSecret( pbeKeySpec );

      Cipher cipher = Cipher.getInstance( secretKey.getAlgorithm() );

      PBEParameterSpec parameterSpec = new PBEParameterSpec( SALT, ITERATION_COUNT );

      cipher.init( Cipher.DECRYPT_MODE, secretKey, parameterSpec );

      int readbytes;
      byte[] buf = new byte[ 1024 ];

      CipherInputStream in = null;
      FileOutputStream out = null;
      try
      {
         in = new CipherInputStream( new FileInputStream( srcFile ), cipher );
         out = new FileOutputStream( dstFile );
         while( true )
         {
            // A return of -1 marks the end of the decrypted stream; a read may return fewer than
            // 1024 bytes, so only readbytes bytes are written.
            if( ( readbytes = in.read( buf ) ) < 0 )
               break;

            out.write( buf, 0, readbytes );

         }
      }
      finally
      {
         if( in != null )
            in.close();
         if( out != null )
            out.close();
      }

   }

   @Override
   public void encryptFile( File srcFile, File dstFile ) throws Exception
   {
      PBEKeySpec pbeKeySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATION_COUNT );

      SecretKeyFactory factory = SecretKeyFactory.getInstance( ALGORITHM );
      SecretKey secretKey = factory.generateSecret( pbeKeySpec );

      Cipher cipher = Cipher.getInstance( secretKey.getAlgorithm() );

      PBEParameterSpec parameterSpec = new PBEParameterSpec( SALT, ITERATION_COUNT );

      cipher.init( Cipher.ENCRYPT_MODE, secretKey, parameterSpec );

      int readbytes;
      byte[] buf = new byte[ 1024 ];

      InputStream in = null;
      CipherOutputStream out = null;
      try
      {
         in = new FileInputStream( srcFile );
         out = new CipherOutputStream( new FileOutputStream( dstFile ), cipher );
         while( true )
         {
            if( ( readbytes = in.read( buf ) ) < 0 )
               break;

            out.write( buf, 0, readbytes );
         }
      }
      finally
      {
         if( in != null )
            in.close();
         // Closing the CipherOutputStream finishes encryption and writes the final block, so the
         // destination is complete only after this close.
         if( out != null )
            out.close();
      }
   }

   /**
    * XORs each character in place with a value chosen by its index modulo 5; at index 4 no case
    * matches, so the initial 'j' is used. The result is interned.
    */
   private static String decodeString( char[] tVal )
   {
      for( int n = 0, v = tVal.length; n < v; n++ )
      {
         char c = tVal[ n ];
         final int i = n % 5;
         char xor = 'j';
         switch( i )
         {
            case 0:
               xor = '"';
               break;
            case 1:
               xor = 30;
               break;
            case 2:
               xor = 11;
               break;
            case 3:
               xor = '\'';
               break;
         }
         tVal[ n ] = (char)( c ^ xor );
      }

      return new String( tVal ).intern();
   }

   private static char[] stringToChars( String s )
   {
      char[] aChars = s.toCharArray();

      // A one-character input is XORed with 'j' here, then again with '"' by decodeString at index
      // 0.
      if( aChars.length == 1 )
         aChars[ 0 ] = (char)( aChars[ 0 ] ^ 'j' );

      return aChars;
   }

}

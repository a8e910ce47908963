/*
 * Encrypts and decrypts byte arrays and files with a javax.crypto Cipher keyed straight from the
 * stored key string through a SecretKeySpec whose algorithm name comes from ALGORITHM. Every
 * method builds a fresh key spec and Cipher, so no cipher state is kept between calls, only the
 * truncated key. The byte-array methods wrap cipher output with StringUtils.encode and unwrap
 * input with StringUtils.decode. The file methods stream raw cipher bytes through a 1024-byte
 * buffer, so file output and encrypt output cannot be swapped for each other.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implémentation de la stragégie de chiffrement/déchiffrement "AES"
 */
class AesStrategy
      extends CipherStrategy
{

   private final String key;

   /**
    * Computed once at class load by passing the stored characters through stringToChars and then
    * decodeString; the same name serves as both the key algorithm and the Cipher transformation.
    */
   private static final String ALGORITHM = decodeString( stringToChars( "" ) ); //$NON-NLS-1$

   AesStrategy( String key )
   {
      // Keeps at most the first 16 characters: a 20-character key drops characters 16 to 19, and
      // shorter keys are kept as given. A null key throws NullPointerException on length().
      this.key = ( ( key.length() > 16 ) ? key.substring( 0, 16 ) : key );
   }

   @Override
   public byte[] encrypt( byte[] binaire ) throws Exception
   {
      SecretKeySpec k = new SecretKeySpec( WDConversions.toBytes( key ), ALGORITHM );
      Cipher cipher = Cipher.getInstance( ALGORITHM );
      cipher.init( Cipher.ENCRYPT_MODE, k );
      byte[] enc = cipher.doFinal( binaire );
      // The cipher bytes go through StringUtils.encode, so decrypt must apply StringUtils.decode
      // before deciphering.
      return StringUtils.encode( enc );
   }

   @Override
   public void encryptFile( File srcFile, File dstFile ) throws Exception
   {
      SecretKeySpec k = new SecretKeySpec( WDConversions.toBytes( key ), ALGORITHM );
      Cipher cipher = Cipher.getInstance( ALGORITHM );
      cipher.init( Cipher.ENCRYPT_MODE, k );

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
         // Closing the CipherOutputStream finishes the cipher and writes its last block, so the
         // destination file is complete only after this close.
         if( out != null )
            out.close();
      }
   }

   @Override
   public byte[] decrypt( byte[] binaire ) throws Exception
   {
      SecretKeySpec k = new SecretKeySpec( WDConversions.toBytes( key ), ALGORITHM );
      // Undoes the StringUtils.encode applied by encrypt before the bytes reach the cipher.
      byte[] dec = StringUtils.decode( binaire );
      Cipher cipher = Cipher.getInstance( ALGORITHM );
      cipher.init( Cipher.DECRYPT_MODE, k );
      return cipher.doFinal( dec );
   }

   @Override
   public void decryptFile( File srcFile, File dstFile ) throws Exception
   {
      SecretKeySpec k = new SecretKeySpec( WDConversions.toBytes( key ), ALGORITHM );
      Cipher cipher = Cipher.getInstance( ALGORITHM );
      cipher.init( Cipher.DECRYPT_MODE, k );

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
            // Returns -1 once the source is exhausted and the cipher is finished; earlier reads
            // may return fewer bytes than the buffer holds, so only readbytes bytes are written.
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

   /**
    * Rebuilds a string by XORing each character with a value chosen by its index modulo 5; at
    * index 4 of each group of five no case matches, so the initial '?' is used. The array is
    * changed in place and the result is interned.
    */
   private static String decodeString( char[] tVal )
   {
      for( int n = 0, v = tVal.length; n < v; n++ )
      {
         char c = tVal[ n ];
         final int i = n % 5;
         char xor = '?';
         switch( i )
         {
            case 0:
               xor = '}';
               break;
            case 1:
               xor = 'D';
               break;
            case 2:
               xor = 'h';
               break;
            case 3:
               xor = 'P';
               break;
         }
         tVal[ n ] = (char)( c ^ xor );
      }

      return new String( tVal ).intern();
   }

   private static char[] stringToChars( String s )
   {
      char[] aChars = s.toCharArray();

      // A one-character input is XORed with '?' here, then again with '}' by decodeString at index
      // 0.
      if( aChars.length == 1 )
         aChars[ 0 ] = (char)( aChars[ 0 ] ^ '?' );

      return aChars;
   }

}

package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;

/**
 * Implémentation de la stragégie de chiffrement/déchiffrement "sans chiffrement".
 */
class CompressionStrategy
      extends CipherStrategy
{

   /** chiffrement constant en mode "sans chiffrement" */
   @Override
   public byte[] encrypt( byte[] binaire ) throws Exception
   {
      return StringUtils.encode( binaire );
   }

   @Override
   public void encryptFile( File srcFile, File dstFile ) throws Exception
   {

   }

   /** déchiffrement constant en mode "sans chiffrement" */
   @Override
   public byte[] decrypt( byte[] binaire ) throws Exception
   {
      return StringUtils.decode( binaire );
   }

   @Override
   public void decryptFile( File srcFile, File dstFile ) throws Exception
   {

   }

}

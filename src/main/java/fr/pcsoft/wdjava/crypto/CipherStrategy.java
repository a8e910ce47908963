package fr.pcsoft.wdjava.crypto;

import java.io.File;

/**
 * Classe de base pour les différentes stragégie de chiffrement
 */
abstract class CipherStrategy
{
   public abstract byte[] encrypt( byte[] binaire ) throws Exception;

   public abstract void encryptFile( File srcFile, File dstFile ) throws Exception;

   public abstract byte[] decrypt( byte[] binaire ) throws Exception;

   public abstract void decryptFile( File srcFile, File dstFile ) throws Exception;
}

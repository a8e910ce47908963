/*
 * Declares three static native methods that take byte buffers, an alias and certificate data;
 * calls throw UnsatisfiedLinkError unless the implementing native library is loaded first.
 */
package fr.pcsoft.wdjava.crypto;

public class WDCryptoJNI
{
   static public native byte[] jniCertificatSigneBuffer( byte[] buffer, String alias, byte[] fichierCertif, String mdpCertif, int digest );
   static public native int jniCertificatVerifieSignatureBuffer( byte[] buffer, byte[] signature, String alias, byte[] fichierCertif, String mdpCertif, String[] objSignataire, byte[][] objCertif, int controle );
   static public native boolean jniCertificatDeConfianceAjouteBuffer( String alias, byte[] buffer );
}

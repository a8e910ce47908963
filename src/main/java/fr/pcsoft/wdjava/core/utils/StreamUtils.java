/*
 * Stream helpers for closing quietly, copying, reading text or bytes, and searching a byte
 * pattern. openInputStream resolves a source by trying a File, then an application resource, then
 * a resolved file path, wraps it in a buffer, and can detect its text encoding. Reports about the
 * source go out as TypedFileName, built from message keys in strings. Most readers close the
 * stream they are given, so the caller gives up ownership; writeBytes and readInto leave it open.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.file.EncodingInputStream;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StreamUtils {
    private static final String[] strings=new String[]{decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars(""))};

    /**
     * A null stream is ignored, and an IOException on close is logged, never thrown.
     */
    public static final void closeQuietly(Closeable pStream) {
        if(pStream==null) {
            return;
        }
        try{
            pStream.close();
        } catch(IOException e) {
            DebugAsserts.logError(strings[0],e);
        }
    }

    /**
     * Copies in 4092-byte chunks and closes both the input and the file output in finally, even
     * when a read or write fails.
     */
    public static final void copyToFile(InputStream pInput,File pFileDst) throws IOException {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(pFileDst));
            int r;
            byte[] b = new byte[4092];
            while(true) {
                r=pInput.read(b);
                if(r<0) {
                    // on a atteint la fin on quitte
                    break;
                }
                bos.write(b,0,r);
            };
            bos.flush();
        } finally {
            closeQuietly(pInput);
            closeQuietly(bos);
        }        
    }

    public static InputStream openInputStream(Object pSrc,Holder<FileEncoding> pEncodingFileOut) throws TypedFileName {
        File f=null;
        String fileNameSrc=null;
        InputStream in=null;
        try{
            // A File is used as is; any other object is taken by its string form, as a resource
            // first and as a file path only if no resource opens.
            if(pSrc instanceof File) {
                f=(File)pSrc;
                fileNameSrc=((File)pSrc).getPath();
            } else {
                fileNameSrc=pSrc.toString();
                        
                in=ResourceManager.openResourceStream(fileNameSrc);
                if(in==null) {
                    f=FileUtils.resolveFile(fileNameSrc);
                }
            }
            if(f!=null) {
                // on va essayer de charger le contenu d'un fichier
                if(!f.exists()) {
                    // A missing file is reported with the file name as TypedFileName, not as an
                    // IOException.
                    throw new TypedFileName(Messages.getMessage(strings[4],f.toString()),Messages.getMessage(strings[2]));
                }
                long fSize=f.length();
                // Files larger than Integer.MAX_VALUE bytes are rejected, because the buffer size
                // below is an int.
                if(fSize>Integer.MAX_VALUE) {
                    throw new TypedFileName(strings[3]);
                }
                // An empty file gets size 1 because BufferedInputStream rejects a buffer size of
                // zero or less.
                if(fSize<=0) {
                    fSize=1;
                }

                // The buffer is the smaller of the file size and 8192: a 300-byte file gets 300
                // bytes, a 1 MB file gets 8192.
                in=new BufferedInputStream(new FileInputStream(f),(int)(fSize>8192?8192:fSize));
            }

            if(pEncodingFileOut!=null) {
                // The returned stream is the encoding wrapper, and the holder receives the
                // encoding it detected.
                EncodingInputStream pInput=new EncodingInputStream(in);
                pInput.detectEncoding();
                in=pInput;
                pEncodingFileOut.setValue(pInput.getEncoding());
            }
            return in;
        } catch(IOException e) {
            // Any IOException while opening or detecting is wrapped with the source name and the
            // original message.
            throw new TypedFileName(Messages.getMessage(strings[1],fileNameSrc),e.getMessage());
        }
    }
    
    public static String readTextWithSeparator(InputStream pInput,String pSep,Charset pEnc) throws IOException {
        StringBuilder sb=new StringBuilder();
        if(pInput!=null) {
            BufferedReader readerIn=null;
            try{
                // A null charset falls back to the platform default of InputStreamReader.
                readerIn=new BufferedReader(pEnc==null?new InputStreamReader(pInput):new InputStreamReader(pInput,pEnc));
                String line;
                int cpt=0;
                while((line=readerIn.readLine())!=null) {
                    // Line terminators are dropped and pSep goes only between lines: "a\nb\n" with
                    // "," gives "a,b", and with a null pSep gives "ab". Closing the reader also
                    // closes pInput.
                    if(cpt>0&&pSep!=null) {
                        sb.append(pSep);
                    }
                    sb.append(line);
                    cpt++;
                }
            } finally {
                closeQuietly(readerIn);
            }
        }
        return sb.toString();
    }
    
    public static String readText(InputStream pInput,Charset pEnc) throws IOException {
        // Lines are joined with no separator, so line breaks are lost.
        return readTextWithSeparator(pInput,null,pEnc);
    }

    /**
     * Copies the whole array to pOuput in chunks and flushes, but leaves pOuput open.
     */
    public static void writeBytes(byte[] pBytes,OutputStream pOuput) throws IOException {
        InputStream input = new ByteArrayInputStream(pBytes);
        try{
            int r;
            byte[] b = new byte[4092];
            while(true) {
                r=input.read(b);
                if(r<0) {
                    // on a atteint la fin on quitte
                    break;
                }
                pOuput.write(b,0,r);
            };
            pOuput.flush();
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * Ouvre en lecture le fichier désigné par son chemin WLangage.
     */
    public static InputStream openStream(String pPath,Holder<FileEncoding> pEncodingFileOut) throws IOException {
        return new BufferedInputStream(new FileInputStream(FileUtils.getFile(pPath)));
    }

    /**
     * Lit au plus pNeeded octets du flux dans le tableau.
     * @return le nombre d'octets lus.
     */
    public static int readInto(InputStream pInput,byte[] pBuffer,int pNeeded) throws IOException {
        // Loops because a single read may return fewer bytes than asked. It stops at pNeeded bytes
        // or end of stream, so a short total means the stream ended. pBuffer must hold at least
        // pNeeded bytes.
        int total=0;
        for(int r;total<pNeeded && (r=pInput.read(pBuffer,total,pNeeded-total))>=0;total+=r) {
        }
        return total;
    }

    public static byte[] readAllBytes(InputStream pInput) throws IOException {
        try{
            // available() only sets the initial capacity; reading continues until end of stream,
            // and pInput is closed afterwards.
            ByteArrayOutputStream baos=new ByteArrayOutputStream(pInput.available());
            int r;
            byte[] b = new byte[4092];
            while(true) {
                r=pInput.read(b);
                if(r<0) {
                    // on a atteint la fin on quitte
                    break;
                }
                baos.write(b,0,r);
            };
            return baos.toByteArray();
        } finally {
            closeQuietly(pInput);
        }
    }

    /**
     * Recherche une suite d'octet dans un flux à partir de l'octet courant du flux.
     * @param pInputStream flux dans lequel rechercher
     * @param pBytesToSearch tableau d'octet contenant la motif de recherche
     * @param pNbByteInStream nb d'octet à sauter avant la recherche
     * @return position de l'occurrence trouvée par rapport à la position courante du flux ou -1 si pas trouvé
     * @throws IOException
     */
    public static final long skipPastPattern(InputStream pInputStream,byte[] pBytesToSearch,long pNbByteInStream) throws IOException {
        // skip can move fewer bytes than asked, and that case is treated as not found.
        if(pNbByteInStream>0) {
            // on saute l'offset .
            if(pInputStream.skip(pNbByteInStream)<pNbByteInStream) {
                return -1;
            }
        }
        // table des préfixes du motif (algorithme KMP)
        int byteRead;
        int i = 0;
        // KMP prefix table: T[j] is the length of the longest proper prefix of the first j pattern
        // bytes that is also their suffix, with T[0] = -1. For "ABAB" it is [-1,0,0,1,2].
        int[] T = new int[pBytesToSearch.length + 1];
        T[0] = -1;
        for (int j=0;j<pBytesToSearch.length;j++) {
            i = T[j];
            while (i >= 0 && pBytesToSearch[j] != pBytesToSearch[i]) {
                i = T[i];
            }
            T[j+1] = ++i;
        }
        i = 0;

        do {
            // Reads one byte at a time, and pNbByteInStream counts every byte consumed, the
            // skipped offset included.
            byteRead=pInputStream.read();
            if (byteRead == -1) {
                // la recherche a échoué.
                return -1;
            }
            pNbByteInStream++;
            // The cast maps read's 0..255 result onto the signed values stored in the pattern.
            while (i >= 0 && (byte)byteRead != pBytesToSearch[i]) {
                i = T[i];
            }
            i++;
        } while (i != pBytesToSearch.length);
        // The stream is left just after the match. For stream "xxAB" with offset 0 and pattern
        // "AB", four bytes are read and 4 - 2 = 2 is returned, the index of 'A' counted from where
        // the stream was before the skip.
        return pNbByteInStream - pBytesToSearch.length;
    }

    private static String decodeChars(char[] pData) {
        int i=0;
        for(int ln=pData.length;ln>i;i++) {
            char c=pData[i];
            int m = i%5;
            // Each char is XORed in place with one of five keys cycling by index mod 5, and the
            // result is interned.
            char v = (char)(c^(m==0?0x6d:(m==1?0x0f:(m==2?0x77:(m==3?0x2d:0x5b)))));
            pData[i]=v;
        }
        return new String(pData).intern();
    }

    private static char[] toXorChars(String pTxt) {
        char[] r = pTxt.toCharArray();
        if(r.length == 1) {
            r[0]=(char)(r[0]^0x5b);
        }
        return r;
    }

}

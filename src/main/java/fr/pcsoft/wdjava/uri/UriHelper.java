/*
 * Gives Uri services over the Android content resolver and file paths. getUriInfo answers name,
 * size, MIME or stream-type queries. pickUri starts a document-picker intent through
 * UriIntentTask. executeTransfer copies content in a UriTransferTask. openInputStream, writeBytes
 * and writeFile read and write a Uri's bytes. Scheme names, intent keys, column names and message
 * ids all come from the s table, which the static initializer fills through decodeChars when the
 * class is initialized, before any of its static methods can run.
 */
package fr.pcsoft.wdjava.uri;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.file.FileTypeUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Uri routine helpers.
 */
public class UriHelper {
  /**
   * Read and write grant flags that pickUri adds to the picker intent, so the returned Uri can be
   * opened both ways.
   */
  private final static int DEFAULT_FLAG = Intent.FLAG_GRANT_READ_URI_PERMISSION;
  private final static int ALT_FLAG = Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
  private final static int EXTRA_FLAG = 4;
  /**
   * Private fourth query mode, numbered between MODE_SIZE and MODE_STREAM_TYPES; getUriInfo treats
   * it as "MIME type plus extension".
   */
  private final static int MODE_MIME = 3;

  /**
   * Mode: Name.
   */
  public final static int MODE_NAME = 1;

  /**
   * Mode: Size.
   */
  public final static int MODE_SIZE = 2;

  /**
   * Mode: Stream types.
   */
  public final static int MODE_STREAM_TYPES = 4;

  /**
   * Get info from uri.
   *
   * For a content Uri, the info is requested from the content resolver.
   *
   * @param uri Uri to query.
   * @param mode Mode to acquire.
   * @return Requested info.
   * @throws UriException
   */
  public static String getUriInfo(Uri uri, int mode) throws UriException {
    // The mode is dispatched on the scheme. Resolver-backed Uris use ContentResolver, the
    // file-like scheme (s[8]) uses java.io.File, and any other scheme, including a null one,
    // raises UriException.
    String scheme=uri.getScheme();
    String value=null;
    if(scheme!=null && scheme.equalsIgnoreCase(s[2])) {
      // Name and size need a cursor query; MIME and stream types need only resolver calls, and any
      // other mode is rejected.
      if(mode!=MODE_NAME && mode!=MODE_SIZE) {
        if(mode==MODE_MIME || mode==MODE_STREAM_TYPES) {
          ContentResolver cr=ApplicationManager.getInstance().getContentResolver();
          if(mode==MODE_MIME) {
            String type=cr.getType(uri);
            if(!StringUtils.isEmpty(type)) {
              String ext=MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
              // For example, "image/png" gives "image/png\tpng". An unmapped type keeps the tab
              // with an empty extension.
              value=type+"\t"+(ext==null?"":ext);
            }
            else {
              value="";
            }
          }
          else {
            // The filter s[9] is also the type pickUri falls back to when no single type is given.
            String[] types=cr.getStreamTypes(uri,s[9]);
            if(types==null) {
              value="";
            }
            else {
              StringBuilder sb=new StringBuilder();
              for(String type:types) {
                if(sb.length()>0) {
                  // The separator goes only between entries, so one type gives "type\text" with no
                  // trailing separator.
                  sb.append(s[11]);
                }
                String ext=MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                sb.append(type).append('\t').append(ext==null?"":ext);
              }
              value=sb.toString();
            }
          }
        }
        else {
          throw new UriException(Messages.getMessage(s[3]));
        }
      }
      else {
        ContentResolver cr=ApplicationManager.getInstance().getContentResolver();
        Cursor cursor=null;
        try {
          // The projection order fixes the column indexes: 0 is read as the name, 1 as the size.
          cursor = cr.query(uri, new String[]{s[5],s[4]}, null, null, null);
        /* Use moveToFirst() to ensure the cursor actually has data */
          if(cursor!=null && cursor.moveToFirst()) {
            if(mode==MODE_NAME) {
              value=cursor.getString(0);
              if(!StringUtils.isEmpty(value)) {
                value=FileUtils.truncatePath(value,4);
              }
            }
            else if(!cursor.isNull(1)) {
              value=cursor.getString(1);
            }
            else {
              // A null size column gives the same fallback text s[6] that the file branch uses for
              // a missing file.
              value=s[6];
            }
          }
          else {
            // An empty or null cursor is reported as UriInfoException, carrying the mode so
            // callers can tell which query failed.
            throw new UriInfoException(Messages.getMessage(s[7]),mode);
          }
        }
        finally {
          // The cursor is closed on every path, including the throw just above.
          if(cursor!=null) {
            cursor.close();
          }
        }
      }
    }
    else if(scheme!=null && scheme.equalsIgnoreCase(s[8])) {
      final String path=uri.getPath();
      if(mode==MODE_NAME) {
        // File Uris need no I/O for the name; it is taken from the path alone.
        value=FileUtils.truncatePath(path, 4);
      }
      else if(mode==MODE_SIZE) {
        File file=FileUtils.toFile(path);
        if(file.exists()) {
          // File.length() gives the size in bytes as decimal text, e.g. "1024".
          value=String.valueOf(file.length());
        }
        else {
          value=s[6];
        }
      }
      else if(mode==MODE_MIME || mode==MODE_STREAM_TYPES) {
        String pathFile=FileUtils.truncatePath(path,8);
        if(!StringUtils.isEmpty(pathFile)) {
          // substring(1) drops the first character of the truncated path before the extension
          // lookup. An unknown extension yields a null type, which is concatenated as text.
          String mt=MimeTypeMap.getSingleton().getMimeTypeFromExtension(pathFile.substring(1));
          value=mt+'\t'+pathFile;
        }
        else {
          value="";
        }
      }
      else {
        throw new UriException(Messages.getMessage(s[3]));
      }
    }
    else {
      throw new UriException(Messages.getMessage(s[10]));
    }
    return value;
  }

  /**
   * Asks the user to pick a Uri. The work is performed async when a callback is given.
   *
   * @param callback Callback to dispatch event.
   * @param type MIME types or extensions used as filter.
   * @throws UriException
   */
  public static Uri pickUri(WDCallback callback, String type, boolean allowMultiple, String title) throws UriException {
    // The action, and whether a title is allowed, depend on allowMultiple; the title extra is set
    // only in multiple mode.
    Intent intent=new Intent(allowMultiple?s[15]:s[13]);
    if(allowMultiple && !StringUtils.isEmpty(title)) {
      intent.putExtra(s[14],title);
    }
    intent.addCategory(s[16]);
    intent.addFlags(DEFAULT_FLAG);
    intent.addFlags(ALT_FLAG);
    List<String> mimes=new LinkedList<String>();
    if(!StringUtils.isEmpty(type)) {
      // Each entry is either kept as a MIME type or, when it is none of the three pick constants
      // and has no '/' after position 0, mapped by FileTypeUtils.getMimeType. Entries that map to
      // nothing are dropped.
      for(String mime:StringUtils.split(type)) {
        // déjà netoyé pour ces trois types
        if(!mime.equals(PICK_TYPE_FIRST) && !mime.equals(PICK_TYPE_SECOND) && !mime.equals(PICK_TYPE_THIRD)
          && mime.indexOf('/')<=0) {
          mime=FileTypeUtils.getMimeType(mime);
        }
        if(!StringUtils.isEmpty(mime)) {
          mimes.add(mime);
        }
      }
    }
    // Zero types fall back to s[9]. One type is set directly. Several types set s[9] and pass the
    // full list in the s[17] array extra.
    if(mimes.isEmpty()) {
      intent.setType(s[9]);
    }
    else if(mimes.size()==1) {
      intent.setType(mimes.get(0));
    }
    else {
      intent.setType(s[9]);
      final String[] m=mimes.toArray(new String[mimes.size()]);
      intent.putExtra(s[17],m);
    }
    BackgroundTask<Uri> al=new UriIntentTask(intent);
    // With a callback the task runs asynchronously and the result reaches the callback, so null is
    // returned here.
    if(callback!=null) {
      al.startWithCallback(callback);
      return null;
    }
    try {
      // Without a callback the task runs synchronously. UriException is rethrown as is, while
      // other failures go to WDErreurManager and the task's result is still returned.
      al.execute2();
    }
    catch(Exception e) {
      if(e instanceof UriException) {
        throw (UriException)e;
      }
      WDErreurManager.handleException(e);
    }
    return al.getResult();
  }

  /**
   * Permet de transférer le contenu de l'Uri en tâche de fond.
   */
  public static void executeTransfer(Uri source, String mimeType,Marker2 target, String initialName) {
    // Only the text before the first tab is kept, e.g. "a.jpg\tx" becomes "a.jpg"; a null name
    // passes through unchanged.
    int pos=initialName==null?-1:initialName.indexOf('\t');
    if(pos>=0) {
      initialName=initialName.substring(0,pos);
    }
    WDCallback wa=WDCallback.getCallbackFor(target,-1,1);
    UriTransferTask al=new UriTransferTask(wa);
    al.execute(source,mimeType,initialName);
  }

  /**
   * Opens the Uri for reading, converted to mime when the provider's own type differs. Every
   * IOException, including a malformed network URL, is rethrown as UriException with the cause's
   * message.
   */
  static InputStream openInputStream(Uri uri, String mime) throws UriException {
    IOException e=null;
    try {
      ContentResolver cr=ApplicationManager.getInstance().getContentResolver();
      String p=uri.getScheme();
      if(p!=null && p.equalsIgnoreCase(s[2])) {
        String mt=cr.getType(uri);
        // A null provider type, or one that differs from mime ignoring case, needs a typed
        // descriptor so the provider can convert the data.
        boolean typeAndroid=mt==null || !mt.equalsIgnoreCase(mime);
        boolean vd = isVirtualDocument(uri, cr);
        if(vd || typeAndroid) {
          // Virtual documents have no raw byte stream, so they are always opened through the typed
          // descriptor as well.
          AssetFileDescriptor afd=cr.openTypedAssetFileDescriptor(uri, mime, null);
          return afd.createInputStream();
        }
        return cr.openInputStream(uri);
      }
      // Non-resolver Uris that are network URLs are read with java.net.URL; everything else goes
      // back to the resolver.
      if(URLUtil.isNetworkUrl( uri.toString())) {
        URL url=new URL(uri.toString());
        return url.openStream();
      }
      return cr.openInputStream(uri);
    }
    catch(final IOException ee) {
      e=ee;
    }
    throw new UriException(Messages.getMessage(s[1],e.getMessage()));
  }

  private static boolean isVirtualDocument(Uri uri,ContentResolver cr) {
    // Before Nougat, or for a Uri that is not a document Uri, the answer is false without any
    // query.
    if(!DeviceUtils.isVersionSupported(AndroidVersion.NOUGAT)) {
      return false;
    }
    ApplicationManager am=ApplicationManager.getInstance();
    if(!DocumentsContract.isDocumentUri(am.getContext(),uri)) {
      return false;
    }
    Cursor cursor=null;
    try {
      cursor=cr.query(uri,new String[]{s[0]},null,null,null);
      if(cursor!=null && cursor.moveToFirst()) {
        // The flags column is tested for the FLAG_VIRTUAL_DOCUMENT bit; an empty cursor falls
        // through to false.
        return (cursor.getInt(0)&DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT)!=0;
      }
    }
    finally {
      if(cursor!=null) {
        cursor.close();
      }
    }
    return false;
  }
  /**
   * Only the resolver scheme and the file scheme can be written. The mode string s[18] appends and
   * s[20] is used otherwise.
   */
  private static OutputStream openOutputStream(Uri uri,boolean append) throws UriException,IOException {
    ContentResolver cr=ApplicationManager.getInstance().getContentResolver();
    String p=uri.getScheme();
    if(p!=null && (p.equalsIgnoreCase(s[2]) || p.equalsIgnoreCase(s[8]))) {
      return cr.openOutputStream(uri,append?s[18]:s[20]);
    }
    throw new UriException(Messages.getMessage(s[19]));
  }

  /**
   * writes some bytes to URI.
   * @param uri URI to write to
   * @param buffer buffer to write
   * @param append flag if should append to URI
   * @throws UriException
   */
  public static void writeBytes(Uri uri, byte[] buffer, boolean append) throws UriException {
    try {
      // Any failure, including the UriException from openOutputStream, is rewrapped with the s[12]
      // message and the cause's text.
      StreamUtils.writeBytes(buffer,openOutputStream(uri,append));
    }
    catch(Exception e) {
      throw new UriException(Messages.getMessage(s[12],e.getMessage()));
    }
  }

  /**
   * writes a file to URI.
   * @param uri URI to write to
   * @param fileName filename to write
   * @param append flag if should append to URI
   * @throws UriException
   */
  public static void writeFile(Uri uri,String fileName,boolean append) throws UriException, TypedFileName {
    // The bytes from FileUtils.createTypedFileName are held in memory in full, then written in one
    // call.
    byte[] buffer=FileUtils.createTypedFileName(fileName,(Holder) null);
    writeBytes(uri, buffer, append);
  }

  /**
   * Holds the 21 decoded texts. Each slot is set once in the static block, so the order of
   * assignments there does not matter.
   */
  private final static String s[]=new String[21];
  static {
    s[11]=decodeChars(toCharArray(""));
    s[17]=decodeChars(toCharArray(""));
    s[6]=decodeChars(toCharArray(""));
    s[1]=decodeChars(toCharArray(""));
    s[16]=decodeChars(toCharArray(""));
    s[3]=decodeChars(toCharArray(""));
    s[9]=decodeChars(toCharArray(""));
    s[5]=decodeChars(toCharArray(""));
    s[13]=decodeChars(toCharArray(""));
    s[20]=decodeChars(toCharArray(""));
    s[10]=decodeChars(toCharArray(""));
    s[0]=decodeChars(toCharArray(""));
    s[8]=decodeChars(toCharArray(""));
    s[7]=decodeChars(toCharArray(""));    s[18]=decodeChars(toCharArray(""));
    s[2]=decodeChars(toCharArray(""));
    s[19]=decodeChars(toCharArray(""));
    s[15]=decodeChars(toCharArray(""));
    s[12]=decodeChars(toCharArray(""));    s[14]=decodeChars(toCharArray(""));    s[4]=decodeChars(toCharArray(""));
  }
  /**
   * A one-character string is XORed with 0x6a here and then again by decodeChars at position 0.
   */
  private static char[] toCharArray(String src) {
    char[] tab=src.toCharArray();
    if(tab.length==1) { // Chaîne d'un seul caractère
      tab[0] ^= 0x6a;
    } // fin if
    return tab;
  } // fin de la méthode toCharArray
  /**
   * Decodes in place: each char is XORed with a key chosen by its position modulo 5, so the key
   * pattern repeats every five chars. The result is interned, so equal texts share one instance.
   */
  private static String decodeChars(char[] data) {
    int a=0;
    int b=data.length;
    char c=0;
    /**
    * Voici et pour conclure la méthode de déchiffrement des chaines
    */
    for(;b>a;a++) {
      c=data[a];
      switch(a%5) {
        case 0:
          c^=0x45;
          break;
        case 1:
          c^=0x06a;
          break;
        case 2:
          c^=0x04;
          break;
        case 3:
          c^=0x00058;
          break;
        case 4:
          c^=0x06a;
          break;
      }
      data[a]=c;
    }
    return new String(data).intern();
  }

  /**
   * These are initialized after the static block because of their textual position; they are read
   * only at run time by pickUri.
   */
  private final static String PICK_TYPE_SECOND=decodeChars(toCharArray(""));
  private final static String PICK_TYPE_FIRST=decodeChars(toCharArray(""));
  private final static String PICK_TYPE_THIRD=decodeChars(toCharArray(""));
}

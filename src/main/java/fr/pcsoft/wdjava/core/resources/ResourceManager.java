/*
 * Keeps a static registry that maps normalized resource names to Android raw resource ids, and
 * uses it to look up, open, checksum, turn into URIs and copy those resources to files. registerId
 * fills the registry and can extract a resource to disk straight away. findResourceId resolves a
 * name by stripping a prefix and a type segment, then trying an exact key and then a match on the
 * file-name part alone. extractResource and copyResources resolve names that way before writing
 * bytes. Typed lookups such as getDrawableId go to Android through findIdentifier instead. A
 * separate font cache exists only after registerFont and is read by findFont.
 */
package fr.pcsoft.wdjava.core.resources;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.ContextualException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.MultiMap;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.font.AssetFont;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class ResourceManager {

   /**
    * These ten type segments are the only ones isSpecialType accepts; findResourceId removes a
    * matching segment from a name before the registry lookup.
    */
   public final static String typeA;
   public final static String typeB;
   public final static String typeC;
   public final static String typeE;
   public final static String typeG;
   public final static String typeJ;
   public final static String typeK;
   public final static String typeN;
   public final static String typeP;
   public final static String typeQ;

   /**
    * Directory placeholders, checked in the order H, F, L, R at the start of an extraction target
    * path.
    */
   private final static String typeF;
   private final static String typeH;
   private final static String typeL;
   private final static String typeR;

   /**
    * findResourceId strips prefix from the front of a name and looks for separator to find a type
    * segment.
    */
   final public static String prefix;
   final public static String separator;

   /**
    * Message keys, log texts and Android resource type names, read by index throughout the class.
    */
   private final static String strings[];

   /**
    * Keys are always stored through StringUtils.normalize, and lookups normalize too; registering
    * the same name again replaces the earlier id.
    */
   private final static HashMap<String,Integer> resourceIds;
   /**
    * Remains null until the first registerFont call, so findFont returns null before any font is
    * registered.
    */
   private static MultiMap<String,AssetFont> fontCache;

   static {
      // Every constant is built by decode when the class loads, so all of them are ready before
      // any static method can run.
      typeK = decode( toChars( "" ) );
      typeB = decode( toChars( "" ) );
      typeE = decode( toChars( "" ) );
      typeL = decode( toChars( "" ) );
      separator = decode( toChars( "" ) );
      prefix = decode( toChars( "" ) );
      typeN = decode( toChars( "" ) );
      typeP = decode( toChars( "" ) );
      typeG = decode( toChars( "" ) );
      typeR = decode( toChars( "" ) );
      typeQ = decode( toChars( "" ) );
      typeC = decode( toChars( "" ) );
      typeJ = decode( toChars( "" ) );
      typeA = decode( toChars( "" ) );
      typeF = decode( toChars( "" ) );
      typeH = decode( toChars( "" ) );

      strings = new String[] { decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
                               decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
                               decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
                               decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
                               decode( toChars( "" ) ), decode( toChars( "" ) ) };

      resourceIds = new HashMap<>();
      fontCache = null;
   }


   /**
    * A name not in the registry throws before any file is touched. An empty target means the
    * resource name itself is used as the path. If the target file already exists and replace is
    * false, the method returns without writing.
    */
   public static final void extractResource(String nom, String pathCible, boolean remplacer) throws TypedFileName {
      int identifiant = findResourceId( nom );
      if (identifiant!=-1) {
         if (pathCible.equals( "" )) {
            pathCible=nom;
         } else if (pathCible.indexOf( '#' )>=0) {
            // Replace a leading directory placeholder with the matching directory path
            for( int i=0;i<4;i++) {
               String searchString="";
               switch( i ) {
                  case 0:
                     searchString = typeH;
                     break;
                  case 1:
                     searchString = typeF;
                     break;
                  case 2:
                     searchString = typeL;
                     break;
                  case 3:
                     searchString = typeR;
                     break;
               }
               // Only the first placeholder the path starts with is replaced, because of the break
               // below; any later placeholder text is left as it is.
               if (pathCible.startsWith( searchString )) {
                  String path="";
                  File repertoire= null;
                  switch( i ) {
                     case 0:
                        repertoire= ApplicationManager.getInstance().getWorkingDirectory();
                        break;
                     case 1:
                        repertoire= ApplicationManager.getInstance().getDatabaseDir();
                        break;
                     case 2:
                        repertoire=DeviceUtils.getStorageDirectory();
                        break;
                     case 3:
                        String val1= null;
                        try {
                           // A failure here is ignored, so the empty-path fallback below handles
                           // it the same way as an empty result.
                           val1 = PlatformCompat.getInstance().getStoragePath();
                        } catch( ContextualException ignored ) {
                        }

                        if (StringUtils.isEmpty( val1 )) {
                           repertoire=new File( ApplicationManager.getInstance().getRootPath(),strings[13]);
                        } else {
                           repertoire=new File( val1 );
                        }
                        break;
                  }
                        
                  // The first three cases can leave the directory null, and the placeholder is
                  // then replaced by an empty string.
                  if (repertoire!=null) {
                     path= FileUtils.normalizePath( repertoire.getPath() );
                  }
                        
                  pathCible=StringUtils.replace( pathCible,searchString,path );
                  break;
               }
            }
         }
         BufferedInputStream is= null;
         BufferedOutputStream os=null;
         try {
            File fichier= FileUtils.toFile( pathCible );
            if (fichier.exists()) {
               if (fichier.isDirectory()) {
                  // When the target is an existing directory, the resource is written inside it,
                  // using the name part that findResourceId's fallback also matches on.
                  fichier=new File( fichier,FileUtils.extractPath( nom,12 ) );
               } else if (!remplacer) {
                  return;
               }
            }
            // The result of mkdirs is not checked; if it fails, createNewFile or FileOutputStream
            // throws and the IOException handler reports it.
            File parent=fichier.getParentFile();
            if (parent!=null) {
               if (!parent.exists()) {
                  parent.mkdirs();
               }
            }
                     
            fichier.createNewFile();
            // openRawStream throws IOException for a bad id, so that case reaches the same catch
            // as a write failure.
            InputStream ouvrirFichierEntree= openRawStream( identifiant );
            is=new BufferedInputStream(ouvrirFichierEntree);
            os=new BufferedOutputStream(new FileOutputStream( fichier ));
            byte data[]=new byte[4096];
            int nombre;
            // read returns -1 at end of stream; with a 4096-byte buffer it never returns 0
            // otherwise, so the loop stops only at the end.
            while ((nombre=is.read( data ))>0) {
               os.write( data, 0, nombre );
            }
            os.flush();
         } catch( IOException e ) {
            // The low-level I/O message is passed on with the error; the not-found case below
            // passes a fixed message key instead.
            throw new TypedFileName(Messages.getMessage( strings[15],nom ),e.getMessage() );
         } catch( Resources.NotFoundException e ) {
            throw new TypedFileName(Messages.getMessage( strings[15],nom ),Messages.normalizeKey(strings[14]) );
         } finally {
            // Both streams are closed, output first, even after a failure; errors on close are
            // ignored so they cannot hide the original exception.
            if (os!=null) {
               try {
                  os.close();
               } catch( IOException e ) {
               }
            }
            if (is!=null) {
               try {
                  is.close();
               } catch( IOException e ) {
               }
            }
         }
      } else {
         throw new TypedFileName(Messages.getMessage( strings[15],nom ),Messages.normalizeKey(strings[14]) );
      }
   }

   /**
    * Returns -1 when nothing matches. Example: with separator found at index 4 and the next '.' at
    * index 9, characters 4 to 8 (the separator included) are tested and, if they are a special
    * type, removed, so the remaining name keeps characters 0 to 3 followed by the extension.
    */
   public static final int findResourceId(String nomFichierOuRessource) {
      int retour = -1;
      if (resourceIds != null) {
         if( nomFichierOuRessource.startsWith( prefix ) ) {
            nomFichierOuRessource = nomFichierOuRessource.substring( prefix.length() );
         }
         nomFichierOuRessource = StringUtils.normalize( nomFichierOuRessource );
         int indexSep = nomFichierOuRessource.indexOf( separator );
         // A separator at index 0 is not treated as a type segment.
         if (indexSep > 0) {
            int fidx = nomFichierOuRessource.indexOf( '.', indexSep );
            if (fidx > 0) {
               StringBuilder sb = new StringBuilder( nomFichierOuRessource );
               String type = sb.substring( indexSep, fidx );
               if (isSpecialType( type )) {
                  sb.delete( indexSep, fidx );
                  nomFichierOuRessource = sb.toString();
               }
            }
         }

         Integer val = resourceIds.get( nomFichierOuRessource );
         if (val != null) {
            retour = val.intValue();
         } else {
            // The fallback below applies only to bare names; a name with a path component must
            // match a key exactly.
            if( nomFichierOuRessource.indexOf( '/' )!=-1 ) {
               return -1;
            }
            if( nomFichierOuRessource.indexOf( '\\' )!=-1 ) {
               return -1;
            }
            
            // Compares the name part of each key with the request, ignoring case, and takes the
            // first hit in HashMap iteration order; if two keys share a name part, which one wins
            // is not fixed.
            Iterator<String> interator = resourceIds.keySet().iterator();
            while( interator.hasNext() ) {
               String element = interator.next();
               String elementName = FileUtils.extractPath( element, 12 );
               if( elementName.equalsIgnoreCase( nomFichierOuRessource ) ) {
                  Integer res=resourceIds.get( element );
                  if (res!=null) {
                     retour=res.intValue();
                     break;
                  }
               }
            }
         }
      }
      return retour;
   }

   private static final boolean isSimpleName(String nomFichier) {
      return (nomFichier.indexOf( '/' ) < 0) && (nomFichier.indexOf( '\\' ) < 0);
   }

   private static boolean isSpecialType(String typeFichier) {
      boolean retour = false;
      // The segment is lowercased before comparing, so matching ignores case.
      typeFichier = typeFichier.toLowerCase();
      if ((typeFichier.equals( typeG )) || (typeFichier.equals( typeQ ))
         || (typeFichier.equals( typeJ )) || (typeFichier.equals( typeB ))
         || (typeFichier.equals( typeA )) || (typeFichier.equals( typeP ))
         || (typeFichier.equals( typeK )) || (typeFichier.equals( typeE ))
         || (typeFichier.equals( typeN )) || (typeFichier.equals( typeC ))) {
         retour = true;
      }
      return retour;
   }

   public static final int getResourceId(String nom) {
      return findIdentifier( nom,strings[2]);
   }

   /**
    * An empty mask copies every bare-named resource, and a mask with '*' or '?' copies bare names
    * matching it as a whole, ignoring case. Any other mask extracts one resource and returns 1.
    * The first extraction error stops the loop, and files already written stay.
    */
   public static final int copyResources(String masqueResources, String nomRepertoireCible)  throws TypedFileName {
      int nombreTransferes = 0;

      Iterator<String> nomsResources;

      boolean masque = false;
      boolean masqueVide = false;
      Pattern pattern=null;
      if ((masqueResources.equals( "" )) || (masqueResources.indexOf( '*' ) >= 0) || (masqueResources.indexOf( '?' ) >= 0)) {
         masque = true;
         masqueVide = masqueResources.equals( "" );
         if (!masqueVide) {
            pattern = Pattern.compile( StringUtils.wildcardToRegex( masqueResources, true ), Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
         }
      }
      // Without wildcards, a mask that is not empty is the name of a single resource
      if (!masque) {
         extractResource( masqueResources, nomRepertoireCible, true );
         return 1;
      }

      File f=FileUtils.toFile( nomRepertoireCible );
      // An existing plain file at the target path is rejected, because resources need a directory
      // to go into.
      if ((f.exists()) && (!f.isDirectory())) {
         throw new TypedFileName( Messages.getMessage( strings[9],nomRepertoireCible ) );
      }
      if (!f.exists()) {
         boolean res = f.mkdirs();
         if (!res) {
            throw new TypedFileName(Messages.getMessage( strings[9],nomRepertoireCible ));
         }
      }
      nomsResources = resourceIds.keySet().iterator();
      while( nomsResources.hasNext() ) {
         String nomResourceCourant = (String) nomsResources.next();
         // Keys that contain '/' or '\' are skipped, in both the empty-mask and the pattern case.
         if (isSimpleName( nomResourceCourant )) {
            if (!masqueVide) {
               if( (pattern != null) && pattern.matcher( nomResourceCourant ).matches() ) {
                  extractResource( nomResourceCourant, nomRepertoireCible, true );
                  nombreTransferes++;
               }
            } else {
               extractResource( nomResourceCourant, nomRepertoireCible, true );
               nombreTransferes++;
            }
         }
      }
      return nombreTransferes;
   }

   /**
    * Reads the whole raw resource through CRC32 in 4096-byte blocks. A read failure, or a null
    * stream, gives 0, which cannot be told apart from a real checksum of 0.
    */
   public static final long computeCrc(int identifiant) {
      Resources resource=ApplicationManager.getInstance().getResources();
      InputStream fileStream = null;
      try {
         fileStream = resource.openRawResource( identifiant );
         if (fileStream != null) {
            CRC32 localCRC32 = new CRC32();
            byte[] arrayOfByte = new byte[4096];
            int i = -1;
            while ((i = fileStream.read( arrayOfByte )) >= 0) {
               localCRC32.update( arrayOfByte, 0, i );
            }
            return localCRC32.getValue();
         }
      } catch( IOException e ) {
      } finally {
         StreamUtils.closeQuietly(fileStream);
      }
      return 0;
   }

   /**
    * Unlike openRawStream, this never throws: an unknown name or a failed open gives null, and the
    * failure is logged.
    */
   public static final InputStream openResourceStream(String nomFichier) {
      int idRes= findResourceId( nomFichier );
      InputStream retour=null;
      if (idRes>=0) {
         try {
             retour=ApplicationManager.getInstance().getResources().openRawResource( idRes );
         } catch (Exception e) {
             DebugAsserts.logError(strings[3]+nomFichier,e);
         }
      }
      return retour;
   }

   /**
    * A negative id, such as findResourceId's -1, is reported as an IOException before Android is
    * asked; any failure to open is rethrown as an IOException carrying the id.
    */
   public static InputStream openRawStream(int idRes) throws IOException {
      InputStream retour = null;
      if (idRes < 0) {
         throw new IOException( strings[11] );
      }
      try {
         retour = ApplicationManager.getInstance().getResources().openRawResource( idRes );
      } catch( Exception e ) {
         throw new IOException( strings[10] + idRes + "" );
      }
      return retour;
   }

   public final static Uri toUri(String nomResource) {
      Uri uriAccess = null;
      int idf = ResourceManager.findResourceId( nomResource );
      // findResourceId returns -1 when nothing matches, so registered resources get a URI built
      // from their package, type and entry names.
      if (idf > 0) {
         Resources resource = ApplicationManager.getInstance().getResources();
         uriAccess = new Uri.Builder().scheme( strings[18] ).authority(
            resource.getResourcePackageName( idf ) ).appendPath( resource.getResourceTypeName( idf ) ).appendPath(
            resource.getResourceEntryName( idf ) ).build();
      } else {
         // Network URLs and strings containing strings[19] after their first character are parsed
         // as they are; otherwise only an existing local file gives a URI, and anything else gives
         // null.
         if (URLUtil.isNetworkUrl( nomResource ) || nomResource.indexOf( strings[19] ) > 0) {
            uriAccess = Uri.parse( nomResource );
         } else {
            File fichier = FileUtils.toFile( nomResource );
            if (fichier.exists()) {
               uriAccess = WDAppUtils.getFileUri( fichier );
            }
         }
      }
      return uriAccess;
   }

   /**
    * Bold candidates are skipped unless allowed. The first usable candidate is the default, a
    * NORMAL-style one replaces it, and an exact style match ends the search. Example: asking for
    * BOLD among ITALIC, NORMAL, BOLD picks ITALIC, then NORMAL, then returns BOLD; among NORMAL,
    * ITALIC it returns NORMAL.
    */
   public final static AssetFont findFont(String nom, int style, boolean autoriserBold) {
      AssetFont retour = null;
      if (fontCache != null) {
         nom = StringUtils.normalize( nom );
         List<AssetFont> polices = fontCache.getAll( nom );
         if (polices != null) {
            Iterator<AssetFont> iterator = polices.iterator();
            while (iterator.hasNext()) {
               AssetFont candidate = iterator.next();
               if ((candidate.isBold()) && (!autoriserBold)) {
                  continue;
               }
               Typeface candidateFont = candidate.getTypeface();
               // A candidate with no loadable typeface is removed through the iterator, so it is
               // not chosen for this request.
               if (candidateFont == null) {
                  iterator.remove();
                  continue;
               }
               if (retour == null) {
                  retour = candidate;
               }
               int styleCandidat = candidateFont.getStyle();
               if (styleCandidat == style) {
                  retour = candidate;
                  break;
               } else if (styleCandidat == Typeface.NORMAL) {
                  retour = candidate;
               }
            }
         }
      }
      return retour;
   }

   /**
    * Returns 0 when not found, unlike findResourceId's -1. The first lookup uses the application
    * package; if it fails, a fully qualified name is built with strings[20] from package, type and
    * name, and Android parses it with no default type or package.
    */
   private static int findIdentifier(String nom, String type) {
      Resources resources = ApplicationManager.getInstance().getResources();
      String nomPackage = ApplicationManager.getInstance().getPackageName();
      int id = resources.getIdentifier( nom, type, nomPackage );
      if (id == 0) {

         id = resources.getIdentifier( StringUtils.format( strings[20],
            new String[] { nomPackage, type, nom } ), null, null );
      }
      return id;
   }

   /**
    * Inside the branch below the path is never empty, so the replace flag passed is always false,
    * and an existing file at the target is left untouched.
    */
   public final static void registerId(String nomResource, int identifiant, String cheminDestinationStockage) {
      resourceIds.put( StringUtils.normalize( nomResource ), new Integer( identifiant ) );
      if (!StringUtils.isEmpty( cheminDestinationStockage )) {
         try {
            extractResource( nomResource, cheminDestinationStockage, StringUtils.isEmpty(cheminDestinationStockage) );
         } catch( TypedFileName typedFileName ) {
            // Extraction failures during registration are only logged, so the id stays registered
            // even when the copy fails.
            DebugAsserts.logError(strings[21]+nomResource,typedFileName);
         }
      }
   }

   public final static void registerFont(String nom, String cheminRessource, int style) {
      if (fontCache == null) {
         fontCache = new MultiMap<>();
      }
      // MultiMap keeps every font added under a name, so several styles can share one normalized
      // name for findFont to choose from.
      fontCache.add( StringUtils.normalize( nom ), new AssetFont( nom, cheminRessource, style ) );
   }

   public static final int getAnimId(String name) {
      return findIdentifier( name,strings[1]);
   }

   public static final int getArrayId(String name) {
      return findIdentifier( name,strings[5]);
   }

   public static final int getDrawableId(String nom) {
      return findIdentifier( nom,strings[17]);
   }

   public static final Drawable getDrawable(String nom) {
      int id = getDrawableId( nom );
      // The debug assert reports a missing drawable, but execution continues and null is returned.
      DebugAsserts.assertNotEquals( (long) id, 0L, strings[8] + nom );
      if (id > 0) {
         return ApplicationManager.getInstance().getResources().getDrawable( id );
      }
      return null;
   }

   public static final Drawable loadDrawable(String nom) {
      return getDrawable( nom );
   }

   public static final InputStream openResource(String nomFichier) {
      return openResourceStream( nomFichier );
   }

   public static InputStream openStream(String nomRessource) {
      return openStream( nomRessource, false );
   }

   public final static Uri getUri(String nomResource) {
      return toUri( nomResource );
   }

   public static final int getIntegerId(String name) {
      return findIdentifier( name,strings[16]);
   }

   /**
    * Returns null for an empty name or an id that is not found. The name is first turned into an
    * identifier, and strings[12] is appended unless only the raw name is allowed; the lookup
    * always uses the strings[4] type, the same one getRawId uses.
    */
   public static InputStream openStream(String nomRessource, boolean autoriserUniquementRaw) {
      InputStream retour = null;
      if (!StringUtils.isEmpty( nomRessource )) {
         nomRessource = WDConversions.toIdentifier( nomRessource, null );
         if (!autoriserUniquementRaw) {
            nomRessource += strings[12];
         }
         ApplicationManager app = ApplicationManager.getInstance();
         Resources resource = app.getResources();

         // The Android identifier lookup returns 0 when nothing is found, so only a positive id is
         // opened.
         int id = resource.getIdentifier( nomRessource, strings[4], app.getPackageName() );
         if (id > 0) {
            retour = resource.openRawResource( id );
         }
      }
      return retour;
   }

   // Decodes an obfuscated string with a rotating XOR key
   private static String decode(char chars[]) {
      // The key repeats every five characters. The result is written back into the passed array,
      // so the caller's array is overwritten, and the returned string is interned.
      char code;
      char array[] = chars;
      int length = array.length;
      for( int index = 0; length > index; index++) {
          char character1 = array[index];
          int codePos = index;
          switch( codePos % 5 ) {
             case 0 :
                code = (char) (character1 ^ 34);
                break;
             case 1 :
                code = (char) (character1 ^ 123);
                break;
             case 2 :
                code = (char) (character1 ^ 116);
                break;
             case 3 :
                code = (char) (character1 ^ 102);
                break;
             default :
                code = (char) (character1 ^ 32);
          }
          chars[index]=code;
      }
      return new String(chars).intern();
   }
   private static char[] toChars(String s1) {
      // For a single-character input, that character gets an extra XOR with 0x20 before decode
      // applies its own XOR at index 0.
      char das[] = s1.toCharArray();
      if (das.length == 1)
         das[0] ^= 0x20;
      return das;
   }

   public static final int getMenuId(String name) {
      return findIdentifier( name,strings[7]);
   }

   public static final int getRawId(String name) {
      return findIdentifier( name, strings[4] );
   }

   public static final int getStyleId(String name) {
      return findIdentifier( name,strings[6]);
   }

   /**
    * Only bare names are listed, joined by strings[0]; the order follows HashMap iteration and is
    * not fixed.
    */
   public static final String listNames() {
      StringBuilder retour = new StringBuilder();
      Iterator<String> it = resourceIds.keySet().iterator();
      while( it.hasNext() ) {
         String nom = (String) it.next();

         if (isSimpleName( nom )) {
            if (retour.length() > 0) {
               retour.append( strings[0] );
            }
            retour.append( nom );
         }
      }
      return retour.toString();
   }

}

package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;

import java.io.IOException;

public class MapImageBuilder {
  
  private static final String[] lookupChars;

  private static final int ZOOM_AUTO = -1;
  
  static {
    lookupChars= new String[] {  
      decodeChars(toChars("")),  
      decodeChars(toChars("")),
      decodeChars(toChars("")),      
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),      
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
    };    
  }
    
  
  /**
   * Crée une image de carte à partir d'une liste de marqueurs.
   * <p>
   * @param _nomCarte Nom de la carte
   * @param _iLargeur Largeur de l'image de la carte
   * @param _iHauteur Hauteur de l'image de la carte
   * @param _strTypeCarte Type de la carte
   * @param _wdParam Paramètres généraux de la carte
   * @return <code>Bitmap</code>
   * Image de la carte
   * @throws MapException si une erreur survient 
   */
   public final static Bitmap createMapImage(final String _nomCarte,final int _iLargeur,final int _iHauteur,final String _strTypeCarte,final WDGglParametreCarte _wdParam) throws MapException {
        // Vérification du type de carte
        checkTypeCarte(_strTypeCarte);
        // Vérification des paramètres de la carte
        if(_wdParam==null || !_wdParam.hasMarqueurs()) {
            WDErreurManager.raiseError(Messages.normalizeKey(lookupChars[0]));
        }

        final MapUrlBuilder mapBuffer = new MapUrlBuilder();
        // Ajout du nom de la carte si nécessaire
        if( !StringUtils.isNullOrEmpty(_nomCarte)){
            mapBuffer.appendVisible(_nomCarte);
        }
        // Construction de la chaine d'appel du service google map
        mapBuffer.appendSize(_iLargeur,_iHauteur);
        mapBuffer.appendLanguage(_strTypeCarte);
        
        if(_wdParam!=null){
            mapBuffer.appendParametres(_wdParam);
        }

        // construction de la requete
        final android.net.Uri mapUrlBuffer = mapBuffer.buildUri();

        // Génération de la réponse
        return fetchBitmap(mapUrlBuffer.toString());
    }

   /**
    * Crée une image de carte à partir d'une longitude, d'une latitude et
    * d'un zoom de recherche.
    * <p>
    * @param _nomCarte Nom de la carte
    * @param _dLat Latitude de la carte
    * @param _dLong Longitude de la carte
    * @param _iZoom Zoom de la recherche sur la carte. La valeur minimum est 0
    * et la valeur maximale est 19. Une valeur
    * <code>-1</code> indique que le zoom sera calculé automatiquement.
    * @param _iLargeur Largeur de l'image de la carte
    * @param _iHauteur Hauteur de l'image de la carte
    * @param _strTypeCarte Type de la carte
    * @param _wdParam Paramètres généraux de la carte
    * @return <code>Bitmap</code>
    * Image de la carte
    * @throws MapException si une erreur survient 
    */
   public final static Bitmap createMapImage(final String _nomCarte,final double _dLat,final double _dLong,final int _iZoom,final int _iLargeur,final int _iHauteur,final String _strTypeCarte,final WDGglParametreCarte _wdParam) throws MapException {
        // Vérification du zoom de la carte
        if(_iZoom<0 || _iZoom>19){
            if(_iZoom!=ZOOM_AUTO) {
                WDErreurManager.raiseError(Messages.normalizeKey(lookupChars[9]));
            }
        }
        // Vérification du type de carte
        checkTypeCarte(_strTypeCarte);

        final MapUrlBuilder mapBuffer = new MapUrlBuilder();
        // Ajout du nom de la carte si nécessaire
        if(!StringUtils.isNullOrEmpty(_nomCarte)){
            mapBuffer.appendVisible(_nomCarte);
        }

        // Construction de la chaine d'appel du service google map
        if(_iZoom==ZOOM_AUTO){
          double dLatRadius = 0;
          double dLongRadius = 0;
          if(_wdParam!=null && _wdParam.hasZone()){
              final WDGglCoordonnee wdCoord = _wdParam.getZone();
              dLatRadius = wdCoord.getLatitude();
              dLongRadius = wdCoord.getLongitude();
          }

          if(_wdParam==null || (!_wdParam.hasMarqueurs() && (dLatRadius>0 || dLongRadius>0))){
              WDErreurManager.raiseError(Messages.normalizeKey(lookupChars[8]));
          }
          if(dLatRadius>0 && dLongRadius>0){
              mapBuffer.appendViewport(_dLat,_dLong,dLatRadius,dLongRadius);
          }else{
              mapBuffer.appendCenter(_dLat,_dLong);
          }
        }
        else{
            mapBuffer.appendZoom(_iZoom).appendCenter(_dLat,_dLong);
        }
        mapBuffer.appendSize(_iLargeur,_iHauteur);
        mapBuffer.appendLanguage(_strTypeCarte);
        if(_wdParam!=null){
            mapBuffer.appendParametres(_wdParam);
        }

        // construction de la requete
        final android.net.Uri mapUrlBuffer = mapBuffer.buildUri();

        // Génération de la réponse
        return fetchBitmap(mapUrlBuffer.toString());
    }

   
   
   private final static void checkTypeCarte(final String _strTypeCarte) {
     if(StringUtils.isNullOrEmpty(_strTypeCarte) || 
           (!_strTypeCarte.equals(lookupChars[3]) && 
            !_strTypeCarte.equals(lookupChars[6]) && 
            !_strTypeCarte.equals(lookupChars[5]) && 
            !_strTypeCarte.equals(lookupChars[7]) &&
            !_strTypeCarte.equals(lookupChars[4]))) {
       WDErreurManager.raiseError(Messages.normalizeKey(lookupChars[2]));
     }
   }
   
   /**
    * Méthodes auxiliaires
    */
   
   private final static Bitmap fetchBitmap(final String _url) throws MapException {
     if(ThreadUtils.isMainThread()) { 
       final BackgroundTask<Bitmap> task = new BitmapDownloadTask(_url);
       try {
         task.setFlags(1);
         task.execute2();
       } catch (final Exception e) {
         throw new MapException(Messages.getMessage(lookupChars[1],e.getMessage()));
       }
       return task.getResult();
     } else {
       try {
         return BitmapLoader.loadBitmapFromUrl(_url,BitmapLoader.getDefaultOptions());
       } catch (final IOException e) {
         throw new MapException(Messages.getMessage(lookupChars[1],e.getMessage()));
       }
     }
   }
   
   private static String decodeChars(char[] data) {
     final int dataLen = data.length; 
     for(int i = 0;dataLen>i;i++) {
       final int key;
       switch(i%5) {
         case 0:
           key = 95;
           break;
         case 1:
           key = 4;
           break;
         case 2:
           key = 3;
           break;
         case 3:
           key = 34;
           break;
         default:
           key = 26;
           break;
       }
       data[i] ^= key;
     }
     return new String(data).intern();
   }

   private static char[] toChars(final String _value) {
     final char[] data = _value.toCharArray();
     if(data.length == 1) {
       data[0] ^= 0x1a;
     }
     return data;
   }
}

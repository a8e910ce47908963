package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.net.http.HttpManager;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

/**
 * Contexte associé aux fonctionnalités du protocole http.
 * @see HttpManager
 * @see WDContexte
 */
public class WDContexteHTTP implements ContexteLifecycle
{
  /**
   * Factory associé à la classe.
   */
  public static final ContexteFactory<WDContexteHTTP> CREATOR = new HttpContexteFactory();
  /**
   * URL de connexion.
   */
  private String url = "";
  /**
   * Corps de l'envoi.
   */
  private byte[] body = null;
  /**
   * Type de contenu.
   */
  private String contentType = "";
  /**
   * Fichier conservé par le contexte.
   */
  private File file = null;
  /**
   * Type de connecteur SSL.
   */
  private int sslMode = 0;
  /**
   * Entêtes, contenu et jeu de caractères de la dernière réponse.
   */
  private String headers = "";
  private byte[] responseData = null;
  private String charset = "";
  
  
  /**
   * Constructeur par défaut.
   */
  WDContexteHTTP()
  {
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#clear()
   */
  @Override
  public void clear()
  {
    url = null;
    body = null;
    contentType = null;
    file = null;    
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteLifecycle#getSubContexte()
   */
  @Override
  public ContexteLifecycle getSubContexte(boolean _b)
  {
    return null;
  }

  /**
   * Configuration de la connexion HTTPS.
   * @param _connexion {@link HttpsURLConnection} à configurer.
   */
  public final void configureConnection(HttpsURLConnection _connexion)
  {
    if (sslMode>0)
    {
      if ((sslMode & 2)>0)
        _connexion.setHostnameVerifier(HttpManager.getHostnameVerifier());
      if (sslMode!=2)
        _connexion.setSSLSocketFactory(HttpManager.createSslSocketFactory(sslMode));
    }
  }

  /**
   * Définition du type de contenu.
   * @param _contentType {@link String} définissant le type de contenu.
   */
  public void setContentType(String _contentType)
  {
    contentType = _contentType;
  }

  /**
   * Définition du corps de l'envoi.
   * @param _body <code>byte[]</code> correspondant au corps de la requête à envoyer au serveur.
   */
  public void setBody(byte[] _body)
  {
    body = _body;
  }

  /**
   * Définition de l'url de la connexion.
   * @param _url {@link String} nécessaire à la connexion au serveur.
   */
  public void setUrl(String _url)
  {
    url = _url;
  }

  /**
   * Définition du type de connecteur SSL.
   * @param _sslMode <code>int</code> définissant l'action sur la connexion SSL.
   */
  public void setSslMode(int _sslMode)
  {
    sslMode = _sslMode;
  }
  
  /**
   * Remise à zéro des valeurs et objets conservés par ce contexte.
   */
  public void reset()
  {
    url = "";
    body = null;
    contentType = "";
    file = null;
  }

  /**
   * Retourne le type de contenu.
   * @return {@link String} correspondant au type de contenu.
   */
  public String getContentType()
  {
    return contentType;
  }

  /**
   * Retourne le corps de la requête http[s].
   * @return <code>byte[]</code> correspondant au corps de la requête.
   */
  public byte[] getBody()
  {
    return body;
  }

  /**
   * Retourne l'url de connexion. 
   * @return {@link String} url nécessaire à la connexion.
   */
  public String getUrl()
  {
    return url;
  }

  /**
   * Retourne le type de connecteur SSL.
   */
  public int getSslMode()
  {
    return sslMode;
  }

  /**
   * Assigne le fichier conservé par le contexte.
   * @param _file {@link File} incluant le fichier cible.
   */
  public final void setFile(File _file)
  {
    file = _file;
  }
  
  /**
   * Lecture du fichier conservé.
   * @return {@link File} contenant le fichier sélectionné.
   */
  public final File getFile()
  {
    return file;
  }

  /**
   * Oubli du fichier conservé (la réponse en cours y est écrite).
   */
  public final void clearFile()
  {
    file = null;
  }

  /**
   * Assigne les entêtes de la dernière réponse.
   * @param _headers {@link String} entêtes de la réponse.
   */
  public final void setHeaders(String _headers)
  {
    headers = _headers;
  }

  /**
   * Assigne le contenu de la dernière réponse (lorsqu'il n'est pas écrit dans un fichier).
   * @param _data <code>byte[]</code> contenu de la réponse.
   */
  public final void setResponseData(byte[] _data)
  {
    responseData = _data;
  }

  /**
   * Retourne le contenu de la dernière réponse.
   * @return <code>byte[]</code> contenu de la réponse, <code>null</code> si aucun.
   */
  public final byte[] getResponseData()
  {
    return responseData;
  }

  /**
   * Assigne le jeu de caractères de la dernière réponse.
   * @param _charset {@link String} jeu de caractères.
   */
  public final void setCharset(String _charset)
  {
    charset = _charset;
  }

  /**
   * Retourne le jeu de caractères de la dernière réponse.
   * @return {@link String} jeu de caractères.
   */
  public final String getCharset()
  {
    return charset;
  }

}

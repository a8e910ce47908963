package fr.pcsoft.wdjava.uri;

import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Gestionnaire des URI au sein de WDjava.<br/>
 * <br/>
 * Un URI repr√©sent l'adresse d'une URL avec ses diff√©rentes parties distinctes (<i>Schema</i>,
 * <i>Path</i>, <i>Authority</i>, <i>Query</i>, etc.).<br/>
 * <br/>
 * Le sch√©ma peut √™tre : <i>file</i> ou <i>http(s)</i> par exemple
 */
@NamedAnnotation(name="URI")
public class WDUri extends PooBase {
  private static final String[] strings = {
    decode(toKeyChars("")),decode(toKeyChars("")),
    decode(toKeyChars("")),decode(toKeyChars("")),
    decode(toKeyChars("")),decode(toKeyChars("")),
    decode(toKeyChars(""))};
  /**
   * Proprit√© disponible : VALEUR, SCHEMA, AUTORITE, HOTE, UTILISATEUR, MOTDEPASSEUTILISATEUR, PORT, CHEMIN,
   * REQUETE, FRAGMENT<br/>
   * <br/>
   * ATTENTION : Il est imp√©ratif que cette liste contienne uniquement les propri√©t√©s support√©es par
   * l'√©l√©ment.
   */
  public static final EWDPropriete[] properties = {EWDPropriete.PROP_VALEUR,EWDPropriete.PROP_SCHEMA,EWDPropriete.PROP_AUTORITE,
          EWDPropriete.PROP_HOTE,EWDPropriete.PROP_UTILISATEUR,EWDPropriete.PROP_MOTDEPASSEUTILISATEUR,
          EWDPropriete.PROP_PORT,EWDPropriete.PROP_CHEMIN,EWDPropriete.PROP_REQUETE,EWDPropriete.PROP_FRAGMENT};


  /**
   * Adresse r√©elle associ√©e √† l'instance.
   */
  private Uri uri = null;

  private String scheme,path,query,fragment,user,password,host;
  private int port;

  /**
   * Le constructeur par d√©faut permet √† un URI d‚Äô√™tre cr√©√© √† partir des propri√©t√©s Sch√©ma (SCHEMA),
   * Chemin (CHEMIN), Requ√™te (REQUETE), Fragment (FRAGMENT), Autorit√© (AUTORITE), H√¥te (HOTE), Port
   * (PORT), Utilisateur (UTILISATEUR) et Mot de passe utilisateur (MOTDEPASSEUTILISATEUR).
   *
   */
  public WDUri() {
    reset();
  }

  /**
   * Le constructeur d'un URI √† partir d'un objet de type <i>android.net.Uri</i>
   * @param uri
   *          l'objet de type <i>android.net.Uri</i>
   */
  public WDUri(Uri uri) {
    this();
    this.uri = uri;
  }

  public static final ObjetSupplier<WDUri> CREATOR = new WDUriFactory();

  public final Uri getUri() {
    if(uri == null) {
      setUri(buildUri());
    }
    return uri;
  }

  private void setUri(Uri uri) {
    this.uri = uri;

    scheme = null;
    path = null;
    query = null;
    fragment = null;
    host = null;
    user = null;
    password = null;
    port = 0;
  }

  private void reset() {
    uri = null;

    scheme = null;
    path = null;
    query = null;
    fragment = null;
    host = null;
    user = null;
    password = null;
    port = 0;
  }

  private void unwrapUri() {
    if(uri != null) {
      scheme = uri.getScheme();
      path = uri.getPath();
      query = uri.getQuery();
      fragment = uri.getFragment();
      user = extractUser(uri);
      password = extractPassword(uri);
      host = uri.getHost();
      port = uri.getPort();
      uri = null;
    }
  }

  private Uri buildUri() {
    DebugAsserts.assertNotNull(uri,strings[0]);

    Uri.Builder ub= new Uri.Builder();
    String f;

    if(!StringUtils.isEmpty(f=scheme))
      ub.scheme(f);
    if(!StringUtils.isEmpty(f=path))
      ub.encodedPath(f);
    if(!StringUtils.isEmpty(f=query))
      ub.encodedQuery(f);
    if(!StringUtils.isEmpty(f=fragment))
      ub.encodedFragment(f);
    if(!StringUtils.isEmpty(f=buildAuthority()))
      ub.encodedAuthority(f);

    return ub.build();
  }

  private String buildAuthority() {
    StringBuilder sb= new StringBuilder();

    if(!StringUtils.isEmpty(user)) {
      sb.append(user);
      if(!StringUtils.isEmpty(password)) {
        sb.append("");
        sb.append(password);
      }
      sb.append("");
    }

    if(!StringUtils.isEmpty(host)) {
      sb.append(host);
      if(port > 0) {
        sb.append("");
        sb.append(port);
      }
    }

    return sb.toString();
  }

  private String extractUser(Uri _uri) {
    String u,auth;
    int p;

    if(!StringUtils.isEmpty(auth=_uri.getUserInfo())) {
      if((p=auth.indexOf(':')) >= 0) {
        u=auth.substring(0,p);
      }
      else {
        u="";
      }
    }
    else {
      u="";
    }

    return u;
  }

  private String extractPassword(Uri _uri) {
    String p,auth;
    int i;

    if(!StringUtils.isEmpty(auth=_uri.getUserInfo())) {
      if((i=auth.indexOf(':')) >= 0) {
        p=auth.substring(i+1);
      }
      else {
        p="";
      }
    }
    else {
      p="";
    }

    return p;
  }

  @Override
  public EWDPropriete[] getProperties() {
    return properties;
  }

  @Override
  public void setProp(EWDPropriete prop,WDObjet param) {
    switch(prop) {
      case PROP_VALEUR:
        setValeur(param);
        break;
      case PROP_SCHEMA:
      case PROP_AUTORITE:
      case PROP_HOTE:
      case PROP_UTILISATEUR:
      case PROP_MOTDEPASSEUTILISATEUR:
      case PROP_CHEMIN:
      case PROP_REQUETE:
      case PROP_FRAGMENT:
        setProp(prop,param.getString());
        break;
      case PROP_PORT:
        setProp(prop,param.getInt());
        break;
      default:
        super.setProp(prop,param);
        break;
    }
  }

  @Override
  public WDObjet getProp(EWDPropriete prop) {
    WDObjet result;
    switch(prop) {
      case PROP_VALEUR:
        result= getValeur();
        break;
      case PROP_SCHEMA:
        result=new WDChaine(getScheme());
        break;
      case PROP_AUTORITE:
        result=new WDChaine(getAuthority());
        break;
      case PROP_HOTE:
        result=new WDChaine(getHost());
        break;
      case PROP_UTILISATEUR:
        result=new WDChaine(getUser());
        break;
      case PROP_MOTDEPASSEUTILISATEUR:
        result=new WDChaine(getPassword());
        break;
      case PROP_PORT:
        result=new WDEntier4(getPort());
        break;
      case PROP_CHEMIN:
        result=new WDChaine(getPath());
        break;
      case PROP_REQUETE:
        result=new WDChaine(getQuery());
        break;
      case PROP_FRAGMENT:
        result=new WDChaine(getFragment());
        break;
      default:
        result= super.getProp(prop);
        break;
    }

    return result;
  }

  @Override
  public void setProp(EWDPropriete prop,int param) {
    switch(prop) {
      case PROP_PORT:
        setPort(param);
        break;
      default:
        super.setProp(prop,param);
        break;
    }
  }

  @Override
  public void setProp(EWDPropriete prop,String param) {
    switch(prop) {
      case PROP_SCHEMA:
        setScheme(param);
        break;
      case PROP_CHEMIN:
        setPath(param);
        break;
      case PROP_REQUETE:
        setQuery(param);
        break;
      case PROP_FRAGMENT:
        setFragment(param);
        break;
      case PROP_AUTORITE:
        setAuthority(param);
        break;
      case PROP_HOTE:
        setHost(param);
        break;
      case PROP_UTILISATEUR:
        setUser(param);
        break;
      case PROP_MOTDEPASSEUTILISATEUR:
        setPassword(param);
        break;
      default:
        super.setProp(prop,param);
        break;
    }
  }

  @Override
  public WDObjet getValeur() {
    return new WDChaine(getUri().toString());
  }

  @Override
  public void setValeur(WDObjet valeur) {
    WDUri uri;
    if((uri=valeur.checkType(WDUri.class)) != null) {
      this.uri = uri.uri;
      scheme = uri.scheme;
      path = uri.path;
      query = uri.query;
      fragment = uri.fragment;
      user = uri.user;
      password = uri.password;
      host = uri.host;
      port = uri.port;
    }
    else {
      setUri(Uri.parse(valeur.getString()));
    }
  }

  @Override
  public boolean isEvaluable() {
    return true;
  }

  /**
   * Retourne le sch√©ma associ√© √† l'URI.
   *
   * @return Sch√©ma associ√© √† l'URI
   */
  private String getScheme() {
    return uri != null?uri.getScheme():scheme;
  }


  /**
   * D√©finit le sch√©ma associ√© √† l'URI.<br/>
   * (ATTENTION : A utiliser avant la propri√©t√© PATH)
   *
   * @param _scheme
   *          Sch√©ma associ√© √† l'URI
   */
  private void setScheme(String _scheme) {
    if(StringUtils.isEmpty(_scheme)) {
      WDErreurManager.raiseError(Messages.normalizeKey(strings[4]));
    }

    unwrapUri();
    scheme = _scheme;
  }

  /**
   * Retourne la requ√™te associ√©e √† l'URI.
   *
   * @return Requ√™te associ√©e √† l'URI
   */
  private String getQuery() {
    return uri != null?uri.getQuery():query;
  }

  /**
   * D√©finit la requ√™te associ√©e √† l'URI.
   *
   * @param _query
   *          Requ√™te associ√©e √† l'URI
   */
  private void setQuery(String _query) {
    requireScheme();

    unwrapUri();
    query = _query;
  }

  /**
   * Retourne le fragment associ√© √† l'URI.
   *
   * @return Fragment associ√© √† l'URI
   */
  private String getFragment() {
    return uri != null?uri.getFragment():fragment;
  }

  /**
   * D√©finit le fragment associ√© √† l‚ÄôURI.
   *
   * @param _frag
   *          Fragment associ√© √† l‚ÄôURI
   */
  private void setFragment(String _frag) {
    requireScheme();

    unwrapUri();
    fragment = _frag;
  }

  /**
   * D√©finit l'autorit√© associ√©e √† l'URI.<br/>
   * (ATTENTION : Cette propri√©t√© a pour pr√©requis le SCHEMA. A utiliser avant les propri√©t√©s HOST,
   * USER et PASSWORD)
   *
   * @param _ui
   *          Autorit√© associ√©e √† l'URI
   */
  private void setAuthority(String _ui) {
    requireScheme();

    unwrapUri();
    if(!StringUtils.isEmpty(_ui)) {
      user = parseUserInfo(_ui);
      password = parsePassword(_ui);
      host = parseHost(_ui);
      port = parsePort(_ui);
    }
    else {
      host = user=password= null;
      port= 0;
    }
  }

  /**
   * Retourne l'autorit√© associ√©e √† l'instance.
   *
   * @return Autorit√© associ√©e √† l‚ÄôURI
   */
  private String getAuthority() {
    return uri != null?uri.getAuthority():buildAuthority();
  }

  /**
   * D√©finit l'utilisateur associ√© √† l'URI.<br/>
   * (ATTENTION : Cette propri√©t√© a pour pr√©requis le SCHEMA et HOST. A utiliser avant la propri√©t√©
   * PASSWORD)
   *
   * @param _user
   *          Utilisateur associ√© √† l'URI
   */
  private void setUser(String _user) {
    requireScheme();

    if(StringUtils.isEmpty(getHost())) {
      WDErreurManager.raiseError(Messages.normalizeKey(strings[1]));
    }

    unwrapUri();
    user = _user;
  }

  /**
   * Retourne l'utilisateur associ√© √† l'URI.
   *
   * @return Utilisateur associ√© √† l'URI
   */
  private String getUser() {
    return uri != null?extractUser(uri):user;
  }

  /**
   * D√©finit le mot de passe associ√© √† l‚ÄôURI.<br/>
   * (ATTENTION : Cette propri√©t√© a pour pr√©requis le SCHEMA et UTILISATEUR)
   *
   * @param _password
   *          Mot de passe associ√© √† l'URI
   */
  private void setPassword(String _password) {
    requireScheme();

    if(StringUtils.isEmpty(getUser())) {
      WDErreurManager.raiseError(Messages.normalizeKey(strings[5]));
    }

    unwrapUri();
    password = _password;
  }

  /**
   * Retourne le mot de passe associ√© √† l‚ÄôURI.
   *
   * @return Mot de passe associ√© √† l'URI
   */
  private String getPassword() {
    return uri != null?extractPassword(uri):password;
  }


  /**
   * Retourne l'h√¥te associ√© √† l'URI.
   *
   * @return H√¥te associ√© √† l'URI
   */
  private String getHost() {
    return uri != null?uri.getHost():host;
  }

  /**
   * D√©finit l'h√¥te associ√© √† l'URI.<br/>
   * (ATTENTION : Cette propri√©t√© a pour pr√©requis le SCHEMA. A utiliser avant les propri√©t√©s USER et
   * PASSWORD)
   *
   * @param _host
   *          H√¥te associ√© √† l'URI
   */
  private void setHost(String _host) {
    requireScheme();

    unwrapUri();
    host = _host;
  }

  /**
   * Retourne le chemin associ√© √† l'URI.
   *
   * @return Chemin associ√© √† l'URI
   */
  private String getPath() {
    return uri != null?uri.getPath():path;
  }

  /**
   * D√©finit le chemin associ√© √† l'URI.
   *
   * @param _path
   *          Chemin associ√© √† l'URI
   */
  private void setPath(String _path){

    requireScheme();

    unwrapUri();
    path = _path;
  }

  /**
   * Retourne le port associ√© √† l'instance.
   *
   * @return Port associ√© √† l'URI
   */
  private int getPort() {
    return uri != null?uri.getPort():port;
  }

  /**
   * D√©finit le port associ√© √† l‚ÄôURI.<br/>
   * (ATTENTION : Cette propri√©t√© a pour pr√©requis le SCHEMA et HOST)
   *
   * @param _port
   *          Port associ√© √† l'URI
   */
  private void setPort(int _port){
    requireScheme();

    if(StringUtils.isEmpty(getHost())) {
      WDErreurManager.raiseError(Messages.normalizeKey(strings[1]));
    }

    if(_port < 0 || _port > 65535) {
      WDErreurManager.raiseError(Messages.normalizeKey(strings[2]));
    }

    unwrapUri();
    port = _port;
  }

  private int parsePort(String _user_info) {
    String h;
    int i,p;

    i=_user_info.indexOf('@');

    if(i > 0 && i < _user_info.length() - 1) {
      h=_user_info.substring(i+1);
    }
    else {
      h="";
    }

    if((i=h.indexOf("")) >= 0) {
      if(i < h.length() - 1) {
        p=WDConversions.parseInt(h.substring(i+1));
      }
      else {
        p=0;
      }
    }
    else {
      p=0;
    }

    return p;
  }

  private String parseUserInfo(String _user_info) {
    String u;
    int i;

    if((i=_user_info.indexOf('@')) > 0) {
      u=_user_info.substring(0,i);
      if((i=u.indexOf("")) >= 0) {
        u=u.substring(0,i);
      }
    }
    else {
      u="";
    }

    return u;
  }

  private String parsePassword(String _user_info) {
    String p;
    int i;

    if((i=_user_info.indexOf('@')) > 0) {
      p=_user_info.substring(0,i);
      if((i=p.indexOf("")) >= 0 && i < p.length() - 1) {
        p=p.substring(i+1);
      }
      else {
        p="";
      }

    }
    else {
      p="";
    }

    return p;
  }

  private String parseHost(String _user_info) {
    String h;
    int i;

    if((i=_user_info.indexOf('@')) > 0 && i < _user_info.length() - 1) {
      h=_user_info.substring(i+1);
    }
    else {
      h="";
    }

    if((i=h.indexOf("")) >= 0) {
      h=h.substring(0,i);
    }

    return h;
  }

  private void requireScheme() {
    if(StringUtils.isEmpty(getScheme())) {
      WDErreurManager.raiseError(Messages.normalizeKey(strings[6]));
    }
  }

  @Override
  public WDUri getClone() {
    return (WDUri)super.getClone();
  }

  @Override
  public void razVariable() {
    reset();
  }

  @Override
  public void release() {
    uri = null;

    scheme = null;
    path = null;
    query = null;
    fragment = null;
    host = null;
    user = null;
    password = null;
  }

  @Override
  public String getNomType() {
    return Messages.getFormattedText(strings[3],new String[] {});
  }

  @Override
  protected int getTypeCode() {
    return 2065;
  }

  private static String decode(char[] str) {
    final int length=str.length;
    for(int i=0;length>i;i++) {
      char c=str[i];
      switch(i%5) {
        case 3:
          c= (char)(c^7);
          break;
        case 0:
          c= (char)(c^55);
          break;
        case 1:
          c= (char)(c^32);
          break;
        case 2:
          c= (char)(c^73);
          break;
        default:
          c= (char)(c^31);
          break;
      }
      str[i]=c;
    }
    return new String(str).intern();
  }

  private static char[] toKeyChars(String str) {
    final char[] result=str.toCharArray();
    if(result.length == 1)
      result[0]^=0x1F;
    return result;
  }

}

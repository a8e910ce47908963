package fr.pcsoft.wdjava.facebook;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Classe stockant les droits d'accès d'un utilisateur Facebook.<br>
 * <br>
 * 
 */
public final class FBPermissions {

   private static final String encodedStrings =decode(toChar(""));
   /**
    * Droits d'écriture accordé à l'application dans le compte de l'utilisateur.
    */
   List<String> publishPermissions;
   /**
    * Droits d'accès accordé à l'application à lire les informations de l'utilisateur.
    */
   List<String> readPermissions;
   /**
    * Identifiant de l'utilisateur correspondant à la session.
    */
   String userId;
   /**
    * Adresse email de l'utilisateur correspondant à la session.
    */
   String email;
   /**
    * Nom de l'utilisateur correspondant à la session.
    */
   String userName;

   /**
    * Stocke un droit d'écriture sur le compte d'un utilisateur. Le nom du droit est converti en minuscules.
    * 
    * @param p_strPermission
    *           Nom du droit d'écriture à ajouter.
    */
   public final void addPublishPermission(String p_strPermission) {
      p_strPermission = p_strPermission.toLowerCase();
      if (publishPermissions == null) {
         publishPermissions = new ArrayList<String>(4);
      }
      publishPermissions.add(p_strPermission);
   }

   /**
    * Constructeur par défaut de la classe.
    */
   public FBPermissions() {
      super();
      userId = "";
   }

   /**
    * Constructeur de la classe.
    *
    * @param p_sInfo
    *           Permissions d'origine à copier.
    */
   public FBPermissions(FBPermissions p_sInfo) {
      userId = p_sInfo.userId;
      email = p_sInfo.email;
      userName = p_sInfo.userName;
      if (p_sInfo.readPermissions != null) {
         readPermissions = new ArrayList<String>(p_sInfo.readPermissions);
      }
      if (p_sInfo.publishPermissions != null) {
         publishPermissions = new ArrayList<String>(p_sInfo.publishPermissions);
      }
   }

   /**
    * Permet de vérifier qu'un jeton d'accès soit bien valide en tenant compte de l'ensemble des permissions attendues.<br>
    * <br>
    * 
    * @param p_accessToken
    *           Jeton à évaluer.
    * @return <code>true</code> Si le jeton contient bien l'ensemble des permissions attendu, <code>false</code> dans le cas contraire.
    */
   public final boolean tokenHasPermissions(AccessToken p_accessToken) {
      if (p_accessToken == null) {
         return false;
      }
      Set<String> lSetHas = p_accessToken.getPermissions();
      Set<String> lSetExpected = new HashSet<String>();
      int i = -1;
      for (int iNb = getPermissionCount(); ++i < iNb;) {
         lSetExpected.add(getPermission(i));
      }
      lSetExpected.add(encodedStrings);
      return lSetHas.containsAll(lSetExpected);
   }

   /**
    * Stocke un droit de lecture sur le compte d'un utilisateur. Le nom du droit est converti en minuscules.
    * 
    * @param p_strPermission
    *           Nom du droit de lecture à ajouter.
    */
   public final void addReadPermission(String p_strPermission) {
      p_strPermission = p_strPermission.toLowerCase();
      if (readPermissions == null) {
         readPermissions = new ArrayList<String>(4);
      }
      readPermissions.add(p_strPermission);
   }

   /**
    * Permet d'ajouter un nouveau droit utilisateur dans la liste. Ce droit peut être un droit de lecture ou d'écriture. Il est automatiquement trié afin d'être ajouté dans la
    * bonne liste.
    *
    * @param p_strPermission
    *           Droit accessible dans le compte de l'utilisateur à ajouter à la session. La bonne catégorie en fonction du nom de la permission.
    */
   public final void addPermission(String p_strPermission) {
      if (FBPermissionUtils.isPublishPermission(p_strPermission)) {
         addPublishPermission(p_strPermission);
      }
      else {
         addReadPermission(p_strPermission);
      }
   }

   /**
    * Permet de réinitialiser l'ensemble des permissions stockées.
    */
   public final void reset() {
      userId = null;
      if (readPermissions != null) {
         readPermissions.clear();
         readPermissions = null;
      }
      if (publishPermissions != null) {
         publishPermissions.clear();
         publishPermissions = null;
      }
      email = null;
      userName = null;
   }

   /**
    * Renvoie la permission stocké correspondant à p_iIndex.<br>
    * <br>
    * Si l'indice est supérieur aux permissions de lecture, le bon indice sera ajusté.<br>
    * <br>
    * 
    * @param p_iIndex
    *           Indice de la permission cherchée. (Base à 0).
    * @return Le nom de la permission demandée. Si p_iIndex est >= à la somme (nombre de permissions de lecture stockées et des permission d'écriture), null sera renvoyé.
    */
   public final String getPermission(int p_iIndex) {
      // On récupére la table des permissions à tenir compte
      int iPivot = getReadCount();
      if (p_iIndex < iPivot) {
         return readPermissions.get(p_iIndex);
      }
      else {
         p_iIndex -= iPivot;
         if (p_iIndex >= 0 && p_iIndex < getPublishCount()) {
            return publishPermissions.get(p_iIndex);
         }
      }
      return null;
   }

   /**
    * Permet de supprimer le droit accessible stocké à l'indice p_iIndex.<br>
    * <br>
    * Le bon indice sera calculé en fonction du nombre de permissions stockées grace aux méthodes {@link #getReadCount()} et {@link #getPublishCount()}. Si l'indice dépasse le nombre
    * de permission, aucun droit ne sera et n'aura été supprimé.<br>
    * <br>
    * Pour effacer tout les droits associées à une session, voir {@link #clearPermissions()}<br>
    * 
    * @param p_iIndex
    *           Droit à supprimer unitairement parmis tout ceux stockés.
    * @see #getPermission(int)
    */
   public final void removePermission(int p_iIndex) {
      // On récupére la table des permissions à tenir compte
      int iPivot = getReadCount();
      if (p_iIndex < iPivot) {
         readPermissions.remove(p_iIndex);
      }
      else {
         p_iIndex -= iPivot;
         if (p_iIndex >= 0 && p_iIndex < getPublishCount()) {
            publishPermissions.remove(p_iIndex);
         }
      }
   }

   /**
    * Renvoie le nombre de permission d'écriture stockée pour cette session utilisateur.
    *
    * @return Nombre de droits d'écriture accessibles. 0 s'il n'y en a aucuns.
    */
   public final int getPublishCount() {
      return publishPermissions != null ? publishPermissions.size() : 0;
   }

   /**
    * Renvoie le nombre de droit de lecture stockée pour cette session utilisateur.
    *
    * @return Nombre de droits de lecture accessibles. 0 s'il n'y en a aucuns.
    */
   public final int getReadCount() {
      return readPermissions != null ? readPermissions.size() : 0;
   }

   /**
    * Renvoie le nombre de droits total accessible pour l'utilistaeur associé à la session courante.<br>
    * <br>
    * Ce total contient la somme des droits de lecture et d'écriture dans le compte.
    * 
    * @return Somme des droits d'accès au compte de l'utilisateur. 0 si l'utilisateur ne dispose d'aucun droits.
    */
   public final int getPermissionCount() {
      return getReadCount() + getPublishCount();
   }

   /**
    * Permet d'effacer tous les droits d'accès (Lecture ou Ecriture).
    */
   public final void clearPermissions() {
      if (readPermissions != null) {
         readPermissions.clear();
      }
      if (publishPermissions != null) {
         publishPermissions.clear();
      }
   }

   /**
    * Permet d'indiquer si l'utilisateur dispose de droit de lecture sur son compte.
    * 
    * @return <code>true</code> Si l'utilisateur dispose d'un droit de lecture, <code>false</code> dans le cas contraire.
    */
   public final boolean hasReadPermissions() {
      return getReadCount() > 0;
   }

   /**
    * Permet d'indiquer si l'utilisateur dispose de droit d'écriture sur son compte.
    * 
    * @return <code>true</code> Si l'utilisateur dispose d'un droit d'écriture, <code>false</code> dans le cas contraire.
    */
   public final boolean hasPublishPermissions() {
      return getPublishCount() > 0;
   }

   private static String decode(char[] tchar) {
      for (int i=0,taille=tchar.length;taille>i;i++) {
         int val = tchar[i];
         switch (i % 5) {
            case 0:
               val = val ^ 73;
               break;
            case 1:
               val = val ^ 78;
               break;
            case 2:
               val = val ^ 37;
               break;
            case 3:
               val = val ^ 43;
               break;
            case 4:
               val = val ^ 34;
               break;
         }
         tchar[i] = (char) val;
      }
      return new String(tchar).intern();
   }
   /**
    * Transformation d'une chaine en tableau de caractères destiné à {@link #decode(char[])}.
    *
    * @param str la chaine à transformer en tableau de caractères.
    * @return le tableau de caractères à décoder.
    */
   private static char[] toChar(String str) {
      final char xor = 34;
      char[] tChar = str.toCharArray();
      int taille = tChar.length;
      // Les chaines d'un seul caractère reçoivent un premier masquage
      if (taille == 1) {
         tChar[0] ^= xor;
      }
      return tChar;
   }
}

/*
 * Holds process-wide email variables as static fields. Each getter creates its JniVariable on
 * first call and returns that same cached object on every later call. Every variable passes 10 as
 * the first constructor argument. The second argument differs per variable, and the third is
 * WDChaine's default type code or one of the numbers 8 and 1. Nothing here resets a field, so a
 * variable lives as long as the class.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.jni.JniVariable;

//=============================================================================

public class WDVariableEmail
{
   /**
    * Every field starts null and is set once by its own getter; the field order does not match the
    * getter order.
    */
   private static WDObjet    nbBcc                     = null;
   private static WDObjet    sujet                     = null;
   private static WDObjet    messageId                 = null;
   private static WDObjet    categorie                 = null;
   private static WDObjet    html                      = null;
   private static WDObjet    confirmationLecture       = null;
   private static WDObjet    nbDestinataire            = null;
   private static WDObjet    bcc                       = null;
   private static WDObjet    destinataire              = null;
   private static WDObjet    adresseExpediteur         = null;
   private static WDObjet    attacheContentDescription = null;
   private static WDObjet    enDehors                  = null;
   private static WDObjet    priorite                  = null;
   private static WDObjet    cc                        = null;
   private static WDObjet    source                    = null;
   private static WDObjet    nbAttache                 = null;
   private static WDObjet    confidentialite           = null;
   private static WDObjet    message                   = null;
   private static WDObjet    texteBrut                 = null;
   private static WDObjet    reference                 = null;
   private static WDObjet    erreur                    = null;
   private static WDObjet    nbCci                     = null;
   private static WDObjet    identifiantAttache        = null;
   private static WDObjet    cci                       = null;
   private static WDObjet    attache                   = null;
   private static WDObjet    nbCc                      = null;
   private static WDObjet    dateReception             = null;
   private static WDObjet    expediteur                = null;
   private static WDObjet    accuseReception           = null;
   private static WDObjet    attacheContentType        = null;

   //---------------------------------------------------------------------------
   public static final WDObjet getNbDestinataire()
   {
      if (nbDestinataire == null)
      {
         // Third argument 8, shared with the other count getters and with getErreur,
         // getConfidentialite and getPriorite.
         nbDestinataire = new JniVariable(10, 7, 8);
      }

      return nbDestinataire;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getReference()
   {
      if (reference == null)
      {
         // Text typed, second argument 77; getMessageID and getTexteBrut use 76 and 78.
         reference = new JniVariable(10, 77, WDChaine.getDefaultTypeCode());
      }

      return reference;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getNbAttache()
   {
      if (nbAttache == null)
      {
         // Count variable with second argument 5; the matching text variable from getAttache uses
         // 4.
         nbAttache = new JniVariable(10, 5, 8);
      }

      return nbAttache;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getIdentifiantAttache()
   {
      if (identifiantAttache == null)
      {
         // Text typed with second argument 14. The attachment content type and description use 21
         // and 22.
         identifiantAttache = new JniVariable(10, 14, WDChaine.getDefaultTypeCode());
      }

      return identifiantAttache;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getDateReception()
   {
      if (dateReception == null)
      {
         // The reception date is created with the string type code, not a date type, so it is read
         // as text.
         dateReception = new JniVariable(10, 2, WDChaine.getDefaultTypeCode());
      }

      return dateReception;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getAttacheContentDescription()
   {
      if (attacheContentDescription == null)
      {
         // Second argument 22, one above getAttacheContentType's 21.
         attacheContentDescription = new JniVariable(10, 22, WDChaine.getDefaultTypeCode());
      }

      return attacheContentDescription;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getNbCc()
   {
      if (nbCc == null)
      {
         // Count for Cc with second argument 35; getCc itself uses 36.
         nbCc = new JniVariable(10, 35, 8);
      }

      return nbCc;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getExpediteur()
   {
      if (expediteur == null)
      {
         // Second argument 0, the lowest number used here; getAdresseExpediteur uses 1.
         expediteur = new JniVariable(10, 0, WDChaine.getDefaultTypeCode());
      }

      return expediteur;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getCci()
   {
      if (cci == null)
      {

         // Same arguments as getBcc (10, 11, string type), but this getter caches its own separate
         // instance.
         cci = new JniVariable(10, 11, WDChaine.getDefaultTypeCode());
      }

      return cci;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getSource()
   {
      if (source == null)
      {
         // Text typed with second argument 37, next to the Cc pair 35 and 36.
         source = new JniVariable(10, 37, WDChaine.getDefaultTypeCode());
      }

      return source;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getSujet()
   {
      if (sujet == null)
      {
         // Second argument 3 with the string type code.
         sujet = new JniVariable(10, 3, WDChaine.getDefaultTypeCode());
      }

      return sujet;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getAccuseReception()
   {
      if (accuseReception == null)
      {
         // Third argument 1, as also passed by getConfirmationLecture and getEnDehors; second
         // argument 41.
         accuseReception = new JniVariable(10, 41, 1);
      }

      return accuseReception;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getConfirmationLecture()
   {
      if (confirmationLecture == null)
      {
         // Second argument 42, between getAccuseReception's 41 and getConfidentialite's 43.
         confirmationLecture = new JniVariable(10, 42, 1);
      }

      return confirmationLecture;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getBcc()
   {
      if (bcc == null)
      {
         // Built with exactly the arguments of getCci, yet stored in bcc, so the two getters
         // return two distinct objects.
         bcc = new JniVariable(10, 11, WDChaine.getDefaultTypeCode());
      }

      return bcc;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getErreur()
   {
      if (erreur == null)
      {
         // Second argument 10, equal to the first argument, with the third argument 8.
         erreur = new JniVariable(10, 10, 8);
      }

      return erreur;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getConfidentialite()
   {
      if (confidentialite == null)
      {
         // Uses 8 as the third argument, not 1 like its neighbours 41 and 42.
         confidentialite = new JniVariable(10, 43, 8);
      }

      return confidentialite;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getMessageID()
   {
      if (messageId == null)
      {
         // Second argument 76 with the string type code.
         messageId = new JniVariable(10, 76, WDChaine.getDefaultTypeCode());
      }

      return messageId;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getCc()
   {
      if (cc == null)
      {
         // Text typed, second argument 36, one above getNbCc's 35.
         cc = new JniVariable(10, 36, WDChaine.getDefaultTypeCode());
      }

      return cc;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getAdresseExpediteur()
   {
      if (adresseExpediteur == null)
      {
         // Second argument 1, right after getExpediteur's 0.
         adresseExpediteur = new JniVariable(10, 1, WDChaine.getDefaultTypeCode());
      }

      return adresseExpediteur;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getDestinataire()
   {
      if (destinataire == null)
      {
         // Text typed with second argument 6; getNbDestinataire uses 7.
         destinataire = new JniVariable(10, 6, WDChaine.getDefaultTypeCode());
      }

      return destinataire;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getNbCci()
   {
      if (nbCci == null)
      {
         // Same arguments as getNbBcc (10, 12, 8) but cached in its own field.
         nbCci = new JniVariable(10, 12, 8);
      }

      return nbCci;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getMessage()
   {
      if (message == null)
      {
         // Second argument 8 with the string type code; here 8 is the second argument, not the
         // third.
         message = new JniVariable(10, 8, WDChaine.getDefaultTypeCode());
      }

      return message;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getAttache()
   {
      if (attache == null)
      {
         // Second argument 4, one below getNbAttache's 5.
         attache = new JniVariable(10, 4, WDChaine.getDefaultTypeCode());
      }

      return attache;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getTexteBrut()
   {
      if (texteBrut == null)
      {
         // Second argument 78, the highest used here.
         texteBrut = new JniVariable(10, 78, WDChaine.getDefaultTypeCode());
      }

      return texteBrut;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getEnDehors()
   {
      if (enDehors == null)
      {
         // Third argument 1, like getAccuseReception and getConfirmationLecture; second argument
         // 9.
         enDehors = new JniVariable(10, 9, 1);
      }

      return enDehors;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getCategorie()
   {
      if (categorie == null)
      {
         // Second argument 44 with the string type code, after getConfidentialite's 43.
         categorie = new JniVariable(10, 44, WDChaine.getDefaultTypeCode());
      }

      return categorie;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getAttacheContentType()
   {
      if (attacheContentType == null)
      {
         // Second argument 21 with the string type code.
         attacheContentType = new JniVariable(10, 21, WDChaine.getDefaultTypeCode());
      }

      return attacheContentType;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getHTML()
   {
      if (html == null)
      {
         // Created with the string type code and second argument 13.
         html = new JniVariable(10, 13, WDChaine.getDefaultTypeCode());
      }

      return html;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getNbBcc()
   {
      if (nbBcc == null)
      {
         // Identical arguments to getNbCci, but a separate cached object.
         nbBcc = new JniVariable(10, 12, 8);
      }

      return nbBcc;
   }

   //---------------------------------------------------------------------------
   public static final WDObjet getPriorite()
   {
      if (priorite == null)
      {
         // Second argument 40 with third argument 8.
         priorite = new JniVariable(10, 40, 8);
      }

      return priorite;
   }
}

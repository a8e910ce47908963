/*
 * Wraps one email attachment whose five properties live in a native object. getProp and setProp
 * both go through getIndex, which maps each property to a native slot number from 0 to 4. They
 * then read or write that slot with WDJNIHelper or the base setters: raw bytes for the contents,
 * strings for the other four. Any other property raises an error through WDErreurManager. The
 * class, module and type numbers returned at the end are what JniObjectBase is given for this
 * object.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniObjectBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

//=============================================================================

@ClassAnnotation(classes = WDAPIEmail.class)
@NamedAnnotation(name = "emailAttache")
public class WDEmailAttache extends JniObjectBase
{

   /**
    * Texts handed to Messages: index 0 is used for every unsupported-property error, index 1 for
    * the type name.
    */
   private static final String[] strings = new String[]{
   decode(toChars("")),
   decode(toChars(""))
   };
   // Liste des propriétés accessibles de l'objet
   public static final EWDPropriete[] properties = new EWDPropriete[]{EWDPropriete.PROP_NOM, EWDPropriete.PROP_IDENTIFIANT, EWDPropriete.PROP_CONTENTTYPE, EWDPropriete.PROP_CONTENTDESCRIPTION, EWDPropriete.PROP_CONTENU};

   public static final DinoAllocator<WDEmailAttache> CREATOR = new EmailAttacheAllocator();

   /*
    * (non-Javadoc)
    *
    * @see fr.pcsoft.wdjava.core.poo.JniObjectBase#getProp(fr.pcsoft.wdjava.core.EWDPropriete)
    */
   @Override
   public WDObjet getProp(EWDPropriete propriete)
   {
      WDObjet resWD;
      try
      {
         // getProp, setProp and getIndex must list the same five properties, since the slot read
         // here is always the one getIndex returns.
         switch (propriete)
         {
            case PROP_CONTENU:
               // Contents come back as a byte array wrapped in a WDBuffer. The identifier and
               // content type become WDChaineA, and the name and description WDChaine.
               resWD = new WDBuffer(WDJNIHelper.getByteArray(nativeHandle, getIndex(propriete)));
               break;
            case PROP_IDENTIFIANT:
            case PROP_CONTENTTYPE:
               resWD = new WDChaineA(WDJNIHelper.getString(nativeHandle, getIndex(propriete)));
               break;
            case PROP_CONTENTDESCRIPTION:
            case PROP_NOM:
               resWD = new WDChaine(WDJNIHelper.getString(nativeHandle, getIndex(propriete)));
               break;
            default:
               // An unknown property is reported through WDErreurManager and the result is set to
               // null.
               WDErreurManager.raiseError(Messages.getMessage(strings[0]));
               resWD = null;
         }
      }
      catch (WDJNIException e)
      {
         // Null is assigned before the exception is raised, so if raiseException returns the
         // caller still gets null.
         resWD = null;
         WDErreurManager.raiseException(e);
      }
      return resWD;
   }

   /*
    * (non-Javadoc)
    *
    * @see fr.pcsoft.wdjava.core.poo.JniObjectBase#setProp(fr.pcsoft.wdjava.core.EWDPropriete, fr.pcsoft.wdjava.core.WDObjet)
    */
   @Override
   public void setProp(EWDPropriete propriete, WDObjet valeur)
   {
      switch (propriete)
      {
         case PROP_CONTENU:
            // Contents are written from the binary form of the value. All four text properties are
            // written from its string form.
            setPropByteArray(propriete, valeur.getDonneeBinaire());
            break;

         case PROP_IDENTIFIANT:
         case PROP_CONTENTTYPE:
         case PROP_CONTENTDESCRIPTION:
         case PROP_NOM:
            setPropString(propriete, valeur.getString());
            break;

         default:
            // Same error text as in getProp and getIndex for any property outside the list.
            WDErreurManager.raiseError(Messages.getMessage(strings[0]));
            break;
      }
   }

   
   
   /**
    * Rappeler cette méthode si on dérive la classe et si celle ci a des collections de type JniCollectionBase
    */
   @Override
   public void release()
   {
      // Only the base release runs, because this class holds no JniCollectionBase of its own.
      super.release();   
   }

   /*
    * (non-Javadoc)
    *
    * @see fr.pcsoft.wdjava.core.poo.JniObjectBase#getNomType()
    */
   @Override
   public String getNomType()
   {
      // The type name is formatted from strings[1] with an empty argument list.
      return Messages.getFormattedText(strings[1], new String[]{});
   }

   @Override
   public EWDPropriete[] getPropertyList()
   {
      return properties;
   }

   /*
    * (non-Javadoc)
    *
    * @see fr.pcsoft.wdjava.core.poo.JniObjectBase#getIndex(fr.pcsoft.wdjava.core.EWDPropriete)
    */
   @Override
   protected int getIndex(EWDPropriete propriete)
   {
      // Slot numbers follow the order of the properties array, for example PROP_CONTENTTYPE maps
      // to slot 2, which getProp reads with WDJNIHelper.getString.
      switch (propriete)
      {
			case PROP_NOM:
            return 0;
			case PROP_IDENTIFIANT:
            return 1;
			case PROP_CONTENTTYPE:
            return 2;
			case PROP_CONTENTDESCRIPTION:
				return 3;
            case PROP_CONTENU:
               return 4;
      }
      // Any other property falls out of the switch, reports the error and returns slot 0.
      WDErreurManager.raiseError(Messages.getMessage(strings[0]));
      return 0;
   }

   /**
    * WDEmailSessionPOP3 returns the same module 10 but class 2 and type 2043.
    */
   @Override
   protected int getNativeClassId()
   {
      return 1;
   }

   @Override
   protected int getNativeModuleId()
   {
      return 10;
   }

   @Override
   protected int getNativeTypeId()
   {
      return 2040;
   }

   public WDEmailAttache()
   {
      super();
   }

   /**
    * Takes an existing native handle for the base class, while the no-argument constructor leaves
    * the handle to the base.
    */
   public WDEmailAttache(long pNativeHandle)
   {
      super(pNativeHandle);
   }
   
   // Décode une chaîne masquée par XOR (clé cyclique sur 5 valeurs)
   private static final String decode(char[] chars)
   {
      // The array is overwritten in place, and intern makes equal results share one String
      // instance.
      char c;
      char decoded;
      for(int n = 0; chars.length > n; n++){
         c = chars[n];
         switch (n%5){
            case 1:
               decoded = (char) ( c ^ 26);
               break;
            case 2:
               decoded = (char)( c ^ 109);
               break;
            case 0:
               decoded = (char)( c ^ 82);
               break;
            case 3:
               decoded = (char) ( c ^ 99);
               break;
            default:
               decoded = (char)( c ^ 73);
         }
         chars[n] = decoded;
      }
      return new String(chars).intern();
   }
   /**
    * Only a one-character input is changed here, XORed with 73 before decode sees it.
    */
   private static final char[] toChars(String input){
      char[] r = input.toCharArray();
      if (r.length == 1){
         r[ 0 ] = (char) (r[ 0 ] ^ 73);
      }
      return r;
   }
}

/*
 * Represents a session whose plain settings live in a native object and whose messages are reached
 * through two collections built on first use. getProp and setProp route the server address, name
 * and password as strings, and the port and option as integers, through getIndex to native slots.
 * The two email properties instead return a cached POP3EmailCollection or POP3EmailParIndice and
 * cannot be assigned. checkType hands out the first collection when a traversable view is asked
 * for, and release frees the second.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcourable;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.CollectionBase;
import fr.pcsoft.wdjava.core.poo.JniObjectBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

//=============================================================================

@ClassAnnotation(classes = WDAPIEmail.class)
@NamedAnnotation(name = "emailSessionPOP3")
public class WDEmailSessionPOP3 extends JniObjectBase
{

   /**
    * Message texts: index 0 for unsupported properties, index 1 for assigning an email collection,
    * index 2 for the type name.
    */
   private static final String[] strings = new String[]{
   decode(toChars("")), 
   decode(toChars("")), 
   decode(toChars(""))};
   // Liste des propriétés accessibles de l'objet
   public static final EWDPropriete[] properties = new EWDPropriete[]{EWDPropriete.PROP_NOM, EWDPropriete.PROP_MOTDEPASSE, EWDPropriete.PROP_PORT, EWDPropriete.PROP_OPTION, EWDPropriete.PROP_ADRESSESERVEUR, EWDPropriete.PROP_EMAIL, EWDPropriete.PROP_EMAILPARINDICE};

   public static final DinoAllocator<WDEmailSessionPOP3> CREATOR = new EmailSessionPOP3Allocator();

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
         // PROP_EMAIL and PROP_EMAILPARINDICE never reach WDJNIHelper here; they return the cached
         // collection objects.
         switch (propriete)
         {
            case PROP_ADRESSESERVEUR:
            case PROP_NOM:
            case PROP_MOTDEPASSE:
               resWD = new WDChaine(WDJNIHelper.getString(nativeHandle, getIndex(propriete)));
               break;
            case PROP_PORT:
            case PROP_OPTION:
               // Port and option are read as native ints and wrapped as WDEntier4.
               resWD = new WDEntier4(WDJNIHelper.getInt(nativeHandle, getIndex(propriete)));
               break;
            case PROP_EMAIL: resWD = getEmail();break;
            case PROP_EMAILPARINDICE: resWD = getEmailParIndice();break;
            default:
               WDErreurManager.raiseError(Messages.getMessage(strings[0]));
               resWD = null;
         }
      }
      catch (WDJNIException e)
      {
         resWD = null;
         // Null is set first so the method still returns null if raiseException comes back.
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
         case PROP_ADRESSESERVEUR:
         case PROP_NOM:
         case PROP_MOTDEPASSE:
            setPropString(propriete, valeur.getString());
            break;

         case PROP_PORT:
         case PROP_OPTION:
            // Integer settings take valeur.getInt(), so a non-integer value is converted by
            // WDObjet before writing.
            setPropInt(propriete, valeur.getInt());
            break;
            case PROP_EMAIL:
            case PROP_EMAILPARINDICE:
               // Both collections are read-only through this path: assigning either one only
               // raises the strings[1] error.
               WDErreurManager.raiseError(Messages.getMessage(strings[1]));
               break;
         default:
            WDErreurManager.raiseError(Messages.getMessage(strings[0]));
            break;
      }
   }

   /**
    * Both fields stay null until first requested. Only emailParIndice is typed JniCollectionBase,
    * and it is the one release frees.
    */
   private CollectionBase email = null;
   private JniCollectionBase emailParIndice = null;

   private WDObjet getEmail()
   {
      if (email == null)
      {
         // Built once with this session as parent; every later getProp and checkType call returns
         // this same instance.
         email = new POP3EmailCollection(this);
      }
      return email;
   }


   private WDObjet getEmailParIndice()
   {
      if (emailParIndice == null)
      {
         // Created lazily like email, so a session never read by index never builds this
         // collection.
         emailParIndice = new POP3EmailParIndice(this);
      }
      return emailParIndice;
   }

   /**
    * Rappeler cette méthode si on dérive la classe et si celle ci a des collections de type JniCollectionBase
    */
   @Override
   public void release()
   {
      // The base is released first, then the by-index collection. The field is cleared so a later
      // getEmailParIndice builds a fresh one instead of returning a released object.
      super.release();
      if (emailParIndice != null)
      {
         emailParIndice.release();
         emailParIndice = null;
      }
   }

   /*
    * (non-Javadoc)
    *
    * @see fr.pcsoft.wdjava.core.poo.JniObjectBase#getNomType()
    */
   @Override
   public String getNomType()
   {
      return Messages.getFormattedText(strings[2], new String[]{});
   }

   /*
    * (non-Javadoc)
    *
    * @see fr.pcsoft.wdjava.core.poo.JniObjectBase#checkType(java.lang.Class)
    */
   @Override
   public <T> T checkType(Class<T> p_nClass)
   {
      // A request for an IWDParcourable is answered with the email collection, built if needed,
      // instead of the session itself. All other classes go to the base checkType.
      if (IWDParcourable.class.isAssignableFrom(p_nClass))
      {
         return (T) getEmail();
      }
      return super.checkType(p_nClass);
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
      // Settings use slots 0 to 4. The two collections reuse 0 and 1, which getProp never passes
      // to WDJNIHelper.
      switch (propriete)
      {
			case PROP_NOM:
            return 0;
			case PROP_MOTDEPASSE:
            return 1;
			case PROP_PORT:
            return 2;
			case PROP_OPTION:
				return 3;
			case PROP_ADRESSESERVEUR:
				return 4;
			case PROP_EMAIL:
				return 0;
			case PROP_EMAILPARINDICE:
				return 1;
      }
      // Unlisted properties report the strings[0] error and return 0.
      WDErreurManager.raiseError(Messages.getMessage(strings[0]));
      return 0;
   }

   /**
    * Same module 10 as WDEmailAttache, with class 2 and type 2043 instead of 1 and 2040.
    */
   @Override
   protected int getNativeClassId()
   {
      return 2;
   }

   @Override
   protected int getNativeModuleId()
   {
      return 10;
   }

   @Override
   protected int getNativeTypeId()
   {
      return 2043;
   }

   public WDEmailSessionPOP3()
   {
      super();
   }

   public WDEmailSessionPOP3(long pNativeHandle)
   {
      super(pNativeHandle);
   }
   
   // Décode une chaîne masquée par XOR (clé cyclique sur 5 valeurs)
   private static final String decode(char[] chars)
   {
      // Rewrites the given array in place and interns the result, so equal texts share one
      // instance.
      char c;
      char decoded;
      for(int n = 0; chars.length > n; n++){
         c = chars[n];
         switch (n%5){
            case 1:
               decoded = (char) ( c ^ 94);
               break;
            case 2:
               decoded = (char)( c ^ 76);
               break;
            case 0:
               decoded = (char)( c ^ 103);
               break;
            case 3:
               decoded = (char) ( c ^ 99);
               break;
            default:
               decoded = (char)( c ^ 95);
         }
         chars[n] = decoded;
      }
      return new String(chars).intern();
   }
   /**
    * A one-character input is XORed with 95 before decode; longer or empty inputs pass unchanged.
    */
   private static final char[] toChars(String input){
      char[] r = input.toCharArray();
      if (r.length == 1){
         r[ 0 ] = (char) (r[ 0 ] ^ 95);
      }
      return r;
   }
}

/*
 * Starts a phone activity for a number, choosing one of two intent actions from the appel flag.
 * Only when appel is true does it first request a permission, and only then does it refuse an
 * empty number. A non-empty number has spaces and dashes removed and is checked character by
 * character. It is URL-encoded, prefixed with strings[0] when missing, and set as the intent data
 * before ActivityHelper starts it.
 */
package fr.pcsoft.wdjava.telephone;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneDialer
{
   private static final String[] strings = new String[]{
   decode(toChars("")), 
   decode(toChars("")), 
   decode(toChars("")), 
   decode(toChars("")), 
   decode(toChars("")), 
   decode(toChars("")), 
   decode(toChars("")),  
   decode(toChars(""))};

   public static void dial(String numero, boolean appel) throws DialException
   {
      if (appel)
      {
         try
         {
            PermissionManager.requestPermissionsDefault(new String[]{strings[7]});
         }
         catch (PermissionException e)
         {
            // A refused permission becomes a DialException with code 690046 and the permission
            // message, and nothing else runs.
            throw new DialException(690046, e.getMessage());
         }
      }
      String dialAction = appel ? strings[2] : strings[5];
      Intent i = new Intent(dialAction);
      // An empty number leaves the intent without data, which is allowed only when appel is false.
      if (!numero.equals(""))
      {
         int nbchar = numero.length();
         StringBuilder phone = new StringBuilder(numero);

         char current;
         // Walking from the end lets deleteCharAt remove a character without shifting those not
         // yet visited, for example "06 12-34" becomes "061234".
         for (int n = nbchar - 1; n >= 0; n--)
         {
            current = phone.charAt(n);
            if (current == ' ' || current == '-')
            {
               phone.deleteCharAt(n);
            }
            else
            {
               if (!PhoneNumberUtils.isDialable(current))
               {
                  // The first character that PhoneNumberUtils.isDialable rejects aborts with a
                  // DialException formatted with the original, uncleaned number and code 0.
                  throw new DialException(Messages.getMessage(strings[4], numero));
               }
            }
         }

         String sPhone = phone.toString();
         try
         {
            sPhone = URLEncoder.encode(sPhone, strings[6]);
         }
         catch (UnsupportedEncodingException e)
         {
            // If the encoding named by strings[6] is unsupported, the error is only logged and the
            // unencoded number is kept.
            DebugAsserts.logError(strings[1], e);
         }
         // The number is lowercased only for this test, so the prefix is added once and the stored
         // number keeps its case.
         if (!sPhone.toLowerCase().startsWith(strings[0]))
         {
            sPhone = strings[0] + sPhone;
         }

         i.setData(Uri.parse(sPhone));
      }
      else if (appel)
      {
         throw new DialException(Messages.getMessage(strings[3]));
      }
      // Reached both with and without data; the second argument to startActivity is always null.
      ActivityHelper.startActivity(i, null);
   }

   // Décode une chaîne masquée par XOR (clé cyclique sur 5 valeurs)
   private static final String decode(char[] chars)
   {
      // Overwrites the given array in place and interns the result so equal texts share one
      // instance.
      char c;
      char decoded;
      for(int n = 0; chars.length > n; n++){
         c = chars[n];
         switch (n%5){
            case 1:
               decoded = (char) ( c ^ 98);
               break;
            case 2:
               decoded = (char)( c ^ 91);
               break;
            case 0:
               decoded = (char) ( c ^ 8);
               break;
            case 3:
               decoded = (char) ( c ^ 41);
               break;
            default:
               decoded = (char)( c ^ 103);
         }
         chars[n] = decoded;
      }
      return new String(chars).intern();
   }
   /**
    * A one-character input is XORed with 103 before decode; other lengths pass unchanged.
    */
   private static final char[] toChars(String input){
      char[] r = input.toCharArray();
      if (r.length == 1){
         r[ 0 ] = (char) (r[ 0 ] ^ 103);
      }
      return r;
   }
}

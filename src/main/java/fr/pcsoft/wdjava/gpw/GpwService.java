/*
 * Forwards calls to procedures of the GPW collection in the project returned by
 * GpwBootstrap.getProjet2. Every call goes through callCollection, which first runs
 * GpwBootstrap.init, caches the collection in a static field, and finds the procedure by prefixed
 * name and argument count. Every public method except getOAuthParametres runs checkResult in a
 * finally block. checkResult reads the collection's last error code and message and throws
 * GpwException when either is set. getAppInfo can answer locally without the collection, and
 * getOAuthParametres builds a list from one count call plus one detail call per entry.
 */
package fr.pcsoft.wdjava.gpw;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Appels des procédures de la collection GPW du projet.
 * Chaque appel public vérifie ensuite le dernier code et le dernier message d'erreur via {@link #checkResult}.
 */
public class GpwService
{
   /**
    * Holds the collection name, procedure names, configuration keys and message ids. Each entry is
    * built once at class load by toDecodeArray and then decodeChars. Code refers to entries by
    * fixed index, so reordering them breaks every strings[n] use.
    */
   private static final String[] strings = {decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")), decodeChars(toDecodeArray("")),
         decodeChars(toDecodeArray("")), decodeChars(toDecodeArray(""))};
   /**
    * Cached GPW collection. It stays null until a call finds the GPW project; if the project is
    * null, it stays null and the lookup is retried on the next call.
    */
   private static WDCollProc collection = null;

   /**
    * Appelle une procédure de la collection GPW du projet de l'application.
    *
    * @param methodName le nom de la procédure à appeler
    * @param paramsMode le mode des paramètres
    * @param params la liste des paramètres pour l'appel
    */
   static WDObjet callCollection(String methodName, int paramsMode, WDObjet... params) throws GpwException
   {
      // Runs before the lookup so the GPW project is open, and throws when GPW cannot be started.
      // Once GpwBootstrap is marked initialized this returns at once, which also lets init call
      // back into this method without recursing.
      GpwBootstrap.init();
      if(collection == null)
      {
         WDProjet projet = GpwBootstrap.getProjet2();
         if(projet != null)
         {
            collection = projet.getCollectionByName(strings[9]);
         }
      }

      // The procedure name gets a fixed prefix and is then matched together with the argument
      // count. A procedure with the right name but a different number of parameters is not found.
      String methodNameWithPrefix = WDConversions.toIdentifier(methodName, strings[8]);
      WDCallback cb = collection != null?WDCallback.findInProcedure(collection, methodNameWithPrefix, params.length):null;
      if(cb != null)
      {
         return cb.execute(paramsMode, params);
      }
      // Reached when the collection is missing or has no procedure matching both the name and the
      // argument count.
      throw new GpwException(Messages.getMessage(strings[7]));
   }

   public static WDObjet callOne(WDObjet param) throws GpwException
   {
      WDObjet result;
      try
      {
         // checkResult runs in finally, so it runs even when the call throws. If it throws too,
         // its GpwException replaces the call's exception; if it throws after a successful call,
         // the result is dropped. The wrappers below follow the same pattern.
         result = callCollectionDefault(strings[17], param);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callOneWithUser(WDObjet param, WDGPWUtilisateur user) throws GpwException
   {
      WDObjet result;
      try
      {
         // Uses parameter mode 2 instead of the default 0 from callCollectionDefault;
         // callTwoWithUser, callWithMode and callThree do the same.
         result = callCollection(strings[21], 2, param, user);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callTwo(WDObjet a, WDObjet b) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[15], a, b);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callSingleAlt(WDObjet param) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[4], param);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callTwoAlt(WDObjet alias, WDObjet sortie) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[10], alias, sortie);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callFourWithUser(WDObjet a, WDObjet b, WDObjet c, WDObjet d, WDGPWUtilisateur user) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[5], a, b, c, d, user);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   /**
    * Retourne l'information demandée par son code ; sans l'option de la portée LIVE_UPDATE, des valeurs locales sont renvoyées.
    */
   public static WDObjet getAppInfo(WDObjet code, WDObjet param) throws GpwException
   {
      WDObjet result;
      try
      {
         // Without this LIVE_UPDATE option the collection is not called and fixed local answers
         // are returned. checkResult still runs in finally on these early returns, so the
         // collection's error state is still read and can throw.
         if(!AppConfig.getBoolean(ConfigScope.LIVE_UPDATE, strings[12], false))
         {
            // Codes 1, 11, 12, 15, 16 and 17 give empty text, code 2 gives a fixed text from
            // strings, and code 10 gives the main project's application version. Any other code
            // trips a debug assertion and also gives empty text. For example, code 10 returns the
            // version and then runs checkResult.
            int codeValue = code.getInt();
            switch(codeValue)
            {
               case 1:
                  result = new WDChaine("");
                  return result;

               case 2:
                  result = new WDChaine(strings[11]);
                  return result;

               default:
                  switch(codeValue)
                  {
                     case 10:
                        result = new WDChaine(ApplicationManager.getInstance().getMainProject().getVersionApplication());
                        return result;

                     case 11:
                     case 12:
                        result = new WDChaine("");
                        return result;

                     default:
                        switch(codeValue)
                        {
                           case 15:
                           case 16:
                           case 17:
                              result = new WDChaine("");
                              return result;

                           default:
                              DebugAsserts.fail("");
                              result = new WDChaine("");
                              return result;
                        }
                  }
            }
         }
         else
         {
            // With the option set, code and param are forwarded unchanged to the collection.
            result = callCollectionDefault(strings[13], code, param);
         }
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet getStatus() throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[19]);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet getVersion() throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[14]);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   /**
    * Vérifie les codes d'erreur après un appel GPW et lève une exception si nécessaire.
    */
   private static void checkResult() throws GpwException
   {
      // Reads the error code, then the error message, from two collection procedures. Both go
      // through callCollection and so through GpwBootstrap.init, so checkResult can itself throw
      // when the collection or a procedure is missing.
      int code = callCollectionDefault(strings[1]).getInt();
      String message = callCollectionDefault(strings[0]).getString();
      // Either one is enough to throw: code 0 with a nonempty message still throws, carrying code
      // 0.
      if(code != 0 || !StringUtils.isEmpty(message))
      {
         throw new GpwException(code, message);
      }
   }

   public static WDObjet callCallAlt(WDObjet methodName) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[24], methodName);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callTwoWithUser(WDObjet a, WDObjet b, WDGPWUtilisateur user) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollection(strings[26], 2, a, b, user);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   /**
    * Appelle une fonction GPW avec un paramètre de mode entier ; le mode 0 est déduit du mode de débogage.
    */
   public static WDObjet callWithMode(WDObjet param, int mode) throws GpwException
   {
      WDObjet result;
      try
      {
         // Mode 0 means pick from the debug state. It becomes 1 when the application is in debug
         // mode or the DEBUG scope option is set, and 2 otherwise. A nonzero mode is passed as is,
         // for example 3 stays 3.
         if(mode == 0)
         {
            if(!ApplicationManager.getInstance().isDebugMode() && !AppConfig.getBoolean(ConfigScope.DEBUG, strings[22], false))
            {
               mode = 2;
            }
            else
            {
               mode = 1;
            }
         }

         result = callCollection(strings[23], 2, param, new WDEntier4(mode));
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callLogged(WDObjet param) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[16], param);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callGlobal(WDObjet alias) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[27], alias);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callThree(WDObjet a, WDObjet b, WDObjet c) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollection(strings[6], 2, a, b, c);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   /**
    * Récupère la liste des paramètres OAuth depuis GPW.
    *
    * @return Liste des paramètres d'authentification OAuth
    * @throws GpwException si un appel GPW échoue
    */
   public static List<WDGPWOAuthParametres> getOAuthParametres() throws GpwException
   {
      List<WDGPWOAuthParametres> res = new LinkedList<>();
      // Unlike the wrappers, this method calls checkResult right after each call instead of in
      // finally, so an exception from a failing call propagates without an error check.
      int nbParam = callCollectionDefault(strings[3]).getInt();
      checkResult();
      // Entries are numbered from 1 to nbParam inclusive; a count of 0 or less gives an empty
      // list.
      for(int i = 1; i <= nbParam; i++)
      {
         String detailOauth = callCollectionDefault(strings[2], new WDEntier4(i)).getString();
         checkResult();

         String[] param = StringUtils.split(detailOauth);
         // Entries that split into fewer than five fields are skipped, and fields past the fifth
         // are ignored. Field 0 is parsed as a long, field 1 as an int, and fields 2 to 4 are kept
         // as text.
         if(param != null && param.length >= 5)
         {
            res.add(new WDGPWOAuthParametres(WDConversions.parseLong(param[0]), WDConversions.parseInt(param[1]), param[2], param[3], param[4]));
         }
      }

      return res;
   }

   public static WDObjet callDetail(WDObjet key) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[29], key);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callDetailPair(WDObjet a, WDObjet b) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[18], a, b);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static void closeSession() throws GpwException
   {
      try
      {
         // The procedure's return value is not used; only checkResult decides whether this throws.
         callCollectionDefault(strings[30]);
      }
      finally
      {
         checkResult();
      }
   }

   public static WDObjet callUser(WDGPWUtilisateur user) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[20], user);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   static WDObjet callCollectionDefault(String methodName, WDObjet... params) throws GpwException
   {
      // Parameter mode 0 is the default used by most wrappers.
      return callCollection(methodName, 0, params);
   }

   public static WDObjet callFlag(WDObjet param) throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[25], param);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   public static WDObjet callVoid() throws GpwException
   {
      WDObjet result;
      try
      {
         result = callCollectionDefault(strings[28]);
      }
      finally
      {
         checkResult();
      }

      return result;
   }

   /**
    * Rebuilds a string by XOR-ing each char with one of five key chars, picked by its index modulo
    * 5, so positions 0, 5 and 10 share a key char. intern returns the shared canonical instance.
    */
   private static String decodeChars(char buffer[])
   {
      int length = buffer.length;
      for(int i = 0; length > i; i++)
      {
         char k;
         switch(i % 5)
         {
            case 0:
               k = '1';
               break;

            case 1:
               k = '/';
               break;

            case 2:
               k = 'x';
               break;

            case 3:
               k = '\030';
               break;

            default:
               k = '9';
               break;
         }
         buffer[i] = (char)(buffer[i] ^ k);
      }

      return new String(buffer).intern();
   }

   private static char[] toDecodeArray(String input)
   {
      char buffer[] = input.toCharArray();
      // A one-char input gets an extra XOR with 57 before decodeChars applies its key; empty and
      // longer inputs pass through unchanged.
      if(buffer.length == 1)
      {
         buffer[0] = (char)(buffer[0] ^ 57);
      }

      return buffer;
   }
}

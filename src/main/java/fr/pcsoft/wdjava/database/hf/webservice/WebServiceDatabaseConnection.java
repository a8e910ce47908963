/*
 * Runs SQL against a database reached through a WSDL-described web service client, as an
 * IConnection. connect builds the service URL and creates the client. Each later call needs a
 * non-null client: it builds a request entity whose parameter node createEntity fills with the
 * stored connection settings, sends it through invokeMethod, and reads one child of the response.
 * invokeMethod also records the service's error code and message, which updateGlobals copies into
 * the WDAPISQL globals. executeRequest uses a second service method when the SQL embeds tagged
 * file blocks, and sends each file's bytes with the text.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.database.hf.connection.ConnectionException;
import fr.pcsoft.wdjava.database.hf.connection.IConnection;
import fr.pcsoft.wdjava.database.hf.connection.Request;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WDWSClient;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;
import fr.pcsoft.wdjava.ws.model.WsdlLoader;

import java.util.LinkedList;
import java.util.List;

public final class WebServiceDatabaseConnection implements IConnection {
   static final String TAG_START = "";
   static final String TAG_END = "";
   static final String ATTR_NAME = "";
   static final String ATTR_VALUE = "";
   static final String EMPTY_R = "";
   static final String ROOT_NODE = "";
   private static final String SUBMIT_METHOD;
   private static final String SQL_METHOD;
   private static final String EXEC_METHOD;
   private static final String CONNECT_ENTITY;
   private static final String QUERY_METHOD;
   private static final String URL_PREFIX;
   private static final String URL_SUFFIX;
   private static final String URL_SEGMENT;
   private static final String HTTP_PREFIX;
   private static final String SERVICE_PATH;
   private static final String PORT_SEPARATOR;
   static final String ROOT_ENTITY;
   static final String ROOT_TYPE;
   static final String ENTITY_TYPE;
   static final String USER_NODE;
   static final String SERVER_NODE;
   static final String LOGIN_NODE;
   static final String ERROR_MESSAGE_NODE;
   static final String HOST_NODE;
   static final String PORT_NODE;
   static final String QUERY_NODE;
   static final String TIMEOUT_NODE;
   static final String PARAM_NODE;
   static final String GROUP_NODE;
   static final String BLOCK_NODE;
   static final String MESSAGE_NODE;
   static final String DATA_NODE;
   static final String RECORDS_NODE;
   static final String DATABASE_NODE;
   static final String CONTENT_NODE;
   static final String RESULT_FIELD;
   static final String EMPTY_VALUE;
   static final String VALUE_NODE;
   static final String OUTPUT_NODE;
   /**
    * Index roles as used below: 0 is the missing-child message format, 1 and 3 are block type
    * names, 2 and 4 are block tags, 5 to 7 are regex pieces, 8 and 9 are the connect failure code
    * and message format, and 10 is the suffix appended to a method name to find its response node.
    */
   private static final String[] MESSAGES;
   /**
    * Non-null exactly while connected, as isConnected reports; connect sets it and release
    * releases and clears it.
    */
   private WDWSClient client;
   private int connectionId;
   private String userName;
   private String serverName;
   private String loginName;
   private String host;
   private String database;
   private String port;
   private String timeout;
   /**
    * An empty string means no error; invokeMethod, setError, connect and clearErrors overwrite it,
    * and release sets it to null.
    */
   private String errorCode;
   private String errorMessage;

   @Override
   public final void close() {
      // Closing and releasing are the same operation, so a closed connection cannot be reconnected
      // with its old settings.
      this.release();
   }

   @Override
   public int getConnectionId() {
      return this.connectionId;
   }

   @Override
   public void setError(int codeError, String message) {
      // The code is stored as its decimal text, e.g. 42 becomes "42", matching the string codes
      // read from service responses.
      this.errorCode = String.valueOf(codeError);
      this.errorMessage = message;
   }

   @Override
   public void updateGlobals() {
      // Publishes the last recorded error and this connection's database and id; after release the
      // string fields here are null.
      WDAPISQL.MesErreur.setValeur(this.errorMessage);
      WDAPISQL.Erreur.setValeur(this.errorCode);
      WDAPISQL.Base.setValeur(this.database);
      WDAPISQL.Connexion.setValeur(this.getConnectionId());
   }

   public WebServiceDatabaseConnection(
      String nom, String user, String host, String database, String port, String timeout, String service
   ) {
      // Fields take the arguments by position, so the second argument goes to serverName, the
      // third to loginName, the fifth to host, the sixth to port and the seventh to timeout.
      this.connectionId = 0;
      this.client = null;
      this.errorCode = "";
      this.errorMessage = "";
      this.userName = nom;
      this.serverName = user;
      this.loginName = host;
      this.database = database;
      this.host = port;
      this.port = timeout;
      this.timeout = service;
   }

   @Override
   public boolean isConnected() {
      return this.client != null;
   }

   /**
    * Writes the seven stored settings under the ROOT_ENTITY child of the given node;
    * fillParameters throws when that child is absent, and setStringField throws when any named
    * setting node is absent, so the WSDL must declare all of them.
    */
   private final void fillParameters(WDWSEntiteXSD rootConnection) throws ConnectionException {
      WDWSEntiteXSD child = rootConnection.getChild(ROOT_ENTITY);
      if (child == null) {
         throw new ConnectionException(Messages.getMessage(MESSAGES[0], ROOT_ENTITY));
      } else {
         this.setStringField(child, USER_NODE, this.userName);
         this.setStringField(child, DATABASE_NODE, this.database);
         this.setStringField(child, LOGIN_NODE, this.serverName);
         this.setStringField(child, HOST_NODE, this.loginName);
         this.setStringField(child, PORT_NODE, this.host);
         this.setStringField(child, SERVER_NODE, this.port);
         this.setStringField(child, TIMEOUT_NODE, this.timeout);
      }
   }

   /**
    * setObjectField, setStringField and getStringField share one rule: a missing child is never
    * created and always raises a ConnectionException naming it.
    */
   final void setObjectField(WDWSEntiteXSD rootEntity, String nom, WDObjet valeur) throws ConnectionException {
      WDWSEntiteXSD entite = rootEntity.getChild(nom);
      if (entite != null) {
         entite.setValeur(valeur);
      } else {
         throw new ConnectionException(Messages.getMessage(MESSAGES[0], nom));
      }
   }

   final void setStringField(WDWSEntiteXSD parent, String childName, String value) throws ConnectionException {
      WDWSEntiteXSD child = parent.getChild(childName);
      if (child != null) {
         child.setValeur(value);
      } else {
         throw new ConnectionException(Messages.getMessage(MESSAGES[0], childName));
      }
   }

   // Builds the request entity of the given method and returns its parameter node, already filled with the connection settings.
   private final WDWSEntiteXSD createEntity(String rootName, String rootType) throws ConnectionException {
      // Dereferences client without a check, so callers must confirm isConnected first, as every
      // public caller here does.
      WDWSEntiteXSD entity = new WDWSEntiteXSD(this.client.getWsdlManager(), rootName);
      WDWSEntiteXSD child = entity.getChild(rootType);
      if (child == null) {
         throw new ConnectionException(Messages.getMessage(MESSAGES[0], ROOT_ENTITY));
      } else {
         this.fillParameters(child);
         return child;
      }
   }

   // Calls the web service method and returns its response node, or null when the service reports an error.
   private final WDWSEntiteXSD invokeMethod(String method, WDWSEntiteXSD... params) throws ConnectionException {
      WDWSEntiteXSD result = (WDWSEntiteXSD)this.client.invoquerMethode(method, params);
      // The client reports failures through the call context rather than by throwing, so a pending
      // non-fatal error is turned into a ConnectionException carrying its message and code.
      if (WDAppelContexte.getContexte().hasNonFatalError(false)) {
         WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
         if (erreur != null) {
            throw new ConnectionException(erreur.getMessage(), erreur.getErrorCode());
         }
      }

      WDWSEntiteXSD rootNode = null;
      if (result != null) {
         // The response node is looked up as the method name plus a fixed suffix; when it is
         // absent, null is returned without touching the stored error fields.
         rootNode = result.getChild(method + MESSAGES[10]);
         if (rootNode != null) {
            WDWSEntiteXSD node = rootNode.getChild(RESULT_FIELD);
            if (node != null) {
               // Any response carrying a result node overwrites both stored error fields, so a
               // successful call clears a previous error and a non-empty code makes the method
               // return null.
               this.errorCode = this.getStringField(node, VALUE_NODE);
               this.errorMessage = this.getStringField(node, ERROR_MESSAGE_NODE);
               if (!StringUtils.isEmpty(this.errorCode)) {
                  return null;
               }
            }
         }
      }

      return rootNode;
   }

   @Override
   public void setConnectionId(int id) {
      this.connectionId = id;
   }

   @Override
   public Request createRequest(String sql, String alias) {
      // executeRequest only accepts requests of the RowCursor type created here.
      return new RowCursor(sql, this, alias);
   }

   final String getStringField(WDWSEntiteXSD parent, String childName) throws ConnectionException {
      WDWSEntiteXSD child = parent.getChild(childName);
      if (child != null) {
         return child.getString();
      } else {
         throw new ConnectionException(Messages.getMessage(MESSAGES[0], childName));
      }
   }

   @Override
   public boolean executeRequest(Request request) {
      // Other request types and a disconnected state return false without signalling any error.
      if (request instanceof RowCursor && this.isConnected()) {
         try {
            String sql = request.getQueryText();
            // The second tag is searched only when the first finds nothing, because findBlocks
            // returns null rather than an empty list; blocks of both kinds are never combined.
            List<ParsedBlock> blocks = this.findBlocks(sql, MESSAGES[2]);
            if (blocks == null) {
               blocks = this.findBlocks(sql, MESSAGES[4]);
            }

            WDWSEntiteXSD result;
            if (blocks != null && !blocks.isEmpty()) {
               // With blocks present, the full SQL text still goes under BLOCK_NODE, and each
               // block's position and length tell the service which part of the text the uploaded
               // bytes replace.
               WDWSEntiteXSD blockRequest = this.createEntity(SQL_METHOD, ENTITY_TYPE);
               this.setStringField(blockRequest, BLOCK_NODE, sql);
               // Collection items are addressed from 1, so the first block fills item 1, the
               // second item 2, and so on.
               int idx = 1;

               for (ParsedBlock parsedBlock : blocks) {
                  byte[] binaryContent = null;

                  try {
                     // A read failure aborts the whole request with the file error's message and
                     // code.
                     binaryContent = FileUtils.readFile(parsedBlock.content, (Holder) null);
                  } catch (TypedFileName e) {
                     throw new ConnectionException(e.getMessage(), e.getErrorCode());
                  }

                  WDObjet data = blockRequest.getChild(RECORDS_NODE);
                  // When RECORDS_NODE is missing or not a collection, the block is skipped but idx
                  // still advances, keeping later blocks at their own positions.
                  if (data != null && data instanceof IWDCollection) {
                     WDWSEntiteXSD item = (WDWSEntiteXSD)data.get(idx);
                     this.setObjectField(item, "", new WDBuffer(binaryContent));
                     this.setStringField(item, "", String.valueOf(parsedBlock.startIndex));
                     this.setStringField(item, "", String.valueOf(parsedBlock.length));
                     // The type is compared case-insensitively with two names to choose the value
                     // written for this item.
                     boolean typeMatches = parsedBlock.type.equalsIgnoreCase(MESSAGES[3]);
                     if (typeMatches || parsedBlock.type.equalsIgnoreCase(MESSAGES[1])) {
                        this.setStringField(item, "", "");
                     } else {
                        this.setStringField(item, "", "");
                     }
                  }

                  idx++;
               }

               result = this.invokeMethod(SQL_METHOD, blockRequest);
            } else {
               // Without blocks, the SQL text alone is sent through the plain submit method.
               WDWSEntiteXSD submitRequest = this.createEntity(SUBMIT_METHOD, ENTITY_TYPE);
               this.setStringField(submitRequest, BLOCK_NODE, sql);
               result = this.invokeMethod(SUBMIT_METHOD, submitRequest);
            }

            // A null result means either no response node or a service error code; the RowCursor
            // is loaded only from a real response.
            if (result != null) {
               ((RowCursor)request).loadXsd(result);
               return true;
            }
         } catch (ConnectionException e) {
            // Errors are signalled rather than thrown, and the method then reports false.
            WDErreurManager.signalError(e.getMessage());
         }

         return false;
      } else {
         return false;
      }
   }

   // Finds the tagged blocks of the SQL text; returns null when there is none.
   private final List<ParsedBlock> findBlocks(String sql, String tag) throws ConnectionException {
      // Searching a lower-cased copy makes tag matching case-insensitive, while content and type
      // are cut from the original text to keep their case.
      String sqlLower = sql.toLowerCase();
      List<ParsedBlock> result = null;
      int closeBrace;

      for (int idx = sqlLower.indexOf("" + tag); idx >= 0; idx = sqlLower.indexOf("" + tag, closeBrace)) {
         // The closing brace (code 125) ends the tag; without one, the search stops and keeps the
         // blocks already found, and the next search resumes at this brace.
         closeBrace = sqlLower.indexOf(125, idx);
         if (closeBrace == -1) {
            break;
         }

         // The tag text, including its brace, must match the pattern built around the tag, or it
         // is skipped.
         String attrPortion = sqlLower.substring(idx, closeBrace + 1);
         if (attrPortion.matches(MESSAGES[6] + tag + MESSAGES[5])) {
            // The first two delimiters after the tag bound the block content; if either is
            // missing, no block is added.
            int firstQuote = sqlLower.indexOf("", idx);
            int secondQuote = sqlLower.indexOf("", firstQuote + 1);
            if (firstQuote >= 0 && secondQuote >= 0) {
               ParsedBlock block = new ParsedBlock(null);
               block.content = sql.substring(firstQuote + 1, secondQuote);
               block.startIndex = idx;
               // The span covers the tag through its brace, e.g. a tag at index 10 with its brace
               // at 40 gives length 31.
               block.length = closeBrace - idx + 1;
               // A type is read only when the longer pattern matches and the next delimiter lies
               // before the brace; the type runs from just after it to the following delimiter.
               if (attrPortion.matches(MESSAGES[6] + tag + MESSAGES[7])) {
                  int typeStart = sqlLower.indexOf("", secondQuote + 1);
                  if (typeStart < closeBrace) {
                     typeStart++;
                     block.type = sql.substring(typeStart, sqlLower.indexOf("", typeStart));
                  }
               }

               // The list is created on the first match, so a null return means no block was
               // found.
               if (result == null) {
                  result = new LinkedList<>();
               }

               result.add(block);
            }
         }
      }

      return result;
   }

   @Override
   public final void release() {
      // All settings and error fields become null, so updateGlobals after release publishes nulls.
      this.userName = null;
      this.serverName = null;
      this.loginName = null;
      this.host = null;
      this.database = null;
      this.port = null;
      this.timeout = null;
      this.errorCode = null;
      this.errorMessage = null;
      // The client is released before it is cleared, which makes isConnected report false.
      if (this.client != null) {
         this.client.release();
         this.client = null;
      }
   }

   private void clearErrors() {
      this.errorCode = "";
      this.errorMessage = "";
   }

   @Override
   public String getExecutionResult(boolean useSecondaryPath, boolean useAlternate) {
      // Stale errors are cleared first, so a disconnected call returns an empty string with no
      // error recorded.
      this.clearErrors();
      if (!this.isConnected()) {
         return "";
      } else {
         try {
            WDWSEntiteXSD req = this.createEntity(QUERY_METHOD, ROOT_TYPE);
            this.setStringField(req, EMPTY_VALUE, useSecondaryPath ? "" : "");
            this.setStringField(req, CONTENT_NODE, useAlternate ? "" : "");
            WDWSEntiteXSD response = this.invokeMethod(QUERY_METHOD, req);
            // An empty string means the service returned no result or reported an error; null is
            // returned only after a ConnectionException has been signalled.
            return response != null ? this.getStringField(response, OUTPUT_NODE) : "";
         } catch (ConnectionException e) {
            WDErreurManager.signalError(e.getMessage());
            return null;
         }
      }
   }

   @Override
   public String readResult() {
      this.clearErrors();
      if (!this.isConnected()) {
         return "";
      } else {
         try {
            // Sends only the connection settings and returns the MESSAGE_NODE text; its return
            // values follow the same three cases as getExecutionResult.
            WDWSEntiteXSD req = this.createEntity(CONNECT_ENTITY, ROOT_TYPE);
            WDWSEntiteXSD response = this.invokeMethod(CONNECT_ENTITY, req);
            return response != null ? this.getStringField(response, MESSAGE_NODE) : "";
         } catch (ConnectionException e) {
            WDErreurManager.signalError(e.getMessage());
            return null;
         }
      }
   }

   @Override
   public String readValue(String sql, boolean useSecondaryPath) {
      this.clearErrors();
      if (!this.isConnected()) {
         return "";
      } else {
         try {
            WDWSEntiteXSD req = this.createEntity(EXEC_METHOD, ROOT_TYPE);
            // The SQL goes under PARAM_NODE and the answer is read from DATA_NODE, with the same
            // empty-string and null cases as the other read methods.
            this.setStringField(req, PARAM_NODE, sql);
            this.setStringField(req, EMPTY_VALUE, useSecondaryPath ? "" : "");
            WDWSEntiteXSD response = this.invokeMethod(EXEC_METHOD, req);
            return response != null ? this.getStringField(response, DATA_NODE) : "";
         } catch (ConnectionException e) {
            WDErreurManager.signalError(e.getMessage());
            return null;
         }
      }
   }

   /**
    * Adds URL_PREFIX when the normalised endpoint starts with neither URL_PREFIX nor HTTP_PREFIX,
    * adds URL_SEGMENT when it has no path, and always ends with URL_SUFFIX.
    */
   private static final String buildPath(String endpoint) {
      StringBuilder url = new StringBuilder(endpoint.length() + URL_SEGMENT.length() + URL_SUFFIX.length() + HTTP_PREFIX.length());
      String cleanPath = FileUtils.normalizePath(endpoint);
      url.append(cleanPath);
      String lowerPath = cleanPath.toLowerCase();
      // lowerPath is taken before the prefix is inserted, so the later slash test looks at the
      // endpoint as given.
      if (!lowerPath.startsWith(URL_PREFIX) && !lowerPath.startsWith(HTTP_PREFIX)) {
         url.insert(0, URL_PREFIX);
      }

      // A last '/' at or before the HTTP_PREFIX length, or no '/' at all, means no path follows
      // the host, so the default segment is added.
      if (lowerPath.lastIndexOf(47) <= HTTP_PREFIX.length()) {
         url.append(URL_SEGMENT);
      }

      url.append(URL_SUFFIX);
      return url.toString();
   }

   public final boolean connect(String endpoint) {
      String url = buildPath(endpoint);

      try {
         // Loads the service description from the built URL; any exception from loading or
         // creating the client is caught below.
         this.client = new WDWSClient(WsdlLoader.load(url), SERVICE_PATH);
         // When the URL contains PORT_SEPARATOR, the client's address property is set to the text
         // before it.
         int portIndex = url.indexOf(PORT_SEPARATOR);
         if (portIndex >= 0) {
            this.client.setProp(EWDPropriete.PROP_ADRESSE, url.substring(0, portIndex));
         }
      } catch (Exception e) {
         // Failure records a fixed code and a message naming the endpoint exactly as the caller
         // passed it.
         this.errorCode = MESSAGES[8];
         this.errorMessage = Messages.getMessage(MESSAGES[9], endpoint);
      }

      // The result depends only on whether a client exists afterwards, not on the error fields.
      return this.isConnected();
   }

   /**
    * A one-character input gets an extra XOR with 73 before decode applies its own per-position
    * mask.
    */
   private static char[] splitChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 73);
      }

      return chars;
   }

   // Decodes a string constant stored in obfuscated form.
   private static String decode(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 90);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 84);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 86);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 62);
               break;
            case 4:
               chars[i] = (char)(chars[i] ^ 73);
         }
      }

      return new String(chars).intern();
   }

   static {
      // Apart from the literal empty constants, every constant is computed once at class
      // initialisation, and the MESSAGES indices used above follow this array's order.
      DATABASE_NODE = decode(splitChars(""));
      URL_SUFFIX = decode(splitChars(""));
      VALUE_NODE = decode(splitChars(""));
      URL_PREFIX = decode(splitChars(""));
      CONNECT_ENTITY = decode(splitChars(""));
      LOGIN_NODE = decode(splitChars(""));
      DATA_NODE = decode(splitChars(""));
      SQL_METHOD = decode(splitChars(""));
      QUERY_METHOD = decode(splitChars(""));
      ERROR_MESSAGE_NODE = decode(splitChars(""));
      PARAM_NODE = decode(splitChars(""));
      URL_SEGMENT = decode(splitChars(""));
      RESULT_FIELD = decode(splitChars(""));
      QUERY_NODE = decode(splitChars(""));
      PORT_NODE = decode(splitChars(""));
      TIMEOUT_NODE = decode(splitChars(""));
      EMPTY_VALUE = decode(splitChars(""));
      SERVICE_PATH = decode(splitChars(""));
      ROOT_ENTITY = decode(splitChars(""));
      OUTPUT_NODE = decode(splitChars(""));
      SUBMIT_METHOD = decode(splitChars(""));
      ROOT_TYPE = decode(splitChars(""));
      HOST_NODE = decode(splitChars(""));
      ENTITY_TYPE = decode(splitChars(""));
      HTTP_PREFIX = decode(splitChars(""));
      RECORDS_NODE = decode(splitChars(""));
      USER_NODE = decode(splitChars(""));
      EXEC_METHOD = decode(splitChars(""));
      MESSAGE_NODE = decode(splitChars(""));
      BLOCK_NODE = decode(splitChars(""));
      CONTENT_NODE = decode(splitChars(""));
      SERVER_NODE = decode(splitChars(""));
      PORT_SEPARATOR = decode(splitChars(""));
      GROUP_NODE = decode(splitChars(""));
      MESSAGES = new String[]{
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars("")),
         decode(splitChars(""))
      };
   }
}

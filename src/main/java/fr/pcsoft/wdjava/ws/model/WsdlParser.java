/*
 * Builds a WsDocument model from a WSDL file and the WSDL and XML Schema files it pulls in. parse
 * loads the root element through loadDocument and passes it to parseDefinitions, which sends each
 * top-level child to the parser for types, messages, port types, bindings, services or imports.
 * Imports and schema includes re-enter parseDefinitions or parseSchemaDocument recursively on the
 * same model. A reference to a message, port type or binding not yet seen is declared and flagged
 * pending, and a later definition with that name reuses the object and clears the flag, so a
 * reference may precede its definition. Complex types are queued in postParseActions and resolved
 * only after the whole tree has been read.
 */
package fr.pcsoft.wdjava.ws.model;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WsException;
import fr.pcsoft.wdjava.ws.soap.SoapVersion;
import fr.pcsoft.wdjava.ws.model2.BlockNode;
import fr.pcsoft.wdjava.ws.wsdl.schema.ContentNode;
import fr.pcsoft.wdjava.ws.wsdl.schema.DerivationNode;
import fr.pcsoft.wdjava.ws.wsdl.schema.ElementNode;
import fr.pcsoft.wdjava.ws.wsdl.schema.ListNode;
import fr.pcsoft.wdjava.ws.model2.NodeBase;
import fr.pcsoft.wdjava.ws.model2.NodeRegistry;
import fr.pcsoft.wdjava.ws.model2.StringNode;
import fr.pcsoft.wdjava.xml.DocumentFactory;
import fr.pcsoft.wdjava.xml.QualifiedName;
import fr.pcsoft.wdjava.xml.XmlException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * WSDL elements are matched by namespace plus local name through the static QualifiedName
 * constants. Schema-level names are instead built on each call from the namespace of the element
 * being read, so the same code handles whichever accepted schema namespace a file uses.
 */
public class WsdlParser
{
   /**
    * Schémas déjà analysés, indexés par URI du document
    */
   private static Map<String, NodeRegistry> serviceCache = new HashMap<>();

   /**
    * Blocks waiting for resolution; created lazily by parseBlock, drained and cleared at the end
    * of parse, so it is per-instance state tied to one parse call at a time.
    */
   private LinkedList<ValueNode> postParseActions = null;

   /**
    * Attribute read for the name of every message, port type, operation, binding, service, port,
    * part, schema type and element. Each constant in this group is produced once at class
    * initialisation by passing the array from toChars through decode.
    */
   private static final String nameAttr = decode(toChars(""));

   /**
    * Its value is compared case-insensitively with errorMessages[3] to set an element's required
    * flag.
    */
   private static final String requiredAttr = decode(toChars(""));

   private static final String redefineElement = decode(toChars(""));

   public static final String minOccursAttr = decode(toChars(""));

   private static final String schemaElement = decode(toChars(""));

   private static final String soap12Namespace = decode(toChars(""));

   private static final String attributeElement = decode(toChars(""));

   public static final String styleAttr = decode(toChars(""));

   /**
    * When minOccurs or maxOccurs equals this value, parseBlockPart stores -1 instead of parsing a
    * number.
    */
   public static final String unboundedValue = decode(toChars(""));

   private static final String baseAttr = decode(toChars(""));

   private static final String portElement = decode(toChars(""));

   private static final String headerElement = decode(toChars(""));

   private static final String typesElement = decode(toChars(""));

   private static final String choiceElement = decode(toChars(""));

   private static final String targetNamespaceAttr = decode(toChars(""));

   private static final String faultElement = decode(toChars(""));

   private static final String partElement = decode(toChars(""));

   private static final String bodyElement = decode(toChars(""));

   private static final String outputElement = decode(toChars(""));

   private static final String complexTypeElement = decode(toChars(""));

   public static final String soapActionAttr = decode(toChars(""));

   private static final String schemaLocationAttr = decode(toChars(""));

   private static final String inputElement = decode(toChars(""));

   public static final String maxOccursAttr = decode(toChars(""));

   /**
    * Read both from a port's address child, giving the service endpoint, and from a WSDL import
    * element, giving the file to load.
    */
   private static final String locationAttr = decode(toChars(""));

   private static final String soapNamespace = decode(toChars(""));

   private static final String sequenceElement = decode(toChars(""));

   private static final String includeElement = decode(toChars(""));

   private static final String complexContentElement = decode(toChars(""));

   /**
    * Used both as the local name of WSDL message elements and as the attribute on input, output,
    * fault and SOAP header elements that names the referenced message.
    */
   private static final String messageName = decode(toChars(""));

   private static final String portTypeElement = decode(toChars(""));

   private static final String simpleTypeElement = decode(toChars(""));

   /**
    * Local name of schema element declarations, and also the fallback attribute a message part may
    * use instead of the type attribute.
    */
   private static final String elementName = decode(toChars(""));

   private static final String wsdlNamespace = decode(toChars(""));

   private static final String soapEncodingNamespace = decode(toChars(""));

   private static final String httpBindingNamespace = decode(toChars(""));

   private static final String xmlSchemaNamespace = decode(toChars(""));

   private static final String serviceElement = decode(toChars(""));

   private static final String operationElement = decode(toChars(""));

   private static final String documentationElement = decode(toChars(""));

   private static final String bindingElement = decode(toChars(""));

   private static final String importElement = decode(toChars(""));

   private static final String restrictionElement = decode(toChars(""));

   private static final String parameterOrderAttr = decode(toChars(""));

   /**
    * Matched against the local name only, so an address child in any namespace sets the port
    * location.
    */
   private static final String addressElement = decode(toChars(""));

   private static final String encodingAttr = decode(toChars(""));

   private static final String arrayElement = decode(toChars(""));

   private static final String mimeNamespace = decode(toChars(""));

   public static final String elementFormDefaultAttr = decode(toChars(""));

   private static final String definitionsElement = decode(toChars(""));

   private static final String arrayTypeAttr = decode(toChars(""));

   public static final String typeAttr = decode(toChars(""));

   private static final String extensionElement = decode(toChars(""));

   public static final String encodingStyleAttr = decode(toChars(""));

   /**
    * Indices used below: 0 for a wrong root element or a part without a reference, 1 and 2 for a
    * repeated output or input, 3 as the value that marks an element required, 4 for a failed
    * reflective instantiation, 5 for a missing document, 6 for an unsupported Android version, and
    * 8 followed by 7 as the prefix of a load failure.
    */
   private static final String[] errorMessages = new String[] { decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")) };

   // /////////////////////////////////////
   // QualifiedName

   private static final QualifiedName definitionsQName = new QualifiedName(
         wsdlNamespace, definitionsElement);
   /**
    * Every WSDL-level name is qualified with wsdlNamespace, so children in other namespaces, such
    * as documentation or extension elements, fall through every dispatch test and are skipped.
    */
   private static final QualifiedName typesQName = new QualifiedName(
         wsdlNamespace, typesElement);
   private static final QualifiedName messageQName = new QualifiedName(
         wsdlNamespace, messageName);
   private static final QualifiedName portTypeQName = new QualifiedName(
         wsdlNamespace, portTypeElement);
   private static final QualifiedName bindingQName = new QualifiedName(
         wsdlNamespace, bindingElement);
   private static final QualifiedName serviceQName = new QualifiedName(
         wsdlNamespace, serviceElement);
   private static final QualifiedName importQName = new QualifiedName(
         wsdlNamespace, importElement);
   private static final QualifiedName partQName = new QualifiedName(
         wsdlNamespace, partElement);
   private static final QualifiedName operationQName = new QualifiedName(
         wsdlNamespace, operationElement);
   private static final QualifiedName inputQName = new QualifiedName(
         wsdlNamespace, inputElement);
   private static final QualifiedName outputQName = new QualifiedName(
         wsdlNamespace, outputElement);
   private static final QualifiedName faultQName = new QualifiedName(
         wsdlNamespace, faultElement);
   private static final QualifiedName portQName = new QualifiedName(
         wsdlNamespace, portElement);

   /**
    * Three schema namespaces are accepted; isSchemaNode returns true when a node matches any one
    * of them.
    */
   private static final QualifiedName schemaQName1 = new QualifiedName(
         decode(toChars("")), schemaElement);
   private static final QualifiedName schemaQName2 = new QualifiedName(
         decode(toChars("")), schemaElement);
   private static final QualifiedName schemaQName3 = new QualifiedName(
         decode(toChars("")), schemaElement);

   public static final QualifiedName arrayTypeQName = new QualifiedName(
         wsdlNamespace, arrayTypeAttr);

   /**
    * Each binding, operation and header test checks both the SOAP 1.1 and SOAP 1.2 names, so
    * either version of the extension element is recognised.
    */
   private static final QualifiedName soapBindingQName = new QualifiedName(
         soapNamespace, bindingElement);
   private static final QualifiedName soap12BindingQName = new QualifiedName(
         soap12Namespace, bindingElement);
   private static final QualifiedName soapOperationQName = new QualifiedName(
         soapNamespace, operationElement);
   private static final QualifiedName soap12OperationQName = new QualifiedName(
         soap12Namespace, operationElement);
   private static final QualifiedName soapHeaderQName = new QualifiedName(
         soapNamespace, headerElement);
   private static final QualifiedName soap12HeaderQName = new QualifiedName(
         soap12Namespace, headerElement);
   private static final QualifiedName soapBodyQName = new QualifiedName(
         soapNamespace, bodyElement);
   private static final QualifiedName soap12BodyQName = new QualifiedName(
         soap12Namespace, bodyElement);
   public static final QualifiedName soapArrayQName = new QualifiedName(
         soapEncodingNamespace, arrayElement);
   public static final QualifiedName soapArrayTypeQName = new QualifiedName(
         soapEncodingNamespace, arrayTypeAttr);

   /**
    * Entry point: loads documentUri, fills a fresh WsDocument, then runs the deferred block
    * resolution. Each call starts from an empty static cache.
    */
   public WsDocument parse(String documentUri) throws WsException
   {
      // On Android, a device below FROYO has an error reported through WDErreurManager before
      // parsing goes on.
      if (DeviceUtils.getPlatform() == Platform.ANDROID)
      {
         if (!DeviceUtils.isVersionSupported(AndroidVersion.FROYO))
            WDErreurManager.reportError(Messages.normalizeKey(errorMessages[6]));
      }

      WsDocument wsdlDocument = new WsDocument();

      // Clearing here means external schemas recorded by a previous parse, from this or any other
      // instance, are not treated as already loaded.
      serviceCache.clear();

      // init document uri
      wsdlDocument.setUri(documentUri);

      Document doc = loadDocument(documentUri);

      // Everything, including recursive imports and schema includes, is read inside this call
      // before any block is resolved.
      parseDefinitions(wsdlDocument, doc.getDocumentElement());

      // Traitements différés jusqu'à la fin de l'analyse
      if (postParseActions != null)
      {
         // Resolution runs only now, so a block can refer to a type declared later in the same
         // file or in a file imported afterwards.
         Iterator<ValueNode> it = postParseActions.iterator();
         while (it.hasNext())
            it.next().resolve();
         // Cleared so that a second parse on the same instance does not resolve the previous
         // document's blocks again.
         postParseActions.clear();
      }

      return wsdlDocument;
   }

   /**
    * Requires the element to be a WSDL definitions element, otherwise throws WsException with
    * errorMessages[0]; also used for imported WSDL files, which are merged into the same document.
    */
   private final void parseDefinitions(WsDocument wsdlDocument, Element element)
         throws WsException
   {
      if (!definitionsQName.equals(DocumentFactory.getQualifiedName(element)))
         throw new WsException(
               Messages.normalizeKey(errorMessages[0]));

      WsContext ctx = wsdlDocument.getContext();

      ctx.setTargetNamespace(DocumentFactory.getAttribute(targetNamespaceAttr, null, element));

      // Only element children are visited; text and comments are skipped by getFirstChild and
      // getNextSibling with Element.class.
      element = DocumentFactory.getFirstChild(element, Element.class);

      while (element != null)
      {
         QualifiedName qName = DocumentFactory.getQualifiedName(element);
         if (typesQName.equals(qName))
            parseSchemas(ctx, element);
         else if (messageQName.equals(qName))
            parseVariables(ctx, element);
         else if (portTypeQName.equals(qName))
            parsePortType(ctx, element);
         else if (bindingQName.equals(qName))
            parseBindings(ctx, element);
         else if (serviceQName.equals(qName))
            parseServices(ctx, element);
         else if (importQName.equals(qName))
            parseImport(ctx, element);

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Creates or completes a message and adds one part for each part child. A message declared
    * earlier as a pending reference is found by name and reused, so the objects already pointing
    * at it see its parts.
    */
   private final void parseVariables(WsContext context, Element element)
         throws WsException
   {
      WsVariable variable;
      // récupération du message associé
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      if (name != null)
      {
         variable = context.getDocument().findMessage(name);
         if (variable == null)
            variable = context.createMessage(name);
         else
            variable.setPending(false);
      }
      else
         variable = context.createMessage("");

      element = DocumentFactory.getFirstChild(element, Element.class);

      QualifiedName qName;
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);
         if (partQName.equals(qName))
            parseElementRef(variable, element);

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Same find-or-create pattern as parseVariables, applied to port types, with each operation
    * child parsed into the port type.
    */
   private final void parsePortType(WsContext context, Element element)
         throws WsException
   {
      WsPortType portType;
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      if (name != null)
      {
         portType = context.getDocument().findPortType(name);
         if (portType == null)
            portType = context.createPortType(name);
         else
            portType.setPending(false);
      }
      else
         portType = context.createPortType("");

      element = DocumentFactory.getFirstChild(element, Element.class);

      QualifiedName qName;
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);
         if (operationQName.equals(qName))
            parsePortTypeOperation(portType, element);

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Collects the input, output and fault children of one abstract operation, then attaches them
    * to a new or previously declared SoapRequest. A repeated input or output only triggers a debug
    * assertion, and the later one replaces the earlier.
    */
   private final void parsePortTypeOperation(WsPortType portType, Element element)
         throws WsException
   {
      OperationType operationType = OperationType.NONE;
      ResponseHolder inputItem = null;
      WsOutputMessage outputItem = null;
      LinkedList<WsFaultMessage> faultItems = null;

      Element child = DocumentFactory.getFirstChild(element, Element.class);
      QualifiedName qName;
      while (child != null)
      {
         qName = DocumentFactory.getQualifiedName(child);

         // The operation type follows the order of input and output: input then output gives
         // ONE_WAY then REQUEST_RESPONSE, output then input gives NOTIFICATION then
         // SOLICIT_RESPONSE, input alone stays ONE_WAY and output alone stays NOTIFICATION.
         if (inputQName.equals(qName))
         {
            DebugAsserts.assertNull(inputItem, errorMessages[2]);
            inputItem = instantiateMessageItem(portType.getDefinitions(), child,
                  ResponseHolder.class);
            // Le type dépend de l'ordre d'apparition de l'entrée et de la sortie
            if (operationType == OperationType.NOTIFICATION)
               operationType = OperationType.SOLICIT_RESPONSE;
            else
               operationType = OperationType.ONE_WAY;
         }
         else
            if (outputQName.equals(qName))
            {
               DebugAsserts.assertNull(outputItem, errorMessages[1]);
               outputItem = instantiateMessageItem(portType.getDefinitions(), child,
                     WsOutputMessage.class);
               if (operationType == OperationType.ONE_WAY)
                  operationType = OperationType.REQUEST_RESPONSE;
               else
                  operationType = OperationType.NOTIFICATION;
            }
            else
               if (faultQName.equals(qName))
               {
                  // Fault children are optional and unlimited; the list is created only when the
                  // first one appears, and fault elements do not change the operation type.
                  if (faultItems == null)
                     faultItems = new LinkedList<WsFaultMessage>();
                  faultItems.add(instantiateMessageItem(portType.getDefinitions(), child,
                        WsFaultMessage.class));
               }

         child = DocumentFactory.getNextSibling(child, Element.class);
      }

      SoapRequest operation;
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      if (name != null)
      {
         // An operation already created by a binding is looked up by name together with the parsed
         // input and output items, and is then completed and unflagged instead of being
         // duplicated.
         operation = portType.findOperation(name, inputItem, outputItem);
         if (operation == null)
            operation = portType.createOperation(name);
         else
            operation.setPending(false);
      }
      else
         operation = portType.createOperation("");

      operation.setType(operationType);
      // The parameter order attribute is stored as read, or as whatever getAttribute returns when
      // it is missing.
      operation.setParameterOrder(DocumentFactory.getAttribute(parameterOrderAttr, null, element));
      operation.setInput(inputItem);
      operation.setOutput(outputItem);

      if (faultItems != null && faultItems.size() > 0)
         operation.setFaults(faultItems);
   }

   /**
    * Unlike messages and bindings, services are always created new, with no lookup for an earlier
    * declaration.
    */
   private final void parseServices(WsContext context, Element element)
         throws WsException
   {
      // récupération du service associé
      String name = DocumentFactory.getAttribute(nameAttr, null, element);

      WsServiceEntry serviceEntry = context.createService(name);

      element = DocumentFactory.getFirstChild(element, Element.class);

      QualifiedName qName;
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);
         if (portQName.equals(qName))
            parsePort(serviceEntry, element);

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Creates a port on the service, links it to its binding and records the endpoint location from
    * the address child.
    */
   private final void parsePort(WsServiceEntry service, Element element)
         throws WsException
   {
      String portName = DocumentFactory.getAttribute(nameAttr, null, element);
      WsServicePort servicePort = service.createPort(portName);

      // Récupération du binding associé
      QualifiedName bindingName = DocumentFactory.getQualifiedNameAttribute(element, bindingElement,
            null, null);
      if (bindingName != null)
      {
         // A binding not yet parsed, for instance one defined later or in an imported file, is
         // declared on the service's definitions and flagged pending so parseBindings can complete
         // it later.
         WsBinding binding = service.getDocument().findBinding(bindingName);
         if (binding == null)
         {
            // Lié à un binding externe, donc on ne le traite pas immédiatement
            binding = service.getDefinitions().declareBinding(bindingName);
            binding.setPending(true);
         }

         servicePort.setBinding(binding);
      }

      element = DocumentFactory.getFirstChild(element, Element.class);
      while (element != null)
      {
         if (element.getLocalName().equals(addressElement))
            servicePort.setLocation(DocumentFactory.getAttribute(locationAttr, null, element));

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Creates or completes a binding, links it to its port type, and reads its operations along
    * with the SOAP version and style from the SOAP binding extension.
    */
   private final void parseBindings(WsContext context, Element element)
         throws WsException
   {
      WsBinding binding;

      // récupération du binding associé
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      if (name != null)
      {
         binding = context.getDocument().findBinding(name);
         if (binding == null)
            binding = context.createBinding(name);
         else
            binding.setPending(false);
      }
      else
         binding = context.createBinding("");

      // The binding's type attribute holds the qualified name of the port type it implements.
      QualifiedName portType = DocumentFactory.getQualifiedNameAttribute(element, typeAttr,
            null, null);
      if (portType != null)
      {
         WsPortType wsPortType = context.getDocument().findPortType(portType);
         // A missing port type is declared and flagged pending, and parsePortType later finds and
         // completes it.
         if (wsPortType == null)
         {
            // Lié à un service externe, donc on ne le traite pas immédiatement
            wsPortType = context.declarePortType(portType);
            wsPortType.setPending(true);
         }

         binding.setPortType(wsPortType);
      }

      element = DocumentFactory.getFirstChild(element, Element.class);

      QualifiedName qName;
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);
         if (operationQName.equals(qName))
            parseBindingOperation(binding, element);
         else
            if (soap12BindingQName.equals(qName)
                  || soapBindingQName.equals(qName))
            {
               // The version is chosen from the namespace of the extension element: a
               // case-insensitive match with soap12Namespace gives SOAP 1.2, anything else that
               // reached this branch gives SOAP 1.1.
               binding.setSoapVersion(qName.getNamespace().equalsIgnoreCase(soap12Namespace) ? SoapVersion.VERSION_12
                     : SoapVersion.VERSION_11);
               binding.setStyle(DocumentFactory.getAttribute(styleAttr, null,
                     element));
            }

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Builds the concrete operation of a binding from its input, output, fault and SOAP operation
    * children, then links it to the matching abstract operation of the binding's port type.
    */
   private final void parseBindingOperation(WsBinding binding, Element element)
         throws WsException
   {
      // Lecture du nom effectif de l'opération
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      // Binding operations are always created new; only the abstract operation is looked up.
      WsOperation operation = binding.createOperation(name);

      element = DocumentFactory.getFirstChild(element, Element.class);

      WsInputItem requestItem = null;
      DefaultWsItem responseItem = null;
      LinkedList<WsFaultItem> faultItems = null;

      QualifiedName qName;
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);

         if (inputQName.equals(qName)) // Element en entrée
         {
            DebugAsserts.assertNull(requestItem, errorMessages[2]);

            requestItem = instantiateHandler(operation, element,
                  WsInputItem.class);
         }
         else
            if (outputQName.equals(qName)) // Element en sortie
            {
               DebugAsserts.assertNull(responseItem, errorMessages[1]);
               responseItem = instantiateHandler(operation, element,
                     DefaultWsItem.class);
            }
            else
               if (faultQName.equals(qName))
               {
                  if (faultItems == null)
                     faultItems = new LinkedList<WsFaultItem>();
                  faultItems.add(instantiateHandler(operation, element,
                        WsFaultItem.class));
               }
               else
                  if (soapOperationQName.equals(qName)
                        || soap12OperationQName.equals(qName)) // Element
                                                               // soapOperation
                  {
                     // The SOAP action and the per-operation style come from the SOAP operation
                     // extension; the style read here is kept on the operation, apart from the
                     // binding-level style.
                     operation.setSoapAction(DocumentFactory.getAttribute(soapActionAttr,
                           null, element));
                     operation.setStyle(DocumentFactory.getAttribute(styleAttr, null,
                           element));
                  }

         element = DocumentFactory.getNextSibling(element, Element.class);
      }

      operation.setInput(requestItem);
      operation.setOutput(responseItem);

      if (faultItems != null && faultItems.size() > 0)
         operation.setFaults(faultItems);

      WsPortType portType = binding.getPortType();
      if (portType != null)
      {
         // First tries an exact match on name, input item and output item.
         SoapRequest soapRequest = portType.findOperation(name, requestItem,
               responseItem);
         if (soapRequest == null)
         {
            // Entrée/Sortie non nommée donc on cherche par entrée ou sortie
            if (requestItem != null
                  && requestItem.getName().equals("")
                  && responseItem != null
                  && responseItem.getName().equals(""))
               soapRequest = portType.findOperation(name, null, null);
            else
               if (requestItem != null && requestItem.getName().equals(""))
                  soapRequest = portType.findOperation(name, null, responseItem);
               else
                  if (responseItem != null
                        && responseItem.getName().equals(""))
                     soapRequest = portType.findOperation(name, requestItem, null);
         }

         // With no match, a placeholder operation is created on the port type using the item
         // names, and the port type is flagged pending, so a later portType definition can
         // complete it through findOperation.
         if (soapRequest == null)
         {
            soapRequest = portType.createOperation(name);

            soapRequest.setInput(requestItem != null ? new ResponseHolder(
                  requestItem.getName()) : null);
            soapRequest.setOutput(responseItem != null ? new WsOutputMessage(
                  responseItem.getName()) : null);

            portType.setPending(true);
         }

         operation.setOperation(soapRequest);
      }
   }

   /**
    * Adds one part to the message and stores the qualified name it refers to; the type attribute
    * is preferred, the element attribute is the fallback, and a part with neither throws
    * WsException with errorMessages[0].
    */
   private final void parseElementRef(WsVariable variable, Element element)
         throws WsException
   {
      // Lecture du nom de la partie
      WsElementEntry entry = variable.createPart(DocumentFactory.getAttribute(nameAttr, null,
            element));

      // On regarde s'il y a une référence vers un type
      QualifiedName qName = DocumentFactory.getQualifiedNameAttribute(element, typeAttr, null,
            null);
      if (qName == null)
      {
         qName = DocumentFactory.getQualifiedNameAttribute(element, elementName, null, null);

         // Erreur : On doit obligatoirement avoir une référence
         if (qName == null)
            throw new WsException(Messages.normalizeKey(errorMessages[0]));
      }

      entry.setType(qName);
   }

   /**
    * Parses the file or URI into a DOM document; an XmlException becomes a WsException whose
    * message is errorMessages[8] normalised, then errorMessages[7], then the cause's message,
    * keeping the cause's error code.
    */
   private static final Document loadDocument(String uri) throws WsException
   {
      try
      {
         return DocumentFactory.parse(DocumentFactory.createDocumentBuilder(), uri);
      }
      catch (XmlException e)
      {
         throw new WsException(Messages.normalizeKey(errorMessages[8]) + errorMessages[7]
               + e.getMessage(), e.getErrorCode());
      }
   }

   /**
    * Creates a block for a complex type and fills it from its complex content and its sequence or
    * choice children. The nested flag is passed to the registry unchanged: false for top-level
    * complex types, true for types declared inside an element.
    */
   private final BlockNode parseBlock(NodeRegistry registry, Element item,
         boolean nested) throws WsException
   {
      BlockNode blockNode = registry.createBlock(DocumentFactory.getAttribute(nameAttr, null, item),
            nested);

      // The child names use the namespace of the complex type itself, so they match whichever
      // schema namespace the schema element was accepted under.
      QualifiedName contentQName = new QualifiedName(item.getNamespaceURI(),
            complexContentElement);
      QualifiedName sequenceQName = new QualifiedName(item.getNamespaceURI(),
            sequenceElement);
      QualifiedName choiceQName = new QualifiedName(item.getNamespaceURI(),
            choiceElement);

      Element child = DocumentFactory.getFirstChild(item, Element.class);
      QualifiedName qName;
      while (child != null)
      {
         qName = DocumentFactory.getQualifiedName(child);
         if (qName.equals(contentQName))
            parseContent(blockNode, child);
         else
            if (qName.equals(sequenceQName) || qName.equals(choiceQName))
               parseBlockMessage(registry, blockNode, child);

         child = DocumentFactory.getNextSibling(child, Element.class);
      }

      // Le bloc sera finalisé une fois tout le document analysé
      if (postParseActions == null)
         postParseActions = new LinkedList<ValueNode>();
      // Every block is queued, named or not, and resolved by parse only after the whole document
      // is read.
      postParseActions.add(blockNode);

      return blockNode;
   }

   /**
    * Reads extension and restriction children of complex content into the content node owned by
    * the block and returns that node.
    */
   private final ContentNode parseContent(BlockNode blockNode, Element element)
         throws WsException
   {
      ContentNode content = blockNode.getContent();
      QualifiedName extensionQName = new QualifiedName(element.getNamespaceURI(),
            extensionElement);
      QualifiedName restrictionQName = new QualifiedName(element.getNamespaceURI(),
            restrictionElement);

      Element child = DocumentFactory.getFirstChild(element, Element.class);
      QualifiedName qName;
      while (child != null)
      {
         qName = DocumentFactory.getQualifiedName(child);
         if (qName.equals(extensionQName))
            parseDerivation(blockNode.getRegistry(), content.getExtension(), child);
         else
            if (qName.equals(restrictionQName))
               parseDerivation(blockNode.getRegistry(), content.getRestriction(), child);

         child = DocumentFactory.getNextSibling(child, Element.class);
      }

      return content;
   }

   /**
    * Stores the base type of an extension or restriction, then adds its attribute declarations and
    * the elements of its sequence.
    */
   private final void parseDerivation(NodeRegistry registry,
         DerivationNode derivation, Element element) throws WsException
   {
      derivation.setBase(DocumentFactory.getQualifiedNameAttribute(element, baseAttr, null, null));

      QualifiedName attributeQName = new QualifiedName(element.getNamespaceURI(),
            attributeElement);
      QualifiedName sequenceQName = new QualifiedName(element.getNamespaceURI(),
            sequenceElement);

      Element child = DocumentFactory.getFirstChild(element, Element.class);
      QualifiedName qName;
      while (child != null)
      {
         qName = DocumentFactory.getQualifiedName(child);
         if (qName.equals(attributeQName))
            parseAttributesInto(registry, derivation, child);
         else
            if (qName.equals(sequenceQName))
               parseBlockMessage(registry, (ListNode) derivation, child);

         child = DocumentFactory.getNextSibling(child, Element.class);
      }
   }

   /**
    * Each attribute declaration adds one map of that element's own attributes to the derivation's
    * attribute list.
    */
   private final void parseAttributesInto(NodeRegistry registry,
         DerivationNode parent, Element element) throws WsException
   {
      parent.getAttributes().add(readAttributes(element, registry));
   }

   /**
    * Adds every element declaration under a sequence or choice to listNode, recursing into nested
    * sequences and choices. Nesting is flattened: a sequence containing an element and a choice of
    * two elements yields three entries in one list, in document order.
    */
   private final void parseBlockMessage(NodeRegistry registry,
         ListNode listNode, Element element) throws WsException
   {
      QualifiedName elementQName = new QualifiedName(element
            .getNamespaceURI(), elementName);
      QualifiedName sequenceQName = new QualifiedName(element
            .getNamespaceURI(), sequenceElement);
      QualifiedName choiceQName = new QualifiedName(element
            .getNamespaceURI(), choiceElement);

      element = DocumentFactory.getFirstChild(element, Element.class);

      QualifiedName qName;
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);
         if (qName.equals(elementQName))
            listNode.addElement(parseBlockPart(registry, element, false));
         else
            if (qName.equals(sequenceQName) || qName.equals(choiceQName))
               parseBlockMessage(registry, listNode, element);

         element = DocumentFactory.getNextSibling(element, Element.class);
      }
   }

   /**
    * Creates an element node with its type, required flag, occurrence bounds, inline type if any,
    * and attribute map.
    */
   private final ElementNode parseBlockPart(NodeRegistry registry,
         Element element, boolean nested) throws WsException
   {
      ElementNode elementNode = registry.createElement(
            DocumentFactory.getAttribute(nameAttr, null, element), nested);

      // The element's own namespace is passed as the third argument when the type attribute is
      // turned into a qualified name.
      elementNode.setType(DocumentFactory.getQualifiedNameAttribute(element,
            WsdlParser.typeAttr, element.getNamespaceURI(),
            null));

      String requiredValue = DocumentFactory.getAttribute(requiredAttr,
            null, element);
      // Required only when the attribute exists and equals errorMessages[3] ignoring case; a
      // missing attribute gives false.
      elementNode
            .setRequired(requiredValue != null && requiredValue
                  .equalsIgnoreCase(errorMessages[3]));

      // Both bounds default to 1 when absent, the unbounded value becomes -1, and any other text
      // goes through WDConversions.parseInt; for example, minOccurs missing and maxOccurs 5 give 1
      // and 5.
      int minOccurs = 1; // Valeur par défaut
      String minOccursStr = DocumentFactory.getAttribute(minOccursAttr, null, element);
      if (minOccursStr != null)
         minOccurs = minOccursStr.equals(unboundedValue) ? -1 : WDConversions
               .parseInt(minOccursStr);
      elementNode.setMinOccurs(minOccurs);

      int maxOccurs = 1; // Valeur par défaut
      String maxOccursStr = DocumentFactory.getAttribute(maxOccursAttr, null, element);
      if (maxOccursStr != null)
         maxOccurs = maxOccursStr.equals(unboundedValue) ? -1 : WDConversions
               .parseInt(maxOccursStr);
      elementNode.setMaxOccurs(maxOccurs);

      // Sans type référencé, on recherche un type défini dans l'élément
      if (elementNode.getTypeNode() == null)
      {
         // Only consulted when setType left no type node. The first complexType or simpleType
         // child becomes the inline type, created as nested, and the loop stops there.
         QualifiedName complexTypeQName = new QualifiedName(element
               .getNamespaceURI(), complexTypeElement);
         QualifiedName simpleTypeQName = new QualifiedName(element
               .getNamespaceURI(), simpleTypeElement);

         Element child = DocumentFactory.getFirstChild(element, Element.class);
         QualifiedName qName;
         NodeBase node;
         while (child != null)
         {
            qName = DocumentFactory.getQualifiedName(child);
            if (qName.equals(complexTypeQName))
               node = parseBlock(registry, child, true);
            else
               if (qName.equals(simpleTypeQName))
                  node = parseStringNode(registry, child, true);
               else
                  node = null;

            if (node != null)
            {
               elementNode.setTypeNode(node);
               break;
            }

            child = DocumentFactory.getNextSibling(child, Element.class);
         }
      }

      // Attributes are read after the type so the map covers every attribute written on the
      // element, including name, type and the occurrence attributes.
      elementNode.setAttributes(readAttributes(element, registry));

      return elementNode;
   }

   /**
    * Creates an input, output or fault item for an abstract operation by reflection, names it and
    * links it to its message. If instantiation fails, the error is logged with errorMessages[4]
    * and null is returned, which the caller stores as is.
    */
   private final <T extends WsMessageItem> T instantiateMessageItem(WsContext context,
         Element element, Class<T> cls) throws WsException
   {
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      WsMessageItem item;
      try
      {
         // Class.newInstance needs an accessible no-argument constructor on the requested class.
         item = cls.newInstance();
      }
      catch (Exception ex)
      {
         DebugAsserts.logError(errorMessages[4], ex);
         return null;
      }
      item.setName(name);

      // The referenced message, if not yet parsed, is declared and flagged pending, so a message
      // element appearing later in the file completes the same object.
      QualifiedName qName = DocumentFactory.getQualifiedNameAttribute(element, messageName, null, null);
      if (qName != null)
      {
         WsVariable message = context.getDocument().findMessage(qName);
         if (message == null)
         {
            message = context.declareMessage(qName);
            message.setPending(true);
         }

         item.setMessage(message);
      }

      // The cast is unchecked but matches cls, since item was created from it.
      return (T) item;
   }

   /**
    * A simple type, or any type read from its type attribute, becomes a string node; only name and
    * type are read, and child elements are ignored.
    */
   private final StringNode parseStringNode(NodeRegistry registry, Element item,
         boolean nested) throws WsException
   {
      String name = DocumentFactory.getAttribute(nameAttr, null, item);
      StringNode stringNode = registry.createString(name,
            nested);
      stringNode.setType(DocumentFactory.getQualifiedNameAttribute(item, WsdlParser.typeAttr,
            item.getNamespaceURI(), null));
      return stringNode;
   }

   /**
    * Maps each attribute's qualified name to its value read as a qualified name through
    * getQualifiedNameAttribute, with the registry's target namespace as the third argument and the
    * attribute's namespace as the fourth. Returns null when the element reports no attribute map.
    */
   protected static final Map<QualifiedName, QualifiedName> readAttributes(
         Element element, NodeRegistry registry)
   {
      NamedNodeMap attributes = element.getAttributes();
      if (attributes != null)
      {
         int length = attributes.getLength();
         // Sized to the attribute count up front.
         Map<QualifiedName, QualifiedName> attributeMap = new HashMap<QualifiedName, QualifiedName>(
               length);
         Node node;
         for (int i = 0; i < length; i++)
         {
            node = attributes.item(i);
            attributeMap.put(DocumentFactory.getQualifiedName(node), DocumentFactory
                  .getQualifiedNameAttribute(element, node.getLocalName(), registry.getTargetNamespace(),
                        node.getNamespaceURI()));
         }
         return attributeMap;
      }
      return null;
   }

   /**
    * True when the node is a schema element in one of the three accepted namespaces.
    */
   private final boolean isSchemaNode(Node node)
   {
      QualifiedName qName = DocumentFactory.getQualifiedName(node);
      return qName.equals(schemaQName1) || qName.equals(schemaQName2)
            || qName.equals(schemaQName3);
   }

   /**
    * Parses each schema child of the WSDL types element, using the WSDL document's URI as the
    * location of every one.
    */
   private final void parseSchemas(WsContext context, Element item)
         throws WsException
   {
      WsTypes types = context.getTypes();
      item = DocumentFactory.getFirstChild(item, Element.class);
      while (item != null)
      {
         if (isSchemaNode(item))
            parseSchemaDocument(types, item, context.getDocument().getUri());

         item = DocumentFactory.getNextSibling(item, Element.class);
      }
   }

   private final void parseSchemaDocument(WsTypes types, Element item,
         String location) throws WsException
   {
      // Each schema element gets its own registry, holding the target namespace and element form
      // default used while reading its declarations.
      NodeRegistry registry = types.createSchema(location);
      registry.setTargetNamespace(DocumentFactory.getAttribute(targetNamespaceAttr, null, item));
      registry.setElementFormDefault(DocumentFactory.getAttribute(elementFormDefaultAttr, null, item));
      // The registry is stored under the URI of the document that owns types, so several schemas
      // in one WSDL file share one key and the last one read wins.
      serviceCache.put(types.getDocument().getUri(), registry);

      QualifiedName importSchemaQName = new QualifiedName(item.getNamespaceURI(), importElement);
      QualifiedName includeQName = new QualifiedName(item.getNamespaceURI(), includeElement);
      QualifiedName redefineQName = new QualifiedName(item.getNamespaceURI(), redefineElement);
      QualifiedName complexTypeQName = new QualifiedName(item.getNamespaceURI(), complexTypeElement);
      QualifiedName simpleTypeQName = new QualifiedName(item.getNamespaceURI(), simpleTypeElement);
      QualifiedName elementQName = new QualifiedName(item.getNamespaceURI(), elementName);

      Element child = DocumentFactory.getFirstChild(item, Element.class);
      QualifiedName qName;
      while (child != null)
      {
         qName = DocumentFactory.getQualifiedName(child);

         if (qName.equals(importSchemaQName) || qName.equals(includeQName)
               || qName.equals(redefineQName))
         {
            // Schéma externe
            String schemaLocation = DocumentFactory.getAttribute(schemaLocationAttr, null, child);
            // An import, include or redefine with a schemaLocation that is not already a key in
            // serviceCache is loaded. A location with no slash or backslash, such as types.xsd, is
            // prefixed with FileUtils.extractPath of the document URI with argument 3; a location
            // such as sub/types.xsd is used as written.
            if (schemaLocation != null && serviceCache.get(schemaLocation) == null)
            {
               // Chemin relatif : on le résout par rapport au document courant
               if (schemaLocation.indexOf('/') == -1 && schemaLocation.indexOf('\\') == -1)
                  schemaLocation = FileUtils.extractPath(types.getDocument().getUri(), 3)
                        + schemaLocation;

               // Only a loaded file whose root is a schema element is read, recursively, into the
               // types of the same document; any other root is ignored.
               Document document = loadDocument(schemaLocation);
               if (isSchemaNode(document.getDocumentElement()))
                  parseSchemaDocument(types.getDocument().getContext().getTypes(),
                        document.getDocumentElement(), schemaLocation);
            }
         }
         else
            if (qName.equals(complexTypeQName))
               parseBlock(registry, child, false);
            else
               if (qName.equals(simpleTypeQName))
                  parseStringNode(registry, child, false);
               else
                  if (qName.equals(elementQName))
                     parseBlockPart(registry, child, true);

         child = DocumentFactory.getNextSibling(child, Element.class);
      }
   }

   /**
    * Handles a WSDL import: a null or empty location is ignored; otherwise the file is loaded and
    * merged into the current document, either as further definitions or as a schema.
    */
   private final void parseImport(WsContext ctx, Element element)
         throws WsException
   {
      // import simple : dépendance externe au document
      String path = DocumentFactory.getAttribute(locationAttr, null, element);
      if (path != null && !path.equals(""))
      {
         WsDocument document = ctx.getDocument();
         DebugAsserts.assertNotNull(document,
               errorMessages[5]);

         // The debug assertion only reports a missing document, and this check is what skips the
         // import in that case.
         if (document != null)
         {
            Document doc = loadDocument(path);
            element = doc.getDocumentElement();

            QualifiedName qName = DocumentFactory.getQualifiedName(element);

            // A root that is neither WSDL definitions nor a schema element is ignored.
            if (definitionsQName.equals(qName))
               parseDefinitions(document, element);
            else
               if (isSchemaNode(element))
                  parseSchemaDocument(document.getContext().getTypes(), element, path);
         }
      }
   }

   /**
    * Creates an input, output or fault item for a binding operation by reflection, names it, and
    * links it to the message named by any SOAP header child. Failure is handled as in
    * instantiateMessageItem, by logging errorMessages[4] and returning null.
    */
   private final <T extends AbstractWsItem> T instantiateHandler(WsOperation operation, Element element, Class<T> cls)
         throws WsException
   {
      AbstractWsItem item;
      String name = DocumentFactory.getAttribute(nameAttr, null, element);
      try
      {
         item = cls.newInstance();
      }
      catch (Exception ex)
      {
         DebugAsserts.logError(errorMessages[4], ex);
         return null;
      }
      item.setName(name);

      QualifiedName qName;
      element = DocumentFactory.getFirstChild(element, Element.class);
      while (element != null)
      {
         qName = DocumentFactory.getQualifiedName(element);
         // Only SOAP 1.1 or 1.2 header children are read; with several headers, each one found
         // replaces the message set by the previous one.
         if (soapHeaderQName.equals(qName) || soap12HeaderQName.equals(qName))
         {
            qName = DocumentFactory.getQualifiedNameAttribute(element, messageName, null, null);
            if (qName != null)
            {
               // Messages are looked up through the binding's definitions, and a missing one is
               // declared pending as in instantiateMessageItem.
               WsContext ctx = operation.getBinding().getDefinitions();

               WsVariable message = ctx.getDocument().findMessage(qName);
               if (message == null)
               {
                  message = ctx.declareMessage(qName);
                  message.setPending(true);
               }

               item.setMessage(message);
            }
         }

         element = DocumentFactory.getNextSibling(element, Element.class);
      }

      return (T) item;
   }

   /**
    * Rewrites the array in place, XOR-ing each char with one of five keys chosen by its index
    * modulo 5, then returns the interned string.
    */
   private static String decode(char[] chars)
   {
      int length = chars.length;
      for (int i = 0; length > i; i++)
      {
         char c = chars[i];
         int key;
         // Keys repeat every five characters, so indices 0 and 5 use the same key.
         switch (i % 5)
         {
            case 0:
               key = 106;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 126;
               break;
            case 3:
               key = 46;
               break;
            default:
               key = 83;
               break;
         }
         chars[i] = (char) (c ^ key);
      }
      // Interning makes equal constants share one String instance.
      return new String(chars).intern();
   }

   /**
    * Turns the text into a fresh char array for decode; a one-character array has its char XOR-ed
    * with 0x53 first, and longer or empty arrays are returned unchanged.
    */
   private static char[] toChars(String value)
   {
      char[] chars = value.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x53;
      return chars;
   }
}

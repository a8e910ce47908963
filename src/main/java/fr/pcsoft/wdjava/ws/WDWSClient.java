/*
 * Exposes a WSDL-described SOAP service as a scriptable object. Construction loads the document
 * through a WsdlManager and selects its default port, and property accessors let callers change
 * the endpoint address, credentials, port and security mode. invoquerMethode resolves an operation
 * of the current port by name and argument count in findOperation, maps each script argument onto
 * the operation's XSD parameter nodes, sends the call over HttpSoapTransport and converts the
 * reply in parseResponse. collectHeaders keeps response headers whose qualified name matches the
 * WSDL response header entity in headerElements, and attachHeaders re-sends a kept header on later
 * calls whose request header entity has the same name. razVariable and release clear that header
 * map, and release also drops the WSDL references.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.poo.WDStructure;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ws.soap.ComplexField;
import fr.pcsoft.wdjava.ws.soap.HttpSoapTransport;
import fr.pcsoft.wdjava.ws.soap.IWDJavaField;
import fr.pcsoft.wdjava.ws.soap.SoapCall;
import fr.pcsoft.wdjava.ws.wsdl.HeaderEntity;
import fr.pcsoft.wdjava.ws.wsdl.OperationBinding;
import fr.pcsoft.wdjava.ws.wsdl.RequestHeaders;
import fr.pcsoft.wdjava.ws.wsdl.ResponseHeaders;
import fr.pcsoft.wdjava.ws.wsdl.WsdlDocument;
import fr.pcsoft.wdjava.ws.wsdl.WsdlManager;
import fr.pcsoft.wdjava.ws.wsdl.WsdlOperation;
import fr.pcsoft.wdjava.ws.wsdl.WsdlPort;
import fr.pcsoft.wdjava.ws.wsdl.XsdDefinition;
import fr.pcsoft.wdjava.ws.wsdl.types.BlockElement;
import fr.pcsoft.wdjava.ws.model2.BlockNode;
import fr.pcsoft.wdjava.ws.model2.NodeLookup;
import fr.pcsoft.wdjava.ws.wsdl.types.VoidNode;
import fr.pcsoft.wdjava.ws.wsdl.types.WsNode;
import fr.pcsoft.wdjava.xml.XmlQName;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2clone.SoapFault;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapPrimitive;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.ksoap2clone.transport.ServiceConnection;
import org.kxml2.kdom.Element;

/**
 * One instance holds one loaded WSDL document and one selected port at a time; the per-call
 * objects (SoapCall, transport) are created inside invoquerMethode and are not kept between calls.
 */
@NamedAnnotation(name = "wsClient")
public class WDWSClient extends PooBase
{
   /**
    * Message keys used by the error and label calls below, built once at class initialisation by
    * passing each literal through toChars and then decode; code refers to them only by index, so
    * inserting or reordering entries shifts every message.
    */
   private static final String[]             __sCorrespondanceLibelle = new String[]{ decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                                                decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                                                decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) )  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                                                                             };

   /**
    * Returned by getSupportedProperties; getProp and setProp handle PROP_ADRESSE, PROP_PORT and
    * PROP_IGNOREERREUR here and pass every other property to PooBase, while user name and password
    * go through setUtilisateur and setMotDePasse.
    */
   public static final EWDPropriete[]        supportedProperties      = new EWDPropriete[]{   EWDPropriete.PROP_ADRESSE,
                                                                                                                     EWDPropriete.PROP_UTILISATEUR,
                                                                                                                     EWDPropriete.PROP_MOTDEPASSE,
                                                                                                                     EWDPropriete.PROP_PORT,
                                                                                                                     EWDPropriete.PROP_IGNOREERREUR
                                                                                                                  };

   private WsdlManager                       wsdlManager              = null;
   private WsdlDocument                      wsdlDocument             = null;
   /**
    * Current WsdlPort: set to the document's default port by loadWsdl, replaced by setOperation,
    * and read for its name, binding and address.
    */
   private WsdlPort                          operation                = null;
   /**
    * Endpoint set through PROP_ADRESSE; when null or empty, invoquerMethode falls back to the
    * port's own address.
    */
   private String                            address                  = null;
   /**
    * Credentials handed to every SoapCall created by invoquerMethode.
    */
   private String                            userName                 = null;
   private String                            password                 = null;
   /**
    * Security mode passed to HttpSoapTransport.setSecurityMode on each call, also read and written
    * as PROP_IGNOREERREUR; it stays zero unless the constructor or a property setter changes it.
    */
   private int                               port                     = 0;
   /**
    * Response headers keyed by qualified name, created lazily by collectHeaders and read by
    * attachHeaders; null means no header has been kept.
    */
   private HashMap<XmlQName, Element>        headerElements           = null;

   /**
    * Looks the WsdlManager up by name through WDWSManager and then runs the same checks as the
    * other constructor.
    */
   public WDWSClient( String sName, String sUrl )
   {
      this( WDWSManager.getDocumentWSDL( sName ), sUrl );
   }

   public WDWSClient( WsdlManager manager, String sUrl )
   {
      // sUrl must be non-null, since equals is called on it; an empty URL raises an error before
      // any WSDL is loaded.
      if( sUrl.equals( "" ) )
         WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 9 ] ) );

      wsdlManager = manager;

      // loadWsdl reads wsdlManager, so the assignment above has to come first.
      loadWsdl( sUrl );

      // On inhibe l'erreur du certificat https
      if( ApplicationManager.getInstance().getConfiguration().isIgnoreErreurCertificatHTTPS() )
         port = 39;
   }

   /**
    * Reloads only when no document is held or the held document came from a different URL, so
    * calling it again with the same URL keeps the port chosen through setOperation.
    */
   public final void loadWsdl( String sUrl )
   {
      if( wsdlDocument == null || !wsdlDocument.getSource().getUrl().equals( sUrl ) )
      {
         wsdlDocument = wsdlManager.getDocument( sUrl );
         if( wsdlDocument == null )
            WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 4 ] ) );

         // Each actual reload resets the selection to the document's default port.
         operation = wsdlDocument.getDefaultPort();
         if( operation == null )
            WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 3 ] ) );
      }
   }

   /**
    * Selects a port by name from the loaded document; an unknown name, or no document at all,
    * raises an error and the current port is not reassigned.
    */
   public final void setOperation( String sOperationName )
   {
      WsdlPort operation = null;
      if( wsdlDocument != null )
         operation = wsdlDocument.getPort( sOperationName );

      if( operation != null )
         this.operation = operation;
      else
         WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 10 ], sOperationName ) );
   }

   public final WDChaine getOperationName()
   {
      // Empty string when no port is selected, for example after release.
      return new WDChaine( operation != null ? operation.getName() : "" );
   }

   private final void setAddress( String sAddressUrl )
   {
      address = sAddressUrl;
   }

   private final WDChaine getAddress()
   {
      return new WDChaine( address );
   }

   /*--------------------------------------------------------------------*/
   /*                      LES PROPRIETES                                */
   /*--------------------------------------------------------------------*/
   @Override
   public EWDPropriete[] getSupportedProperties()
   {
      return supportedProperties;
   }

   /**
    * PROP_PORT reports the selected WsdlPort name and PROP_IGNOREERREUR the security mode integer;
    * PROP_ADRESSE returns only the explicit address, even when it is null and calls fall back to
    * the port address.
    */
   @Override
   public WDObjet getProp( EWDPropriete ePropriete )
   {
      WDObjet proprieteReelle;
      if( ePropriete == EWDPropriete.PROP_ADRESSE )
         proprieteReelle = getAddress();
      else if( ePropriete == EWDPropriete.PROP_PORT )
         proprieteReelle = getOperationName();
      else if( ePropriete == EWDPropriete.PROP_IGNOREERREUR )
         proprieteReelle = new WDEntier4( port );
      else
         proprieteReelle = super.getProp( ePropriete );

      return proprieteReelle;
   }

   /**
    * PROP_PORT switches port through setOperation, so an unknown name raises an error;
    * PROP_IGNOREERREUR converts the value to int and reuses the int overload.
    */
   @Override
   public void setProp( EWDPropriete ePropriete, WDObjet wdAutre )
   {
      if( ePropriete == EWDPropriete.PROP_ADRESSE )
         setAddress( wdAutre.getString() );
      else if( ePropriete == EWDPropriete.PROP_PORT )
         setOperation( wdAutre.getString() );
      else if( ePropriete == EWDPropriete.PROP_IGNOREERREUR )
         setProp( ePropriete, wdAutre.getInt() );
      else
         super.setProp( ePropriete, wdAutre );
   }

   @Override
   public void setProp( EWDPropriete ePropriete, int valeur )
   {
      if( ePropriete == EWDPropriete.PROP_IGNOREERREUR )
         port = valeur;
      else
         super.setProp( ePropriete, valeur );
   }

   /**
    * Stored as the string form of the value and passed to each SoapCall at invocation time.
    */
   @Override
   public void setMotDePasse( WDObjet wdMotDePasse )
   {
      String sMotDePasse = wdMotDePasse.getString();

      password = sMotDePasse;
   }

   @Override
   public void setUtilisateur( String sUtilisateur )
   {
      userName = sUtilisateur;
   }

   @Override
   public WDChaine getUtilisateur()
   {
      return new WDChaine( userName );
   }

   @Override
   public WDObjet getMotDePasse()
   {
      return new WDChaine( password );
   }

   /**
    * A client has no value of its own, so reading or assigning one raises an error naming the
    * type; null is returned only if the error call returns.
    */
   @Override
   public WDObjet getValeur()
   {
      WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 14 ], getNomType() ) );

      return null;
   }

   @Override
   public void setValeur( WDObjet poValeur )
   {
      WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 14 ], getNomType() ) );
   }

   @Override
   public boolean isEvaluable()
   {
      return false;
   }

   @Override
   protected int getServiceCode()
   {
      return 2008;
   }

   @Override
   public String getNomType()
   {
      // The type name is a localised label looked up from the key table with no arguments.
      return Messages.getLibelle( __sCorrespondanceLibelle[ 2 ], new String[ 0 ] );
   }

   /**
    * Setting the map to null, not just emptying it, makes attachHeaders skip its lookup until
    * collectHeaders stores a new header.
    */
   @Override
   public void razVariable()
   {
      // Pour l'instant on supprime uniquement les éléments de header
      if( headerElements != null )
      {
         headerElements.clear();
         headerElements = null;
      }
   }

   public final WsdlManager getWsdlManager()
   {
      return wsdlManager;
   }

   /**
    * Converts the received envelope according to the result description of the operation binding,
    * producing a WDVoid, an XSD entity or a plain script value, and never null.
    */
   private final WDObjet parseResponse( SoapCall soapCall, OperationBinding operation )
   {
      WDObjet retour = null;
      SoapSerializationEnvelope soapResponse = soapCall.getEnvelope();

      Object root = null;
      // A primitive body is taken as is; otherwise getResponse extracts the response, and a SOAP
      // fault is reported as a contextual error carrying the fault message, leaving root null.
      if( soapResponse.bodyIn instanceof SoapPrimitive )
         root = soapResponse.bodyIn;
      else
      {
         try
         {
            root = soapResponse.getResponse();
         }
         catch( SoapFault fault )
         {
            WDErreurManager.raiseContextError( WDAppelContexte.getContexte(), Messages.getMessage( __sCorrespondanceLibelle[ 12 ], fault.getMessage() ), "" );
         }
      }

      // On regarde le type de la réponse
      Object result = operation.getResult();

      // VoidNode is a shared instance, so identity comparison is enough; a void result becomes a
      // WDVoid named after the operation.
      if( result == VoidNode.INSTANCE )
         retour = new WDVoid( operation.getName() );
      else if( result instanceof NodeLookup )
      {
         // The XSD entity wraps a field built from the lookup's content node; that field is filled
         // from the envelope's whole incoming body and marked modified only when a response was
         // extracted.
         NodeLookup nodeInfos = (NodeLookup)result;
         IWDJavaField root_entite = nodeInfos.getContentNode().createField();
         WDWSEntiteXSD s = new WDWSEntiteXSD( operation.getValue(), nodeInfos );

         // On alimente la structure avec des valeurs xml retournées
         if( root != null )
         {
            root_entite.setValue( soapResponse.bodyIn );
            s.setModified( true );
         }

         s.setRootField( root_entite );
         retour = s;

      }
      // on est dans le cas où la réponse n'est pas une entité xsd mais
      // un ensemble de Nodes
      else if( result instanceof WsNode )
      {
         // A plain node result is filled from root and converted directly to a script value.
         IWDJavaField s = ( ( (WsNode)result ).createField() );
         if( root != null )
            s.setValue( root );

         retour = s.toWDObjet();
         DebugAsserts.assertNotNull( retour, __sCorrespondanceLibelle[ 13 ] );
      }
      else
         DebugAsserts.assertFailed( __sCorrespondanceLibelle[ 11 ] );

      // Any branch that produced nothing, including the failed-assertion branch, yields an empty
      // string.
      if( retour == null )
         retour = new WDChaine();

      return retour;
   }

   /**
    * Scans the current port's binding for an operation whose name matches case-insensitively and
    * whose parameter definition accepts nbParameters arguments, returning the first that fits. A
    * definition fits when it has no node, a single void node, exactly nbParameters nodes, or a
    * single non-choice block whose element count equals nbParameters and whose elements all have a
    * simple type and maxOccurs of exactly 1. For example a block of three simple elements accepts
    * three arguments, whereas a definition of one ordinary node called with three arguments does
    * not fit.
    */
   private final WsdlOperation findOperation( String sName, int nbParameters ) throws WDWSException
   {
      WsdlOperation currentOperation = null;
      if( operation != null && operation.getBinding() != null )
      {
         Iterator<WsdlOperation> operations = operation.getBinding().getOperations();
         if( operations != null )
         {
            while ( operations.hasNext() )
            {
               currentOperation = operations.next();
               if( currentOperation.getName().equalsIgnoreCase( sName ) )
               {
                  OperationBinding binding = currentOperation.getBinding();
                  if( binding != null )
                  {
                     XsdDefinition xsdDefinition = binding.getParameters();

                     // No node, or one void node, accepts any argument count, since the operation
                     // takes no parameters.
                     if( xsdDefinition.getCount() == 0 )
                        return currentOperation;

                     // 1. Un seul noeud sans valeur : méthode sans paramètre
                     if( xsdDefinition.getCount() == 1 && xsdDefinition.getNode( 0 ).isVoid() )
                        return currentOperation;

                     // 2. Le nombre de paramètres de la définition est égal au nombre de paramètres reçus
                     if( xsdDefinition.getCount() == nbParameters )
                        return currentOperation;

                     // 3. Cas d'une definition sous la forme 1 Node de type block qui rassemble tous les 
                     // paramètres de la fonction
                     if( xsdDefinition.getCount() == 1 )
                     {
                        WsNode node = xsdDefinition.getNode( 0 );
                        if( node instanceof BlockNode )
                        {
                           BlockNode blocNode = (BlockNode)node;
                           int nbProperty = blocNode.getElementCount();

                           // The flag stays true only if every element is present, has maxOccurs 1
                           // and a simple type; one failure rejects this interpretation for the
                           // operation.
                           if( nbProperty == nbParameters && !blocNode.isChoice() )
                           {
                              boolean toutesPropertiesFacultatives = true;

                              for( int i = 0; i < nbProperty; i++ )
                              {
                                 BlockElement element = blocNode.getElement( i );
                                 if( element == null || element.getMaxOccurs() != 1 || !element.getType().isSimple() )
                                 {
                                    toutesPropertiesFacultatives = false;
                                    break;
                                 }
                              }

                              if( toutesPropertiesFacultatives )
                                 return currentOperation;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // currentOperation holds the last operation iterated, so it is null only when the binding
      // listed no operation; otherwise the message reports the name and argument count, even when
      // no name matched.
      if( currentOperation == null )
         throw new WDWSException( Messages.getMessage( __sCorrespondanceLibelle[ 0 ], sName ) );
      else
         throw new WDWSException( Messages.getMessage( __sCorrespondanceLibelle[ 1 ], sName, String.valueOf( nbParameters ) ) );
   }

   /**
    * Performs one SOAP call for the operation named nomExtInvokePHP, using params in order as
    * arguments, and returns the converted response; a WDWSException from lookup, mapping or
    * conversion goes to raiseException, and once a transport exists its connection is disconnected
    * whatever the outcome.
    */
   @Override
   public WDObjet invoquerMethode( String nomExtInvokePHP, WDObjet... params )
   {
      String addressUrl = null;

      // An explicit PROP_ADRESSE value wins over the address declared by the selected port; if
      // both are empty an error is raised.
      if( address != null && !address.equals( "" ) )
         addressUrl = this.address;
      else
         addressUrl = operation.getAddress();

      if( addressUrl == null || addressUrl.equals( "" ) )
         WDErreurManager.raiseError( Messages.getMessage( __sCorrespondanceLibelle[ 6 ] ) );

      WDObjet retour = null;
      HttpSoapTransport transport = null;
      try
      {
         // A null params array counts as zero arguments.
         WsdlOperation operation = findOperation( nomExtInvokePHP, params != null ? params.length : 0 );
         SoapCall soapCall = new SoapCall( operation, userName, password );
         XsdDefinition xsdDefinition = operation.getBinding().getParameters();
         int nbParam = xsdDefinition.getCount();
         // nbParamPHP is the index of the next unconsumed script argument; it advances separately
         // from i, because void nodes consume none and a multi-property block can consume several.
         int nbParamPHP = 0;
         for( int i = 0; i < nbParam; i++ )
         {
            DebugAsserts.assertNotNull( params, __sCorrespondanceLibelle[ 7 ] );

            WsNode node = xsdDefinition.getNode( i );

            PropertyInfo info = new PropertyInfo();
            info.setName( xsdDefinition.getName( i ) );

            String namespaceCible;
            // Only non-void nodes take arguments; when arguments run out, the remaining parameter
            // nodes are not added to the request.
            if( !node.isVoid() )
            {
               if( nbParamPHP >= params.length )
                  break;

               int indiceSuivant = nbParamPHP + 1;
               WDObjet param = params[ nbParamPHP ];
               WDWSEntiteXSD definition;
               IWDJavaField s;

               // Simple nodes take the argument value directly.
               if( node.isSimple() )
               {
                  s = node.createField();
                  s.setValue( param );
               }
               else if( ( definition = param.checkType( WDWSEntiteXSD.class ) ) != null )
               {
                  // cas du médium en paramètre du call
                  if( !definition.getHandler().getQName().equals( node.getQName() ) )
                  {
                     // The XSD entity's type differs from the parameter node, so the node is
                     // unwrapped through single-element blocks until an element type is compatible
                     // with the entity; the entity's value then becomes field 0 of the wrapper at
                     // that depth. For a node whose one element is a block whose one element is
                     // compatible, the loop descends twice; if the chain ends without a match, a
                     // WDWSException naming both types is thrown.
                     s = node.createField();
                     WsNode nodeLocal = node;
                     boolean trouve = false;
                     while ( nodeLocal instanceof BlockNode && ( (BlockNode)nodeLocal ).getElementCount() == 1 )
                     {
                        nodeLocal = ( (BlockNode)nodeLocal ).getElement( 0 ).getType();
                        if( nodeLocal.isCompatible( definition.getHandler() ) )
                        {
                           ( (ComplexField)s ).setField( definition.getValue(), 0 );
                           trouve = true;
                           break;
                        }
                        else
                        {
                           s = ( (ComplexField)s ).getField( 0 );
                        }
                     }

                     if( !trouve )
                        throw new WDWSException( Messages.getMessage( __sCorrespondanceLibelle[ 8 ], definition.getDefinition().getName(), node.getTypeName() ) );
                  }
                  else
                     s = definition.getValue();
               }
               else
               {
                  // Arguments that are neither simple nor XSD entities fill a freshly created
                  // field; a complex field with more than one property is filled property by
                  // property.
                  s = node.createField();
                  if( s instanceof ComplexField && ( (ComplexField)s ).getPropertyCount() > 1 )
                  {
                     ComplexField bloc = (ComplexField)s;

                     // Une structure ou un objet alimente chaque propriété par son membre de même nom,
                     // sinon chaque propriété prend le paramètre suivant
                     boolean isStructure = param.checkType( WDStructure.class ) != null || param.checkType( WDClasse.class ) != null;

                     int tailleParam = bloc.getPropertyCount();

                     for( int j = 0; j < tailleParam; j++ )
                     {
                        // Without a structure, property j takes argument nbParamPHP+j: j 0 keeps
                        // the current argument, j 1 reads indiceSuivant as is, and later j
                        // increment it first and stop when arguments run out. With nbParamPHP 2,
                        // properties 0, 1 and 2 read params 2, 3 and 4.
                        if( !isStructure && j >= 1 )
                        {
                           if( j != 1 )
                           {
                              indiceSuivant++;
                              if( indiceSuivant >= params.length )
                                 break;
                           }
                           param = params[ indiceSuivant ];
                        }

                        IWDJavaField s1 = bloc.getField( j );

                        // A missing field is flagged by the assertion and then stops filling the
                        // block.
                        DebugAsserts.assertNotNull( s1, __sCorrespondanceLibelle[ 5 ] );

                        if( s1 == null )
                           break;

                        if( isStructure )
                        {
                           // A structure or object member is read by the field's name; for an
                           // array member, index 0 fills the field itself and each later index
                           // goes through duplicate and addField.
                           WDObjet element = param.getElement( s1.getName() );
                           if( element instanceof IWDCollection )
                           {
                              IWDCollection tableau = (IWDCollection)element;
                              // alimentation des différentes entitys avec les valeurs du tableau
                              int taille = (int)tableau.getNbElementTotal();
                              for( int k = 0; k < taille; k++ )
                              {
                                 if( k == 0 )
                                 {
                                    WDObjet nouvelElement = tableau.getElementByIndice( 0L );
                                    s1.setValue( nouvelElement );
                                 }
                                 else
                                 {
                                    WDObjet nouvelElement = tableau.getElementByIndice( k );
                                    s1.duplicate().setValue( nouvelElement );
                                    bloc.addField( s1 );
                                 }
                              }
                           }
                           else
                              s1.setValue( element );
                        }
                        else
                           s1.setValue( param );
                     }
                  }
                  else
                     s.setValue( param );
               }

               // Type, value and namespace come from the filled field; the cursor then moves to
               // indiceSuivant, past the arguments read for this node.
               info.setType( s.getType() );
               info.setValue( s.getValue() );
               namespaceCible = s.getNamespace();
               nbParamPHP = indiceSuivant;
            }
            else
               namespaceCible = soapCall.getRequest().getNamespace();

            // An empty namespace, whether from the field or from the request for void nodes, falls
            // back to the target namespace of the service's WSDL definitions.
            if( StringUtils.estVide( namespaceCible ) )
               namespaceCible = operation.getService().getDefinitions().getTargetNamespace();
            info.setNamespace( namespaceCible );
            soapCall.getRequest().addProperty( info );
         }

         // The transport is created only after all parameters are mapped, so a mapping exception
         // skips the network call and the finally block sees a null transport.
         transport = new HttpSoapTransport( addressUrl );
         transport.setSecurityMode( port );

         // Kept headers must be attached before invoke so they are serialised with the request.
         attachHeaders( soapCall, operation );

         try
         {
            // A transport WDWSException is raised as a contextual error carrying its error code,
            // not through the outer handler.
            transport.invoke( soapCall );
         }
         catch( WDWSException e )
         {
            WDErreurManager.raiseContextError( WDAppelContexte.getContexte(), e.getMessage(), e.getErrorCode() );
         }

         // On conserve les headers de la réponse
         collectHeaders( soapCall.getEnvelope().headerIn, operation );

         // The response is converted with the binding of the resolved operation, not of the port.
         retour = parseResponse( soapCall, operation.getBinding() );
      }
      catch( WDWSException e )
      {
         WDErreurManager.raiseException( e );
      }
      finally
      {
         if( transport != null )
         {
            ServiceConnection connection = transport.getConnection();
            if( connection != null )
            {
               try
               {
                  // Disconnect failures are ignored so they cannot replace the call's result or
                  // error.
                  connection.disconnect();
               }
               catch( IOException e )
               {

               }
            }
         }
      }
      return retour;
   }

   /**
    * Adds at most one header to the outgoing envelope: the kept response header whose qualified
    * name equals the operation's request header entity. Existing outgoing headers are preserved by
    * copying them into an array one longer, so two existing headers give a three-element array
    * with the kept header at index 2.
    */
   private final void attachHeaders( SoapCall soapCall, WsdlOperation operation )
   {
      if( headerElements != null )
      {
         RequestHeaders headers = operation.getRequestHeaders();
         if( headers != null )
         {
            HeaderEntity entite = headers.getEntity();
            if( entite != null )
            {
               XmlQName entityQName = entite.getQName();
               Element element = headerElements.get( entityQName );
               if( element != null )
               {
                  Element[] headerOut = soapCall.getEnvelope().headerOut;
                  if( headerOut != null )
                  {
                     Element[] nouvelleListe = new Element[ headerOut.length + 1 ];
                     System.arraycopy( headerOut, 0, nouvelleListe, 0, headerOut.length );
                     nouvelleListe[ nouvelleListe.length - 1 ] = element;
                     soapCall.getEnvelope().headerOut = nouvelleListe;
                  }
                  else
                     soapCall.getEnvelope().headerOut = new Element[] {element};
               }
            }
         }
      }
   }

   /**
    * Keeps each incoming header whose namespace and local name equal the operation's response
    * header entity; a later header with the same name replaces an earlier one, and headers kept
    * from previous calls stay unless overwritten.
    */
   private final void collectHeaders( Element[] headerIns, WsdlOperation operation )
   {
      if( headerIns != null && headerIns.length > 0 )
      {
         ResponseHeaders inputTag = operation.getResponseHeaders();
         if( inputTag != null )
         {
            HeaderEntity entite = inputTag.getEntity();
            if( entite != null )
            {
               Element elementCourant;
               for( int i = 0, _length = headerIns.length; i < _length; i++ )
               {
                  elementCourant = headerIns[ i ];
                  if( elementCourant != null )
                  {
                     XmlQName sohaQName = new XmlQName( elementCourant.getNamespace(), elementCourant.getName() );
                     // on stoke le header si son nom et son namespace 
                     // correspondent à ceux de l'entité WSDL
                     if( entite.getQName().equals( sohaQName ) )
                     {
                        if( headerElements == null )
                           headerElements = new HashMap<XmlQName, Element>();
                        headerElements.put( sohaQName, elementCourant );
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * XORs each character with a key chosen by its position modulo five, overwriting the array in
    * place, and returns the interned string so equal results share one instance.
    */
   private static String decode( char[] cTexte )
   {
      int nTaille = cTexte.length;

      char caractere;

      for( int i = 0; nTaille > i; i++ )
      {
         caractere = cTexte[ i ];

         switch( i % 5 )
         {
            case 0:
               caractere = (char)( caractere ^ 0x79 );
               break;

            case 1 :
               caractere = (char)( caractere ^ 0x29 );
               break;

            case 2 :
               caractere = (char)( caractere ^ 0x5e );
               break;

            case 3 :
               caractere = (char)( caractere ^ 0x6d );
               break;

            default :
               caractere = (char)( caractere ^ 0x05 );
               break;
         }
         cTexte[ i ] = caractere;
      }

      return new String( cTexte ).intern();
   }

   /**
    * A one-character input is XORed with 0x05 before decode; longer inputs are converted to a char
    * array unchanged.
    */
   private static char[] toChars( String sTexte )
   {
      char[] cTexte = sTexte.toCharArray();
      if( cTexte.length == 1 )
         cTexte[ 0 ] ^= 0x05;
      return cTexte;
   }

   /**
    * Drops the manager, document, port and kept headers; loadWsdl then has no manager to load
    * from.
    */
   @Override
   public void release()
   {
      wsdlManager = null;
      wsdlDocument = null;
      operation = null;
      if( headerElements != null )
      {
         headerElements.clear();
         headerElements = null;
      }
   }
}

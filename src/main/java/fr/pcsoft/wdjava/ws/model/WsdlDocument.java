package fr.pcsoft.wdjava.ws.model;

/**
 * Document WSDL d'un web service déclaré, tel que WDWSManager le garde en cache. Le client SOAP Java qui le lit (le
 * modèle WSDL de ce paquetage et WsdlParser) n'est pas dans la construction ; WDWSManager.getDocumentWSDL n'en rend
 * aucun.
 */
public class WsdlDocument
{
}

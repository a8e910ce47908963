package fr.pcsoft.wdjava.xml;

/**
 * Constantes relatives aux schémas des documents XML.
 */
public interface XmlSchemaConstants
{
	/** Le préfixe de l'espace de nommage HTTP du W3C. */ 
	public final static String W3_URL = "http://www.w3.org";
	/** Chaîne vide. */
	public final static String NONE_B = "";
	
	/** Valeur d'attribut référençant la version XML Schema 2001. */
	public final static String XML_SCHEMA_NS 		= W3_URL 	+ "/2001" 				+ "/" + "XMLSchema";
	/** Valeur d'attribut référençant la version XML Schema 1999. */
	public final static String XML_SCHEMA_1999_NS 	= W3_URL 	+ "/" + "1999" 			+ "/" + "XMLSchema";
	/** Valeur d'attribut référençant la version XML Schema 2000. */
	public final static String XML_SCHEMA_2000_NS 	= W3_URL 	+ "/" + "2000/10" 		+ "/" + "XMLSchema";
	/** Chaîne vide. */
	public final static String EMPTY_E				= "";
	/** Chaîne vide. */
	public final static String EMPTY_F				= "";
}

package fr.pcsoft.wdjava.xml.classic;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.xml.DocumentFactory;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.XmlSerializer2;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Gestionnaire de documents XML.
 */
public class WDXMLManager
{
	private final static String [] messages = {
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars("")),
	};

	private static HashMap		documents	= null;

	/**
	 * Crée et référence un nouveau document à partir de la donnée WLanguage fournie.
	 * @param docName Le nom du document.
	 * @param node L'instance de donnée WLanguage correspondante.
	 * @throws XmlException
	 */
	public final static void createDocument(String docName, WDObjet node) throws XmlException
	{
		if(findEntry(docName, false) != null)
		{
			WDErreurManager.a(Messages.getMessage(messages[1], docName));
		}

		Document doc = DocumentFactory.createRoot();

		// Création du document XML
		doc = DocumentFactory.toDocument(doc, node, null);

		XmlDocument document = new XmlDocument(docName, doc);
		storeEntry(document, docName);
	}

	/**
	 * Retourne l'instance gérant le document associé au nom spécifié.
	 * @param docName Le nom du document.
	 * @param flag Si {@code true}, une erreur est signalée lorsque le document n'est pas trouvé.
	 * @return L'instance de traitement du document ou {@code null} si le document
	 * n'a pas été trouvé.
	 */
	private final static synchronized XmlDocument findEntry(String docName, boolean flag) 
	{
		XmlDocument document = null;
		if(documents != null)
		{
			document = (XmlDocument)documents.get(docName.toLowerCase());
		}
		if(document == null && flag)
		{
			WDErreurManager.a(Messages.getMessage(messages[2], docName));
		}
		return document;
	}

	/**
	 * Ferme et supprime le document XML spécifié par son nom.
	 * @param docName Le nom du document XML à fermer.
	 * @return {@code true} si le document est supprimé, 
	 * {@code false} si le document n'existe pas.
	 */
	public final static boolean closeDocument(String docName) 
	{
		XmlDocument document = findEntry(docName, false);
		if(document == null)
		{
			return false;
		}
		document.reset();
		removeEntry(docName);
		document.close();
		return true;
	}

	/**
	 * Retourne le texte du document XML.
	 * @param docName Le nom du document XML.
	 * @return Le texte du document.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static String getDocumentText(String docName) throws XmlException
	{
		XmlDocument document = findEntry(docName, true);
		try
    	{
			return document.getDocumentText();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	/**
	 * Construit une chaîne à partir du document XML.
	 * @param doc Le nom du document à utiliser.
	 * @param mode Le mode de construction.
	 * @param language La langue.
	 * @return La chaîne construite.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static String construireChaine(String doc, int mode, String language) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.construireChaine(mode, language);
    	}
		catch(Exception e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	/**
	 * Retourne le texte d'un élément XML d'après son nom. 
	 * @param xml Une chaîne XML.
	 * @param path Le nom de l'élément.
	 * @param index Occurrence de l'élément (à partir de 1).
	 * @param option Les options (0x10 : comparaison des noms sans tenir compte de la casse).
	 * @return Le texte de l'élément ou une chaîne vide.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static String findElementText(String xml, String path, int index, int option) throws XmlException
	{
		String contenu = "";
		String xmlSource = xml == null ? "" : xml.trim();

		DocumentBuilderFactory docb = DocumentBuilderFactory.newInstance();
		docb.setExpandEntityReferences(false);
		docb.setIgnoringComments(false);
		docb.setNamespaceAware(false);
		docb.setValidating(false);
		
		Document doc = null;
		Node node = null;
		boolean trouve = false;
		try
		{
			DocumentBuilder db = docb.newDocumentBuilder();
			
			// Résolveur d'entités spécifique
			db.setEntityResolver(new EmptyEntityResolver());
			
			if (!xmlSource.equals(""))
			{
				try
				{
					InputSource source = new InputSource(new StringReader(xmlSource));
					doc = db.parse(source);
				}
				catch(DOMException e)
				{
					if(e.code == DOMException.HIERARCHY_REQUEST_ERR)
					{
						// Nouvel essai avec le contenu encadré
						String xmlText = messages[4] + xmlSource + messages[3];
						InputSource source = new InputSource(new StringReader(xmlText));
						doc = db.parse(source);
					}
					else
						throw e;
				}
	
				Element racine = doc.getDocumentElement();
				
				if (racine != null)
				{
					boolean ignorerCasse = ((option & 0x10) == 0x10);
					NodeList liste;
					if(ignorerCasse)
						path = path.toLowerCase();
	
					liste = racine.getElementsByTagName("");
					// L'indice -1 désigne la racine elle-même
					int i = -1;
					int occ = 1;
					while(i < liste.getLength())
					{
						if(i == -1)
						{
							if(racine instanceof Node)
								node = racine;
							else
							{
								i++;
								continue;
							}
						}
						else
							node = liste.item(i);
						String nodeName = node.getNodeName();
						if(ignorerCasse)
							nodeName = nodeName.toLowerCase();
						if(nodeName.equals(path))
						{
							if(occ == index)
							{
								trouve = true;
								break;
							}
							occ++;
						}
						i++;
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
		if(!trouve)
			return contenu;
		try
		{
			contenu = XmlSerializer2.serialize(doc, node, false, "");
			// Retrait des balises ouvrante et fermante de l'élément
			if(contenu.indexOf('<') > -1)
			{
				int pouss = contenu.indexOf('>');
				if(pouss > -1)
					contenu = contenu.substring(pouss + 1, contenu.length()); 
			}
			int positionCrochet = contenu.lastIndexOf('<');
			if(positionCrochet > -1)
				contenu = contenu.substring(0, positionCrochet);
			contenu = StringUtils.trimWhitespace(contenu);
		}
		catch(Exception e){}
		return contenu;
	}

	/**
	 * Retourne le texte XML du document.
	 * @param docName Le nom du document.
	 * @return Le texte XML du document.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static String getXmlText(String docName) throws XmlException
	{
		XmlDocument objDocument = findEntry(docName, true);
		try
    	{ 
			return objDocument.getXmlText(null);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	public final static boolean isNodeEmpty(String docName) throws XmlException
	{
		XmlDocument doc = findEntry(docName, true);
		try
    	{
			return doc.hasSelection() ? doc.isNodeEmpty((Node) null) : doc.isEmptyDocument();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	/**
	 * Indique si le document XML spécifié est valide. 
	 * @param docName Le nom du document XML à tester.
	 * @return {@code true} si le document est valide, sinon {@code false}.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean isDocumentValid(String docName) throws XmlException
	{
		XmlDocument doc = findEntry(docName, true);
		doc.prepare();
		try
    	{
			return doc.isValid();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]));
		}
	}

	/**
	 * Compare un attribut de la sélection avec une valeur.
	 * @param doc Le nom du document XML.
	 * @param attrName L'attribut à tester.
	 * @param value La valeur à comparer avec l'attribut sélectionné.
	 * @param option Les options de comparaison.
	 * @return Le résultat de la comparaison.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean matchAttribute(String doc, String attrName, String value, int option, boolean variant) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.matchAttribute(attrName, value, option, variant);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Compare le texte de la sélection.
	 * @param doc Le nom du document XML.
	 * @return Le résultat de la comparaison.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean matchText(String doc, String name, String value, boolean otherNode) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.matchText(name, value, otherNode);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Indique si le document contient des éléments.
	 * @param doc Le nom du document XML.
	 * @return {@code true} si le document contient un élément, {@code false} sinon.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean hasElements(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		document.prepare();
		try
    	{
			return document.hasElements();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Retourne le nombre de fils du document.
	 * @param doc Le nom du document XML.
	 * @return Le nombre de fils.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static int getChildCount(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.getChildCount();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Renvoie le nom de l'élément sélectionné du document XML spécifié.
	 * @param doc Le nom du document XML.
	 * @return Le nom de l'élément.
	 * @throws XmlException Erreur de traitement XML. 
	 */
	public final static String getNodeName(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.getNodeName();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * @param doc Le nom du document XML.
	 * @throws WDException Erreur de traitement XML.
	 */
	public final static boolean isNodeSet(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.hasSelection() ? document.isNodeSet((Node) null) : document.isNodeSet();
    	}
		catch(DOMException e)
		{
			throw new WDException(e.getMessage());
		}
	}

	/**
	 * Supprime le document du gestionnaire.
	 * @param doc Le nom du document.
	 */
	public final static synchronized void removeEntry(String doc)
	{
		if(documents != null)
		{
			documents.remove(doc.toLowerCase());
		}
	}

	/**
	 * Retourne la source du document.
	 * @param doc Le nom du document.
	 * @return La source du document.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static String getSource(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.getSource();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	/**
	 * Vérifie si le document possède des nœuds.
	 * @param nom Le nom du document.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean hasNodes(String nom) throws XmlException
	{
		XmlDocument document = findEntry(nom, true);
		try
    	{
			return document.hasNodes();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Modifie la valeur de la sélection.
	 * @param doc Le nom du document.
	 * @param valeur La nouvelle valeur.
	 * @return Toujours {@code true}.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean setNodeValue(String doc, String valeur) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			document.setValue(valeur);
			return true;
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	/**
	 * Compare la sélection de deux documents XML.
	 * @param docNom1 Le nom du premier document XML.
	 * @param docNom2 Le nom du second document XML.
	 * @param option Les options de comparaison.
	 * @return Le résultat de la comparaison.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean compareNodes(String docNom1, String docNom2, int option) throws XmlException
	{
		XmlDocument doc1 = findEntry(docNom1, true);
		XmlDocument doc2 = findEntry(docNom2, true);
		try
    	{
			return doc1.compareNodes(doc2, option);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Crée un nouveau document XML à partir du document XML source.
	 * @param sourceNom Le nom du document XML source.
	 * @param destNom Le nom du document XML à créer.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static boolean addEntry(String sourceNom, String destNom) throws XmlException
	{
		XmlDocument sourceDoc = findEntry(sourceNom, true);
		try
    	{
			XmlDocument destDoc = sourceDoc.getEntry(destNom);
			storeEntry(destDoc, destNom);
			return true;
    	}
		catch(Exception e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	public final static void resetDocument(String doc)
	{
		XmlDocument document = findEntry(doc, true);
		document.prepare();
	}

	/**
	 * Renvoie la valeur d'un attribut de la sélection, ou la valeur de la 
	 * sélection si le nom de l'attribut est vide ou {@code null}.
	 * @param doc Le nom du document XML.
	 * @param attrName Le nom de l'attribut.
	 * @param index L'index de l'attribut.
	 * @return La valeur trouvée.
	 * @throws XmlException Erreur de traitement XML.
	 */
	public final static String getAttributeValue(String doc, String attrName, int index) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
		{
			return (attrName != null && !attrName.equals("")) ? document.getAttributeValue(attrName, index) : document.getValue();
		}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	public final static boolean loadDocument(String docName, WDObjet value, int jeton, int option) throws XmlException
	{
		XmlDocument doc = findEntry(docName, true);

		boolean explicite = ((jeton & 4) == 4);
		int mode = ((jeton & 1) == 1) ? 1 : 0;
		if ((jeton & 2) == 2)
		{
			mode += 2;
		}
		// Mode par défaut si rien n'est précisé
		if (!explicite && mode == 0)
		{
			mode = 3;
		}

		int format = ((jeton & 0x20) == 0x20) ? 0x20 : 0;
		if ((jeton & 0x10) == 0x10)
		{
			format += 0x10;
		}
		if ((jeton & 0x40) == 0x40)
		{
			format += 0x40;
		}
		if (format == 0)
		{
			format = 0x50;
		}

		boolean drapeau = false;
		if ((option & 0x10) == 0x10)
		{
			option -= 0x10;
			drapeau = true;
		}

		String chaine = null;
		try
		{
			if(value != null && !value.isValeurNull())
				chaine = value.getString();
			doc.load(chaine, explicite, mode, format, drapeau, option);
			return doc.isNodeSet((Node) null);
		}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	public final static boolean checkIndex(String doc, int index) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.checkIndex(index);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	public final static boolean checkFlags(String doc, int jeton, int option) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		return document.checkFlags(jeton, option);
	}

	private final static synchronized void storeEntry(XmlDocument doc, String docName)
	{
		if(documents == null)
			documents = new HashMap();
		documents.put(docName.toLowerCase(), doc);
	}

	public final static boolean isComplete(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		document.prepare();
		try
    	{
			return document.isComplete();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	public final static boolean checkValue(String doc, String value) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.checkValue(value);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());
		}
	}

	public final static boolean matchNamespace(String doc, String espace, String option, boolean flag) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.matchNamespace(espace, option, flag);
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	/**
	 * Retourne le nom du document XML spécifié.
	 */
	public final static String getDocumentName(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		try
    	{
			return document.getName();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	public final static boolean isOpen(String doc)
	{
		XmlDocument document = findEntry(doc, true);
		return document.isOpen();
	}

	public final static boolean checkDocument(String doc)
	{
		XmlDocument document = findEntry(doc, true);
		return document.checkDocument();
	}

	public final static boolean canClose(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		document.prepare();
		try
    	{
			return document.canClose();
    	}
		catch(DOMException e)
		{
			throw new XmlException(Messages.getMessage(messages[0]), e.getMessage());

		}
	}

	public final static boolean isReady(String doc)
	{
		XmlDocument document = findEntry(doc, true);
		document.prepare();
		return document.isReady();
	}

	/**
	 * Retourne le numéro de ligne associé au document XML spécifié.
	 * @param doc Le nom du document à traiter.
	 * @return Le numéro de ligne.
	 */
	public final static int getLineNumber(String doc) throws XmlException
	{
		XmlDocument document = findEntry(doc, true);
		return document.getLineNumber();
	}		

	private static char[] toKeyChars(String key)
	{
		char[] k = key.toCharArray();
		if(k.length == 1)
			k[0] ^= 84;
		return k;
	}

	private static String decode(char[] key)
	{
       int len = key.length;
       for (int i=0;len>i;i++)
       {
           int r = i % 5;
           key[i]=(char)(key[i]^(r == 0 ? 99 : r == 1 ? 75 : r == 2 ? 71 : r == 3 ? 20 : 84));
       }
       return new String(key).intern();
	}
}

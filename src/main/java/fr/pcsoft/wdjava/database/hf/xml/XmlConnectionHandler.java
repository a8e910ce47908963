/*
 * Parses an XML configuration with SAX and loads what it finds into the WDHF_Contexte given to the
 * constructor. startElement sets nesting flags and builds a WDHF_Connexion, FetchStatus or
 * ColumnInfo from element attributes. characters writes trimmed text into whichever object is
 * open, chosen by the flags and currentTag. endElement clears flags, hands finished connections
 * and tables to the context, and attaches each ColumnInfo to its enclosing FetchStatus. Nothing is
 * read until the root element opens; its attributes set fileVersion and the context name.
 */
package fr.pcsoft.wdjava.database.hf.xml;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.ConfigVisitor;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConnectionHandler extends DefaultHandler implements ConfigVisitor {
	/**
	 * Key given to WDConversions.decrypt for connection URL text in files of version 2 or later.
	 */
	private static final String		decryptKey							= decryptChars(toKeyChars(""));
	private static final String		connectionTagValue							= decryptChars(toKeyChars(""));
	private static final String		tableNameAttr								= decryptChars(toKeyChars(""));
	private static final String		connectionTag								= decryptChars(toKeyChars(""));
	private static final String		groupTag									= decryptChars(toKeyChars(""));
	private static final String		connectionUrlTag							= decryptChars(toKeyChars(""));
	private static final String		groupItemTag								= decryptChars(toKeyChars(""));
	private static final String		tableAliasAttr								= decryptChars(toKeyChars(""));
	private static final String		tableFlagAttr								= decryptChars(toKeyChars(""));
	private static final String		queryFlagAttr								= decryptChars(toKeyChars(""));
	private static final String		sqlTagKey									= decryptChars(toKeyChars(""));
	private static final String		queryIndexTag								= decryptChars(toKeyChars(""));
	private static final String		queryNameAttr								= decryptChars(toKeyChars(""));
	private static final String		queryTextAttr								= decryptChars(toKeyChars(""));
	private static final String		intSettingTagA								= decryptChars(toKeyChars(""));
	private static final String		versionAttr									= decryptChars(toKeyChars(""));
	private static final String		queryLimitAttr								= decryptChars(toKeyChars(""));
	private static final String		itemTag										= decryptChars(toKeyChars(""));
	private static final String		contextNameAttr								= decryptChars(toKeyChars(""));
	private static final String		subItemTag									= decryptChars(toKeyChars(""));
	private static final String		connectionNameAttr							= decryptChars(toKeyChars(""));
	private static final String		tableDataAttr								= decryptChars(toKeyChars(""));
	private static final String		nameAttr									= decryptChars(toKeyChars(""));
	private static final String		tableTag									= decryptChars(toKeyChars(""));
	private static final String		rootTag										= decryptChars(toKeyChars(""));
	private static final String		intSettingTagB								= decryptChars(toKeyChars(""));
	private static final String		connectionElementTag						= decryptChars(toKeyChars(""));
	private static final String		queryTag									= decryptChars(toKeyChars(""));
	private static final String		portAttr									= decryptChars(toKeyChars(""));
	private static final String		groupIntTag									= decryptChars(toKeyChars(""));

	/**
	 * Nesting flags are set by startElement and cleared by endElement; characters reads them
	 * together to pick the object that receives text.
	 */
	private boolean					inRoot										= false;
	private boolean					inTable										= false;
	private boolean					inQuery										= false;

	private boolean					inConnection								= false;
	private boolean					inGroup										= false;
	private boolean					inItem										= false;
	/**
	 * Last element name opened inside a connection or query. It is not cleared when that element
	 * closes, except after an item value is stored.
	 */
	private String					currentTag									= "";

	private WDHF_Connexion			connection									= null;
	private FetchStatus 			tableConfig									= null;
	private ColumnInfo				queryConfig									= null;
	/**
	 * Stays 1 when the root has no version attribute; 2 or more sends connection URL text through
	 * decryption.
	 */
	private int						fileVersion									= 1;

	/**
	 * Only the first sub item name is kept; it returns to empty when that sub item closes.
	 */
	private String					itemName									= "";

	private WDHF_Contexte			context										= null;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split text over several calls and report whitespace between tags; skipping empty
		// chunks keeps indentation from overwriting values.
		String value = new String(ch, start, length).trim();
		if (value.equals(""))return;
		if(inRoot) {
			if(!inConnection) {
				if(inTable){
					if(inQuery){
						if(inGroup){
							// Inside a group item only the item value is handled, so other text
							// there never reaches the query settings below.
							if(inItem){
								// Comparaison par référence : les noms de balises et les constantes sont internés
								if(currentTag == sqlTagKey){
									// Stores the negation: text "true" gives false, any other text
									// gives true.
									queryConfig.setItemValue(itemName, !Boolean.parseBoolean(value));
									// Clearing the tag makes a later text chunk under the same
									// element be ignored instead of stored again.
									currentTag = "";
								}
								return;
							}
						}
						if(currentTag.equals(intSettingTagA)){
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// which propagates out of this callback.
							queryConfig.setIntSettingA(Integer.parseInt(value));
							return;
						}
						if(currentTag.equals(intSettingTagB)){
							queryConfig.setIntSettingB(Integer.parseInt(value));
							return;
						}
						if(currentTag.equals(sqlTagKey)){
							queryConfig.setSqlFlag(!Boolean.parseBoolean(value));
							return;
						}
						if(currentTag.equals(queryIndexTag)){
							queryConfig.setQueryIndex(Integer.parseInt(value));
							return;
						}
					}
				}
			} else if(connection!=null) {
				if(currentTag.equals(connectionNameAttr)){
					connection.setConnectionName(value);
					return;
				}
				if(currentTag.equals(connectionTag)){
					connection.setConnectionDetail(value);
					return;
				}
				if(currentTag.equals(connectionUrlTag)){
					// A partir de la version 2 du fichier, la valeur est chiffrée
					if(fileVersion>=2){
						// Applied inside out: decrypt with decryptKey, then StringUtils.decode,
						// then WDConversions.decodeDefault. Version 1 files keep the raw text.
						value = WDConversions.decodeDefault(StringUtils.decode(WDConversions.decrypt(value, decryptKey)));
					}
					connection.setConnectionUrl(value);
					return;
				}
				if(currentTag.equals(connectionTagValue)){
					connection.setConnectionValue(value);
					return;
				}
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Hors Android, on utilise le nom qualifié
		if(DeviceUtils.getPlatform()!=Platform.ANDROID){
			// Outside Android the qualified name is compared, so the tag constants must match it
			// including any prefix.
			localName = qName;
		}
		if(localName.equals(rootTag)){
			inRoot = false;
			return;
		}
		if(localName.equals(connectionElementTag)){
			inConnection = false;
			if(connection!=null){
				// Each connection goes to the context when its element closes; nulling it lets the
				// next connection element build a new object.
				context.addConnection(connection);
				connection = null;
			}
			return;
		}
		if(localName.equals(tableTag)){
			inTable = false;
			if(tableConfig!=null){
				context.addTableConfig(tableConfig);
				tableConfig = null;
			}
			return;
		}
		if(localName.equals(queryTag)){
			inQuery = false;
			if(tableConfig!=null){
				// A query with no open table is dropped, since queryConfig is cleared in either
				// case.
				tableConfig.addQueryConfig(queryConfig);
			}
			queryConfig = null;
			return;
		}
		if(localName.equals(itemTag)){
			inGroup = false;
			return;
		}
		if(localName.equals(subItemTag)){
			inItem = false;
			itemName = "";
		}
	}

	public XmlConnectionHandler(WDHF_Contexte context){
		this.context = context;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		// Hors Android, on utilise le nom qualifié
		if(DeviceUtils.getPlatform()!=Platform.ANDROID){
			localName = qName;
		}
		if(inRoot) {
			// Root children are recognised only while no connection or query is open; otherwise
			// the element is a setting tag kept in currentTag for characters.
			if(!inConnection && !inQuery) {
				if(localName.equals(connectionElementTag)) {
					if(connection==null){
						// Integer.parseInt throws if the port attribute is absent or not numeric.
						connection = new WDHF_Connexion(atts.getValue(nameAttr), Integer.parseInt(atts.getValue(portAttr)));
					}
					inConnection = true;
					return;
				}
				if(localName.equals(tableTag)) {
					inTable = true;
					if(tableConfig==null) {
						tableConfig = new FetchStatus(atts.getValue(nameAttr));
						// A missing table name becomes an empty string, while table data is passed
						// on as getValue returns it.
						if(atts.getValue(tableNameAttr)==null){
							tableConfig.setTableName("");
						}else{
							tableConfig.setTableName(atts.getValue(tableNameAttr));
						}
						tableConfig.setTableData(atts.getValue(tableDataAttr));
						if(atts.getValue(tableFlagAttr)!=null){
							// True only when the attribute is present and empty; when absent the
							// setter is not called.
							tableConfig.setTableFlag(atts.getValue(tableFlagAttr).equals(""));
						}
						if(atts.getValue(tableAliasAttr)!=null) {
							tableConfig.setAlias(atts.getValue(tableAliasAttr));
						}
					}
					return;
				}
				if(localName.equals(queryTag)) {
					inQuery = true;
					if(queryConfig==null) {
						queryConfig = new ColumnInfo(atts.getValue(nameAttr));
					}
					return;
				}
			} else {
				currentTag = localName;
				if(inQuery) {
					if(localName.equals(groupTag)) {
						// A non-empty limit attribute marks the query limited and skips setting
						// its name and flag.
						if(!atts.getValue(queryLimitAttr).equals("")){
							queryConfig.setQueryLimit(true);
							return;
						}
						queryConfig.setQueryName(atts.getValue(queryNameAttr));
						queryConfig.setQueryFlag(atts.getValue(queryFlagAttr).equals(""));
						return;
					}
					if(localName.equals(itemTag)) {
						inGroup = true;
						return;
					}
					if(localName.equals(subItemTag)) {
						inItem = true;
						// A nested sub item keeps the name of the outer one, because the name is
						// only taken while empty.
						if(itemName.equals(""))itemName = atts.getValue(nameAttr);
						return;
					}
					// Group mode 1 or 2 is set by which of these two tags opens inside the query.
					if(currentTag.equals(groupIntTag)) {
						queryConfig.setGroupMode(1);
						return;
					}
					if(currentTag.equals(groupItemTag)) {
						queryConfig.setGroupMode(2);
						return;
					}
				}
			}
		} else {
			if(localName.equals(rootTag)) {
				inRoot = true;
				String ver = atts.getValue(versionAttr);
				if(ver!=null){
					// Converted with WDConversions.parseInt rather than Integer.parseInt.
					fileVersion = WDConversions.parseInt(ver);
				}
				String name = atts.getValue(contextNameAttr);
				if(name!=null){
					context.setContextName(name);
				}
			}
		}
	}
	
	/**
	 * Libère les références détenues par le handler.
	 */
	public void reset() {
		// Call only once parsing has finished: later callbacks would dereference the nulled
		// currentTag and context.
		currentTag = null;
		connection = null;
		tableConfig = null;
		queryConfig = null;
		itemName = null;
		context = null;
	}

	// Décode les constantes chiffrées de la classe
	private static String decryptChars(char[] charArray) {
		// XORs each character with one of five key values picked by its index modulo 5, then
		// interns the result so it can be compared by reference.
		for(int i =0, len = charArray.length; len>i;i++){
			charArray[i] ^= i%5==0?'('
					:i%5==1?'6'
							:i%5==2?'H'
									:i%5==3?'#'
											:3;
		}
		return new String(charArray).intern();
	}
	private static char[] toKeyChars(String key){
		char[] keyChars = key.toCharArray();
		// A one-character key gets an extra XOR with 3 before decryptChars; other lengths pass
		// through unchanged.
		if(keyChars.length==1){
			keyChars[0] ^=3;
		}
		return keyChars;
	}
}

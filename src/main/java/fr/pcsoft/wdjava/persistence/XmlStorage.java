/*
 * Keeps UI element data in a DOM XML document that is backed either by a file (MODE_FILE) or by
 * the text of a WDObjet (MODE_OBJECT). The constructor loads or creates the document and registers
 * a PendingRequest for this store with the ApplicationManager. flush serializes the DOM back to
 * the file or into the WDObjet. Node names and keys are token paths that getElementByPath walks
 * element by element. It creates missing elements when writing and stops with null when reading.
 * writeField stamps each node with the element's checksum and QUID. readField requires both to
 * match, while getNodeLabel and getWindowEntiers check only the checksum.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.ChildNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Enregistreur de données avancé basé sur le format XML.
 * <br>Cet enregistreur permet de sauvegarder n'importe quel champ ou propriété d'un élément de l'interface graphique.
 */
public class XmlStorage extends AbstractNodeStore{
	
	/**
	 * How the constructor reads source, and where flush and clear act: a file path or a WDObjet.
	 */
	static final int MODE_FILE = 0;
	static final int MODE_OBJECT = 1;
	/**
	 * Set by the static block at the end of the class, which runs after the tagNames initializer.
	 */
	private static final String rootTag;
	private static final String auxiliaryTag;
	/**
	 * Tag names and transformer property strings decoded at class load. Index 7 holds the checksum
	 * tag, 19 the QUID tag, 8 the default-value field, 10 the element holding the default window
	 * flags, and 21 the parse-error message.
	 */
	private static final String[] tagNames = {
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars(""))
	};
	
	/**
	 * Set only in MODE_FILE; otherwise it stays empty.
	 */
	private String filePath;
	/**
	 * Stays null if the file cannot be parsed. getElementByPath and flush then do nothing.
	 */
	private Document document;
	/**
	 * Used only in MODE_OBJECT. Its text is parsed at construction, and flush replaces that text.
	 */
	private WDObjet valueHolder;
	private int mode = MODE_FILE;
	
	public XmlStorage(final Object source,final int md) {
		super();
		valueHolder = null;
		filePath = "";
		mode = md;
		if(mode == MODE_FILE){
			// L'objet passé est une chaine de caractères decrivant le fichier à utiliser
			final File file = FileUtils.getFile(source.toString());
			filePath = file.getPath();
			// A missing file gives a new in-memory document, and the file is written only by
			// flush. A parse failure is logged and leaves document null.
			if(!file.exists()){
				document = createDocument();
			}else{
				try{
					document = createSafeFactory().newDocumentBuilder().parse(file);
				}catch(final Exception e){
					DebugAsserts.logError(tagNames[21], e);
				}
			}
		}else{
			// L'objet passé est une variable WDObjet que l'on doit charger
			WDObjet value;
			// A null or non-WDObjet source is replaced by a new empty WDChaine, so flushed output
			// goes only into that new object.
			if(source == null || !(source instanceof WDObjet)){
				value = new WDChaine("");
			}else{
				value = (WDObjet)source;
			}
			valueHolder = value;
			// Empty text gives an empty document. Text that does not parse also falls back to an
			// empty document instead of failing.
			if(valueHolder.getString().equals("")){
				try{
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				} catch(final Exception e){
				}
			}else{
				final ByteArrayInputStream bais = new ByteArrayInputStream(WDConversions.toBytes(valueHolder.getString()));
				final DocumentBuilderFactory dbf = createSafeFactory();
				try{
					document = dbf.newDocumentBuilder().parse(bais);
				} catch(final Exception e){
					try{
						document = dbf.newDocumentBuilder().newDocument();
					} catch(final ParserConfigurationException e1){
					}
				}
			}
		}
		ApplicationManager.getInstance().addListener(new PendingRequest(this));
	}

	// Refuse les déclarations DOCTYPE pour éviter la résolution d'entités externes
	private static DocumentBuilderFactory createSafeFactory(){
		// Both the DOCTYPE rule and turning off entity expansion apply to file parsing and to
		// object-text parsing. Other parser features are left at their defaults.
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try{
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}catch(final ParserConfigurationException e){
		}
		dbf.setExpandEntityReferences(false);
		return dbf;
	}

	@Override
	public int getType(){
		return 1;
	}

	@Override
	public String getSeparator(){
		return "";
	}

	/**
	 * Finds the first descendant element with the tag, searching the whole subtree and not only
	 * direct children. It returns the first text child that is not exactly a newline, or null.
	 */
	private String getElementText(Element e,final String eName){
		if(e != null){
			e = findOrCreateElement(e, eName, false);
			if(e != null){
				final NodeList nodes = e.getChildNodes();
				final int nNum = nodes.getLength();
				for(int i=0;i<nNum;i++){
					final Node item = nodes.item(i);
					final short nodeType = item.getNodeType();
					if(nodeType == Node.TEXT_NODE){
						final String nodeValue = item.getNodeValue();
						if(!nodeValue.equals("\n")){
							return nodeValue;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes the first matching descendant; DOM removeChild requires it to be a direct child of
	 * e.
	 */
	private boolean removeElement(final Element e,final String eName){
		if(e!=null){
			final Element child = findOrCreateElement(e, eName, false);
			if(child!=null){
				e.removeChild(child);
				return true;
			}
		}
		return false;
	}

	private static String decodeChars(final char[] chars){
		final int l = chars.length;
		for(int i=0;i<l;i++){
			final char u = chars[i];
			final char bitdecode;
			switch(i%5){
				case 0 : bitdecode = 17; break;
				case 1 : bitdecode = 31; break;
				case 2 : bitdecode = 20; break;
				case 3 : bitdecode = 33; break;
				default: bitdecode = 68; break;
			}
			chars[i] = (char)(u^bitdecode);
		}
		return new String(chars).intern();
	}
	
	private static char[] toDecodeChars(final String v){
		final char[] chars = v.toCharArray();
		if(chars.length==1){
			chars[0] = (char)(chars[0]^68);
		}
		return chars;
	}

	private void setElementText(Element e,final String eName,final String value){
		if(e!=null){
			// Creates the element if needed. An existing leading text node has its value replaced,
			// so repeated writes don't add more text nodes.
			e = findOrCreateElement(e, eName, true);
			final Node firstChild = e.getFirstChild();
			if(firstChild!=null && firstChild.getNodeType()==Node.TEXT_NODE){
				firstChild.setNodeValue(value);
			}else{
				e.appendChild(document.createTextNode(value));
			}
		}
	}

	/**
	 * With e null the search covers the whole document, and a new element is appended at document
	 * level. Otherwise it covers e's subtree, and a new element is appended to e.
	 */
	private Element findOrCreateElement(Element e,final String newTagName,final boolean create){
		final Element newE;
		if(e==null){
			final NodeList nodes = document.getElementsByTagName(newTagName);
			if(nodes == null || nodes.getLength() < 1){
				if(create){
					newE = document.createElement(newTagName);
					document.appendChild(newE);
					e = newE;
				}else{
					return null;
				}
			}else{
				e = (Element)nodes.item(0);
			}
		}else{
			final NodeList nodes = e.getElementsByTagName(newTagName);
			if(nodes == null || nodes.getLength() < 1){
				if(create){
					newE = document.createElement(newTagName);
					e.appendChild(newE);
					e = newE;
				}else{
					return null;
				}
			}else{
				e = (Element)nodes.item(0);
			}
		}
		return e;
	}

	/**
	 * Each token is searched below the element found for the previous one. A missing step returns
	 * null in read mode, and a path with no tokens also returns null.
	 */
	private Element getElementByPath(final String path,final boolean create){
		if(document != null){
			final StringTokenizer st = new StringTokenizer(path, "");
			Element e = null;
			while(st.hasMoreElements()){
				e = findOrCreateElement(e, st.nextToken(), create);
				if(e == null){
					return null;
				}
			}
			return e;
		}
		return null;
	}

	private Document createDocument(){
		try {
			final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.createElement(rootTag);
			return doc;
		} catch (final ParserConfigurationException e) {}
		return null;
	}

	@Override
	public void flush(){
		// In MODE_FILE the DOM goes to filePath. In MODE_OBJECT it goes to a StringWriter and then
		// into valueHolder. Output properties come from tagNames[0] to tagNames[3].
		if(document != null){
			try{
				final DOMSource source = new DOMSource(document);
				final File file = FileUtils.getFile(filePath);
				final StringWriter buffer = new StringWriter();
				final StreamResult result = (mode == MODE_FILE) ? new StreamResult(file): new StreamResult(buffer);
				final Transformer transformer = TransformerFactory.newInstance().newTransformer();
				try{
					transformer.setOutputProperty(tagNames[0],tagNames[1]);
					transformer.setOutputProperty(tagNames[3],tagNames[2]);
					transformer.transform(source, result);
					if(mode == MODE_OBJECT){
						// Initialize the resource with the buffer content
						valueHolder.setValeur(buffer.toString());
					}
				}catch(final Exception e){
					// Rethrown so that the finally block closes the buffer first and the outer
					// catch logs it. No exception reaches the caller.
					throw e;
				}finally{
					buffer.close();
				}
			}catch(final Exception e){
				DebugAsserts.logError("", e);
			}
		}
	}

	@Override
	public void storeFields(final String childNodeName,final String pos,final String ancrage,final String tailleAncrage,final String hauteur) {
		// The node path is created if missing, and each value becomes a child element's text.
		final Element ne = getElementByPath(childNodeName, true);
		if(ne!=null){
			setElementText(ne, tagNames[4], pos);
			setElementText(ne, tagNames[6], ancrage);
			setElementText(ne, tagNames[5], tailleAncrage);
			setElementText(ne, tagNames[7], hauteur);
		}
	}

	@Override
	public void storeExtended(final String childNodeName,final String margin,final String xMin,final String xMax,final String yMin,final String yMax,final String width,final String height,final boolean exist) {
		final Element ne = getElementByPath(childNodeName, true);
		if(ne!=null){
			// exist chooses between saving the margin and saving the bounds. getPositions reads
			// tags 14, 13, 17, 16 and 15 back into slots 0 to 4.
			if(!exist){
				setElementText(ne, tagNames[18], margin);
				setElementText(ne, tagNames[7], margin);
			}else{
				setElementText(ne, tagNames[14], xMin);
				setElementText(ne, tagNames[13], xMax);
				setElementText(ne, tagNames[17], yMin);
				setElementText(ne, tagNames[16], yMax);
				setElementText(ne, tagNames[15], width);
			}
		}
	}

	@Override
	public void storeFlags(final String style,final String zoneEcran,final boolean zoomed,final boolean close,final boolean hSplit,final boolean vSplit) {
		// Saved under the fixed element tagNames[10], which getDefaultEntiers reads. Style, zone
		// and zoom are written only when vSplit is true.
		final Element ne = getElementByPath(tagNames[10], true);
		if(ne!=null){
			if(vSplit){
				setElementText(ne, tagNames[4], style);
				setElementText(ne, tagNames[6], zoneEcran);
				setElementText(ne, tagNames[5], zoomed?"":"");
			}
			setElementText(ne, tagNames[12], close?"":"");
			setElementText(ne, tagNames[11], hSplit?"":"");
			setElementText(ne, tagNames[9], !vSplit?"":"");
		}
	}

	@Override
	public WDEntier4[] getPositions(final ChildNode ne) {
		final String nodeName = nodeName(ne);
		String propertyContent;
		// Five slots. A slot stays null when its tag is missing. A missing node gives an array of
		// nulls, not null.
		final WDEntier4[] pos = new WDEntier4[5];
		final Element e = getElementByPath(nodeName, false);
		if(e != null){
			propertyContent = getElementText(e, tagNames[14]);
			if(propertyContent != null){
				pos[0] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[13]);
			if(propertyContent != null){
				pos[1] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[17]);
			if(propertyContent != null){
				pos[2] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[16]);
			if(propertyContent != null){
				pos[3] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[15]);
			if(propertyContent != null){
				pos[4] = new WDEntier4(propertyContent);
			}
		}
		return pos;
	}

	@Override
	public void writeField(final ChampEvent fe,final String field,final String value){
		// Same caching rule for the node name as in PreferencesStorage.writeField.
		String nodeName = fe.getNomNoeudPersistance();
		if(nodeName.equals("") || fe.getTypeSupportPersistance()!=getType()){
			nodeName = nodeName((ChildNode) fe);
			fe.setNomNoeudPersistance(nodeName,getType());
		}
		final Element e = getElementByPath(nodeName, true);
		if(e != null){
			setElementText(e, field, value);
			// The checksum and QUID are written again on every write, and readField needs both to
			// match.
			setElementText(e, tagNames[7], fe.getChecksum());
			setElementText(e, tagNames[19], ""+fe.getQUID());
		}
	}

	@Override
	public WDEntier4 getNodeLabel(final ChampEvent fe) {
		final Element e = getElementByPath(nodeName((ChildNode) fe), false);
		if(e != null){
			final String nodeVersion = getElementText(e, tagNames[7]);
			// A checksum mismatch returns null whatever the QUID is. The value read is
			// tagNames[18], the tag storeExtended writes the margin to.
			if(!fe.getChecksum().equals(nodeVersion)){
				return null;
			}
			final String propertyContent = getElementText(e, tagNames[18]);
			if(propertyContent != null){
				return new WDEntier4(propertyContent);
			}
		}
		return null;
	}

	@Override
	public String readField(final ChampEvent fe,final String field) {		
		final Element e = getElementByPath(nodeName((ChildNode) fe), false);
		if(e != null){
			final String nodeUid = getElementText(e, tagNames[19]);
			final String nodeVersion = getElementText(e, tagNames[7]);
			// The QUID is compared as decimal text: a QUID of 42 matches only the stored text
			// "42".
			if(("" + fe.getQUID()).equals(nodeUid) && fe.getChecksum().equals(nodeVersion)){
				return getElementText(e, field);
			}
		}
		return null;
	}
	
	@Override
	public WDEntier4[] getWindowEntiers(final WDFenetre f) {
		final String nodeName = nodeName(f);
		String propertyContent;
		final WDEntier4[] pos = new WDEntier4[5];
		final Element e = getElementByPath(nodeName, false);
		if(e != null){
			final String nodeVersion = getElementText(e, tagNames[7]);
			// A checksum mismatch returns null, but a missing node returns an array of nulls. Tags
			// 4 and 6 each hold a pair of values; with fewer than two tokens, that pair stays
			// null.
			if(!f.getChecksum().equals(nodeVersion)){
				return null;
			}
			propertyContent = getElementText(e, tagNames[4]);
			if(propertyContent != null){
				final String[] tokens = propertyContent.split("");
				if(tokens.length >= 2){
					pos[0] = new WDEntier4(tokens[0]);
					pos[1] = new WDEntier4(tokens[1]);
				}
			}
			propertyContent = getElementText(e, tagNames[6]);
			if(propertyContent != null){
				final String[] tokens = propertyContent.split("");
				if(tokens.length >= 2){
					pos[2] = new WDEntier4(tokens[0]);
					pos[3] = new WDEntier4(tokens[1]);
				}
			}
			propertyContent = getElementText(e, tagNames[5]);
			if(propertyContent != null){
				pos[4] = new WDEntier4(propertyContent);
			}
		}
		return pos;
	}

	@Override
	public void write(final String key, final String value) {
		final String[] tab = splitKey(key);
		// tab[0] is the element path from the root and tab[1] the leaf tag under it.
		final Element child = getElementByPath(tab[0], true);
		if(child != null){
			setElementText(child, tab[1], value);
		}
	}

	@Override
	public String[] splitKey(String nodeName) {
		if(nodeName==null){
			nodeName = "";
		}
		// replaceAll treats tagNames[20] as a regular expression. Spaces become underscores
		// because tag names cannot contain spaces, and the path is prefixed with rootTag so it
		// starts at the root element.
		nodeName = nodeName.replaceAll(tagNames[20], "").replace(' ', '_');
		final StringTokenizer st = new StringTokenizer(nodeName, "");
		final StringBuffer nodeKeys = new StringBuffer("");
		nodeKeys.append("");
		nodeKeys.append(rootTag);
		String key = "";
		while(st.hasMoreElements()){
			final String tok = st.nextToken();
			// The last token becomes the leaf key and all earlier tokens extend the path.
			if(st.countTokens()==0){
				key = tok;
			}else{
				nodeKeys.append("");
				nodeKeys.append(tok);
			}
		}
		return new String[]{nodeKeys.toString(),key};
	}

	@Override
	public String read(final String key) {
		final String[] tab = splitKey(key);
		final Element child = getElementByPath(tab[0], false);
		if(child != null){
			return getElementText(child, tab[1]);
		}
		return null;
	}

	@Override
	public String nodeName(final ChildNode ne) {
		final StringBuffer stb = new StringBuffer("");
		// Built like PreferencesStorage.nodeName, but rooted at rootTag, and only spaces are
		// replaced instead of normalizing and lower-casing. A column extends its parent's path.
		if(ne.isFenetre()){
			stb.append(rootTag);
			stb.append("");
			stb.append(ne.getName());
		}else if(ne.isColonne()){
			stb.append(nodeName((ChildNode)ne.getPere()));
			stb.append("");
			stb.append(ne.getName());
		}else if(ne.isChamp()){
			stb.append(rootTag);
			stb.append("");
			stb.append(ne.getFenetreMere().getNomFenetre());
			stb.append(buildQualifiedName("", (ChampEvent)ne, ""));
			stb.append("");
			stb.append(ne.getName());
		}
		final String key = stb.toString().replace(' ', '_');
		ne.setNomNoeudPersistance(key, getType());
		return key;
	}

	@Override
	public boolean remove(final String key) {
		final String[] tab = splitKey(key);
		final Element child = getElementByPath(tab[0].toString(), false);
		if(child!=null){
			removeElement(child,tab[1]);
		}
		return false;
	}

	@Override
	public boolean clear() {
		if(mode==MODE_FILE){
			// In MODE_FILE the result is whether the file was deleted. In MODE_OBJECT the WDObjet
			// text is emptied and true is returned.
			final File f = FileUtils.getFile(filePath);
			if(f.exists()){
				return f.delete();
			}
		}else if(valueHolder!=null){
			valueHolder.setValeur("");
			return true;
		}
		return false;
	}
	
	@Override
	public String readDefault(final ChampEvent e) {
		// The default value is stored as an ordinary field under tagNames[8], so the QUID and
		// checksum check applies.
		return readField(e, tagNames[8]);
	}
	
	@Override
	public void writeDefault(final ChampEvent e,final String value) {
		writeField(e, tagNames[8], value);
	}
	
	@Override
	public WDEntier4[] getDefaultEntiers() {
		// Slots 0 to 4 are read like getWindowEntiers, but with no checksum check. Slots 5 to 7
		// come from tags 12, 11 and 9, which storeFlags writes from close, hSplit and the negated
		// vSplit.
		final WDEntier4[] pos = new WDEntier4[8];
		final Element e = getElementByPath(tagNames[10], false);
		if(e != null){
			String propertyContent;
			propertyContent = getElementText(e, tagNames[4]);
			if(propertyContent != null){
				final String[] tokens = propertyContent.split("");
				if(tokens.length >= 2){
					pos[0] = new WDEntier4(tokens[0]);
					pos[1] = new WDEntier4(tokens[1]);
				}
			}
			propertyContent = getElementText(e, tagNames[6]);
			if(propertyContent != null){
				final String[] tokens = propertyContent.split("");
				if(tokens.length >= 2){
					pos[2] = new WDEntier4(tokens[0]);
					pos[3] = new WDEntier4(tokens[1]);
				}
			}
			propertyContent = getElementText(e, tagNames[5]);
			if(propertyContent != null){
				pos[4] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[12]);
			if(propertyContent != null){
				pos[5] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[11]);
			if(propertyContent != null){
				pos[6] = new WDEntier4(propertyContent);
			}
			propertyContent = getElementText(e, tagNames[9]);
			if(propertyContent != null){
				pos[7] = new WDEntier4(propertyContent);
			}
		}
		return pos;
	}
	
	static {
		// Static initializers run in textual order, so these two are still unset while the
		// tagNames initializer above runs.
		rootTag = decodeChars(toDecodeChars(""));
		auxiliaryTag = decodeChars(toDecodeChars(""));
	}
}

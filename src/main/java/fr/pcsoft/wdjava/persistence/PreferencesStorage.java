/*
 * Saves the values of UI elements in the application's Android SharedPreferences as flat string
 * keys. writeField stores a value together with the element's QUID and checksum. readField gives
 * the value back only if both still match, so data saved for an earlier form of the element reads
 * as absent. The free-form read, write and remove calls first pass the key through splitKey, which
 * turns it into a node part and a final key. All methods fetch the preferences again through
 * openPreferences. The layout methods do nothing here, and the array getters return null.
 */
package fr.pcsoft.wdjava.persistence;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;

import java.util.StringTokenizer;

/**
 * Enregistreur de données avancé basé sur les préférences Android.
 * <br>Cet enregistreur permet de sauvegarder n'importe quel champ ou propriété d'un élément de l'interface graphique. 
 */
public class PreferencesStorage extends AbstractNodeStore {
	
	/**
	 * Key suffixes decoded once at class load. Index 3 names the QUID entry, 2 the checksum entry,
	 * 1 the default-value field and 0 the pattern that splitKey removes.
	 */
	private static final String[] keys ={
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars(""))};
	
	public PreferencesStorage(final String packageName) {
		super();
	}
	
	@Override
	public int getType() {
		// Compared with the store type recorded on each ChampEvent. XmlStorage returns 1, so a
		// node name cached by one store is rebuilt when the other store writes.
		return 0;
	}

	@Override
	public String getSeparator() {
		return "";
	}
		
	/**
	 * Looked up again on every call. Callers check for null and then write nothing or return null.
	 */
	private final SharedPreferences openPreferences(){
		final ApplicationManager am = ApplicationManager.getInstance();
		return am.getSharedPrefs(am.getMainProject().getNomAPK());
	}

	@Override
	public void storeFields(final String childNodeName,final String pos,final String ancrage,final String tailleAncrage,final String hauteur) {
	}

	@Override
	public void storeExtended(final String childNodeName,final String margin,final String xMin,final String xMax,final String yMin,final String yMax,final String width,final String height,final boolean exist) {		
	}

	@Override
	public void storeFlags(final String style,final String zoneEcran,final boolean zoomed,final boolean close,final boolean hSplit,final boolean vSplit) {		
	}

	@Override
	public WDEntier4[] getPositions(final ChildNode ne) {
		return null;
	}

	@Override
	public void writeField(final ChampEvent fe,final String field,final String value) {
		// Reuses the node name cached on the element only if this store type computed it;
		// otherwise nodeName rebuilds the name and caches it.
		String nodeName = fe.getNomNoeudPersistance();
		if(nodeName.equals("") || fe.getTypeSupportPersistance()!=getType()){
			nodeName = nodeName((ChildNode) fe);
			fe.setNomNoeudPersistance(nodeName,getType());
		}
		// A null value is saved as an empty string, so a later readField returns "" for it, not
		// null.
		final String oldv = value == null ? "" : value;
		final SharedPreferences pref = openPreferences();
		if(pref!=null){
			final SharedPreferences.Editor edit = pref.edit();
			// The value, QUID and checksum go through one editor and one commit, so they are saved
			// together; readField relies on the last two.
			edit.putString(nodeName + getSeparator() + field, oldv);
			edit.putLong(nodeName + getSeparator() + keys[3], fe.getQUID());
			edit.putString(nodeName + getSeparator() + keys[2], fe.getChecksum());
			edit.commit();
		}
	}

	@Override
	public WDEntier4 getNodeLabel(final ChampEvent fe) {
		return null;
	}

	@Override
	public String readField(final ChampEvent fe,final String field) {
		// Unlike writeField, this always rebuilds the node name and does not trust the cached one.
		final String nodeName = nodeName((ChildNode) fe);
		final SharedPreferences pref = openPreferences();
		if(pref!=null){
			final long nodeUid = pref.getLong(nodeName + getSeparator() + keys[3], 0);
			final String nodeVersion = pref.getString(nodeName + getSeparator() + keys[2], "");
			// A value saved while the element had another QUID or checksum counts as absent, and
			// null is returned.
			if(nodeUid == fe.getQUID() && nodeVersion.equals(fe.getChecksum())){
				return pref.getString(nodeName + getSeparator() + field, null);
			}
		}
		return null;
	}

	@Override
	public WDEntier4[] getWindowEntiers(final WDFenetre f) {
		return null;
	}

	@Override
	public void write(final String key, final String value) {
		// read, write and remove all join the two parts from splitKey with the separator, so they
		// address the same preferences entry.
		final String[] tab = splitKey(key);
		final SharedPreferences pref = openPreferences();
		if(pref!=null){
			final SharedPreferences.Editor edit = pref.edit();
			edit.putString(tab[0] + getSeparator() + tab[1], value);
			edit.commit();
		}
	}

	@Override
	public String[] splitKey(String nodeName) {
		// A null key is handled like an empty one. The last token becomes the key and the earlier
		// tokens form the node part; both are normalized and lower-cased, so keys that differ only
		// in case reach one entry.
		if(nodeName==null){
			nodeName = "";
		}
		nodeName = nodeName.replaceAll(keys[0], "");
		final StringTokenizer st = new StringTokenizer(nodeName, "");
		final StringBuffer nodeKeys = new StringBuffer("");
		String key = "";
		while(st.hasMoreElements()){
			final String tok = st.nextToken();
			// countTokens() is zero only after the last token has been taken.
			if(st.countTokens()==0){
				key = tok;
			}else{
				if(!nodeKeys.equals("")){
					nodeKeys.append("");
				}
				nodeKeys.append(tok);
			}
		}
		return new String[]{StringUtils.normalize(nodeKeys.toString()).toLowerCase(),StringUtils.normalize(key.toString()).toLowerCase()};
	}

	@Override
	public String read(final String key) {
		final String[] tab = splitKey(key);
		final SharedPreferences pref = openPreferences();
		if(pref!=null){
			return pref.getString(tab[0] + getSeparator() + tab[1], null);
		}
		return null;
	}

	@Override
	public String nodeName(final ChildNode ne) {
		// Windows use their own name, columns use the name of their parent node, and fields use
		// the parent window, the qualified path and the field name. The result is normalized,
		// lower-cased and cached on the node with this store's type.
		final StringBuffer stb = new StringBuffer("");
		if(ne.isFenetre()){
			stb.append(ne.getName());
		}else if(ne.isColonne()){
			stb.append(getColumnNodeName(ne));
		}else if(ne.isChamp()){
			stb.append(ne.getFenetreMere().getNomFenetre());
			stb.append(buildQualifiedName("", (ChampEvent)ne, ""));
			stb.append("");
			stb.append(ne.getName());
		}
		final String key = StringUtils.normalize(stb.toString()).toLowerCase();
		ne.setNomNoeudPersistance(key, getType());
		return key;
	}

	/**
	 * Nom du noeud d'une colonne : celui de sa table suivi du nom de la colonne.
	 */
	private String getColumnNodeName(final ChildNode colonne){
		return nodeName((ChildNode)colonne.getPere()) + getSeparator() + colonne.getName();
	}

	@Override
	public boolean remove(final String key) {
		final String[] pDir = splitKey(key);
		boolean removed = false;
		final SharedPreferences pref = openPreferences();
		if(pref!=null){
			final SharedPreferences.Editor edit = pref.edit();
			final String k = pDir[0] + getSeparator() + pDir[1];
			// Only an existing key is removed and committed; the result tells the caller whether
			// the key was there.
			if(pref.contains(k)){
				edit.remove(k);
				removed = true;
			}
			if(removed){
				edit.commit();
			}
		}
		return removed;
	}

	@Override
	public boolean clear() {
		final SharedPreferences pref = openPreferences();
		if(pref!=null){
			final SharedPreferences.Editor edit = pref.edit();
			// Clears every entry in the application's preferences file, not only the ones this
			// store wrote. Returns false only when no preferences are available.
			edit.clear();
			edit.commit();
			return true;
		}
		return false;
	}
	
	@Override
	public String readDefault(final ChampEvent e) {
		// The default value is an ordinary field under keys[1], so the same QUID and checksum
		// check applies to it.
		return readField(e, keys[1]);
	}
	
	@Override
	public void writeDefault(final ChampEvent e,final String value) {
		writeField(e, keys[1], value);
	}

	@Override
	public WDEntier4[] getDefaultEntiers() {
		return null;
	}
		
	/**
	 * XORs each char in place with one of five values chosen by its index mod 5, then interns the
	 * result.
	 */
	private static String decodeChars(final char[] chars){
		final int l = chars.length;
		for(int i=0;i<l;i++){
			final char u = chars[i];
			final char bitdecode;
			switch(i%5){
				case 0 : bitdecode = 2 ; break;
				case 1 : bitdecode = 60; break;
				case 2 : bitdecode = 3 ; break;
				case 3 : bitdecode = 9 ; break;				
				default: bitdecode = 20; break;
			}
			chars[i] = (char)(u^bitdecode);
		}
		return new String(chars).intern();
	}
	
	private static char[] toDecodeChars(final String v){
		final char[] chars = v.toCharArray();
		// Only a one-character input gets an extra XOR before decodeChars; longer inputs pass
		// through unchanged.
		if(chars.length == 1){
			chars[0] = (char)(chars[0]^20);
		}
		return chars;
	}
}

/*
 * Persists window, field and free key/value data in one settings file through SettingsFile,
 * addressed by a section name and a key. Each field or window gets its section from nodeName,
 * which is cached on the node with this store's type 3 and reused by writeField. Field values are
 * saved with the field's QUID and checksum, and readers return null when the stored checksum, or
 * for fields also the QUID, no longer matches, so stale entries are skipped. Line breaks become
 * markers on write and are restored on read, and window defaults live under a fixed root section.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.settings.SettingsFile;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;

public class FileNodeStore extends AbstractNodeStore {

	/**
	 * Absolute path of the settings file, set by the constructor.
	 */
	private String filePath = ""; 

	/**
	 * Section that holds the window-wide defaults and the flags written by storeFlags.
	 */
	private static final String rootNode = decodeChars(toDecodeChars(""));
	/**
	 * Section used by splitKey when the path has no section part.
	 */
	private static final String defaultKey = decodeChars(toDecodeChars(""));
	
	private static final String[] NODE_KEYS = {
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
	};

	@Override
	public String getSeparator() {
		return "";
	}

	@Override
	public String readField(ChampEvent champ, String param) {
		// The value is returned only when the stored QUID and checksum both match the field;
		// otherwise, or when the key is missing, the result is null.
		String nomNoeud = nodeName((ChildNode) champ);
		
		String sUid = SettingsFile.getValue(nomNoeud, NODE_KEYS[8], "", filePath);
		String sLicense = SettingsFile.getValue(nomNoeud, NODE_KEYS[7], "", filePath);

		String strParam = null;
		if (sUid.equals( "" + champ.getQUID() ) && sLicense.equals( champ.getChecksum() )) {
			strParam = SettingsFile.getValue(nomNoeud, param, null, filePath);
			if (null != strParam) {
			    // Markers are turned back into line feed and carriage return; replaceAll treats
			    // each marker as a regular expression.
			    String temp = strParam.replaceAll(NODE_KEYS[18], "\n");
			    strParam = temp.replaceAll(NODE_KEYS[17], "\r");
			}
		}
		return strParam;
	}

	@Override
	public WDEntier4[] getWindowEntiers(WDFenetre win) {
		// Returns null when the stored checksum differs from the window's; otherwise returns a
		// 5-slot array in which any slot stays null if its key is absent.
		String nomNoeud = nodeName(win);
		WDEntier4[] result = new WDEntier4[5];
		String sLicense = SettingsFile.getValue(nomNoeud, NODE_KEYS[7], "", filePath);
		if (!sLicense.equals(win.getChecksum())) {
		    return null;
		}

		// Slots 0 and 1 come from one stored value and slots 2 and 3 from another, each needing at
		// least two parts; slot 4 is a single number. These are the keys that storeFields writes.
		String tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[3], null, filePath);
		if (null != tab) {
			String[] pos = tab.split("");
			if (pos.length >= 2) {
				result[0] = new WDEntier4(pos[0]);
				result[1] = new WDEntier4(pos[1]);
			}
		}
		tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[6], null, filePath);
		if (null != tab) {
			String[] pos = tab.split("");
			if (pos.length >= 2) {
				result[2] = new WDEntier4(pos[0]);
				result[3] = new WDEntier4(pos[1]);
			}
		}
		tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[5], null, filePath);
		if (null != tab) {
			result[4] = new WDEntier4(tab);
		}
		return result;
	}

	@Override
	public WDEntier4[] getPositions(ChildNode champ) {
		String nomNoeud = nodeName(champ);
		WDEntier4[] result = new WDEntier4[5];
		String tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[13], null, filePath);
		if (null != tab) {
			result[0] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[11], null, filePath);
		if (null != tab) {
			result[1] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[12], null, filePath);
		if (null != tab) {
			result[2] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[15], null, filePath);
		if (null != tab) {
			result[3] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(nomNoeud, NODE_KEYS[14], null, filePath);
		if (null != tab) {
			result[4] = new WDEntier4(tab);
		}
		return result;
	}

	@Override
	public String read(String parametre) {
		String result = null;
		// The path gives the section and the key; a missing value returns null.
		String[] paramPers = splitKey(parametre);
		String strParam = SettingsFile.getValue(paramPers[0], paramPers[1], null, filePath);
		if (null != strParam) {
			String temp = strParam.replaceAll(NODE_KEYS[18], "\n");
			result = temp.replaceAll(NODE_KEYS[17], "\r");
		}
		return result;
	}

	@Override
	public WDEntier4[] getDefaultEntiers() {
		String tab;
		// Eight slots: 0 to 4 follow getWindowEntiers' layout but read from the root section, and
		// 5 to 7 hold the saved, start-visible and window flags written by storeFlags.
		WDEntier4[] result = new WDEntier4[8];
		tab = SettingsFile.getValue(rootNode, NODE_KEYS[3], null, filePath);
		if (null != tab) {
			String[] pos = tab.split("");
			if (pos.length >= 2) {
				result[0] = new WDEntier4(pos[0]);
				result[1] = new WDEntier4(pos[1]);
			}
		}
		tab = SettingsFile.getValue(rootNode, NODE_KEYS[6], null, filePath);
		if (null != tab) {
			String[] pos = tab.split("");
			if (pos.length >= 2) {
				result[2] = new WDEntier4(pos[0]);
				result[3] = new WDEntier4(pos[1]);
			}
		}
		tab = SettingsFile.getValue(rootNode, NODE_KEYS[5], null, filePath);
		if (null != tab) {
			result[4] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(rootNode, NODE_KEYS[1], null, filePath);
		if (null != tab) {
			result[5] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(rootNode, NODE_KEYS[2], null, filePath);
		if (null != tab) {
			result[6] = new WDEntier4(tab);
		}
		tab = SettingsFile.getValue(rootNode, NODE_KEYS[4], null, filePath);
		if (null != tab) {
			result[7] = new WDEntier4(tab);
		}
		return result;
	}

	@Override
	public void storeFlags(String tailleFenetre, String posFenetre, boolean bVisible, boolean bSaved, boolean bStartVisible, boolean bWindow) {
		// Les flags sont toujours écrits sous le noeud racine
		if (bWindow) {
			// Size, position and visibility are written only for windows; the three flags below
			// are written in every case.
			SettingsFile.setValue(rootNode, new WDChaine(NODE_KEYS[3]), new WDChaine(tailleFenetre), filePath);
			SettingsFile.setValue(rootNode, new WDChaine(NODE_KEYS[6]), new WDChaine(posFenetre), filePath);
			SettingsFile.setValue(rootNode, new WDChaine(NODE_KEYS[5]), new WDChaine(bVisible), filePath);
		}
		SettingsFile.setValue(rootNode, new WDChaine(NODE_KEYS[1]), new WDChaine(bSaved), filePath);
		SettingsFile.setValue(rootNode, new WDChaine(NODE_KEYS[2]), new WDChaine(bStartVisible), filePath);
		SettingsFile.setValue(rootNode, new WDChaine(NODE_KEYS[4]), new WDChaine(bWindow), filePath);
	}

	@Override
	public String nodeName(ChildNode champ) {
		StringBuffer sb = new StringBuffer( "" );
		if( champ.isFenetre() ) {
			sb.append( champ.getName() );
		} else if( champ.isColonne() ) {
			sb.append( nodeName( (ChildNode) champ.getPere() ) );
			sb.append( "" );
			sb.append( champ.getName() );
		} else if( champ.isChamp() ) {
			Champ2 parent = (Champ2) champ;
			sb.append( parent.getFenetreMere().getNomFenetre() );
			sb.append( buildQualifiedName( "", parent, "" ) );
			sb.append( "" );
			sb.append( champ.getName() );
		}

		String result = StringUtils.normalize( sb.toString() );

		// Caching the name together with getType() lets writeField reuse it while this store type
		// is in use.
		champ.setNomNoeudPersistance(result, getType());

		return result;
	}

	@Override
	public WDEntier4 getNodeLabel(ChampEvent champ) {
		String nomNoeud = nodeName((ChildNode) champ);
		String sLicense = SettingsFile.getValue(nomNoeud, NODE_KEYS[7], "", filePath);
		if (!sLicense.equals(champ.getChecksum())) {
		    return null;
		}
		
		String strParam = SettingsFile.getValue(nomNoeud, NODE_KEYS[16], null, filePath);
		WDChaine strChamp = new WDChaine(strParam);
		strParam = strChamp.getString();
		
		return new WDEntier4(strParam);
	}

	@Override
	public void storeExtended(String nomNoeud, String valeur, String entier0, String entier1,
								String entier2, String entier3, String entier4,
								String checkSum, boolean bEntiers){
		// bEntiers chooses between the value with its checksum, read back by getNodeLabel, and the
		// five integers, read back by getPositions; one call writes only one of the two sets.
		if (!bEntiers) {
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[16]), new WDChaine(valeur), filePath);
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[7]), new WDChaine(checkSum), filePath);
		} else {
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[13]), new WDChaine(entier0), filePath);
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[11]), new WDChaine(entier1), filePath);
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[12]), new WDChaine(entier2), filePath);
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[15]), new WDChaine(entier3), filePath);
			SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[14]), new WDChaine(entier4), filePath);
		}
	}

	@Override
	public void write(String parametre, String valeur) {
		String[] strParam = splitKey(parametre);
		// Line feed and carriage return are replaced by markers, and read restores them.
		String temp = valeur.replaceAll("\n", NODE_KEYS[10]);
		valeur = temp.replaceAll("\r", NODE_KEYS[9]);
		SettingsFile.setValue(strParam[0], new WDChaine(strParam[1]), new WDChaine(valeur), filePath);
	}

	
	protected FileNodeStore(String fileName) {
	  super();
	  // Resolved to a full path so that clear and every SettingsFile call use the same file.
	  filePath = FileUtils.getFullPath( fileName );
	}

	@Override
  public int getType() {
	  // Type code attached to cached node names.
	  return 3;
  }
	
	@Override
	public void writeField(ChampEvent source, String param, String strParam) {
	    String nomNoeud = source.getNomNoeudPersistance();
	    // The cached node name is reused only when it was built for this store type; an empty name
	    // or one from another type is rebuilt and cached again.
	    if (nomNoeud.equals("") || source.getTypeSupportPersistance() != getType()) {
	    	nomNoeud = nodeName((ChildNode) source);
	    	source.setNomNoeudPersistance(nomNoeud, getType());
	    }
	    
	    String temp = strParam.replaceAll("\n", NODE_KEYS[10]);
	    strParam = temp.replaceAll("\r", NODE_KEYS[9]);
	    SettingsFile.setValue(nomNoeud, new WDChaine(param), new WDChaine(strParam), filePath);
	    // The QUID and checksum are written with the value so that readField can later check both.
	    SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[8]), new WDChaine(""+source.getQUID()), filePath);
	    SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[7]), new WDChaine(source.getChecksum()), filePath);

	}
	@Override
	public void storeFields(String nomNoeud, String tailleFenetre, String posFenetre, String dateExecution, String checkSum) {
		// Writes the size, position and execution-date keys that getWindowEntiers reads into slots
		// 0-1, 2-3 and 4, plus the checksum it compares.
		SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[3]), new WDChaine(tailleFenetre), filePath);
		SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[3]), new WDChaine(tailleFenetre), filePath);
		SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[6]), new WDChaine(posFenetre), filePath);
		SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[5]), new WDChaine(dateExecution), filePath);
		SettingsFile.setValue(nomNoeud, new WDChaine(NODE_KEYS[7]), new WDChaine(checkSum), filePath);
	}
	@Override
	public String readDefault(ChampEvent champ) {
		// A field's default value is kept under a fixed parameter key and goes through the same
		// checks as readField.
		return readField(champ, NODE_KEYS[19]);
	}

	@Override
	public boolean clear() {
	   File f = new File(filePath);
	   // Returns false when the file does not exist or cannot be deleted.
	   return f.exists() ? f.delete() : false;
	}
	
	@Override
	public void writeDefault(ChampEvent champ, String strParam) {
		writeField(champ, NODE_KEYS[19], strParam);
	}
	
	@Override
    public String[] splitKey(String path) {
	  // A null path is treated as empty.
	  if( null == path ) {
	    path = "";
	  }
	  String[] result = new String[2];
	  // Matches of the first key pattern are removed before splitting. The part before the last
	  // separator becomes the section and the rest becomes the key; when no position is found, the
	  // whole path is a key in the default section.
	  path = path.replaceAll( NODE_KEYS[0], "" );
	  int offset = path.lastIndexOf( "" );
	  if( offset > -1 ) {
	    result[1] = path.substring( offset + 1, path.length() );
	    result[0] = path.substring( 0, offset );
	  } else {
	    result[0] = defaultKey;
	    result[1] = path;
	  }
	  return result;
  }
	@Override
	public boolean remove(String key) {
		String[] tab = splitKey(key);
		// First tries to drop a whole section named by the joined path; if SettingsFile returns
		// false, removes only the key from its section by setting it to NULL.
		boolean result = SettingsFile.setValue(tab[0] + "" + tab[1], WDObjet.NULL, WDObjet.NULL, filePath);
		if(!result){
			result = SettingsFile.setValue(tab[0], new WDChaine(tab[1]), WDObjet.NULL, filePath);
		}
		return result;
	}
	
	// Décodage des libellés (clé XOR cyclique sur 5 caractères)
	private static String decodeChars(char[] chars){int max=chars.length;int part=0;while(max>part){chars[part]= (char) (chars[part]^((part%5==0)?125:((part%5==1)?71:((part%5==2)?42:((part%5==3)?82:56))))) ;part++;}return new String(chars).intern();}
private static char[] toDecodeChars(String a2){char[] a3=a2.toCharArray();if(a3.length==1)a3[0]^=56;return a3;}
}

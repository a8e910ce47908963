/*
 * Base for node stores that persist field and window state. It supplies empty defaults for the
 * optional operations, a recursive builder of qualified field names and a factory that picks the
 * concrete store from a numeric source code.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;

public abstract class AbstractNodeStore implements NodeStore {

	/**
	 * Préfixe la chaine avec les noms des champs parents, chacun précédé du séparateur.
	 */
	@Override
	public String buildQualifiedName(String chaine, ChampEvent champ, String separator) {
		// Walks up the parent chain and prepends each parent's name after the separator; e.g.
		// field C in B in A with separator "/" and chaine "" gives "/B", then "/A/B", and since A
		// has no parent "/A/B" is returned. The field's own name is not added.
		Champ2 parent = champ.getSuperChamp();
		if (null != parent) {
			return buildQualifiedName(separator + parent.getName() + chaine, parent, separator);
		} else {
			return chaine;
		}
	}

	@Override
	public void flush() {}

	@Override
	public void applyFlag(ChampEvent champ, boolean siteWeb) {}

	@Override
	public String getNodeLabel(ChildNode champ) {
		return "";
	}

	@Override
	public void attachWindow(WDFenetre win) {}

	private static final String ERROR_MESSAGE = decodeChars(toDecodeChars(""));

	/**
	 * Maps 1 to preferences, 2 to a settings file, and 3 and 4 to XML storage with mode 0 or 1;
	 * sources 1 and 2 call key.toString(), so the key must be non-null there. Any other source
	 * reports an error and returns null, so callers must check the result.
	 */
	public static NodeStore createStore(int source, Object key) {
		switch (source) {

			case 1:
				return new PreferencesStorage(key.toString());

			case 2:
				return new FileNodeStore(key.toString());

			case 3:
				return new XmlStorage(key, 0);

			case 4:
				return new XmlStorage(key, 1);

			default :
				WDErreurManager.reportError(Messages.getMessage(ERROR_MESSAGE));
				return null;
		}
	}
	protected AbstractNodeStore() {}

	// Décodage des libellés (clé XOR cyclique sur 5 caractères)
	private static String decodeChars(char[] chars){int max=chars.length;int part=0;while(max>part){chars[part]= (char) (chars[part]^((part%5==0)?123:((part%5==1)?85:((part%5==2)?50:((part%5==3)?108:125))))) ;part++;}return new String(chars).intern();}
private static char[] toDecodeChars(String a2){char[] a3=a2.toCharArray();if(a3.length==1)a3[0]^=125;return a3;}
}

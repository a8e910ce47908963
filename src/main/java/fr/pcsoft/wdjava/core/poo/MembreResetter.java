/*
 * Writes one member's value into the matching field of a clone object by reflection, for use as a
 * Receiver over WDClasse.Membre entries. The field is looked up by m_strNomMembre on the owner's
 * runtime class, and members without such a field are skipped. Otherwise the member's stored value
 * is cloned into that field of the clone object, but only when the field has no FieldAnnotation.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.annotation.FieldAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

class MembreResetter implements Receiver<WDClasse.Membre> {
	final WDObjet clone;
	final WDClasse owner;

	MembreResetter(WDClasse classe, WDObjet objetClone) {
		super();
		owner=classe;
		clone=objetClone;
	}

	@Override
	public void accept(WDClasse.Membre membre) {
		FieldAnnotation fieldannotation = null;
		java.lang.reflect.Field field = 
				ClassNameResolver.getChamp(
						(owner).getClass(),
						membre.m_strNomMembre);
		if (field == null) {
			return;
		}

		try {
			fieldannotation = field.getAnnotation(FieldAnnotation.class);
			// Annotated fields, and members holding the shared unallocated marker, are left as
			// they are.
			if (fieldannotation == null && membre.m_refMembre != WDVarNonAllouee.ref) {
				// A null or unallocated value frees the object held by the owner's field rather
				// than writing to the clone.
				if (membre.m_refMembre == null ||
						membre.m_refMembre.isAllloue() == false) {
					((WDObjet)field.get(owner)).liberer();
				} else {
					WDObjet condition = membre.m_refMembre.getClone();
					field.set(clone, condition);
				}
			}
		} catch (IllegalAccessException e) {
			// Access errors are logged with the member name and then swallowed.
			DebugAsserts.logError(MembreResetter.m[1]+membre.m_strNomMembre+MembreResetter.m[0],e);
		}
	}
	private static final String m[]=new String[] {
			decodeChars(toXorChars(
					"")),
					decodeChars(toXorChars(
							"")), };
	// Decodes an obfuscated message with a five-key rotating XOR
	private static String decodeChars(char[] chars) {
		for (int i=0, cnt=chars.length; i<cnt; i++) {
			int key;
			switch (i%5) {
			case 0: key=96; break;
			case 1: key=87; break;
			case 2: key=101; break;
			case 3: key=86; break;
			default: key=88; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	private static char[] toXorChars(String src) {
		char[] chars=src.toCharArray();
		if (chars.length==1) {
			chars[0]^=0x58;
		}
		return chars;
	}
}

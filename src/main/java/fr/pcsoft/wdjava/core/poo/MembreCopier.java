/*
 * Copies one member's value into the matching field of the owner WDClasse by reflection, for use
 * as a Receiver over WDClasse.Membre entries. accept chooses the destination field name, finds
 * that field on the owner's runtime class, and then does one of three things: shares the source
 * reference, frees the destination, or stores a clone. The copieHomonymique flag changes how the
 * name is chosen and how a clone is stored.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class MembreCopier implements Receiver<WDClasse.Membre> {
	final boolean copieHomonymique;
	final WDClasse owner;
	MembreCopier(WDClasse classe, boolean bCopieHomonymique) {
		super();
		owner=classe;
		copieHomonymique=bCopieHomonymique;
	}

	@Override
	public void accept(WDClasse.Membre membre) {
		WDObjet varsrc=membre.m_refMembre;
		String destMembre=membre.m_strNomMembre;
		// In homonymous mode a non-empty mapping name wins; otherwise the owner maps the WL name,
		// and an empty answer keeps m_strNomMembre.
		if (copieHomonymique) {
			if (!StringUtils.isEmpty(membre.m_strMapping)) {
				destMembre=
						WDConversions.toIdentifier(membre.m_strMapping,m[4]);
			} else {
				String s1 = owner.findMemberName(membre.m_strNomMembreWL);
				if (!StringUtils.isEmpty(s1)) {
					destMembre=s1;
				}
			}
		}
		java.lang.reflect.Field field1=
				ClassNameResolver.getChamp(owner.getClass(), destMembre);
		DebugAsserts.assertNotNull(
				field1,m[2]+destMembre+m[3]);
		// A missing field only trips the debug assert, and the member is then skipped.
		if (field1 != null) {
			try {
				// Option value 1 leaves the destination untouched.
				if (membre.m_nOptCopie==1) {
					return;
				}
				// Shared reference for plain arrays and dynamic instances, otherwise a copy
				if (varsrc instanceof ArrayElement) {
					// An array that fails any of these three tests falls through to the clone path
					// below.
					if (!((ArrayElement)varsrc).isInstanceLocale() &&
							!(owner instanceof PooAccessor) &&
							!((ArrayElement)varsrc).isTableauAssociatif()) {
						field1.set(owner, varsrc);
						return;
					}
				} else if (varsrc instanceof WDAbstractInstance &&
						((WDAbstractInstance)varsrc).isInstanceDynamique() &&
						membre.m_nOptCopie != 2) {
					field1.set(owner, varsrc);
					return;
				}
				// The shared unallocated marker copies nothing, while a null or unallocated source
				// frees the destination's current value instead.
				if (varsrc != WDVarNonAllouee.ref) {
					if (varsrc == null || varsrc.isAllloue() == false) {
						((WDObjet)field1.get(owner)).liberer();
						return;
					}
					WDObjet condition = varsrc.getClone();
					// In homonymous mode the existing field object receives the clone through
					// opCopie and keeps its identity; otherwise the clone replaces the field's
					// value.
					if (copieHomonymique) {
						((WDObjet)field1.get(owner)).opCopie(condition);
						return;
					}
					field1.set(owner, condition);
				}
			} catch (IllegalAccessException e) {
				// Access failures are logged, not rethrown, so accept returns normally.
				DebugAsserts.logError(m[1]+destMembre+m[0],e);
			}
		}
	}
	private static final String m[]=new String[] {
			decodeChars(toXorChars(
					"")),
					decodeChars(toXorChars(
							"")),
							decodeChars(toXorChars(
									"")),
									decodeChars(toXorChars(
											"")),
											decodeChars(toXorChars(
													"")), };
	// Decodes an obfuscated message with a five-key rotating XOR
	private static String decodeChars(char[] chars) {
		for (int i=0, cnt=chars.length; i<cnt; i++) {
			int key;
			switch (i%5) {
			case 0: key=5; break;
			case 1: key=44; break;
			case 2: key=92; break;
			case 3: key=19; break;
			default: key=11; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	private static char[] toXorChars(String src) {
		char[] chars=src.toCharArray();
		if (chars.length==1) {
			chars[0]^=0xb;
		}
		return chars;
	}
}

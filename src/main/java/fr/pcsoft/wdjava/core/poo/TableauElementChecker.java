/*
 * Walks a collection and rejects elements of the wrong type. For each current element, the base
 * CollectionTraversal check runs first. The element is then tested against the element class
 * reported by the owning JniCollectionBase, and on a mismatch an error is raised through
 * WDErreurManager. The constructor hands the collection, element, index, key, direction and option
 * straight to the base class.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class TableauElementChecker extends CollectionTraversal {
	final JniCollectionBase owner;
	TableauElementChecker(JniCollectionBase alablongueetudemonobjet,
			IWDCollection collection, WDObjet element, WDObjet indice, 
			WDObjet cle, boolean inverse, boolean option) {
		super(collection, element, indice, cle, inverse, option);
		owner=alablongueetudemonobjet;
	}

	@Override
	protected void checkElement() {
		super.checkElement();
		// The current element must match the collection's element type
		if (currentElement.checkType(owner.getElementClass())==null) {
			// The message is filled with the offending element's type name, followed by the label
			// of the expected element type.
			WDErreurManager.raiseError(
					Messages.getMessage(
							message,
							currentElement.getNomType(), 
							WDConversions.typeLabel(owner.getTypeElement())));
		}
	}
	private static final String message=
			decodeChars(toXorChars(
					""));
	// Decodes an obfuscated message with a five-key rotating XOR
	private static String decodeChars(char[] chars) {
		for (int i=0, cnt=chars.length; i<cnt; i++) {
			int key;
			switch (i%5) {
			case 0: key=27; break;
			case 1: key=8; break;
			case 2: key=79; break;
			case 3: key=69; break;
			default: key=7; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	private static char[] toXorChars(String src) {
		char[] chars=src.toCharArray();
		if (chars.length==1) {
			chars[0]^=7;
		}
		return chars;
	}
}

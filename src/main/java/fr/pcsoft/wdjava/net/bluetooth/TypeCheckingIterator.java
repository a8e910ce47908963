/*
 * Walks a collection on behalf of a BluetoothCollection and raises an error when an element's type
 * differs from the collection's declared element type. The constructor passes the traversal
 * arguments straight to CollectionTraversal and keeps the owning collection for this check.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class TypeCheckingIterator extends CollectionTraversal {
  	
	private static final String errorMessage = decode(toChars(""));
   final BluetoothCollection outer;

  TypeCheckingIterator(final BluetoothCollection bluetoothCollection, final IWDCollection _wdc, final WDObjet disp, final WDObjet ini, final WDObjet fin, final boolean __wdAutresDispo, final boolean forceGraphique) {
		super(_wdc, disp, ini, fin, __wdAutresDispo, forceGraphique);
		this.outer = bluetoothCollection;
	}

	@Override
	protected void checkElement() {
		// The base check runs before the type comparison.
		super.checkElement();
		// Verification du type de l'élément de la collection
		if (currentElement.getTypeVar() != outer.getTypeElement()) {
			// The error message is filled with the element's type name and the label of the
			// expected element type.
			WDErreurManager.raiseError(Messages.formatMessage(errorMessage, currentElement.getNomType(), WDConversions.typeLabel(outer.getTypeElement())));
		}
	}

	// Décodage des chaînes obfusquées
	private static String decode(final char[] chars) {
		final int length = chars.length;
		for (int index = 0; length > index; index++) {
			final char c = chars[index];
			final int position = index % 5;
			// The keys by index modulo 5 are 80, 62, 120, 111 and 93.
			chars[index] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 93 : 111 : 120 : 62 : 80));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5d;
		}
		return chars;
	}
}

/*
 * Walks a DbRecordCollection with the generic collection traversal and adds a check on each
 * element. If the runtime type of the current element differs from the element type of the owning
 * collection, it raises an error that names both types.
 */
package fr.pcsoft.wdjava.core.poo.records;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class RecordIterator
extends CollectionTraversal {
    private static final String strings = RecordIterator.decodeString(RecordIterator.prepareChars(""));
    /**
     * Kept apart from the collection passed to the superclass, so checkElement can ask for the
     * expected element type.
     */
    final DbRecordCollection owner;

    @Override
    protected void checkElement() {
        // The base validation runs before the type comparison.
        super.checkElement();
        if (this.currentElement.getTypeVar() != this.owner.getTypeElement()) {
            WDErreurManager.raiseError(Messages.getMessage(strings, this.currentElement.getNomType(), WDConversions.typeLabel(this.owner.getTypeElement())));
        }
    }

    RecordIterator(DbRecordCollection dbRecordCollection, IWDCollection collection, WDObjet firstElement, WDObjet 
lastElement, WDObjet weft, boolean isForwardTrav, boolean nullayed) {
        // The bounds, the direction and the inclusion flags are handled entirely by the
        // superclass.
        super(collection, firstElement, lastElement, weft, isForwardTrav, nullayed);
        this.owner = dbRecordCollection;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decodeString(char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char c = cArray[n3];
            // The key repeats every five characters, so position 5 uses the same key as position
            // 0.
            char c2 = switch (n3 % 5) {
                default -> 'J';
                case 1 -> 'G';
                case 2 -> '3';
                case 3 -> '\u0013';
                case 0 -> ':';
            };
            cArray[n3] = (char)(c ^ c2);
            ++n3;
        }
        return new String(cArray).intern();
    }

    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        char[] cArray2 = cArray;
        if (cArray2.length == 1) {
            char[] cArray3 = cArray;
            int n2 = 0;
            cArray3[n2] = (char)(cArray3[n2] ^ 0x4A);
        }
        return cArray;
    }
}

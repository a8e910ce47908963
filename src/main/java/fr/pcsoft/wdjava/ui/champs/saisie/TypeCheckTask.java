/*
 * Collection traversal for a TagCollection that checks each visited element against the
 * collection's element class. When an element fails the check, it raises an error whose message
 * names the element's type and the expected type label. The message key is built once when the
 * class loads, by the same XOR routine used in SaisieStyleHandler but with other values.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class TypeCheckTask extends CollectionTraversal
{
    final TagCollection tagCollection;
    private static final String lookupKey;
    
    @Override
    protected void checkElement() {
        // The base check runs first; the type test then applies to currentElement.
        super.checkElement();
        // A null from checkType means a type mismatch; the message gets the element's type name
        // and the label of the expected element type.
        if (currentElement.checkType(this.tagCollection.getElementClass()) == null) {
            WDErreurManager.raiseError(Messages.getMessage(TypeCheckTask.lookupKey, currentElement.getNomType(), WDConversions.typeLabel(this.tagCollection.getTypeElement())));
        }
    }
    
    /**
     * The traversal arguments are passed to CollectionTraversal unchanged; only tagCollection is
     * kept here.
     */
    TypeCheckTask(final TagCollection tagCollection, final IWDCollection collection, final WDObjet variable, final WDObjet cle, final WDObjet compteur, final boolean sensAscendant, final boolean parCopie) {
        super(collection, variable, cle, compteur, sensAscendant, parCopie);
        this.tagCollection = tagCollection;
    }
    
    static {
        // The key is built once and shared by all error messages.
        lookupKey = xorDecode(toCharBuffer(""));
    }
    
    // Reverses the XOR obfuscation of a string key.
    private static String xorDecode(final char[] array) {
        // Each char is XORed with one of five values by index modulo 5; e.g. index 6 uses the
        // case-1 value.
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int n = 0;
            switch (i % 5) {
                case 0: {
                    n = 40;
                    break;
                }
                case 1: {
                    n = 73;
                    break;
                }
                case 2: {
                    n = 58;
                    break;
                }
                case 3: {
                    n = 23;
                    break;
                }
                default: {
                    n = 73;
                    break;
                }
            }
            // The array is changed in place.
            array[i] = (char)(c ^ n);
        }
        return new String(array).intern();
    }
    
    private static char[] toCharBuffer(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            // Only one-char strings get this preliminary XOR with 0x49 on their sole char.
            array[n] ^= 0x49;
        }
        return charArray;
    }
}

/*
 * Traverses an AbstractWDCollection through CollectionTraversal and checks the type of each
 * element it visits. The constructor passes the range, step, direction and notification flag to
 * the base class and keeps the typed collection in owner for that check. The mismatch message text
 * is built once, when the class loads.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

class CollectionParcours extends CollectionTraversal
{
    /**
     * Typed collection whose element class and type label the check uses; createParcours in
     * AbstractWDCollection passes this same object both here and as the base owner.
     */
    final AbstractWDCollection owner;
    
    @Override
    protected void checkElement()
    {
        // The base checks run first. After that, if checkType returns null for the owner's element
        // class, the element's type name and the owner's element type label go to
        // WDErreurManager.a.
        super.checkElement();
        // L'élément courant doit être du type des éléments de la collection
        if(currentElement.checkType(owner.getElementClass()) == null)
        {
            WDErreurManager.a(Messages.getMessage(messages, currentElement.getNomType(), WDConversions.typeLabel(owner.getTypeElement())));
        }
    }
    
    private static final String messages;

    CollectionParcours(final AbstractWDCollection var1, final IWDCollection _owner, final WDObjet _oDeb, final WDObjet _oFin, final WDObjet _oPas, final boolean _bParcoursInverse, final boolean _bNotification)
    {
        super(_owner, _oDeb, _oFin, _oPas, _bParcoursInverse, _bNotification);
        this.owner = var1;
    }
    /**
     * Builds an interned string by XORing each character in place with one of five keys, chosen by
     * the character's position modulo 5.
     */
    private static String decode(final char[] array)
    {
        for (int length = array.length, i = 0; length > i; ++i) {
            char c2 = array[i];
            switch (i % 5) {
                case 0:
                    c2 = (char)(c2 ^ 0x13);
                    break;
                case 1:
                    c2 = (char)(c2 ^ 0x52);
                    break;
                case 2:
                    c2 = (char)(c2 ^ 0x12);
                    break;
                case 3:
                    c2 = (char)(c2 ^ 0x2d);
                    break;
                default:
                    c2 = (char)(c2 ^ 0x40);
                    break;
            }
            array[i] = c2;
        }
        return new String(array).intern();
    }
    
    private static char[] decode(final String obscuringCode) {
        final char[] charArray = obscuringCode.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '@';
        }
        return charArray;
    }
    
    static {
        messages = decode(decode(""));
    }
}

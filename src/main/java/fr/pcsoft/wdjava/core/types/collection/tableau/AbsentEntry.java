/*
 * Gives an associative-array key an entry through AbstractEntry whose reads report an error
 * instead of yielding a value, while any write creates a new element for the key. The key and
 * index live in AbstractEntry. Existence and counting questions go to the owning
 * WDTableauAssociatif through chercherValeur and compterCle. resolveValue, which every setter and
 * operator in the base class calls, appends a fresh node through ajouterNoeud.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

class AbsentEntry extends AbstractEntry {

    /**
     * Computed once at class load by prepareChars then decodeString, and used as the message key
     * for the error raised in getRefProxy.
     */
    private static final String errorMessage = decodeString(prepareChars(""));

    final WDTableauAssociatif owner;

    @Override
    public WDObjet getRefProxy() {
        // Reading through this entry is refused: the error is raised, and null is returned if the
        // error manager returns.
        WDErreurManager.a(Messages.normalizeKey(errorMessage));
        return null;
    }

    public AbsentEntry(WDTableauAssociatif associatif, String s, int i) {
        super(associatif, s, i);
        owner = associatif;
    }

    public AbsentEntry(WDTableauAssociatif associatif, boolean flag, int i) {
        super(associatif, flag, i);
        owner = associatif;
    }

    public AbsentEntry(WDTableauAssociatif associatif, int i, int j) {
        super(associatif, i, j);
        owner = associatif;
    }

    public AbsentEntry(WDTableauAssociatif associatif, double d, int i) {
        super(associatif, d, i);
        owner = associatif;
    }

    @Override
    protected int countOccurrences() {
        // Counting is left to the owner with the stored key and index, rather than giving 0 or 1
        // as PresentEntry does.
        return owner.compterCle(value, index);
    }

    @Override
    protected boolean isAbsent() {
        return owner.chercherValeur(value, index) == null;
    }

    public AbsentEntry(WDTableauAssociatif associatif, long l, int i) {
        super(associatif, l, i);
        owner = associatif;
    }

    public AbsentEntry(WDTableauAssociatif associatif, WDObjet objet, int i) {
        super(associatif, objet, i);
        owner = associatif;
    }

    @Override
    protected WDObjet resolveValue() {
        // Unlike PresentEntry.resolveValue, no lookup is done first. Each call allocates a new
        // element with the owner's element type and allocator and calls ajouterNoeud with a new
        // node for the key.
        WDObjet objet = WDAllocationFactory.creerObjetAvecAllocateur(owner.elementType, owner.allocateur);
        Noeud noeud = new Noeud(value, objet, index);
        owner.ajouterNoeud(noeud);
        return objet;
    }

    // Decodes an obfuscated string constant
    private static String decodeString(char chars[]) {
        int i = chars.length;
        // XORs each char in place with one of five keys chosen by its position modulo 5.
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            switch (j % 5) {
                default:
                    chars[j] = (char) (c ^ 0x65);
                    break;

                case 0:
                    chars[j] = (char) (c ^ 0x5e);
                    break;

                case 1:
                    chars[j] = (char) (c ^ 0x1d);
                    break;

                case 2:
                    chars[j] = (char) (c ^ 0x74);
                    break;

                case 3:
                    chars[j] = (char) (c ^ 0x5c);
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x65;
        return chars;
    }

}

/*
 * Gives an associative-array key an entry through AbstractEntry whose reads fall back to the
 * owner's default element. Writes go to the existing element, which is created only when the key
 * is missing. Each check calls chercherValeur on the owning WDTableauAssociatif with the stored
 * key and index. Existence is therefore evaluated on every call rather than cached.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

class PresentEntry extends AbstractEntry {

    private static final String errorMessage = decodeString(prepareChars(""));

    final WDTableauAssociatif owner;

    private boolean hasValue() {
        // A non-null lookup means the key has an element now; a node added later is seen on the
        // next call.
        return owner.chercherValeur(value, index) != null;
    }

    public PresentEntry(WDTableauAssociatif associatif, int i, int j) {
        super(associatif, i, j);
        owner = associatif;
    }

    public PresentEntry(WDTableauAssociatif associatif, double d, int i) {
        super(associatif, d, i);
        owner = associatif;
    }

    @Override
    public <T> T checkType(Class<T> type) {
        // The error is raised only when the owner has an allocator, the requested type accepts the
        // allocator's WD class, and the key has no element. The superclass check still runs if the
        // error manager returns.
        if (owner.allocateur != null && type.isAssignableFrom(owner.allocateur.getClasseWD()) && !hasValue())
            WDErreurManager.a(Messages.normalizeKey(errorMessage));
        return super.checkType(type);
    }

    @Override
    protected boolean isAbsent() {
        return !hasValue();
    }

    @Override
    public WDObjet getRefProxy() {
        // Reading never creates an element: a missing key yields the owner's defaultElement field.
        WDObjet objet = owner.chercherValeur(value, index);
        if (objet != null)
            return objet;
        else
            return owner.defaultElement;
    }

    public PresentEntry(WDTableauAssociatif associatif, boolean flag, int i) {
        super(associatif, flag, i);
        owner = associatif;
    }

    @Override
    protected int countOccurrences() {
        // Always 0 or 1 here, depending only on whether the lookup finds an element.
        return hasValue() ? 1 : 0;
    }

    public PresentEntry(WDTableauAssociatif associatif, long l, int i) {
        super(associatif, l, i);
        owner = associatif;
    }

    @Override
    protected WDObjet resolveValue() {
        // Get-or-create: an existing element is returned as is, so repeated writes through this
        // entry reach the same element once it exists. Otherwise a new element is made with the
        // owner's element type and allocator and registered with ajouterNoeud.
        WDObjet objet = owner.chercherValeur(value, index);
        if (objet != null)
            return objet;
        WDObjet created = WDAllocationFactory.creerObjetAvecAllocateur(owner.elementType, owner.allocateur);
        Noeud noeud = new Noeud(value, created, index);
        owner.ajouterNoeud(noeud);
        return created;
    }

    public PresentEntry(WDTableauAssociatif associatif, String s, int i) {
        super(associatif, s, i);
        owner = associatif;
    }

    public PresentEntry(WDTableauAssociatif associatif, WDObjet objet, int i) {
        super(associatif, objet, i);
        owner = associatif;
    }

    // Decodes an obfuscated string constant
    private static String decodeString(char chars[]) {
        // XORs each char in place with a key chosen by position modulo 5, then interns the result.
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            switch (j % 5) {
                default:
                    chars[j] = (char) (c ^ 0x68);
                    break;

                case 0:
                    chars[j] = (char) (c ^ 0x31);
                    break;

                case 1:
                    chars[j] = (char) (c ^ 0x2e);
                    break;

                case 2:
                    chars[j] = (char) (c ^ 0x21);
                    break;

                case 3:
                    chars[j] = (char) (c ^ 0x61);
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x68;
        return chars;
    }

}

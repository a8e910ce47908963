/*
 * Implements a fixed-size, possibly multi-dimensional WDTableau whose shape is set at construction
 * and not changed by any method here. The private constructor builds a tree: each level above the
 * last holds one sub-table per slot of its dimension, and only the last level holds allocated
 * elements. Each method that would add, remove, reorder, search, fill or reset contents reports an
 * error through WDErreurManager instead, returning -1 or 0 where a value is required. isNull and
 * resize report their own errors.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.util.ArrayList;
import java.util.Arrays;

public class WDTableauFixe extends WDTableau {
    /**
     * Five message keys built at class load: indexes 1 and 0 form the common rejection message, 2
     * is used by resize, 3 by isNull and 4 by allocation failure.
     */
    private static final String[] errorMessages = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    /**
     * dimensionCount is the number of dimensions still to build from dimensionIndex onward. For
     * example, dims {2, 3} with dimensionCount 2 and dimensionIndex 0 gives a root with count 2
     * and two sub-tables. Each sub-table has depth 2, count 3 and three elements, six elements in
     * all.
     */
    private WDTableauFixe(int dimensionCount, int[] dims, int dimensionIndex, int type, IWDAllocateur allocateur) {
        typeWL = type;
        this.allocateur = allocateur;
        // nbDims and dim2 come from the whole dims array, so every level, not just the root,
        // records the full dimension count and the second dimension size.
        nbDims = dims.length;
        depth = dimensionIndex + 1;
        // this.dims is the caller's array itself, passed to and shared by every level; dimsCopy is
        // a separate copy made by Arrays.copyOf.
        this.dims = dims;
        dimsCopy = dims != null ? Arrays.copyOf(dims, dims.length) : null;
        if (nbDims > 1)
            dim2 = dims[1];
        // count is the size of this level alone, dims[dimensionIndex].
        count = dims[dimensionIndex];
        try {
            if (dimensionCount > 1) {
                subTables = new WDTableauFixe[dims[dimensionIndex]];
                // Decremented before the loop so each child builds one dimension fewer, starting
                // at index depth, which equals dimensionIndex + 1.
                dimensionCount--;
                for (int k = 0; k < subTables.length; k++)
                    subTables[k] = new WDTableauFixe(dimensionCount, dims, depth, type, allocateur);

                // A non-leaf level keeps no element list; its values are reached through
                // subTables.
                elements = null;
            } else {
                subTables = null;
                int count = dims[dimensionIndex];
                // Leaf level: the list gets exactly count entries up front, each from the factory
                // using the allocator when one is given.
                elements = new ArrayList<WDObjet>(count);
                for (int index = 0; index < count; index++)
                    elements.add(WDAllocationFactory.creerObjetAvecAllocateur(type, allocateur));

            }
        } catch (OutOfMemoryError e) {
            // The array is too large to be allocated
            WDErreurManager.a(Messages.normalizeKey(errorMessages[4]));
        }
        // The flag bit is set whichever branch ran, even after an allocation failure was reported.
        flags |= 1;
    }

    public WDTableauFixe(int dimensionCount, int[] dims, int dimensionIndex, IWDAllocateur allocateur) {
        // The element type is read from the allocator, so allocateur must not be null here.
        this(dimensionCount, dims, dimensionIndex, allocateur.getTypeWL(), allocateur);
    }

    public WDTableauFixe(int dimensionCount, int[] dims, int dimensionIndex, int type) {
        // No allocator: elements are created from the type code alone.
        this(dimensionCount, dims, dimensionIndex, type, null);
    }

    @Override
    public boolean isTableauFixe() {
        return true;
    }

    @Override
    protected boolean isCompatible(WDTableau tableau) {
        // Only another fixed array is accepted; its shape and element type are not compared here.
        return tableau instanceof WDTableauFixe;
    }

    @Override
    public boolean isTableauSimple() {
        return false;
    }

    @Override
    public boolean isNull() {
        // Reports an error naming this type; false is what the caller gets if the error manager
        // returns.
        WDErreurManager.a(Messages.getMessage(errorMessages[3], getNomType()));
        return false;
    }

    @Override
    public void resize(int[] indexes, int i) {
        // The shape is fixed, so resizing is refused and both arguments are ignored.
        WDErreurManager.a(Messages.normalizeKey(errorMessages[2]));
    }

    @Override
    public void addValue(WDObjet objet) {
        // The common rejection message is errorMessages[1] formatted with an empty argument, a
        // newline, then errorMessages[0]. The same text is raised by each content-changing method
        // below.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void insertTableau(WDObjet objet, WDObjet... objets) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public int insertAtIndex(WDObjet objet, int i, int j) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        // -1 after the error means no insertion position.
        return -1;
    }

    @Override
    public void addElement(WDObjet objet) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void sortAscending(boolean flag) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void sortByColumn(int i, boolean flag) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void shuffle() {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void swap(int i, int j) {
        // Even exchanging two existing slots, which would not change the size, is refused.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void moveElement(int i, int j) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void fillFromString(String s) {
        // Refused regardless of s; nothing is parsed.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void sortByKeys(String s) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void reverse() {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public int insert(WDObjet objet, int i) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        // Returns -1, as insertAtIndex does.
        return -1;
    }

    @Override
    public void appliquer(Operation operation) {
        // The operation is never invoked, so no element is visited.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void sortWithCallback(WDCallback callback) {
        // The callback is never executed.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public int removeAt(int i) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        // Returns 0 here rather than -1.
        return 0;
    }

    @Override
    public int rechercherTrie(WDObjet objets[], WDObjet otherObjets[], int i, int j, int k, WDCallback callback) {
        // Each search method from here on raises the same rejection and returns -1 without reading
        // its arguments or running any callback.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        return -1;
    }

    @Override
    public int indexOfWithCallback(WDObjet objets[], WDObjet otherObjets[], int i, WDCallback callback) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        return -1;
    }

    @Override
    public int rechercherParRubrique(WDObjet objets[], String names[], WDObjet otherObjets[], int i, int j) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        return -1;
    }

    @Override
    public int rechercherParColonnes(WDObjet objets[], WDObjet otherObjets[], int i, int j, int indexes[]) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        return -1;
    }

    @Override
    public int rechercherTableauAssociatif(WDObjet objets[], WDObjet otherObjets[], String names[]) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        return -1;
    }

    @Override
    public int appendValues(WDObjet... objets) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
        // The caller receives 0 as the result.
        return 0;
    }

    @Override
    public void reset() {
        // reset is refused as well, so every existing element keeps its value.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void sortByDimensions(int[] indexes) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void fillFromStrings(String s, String s1, String s2) {
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    @Override
    public void concatenerDans(StringBuffer buffer, String s, String s1) {
        // The buffer is left unchanged; nothing is appended before the error.
        WDErreurManager.a(Messages.getMessage(errorMessages[1], "") + "\n" + Messages.normalizeKey(errorMessages[0]));
    }

    // Decodes an obfuscated string constant
    private static String decodeString(char chars[]) {
        int i = chars.length;
        // Each char is XORed in place with one of five keys picked by position modulo 5, and the
        // result is interned so equal strings share one instance.
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            switch (j % 5) {
                default:
                    chars[j] = (char) (c ^ 0x28);
                    break;

                case 0:
                    chars[j] = (char) (c ^ 0x1c);
                    break;

                case 1:
                    chars[j] = (char) (c ^ 0x54);
                    break;

                case 2:
                    chars[j] = (char) (c ^ 0x4d);
                    break;

                case 3:
                    chars[j] = (char) (c ^ 0x75);
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String s) {
        // A one-char input gets an extra XOR with the default key before decodeString applies the
        // key for position 0.
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x28;
        return chars;
    }

}

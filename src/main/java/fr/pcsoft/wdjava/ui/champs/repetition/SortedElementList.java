/*
 * Shared list of UI components that sortElements orders with ZOrderComparator and then links into
 * a navigation order. getInstance always returns the same static instance, emptied on every call,
 * so callers must finish with its contents before the next call. pending is cleared and passed to
 * ViewUtils.linkNavigationOrder, and IME options are applied to it only when that call leaves it
 * non-empty.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import java.util.ArrayList;
import java.util.Collections;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.ZOrderComparator;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public final class SortedElementList extends ArrayList<UIComponent> {
    private static final String debugTag = decryptChars(toPaddedChars(""));
    /**
     * Built when the class loads; the constructor asserts that instance is still null at that
     * moment, so any second construction would trip the debug assertion.
     */
    private static SortedElementList instance = new SortedElementList();
    private ArrayList<UIComponent> pending = new ArrayList<>();

    private void clearAll() {
        clear();
        this.pending.clear();
    }

    public void sortElements() {
        Collections.sort(this, new ZOrderComparator());
        this.pending.clear();
        ViewUtils.linkNavigationOrder(this.pending, this);
        if (this.pending.size() > 0) {
            ViewUtils.applyImeOptions(this.pending, 0);
        }
    }

    public static SortedElementList getInstance() {
        instance.clearAll();
        return instance;
    }

    private SortedElementList() {
        DebugAsserts.assertNull(instance, debugTag);
    }

    private static String decryptChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key = i % 5;
            // Each char is XORed with one of five constants chosen by its position modulo 5, and
            // the result is interned.
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 13 : 56 : 111 : 6 : 52));
        }
        return new String(chars).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xd;
        }
        return chars;
    }
}

/*
 * Exposes one row's value of a repeated-zone attribute as a standalone UI component. Reads and
 * writes go through the owning attribute, using the row object at index + 1 in its items list, so
 * the wrapper keeps no value of its own. A read falls back to the attribute's default value when
 * the row has none.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.UIComponent;

public class AttributIndexedValue extends UIComponent {
    private static final String[] strings = {decryptChars(toPaddedChars("")), decryptChars(toPaddedChars(""))};
    final WDAttributZR attribute;
    private int index = 0;

    public AttributIndexedValue(WDAttributZR attribute, int index) {
        this.attribute = attribute;
        this.index = index;
    }

    @Override // fr.pcsoft.wdjava.ui.UIComponent
    public String getNomType() {
        return Messages.getFormattedText(strings[0], new String[0]);
    }

    @Override // fr.pcsoft.wdjava.ui.UIComponent
    public WDObjet getValeur() {
        // The row object is taken at index + 1, so index 0 reads the second entry of items; the
        // value is looked up by the attribute's own indice.
        WDObjet value = ((CellColorProvider) this.attribute.items.get(this.index + 1)).getAttributeValue(this.attribute.getIndiceAttribut());
        return value == null ? this.attribute.getValeurDefautAttribut() : value;
    }

    @Override // fr.pcsoft.wdjava.ui.UIComponent
    public WDComponent getElementProjet() {
        return this.attribute.getElementProjet();
    }

    @Override // fr.pcsoft.wdjava.ui.UIComponent
    public String getName() {
        // The name is the attribute name, then '[', then the index, then strings[1]; for attribute
        // "A" and index 2 it begins "A[2".
        return new StringBuffer().append(this.attribute.getName()).append('[').append(this.index).append(strings[1]).toString();
    }

    @Override // fr.pcsoft.wdjava.ui.UIComponent
    public void setValeur(WDObjet value) {
        // Writes target the same index + 1 row object that getValeur reads.
        this.attribute.setValeurAttribut((CellColorProvider) this.attribute.items.get(this.index + 1), value);
    }

    private static String decryptChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key = i % 5;
            // Each char is XORed with one of five constants chosen by its position modulo 5, and
            // the result is interned.
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 46 : 113 : 4 : 120 : 15));
        }
        return new String(chars).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }
}

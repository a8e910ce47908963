/*
 * Lower-cases typed text with String.toLowerCase in the default locale; null is returned as null.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

class LowerCaseFilter implements MaskFilter {

    final MaskEditor maskEditor;

    @Override
    public String apply(String val, int i, ChampBase champ) {
        return val != null ? val.toLowerCase() : val;
    }

    LowerCaseFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

/*
 * Runs typed text through StringUtils.normalize and then upper-cases the result in the default
 * locale; null input is returned as null without either step.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class NormalizedUpperCaseFilter implements MaskFilter {

    final MaskEditor maskEditor;

    @Override
    public String apply(String val, int i, ChampBase champ) {
        return val != null ? StringUtils.normalize(val).toUpperCase() : val;
    }

    NormalizedUpperCaseFilter(MaskEditor maskEditor) {
        this.maskEditor = maskEditor;
    }
}

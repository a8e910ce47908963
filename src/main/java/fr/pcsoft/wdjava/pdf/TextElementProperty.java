/*
 * Collection of a WDPDFPageWL's text elements, bound to that page at construction and yielding
 * WDPDFElementTexteWL items.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

class TextElementProperty extends fr.pcsoft.wdjava.core.poo.JniCollectionBase {
    final WDPDFPageWL page;

    TextElementProperty(WDPDFPageWL page0) {
        super(page0);
        page = page0;
    }

    @Override protected int getElementIndex() {
        // The current element index is read from the page's PROP_ELEMENTTEXTE property each time
        // it is asked for.
        return page.getIntProperty(EWDPropriete.PROP_ELEMENTTEXTE);
    }

    @Override public Class getElementClass() {
        return WDPDFElementTexteWL.class;
    }

    @Override protected boolean isByReference() {
        return false;
    }

    @Override public int getTypeElement() {
        return 111;
    }
}

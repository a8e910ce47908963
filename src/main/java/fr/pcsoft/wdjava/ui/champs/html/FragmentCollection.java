/*
 * Collection of WDEdtHTMLFragment elements backed by a LinkedList that exists only between
 * createList and release. release empties and drops the list, so getList returns null until
 * createList runs again; new elements come from createElement.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.util.LinkedList;
import java.util.List;

class FragmentCollection extends AbstractWDCollection<WDEdtHTMLFragment> {
    private LinkedList<WDEdtHTMLFragment> items;

    @Override
    public List<WDEdtHTMLFragment> getList() {
        return items;
    }

    @Override
    public void release() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }

    @Override
    public void createList() {
        items = new LinkedList<>();
    }

    @Override
    protected WDEdtHTMLFragment createElement() {
        return new WDEdtHTMLFragment();
    }

    @Override
    public Class getElementClass() {
        return WDEdtHTMLFragment.class;
    }

    FragmentCollection() {
    }

    @Override
    public int getTypeElement() {
        return 111;
    }
}

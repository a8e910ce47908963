/*
 * Background task that gathers up to 100 suggestion strings for the filter value by walking the
 * adapter owner's data source. It opens a filter traversal, converts each element with toString,
 * and always ends the traversal.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;
import fr.pcsoft.wdjava.database.hf.binding.DatabaseBinding;

import java.util.ArrayList;

class ListFilterCallable extends NotifyingTask<ArrayList<String>>
{
    final SuggestionFilter suggestionFilter;
    final CharSequence filterValue;
    
    @Override
    public ArrayList<String> call() throws Exception {
        final ArrayList<String> list = new ArrayList<String>();
        final DatabaseBinding databaseBinding = this.suggestionFilter.adapter.owner.dataSource;
        // Match mode 31979 passes 2 and any other mode passes 64; a null filter value is passed on
        // as null.
        final IWDParcours parcours = databaseBinding.createFilterTraversal(true, (this.filterValue != null) ? this.filterValue.toString() : null, (this.suggestionFilter.adapter.matchMode == 31979) ? 2 : 64, true);
        try {
            // At most 100 suggestions are returned
            while (parcours.testParcours() && list.size() < 100) {
                list.add(parcours.getElementCourant().toString());
            }
        }
        finally {
            if (parcours != null) {
                // Ended in finally so the traversal closes even if testing or reading an element
                // throws.
                parcours.finParcours();
            }
        }
        return list;
    }
    
    ListFilterCallable(final SuggestionFilter suggestionFilter, final CharSequence value) {
        super();
        this.suggestionFilter = suggestionFilter;
        filterValue = value;
    }
}

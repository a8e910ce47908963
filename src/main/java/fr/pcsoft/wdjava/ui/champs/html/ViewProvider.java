/*
 * Contract for objects that can hand out an Android View.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.View;

interface ViewProvider {
    View getView();
}

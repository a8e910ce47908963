/*
 * Defines what a binding must provide to feed items to a control: it joins the item-source and
 * binding-manager contracts and adds per-item state and flags, range selection, auto-select,
 * editability, visibility, read-only and selectable checks, element acceptance and view refresh.
 */
package fr.pcsoft.wdjava.ui.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.ui.model.ItemSource;

/**
 * API interface for component binding.
 *
 * @param <T> value type used by the binding
 */
public interface ItemBinding<T> extends ItemSource, BindingManager<T> {

	public void updateRange(int indice, int raffraichissementContenu, boolean isSouhaiteEtat);

	public void setItemState(int indice, boolean etat, boolean isSouhaiteEtat);

	public boolean canSelectRange(int indice, int nombre);

	public void setAutoSelect(boolean autoselect);

	boolean isItemEditable(int indice);

	boolean isItemVisible(int indice);

	boolean isReadOnly();

	boolean isSelectable();

	boolean acceptsElement(WDObjet element);

	public void refreshView();
}

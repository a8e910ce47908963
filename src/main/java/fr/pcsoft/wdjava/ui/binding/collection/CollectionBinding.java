/*
 * Binds a control, walked through an ElementIterator, to a collection found by name, and fills the
 * control with one binding item per collection element. bind resolves the name with
 * bindCollection, then initialises the control's links, caches the element total with updateTotal
 * and appends items with populateItems; reload and onEvent repeat the clear, recount and fill
 * cycle. The collection and position fields are shared with findElement, which resolves chained
 * data paths against the element at the current position. The selection, item state, editing and
 * visibility operations are empty or return false.
 */
package fr.pcsoft.wdjava.ui.binding.collection;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.core.binding.BindingLink;
import fr.pcsoft.wdjava.core.binding.ChainBinding;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.binding.ItemBinding;
import fr.pcsoft.wdjava.ui.champs.ElementIterator;

/**
 * Management of collection data.
 */
public class CollectionBinding implements ItemBinding<IWDCollection> {
	/**
	 * Message keys and the event name, each built once at class load by passing character data
	 * through toChars and decode.
	 */
	static private final String PCODE_EVENT = decode(toChars(""));
	static private final String OUT_OF_RANGE_MSG = decode(toChars(""));
	static private final String OUT_OF_RANGE_DETAIL_MSG = decode(toChars(""));
	static private final String EMPTY_CONTROL_MSG = decode(toChars(""));
	static private final String EMPTY_CONTROL_DETAIL_MSG = decode(toChars(""));
	static private final String TYPE_MISMATCH_MSG = decode(toChars(""));
	/**
	 * Name of the collection to bind, given at construction and looked up again on each
	 * bindCollection call from bind.
	 */
	private String name = null;
	/**
	 * Stays null until bindCollection finds an object of collection type; populateItems,
	 * updateTotal, getElementCount and hasCollection all treat null as having nothing bound.
	 */
	private IWDCollection collection = null;
	/**
	 * Position interne
	 */
	private int position = 0;
	/**
	 * Nombre total de modèle
	 */
	private long count = 0;
	/**
	 * Etat du binding
	 */
	private boolean enabled = false;
	/**
	 * Composant
	 */
	private ElementIterator control;


	/**
	 * Mutator
	 * 
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	@Override
	public void release() {
		// Drops the collection, control and name references; later calls such as getItem or reload
		// dereference control, so release is the last call on this binding.
		collection = null;
		control = null;
		name = null;
	}


	@Override
	public int getCount() {
		return getElementCount();
	}

	@Override
	public void populateItems() {
		// With no bound collection nothing is added and position is left unchanged.
		if (collection != null) {

			long cpt = 0;
			// New items go after those the control already holds, so a fresh list needs the
			// control cleared first, as reload does; with 3 existing items and count 2, items 3
			// and 4 are added.
			int nDepart = control.getModelItemCount();
			position = 0;

			// Loops on the count cached by updateTotal rather than a live total, so updateTotal
			// must run first; when the loop ends, position equals count.
			while (cpt < count) {
				control.addBindingItem(nDepart++);

				position++;
				cpt++;
			}
		}

	}


	/**
	 * Binding a collection on the control
	 * @param collectionName Collection name
	 */
	@Override
	public void bindCollection(String collectionName) {
		// Rebinding first drops the old collection and rewinds position, so an empty or
		// unresolvable name leaves no collection bound.
		if (collection != null) {
			resetPosition();
			collection = null;
		}

		if (!StringUtils.isEmpty(collectionName)) {
			collectionName = collectionName.trim();

			int type = 5;

			if (collectionName.startsWith("")) {
				collectionName = collectionName.substring(1);
			}
			// An object that is not found leaves collection null without any error, while one of
			// another type raises a type-mismatch error naming the collection and the control.
			WDObjet element = WDIndirection.get2(collectionName, type);
			if (element != null) {
				collection = element.checkType(IWDCollection.class);
				if (collection == null) {
					WDErreurManager.raiseError(Messages.getMessage(CollectionBinding.TYPE_MISMATCH_MSG, collectionName,
							control.getName()));
				}
			}

		}

	}

	/**
	 * Reload the binding items
	 */
	@Override
	public void reload(int n) {

		// Vidage des items
		control.removeAllBindingItem();
		// Recounting between the clear and the fill makes populateItems add exactly the current
		// number of elements.
		updateTotal();

		populateItems();
	}


	/**
	 * Get item at n index
	 */
	@Override
	public Object getItem(int n) {
		// Valid indices run from 0 to the item count minus one; error messages show the index
		// one-based, so a bad n of 4 is reported as 5.
		int nbItem = control.getModelItemCount();

		if (n < 0 || n >= nbItem) {
			// An empty control gets its own message before the general out-of-range one.
			if (control.getModelItemCount() == 0) {
				WDErreurManager.raiseError(Messages.getMessage(CollectionBinding.EMPTY_CONTROL_MSG)
						+ "\n"
						+ Messages.getMessage(CollectionBinding.EMPTY_CONTROL_DETAIL_MSG, control.getName(), String.valueOf(WDConversions
								.toOneBased(n))));
			}
			WDErreurManager.raiseError(Messages.getMessage(CollectionBinding.OUT_OF_RANGE_MSG, control.getName()) + "\n"
					+ Messages.getMessage(CollectionBinding.OUT_OF_RANGE_DETAIL_MSG, String.valueOf(WDConversions.toOneBased(n)), control.getName(), "",
							String.valueOf(nbItem)));
			return null;
		}
		return control.getItemAt(n);
	}


	/**
	 * Only stores the control and the collection name; nothing is looked up until bind.
	 */
	public CollectionBinding(ElementIterator c, String name) {
		this.control = c;
		this.name = name;
	}


	/**
	 * Binds the collection given at construction and fills the control with its elements.
	 */
	@Override
	public void bind() throws WDException {
		try {
			bindCollection(name);
			// Link setup and filling happen only if the name resolved to a collection.
			if (collection != null) {
				control.initLiaisonsBinding();
				updateTotal();
				populateItems();
			}
		} catch (WDException e) {
			throw e;
		}
	}


	@Override
	public WDObjet findElement(DataBinding request) {
		// Only chained requests are handled; any other request and every failed step return
		// NOT_FOUND.
		if (request instanceof ChainBinding)
		{
			ChainBinding chaineBinding = (ChainBinding) request;

			int i = 0;

			BindingLink liaison = null;
			WDObjet obj = null;

			if ((liaison = chaineBinding.getLink(0)) != null)
			{
				obj = liaison.getFirstObject();

				/**
				 * Recherche de l'objet collection
				 */
				for (; obj != null; i++) 
				{
					// Walks the first link's objects, counting steps in i, until one is the bound
					// collection by reference identity; i is passed on to resolve.
					if (obj.checkType(IWDCollection.class) == collection)
					{
						break;
					}
					obj = liaison.getNextObject(obj, i);
				}

				if (obj != null && obj.checkType(IWDCollection.class) == collection)
				{
					// Replaces the collection with its element at the current position, and the
					// link resolves the rest of the path from that element.
					obj = collection.getElementByIndice(position);

					if (obj != null)
					{
						// Dereferencement demande
						return liaison.resolve(obj, i);
					}
				}
			}
		}
		return DataBinding.NOT_FOUND;
	}


	@Override
	public IWDCollection getCollection() {
		return collection;
	}


	@Override
	public void onEvent(String message) {
		// The name is matched ignoring case; only a matching event triggers the PCode call, but
		// every event reloads the control.
		if (message.equalsIgnoreCase(PCODE_EVENT)) {
			((UIComponent) control).appelPCode(14);
		}
		reload(0);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}


	@Override
	public void resetPosition() {
		position = 0;
	}


	/**
	 * Update the total number of collection elements
	 */
	@Override
	public void updateTotal() {
		if (collection != null) {
			// With no collection the previous cached count is kept.
			count = collection.getNbElementTotal();
		}
	}


	/**
	 * Get the elements count
	 */
	@Override
	public int getElementCount() {
		// Reads the live total rather than the cached count and narrows it to int.
		return collection != null ? (int) collection.getNbElementTotal() : 0;
	}

	@Override
	public String getName() {
		return name;
	}


	@Override
	public boolean hasCollection() {
		return collection != null;
	}


	@Override
	public AccessMode getStorageType() 
	{
		return AccessMode.MEMORY;
	}


	static private String decode(char[] s) {
		char c;
		// Each character is XORed with one of five key characters picked by its index modulo 5, so
		// index 7 uses the third; the array is changed in place and the resulting string is
		// interned.
		for (int i = 0, len = s.length; i < len; i++) {
			c = s[i];

			switch (i % 5) {
			case 0: {
				c = (char) (c ^ '\r');
				break;
			}
			case 1: {
				c = (char) (c ^ 'n');
				break;
			}
			case 2: {
				c = (char) (c ^ '\'');
				break;
			}
			case 3: {
				c = (char) (c ^ 'j');
				break;
			}
			case 4: {
				c = (char) (c ^ 'V');
				break;
			}

			}

			s[i] = c;
		}
		return new String(s).intern();
	}

	static private char[] toChars(String s) {
		char[] r = s.toCharArray();
		// A one-character input is XORed with the fifth key character here before decode applies
		// the first one to it.
		if (r.length == 1) {
			r[0] = (char) (r[0] ^ 'V');
		}
		return r;
	}


	@Override
	public void updateRange(int indice, int raffraichissementContenu, boolean isSouhaiteEtat) {
		
	}


	@Override
	public void setItemState(int indice, boolean etat, boolean isSouhaiteEtat) {
		
	}


	@Override
	public void setAutoSelect(boolean autoselect) {
		
	}


	@Override
	public boolean canSelectRange(int indice, int nombre) {
		return false;
	}


	@Override
	public boolean acceptsElement(WDObjet element) {
		return false;
	}

	@Override
	public void onItemMoved(int indiceOrigine, int nIndiceDestination) {
		
	}

	@Override
	public void setItemFlag(int indice, boolean etat) {
		
	}


	@Override
	public boolean isBindable() {
		return true;
	}


	@Override
	public boolean isItemEditable(int indice) {
		return false;
	}


	@Override
	public boolean isItemVisible(int indice) {
		return false;
	}


	@Override
	public void onUnbind() {
		
	}


	@Override
	public boolean isReadOnly() {
		return false;
	}


	@Override
	public boolean isSelectable() {
		return false;
	}


	@Override
	public void refreshView() {
		
	}
}

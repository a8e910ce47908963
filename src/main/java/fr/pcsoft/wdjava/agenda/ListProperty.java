/*
 * Property holding several values, split from and joined into one text around a comma separator
 * through the subclass's converter. It counts as empty when it holds no items.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.LinkedList;
import java.util.List;

abstract class ListProperty<T> extends ComponentProperty<T> {
	private static final char SEPARATOR = ',';
	
	protected List<T> items = new LinkedList<>();

	public ListProperty(String sValue,ParameterMap params) {
		this();
		this.params = params;
		for(Object item : WDICalendar.accessSplitParts(sValue,SEPARATOR,getConverter())) {
			this.items.add((T)item);
		}
	}

	public void add(T value) {
		// Null values are dropped here.
		if(value==null) {
			return;
		}
		this.items.add(value);
	}

	/**
	 * @return the items
	 */
	public List<T> getItems() {
		return this.items;
	}

	public ListProperty() {
	}

	@Override
	public boolean isEmpty() {
		return this.items.isEmpty();
	}
	
	@Override
	public String getValueString() {
		return WDICalendar.accessJoinParts(this.items, SEPARATOR,getConverter());
	}

}

package fr.pcsoft.wdjava.agenda;

/**
 * Propriété qui encapsule une simple valeur
 */
abstract class SingleValueProperty<T> extends ComponentProperty<T> {
	protected T value;

	protected SingleValueProperty(String s,ParameterMap params) {
		this.params = params;
		setValue(getConverter().parse(s));
	}
	
	/**
	 * @return la valeur
	 */
	public T getValue() {
		return this.value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(T value) {
		this.value = value;
	}

	protected abstract T createDefault();

	public SingleValueProperty() {
		super();
		setValue(createDefault());
	}

	@Override
	public String getValueString() {
		return getConverter().format(getValue());
	}
}

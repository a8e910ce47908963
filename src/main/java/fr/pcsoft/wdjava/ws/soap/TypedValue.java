/*
 * Base for single-valued SOAP properties. A factory maps a DataType to the matching concrete value
 * class, and a fresh flag records whether any value has been assigned yet. Instances report that
 * they are not collections, carry an empty label and are serializable. Being Cloneable lets
 * AbstractSoapValue.copy succeed.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.model.types.DataType;

public abstract class TypedValue extends AbstractSoapValue implements Cloneable {
	/**
	 * True until the first assignValue or assignFrom. Subclass overrides must call super to clear
	 * it.
	 */
	private boolean fresh = true;

	@Override
	public boolean assignValue(Object object) {
		fresh = false;
		return true;
	}

	public static final TypedValue create(final DataType pType) {
		TypedValue out = null;
		// TypeMap.ordinalToCase turns the enum ordinal into a case number. Cases 2 and 3 share
		// DoubleValue, 9 and 10 share BinaryValue, and any other number falls back to NullValue.
		switch (TypeMap.ordinalToCase[pType.ordinal()]) {
			case 1:
				out = new StringValue();
				break;
			case 2:
			case 3:
				out = new DoubleValue();
				break;
			case 4:
				out = new DateTimeValue();
				break;
			case 5:
				out = new DateValue();
				break;
			case 6:
				out = new TimeValue();
				break;
			case 7:
				out = new LongValue();
				break;
			case 8:
				out = new IntegerValue();
				break;
			case 9:
			case 10:
				out = new BinaryValue();
				break;
			case 11:
				out = new BooleanValue();
				break;
			default: {
				out = new NullValue();
			}
		}

		return out;
	}

	protected TypedValue() {
	}

	@Override
	protected Object clone()
			throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void assignFrom(WDObjet pValue) {
		fresh=false;
	}

	@Override
	public boolean isFresh() {
		return fresh;
	}

	@Override
	public boolean isCollection() {
		return false;
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public boolean isSerializable() {
		return true;
	}

}

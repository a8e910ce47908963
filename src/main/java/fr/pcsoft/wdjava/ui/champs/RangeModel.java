/*
 * Contract for a bounded integer value with a step and a vertical orientation flag, each read and
 * set through paired accessors.
 */
package fr.pcsoft.wdjava.ui.champs;

public interface RangeModel {

	public int getMin();
	public void setVertical(boolean b);
	public void setMin(int iBorneMin);
	public boolean isVertical();
	public void setMax(int iBorneMax);
	public int getValue();
	public void setValue(int value);
	public int getStep();
	public void setStep(int iPas);
	public int getMax();
}

/*
 * Mutable cell rectangle with its column and row spans, filled in one call to setBounds and read
 * directly from the package fields.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

public final class Bounds
{
	int left;
	int top;
	int right;
	int bottom;
	int columnSpan;
	int rowSpan;

  public void setBounds(int iLeft,int iTop,int iRight,int iBottom,int iColumnSpan,int iRowSpan)
  {
  	left = iLeft;
  	top = iTop;
  	right = iRight;
  	bottom = iBottom;
  	columnSpan = iColumnSpan;
  	rowSpan = iRowSpan;
  }
}

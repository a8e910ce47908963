package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.ViewGroup;

public class WidgetLayoutParams extends ViewGroup.LayoutParams {
	// Ligne de la cellule (départ)
	private int row;
	
	// Nombre de ligne occupées par la cellule
	private int rowSpan;
	
	// Colonne de la cellule (départ)
	private int column;
	
	// Nombre de colonne occupées par la cellule
	private int columnSpan;
	
	public WidgetLayoutParams(int column, int row) {
		this(column, 1, row, 1);
	}
	
	/**
	 * Retourne true si la "fenêtre" passée en paramètre intersecte la fenêtre représentée
	 * par ce {@link WidgetLayoutParams}.
	 * 
	 * @param layoutParams le {@link WidgetLayoutParams} à tester.
	 *   
	 * @return true si les cellules se superposent, false autrement.
	 */
	public boolean overlaps(WidgetLayoutParams layoutParams) {
		return occupies(layoutParams.column,layoutParams.columnSpan,layoutParams.row,layoutParams.rowSpan);
	}
	
	/**
	 * Retourne true si la "cellule" représentée par les paramètres passés intersecte cette cellule.
	 * 
	 * @param column Colonne de départ de la cellule à tester
	 * @param columnSpan Nombre de colonne occupées par la cellule à tester
	 * @param row Ligne de départ de la cellule à tester
	 * @param rowSpan Nombre de ligne occupées par la cellule à tester
	 *   
	 * @return true si les cellules se superposent, false autrement.
	 */
	public boolean occupies(int column, int columnSpan, int row, int rowSpan) {
		return !(row > this.row + this.rowSpan - 1 || this.row > row + rowSpan - 1 || column > this.column
				+ this.columnSpan - 1 || this.column > column + columnSpan - 1);
	}
	
	public WidgetLayoutParams(WidgetLayoutParams layoutParams) {
		this(layoutParams.column,layoutParams.columnSpan,layoutParams.row,layoutParams.rowSpan);
	}

	public WidgetLayoutParams(int column, int columnSpan, int row, int rowSpan) {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.row = row;
		this.rowSpan = rowSpan;
		this.column = column;
		this.columnSpan = columnSpan;
	}

	public final int getRow() {
		return row;
	}

	public final int getLastRow() {
		return row + rowSpan - 1;
	}

	public final int getColumn() {
		return column;
	}

	public final int getLastColumn() {
		return column + columnSpan - 1;
	}

	public final void setRowSpan(int n) {
		this.rowSpan = n;
	}

	public final void setColumnSpan(int n) {
		this.columnSpan = n;
	}

	public final int getRowSpan() {
		return rowSpan;
	}

	public final int getColumnSpan() {
		return columnSpan;
	}

	public final void setRow(int value) {
		this.row = value;
	}

	public final void setColumn(int value) {
		this.column = value;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
	    if (object instanceof WidgetLayoutParams) {
	    	WidgetLayoutParams other = (WidgetLayoutParams) object;
	    	result = other.width == width && other.height == height
	    			&& other.column == column && other.row == row
	    			&& other.columnSpan == columnSpan && other.rowSpan == rowSpan;
	    }
	    return result;
	}

} // End of Class WidgetLayoutParams

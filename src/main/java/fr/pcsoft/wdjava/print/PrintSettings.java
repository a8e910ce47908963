package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.ui.color.WDColor;

public interface PrintSettings {
	
	/**
	 * <p>Constant of this value : 1.</p>
	 */
	int FLAG_BIT_0 = 1;

	/**
	 * <p>Constant of this value : 2.</p>
	 */
	int FLAG_BIT_1 = 2;

	/**
	 * <p>Constant of this value : 4.</p>
	 */
	int FLAG_BIT_2 = 4;

	/**
	 * <p>Constant of this value : 8.</p>
	 */
	int FLAG_BIT_3 = 8;

	/**
	 * <p>Constant of this value : 16.</p>
	 */
	int FLAG_BIT_4 = 16;

	/**
	 * <p>Constant of this value : 256.</p>
	 */
	int FLAG_BIT_8 = 256;

	/**
	 * <p>Constant of this value : 512.</p>
	 */
	int FLAG_BIT_9 = 512;

	/**
	 * <p>Constant of this value : 1024.</p>
	 */
	int FLAG_BIT_10 = 1024;

	/**
	 * <p>getPaperSize.</p>
	 *
	 * @return a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 */
	WDColor getPaperSize();

	/**
	 * <p>setOrientation.</p>
	 *
	 * @param orientation a int.
	 */
	void setOrientation(int orientation);

	/**
	 * <p>setPaperSize.</p>
	 *
	 * @param paperSize a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 */
	void setPaperSize(WDColor paperSize);

	/**
	 * <p>applyDefaults.</p>
	 */
	void applyDefaults();

	/**
	 * <p>getOrientation.</p>
	 *
	 * @return a int.
	 */
	int getOrientation();
	
}

/*
 * Lookup table from BarcodeFormat ordinal to a content-formatting case, indexed by
 * format.ordinal().
 */
package fr.pcsoft.wdjava.media;

import com.google.zxing.BarcodeFormat;

/**
 * Correspondance des formats de code-barres avec les cas de mise en forme du contenu
 * ({@link BarcodeHelper#formatContent}) : 1 pour le QR code (préfixe du type de contenu), 2 pour l'UPC-E (zéros
 * supprimés), 0 pour les autres.
 */
class FormatSwitchMap
{
	/**
	 * Java zero-fills the array, so every format not set below is case 0.
	 */
	static final int[] cases = new int[BarcodeFormat.values().length];

	static
	{
		cases[BarcodeFormat.QR_CODE.ordinal()] = 1;
		cases[BarcodeFormat.UPC_E.ordinal()] = 2;
	}
}

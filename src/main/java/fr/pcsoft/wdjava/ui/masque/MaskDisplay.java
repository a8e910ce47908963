/*
 * Declares the operations of a masked display. Two formatting calls take a field, a mask string,
 * two integers and another MaskDisplay, and the second adds two boolean flags. The rest are text
 * access, cursor position, maximum length and release.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

public interface MaskDisplay {
    public int getMaxLength();

    public String formatValue(ChampBase champAffichage, String masque,
                              int decPartie, int classePartie, MaskDisplay masqueDisplay);

    public String formatValueWithFlags(ChampBase champAffichage, String masque,
                                       int decPartie, int classePartie, boolean avecDecimales,
                                       boolean avecSeparateur, MaskDisplay masqueDisplay);

    public void setText(String texte);

    public String getText();

    public int getCursorPosition();

    public void release();
}

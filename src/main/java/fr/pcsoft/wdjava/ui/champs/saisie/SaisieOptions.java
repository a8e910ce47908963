/*
 * Extends ChampBase with IME option accessors and isAvecMasqueDeSaisie.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

public interface SaisieOptions extends ChampBase
{
    int getImeOptions();
    
    void setImeOptions(final int imeOptions);
    
    boolean isAvecMasqueDeSaisie();
}

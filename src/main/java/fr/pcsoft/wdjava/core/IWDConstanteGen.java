/*
 * Declares two shared constants that hold the largest and the smallest char values, each wrapped
 * in a WDChaineU.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDChaineU;

public interface IWDConstanteGen extends IWDConstanteBase {
	WDObjet							WL_CARACT_MAX		= new WDChaineU(Character.MAX_VALUE);
	WDObjet							WL_CARACT_MIN		= new WDChaineU(Character.MIN_VALUE);
}

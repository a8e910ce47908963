/*
 * Joins WDMemberHolder, IWDElement, AutoProcRunnable and WDComponent into one contract and adds
 * four abstract methods of its own, with no implementation.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.AutoProcRunnable;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.element.IWDElement;
import fr.pcsoft.wdjava.ui.champs.Champ;

public abstract interface WDClasseInterface extends fr.pcsoft.wdjava.core.poo.WDMemberHolder, IWDElement, AutoProcRunnable, WDComponent
{
	public abstract void chaineVersMembre( String[] chaine );
	public abstract String membresVersChaine( String indent );
	public abstract void propagatePresentation( Champ control, boolean propage );
	public abstract int getSizeOf();
}

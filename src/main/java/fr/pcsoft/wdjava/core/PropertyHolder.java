/*
 * Sets a property from Java primitives or strings by wrapping each value in the matching WD type,
 * then forwarding to the single abstract setProp that subclasses implement. A double becomes
 * WDReel, an int WDEntier4, a long WDEntier8 and a boolean WDBooleen, while a String goes through
 * WDAllocationFactory.creerChaine. The codeGestion flag passes through unchanged.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

public abstract class PropertyHolder
{
	public final void setProp(EWDPropriete prop,double valeur,boolean codeGestion)
	{
		setProp( prop, new WDReel( valeur ), codeGestion );
	}

	public final void setProp(EWDPropriete prop,int valeur,boolean codeGestion)
	{
		setProp( prop, new WDEntier4( valeur ), codeGestion );
	}

	public final void setProp(EWDPropriete prop,String valeur,boolean codeGestion)
	{
		setProp( prop, WDAllocationFactory.creerChaine( valeur ), codeGestion );
	}

	public final void setProp(EWDPropriete prop,long valeur,boolean codeGestion)
	{
		setProp( prop, new WDEntier8( valeur ), codeGestion );
	}

	/**
	 * Every typed overload ends here, so a subclass handles only WDObjet values.
	 */
	public abstract void setProp(EWDPropriete prop,WDObjet valeur,boolean codeGestion);

	public final void setProp(EWDPropriete prop,boolean valeur,boolean codeGestion)
		{
		setProp(prop, new WDBooleen(valeur), codeGestion);
		}
}

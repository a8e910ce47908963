/*
 * Declares lookup of a member or property by name, access to the type code and type name, and get
 * and set of the wrapping WDAbstractInstance.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

public interface WDMemberHolder
{
	public abstract WDObjet findMemberOrPropertyByName( String memberName, boolean exceptionOnMalformedFunctionName );

	public abstract int getTypeVar();

	public abstract String getNomType();

	public abstract WDAbstractInstance getInstanceWrapper();

	public abstract void setInstanceWrapper( WDAbstractInstance objetWD );
}

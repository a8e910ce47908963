/*
 * Lets the allocation layer build WDPermission objects through their no-argument constructor,
 * reporting the type as not dynamic and giving it a fixed WL type code.
 */
package fr.pcsoft.wdjava.core.application.permission;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class PermissionAllocator implements IWDAllocateur {
	@Override
	public Class getClasseWD() {
		return WDPermission.class;
	}

	@Override
	public WDObjet creerInstance() {
		return new WDPermission();
	}

	@Override
	public boolean isDynamique() {
		return false;
	}

	@Override
	public int getTypeWL() {
		return 111;
	}	
}

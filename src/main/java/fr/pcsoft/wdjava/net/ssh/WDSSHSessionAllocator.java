/*
 * Allocator for WDSSHSession that builds either a fresh session or one bound to an existing Dino
 * identifier.
 */
package fr.pcsoft.wdjava.net.ssh;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDSSHSessionAllocator implements DinoAllocator<WDSSHSession> {

	@Override
	public WDSSHSession creer() {
		return new WDSSHSession();
	}

	@Override
	public WDSSHSession creerInstanceDino(long aIdentifiantDino) {
		return new WDSSHSession(aIdentifiantDino);
	}

}

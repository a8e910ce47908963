/*
 * Builds a new WDContexteChaine on each call to create; the factory keeps no state between calls.
 */
package fr.pcsoft.wdjava.core.context;

final class StringContextFactory implements ContexteFactory<WDContexteChaine> {
	@Override
	public WDContexteChaine create() {
		return new WDContexteChaine();
	}
}

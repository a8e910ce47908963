/*
 * Builds a new WDContexteMath on each call to create; the factory keeps no state between calls.
 */
package fr.pcsoft.wdjava.core.context;

final class MathContextFactory implements ContexteFactory<WDContexteMath> {
	@Override
	public WDContexteMath create() {
		return new WDContexteMath();
	}
}

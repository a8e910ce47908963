/*
 * Holds one WL object in a final field; the constructor is private, so instances come only from
 * create, which wraps the argument as given.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Jauge (champ ou procédure de progression) transmise à la partie native, qui y reporte l'avancement d'un traitement.
 */
public final class WDJaugeJNI {

	private final WDObjet jauge;

	private WDJaugeJNI(final WDObjet pJauge) {
		jauge = pJauge;
	}

	public static WDJaugeJNI create(final WDObjet pJauge) {
		return new WDJaugeJNI(pJauge);
	}
}

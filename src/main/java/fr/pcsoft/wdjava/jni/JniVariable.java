/*
 * A WDObjet whose string value is fetched again on every getString call through
 * WDJNIHelper.getVariable, using the stored module and identifier, while getTypeVar reports the
 * stored type.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Variable globale d'un module natif (par exemple les variables Email) : sa valeur est lue dans la partie native
 * à chaque accès.
 */
public class JniVariable extends WDObjet {

	private final int module;
	private final int identifiant;
	private final int type;

	public JniVariable(final int pModule, final int pIdentifiant, final int pType) {
		module = pModule;
		identifiant = pIdentifiant;
		type = pType;
	}

	@Override
	public int getTypeVar() {
		return type;
	}

	@Override
	public String getString() {
		try {
			return WDJNIHelper.getVariable(module, identifiant);
		}
		catch (WDJNIException e) {
			// If raiseJniError returns, getString yields an empty string instead of a value.
			WDErreurManager.raiseJniError(e);
			return "";
		}
	}
}

/*
 * Holds what a parallel task needs to run: a callback built from the assigned procedure, an
 * optional array of extra parameters and an options integer. WL code fills it through setProp, and
 * TaskScheduler.executeDescription hands it to a new WDTacheParallele.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;

/**
 * Description d'une tâche parallèle (type DescriptionTâcheParallèle) : la procédure à exécuter (..Procédure), ses
 * paramètres (..ParamètresSupplémentaires, un tableau) et les options de copie du contexte HFSQL (..Options).
 */
public class WDDescriptionTacheParallele extends PooBase {

	public static final EWDPropriete[] supportedProperties = {EWDPropriete.PROP_PROCEDURE,
		EWDPropriete.PROP_PARAMETRESSUPPLEMENTAIRES, EWDPropriete.PROP_OPTIONS};

	private WDCallback callback = null;
	private WDTableau arguments = null;
	private int flags = 0;

	public WDCallback getCallback() {
		return callback;
	}

	public int getNbArguments() {
		// No array assigned counts as zero arguments; the total element count is narrowed to int.
		return arguments != null ? (int) arguments.getNbElementTotal() : 0;
	}

	public WDTableau getArguments() {
		return arguments;
	}

	public int getFlags() {
		return flags;
	}

	@Override
	public EWDPropriete[] getSupportedProperties() {
		return supportedProperties;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_OPTIONS:
				return new WDEntier4(flags);
			case PROP_PARAMETRESSUPPLEMENTAIRES:
				return arguments;
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_PROCEDURE:
				// The assigned value must be a Marker2, otherwise the cast throws.
				callback = WDCallback.getCallbackFor((Marker2) valeur, -1);
				break;
			case PROP_PARAMETRESSUPPLEMENTAIRES:
				// The result may be null, which getNbArguments treats as no arguments.
				arguments = valeur.checkType(WDTableau.class);
				break;
			case PROP_OPTIONS:
				flags = valeur.getInt();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}
}

package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.poo.WDMemberHolder;
import fr.pcsoft.wdjava.core.WDConversions;

import java.lang.reflect.Field;

class ExtracteurChamp implements Extracteur {
    private static final String[] chaines = { dechiffrerChaine(convertirEnTableau("")),
		dechiffrerChaine(convertirEnTableau("")),
		dechiffrerChaine(convertirEnTableau("")),
		dechiffrerChaine(convertirEnTableau("")),
		dechiffrerChaine(convertirEnTableau(""))};

	final WDTableau tableau;

	final Class classe;

	final String strParentFieldNames;

	final String strLastFieldName;

	private Field champ;

	private Extracteur extracteur;

	public WDObjet extraire(final WDObjet principal) {
		try {
			if (extracteur == null) {
				extracteur = tableau.creerExtracteur(classe, strParentFieldNames);
            }
		} catch (final Exception e2) {
			DebugAsserts.logError(chaines[1], e2);
			return null;
		}
		try {
			final WDObjet _principal = (WDObjet) extracteur.extraire(principal)
					.checkType(WDMemberHolder.class);
			try {
				if (champ == null) {
					// Field lookup: runtime class first, then the declared class
					champ = ClassNameResolver.getChamp(_principal.getClass(),
							WDConversions.toIdentifier(strLastFieldName, chaines[4]));
					if (champ == null) {
						champ = ClassNameResolver.getChamp(classe,
								WDConversions.toIdentifier(strLastFieldName, chaines[3]));
					}
					if (champ == null) {
						champ = ClassNameResolver.getChamp(classe,
								WDConversions.toIdentifier(strLastFieldName, chaines[2]));
					}
					if (champ == null) {
						WDErreurManager.declencherErreur(Messages.getMessage(chaines[0], strLastFieldName,
								ClassNameResolver.getNomClasse(classe)));
					}
				}
				return (WDObjet) champ.get(_principal);
			} catch (final Exception e1) {
				DebugAsserts.logError(chaines[1], e1);
				return null;
			}
		} catch (final Exception e2) {
			DebugAsserts.logError(chaines[1], e2);
			return null;
		}
	}

	ExtracteurChamp(WDTableau tableau, Class classe, String strParentFieldNames,
			String strLastFieldName) {
		this.tableau = tableau;
		this.classe = classe;
		this.strParentFieldNames = strParentFieldNames;
		this.strLastFieldName = strLastFieldName;
	}

	private static String dechiffrerChaine(char[] d) {
		for (int i = 0, c = d.length; c > i; i++) {
			d[i] ^= "\r\u000fZ\u001c8".toCharArray()[i % 5];
		}
		return new String(d).intern();
    }

	private static char[] convertirEnTableau(String d) {
		char[] r = d.toCharArray();
		if (r.length == 1) {
			r[0] ^= "8".toCharArray()[0];
        }
		return r;
    }
}

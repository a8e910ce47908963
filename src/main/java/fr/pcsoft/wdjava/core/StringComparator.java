package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Chaînes particulières partagées par les fonctions de chaîne et de fichier, et normalisation des chaînes
 * avant comparaison (options de {@link StringUtils#normalize(String, int, int)}).
 */
public interface StringComparator {

	/** Chaîne vide. */
	String EMPTY_STRING = "";

	/** Chaîne rendue par une lecture arrivée en fin de fichier (EOT). */
	String EOF_STRING = "\u001A";

	/** Marque temporaire posée dans un format pendant sa transformation. */
	String PLACEHOLDER = "\u0001";

	/** Séparateur entre le nom d'un élément et le nom de sa classe dans une clé. */
	String SEPARATEUR = "\u0002";

	static String normalize(String p_sChaine, int p_nOptions, int p_nTailleMax) {
		return StringUtils.normalize(p_sChaine, p_nOptions, p_nTailleMax);
	}
}

/*
 * Reads and writes INI style settings files by loading the whole file into ordered maps, changing
 * them and rewriting the file. Both public methods are synchronized on the class, so within this
 * process one call's read and write are not interleaved with another's. read gives an empty map
 * for a missing file and null on an I/O error, which getValue turns into the default and setValue
 * into false.
 */
package fr.pcsoft.wdjava.settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Fichier de paramètres au format INI : des sections ([section]) de lignes cle=valeur.
 */
public final class SettingsFile
{
	private SettingsFile()
	{
	}

	/**
	 * @return la valeur de la clé dans la section, ou valeurDefaut si le fichier, la section ou la clé n'existe pas.
	 */
	public static synchronized String getValue(String section, String cle, String valeurDefaut, String chemin)
	{
		Map<String, Map<String, String>> sections = read(chemin);
		Map<String, String> valeurs = sections != null ? sections.get(section) : null;
		String valeur = valeurs != null ? valeurs.get(cle) : null;
		return valeur != null ? valeur : valeurDefaut;
	}

	/**
	 * Ecrit la valeur de la clé dans la section. Une valeur NULL supprime la clé, une clé NULL supprime la section.
	 * @return vrai si le fichier a été écrit (pour une suppression : si la clé ou la section existait).
	 */
	public static synchronized boolean setValue(String section, WDObjet cle, WDObjet valeur, String chemin)
	{
		Map<String, Map<String, String>> sections = read(chemin);
		if (sections == null) {
			return false;
		}
		// A NULL key takes precedence: the whole section is removed, whatever the value.
		if (cle.isNull()) {
			if (sections.remove(section) == null) {
				return false;
			}
		}
		else if (valeur.isNull()) {
			Map<String, String> valeurs = sections.get(section);
			if (valeurs == null || valeurs.remove(cle.getString()) == null) {
				return false;
			}
		}
		else {
			Map<String, String> valeurs = sections.get(section);
			// A missing section is created and placed after the existing ones, since the maps keep
			// insertion order.
			if (valeurs == null) {
				valeurs = new LinkedHashMap<String, String>();
				sections.put(section, valeurs);
			}
			valeurs.put(cle.getString(), valeur.getString());
		}
		// The file is rewritten in full, deletions included, so lines that read skipped do not
		// survive the rewrite.
		return write(chemin, sections);
	}

	private static Map<String, Map<String, String>> read(String chemin)
	{
		// LinkedHashMap keeps sections and keys in file order, so a rewrite keeps their order.
		Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();
		File fichier = new File(chemin);
		if (!fichier.exists()) {
			return sections;
		}
		try (BufferedReader lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier), StandardCharsets.UTF_8))) {
			Map<String, String> valeurs = null;
			String ligne;
			while ((ligne = lecteur.readLine()) != null) {
				// A header must be the whole line, with no surrounding spaces; a repeated section
				// name replaces the earlier section's keys with a fresh map.
				if (ligne.startsWith("[") && ligne.endsWith("]")) {
					valeurs = new LinkedHashMap<String, String>();
					sections.put(ligne.substring(1, ligne.length() - 1), valeurs);
				}
				else if (valeurs != null && ligne.indexOf('=') >= 0) {
					int egal = ligne.indexOf('=');
					// Splits at the first '=': "nom=a=b" gives key "nom" and value "a=b"; nothing
					// is trimmed.
					valeurs.put(ligne.substring(0, egal), ligne.substring(egal + 1));
				}
			}
		}
		catch (IOException e) {
			DebugAsserts.logError(chemin, e);
			return null;
		}
		return sections;
	}

	private static boolean write(String chemin, Map<String, Map<String, String>> sections)
	{
		// Opening the stream truncates the existing file before anything is written.
		try (Writer ecrivain = new OutputStreamWriter(new FileOutputStream(chemin), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
				// Lines end with '\n' on every platform and the file is UTF-8, matching what read
				// expects.
				ecrivain.write("[" + section.getKey() + "]\n");
				for (Map.Entry<String, String> valeur : section.getValue().entrySet()) {
					ecrivain.write(valeur.getKey() + "=" + valeur.getValue() + "\n");
				}
			}
			return true;
		}
		catch (IOException e) {
			DebugAsserts.logError(chemin, e);
			return false;
		}
	}
}

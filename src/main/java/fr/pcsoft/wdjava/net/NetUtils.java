/*
 * Stateless helpers for URLs: one extracts selected parts of a URL through FileUtils.extractPart,
 * the other fills a map from a query string.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.file.FileUtils;

import android.net.Uri;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Outils sur les adresses web : parties d'une URL, paramètres d'une requête.
 */
public final class NetUtils
{
	private NetUtils()
	{
	}

	/**
	 * Extrait des parties d'une URL, comme FileUtils.extractPart d'un chemin : FileUtils.DISQUE (protocole, domaine
	 * et port), REPERTOIRE (chemin de la ressource), FICHIER (nom sans extension), EXTENSION (avec son point).
	 */
	public static String extractPath(String url, int parties)
	{
		if (url == null)
			return "";
		Uri uri = Uri.parse(url);
		StringBuilder sb = new StringBuilder();
		// The drive part is the scheme, "://" and the encoded authority. A URL without a scheme
		// contributes nothing here, even when DISQUE is asked.
		if ((parties & FileUtils.DISQUE) != 0 && uri.getScheme() != null)
			sb.append(uri.getScheme()).append("://").append(uri.getEncodedAuthority() != null ? uri.getEncodedAuthority() : "");
		// The path stays encoded, so escapes such as %20 are kept. A missing path becomes "".
		String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
		// Only the directory, file and extension bits are passed on. The drive part was already
		// handled above.
		sb.append(FileUtils.extractPart(path, parties & (FileUtils.REPERTOIRE | FileUtils.FICHIER | FileUtils.EXTENSION)));
		return sb.toString();
	}

	/**
	 * Ajoute à la table les paramètres nom=valeur d'une requête ("a=1&b=2", valeurs décodées).
	 */
	public static void parseParams(String query, Map<String, String> params)
	{
		// A null or empty query leaves the map unchanged.
		if (query == null || query.length() == 0)
			return;
		for (String pair : query.split("&"))
		{
			// The split is at the first '=', so "a=b=c" gives name "a" and value "b=c". A pair
			// with no '=' gets an empty value.
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			// Empty names, from "=x" or "&&", are skipped. A repeated name keeps the last value.
			if (name.length() > 0)
				params.put(decode(name), eq >= 0 ? decode(pair.substring(eq + 1)) : "");
		}
	}

	private static String decode(String value)
	{
		// Percent escapes are decoded as UTF-8, and '+' becomes a space.
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}

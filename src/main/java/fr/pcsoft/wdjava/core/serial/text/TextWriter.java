/*
 * Accumulates XML text in a buffer, along with an indentation level that open and close move and
 * that getIndentation turns into tabs. Serializable members write themselves into this same
 * writer. Plain members become one element line at the current indentation, with their value
 * escaped by valueOf. toString returns everything written so far.
 */
package fr.pcsoft.wdjava.core.serial.text;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.Serializer;

import java.io.IOException;

/**
 * Ecrivain de la sérialisation XML : les objets écrivent leurs balises à l'indentation courante, les membres simples
 * s'écrivent en un élément portant leur nom.
 */
public class TextWriter {
	private final StringBuilder texte = new StringBuilder();
	/**
	 * Niveau d'indentation.
	 */
	private int niveau = 0;
	/**
	 * Nom du membre en cours d'écriture, ou null.
	 */
	private String nomCourant = null;

	public void write(final String pstrTexte) throws IOException {
		texte.append(pstrTexte);
	}

	/**
	 * @return L'indentation du niveau courant
	 */
	public String getIndentation() {
		final StringBuilder sb = new StringBuilder();
		// One tab per level, so level 2 gives two tabs.
		for (int i = 0; i < niveau; i++) {
			sb.append('\t');
		}
		return sb.toString();
	}

	public String getPrefix() {
		return getIndentation();
	}

	/**
	 * Entre d'un niveau.
	 */
	public void open() {
		niveau++;
	}

	/**
	 * Sort d'un niveau.
	 */
	public void close() {
		// Extra closes stop at level 0, so the indentation never goes negative.
		if (niveau > 0) {
			niveau--;
		}
	}

	public void setCurrentName(final String pstrNom) {
		nomCourant = pstrNom;
	}

	/**
	 * @param pValeur La valeur
	 * @param pbAttribut true pour une valeur d'attribut (les guillemets sont échappés)
	 * @return Le texte XML de la valeur
	 */
	public String valueOf(final WDObjet pValeur, final boolean pbAttribut) {
		// A serializable value contributes no text here, because its content comes from its own
		// serialize.
		final String valeur = pValeur.checkType(Serializer.class) != null ? "" : pValeur.getString();
		final StringBuilder sb = new StringBuilder(valeur.length());
		for (int i = 0; i < valeur.length(); i++) {
			final char c = valeur.charAt(i);
			switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					// Double quotes are escaped only for attribute values, so a"b becomes a&quot;b
					// there and stays a"b in element text.
					sb.append(pbAttribut ? "&quot;" : "\"");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Ecrit un membre : un objet sérialisable s'écrit lui-même, une autre valeur en un élément de ce nom.
	 */
	public void writeMember(final String pstrNom, final WDObjet pValeur) throws IOException {
		final Serializer objet = pValeur.checkType(Serializer.class);
		if (objet != null) {
			objet.serialize(this);
			return;
		}
		// The name is written unescaped, so it must already be a valid element name. The name age
		// with value 3 at level 1 gives a tab, <age>3</age> and a newline.
		write(getIndentation() + '<' + pstrNom + '>' + valueOf(pValeur, false) + "</" + pstrNom + ">\n");
	}

	@Override
	public String toString() {
		return texte.toString();
	}
}

/*
 * Parses an XML string once into a DOM and exposes it through a cursor that objects use to read
 * themselves back. The cursor holds the current element and its depth below the root. Descending
 * to a child raises the depth, close moves to the parent and lowers it, and hasMore steps to the
 * next sibling or closes when none remains. readObject builds an instance from a class name and
 * hands it this same reader, so nested objects continue from the cursor's current position.
 */
package fr.pcsoft.wdjava.core.serial.text;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlCursor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;

/**
 * Lecteur de la sérialisation XML : les objets relisent leurs éléments au moyen d'un curseur ({@link #getCursor()})
 * qui parcourt les éléments du document.
 */
public class TextSerializer {
	/**
	 * Le curseur sur les éléments du document.
	 */
	private final Curseur curseur;

	/**
	 * Construit un lecteur sur un document XML.
	 */
	public TextSerializer(final String pstrXML) throws SerialException {
		try {
			// Any failure while creating the parser or parsing, malformed XML included, surfaces
			// as a SerialException with only the message.
			final Element racine = creerFabrique().newDocumentBuilder().parse(new InputSource(new StringReader(pstrXML))).getDocumentElement();
			curseur = new Curseur(racine);
		} catch (Exception e) {
			throw new SerialException(e.getMessage());
		}
	}

	public XmlCursor getCursor() {
		return curseur;
	}

	/**
	 * Fabrique de parseurs sans résolution des entités et DTD externes.
	 */
	private static DocumentBuilderFactory creerFabrique() {
		final DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
		final String[] desactives = {"http://xml.org/sax/features/external-general-entities", "http://xml.org/sax/features/external-parameter-entities", "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
		// Each feature is switched off on its own, so a parser that rejects one of them still gets
		// the others.
		for (final String strFonction : desactives) {
			try {
				fabrique.setFeature(strFonction, false);
			} catch (ParserConfigurationException e) {
				// fonction non gérée par ce parseur
			}
		}
		try {
			// Secure processing is requested separately; if the parser does not support it, the
			// factory is returned as it is.
			fabrique.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		} catch (ParserConfigurationException e) {
			// fonction non gérée par ce parseur
		}
		return fabrique;
	}

	/**
	 * Crée l'instance de la classe WL de ce nom et la relit depuis l'élément courant.
	 *
	 * @return L'instance, ou null si la classe n'existe pas ou ne se relit pas
	 */
	public WDObjet readObject(final String pstrClasse) {
		try {
			// Needs a no-argument constructor reachable from here. Any exception during lookup,
			// construction or deserialize yields null, and so does an instance that is not a
			// Serializer.
			final WDObjet objet = (WDObjet) ClassNameResolver.findClass(pstrClasse).getDeclaredConstructor().newInstance();
			final Serializer s = objet.checkType(Serializer.class);
			if (s == null) {
				return null;
			}
			s.deserialize(this);
			return objet;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Curseur sur les éléments : il descend sur le premier fils ({@link #hasChildren()}), passe au frère suivant
	 * ({@link #hasMore()}, en remontant au père après le dernier) et rend le nom ({@link #getValue()}) et le texte
	 * ({@link #getPath()}) de l'élément courant.
	 */
	private static final class Curseur implements XmlCursor {
		private Node courant;
		/**
		 * Number of levels below the root; close never takes it below 0, so the cursor never
		 * climbs above the root.
		 */
		private int profondeur = 0;

		Curseur(final Node pRacine) {
			courant = pRacine;
		}

		/**
		 * Starts from pNoeud itself and skips text, comments and other non-element nodes; returns
		 * null when no element remains.
		 */
		private static Node element(Node pNoeud) {
			while (pNoeud != null && pNoeud.getNodeType() != Node.ELEMENT_NODE) {
				pNoeud = pNoeud.getNextSibling();
			}
			return pNoeud;
		}

		@Override
		public void open(final String pstrChemin, final boolean pbSansBlanc, final int pnNbNiveaux, final int pnDebut, final boolean pbFin, final int pnProfondeurMax) throws XmlException {
			// Only direct children are searched, and the first child with exactly that name wins.
			// If none matches, the cursor and the depth stay where they were.
			for (Node fils = element(courant.getFirstChild()); fils != null; fils = element(fils.getNextSibling())) {
				if (fils.getNodeName().equals(pstrChemin)) {
					courant = fils;
					profondeur++;
					return;
				}
			}
		}

		@Override
		public boolean hasMore() {
			// After the last sibling, close moves back to the parent, so a loop of hasMore calls
			// ends one level up. For example, at depth 2 on the last child, hasMore returns false
			// and the depth becomes 1.
			final Node suivant = element(courant.getNextSibling());
			if (suivant != null) {
				courant = suivant;
				return true;
			}
			close();
			return false;
		}

		@Override
		public boolean matches(final int pnProfondeur, final int pnFin) {
			// Closes levels until the depth is at most pnProfondeur, and returns true only when it
			// lands exactly there. From depth 3 with pnProfondeur 1, it closes twice and returns
			// true; from depth 0 with pnProfondeur 2, it returns false without moving.
			while (profondeur > pnProfondeur) {
				close();
			}
			return profondeur == pnProfondeur;
		}

		@Override
		public boolean accepts(final Node pNoeud) {
			return pNoeud != null && pNoeud.getNodeType() == Node.ELEMENT_NODE;
		}

		@Override
		public void close() {
			// The node and the depth move together, so they stay in step.
			if (profondeur > 0 && courant.getParentNode() != null) {
				courant = courant.getParentNode();
				profondeur--;
			}
		}

		@Override
		public boolean pushNode(final Node pParent) {
			if (pParent != null) {
				// A null parent keeps the current node; either way, the call then tries to descend
				// to its first element child.
				courant = pParent;
			}
			return hasChildren();
		}

		@Override
		public int getDepth() {
			return profondeur;
		}

		@Override
		public String getValue() {
			return courant.getNodeName();
		}

		@Override
		public boolean hasChildren() {
			// With no element child, the cursor and the depth stay as they were and the result is
			// false.
			final Node fils = element(courant.getFirstChild());
			if (fils == null) {
				return false;
			}
			courant = fils;
			profondeur++;
			return true;
		}

		@Override
		public boolean atEnd() {
			return courant == null;
		}

		@Override
		public String getPath() {
			// getTextContent joins the text of the element and of all its descendants, not only
			// its direct text.
			return courant.getTextContent();
		}

		@Override
		public int getCount() {
			// Same value as getDepth.
			return profondeur;
		}
	}
}

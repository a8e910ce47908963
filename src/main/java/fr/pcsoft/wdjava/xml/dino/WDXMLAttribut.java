/*
 * Holds one attribute's name and value as a standalone WL object; 2005 matches the element type of
 * AttributeCollection.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooBase;

/**
 * Type xmlAttribut : un attribut (nom, valeur) d'un nœud XML.
 */
public class WDXMLAttribut extends PooBase {
	private String nom;
	private String valeur;

	public WDXMLAttribut() {
		this("", "");
	}

	WDXMLAttribut(String nom, String valeur) {
		this.nom = nom;
		this.valeur = valeur;
	}

	@Override
	public int getTypeVarExt() {
		return 2005;
	}

	@Override
	public String getString() {
		// The string form is the value, not the name.
		return valeur;
	}

	@Override
	public WDObjet getClone() {
		return new WDXMLAttribut(nom, valeur);
	}
}

package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Classe associée au type composant de saisie 'jeton' 
 *
 */
@NamedAnnotation(name = "Jeton")
public class WDJeton extends PooBase {
	/**
	 * Constante associée au type.
	 */
	private static final String NOM_TYPE_KEY = decode(toChars(""));

	private static final EWDPropriete[] supportedProps = new EWDPropriete[] {
		EWDPropriete.PROP_LIBELLE,
		EWDPropriete.PROP_VALEUR,
		EWDPropriete.PROP_COULEUR,
		EWDPropriete.PROP_COULEURFOND,
		EWDPropriete.PROP_BULLE
	};

	/**
	 * Usine de création de l'objet.
	 */
	public static final ObjetSupplier<WDJeton> CREATOR = new JetonCreator();

	/**
	 * Contexte en back-end du Jeton
	 */
	private Tag2 tag = null;

	/**
	 * Méthode qui renvoie le nom associé au type.
	 */
	@Override
	public String getNomType() {
		return Messages.getFormattedText(NOM_TYPE_KEY, new String[0]);
	}

	/**
	 * Libère le contexte du jeton.
	 */
	@Override
	public void release() {
		tag = null;
	}

	/**
	 * Constructeur par défaut.
	 */
	public WDJeton() {
		tag = new Tag2();
	}
	
	/**
	 * Constructeur paramètré
	 * @param aTag Contexte du jeton 
	 */
	public WDJeton(Tag2 aTag) {
		tag = aTag;
	}

	/**
	 * Méthode renvoyant la valeur de la propriété voulue.
	 * @param propriete Propriété concernée.
	 * @return WDObjet Propriete concernée.
	 */
	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		WDObjet valeur = null;
		switch (propriete) {
			case PROP_LIBELLE:
				valeur = new WDChaine(tag.getDisplayText());
				break;
			case PROP_VALEUR:
				valeur = new WDChaine(tag.getValue());
				break;				
			case PROP_COULEUR:
				valeur = tag.getTextColorView();
				break;
			case PROP_COULEURFOND:
				valeur = tag.getBackgroundColorView();
				break;
			case PROP_BULLE:
				valeur = new WDChaine(tag.getTooltip());
				break;	
			default:
				valeur = super.getProp(propriete);
		}
		return valeur;
	}

	/**
	 * Méthode de modification de la valeur d'une des propriétés de l'objet.
	 * @param propriete Propriété concernée.
	 * @param valeur Nouvelle valeur.
	 */
	@Override
	public void setProp(EWDPropriete propriete, String valeur) {
		switch (propriete) {
			case PROP_LIBELLE:	//Affiliation de la propriété LIBELLE
				tag.setLabel(valeur);
				break;				
			case PROP_VALEUR:	//Affiliation de la propriété VALEUR
				tag.setValue(valeur);
				break;
			case PROP_BULLE:	//Affiliation de la propriété BULLE
				tag.setTooltip(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	/**
	 * Méthode de modification de la valeur d'une des propriétés de l'objet à partir d'un objet WL.
	 * @param propriete Propriété concernée.
	 * @param valeur Nouvelle valeur.
	 */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_LIBELLE:	//Affiliation de la propriété LIBELLE
			case PROP_VALEUR:	//Affiliation de la propriété VALEUR
			case PROP_BULLE:	//Affiliation de la propriété BULLE
				setProp(propriete,valeur.getString());
				break;
			case PROP_COULEUR:
			case PROP_COULEURFOND:
				setProp(propriete, valeur.getInt());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	/**
	 * Méthode de modification de la valeur d'une des propriétés de l'objet.
	 * @param propriete Propriété concernée.
	 * @param valeur Nouvelle valeur.
	 */
	@Override
	public void setProp(EWDPropriete propriete, int valeur) {
		switch (propriete) {
			case PROP_COULEUR:	//Affiliation de la propriété COULEUR
				tag.setTextColor(ColorUtils2.toArgb(valeur));
				break;
			case PROP_COULEURFOND:	//Affiliation de la propriété COULEURFOND
				tag.setBackgroundColor(ColorUtils2.toArgb(valeur));
				break;				
			default:
				super.setProp(propriete, valeur);
		}
	}
	
	/**
	 * Méthode qui renvoie une copie de ce jeton.
	 */
	@Override
	public WDObjet getClone() {
		WDJeton cible = (WDJeton)super.getClone();
		cible.tag = new Tag2(tag);
		return cible;
	}

	/**
	 * Retourne le contexte associé à ce jeton.
	 * @return Contexte du jeton.
	 */
	public final Tag2 getTag() {
		return tag;
	}

	/**
	 * Méthode de remise à l'état initial de l'objet
	 */
	@Override
	public void razVariable() {
		tag = new Tag2();
	}

	/**
	 * Méthode de copie de la valeur d'un objet WL vers ce jeton.
	 * @param obj Objet dont la valeur est copiée.
	 */
	@Override
	public void setValeur(WDObjet obj) {
		WDJeton newJeton = obj.checkType(WDJeton.class);
		if( newJeton!=null) {
			tag = new Tag2(newJeton.tag);
		} else
			tag.setValue(obj.getString());
	}

	/**
	 * Méthode qui renvoie True si l'objet est évaluable.
	 * @return true si l'objet est évaluable.
	 */
	@Override
	public boolean isEvaluable() {
		return true;
	}

	/**
	 * Méthode qui renvoie la valeur du jeton.
	 */
	@Override
	public WDObjet getValeur() {
		return new WDChaine(tag.getValue());
	}

	/**
	 * Méthode qui renvoie la liste des propriétés supportées par cet objet
	 * @return Liste des propriétés supportées par l'objet.
	 */
	@Override
	public EWDPropriete[] getProprietesSupportees() {
		return supportedProps;
	}

	/**
	 * Méthode qui renvoie le type Concret associé à cette classe.
	 * @return Type Concret
	 */
	@Override
	protected int getIdentifiantType() {
		return 2062;
	}

	/**
	 * Décode une chaîne chiffrée.
	 */
	private static String decode(char[] value) {
		int l = value.length;
		for (int i = 0; l > i; i++)
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 0x7D : i % 5 == 1 ? 0x42
					: i % 5 == 2 ? 0x1E : i % 5 == 3 ? 0x46 : 0x2A));
		return new String(value).intern();
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		//Évitez de stocker des chaînes de 1 caractère en clair !
		if (chars.length == 1)
			chars[0] = (char) ((int) chars[0] ^ 0x2A);
		return chars;
	}

}

package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

/**
 * Classe modélisant un jeton.
 *
 */
public final class Tag2 {
	/**
	 * Libellé du jeton
	 */
	private String label=null;
	/**
	 * Valeur associée au jeton
	 */
	private String value;
	/**
	 * Suppression autorisée du jeton
	 */
	private boolean removable=false;
	/**
	 * Couleur du texte (-9999 par défaut)
	 */
	private int textColor=-9999;
	/**
	 * Couleur du fond du bloc (-9999 par défaut)
	 */
	private int backgroundColor=-9999;
	/**
	 * Contenu de l'infobulle associée au bloc
	 */
	private String tooltip=null;
	
	/**
	 * Écouteur notifié des modifications du jeton
	 */
	private TagChangeListener listener=null;
	
	/**
	 * Récupère la callback associée
	 * @return null si non affecté, une callback sinon
	 */
	public final TagChangeListener getListener() {
		return listener;
	}

	/**
	 * Modifie la callback associée
	 * @param listener Une callback
	 */
	public final void setListener(TagChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Construit un objet tag avec une valeur et un libellé et indique s'il est supprimable ou non
	 * @param aValue Référence au bloc
	 * @param aLabel Libellé représenté dans le bloc
	 * @param removable true si la suppression est autorisée
	 */
	public Tag2(String aValue,String aLabel,boolean removable) {
		this.value=aValue.trim();
		this.label=aLabel;
		this.removable=removable;
	}
	
	/**
	 * Construit un objet tag avec une valeur et indique s'il est supprimable ou non
	 * @param aValue Référence et libellé du bloc
	 * @param removable true si la suppression est autorisée
	 */
	public Tag2(String aValue,boolean removable) {
		this(aValue,null,removable);
	}
	
	/**
	 * Construit un jeton par défaut
	 */
	public Tag2() {
		this.value="";
	}
	
	/**
	 * Construit un jeton par recopie de ce qui est passé en paramètre
	 * @param tag Un jeton servant à initialiser les différentes valeurs de tag
	 */
	public Tag2(Tag2 tag) {
		this.label=tag.label;
		this.value=tag.value; 
		this.removable=tag.removable;
		this.textColor=tag.textColor;
		this.backgroundColor=tag.backgroundColor;
		this.tooltip=tag.tooltip;
	}

	/**
	 * Indique si la suppression du jeton est autorisée
	 * @return true si la suppression est autorisée
	 */
	public final boolean isRemovable() {
		return removable;
	}
	
	/**
	 * Retourne le libellé associé au jeton
	 * @return La valeur du jeton s'il n'y a pas de libellé associé au jeton
	 */
	public final String getDisplayText() {
		return StringUtils.isEmpty(label) ? value : label;
	}

	/**
	 * Récupère le contenu de la bulle d'infobulle pour ce tag
	 * @return <code>""</code> si aucune infobulle n'est associée sinon le contenu de l'infobulle
	 */
	public final String getTooltip() {
		return (tooltip==null) ? "" : tooltip;
	}

	/**
	 * Retourne la valeur du jeton sous la forme d'une chaîne
	 * @return Une chaîne non null representant la valeur
	 */
	public final String getValue() {
		return (value==null) ? "" : value;
	}
	
	/**
	 * Supprime les différentes valeurs associées au jeton
	 */
	
	public final void clear() {
		this.label=null;
		this.value=null;
		this.tooltip=null;
	}

	/**
	 * Modifie le contenu de l'infobulle associée à ce jeton
	 * @param s Contenu de l'infobulle
	 */
	public final void setTooltip(String s) {
		this.tooltip=s;
	}

	/**
	 * Modifie la valeur de ce jeton (les espaces en début et fin sont supprimés)
	 * @param s La nouvelle valeur, null pour une valeur vide
	 */
	public final void setValue(String s) {
		this.value = (s!=null) ? s.trim() : "";
		if( listener!=null)
			listener.onTagChanged(this);
	}

	/**
	 * Modifie le libellé du jeton
	 * @param s Le nouveau libellé
	 */
	public final void setLabel(String s) {
		this.label=s;
		if( listener!=null)
			listener.onTagChanged(this);
	}

	/**
	 * Récupère la couleur du texte associé au jeton
	 * @return Une couleur entière
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Modifie la couleur du texte de ce jeton
	 * @param c Une couleur entière
	 */
	public final void setTextColor(int c) {
		this.textColor=c;
		if( listener!=null)
			listener.onTagChanged(this);
	}

	/**
	 * Récupère la couleur du fond pour ce jeton
	 * @return Une couleur entière
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Retourne une instance permettant de modifier et surveiller le fond du jeton associé
	 * @return Une instance représentant le fond
	 */
	public WDCouleurWL getBackgroundColorView() {
		 return new BackgroundColorWL(this,ColorUtils2.argbToBgr(getBackgroundColor()));
	}

	/**
	 * Retourne une instance permettant de modifier et surveiller la couleur du texte associé au jeton
	 * @return Une instance représentant le texte
	 */
	public WDCouleurWL getTextColorView() {
		return new TextColorWL(this,ColorUtils2.argbToBgr(getTextColor()));
	}

	/**
	 * Modifie la couleur du fond de ce jeton
	 * @param c Une couleur entière
	 */
	public final void setBackgroundColor(int c) {
		this.backgroundColor=c;
		if( listener!=null)
			listener.onTagChanged(this);
	}
}

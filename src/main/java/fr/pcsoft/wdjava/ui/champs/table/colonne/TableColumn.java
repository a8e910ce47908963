/*
 * Column of a WDTable. It holds a template field built by createChamp in the constructor, and an
 * attribute created in the table that stores each row's cell value. onColumnAdded must run before
 * any cell access, because it sets the table and creates the attribute that getValeur,
 * setCellValue and seek read. Widths are kept in pixels, converted from the field's display unit,
 * and limited below by minWidth. Width, visibility and title changes are reported to the table
 * once it is set.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.BindingLink;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAttributZR;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Colonne d'une table : son champ modèle (créé par {@link #createChamp()}, répété sur chaque ligne), l'attribut de la
 * table qui porte la valeur de ses cellules, sa largeur, sa position et son titre. En WL, COL[i] est la cellule de la
 * ligne i.
 */
public abstract class TableColumn<T extends Champ2> extends ChildNode implements TableColumn2
{
	/**
	 * Couleur de texte "celle de la table" (voir {@link #getTextColor()}).
	 */
	public static final int COULEUR_TABLE = -9999;

	/**
	 * Built in the constructor by the abstract createChamp, before any subclass field is
	 * initialised.
	 */
	protected T champ;
	public WDTable table = null;
	/**
	 * 0x400 : les cellules ont des couleurs de fond propres.
	 */
	public int flags = 0;
	/**
	 * Null until onColumnAdded and again after release.
	 */
	private WDAttributZR attributValeur = null;
	private int creationIndex = -1;
	private int width = 0;
	private int minWidth = 0;
	/**
	 * Part (en millièmes) de la variation de largeur de la table que prend la colonne ancrée en largeur.
	 */
	private int anchorRateWidth = 0;
	private int columnX = 0;
	private boolean visible = true;
	private String titre = "";
	private int textColor = COULEUR_TABLE;
	private int backgroundColor = 0;
	private BindingLink liaisonDataBinding = null;

	public TableColumn()
	{
		// createChamp is called from this constructor, so an override must not rely on fields of
		// the subclass.
		champ = createChamp();
	}

	/**
	 * Crée le champ modèle de la colonne.
	 */
	protected abstract T createChamp();

	// ------------------------------------------------------------------------------------ code généré

	public void setTitre(String titre)
	{
		this.titre = titre;
		if (table != null) {
			table.setColumnTitle(this, titre);
		}
	}

	public void setTailleInitiale(int largeur, int hauteur)
	{
		// Stores the width directly, without the minimum or a table notification. The height is
		// not used.
		width = DisplayUtils.toPixelsDefault(largeur, champ.getDisplayUnit());
	}

	public void setTailleMin(int largeur, int hauteur)
	{
		// A negative minimum is raised to 0. The current width is not re-checked against the new
		// minimum.
		minWidth = Math.max(0, DisplayUtils.toPixelsDefault(largeur, champ.getDisplayUnit()));
	}

	/**
	 * Ancrage de la colonne (comme celui d'un champ, voir Champ2.setAncrageInitial) : ancrée en largeur (8), elle prend
	 * sa part de la variation de largeur de la table.
	 */
	public void setAncrageInitial(int ancrage, int tauxLargeur, int tauxHauteur, int tauxX, int tauxY, int auContenu)
	{
		// Only the width-anchoring bit 8 counts. With bit 8 and a rate of 500 the column keeps
		// 500; without bit 8 the rate is 0 whatever was passed.
		anchorRateWidth = (ancrage & 8) != 0 ? tauxLargeur : 0;
	}


	@Override
	public void setVisibleInitial(boolean visible)
	{
		this.visible = visible;
	}






	public void setCouleur(int couleur)
	{
		textColor = ColorUtils2.toArgb(couleur);
		// The ARGB form is kept for the column, while the template field gets the raw colour to
		// convert itself.
		champ.setCouleur(couleur);
	}

	@Override
	public void setCouleurFond(int couleur)
	{
		backgroundColor = ColorUtils2.toArgb(couleur);
	}

	@Override
	public void terminerInitialisation()
	{
		champ.setNom(getName());
		champ.terminerInitialisation();
	}

	// ------------------------------------------------------------------------------------ table

	/**
	 * La colonne est ajoutée à sa table : elle prend son rang de création et l'attribut de la valeur de ses cellules.
	 */
	public void onColumnAdded(WDTable table)
	{
		this.table = table;
		// Assumes the table already counts this column, so the third column added gets index 2.
		creationIndex = table.getColumnCount() - 1;
		// The table must be set before the attribute is created, since creerAttributValeur asks
		// the table for it.
		champ.setPere(table);
		attributValeur = creerAttributValeur();
		table.onColumnInitialized(this);
	}

	/**
	 * Crée l'attribut de la valeur des cellules (dans la table).
	 */
	final WDAttributZR creerAttributValeur()
	{
		final WDAttributZR attribut = table.creerAttribut(getName(), EWDPropriete.PROP_VALEUR, champ);
		// Numeric sorting follows isWithNumericValues, which subclasses may override.
		attribut.setTriNumerique(isWithNumericValues());
		return attribut;
	}

	/**
	 * Attribut qui porte la valeur des cellules de la colonne.
	 */
	public final WDAttributZR getAttibuteForValue()
	{
		return attributValeur;
	}

	public final boolean isFenetreCree()
	{
		return table != null && table.isFenetreCree();
	}

	@Override
	public final WDTable getTable()
	{
		return table;
	}

	@Override
	public final Champ2 getChamp()
	{
		return champ;
	}

	public final View getView()
	{
		return champ.getCompConteneur();
	}

	public final int getCreationIndex()
	{
		return creationIndex;
	}

	public final int getDisplayIndex()
	{
		return table != null ? table.getColumnDisplayIndex(this) : -1;
	}

	public final String getTitle()
	{
		return titre;
	}

	// ------------------------------------------------------------------------------------ largeur et position

	public final int getWidth()
	{
		return width;
	}

	/**
	 * Change la largeur de la colonne (pas en dessous de sa largeur minimale).
	 *
	 * @param interne vrai pour un changement fait par la table (ancrage), faux pour un changement de l'utilisateur
	 */
	public final void setWidth(int largeur, boolean interne)
	{
		final int ancienne = width;
		// The width never goes below the minimum: with a minimum of 40, a request for 20 gives 40.
		// The table is told only when the width actually changes.
		width = Math.max(largeur, minWidth);
		if (ancienne != width && table != null) {
			table.onColunnSizeChanged(this, ancienne, width);
		}
	}

	public final int getMinWidth()
	{
		return minWidth;
	}

	public final int getColumnX()
	{
		return columnX;
	}

	public final void setColumnX(int x)
	{
		columnX = x;
	}

	public final int getAnchroRateWidth()
	{
		return anchorRateWidth;
	}

	/**
	 * Vrai si l'utilisateur est en train de redimensionner la colonne.
	 */
	public final boolean isResizing()
	{
		return table != null && table.getResizingColumn() == this;
	}

	public final boolean isRedimensionnable()
	{
		return true;
	}

	// ------------------------------------------------------------------------------------ état

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (this.visible != visible) {
			this.visible = visible;
			if (table != null) {
				table.onColumnVisibilityChanged(this);
			}
		}
	}

	@Override
	public WDBooleen getVisible()
	{
		return new WDBooleen(visible);
	}

	public final boolean isShown()
	{
		// A column counts as shown only if it is visible and its table is set and visible.
		return visible && table != null && table._isVisible();
	}

	public boolean isEnabled()
	{
		return champ._getEtat() == Champ2.ETAT_ACTIF;
	}

	public final boolean isSortable()
	{
		return true;
	}

	public boolean isWithSearchAndFilter()
	{
		return true;
	}

	public boolean isWithNumericValues()
	{
		return false;
	}

	public boolean isMultiline()
	{
		return false;
	}

	@Override
	public boolean isEditable()
	{
		return champ.isChampEditableDansZR() && champ._getEtat() == Champ2.ETAT_ACTIF;
	}

	@Override
	public boolean isToggleValueOnClick()
	{
		return false;
	}

	/**
	 * Vrai si le sélecteur de ligne n'est pas dessiné sous les cellules de la colonne.
	 */
	public boolean isSelectorNotDrawn()
	{
		return false;
	}

	public final boolean isCustomCellBackgroundColor()
	{
		return (flags & 0x400) != 0;
	}

	/**
	 * Couleur du texte des cellules ({@link #COULEUR_TABLE} : celle des lignes de la table).
	 */
	public final int getTextColor()
	{
		return textColor;
	}

	public final int getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setFont(FontInstance police)
	{
	}

	/**
	 * L'état de la table a changé : il s'applique au champ de la colonne.
	 */
	public void onTableStateChanged(int etat)
	{
		champ.setEtat(etat);
	}

	@Override
	public boolean isColonne()
	{
		return true;
	}

	@Override
	public boolean isChamp()
	{
		return true;
	}

	// ------------------------------------------------------------------------------------ cellules

	/**
	 * COL[i] : la cellule de la ligne i (à partir de 1).
	 */
	@Override
	public WDObjet get(int indice)
	{
		// WL indices start at 1, so COL[1] becomes position 0 before the proxy is built.
		return getProxy(WDConversions.toZeroBased(indice));
	}

	/**
	 * La cellule d'une ligne (à partir de 0).
	 */
	@Override
	public WDObjet getProxy(int position)
	{
		// The position is checked before the proxy is created.
		table.verifierIndiceLigne(position);
		return new ColumnProxy(this, table, champ, position);
	}

	/**
	 * Valeur de la cellule de la ligne en cours.
	 */
	@Override
	public WDObjet getValeur()
	{
		final int position = table.getIndiceCourant();
		// With no current row, an empty string is returned rather than an error. A missing
		// attribute value also gives an empty string.
		if (position < 0) {
			return new WDChaine();
		}
		final WDObjet valeur = attributValeur.getValeurAttribut(table.getItemAt(position));
		return valeur != null ? valeur : new WDChaine();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setCellValue(valeur.getString(), -1);
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	/**
	 * TableModifie sur une colonne : la valeur de la cellule d'une ligne (-1 : la ligne en cours).
	 */
	public final void setCellValue(String valeur, int indice)
	{
		// A negative index means the current row. Other indices are 1-based, and the value is
		// always stored as a WDChaine.
		final int position = indice < 0 ? table.getIndiceCourant() : WDConversions.toZeroBased(indice);
		table.verifierIndiceLigne(position);
		final CellColorProvider ligne = table.getItemAt(position);
		attributValeur.setValeurAttribut(ligne, new WDChaine(valeur));
	}

	/**
	 * TableCherche : la première ligne dont la cellule correspond à la valeur cherchée.
	 *
	 * @param mode 0 : recherche exacte, 1 : commence par, 2 : contient
	 * @param depuis ligne à partir de laquelle chercher (à partir de 1)
	 * @return la ligne trouvée (à partir de 1), -1 sinon
	 */
	public final int seek(String valeur, int mode, int depuis)
	{
		// The seek mode is converted to the model's code: 1 becomes 0, 2 stays 2, and 0 or any
		// other value becomes 1.
		final int ou = mode == 1 ? 0 : (mode == 2 ? 2 : 1);
		final int position = table.getDataModel().findItem(new int[] {attributValeur.getIndiceAttribut()}, valeur, ou,
				WDConversions.toZeroBased(depuis));
		// The model's 0-based result is returned 1-based. Any negative result becomes -1.
		return position >= 0 ? WDConversions.toOneBased(position) : -1;
	}

	@Override
	public boolean editCell(int position)
	{
		// Editing is attempted only when the table is set, both the table and the column are
		// editable, and the table accepts the edit.
		return table != null && table.isEditable() && isEditable() && table.editer(position, champ);
	}

	// ------------------------------------------------------------------------------------ propriétés par colonne

	/**
	 * Une propriété de la colonne change pour toutes ses cellules.
	 */
	protected final void onColumnPropertyChanged(EWDPropriete propriete, WDEntier4 valeur)
	{
		// The template field is updated first, and the table then applies the same value to the
		// fields it shows.
		champ.setProp(propriete, valeur);
		if (table != null) {
			table.onChampPropertyValueChanged(champ, propriete, valeur);
		}
	}

	protected final WDObjet getColumnPropertyValue(EWDPropriete propriete)
	{
		return champ.getProp(propriete);
	}

	/**
	 * In this base class the margin, gauge colour and image mode accessors only report the
	 * property as unavailable through proprieteNonDisponible.
	 */
	public void setRetraitGauche(int retrait)
	{
		proprieteNonDisponible(EWDPropriete.PROP_RETRAITGAUCHE);
	}

	public WDObjet getRetraitGauche()
	{
		return proprieteNonDisponible(EWDPropriete.PROP_RETRAITGAUCHE);
	}

	public void setCouleurJauge(int couleur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_COULEURJAUGE);
	}

	public WDEntier4 getCouleurJauge()
	{
		proprieteNonDisponible(EWDPropriete.PROP_COULEURJAUGE);
		return null;
	}

	public void setImageMode(int mode)
	{
		proprieteNonDisponible(EWDPropriete.PROP_IMAGEMODE);
	}

	public WDEntier4 getImageMode()
	{
		proprieteNonDisponible(EWDPropriete.PROP_IMAGEMODE);
		return null;
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(titre);
	}

	@Override
	public void setLibelle(String libelle)
	{
		setTitre(libelle);
	}

	@Override
	public WDEntier4 getLargeur()
	{
		// The width is stored in pixels and returned in the field's display unit.
		return new WDEntier4(DisplayUtils.convertUnitDefault(width, DisplayUtils.UNIT_PX, champ.getDisplayUnit()));
	}

	@Override
	public void setLargeur(int largeur)
	{
		// Goes through setWidth as a user change, so the minimum and the table notification both
		// apply.
		setWidth(DisplayUtils.toPixelsDefault(largeur, champ.getDisplayUnit()), false);
	}

	// ------------------------------------------------------------------------------------ liaison et clonage

	public final BindingLink getLiaisonDataBinding()
	{
		return liaisonDataBinding;
	}

	/**
	 * La table est liée à des données : la colonne prend sa rubrique (de même nom) dans le gestionnaire de liaison.
	 */
	public void initLiaison(BindingManager gestionnaire)
	{
		// The link is looked up by the column's name.
		liaisonDataBinding = gestionnaire.getLink(getName());
	}

	@Override
	public void initColumnForClone(Champ2 champCible)
	{
	}

	@Override
	public TableColumn2 cloneColumn(String nom)
	{
		return null;
	}

	@Override
	public Champ2 createChampForColumn()
	{
		return createChamp();
	}

	@Override
	public String getNomType()
	{
		return champ.getNomType();
	}

	@Override
	public void release()
	{
		super.release();
		// The template field is released with the column, and the table and attribute references
		// are cleared after it.
		if (champ != null) {
			champ.release();
		}
		attributValeur = null;
		table = null;
	}
}

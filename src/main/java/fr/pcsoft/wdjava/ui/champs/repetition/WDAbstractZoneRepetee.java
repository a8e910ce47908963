/*
 * Repeats a set of template fields over every row of an Android list, storing one value per row
 * and per attribute in CellColorProvider rows held by an ItemModel. Generated code registers
 * fields with ajouterChamp and attributes with creerAttribut, then calls terminerInitialisation,
 * which adds missing value attributes, builds the renderer and sizes the view; the constructor has
 * already built the list view and the editor. Every row change goes through ItemModel, which calls
 * back the ZoneDataObserver methods here; they shift the current row and the SelectionModel, then
 * refresh the list. The _table* entry points turn 1-based WL indices into 0-based model positions,
 * commit any open edit, and delegate to the row, selection and sort helpers.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampBase2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.LineMoveException;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Base des champs qui répètent leurs champs sur chacune de leurs lignes (zones répétées, tables) : les champs modèles,
 * les attributs (une valeur par ligne), le modèle des lignes, la sélection, la ligne en cours, l'édition d'une ligne et
 * les fonctions Table* ({@link ChampBase2}). L'affichage des lignes est celui du renderer (voir
 * {@link #createRenderer()}) dans la vue de la liste (voir {@link #createUI(Context)}).
 * <p>
 * Les indices de ligne sont ceux du modèle, à partir de 0 ; les fonctions WL reçoivent et rendent des indices à partir
 * de 1.
 */
public abstract class WDAbstractZoneRepetee extends Champ2
		implements ChampBase2, ChampZrContainer, ZoneDataObserver, AdapterView.OnItemClickListener
{
	/**
	 * Taille courante de la zone (pixels).
	 */
	public static final class Taille
	{
		/**
		 * Written from _getLargeur/_getHauteur at the end of initialisation and overwritten by
		 * setTailleChamp after each resize, so these hold the last size the zone was given.
		 */
		public int width;
		public int height;
	}

	// Codes des traitements (PCode)
	protected static final int PCODE_SELECTION = 18;

	/**
	 * Outer view returned by getCompConteneur; it is created in the constructor before createUI
	 * runs, so it already exists when the subclass builds its list view.
	 */
	private final FrameLayout conteneur;
	/**
	 * Champs modèles de la zone (répétés sur chaque ligne), dans leur ordre de création.
	 */
	protected final LinkedHashMap<String, Champ2> champs = new LinkedHashMap<String, Champ2>();
	/**
	 * Attributes in creation order; each one's getIndiceAttribut equals its position in this list,
	 * because creerAttribut passes attributs.size() before adding, and every row stores its values
	 * in an array of this size.
	 */
	protected final ArrayList<WDAttributZR> attributs = new ArrayList<WDAttributZR>();
	/**
	 * Row store; the constructor registers this zone as its listener, so adds, inserts, removals
	 * and moves reach the ZoneDataObserver callbacks below.
	 */
	public final ItemModel itemModel = new ItemModel();
	/**
	 * Holds selected model positions; kept in step with inserts and removals by onItemInserted and
	 * onItemRemoved, and rebuilt after a sort by trierZR.
	 */
	protected final SelectionModel selectionManager = new SelectionModel();
	/**
	 * Null until terminerInitialisation and again after release; renderItem and
	 * onChampPropertyValueChanged check for null before using it.
	 */
	public WDAbstractZRRenderer zrRenderer;
	/**
	 * Created by createEditor at the end of the constructor; isEditing, editer and release all
	 * allow it to be null.
	 */
	public ZoneEditor editor;
	protected RenderingMode renderingMode = RenderingMode.VIEWS_RECYCLING;
	/**
	 * Source des lignes quand la zone est liée à des données (null : lignes ajoutées par programmation).
	 */
	public BindingManager dataSource = null;
	/**
	 * Source used by getBindingManager and setRubriqueParcourue; setRubriqueParcourue does nothing
	 * while it is null.
	 */
	public BindingManager bindingSource = null;
	protected final Taille currentSize = new Taille();
	protected int currentState = ETAT_ACTIF;
	/**
	 * Ligne en cours (indice du modèle, -1 : aucune).
	 */
	private int indiceCourant = -1;
	private boolean selectionParProgrammation = false;
	/**
	 * Une édition de ligne est en attente d'être relancée.
	 */
	boolean resetPending = false;
	private boolean selectionOnTouch = true;
	protected int selectionOption = 0;

	/**
	 * Row height in pixels, set by setHauteurLigne and returned by getCellHeight; 0 until the
	 * generated code sets it.
	 */
	protected int rowHeight = 0;
	protected int maxRowHeight = 0;
	protected int minRowHeight = 0;
	/**
	 * Colours are kept as ARGB ints after ColorUtils2.toArgb; these start values stay in force
	 * until setCouleursLigne and setStyleSelection are called.
	 */
	protected int textColor = 0xFF000000;
	protected int oddTextColor = 0xFF000000;
	protected int backgroundColor = 0;
	protected int oddBackgroundColor = 0;
	protected int selectionTextColor = 0xFFFFFFFF;
	protected int selectionBackgroundColor = 0xFF3399FF;
	protected String selectionImageName = null;
	/**
	 * A null paint means no separator line; set by setStyleSeparateurHorizontaux and
	 * setStyleSeparateurVerticaux.
	 */
	public Paint verticalSeparatorPaint = null;
	public Paint horizontalSeparatorPaint = null;
	protected FontInstance police = null;
	/**
	 * When true, onItemClick ignores clicks and isEditable returns false, which also blocks
	 * editer.
	 */
	protected boolean inputDisabled = false;
	/**
	 * Stored and read back only by the two _tableRafraichissementVisible methods.
	 */
	private boolean avecRafraichissement = false;
	private boolean loadingViewVisible = false;
	private boolean changementAgencementEnCours = false;
	/**
	 * True only while onNightModeChange runs; reset in a finally block so an exception cannot
	 * leave it set.
	 */
	private boolean nightModeChangeInProgress = false;
	/**
	 * Ruptures de la zone et leurs liaisons (attribut qui les déclenche).
	 */
	protected final ArrayList<WDRuptureZR> ruptures = new ArrayList<WDRuptureZR>();
	/**
	 * Only breaks whose attribute name resolved get a link, so indices in this list can differ
	 * from those in ruptures; getIndiceLiaisonRupture and getLiaisonRuptureAt work on this list.
	 */
	protected final ArrayList<LiaisonRupture> ruptureLinks = new ArrayList<LiaisonRupture>();
	protected int[] ruptureSortIndexes = new int[0];
	/**
	 * Last sort columns given to trierZR; null or empty means unsorted for isSorted.
	 */
	private int[] triCourant = null;

	/**
	 * Order matters: the container exists before createUI, the model listener is set before any
	 * row can be added, and createEditor runs after the subclass has built its list view. The
	 * renderer is not built here but in terminerInitialisation, once fields and attributes are all
	 * known.
	 */
	public WDAbstractZoneRepetee()
	{
		super();
		final Context context = ActivityHelper.getContext();
		conteneur = new FrameLayout(context);
		itemModel.setListener(this);
		createUI(context);
		editor = createEditor();
	}

	/**
	 * Crée les vues de la zone (la liste de ses lignes).
	 */
	protected abstract void createUI(Context context);

	/**
	 * Called once, from terminerInitialisation, after the automatic attributes are added, so the
	 * renderer is built with the full attribute list.
	 */
	protected abstract WDAbstractZRRenderer createRenderer();

	protected abstract ZoneEditor createEditor();

	/**
	 * Vue qui présente les lignes (liste, grille...).
	 */
	public abstract ViewGroup getListView();

	/**
	 * Vue de la ligne affichée à cette position, null si elle n'est pas affichée.
	 */
	protected abstract WDAbstractZRRenderer.AbstractRepetitionView getRepetitionViewAt(int position);

	/**
	 * Positions of the first and last displayed rows; getNbLigneVisible treats a negative first
	 * position as no visible row.
	 */
	public abstract int getFirstVisibleElement();

	public abstract int getLastVisibleElement();

	/**
	 * Rafraîchit la vue de la liste après un changement des lignes.
	 */
	public abstract void notifyDataSetChanged();

	@Override
	public View getCompConteneur()
	{
		return conteneur;
	}

	// ------------------------------------------------------------------------------------------------ initialisation

	/**
	 * Ajoute un champ modèle à la zone (code généré) : il est répété sur chaque ligne. Ses attributs sont créés par le
	 * code généré (creerAttribut) ; à la fin de l'initialisation, un champ qui n'en a pas sur la propriété qu'il affiche
	 * en reçoit un.
	 */
	public void ajouterChamp(String nom, Champ2 champ)
	{
		// The key is the name after StringUtils.normalize, and getFilsDirect normalises the
		// searched name the same way, so both sides compare in that form; a second field with the
		// same normalised key replaces the first but keeps its place in the iteration order.
		champs.put(StringUtils.normalize(nom, 20, 0), champ);
		champ.setPere(this);
	}

	/**
	 * Crée un attribut de la zone, lié à une propriété d'un de ses champs (null : attribut sans champ).
	 */
	public WDAttributZR creerAttribut(String nom, EWDPropriete propriete, Champ2 champ)
	{
		// The index passed is the current list size, so the first attribute gets 0, the next 1,
		// and so on; getAttributAt and the row value arrays rely on this.
		final WDAttributZR attribut = new WDAttributZR(this, nom, attributs.size(), propriete, champ);
		attributs.add(attribut);
		if (champ != null) {
			// The field keeps its own list of attributes; affecterAttributVersPropChamp walks that
			// list to copy a row's values into the field.
			champ.ajouterAttribut(attribut);
		}
		return attribut;
	}

	@Override
	public void terminerInitialisation()
	{
		// un champ sans attribut sur la propriété qu'il affiche en reçoit un, à son nom
		for (Champ2 champ : champs.values()) {
			// A field that reports no property for automatic attributes is skipped, and one that
			// already has an attribute on that property keeps it; the new attribute is named after
			// the field.
			final EWDPropriete propriete = champ.getProprietePourAttributAuto();
			if (propriete != null && champ.getAttribut(propriete) == null) {
				// creerAttribut appends to attributs, not to champs, so the map being iterated is
				// not modified by the loop.
				creerAttribut(champ.getName(), propriete, champ);
			}
		}
		// The renderer is built before super.terminerInitialisation, so it already exists when the
		// base class finishes; the size, selector and row sizes are set up after.
		zrRenderer = createRenderer();
		super.terminerInitialisation();
		// The starting size is recorded here; setTailleChamp keeps it current afterwards.
		currentSize.width = _getLargeur();
		currentSize.height = _getHauteur();
		setupSelector();
		updateSizes();
	}

	@Override
	public void init()
	{
		// Each template field runs its treatment with code 14 before the zone's own init runs.
		for (Champ2 champ : champs.values()) {
			champ.appelPCode(14);
		}
		super.init();
	}

	/**
	 * Prépare le clone d'un champ modèle pour son affichage dans une ligne.
	 */
	public void initChampPourAffichageDansZR(Champ2 champ)
	{
		champ.addFlag(8);
	}

	public void initLiaisonsBinding()
	{
	}

	/**
	 * Affiche les valeurs d'une ligne dans les clones des champs de la ligne (autres que les attributs).
	 */
	public void applyCellValues(Champ2 clone, CellColorProvider ligne, boolean differe)
	{
	}

	/**
	 * Affiche dans un champ modèle les valeurs de ses attributs sur une ligne.
	 */
	public void affecterAttributVersPropChamp(CellColorProvider ligne, Champ2 champ)
	{
		// A field with no attributes may give a null iterator, and then nothing is copied. Each
		// value is read from the row by the attribute's index, so the row must hold an array sized
		// to attributs, as creerLigne builds it.
		final Iterator<AttributeDescriptor> it = champ.getIterateurAttributs();
		while (it != null && it.hasNext()) {
			final AttributeDescriptor attribut = it.next();
			attribut.affecterValeurChampAssocie(champ, ligne.getAttributeValue(attribut.getIndiceAttribut()));
		}
	}

	protected void setupSelector()
	{
	}

	protected Drawable createSelectorDrawable(int style)
	{
		// The style is ignored here; the drawable takes the selection background colour current at
		// call time.
		return new ColorDrawable(selectionBackgroundColor);
	}

	protected Drawable getSelector()
	{
		return null;
	}

	// ------------------------------------------------------------------------------------------------ attributs

	public final Iterator<Champ2> getChampIterator()
	{
		// Iterates in the order fields were added, since champs is a LinkedHashMap.
		return champs.values().iterator();
	}


	@Override
	public AttributeDescriptor getPremierAttribut()
	{
		return attributs.isEmpty() ? null : attributs.get(0);
	}

	@Override
	public AttributeDescriptor getAttributAt(int indice)
	{
		// Out-of-range indices give null rather than an exception.
		return indice >= 0 && indice < attributs.size() ? attributs.get(indice) : null;
	}

	@Override
	public int getNbAttributs()
	{
		return attributs.size();
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Iterator<AttributeDescriptor> getIterateurAttributs()
	{
		// Raw cast: every WDAttributZR is an AttributeDescriptor, so the list's own iterator is
		// handed out as an iterator of descriptors.
		return (Iterator) attributs.iterator();
	}

	public final WDAttributZR getAttributByName(String nom)
	{
		for (WDAttributZR attribut : attributs) {
			// Linear search in creation order; the first attribute for which StringUtils.compare
			// returns 0 wins, and null is returned when none matches.
			if (StringUtils.compare(attribut.getName(), nom, 20) == 0) {
				return attribut;
			}
		}
		return null;
	}

	/**
	 * Attribut qui porte la valeur d'un champ modèle.
	 */
	public final WDAttributZR getAttributValeur(Champ2 champ)
	{
		// Only a WDAttributZR bound to PROP_VALEUR counts; any other descriptor type gives null.
		final AttributeDescriptor attribut = champ.getAttribut(EWDPropriete.PROP_VALEUR);
		return attribut instanceof WDAttributZR ? (WDAttributZR) attribut : null;
	}

	/**
	 * Attributs qui reçoivent les valeurs d'une ligne ajoutée par TableAjoute : ceux de la valeur des champs, dans leur
	 * ordre de création.
	 */
	protected ArrayList<WDAttributZR> getAttributsLigne()
	{
		final ArrayList<WDAttributZR> liste = new ArrayList<WDAttributZR>();
		// Built anew on each call from champs; fields without a value attribute are skipped.
		// Example: fields A (value attribute index 2), B (none) and C (index 0) give [index 2,
		// index 0], so the first tab-separated value goes to A and the second to C.
		for (Champ2 champ : champs.values()) {
			final WDAttributZR attribut = getAttributValeur(champ);
			if (attribut != null) {
				liste.add(attribut);
			}
		}
		return liste;
	}

	@Override
	public UIComponent getFilsDirect(String nom)
	{
		// Template fields win over attributes of the same name; the base lookup runs only when
		// neither matches.
		final Champ2 champ = champs.get(StringUtils.normalize(nom, 20, 0));
		if (champ != null) {
			return champ;
		}
		final WDAttributZR attribut = getAttributByName(nom);
		return attribut != null ? attribut : super.getFilsDirect(nom);
	}

	/**
	 * Recherche d'un élément dans la fenêtre : les champs, colonnes et attributs de la zone.
	 */
	@Override
	public UIComponent getFils(String nom)
	{
		// Lookup stays one level deep: only the zone's own fields and attributes, then the base
		// lookup.
		return getFilsDirect(nom);
	}

	@Override
	public WDObjet getElement(String nom, boolean creer)
	{
		final UIComponent fils = getFilsDirect(nom);
		return fils != null ? fils : super.getElement(nom, creer);
	}

	@Override
	public void parcourirObjetAPCode(ChampListener listener, boolean recursif)
	{
		// Only template fields are visited, whatever the value of recursif.
		for (Champ2 champ : champs.values()) {
			listener.visitChamp(champ);
		}
	}

	/**
	 * ZONE[i].NOM : l'attribut NOM (sa valeur sur la ligne) ou le champ NOM vu sur la ligne.
	 */
	WDObjet getElementLigne(CellColorProvider ligne, String nom)
	{
		final int position = ligne.getPosition();
		// Here an attribute name wins over a field name, the reverse of getFilsDirect; the
		// returned object is tied to the row's position read at call time.
		final WDAttributZR attribut = getAttributByName(nom);
		if (attribut != null) {
			return new AttributIndexedValue(attribut, position);
		}
		final UIComponent fils = getFilsDirect(nom);
		if (fils instanceof Champ2) {
			return creerProxyLigne((Champ2) fils, position);
		}
		return null;
	}

	/**
	 * Le champ vu sur une ligne (ses propriétés sont celles de la ligne).
	 */
	protected WDObjet creerProxyLigne(Champ2 champ, int position)
	{
		return new RepeatedCellChamp(this, champ, position);
	}

	/**
	 * Valeur d'une ligne : celle de son premier attribut.
	 */
	WDObjet getValeurLigne(CellColorProvider ligne)
	{
		// With no attribute a row has no value and null is returned.
		final WDAttributZR attribut = attributs.isEmpty() ? null : attributs.get(0);
		return attribut != null ? attribut.getValeurAttribut(ligne) : null;
	}

	/**
	 * Texte d'une ligne pour la recherche : ses valeurs séparées par des tabulations.
	 */
	public String getValeurItem(CellColorProvider ligne)
	{
		// Example: value attributes holding "Paris" and 75 on a row give "Paris\t75"; a missing
		// value adds an empty piece so the columns stay aligned.
		final StringBuilder sb = new StringBuilder();
		for (WDAttributZR attribut : getAttributsLigne()) {
			if (sb.length() > 0) {
				sb.append('\t');
			}
			final WDObjet valeur = attribut.getValeurAttribut(ligne);
			sb.append(valeur != null ? valeur.getString() : "");
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------------ lignes

	public final ItemModel getDataModel()
	{
		return itemModel;
	}

	public final int getItemCount()
	{
		return itemModel.getItemCount();
	}

	public final int getModelItemCount()
	{
		return itemModel.getItemCount();
	}

	public final CellColorProvider getItemAt(int position)
	{
		return itemModel.getItem(position);
	}

	/**
	 * ZONE[i] : la ligne i (à partir de 1).
	 */
	@Override
	public WDObjet get(int indice)
	{
		// Converts the 1-based WL index, so ZONE[3] reads position 2, and reports an error through
		// verifierIndiceLigne when the position is out of range.
		final int position = WDConversions.toZeroBased(indice);
		verifierIndiceLigne(position);
		return getItemAt(position);
	}

	public final void verifierIndiceLigne(int position)
	{
		// Accepts positions 0 to count-1. With 5 rows, position 5 reports the error with WL index
		// 6 and the row count 5 in the message.
		if (position < 0 || position >= getItemCount()) {
			WDErreurManager.raiseError("Indice de ligne invalide : " + WDConversions.toOneBased(position) + " (" + getName()
					+ " a " + getItemCount() + " ligne(s)).");
		}
	}

	public int convertirIndiceVueVersModele(int position)
	{
		// Identity here: view and model positions coincide. Click, edit and current-row paths all
		// call these two conversions, so an override affects them all.
		return position;
	}

	public int convertirIndiceModeleVersVue(int position)
	{
		return position;
	}

	/**
	 * Crée une ligne avec ces valeurs (dans l'ordre de {@link #getAttributsLigne()}).
	 */
	protected CellColorProvider creerLigne(WDObjet[] valeurs)
	{
		// The row always gets one slot per attribute, even if fewer values are given; values map
		// by position in getAttributsLigne, extra values are dropped and null values leave their
		// slot empty.
		final CellColorProvider ligne = new CellColorProvider(this, new WDObjet[attributs.size()]);
		if (valeurs != null) {
			final ArrayList<WDAttributZR> liste = getAttributsLigne();
			for (int i = 0; i < valeurs.length && i < liste.size(); i++) {
				if (valeurs[i] != null) {
					ligne.setAttributeValue(liste.get(i).getIndiceAttribut(), valeurs[i]);
				}
			}
		}
		return ligne;
	}

	/**
	 * Valeurs d'une ligne données par une chaîne (valeurs séparées par des tabulations).
	 */
	protected static WDObjet[] decouperLigne(String ligne)
	{
		// null or empty input gives no values, so the new row has all slots empty; split with
		// limit -1 keeps trailing empty pieces, so "a\t\t" gives three values "a", "", "".
		if (ligne == null || ligne.length() == 0) {
			return new WDObjet[0];
		}
		final String[] morceaux = ligne.split("\t", -1);
		final WDObjet[] valeurs = new WDObjet[morceaux.length];
		for (int i = 0; i < morceaux.length; i++) {
			valeurs[i] = new WDChaine(morceaux[i]);
		}
		return valeurs;
	}

	protected static WDObjet[] toValeurs(Object[] objets)
	{
		// Integer and Boolean become WDEntier4 and WDBooleen, any other non-null object its
		// toString as a WDChaine, and null stays null, which creerLigne leaves as an empty slot.
		if (objets == null) {
			return new WDObjet[0];
		}
		final WDObjet[] valeurs = new WDObjet[objets.length];
		for (int i = 0; i < objets.length; i++) {
			final Object o = objets[i];
			if (o instanceof WDObjet) {
				valeurs[i] = (WDObjet) o;
			}
			else if (o instanceof Integer) {
				valeurs[i] = new WDEntier4((Integer) o);
			}
			else if (o instanceof Boolean) {
				valeurs[i] = new WDBooleen((Boolean) o);
			}
			else if (o != null) {
				valeurs[i] = new WDChaine(o.toString());
			}
		}
		return valeurs;
	}

	/**
	 * Ajoute une ligne à la fin de la zone.
	 *
	 * @return sa position (à partir de 0)
	 */
	public int ajouterLigne(WDObjet[] valeurs)
	{
		// An open edit is committed first, so its value lands in the row it was typed on before
		// positions change.
		finEditionEnCours();
		final CellColorProvider ligne = creerLigne(valeurs);
		itemModel.addItem(ligne, true);
		// The position is read back with indexOf after the add instead of being assumed to be the
		// last. The new row becomes current only when the zone is unsorted, since isTriConserve
		// always returns false.
		final int position = itemModel.indexOf(ligne);
		if (!isSorted() || isTriConserve()) {
			setIndiceCourant(position);
		}
		return position;
	}

	/**
	 * Insère une ligne à une position (à partir de 0 ; au-delà des lignes : à la fin).
	 */
	public int insererLigne(int position, WDObjet[] valeurs)
	{
		finEditionEnCours();
		// Out-of-range positions mean append: with 4 rows, position -1 or 9 becomes 4.
		if (position < 0 || position > getItemCount()) {
			position = getItemCount();
		}
		final CellColorProvider ligne = creerLigne(valeurs);
		itemModel.insertItem(ligne, position, true);
		// Set after the insert, so the new row is current whatever onItemInserted did to the
		// previous current row.
		setIndiceCourant(position);
		return position;
	}

	/**
	 * Remplace les valeurs d'une ligne (à partir de 0).
	 */
	public void modifierLigne(int position, WDObjet[] valeurs)
	{
		// An unknown position ends silently, unlike get which reports an error; a null value is
		// passed on as is, whereas creerLigne skips nulls.
		final CellColorProvider ligne = getItemAt(position);
		if (ligne == null) {
			return;
		}
		final ArrayList<WDAttributZR> liste = getAttributsLigne();
		for (int i = 0; valeurs != null && i < valeurs.length && i < liste.size(); i++) {
			ligne.setAttributeValue(liste.get(i).getIndiceAttribut(), valeurs[i]);
		}
		// The row is invalidated and the model is told about a one-row range, so only that row
		// needs redrawing.
		ligne.invalidate();
		itemModel.notifyItemRangeChanged(position, position);
	}

	/**
	 * Supprime une ligne (à partir de 0).
	 */
	public void supprimerElementA(int position)
	{
		// Out-of-range positions are ignored silently; the edit is committed before removal so it
		// is not applied to a shifted row.
		if (position < 0 || position >= getItemCount()) {
			return;
		}
		finEditionEnCours();
		itemModel.removeItem(position, true);
	}

	public void supprimerTout()
	{
		finEditionEnCours();
		itemModel.removeAllItems();
	}

	// ------------------------------------------------------------------------------------------------ ZoneDataObserver

	@Override
	public void onDataSetChanged()
	{
		updateContenu();
	}

	@Override
	public void onDataSetInvalidated()
	{
		updateContenu();
	}

	@Override
	public void onRemoveAllItems()
	{
		// Selection and current row are reset because no row position survives a removal of all
		// rows.
		selectionManager.clear();
		indiceCourant = -1;
		updateContenu();
	}

	@Override
	public void onItemChanged(int index)
	{
		redessinerCellule(index, false);
	}

	@Override
	public void onItemInserted(int index, CellColorProvider ligne)
	{
		selectionManager.onItemInserted(index);
		// Keeps the current row on the same row object. Example: current 3, insert at 2 gives
		// current 4; insert at 5 leaves it at 3.
		if (indiceCourant >= index) {
			indiceCourant++;
		}
		updateContenu();
	}

	@Override
	public void onItemRemoved(int index)
	{
		selectionManager.onItemRemoved(index);
		// Example with getItemCount() returning 4 inside the callback: current 2, remove 2 keeps
		// current 2, now the row that followed; current 4, remove 4 gives min(4, 3) = 3, the new
		// last row; current 3, remove 1 gives 2. If the removed row was current and the selection
		// became empty in a mode that allows selection, the new current row is selected.
		if (indiceCourant == index) {
			// la ligne en cours devient celle qui suit (ou la dernière)
			indiceCourant = Math.min(index, getItemCount() - 1);
			if (indiceCourant >= 0 && selectionManager.getSelectionMode() != SelectionModel.MODE_AUCUNE
					&& selectionManager.isEmpty()) {
				selectionManager.select(indiceCourant, indiceCourant);
			}
		}
		else if (indiceCourant > index) {
			indiceCourant--;
		}
		updateContenu();
	}

	@Override
	public void onItemMoved(int fromPosition, int toPosition)
	{
		// A move leaves the selection and the current row positions as they are; only the list is
		// refreshed.
		updateContenu();
	}

	@Override
	public void onItemRangeChanged(int positionStart, int positionEnd)
	{
		redessinerCellules(positionStart, positionEnd, false);
	}

	@Override
	public void onFilterData(int index)
	{
	}

	@Override
	public void onSortData()
	{
	}

	/**
	 * Rafraîchit l'affichage des lignes.
	 */
	public void updateContenu()
	{
		// Nothing is refreshed once the zone is released, since the renderer has been set to null
		// there.
		if (!isReleased()) {
			notifyDataSetChanged();
		}
	}

	public void redessinerCellule(int position, boolean bloquerRepetee)
	{
		redessinerCellules(position, position, bloquerRepetee);
	}

	public void redessinerCellules(int debut, int fin, boolean bloquerRepetee)
	{
		// The bounds may be given in either order and both are included; rows without a displayed
		// view are skipped, so a large range only redraws what is on screen.
		for (int i = Math.min(debut, fin); i <= Math.max(debut, fin); i++) {
			final WDAbstractZRRenderer.AbstractRepetitionView vue = getRepetitionViewAt(i);
			if (vue != null) {
				renderItem(vue, i);
			}
		}
	}

	/**
	 * Affiche une ligne du modèle dans une vue de ligne.
	 */
	public void renderItem(WDAbstractZRRenderer.AbstractRepetitionView vue, int position)
	{
		if (zrRenderer != null) {
			zrRenderer.renderItem(vue, position);
		}
	}

	public void repeindreChamp()
	{
		updateContenu();
	}

	// ------------------------------------------------------------------------------------------------ tri

	/**
	 * Trie les lignes.
	 *
	 * @param colonnesTri indices d'attributs à partir de 1, négatifs pour un tri décroissant, + 4096 pour un tri
	 *                    numérique ; null annule le tri (les lignes restent dans l'ordre où elles sont).
	 */
	public boolean trierZR(int[] colonnesTri, boolean eliminerFlagSelection, boolean actualiser)
	{
		// Any edit is committed before rows move. null or empty columns only record the unsorted
		// state and return true without reordering rows.
		finEditionEnCours();
		triCourant = colonnesTri;
		if (colonnesTri == null || colonnesTri.length == 0) {
			return true;
		}
		// la sélection et la ligne en cours suivent leurs lignes
		final ArrayList<CellColorProvider> selection = new ArrayList<CellColorProvider>();
		for (int i = 0; i < selectionManager.getSelectedCount(); i++) {
			selection.add(getItemAt(selectionManager.getSelected(i)));
		}
		final CellColorProvider courant = getItemAt(indiceCourant);
		final boolean fait = itemModel.sortItems(colonnesTri);
		selectionManager.clear();
		for (CellColorProvider ligne : selection) {
			final int position = itemModel.indexOf(ligne);
			selectionManager.select(position, position);
		}
		indiceCourant = courant != null ? itemModel.indexOf(courant) : -1;
		// With actualiser false the list is not refreshed here, and the caller must do it.
		if (actualiser) {
			updateContenu();
		}
		return fait;
	}

	public boolean isSorted()
	{
		return triCourant != null && triCourant.length > 0;
	}

	/**
	 * Vrai si la zone a été triée par programmation (une ligne ajoutée ne garde alors pas le tri).
	 */
	protected boolean isSortedProgrammatically()
	{
		return isSorted();
	}

	private boolean isTriConserve()
	{
		return false;
	}

	// ------------------------------------------------------------------------------------------------ recherche, liaison

	public final ZoneFilter searchManager = new ZoneFilter(this);

	/**
	 * Première ligne (à partir de depuis, à partir de 1) dont la valeur de l'attribut correspond au texte.
	 *
	 * @param mode 0 : commence par, 2 : contient, autre : égal
	 * @return la ligne trouvée (à partir de 0), -1 sinon
	 */
	public final int chercherElementSurAttribut(WDAttributZR attribut, String texte, int mode, int depuis)
	{
		// The search covers one attribute only; depuis is 1-based, so depuis 1 starts at row 0.
		return itemModel.findItem(new int[] {attribut.getIndiceAttribut()}, texte, mode, WDConversions.toZeroBased(depuis));
	}

	/**
	 * Ligne en cours, null si aucune.
	 */
	public final CellColorProvider getItemCourant()
	{
		return getItemAt(indiceCourant);
	}

	/**
	 * Gestionnaire de liaison de la zone s'il est de ce type, null sinon.
	 */
	public final <T> T getBindingManager(Class<T> classe)
	{
		// Gives null both when no source is set and when it is of another class, since
		// isInstance(null) is false.
		return classe.isInstance(bindingSource) ? classe.cast(bindingSource) : null;
	}

	/**
	 * Relit les lignes de la source liée (sans source : les lignes sont redessinées).
	 */
	public void listeAffiche(String mode)
	{
		// Here the mode is ignored and the list is only redrawn.
		updateContenu();
	}

	/**
	 * Rubrique parcourue par la source liée (accès direct) : son ordre est celui des lignes.
	 */
	protected void setRubriqueParcourue(String rubrique)
	{
		// With no bound source nothing happens; otherwise the rows are redisplayed right after the
		// browsed item changes.
		if (bindingSource != null) {
			bindingSource.setRubriqueParcourue(rubrique);
			listeAffiche("");
		}
	}

	/**
	 * Vrai si le champ est un noeud dont les éléments (colonnes) se désignent directement.
	 */
	public boolean isNoeud()
	{
		return false;
	}

	// ------------------------------------------------------------------------------------------------ sélection

	public final SelectionModel getSelectionModel()
	{
		return selectionManager;
	}

	protected void setModeSelection(int mode)
	{
		selectionManager.setSelectionMode(mode);
	}

	public final void setSelectionParProgrammation(boolean programmation)
	{
		selectionParProgrammation = programmation;
	}

	/**
	 * Drapeaux du champ (code généré, contexte d'accès aux éléments d'une ligne).
	 */
	public final void setFlags(int flags)
	{
		this.flags = flags;
	}


	/**
	 * Ligne en cours (indice du modèle, -1 si aucune).
	 */
	public final int getIndiceCourant()
	{
		return indiceCourant;
	}

	/**
	 * Ligne en cours, à partir de 1 (0 si aucune).
	 */
	public final int getIndiceElementCourant()
	{
		// A current row of -1 becomes 0, so WL sees 0 for no current row.
		return WDConversions.toOneBased(indiceCourant);
	}

	/**
	 * La ligne affichée à cette position devient la ligne en cours (saisie d'une ligne).
	 */
	public final void setValeurInterne(int position)
	{
		// The view position is converted to a model position; no range check is made here.
		indiceCourant = convertirIndiceVueVersModele(position);
	}

	protected final void setIndiceCourant(int position)
	{
		indiceCourant = position;
	}

	/**
	 * Sélectionne une ligne (par programmation ou par l'utilisateur) : elle devient la ligne en cours.
	 *
	 * @param ajouter vrai pour l'ajouter à la sélection (sélection multiple)
	 */
	public void selectionner(int position, boolean ajouter)
	{
		// Out-of-range positions do nothing, so the selection and the current row stay as they
		// were.
		if (position < 0 || position >= getItemCount()) {
			return;
		}
		if (!ajouter) {
			selectionManager.clear();
		}
		selectionManager.select(position, position);
		indiceCourant = position;
		// All visible rows are redrawn, not just the new one, because clearing the selection may
		// have unselected other displayed rows.
		redessinerCellules(getFirstVisibleElement(), getLastVisibleElement(), false);
	}

	/**
	 * Clic de l'utilisateur sur une ligne : elle est sélectionnée et le traitement de sélection est exécuté.
	 */
	public void onItemClick(int position)
	{
		// Clicks are dropped when input is disabled or the zone is not active, and the selection
		// treatment does not run either.
		if (inputDisabled || _getEtat() != ETAT_ACTIF) {
			return;
		}
		// In multiple mode a click toggles: a selected row is deselected but still becomes
		// current; otherwise the row is added to the selection in multiple mode or replaces it in
		// single mode. The selection treatment runs in both cases.
		final boolean multiple = selectionManager.isMultiple();
		if (multiple && selectionManager.isSelected(position)) {
			selectionManager.deselect(position);
			indiceCourant = position;
			redessinerCellule(position, false);
		}
		else {
			selectionner(position, multiple);
		}
		appelPCode(PCODE_SELECTION);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list reports a view position, so it is converted to a model position before the
		// click is handled.
		onItemClick(convertirIndiceVueVersModele(position));
	}

	public void onItemLongClick(int position)
	{
	}

	// ------------------------------------------------------------------------------------------------ édition

	public final ZoneEditor getEditor()
	{
		return editor;
	}

	public final boolean isEditing()
	{
		return editor != null && editor.hasItem();
	}

	/**
	 * Vrai si la cellule (ligne) est en cours d'édition.
	 */
	public final boolean isEditingCell(int position)
	{
		// editor.getIndex holds a view position, so it is converted before being compared with the
		// model position.
		return isEditing() && convertirIndiceVueVersModele(editor.getIndex()) == position;
	}

	/**
	 * Commence la saisie d'un champ sur une ligne (affichée) : la ligne devient la ligne en cours.
	 */
	public boolean editer(int position, Champ2 champ)
	{
		// The row must be displayed, an editor must exist and isCanEditChamp must accept the
		// field; only then does the row become current and the editor bind, using the view
		// position.
		final WDAbstractZRRenderer.AbstractRepetitionView vue = getRepetitionViewAt(position);
		if (editor == null || vue == null || !isCanEditChamp(position, champ)) {
			return false;
		}
		indiceCourant = position;
		editor.bind(convertirIndiceModeleVersVue(position), vue, champ);
		return true;
	}

	private void finEditionEnCours()
	{
		// Called first by add, insert, remove, remove-all and sort, so the edited value is
		// committed to the row it was typed on before positions change.
		if (isEditing()) {
			editor.commit();
		}
	}

	public boolean isEditable()
	{
		return _getEtat() == ETAT_ACTIF && !inputDisabled;
	}

	/**
	 * Vrai si le champ (modèle) peut être saisi sur cette ligne.
	 */
	protected boolean isCanEditChamp(int position, Champ2 champ)
	{
		final CellColorProvider ligne = getItemAt(position);
		// Editing needs the zone editable, the field editable inside a zone and the row itself
		// active; a missing row gives false.
		return isEditable() && champ.isChampEditableDansZR() && ligne != null && ligne._getEtat() == ETAT_ACTIF;
	}

	public final WDAbstractZRRenderer getRenderer()
	{
		return zrRenderer;
	}

	public final RenderingMode getRenderingMode()
	{
		return renderingMode;
	}

	// ------------------------------------------------------------------------------------------------ ChampZrContainer

	/**
	 * Une propriété d'un champ modèle a été changée par programmation : elle vaut pour toutes les lignes.
	 */
	@Override
	public void onChampPropertyValueChanged(Champ2 champ, EWDPropriete propriete, WDObjet valeur)
	{
		// Before the renderer exists, during initialisation, or after release, the change just
		// triggers a full refresh.
		if (zrRenderer != null) {
			zrRenderer.applyProperty(champ, propriete, valeur);
		}
		else {
			updateContenu();
		}
	}

	/**
	 * La valeur d'un attribut a changé sur une ligne.
	 */
	public void notifModifValeurAttribut(WDAttributZR attribut, int position, WDObjet valeur)
	{
		// Only the row is invalidated; the list is not refreshed here.
		final CellColorProvider ligne = getItemAt(position);
		if (ligne != null) {
			ligne.invalidate();
		}
	}

	/**
	 * La valeur d'un champ modèle a été saisie sur la ligne en cours.
	 */
	public void notifModifChamp(Champ2 champ)
	{
		// The target row is the one being edited if an edit is open, otherwise the current row.
		// The value comes from the field's edit clone and goes into its value attribute slot;
		// nothing is stored without a value attribute, a clone or a row.
		final int position = isEditing() ? convertirIndiceVueVersModele(editor.getIndex()) : indiceCourant;
		final WDAttributZR attribut = getAttributValeur(champ);
		final Champ2 clone = champ.getCloneForEdition();
		if (attribut != null && clone != null && position >= 0) {
			getItemAt(position).setAttributeValue(attribut.getIndiceAttribut(), clone.getProp(EWDPropriete.PROP_VALEUR));
		}
	}

	/**
	 * Vrai si changer cette propriété change la disposition des lignes (et non une valeur de ligne).
	 */
	public boolean isPropNeedUpdateLayout(EWDPropriete propriete)
	{
		// Size, position and visibility change how rows are laid out; any other property counts as
		// a per-row value.
		return propriete == EWDPropriete.PROP_LARGEUR || propriete == EWDPropriete.PROP_HAUTEUR
				|| propriete == EWDPropriete.PROP_X || propriete == EWDPropriete.PROP_Y
				|| propriete == EWDPropriete.PROP_VISIBLE;
	}

	// ------------------------------------------------------------------------------------------------ ruptures

	private boolean avecBtnEnrouleDeroule = false;
	private String imageEnrouleDeroule = "";

	public final boolean isAvecBtnEnrouleDeroule()
	{
		return avecBtnEnrouleDeroule;
	}

	public final String getImageEnrouleDeroule()
	{
		return imageEnrouleDeroule;
	}

	/**
	 * Bouton d'enroulement des ruptures (code généré).
	 */
	protected final void setBoutonEnrouleDeroule(boolean affiche, String image)
	{
		avecBtnEnrouleDeroule = affiche;
		imageEnrouleDeroule = image;
	}

	public final boolean isAvecRupture()
	{
		return !ruptures.isEmpty();
	}

	public final void ajouterRupture(WDRuptureZR rupture, WDRuptureZR ruptureParente, String nomAttribut)
	{
		// The break is always kept in ruptures but gets a link only when creerLiaisonRupture finds
		// its attribute; the default link is built without the parent break.
		ruptures.add(rupture);
		final LiaisonRupture liaison = creerLiaisonRupture(rupture, ruptureParente, nomAttribut);
		if (liaison != null) {
			ruptureLinks.add(liaison);
		}
	}

	/**
	 * Liaison d'une rupture avec l'attribut dont le changement de valeur la déclenche.
	 */
	protected LiaisonRupture creerLiaisonRupture(WDRuptureZR rupture, WDRuptureZR ruptureParente, String nomAttribut)
	{
		final WDAttributZR attribut = getAttributByName(nomAttribut);
		// An unknown attribute name gives null, so the break has no link and getLiaisonRupture
		// returns null for it.
		return attribut != null ? new ZRRuptureLink(rupture, attribut) : null;
	}

	public final LiaisonRupture getLiaisonRupture(WDRuptureZR rupture)
	{
		for (LiaisonRupture liaison : ruptureLinks) {
			// A link matches when the break is its start or its end break; the first match in
			// creation order wins.
			if (liaison.getRuptureStart() == rupture || liaison.getRuptureEnd() == rupture) {
				return liaison;
			}
		}
		return null;
	}

	public final LiaisonRupture getLiaisonRuptureAt(int indice)
	{
		return indice >= 0 && indice < ruptureLinks.size() ? ruptureLinks.get(indice) : null;
	}

	public final int getIndiceLiaisonRupture(WDRuptureZR rupture)
	{
		// -1 when the break has no link, since only non-null links are ever added and
		// indexOf(null) finds nothing.
		return ruptureLinks.indexOf(getLiaisonRupture(rupture));
	}

	/**
	 * Première ligne du groupe de rupture qui contient la ligne à cette position.
	 */
	public int getDebutRupture(int position, int indiceRupture)
	{
		return getIndiceHautRupture(getLiaisonRuptureAt(indiceRupture), position);
	}

	/**
	 * Première ligne du groupe (d'une liaison de rupture) qui contient la ligne à cette position, -1 s'il n'y en a pas.
	 */
	public final int getIndiceHautRupture(LiaisonRupture liaison, int position)
	{
		// Walks upward from the row until the link reports a group start. Example: groups start at
		// rows 0 and 4, so position 6 gives 4 and position 3 gives 0. If no row matches down to 0
		// the result is 0; -1 is only for a missing link or an out-of-range position.
		if (liaison == null || position < 0 || position >= getItemCount()) {
			return -1;
		}
		for (int i = position; i >= 0; i--) {
			if (liaison.matchStart(getItemAt(i), i, false)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * TableIndiceRupture : la ligne de début (à partir de 1) du groupe de la rupture qui contient la ligne donnée.
	 */
	public int getIndiceRupture(WDRuptureZR rupture, int indiceLigne)
	{
		return WDConversions.toOneBased(getDebutRupture(WDConversions.toZeroBased(indiceLigne), getIndiceLiaisonRupture(rupture)));
	}

	protected void ancrerChampsRuptures(int delta)
	{
	}

	// ------------------------------------------------------------------------------------------------ dimensions

	protected void updateSizes()
	{
		updateContenu();
	}

	/**
	 * La taille de la zone a changé.
	 *
	 * @return vrai si la disposition des lignes a changé
	 */
	protected boolean onSizeChanged(int largeur, int hauteur)
	{
		return false;
	}

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int options)
	{
		// The base resize runs first; row sizes are recomputed only when onSizeChanged reports a
		// layout change, which it never does here. currentSize then records the requested size,
		// whatever the base returned.
		final boolean change = super.setTailleChamp(largeur, hauteur, options);
		if (onSizeChanged(largeur, hauteur)) {
			updateSizes();
		}
		currentSize.width = largeur;
		currentSize.height = hauteur;
		return change;
	}

	/**
	 * Largeur d'une ligne (pixels).
	 */
	protected int getCellWidth()
	{
		return _getLargeur();
	}

	public int getCellHeight()
	{
		return rowHeight;
	}

	protected int getLargeurColonneZR()
	{
		return getCellWidth();
	}

	/**
	 * Nombre de lignes affichées côte à côte (colonnes de la zone).
	 */
	protected int getNbColonneZR()
	{
		return 1;
	}

	/**
	 * Hauteur des lignes (code généré, unité de la fenêtre).
	 */
	protected void setHauteurLigne(int hauteur)
	{
		// The generated height is in the window's display unit and is converted to pixels here.
		rowHeight = DisplayUtils.toPixelsDefault(hauteur, getDisplayUnit());
	}

	public final int getDisplayUnitWL()
	{
		return getDisplayUnit();
	}

	/**
	 * Hauteur d'une ligne affichée, à partir de la vue de la ligne (ou de la hauteur des lignes sans vue).
	 */
	public int getBottomLastVisibleCell()
	{
		// Returns the bottom edge, in list coordinates, of the list's last child view, or 0 when
		// there is no list or no child.
		final ViewGroup liste = getListView();
		if (liste == null || liste.getChildCount() == 0) {
			return 0;
		}
		return liste.getChildAt(liste.getChildCount() - 1).getBottom();
	}

	/**
	 * Taille d'une ligne : largeur, hauteur, puis les minimums et les maximums.
	 */
	public void initCellLayoutParams(Bounds bounds, CellColorProvider ligne)
	{
		// Width, height, minimums and maximums are all getCellWidth and getCellHeight, so every
		// row here has a fixed size; the row itself is not consulted.
		bounds.setBounds(getCellWidth(), getCellHeight(), getCellWidth(), getCellHeight(), getCellWidth(), getCellHeight());
	}

	public int getCellSizeLimitWithHardwareAcceleration()
	{
		return 0;
	}

	// ------------------------------------------------------------------------------------------------ styles

	protected void setStyleSelection(int couleurFond, int couleurTexte, FontInstance police)
	{
		// Note the argument order: background first, then text, the reverse of setCouleursLigne;
		// both colours pass through ColorUtils2.toArgb.
		selectionTextColor = ColorUtils2.toArgb(couleurTexte);
		selectionBackgroundColor = ColorUtils2.toArgb(couleurFond);
	}

	protected void setCouleursLigne(int couleurTexte, int couleurFond, int couleurTexteImpaire, int couleurFondImpaire)
	{
		// Even rows use textColor and backgroundColor and odd rows the Impaire pair, as the Even
		// and Odd getters below return them.
		textColor = ColorUtils2.toArgb(couleurTexte);
		backgroundColor = ColorUtils2.toArgb(couleurFond);
		oddTextColor = ColorUtils2.toArgb(couleurTexteImpaire);
		oddBackgroundColor = ColorUtils2.toArgb(couleurFondImpaire);
	}

	public final int getEvenCellBackgroundColor()
	{
		return backgroundColor;
	}

	public final int getOddCellBackgroundColor()
	{
		return oddBackgroundColor;
	}

	public final int getEvenCellTextColor()
	{
		return textColor;
	}

	public final int getOddCellTextColor()
	{
		return oddTextColor;
	}

	public final int getSelectedCellBackgroundColor()
	{
		return selectionBackgroundColor;
	}

	public final int getSelectedCellTextColor()
	{
		return selectionTextColor;
	}

	public final Paint getPaintVerticalSeparator()
	{
		return verticalSeparatorPaint;
	}

	public final Paint getPaintHorizontalSeparator()
	{
		return horizontalSeparatorPaint;
	}

	protected final Paint creerPaintSeparateur(int couleur, boolean horizontal)
	{
		// Stroke one dip wide in the given colour; the horizontal flag does not change the paint
		// built here.
		final Paint paint = new Paint();
		paint.setColor(couleur);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DisplayUtils.ONE_DIP);
		return paint;
	}

	protected void setStyleSeparateurHorizontaux(boolean affiche, int couleur)
	{
		// Hiding the separators sets the paint to null, which is how getPaintHorizontalSeparator
		// reports that none is drawn.
		horizontalSeparatorPaint = affiche ? creerPaintSeparateur(ColorUtils2.toArgb(couleur), true) : null;
	}

	protected void setStyleSeparateurVerticaux(boolean affiche, int couleur)
	{
		verticalSeparatorPaint = affiche ? creerPaintSeparateur(ColorUtils2.toArgb(couleur), false) : null;
	}

	protected void onStyleChange()
	{
		updateContenu();
	}

	public final boolean isChangementAgencementEnCours()
	{
		return changementAgencementEnCours;
	}

	public final boolean isNightModeChangeInProgress()
	{
		return nightModeChangeInProgress;
	}

	@Override
	public void onNightModeChange()
	{
		// The flag is raised around the base handling and the style refresh, so code called from
		// them can check isNightModeChangeInProgress; finally clears it even when either call
		// throws.
		nightModeChangeInProgress = true;
		try {
			super.onNightModeChange();
			onStyleChange();
		}
		finally {
			nightModeChangeInProgress = false;
		}
	}

	// Options du code généré sans effet sur ce rendu des lignes

	protected void setScrollRapide(boolean scrollRapide, WDAttributZR attribut)
	{
	}

	protected void setRecyclageChamp(boolean modeUniforme)
	{
	}

	protected void setDeplacementParDnd(int mode)
	{
	}

	protected void setSwipe(int mode, String libelle1, boolean actif1, boolean option1, String libelle2, boolean actif2, boolean option2)
	{
	}

	public void setRetraitGauche(int retrait)
	{
	}

	public WDObjet getRetraitGauche()
	{
		return new WDEntier4(0);
	}

	public void setHauteurTitre(int hauteur)
	{
	}

	public WDObjet getHauteurTitre()
	{
		return new WDEntier4(0);
	}

	public WDEntier4 getNombreColonne()
	{
		return new WDEntier4(getNbColonneZR());
	}

	public int getHorizontalScrollPosition()
	{
		return 0;
	}

	public int getMaxVisibleRowCount()
	{
		return 0;
	}

	public int getNbLigneVisible(boolean fond)
	{
		// Example: first 3 and last 9 give 7 rows; a negative first position means nothing is
		// shown and gives 0.
		final int premier = getFirstVisibleElement();
		return premier < 0 ? 0 : getLastVisibleElement() - premier + 1;
	}

	public void drawGrip(Canvas canvas, int x, int y)
	{
	}

	public void invalidateDrawCache()
	{
	}

	public boolean isRunningSwipeAnimation()
	{
		return false;
	}

	public boolean isSwipeEnabled()
	{
		return false;
	}

	public boolean isSwippingItem(int position)
	{
		return false;
	}

	public boolean isUpdateCacheOnDataSetChanged()
	{
		return true;
	}

	protected boolean isInvalidateCacheOnPressed()
	{
		return false;
	}

	protected boolean isInvalidateCacheOnSelectionChanged()
	{
		return true;
	}

	public FullScreenPagerView getFullScreenView()
	{
		return null;
	}

	public Champ2 getChampPrincipal()
	{
		return null;
	}

	protected int getItemIndexForPoint(int x, int y)
	{
		return getRowAtPoint(x, y, false);
	}

	/**
	 * Ligne sous un point (coordonnées de la liste, ou de l'écran), -1 s'il n'y en a pas.
	 */
	public int getRowAtPoint(int x, int y, boolean coordonneesEcran)
	{
		return -1;
	}

	/**
	 * Champ (modèle) sous un point de la liste, null s'il n'y en a pas.
	 */
	public Champ2 getChampAtPoint(int x, int y, boolean auPlusPres)
	{
		// The point is moved into the row view's own coordinates before the view is asked for a
		// field; when no row view is found the result is null.
		final int position = getRowAtPoint(x, y, false);
		final WDAbstractZRRenderer.AbstractRepetitionView vue = getRepetitionViewAt(position);
		return vue != null ? vue.getChampAt(x - vue.getLeft(), y - vue.getTop()) : null;
	}

	protected void setFirstVisibleElement(int position, boolean attendreLayout)
	{
	}

	/**
	 * Ligne touchée (sous le doigt), -1 si aucune ; vrai une fois qu'un appui long y a été reconnu.
	 */
	int touchedIndex = -1;
	/**
	 * Cleared on every new press by handleTouchEvent.
	 */
	boolean longClickDetected = false;
	LongClickTask longClickTask = null;

	/**
	 * Suit le toucher des lignes : l'appui note la ligne touchée (le geste se poursuit dans la liste).
	 */
	public boolean handleTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN is handled: it records the row under the finger and clears the
		// long-click flag. The method always returns false, so the event is not consumed and the
		// list still receives it.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedIndex = getItemIndexForPoint((int) event.getX(), (int) event.getY());
			longClickDetected = false;
		}
		return false;
	}

	/**
	 * La liste a défilé : quand sa dernière ligne est visible, les lignes suivantes sont chargées (si la zone a un
	 * traitement qui les charge).
	 */
	public void onScroll(int premier, int nbVisibles, int total, int etat)
	{
		// Example: first 10, 8 visible, total 18 gives 18 >= 18, so a load is scheduled; nothing
		// happens without a scheduler or while the state is not IDLE, so loads do not stack.
		if (loadingScheduler != null && loadingState == LoadingState.IDLE && premier + nbVisibles >= total) {
			loadingScheduler.schedule();
		}
	}

	/**
	 * Une image d'un champ d'une ligne est à charger : la zone n'en charge aucune elle-même (le champ le fait).
	 */
	public boolean loadImage(fr.pcsoft.wdjava.ui.champs.image.ChampImage image, fr.pcsoft.wdjava.core.element.ElementIterator ligne)
	{
		return false;
	}

	// ------------------------------------------------------------------------------------------------ chargement des lignes suivantes

	LoadingState loadingState = LoadingState.IDLE;
	/**
	 * Null means the zone has no loading of further rows; onScroll and onFinishLoading then
	 * schedule nothing.
	 */
	LoadingScheduler loadingScheduler = null;

	/**
	 * Passe le chargement des lignes suivantes dans un nouvel état : en cours, le traitement qui les charge est lancé.
	 */
	protected final void setLoadingState(LoadingState etat)
	{
		// Setting the same state again does nothing, so entering LOADING cannot post its check
		// task twice. The LoadingCheckTask is posted to the handler, so it runs later rather than
		// inside this call; onLoadingStateChanged is then told of the old and new states.
		final LoadingState ancien = loadingState;
		if (ancien == etat) {
			return;
		}
		loadingState = etat;
		if (etat == LoadingState.LOADING) {
			ThreadUtils.getHandler().post(new LoadingCheckTask(this));
		}
		onLoadingStateChanged(ancien, etat);
	}

	protected void onLoadingStateChanged(LoadingState ancien, LoadingState nouveau)
	{
		updateContenu();
	}

	/**
	 * Fin du chargement des lignes suivantes : si l'écran n'est toujours pas rempli, un autre chargement suit.
	 */
	final void onFinishLoading()
	{
		// The state returns to IDLE before scheduling again, so onScroll and the next load are no
		// longer held back by a LOADING state.
		setLoadingState(LoadingState.IDLE);
		if (loadingScheduler != null) {
			loadingScheduler.schedule();
		}
	}

	// ------------------------------------------------------------------------------------------------ rafraîchissement

	public final WDBooleen _tableRafraichissementVisible()
	{
		return new WDBooleen(avecRafraichissement);
	}

	public final void _tableRafraichissementVisible(boolean visible)
	{
		avecRafraichissement = visible;
	}

	public final boolean isLoadingViewVisible()
	{
		return loadingViewVisible;
	}

	public void setLoadingViewVisible(boolean visible)
	{
		loadingViewVisible = visible;
	}

	/**
	 * TableSauvePositionEtSelection : la ligne en cours et les lignes sélectionnées (à partir de 1).
	 */
	public final String createPositionAndSelectionBackup()
	{
		// Format: current row first, then each selected row, separated by ';', all 1-based.
		// Example: current row at position 2 with positions 2 and 5 selected gives "3;3;6"; with
		// no current row the first piece is "0".
		final StringBuilder sb = new StringBuilder();
		sb.append(WDConversions.toOneBased(indiceCourant));
		for (int i = 0; i < selectionManager.getSelectedCount(); i++) {
			sb.append(';').append(WDConversions.toOneBased(selectionManager.getSelected(i)));
		}
		return sb.toString();
	}

	public final void restorePositionAndSelection(String sauvegarde)
	{
		// A null or empty backup leaves selection and current row untouched.
		if (StringUtils.isNullOrEmpty(sauvegarde)) {
			return;
		}
		final String[] morceaux = sauvegarde.split(";");
		selectionManager.clear();
		// Pieces after the first are selected rows; positions outside the present rows are
		// skipped, so a backup taken with more rows restores only rows that still exist.
		for (int i = 1; i < morceaux.length; i++) {
			final int position = WDConversions.toZeroBased(WDConversions.parseInt(morceaux[i]));
			if (position >= 0 && position < getItemCount()) {
				selectionManager.select(position, position);
			}
		}
		// The first piece is the current row; "0" gives -1, and a position beyond the present rows
		// also gives -1.
		final int courant = WDConversions.toZeroBased(WDConversions.parseInt(morceaux[0]));
		indiceCourant = courant < getItemCount() ? courant : -1;
		updateContenu();
	}

	// ------------------------------------------------------------------------------------------------ ChampBase2 (Table*)

	@Override
	public WDBooleen _tableAjoute(String ligne)
	{
		// The string is split on tabs into values for the value attributes; the result is always
		// true.
		ajouterLigne(decouperLigne(ligne));
		return new WDBooleen(true);
	}

	@Override
	public WDEntier4 _tableAjouteLigne(Object[] valeurs)
	{
		// The returned position is made 1-based for WL.
		return new WDEntier4(WDConversions.toOneBased(ajouterLigne(toValeurs(valeurs))));
	}

	@Override
	public WDBooleen _tableInsere(String ligne, int indice)
	{
		// A WL index of 0 or less becomes a negative position, which insererLigne turns into an
		// append.
		insererLigne(WDConversions.toZeroBased(indice), decouperLigne(ligne));
		return new WDBooleen(true);
	}

	@Override
	public void _tableInsereLigne(int indice, Object[] valeurs)
	{
		// A negative index inserts at the current row; when there is none, -1 reaches insererLigne
		// and the row is appended.
		insererLigne(indice < 0 ? indiceCourant : WDConversions.toZeroBased(indice), toValeurs(valeurs));
	}

	@Override
	public void _tableModifie(String ligne, int indice)
	{
		// A negative index with no current row gives -1 and nothing is modified; a positive index
		// outside the rows is reported by indiceLigneOuCourant.
		final int position = indiceLigneOuCourant(indice);
		if (position >= 0) {
			modifierLigne(position, decouperLigne(ligne));
		}
	}

	@Override
	public void _tableModifieLigne(int indice, Object[] valeurs)
	{
		final int position = indiceLigneOuCourant(indice);
		if (position >= 0) {
			modifierLigne(position, toValeurs(valeurs));
		}
	}

	@Override
	public void _tableSupprime(int indice, boolean sansTraitement)
	{
		// With a negative index and more than one row selected in multiple mode, every selected
		// row is removed, reading the selection ranks from the last to the first.
		if (indice < 0 && selectionManager.isMultiple() && selectionManager.getSelectedCount() > 1) {
			// ligne en cours d'une sélection multiple : toutes les lignes sélectionnées
			for (int i = selectionManager.getSelectedCount() - 1; i >= 0; i--) {
				supprimerElementA(selectionManager.getSelected(i));
			}
			return;
		}
		// Otherwise only the designated row, or the current row for a negative index, is removed.
		final int position = indiceLigneOuCourant(indice);
		if (position >= 0) {
			supprimerElementA(position);
		}
	}

	@Override
	public void _tableSupprimeTout()
	{
		supprimerTout();
	}

	/**
	 * Ligne désignée par un indice WL (-1 : la ligne en cours) : indice du modèle, -1 si elle n'existe pas (une erreur
	 * est signalée pour un indice hors des lignes).
	 */
	protected final int indiceLigneOuCourant(int indice)
	{
		// Example: -1 gives the current row, possibly -1; 3 gives position 2 after the range
		// check; 0 gives -1 and fails the check.
		if (indice < 0) {
			return indiceCourant;
		}
		final int position = WDConversions.toZeroBased(indice);
		verifierIndiceLigne(position);
		return position;
	}

	@Override
	public WDEntier4 _tableOccurrence(int type)
	{
		// Type 3 counts the rows shown on screen; any other type counts all rows.
		if (type == 3) {
			return new WDEntier4(getNbLigneVisible(false));
		}
		return new WDEntier4(getItemCount());
	}

	@Override
	public int _tableSelect()
	{
		return _tableSelect(1);
	}

	@Override
	public int _tableSelect(int rang)
	{
		// The rank is 1-based, so rank 1 reads the first selected row; a negative position from
		// the model is returned to WL as -1.
		final int position = selectionManager.getSelected(WDConversions.toZeroBased(rang));
		return position >= 0 ? WDConversions.toOneBased(position) : -1;
	}

	@Override
	public WDEntier4 _tableSelectOccurrence()
	{
		return new WDEntier4(selectionManager.getSelectedCount());
	}

	@Override
	public void _tableSelectPlus()
	{
		// Selects the current row, adding it to the selection in multiple mode; with no current
		// row selectionner ignores the call.
		selectionner(indiceCourant, selectionManager.isMultiple());
	}

	@Override
	public void _tableSelectPlus(int[] indices)
	{
		// Each index is range-checked before it is selected; in single mode each one replaces the
		// previous, so only the last stays selected.
		for (int indice : indices) {
			final int position = WDConversions.toZeroBased(indice);
			verifierIndiceLigne(position);
			selectionner(position, selectionManager.isMultiple());
		}
	}

	@Override
	public void _tableSelectMoins()
	{
		// Clears the whole selection but keeps the current row.
		selectionManager.clear();
		updateContenu();
	}

	@Override
	public void _tableSelectMoins(int[] indices)
	{
		for (int indice : indices) {
			// Indices are converted to positions without a range check before being deselected.
			selectionManager.deselect(WDConversions.toZeroBased(indice));
		}
		updateContenu();
	}

	@Override
	public int _tablePosition()
	{
		return WDConversions.toOneBased(getFirstVisibleElement());
	}

	@Override
	public void _tablePosition(int indice)
	{
		// The index must designate an existing row; the scroll is then requested without waiting
		// for layout.
		final int position = WDConversions.toZeroBased(indice);
		verifierIndiceLigne(position);
		setFirstVisibleElement(position, false);
	}

	@Override
	public void _tableAffiche(int indice)
	{
		// A positive index redraws that single row if it is displayed; 0 or a negative index
		// refreshes the whole list.
		if (indice > 0) {
			redessinerCellule(WDConversions.toZeroBased(indice), false);
		}
		else {
			updateContenu();
		}
	}

	@Override
	public void _tableAffiche(String mode)
	{
		updateContenu();
	}

	@Override
	public WDEntier4 _tableDeplaceLigne(int indice, WDObjet cible, int indiceCible) throws LineMoveException
	{
		// The target is either a number, a row of this zone, or this zone itself with indiceCible;
		// any other zone, or null, raises LineMoveException. Example: moving WL row 2 to target 5
		// gives depart 1, arrivee 4 and returns 5.
		final int depart = indiceLigneOuCourant(indice);
		final int arrivee;
		if (cible != null && cible.isNumerique()) {
			arrivee = WDConversions.toZeroBased(cible.getInt());
		}
		else {
			final WDAbstractZoneRepetee autre = cible != null ? cible.checkType(WDAbstractZoneRepetee.class) : null;
			if (autre != this) {
				throw new LineMoveException("Déplacement de ligne vers un autre champ impossible : " + (cible != null ? cible.getString() : ""));
			}
			arrivee = WDConversions.toZeroBased(indiceCible);
		}
		// Both ends are checked against the present rows before anything moves; the message
		// reports the target index.
		if (depart < 0 || arrivee < 0 || arrivee >= getItemCount()) {
			throw new LineMoveException("Indice de ligne invalide : " + WDConversions.toOneBased(arrivee));
		}
		// With a numeric target, indiceCible equal to Integer.MIN_VALUE swaps the two rows instead
		// of moving one; in the other branch that value gives a negative target and the check
		// above throws first.
		if (indiceCible == Integer.MIN_VALUE) {
			itemModel.swapItems(depart, arrivee);
		}
		else {
			itemModel.moveItem(depart, arrivee);
		}
		return new WDEntier4(WDConversions.toOneBased(arrivee));
	}

	@Override
	public void release()
	{
		// The base release runs first, then the editor is reset and the renderer released and set
		// to null, so later renderItem calls draw nothing. Attributes are released, both lists
		// cleared, and the rows released last with the model.
		super.release();
		if (editor != null) {
			editor.reset();
		}
		if (zrRenderer != null) {
			zrRenderer.release();
			zrRenderer = null;
		}
		for (WDAttributZR attribut : attributs) {
			attribut.release();
		}
		attributs.clear();
		champs.clear();
		itemModel.release();
	}
}

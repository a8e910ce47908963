/*
 * Base of every field. It keeps position, size, state, visibility, colours, font, anchoring and
 * frames in pixel fields, and applies each change to the container view from getCompConteneur;
 * getCompPrincipal is the view that shows the value. Generated code first calls setters that only
 * store the initial values, then terminerInitialisation, which applies them all to the view and
 * sets initialise before postInit. Property accessors such as getX or setLargeur convert between
 * the window's display unit and pixels through toPixels and fromPixels. Changes to position, size,
 * visibility and modification are sent to ChampListener2 listeners over a copy of the list. Clones
 * are built by reflection in newInstance, and release drops every reference the field holds.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.CadreDrawable;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.superchamp.WDSuperChamp;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.focus.FocusManager;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Classe de base des champs : la vue Android du champ, sa position, sa taille, son état, sa visibilité, ses couleurs, ses
 * ancrages, sa valeur et les écouteurs de ses changements.
 * <p>
 * Les positions et les tailles sont mémorisées en pixels. Le code généré les donne dans l'unité d'affichage de la fenêtre
 * (voir {@link #getDisplayUnit()}).
 */
public abstract class Champ2 extends fr.pcsoft.wdjava.ui.ChildNode implements Champ, ChampEvent, ChampVue, View.OnTouchListener, ChampAvecAttributs
{
	// Etats WL (propriété ..Etat)
	public static final int ETAT_ACTIF = 0;
	/**
	 * applyState enables the main view only for ETAT_ACTIF, so both the display-only and the
	 * greyed states disable it.
	 */
	public static final int ETAT_AFFICHAGE_SEULEMENT = 1;
	public static final int ETAT_GRISE = 4;

	// Options d'ancrage (anchorFlags) : bit 0 = déplacement vertical, 1 = hauteur, 2 = déplacement horizontal, 3 = largeur
	public int anchorFlags = 0;
	public Runnable tacheAncrage = null;
	private boolean ancrageActif = true;
	private int ancrageAuContenu = 0;
	/**
	 * Rates are in thousandths of the container's size change: 1000 follows the whole change, 500
	 * follows half of it (see ancrer).
	 */
	private int tauxLargeur = 1000;
	private int tauxHauteur = 1000;
	private int tauxX = 1000;
	private int tauxY = 1000;

	/**
	 * Current geometry, in pixels; the *Initial fields keep the creation values for the
	 * initial-value properties.
	 */
	protected int x = 0;
	protected int y = 0;
	protected int largeur = 0;
	protected int hauteur = 0;
	protected int xInitial = 0;
	protected int yInitial = 0;
	protected int largeurInitiale = 0;
	protected int hauteurInitiale = 0;
	/**
	 * The sentinels -1 (no minimum) and Integer.MAX_VALUE (no maximum) are tested by
	 * setTailleChamp and returned unconverted by the min/max getters.
	 */
	protected int largeurMin = -1;
	protected int hauteurMin = -1;
	protected int largeurMax = Integer.MAX_VALUE;
	protected int hauteurMax = Integer.MAX_VALUE;

	protected int etat = ETAT_ACTIF;
	protected int etatInitial = ETAT_ACTIF;
	protected boolean visible = true;
	protected boolean visibleInitial = true;
	protected int couleur = 0;
	/**
	 * -1 means transparent: terminerInitialisation and setCouleurFond then call
	 * appliquerCouleurFondTransparent instead of applying a colour.
	 */
	protected int couleurFond = -1;
	/**
	 * Plane 0 shows the field on every plane; see checkCommonPlans and majPlan.
	 */
	protected int plan = 0;
	protected int numTab = -1;
	protected int altitude = 0;
	protected int typeChamp = 0;
	protected boolean persistant = false;
	protected boolean modifie = false;
	protected String bulle = "";
	protected String note = "";
	private FontInstance police = FontInstance.getDefault();
	/**
	 * Bit mask changed only through addFlag and removeFlag.
	 */
	protected int flags = 0;
	public int stateFlags = 0;
	public Object linkedObject = null;
	/**
	 * Set to true at the end of terminerInitialisation, just before postInit.
	 */
	protected boolean initialise = false;

	private WDSuperChamp superChamp = null;
	protected TableColumn2 tableColumn = null;
	/**
	 * Fenêtre qui contient le champ (connue dès que le champ est ajouté à son conteneur).
	 */
	protected WindowNode parentWindow = null;
	/**
	 * Null until the first addChampListener call, and reset to null by release.
	 */
	private ArrayList<ChampListener2> listeners = null;
	/**
	 * Used as a stack: empileParcours appends and depileParcours removes the last entry.
	 */
	private ArrayList<WDParcoursChamp> parcours = null;
	/**
	 * Set on a clone, pointing to the field it was cloned from.
	 */
	private Champ2 champSourceClone = null;
	public Cadre cadreExterieur = null;
	public Cadre cadreInterne = null;
	/**
	 * A private copy of the last touch, recycled when the next one arrives; getSourisPosX/Y read
	 * it.
	 */
	private MotionEvent lastMotionEvent = null;
	protected int positionLibelle = 0;
	/**
	 * Bits of the automatic features turned off for this field only; the static mask below turns
	 * features off for all fields, and isFAAActive combines the two.
	 */
	private int faaDesactivees = 0;
	private static int faaDesactiveesTousChamps = 0;

	/**
	 * Un champ est créé par sa fenêtre (creerChamps) : il la connaît dès son initialisation, avant d'y être ajouté.
	 */
	public Champ2()
	{
		this(null);
	}

	public Champ2(TableColumn2 colonne)
	{
		tableColumn = colonne;
		// The window under construction is read from the current call context; with no context, or
		// a context window that is not a WindowNode, parentWindow stays null until setPere finds
		// one.
		final fr.pcsoft.wdjava.core.context.WDContexte contexte = fr.pcsoft.wdjava.core.context.WDAppelContexte.getContexte();
		final Object fenetre = contexte != null ? contexte.getCurrentWindow() : null;
		if (fenetre instanceof WindowNode) {
			parentWindow = (WindowNode) fenetre;
		}
	}

	/**
	 * Vue Android principale du champ (celle qui affiche sa valeur).
	 */
	public abstract View getCompPrincipal();

	/**
	 * Vue Android qui contient le champ (cadre, libellé...) : c'est elle qui est placée dans le conteneur.
	 */
	public View getCompConteneur()
	{
		// By default the container is the main view itself; subclasses that wrap the view in a
		// frame override this.
		return getCompPrincipal();
	}

	@Override
	public boolean isChamp()
	{
		return true;
	}

	public boolean isConteneur()
	{
		return false;
	}

	public boolean isNamespace()
	{
		return false;
	}

	public boolean isSplitter()
	{
		return false;
	}

	public boolean isOnglet()
	{
		return false;
	}

	public boolean isBouton()
	{
		return false;
	}

	public boolean isCombo()
	{
		return false;
	}

	public boolean isColonneCombo()
	{
		return false;
	}

	public boolean isChampImage()
	{
		return false;
	}

	public int getTypeChamp()
	{
		return typeChamp;
	}

	public void setType(int type)
	{
		typeChamp = type;
	}

	public final int getFlags()
	{
		return flags;
	}

	public final void addFlag(int flag)
	{
		flags |= flag;
	}

	public final void removeFlag(int flag)
	{
		// With flags 5, removeFlag(4) leaves 1 and addFlag(2) then gives 3.
		flags &= ~flag;
	}

	@Override
	public void setPere(ChampContainer2 pere)
	{
		super.setPere(pere);
		// After reparenting, the window is looked up again through the new parent; when none is
		// found, the previous parentWindow is kept.
		final WindowNode fenetre = getFenetreMere();
		if (fenetre != null) {
			parentWindow = fenetre;
		}
	}

	public final TableColumn2 getTableColumn()
	{
		return tableColumn;
	}

	public final WDSuperChamp getSuperChamp()
	{
		return superChamp;
	}

	public final void setSuperChamp(WDSuperChamp superChamp)
	{
		this.superChamp = superChamp;
	}

	/**
	 * Unité d'affichage des positions et tailles du champ : celle de sa fenêtre.
	 */
	public int getDisplayUnit()
	{
		final WindowNode fenetre = getFenetreMere();
		// Without a parent window, values are taken as pixels, so toPixels and fromPixels change
		// nothing.
		return fenetre != null ? fenetre.getDisplayUnit() : DisplayUtils.UNIT_PX;
	}

	/**
	 * Police décrite par le code généré (nom, taille en points, négative pour une taille relative, style : bits 1 gras,
	 * 2 italique, 4 souligné, 8 barré).
	 */
	protected final FontInstance creerPolice_GEN(String nom, double taille, int style)
	{
		// The sign that marks a relative size is dropped, so -10 and 10 both give a 10-point font.
		return new FontInstance(nom, (float) Math.abs(taille), style);
	}

	// ------------------------------------------------------------------ police

	/**
	 * Vue du texte à laquelle s'applique la police du champ (bouton, libellé, image) ; null pour un champ sans texte.
	 */
	protected TextView getVuePolice()
	{
		// Returning null makes every font property raise "property not available" through
		// policeDisponible.
		return null;
	}

	protected final FontInstance getPolice()
	{
		return police;
	}

	protected final void setPolice(FontInstance police)
	{
		// The font is stored even when the field has no text view, and applied only when there is
		// one.
		this.police = police;
		final TextView vue = getVuePolice();
		if (vue != null) {
			police.applyTo(vue);
		}
	}

	/** La police du champ, ou l'erreur "propriété non disponible" pour un champ sans texte. */
	private FontInstance policeDisponible(EWDPropriete propriete)
	{
		// Raises the error for fields without text; if that call returns, the stored font is still
		// returned.
		if (getVuePolice() == null) {
			proprieteNonDisponible(propriete);
		}
		return police;
	}

	private void setStylePolice(EWDPropriete propriete, int bit, boolean actif)
	{
		final FontInstance p = policeDisponible(propriete);
		// A new FontInstance replaces the old one: with style 1 (bold), setting italic (bit 2)
		// gives 3, and clearing bold then gives 2.
		setPolice(new FontInstance(p.getName(), p.getSize(), actif ? (p.getStyle() | bit) : (p.getStyle() & ~bit)));
	}

	public WDChaine getPoliceNom()
	{
		return new WDChaine(policeDisponible(EWDPropriete.PROP_POLICENOM).getName());
	}

	public void setPoliceNom(String nom)
	{
		final FontInstance p = policeDisponible(EWDPropriete.PROP_POLICENOM);
		setPolice(new FontInstance(nom, p.getSize(), p.getStyle()));
	}

	public WDEntier4 getPoliceTaille()
	{
		return new WDEntier4(policeDisponible(EWDPropriete.PROP_POLICETAILLE).getSize());
	}

	public void setPoliceTaille(int taille)
	{
		// Same name and style, new size, all applied through setPolice.
		setPolice(policeDisponible(EWDPropriete.PROP_POLICETAILLE).withSize(taille));
	}

	public WDBooleen getPoliceGras()
	{
		return new WDBooleen(policeDisponible(EWDPropriete.PROP_POLICEGRAS).isBold());
	}

	public void setPoliceGras(boolean gras)
	{
		setStylePolice(EWDPropriete.PROP_POLICEGRAS, 1, gras);
	}

	public WDBooleen getPoliceItalique()
	{
		return new WDBooleen(policeDisponible(EWDPropriete.PROP_POLICEITALIQUE).isItalic());
	}

	public void setPoliceItalique(boolean italique)
	{
		setStylePolice(EWDPropriete.PROP_POLICEITALIQUE, 2, italique);
	}

	public WDBooleen getPoliceSoulignee()
	{
		return new WDBooleen(policeDisponible(EWDPropriete.PROP_POLICESOULIGNEE).isUnderline());
	}

	public void setPoliceSoulignee(boolean soulignee)
	{
		setStylePolice(EWDPropriete.PROP_POLICESOULIGNEE, 4, soulignee);
	}

	public WDBooleen getPoliceBarree()
	{
		return new WDBooleen(policeDisponible(EWDPropriete.PROP_POLICEBARREE).isStrikeThrough());
	}

	public void setPoliceBarree(boolean barree)
	{
		setStylePolice(EWDPropriete.PROP_POLICEBARREE, 8, barree);
	}

	/**
	 * Le champ appartient à la fenêtre interne donnée (code généré des champs d'une fenêtre interne).
	 */
	protected void setFenetreInterne(fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne fenetreInterne)
	{
		setPere(fenetreInterne);
	}

	protected final int toPixels(int valeur)
	{
		return DisplayUtils.toPixelsDefault(valeur, getDisplayUnit());
	}

	protected final int fromPixels(int valeur)
	{
		// The converted value is rounded to the nearest integer, so 12.5 becomes 13.
		return Math.round(DisplayUtils.convertUnitDefault(valeur, DisplayUtils.UNIT_PX, getDisplayUnit()));
	}

	// ---------------------------------------------------------------- initialisation (code généré)

	public void setPositionInitiale(int x, int y)
	{
		// Sets the current position too, but the view is not touched until terminerInitialisation.
		xInitial = x;
		yInitial = y;
		this.x = x;
		this.y = y;
	}

	public void setTailleInitiale(int largeur, int hauteur)
	{
		// As with the position, only the fields change here; the view gets the size in
		// terminerInitialisation.
		largeurInitiale = largeur;
		hauteurInitiale = hauteur;
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	public void setTailleMin(int largeur, int hauteur)
	{
		largeurMin = largeur;
		hauteurMin = hauteur;
	}

	public void setTailleMax(int largeur, int hauteur)
	{
		largeurMax = largeur;
		hauteurMax = hauteur;
	}

	@Override
	public void setVisibleInitial(boolean visible)
	{
		// Stores the flags only; no listener is notified and no view is updated.
		visibleInitial = visible;
		this.visible = visible;
	}

	public void setEtatInitial(int etat)
	{
		etatInitial = etat;
		this.etat = etat;
	}

	public void setBulle(String bulle)
	{
		this.bulle = bulle;
	}

	public void setNote(String note, String noteTraduite)
	{
		this.note = note;
	}

	public void setCurseurSouris(int curseur)
	{
	}

	public void setPlan(int plan)
	{
		this.plan = plan;
	}

	/**
	 * Fenêtre du champ quand il n'est pas créé par elle (champ d'une zone répétée...).
	 */
	public void setFenetre(fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus fenetre)
	{
		// Used only when the field has no parent yet and the window is a container; pere is
		// assigned directly, without going through setPere.
		if ((pere == null) && (fenetre instanceof ChampContainer2)) {
			pere = (ChampContainer2) fenetre;
		}
	}

	public void setNumTab(int numTab)
	{
		this.numTab = numTab;
	}

	public void setAltitude(int altitude)
	{
		this.altitude = altitude;
	}

	protected void setPersistant(boolean persistant)
	{
		this.persistant = persistant;
	}

	public boolean isPersistant()
	{
		return persistant;
	}

	/**
	 * Fin de l'initialisation du champ par le code généré : la vue prend la position, la taille, les couleurs, l'état et
	 * la visibilité demandés.
	 */
	public void terminerInitialisation()
	{
		final View vue = getCompConteneur();
		if (vue != null) {
			// Bounds first, so that the colour, state and visibility steps below act on a view
			// that is already placed and sized.
			ViewUtils.setLayoutBounds(vue, x, y, largeur, hauteur);
		}
		appliquerCouleur(couleur);
		// The same -1 rule as setCouleurFond: transparent rather than a colour.
		if (couleurFond == -1) {
			appliquerCouleurFondTransparent();
		}
		else {
			appliquerCouleurFond(couleurFond);
		}
		applyState(etat);
		appliquerVisibilite(visible);
		// Set only after every value is applied, so postInit and later isInitialise checks see a
		// fully configured view.
		initialise = true;
		postInit();
	}

	/**
	 * Appelée une fois le champ initialisé.
	 */
	protected void postInit()
	{
	}

	/**
	 * Fin de l'initialisation de la fenêtre qui contient le champ : le champ exécute son traitement d'initialisation.
	 */
	public void finInit()
	{
	}

	public void init()
	{
	}

	public final boolean isInitialise()
	{
		return initialise;
	}

	/**
	 * Vrai si la fenêtre du champ a été créée.
	 */
	public boolean isFenetreCree()
	{
		final WindowNode fenetre = getFenetreMere();
		// False when the field has no window yet.
		return (fenetre != null) && fenetre.isFenetreCree();
	}

	// ---------------------------------------------------------------- position et taille

	public final int _getX()
	{
		return x;
	}

	public final int _getY()
	{
		return y;
	}

	public int _getLargeur()
	{
		return largeur;
	}

	public int _getHauteur()
	{
		return hauteur;
	}

	public final int _getLargeurInitiale()
	{
		return largeurInitiale;
	}

	public final int _getHauteurInitiale()
	{
		return hauteurInitiale;
	}

	public final int _getXInitial()
	{
		return xInitial;
	}

	public final int _getYInitial()
	{
		return yInitial;
	}

	/**
	 * Position horizontale du champ dans sa vue mère.
	 */
	public final int _getLocalX()
	{
		final View vue = getCompConteneur();
		// Reads the x actually held in the view's AbsoluteLayoutParams, and falls back to the
		// stored x when the view is missing or laid out differently.
		return (vue != null && vue.getLayoutParams() instanceof AbsoluteLayoutParams) ? ((AbsoluteLayoutParams) vue.getLayoutParams()).x : x;
	}

	public final int _getLocalY()
	{
		final View vue = getCompConteneur();
		return (vue != null && vue.getLayoutParams() instanceof AbsoluteLayoutParams) ? ((AbsoluteLayoutParams) vue.getLayoutParams()).y : y;
	}

	public final int _getNumTab()
	{
		return numTab;
	}

	public final int _getAltitude()
	{
		return altitude;
	}

	public int getOrdreNavigation()
	{
		return numTab;
	}

	public void setOrdreNavigation(int ordre)
	{
		numTab = ordre;
	}

	/**
	 * Déplace le champ.
	 *
	 * @return vrai si la position a changé
	 */
	public boolean setPositionChamp(int x, int y, int options)
	{
		// An unchanged position returns false without touching the view or notifying listeners.
		if ((x == this.x) && (y == this.y)) {
			return false;
		}
		this.x = x;
		this.y = y;
		final View vue = getCompConteneur();
		if (vue != null) {
			ViewUtils.setPosition(vue, x, y);
		}
		if (listeners != null) {
			// Iterating over a copy lets a listener add or remove listeners during the call.
			for (ChampListener2 l : new ArrayList<ChampListener2>(listeners)) {
				l.onPositionChanged(this, x, y, options);
			}
		}
		return true;
	}

	/**
	 * Redimensionne le champ dans les limites de sa taille minimale et maximale.
	 *
	 * @return vrai si la taille a changé
	 */
	public boolean setTailleChamp(int largeur, int hauteur, int options)
	{
		// A negative minimum means no minimum and is skipped.
		if (largeurMin >= 0) {
			largeur = Math.max(largeur, largeurMin);
		}
		if (hauteurMin >= 0) {
			hauteur = Math.max(hauteur, hauteurMin);
		}
		// The maximum is applied after the minimum, so the maximum wins when min > max; the size
		// never goes below 0. For example, min 100, max 300 and a request of 50 give 100, and a
		// request of 400 gives 300.
		largeur = Math.max(0, Math.min(largeur, largeurMax));
		hauteur = Math.max(0, Math.min(hauteur, hauteurMax));
		// The comparison uses the clamped values: a field already at its 100 px minimum that is
		// asked for 50 returns false.
		if ((largeur == this.largeur) && (hauteur == this.hauteur)) {
			return false;
		}
		this.largeur = largeur;
		this.hauteur = hauteur;
		final View vue = getCompConteneur();
		if (vue != null) {
			// Only the layout size changes; the position stays as it is.
			ViewUtils.setLayoutSizeIfChanged(vue, largeur, hauteur);
		}
		if (listeners != null) {
			for (ChampListener2 l : new ArrayList<ChampListener2>(listeners)) {
				l.onSizeChanged(this, largeur, hauteur, options);
			}
		}
		return true;
	}

	public void setTailleUtile(int largeur, int hauteur)
	{
		// Without a scrolling area the useful size is the field size, so this just resizes the
		// field with no options.
		setTailleChamp(largeur, hauteur, 0);
	}

	public final boolean isAncrageActif()
	{
		return ancrageActif;
	}

	public final void setAncrageActif(boolean actif)
	{
		ancrageActif = actif;
	}

	public final int getAnchorOptions()
	{
		return anchorFlags;
	}

	public final void setAncrageAuContenu(int mode)
	{
		ancrageAuContenu = mode;
	}

	/**
	 * Options d'ancrage données par le code généré : options (bits 0 déplacement vertical, 1 hauteur, 2 déplacement
	 * horizontal, 3 largeur) et taux (en millièmes de la variation de taille du conteneur).
	 */
	public void setAncrageInitial(int ancrage, int tauxLargeur, int tauxHauteur, int tauxX, int tauxY, int auContenu)
	{
		anchorFlags = ancrage;
		this.tauxLargeur = tauxLargeur;
		this.tauxHauteur = tauxHauteur;
		this.tauxX = tauxX;
		this.tauxY = tauxY;
		ancrageAuContenu = auContenu;
	}

	/**
	 * Le conteneur du champ a changé de taille de (dLargeur, dHauteur) : le champ se déplace et se redimensionne selon ses
	 * options d'ancrage.
	 */
	public void ancrer(int dLargeur, int dHauteur, int etat, int etatPosition, int etatTaille)
	{
		// Nothing happens while anchoring is turned off, with no anchor bits set, or for a zero
		// change.
		if (!ancrageActif || (anchorFlags == 0) || ((dLargeur == 0) && (dHauteur == 0))) {
			return;
		}
		int nx = x, ny = y, nl = largeur, nh = hauteur;
		if ((anchorFlags & 1) != 0) {
			// Integer division truncates toward zero: a change of 50 at rate 500 moves by 25, and
			// a change of -7 at rate 500 moves by -3.
			ny += dHauteur * tauxY / 1000;
		}
		if ((anchorFlags & 2) != 0) {
			nh += dHauteur * tauxHauteur / 1000;
		}
		if ((anchorFlags & 4) != 0) {
			nx += dLargeur * tauxX / 1000;
		}
		if ((anchorFlags & 8) != 0) {
			nl += dLargeur * tauxLargeur / 1000;
		}
		// Position first, then size; each step notifies listeners on its own, and the new size is
		// clamped to min and max.
		setPositionChamp(nx, ny, 0);
		setTailleChamp(nl, nh, 0);
	}

	/**
	 * Ancre les champs contenus par ce champ quand il change de taille de (dLargeur, dHauteur) : un champ simple n'en
	 * contient pas.
	 */
	public void appliquerAncrage(int dLargeur, int dHauteur, int etat, int etatPosition, int etatTaille)
	{
	}

	/**
	 * Vrai si ce champ et l'autre sont affichés dans un même plan.
	 */
	public final boolean checkCommonPlans(Champ2 autre)
	{
		// Plane 0 shares every plane; otherwise both plane numbers must be equal.
		return (plan == 0) || (autre.plan == 0) || (plan == autre.plan);
	}

	public void majPlan(int plan)
	{
		// The stored visible flag is kept; only the view is shown or hidden, so switching back to
		// the field's plane restores it.
		appliquerVisibilite(visible && ((this.plan == 0) || (this.plan == plan)));
	}

	public void doParallax(int px, int py)
	{
	}

	public void wrapSizeToContent()
	{
	}

	public boolean canHandleWidthAnchoredToContentChildren()
	{
		return false;
	}

	public boolean canHandleHeightAnchoredToContentChildren()
	{
		return false;
	}

	public int computeRequiredParentSizeChangeToReachPreferredWidth(boolean hierarchie)
	{
		return 0;
	}

	public int computeRequiredParentSizeChangeToReachPreferredHeight(boolean hierarchie)
	{
		return 0;
	}

	/**
	 * Un champ contenu demande à changer de largeur (de delta) : rend le changement accepté (aucun ici).
	 */
	public int adjustChildWidthChange(Champ2 enfant, int delta)
	{
		return 0;
	}

	public int adjustChildHeightChange(Champ2 enfant, int delta)
	{
		return 0;
	}

	/**
	 * Fait de la place au champ qui grandit : les champs voisins (du même plan) qui le suivent sont décalés.
	 */
	protected final void makeRoom(int dLargeur, int dHauteur)
	{
		// Does nothing unless the parent is a UIComponent; the shifter gets this field's local
		// position, its size and the growth on each axis.
		if (pere instanceof UIComponent) {
			((UIComponent) pere).parcourirChamp(new ChampPositionShifter(this, dHauteur, _getLocalY(), _getHauteur(), dLargeur,
					_getLocalX(), _getLargeur()), false);
		}
	}

	public final int _getLargeurMin()
	{
		return largeurMin;
	}

	public final int _getLargeurMax()
	{
		return largeurMax;
	}

	public final int _getHauteurMin()
	{
		return hauteurMin;
	}

	public final int _getHauteurMax()
	{
		return hauteurMax;
	}

	/**
	 * La hauteur d'un champ zone multiligne contenu a changé (conteneurs).
	 */
	public void adapterHauteurPourZML(fr.pcsoft.wdjava.ui.champs.zml.PanelChamp zml, int hauteur)
	{
	}

	public void getLocationInWindow(int[] coordonnees)
	{
		final View vue = getCompConteneur();
		if (vue != null) {
			// The array is left as the caller passed it when there is no view.
			vue.getLocationInWindow(coordonnees);
		}
	}

	public int getScrollPosition(boolean vertical)
	{
		final View vue = getCompPrincipal();
		return vue == null ? 0 : (vertical ? vue.getScrollY() : vue.getScrollX());
	}

	public int setScrollPosition(boolean vertical, int position)
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			if (vertical) {
				// Only the requested axis moves; the other keeps its current scroll.
				vue.scrollTo(vue.getScrollX(), position);
			}
			else {
				vue.scrollTo(position, vue.getScrollY());
			}
		}
		// The scroll is read back from the view, so the caller gets the position that was actually
		// applied.
		return getScrollPosition(vertical);
	}

	public int getSourisPosX()
	{
		// Coordinates of the last touch relative to the view, truncated to int; 0 before any
		// touch.
		return lastMotionEvent != null ? (int) lastMotionEvent.getX() : 0;
	}

	public int getSourisPosY()
	{
		return lastMotionEvent != null ? (int) lastMotionEvent.getY() : 0;
	}

	// ---------------------------------------------------------------- état, visibilité, couleurs

	public final int _getEtat()
	{
		return etat;
	}

	public void setEtat(int etat)
	{
		this.etat = etat;
		// Stored first, then applied, so _getEtat and the view agree.
		applyState(etat);
	}

	public WDEntier4 getEtat()
	{
		return new WDEntier4(etat);
	}

	/**
	 * Applique un état à la vue du champ (actif, affichage seulement, grisé).
	 */
	protected void applyState(int etat)
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			vue.setEnabled(etat == ETAT_ACTIF);
		}
	}

	public final boolean _isVisible()
	{
		return visible;
	}

	/**
	 * Vrai si le champ et tous les champs qui le contiennent sont visibles.
	 */
	public boolean isVisibleExt()
	{
		if (!visible) {
			return false;
		}
		// A field is visible only if every Champ2 above it is too: a visible field in a hidden
		// container gives false.
		final Champ2 parent = getParentOfType(Champ2.class);
		return (parent == null) || parent.isVisibleExt();
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Setting the same value is a no-op and notifies no listener.
		if (this.visible != visible) {
			this.visible = visible;
			appliquerVisibilite(visible);
			if (listeners != null) {
				for (ChampListener2 l : new ArrayList<ChampListener2>(listeners)) {
					l.onVisibilityChanged(this, visible);
				}
			}
		}
	}

	@Override
	public WDBooleen getVisible()
	{
		return new WDBooleen(visible);
	}

	public void appliquerVisibilite(boolean visible)
	{
		final View vue = getCompConteneur();
		if (vue != null) {
			// GONE rather than INVISIBLE, so a hidden field takes no room in its layout.
			vue.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void appliquerVisibilite(boolean visible, boolean animation)
	{
		// The animation flag is ignored here; visibility changes at once.
		appliquerVisibilite(visible);
	}

	public void setCouleur(int couleur)
	{
		this.couleur = couleur;
		appliquerCouleur(couleur);
	}

	@Override
	public void setCouleurFond(int couleur)
	{
		couleurFond = couleur;
		if (couleur == -1) {
			appliquerCouleurFondTransparent();
		}
		else {
			appliquerCouleurFond(couleur);
		}
	}

	public final int _getCouleur()
	{
		return couleur;
	}

	public final int _getCouleurFond()
	{
		return couleurFond;
	}

	protected void appliquerCouleur(int couleur)
	{
	}

	protected void appliquerCouleurFond(int couleur)
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			// Colours are converted with ColorUtils2.toArgb before being given to Android.
			vue.setBackgroundColor(fr.pcsoft.wdjava.ui.color.ColorUtils2.toArgb(couleur));
		}
	}

	protected void appliquerCouleurFondTransparent()
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			vue.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
	}

	protected void appliquerTransparent()
	{
		appliquerCouleurFondTransparent();
	}

	/**
	 * Cadre extérieur (fond et bordure) du champ.
	 */
	public void setCadreExterieur(Cadre cadre)
	{
		appliquerCadreExterieur(cadre);
	}

	public void setCadreInterne(Cadre cadre)
	{
		appliquerCadreInterne(cadre);
	}

	protected void appliquerCadreExterieur(Cadre cadre)
	{
		cadreExterieur = cadre;
		final View vue = getCompConteneur();
		if (vue != null) {
			// The frame becomes the container's background drawable; null removes the background.
			vue.setBackground(cadre != null ? new CadreDrawable(cadre, true) : null);
		}
	}

	protected void appliquerCadreInterne(Cadre cadre)
	{
		cadreInterne = cadre;
	}

	/**
	 * Position du libellé du champ (à gauche, au-dessus...) : le libellé externe d'un contrôle de saisie se place en
	 * fonction d'elle.
	 */
	public int getExternalLabelPosition()
	{
		return positionLibelle;
	}

	public void updateLabelTextColor()
	{
	}

	public void repeindreChamp()
	{
		final View vue = getCompConteneur();
		if (vue != null) {
			vue.invalidate();
		}
	}

	// ---------------------------------------------------------------- valeur

	public void setModifie(boolean modifie)
	{
		this.modifie = modifie;
	}

	public final boolean isModifie()
	{
		return modifie;
	}

	/**
	 * Le champ a été modifié par l'utilisateur : il est marqué modifié et ses écouteurs sont prévenus.
	 */
	public void onModifChamp()
	{
		modifie = true;
		if (listeners != null) {
			for (ChampListener2 l : new ArrayList<ChampListener2>(listeners)) {
				l.onModification(this);
			}
		}
	}

	/**
	 * Remet le champ à sa valeur initiale (RAZ).
	 *
	 * @param sansTraitement vrai pour ne pas exécuter le traitement de modification du champ
	 */
	public void raz(boolean sansTraitement)
	{
		// The value is reset only when getValeurInitiale gives one (never here, where it returns
		// null); the modified flag is always cleared.
		final WDObjet valeurInitiale = getValeurInitiale();
		if (valeurInitiale != null) {
			setValeur(valeurInitiale);
		}
		modifie = false;
		if (!sansTraitement) {
			appelPCode(17);
		}
	}

	public WDObjet getValeurInitiale()
	{
		return null;
	}

	/**
	 * Affiche dans le champ la valeur de sa source (rubrique ou variable liée).
	 */
	public void sourceToScreen(String origine)
	{
	}

	/**
	 * Copie la valeur du champ dans sa source (rubrique ou variable liée).
	 */
	public void screenToSource(String origine)
	{
	}

	public ChampState getInputValidator()
	{
		return null;
	}

	/**
	 * Style du champ quand sa saisie obligatoire n'est pas faite (vérification de la saisie).
	 */
	protected void setStyleChampErreurSaisieObligatoire(Cadre cadreExterieur, Cadre cadreInterne, int couleurTexte, int couleur)
	{
		// Without an input validator (the default here), the style is dropped.
		final ChampState controle = getInputValidator();
		if (controle != null) {
			controle.setValidAction(creerStyle(cadreExterieur, cadreInterne, couleurTexte, couleur));
		}
	}

	/**
	 * Style du champ tant que sa saisie obligatoire n'est pas faite (indication).
	 */
	protected void setStyleChampIndicationSaisieObligatoire(Cadre cadreExterieur, Cadre cadreInterne, int couleurTexte, int couleur)
	{
		final ChampState controle = getInputValidator();
		if (controle != null) {
			controle.setPendingAction(creerStyle(cadreExterieur, cadreInterne, couleurTexte, couleur));
		}
	}

	private static StyleInfo creerStyle(Cadre cadreExterieur, Cadre cadreInterne, int couleurTexte, int couleur)
	{
		final StyleInfo style = new StyleInfo();
		style.cadreExterieur = cadreExterieur;
		style.cadreInterne = cadreInterne;
		style.couleurTexte = couleurTexte;
		style.couleur = couleur;
		return style;
	}

	// ---------------------------------------------------------------- focus et navigation

	public boolean isChampFocusable()
	{
		return true;
	}

	/**
	 * Vrai si le champ peut recevoir le focus par la navigation (visible, actif et focusable).
	 */
	public boolean estNavigable(boolean visibleSeulement)
	{
		// A field that is not active (display-only or greyed) never takes focus; with
		// visibleSeulement, it and all its containers must also be visible.
		return isChampFocusable() && (etat == ETAT_ACTIF) && (!visibleSeulement || isVisibleExt());
	}

	@Override
	public void prendreFocus()
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			// Android refuses requestFocus in touch mode for a view that is not focusable in touch
			// mode, so this is enabled first.
			vue.setFocusableInTouchMode(true);
			vue.requestFocus();
		}
		// The focus manager records the field even when it has no view.
		FocusManager.getInstance().setFocusedChamp(this);
	}

	/**
	 * Donne le focus au champ suivant de la fenêtre.
	 */
	public void transfererFocus()
	{
		final WindowNode fenetre = getFenetreMere();
		// Does nothing when there is no window or it gives no next field.
		final Champ2 suivant = fenetre != null ? fenetre.getChampNavigableSuivant() : null;
		if (suivant != null) {
			suivant.prendreFocus();
		}
	}

	/**
	 * Ajoute à la liste de navigation les champs contenus par ce champ (un champ simple n'en contient pas).
	 */
	public void majOrdreNavigation(ArrayList<UIComponent> liste)
	{
	}

	// ---------------------------------------------------------------- gestes

	/**
	 * Le champ écoute les gestes faits sur sa vue principale.
	 */
	protected void activerEcouteurTouch()
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			vue.setOnTouchListener(this);
		}
	}

	@Override
	public boolean onTouch(View vue, MotionEvent evenement)
	{
		if (lastMotionEvent != null) {
			// Android may recycle the event after dispatch, so a copy is kept and the previous
			// copy is recycled here.
			lastMotionEvent.recycle();
		}
		lastMotionEvent = MotionEvent.obtain(evenement);
		onTouchEvent(evenement);
		// Returning false leaves the view's own touch handling in place.
		return false;
	}

	/**
	 * Un geste a été fait sur la vue du champ.
	 */
	public void onTouchEvent(MotionEvent evenement)
	{
	}

	/**
	 * Appui (clic gauche) sur le champ : rien par défaut.
	 */
	public void appuiSurBoutonGauche()
	{
	}

	/**
	 * Appui long sur la vue principale (écouté après activerEcouteurLongPress) : non traité par défaut.
	 */
	public boolean onLongClick(View vue)
	{
		return false;
	}

	/**
	 * Fait recevoir à onLongClick les appuis longs sur la vue principale.
	 */
	protected void activerEcouteurLongPress()
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			// Replaces any long-click listener already set on the main view.
			vue.setOnLongClickListener(this::onLongClick);
		}
	}

	/**
	 * Toucher simple (relâché) sur la vue principale (écouté après activerDetectionGeste) : non traité par défaut.
	 */
	public boolean onSingleTapUp(MotionEvent evenement)
	{
		return false;
	}

	/**
	 * Fait recevoir à onSingleTapUp les touchers simples sur la vue principale.
	 */
	protected void activerDetectionGeste()
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			final android.view.GestureDetector detecteur = new android.view.GestureDetector(vue.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e)
					{
						return Champ2.this.onSingleTapUp(e);
					}
				});
			// Replaces the listener set by activerEcouteurTouch; the non-short-circuit | runs both
			// the detector and onTouch on every event.
			vue.setOnTouchListener((v, e) -> detecteur.onTouchEvent(e) | onTouch(v, e));
		}
	}

	/**
	 * Le champ ne sait pas qu'un de ses traitements est vide (le code généré redéfinit executerTraitement) : l'appel se
	 * fait et un traitement vide ne rend rien.
	 */
	protected boolean isTraitementVide(int code)
	{
		return false;
	}

	/**
	 * Taille du contenu de la vue principale (ajustement du champ à son contenu).
	 */
	protected int measureContentWidth()
	{
		final View vue = getCompPrincipal();
		// Measured sizes come from the last measure pass; they are 0 before any.
		return vue != null ? vue.getMeasuredWidth() : 0;
	}

	protected int measureContentHeight()
	{
		final View vue = getCompPrincipal();
		return vue != null ? vue.getMeasuredHeight() : 0;
	}

	/**
	 * @param bloque vrai : le conteneur du champ ne défile pas jusqu'au champ quand celui-ci prend le focus
	 */
	protected void setParentDoNotScrollOnFocusGained(boolean bloque)
	{
		// Making the parent focusable in touch mode lets it take focus first, which keeps it from
		// scrolling to the field.
		final View parent = (View) getCompConteneur().getParent();
		if (parent != null) {
			parent.setFocusableInTouchMode(bloque);
		}
	}

	@Override
	public final MotionEvent getLastMotionEvent()
	{
		return lastMotionEvent;
	}

	@Override
	public void showContextMenu()
	{
		final View vue = getCompPrincipal();
		if (vue != null) {
			vue.showContextMenu();
		}
	}

	// ---------------------------------------------------------------- FAA (fonctionnalités automatiques)

	public void activeFAA(int faa)
	{
		// Clears the bits again for this field only; a feature turned off for all fields stays
		// off.
		faaDesactivees &= ~faa;
	}

	public void desactiveFAA(int faa)
	{
		faaDesactivees |= faa;
	}

	public static void activeFAATousChamps(int faa)
	{
		faaDesactiveesTousChamps &= ~faa;
	}

	public static void desactiveFAATousChamps(int faa)
	{
		faaDesactiveesTousChamps |= faa;
	}

	/**
	 * Vrai si la fonctionnalité automatique est active pour ce champ (ni désactivée pour lui, ni pour tous les champs).
	 */
	public final boolean isFAAActive(int faa)
	{
		// With bit 2 off for this field and bit 4 off for all fields, feature 4 gives (6 & 4) !=
		// 0, so it is inactive.
		return ((faaDesactivees | faaDesactiveesTousChamps) & faa) == 0;
	}

	/**
	 * Anime une propriété du champ (AnimationJoueSurPropriétéChamp). setParamAnimationChamp prend l'indice de la
	 * propriété animée (celui que testent ses redéfinitions : 21 pour une jauge, 20 pour un champ notation, 43 et 44 pour
	 * un champ disposition) ; rien ne donne l'indice d'une propriété à partir de son nom : erreur WL.
	 */
	public void jouerAnimation(String propriete, int type, int boucle, int duree)
	{
		// Always raises a WL error naming the property and the field.
		fr.pcsoft.wdjava.core.erreur.WDErreurManager.raiseError("Propriété <" + propriete + "> : aucun indice de propriété animable connu pour le champ <" + getName() + ">.");
	}

	@Override
	public void updateUI_WL(WDObjet... parametres)
	{
		appelPCode(153, parametres);
	}

	// ---------------------------------------------------------------- écouteurs

	public final void addChampListener(ChampListener2 listener)
	{
		if (listeners == null) {
			listeners = new ArrayList<ChampListener2>();
		}
		// A listener is never added twice, so it is notified once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeChampLister(ChampListener2 listener)
	{
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	// ---------------------------------------------------------------- parcours (POUR TOUT sur un champ liste)

	public final void empileParcours(WDParcoursChamp p)
	{
		if (parcours == null) {
			parcours = new ArrayList<WDParcoursChamp>();
		}
		parcours.add(p);
	}

	public final void depileParcours()
	{
		if ((parcours != null) && !parcours.isEmpty()) {
			// Popping an empty or absent stack does nothing.
			parcours.remove(parcours.size() - 1);
		}
	}

	public int getItemCount()
	{
		return 0;
	}

	public int getNbElementSelectionne()
	{
		return 0;
	}

	public int getElementSelectionne(int rang)
	{
		// -1 means no selected element at that rank.
		return -1;
	}

	// ---------------------------------------------------------------- clonage

	/**
	 * Clone le champ (ChampClone) : une nouvelle instance de la classe du champ est initialisée comme lui par son code
	 * généré, puis renommée, placée et ajoutée au même conteneur.
	 *
	 * @param x position horizontale du clone (-1 pour celle du champ)
	 * @param y position verticale du clone (-1 pour celle du champ)
	 */
	public Champ2 clonerChamp(String nom, int x, int y)
	{
		final Champ2 clone = newInstance();
		// The link to the source is set before initialiserObjet, so it is already there while the
		// clone initialises.
		clone.champSourceClone = this;
		clone.initialiserObjet();
		clone.nom = nom;
		// Added and announced to the container only when the parent is a FieldContainer; the clone
		// is named either way.
		if (pere instanceof FieldContainer) {
			((FieldContainer) pere).ajouter(nom, clone);
			((FieldContainer) pere).onCloneChamp(this, clone);
		}
		// Coordinates come in the display unit; -1 keeps the source's pixel position, so (-1, 40)
		// keeps x and converts y = 40.
		clone.setPositionChamp(x >= 0 ? toPixels(x) : this.x, y >= 0 ? toPixels(y) : this.y, 0);
		// finInit runs last, after the clone is added and placed.
		clone.finInit();
		return clone;
	}

	/**
	 * Nouvelle instance de la classe du champ (la classe générée d'un champ peut être interne à celle de sa fenêtre).
	 */
	protected Champ2 newInstance()
	{
		final Class<?> classe = getClass();
		try {
			final Class<?> englobante = classe.getEnclosingClass();
			// A non-static inner class's constructor takes its outer instance as first argument,
			// here the nearest ancestor of that outer type.
			if ((englobante != null) && !java.lang.reflect.Modifier.isStatic(classe.getModifiers())) {
				final java.lang.reflect.Constructor<?> c = classe.getDeclaredConstructor(englobante);
				c.setAccessible(true);
				return (Champ2) c.newInstance(getParentOfType(englobante));
			}
			final java.lang.reflect.Constructor<?> c = classe.getDeclaredConstructor();
			c.setAccessible(true);
			return (Champ2) c.newInstance();
		}
		catch (ReflectiveOperationException e) {
			// Every reflection failure is wrapped in an IllegalArgumentException that keeps the
			// cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Clone le champ pour une ligne de zone répétée.
	 *
	 * @param edition vrai pour le clone qui saisit une cellule : celui d'un champ de colonne de table n'a, comme lui,
	 *                que sa vue principale (la table la place)
	 * @param attributs vrai (avec edition) si le clone saisit les attributs de la ligne : il devient le clone de saisie
	 *                  du champ ({@link #getCloneForEdition()})
	 */
	public Champ2 cloneChampForZR(boolean edition, boolean attributs)
	{
		final Champ2 clone = newInstance();
		clone.champSourceClone = this;
		clone.initialiserObjet();
		// The clone shares the parent but is not added to it as a child, unlike in clonerChamp.
		clone.setPere(pere);
		if (edition) {
			// For a table column field, the clone's main view is detached from whatever parent it
			// has, so the table can place it.
			final ViewParent parent = clone.getCompPrincipal().getParent();
			if ((tableColumn != null) && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(clone.getCompPrincipal());
			}
			if (attributs) {
				setCloneForEdition(clone);
			}
		}
		return clone;
	}

	public final Champ2 getChampSourceClone()
	{
		return champSourceClone;
	}

	// ---------------------------------------------------------------- attributs de zone répétée

	private ArrayList<AttributeDescriptor> attributs = null;
	/**
	 * Set by cloneChampForZR when the clone edits the row attributes.
	 */
	private Champ2 cloneForEdition = null;

	/**
	 * Lie au champ un attribut de la zone répétée qui le contient (une de ses propriétés prend la valeur de l'attribut
	 * sur chaque ligne).
	 */
	public final void ajouterAttribut(AttributeDescriptor attribut)
	{
		if (attributs == null) {
			attributs = new ArrayList<AttributeDescriptor>();
		}
		// Duplicates are kept; getAttribut returns the first one that matches.
		attributs.add(attribut);
	}

	@Override
	public AttributeDescriptor getPremierAttribut()
	{
		return (attributs == null || attributs.isEmpty()) ? null : attributs.get(0);
	}

	@Override
	public AttributeDescriptor getAttribut(EWDPropriete propriete)
	{
		if (attributs != null) {
			for (AttributeDescriptor attribut : attributs) {
				if (attribut.getProprieteAssocie() == propriete) {
					return attribut;
				}
			}
		}
		return null;
	}

	@Override
	public AttributeDescriptor getAttributAt(int indice)
	{
		// An out-of-range index, or no attributes, gives null.
		return (attributs != null && indice >= 0 && indice < attributs.size()) ? attributs.get(indice) : null;
	}

	@Override
	public int getNbAttributs()
	{
		return attributs == null ? 0 : attributs.size();
	}

	@Override
	public java.util.Iterator<AttributeDescriptor> getIterateurAttributs()
	{
		// Null, not an empty iterator, when the field has no attributes.
		return attributs == null ? null : attributs.iterator();
	}

	/**
	 * Clone du champ (modèle d'une zone répétée) qui est en cours de saisie sur une ligne, null sinon.
	 */
	public final Champ2 getCloneForEdition()
	{
		return cloneForEdition;
	}

	public final void setCloneForEdition(Champ2 clone)
	{
		cloneForEdition = clone;
	}

	/**
	 * Agencement (disposition) à appliquer au champ : un champ n'a ici qu'une disposition, il n'y a rien à changer.
	 */
	public void setAgencement(int agencement)
	{
	}

	// ---------------------------------------------------------------- libération

	@Override
	public void destroy()
	{
		// The container view is taken out of its parent before the base class destroys the node.
		final View vue = getCompConteneur();
		if (vue != null) {
			final ViewParent parent = vue.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(vue);
			}
		}
		super.destroy();
	}

	@Override
	public void release()
	{
		// The focus manager must not keep a released field as the focused one.
		if (FocusManager.getInstance().getFocusedChamp() == this) {
			FocusManager.getInstance().setFocusedChamp(null);
		}
		// Dropping these references lets the field, its listeners, clones and frames be collected.
		listeners = null;
		parcours = null;
		superChamp = null;
		tableColumn = null;
		parentWindow = null;
		champSourceClone = null;
		attributs = null;
		cloneForEdition = null;
		cadreExterieur = null;
		cadreInterne = null;
		super.release();
	}

	// ---------------------------------------------------------------- propriétés (accesseurs, voir UIComponent.getProp)

	public WDEntier4 getX()
	{
		// Stored in pixels and returned in the window's display unit.
		return new WDEntier4(fromPixels(x));
	}

	public void setX(int x)
	{
		// Goes through setPositionChamp, so listeners are told; y stays as it is.
		setPositionChamp(toPixels(x), this.y, 0);
	}

	public WDEntier4 getY()
	{
		return new WDEntier4(fromPixels(y));
	}

	public void setY(int y)
	{
		setPositionChamp(this.x, toPixels(y), 0);
	}

	public WDEntier4 getXInitial()
	{
		return new WDEntier4(fromPixels(xInitial));
	}

	public void setXInitial(int x)
	{
		// Only the initial value changes; the field does not move.
		xInitial = toPixels(x);
	}

	public WDEntier4 getYInitial()
	{
		return new WDEntier4(fromPixels(yInitial));
	}

	public void setYInitial(int y)
	{
		yInitial = toPixels(y);
	}

	@Override
	public WDEntier4 getLargeur()
	{
		return new WDEntier4(fromPixels(largeur));
	}

	@Override
	public void setLargeur(int largeur)
	{
		// The width is converted and then clamped by setTailleChamp; the height stays.
		setTailleChamp(toPixels(largeur), hauteur, 0);
	}

	@Override
	public WDEntier4 getHauteur()
	{
		return new WDEntier4(fromPixels(hauteur));
	}

	@Override
	public void setHauteur(int hauteur)
	{
		setTailleChamp(largeur, toPixels(hauteur), 0);
	}

	@Override
	public WDEntier4 getLargeurInitiale()
	{
		return new WDEntier4(fromPixels(largeurInitiale));
	}

	@Override
	public void setLargeurInitiale(int largeur)
	{
		largeurInitiale = toPixels(largeur);
	}

	@Override
	public WDEntier4 getHauteurInitiale()
	{
		return new WDEntier4(fromPixels(hauteurInitiale));
	}

	@Override
	public void setHauteurInitiale(int hauteur)
	{
		hauteurInitiale = toPixels(hauteur);
	}

	@Override
	public WDEntier4 getLargeurMin()
	{
		// The -1 "no minimum" sentinel is returned as is, not converted.
		return new WDEntier4(largeurMin < 0 ? largeurMin : fromPixels(largeurMin));
	}

	@Override
	public void setLargeurMin(int largeur)
	{
		// Negative values keep their meaning of "no minimum" and are not converted.
		largeurMin = largeur < 0 ? largeur : toPixels(largeur);
	}

	@Override
	public WDEntier4 getHauteurMin()
	{
		return new WDEntier4(hauteurMin < 0 ? hauteurMin : fromPixels(hauteurMin));
	}

	@Override
	public void setHauteurMin(int hauteur)
	{
		hauteurMin = hauteur < 0 ? hauteur : toPixels(hauteur);
	}

	@Override
	public WDEntier4 getLargeurMax()
	{
		return new WDEntier4(largeurMax == Integer.MAX_VALUE ? largeurMax : fromPixels(largeurMax));
	}

	@Override
	public void setLargeurMax(int largeur)
	{
		largeurMax = toPixels(largeur);
	}

	@Override
	public WDEntier4 getHauteurMax()
	{
		return new WDEntier4(hauteurMax == Integer.MAX_VALUE ? hauteurMax : fromPixels(hauteurMax));
	}

	@Override
	public void setHauteurMax(int hauteur)
	{
		hauteurMax = toPixels(hauteur);
	}

	@Override
	public WDBooleen getVisibleInitial()
	{
		return new WDBooleen(visibleInitial);
	}

	public WDEntier4 getEtatInitial()
	{
		return new WDEntier4(etatInitial);
	}

	@Override
	public WDEntier4 getCouleurFond()
	{
		return new WDEntier4(couleurFond);
	}

	public WDEntier4 getCouleur()
	{
		return new WDEntier4(couleur);
	}

	public WDChaine getBulle()
	{
		return new WDChaine(bulle);
	}

	public WDChaine getNote()
	{
		return new WDChaine(note);
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	// Bornes et sens d'un champ à plage de valeurs (jauge, potentiomètre...) : un champ simple n'en a pas.
	public WDObjet getBorneMin()
	{
		return null;
	}

	public void setBorneMin(WDObjet borne)
	{
	}

	public WDObjet getBorneMax()
	{
		return null;
	}

	public void setBorneMax(WDObjet borne)
	{
	}

	public WDBooleen getVertical()
	{
		return null;
	}

	public WDEntier4 getImageEtat()
	{
		// Raises "property not available" for fields without this property; subclasses that have
		// it override both accessors.
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_IMAGEETAT);
	}

	public void setImageEtat(int nbEtats)
	{
		proprieteNonDisponible(EWDPropriete.PROP_IMAGEETAT);
	}

	public WDChaine getImageFond()
	{
		return (WDChaine) proprieteNonDisponible(EWDPropriete.PROP_IMAGEFOND);
	}

	public void setImageFond(String image)
	{
		proprieteNonDisponible(EWDPropriete.PROP_IMAGEFOND);
	}

	public void setValeurInitiale(WDObjet valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_VALEURINITIALE);
	}

	public void setValeurInitiale(String valeur)
	{
		// Wraps the raw value and goes through the WDObjet overload.
		setValeurInitiale(new WDChaine(valeur));
	}

	public void setValeurInitiale(int valeur)
	{
		setValeurInitiale(new WDEntier4(valeur));
	}

	/**
	 * Modifie une propriété booléenne du champ.
	 */
	public void setPropBooleen(EWDPropriete propriete, boolean valeur)
	{
		// Wraps the value and goes through the generic setProp.
		setProp(propriete, new WDBooleen(valeur));
	}

	public void setPropString(EWDPropriete propriete, String valeur)
	{
		setProp(propriete, new WDChaine(valeur));
	}

	protected void setPropInt(EWDPropriete propriete, int valeur)
	{
		setProp(propriete, new WDEntier4(valeur));
	}

	/**
	 * Propriété dont la valeur est affichée par le champ quand il est lié automatiquement à un attribut (champ de zone
	 * répétée) : null si le champ n'en a pas.
	 */
	public EWDPropriete getProprietePourAttributAuto()
	{
		return null;
	}

	public boolean isChampEditableDansZR()
	{
		return false;
	}

	public boolean isSauverValeurEnFinEditionZR()
	{
		return false;
	}

	// Propriétés de certains types de champs : un champ qui ne les a pas les ignore (ou signale l'erreur quand la
	// propriété est connue).

	public WDEntier4 getHauteurUtile()
	{
		return new WDEntier4(fromPixels(_getHauteurUtile()));
	}

	public void setHauteurUtile(int hauteur)
	{
		// Changes only the useful height; the useful width is kept.
		setTailleUtile(_getLargeurUtile(), toPixels(hauteur));
	}

	public WDEntier4 getLargeurUtile()
	{
		return new WDEntier4(fromPixels(_getLargeurUtile()));
	}

	public void setLargeurUtile(int largeur)
	{
		setTailleUtile(toPixels(largeur), _getHauteurUtile());
	}

	/**
	 * Taille utile (zone défilante comprise) en pixels : celle du champ pour un champ qui ne défile pas.
	 */
	public int _getLargeurUtile()
	{
		return largeur;
	}

	public int _getHauteurUtile()
	{
		return hauteur;
	}

	public WDEntier4 getCouleurJauge()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_COULEURJAUGE);
	}

	public void setCouleurJauge(int couleur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_COULEURJAUGE);
	}

	public WDObjet getOption()
	{
		return proprieteNonDisponible(EWDPropriete.PROP_OPTION);
	}

	public void setOption(int option)
	{
		proprieteNonDisponible(EWDPropriete.PROP_OPTION);
	}

	public WDBooleen getFocusAuClic()
	{
		// Reflects isChampFocusable; setFocusAuClic changes nothing here.
		return new WDBooleen(isChampFocusable());
	}

	public void setFocusAuClic(boolean focus)
	{
	}

	public WDObjet getMargeInterCellules()
	{
		return null;
	}

	public void setMargeInterCellules(int marge)
	{
	}

	public WDObjet getScrollAuDoigt()
	{
		return null;
	}

	public void setScrollAuDoigt(boolean scroll)
	{
	}

	// Propriétés du champ HTML (il les redéfinit).

	public WDBooleen getSecuriteHTML()
	{
		return null;
	}

	public void setSecuriteHTML(boolean securite)
	{
	}

	public WDObjet getAvecZoom()
	{
		return null;
	}

	public void setAvecZoom(boolean zoom)
	{
	}

	// Propriétés du champ publicité (il les redéfinit).

	public WDBooleen getPubliciteChargee()
	{
		return (WDBooleen) proprieteNonDisponible(EWDPropriete.PROP_PUBLICITECHARGEE);
	}

	public WDBooleen getModeTest()
	{
		return (WDBooleen) proprieteNonDisponible(EWDPropriete.PROP_MODETEST);
	}

	public void setStyleFond(int style)
	{
	}

	// Propriétés du tableau de bord et du graphe (leurs champs les redéfinissent).

	public WDObjet getLargeurElement()
	{
		return null;
	}

	public void setLargeurElement(int valeur)
	{
	}

	public WDObjet getHauteurElement()
	{
		return null;
	}

	public void setHauteurElement(int valeur)
	{
	}

	public WDObjet getMargeLargeur()
	{
		return null;
	}

	public void setMargeLargeur(int valeur)
	{
	}

	public WDObjet getMargeHauteur()
	{
		return null;
	}

	public void setMargeHauteur(int valeur)
	{
	}

	public WDEntier4 getNombreColonne()
	{
		return null;
	}

	public void setNombreColonne(int valeur)
	{
	}

	public WDObjet getCompacteOption()
	{
		return null;
	}

	public void setCompacteOption(boolean valeur)
	{
	}

	public WDReel getAxeXMin()
	{
		return (WDReel) proprieteNonDisponible(EWDPropriete.PROP_AXEXMIN);
	}

	public void setAxeXMin(double valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_AXEXMIN);
	}

	public WDReel getAxeXMax()
	{
		return (WDReel) proprieteNonDisponible(EWDPropriete.PROP_AXEXMAX);
	}

	public void setAxeXMax(double valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_AXEXMAX);
	}

	public WDReel getAxeYMin()
	{
		return (WDReel) proprieteNonDisponible(EWDPropriete.PROP_AXEYMIN);
	}

	public void setAxeYMin(double valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_AXEYMIN);
	}

	public WDReel getAxeYMax()
	{
		return (WDReel) proprieteNonDisponible(EWDPropriete.PROP_AXEYMAX);
	}

	public void setAxeYMax(double valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_AXEYMAX);
	}

	public WDObjet getOpacite()
	{
		return proprieteNonDisponible(EWDPropriete.PROP_OPACITE);
	}

	public void setOpacite(int valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_OPACITE);
	}

	public WDChaine getTitre()
	{
		return (WDChaine) proprieteNonDisponible(EWDPropriete.PROP_TITRE);
	}

	public void setTitre(String valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_TITRE);
	}

	public WDEntier4 getDureeAnimation()
	{
		return (WDEntier4) proprieteNonDisponible(EWDPropriete.PROP_DUREEANIMATION);
	}

	public void setDureeAnimation(int valeur)
	{
		proprieteNonDisponible(EWDPropriete.PROP_DUREEANIMATION);
	}

	/**
	 * Vrai pendant que la fenêtre applique un changement d'agencement (les styles ne changent alors que la police) :
	 * rien ici ne change d'agencement.
	 */
	protected boolean isChangementAgencementEnCours()
	{
		return false;
	}

	/**
	 * Le champ exécute son traitement de modification quand l'utilisateur modifie sa valeur.
	 */
	protected void activerEcouteurModification()
	{
	}

	/**
	 * Taille que le champ voudrait avoir pour afficher tout son contenu (sa taille si elle ne dépend pas du contenu).
	 */
	protected int computePreferredWidth()
	{
		return largeur;
	}

	protected int computePreferredHeight()
	{
		return hauteur;
	}

	/**
	 * Un champ contenu a changé de taille de (dLargeur, dHauteur) : un champ conteneur adapte sa taille.
	 */
	protected void adaptSizeFromChildSizeChange(int dLargeur, int dHauteur)
	{
	}

	public void setNestedScrollingEnabled(boolean actif)
	{
		// Affects only fields that expose a scrollable view.
		final View vue = getScrollableView();
		if (vue != null) {
			vue.setNestedScrollingEnabled(actif);
		}
	}

	// ---------------------------------------------------------------- défilement au doigt

	/**
	 * Vue du champ qui défile (null si le champ ne défile pas).
	 */
	public View getScrollableView()
	{
		return null;
	}

	/**
	 * Vrai si le champ peut encore défiler dans la direction du geste.
	 */
	protected boolean canScroll(int dx, int dy)
	{
		final View vue = getScrollableView();
		// dx and dy give the direction of the gesture; true if either axis can still scroll that
		// way.
		return (vue != null) && (vue.canScrollHorizontally(dx) || vue.canScrollVertically(dy));
	}

	/**
	 * Vrai si le champ garde pour lui les gestes de défilement (ils ne font pas défiler la fenêtre).
	 */
	protected boolean isInterceptTouchEventForScroll()
	{
		return getScrollableView() != null;
	}

	protected View findViewInterceptMoveMotionEvent()
	{
		return null;
	}

	protected void setParamAnimationChamp(int type, int duree, int courbe)
	{
	}

	/**
	 * Le mode nuit de l'application a changé.
	 */
	public void onNightModeChange()
	{
		// Reapplies the stored text colour so that it is resolved again for the new mode.
		appliquerCouleur(couleur);
	}

	@Override
	public String getString()
	{
		final WDObjet valeur = getValeur();
		// A field whose value is itself would make getString call itself without end, so that case
		// and null both give "".
		return (valeur == null || valeur == this) ? "" : valeur.getString();
	}

}

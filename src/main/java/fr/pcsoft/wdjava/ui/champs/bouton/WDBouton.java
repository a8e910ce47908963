/*
 * Button field backed by a BoutonView that it creates at construction, with a click listener
 * installed right away. It keeps the caption, images and frames that the view draws. Its value
 * depends on the mode: a toggle button reads and writes a boolean pressed state, and any other
 * button reads and writes its caption. Style and state calls act on the view directly and
 * invalidate it so that it redraws.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ProjectBase;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.ImageParams;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Champ bouton : un clic exécute son traitement de clic (code 18). Il dessine son cadre (normal, enfoncé, survolé), son
 * image et son libellé ; un bouton interrupteur (On/Off) reste enfoncé d'un clic à l'autre.
 */
public class WDBouton extends Champ2 implements ChampBouton
{
	/**
	 * Espace entre l'image et le libellé, et au-dessus du libellé quand l'image est dessous.
	 */
	static final int iconSpacing = DisplayUtils.THREE_DIP;
	static final int textTopSpacing = DisplayUtils.THREE_DIP;

	final BoutonView view;
	Drawable icon = null;
	String backgroundImage = "";
	String caption = "";
	Path clipPath = null;
	boolean hasIconSpacing = false;
	Cadre normalCadre = null;
	Cadre pressedCadre = null;
	Cadre hoveredCadre = null;
	boolean keyUpInProgress = false;
	int lastState = -1;
	/**
	 * Disposition de l'image : octet 16 son alignement (gravité), octet 32 son nombre d'états (planche).
	 */
	long layoutFlags = ImageParams.newParams();
	boolean showCaption = true;
	boolean toggleable = false;
	boolean toggled = false;
	boolean requestFocusOnClick = false;
	boolean focusIgnored = false;
	/**
	 * Vrai si le libellé doit être échappé avant d'être affiché (widget).
	 */
	protected boolean escapeXml = false;
	private boolean circular = false;
	private String imagePath = "";
	private int imageEtat = 1;
	private int imageFondEtat = 1;
	private int delai = 0;
	private String clicDroit = "";
	private WDObjet menuContextuel = null;
	private String valeurInitiale = "";

	public WDBouton()
	{
		this(null);
	}

	public WDBouton(TableColumn2 colonne)
	{
		super(colonne);
		view = new BoutonView(this, ActivityHelper.getContext());
		view.setGravity(Gravity.CENTER);
		// The button starts with no background drawable; setImageFond is the only method here that
		// sets one again.
		view.setBackgroundDrawable(null);
		activerEcouteurClic();
	}

	@Override
	public View getCompPrincipal()
	{
		return view;
	}

	@Override
	public boolean isBouton()
	{
		return true;
	}

	public void activerEcouteurClic()
	{
		// Each call creates a new listener, which replaces the one already on the view.
		view.setOnClickListener(new BoutonClickListener(this));
	}

	/**
	 * Les clics sont ignorés quand la fenêtre bloque les événements tactiles (une attente est en cours).
	 */
	boolean isBloqueTouchEvent()
	{
		final WindowNode fenetre = getFenetreMere();
		// Without a parent window, clicks are never blocked.
		return fenetre != null && fenetre.isBloqueTouchEvent();
	}

	boolean isMaterialDesign()
	{
		final ProjectBase projet = ApplicationManager.getInstance().getMainProject();
		// Only a WDProjet main project can report the Material Design theme; any other project
		// gives false.
		return projet instanceof WDProjet && ((WDProjet) projet).isActiveThemeMaterialDesign();
	}

	boolean isCircular()
	{
		return circular;
	}

	/**
	 * Contour de découpe d'un bouton rond : le cercle inscrit dans la vue.
	 */
	void updateClipPath()
	{
		if (clipPath == null) {
			clipPath = new Path();
		}
		// The same Path is reused: rewind clears the previous circle before the new one is added.
		clipPath.rewind();
		// The radius is half the smaller side, so a 200x120 view gets a circle of radius 60
		// centred at (100, 60). Before layout, both sides are 0 and so is the radius.
		final float r = Math.min(view.getWidth(), view.getHeight()) / 2f;
		clipPath.addCircle(view.getWidth() / 2f, view.getHeight() / 2f, r, Path.Direction.CW);
	}

	/**
	 * État interne du bouton pour son image : 0 normal, 1 enfoncé, 2 grisé, 3 focus.
	 */
	int calculerEtatInterne(int etat)
	{
		// State 4, the one that disables the view in applyState, takes priority. After it, pressed
		// or toggled beats focus: a toggled button that has focus gives 1.
		if (etat == 4) {
			return 2;
		}
		if (view.isPressed() || toggled) {
			return 1;
		}
		return view.isFocused() ? 3 : 0;
	}

	@Override
	public boolean isOnOff()
	{
		return toggleable;
	}

	@Override
	public void setDelai(int delai)
	{
		this.delai = delai;
	}

	@Override
	public boolean isChampFocusable()
	{
		return view.isFocusable();
	}

	// ------------------------------------------------------------------ libellé et valeur

	@Override
	public void setLibelle(String libelle)
	{
		caption = libelle != null ? libelle : "";
		// The caption is kept even while hidden, so setPresenceLibelle(true) shows the same text
		// again.
		final String texte = showCaption ? caption : "";
		if (TextMarkup.hasMarkup(texte)) {
			MarkupTextView.setMarkupText(view, texte);
		}
		else {
			view.setText(texte);
		}
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(caption);
	}

	@Override
	public WDObjet getValeur()
	{
		// A pressed toggle button reads true; a plain button reads its caption.
		return toggleable ? new WDBooleen(toggled) : new WDChaine(caption);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		if (toggleable) {
			// A toggle button's value never changes its caption. Refreshing the drawable state and
			// invalidating make the view redraw with the new pressed state.
			toggled = valeur.getBoolean();
			view.refreshDrawableState();
			view.invalidate();
		}
		else {
			setLibelle(valeur.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		setValeur(new WDChaine(valeur));
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		// The initial value is kept as the value's string, for toggle buttons as well.
		valeurInitiale = valeur.getString();
		setValeur(valeur);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(valeurInitiale);
	}

	/**
	 * Présence du libellé : sans libellé, le bouton n'affiche que son image.
	 */
	protected void setPresenceLibelle(boolean presence)
	{
		showCaption = presence;
		setLibelle(caption);
	}

	// ------------------------------------------------------------------ images

	@Override
	public void setImage(String image)
	{
		imagePath = image != null ? image : "";
		// An empty path clears the icon; if loading returns null, the button just has no icon.
		icon = StringUtils.isEmpty(imagePath) ? null : BitmapLoader.loadDrawable(imagePath);
		if (icon != null) {
			// A drawable draws into its bounds, so they are set to its own size before it is used.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			// The icon's invalidation requests go to a relay built on this button.
			icon.setCallback(new DrawableCallbackRelay(this));
		}
		view.invalidate();
	}

	@Override
	public WDChaine getImage()
	{
		return new WDChaine(imagePath);
	}

	@Override
	public void setImageEtat(int nbEtats)
	{
		imageEtat = nbEtats;
		// The state count is also written into byte 32 of layoutFlags, the position that
		// layoutFlags' own comment gives for the image's state count.
		layoutFlags = ImageParams.setByte(layoutFlags, 32, (byte) nbEtats);
	}

	@Override
	public WDEntier4 getImageEtat()
	{
		return new WDEntier4(imageEtat);
	}

	@Override
	public void setImageFond(String image)
	{
		backgroundImage = image != null ? image : "";
		// An empty name removes the background drawable; otherwise the loaded image becomes the
		// view's background.
		view.setBackgroundDrawable(StringUtils.isEmpty(backgroundImage) ? null : BitmapLoader.loadDrawable(backgroundImage));
	}

	@Override
	public WDChaine getImageFond()
	{
		return new WDChaine(backgroundImage);
	}

	public void setImageFondEtat(int nbEtats)
	{
		imageFondEtat = nbEtats;
	}

	public WDEntier4 getImageFondEtat()
	{
		return new WDEntier4(imageFondEtat);
	}

	// ------------------------------------------------------------------ menus

	public void setClicDroit(String libelle)
	{
		clicDroit = libelle != null ? libelle : "";
	}

	public WDChaine getClicDroit()
	{
		return new WDChaine(clicDroit);
	}

	public void setMenuContextuel(WDObjet menu)
	{
		menuContextuel = menu;
	}

	public WDChaine getMenuContextuel()
	{
		return new WDChaine(menuContextuel != null ? menuContextuel.getString() : "");
	}

	// ------------------------------------------------------------------ style

	@Override
	protected void appliquerCadreExterieur(Cadre cadre)
	{
		// The frame is kept for the view's drawing rather than passed to the base class, and
		// invalidate asks for a redraw.
		normalCadre = cadre;
		view.invalidate();
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		view.setTextColor(ColorUtils2.toArgb(couleur));
	}

	@Override
	protected void appliquerCouleurFond(int couleur)
	{
		// With a stored frame, the colour goes into that frame. Without one, the base class
		// applies it, and a later frame does not pick that colour up.
		if (normalCadre != null) {
			normalCadre.setBackgroundColor(couleur);
			view.invalidate();
		}
		else {
			super.appliquerCouleurFond(couleur);
		}
	}

	@Override
	protected void applyState(int etat)
	{
		// State 4 disables the view. Only state 0 keeps it clickable, so any other state leaves it
		// enabled but not clickable.
		view.setEnabled(etat != 4);
		view.setClickable(etat == 0);
	}

	@Override
	protected TextView getVuePolice()
	{
		return view;
	}

	@Override
	public void release()
	{
		// The base release runs first, then the drawable, frame and menu references are dropped;
		// the final view field stays set.
		super.release();
		icon = null;
		normalCadre = null;
		pressedCadre = null;
		hoveredCadre = null;
		menuContextuel = null;
	}
}

/*
 * Wraps a field's main view in a BorderedView container that draws the field's outer frame and
 * background, and can add a label above the main view. appliquerCadreExterieur works out the frame
 * type and the rounded clip path, and dessinerContourCadreExterieur then draws the outline over
 * the content. The label view is created only on first use. placerLibelle sizes the label and
 * moves the main view down below it. It runs again after every change to the label text, its
 * presence, its style or the field size, because the label height feeds the main view's bounds.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;

/**
 * Champ avec cadre : sa vue principale est placée dans une vue conteneur ({@link BorderedView}) qui dessine le fond et le
 * cadre du champ.
 */
public abstract class BaseChamp extends Champ2
{
	/**
	 * Type du cadre extérieur (0 : aucun).
	 */
	public int typeCadre = 0;
	/**
	 * -1 stands for "no colour set"; the colour is kept here because appliquerCouleurFond may hand
	 * it to the frame instead of to a view.
	 */
	protected int backgroundColor = -1;
	/**
	 * Non-null only while the frame is rounded.
	 */
	private Path borderClipPath = null;
	private final BorderedView conteneur;
	/**
	 * Libellé du champ : placé en haut du champ, la vue principale sous lui.
	 */
	private TextView compLibelle = null;
	/**
	 * The label shows only when this is true and the text is not empty.
	 */
	private boolean presenceLibelle = true;
	private String libelle = "";

	public BaseChamp()
	{
		this(null);
	}

	public BaseChamp(TableColumn2 colonne)
	{
		super(colonne);
		// The container exists from construction, so getCompConteneur never returns null for these
		// fields.
		conteneur = new BorderedView(this, ActivityHelper.getContext());
	}

	@Override
	public View getCompConteneur()
	{
		return conteneur;
	}

	/**
	 * Le cadre extérieur est dessiné par la vue conteneur du champ ({@link BorderedView}).
	 */
	@Override
	protected void appliquerCadreExterieur(Cadre cadre)
	{
		cadreExterieur = cadre;
		// 0 when there is no frame or it is empty, 2 when it has rounded corners, 1 otherwise;
		// dessinerContourCadreExterieur draws nothing for type 0.
		typeCadre = (cadre == null || cadre.isEmpty()) ? 0 : (cadre.isRounded() ? 2 : 1);
		// A new empty Path is created on each change to a rounded frame, and the old one is
		// dropped when the frame is no longer rounded.
		borderClipPath = (typeCadre == 2) ? new Path() : null;
		if (cadre != null) {
			// The container padding follows the frame's edge sizes so that the children sit inside
			// the drawn border.
			conteneur.setPadding(cadre.getLeft(), cadre.getTop(), cadre.getRight(), cadre.getBottom());
		}
		conteneur.invalidate();
	}

	/**
	 * Chemin de découpe des vues filles quand le cadre a des coins arrondis (null sinon).
	 */
	public final Path getBorderClipPath()
	{
		return borderClipPath;
	}

	/**
	 * Dessine le contour du cadre par dessus le contenu du champ.
	 */
	public void dessinerContourCadreExterieur(Canvas canvas, int type)
	{
		// Drawn over the container's full width and height from its origin, and only when the
		// frame actually has a border.
		if ((type != 0) && (cadreExterieur != null) && cadreExterieur.hasBorder()) {
			cadreExterieur.drawBorder(canvas, 0, 0, conteneur.getWidth(), conteneur.getHeight());
		}
	}

	@Override
	protected void appliquerCouleurFond(int couleur)
	{
		// With a frame, the colour goes to the frame, which paints the container; without one, the
		// main view's background is set as in Champ2.
		backgroundColor = couleur;
		if (cadreExterieur != null) {
			cadreExterieur.setBackgroundColor(couleur);
			conteneur.invalidate();
		}
		else {
			super.appliquerCouleurFond(couleur);
		}
	}

	/**
	 * Vue du libellé du champ.
	 */
	public TextView getCompLibelle()
	{
		// Created lazily and hidden (GONE), then added at the top of the container at full width
		// and content height; placerLibelle decides whether it shows.
		if (compLibelle == null) {
			compLibelle = new TextView(ActivityHelper.getContext());
			compLibelle.setVisibility(View.GONE);
			conteneur.addView(compLibelle, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return compLibelle;
	}

	protected void setPresenceLibelle(boolean presence)
	{
		presenceLibelle = presence;
		placerLibelle();
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	@Override
	public void setLibelle(String libelle)
	{
		// Null becomes an empty string, which also hides the label.
		this.libelle = libelle != null ? libelle : "";
		getCompLibelle().setText(this.libelle);
		placerLibelle();
	}

	/**
	 * Style du libellé (code généré) : couleur du texte, police, couleur de fond (-1 : transparent).
	 */
	protected void setStyleLibelle(int couleur, FontInstance police, int couleurFond, int cadrage, int ombre)
	{
		final TextView vue = getCompLibelle();
		vue.setTextColor(ColorUtils2.toArgb(couleur));
		if (police != null) {
			police.applyTo(vue);
		}
		// -1 leaves the label background as it was.
		if (couleurFond != -1) {
			vue.setBackgroundColor(ColorUtils2.toArgb(couleurFond));
		}
		placerLibelle();
	}

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int options)
	{
		final boolean change = super.setTailleChamp(largeur, hauteur, options);
		// The label layout depends on largeur and hauteur, so it is redone only when the size
		// really changed.
		if (change) {
			placerLibelle();
		}
		return change;
	}

	/**
	 * Affiche le libellé en haut du champ (s'il est présent et non vide) et place la vue principale sous lui.
	 */
	protected void placerLibelle()
	{
		// Nothing to place until the label view exists.
		if (compLibelle == null) {
			return;
		}
		final boolean affiche = presenceLibelle && libelle.length() > 0;
		compLibelle.setVisibility(affiche ? View.VISIBLE : View.GONE);
		int hauteurLibelle = 0;
		if (affiche) {
			// The label is measured with the field width as its maximum and no height limit; a
			// negative width is treated as 0.
			compLibelle.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, largeur), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			hauteurLibelle = compLibelle.getMeasuredHeight();
		}
		final View principal = getCompPrincipal();
		// Only a main view that sits directly in this container with absolute layout params is
		// moved.
		if (principal != null && principal.getParent() == conteneur && principal.getLayoutParams() instanceof AbsoluteLayoutParams) {
			final AbsoluteLayoutParams lp = (AbsoluteLayoutParams) principal.getLayoutParams();
			// With a 200 px high field and a 40 px label, the main view starts at y 40 with height
			// 160; with the label hidden, it goes back to y 0 and fills the parent.
			lp.setBounds(lp.x, hauteurLibelle, lp.width, affiche ? Math.max(0, hauteur - hauteurLibelle) : ViewGroup.LayoutParams.MATCH_PARENT);
			principal.requestLayout();
		}
	}

}

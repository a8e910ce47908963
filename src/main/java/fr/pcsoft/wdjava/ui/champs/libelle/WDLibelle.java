/*
 * A TextView filling the field's container holds the text, while texteLibelle keeps the label as
 * set, even while an older text is still shown mid-animation. setLibelle either shows the text at
 * once or, with animation on and the window shown, stores it in texteEnAttente and starts a
 * 180-degree X rotation. The RotationEvaluator of that rotation calls onFlipHalfway to swap the
 * text. getProp and setProp map the property through PropertyOrdinalMap, handle only case 1 and
 * pass every other property to BaseChamp.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Champ libellé : affiche un texte (son libellé est sa valeur). Quand l'animation est active, un changement de
 * libellé fait pivoter le champ : le nouveau texte apparaît à mi-rotation.
 */
public class WDLibelle extends BaseChamp
{
	/**
	 * Durée de la rotation d'un changement de libellé animé (ms).
	 */
	private static final int DUREE_ROTATION = 500;

	/**
	 * The same view is returned as principal, label and font view, so colour, font and alignment
	 * all apply to it.
	 */
	private final TextView texte;
	/**
	 * Vue qui pivote quand le libellé change avec animation.
	 */
	final View flipView;
	/**
	 * Never null, because setLibelle turns null into the empty string.
	 */
	protected String texteLibelle = "";
	/**
	 * Non-null only while an animated change waits for mid-rotation.
	 */
	private String texteEnAttente = null;
	private boolean animation = false;
	private boolean animationInitiale = false;
	private int ellipse = 0;
	private int typeSaisie = 0;
	private String masqueSaisie = "";
	private int policeTailleMin = 0;

	public WDLibelle()
	{
		texte = new TextView(ActivityHelper.getContext());
		// Removing the font padding above and below the text lets it fit the field height more
		// tightly.
		texte.setIncludeFontPadding(false);
		// The view that pivots is the text view itself.
		flipView = texte;
		((ViewGroup) getCompConteneur()).addView(texte, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCompPrincipal()
	{
		return texte;
	}

	@Override
	public TextView getCompLibelle()
	{
		return texte;
	}

	// ------------------------------------------------------------------ texte

	@Override
	public void setLibelle(String libelle)
	{
		texteLibelle = libelle != null ? libelle : "";
		// Animation needs the window created and the view shown; otherwise, for example during
		// initialisation, the text is shown at once with no rotation.
		if (animation && isFenetreCree() && flipView.isShown()) {
			// If a second change arrives before mid-rotation, the later text replaces the pending
			// one, and each call starts its own rotation.
			texteEnAttente = texteLibelle;
			final ObjectAnimator rotation = ObjectAnimator.ofFloat(flipView, View.ROTATION_X, 0f, 180f);
			rotation.setEvaluator(new RotationEvaluator(this));
			rotation.setDuration(DUREE_ROTATION);
			rotation.start();
		}
		else {
			afficherTexte(texteLibelle);
		}
	}

	/**
	 * Mi-rotation d'un changement de libellé animé : le nouveau texte remplace l'ancien.
	 */
	void onFlipHalfway()
	{
		// Null when no change is pending, so extra calls do nothing; clearing it makes the swap
		// happen only once per change.
		if (texteEnAttente != null) {
			afficherTexte(texteEnAttente);
			texteEnAttente = null;
		}
	}

	private void afficherTexte(String s)
	{
		// Text containing markup is rendered through MarkupTextView; plain text is set as it is.
		if (TextMarkup.hasMarkup(s)) {
			MarkupTextView.setMarkupText(texte, s);
		}
		else {
			texte.setText(s);
		}
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(texteLibelle);
	}

	public String getTexteAffiche()
	{
		return texteLibelle;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(texteLibelle);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// valeur must not be null, since getString is called on it directly.
		setLibelle(valeur.getString());
	}

	@Override
	public void setValeur(String valeur)
	{
		setLibelle(valeur);
	}

	public void setTypeSaisie(int type)
	{
		typeSaisie = type;
	}

	public WDEntier4 getTypeSaisie()
	{
		return new WDEntier4(typeSaisie);
	}

	public void setMasqueSaisie(WDObjet masque)
	{
		// A null mask is stored as the empty string.
		masqueSaisie = masque != null ? masque.getString() : "";
	}

	// ------------------------------------------------------------------ style

	/**
	 * Style du libellé (code généré) : couleur du texte, couleur de fond, police, puis la bordure et l'ombre du texte.
	 */
	protected void setStyleLibelle(int couleur, int couleurFond, FontInstance police, int couleurBordure, int typeBordure, int typeOmbre)
	{
		setCouleur(couleur);
		setCouleurFond(couleurFond);
		if (police != null) {
			setPolice(police);
		}
		// A shadow type of 0 leaves the shadow untouched; otherwise couleurBordure becomes the
		// shadow colour.
		if (typeOmbre != 0) {
			ViewUtils.setShadowForPosition(texte, typeOmbre, ColorUtils2.toArgb(couleurBordure));
		}
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		texte.setTextColor(ColorUtils2.toArgb(couleur));
	}

	@Override
	protected void appliquerTransparent()
	{
		// ARGB 0 is fully transparent, which hides the text while keeping its size and position.
		texte.setTextColor(0);
	}

	public void setCadrageHorizontal(int cadrage)
	{
		ViewUtils.setHorizontalGravity(texte, cadrage);
	}

	public WDEntier4 getCadrageHorizontal()
	{
		return new WDEntier4(ViewUtils.getHorizontalGravityCode(texte));
	}

	public void setCadrageVertical(int cadrage)
	{
		ViewUtils.setVerticalGravity(texte, cadrage);
	}

	public WDEntier4 getCadrageVertical()
	{
		return new WDEntier4(ViewUtils.getVerticalGravityCode(texte));
	}

	/**
	 * Mode d'ellipse du texte : 0 aucun (le texte passe à la ligne), sinon le texte tronqué se termine par "...".
	 */
	public void setEllipse(int ellipse)
	{
		this.ellipse = ellipse;
		// Any nonzero mode truncates at the end; 0 removes truncation.
		texte.setEllipsize(ellipse != 0 ? TextUtils.TruncateAt.END : null);
	}

	public WDEntier4 getEllipse()
	{
		return new WDEntier4(ellipse);
	}

	public void setAnimation(boolean animation)
	{
		this.animation = animation;
		if (animation) {
			flipView.addOnLayoutChangeListener(new CameraDistanceListener(this));
		}
	}

	public WDBooleen getAnimation()
	{
		return new WDBooleen(animation);
	}

	public void setAnimationInitiale(boolean animation)
	{
		animationInitiale = animation;
		// Setting the initial animation also turns the animation itself on or off.
		setAnimation(animation);
	}

	public WDBooleen getAnimationInitiale()
	{
		return new WDBooleen(animationInitiale);
	}

	@Override
	protected TextView getVuePolice()
	{
		return texte;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// The switch is on the PropertyOrdinalMap ordinal, not on the enum ordinal directly.
		switch (PropertyOrdinalMap.propertyOrdinals[propriete.ordinal()]) {
			case 1:
				return new WDEntier4(policeTailleMin);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (PropertyOrdinalMap.propertyOrdinals[propriete.ordinal()]) {
			case 1:
				// taille minimale de la police : le texte est réduit jusqu'à elle pour tenir dans le champ
				policeTailleMin = valeur.getInt();
				// Auto-sizing is enabled only when the minimum is positive and below the current
				// font size, shrinking in 1-point steps; for example, font 12 with minimum 8
				// allows sizes from 8 to 12 pt. A minimum of 0, or one at least as large as the
				// font, turns auto-sizing off.
				if (policeTailleMin > 0 && policeTailleMin < getPolice().getSize()) {
					texte.setAutoSizeTextTypeUniformWithConfiguration(policeTailleMin, getPolice().getSize(), 1, TypedValue.COMPLEX_UNIT_PT);
				}
				else {
					texte.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
				}
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}
}

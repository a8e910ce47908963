/*
 * A label control for a home-screen widget that keeps WDLibelle's text handling but writes every
 * visible change into the parent window's RemoteViews instead of into a live view. Text, text
 * colour, background colour and font go through RemoteViews setters that target getViewId().
 * Position, size, alignment, font-style, state and animation properties are refused: their setters
 * report an error through WDWidgetUtils.reportPropertyError, and their getters do the same and
 * return null. RemoteViews and the provider class come from casting getFenetreMere() to
 * WDFenetreWidget, so the label must sit in such a window before any styling or text call.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.widget.WDWidgetUtils;

public class WDLibelleWidget extends WDLibelle implements IWDChampWidget {
	/**
	 * Name of the View method that RemoteViews.setInt calls to set the background colour. It is
	 * assigned once in the static initializer and read by both background methods.
	 */
	private static final String backgroundColorMethod;
	
	/**
	 * Both component getters go through getCompLibelle, so the principal and container components
	 * are the same shared placeholder TextView, not a view owned by this instance.
	 */
	@Override
	public View getCompPrincipal() {
		return getCompLibelle();
	}
	@Override
	public View getCompConteneur() {
		return getCompLibelle();
	}
	
	/**
	 * Id of the view in the RemoteViews layout that every remote setter in this class targets. It
	 * is fixed at 0, so all labels of this class address the same id.
	 */
	@Override
	public int getViewId() {
		return 0;
	}
	
	
	/**
	 * Delegates to the parent window, so each remote update from this label lands in that window's
	 * RemoteViews. The cast throws ClassCastException if the parent is not a WDFenetreWidget.
	 */
	@Override
	public RemoteViews getRemoteViews() {
		return ((WDFenetreWidget)getFenetreMere()).getRemoteViews();
	}
	
	@Override
	public Class getClasseWidgetProvider() {
		return ((WDFenetreWidget)getFenetreMere()).getClasseWidgetProvider();
	}
	
	/**
	 * Declared final so subclasses keep returning the shared WDWidgetUtils.placeholderView.
	 */
	@Override
	public final TextView getCompLibelle() {
		return WDWidgetUtils.placeholderView;
	}
	
	/**
	 * A transparent text colour is written as 0, which in ARGB has alpha 0.
	 */
	@Override
	protected void appliquerTransparent() {
		getRemoteViews().setTextColor(getViewId(), 0);
	}
	
	/**
	 * A transparent background is applied the same way: setInt calls the method named by
	 * backgroundColorMethod with 0.
	 */
	@Override
	protected void appliquerCouleurFondTransparent() {
		getRemoteViews().setInt(getViewId(), backgroundColorMethod, 0);
	}
	
	@Override
	protected void appliquerCouleur(int p_couleur) {
		// The text colour is converted with ColorUtils2.toArgb, while the background below uses
		// bgrToArgb, so the two inputs go through different conversions.
		getRemoteViews().setTextColor(getViewId(), ColorUtils2.toArgb(p_couleur));
	}
	
	@Override
	protected void appliquerCouleurFond(int p_couleurFond) {
		getRemoteViews().setInt(getViewId(), backgroundColorMethod, ColorUtils2.bgrToArgb(p_couleurFond));
	}
	
	/**
	 * Colour and background go through the inherited setters, then the font is written directly to
	 * the RemoteViews at getViewId(). p_font must not be null.
	 */
	protected void setStyleLibelle(int p_couleur, int p_couleurFond, FontInstance p_font, int p_couleurBordure, int p_typeBordure, int p_typeOmbre, int p_taille) {
		setCouleur(p_couleur);
		setCouleurFond(p_couleurFond);
		p_font.applyToRemoteViews(getRemoteViews(),getViewId());
	}
	
	/**
	 * Like every getter in this class except getTexteAffiche, this reports the property as
	 * unsupported for a widget and returns null, so callers must handle a null result.
	 */
	@Override
	public WDEntier4 getEtatInitial() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
		return null;
	}
	/**
	 * Returns the inherited texteLibelle field directly; setLibelle sends this same value to the
	 * RemoteViews.
	 */
	@Override
	public String getTexteAffiche() {
		return texteLibelle;
	}
	@Override
	public WDEntier4 getEllipse() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ELLIPSE, this);
		return null;
	}
	@Override
	public WDBooleen getPoliceItalique() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEITALIQUE, this);
		return null;
	}
	@Override
	public WDEntier4 getY() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
		return null;
	}
	@Override
	public WDBooleen getPoliceBarree() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEBARREE, this);
		return null;
	}
	@Override
	public WDEntier4 getPoliceTaille() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICETAILLE, this);
		return null;
	}
	@Override
	public WDEntier4 getHauteur() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
		return null;
	}
	@Override
	public WDEntier4 getCadrageHorizontal() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CADRAGEHORIZONTAL, this);
		return null;
	}
	@Override
	public WDBooleen getPoliceSoulignee() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICESOULIGNEE, this);
		return null;
	}
	@Override
	public WDEntier4 getYInitial() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
		return null;
	}
	@Override
	public WDEntier4 getLargeurInitiale() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
		return null;
	}
	@Override
	public WDChaine getPoliceNom() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICENOM, this);
		return null;
	}
	@Override
	public WDEntier4 getEtat() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
		return null;
	}
	@Override
	public WDBooleen getPoliceGras() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEGRAS, this);
		return null;
	}
	@Override
	public WDEntier4 getCadrageVertical() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CADRAGEVERTICAL, this);
		return null;
	}
	@Override
	public WDEntier4 getHauteurMin() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
		return null;
	}
	@Override
	public WDBooleen getAnimationInitiale() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ANIMATIONINITIALE, this);
		return null;
	}
	@Override
	public WDEntier4 getX() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_X, this);
		return null;
	}
	@Override
	public WDEntier4 getXInitial() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
		return null;
	}
	@Override
	public WDEntier4 getLargeur() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
		return null;
	}
	@Override
	public WDEntier4 getHauteurInitiale() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
		return null;
	}
	@Override
	public WDBooleen getAnimation() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ANIMATION, this);
		return null;
	}
	@Override
	public WDEntier4 getHauteurMax() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
		return null;
	}
	@Override
	public WDEntier4 getLargeurMin() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
		return null;
	}
	@Override
	public WDEntier4 getLargeurMax() {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
		return null;
	}
	/**
	 * Every setter from here on reports the property as unsupported and changes nothing, except
	 * setLibelle.
	 */
	@Override
	public void setEtat(int p_etat) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
	}
	@Override
	public void setXInitial(int p_XInitial) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
	}
	@Override
	public void setHauteur(int p_hauteur) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
	}
	@Override
	public void setPoliceBarree(boolean p_policeBarree) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEBARREE, this);
	}
	@Override
	public void setPoliceSoulignee(boolean p_policeSoulignee) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICESOULIGNEE, this);
	}
	@Override
	public void setLargeurMax(int p_LargeurMax) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
	}
	@Override
	public void setLargeurInitiale(int p_LargeurInitiale) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
	}
	@Override
	public void setPoliceNom(String p_policeNom) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICENOM, this);
	}
	@Override
	public void setEllipse(int p_ellipse) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ELLIPSE, this);
	}
	@Override
	public void setHauteurInitiale(int p_HauteurInitiale) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
	}
	@Override
	public void setLargeur(int p_largeur) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
	}
	@Override
	public void setEtatInitial(int p_etatInitial) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
	}
	@Override
	public void setY(int p_y) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
	}
	@Override
	public void setCadrageVertical(int p_cadrageVertical) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CADRAGEVERTICAL, this);
	}
	@Override
	public void setLargeurMin(int p_LargeurMin) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
	}
	@Override
	public void setPoliceItalique(boolean p_policeItalique) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEITALIQUE, this);
	}
	@Override
	public void setCadrageHorizontal(int p_cadrageHorizontal) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CADRAGEHORIZONTAL, this);
	}
	@Override
	public void setHauteurMin(int p_hauteurMin) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
	}
	@Override
	public void setAnimation(boolean p_animation) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ANIMATION, this);
	}
	@Override
	public void setYInitial(int p_YInitial) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
	}
	@Override
	public void setX(int p_x) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_X, this);
	}
	@Override
	public void setLibelle(String p_libelle) {
		// The superclass stores the text first, and then the stored texteLibelle (not p_libelle)
		// is copied to the remote view, so the widget shows whatever the superclass kept.
		super.setLibelle(p_libelle);
		getRemoteViews().setTextViewText(getViewId(), texteLibelle);
	}
	@Override
	public void setAnimationInitiale(boolean p_animationInitiale) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ANIMATIONINITIALE, this);
	}
	@Override
	public void setHauteurMax(int p_HauteurMax) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
	}
	@Override
	public void setPoliceGras(boolean p_policeGras) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEGRAS, this);
	}
	@Override
	public void setPoliceTaille(int p_policeTaille) {
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICETAILLE, this);
	}
	// Decodes an obfuscated string constant.
	private static String decrypt(char[] buffer) {
		char c;
		// Overwrites the array in place, XOR-ing each character with a key chosen by its index
		// modulo 5. For example, index 7 gives 7 % 5 = 2 and uses the case-2 key, and index 10
		// uses the case-0 key.
		for(int i=0,u=buffer.length;u>i;i++) {
			c = buffer[i];
			switch(i % 5) {
				case 0:
					c ^= 'E';
					break;
				case 1:
					c ^= 'W';
					break;
				case 2:
					c ^= '_';
					break;
				case 3:
					c ^= 'i';
					break;
				default:
					c ^= 'z';
			}
			buffer[i] = c;
		}
		// Interning makes equal results share one String instance.
		return new String(buffer).intern();
	}
	/**
	 * Copies the constant into a mutable array. A one-character input is first XOR-ed with the
	 * default key, then decrypt applies the index-0 key, so that single character gets two XORs.
	 */
	private static char[] toDecryptBuffer(String s) {
		char[] buffer = s.toCharArray();
		if(buffer.length == 1) {
			buffer[0] ^= 'z';
		}
		return buffer;
	}
	static {
		// Runs once when the class loads, before any instance can reach the background methods
		// that read the field.
		backgroundColorMethod = decrypt(toDecryptBuffer(""));
	}

}

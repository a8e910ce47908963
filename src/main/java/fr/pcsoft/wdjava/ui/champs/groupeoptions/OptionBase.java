/*
 * Base for one option of an option field. Its view is a compound button built by the subclass in
 * the constructor. The view sends touch, key, draw and check calls through this object, which may
 * block input or call back into the view's own behaviour. The checked state of the button is the
 * option's value.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Option d'un champ à options (case à cocher d'un interrupteur, bouton radio d'un sélecteur) : sa vue est un bouton
 * composé (case, radio) qui passe ses événements par l'option.
 */
public abstract class OptionBase extends UIComponent implements Animation.AnimationListener
{
	/**
	 * Champ qui contient l'option.
	 */
	ChampGroupeOptions champGroupe = null;
	/**
	 * Created in the superclass constructor through creerOption, so the subclass's fields are not
	 * yet initialised when creerOption runs.
	 */
	final CompoundButton bouton;
	/**
	 * Image animée affichée par dessus l'option quand elle change d'état.
	 */
	ImagePopupWindow popup = null;
	boolean libererAuDetachement = false;
	WDObjet ressourceAffichage = null;
	private String libelle = "";

	public OptionBase()
	{
		bouton = creerOption();
	}

	/**
	 * Crée la vue de l'option.
	 */
	protected abstract CompoundButton creerOption();

	public final CompoundButton getComposant()
	{
		return bouton;
	}

	public boolean isCaseACocher()
	{
		return false;
	}

	public boolean isSelectionnee()
	{
		return bouton.isChecked();
	}

	@Override
	public void setValeur(boolean coche)
	{
		bouton.setChecked(coche);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Reads the value as a boolean, so any WDObjet becomes checked or unchecked.
		setValeur(valeur.getBoolean());
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDBooleen(isSelectionnee());
	}

	@Override
	public void setLibelle(String libelle)
	{
		// A null label is stored and shown as an empty string.
		this.libelle = libelle != null ? libelle : "";
		bouton.setText(this.libelle);
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	/**
	 * Grise l'option : elle ne peut plus être choisie.
	 */
	public void griserOption()
	{
		bouton.setEnabled(false);
	}

	/**
	 * L'option ne réagit au toucher et au clavier que si son champ est actif.
	 */
	boolean dispatchTouchEventEx(CompoundButton composant, MotionEvent evenement)
	{
		// When the parent field is not in state 0 the event is left unhandled, so the button
		// ignores the touch. An option not yet added to a field still gets events.
		if (champGroupe != null && champGroupe._getEtat() != 0) {
			return false;
		}
		// The view must implement ComponentEventHandler; handleTouch runs the button's normal
		// dispatch.
		return ((ComponentEventHandler) composant).handleTouch(evenement);
	}

	boolean dispatchKeyEventEx(CompoundButton composant, KeyEvent evenement)
	{
		if (champGroupe != null && champGroupe._getEtat() != 0) {
			return false;
		}
		return ((ComponentEventHandler) composant).handleKey(evenement);
	}

	void onDrawEx(CompoundButton composant, Canvas canvas)
	{
		((ComponentEventHandler) composant).drawOverlay(canvas);
	}

	/**
	 * The view's setChecked arrives here and goes back to the view's real check through
	 * setInteractive.
	 */
	void setCheckedEx(CompoundButton composant, boolean coche)
	{
		((ComponentEventHandler) composant).setInteractive(coche);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	/**
	 * Fin de l'animation du changement d'état : l'image animée disparaît.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The popup is dismissed once and the field is cleared, so a later end of animation or
		// release does nothing.
		if (popup != null) {
			popup.dismissAndRelease();
			popup = null;
		}
	}

	@Override
	public void release()
	{
		super.release();
		if (popup != null) {
			popup.dismissAndRelease();
			popup = null;
		}
		// Drops the link to the parent field so a released option no longer filters on its state.
		champGroupe = null;
	}
}

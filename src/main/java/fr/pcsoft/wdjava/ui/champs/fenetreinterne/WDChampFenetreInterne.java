/*
 * Displays a named internal window inside this field. setFenetreInterne only stores the name and
 * parameters. finInit later loads the window into the parent window, attaches its view, and then
 * runs the global declaration and the initialisation, in that order. setFI keeps the two-way link
 * between the field and the window, and raz and release are passed on to the loaded window.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;

/**
 * Champ fenêtre interne : il affiche une fenêtre interne chargée à l'initialisation de sa fenêtre.
 */
public class WDChampFenetreInterne extends BaseChamp implements WDFenetreInterneHolder
{
	private String nomFenetreInterne = null;
	private WDObjet[] parametres = null;
	private WDFenetreInterne fenetreInterne = null;

	/**
	 * Fenêtre interne affichée par le champ (code généré) : elle est chargée à la fin de l'initialisation de la fenêtre.
	 */
	public void setFenetreInterne(String nom, WDObjet[] parametres)
	{
		nomFenetreInterne = nom;
		this.parametres = parametres;
	}

	@Override
	public void finInit()
	{
		super.finInit();
		// Loads only once, and only if a name was set, so a second finInit does not load the
		// window again.
		if ((fenetreInterne == null) && (nomFenetreInterne != null)) {
			final WDFenetreInterne fi = WDFenetreInterne.load(nomFenetreInterne, getFenetreMere(), parametres);
			if (fi != null) {
				installerFenetreInterne(fi);
				// The view is attached before the global declaration and initialisation run, so
				// that code finds the window already inside the field.
				fi.execDeclarationGlobales(parametres);
				fi.execPCodeInitialisation();
			}
		}
	}

	/**
	 * Place la vue de la fenêtre interne dans le champ.
	 */
	protected void installerFenetreInterne(WDFenetreInterne fi)
	{
		setFI(fi);
		final View vue = fi.getCompConteneur();
		// The view is added only if it has no parent yet, because adding a view that is already
		// attached elsewhere would fail.
		if (vue.getParent() == null) {
			((android.view.ViewGroup) getCompConteneur()).addView(vue);
		}
	}

	public void setFI(WDFenetreInterne fi)
	{
		// Detaches the previous window from this field first, so no window keeps pointing at a
		// field that no longer shows it.
		if (fenetreInterne != null) {
			fenetreInterne.setChampFenetreInterne(null);
		}
		fenetreInterne = fi;
		if (fi != null) {
			fi.setChampFenetreInterne(this);
		}
	}

	@Override
	public WDFenetreInterne getFenetreInterneChargee()
	{
		return fenetreInterne;
	}

	/**
	 * Support du champ (fenêtre, zone répétée...).
	 */
	public int getSupportType()
	{
		return 0;
	}

	@Override
	public View getCompPrincipal()
	{
		return getCompConteneur();
	}

	@Override
	public boolean isChampFenetreInterne()
	{
		return true;
	}

	@Override
	public void raz(boolean sansTraitement)
	{
		if (fenetreInterne != null) {
			fenetreInterne.raz(sansTraitement);
		}
	}

	@Override
	public void release()
	{
		// A window marked keep-alive is not released, but the field drops its reference to it in
		// either case.
		if ((fenetreInterne != null) && !fenetreInterne.isKeepAlive()) {
			fenetreInterne.release();
		}
		fenetreInterne = null;
		super.release();
	}
}

/*
 * Base for a generated internal window whose controls live in a container view that a field of a
 * parent window displays. load fetches the project's window instance by name, sets its parent and
 * creates its controls. The caller must then run execDeclarationGlobales and after it
 * execPCodeInitialisation. Listeners are told of loading, end of initialisation and release, each
 * time over a copy of the list, so a listener may add or remove listeners during the callback. A
 * resize moves the child controls by the size change unless auto anchoring is off.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.View;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ProjectBase;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;

/**
 * Fenêtre interne : ses champs sont créés dans une vue placée dans un champ d'une fenêtre mère. La classe générée de la
 * fenêtre interne en dérive ; le projet la déclare comme ses fenêtres.
 */
public abstract class WDFenetreInterne extends WindowNode implements InternalWindow
{
	private final ArrayList<InternalWindowListener> ecouteurs = new ArrayList<InternalWindowListener>();
	private ChampContainer3 vue = null;
	private WDChampFenetreInterne champFenetreInterne = null;
	private boolean keepAlive = false;
	private boolean autoAnchoring = true;
	private boolean pendingInit = false;

	/**
	 * Charge la fenêtre interne de nom donné dans la fenêtre mère : ses champs sont créés. Sa déclaration globale et son
	 * initialisation sont exécutées ensuite (execDeclarationGlobales, execPCodeInitialisation).
	 *
	 * @return la fenêtre interne chargée, null si le projet n'a pas de fenêtre interne de ce nom
	 */
	public static WDFenetreInterne load(String nom, WindowNode fenetreMere, WDObjet[] parametres)
	{
		final ProjectBase projet = WDAppelContexte.getContexte().getProjet();
		// With no project in the current call context, or no window of that name, the result is
		// null.
		final WDFenetreStatus fenetre = projet != null ? projet.getFenetre(nom) : null;
		// A name that belongs to an ordinary window also returns null, because only internal
		// windows pass this test.
		if (!(fenetre instanceof WDFenetreInterne)) {
			return null;
		}
		final WDFenetreInterne fi = (WDFenetreInterne) fenetre;
		// The steps run in a fixed order: reset the object, link it to the parent, create the
		// controls, then resolve their descriptions, before any listener sees the window.
		fi.initialiserObjet();
		fi.setPere(fenetreMere);
		fi.gestionnaireChamps.creerChamps();
		fi.gestionnaireChamps.rechercherDescriptions();
		for (InternalWindowListener ecouteur : new ArrayList<InternalWindowListener>(fi.ecouteurs)) {
			ecouteur.onLoad(fi);
		}
		return fi;
	}

	/**
	 * Exécute la déclaration globale de la fenêtre interne avec ses paramètres.
	 */
	public final void execDeclarationGlobales(WDObjet[] parametres)
	{
		declarerGlobale(parametres != null ? parametres : new WDObjet[0]);
	}

	/**
	 * Exécute l'initialisation de la fenêtre interne (une fois sa déclaration globale faite).
	 */
	public final void execPCodeInitialisation()
	{
		// The pending flag is cleared before the initialisation code runs, so any code it calls
		// sees the window as initialised.
		pendingInit = false;
		appelPCode(14);
		for (InternalWindowListener ecouteur : new ArrayList<InternalWindowListener>(ecouteurs)) {
			ecouteur.onFinInit(this);
		}
	}

	@Override
	public final WDFenetreInterne getWDFenetreInterneThis()
	{
		return this;
	}

	@Override
	public View getCompPrincipal()
	{
		// The container is created lazily on first use, and installerChamp adds each control's
		// view to it.
		if (vue == null) {
			vue = new ChampContainer3(fr.pcsoft.wdjava.ui.activite.ActivityHelper.getContext());
		}
		return vue;
	}

	@Override
	public void installerChamp(fr.pcsoft.wdjava.ui.champs.Champ champ)
	{
		((ChampContainer3) getCompPrincipal()).addView(((fr.pcsoft.wdjava.ui.champs.Champ2) champ).getCompConteneur());
	}

	public final WDChampFenetreInterne getChampFenetreInterne()
	{
		return champFenetreInterne;
	}

	final void setChampFenetreInterne(WDChampFenetreInterne champ)
	{
		champFenetreInterne = champ;
	}

	public final void addListener(InternalWindowListener ecouteur)
	{
		ecouteurs.add(ecouteur);
	}

	public final void removeListener(InternalWindowListener ecouteur)
	{
		ecouteurs.remove(ecouteur);
	}

	public final void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	public final boolean isKeepAlive()
	{
		return keepAlive;
	}

	public final void setAutoAnchoring(boolean auto)
	{
		autoAnchoring = auto;
	}

	/**
	 * Marque l'initialisation de la fenêtre interne comme différée (elle sera faite quand sa page sera affichée).
	 */
	public final void setPendingInit(boolean enAttente)
	{
		pendingInit = enAttente;
	}

	public final boolean isPendingInit()
	{
		return pendingInit;
	}

	public final int getRequestedWidth()
	{
		return _getLargeurInitiale();
	}

	public final int getRequestedHeight()
	{
		return _getHauteurInitiale();
	}

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int options)
	{
		// The size changes are taken before the parent applies the new size. For example, going
		// from 300 to 360 wide gives dl = 60.
		final int dl = largeur - _getLargeur(), dh = hauteur - _getHauteur();
		final boolean change = super.setTailleChamp(largeur, hauteur, options);
		// Children are anchored only when the size really changed and auto anchoring is on.
		if (change && autoAnchoring) {
			gestionnaireChamps.anchorChildren(dl, dh, 0, 0, 0);
		}
		return change;
	}

	@Override
	public void release()
	{
		// Listeners are notified first, then cleared, then the field link is dropped, and only
		// after that does the parent release run.
		for (InternalWindowListener ecouteur : new ArrayList<InternalWindowListener>(ecouteurs)) {
			ecouteur.onRelease(this);
		}
		ecouteurs.clear();
		champFenetreInterne = null;
		super.release();
	}
}

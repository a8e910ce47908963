/*
 * Base of list fields: the subclass creates the adapter view, which shows ElementListe items held
 * by a ChampAdapter, and the field's value is the 1-based rank of the selected item, -1 for none.
 * The constructor builds default styles, then the adapter view, the optional binding source and
 * the adapter, and adds the view to the field's container only for a stand-alone field, not one in
 * a table column. Clicks, setValeur and setValeurInitiale all go through selectionner, which
 * stores the 0-based index, notifies changes and, on a user choice, runs the field's selection
 * code.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ProjectBase;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.lazyload.ListDataAdapter;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.SimpleCellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Champ liste (liste, combo) : ses éléments sont affichés par une vue Android à adaptateur ; sa valeur est le rang (à
 * partir de 1) de l'élément sélectionné, -1 si aucun. La sélection d'un élément par l'utilisateur exécute le traitement
 * de sélection du champ.
 */
public abstract class AbstractChampListe extends BaseChamp implements ChampListe, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Options du champ (numérotées).
	 */
	public static final class Options
	{
		/**
		 * Bit n set means option n is active; options must stay within 0 to 31, since the shift
		 * works on an int.
		 */
		private int options = 0;

		public void activer(int option)
		{
			options |= 1 << option;
		}

		public boolean isActive(int option)
		{
			return (options & (1 << option)) != 0;
		}
	}

	protected final AdapterView adapterView;
	public final ChampAdapter listeAdapter;
	/**
	 * Source des éléments quand le champ est lié à un fichier (null : éléments en mémoire).
	 */
	public ListDataAdapter bindingManager = null;
	/**
	 * Style des éléments (2 couleur du texte, 3 couleur de fond, 4 police, 10 hauteur de ligne) et de l'élément
	 * sélectionné.
	 */
	public final CellStyle styles;
	public final CellStyle styleSelection;
	/**
	 * Mode d'affichage de la sélection (99 : celui du système).
	 */
	protected int modeSelection = 0;
	/**
	 * 0-based index of the selected item, -1 when none; getIndiceElementCourant turns it into the
	 * 1-based rank.
	 */
	public int indiceSelection = -1;
	protected final Options options = new Options();
	/**
	 * Identifiant des vues des éléments.
	 */
	final int id = View.generateViewId();
	/**
	 * Extra click listener called before the field's own handling; it is skipped when it is the
	 * field itself, which would otherwise call itself again.
	 */
	AdapterView.OnItemClickListener m_autreClickListener = null;
	protected AdapterView.OnItemClickListener itemClickListener = null;
	public AdapterView.OnItemClickListener clickListener = null;
	/**
	 * Mode du champ (1 : le champ n'est pas manipulable au doigt).
	 */
	public int mode = 0;
	private int valeurInitiale = -1;

	public AbstractChampListe()
	{
		this(null);
	}

	public AbstractChampListe(TableColumn2 colonne)
	{
		super(colonne);
		// Defaults are black text on white with a 48 dip row height; the selection style sets only
		// a background color.
		styles = new SimpleCellStyle(FontInstance.getDefault(), new WDColor(0xFF000000), new WDColor(0xFFFFFFFF));
		styles.setProperty(10, DisplayUtils.toPixelsDefault(48, DisplayUtils.UNIT_DIP));
		styleSelection = new SimpleCellStyle(null, null, new WDColor(0xFF33B5E5));
		// Both calls run during this constructor, before the subclass's own field initializers, so
		// overrides must not rely on those fields; bindingManager is set before the adapter is
		// built.
		adapterView = creerComposantPrincipal();
		createBindingManager();
		// Combos get the platform's spinner item layout, other lists the one-line item layout.
		listeAdapter = new ChampAdapter(this, ActivityHelper.getContext(), isCombo() ? android.R.layout.simple_spinner_item : android.R.layout.simple_list_item_1);
		adapterView.setAdapter(listeAdapter);
		// A field inside a table column has no container of its own, so the view is added only
		// when there is no column.
		if (colonne == null) {
			((ViewGroup) getCompConteneur()).addView(adapterView, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Crée la vue Android du champ.
	 */
	protected abstract AdapterView creerComposantPrincipal();

	/**
	 * Crée la vue d'un élément.
	 */
	protected abstract ItemRenderer creerRenderer(Context context);

	/**
	 * Crée la source du champ lié à un fichier.
	 */
	protected void createBindingManager()
	{
	}

	public abstract AbsListView getListView();

	/**
	 * Affiche l'élément d'indice donné en haut de la liste.
	 */
	public abstract void getPosition(int indice) throws WDException;

	@Override
	public View getCompPrincipal()
	{
		return adapterView;
	}

	public boolean isListe()
	{
		return false;
	}

	protected boolean isMultiselection()
	{
		return false;
	}

	protected boolean isMaterialDesign()
	{
		final ProjectBase projet = ApplicationManager.getInstance().getMainProject();
		return projet instanceof WDProjet && ((WDProjet) projet).isActiveThemeMaterialDesign();
	}

	// ------------------------------------------------------------------ éléments

	/**
	 * Ajoute un élément à la fin du champ.
	 *
	 * @return le rang (à partir de 1) de l'élément
	 */
	public int ajouterElement(String libelle, String valeurMemorisee)
	{
		listeAdapter.add(new ElementListe(this, libelle, valeurMemorisee));
		// The new item's rank equals the real count after adding; e.g. 3 items become 4 and 4 is
		// returned.
		return listeAdapter.getRealCount();
	}

	public int ajouterElement(String libelle)
	{
		return ajouterElement(libelle, libelle);
	}

	public final ElementListe getElement(int indice)
	{
		return listeAdapter.getItem(indice);
	}

	@Override
	public int getItemCount()
	{
		return listeAdapter.getCount();
	}

	public final void notifyDataSetChanged()
	{
		listeAdapter.notifyDataSetChanged();
	}

	/**
	 * Élément du champ désigné par son rang (LISTE[i]) : son texte.
	 */
	@Override
	public WDObjet get(int rang)
	{
		// Ranks outside 1 to the real count give an empty string instead of failing; e.g. get(0)
		// returns empty text.
		final ElementListe element = (rang >= 1 && rang <= listeAdapter.getRealCount()) ? getElement(rang - 1) : null;
		return new WDChaine(element != null ? element.getTexte(false) : "");
	}

	protected int convertirIndiceVueVersModele(int indice)
	{
		return indice;
	}

	// ------------------------------------------------------------------ sélection

	public final int getIndiceElementCourant()
	{
		// Index 2 gives rank 3; -1 stays -1.
		return indiceSelection >= 0 ? indiceSelection + 1 : -1;
	}

	protected final boolean isIndiceValide(int rang)
	{
		return rang >= 1 && rang <= getItemCount();
	}

	protected final boolean isVide()
	{
		return getItemCount() == 0;
	}

	protected final boolean isAffiche()
	{
		return adapterView.isShown();
	}

	@Override
	public int getNbElementSelectionne()
	{
		return indiceSelection >= 0 ? 1 : 0;
	}

	@Override
	public int getElementSelectionne(int rang)
	{
		return rang == 1 ? getIndiceElementCourant() : -1;
	}

	/**
	 * Sélectionne un élément (-1 : aucun) ; choisi par l'utilisateur, il exécute le traitement de sélection du champ.
	 */
	public void selectionner(int indice, boolean parUtilisateur)
	{
		// Any index below -1 or past the last item is treated as no selection; e.g. index 5 with 5
		// items becomes -1.
		if (indice < -1 || indice >= getItemCount()) {
			indice = -1;
		}
		final int ancien = indiceSelection;
		if (ancien != indice) {
			indiceSelection = indice;
			// The interval runs from the old to the new index with -1 clamped to 0, so clearing a
			// selection at 3 reports 3 to 0.
			onSelectionChanged(new SelectionInterval(Math.max(0, ancien), Math.max(0, indice)));
			onValueChanged();
		}
		// A user choice runs the modification handling and appelPCode(18) even when the same item
		// is chosen again.
		if (parUtilisateur) {
			onModifChamp();
			appelPCode(18);
		}
		// Any input validator is re-run on every call, whether or not the selection changed.
		final ChampState validation = getInputValidator();
		if (validation != null) {
			validation.revalidate();
		}
	}

	/**
	 * La sélection a changé dans cet intervalle d'éléments.
	 */
	public void onSelectionChanged(SelectionInterval intervalle)
	{
	}

	/**
	 * La valeur (l'élément sélectionné) a changé : la vue la montre.
	 */
	public void onValueChanged()
	{
		listeAdapter.notifyDataSetChanged();
	}

	protected void positionnerSurIndice(int indice)
	{
		adapterView.setSelection(indice);
	}

	public void setFirstVisibleElement(int indice)
	{
		adapterView.setSelection(indice);
	}

	public int getInfoXY(int x, int y, boolean modeEcran)
	{
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View vue, int position, long id)
	{
		if (m_autreClickListener != null && m_autreClickListener != this) {
			m_autreClickListener.onItemClick(parent, vue, position, id);
		}
		// A click selects only when the state is 0; in other states it is only forwarded.
		if (_getEtat() == 0) {
			selectionner(position, true);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View vue, int position, long id)
	{
		// Returning false leaves long clicks unhandled, so the platform goes on with its default
		// handling.
		return false;
	}

	// ------------------------------------------------------------------ valeur

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier4(getIndiceElementCourant());
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getInt());
	}

	@Override
	public void setValeur(int rang)
	{
		// Rank 1 selects index 0, ranks of 0 or less select nothing, and ranks too high are reset
		// to -1 by selectionner.
		selectionner(rang >= 1 ? rang - 1 : -1, false);
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		// The initial value is kept as given before being applied, so getValeurInitiale returns it
		// even when it was out of range.
		valeurInitiale = valeur.getInt();
		setValeur(valeurInitiale);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDEntier4(valeurInitiale);
	}

	// ------------------------------------------------------------------ style

	protected void setupSelector()
	{
	}

	protected void onStyleChange()
	{
		listeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		styles.setProperty(2, ColorUtils2.fromWDColor(couleur));
		// Every style change redraws the items through the adapter.
		onStyleChange();
	}

	@Override
	protected void appliquerCouleurFond(int couleur)
	{
		styles.setProperty(3, ColorUtils2.fromWDColor(couleur));
		onStyleChange();
	}

	@Override
	protected void appliquerCouleurFondTransparent()
	{
		// A transparent background is stored as color value 0 under property 3.
		styles.setProperty(3, new WDColor(0));
		onStyleChange();
	}

	@Override
	protected void applyState(int etat)
	{
		// Only state 4 disables the view; every other state enables it.
		adapterView.setEnabled(etat != 4);
	}

	@Override
	public void release()
	{
		super.release();
		// The adapter's items and the listener references are dropped after the base release, so
		// the released field holds none of them.
		listeAdapter.clear();
		bindingManager = null;
		m_autreClickListener = null;
		itemClickListener = null;
		clickListener = null;
	}
}

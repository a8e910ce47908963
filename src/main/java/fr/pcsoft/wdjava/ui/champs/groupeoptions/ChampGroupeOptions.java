/*
 * Base for a field made of option buttons stacked inside one container view. insertOption keeps
 * the options array and the child views in the same order and links each option back to this
 * field. positionnerOptions lays the buttons out, either at explicit rectangles or as equal-height
 * rows, and is requested as a posted task after inserts and resizes. Colour, state and check image
 * settings are pushed onto every option. The updating flag lets subclasses change the value from
 * code without running the change handling.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.focus.FocusManager;

/**
 * Champ à options (interrupteur, sélecteur) : ses options sont placées les unes sous les autres dans sa vue.
 */
public abstract class ChampGroupeOptions extends BaseChamp
{
	/**
	 * The array is replaced by a new one on each insert, so its length always equals nbOptions.
	 */
	OptionBase[] options = new OptionBase[0];
	int nbOptions = 0;
	/**
	 * Vrai pendant un changement de valeur par programme : il n'exécute pas le traitement de modification.
	 */
	boolean updating = false;
	/**
	 * Champ dont le traitement de modification suit celui de ce champ.
	 */
	Champ2 champAssocie = null;
	/**
	 * Source liée au champ (variable, rubrique).
	 */
	protected Object source = null;
	/**
	 * Conteneur qui place lui-même les options (null : le champ les place).
	 */
	protected ViewGroup conteneur = null;
	/**
	 * Built by the subclass through creerConteneur during construction, and returned as the main
	 * component.
	 */
	private final ViewGroup vueOptions;
	private boolean cocheADroite = false;
	private boolean imagesOptions = false;
	private String imageCoche = "";
	private int opaciteImageCoche = 100;
	private boolean focus = false;
	private ChampState inputValidator = null;

	public ChampGroupeOptions()
	{
		this(null);
	}

	public ChampGroupeOptions(TableColumn2 colonne)
	{
		super(colonne);
		vueOptions = creerConteneur();
		// Inside a table column the option view is not added to the field's own container.
		if (colonne == null) {
			((ViewGroup) getCompConteneur()).addView(vueOptions, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Crée la vue qui contient les options.
	 */
	protected abstract ViewGroup creerConteneur();

	@Override
	public View getCompPrincipal()
	{
		return vueOptions;
	}

	// ------------------------------------------------------------------ options

	/**
	 * Ajoute une option à la fin du champ (code généré).
	 */
	public void ajouterOption(OptionBase option)
	{
		insertOption(option, nbOptions);
	}

	/**
	 * Insère une option à une position (de 0 au nombre d'options).
	 *
	 * @return la position de l'option
	 */
	protected int insertOption(OptionBase option, int position)
	{
		// The position is clamped to 0..nbOptions. With 3 options, 7 becomes 3, which appends the
		// option, and -2 becomes 0.
		position = Math.max(0, Math.min(position, nbOptions));
		final OptionBase[] nouvelles = new OptionBase[nbOptions + 1];
		System.arraycopy(options, 0, nouvelles, 0, position);
		nouvelles[position] = option;
		// Shifts the options from the insert position onward one slot to the right, after the new
		// option.
		System.arraycopy(options, position, nouvelles, position + 1, nbOptions - position);
		options = nouvelles;
		nbOptions++;
		// Sets the back link used by the option's touch and key filtering.
		option.champGroupe = this;
		option.setPere(this);
		final CompoundButton composant = option.getComposant();
		composant.setOnFocusChangeListener(new FocusChangeHandler(this));
		composant.setTextColor(ColorUtils2.toArgb(couleur));
		if (imagesOptions) {
			// A check image set before this option was added is applied to it here.
			appliquerImageCoche(composant);
		}
		// The view is added at the same index as in the array, so child order matches option
		// order.
		vueOptions.addView(composant, position);
		// Placement is posted rather than done here; positionnerOptions falls back to the field's
		// stored size if the view has not been laid out yet.
		ThreadUtils.post(new PositionnementOptionsTask(this));
		return position;
	}

	public final OptionBase getOption(int indice)
	{
		return (indice >= 0 && indice < nbOptions) ? options[indice] : null;
	}

	/**
	 * Place les options : aux positions données (x, y, largeur, hauteur de chaque option), ou les unes sous les autres
	 * sur toute la largeur du champ.
	 */
	public void positionnerOptions(int[] positions)
	{
		// Uses the measured view size when it is known, otherwise the field's largeur and hauteur.
		final int largeur = vueOptions.getWidth() > 0 ? vueOptions.getWidth() : this.largeur;
		final int hauteur = vueOptions.getHeight() > 0 ? vueOptions.getHeight() : this.hauteur;
		for (int i = 0; i < nbOptions; i++) {
			final View vue = options[i].getComposant();
			final int x, y, l, h;
			// Each option needs 4 values x, y, width, height. An array that is too short for
			// option i makes it and every later option use the default rows.
			if (positions != null && positions.length >= 4 * (i + 1)) {
				x = positions[4 * i];
				y = positions[4 * i + 1];
				l = positions[4 * i + 2];
				h = positions[4 * i + 3];
			}
			else {
				// The rows share the height with integer division: a height of 100 with 3 options
				// gives rows 33 high at y = 0, 33 and 66, leaving 1 pixel unused.
				h = nbOptions > 0 ? hauteur / nbOptions : 0;
				x = 0;
				y = i * h;
				l = largeur;
			}
			if (vue.getLayoutParams() instanceof AbsoluteLayoutParams) {
				((AbsoluteLayoutParams) vue.getLayoutParams()).setBounds(x, y, l, h);
			}
			// Measuring and laying out at exact sizes places the button now, without waiting for a
			// layout pass of the parent.
			vue.measure(View.MeasureSpec.makeMeasureSpec(l, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			vue.layout(x, y, x + l, y + h);
		}
	}

	@Override
	public boolean setTailleChamp(int largeur, int hauteur, int options)
	{
		final boolean change = super.setTailleChamp(largeur, hauteur, options);
		if (change) {
			dimensionnerOptions();
		}
		return change;
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		dimensionnerOptions();
	}

	/**
	 * La vue des options prend la taille du champ, puis les options y sont placées.
	 */
	private void dimensionnerOptions()
	{
		final ViewGroup.LayoutParams lp = vueOptions.getLayoutParams();
		if (lp != null) {
			lp.width = largeur;
			lp.height = hauteur;
			vueOptions.requestLayout();
		}
		ThreadUtils.post(new PositionnementOptionsTask(this));
	}

	/**
	 * Sélectionne l'option active qui suit l'option sélectionnée.
	 */
	void selectionnerOptionSuivante()
	{
		// courante stays -1 if no option is checked.
		int courante = -1;
		for (int i = 0; i < nbOptions; i++) {
			if (options[i].isSelectionnee()) {
				courante = i;
				break;
			}
		}
		// The scan starts just after the current option and wraps around. With 4 options and
		// option 2 checked it tries 3, 0, 1, then 2. With none checked it starts at 0. Disabled
		// options are skipped, and with zero options nothing happens.
		for (int i = 1; i <= nbOptions; i++) {
			final OptionBase option = options[(courante + i) % nbOptions];
			if (option.getComposant().isEnabled()) {
				option.setValeur(true);
				return;
			}
		}
	}

	// ------------------------------------------------------------------ focus et clavier

	boolean accepteFocus()
	{
		// Focus is accepted only in state 0 and when there is at least one option.
		return _getEtat() == 0 && nbOptions > 0;
	}

	boolean hasFocus()
	{
		return focus;
	}

	void notifPriseFocusOption()
	{
		focus = true;
	}

	void notifPerteFocus()
	{
		focus = false;
	}

	boolean onKey(View vue, int touche, KeyEvent evenement)
	{
		return false;
	}

	@Override
	public void prendreFocus()
	{
		if (nbOptions > 0) {
			options[0].getComposant().requestFocus();
		}
	}

	// ------------------------------------------------------------------ style des options

	boolean isCocheADroite()
	{
		return cocheADroite;
	}

	/**
	 * Image de la coche des options (une planche d'états : non coché, coché...) et son opacité (0 à 100).
	 */
	public void setImageCoche(String image, int opacite)
	{
		imageCoche = image != null ? image : "";
		opaciteImageCoche = opacite;
		// An empty or null image name turns custom check images off.
		imagesOptions = imageCoche.length() > 0;
		for (int i = 0; i < nbOptions; i++) {
			if (imagesOptions) {
				appliquerImageCoche(options[i].getComposant());
			}
		}
	}

	private void appliquerImageCoche(CompoundButton composant)
	{
		final android.graphics.drawable.Drawable image = BitmapLoader.loadDrawable(imageCoche);
		if (image != null) {
			// Opacity 0..100 is scaled to an alpha of 0..255 with integer division, so 50 gives
			// 127.
			image.setAlpha(opaciteImageCoche * 255 / 100);
			composant.setButtonDrawable(image);
		}
	}

	boolean isUseCustomImageForOptions()
	{
		return imagesOptions;
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		for (int i = 0; i < nbOptions; i++) {
			options[i].getComposant().setTextColor(ColorUtils2.toArgb(couleur));
		}
	}

	@Override
	protected void applyState(int etat)
	{
		for (int i = 0; i < nbOptions; i++) {
			// Each option is enabled unless the state is 4.
			options[i].getComposant().setEnabled(etat != 4);
		}
	}

	@Override
	public ChampState getInputValidator()
	{
		if (inputValidator == null) {
			// Created on first request; release sets it back to null so a later request builds a
			// new one.
			inputValidator = new OptionStyleBinder(this, this);
		}
		return inputValidator;
	}

	// ------------------------------------------------------------------ valeur

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		setValeur(valeur);
	}

	public void setValeurInitiale(boolean valeur)
	{
		setValeur(valeur);
	}

	@Override
	public void release()
	{
		// The option array is emptied after each option is released, so nbOptions is 0 afterwards.
		super.release();
		for (int i = 0; i < nbOptions; i++) {
			options[i].release();
		}
		options = new OptionBase[0];
		nbOptions = 0;
		champAssocie = null;
		inputValidator = null;
	}
}

/*
 * Input field built around one EditText, which is either an autocomplete view or, for multi-line
 * fields, a SaisieEditText. User keystrokes go through SaisieWatcher, which applies the mask's
 * formatting before onFormatted records the text and fires the modification code. Text set by the
 * program goes through afficherTexte, which raises updatingText so the watcher ignores it. Focus
 * changes switch a WL mask between its entry and output forms. In token mode the EditText is
 * placed inside a TagInputView, which then becomes the main view.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.binding.DatabaseBinding;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagException;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagInputView;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagList;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.focus.FocusManager;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.masque.DateTimeMask;
import fr.pcsoft.wdjava.ui.masque.MaskDisplay;
import fr.pcsoft.wdjava.ui.masque.MaskEditor;
import fr.pcsoft.wdjava.ui.masque.MasqueFormat;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

/**
 * Champ de saisie : une zone d'édition (avec saisie assistée), mise en forme par son masque de saisie, et qui peut
 * présenter sa saisie sous forme de jetons.
 */
public abstract class ChampSaisie extends BaseChamp implements SaisieOptions
{
	// types de saisie
	private static final int TYPE_TEXTE = 0;
	/**
	 * Any value other than 0, 2 or 3 is treated as numeric by setTypeSaisie, getValeur and
	 * setValeur.
	 */
	private static final int TYPE_NUMERIQUE = 1;
	private static final int TYPE_DATE = 2;
	private static final int TYPE_HEURE = 3;

	/**
	 * Created once in the constructor. It stays the real text holder even when a TagInputView
	 * wraps it.
	 */
	final EditText editText;
	/**
	 * True while the program writes the text, so afterTextChanged does not treat the change as
	 * user input.
	 */
	boolean updatingText = false;
	boolean temporaryDetach = false;
	boolean contextMenuEnabled = true;
	boolean clearFocusOnBack = false;
	boolean allowEmpty = true;
	boolean suggestionsEnabled = true;
	boolean forceDropDown = false;
	/**
	 * Masque de saisie : un masque texte ({@link MaskEditor}), un masque WL ({@link WDMasqueSaisieWL}) ou un masque
	 * date/heure ({@link DateTimeMask}).
	 */
	MaskDisplay maskFormat = null;
	/**
	 * Must be set before setMasqueSaisie, because the input type decides which kind of mask a
	 * string builds.
	 */
	int inputType = TYPE_TEXTE;
	/**
	 * Last known text. It is refreshed by afficherTexte and onFormatted, not on every keystroke.
	 */
	String currentText = "";
	DatabaseBinding dataSource = null;
	TagList tagModel = null;
	private TagInputView tagInput = null;
	private SuggestionAdapter suggestions = null;
	private int modeSaisieAssistee = 0;
	private String valeurInitiale = "";
	private String masqueSaisie = "";
	private boolean finSaisieAutomatique = false;
	private boolean miseABlancSiZero = false;
	private boolean effacementAutomatique = false;
	/**
	 * Set by setValeur and cleared at the next user input end. isProgrammaticallyChanged therefore
	 * tells whether the current value came from code.
	 */
	private boolean programmaticChange = false;
	/**
	 * True between posting a FormattedTextUpdater and resetFormatState. While it is true, the
	 * replacement text does not start another round of formatting.
	 */
	private boolean formatPending = false;
	private int imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED;
	private ChampState inputValidator = null;
	private FontInstance police = null;

	public ChampSaisie()
	{
		this(null);
	}

	public ChampSaisie(TableColumn2 colonne)
	{
		super(colonne);
		final Context contexte = ActivityHelper.getContext();
		// isChampSaisieMultiLigne is called from this constructor. An override must therefore not
		// depend on fields of the subclass, which are not yet initialised.
		editText = isChampSaisieMultiLigne() ? new SaisieEditText(this, contexte) : new AutoCompleteEditText(this, contexte);
		editText.setBackgroundDrawable(null);
		editText.addTextChangedListener(new SaisieWatcher());
		// At this point imeOptions is still unspecified. setImeOptions later installs a new
		// handler with the real action bits.
		editText.setOnEditorActionListener(new EditorActionHandler(this, imeOptions & EditorInfo.IME_MASK_ACTION));
		// Only a standalone field puts the EditText into its own container, filling it. A column's
		// field is not added here.
		if (colonne == null) {
			((ViewGroup) getCompConteneur()).addView(editText, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Suit la saisie de l'utilisateur : une modification qui ne vient pas du programme est mise en forme par le masque,
	 * puis le champ est modifié.
	 */
	private final class SaisieWatcher implements UserInputListener
	{
		@Override
		public void beforeTextChanged(CharSequence s, int debut, int nb, int apres)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int debut, int avant, int nb)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Skips programmatic writes and the re-entrant change caused by applying formatted
			// text.
			if (!updatingText && !formatPending) {
				onUserInputEnd(s.toString(), false);
			}
		}

		@Override
		public void onUserInputEnd(String texte, boolean validation)
		{
			programmaticChange = false;
			if (maskFormat instanceof MasqueFormat) {
				final String formate = ((MasqueFormat) maskFormat).formatInput(ChampSaisie.this);
				// Auto-advance applies only when the mask has a maximum length that the formatted
				// text reaches. With a maximum of 10 and formatted text of length 10, focus moves
				// to the next field.
				final boolean complet = finSaisieAutomatique && maskFormat.getMaxLength() > 0 && formate != null && formate.length() >= maskFormat.getMaxLength();
				// If formatting changed the text, the replacement is posted rather than applied
				// inside the text-change callback. This method returns without notifying, and the
				// focusNext check is carried to the updater through complet.
				if (formate != null && !formate.equals(texte)) {
					// le texte mis en forme remplace la saisie une fois celle-ci terminée
					formatPending = true;
					ThreadUtils.post(new FormattedTextUpdater(ChampSaisie.this, formate, complet));
					return;
				}
				onFormatted();
				if (complet) {
					FocusManager.getInstance().focusNext();
				}
			}
			else {
				onFormatted();
			}
		}
	}

	@Override
	public View getCompPrincipal()
	{
		return tagInput != null ? tagInput : editText;
	}

	public boolean isChampSaisieMultiLigne()
	{
		return false;
	}

	@Override
	public ChampState getInputValidator()
	{
		if (inputValidator == null) {
			inputValidator = new SaisieStyleHandler(this, this);
		}
		return inputValidator;
	}

	// ------------------------------------------------------------------ mise en forme

	void resetFormatState()
	{
		formatPending = false;
	}

	boolean isProgrammaticallyChanged()
	{
		return programmaticChange;
	}

	void setFormattedText(String texte)
	{
		afficherTexte(texte);
	}

	/**
	 * La saisie (mise en forme) est terminée : le champ est modifié et son traitement de modification s'exécute.
	 */
	void onFormatted()
	{
		currentText = editText.getText().toString();
		// onModifChamp and the PCode call must follow the currentText update, so code they run
		// sees the new text.
		onModifChamp();
		appelPCode(17);
		getInputValidator().revalidate();
	}

	void notifyValueChanged()
	{
		onModifChamp();
		appelPCode(17);
		getInputValidator().revalidate();
	}

	/**
	 * Remplace le texte affiché sans passer par la saisie de l'utilisateur.
	 */
	private void afficherTexte(String texte)
	{
		// The previous flag is restored rather than cleared, so a nested call does not re-enable
		// the watcher too early.
		final boolean ancien = updatingText;
		final InputFilter[] filtres = editText.getFilters();
		updatingText = true;
		try {
			// le texte donné par programme ne passe pas par le filtre de la saisie
			editText.setFilters(new InputFilter[0]);
			editText.setText(texte);
			// Puts the cursor at the end of the new text.
			editText.setSelection(editText.getText().length());
		}
		finally {
			editText.setFilters(filtres);
			updatingText = ancien;
		}
		currentText = editText.getText().toString();
	}

	void onFocusChange(boolean focus)
	{
		if (focus) {
			FocusManager.getInstance().setFocusedChamp(this);
			// A WL mask shows its editable form while the field has focus.
			if (maskFormat instanceof WDMasqueSaisieWL) {
				afficherTexte(((WDMasqueSaisieWL) maskFormat).formatEntry(this));
			}
			if (effacementAutomatique) {
				editText.selectAll();
			}
			appelPCode(15);
		}
		else {
			if (maskFormat instanceof MasqueFormat) {
				final String formate = ((MasqueFormat) maskFormat).formatOutput(this);
				// The formatted output is written only when it differs, which avoids a needless
				// text replacement on every focus loss.
				if (formate != null && !formate.equals(getTexteAffiche())) {
					afficherTexte(formate);
				}
			}
			appelPCode(16);
			getInputValidator().revalidate();
		}
	}

	/**
	 * Dessine le cadre intérieur du champ sous le texte.
	 */
	void drawInnerBorder(View vue, Canvas canvas)
	{
		// The inner frame is drawn only when the view has no background of its own.
		if (cadreInterne != null && vue.getBackground() == null) {
			cadreInterne.drawInView(canvas, vue);
		}
	}

	protected void setParentDoNotScrollOnFocusGained(boolean bloque)
	{
		final View parent = (View) getCompConteneur().getParent();
		if (parent != null) {
			// The parent of the container, not the container itself, gets the flag. Nothing
			// happens when the container is not attached.
			parent.setFocusableInTouchMode(bloque);
		}
	}

	// ------------------------------------------------------------------ valeur

	@Override
	public WDObjet getValeur()
	{
		final String texte = getTexteAffiche();
		switch (inputType) {
			case TYPE_TEXTE:
				return new WDChaine(texte);
			case TYPE_DATE:
				// Prefers the date held by a DateTimeMask and otherwise builds a WDDate from the
				// displayed text. The time case follows the same rule but falls back to plain
				// text.
				return (maskFormat instanceof DateTimeMask && ((DateTimeMask) maskFormat).getDate() != null) ? ((DateTimeMask) maskFormat).getDate() : new WDDate(texte);
			case TYPE_HEURE:
				return (maskFormat instanceof DateTimeMask && ((DateTimeMask) maskFormat).getTime() != null) ? ((DateTimeMask) maskFormat).getTime() : new WDChaine(texte);
			default:
				// Spaces are removed before parsing, so "1 234" is parsed as "1234". An empty
				// field gives 0 rather than a parse of "".
				final String nombre = StringUtils.replace(texte, " ", "");
				return new WDReel(nombre.length() == 0 ? 0 : WDConversions.parseDecimal(nombre));
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		String texte = valeur.getString();
		// Mask formatting takes precedence. Blanking on zero applies only to numeric fields with
		// neither a WL mask nor a MaskEditor, so with blanking on, 0 is shown as an empty field.
		if (maskFormat instanceof WDMasqueSaisieWL) {
			texte = ((WDMasqueSaisieWL) maskFormat).format(texte).getString();
		}
		else if (maskFormat instanceof MaskEditor) {
			texte = maskFormat.formatValue(this, texte, 0, 0, maskFormat);
		}
		else if (inputType != TYPE_TEXTE && inputType != TYPE_DATE && inputType != TYPE_HEURE && miseABlancSiZero && valeur.getDouble() == 0) {
			texte = "";
		}
		// Set before afficherTexte so the value is recorded as coming from the program.
		programmaticChange = true;
		afficherTexte(texte);
		getInputValidator().revalidate();
	}

	@Override
	public void setValeur(String valeur)
	{
		setValeur(new WDChaine(valeur));
	}

	@Override
	public void setValeur(int valeur)
	{
		setValeur(new WDEntier4(valeur));
	}

	@Override
	public void setValeur(double valeur)
	{
		setValeur(new WDReel(valeur));
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		// Stores the string form only, so getValeurInitiale always returns a WDChaine whatever
		// type was given.
		valeurInitiale = valeur.getString();
		setValeur(valeur);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(valeurInitiale);
	}

	@Override
	public String getTexteAffiche()
	{
		return editText.getText().toString();
	}

	@Override
	public int getDebutSelection()
	{
		return editText.getSelectionStart();
	}

	@Override
	public int getFinSelection()
	{
		return editText.getSelectionEnd();
	}

	@Override
	public void modifValeurInterne(String texte)
	{
		afficherTexte(texte);
	}

	// ------------------------------------------------------------------ masque et type de saisie

	public void setTypeSaisie(int type)
	{
		inputType = type;
		switch (type) {
			case TYPE_TEXTE:
				// The multi-line flag is added only for text input. Other types replace the whole
				// input type, including any password variation set earlier.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | (isChampSaisieMultiLigne() ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
				break;
			case TYPE_DATE:
				editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
				break;
			case TYPE_HEURE:
				editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
				break;
			default:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
	}

	public WDEntier4 getTypeSaisie()
	{
		return new WDEntier4(inputType);
	}

	/**
	 * Masque de saisie : une chaîne (masque texte, ou format de date/heure pour ces types de saisie) ou un masque WL.
	 */
	public void setMasqueSaisie(WDObjet masque)
	{
		// A WL mask object wins over its string form and clears masqueSaisie, so getMasqueSaisie
		// then returns an empty string.
		final WDMasqueSaisieWL masqueWL = masque.checkType(WDMasqueSaisieWL.class);
		InputFilter[] filtres = new InputFilter[0];
		if (masqueWL != null) {
			masqueSaisie = "";
			maskFormat = masqueWL;
		}
		else {
			masqueSaisie = masque.getString();
			// An empty mask string removes any mask, and the filters are then reset to none.
			if (StringUtils.isEmpty(masqueSaisie)) {
				maskFormat = null;
			}
			else if (inputType == TYPE_DATE || inputType == TYPE_HEURE) {
				final DateTimeMask masqueDate = new DateTimeMask(this, inputType == TYPE_DATE);
				masqueDate.setText(masqueSaisie);
				maskFormat = masqueDate;
			}
			else {
				// The MaskEditor serves both as the mask and as the only input filter, so it
				// shapes each keystroke.
				final MaskEditor editeur = new MaskEditor(this, masqueSaisie);
				filtres = new InputFilter[] {editeur};
				maskFormat = editeur;
			}
		}
		// Filters are always replaced, so switching mask kind drops an earlier MaskEditor filter.
		editText.setFilters(filtres);
	}

	public WDChaine getMasqueSaisie()
	{
		return new WDChaine(masqueSaisie);
	}

	@Override
	public boolean isAvecMasqueDeSaisie()
	{
		return maskFormat != null;
	}

	@Override
	public int getImeOptions()
	{
		return imeOptions;
	}

	@Override
	public void setImeOptions(int options)
	{
		imeOptions = options;
		editText.setImeOptions(options);
		// Rebuilds the action handler with only the action bits of the new options.
		editText.setOnEditorActionListener(new EditorActionHandler(this, options & EditorInfo.IME_MASK_ACTION));
	}

	// ------------------------------------------------------------------ options de saisie

	public void setFinSaisieAutomatique(boolean fin)
	{
		finSaisieAutomatique = fin;
	}

	@Override
	public boolean isFinSaisieAutomatique()
	{
		return finSaisieAutomatique;
	}

	public void setMiseABlancSiZero(boolean blanc)
	{
		miseABlancSiZero = blanc;
	}

	boolean isMiseABlancSiZero()
	{
		return miseABlancSiZero;
	}

	public void setEffacementAutomatique(boolean efface)
	{
		effacementAutomatique = efface;
	}

	public void setDefilementHorizontal(boolean defilement)
	{
		editText.setHorizontallyScrolling(defilement);
	}

	public void setMotDePasse(boolean motDePasse)
	{
		// Replaces the whole input type, so it overrides what setTypeSaisie chose, such as a
		// numeric keyboard.
		editText.setInputType(motDePasse ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Ouvre le clavier quand le champ prend le focus.
	 */
	public void setClavierEnSaisie(boolean auto)
	{
		editText.setShowSoftInputOnFocus(auto);
	}

	public void setRetraitGauche(int marge)
	{
		editText.setPadding(toPixels(marge), editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
	}

	/**
	 * Style de la zone de saisie (code généré) : couleur du texte, couleur de fond, police.
	 */
	protected void setStyleSaisie(int couleur, int couleurFond, FontInstance police)
	{
		setCouleur(couleur);
		setCouleurFond(couleurFond);
		if (police != null) {
			this.police = police;
			police.applyTo(editText);
		}
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		editText.setTextColor(ColorUtils2.toArgb(couleur));
	}

	@Override
	protected void applyState(int etat)
	{
		// The view is enabled only in state 0. It stays focusable in every state except 1 and 4.
		editText.setEnabled(etat == 0);
		editText.setFocusable(etat != 4 && etat != 1);
	}

	/**
	 * Image du bouton d'action de la zone de saisie (la bulle de saisie invalide se place à côté).
	 */
	public Drawable getActionButtonDrawable()
	{
		final Drawable[] images = editText.getCompoundDrawables();
		// Index 2 of getCompoundDrawables is the right-hand (end) drawable. It is null when none
		// is set.
		return images[2];
	}

	// ------------------------------------------------------------------ saisie assistée

	private SuggestionAdapter getSuggestions()
	{
		if (suggestions == null) {
			// Created lazily with an empty list. It is attached only to an autocomplete EditText;
			// a multi-line field keeps the adapter without showing it.
			suggestions = new SuggestionAdapter(this, ActivityHelper.getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
			if (editText instanceof AutoCompleteTextView) {
				((AutoCompleteTextView) editText).setAdapter(suggestions);
			}
		}
		return suggestions;
	}

	int getModeSaisieAssistee()
	{
		return modeSaisieAssistee;
	}

	public int addCompletionItem(String valeur)
	{
		final SuggestionAdapter adapter = getSuggestions();
		adapter.add(valeur);
		// Returns the full list size when allItems is set, since getCount may reflect only the
		// filtered entries.
		return adapter.allItems != null ? adapter.allItems.size() : adapter.getCount();
	}

	public void clearCompletionItems()
	{
		getSuggestions().clear();
	}

	public void setCompletionPopupAuto(boolean auto)
	{
		suggestionsEnabled = auto;
	}

	public void setCompletionThreshold(int nbCaracteres)
	{
		if (editText instanceof AutoCompleteTextView) {
			((AutoCompleteTextView) editText).setThreshold(nbCaracteres);
		}
	}

	public void setCompletionFilterType(int type)
	{
		getSuggestions().matchMode = type;
	}

	public void setCompletionFilterOptions(int longueur)
	{
		getSuggestions().maxLength = longueur;
	}

	public void openCompletionPopup()
	{
		if (editText instanceof AutoCompleteTextView) {
			getSuggestions();
			// forceDropDown is true only while showDropDown runs, and the finally block resets it
			// even if the call throws.
			forceDropDown = true;
			try {
				((AutoCompleteTextView) editText).showDropDown();
			}
			finally {
				forceDropDown = false;
			}
		}
	}

	public void closeCompletionPopup()
	{
		if (editText instanceof AutoCompleteTextView) {
			((AutoCompleteTextView) editText).dismissDropDown();
		}
	}

	// ------------------------------------------------------------------ jetons

	public boolean isTagInputEnabled()
	{
		return tagInput != null;
	}

	public TagList getTagInputModel()
	{
		if (tagModel == null) {
			tagModel = new TagList();
		}
		return tagModel;
	}

	/**
	 * Active la saisie par jetons : la zone de saisie est placée dans une vue qui affiche les jetons devant elle.
	 */
	public void setJetonActif(boolean actif)
	{
		// Calling it with the current mode does nothing, which also keeps the disable branch from
		// running on a null tagInput.
		if (actif == isTagInputEnabled()) {
			return;
		}
		final ViewGroup conteneur = (ViewGroup) getCompConteneur();
		// The current main view (EditText or TagInputView) is swapped out. Its layout parameters
		// are kept so the new main view takes the same place.
		final ViewGroup.LayoutParams lp = getCompPrincipal().getLayoutParams();
		conteneur.removeView(getCompPrincipal());
		if (actif) {
			tagInput = new TagInputView(ActivityHelper.getContext(), editText);
			tagInput.setAdapter(getTagInputModel());
		}
		else {
			// The EditText must leave the tag view before being added back to the container, since
			// an Android view can have only one parent.
			tagInput.removeView(editText);
			tagInput = null;
		}
		conteneur.addView(getCompPrincipal(), lp);
	}

	/**
	 * Le texte saisi devient un jeton.
	 */
	void commitTag()
	{
		// Surrounding spaces are trimmed, and blank text adds no token.
		final String texte = editText.getText().toString().trim();
		if (texte.length() > 0) {
			try {
				getTagInputModel().addTag(texte, null);
				// The input is cleared only after the token is accepted.
				afficherTexte("");
				notifyValueChanged();
			}
			catch (TagException e) {
				// jeton refusé (vide ou en double) : le texte reste saisi
			}
		}
	}

	// ------------------------------------------------------------------ propriétés

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// The hint is handled before the ordinal map lookup and returns an empty string when no
		// hint is set.
		if (propriete == EWDPropriete.PROP_INDICATION) {
			return new WDChaine(editText.getHint() != null ? editText.getHint().toString() : "");
		}
		// PropertyOrdinalMap translates the property into a local case number. Unmapped properties
		// go to BaseChamp.
		switch (PropertyOrdinalMap.ordinalMap[propriete.ordinal()]) {
			case 1:
				return new WDBooleen(getTagInputModel().isAllowDuplicates());
			case 3:
				// Without token mode there is no separator setting, so an empty string is
				// returned.
				return new WDChaine(tagInput != null && tagInput.getSeparators() != null ? tagInput.getSeparators() : "");
			case 4:
				return new WDChaine(editText.getText().toString());
			case 5:
				return new WDChaine(getInputValidator().getDisplayText(true));
			case 6:
				return new WDChaine(getInputValidator().getTextValue(true));
			case 7:
				return new TagCollection(this);
			case 8:
				return new WDBooleen(isTagInputEnabled());
			case 10:
				return new WDBooleen(miseABlancSiZero);
			case 11:
				return new WDBooleen(getInputValidator().isActive());
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// ..Indication : le texte affiché dans le champ tant qu'il est vide
		if (propriete == EWDPropriete.PROP_INDICATION) {
			editText.setHint(valeur.getString());
			return;
		}
		switch (PropertyOrdinalMap.ordinalMap[propriete.ordinal()]) {
			case 1:
				getTagInputModel().setAllowDuplicates(valeur.getBoolean());
				break;
			case 3:
				// Separators set while token mode is off are ignored rather than stored.
				if (tagInput != null) {
					tagInput.setSeparators(valeur.getString());
				}
				break;
			case 4:
				// The text is written the programmatic way, so the watcher sends no user
				// modification notification.
				afficherTexte(valeur.getString());
				break;
			case 5:
				getInputValidator().setDisplayText(valeur.getString());
				break;
			case 6:
				getInputValidator().setText(valeur.getString());
				break;
			case 8:
				setJetonActif(valeur.getBoolean());
				break;
			case 10:
				miseABlancSiZero = valeur.getBoolean();
				break;
			case 11:
				getInputValidator().setActive(valeur.getBoolean());
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void release()
	{
		// The parent is released first. The token model, token view and mask are then disposed,
		// and the lazy helpers are cleared.
		super.release();
		if (tagModel != null) {
			tagModel.dispose();
			tagModel = null;
		}
		if (tagInput != null) {
			tagInput.reset();
			tagInput = null;
		}
		if (maskFormat != null) {
			maskFormat.release();
			maskFormat = null;
		}
		suggestions = null;
		inputValidator = null;
	}
}

/*
 * Keeps the model side of the calendar field: the displayed month grid (supplied by the subclass),
 * the day selection, the min/max bounds, the selected range and the cell styles. Touches, the
 * today button and setValeur all go through onSelectJour. It checks the bounds and the field
 * state, updates the selection and rebuilds rangeStart and rangeEnd. It then shows the day's
 * month, redraws, and posts the selection handler to the main thread. While drawing, getStyle is
 * called for each cell and stores the day and row in shared fields, and the single dayStyle object
 * reads them. terminerInitialisation shows the month of the first selected day, or the current
 * month.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.RepeatingHandler;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;

import java.util.HashMap;

/**
 * Base du champ Calendrier : le mois affiché (une grille de 6 semaines, {@link MonthGrid}), la sélection des jours
 * ({@link DaySelection}), les bornes de dates, le changement de mois (boutons, défilement, timer) et les styles des
 * cellules des jours. La vue est celle de la classe dérivée ({@link WDCalendrier}).
 * <p>
 * La valeur du champ est le premier jour sélectionné (une date, vide sans sélection).
 */
public abstract class WDCalendrierBase extends Champ2 implements PopupDisplayable, MonthChangeListener {

	/** Mode du bouton « aujourd'hui » : 2, il ouvre le menu des périodes. */
	static final class ModeBouton {
		/**
		 * Defaults to 0, so the button does not open the period menu until the mode is set to 2.
		 */
		int mode = 0;

		final int getMode() {
			return mode;
		}
	}

	/** Délai de répétition du changement de mois tant qu'une flèche reste appuyée (ms). */
	private static final int DELAI_CHANGEMENT_MOIS = 500;

	/** Premier jour de la semaine (1 lundi ... 7 dimanche). */
	int firstDayOfWeek = 1;
	/** Jour et rangée en cours de dessin (les styles des cellules en dépendent). */
	PackedDate currentDay = null;
	/**
	 * Both fields are overwritten by every getStyle call, so they only hold meaning while one cell
	 * is being styled.
	 */
	int rowIndex = 0;
	/** Bornes de la sélection (null : aucune). */
	PackedDate dateMin = null;
	/**
	 * verifBorneJour compares against these bounds. Either one may be null on its own, which
	 * leaves that side open.
	 */
	PackedDate dateMax = null;
	/** Période sélectionnée par le menu des périodes. */
	PackedDate rangeStart = null;
	/**
	 * onSelectJour rebuilds these as the earliest and latest selected days, and setValeur clears
	 * them when given blank text.
	 */
	PackedDate rangeEnd = null;
	boolean showOtherMonths = true;
	/** Largeur minimale d'une colonne pour le nom long et pour le nom court des jours. */
	int longLabelThreshold = 0;
	int shortLabelThreshold = 0;
	final ModeBouton menuConfig = new ModeBouton();

	/**
	 * Each style is built in the constructor and receives this calendar.
	 */
	CellStyle defaultCellStyle;
	CellStyle headerStyle;
	CellStyle titleStyle;
	CellStyle todayCellStyle;
	CellStyle otherMonthStyle;
	CellStyle selectedStyle;
	CellStyle specialStyle;
	CellStyle saturdayStyle;
	CellStyle sundayStyle;
	CellStyle evenStyle;
	CellStyle oddStyle;
	/** Style de la cellule d'un jour : celui du jour personnalisé, d'aujourd'hui, de la sélection... */
	private final CellStyle dayStyle;
	/**
	 * Per-day styles keyed by PackedDate. The map stays null until it is filled, and release
	 * clears it and sets it back to null.
	 */
	HashMap<PackedDate, CellStyle> customStyles = null;

	/**
	 * Created with this calendar, so the selection can call back into it.
	 */
	final DaySelection selection = new DaySelection(this);
	/**
	 * Null while no arrow is held. changerMoisParTimer replaces it each time, so at most one
	 * repeat runs.
	 */
	private RepeatingHandler timerChangementMois = null;

	/**
	 * Every style starts from the default font, and only the header's font is two points larger.
	 * Sundays and special days are red, today is blue and the selection is white on blue.
	 */
	protected WDCalendrierBase() {
		final FontInstance police = FontInstance.getDefault();
		defaultCellStyle = new DefaultCellStyle(this, null, police, WDColor.BLACK, null);
		headerStyle = new HeaderCellStyle(this, null, police.withSize(police.getSize() + 2), null, null);
		titleStyle = new TitleCellStyle(this, null, null, WDColor.getDarkGray(), null);
		evenStyle = new DefaultCellStyle(this, null, null, null, null);
		oddStyle = new DefaultCellStyle(this, null, null, null, null);
		saturdayStyle = new ParityCellStyle(this, null, null, null, null);
		sundayStyle = new ParityCellStyle(this, null, null, WDColor.getRed(), null);
		specialStyle = new ParityAltCellStyle(this, null, null, WDColor.getRed(), null);
		todayCellStyle = new TodayCellStyle(this, null, null, WDColor.getBlue(), null);
		selectedStyle = new SelectedCellStyle(this, null, null, WDColor.getWhite(), WDColor.getBlue());
		otherMonthStyle = new DefaultCellStyle(this, null, null, WDColor.getLightGray(), null);
		dayStyle = new TodayDayStyle(this, null, null, null, null);
	}

	// Vue et apparence, propres à la classe dérivée (appelées par le code généré du champ)

	protected abstract void creerComposants();

	protected abstract void setStyleCadreCalendrier(Cadre cadre, int couleurFond, int couleurFondSelection, FontInstance police, int options);

	protected abstract void setParamBtnAjourdhui(boolean afficher, String libelle);

	protected abstract void setStyleBtnSuivPrec(Cadre cadre, int couleurFond, int couleurFleche, String cheminIconePrec, String cheminIconeSuiv);

	protected abstract void setStyleBtnAjourdhui(Cadre cadre, int couleurFond, int couleurTexte, FontSpec police);

	protected abstract void afficherMoisPrecedent(boolean anime);

	protected abstract void afficherMoisSuivant(boolean anime);

	protected abstract void setLibelleMoisCourant(String libelleMois);

	/** Le mois affiché. */
	public abstract MonthGrid getModeleDonnees();

	public abstract void redessinerJours();

	public abstract void fermerPopup();

	/** Affiche le libellé du champ. */
	protected abstract void appliquerLibelle(String libelle);

	@Override
	public void setLibelle(String libelle) {
		// The base class stores the label first, then the subclass displays it.
		super.setLibelle(libelle);
		appliquerLibelle(libelle);
	}

	/**
	 * Style de la cellule du jour donné (dans la rangée donnée de la grille).
	 */
	final CellStyle getStyle(PackedDate jour, int rangee) {
		// The single shared dayStyle reads these two fields, so it must be used for this cell
		// before the next getStyle call overwrites them.
		currentDay = jour;
		rowIndex = rangee;
		return dayStyle;
	}

	/**
	 * Le jour ramené entre les bornes de la sélection : le jour lui-même s'il y est.
	 */
	final PackedDate verifBorneJour(PackedDate jour) {
		// The bounds are inclusive because only a day strictly before or after a bound is
		// replaced. For example, with dateMin on the 10th, the 5th returns dateMin.
		if (dateMin != null && dateMin.isAfter(jour)) {
			return dateMin;
		}
		if (dateMax != null && jour.isAfter(dateMax)) {
			return dateMax;
		}
		// Returns the very same instance when the day is in range, which onSelectJour tests by
		// identity.
		return jour;
	}

	final boolean isMultiselection() {
		return selection.getSelectionMode() == DaySelection.MODE_MULTIPLE;
	}

	/**
	 * Sélectionne un jour (toucher d'une cellule, valeur affectée par programmation).
	 *
	 * @param jour le jour (null : hors de la grille, rien n'est fait)
	 * @param sansTraitement vrai pour ne pas exécuter le traitement de sélection du champ
	 * @param sansAffichage vrai pour ne pas afficher le mois du jour
	 * @param multi vrai pour ajouter le jour à la sélection (ou l'en retirer s'il y est déjà)
	 */
	final void onSelectJour(PackedDate jour, boolean sansTraitement, boolean sansAffichage, boolean multi) {
		// An out-of-bounds day is ignored rather than clamped, because clamping returns a
		// different object. A non-zero field state blocks user selection, but programmatic
		// selection (sansTraitement) skips that check.
		if (jour == null || verifBorneJour(jour) != jour || (!sansTraitement && _getEtat() != 0)) {
			return;
		}
		// In multi mode, a second tap on a selected day removes it. Otherwise the day goes to
		// addDay with the multi flag.
		if (multi && selection.containsDay(jour)) {
			selection.removeDay(jour);
		}
		else {
			selection.addDay(jour, multi);
		}
		// The range is rebuilt from scratch over the 1-based selection. For example, days 12, 3
		// and 20 give rangeStart 3 and rangeEnd 20, and an empty selection leaves both null.
		rangeStart = rangeEnd = null;
		for (int i = 1; i <= selection.getCount(); i++) {
			final PackedDate j = selection.getDay(i, false);
			rangeStart = rangeStart == null || rangeStart.isAfter(j) ? j : rangeStart;
			rangeEnd = rangeEnd == null || j.isAfter(rangeEnd) ? j : rangeEnd;
		}
		// The month is set before redrawJours, so the redraw paints the grid that contains the
		// selected day.
		if (!sansAffichage) {
			afficherMois(jour);
		}
		redessinerJours();
		if (!sansTraitement) {
			// Posting to the main handler defers the selection handler until after this method has
			// returned.
			ThreadUtils.getMainHandler().post(new DelayedPCodeRunner(this));
		}
	}

	/** Affiche le mois du jour donné. */
	final void afficherMois(PackedDate jour) {
		// firstDayOfWeek is passed on every call, so the grid's column order follows the current
		// setting.
		getModeleDonnees().setMonthYear(jour.getMonth(), jour.getYear(), firstDayOfWeek);
	}

	final void onClicBtnAjourdhui() {
		// Today goes through the same path as a touch, so the bounds or the field state can still
		// block it.
		onSelectJour(PackedDate.now(), false, false, false);
	}

	/**
	 * Choix dans le menu des périodes du bouton « aujourd'hui » : le libellé du choix.
	 */
	final void onSelectPeriode(String periode) {
		onClicBtnAjourdhui();
	}

	/**
	 * Change de mois tant qu'une flèche reste appuyée (la première fois tout de suite).
	 */
	final void changerMoisParTimer(boolean suivant) {
		// Stopping first means a new press replaces any repeat that is still running.
		stoppperTimerChangementMois();
		timerChangementMois = new MonthScrollTimer(this, DELAI_CHANGEMENT_MOIS, suivant);
		// The first month change happens at once, then one follows every 500 ms until the timer is
		// stopped.
		timerChangementMois.startImmediately();
	}

	final void stoppperTimerChangementMois() {
		if (timerChangementMois != null) {
			// Cancellation is posted to the main thread, but the field is cleared at once so that
			// a new timer can start straight away.
			ThreadUtils.getMainHandler().post(new TimerCanceler(this, timerChangementMois));
			timerChangementMois = null;
		}
	}

	final void updateLibelleMoisCourant() {
		final MonthGrid mois = getModeleDonnees();
		// The label is the month name, a space, then the year.
		setLibelleMoisCourant(DateTimeUtils.getMonthName(mois.getMonth()) + " " + mois.getYear());
	}

	@Override
	public void onChangementMois() {
		// The grid calls this after each month change, so the header label follows swipes, buttons
		// and the timer.
		updateLibelleMoisCourant();
	}

	@Override
	public WDObjet getValeur() {
		final PackedDate jour = selection.getFirstDay();
		// With no selection, the value is an empty string rather than a date.
		return jour != null ? new WDDate(jour.getYear(), jour.getMonth(), jour.getDay()) : new WDChaine("");
	}

	@Override
	public void setValeur(WDObjet valeur) {
		final String texte = valeur.getString();
		// Blank or whitespace-only text clears the selection and the range without going through
		// onSelectJour, so no handler runs.
		if (texte.trim().isEmpty()) {
			selection.clearDays();
			rangeStart = rangeEnd = null;
			redessinerJours();
			return;
		}
		final WDDate date = new WDDate(valeur);
		// Programmatic assignment skips the handler but still shows the date's month. A date
		// outside the bounds is silently ignored.
		onSelectJour(new PackedDate(date), true, false, false);
	}

	@Override
	public void afficherDansPopup(Champ2 champSynchronise) {
	}

	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		// Uses the first selected day when there is one, otherwise the current date.
		afficherMois(selection.getFirstDay() != null ? selection.getFirstDay() : PackedDate.now());
		updateLibelleMoisCourant();
	}

	@Override
	public void release() {
		// Stops the month timer and drops the selection and the custom styles before the base
		// release.
		stoppperTimerChangementMois();
		selection.release();
		if (customStyles != null) {
			customStyles.clear();
			customStyles = null;
		}
		super.release();
	}
}

/*
 * Exposes the WLangage scheduler-control functions as static methods. Each one resolves its target
 * control through getAgenda and then delegates to the WDChampAgenda, its view or its model. Each
 * public method either opens a WDContexte, using a label from texts and contextKind and releasing
 * it in a finally block, or forwards to an overload that does. Shorter overloads fill in defaults
 * and forward to the fullest form. Positions are one-based on the WLangage side and zero-based on
 * the control side, converted with WDConversions. Where a NumberedMessage is caught, it becomes a
 * WLangage error through WDErreurManager.handleError with the context and the error code.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rdv.NumberedMessage;
import fr.pcsoft.wdjava.rdv.RendezVousAllocator;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampAgenda;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Librairie du mot-clé WLangage "Agenda"<br>
 */
public final class WDAPIChampAgenda
{
	
public static final void agendaSelectPlus(WDObjet p_oAgenda, int p_iPositionRDV)
{
	final WDContexte _contexte_ = ContextManager.create(texts[12], contextKind);
	try
	{
		// The WLangage position is one-based and the control expects zero-based, so position 3
		// selects index 2.
		getAgenda(p_oAgenda, 1).selectionnerRDV(WDConversions.toZeroBased(p_iPositionRDV));
	}
	catch(NumberedMessage exception)
	{
		WDErreurManager.handleError(
			_contexte_,
			exception.getMessage(),
			exception.getErrorCode()
		);
	}
	finally
	{
		_contexte_.release();
	}
}

/**
 * Defaults the bound to 0, which the two-argument form maps to the start date of the selected
 * range.
 */
public static final WDObjet agendaPlageSelectionnee(WDObjet p_oAgenda)
{
	return agendaPlageSelectionnee(p_oAgenda, 0);
}

/**
 * Bound 0 returns the start date and bound 2 returns the end date. Any other value, 1 included,
 * goes to raiseError with the rejected value and otherwise ends at the null return below the try
 * block.
 */
public static final WDObjet agendaPlageSelectionnee(WDObjet p_oAgenda, int p_iBorneSelection)
{
	final WDContexte _contexte_ = ContextManager.create(texts[13], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		switch (p_iBorneSelection)
		{
			case 0:
				return _agenda_.getProp(EWDPropriete.PROP_DATEDEBUT);
			
			case 2:
				return _agenda_.getProp(EWDPropriete.PROP_DATEFIN);
			
			default:
				WDErreurManager.raiseError(
					Messages.getMessage(texts[14],
					String.valueOf(p_iBorneSelection))
				);
				break;
		}
	}
	finally
	{
		_contexte_.release();
	}
	return null;
}

public static final void agendaSupprimeRendezVous(WDObjet p_oAgenda, int p_iPositionRDV)
{
	// A NumberedMessage thrown by supprimerRendezVous is handled here rather than propagated, so
	// the caller receives a WLangage error and not an exception.
	final WDContexte _contexte_ = ContextManager.create(texts[10], contextKind);
	try
	{
		getAgenda(p_oAgenda, 1).supprimerRendezVous(WDConversions.toZeroBased(p_iPositionRDV));
	}
	catch(NumberedMessage exception)
	{
		WDErreurManager.handleError(
			_contexte_,
			exception.getMessage(),
			exception.getErrorCode()
		);
	}
	finally
	{
		_contexte_.release();
	}
}

public static final void agendaSupprimeRendezVous(WDObjet p_oAgenda)
{
	// The position -1 goes through the same toZeroBased conversion as an explicit position, and
	// supprimerRendezVous decides what the resulting index means.
	agendaSupprimeRendezVous(p_oAgenda, -1);
}

public static final void agendaAffichePeriodeSuivante(WDObjet p_oAgenda)
{
	final WDContexte _contexte_ = ContextManager.create(texts[3], contextKind);
	try
	{
		// Only the view is scrolled; no appointment is added, removed or selected.
		getAgenda(p_oAgenda, 1).getView().scrollToNextPeriod();
	}
	finally
	{
		_contexte_.release();
	}
}

public static final WDObjet agendaListeRendezVous(WDObjet p_oAgenda)
{
	// With both bounds null, listerRendezVous gets no date to convert.
	return agendaListeRendezVous(p_oAgenda, null, null);
}

/**
 * A flags argument equal to 0 returns only the selected appointment, as a one-element array, or an
 * empty array when nothing is selected. Any other argument, including non-zero flags, is forwarded
 * as a start date with no end date.
 */
public static final WDObjet agendaListeRendezVous(WDObjet p_oAgenda, WDObjet p_oDateDebut)
{
	// Dans le cas d'un flag
	WDFlags _flags_ = p_oDateDebut.checkType(WDFlags.class);
	if (_flags_ != null && _flags_.getInt() == 0)
	{
		final WDContexte _contexte_ = ContextManager.create(texts[16], contextKind);
		try
		{
			WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
			List<WDRendezVous> _listeRDVSelectionne_ = new LinkedList<>();
			// On ajoute le rendez vous sélectionné au tableau simple demandé
			WDRendezVous _rdvSelect_ = _agenda_.getRendezVousSelectionne();
			if (_rdvSelect_ != null)
			{
				_listeRDVSelectionne_.add(_rdvSelect_);
			}
			return new WDTableauSimple(_listeRDVSelectionne_, new RendezVousAllocator());
		}
		finally
		{
			_contexte_.release();
		}
	}
	return agendaListeRendezVous(p_oAgenda, p_oDateDebut, null);
}

/**
 * Each bound that is present is converted with toDateHeure using both boolean options. An absent
 * bound stays null, and the first argument to listerRendezVous is null here.
 */
public static final WDObjet agendaListeRendezVous(WDObjet p_oAgenda, WDObjet p_oDateDebut, WDObjet p_oDateFin)
{
	final WDContexte _contexte_ = ContextManager.create(texts[16], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		return new WDTableauSimple(
			_agenda_.listerRendezVous(
				null,
				p_oDateDebut != null ? WDConversions.toDateHeure(p_oDateDebut, true, true) : null,
				p_oDateFin != null ? WDConversions.toDateHeure(p_oDateFin, true, true) : null
			),
			new RendezVousAllocator()
		);
	}
	finally
	{
		_contexte_.release();
	}
}

public static final void iCalendarVersAgenda(WDObjet p_oAgenda, WDObjet p_oCalendrier)
{
	final WDContexte _contexte_ = ContextManager.create(texts[8], contextKind);
	try
	{
		// The calendar argument is read as binary data, not as a string, before it reaches
		// fromICalendar.
		getAgenda(p_oAgenda, 1).fromICalendar(null, p_oCalendrier.getDonneeBinaire());
	}
	catch(NumberedMessage exception)
	{
		WDErreurManager.handleError(
			_contexte_,
			exception.getMessage(),
			exception.getErrorCode()
		);
	}
	finally
	{
		_contexte_.release();
	}
}

/**
 * Returns -1 without touching the control when the argument is not a WDRendezVous. Otherwise it
 * returns the one-based position, so index 4 from ajouterRendezVous gives 5.
 */
public static final WDEntier4 agendaAjouteRendezVous(WDObjet p_oAgenda, WDObjet p_oRdv)
{
	final WDContexte _contexte_ = ContextManager.create(texts[7], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		WDRendezVous _rdv_ = p_oRdv.checkType(WDRendezVous.class);
		if (_rdv_ == null)
		{
			return new WDEntier4(-1);
		}
		return new WDEntier4(
			WDConversions.toOneBased(
				_agenda_.ajouterRendezVous(_rdv_)
			)
		);
	}
	finally
	{
		_contexte_.release();
	}
}

public static final WDObjet agendaVersiCalendar(WDObjet p_oAgenda, WDObjet p_oDebutSelect, WDObjet p_oFinSelect)
{
	final WDContexte _contexte_ = ContextManager.create(texts[0], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		// A null bound is passed through as null, which lets the shorter overloads export without
		// one or both limits.
		String _s_ = _agenda_.toICalendar(
			null,
			 p_oDebutSelect != null ? WDConversions.toDateHeure(p_oDebutSelect, true, true) : null,
			 p_oFinSelect != null ? WDConversions.toDateHeure(p_oFinSelect, true, true) : null
		);
		return new WDChaineA(_s_, texts[1]);
	}
	catch(NumberedMessage exception)
	{
		WDErreurManager.handleError(
			_contexte_,
			exception.getMessage(),
			exception.getErrorCode()
		);
	}
	finally
	{
		_contexte_.release();
	}
	// Reached only after a NumberedMessage has been handled, so the caller gets a new default
	// WDChaine instead of the WDChaineA.
	return new WDChaine();
}

public static final WDObjet agendaVersiCalendar(WDObjet p_oAgenda, WDObjet p_oDebutSelect)
{
	// Leaves the end bound null.
	return agendaVersiCalendar(p_oAgenda, p_oDebutSelect, null);
}

public static final WDObjet agendaVersiCalendar(WDObjet p_oAgenda)
{
	// Leaves both bounds null.
	return agendaVersiCalendar(p_oAgenda, null, null);
}

public static final WDEntier4 agendaMode(WDObjet p_oAgenda)
{
	final WDContexte _contexte_ = ContextManager.create(texts[5], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		// Returns the same integer that agendaChangeMode stores through setPeriodeAffichee.
		return new WDEntier4(_agenda_.getPeriodeAffichee());
	}
	finally
	{
		_contexte_.release();
	}
}

public static final void agendaChangeMode(WDObjet p_oAgenda, int p_iValeur)
{
	// Supplies 7 as the default options value for setPeriodeAffichee.
	agendaChangeMode(p_oAgenda, p_iValeur, 7);
}

public static final void agendaChangeMode(WDObjet p_oAgenda, int p_iValeur, int p_iOptions)
{
	final WDContexte _contexte_ = ContextManager.create(texts[9], contextKind);
	try
	{
		getAgenda(p_oAgenda, 1).setPeriodeAffichee(p_iValeur, p_iOptions);
	}
	finally
	{
		_contexte_.release();
	}
}

public static final void agendaSupprimeTout(WDObjet p_oAgenda)
{
	final WDContexte _contexte_ = ContextManager.create(texts[18], contextKind);
	try
	{
		getAgenda(p_oAgenda, 1).supprimerTout();
	}
	finally
	{
		_contexte_.release();
	}
}

public static final WDObjet agendaPosition(WDObjet p_oAgenda)
{
	return agendaPosition(p_oAgenda, new WDEntier4(0));
}

/**
 * A flags argument returns the position text for that flag value. Any other argument is read as a
 * date and becomes the first displayed day, and the position for 0 is then returned, so this call
 * both sets and reads.
 */
public static final WDObjet agendaPosition(WDObjet p_oAgenda, WDObjet p_oFlagsOuDate)
{
	final WDContexte _contexte_ = ContextManager.create(texts[4], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		WDFlags _flags_ = p_oFlagsOuDate.checkType(WDFlags.class);
		if (_flags_ != null)
		{
			return new WDChaine(_agenda_.getPosition(p_oFlagsOuDate.getInt()));
		}
		// Réglage de la date
		_agenda_.setPremierJourAffiche(
			WDConversions.toDate(p_oFlagsOuDate, false, false)
		);
		return new WDChaine(_agenda_.getPosition(0));
	}
	finally
	{
		_contexte_.release();
	}
}
public static final void agendaSelectMoins(WDObjet p_oAgenda)
{
	// Uses -1 as the position, converted exactly like an explicit one.
	agendaSelectMoins(p_oAgenda, -1);
}

public static final void agendaSelectMoins(WDObjet p_oAgenda, int p_iPositionRDV)
{
	final WDContexte _contexte_ = ContextManager.create(texts[11], contextKind);
	try
	{
		// The one-based position is converted as in agendaSelectPlus, and a NumberedMessage is
		// turned into a WLangage error.
		getAgenda(p_oAgenda, 1).deselectionnerRDV(WDConversions.toZeroBased(p_iPositionRDV));
	}
	catch(NumberedMessage exception)
	{
		WDErreurManager.handleError(
			_contexte_,
			exception.getMessage(),
			exception.getErrorCode()
		);
	}
	finally
	{
		_contexte_.release();
	}
}

public static final void agendaHeureOuvrable(WDObjet p_oAgenda, String p_sJoursSollicites, String p_sHeureDebutMatin)
{
	// Only the morning start time is given, so the full form gets null afternoon times and 0 for
	// the non-working-hours value.
	agendaHeureOuvrable(p_oAgenda, p_sJoursSollicites, p_sHeureDebutMatin, null, null, 0);
}

public static final void agendaHeureOuvrable(WDObjet p_oAgenda
												, String p_sJoursSollicites
												, String p_sHeureDebutMatin
												, String p_sHeureFinAM)
{
	agendaHeureOuvrable(p_oAgenda, p_sJoursSollicites, p_sHeureDebutMatin, null, null, 0);
}

public static final void agendaHeureOuvrable(WDObjet p_oAgenda
		, String p_sJoursSollicites
		, String p_sHeureDebutMatin
		, String p_sHeureDebutAM
		, String p_sHeureFinAM)
{
	// Passes 0 as the non-working-hours value.
	agendaHeureOuvrable(p_oAgenda, p_sJoursSollicites, p_sHeureDebutMatin, p_sHeureDebutAM, p_sHeureFinAM, 0);
}

public static final void agendaHeureOuvrable(WDObjet p_oAgenda
		, String p_sJoursSollicites
		, String p_sHeureDebutMatin
		, String p_sHeureDebutAM
		, String p_sHeureFinAM
		, int p_iHeuresNonOuvrables)
{
	final WDContexte _contexte_ = ContextManager.create(texts[2], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		// An empty afternoon start selects the branch that sets only the morning start.
		if (!StringUtils.isEmpty(p_sHeureDebutAM))
		{
			// The model receives the times after the days string in this order: afternoon end,
			// morning start, afternoon start. The second argument is null in both branches.
			_agenda_.getModel().setLevelFormat(
				p_iHeuresNonOuvrables, 
				null,
				p_sJoursSollicites,
				p_sHeureFinAM,
				p_sHeureDebutMatin,
				p_sHeureDebutAM
			);
		}
		else
		{
			// Only the morning start is passed, in the first time slot, and the two following
			// slots are null.
			_agenda_.getModel().setLevelFormat(
				p_iHeuresNonOuvrables, 
				null,
				p_sJoursSollicites,
				p_sHeureDebutMatin,
				null,
				null
			);
		}
	}
	finally
	{
		_contexte_.release();
	}
}

public static final WDEntier4 agendaAjouteRendezVous(WDObjet p_oAgenda, String p_sSujet, WDObjet p_oDateDebut)
{
	// Leaves the end date and the identifier null.
	return agendaAjouteRendezVous(p_oAgenda, p_sSujet, p_oDateDebut, null, null);
}

public static final WDEntier4 agendaAjouteRendezVous(WDObjet p_oAgenda, String p_sSujet, WDObjet p_oDateDebut, WDObjet p_oDateFin)
{
	return agendaAjouteRendezVous(p_oAgenda, p_sSujet, p_oDateDebut, p_oDateFin, null);
}

public static final WDEntier4 agendaAjouteRendezVous(WDObjet p_oAgenda, String p_sSujet, WDObjet p_oDateDebut, WDObjet p_oDateFin, String p_sUID)
{
	// Builds a WDRendezVous from the subject, dates and identifier, with "" as its second
	// argument. It then reuses the object overload, so the result is the one-based position of the
	// new appointment.
	return agendaAjouteRendezVous(p_oAgenda, new WDRendezVous(p_sSujet, "", p_oDateDebut, p_oDateFin, p_sUID));
}

public static final void agendaHeureAffichee(WDObjet p_oAgenda, String p_sHeureDebut, String p_sHeureFin)
{
	final WDContexte _contexte_ = ContextManager.create(texts[19], contextKind);
	try
	{
		// The two strings reach setPlageHoraireVisible as given; this method does not parse them.
		getAgenda(p_oAgenda, 1).setPlageHoraireVisible(
			p_sHeureDebut,
			p_sHeureFin
		);
	}
	finally
	{
		_contexte_.release();
	}
}

public static final void agendaAffichePeriodePrecedente(WDObjet p_oAgenda)
{
	final WDContexte _contexte_ = ContextManager.create(texts[17], contextKind);
	try
	{
		// Mirrors agendaAffichePeriodeSuivante in the other direction, again moving only the view.
		getAgenda(p_oAgenda, 1).getView().scrollToPreviousPeriod();
	}
	finally
	{
		_contexte_.release();
	}
}

public static final WDObjet agendaInfoXY(WDObjet p_oAgenda, int p_iX, int p_iY, int p_iTypeInfo)
{
	final WDContexte _contexte_ = ContextManager.create(texts[6], contextKind);
	try
	{
		WDChampAgenda _agenda_ = getAgenda(p_oAgenda, 1);
		return _agenda_.getInfoXY(
			p_iX,
			DisplayUtils.toPixelsDefault(p_iY, _agenda_.getDisplayUnit()),
			DisplayUtils.toPixelsDefault(p_iTypeInfo, _agenda_.getDisplayUnit())
		);
	}
	finally
	{
		_contexte_.release();
	}
}

/**
 * Every caller passes 1 as the parameter number. On failure, two messages are raised: one built
 * from texts[15] with that number, and the exception's own text, taken for language 1033 in the
 * ObjectException case. If raising does not leave the method, it returns null.
 */
private static final WDChampAgenda getAgenda(WDObjet p_oAgenda, int p_iNumeroParamagenda)
{
	try
	{
		return ChampUtils.getChamp(p_oAgenda, WDChampAgenda.class);
	}
	catch(MessageException exception)
	{
		WDErreurManager.raiseErrors(new String[] {
			Messages.getMessage(texts[15], String.valueOf(p_iNumeroParamagenda)),
			exception.getMessage()
		});
	}
	catch(ObjectException exception)
	{
		WDErreurManager.raiseErrors(new String[] {
			Messages.getMessage(texts[15], String.valueOf(p_iNumeroParamagenda)),
			exception.getMessageForLanguage(1033)
		});
	}
	return null;
}

////////////////////////////////////////////////////////////////////////////////////////////////////

private final static int contextKind = 12;

/**
 * Entries are looked up by index in the methods above. They serve as context labels, as message
 * keys for Messages.getMessage (14 and 15), and as the second WDChaineA argument (1). Each is
 * built once at class load through toChars and then decode.
 */
static private final String[] texts = {
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars(""))
};

// Décodage des textes : XOR de chaque caractère avec une clé cyclique de 5 valeurs
private static String decode(char[] p_tabCars)
{
	for (int i = 0; i < p_tabCars.length; i++)
	{
		int cle;
		// The key depends only on the index modulo 5, so index 7 uses the same key as index 2.
		switch (i % 5)
		{
			case 0:
				cle = 102;
				break;
			case 1:
				cle = 85;
				break;
			case 2:
				cle = 106;
				break;
			case 3:
				cle = 104;
				break;
			default:
				cle = 5;
				break;
		}
		// Writes back into the array it was given rather than into a copy.
		p_tabCars[i] = (char) (p_tabCars[i] ^ cle);
	}
	// Interning makes equal texts share one String instance.
	return new String(p_tabCars).intern();
}

private static char[] toChars(String p_sTexte)
{
	char[] tabCars = p_sTexte.toCharArray();
	if (tabCars.length == 1)
	{
		// Only a one-character input gets this extra XOR with 5, applied before decode adds the
		// key for index 0. Longer inputs are returned unchanged as the array from toCharArray.
		tabCars[0] ^= 5;
	}
	return tabCars;
}
}

/*
 * Exposes static entry points that drive a scheduler control held in a WDObjet: adding, selecting
 * and deleting appointments, setting working and displayed hours, changing or scrolling the
 * displayed period, and converting to and from iCalendar text. Each full entry point opens a
 * WDContexte through ContextManager with one entry of encodedStrings and contextType, resolves the
 * control through getPlanning, delegates to WDChampPlanning or its model or view, and releases the
 * context in a finally block. Appointment and resource identifiers seen by callers are converted
 * with WDConversions.toOneBased and toZeroBased around the control's own indexes. Many overloads
 * only supply default arguments and forward to a fuller form.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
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
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampPlanning;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.LinkedList;

public class WDAPIPlanning {

	/**
	 * Context names and message keys, each built once at class load by passing a literal through
	 * toChars and then decode; methods pick entries by index, so the order of this array must be
	 * kept.
	 */
	private static final String[] encodedStrings = new String[]
	{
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
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	/**
	 * Type passed with every ContextManager.create call in this class.
	 */
	private static final int contextType = 12;

	/**
	 * Deletes the appointment at a caller identifier, converted with toZeroBased before reaching
	 * the control; the one-argument overload passes -1. A NumberedMessage from the control is
	 * raised through the error manager with its own code instead of propagating.
	 */
	public final static void planningSupprimeRendezVous(WDObjet objetPlanning,final int valIdentif)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[0], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.supprimerRendezVous(WDConversions.toZeroBased(valIdentif));
		}
		catch (NumberedMessage e)
		{
			WDErreurManager.raiseError(contexte, e.getMessage(), e.getErrorCode());
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * Forwards positionally to the seven-argument form with a day value of 0: heureDebut becomes
	 * the resource name and heureFin, valJour, valRessource and nomRessource the four hours.
	 */
	public final static void planningHeureOuvrableRessource(WDObjet objetPlanning,final String heureDebut,final String heureFin,final String valJour,final String valRessource,final String nomRessource)
	{
		planningHeureOuvrableRessource(objetPlanning, heureDebut, heureFin, valJour, valRessource, nomRessource, 0);
	}
	/**
	 * Sets working hours on the model's level format for the named resource; arguments arrive as
	 * resource name, up to four hours, then a day value.
	 */
	public final static void planningHeureOuvrableRessource(WDObjet objetPlanning,final String nomRessource,final String heure1,final String heure2,final String heure3,final String heure4,final int valJour)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[10], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			// The third and fourth hours are only taken into account when the third one is set
			if(!StringUtils.isEmpty(heure3))
			{
				// With a third hour the model receives heure1, heure4, heure2, heure3 in that
				// order; for example 08:00, 12:00, 14:00, 18:00 reach setLevelFormat as 08:00,
				// 18:00, 12:00, 14:00.
				wdPlanning.getModel().setLevelFormat(valJour, nomRessource, heure1, heure4, heure2, heure3);
			}
			else
			{
				// Without a third hour only the first two hours reach the model and the last two
				// slots are null, so heure4 is ignored even when set.
				wdPlanning.getModel().setLevelFormat(valJour, nomRessource, heure1, heure2, null, null);
			}
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Adds the appointment at a caller identifier to the selection; a NumberedMessage is raised
	 * through the error manager with its code.
	 */
	public final static void planningSelectPlus(WDObjet objetPlanning,final int valIdentif)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[14], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.selectionnerRDV(WDConversions.toZeroBased(valIdentif));
		}
		catch (NumberedMessage e)
		{
			WDErreurManager.raiseError(contexte, e.getMessage(), e.getErrorCode());
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * Forwards the four strings as heure1 to heure4 of the five-argument form, with day value 0.
	 */
	public final static void planningHeureOuvrable(WDObjet objetPlanning,final String heureDebut,final String heureFin,final String valJour,final String nomRessource)
	{
		planningHeureOuvrable(objetPlanning, heureDebut, heureFin, valJour, nomRessource, 0);
	}
	/**
	 * Same level-format rules as the resource version, but the model receives a null resource
	 * name.
	 */
	public final static void planningHeureOuvrable(WDObjet objetPlanning,final String heure1,final String heure2,final String heure3,final String heure4,final int valJour)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[3], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			// The third and fourth hours are only taken into account when the third one is set
			if(!StringUtils.isEmpty(heure3))
			{
				wdPlanning.getModel().setLevelFormat(valJour, null, heure1, heure4, heure2, heure3);
			}
			else
			{
				wdPlanning.getModel().setLevelFormat(valJour, null, heure1, heure2, null, null);
			}
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Passes the start and end hours to the control as its visible time range; the one-argument
	 * overload reads it back as a WDChaine under the same context name.
	 */
	public final static void planningHeureAffichee(WDObjet objetPlanning,final String heureDebut,final String heureFin)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[15], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.setPlageHoraireVisible(heureDebut, heureFin);
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * Exceptions from supprimerTout propagate unchanged, since only the finally block follows.
	 */
	public final static void planningSupprimeTout(WDObjet objetPlanning)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[11], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.supprimerTout();
		}
		finally
		{
			contexte.release();			
		}
	}
	public final static WDObjet planningHeureAffichee(WDObjet objetPlanning )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[15], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			return new WDChaine(wdPlanning.getPlageHoraireVisible());			
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * valX reaches getInfoXY as given, while valY and typeInfo are each converted with
	 * DisplayUtils.toPixelsDefault using the control's display unit.
	 */
	public final static WDObjet planningInfoXY(WDObjet objetPlanning,final int valX,final int valY,final int typeInfo )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[5], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			return wdPlanning.getInfoXY(valX, DisplayUtils.toPixelsDefault(valY, wdPlanning.getDisplayUnit()), DisplayUtils.toPixelsDefault(typeInfo, wdPlanning.getDisplayUnit()));
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * Returns the new appointment's identifier passed through toOneBased; an object that checkType
	 * does not accept as WDRendezVous gives -1 without raising an error.
	 */
	public final static WDEntier4 planningAjouteRendezVous(WDObjet objetPlanning,final WDObjet objetRDV )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[12], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			WDRendezVous wdRDV = objetRDV.checkType(WDRendezVous.class);
			if(wdRDV==null)
			{
				return new WDEntier4(-1);
			}
			return new WDEntier4(WDConversions.toOneBased(wdPlanning.ajouterRendezVous(wdRDV)));
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * Reads chaine as binary data and hands it with the calendar name to the control's iCalendar
	 * import; a NumberedMessage is raised through the error manager with its code.
	 */
	public final static void iCalendarVersPlanning(WDObjet objetPlanning,final String nomCalendrier,final WDObjet chaine )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[22], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.fromICalendar(nomCalendrier,chaine.getDonneeBinaire());
		}
		catch (NumberedMessage e)
		{
			WDErreurManager.raiseError(contexte, e.getMessage(), e.getErrorCode());
		}
		finally
		{
			contexte.release();	
		}
	}
	/**
	 * Forwards heureDebut and heureFin as the first two hours with no third or fourth hour and day
	 * value 0.
	 */
	public final static void planningHeureOuvrable(WDObjet objetPlanning,final String heureDebut,final String heureFin,final String valJour)
	{
		planningHeureOuvrable(objetPlanning, heureDebut, heureFin, null, null, 0);
	}
	/**
	 * Returns the PROP_DATEDEBUT property for typeInfo 0 and PROP_DATEFIN for 2; any other value,
	 * such as 1, raises an error whose message includes that value.
	 */
	public final static WDObjet planningPlageSelectionnee(WDObjet objetPlanning,final int typeInfo )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[8], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			switch (typeInfo)
			{
				case 0:
				{
					return wdPlanning.getProp(EWDPropriete.PROP_DATEDEBUT);
				}
				case 2:
				{
					return wdPlanning.getProp(EWDPropriete.PROP_DATEFIN);
				}
				default:
				{
					WDErreurManager.raiseError(Messages.getMessage(encodedStrings[7], String.valueOf(typeInfo)));
					break;
				}
			}
		}
		finally
		{
			contexte.release();			
		}
		// Reached only after the default case has raised its error.
		return null;
	}
	/**
	 * Wraps the control's list in a WDTableauSimple whose elements come from RendezVousAllocator;
	 * a null date object reaches listerRendezVous as null, otherwise it is converted with
	 * toDateHeure.
	 */
	public final static WDObjet planningListeRendezVous(WDObjet objetPlanning,final String nomComplement,final WDObjet wdDate,final WDObjet wdDate2 )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[9], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			return new WDTableauSimple(wdPlanning.listerRendezVous(nomComplement, (wdDate==null)?null:WDConversions.toDateHeure(wdDate,true,true), (wdDate2==null)?null:WDConversions.toDateHeure(wdDate2,true,true)),new RendezVousAllocator());
		}
		finally
		{
			contexte.release();			
		}
	}
	public final static void planningAffichePeriodePrecedente(WDObjet _objetPlanning)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[21], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(_objetPlanning, 1);			
			// Scrolling is done by the control's view, not the control itself.
			wdPlanning.getView().scrollToPreviousPeriod();
		}
		finally
		{
			contexte.release();
		}
	}
	public final static void planningAffichePeriodeSuivante(WDObjet _objetPlanning)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[16], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(_objetPlanning, 1);			
			wdPlanning.getView().scrollToNextPeriod();
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Builds a WDRendezVous, whose constructor receives heureFin before heureDep, and hands it to
	 * the object form; that call opens its own context nested inside this one, which is released
	 * afterwards.
	 */
	public final static WDEntier4 planningAjouteRendezVous(WDObjet objetPlanning,final String heureDep,final String heureFin,final WDObjet libelle,final WDObjet couleur,final String nomRessource )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[12], contextType);
		try
		{
			return planningAjouteRendezVous(objetPlanning, new WDRendezVous(heureFin, heureDep, libelle, couleur, nomRessource));
		}
		finally
		{
			contexte.release();			
		}		
	}
	/**
	 * A WDFlags whose integer value is 0 gives a one-element array holding the selected
	 * appointment, or an empty array when none is selected; any other argument is read as a string
	 * and used as nomComplement with no date bounds.
	 */
	public final static WDObjet planningListeRendezVous(WDObjet objetPlanning,final WDObjet wdFlags )
	{
		WDFlags flags = wdFlags.checkType(WDFlags.class);
		if(flags!=null && flags.getInt()==0)
		{
			WDContexte contexte = ContextManager.create(encodedStrings[9], contextType);
			try
			{
				WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);	
				LinkedList<WDRendezVous> list = new LinkedList<WDRendezVous>();
				WDRendezVous selectedRDV = wdPlanning.getRendezVousSelectionne();
				if(selectedRDV!=null)
				{
					list.add(selectedRDV);
				}
				return new WDTableauSimple(list,new RendezVousAllocator());
			}
			finally
			{
				contexte.release();			
			}					
		}
		return planningListeRendezVous(objetPlanning,wdFlags.getString(),null,null);
	}
	/**
	 * A WDFlags argument returns the position text for its integer value without moving the view;
	 * any other value sets the first displayed day from wdDate and then returns the position for
	 * 0.
	 */
	public final static WDObjet planningPositionDateHeure(WDObjet objetPlanning,final WDObjet wdDate )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[1], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			if(wdDate.checkType(WDFlags.class)!=null)
			{
				return new WDChaine(wdPlanning.getPosition(wdDate.getInt()));
			}
			wdPlanning.setPremierJourAffiche(WDConversions.toDate(wdDate, false, false));
			return new WDChaine(wdPlanning.getPosition(0));
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Hands the mode and the number of periods to the control; the two-argument overload passes 0
	 * periods.
	 */
	public final static void planningChangeMode(WDObjet objetPlanning,final int typeMode,final int nbrePeriodes )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[17], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);			
			wdPlanning.setPeriodeAffichee(typeMode, nbrePeriodes);
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Removes the appointment at a caller identifier from the selection; the one-argument overload
	 * passes -1.
	 */
	public final static void planningSelectMoins(WDObjet objetPlanning,final int valIdentif)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[18], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.deselectionnerRDV(WDConversions.toZeroBased(valIdentif));
		}
		catch (NumberedMessage e)
		{
			WDErreurManager.raiseError(contexte, e.getMessage(), e.getErrorCode());
		}
		finally
		{
			contexte.release();			
		}
	}
	/**
	 * Forwards positionally: heureDebut becomes the resource name and heureFin and valJour the
	 * first two hours, with no third or fourth hour and day value 0.
	 */
	public final static void planningHeureOuvrableRessource(WDObjet objetPlanning,final String heureDebut,final String heureFin,final String valJour,final String nomRessource)
	{
		planningHeureOuvrableRessource(objetPlanning, heureDebut, heureFin, valJour, null, null, 0);
	}
	/**
	 * Returns the new resource's identifier through toOneBased; on a NumberedMessage the error is
	 * raised and the method falls through to return -1.
	 */
	public final static WDEntier4 planningAjouteRessource(WDObjet objetPlanning,final String libelle,final String couleur )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[2], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			return new WDEntier4(WDConversions.toOneBased(wdPlanning.ajouterRessource(libelle, couleur)));
		}
		catch (NumberedMessage nme)
		{
			WDErreurManager.raiseError(contexte, nme.getMessage(), nme.getErrorCode());
		}
		finally
		{
			contexte.release();
		}
		return new WDEntier4(-1);
	}
	public final static WDObjet planningVersiCalendar(WDObjet objetPlanning,final String nomDuCalendrier,final WDObjet heureDebut )
	{
		return planningVersiCalendar(objetPlanning, nomDuCalendrier, heureDebut, null);
	}
	/**
	 * Null start or end objects reach toICalendar as null, otherwise they are converted with
	 * toDateHeure; the text is wrapped in a WDChaineA with entry 20 as its second argument.
	 */
	public final static WDObjet planningVersiCalendar(WDObjet objetPlanning,final String nomDuCalendrier,final WDObjet heureDebut,final WDObjet heureFin )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[19], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			String s = wdPlanning.toICalendar(nomDuCalendrier, (heureDebut==null)?null:WDConversions.toDateHeure(heureDebut,true,true), (heureFin==null)?null:WDConversions.toDateHeure(heureFin,true,true));
			return new WDChaineA(s,encodedStrings[20]);
		}
		catch (NumberedMessage nme)
		{
			WDErreurManager.raiseError(contexte, nme.getMessage(), nme.getErrorCode());
			// After the error is raised the caller receives an empty WDChaine instead of the text.
			return new WDChaine();
		}
		finally
		{
			contexte.release();
		}
	}
	public final static WDObjet planningListeRendezVous(WDObjet objetPlanning)
	{
		return planningListeRendezVous(objetPlanning,null,null,null);
	}
	/**
	 * Sets the first visible resource from its identifier string; a NumberedMessage is raised with
	 * its code.
	 */
	public final static void planningPositionRessource(WDObjet objetPlanning,final String valIdentif )
	{
		WDContexte contexte = ContextManager.create(encodedStrings[4], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			wdPlanning.setPremiereRessourceVisible(valIdentif);
		}
		catch (NumberedMessage nme)
		{
			WDErreurManager.raiseError(contexte, nme.getMessage(), nme.getErrorCode());
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Returns the name of the first visible resource.
	 */
	public final static WDChaine planningPositionRessource(WDObjet objetPlanning)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[4], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			return new WDChaine(wdPlanning.getNomPremiereRessourceVisible());
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Resolves the control through ChampUtils.getChamp. A MessageException or ObjectException
	 * raises one error that pairs a message built from entry 6 and the argument position nArg with
	 * the exception's text, built with buildErrorMessage(1028) for ObjectException, and the method
	 * then returns null. Every caller passes 1.
	 */
	private final static WDChampPlanning getPlanning(WDObjet objetPlanning,int nArg)
	{
		try
		{
			return ChampUtils.getChamp(objetPlanning, WDChampPlanning.class );
		}
		catch (MessageException nme)
		{
			WDErreurManager.raiseError(new String[]{
				Messages.getMessage(encodedStrings[6], String.valueOf(nArg)),
				nme.getMessage()
			});
		}
		catch (ObjectException xoe)
		{
			WDErreurManager.raiseError(new String[]{
				Messages.getMessage(encodedStrings[6], String.valueOf(nArg)),
				xoe.buildErrorMessage(1028)
			});
		}
		return null;
	}
	public final static WDEntier4 planningMode(WDObjet objetPlanning)
	{
		WDContexte contexte = ContextManager.create(encodedStrings[13], contextType);
		try
		{
			WDChampPlanning wdPlanning = getPlanning(objetPlanning, 1);
			// Returns the control's displayed period as a WDEntier4.
			return new WDEntier4(wdPlanning.getPeriodeAffichee());
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Same positional forwarding as the five-argument form: heureDebut as resource name, heureFin
	 * and valJour as the first two hours.
	 */
	public final static void planningHeureOuvrableRessource(WDObjet objetPlanning,final String heureDebut,final String heureFin,final String valJour)
	{
		planningHeureOuvrableRessource(objetPlanning, heureDebut, heureFin, valJour, null, null, 0);
	}
	/**
	 * Forwards with null second label and null resource name.
	 */
	public final static WDEntier4 planningAjouteRendezVous(WDObjet objetPlanning,final String heureDep,final String heureFin,final WDObjet libelle )
	{
		return planningAjouteRendezVous(objetPlanning,heureDep,heureFin,libelle,null,null);
	}
	public final static WDObjet planningVersiCalendar(WDObjet objetPlanning,final String nomDuCalendrier )
	{
		return planningVersiCalendar(objetPlanning, nomDuCalendrier, null, null);
	}
	public final static void planningChangeMode(WDObjet objetPlanning,final int typeMode )
	{
		planningChangeMode(objetPlanning, typeMode, 0);
	}
	/**
	 * Reads the position with a WDEntier4 of 0 as argument.
	 */
	public final static WDObjet planningPositionDateHeure(WDObjet objetPlanning)
	{
		return planningPositionDateHeure(objetPlanning, new WDEntier4(0));
	}
	public final static WDEntier4 planningAjouteRendezVous(WDObjet objetPlanning,final String heureDep,final String heureFin,final WDObjet libelle,final WDObjet description )
	{
		return planningAjouteRendezVous(objetPlanning,heureDep,heureFin,libelle,description,null);		
	}
	public final static void planningSelectMoins(WDObjet objetPlanning )
	{
		planningSelectMoins(objetPlanning,-1);
	}
	public final static WDObjet planningPlageSelectionnee(WDObjet objetPlanning)
	{
		return planningPlageSelectionnee(objetPlanning, 0);
	}
	public final static WDEntier4 planningAjouteRessource(WDObjet objetPlanning,final String libelle )
	{
		return planningAjouteRessource(objetPlanning, libelle, null);
	}
	public final static void planningSupprimeRendezVous(WDObjet objetPlanning)
	{
		planningSupprimeRendezVous(objetPlanning,-1);
	}
	public final static WDObjet planningListeRendezVous(WDObjet objetPlanning,final String nomComplement,final WDObjet wdDate)
	{
		return planningListeRendezVous(objetPlanning, nomComplement, wdDate, null);
	}
	public final static void planningHeureOuvrable(WDObjet objetPlanning,final String heureDebut,final String heureFin)
	{
		planningHeureOuvrable(objetPlanning, heureDebut, heureFin, null, null, 0);
	}
	/**
	 * Each character is XORed with one of five keys picked by its index modulo 5, so indexes 0, 5,
	 * 10 take 0x76 and 1, 6, 11 take 0x6c; the array is changed in place and the result is
	 * interned.
	 */
	private static String decode(char[] A)
	{
		for (int q=A.length,j=0;q>j;j++)
		{
			// On chiffre/déchiffre les données
			switch(j%5)
			{
				case 1:
				{
					A[j]^=0x6c;
				}
				break;
				case 2:
				{
					A[j]^=0x28;
				}
				break;
				case 3:
				{
					A[j]^=0x1b;
				}
				break;
				case 0:
				{
					A[j]^=0x76;
				}
				break;
				case 4:
				{
					A[j]^=0x1b;
				}
				break;
			}
		}
		// On retourne la nouvelle chaine dont on attend la réduction
		return new String(A).intern();
	}
	/**
	 * A one-character literal is XORed with 0x1b here and then with 0x76 by decode at index 0;
	 * longer literals pass through unchanged.
	 */
	private static char[] toChars(String S)
	{
		char[] A=S.toCharArray();
		// Cas des chaines de 1 caractère
		if(A.length==1)
		{
			// On chiffre/déchiffre les données
			A[0]^=0x1b;
		}
		return A;
	}
}

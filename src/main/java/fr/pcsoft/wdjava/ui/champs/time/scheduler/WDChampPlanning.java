/*
 * Implements the planning control on top of the shared planning-and-agenda base. It translates the
 * public period constants into the base's internal period codes and back. It also exposes the
 * resource height, the resource style and a resource collection built on first use, and routes
 * treatment 139 to the reassignment hook. The date range and selected-resource properties are
 * read-only, and their setters raise an error. The resource collection, reassignment callback and
 * resource style are created here and released in release().
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.api.WDAPIPlanning;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Composant planning de WDJava.
 */
@ClassAnnotation(classes = WDAPIPlanning.class)
public class WDChampPlanning extends WDChampPlanningEtAgenda
{
	/**
	 * Public period codes: setPeriodeAffichee turns day, default, week and month into the base's
	 * internal codes 1, 0, 3 and 5, and getPeriodeAffichee maps them back.
	 */
	protected static final int PERIODE_JOUR = 101;
	protected static final int PERIODE_DEFAUT = 100;
	protected static final int PERIODE_SEMAINE = 102;
	protected static final int PERIODE_MOIS = 104;

	/**
	 * Resource collection, built on the first getRessource call and released with the control.
	 */
	private WDObjet ressource = null;
	
	/**
	 * Reassignment callback, looked up by name once and reused by later registrations.
	 */
	private WDCallback callbackReaffectation = null;
	
	/**
	 * Shared style for resources; a resource without its own style reads its font and colors from
	 * here.
	 */
	private CellStyle styleRessource = null;
	
	protected final void setCallbackPCodeReaffectationRendezVous(String nomPcode)
	{
		// Préparation du callback si ce n'est pas déjà fait
		if(callbackReaffectation==null)
			callbackReaffectation = WDCallback.findCallback(nomPcode, -1);
		// The lookup runs only on the first call, but every call registers the callback with the
		// current context's callback manager.
		WDAppelContexte.getContexte().getGestionnaireCallbacks().enregistrer(callbackReaffectation);
	}

	@Override
	protected WDObjet executerTraitement(int idTraitement)
	{
	  // Only treatment 139 is handled here and yields null; any other id goes to the base class.
	  switch(idTraitement)
	  {
			default :
				return super.executerTraitement(idTraitement);
				
			// Traitement de réaffectation des rendez-vous
			case 139:
			{
				reaffectationRendezVous();
				break;
			}
	  }
		return null;
	}

	/**
	 * Indique si le planning est un organizer.
	 */
	@Override
	public boolean isOrganizer()
	{
		return false;
	}

	/**
	 * Point d'entrée du traitement de réaffectation d'un rendez-vous.
	 */
	protected void reaffectationRendezVous()
	{
		// Empty
	}

	public WDObjet getRendezVousContinu() 
	{
	  return new WDBooleen(continuousAppointment); 
	}
	
	public void setRendezVousContinu(boolean _continuousAppointments) 
	{
	  // The view is refreshed only when the value actually changes.
	  if (_continuousAppointments!=continuousAppointment) 
	  {
	  	continuousAppointment = _continuousAppointments;
	  	view.actualiser();
	  }
	}
  
  public void setRessourceSelectionnee(String name)
  {
  	// Read-only property: assigning it raises an error built from message 1 and the property name.
  	WDErreurManager.declencherErreur(Messages.getMessage(messages[1], EWDPropriete.PROP_RESSOURCESELECTIONNEE.toString()));
  }
  
  public WDObjet getRessourceSelectionnee()
  {
		// A selected appointment takes precedence and its own resource property is returned;
		// otherwise the selected time slot is tried, and an empty string comes back when neither
		// yields a resource.
		if(selectedAppointment!=null)
	  {
	    return selectedAppointment.getProp(EWDPropriete.PROP_RESSOURCE);
	  }

		TimeSlot vCreneauSelectionne = view.getTimeSlot();
		if(vCreneauSelectionne!=null)
	  {
			// The slot's index serves as the resource id in the model.
			int vIdRessource = vCreneauSelectionne.index;
	    PlanningResourceData vRessource = model.getResource(vIdRessource);
	    if (vRessource!=null)
	    {
	      return WDAllocationFactory.creerChaine(vRessource.getName());
	    }
	  }
		return WDAllocationFactory.creerChaine("");
  }

  public void setDebutEtendueTotale(WDObjet _debutEtendueTotale)
  {
  	// The four range setters raise the same read-only error, each with its own property name.
  	WDErreurManager.declencherErreur(Messages.getMessage(messages[1], EWDPropriete.PROP_DEBUTETENDUETOTALE.getNom()));
  }
  
  public WDObjet getDebutEtendueTotale()
  {
    return new WDDateHeure(view.getFirstDate(), model.getFont());
  }
  
	public void setDebutEtendueVisible(WDObjet _debutEtendueVisible)
	{
		WDErreurManager.declencherErreur(Messages.getMessage(messages[1], EWDPropriete.PROP_DEBUTETENDUEVISIBLE.getNom()));
	}
	
  public WDObjet getDebutEtendueVisible()
  {
    // The visible start is the total start here; the visible end likewise repeats the total end.
    return getDebutEtendueTotale();
  }

  public void setFinEtendueTotale(WDObjet _finEtendueTotale)
  {
  	WDErreurManager.declencherErreur(Messages.getMessage(messages[1], EWDPropriete.PROP_FINETENDUETOTALE.getNom()));
  }
  
  public WDObjet getFinEtendueTotale()
  {
    return new WDDateHeure(view.getEndDate(), model.getTitleFont());
  }

  public void setFinEtendueVisible(WDObjet _finEtendueVisible)
  {
  	WDErreurManager.declencherErreur(Messages.getMessage(messages[1], EWDPropriete.PROP_FINETENDUEVISIBLE.getNom()));
  }
  
  public WDObjet getFinEtendueVisible()
  {
    return getFinEtendueTotale();
  }

	@Override
	public final void setPeriodeAffichee(int period,int vPAIncrement)
	{
		// Constants are translated only once the window exists; before that the value reaches the
		// base class unchanged.
		if(isFenetreCree())
		{
			switch(period)
			{
				// The default period takes no increment: a non-zero one raises an error, and the
				// period still maps to 0.
				case PERIODE_DEFAUT:
					if(vPAIncrement != 0)
						WDErreurManager.declencherErreur(Messages.getMessage(messages[4],String.valueOf(vPAIncrement)));
					period = 0;
					break;	
				case PERIODE_JOUR:
					// Increment 0 is treated as 5, so (101, 0) reaches the base as (1, 5), and 7
					// gives (1, 7); any other increment raises an error and leaves the period
					// unmapped.
					if(vPAIncrement==5 || vPAIncrement == 0)
					{
						period = 1;
						vPAIncrement=5;
					}
					else
						if(vPAIncrement==7)
							period = 1;
						else
						{
							WDErreurManager.declencherErreur(Messages.getMessage(messages[4],String.valueOf(vPAIncrement)));
							break;
						 }
					break;	
				case PERIODE_SEMAINE:
					// The week period takes no increment: a non-zero one raises an error, and the
					// period still maps to 3.
					if(vPAIncrement != 0)
						WDErreurManager.declencherErreur(Messages.getMessage(messages[4],String.valueOf(vPAIncrement)));
					period = 3;
					break;	
				case PERIODE_MOIS:
					// The month period ignores the increment and maps to 5.
					period = 5;
					break;	
				default:
					// An unknown period raises an error carrying the code itself.
					WDErreurManager.declencherErreur(Messages.getMessage(messages[4],String.valueOf(period)));
					break;	
			}
		}
		super.setPeriodeAffichee(period, vPAIncrement);
	}
	
	@Override
	protected void setPeriodeInitiale(int vPIPeriode, int vPICycle,boolean vPIDebutFinEtendue,double _date) {
		
		// Internal period 2 becomes period 1 with a cycle of 7, and period 1 gets a cycle of 5;
		// e.g. (2, 3) becomes (1, 7) and (1, 3) becomes (1, 5).
		if(vPIPeriode==2) {
			vPIPeriode=1;
			vPICycle=7;
		}
		else if(vPIPeriode==1)
			vPICycle=5;
		super.setPeriodeInitiale(vPIPeriode,vPICycle,vPIDebutFinEtendue,_date);
	}
  
	public final int getPeriodeAffichee()
	{
		// The cycle is not consulted, so period 1 reports PERIODE_JOUR whether its cycle is 5 or
		// 7, and any type other than 1, 3 or 5 reports PERIODE_DEFAUT.
		int period=getPeriodType();
		switch(period)
		{
			case 5:
				return PERIODE_MOIS;
			case 3:
				return PERIODE_SEMAINE;
			case 1:
				return PERIODE_JOUR;
		}	
		return PERIODE_DEFAUT;
	}

  @Override
  public String getNomType() 
	{
	  return Messages.getFormattedText(messages[0]);
	}
	
	@Override
	public void release() 
	{
	  // The base is released first; each owned field is then released and nulled, so a second call
	  // skips it.
	  super.release();
	  if(ressource!=null)
	  {
	  	ressource.release();
	  	ressource = null;
	  }
	  if(callbackReaffectation!=null)
	  {
	  	callbackReaffectation.release();
	  	callbackReaffectation = null;
	  }
	  if(styleRessource!=null) 
	  {
	  	styleRessource.release();
	  	styleRessource = null;
	  }
	}
	
	public WDObjet getRessource()
	{
	  if(ressource==null)
	  {
	  	ressource = new PlanningResourceCollection(this);
	  }
		return ressource;
	}
	
	public void setHauteurRessource(int height)
  {
  	// The height arrives in the control's display unit and is stored in pixels;
  	// getHauteurRessource converts it back.
  	resourceHeight = DisplayUtils.toPixelsDefault(height, getDisplayUnit());
  	// Clears the bit of value 2 in flags before the view recomputes the resource height.
  	flags &= ~2;
  	view.updateResourceHeight();
  }
	
  protected final void setStyleRessources(Cadre border, int backgroundColor, int foregroundColor, FontSpec font, int alignment)
  {
		// During a layout change only the font of the existing style is replaced before a repaint,
		// so the style must have been built by an earlier call outside a layout change.
		if(isChangementAgencementEnCours()) {
			styleRessource.setProperty(4, font);
			repeindreChamp();
		}
		else {
			// Otherwise a new style is built, with the border and colors converted from their
			// generated form.
			styleRessource = new PlanningItemStyle(this, getBorderFromGen(border), font, getColorFromGen(foregroundColor), getColorFromGen(backgroundColor), alignment, 1);
		}
  }
	
	public WDEntier4 getHauteurRessource()
  {
  	// Converts the view's pixel height back into the control's display unit.
  	return new WDEntier4(DisplayUtils.convertUnitDefault(view.getResourceHeight(), 1, getDisplayUnit()));
  }

	@Override
	public final CellStyle getStyleRessource()
	{
	  return styleRessource;
	}
	
	/**
	 * Cette méthode ne doit pas être utilisée pour le scheduler et le
	 * planning.
	 * @return 0
	 */
	@Override
	public int getDayLabelHorizontalAlignment()
	{
		// Misuse is signalled through the debug assertion, and callers still get 0.
		DebugAsserts.failWithMessage(messages[3]);
		return 0;
	}

	/**
	 * Cette méthode ne doit pas être utilisée pour le scheduler et le
	 * planning.
	 * @return 0
	 */
	@Override
	public int getDayLabelVerticalAlignment()
	{
		// Misuse is signalled through the debug assertion, and callers still get 0.
		DebugAsserts.failWithMessage(messages[3]);
		return 0;
	}

	/**
	 * Cette méthode ne doit pas être utilisée pour le scheduler et le
	 * planning.
	 * @return null
	 */
	@Override
	public CellStyle getStyleJourAgendaAuMois(final PackedDate day, int dayOfWeek, int firstDayIndex)
  {
		// Misuse is signalled through the debug assertion, and callers get null.
		DebugAsserts.failWithMessage(messages[2]);
		return null;
	}

	@Override
	public boolean isShowHours() {
		// Hours are shown only when the base allows it and the display granularity is below 720.
		return super.isShowHours()
				&& displayGranularity <720;
	}
	
	/**
	 * Message texts by index: 0 the type name, 1 the read-only property error, 2 and 3 the debug
	 * assertions, 4 the invalid period error.
	 */
	private static final String[] messages=
	{
	// [0]
		decodeChars(toXorBuffer("")),
	// [1]
		decodeChars(toXorBuffer("")),
	// [2]
		decodeChars(toXorBuffer("")),
	// [3]
		decodeChars(toXorBuffer("")),
	// [4]
		decodeChars(toXorBuffer(""))
	};
	
	/**
	 * XORs each character in place with a key chosen by its position modulo 5 (0x55, 1, 0x1e,
	 * 0x5f, then 22), and returns the result interned.
	 */
	private static String decodeChars(char[] chars)
	{
		int length = chars.length;
		int i = 0;
		while(length>i)
		{
			int v10 = chars[i];
			switch(i%5)
			{
				case 1:
					v10=v10^1;
					break;
				case 2:
					v10=v10^0x1e;
					break;
				case 3:
					v10=v10^0x5f;
					break;
				case 0:
					v10=v10^0x55;
					break;
				default:
					v10=v10^22;
					break;
			}
			chars[i] = (char)v10;
			i++;
		}
		return new String(chars).intern();
	}

	private static char[] toXorBuffer(String value)
	{
		char[] vTampon = value.toCharArray();
		// A one-character input is XORed with 0x16 before decodeChars applies its position key;
		// longer inputs are returned unchanged.
		if(vTampon.length==1)
			vTampon[0]^=0x16;
		return vTampon;
	}
}

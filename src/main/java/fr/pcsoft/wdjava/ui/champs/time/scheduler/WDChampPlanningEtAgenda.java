package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.agenda.WDICalendar;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rdv.NumberedMessage;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class WDChampPlanningEtAgenda extends EnableStateChamp implements PlanningListener {

	public static final int ALIGN_START      = 0x00000000;
	public static final int ALIGN_LEFT       = 0x00000001;
	public static final int ALIGN_CENTER     = 0x00000002;
	public static final int ALIGN_CENTER_ALT = 0x00000002;

	protected static final int FLAG_MONTH_ON_FIRST_DATE = 0x00001000;
	protected static final int FLAG_RESERVED_2048 = 0x00000800;
	
	protected static final int FLAG_VISIBLE_HOURS_MODIFIABLE = 0x00000400;

	protected static final int FLAG_ANCHOR_RESOURCE_HEIGHT = 0x00000002;

	private static final int FLAG_FIXED_RESOURCE_HEADER = 0x00000001;
	public static final int FLAG_SCREEN_RELATIVE_POSITION = 0x00010000;

	public static final int PERIOD_NONE   = 0x00000000;
	public static final int PERIOD_WEEK   = 0x00000001;
	public static final int PERIOD_MONTHS = 0x00000003;
	public static final int PERIOD_DAYS   = 0x00000005;

	public static final int VIEW_DAYS_DEFAULT   = 5;
	public static final int VIEW_MONTHS_DEFAULT = 3;
	public static final int VIEW_WEEKS_DEFAULT  = 2;

	public static final int DEFAULT_ALIGNMENT = ALIGN_START;

	public static final int ANCHOR_DEFAULT = FLAG_ANCHOR_RESOURCE_HEIGHT;

	private final static int FLAG_APPOINTMENT_MOVE = 0x00000020;
	private final static int FLAG_APPOINTMENT_REASSIGN = 0x00000040;
	private final static int FLAG_APPOINTMENT_OVERLAP = 0x00000080;
	private final static int FLAG_APPOINTMENT_EDIT = 0x00000100;
	private final static int FLAG_PERIOD_SELECTION = 0x00000200;
	private final static int FLAG_SHOW_HOURS = 0x00000010;
	private final static int FLAG_SHOW_MONTHS_HEADER = 0x00000008;
	private final static int FLAG_SHOW_WEEK_NUMBERS = 0x00000004;

	private static final String DEFAULT_MASQUE_DATE = decodeChars( toXorBuffer("") );
	private static final String DEFAULT_MASQUE_HEURE = decodeChars( toXorBuffer("") );
	private static final String DEFAULT_FENETRE_INTERNE = decodeChars( toXorBuffer("") );

	private static final String[] MESSAGES = {
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") ),
		decodeChars( toXorBuffer("") )
	};

	/**
	 * Obtenir un rendez-vous du champ à partir de sa référence.
	 * @param elementName Référence de l'élément.
	 * @return Le rendez-vous trouvé.
	 */
	@Override
	public WDObjet get(WDObjet elementName) {
		WDRendezVous appointment = elementName.checkType(WDRendezVous.class);
		if (appointment!=null) {
			int index = model.indexOfAppointment(appointment);
			if (index<0) {
				WDErreurManager.signalerErreur( Messages.getMessage(MESSAGES[9], getName()) );
			}
			return model.getAppointment(index);
		}
		return super.get(elementName);
	}

	/**
	 * Positionner le style des jours fériés.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleJourFerie(int backgroundColor, int foregroundColor, FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			styleJourFerie.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleJourFerie = new PlanningSelectionStyle(this, fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor) );
		}
	}

	/**
	 * Permet de récupérer la date de début de la période précédente.
	 * @param firstDayOfPeriod premier jour de la période actuelle.
	 */
	protected PackedDate getPreviousPeriodFirstDay(PackedDate firstDayOfPeriod) {
		Calendar cal = WDConversions.getCalendar();
		firstDayOfPeriod.fillCalendar( cal );
		switch(periodType) {
			case PERIOD_WEEK:
				cal.add(Calendar.DAY_OF_YEAR,(firstDayOfPeriod.getDayOfWeek()-firstDayWeek+7) * -1 );
				break;
			case PERIOD_MONTHS:
				cal.add(Calendar.MONTH,-1);
				break;
			case PERIOD_DAYS:
				cal.add(Calendar.DAY_OF_YEAR,-displayedDaysCount);
				break;
			default:
				cal.add(Calendar.DAY_OF_YEAR,-1);
				break;
		}
		return new PackedDate( cal );
	}

	/**
	 * Permet de récupérer la date de début de la période suivante.
	 * @param firstDayOfPeriod premier jour de la période actuelle.
	 */
	protected PackedDate getNextPeriodFirstDay(PackedDate firstDayOfPeriod) {
		Calendar cal = WDConversions.getCalendar();
		firstDayOfPeriod.fillCalendar( cal );
		switch(periodType) {
			case PERIOD_WEEK:
				cal.add(Calendar.DAY_OF_YEAR,(7 - (firstDayOfPeriod.getDayOfWeek()-firstDayWeek)) * 1 );
				break;
			case PERIOD_MONTHS:
				cal.add(Calendar.MONTH,1);
				break;
			case PERIOD_DAYS:
				cal.add(Calendar.DAY_OF_YEAR,displayedDaysCount);
				break;
			default:
				cal.add(Calendar.DAY_OF_YEAR,1);
				break;
		}
		return new PackedDate( cal );
	}

// FIELD
	/**
	 * Modèle du champ
	 */
	protected PlanningModel model = new PlanningModel();
	/**
	 * Vue principale du champ
	 */
	protected PlanningLayout view = new PlanningLayout(ActivityHelper.getCurrentActivity(), this);

	private int resourceHeaderWidth = 0;
	/**
	 * Hauteur en pixel de l'affichage d'une ressource
	 */
	protected int resourceHeight = 0;

	private double initialPeriodValue = 0;

	private boolean initialPeriodFlag = false;
	/**
	 * Type de période affichée
	 */
	protected int periodType = PERIOD_DAYS;

	/**
	 * Le premier jour de la semaine (1 à 7)
	 */
	protected int firstDayWeek = 1;

	private String weekNumberMask = null;

	private String monthMask = null;
	private String dayMask = null;

	private String hourMask = null;

	/**
	 * Nombre de jours affichés dans la période. Par défaut à 3 jours.
	 */
	protected int displayedDaysCount = 3;

	/**
	 * Hauteur des cellules de titre.
	 */
	private int headersHeight = 0;

	/**
	 * Granularité du déplacement en minutes. Par défaut 60 minutes.
	 */
	protected int displayGranularity = 60;
	/**
	 * Granularité de la durée en minutes. Par défaut 60 minutes.
	 */
	private int durationGranularity = 60;

	/**
	 * Indique si les rendez-vous sont affichés en continu sur la période.
	 */
	protected boolean continuousAppointment = false;

	/**
	 * Style par défaut des cellules de l'agenda
	 */
	protected CellStyle styleDefaut = null;
	/**
	 * Style des entêtes des jours de la semaine
	 */
	private CellStyle styleEnteteJourSemaine = null;
	/**
	 * Style du samedi
	 */
	protected CellStyle styleSamedi = null;

	/**
	 * Style du dimanche
	 */
	protected CellStyle styleDimanche = null;
	/**
	 * Style du jour férié
	 */
	protected CellStyle styleJourFerie = null;
	/**
	 * Style du jour actuel
	 */
	protected CellStyle styleAujourdhui = null;

	/**
	 * Style des horaires ouvrables
	 */
	protected CellStyle styleHoraireOuvrable = null;
	/**
	 * Style des horaires non ouvrables
	 */
	protected CellStyle styleHoraireNonOuvrable = null;
	/**
	 * Style des horaires selectionne
	 */
	protected CellStyle styleHoraireSelectionne = null;
	/**
	 * Style des rendez-vous.
	 */
	protected CellStyle styleRendezVous = null;
	/**
	 * Style des rendez-vous selectionner
	 */
	protected CellStyle styleRendezVousSelectionne = null;
	/**
	 * Style de l'entête Mois
	 */
	private CellStyle styleEnteteMois = null;
	/**
	 * Style Entete numéro semaine
	 */
	private CellStyle styleEnteteNumSemaine = null;
	/**
	 * Style Plage horaire
	 */
	private CellStyle stylePlageHoraire = null;

	/**
	 * Tableau des couleurs de rendez-vous
	 */
	private int[] appointmentColors = null;

	/**
	 * la fenêtre interne utilise pour afficher et gérer les rdv
	 */
	private WDFenetreInterne fenetreInterneRDV = null;

	/**
	 * Ensemble des flags du champ
	 */
	protected int flags = 0;

	/**
	 * Rendez-vous selectionner
	 */
	protected WDRendezVous selectedAppointment = null;

	/**
	 * Callback de création de rendez-vous
	 */
	private WDCallback callbackCreationRDV = null;
	/**
	 * Callback de sélection de rendez-vous
	 */
	private WDCallback callbackSelectionRDV = null;
	/**
	 * Callback de déplacement de rendez-vous
	 */
	private WDCallback callbackDeplacementRDV = null;

	/**
	 * 1er jour de la période en cours
	 */
	private PackedDate periodFirstDay = null;

	/**
	 * Indique si le libellé du champ est affiché
	 */
	private boolean libelleVisible = true;

	/**
	 * Constructeur par défaut de l'objet.
	 */
	public WDChampPlanningEtAgenda() {
		view.setListener(this);
	}
	void updatePeriode(int type,int nbDays) {
		periodType=type;
		displayedDaysCount=Math.max(1,nbDays);

		PackedDate ref;
		ref = periodFirstDay;
		if (ref==null) {
			ref = view.getFirstDate();
		}
		if (ref!=null) {
			periodFirstDay = ref;
			ref = getCurrentPeriodFirstDay(ref);
			view.setSelectedDate(ref,true);
			repeindreChamp();
		}
	}

	/**
	 * Indique si les heures sont affichées
	 */
	public boolean isShowHours() {
		return (flags & FLAG_SHOW_HOURS)>0;
	}
	/**
	 * Définir la taille de la colonne des ressources et la hauteur d'une ressource.
	 * @param resourceColumnWidth Taille de la colonne des ressources (ignorée si négative).
	 * @param resourceHeight Hauteur d'une ressource.
	 * @param resourceHeightAnchored Indique si la hauteur des ressources suit l'ancrage.
	 */
	protected final void setTailleRessources(int resourceColumnWidth, int resourceHeight, boolean resourceHeightAnchored) {
		if (resourceColumnWidth>=0) {
			flags|=FLAG_FIXED_RESOURCE_HEADER;
			this.resourceHeaderWidth = DisplayUtils.toPixelsDefault(resourceColumnWidth,2);
		}
		this.resourceHeight=DisplayUtils.toPixelsDefault(resourceHeight,2);
		if (resourceHeightAnchored) {
			flags|=FLAG_ANCHOR_RESOURCE_HEIGHT;
		}
	}

	/**
	 * Indique si le rdv passé en paramètre est le rdv sélectionner
	 * @param appointment un rdv
	 * @return true si c'est le rdv sélectionné, false sinon
	 */
	final boolean isAppointmentSelected(WDRendezVous appointment) {
		return selectedAppointment==appointment;
	}
	
	
	/**
	 * Importer des rendez-vous depuis un contenu iCalendar.
	 * @param host Hôte affecté aux rendez-vous importés, s'il est indiqué.
	 * @param filecontent Contenu iCalendar.
	 * @throws NumberedMessage l'appel de la fonction a échoué.
	 */
	public void fromICalendar(String host,byte[] filecontent) throws NumberedMessage {
		Iterator<WDRendezVous> iter;
		WDRendezVous item;

		iter = WDICalendar.parseBytes(filecontent).iterator();
		while (iter.hasNext()) {
			item=iter.next();
			if (host!=null) {
				item.setHost(host);
			}
			ajouterRendezVous(item);
		}

	}
	/**
	 * Exporter les rendez-vous du champ au format iCalendar.
	 * @param vProdId Identifiant du producteur du fichier.
	 * @param wdFirstDay Date de début.
	 * @param wdLastDay Date de fin.
	 * @return Contenu iCalendar.
	 * @throws NumberedMessage l'appel de la fonction a échoué.
	 */
	public String toICalendar(String vProdId,WDDateHeure wdFirstDay,WDDateHeure wdLastDay) throws NumberedMessage {
		return WDICalendar.serializeRendezVous(model.findAppointments(vProdId,wdFirstDay,wdLastDay,true));
	}

	public LinkedList<WDRendezVous> listerRendezVous(String vProdId,WDDateHeure wdFirstDay,WDDateHeure wdLastDay) {
		return model.findAppointments(vProdId,wdFirstDay,wdLastDay,false);
	}

	@Override
	public void release() {
		super.release();

		if (view!=null) {
			view.release();
			view=null;
		}
		if (model!=null) {
			model.release();
			model=null;
		}
		if (styleDefaut!=null) {
			styleDefaut.release();
			styleDefaut=null;
		}
		if (styleEnteteJourSemaine!=null) {
			styleEnteteJourSemaine.release();
			styleEnteteJourSemaine=null;
		}
		if (styleSamedi!=null) {
			styleSamedi.release();
			styleSamedi=null;
		}
		if (styleDimanche!=null) {
			styleDimanche.release();
			styleDimanche=null;
		}
		if (styleAujourdhui!=null) {
			styleAujourdhui.release();
			styleAujourdhui=null;
		}
		if (styleJourFerie!=null) {
			styleJourFerie.release();
			styleJourFerie=null;
		}
		if (styleHoraireOuvrable!=null) {
			styleHoraireOuvrable.release();
			styleHoraireOuvrable=null;
		}
		if (styleHoraireNonOuvrable!=null) {
			styleHoraireNonOuvrable.release();
			styleHoraireNonOuvrable=null;
		}
		if (styleRendezVous!=null) {
			styleRendezVous.release();
			styleRendezVous=null;
		}
		if (styleRendezVousSelectionne!=null) {
			styleRendezVousSelectionne.release();
			styleRendezVousSelectionne=null;
		}
		if (styleHoraireSelectionne!=null) {
			styleHoraireSelectionne.release();
			styleHoraireSelectionne=null;
		}
		if (styleEnteteMois!=null) {
			styleEnteteMois.release();
			styleEnteteMois=null;
		}
		if (styleEnteteNumSemaine!=null) {
			styleEnteteNumSemaine.release();
			styleEnteteNumSemaine=null;
		}
		if (stylePlageHoraire!=null) {
			stylePlageHoraire.release();
			stylePlageHoraire=null;
		}
		weekNumberMask = null;
		dayMask = null;
		hourMask = null;

		if (fenetreInterneRDV!=null) {
			fenetreInterneRDV.release();
			fenetreInterneRDV=null;
		}
		selectedAppointment=null;
		if (callbackCreationRDV!=null) {
			callbackCreationRDV.release();
			callbackCreationRDV=null;
		}
		if (callbackSelectionRDV!=null) {
			callbackSelectionRDV.release();
			callbackSelectionRDV=null;
		}
		if (callbackDeplacementRDV!=null) {
			callbackDeplacementRDV.release();
			callbackDeplacementRDV=null;
		}
		periodFirstDay=null;
	}

	/**
	 * Ajouter une ressource à ce planning.
	 * @param name Nom interne de la ressource.
	 * @param label Libellé de la ressource.
	 * @return l'indice de la ressource dans le planning.
	 * @throws NumberedMessage une ressource de même nom existe déjà.
	 */
	public final int ajouterRessource(String name,String label) throws NumberedMessage {
		PlanningResourceData res;
		res= new PlanningResourceData(name,label);
		try {
			if (model.getResourceByName(res.getName())!=null) {
				throw new NumberedMessage(Messages.getMessage(MESSAGES[5],name));
			}
		} catch(NumberedMessage e) {
			throw e;
		}
		return model.addResource(res);
	}
	/**
	 * Positionner le style des dimanches.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleDimanche(int backgroundColor, int foregroundColor, FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			styleDimanche.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleDimanche = new PlanningGridStyle(this, fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor));
		}
	}
	
	/**
	 * Permet de récupérer la couleur de fond correspondante à un horaire non-ouvré en fonction du jour. 
	 * @param day 
	 */
	public WDColor getCouleurFondHoraireNonOuvrableSelonJour(PackedDate day) {
		CellStyle style0;
		style0 = styleHoraireNonOuvrable;
		if (day.isSameDate(PackedDate.now())) {
			style0 = styleAujourdhui;
		}

		if (style0!=styleHoraireNonOuvrable) {
			//	remplissage automatique => renvoyer la valeur définitive
			WDColor branche0;
			branche0 = (WDColor)style0.getProperty(3, false);
			if (!branche0.isAutomatic())	{
				return branche0;
			}
		}
	 	return (WDColor)styleHoraireNonOuvrable.getProperty(3, true );
	}
	
	/**
	 * Permet de définir le nombre de minutes qui servira de temporisation lors 
	 * du redimensionnement interactif des rendez-vous.
	 * @param value
	 */
	public void setGranulariteDuree(int value) {
		int value0;
		value0 = normalizeGranularity(value);

		if (durationGranularity!=value0) {
			durationGranularity=value0;
			view.actualiser();
		}
	}

	/**
	 * Permet de récuperer la date de fin du rdv sélectionné ou de la plage sélectionnée
	 */
	public WDObjet getDateFin() {
		WDRendezVous appo;
		appo = selectedAppointment;
		if (appo!=null) {
			return appo.getDateFin().getClone();
		}
		TimeSlot slot;
		slot = view.getTimeSlot();

		if (slot!=null) {
			return new WDDateHeure(slot.getShiftedDate(),slot.getTimeOfDay());
		}
		return WDAllocationFactory.creerChaine("");
	}
	public final String getMonthMask() {
		return monthMask;
	}

	@Override
	protected WDObjet executerTraitement(int refTrt) {
		switch (refTrt) {
			case 130 :
				selectionRendezVous();
				break;
			case 131 :
				deplacementRendezVous();
				break;
			case 135 :
				return creationRendezVous();
			case 138 :
				changementPeriode();
				break;
			default :
				return super.executerTraitement(refTrt);
		}
		return null;
	}
	protected void setPeriodeInitiale(int periodType,int nbDisplayedUnitPeriod,boolean periodValue,double initialPeriod) {
		initialPeriodValue = DisplayUtils.convertUnitDefault((float)initialPeriod,2,DisplayUtils.UNIT_PX);
		initialPeriodFlag = periodValue;
		setPeriodeAffichee(periodType,nbDisplayedUnitPeriod);
	}
	/**
	 * Récupérer le style des horaires sélectionnés.
	 */
	public final CellStyle getStyleHoraireSelectionne() {
		return styleHoraireSelectionne;
	}
	/**
	 * Propriété MasqueTitreDate
	 */
	public WDObjet getMasqueTitreDate() {
		String res;
		res = dayMask;
		if (monthMask!=null) {
			res=monthMask+""+res;
		}	
		return new WDChaine(StringUtils.replace(res,MESSAGES[0],""));
	}

	/**
	 * Permet de définir le masque des titres de date.
	 * <br>Un caractère '|' sépare le masque du mois de celui du jour.
	 * @param mask
	 */
	public void setMasqueTitreDate(String mask) {
		if (StringUtils.isNullOrEmpty(mask)) {
			mask = DEFAULT_MASQUE_DATE;
		}
		int separatorPos = mask.indexOf('|');
		if (separatorPos>=0) {
			flags|=FLAG_SHOW_MONTHS_HEADER;
			monthMask = mask.substring(0,separatorPos);
			if (separatorPos<mask.length()-1) {
				separatorPos++;
				dayMask = mask.substring(separatorPos);
			}
			dayMask = StringUtils.replace(dayMask,"",MESSAGES[0]);
		} else {
			flags&=~FLAG_SHOW_MONTHS_HEADER;
			monthMask = null;
			dayMask = mask;
		}
		if (isFenetreCree()) {
			view.actualiser();
		}
	}
	public final boolean isDisplayMonthOnFirstDate() {
		return (flags & FLAG_MONTH_ON_FIRST_DATE)>0 && !isShowMonthsHeader() && dayMask.indexOf('M')<0;
	}
	/**
	 * Permet de définir le nombre de jours affichés dans le planning.
	 * @param value
	 */
	public void setNbJourAffiche(int value) {
		periodType = PERIOD_DAYS;
		displayedDaysCount = value;
		view.actualiser();
	}
	/**
	 * Permet de définir le nombre de minutes qui servira de temporisation lors du
	 * déplacement interactif des rendez-vous.
	 * @param value
	 */
	public void setGranulariteDeplacement(int value) {
		int value0;
		value0 = normalizeGranularity(value);

		if (displayGranularity!=value0) {
			displayGranularity=value0;
			view.actualiser();
		}
	}
	public WDObjet getGranulariteDeplacement() {
		return new WDEntier4(displayGranularity);
	}
	/**
	 * Propriété Libelle
	 * Initialiser le texte du champ de libellé.
	 * @param text Texte du libellé
	 */
	@Override
	public final void setLibelle(String text) {
		view.getTitleLabel().setText( text );
	}
	@Override
	public WDChaine getLibelle() {
		return new WDChaine(view.getTitleLabel().getText().toString());
	}
	/**
	 * Récupérer le style des rendez-vous sélectionnés.
	 */
	public final CellStyle getStyleRendezVousSelectionne() {
		return styleRendezVousSelectionne;
	}
	/**
	 * Désélectionner un rendez-vous du champ.
	 * @param poAppointment Indice du rendez-vous à désélectionner, ou valeur négative pour le rendez-vous sélectionné.
	 * @throws NumberedMessage l'indice est invalide.
	 */
	public final void deselectionnerRDV(int poAppointment) throws NumberedMessage
	{
		WDRendezVous app;

		if (poAppointment<0) {	
			if (selectedAppointment!=null) {
				setAppointmentSelected(null);
			}	
		} else {
			app = model.getAppointment(poAppointment);
			if (app==null)	{
				try {
					throw new NumberedMessage(Messages.getMessage(MESSAGES[4],String.valueOf(poAppointment)) + MESSAGES[0] + Messages.getMessage(MESSAGES[3], "",String.valueOf(model.getAppointmentCount())));
				} catch(NumberedMessage e) {
					throw e;
				}
			}
			if (isAppointmentSelected(app)) {
				setAppointmentSelected(null);
			}	
		}
	}
	/**
	 * Sélectionner un rendez-vous du champ.
	 * @param poAppointment Indice du rendez-vous à sélectionner.
	 * @throws NumberedMessage l'indice est invalide.
	 */
	public final void selectionnerRDV(int poAppointment) throws NumberedMessage {
		WDRendezVous app;
		app = model.getAppointment(poAppointment);
		if (app!=null) {
			setAppointmentSelected(app);
			return;
		}
		try {
			throw new NumberedMessage(Messages.getMessage(MESSAGES[4],String.valueOf(poAppointment)) + MESSAGES[0] + Messages.getMessage(MESSAGES[3], "",String.valueOf(model.getAppointmentCount())));
		} catch(NumberedMessage e) {
			throw e;
		}
	}
	@Override
	protected void appliquerCadreExterieur(Cadre pdtCadre) {
		super.appliquerCadreExterieur(pdtCadre);
		if (pdtCadre!=null && pdtCadre.getType()!=0){
			int iMarge;
			iMarge = pdtCadre.getStrokeWidth();
			view.setPadding(iMarge, iMarge, iMarge, iMarge);
		}
	}
	/**
	 * Propriété MasqueTitreHeure
	 */
	public WDObjet getMasqueTitreHeure() {
		return new WDChaine(hourMask);
	}
	/**
	 * Permet de définir le masque des titres d'heure.
	 * @param mask
	 */
	public void setMasqueTitreHeure(String mask) {
		hourMask = mask.equals("") ? DEFAULT_MASQUE_HEURE : mask;
		if (isFenetreCree()) {
			view.actualiser();
		}
	}
	public final int getDisplayGranularity() {
		return displayGranularity;
	}
	@Override
	public void onNightModeChange() {
		super.onNightModeChange();
		view.actualiser();
	}

	final double getInitialPeriodValue() {
		return initialPeriodValue;
	}

	/**
	 * Définir la première ressource visible.
	 * @param name Nom de la ressource souhaitée
	 * @throws NumberedMessage la ressource n'existe pas.
	 */
	public final void setPremiereRessourceVisible(String name) throws NumberedMessage {
		int modelRessource;
		modelRessource = model.indexOfResource(name);
		if (modelRessource>=0) {
			view.scrollByRows(modelRessource);
		} else {
			try {
				throw new NumberedMessage(Messages.getMessage(MESSAGES[2],name,getName()));
			} catch(NumberedMessage e) {
				throw e;
			}
		}
	}
	/**
	 * Organiser le style des rendez-vous du champ.
	 * @param border Cadre des rendez-vous.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 * @param appoHeight Espacement des rendez-vous.
	 * @param miniMode Rendu réduit.
	 * @param colorsArray Tableau des couleurs des rendez-vous.
	 */
	protected void setStyleRendezVous(Cadre border,int foregroundColor,FontSpec fontSpec,int appoHeight,boolean miniMode,int[] colorsArray) {
		if (isChangementAgencementEnCours()) {
			styleRendezVous.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleRendezVous = new PlanningCellStyle(this, border, fontSpec, getColorFromGen(foregroundColor),  WDColor.getTransparent());
			styleRendezVous.setProperty(11,Integer.valueOf(appoHeight));
		}
		if (colorsArray!=null) {
			int cpt,len0;
			len0=colorsArray.length;
			for (cpt=0;cpt<len0;cpt+=1) {
				colorsArray[cpt]=ColorUtils2.toArgb(colorsArray[cpt]);
			}
			appointmentColors=colorsArray;
		}
	}
	/**
	 * Positionner le style du jour actuel.
	 * @param border Cadre utilisé.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleAujourdhui(Cadre border,int backgroundColor,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			styleAujourdhui.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleAujourdhui = new AgendaStateCellStyle(this, getBorderFromGen(border), fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor) );
		}
	}
	/**
	 * Récupérer le style du jour actuel
	 */
	public CellStyle getStyleAjourdhui() {
		return styleAujourdhui;
	}
	public WDObjet getGranulariteDuree() {
		return new WDEntier4(durationGranularity);
	}
	
	/**
	 * Fixer les masques d'affichage en-tête.
	 * 
	 * @param strDateTitle
	 *            masque de la date
	 * @param strHourTitle
	 *            masque de l'heure
	 * @param weekTitle
	 *            masque du numéro de semaine
	 * @param appliTheme
	 *            style application
	 * @param monthOnFirstDate
	 *            mois sur la première date
	 */
	protected final void setMasquesAffichage(String strDateTitle, String strHourTitle, String weekTitle, boolean appliTheme, boolean monthOnFirstDate) {
		setMasqueTitreDate(strDateTitle);
		// Title hours enable
		if (strHourTitle!=null) {
			flags|=FLAG_SHOW_HOURS;
			setMasqueTitreHeure(strHourTitle);
		}

		// Title numero weeks enable
		if (weekTitle!=null) {
			flags|=FLAG_SHOW_WEEK_NUMBERS;
			weekNumberMask = weekTitle.equals("") ? Messages.getText(MESSAGES[7], new String[0]) : weekTitle;
		}
		if (monthOnFirstDate) {
			flags|=FLAG_MONTH_ON_FIRST_DATE;
		}
	}
	/**
	 * La date de fin ne peut pas être modifiée : signale une erreur.
	 * @param dateTaped
	 */
	public void setDateFin(String dateTaped) {
		WDErreurManager.signalerErreur( Messages.getMessage(MESSAGES[1], EWDPropriete.PROP_DATEFIN.toString()));
	}
	/**
	 * Définir les paramètres de saisie des rendez-vous.
	 * @param moveAppointment Déplacement autorisé.
	 * @param reassignAppointment Réassignation autorisée.
	 * @param overlapAppointment Chevauchement autorisé.
	 * @param editAppointment Saisie directe autorisée.
	 */
	protected final void setParamEditionRDV(boolean moveAppointment,boolean reassignAppointment,boolean overlapAppointment,boolean editAppointment) {
		flags |= FLAG_PERIOD_SELECTION;
		if (moveAppointment) {
			flags|=FLAG_APPOINTMENT_MOVE;
		}
		if (reassignAppointment) {
			flags|=FLAG_APPOINTMENT_REASSIGN;
		}
		if (overlapAppointment) {
			flags|=FLAG_APPOINTMENT_OVERLAP;
		}
		if (editAppointment) {
			flags|=FLAG_APPOINTMENT_EDIT;
		}
	}
	/**
	 * Organiser le style des horaires non ouvrables.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleHoraireNonOuvrable(int backgroundColor,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours())	{
			styleHoraireNonOuvrable.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleHoraireNonOuvrable = new AgendaSelectionStyle(this, fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor) );
		}
	}
	/**
	 * Permet de modifier le premier jour de la semaine (borné entre 1 et 7).
	 * @param value
	 */
	public void setNum1erJourDeLaSemaine(int value)	{
		firstDayWeek = Math.max(1,Math.min(7,value));
		view.actualiser();
	}
	public WDEntier4 getNum1erJourDeLaSemaine() {
		return new WDEntier4(firstDayWeek);
	}
	/**
	 * Renvoie l'indice du rendez-vous sélectionné, ou 0 si aucun.
	 */
	@Override
	public WDObjet getValeur() {
		WDRendezVous appo;
		appo = selectedAppointment;
		if (appo!=null)
		{
			return new WDEntier4(WDConversions.toOneBased(model.indexOfAppointment(appo)));
		}
		return new WDEntier4(0);
	}
	/**
	 * Organiser le style des horaires sélectionnés.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleHoraireSelectionne(int backgroundColor,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			styleHoraireSelectionne.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleHoraireSelectionne = new PlanningEventStyle(this, fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor) );
		}
	}
	/**
	 * Organiser le style des rendez-vous sélectionnés.
	 * @param border Cadre utilisé.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleRendezVousSelectionne(Cadre border,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			styleRendezVousSelectionne.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleRendezVousSelectionne = new AgendaCellStyle(this, border, fontSpec, getColorFromGen(foregroundColor),  WDColor.getTransparent());
		}
	}
	/**
	 * Organiser le style des horaires ouvrables.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleHoraireOuvrable(int backgroundColor,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours())	{
			styleHoraireOuvrable.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleHoraireOuvrable = new AgendaStateStyle(this, fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor) );
		}
	}
	/*
	 * Fixer la couleur du champ.
	 * 
	 * @param paramWDColor
	 *            couleur
	 */
	@Override
	protected void appliquerCouleur(int paramWDColor) {
		WDColor bPerso;
		bPerso = ColorUtils2.fromWDColor(paramWDColor);
		if (styleDefaut!=null)	{
			styleDefaut.setProperty(2,bPerso);
		}
		if (stylePlageHoraire!=null) {
			stylePlageHoraire.setProperty(2,bPerso);
		}
		if (styleEnteteJourSemaine!=null) {
			styleEnteteJourSemaine.setProperty(2,bPerso);
		}
		if (styleEnteteMois!=null) {
			styleEnteteMois.setProperty(2,bPerso);
		}
		if (styleEnteteNumSemaine!=null) {
			styleEnteteNumSemaine.setProperty(2,bPerso);
		}
		repeindreChamp();
	}
	// Arrondit une granularité (en minutes) à un diviseur de 60, ou la garde telle quelle au-delà, limitée à une journée
	private final int normalizeGranularity(int granularity) {
		granularity=Math.abs(granularity);

		int realValue,value0;
		if (granularity>60) {
			realValue = granularity * 60 / 60;
		} else {
			value0 = 60 / granularity;
			realValue = 60 / value0;
		}
		if (realValue > 1440) {
			realValue = 1440;
		}
		return realValue;
	}
	/**
	 * Permet de récupérer la couleur de fond correspondante à un horaire ouvré en fonction du jour. 
	 * @param pdRef
	 */
	public WDColor getCouleurFondHoraireOuvrableSelonJour(PackedDate pdRef) {
		CellStyle style0;

		style0 = styleHoraireOuvrable;

		if (pdRef.isSameDate(PackedDate.now())) {
			style0 = styleAujourdhui;

		} else if (pdRef.isSpecialFlag()) {
			style0 = styleJourFerie;

		} else if (pdRef.isSaturday()) {
			style0 = styleSamedi;

		} else if (pdRef.isSunday()) {
			style0 = styleDimanche;
		}

		if (style0!=styleHoraireOuvrable) {
			//	remplissage automatique => renvoyer la valeur définitive
			WDColor branche0;
			branche0=(WDColor)style0.getProperty(3,false);
			if (!branche0.isAutomatic()) {
				return branche0;
			}
		}
		return (WDColor)styleHoraireOuvrable.getProperty(3, true );
	}

	final boolean setAppointmentSelected(WDRendezVous app) {
		if (!isAppointmentSelected(app)) {
			selectedAppointment=app;
			repeindreChamp();
			return true;
		}
		return false;
	}

	/**
	 * Récupérer le cadre autour du champ.
	 */
	public final Cadre getCadreExterieur() {
		return cadreExterieur;
	}
	/**
	 * Propriété StyleDéfaut
	 */
	public final CellStyle getStyleDefaut() {
		return styleDefaut;
	}

	public final WDObjet getInfoXY(int posType,int x,int y) {
		if ((posType & FLAG_SCREEN_RELATIVE_POSITION)>0) {
			posType&=~FLAG_SCREEN_RELATIVE_POSITION;

			int[] viewPos;
			viewPos = new int[2];
			view.getLocationOnScreen(viewPos);

			x-=viewPos[0];
			y-=viewPos[1];
		}
		switch (posType) {
			case 1 :
				return new WDEntier4(view.getResourceIndexAt(x, y));
			case 2 :
				return new WDChaine(view.getResourceNameAt(x,y));
			case 3 :
				return new WDChaine(view.getCellLabel(x,y));
			default:
				WDErreurManager.signalerErreur( Messages.getMessage(MESSAGES[6], String.valueOf(posType)));
		}
		return null;
	}

	/**
	 * Organiser le style de l'entête des jours de la semaine.
	 * @param border Cadre utilisé.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 * @param horizontallyAlign Alignement horizontal du texte.
	 * @param height Hauteur des entêtes.
	 */
	protected void setStyleEnteteJourSemaine(Cadre border,int backgroundColor,int foregroundColor,FontSpec fontSpec,int horizontallyAlign,int height) {
		headersHeight=DisplayUtils.toPixelsDefault(height,2);
		if (isChangementAgencementEnCours()) {
			styleEnteteJourSemaine.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleEnteteJourSemaine = new AgendaItemStyle(this, getBorderFromGen(border), fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor), horizontallyAlign,1  );
		}
	}	
	/**
	 * Organiser le style de l'entête des mois.
	 * @param border Cadre utilisé.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 * @param horizontallyAlign Alignement horizontal du texte.
	 */
	protected void setStyleEnteteMois(Cadre border,int backgroundColor,int foregroundColor,FontSpec fontSpec,int horizontallyAlign) {
		if (isChangementAgencementEnCours()) {
			styleEnteteMois.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleEnteteMois = new AgendaHeaderStyle(this, getBorderFromGen(border), fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor), horizontallyAlign,1  );
		}
	}
	/**
	 * Organiser le style de l'entête des numéros de semaine.
	 * @param border Cadre utilisé.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 * @param horizontallyAlign Alignement horizontal du texte.
	 */
	protected void setStyleEnteteNumSemaine(Cadre border,int backgroundColor,int foregroundColor,FontSpec fontSpec,int horizontallyAlign) {
		if (isChangementAgencementEnCours()) {
			styleEnteteNumSemaine.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleEnteteNumSemaine = new AgendaHeaderStyle(this, getBorderFromGen(border), fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor), horizontallyAlign,1  );
		}
	}
	/**
	 * Organiser le style de la plage horaire.
	 * @param border Cadre utilisé.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStylePlageHoraire(Cadre border,int backgroundColor,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			stylePlageHoraire.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			stylePlageHoraire = new AgendaHeaderStyle(this, getBorderFromGen(border), fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor), 2,0  );
		}
	}
	/**
	 * Propriété DateDebut
	 * Lire la date de début du rdv sélectionné ou de la plage sélectionnée.
	 */
	public WDObjet getDateDebut() {
		WDRendezVous appo;
		appo = selectedAppointment;
		if (appo!=null)	{
			return appo.getDateDebut().getClone();
		}
		TimeSlot slot;
		slot = view.getTimeSlot();

		if (slot!=null) {
			return new WDDateHeure(slot.date ,slot.startTime);
		}
		return WDAllocationFactory.creerChaine("");
	}

	/**
	 * Spécifier la plage horaire ouvrable.
	 * @param startHour Heure de début.
	 * @param endHour Heure de fin.
	 */
	public final void setPlageHoraireOuvrable(String startHour, String endHour) {
		model.setDefaultFormat(startHour,endHour);
	}
	/**
	 * Spécifier la plage horaire visible.
	 * @param startHour Heure de début.
	 * @param endHour Heure de fin.
	 */
	public final void setPlageHoraireVisible(String startHour, String endHour) {
		model.setTitleFormat(startHour,endHour);
	}
	/**
	 * Propriété PlageHoraireVisible : "hhmm" de début et de fin séparés par une tabulation.
	 */
	public final String getPlageHoraireVisible() {
		TimeOfDay startTime;
		TimeOfDay endTime;

		startTime = model.getFont();
		endTime = model.getTitleFont();

		return new StringBuilder(9).append(WDConversions.padNumber(startTime.getHours(),2)).append(WDConversions.padNumber(startTime.getMinutes(),2)).append("\t").append(WDConversions.padNumber(endTime.getHours(),2)).append(WDConversions.padNumber(endTime.getMinutes(),2)).toString();
	}
	/**
	 * Indique si la réassignation des rendez-vous est autorisée.
	 */
	public final boolean isAppointmentReassignEnabled() {
		return (flags & FLAG_APPOINTMENT_REASSIGN)>0;
	}

	@Override
	protected void appliquerCouleurFond(int paramWDColor) {
		if (styleDefaut!=null)	{
			styleDefaut.setProperty(3,ColorUtils2.fromWDColor(paramWDColor));
		}	
		
		if (styleHoraireOuvrable!=null)	{
			styleHoraireOuvrable.setProperty(3,ColorUtils2.fromWDColor(paramWDColor));
		}	
		repeindreChamp();		
	}

	@Override
	public WDObjet get(int indice) {
		WDRendezVous appointment;
		appointment = model.getAppointment(WDConversions.toZeroBased(indice));
		if (appointment!=null) {
			return appointment;
		} 
		WDErreurManager.signalerErreur( Messages.getMessage(MESSAGES[8], getName(),"",String.valueOf(model.getAppointmentCount())));
		return null;
	}
	/**
	 * Permet de définir le style du libellé du champ Agenda ou Planning.
	 * @param colorText 
	 * @param fontSpec 
	 * @param alignxLibelle 
	 * @param shadow 
	 * @param colorShadow 
	 */
	protected void setStyleLibelle(int colorText,FontInstance fontSpec,int alignxLibelle,int shadow,int colorShadow) {
		TextView libelle;
		libelle =  view.getTitleLabel(); 
		if (libelleVisible) {
			fontSpec.applyTo(libelle);
			libelle.setTextColor(ColorUtils2.toArgb(colorText));
			ViewUtils.setHorizontalGravity(libelle,alignxLibelle);
		} else {
			libelle.setVisibility(View.GONE);
		}
		if (shadow!=0) {
			ViewUtils.setShadowForPosition(libelle,shadow,ColorUtils2.toArgb(colorShadow));
		}

	}

	/**
	 * Positionner le style des samedis.
	 * @param backgroundColor Couleur de fond.
	 * @param foregroundColor Couleur de la police.
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleSamedi(int backgroundColor,int foregroundColor,FontSpec fontSpec) {
		if (isChangementAgencementEnCours()) {
			styleSamedi.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			styleSamedi = new PlanningHeaderStyle (this, fontSpec, getColorFromGen(foregroundColor),getColorFromGen(backgroundColor) );
		}
	}
	protected PackedDate getCurrentPeriodFirstDay(PackedDate firstDay) {
		Calendar cal;
		cal = WDConversions.getCalendar();
		firstDay.fillCalendar( cal );
		switch(periodType) {
			case PERIOD_WEEK:
				// recule jusqu'au premier jour de la semaine
				cal.add(Calendar.DAY_OF_YEAR, ((firstDay.getDayOfWeek() - firstDayWeek) * -1));
				break;
			case PERIOD_MONTHS:
				cal.add(Calendar.DAY_OF_YEAR,(cal.get(Calendar.DAY_OF_MONTH) - 1) * -1 );
				break;
			default:
				return firstDay;
		}
		return new PackedDate( cal );
	}

	/**
	 * Donne la position du champ sous forme de date.
	 * @param posMode 2 : date renvoyée par la vue ; 5 : premier jour du mois de la première date visible ; sinon première date visible.
	 */
	public String getPosition(int posMode) {
		PackedDate date;
		switch (posMode) {
			case 2:
				date = view.getSelectedDate();
				return date!=null ? date.formatCompact() : "";
			case 5:
				date = view.getFirstDate();
				if (date!=null) {
					Calendar cal = WDConversions.getCalendar();
					date.fillCalendar(cal);
					cal.add(Calendar.DAY_OF_MONTH,(cal.get(Calendar.DAY_OF_MONTH) - 1) * -1);
					return new PackedDate(cal).formatCompact();
				}
				return "";
			default:
				date = view.getFirstDate();
				return date!=null ? date.formatCompact() : "";
		}
	}
	@Override
	protected void appliquerTransparent() {
	}
	/**
	 * Récuperer si on a la séléction de période
	 */
	public WDBooleen getSelectionPeriode() {
		return new WDBooleen((flags & FLAG_PERIOD_SELECTION) > 0);
	}
	public void setSelectionPeriode(boolean value) {
		if (value) {
			flags|=FLAG_PERIOD_SELECTION;
		} else {
			flags&=~FLAG_PERIOD_SELECTION;
		}
	}
	public final int getResourceHeaderWidth() {
		return resourceHeaderWidth;
	}
	@Override
	public void onPeriodChanged() {
		periodFirstDay = null;
		appelPCode(138);
	}
	/**
	 * Utiliser la fenêtre interne spécifiée pour l'affichage et la saisie des rendez-vous.
	 * @param name Nom de la fenêtre interne (fenêtre par défaut si vide).
	 */
	protected final void setFenetreInterneRDV(String name) {
		fenetreInterneRDV=WDFenetreInterne.load(StringUtils.isNullOrEmpty(name)?(DEFAULT_FENETRE_INTERNE):(name),getFenetreMere(),null);
		if (fenetreInterneRDV!=null) {
			fenetreInterneRDV.appliquerAncrage(0, 0, 0, 0, 0);
			fenetreInterneRDV.setAutoAnchoring(true);
		}
	}
	/**
	 * Organiser le style par défaut de l'agenda.
	 * @param border Cadre autour du champ.
	 * @param backgroundColor Couleur de fond (-1 : aucune).
	 * @param foregroundColor Couleur de la police (-1 : aucune).
	 * @param fontSpec Police utilisée.
	 */
	protected void setStyleDefaut(Cadre border,int backgroundColor,int foregroundColor,FontInstance fontSpec) {
		WDColor bPerso;
		WDColor fPerso;

		if (isChangementAgencementEnCours()) {
			styleDefaut.setProperty(4,fontSpec);
			repeindreChamp();
		} else {
			fPerso = (foregroundColor!=-1?(ColorUtils2.fromWDColor(foregroundColor)):(null));
			bPerso = (backgroundColor!=-1?(ColorUtils2.fromWDColor(backgroundColor)):(null));

			styleDefaut = new BaseCellStyle(border, fontSpec==null?FontInstance.getDefault():fontSpec, fPerso, bPerso);
		}
	}
	/**
	 * Indique si l'utilisateur peut faire une saisie directe de rendez-vous.
	 */
	public final boolean isAppointmentEditionEnabled() {
		return (flags & FLAG_APPOINTMENT_EDIT)>0;
	}
	/**
	 * Propriété HeureOuvrableFin
	 */
	public WDObjet getHeureOuvrableFin() {
		return new WDChaine(model.getDefaultFormat().getNext().toHexString());	
	}
	/**
	 * Propriété HeureOuvrableDebut
	 */
	public WDObjet getHeureOuvrableDebut() {
		return new WDChaine(model.getDefaultFormat().getCurrent().toHexString());
	}

	final boolean isInitialPeriodFlag() {
		return initialPeriodFlag;
	}

	/**
	 * Supprimer une ressource.
	 * @param name Nom de la ressource à supprimer. 
	 * @throws NumberedMessage la ressource n'a pas pu être supprimée.
	 */
	public final void supprimerRessource(String name) throws NumberedMessage {
		try {
			if (!model.removeResource(name)) {
				throw new NumberedMessage(Messages.getMessage(MESSAGES[2],name,getName()));
			}
		} catch(NumberedMessage e) {
			throw e;
		}
	}
	/**
	 * Ajouter un rendez-vous dans la mémoire de ce planning.
	 * @param appointmentList Référence du rendez-vous à ajouter
	 * @return Indice du rendez-vous dans la mémoire du planning
	 */
	public final int ajouterRendezVous(WDRendezVous appointmentList) {
		return model.addAppointment(appointmentList);
	}
	public final void supprimerTout() {
		model.clearContent();
	}
	/**
	 * Permet de récupérer le nombre de jours affichés dans le planning.
	 */
	public WDObjet getNbJourAffiche() {
		return new WDEntier4(displayedDaysCount);
	}
	public final int getDisplayedDaysCount() {
		return displayedDaysCount;
	}

	/**
	 * Permet de définir le type de période et le nombre d'unités à afficher.
	 * @param nbUnitPeriod
	 * @param nbDisplayedUnitPeriod
	 */
	public void setPeriodeAffichee(int nbUnitPeriod,int nbDisplayedUnitPeriod) {
		updatePeriode(nbUnitPeriod,nbDisplayedUnitPeriod);
	}
		
	/**
	 * Indique si le rendez-vous peut chevaucher d'autres rendez-vous.
	 */
	public final boolean isAppointmentOverlapEnabled() {
		return (flags & FLAG_APPOINTMENT_OVERLAP)>0;
	}

	@Override
	public final View getCompConteneur() {
		return getCompPrincipal();
	}
	@Override
	public final View getCompPrincipal() {
		return view;
	}
	/**
	 * Propriete StyleEnteteMois
	 */
	public final CellStyle getStyleEnteteMois() {
		return styleEnteteMois;
	}

	/**
	 * Permet de modifier l'heure de fin des créneaux ouvrables.
	 * @param value
	 */
	public void setHeureOuvrableFin(String value) {
		model.setDefaultFont(value);
	}
	/**
	 * Accéder au planning.
	 */
	public final PlanningLayout getView() {
		return view;
	}	
	public final boolean isShowMonthsHeader() {
		return (flags & FLAG_SHOW_MONTHS_HEADER)>0 && styleEnteteMois!=null;
	}
	public final boolean isAnchorResourceHeight() {
		return (flags & FLAG_ANCHOR_RESOURCE_HEIGHT)>0;
	}
	public final boolean isFixedResourceHeaderWidth() {
		return (flags & FLAG_FIXED_RESOURCE_HEADER)>0;
	}
	
	/**
	* Indique si l'utilisateur peut faire une saisie directe de rendez-vous.
	*/
	public WDBooleen getSaisieDirecteRDV() {
		return new WDBooleen((flags & FLAG_APPOINTMENT_EDIT)>0);
	}
	public abstract int getDayLabelVerticalAlignment();
	public abstract int getDayLabelHorizontalAlignment();
	public final String getHourMask() {
		return hourMask;
	}

	/**
	 * Utiliser une nouvelle date de départ pour l'affichage.
	 * @param firstDateUsedWL
	 */
	public final void setPremierJourAffiche(WDDate firstDateUsedWL)	{
		this.periodFirstDay = new PackedDate( firstDateUsedWL );
		view.setSelectedDate(getCurrentPeriodFirstDay(this.periodFirstDay),true);
	}
	/**
	 * La date de début ne peut pas être modifiée : signale une erreur.
	 * @param poDate
	 */
	public void setDateDebut(String poDate)	{
		WDErreurManager.signalerErreur( Messages.getMessage(MESSAGES[1],EWDPropriete.PROP_DATEDEBUT.toString()));
	}	

	/**
	 * Appelée par la vue quand un rdv est sélectionné.
	 * @param appointment
	 */
	@Override
	public void onAppointmentSelected(WDRendezVous appointment) {
		if (!isAppointmentSelected(appointment) && setAppointmentSelected(appointment)) {
			appelPCode(130,appointment);
		}
	}	
	/**
	 * Autorise ou non la saisie directe de rendez-vous.
	 * @param value
	 */
	public void setSaisieDirecteRDV(boolean value)	{
		if (value) {
			flags|=FLAG_APPOINTMENT_EDIT;
		} else {
			flags&=~FLAG_APPOINTMENT_EDIT;
		}
	}
	/**
	 * Supprimer un rendez-vous.
	 * @param poAppointment Indice du rendez-vous à supprimer, ou -1 pour le rendez-vous sélectionné.
	 * @throws NumberedMessage l'appel de la fonction a échoué.
	 */
	public final void supprimerRendezVous(int poAppointment) throws NumberedMessage {
		if (poAppointment==-1) {
			poAppointment = selectedAppointment!=null?model.indexOfAppointment(selectedAppointment):-1;
			if (poAppointment<0) {
				return;
			}
		}
		if (model.removeAppointment(poAppointment)) {
			throw new NumberedMessage(Messages.getMessage(MESSAGES[4],String.valueOf(poAppointment)) + MESSAGES[0] + Messages.getMessage(MESSAGES[3], "",String.valueOf(model.getAppointmentCount())));
		}
	}
	/**
	 * Modifier la hauteur d'une ressource.
	 * @param value
	 */
	public void setHauteurLigne(int value) {
		setHauteurRessource(value);
	}	
	public WDEntier4 getHauteurLigne() {
		return getHauteurRessource();
	}
	/**
	 * Récupérer le style de l'entête des numéros de semaine.
	 */
	public final CellStyle getStyleEnteteNumSemaine() {
		return styleEnteteNumSemaine;
	}
	protected final void setCallbackPCodeDeplacementRendezVous(String callbackName) {
		if (callbackDeplacementRDV==null) {
			callbackDeplacementRDV=WDCallback.findCallback(callbackName,-1);
		}
		WDAppelContexte.getContexte().getCallbackManager().register(callbackDeplacementRDV);
	}
	public final String getWeekNumberMask() {
		return weekNumberMask;
	}
	/**
	 * Appelée quand un nouveau rdv est créé par la vue.
	 * @param app
	 */
	@Override
	public void onNewAppointment(WDRendezVous app) {
		WDObjet	result0;
		result0 = appelPCode(135,app);
		if (result0==null || result0 instanceof WDVoid || result0.getBoolean()) {
			model.addAppointment(app);
		}
	}	
	
	/**
	 * Autorise ou non le déplacement des rendez-vous.
	 * @param value
	 */
	public void setDeplacementRDV(boolean value)	{
		if (value)	{
			flags|=FLAG_APPOINTMENT_MOVE;
		}	else	{
			flags&=~FLAG_APPOINTMENT_MOVE;
		}
	}
	public WDObjet getDeplacementRDV() {
		return new WDBooleen(isAppointmentMoveEnabled());
	}

	/**
	 * Appelée quand un rdv est réassigné par la vue.
	 * @param app
	 */
	@Override
	public void onAppointmentReassigned(WDRendezVous app) {
		appelPCode(139,app);
	}
	/**
	 * Définir la granularité du déplacement, celle de la durée et l'affichage continu des rendez-vous.
	 * @param displayShift Granularité de déplacement en minutes.
	 * @param bodyShift Granularité de la durée en minutes.
	 * @param granularitePlanning unité de temps planning 
	 * @param regularRDV indique si les rendez-vous sont affichés en continu.
	 */
	protected final void setParamAffichageRDV(int displayShift,int bodyShift,int granularitePlanning,boolean regularRDV) {
		displayGranularity=normalizeGranularity(displayShift);
		durationGranularity=normalizeGranularity(bodyShift);
		continuousAppointment = regularRDV;
	}
	

	/**
	 * Permet de définir le début des créneaux ouvrables.
	 * @param value
	 */
	public void setHeureOuvrableDebut(String value) {
		model.setDefaultCaption(value);
	}
	/**
	 * Indique si l'utilisateur peut déplacer un rendez-vous dans la grille.
	 */
	public final boolean isAppointmentMoveEnabled() {
		return (flags & FLAG_APPOINTMENT_MOVE)>0;
	}
	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		periodFirstDay = PackedDate.now();
		view.setSelectedDate(this.getCurrentPeriodFirstDay(this.periodFirstDay),true);
		if (!libelleVisible) {
			View comp;
			comp = view.getTitleLabel();
			if (comp!=null) {
				comp.setVisibility(View.GONE);
			}
		}
	}
	protected final void setCallbackPCodeSelectionRendezVous(String callbackName) {
		if (callbackSelectionRDV==null) {
			callbackSelectionRDV=WDCallback.findCallback(callbackName,-1);
		}
		WDAppelContexte.getContexte().getCallbackManager().register(callbackSelectionRDV);
	}

	/**
	 * Indique si l'utilisateur peut faire une sélection de période.
	 */
	public final boolean isPeriodSelectionEnabled() {
		return (flags & FLAG_PERIOD_SELECTION) > 0;
	}
	public void clearAppointmentSelection() {
		selectedAppointment=null;
	}
	/**
	 * Récupérer la granularité (en minutes) de la durée des rendez-vous.
	 */
	public final int getDurationGranularity() {
		return durationGranularity;
	}
	/**
	 * Indique si les rendez-vous sont affichés en continu sur la période.
	 */
	public final boolean isContinuousAppointment() {
		return continuousAppointment;
	}
	public final int getHeadersHeight() {
		return headersHeight>0?headersHeight:PlanningLayout.HEADER_HEIGHT;
	}
	/**
	 * Lire le premier jour de la semaine
	 */
	public final int getFirstDayWeek() {
		return firstDayWeek;
	}
	public final int getResourceHeight()
	
	{
		return resourceHeight;
	}

	public final CellStyle getStyleEnteteJourSemaine() {
		return styleEnteteJourSemaine;
	}
	public final CellStyle getStyleRendezVous() {
		return styleRendezVous;
	}
	public final CellStyle getStylePlageHoraire() {
		return stylePlageHoraire;
	}
	final int getPeriodType() {
		return periodType;
	}
	public final WDRendezVous getRendezVousSelectionne() {
		return selectedAppointment;
	}
	@Override
	public void onAppointmentMoved(WDRendezVous app) {
		appelPCode(131,app);
	}
	// Déchiffre une chaîne : XOR de chaque caractère avec une clé cyclique de 5 valeurs
	private static String decodeChars(char[] sAMulticharTranscoder) {
		int lengthMulticharsTab,indiceMultichars;
		lengthMulticharsTab = sAMulticharTranscoder.length;

		indiceMultichars=0;
		while (lengthMulticharsTab > indiceMultichars) {
			int keyIndex = indiceMultichars % 5;
			sAMulticharTranscoder[indiceMultichars]^=(char)(keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 82 : 13 : 51 : 11 : 121);
			indiceMultichars++;
		}
		return new String(sAMulticharTranscoder).intern();
	}
	private static char[] toXorBuffer(String sAToChar) {
		char[] sAMulticharTranscoder;

		sAMulticharTranscoder = sAToChar.toCharArray();
		if (sAMulticharTranscoder.length==1) {
			sAMulticharTranscoder[0]^=(char)0x52;
		}
		return sAMulticharTranscoder;
	}
	@Override
	public void setValeur(WDObjet value) {
	}
	/**
	 * Indique si les plages horaires visibles sont modifiables.
	 */
	public final boolean isVisibleHoursModificationEnabled() {
		return (flags & FLAG_VISIBLE_HOURS_MODIFIABLE)>0;
	}
	
	public final String getDayMask() {
		return dayMask;
	}	

	protected final WDColor getColorFromGen(int poGen)
	{
		return poGen==-1?(CellStyle.DEFAULT_COLOR):(ColorUtils2.fromWDColor(poGen));
	}

	// Un cadre de type 0 reprend le cadre du style par défaut avec la couleur (et le trait) du cadre fourni
	protected Cadre getBorderFromGen(Cadre border) {
		if (border!=null && border.getType()==0) {
			CellStyle defaultStyle = styleDefaut;
			if (defaultStyle!=null) {
				Cadre defaultBorder = (Cadre)defaultStyle.getProperty(1);
				if (defaultBorder!=null) {
					Cadre copy = defaultBorder.copy();
					copy.setBackgroundColor(border.getColor());
					if (border.hasBorder()) {
						copy.setStrokeWidth(border.getStrokeWidth());
						copy.setStyle(border.getStyle());
					}
					border = copy;
				}
			}
		}
		return border;
	}

	public final PlanningModel getModel() {
		return model;
	}
	
	/**
	 * Lire le nom de la première ressource visible.
	 */
	public final String getNomPremiereRessourceVisible() {
		PlanningResourceData ressource;
		ressource = view.getFocusedResource();
		return ressource!=null?(ressource.getName()):("");
	}
	

	protected final void setCallbackPCodeCreationRendezVous(String callbackName) {
		if (callbackCreationRDV==null) {
			callbackCreationRDV=WDCallback.findCallback(callbackName,-1);
		}
		WDAppelContexte.getContexte().getCallbackManager().register(callbackCreationRDV);
	}
	
	public final int[] getAppointmentColors() {
		return appointmentColors;
	}
	/**
	 * Récuperer la fenêtre interne utilisée pour afficher et saisir les rendez-vous
	 */
	public final WDFenetreInterne getFenetreInterneRDV() {
		return fenetreInterneRDV;
	}
	
	/**
	 * Indique si l'entête des numéros de semaine est affiché
	 */
	public final boolean isShowWeekNumbersHeader() {
		return (flags & FLAG_SHOW_WEEK_NUMBERS)>0;
	}

	protected WDObjet creationRendezVous() {
		return null;
	}

	protected void deplacementRendezVous() {
	}

	protected void changementPeriode() {
	}

	public abstract CellStyle getStyleRessource();
	public abstract CellStyle getStyleJourAgendaAuMois(PackedDate thisDate,int thisYearMonth,int minDayMonth);

	protected void selectionRendezVous() {
	}

	public abstract boolean isOrganizer();

	/**
	 * Présence du libellé du champ (au-dessus de la grille).
	 */
	protected void setPresenceLibelle(boolean presence) {
		libelleVisible = presence;
	}

	/**
	 * Hauteur d'une ligne (ressource) dans l'unité d'affichage de la fenêtre.
	 */
	public WDEntier4 getHauteurRessource() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(resourceHeight, 1, getDisplayUnit()));
	}

	public void setHauteurRessource(int hauteur) {
		resourceHeight = DisplayUtils.toPixelsDefault(hauteur, getDisplayUnit());
	}

	/**
	 * Indique si la période affichée suit la largeur du champ (jour, jours, semaine ou mois selon la place) : le champ
	 * affiche la période qu'on lui donne.
	 */
	public boolean isAutoDisplayMode() {
		return false;
	}

	/**
	 * Largeur minimale d'une colonne de jour : le nom court d'un jour et ses marges.
	 */
	public int getMinDayWidth() {
		return Math.max(1, view.shortDayNameWidth + PlanningLayout.DOUBLE_PADDING);
	}

	/**
	 * Détecteur des gestes propres au champ : les défilements entre périodes sont ceux de la vue, le champ n'en a pas
	 * d'autre.
	 */
	public GestureDetector getGestureDetector() {
		return null;
	}

	/**
	 * Appui long sur la grille hors d'un rendez-vous : le champ n'a pas d'action dessus.
	 */
	public boolean onLongClick(View vue) {
		return false;
	}

	public int getHourHeight() {
		return 0;
	}

	@Override
	public boolean isChampFocusable() {
		return false;
	}

	public boolean isUseAppointmentFI()
	{
		return true;
	}
}

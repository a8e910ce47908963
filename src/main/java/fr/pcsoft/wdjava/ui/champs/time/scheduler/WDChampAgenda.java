/*
 * Agenda field built on the shared planning/agenda base, adding month-view rules and styling. In
 * month mode the first displayed day is the week start found by stepping back from the first of a
 * month, using the inherited firstDayWeek. Day cells get a style by priority: out-of-month, today,
 * holiday, Saturday, Sunday, then alternating rows. The period type and day count persist as
 * "periode\tcount" text and are restored through updatePeriode. Public period codes are mapped to
 * internal ones on entry and back on read.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.api.WDAPIAgenda;
import fr.pcsoft.wdjava.api.WDAPIPlanning;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.persistence.PersistenceManager;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.Calendar;

/**
 * champ agenda
 */
@ClassAnnotation(classes = {WDAPIAgenda.class, WDAPIPlanning.class})
public class WDChampAgenda extends WDChampPlanningEtAgenda {
	// Message keys resolved once at class load by toXorBuffer then decodeChars; indices 0 to 3 are
	// used by error, assertion, log and type-name calls below.
	private static final String CHAINES[] = {
		/*   0 */ decodeChars(toXorBuffer("")),
		/*   1 */ decodeChars(toXorBuffer("")),
		/*   2 */ decodeChars(toXorBuffer("")),
        /*   3 */ decodeChars(toXorBuffer(""))
	};
	
	/**
	 * La période est une semaine
	 */
	protected static final int PERIODE_SEMAINE	= 1;
	/**
	 * La période est une semaine de cinq jours
	 */ 
	protected static final int PERIODE_SEMAINE_OUVREE = 2;
	/**
	 * La période est un mois
	 */
	protected static final int PERIODE_MOIS = 3;
	
	/**
	 * La période est un jour
	 */
	protected static final int PERIODE_JOUR = 0;
	
	/**
	 * La période est un an
	 */
	protected static final int PERIODE_ANNEE = 5;

    /**
	 * Le style appliqué aux lignes paires du planning 
	 */
	protected CellStyle styleLignePaire = null;

	/**
	 * Le style appliqué aux lignes impaires du planning 
	 */
	protected CellStyle styleLigneImpaire = null;
	
	/**
	 * Le style appliqué aux jours hors mois 
	 */
	protected CellStyle styleJourHorsMois = null;

    // Pixel height added per hour, set by setParamPlageHoraire; 0 until then.
    private int hourHeight = 0;
	private int dayLabelHorizontalAlignment = 2;
	private int dayLabelVerticalAlignment = 0;

    /*
    recule la date jusqu'au premier jour de semaine qui la précède
     */
    private void alignToFirstDay(Calendar cal) {
        // Converts the Calendar weekday into the scale used by firstDayWeek before the two are
        // compared.
        byte firstDayOfWeek = DateTimeUtils.getPreviousDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
        int shift;
        // The date always moves back. Example: value 3, firstDayWeek 1 gives -2 days; value 1,
        // firstDayWeek 3 gives 2 - 7 = -5; equal values give a full week back.
        if (firstDayOfWeek != firstDayWeek) {
            shift = firstDayWeek - firstDayOfWeek;
            cal.add(Calendar.DAY_OF_YEAR, firstDayOfWeek < firstDayWeek ? shift - 7 : shift);
        } else {
            cal.add(Calendar.DAY_OF_YEAR, -7);
        }
    }

    protected void setStyleLignePaire(int couleurDeFond, int couleurDeSecondPlan, FontSpec police)
	{
		// During a layout change only the font (property 4) of the existing style is replaced, so
		// the style must already exist; otherwise a new style is built with the second-plan colour
		// before the background.
		if( isChangementAgencementEnCours() )
		{
			this.styleLignePaire.setProperty( 4, police );
			repeindreChamp();
		}
		else
			this.styleLignePaire = new AgendaDefaultStyle( this, police,
                    getColorFromGen(couleurDeSecondPlan),
                    getColorFromGen(couleurDeFond));
	}

	@Override
	protected PackedDate getNextPeriodFirstDay(PackedDate date)
	{
		if( this.periodType == PERIODE_MOIS )
		{
			Calendar cal = WDConversions.getCalendar();
			date.fillCalendar(cal);

			// Example: 15 March becomes 15 May, then 1 May, then the week start before 1 May.
			cal.add( Calendar.MONTH, +2 );
			cal.set( Calendar.DAY_OF_MONTH, 1 );

            alignToFirstDay(cal);

            return new PackedDate(cal);
		}
		else
			return super.getNextPeriodFirstDay( date );
	}
	
	public final int getPeriodeAffichee()
	{
		// Unmatched period types fall through and report 0, the same as a day period.
		int result = 0 ;
		
		switch( getPeriodType() )
		{
		case PERIODE_JOUR :
			result = 0 ;
			break;
		case PERIODE_SEMAINE :
			// A week showing exactly 5 days is reported as the working-week code rather than as a
			// week.
			result = ( displayedDaysCount ==5 ? PERIODE_SEMAINE_OUVREE : PERIODE_SEMAINE );
			break;
		case PERIODE_MOIS :
			result = PERIODE_MOIS;
			break;
		case PERIODE_ANNEE :
			result = PERIODE_ANNEE;
			break;
			
		}
		
		return result ;
	}

	@Override
	protected PackedDate getPreviousPeriodFirstDay(PackedDate date)
	{
		switch( this.periodType )
		{
		case PERIODE_MOIS: {
			Calendar cal = WDConversions.getCalendar();
			date.fillCalendar(cal);
			// Uses the week start before the first day of the date's own month;
			// getCurrentPeriodFirstDay reaches the same first day by subtracting days instead.
			cal.set( Calendar.DAY_OF_MONTH, 1 );

            alignToFirstDay(cal);

			return new PackedDate( cal );
		}
		default:
			return super.getPreviousPeriodFirstDay(date);
		}
	}

	@Override
	protected PackedDate getCurrentPeriodFirstDay(PackedDate date)
	{
		switch( this.periodType )
		{
		case PERIODE_MOIS: {
			Calendar cal = WDConversions.getCalendar();
			date.fillCalendar(cal);
			// Subtracts DATE - 1 days, e.g. the 17th moves back 16 days to the 1st.
			cal.add( Calendar.DAY_OF_YEAR , (cal.get( Calendar.DATE ) - 1 ) * -1 );

            alignToFirstDay(cal);

            return new PackedDate( cal );
		}
		default:
			return super.getCurrentPeriodFirstDay(date);
		}
	}

    @Override
    public void sauverValeur()
	{
		if( persistant )
		{
            // Stored as type, tab, day count, e.g. month with 7 days saves "3\t7"; restaurerValeur
            // parses this layout.
            String v = periodType + "\t" + displayedDaysCount;

			PersistenceManager.getInstance().save( this, v );
		}
	}
	
	/**
	 * 
	 * @param annotationRDVSurFI Valeur.
	 * @param utiliserRDVSurFI indicateur d'utlisation des annotations.
	 */
	protected final void setFenetreInterneRDV( String annotationRDVSurFI, boolean utiliserRDVSurFI )
	{
		setFenetreInterneRDV( annotationRDVSurFI );
		// Flag 0x800 is read only by isUseAppointmentFI, and only in month mode.
		if( utiliserRDVSurFI )
			flags |= 0x800;
	}

	@Override
	public void release() {
		super.release();
		if( this.styleLigneImpaire != null )
		{
			this.styleLigneImpaire.release();
			this.styleLigneImpaire = null;
		}
		if( this.styleLignePaire != null )
		{
			this.styleLignePaire.release();
			this.styleLignePaire = null;
		}
		if( this.styleJourHorsMois != null )
		{
			this.styleJourHorsMois.release();
			this.styleJourHorsMois = null;
		}
	}

	protected void setStyleJourHorsMois(int couleurDeFond, int couleurDeSecondPlan, FontSpec police)
	{
		if( isChangementAgencementEnCours() )
		{
			this.styleJourHorsMois.setProperty( 4, police );
			repeindreChamp();
		}
		else
			this.styleJourHorsMois = new AgendaStyle( this, police,
                    getColorFromGen(couleurDeSecondPlan),
                    getColorFromGen(couleurDeFond));
	}

	protected final void setPeriodeInitiale(int periodeInitiale, int nbJours)
	{
		// Maps public codes to internal ones: 2 becomes month (3) and 4 becomes year (5); other
		// values pass through unchanged.
		switch( periodeInitiale )
		{
		case PERIODE_JOUR :
			setPeriodeInitiale( PERIODE_JOUR, nbJours, false, 0.0 );
			break;
		case PERIODE_SEMAINE :
			setPeriodeInitiale( PERIODE_SEMAINE, nbJours, false, 0.0 );
			break;
		case 2 :
			setPeriodeInitiale( PERIODE_MOIS, nbJours, false, 0.0 );
			break;
		case 4 :
			setPeriodeInitiale( PERIODE_ANNEE, nbJours, false, 0.0 );
			break;
		default:
			setPeriodeInitiale( periodeInitiale, nbJours, false, 0.0 );
			break;
	}

	}

    @Override
	public String getPosition(int prop)
	{
		// Property 5 gives the first day of the month after the view's first date, in compact
		// form, or an empty string when the view has no first date.
		if( prop == 5 )
		{
			String result;
			PackedDate prochainPlanning = view.getFirstDate();
			if( prochainPlanning != null )
			{
                Calendar cal = WDConversions.getCalendar();				
				prochainPlanning.fillCalendar(cal);				
				// Ajoute un mois au planning.
				cal.add( Calendar.MONTH, +1 );
								
				// on se positionne au premier jour
				cal.add( Calendar.DAY_OF_MONTH, (cal.get( Calendar.DAY_OF_MONTH ) - 1 ) * -1 );

				// Example: a first date of 28 December becomes 28 January, then 1 January.
				prochainPlanning = new PackedDate( cal );
				
				result = prochainPlanning.formatCompact();
			}
			else
				result = "";
			 
			return result;
		}
		else
			return super.getPosition( prop );
	}
	
	@Override
	public boolean restaurerValeur()
	{		
		if( persistant )
		{
			String v = PersistenceManager.getInstance().load( this );
			if( !StringUtils.isNullOrEmpty( v ) )
			{
				// Format de la chaine : periode\tdureeJour
				int separateur = v.indexOf( "\t" );
				// A separator at index 0 is rejected along with a missing one, so "\t7" restores
				// nothing and returns false.
				if( separateur > 0 )
				{
					try
					{
						int periode = Integer.parseInt( v.substring( 0, separateur ) );
						int dureJour = Integer.parseInt( v.substring( separateur + 1 ) );
						
						// The period is applied before the callback 138 runs, and only both
						// numbers parsing lets the method return true.
						updatePeriode(periode, dureJour );
						
						appelPCode(138);
						
						return true;
					}
					catch( NumberFormatException e )
					{
						// Unparsable text is logged and the method returns false without changing
						// the period.
						DebugAsserts.logError( CHAINES[2], e );
					}
				}
			}
		}
		
		return false;
	}	

	protected void setStyleLigneImpaire(int couleurDeFond, int couleurDeSecondPlan, FontSpec police)
	{
		if( isChangementAgencementEnCours() )
		{
			this.styleLigneImpaire.setProperty( 4, police );
			repeindreChamp();
		}
		else
			this.styleLigneImpaire = new AgendaSecondaryStyle( this, police,
                    getColorFromGen(couleurDeSecondPlan),
                    getColorFromGen(couleurDeFond));
	}

	protected final void setStyleLibelleJourEnModeMois(int alignementHorizontalLibelleJour, int alignementVerticalLibelleJour)
	{
		this.dayLabelHorizontalAlignment =	 alignementHorizontalLibelleJour ;
		this.dayLabelVerticalAlignment = alignementVerticalLibelleJour;
	}
	
	@Override
	public CellStyle getStyleJourAgendaAuMois(PackedDate jour, int moisCourant, int indiceLigne)
	{
		CellStyle result;		
		
		// Earlier tests win: an out-of-month Saturday gets the out-of-month style, not the
		// Saturday one.
		if( jour.getMonth() != moisCourant )
			result = this.styleJourHorsMois;
		else if( jour.isSameDate( PackedDate.now() ) )
			result = styleAujourdhui;
		else if( jour.isSpecialFlag() )
			result = styleJourFerie;
		else if( jour.isSaturday() )
			result = styleSamedi;
		else if( jour.isSunday() )
			result = styleDimanche;
		else if( (indiceLigne +1) % 2 == 0 )
			result = styleLignePaire;
		else
			result = styleLigneImpaire;
		
		return result;
	}
	
	@Override
	public final void setPeriodeAffichee(int periode, int nbJour)
	{
		// Test d'abord si la fenêtre est créé.
		if( isFenetreCree() )
		{
			switch( periode )
			{
			case PERIODE_JOUR :
				periode = PERIODE_JOUR;
				break;
			case PERIODE_SEMAINE :
				// A week day count outside 1..7 raises an error, but the values are still passed
				// on below.
				if( nbJour < 1 || nbJour > 7 )
					WDErreurManager.declencherErreur( Messages.getMessage( CHAINES[0], String.valueOf( nbJour )) );
				break;
			case PERIODE_SEMAINE_OUVREE :
				// A working week is stored as a week type with the count forced to 5.
				nbJour = 5;
				periode = PERIODE_SEMAINE;
				break;
			case PERIODE_MOIS:
				periode = PERIODE_MOIS;
				break;
			case PERIODE_ANNEE:
				periode = PERIODE_ANNEE;				
				// Year mode forces at least 1 day, so 0 or negative counts become 1.
				nbJour = Math.max( 1, nbJour );
				break;
			default:
				// Unknown codes raise an error and still reach super.setPeriodeAffichee.
				WDErreurManager.declencherErreur( Messages.getMessage( CHAINES[0], String.valueOf( periode )) );
				break;
			}
		}
		
		super.setPeriodeAffichee(periode, nbJour);
	}

	@Override
	void updatePeriode(int periode, int newDisplayedDaysCount ) 
	{
		// La période mois peut avoir qu'un nombre de jours donnée.
		if( this.periodType != PERIODE_MOIS || periode != PERIODE_MOIS )
			super.updatePeriode(periode, newDisplayedDaysCount);
	}

    @Override
	public String getNomType()
	{
		return Messages.getText( CHAINES[3] );
	}

	@Override
	public int getDayLabelHorizontalAlignment() {
		return this.dayLabelHorizontalAlignment;
	}

    @Override
    protected void setPersistant(boolean persistant) {
        this.persistant = persistant;
    }

    @Override
	public boolean isUseAppointmentFI()
	{
		if( periodType == PERIODE_MOIS )
			return ( flags & 0x800 ) > 0;
		else
			return super.isUseAppointmentFI();
	}

    /**
     * @return toujours true
     */
    @Override
    public boolean isOrganizer() {
        return true;
    }

    /**
	 * Retourne la hauteur (qu'il faut ajouter) pour chaque heure en vue agenda.
	 */
	@Override
	public final int getHourHeight()
	{
		return this.hourHeight;
	}

	@Override
	public int getDayLabelVerticalAlignment() {
		return this.dayLabelVerticalAlignment;
	}
	
	/**
	 * Configuration d'agencement pour le mode agenda.
	 * 
	 * @param hauteurHeure
	 * @param persistant
	 */
	protected final void setParamPlageHoraire(int hauteurHeure, boolean persistant)
	{
		// The hour height is converted to pixels; the persistant argument only sets flag 0x400,
		// leaving the persistant field untouched.
		this.hourHeight = DisplayUtils.toPixelsDefault( hauteurHeure, 2 );
		if( persistant )
			this.flags |= 0x400;
	}
	
	@Override
	public CellStyle getStyleRessource()
	{
		// Not supported by this field type: it reports an assertion failure and returns null.
		DebugAsserts.failWithMessage( CHAINES[1] );

		return null;
	}

	private static String decodeChars( char chars[])
	{
		// Each char is XORed with a five-position repeating key, and the result is interned so
		// identical keys share one instance.
		for( int i = 0, count = chars.length; count > i; ++i ) {
			char c;
			char k = (char) (i%5);
			if( k == 0 )
				c = 97;
			else if( k == 1 )
				c = 100;
			else if( k == 2 )
				c = 35;
			else if( k == 3 )
				c = 106;
			else
				c = 35;
			chars[i] ^= c;
		}
		return new String( chars ).intern();
	}
		
	private static char[] toXorBuffer(String stringValue) {
		final char[] chars = stringValue.toCharArray();
		// Only one-char strings get this extra XOR before decodeChars; longer strings pass through
		// unchanged.
		if( chars.length == 1 )
			chars[0] ^= 35; 
		return chars;
	}

}

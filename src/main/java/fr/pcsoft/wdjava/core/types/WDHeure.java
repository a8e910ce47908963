/*
 * Holds a time of day as four int fields and converts it to and from HHMMSSCCC text, milliseconds
 * since midnight, and hundredths (the integer view). Constructors, the string parser and the field
 * setters store values unchecked. setMillis is the one path that wraps a millisecond count into a
 * day and splits it; the clock, numeric assignment, arithmetic and convertExplicit all use it.
 * Subtracting two times yields a WDDuree, and adding or subtracting a duration or a number yields
 * a new WDHeure.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.time.LocalTime;

/**
 * Type Heure WL : une heure HHMMSSCCC (millisecondes), initialisée à l'heure courante.
 * <p>
 * Vue comme un entier, une heure vaut son nombre de centièmes de seconde depuis minuit (HeureVersEntier).
 */
public class WDHeure extends WDObjetBase implements DateConstants
{
	public static final ObjetSupplier<WDHeure> CREATOR = new HeureFactory();

	/**
	 * Milliseconds in a day, 86400000, the modulus setMillis wraps by.
	 */
	static final long MS_JOURNEE = 24L * 3600 * 1000;

	int heures;
	int minutes;
	int secondes;
	int millisecondes;

	/**
	 * Heure courante
	 */
	public WDHeure()
	{
		setMillis(LocalTime.now().toNanoOfDay() / 1000000);
	}

	public WDHeure(int heures, int minutes, int secondes)
	{
		this(heures, minutes, secondes, 0);
	}

	public WDHeure(int heures, int minutes, int secondes, int millisecondes)
	{
		this.heures = heures;
		this.minutes = minutes;
		this.secondes = secondes;
		this.millisecondes = millisecondes;
	}

	/**
	 * @param heure heure au format HHMMSS[CC[C]]
	 */
	public WDHeure(String heure)
	{
		setValeur(heure);
	}

	public WDHeure(WDObjet valeur)
	{
		setValeur(valeur);
	}

	/**
	 * Lit une heure HHMMSSCC (centièmes) ou HHMMSSCCC (millièmes)
	 */
	static int[] lireHeure(String chaine)
	{
		String s = chaine.trim();
		int fraction = WDDate.lireNombre(s, 6, 9);
		// Counts the fraction digits after the six HHMMSS digits, capped at 3, and scales them to
		// milliseconds: "1230455" has one digit, so 5 becomes 500; "12304512" gives 12, which
		// becomes 120; three digits are already milliseconds.
		int chiffres = Math.min(Math.max(s.length() - 6, 0), 3);
		if (chiffres == 1)
		{
			fraction *= 100;
		}
		else if (chiffres == 2)
		{
			fraction *= 10;
		}
		return new int[] { WDDate.lireNombre(s, 0, 2), WDDate.lireNombre(s, 2, 4), WDDate.lireNombre(s, 4, 6), fraction };
	}

	static String formaterHeure(int h, int m, int s, int ms)
	{
		return WDDate.formater(h, 2) + WDDate.formater(m, 2) + WDDate.formater(s, 2) + WDDate.formater(ms, 3);
	}

	/**
	 * @return le nombre de millisecondes depuis minuit
	 */
	long getMillis()
	{
		return ((heures * 60L + minutes) * 60 + secondes) * 1000 + millisecondes;
	}

	void setMillis(long ms)
	{
		// The double modulo also maps negative counts into the day: -1000 becomes 86399000, which
		// is 23:59:59.000.
		ms = ((ms % MS_JOURNEE) + MS_JOURNEE) % MS_JOURNEE;
		millisecondes = (int) (ms % 1000);
		secondes = (int) (ms / 1000 % 60);
		minutes = (int) (ms / 60000 % 60);
		heures = (int) (ms / 3600000);
	}

	@Override
	public int getTypeVar()
	{
		return 25;
	}

	@Override
	public boolean isHeure()
	{
		return true;
	}

	public int getHours()
	{
		return heures;
	}

	public int getMinutes()
	{
		return minutes;
	}

	public int getSeconds()
	{
		return secondes;
	}

	/**
	 * @return les millisecondes sur 3 chiffres
	 */
	public String getFraction()
	{
		return WDDate.formater(millisecondes, 3);
	}

	public void setHours(int heures)
	{
		this.heures = heures;
	}

	public void setMinutes(int minutes)
	{
		this.minutes = minutes;
	}

	public void setSeconds(int secondes)
	{
		this.secondes = secondes;
	}

	public void setFraction(int millisecondes)
	{
		this.millisecondes = millisecondes;
	}

	@Override
	public String getString()
	{
		return formaterHeure(heures, minutes, secondes, millisecondes);
	}

	@Override
	public String getHeure()
	{
		return getString();
	}

	@Override
	public int getInt()
	{
		// The integer view is in hundredths: 10:00:00.000 is 36000000 ms, so getInt returns
		// 3600000, and the last millisecond digit is dropped.
		return (int) (getMillis() / 10);
	}

	@Override
	public long getLong()
	{
		return getInt();
	}

	@Override
	public double getDouble()
	{
		return getInt();
	}

	@Override
	public long getTimeInMillis()
	{
		return getMillis();
	}

	/**
	 * Conversion explicite : une heure invalide est ramenée dans la journée
	 */
	public void convertExplicit()
	{
		// Out-of-range fields are folded by recomputing the count: hours 25 gives 90000000 ms,
		// which wraps to 01:00:00.000.
		setMillis(getMillis());
	}

	@Override
	public Object getJSONValue()
	{
		return WDDate.formater(heures, 2) + ":" + WDDate.formater(minutes, 2) + ":" + WDDate.formater(secondes, 2) + "." + getFraction();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet source = valeur.getValeur();
		if (source.isHeure() || source.isDateHeure())
		{
			setValeur(source.getHeure());
		}
		else if (source.isNumerique())
		{
			// Numbers are read as hundredths, matching getInt, so 100 becomes 00:00:01.000.
			setMillis(source.getLong() * 10);
		}
		else
		{
			setValeur(source.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		int[] h = lireHeure(valeur);
		heures = h[0];
		minutes = h[1];
		secondes = h[2];
		millisecondes = h[3];
	}

	@Override
	public void setValeur(int valeur)
	{
		setMillis(valeur * 10L);
	}

	@Override
	public void setValeur(long valeur)
	{
		setMillis(valeur * 10);
	}

	@Override
	public void razVariable()
	{
		setMillis(LocalTime.now().toNanoOfDay() / 1000000);
	}

	/**
	 * Heure + durée, heure + centièmes de seconde
	 */
	@Override
	public WDObjetBase opPlus(WDObjet valeur)
	{
		return decaler(valeur, 1);
	}

	/**
	 * Heure - durée ; heure - heure donne une durée
	 */
	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isHeure())
		{
			return new WDDuree(getMillis() - ((WDHeure) autre).getMillis());
		}
		return decaler(valeur, -1);
	}

	private WDObjetBase decaler(WDObjet valeur, int signe)
	{
		WDObjet autre = valeur.getValeur();
		// A duration contributes getDuree() directly as milliseconds, while a plain number counts
		// hundredths and is scaled by 10. The result wraps within the day, so 23:00 plus 2 hours
		// gives 01:00, and this object is left unchanged.
		long ms = autre.isDuree() ? autre.getDuree() : autre.getLong() * 10;
		WDHeure res = new WDHeure(0, 0, 0);
		res.setMillis(getMillis() + signe * ms);
		return res;
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isNumerique())
		{
			// A numeric operand is compared in hundredths against getInt; anything else is parsed
			// as HHMMSSCCC text and compared in milliseconds.
			return getInt() - autre.getLong();
		}
		int[] h = lireHeure(autre.getHeure());
		return getMillis() - (((h[0] * 60L + h[1]) * 60 + h[2]) * 1000 + h[3]);
	}

	// ------------------------------------------------------------------ parties de l'heure

	public int getMinute()
	{
		return minutes;
	}

	public void setHour(int heures)
	{
		this.heures = heures;
	}

	public void setMinute(int minutes)
	{
		this.minutes = minutes;
	}

	public void setSecond(int secondes)
	{
		this.secondes = secondes;
	}

	public void setMillisecond(int millisecondes)
	{
		this.millisecondes = millisecondes;
	}

	public String getHourText()
	{
		return WDDate.formater(heures, 2);
	}

	public String getMinuteText()
	{
		return WDDate.formater(minutes, 2);
	}

	public String getMinutes2Chiffres()
	{
		return getMinuteText();
	}

	public String getSecondText()
	{
		return WDDate.formater(secondes, 2);
	}

	public String getSecondes2Chiffres()
	{
		return getSecondText();
	}

	public String getMillisecondText()
	{
		return getFraction();
	}

	public String getMillisecondesString()
	{
		return getFraction();
	}

	/**
	 * @return "AM" avant midi, "PM" après
	 */
	public String getAmPm()
	{
		return heures < 12 ? "AM" : "PM";
	}

	/**
	 * Place l'heure (écrite de 1 à 12) le matin ("AM") ou l'après-midi ("PM")
	 */
	public void setAmPm(String amPm)
	{
		// The hour is reduced modulo 12 first, so 15 with "AM" becomes 3 and 3 with "PM" becomes
		// 15; any text other than "PM", ignoring case, means morning.
		int h = heures % 12;
		heures = "PM".equalsIgnoreCase(amPm) ? h + 12 : h;
	}

	public void ajouteHeures(int nbHeures)
	{
		// The shift wraps within the day, so adding 5 hours to 22:00 gives 03:00.
		setMillis(getMillis() + nbHeures * 3600000L);
	}

	/**
	 * @return vrai si l'heure existe dans la journée
	 */
	public boolean isValid()
	{
		// This is the only range check. The setters and the four-argument constructor can leave
		// fields out of range until convertExplicit or a setMillis-based operation folds them.
		return heures >= 0 && heures < 24 && minutes >= 0 && minutes < 60 && secondes >= 0 && secondes < 60 && millisecondes >= 0 && millisecondes < 1000;
	}

	public long toLong()
	{
		return getMillis();
	}
}

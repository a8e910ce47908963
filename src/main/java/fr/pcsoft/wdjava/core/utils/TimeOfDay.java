package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;

/**
 * Implémentation d'un objet de manipulation de l'heure de la journée.
 */
public class TimeOfDay implements Comparable<TimeOfDay>
{
  /**
   * Constante pour minuit.
   */
  public static final TimeOfDay MIDNIGHT = new TimeOfDay(0,0,0);
  /**
   * Constante pour la dernière seconde de la journée (23:59:59).
   */
  public static final TimeOfDay END_OF_DAY = new TimeOfDay(23,59,59);

  /**
   * Variables mémorisant les parties de l'heure (heure, minute et seconde) sur via 2 Bytes et un short.
   */
  private int packed = 0;

  /**
   * Constructeur par défaut.
   */
  public TimeOfDay()
  {

  }

  public TimeOfDay(int hours, int minutes, int seconds)
  {
    packed = (hours & 0xFF) | ((minutes & 0xFF) << 8) | ((seconds & 0xFFFF) << 16);
  }

  public TimeOfDay(int minutes)
  {
    if ( minutes >= (24*60))
    {
      // Au-delà de 24h, on borne à 23:59:59
      if ( minutes == (24*60))
        packed = 0;
      else
        packed = 23 | (59 << 8) | (59 << 16);
    }
    else
    {
      int hours = minutes / 60;
      int min = minutes % 60;
      packed = (hours & 0xFF) | ((min & 0xFF) << 8);
    }
  }

  public boolean isEqualTo(TimeOfDay time)
  {
    boolean equal = false;
    if ( time != null )
    {
      if ( getSeconds() == time.getSeconds() )
      {
        if ( getMinutes() == time.getMinutes() )
        {
          equal = getHours() == time.getHours();
        }
      }
    }
    return equal;
  }

  public boolean isAfter(TimeOfDay time)
  {
    byte hours = getHours();
    if ( hours <= time.getHours() )
    {
      if ( hours == time.getHours())
      {
        byte minutes = getMinutes();
        if ( minutes > time.getMinutes() )
          return true;
        if (minutes == time.getMinutes() && getSeconds() > time.getSeconds())
          return true;
      }
      return false;
    }
    return true;
  }

  public boolean isBefore(TimeOfDay time)
  {
    return !isNotBefore(time);
  }

  public boolean isNotBefore(TimeOfDay time)
  {
    byte hours = getHours();
    if ( hours <= time.getHours() )
    {
      if ( hours == time.getHours())
      {
        byte minutes = getMinutes();
        if ( minutes > time.getMinutes() )
          return true;
        if (minutes == time.getMinutes() && getSeconds() >= time.getSeconds())
          return true;
      }
      return false;
    }
    return true;
  }

  public boolean isNotAfter(TimeOfDay time)
  {
    return !isAfter(time);
  }

  public final int minutesSince(TimeOfDay time)
  {
    return toMinutes() - time.toMinutes();
  }

  public final int toMinutes()
  {
    return getHours()*60 + getMinutes();
  }

  public final byte getHours()
  {
    return (byte) (packed & 0xFF);
  }

  public final byte getMinutes()
  {
    return (byte) ((packed >> 8) & 0xFF);
  }


  public final short getSeconds()
  {
    return (short) ((packed >> 16) & 0xFFFF );
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof TimeOfDay )
      return isEqualTo((TimeOfDay) obj);
    return super.equals(obj);

  }

  @Override
  public int hashCode()
  {
    return packed;
  }

  @Override
  public String toString()
  {
    return getHours() +":"+getMinutes()+":"+getSeconds();
  }

  public final String toHexString()
  {
    // 6 -> 2 pour les heures + 2 pour les minutes + 2 pour les secondes
    StringBuilder builder = new StringBuilder(6);
    builder.append( WDConversions.padNumber(getHours(), 2) );
    builder.append( WDConversions.padNumber(getMinutes(), 2) );
    builder.append( WDConversions.padNumber(getSeconds(), 2) );
    return builder.toString();
  }

  /**
   * Converti une chaine de caractères de la forme {@code hhmmss} passée en paramètre en un objet {@link TimeOfDay}.<br>
   * Peut aussi être utilisé pour des formes réduites du genre {@code hhmm} ou {@code hh}.
   * @param time Chaine de caractères à transcrire sous forme de TimeOfDay.
   * @return L'objet TimeOfDay correspondant à la chaine passée en paramètre.
   * @throws IllegalArgumentException Si les secondes ou les minutes ne sont pas comprises entre 0 et 59 ou si les heures
   *                                  ne sont pas comprises entre 0 et 23
   */
  public static final TimeOfDay parse(String time)
  {
    int length = time == null ? 0 : time.length();
    if ( length >= 6 )
    {
      int h = WDConversions.parseInt(time.substring(0,2));
      int m = WDConversions.parseInt(time.substring(2,4));
      int s = WDConversions.parseInt(time.substring(4));

      if ( h < 0 || h > 23 || m < 0 || m > 59 || s < 0 || s > 59 )
        throw new IllegalArgumentException();
      return new TimeOfDay(h, m, s);
    }
    else if ( length >= 4 )
    {
      int h = WDConversions.parseInt(time.substring(0,2));
      int m = WDConversions.parseInt(time.substring(2));
      if ( h < 0 || h > 23 || m < 0 || m > 59 )
        throw new IllegalArgumentException();
      return new TimeOfDay(h, m, 0);
    }
    else
    {
      if ( length >= 2 )
      {
        int h = WDConversions.parseInt(time);
        if ( h < 0 || h > 23 )
          throw new IllegalArgumentException();
        return new TimeOfDay(h, 0, 0);
      }
    }

    return null;
  }

  @Override
  public int compareTo(TimeOfDay o)
  {
    return compareWith(o);
  }

  public int compareWith(TimeOfDay time)
  {
    int result = 1;
    if ( !isAfter(time) )
    {
      result = isEqualTo(time) ? 0 : -1;
    }
    return result;
  }
}

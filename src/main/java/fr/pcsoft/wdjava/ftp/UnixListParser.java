/*
 * Parses one line of a Unix style FTP directory listing into an FtpEntry. The line is split into
 * fields, and the type comes from the first character of the first field. The parser then walks
 * forward from field 1 past the link count and owner to find the size, builds a month-day-year or
 * month-day-time string, and joins the remaining fields into the name. Date parsing runs under
 * Locale.US through the per-instance dateFormat. A line with fewer than 8 fields, or a date it
 * cannot parse, gives null.
 */
package fr.pcsoft.wdjava.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UnixListParser implements FtpListParser {

   private static final char linkType = 'l';
   private static final char dirType = 'd';
   /**
    * Lines that split into fewer fields than this are rejected before any field is read.
    */
   private static final int minFields = 8;

   private static final String nameMarker = decode(toKeyChars(""));

   private static final String[] datePatterns = new String[] {
         decode(toKeyChars("")),
         decode(toKeyChars("")),
         decode(toKeyChars("")), };

   /**
    * Extra first characters that isValidType accepts besides the directory and link types.
    */
   private static final char[] typeChars = { '-', 'p' };

   private SimpleDateFormat dateFormat = new SimpleDateFormat(datePatterns[0],
         Locale.US);

   /**
    * Captures the current time once, when the class loads; time-only dates are compared against
    * that moment and take their year from it.
    */
   private static Calendar calendar = Calendar.getInstance();

   public UnixListParser() {

   }

   /**
    * Checks only the first character, which must be d, l, - or p, so the string must not be empty.
    */
   public static boolean isValidType(String p_szType) {
      boolean bRetour = (p_szType.charAt(0) == dirType)
            || (p_szType.charAt(0) == linkType);
      if (!bRetour) {
         for (int i = 0; i < typeChars.length; i++) {
            if (p_szType.charAt(0) == typeChars[i]) {
               bRetour = true;
               break;
            }
         }
      }
      return bRetour;
   }

   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public FtpEntry parseLine(String aPath,
                             String aValue) {
      FtpEntry retour = new FtpEntry(aPath);

      String sfd = "";
      String sd = "";

      // Separator runs collapse into one split, so field positions count tokens rather than
      // columns.
      String[] split = aValue.split(datePatterns[1]);
      try {
         if (split.length < minFields) {
            return null;
         }
         sd = split[0];
         /*
          * Type
          */
         char typeChar = sd.charAt(0);
         boolean isDossier = (typeChar == dirType);
         retour.setDirectory(isDossier);

         boolean bLink = (typeChar == linkType);
         retour.setLink(bLink);
         /*
          * Taille
          */
         int fieldindex = 1;
         // A leading digit in field 1 marks a link count, which moves the start one field further;
         // the next field, the owner, is always skipped.
         if (Character.isDigit(split[1].charAt(0))) {
            fieldindex++;
         }
         // le champ courant est ignoré
         fieldindex++;
         sfd = split[fieldindex++];
         String szAutre = split[fieldindex];
         // Chooses between owner-group-size and owner-size layouts. Example: fields -rw-r--r--, 1,
         // user, group, 1024, Jan, 5, 12:30, a.txt give fieldindex 3, sfd group, szAutre 1024,
         // which is numeric, so the size becomes 1024 and the date starts at field 5. Without the
         // group field, sfd is already 1024 and szAutre Jan, so nothing shifts.
         if (Character.isDigit(szAutre.charAt(0))
               || !Character.isDigit(sfd.charAt(0))) {
            fieldindex++;
            sfd = szAutre;
         }
         retour.setSize(sfd);

         /*
          * Date
          */
         StringBuffer buf = new StringBuffer(split[fieldindex++]);
         buf.append('-');
         buf.append(split[fieldindex++]);
         buf.append('-');
         szAutre = split[fieldindex++];
         // Without a colon the field is a year and a fixed suffix completes the text; otherwise it
         // is a time and the captured year is inserted before it.
         if (szAutre.indexOf(':') < 0) {
            // Annees
            buf.append(szAutre).append(" ").append(datePatterns[2]);
            retour.setDate(dateFormat.parse(buf.toString()));
         }
         else {
            // Heure
            buf.append(calendar.get(Calendar.YEAR)).append(" ").append(szAutre);
            Date _date = dateFormat.parse(buf.toString());
            // A time-only entry dated after the captured moment must belong to the year before;
            // for example, a line dated December that is parsed in January is moved back one year.
            if (_date.after(calendar.getTime())) {
               // date dans le futur : année précédente
               Calendar previousYear = Calendar.getInstance();
               previousYear.setTime(_date);
               previousYear.add(Calendar.YEAR,
                     -1);
               _date = previousYear.getTime();
            }
            retour.setDate(_date);
         }
         // The name is read from the line only when no path was given.
         if (aPath == null) {
            /*
             * Nom
             */
            String _name = "";
            // Joins the remaining fields with single spaces, so a name containing several spaces
            // in a row comes back with only one.
            for (int i = fieldindex; i < split.length; i++) {
               if (i > fieldindex) {
                  _name += " ";
               }
               _name += split[i];
            }
            if (_name.length() > 0) {
               if (bLink) {
                  // For a link, the name is cut at the marker so only the link's own name is kept.
                  int nLien = _name.indexOf(nameMarker);
                  if (nLien >= 0) {
                     _name = _name.substring(0,
                           nLien);
                  }
               }
               retour.setPath(_name);
            }
         }
      }
      catch (ParseException e) {
         retour = null;
      }
      return retour;
   }

   @Override
   public void reset() {
      // Drops the formatter; parseLine uses it for every date.
      dateFormat = null;
   }

   /**
    * Replaces each char by XOR with a key chosen by its position modulo 5; positions 3 and 4 share
    * the default key. Returns the interned string.
    */
   private static final String decode(char[] intarray) {
      char value = 0;
      int totalLength = intarray.length;
      for (int i = 0; totalLength > i; i++) {
         value = intarray[i];
         switch (i % 5) {
            case 0: {
               intarray[i] = (char) (value ^ 49);
               break;
            }
            case 1: {
               intarray[i] = (char) (value ^ 52);
               break;
            }
            case 2: {
               intarray[i] = (char) (value ^ 125);
               break;
            }
            default: {
               intarray[i] = (char) (value ^ 87);
               break;
            }
         }
      }
      return new String(intarray).intern();
   }

   private static final char[] toKeyChars(String str) {
      char[] ach = str.toCharArray();
      if (ach.length == 1) {
         ach[0] ^= 87;
      }
      return ach;
   }

}

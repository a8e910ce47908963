/*
 * Holds one remote listing entry: its path, owner, modification date, size and whether it is a
 * directory or a link. Parsers such as UnixListParser create an entry from a path and fill it
 * through the setters. Callers then read the date back as text through one date formatter that all
 * entries share, built from a pattern constant that decode produces once. The date and time
 * accessors cut fixed slices out of that formatted text, so they depend on how long the pattern's
 * output is.
 */
package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.file.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FtpEntry {
   private String owner = "";
   private String path = "";
   private Date date = null;
   private boolean directory = false;
   private boolean link = false;
   private long size = 0;

   /**
    * Computed once when the class loads and used only to build the shared formatter.
    */
   private static final String pattern = decode(toKeyChars(""));

   /**
    * Static and created lazily, so every entry formats with the same instance.
    */
   private static SimpleDateFormat formatter = null;

   /**
    * Leaves date null, size zero and both flags false until the setters run, so a date must be set
    * before any date accessor is called.
    */
   public FtpEntry(String aPath) {
      path = aPath;
   }

   public FtpEntry(String p_szPath,
                   Date p_Date,
                   boolean p_bDir,
                   boolean p_bLink,
                   long p_lSize) {
      path = p_szPath;
      date = p_Date;
      directory = p_bDir;
      link = p_bLink;
      size = p_lSize;
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }

   public String getOwner() {
      return owner;
   }

   public void setPath(String aPath) {
      path = (aPath.indexOf("") < 0) ? aPath : FileUtils.truncate(aPath,
            12);
   }

   public String getPath() {
      return path;
   }

   public void setDate(Date aDate) {
      date = aDate;
   }

   public boolean isLink() {
      return link;
   }

   public void setLink(boolean aLink) {
      link = aLink;
   }

   public boolean isDirectory() {
      return directory;
   }

   public void setDirectory(boolean aDirectory) {
      directory = aDirectory;
   }

   public long getSize() {
      return size;
   }

   /**
    * Reads a decimal string; on text that Long.parseLong rejects, such as an empty string or a
    * value above Long.MAX_VALUE, the previous size is kept and no error reaches the caller.
    */
   public void setSize(String p_szSize) {
      try {
         size = Long.parseLong(p_szSize);

      }
      catch (NumberFormatException e) {
      }

   }

   /**
    * Creates the shared formatter on the first call and returns that same object on every later
    * call.
    */
   private SimpleDateFormat getDateFormat() {
      if (formatter == null) {
         formatter = new SimpleDateFormat(pattern);

      }
      return formatter;
   }

   public String getFormattedDate() {
      return getDateFormat().format(date);
   }

   /**
    * Takes the first 8 characters of the formatted date, so the pattern must produce at least 8
    * characters.
    */
   public String getDatePart() {
      return getDateFormat().format(date).substring(0,
            8);
   }

   /**
    * Takes characters 8 through 13 of the formatted date, so the pattern must produce at least 14
    * characters.
    */
   public String getTimePart() {
      return getDateFormat().format(date).substring(8,
            14);
   }
   public String toListing(){
	   String result = "";
       if (isLink()) {
           result += ("");
       }

       if (isDirectory()) {
           result += ("");
       }
       return result;
   }
   /**
    * Replaces each char by XOR with a key chosen by its position modulo 5, then returns the
    * interned string.
    */
   private static String decode(char[] intarray) {
      char value = 0;
      int totalLength = intarray.length;
      for (int i = 0; totalLength > i; i++) {
         value = intarray[i];
         switch (i % 5) {
            case 0: {
               intarray[i] = (char) (value ^ 92);
               break;
            }
            case 1: {
               intarray[i] = (char) (value ^ 6);
               break;
            }
            case 2: {
               intarray[i] = (char) (value ^ 57);
               break;
            }
            case 3: {
               intarray[i] = (char) (value ^ 81);
               break;
            }
            default: {
               intarray[i] = (char) (value ^ 1);
               break;
            }
         }
      }
      return new String(intarray).intern();
   }

   private static char[] toKeyChars(String str) {
      char[] ach = str.toCharArray();
      if (ach.length == 1) {
         ach[0] ^= 1;
      }
      return ach;
   }
}

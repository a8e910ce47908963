/*
 * Converts between appointment objects and iCalendar text, in both directions. Reading decodes the
 * input into characters and reads it one content line at a time. CalendarParser opens a component
 * on each begin line, closes it on each end line and attaches every other line as a property; each
 * Event of each parsed ICalendar then becomes a WDRendezVous. Writing builds one Event per
 * appointment, filling its properties in a fixed class order from the appointment, adds the Events
 * to a fresh ICalendar and serializes it with CalendarWriter. Every component and property class
 * exposes a public static factory that is found by reflection, and static maps resolve iCalendar
 * names to those classes.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.build.BuildInfo;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.rdv.NumberedMessage;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.rdv.WDRepetition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/** <p>
 * La classe principale de l'<i>Adaptateur</i> du format iCalendar.<br />
 * Elle fournit notamment des méthodes statiques permettant d'analyser des données
 * afin de créer une {@linkplain List liste} de {@linkplain WDRendezVous rendez-vous} à partir des événements qui
 * sont présents dans les données.<br />
 * L'opération inverse permet aussi de sérialiser une liste de {@linkplain WDRendezVous} dans une chaîne de
 * caractères.</p>
 */
public class WDICalendar
{
  /** Clé d'identification permettant de déterminer le début d'un nouveau composant. */
  private final static String beginKey;
  /** Encodage utilisé par défaut en lecture. */
  private static final String defaultCharset;
  /** Clé d'identification permettant de déterminer la fin d'un composant. */
  private final static String endKey;
  private final static String spareKey;
  /**
   * Shared strings decoded once. Index 4 holds the characters escapeText prefixes with a
   * backslash. Index 2 holds the text unescapeText puts in place of an escaped n or N. Index 1 is
   * the name of the static factory field read by reflection. Indexes 0 and 3 are the messages
   * logged when that reflective lookup fails.
   */
  private final static String[] lookupStrings;
  /**
   * Runs when the class is initialized, through the class-level decryptChars and stringToChars at
   * the end of the class, so these keys are set before any static parse or serialize method of
   * this class can run.
   */
  static
  {
    beginKey = decryptChars(stringToChars(""));
    defaultCharset = decryptChars(stringToChars(""));
    endKey = decryptChars(stringToChars(""));
    spareKey = decryptChars(stringToChars(""));
    lookupStrings = new String[]{
            decryptChars(stringToChars("")),
            decryptChars(stringToChars("")),
            decryptChars(stringToChars("")),
            decryptChars(stringToChars("")),
            decryptChars(stringToChars(""))
                                 };
  }

  
  /**
   * List-of-strings property mapped to the appointment's category property. Like every property
   * class here, it publishes its decoded name and its creator factory as public static fields,
   * which getXmlName and getPropertyConverter read.
   */
  final static class Categories extends StringListProperty
  {
    static
    {
      // The name must be decoded here because getXmlName returns this field directly, with no lazy
      // decoding.
      propertyName = decodeString(stringToChars(""));
      CREATOR = new CategoriesFactory();
    }
    
    public final static String propertyName;
    public final static ComponentFactory<Categories> CREATOR;
    
    @Override
    protected String getXmlName()
    {
      return propertyName;
    }
    
    // Décodage XOR du nom de la propriété
    private static String decodeString(char[] pKey)
    {
      int n = pKey.length;
      for (int i=0;n>i;i++)
      {
        char c = pKey[i];
        switch(i%5)
        {
          case 1:
            c = (char)(c ^ ((char)20));
            break;
          case 0:
            c = (char)(c ^ ((char)33));
            break;
          case 3:
            c = (char)(c ^ ((char)92));
            break;
          case 2:
            c = (char)(c ^ ((char)86));
            break;
          default:
            c = (char)(c ^ ((char)49));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }
    
    /**
     * toCharArray returns a fresh array, so decodeString can overwrite it without touching the
     * literal. A one-character input is XORed once more here with a fixed constant before
     * decodeString applies its positional XOR; longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String pKey)
    {
      char[] ca = pKey.toCharArray();
      if(ca.length==1)
      {
        char c = ca[0];
        c = (char)(((int)c) ^ ((int)(char)49));
        ca[0] = c;
      }
      return ca;
    }
    
    Categories()
    {
      super();
    }

    protected Categories(String value,ParameterMap params)
    {
      super(value,params);
    }

    /**
     * Names the appointment property that Event(WDRendezVous) reads this value from, by passing it
     * to readFrom.
     */
    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_CATEGORIE;
    }
  }
  

  /**
   * Invitee property built from a name and a mail address. Unlike the other properties, an Event
   * can hold several of these: the Event constructor adds one per address split out of the
   * appointment's invitee string, and toRendezVous joins them back into one string.
   */
  final static class Attendee extends AgendaTextProperty
  {
    static
    {
      propertyName = decrypt(toChars(""));
      CREATOR = new AttendeeFactory();
    }
    public final static String propertyName;
    public final static ComponentFactory<Attendee> CREATOR;

    // Décodage XOR du nom de la propriété
    private static String decrypt(char[] pKey)
    {
      int n = pKey.length;
      for (int i=0;n>i;i++)
      {
        char c = pKey[i];
        switch(i%5)
        {
          case 4:
            c = (char)(c ^ ((char)105));
            break;
          case 0:
            c = (char)(c ^ ((char)89));
            break;
          case 3:
            c = (char)(c ^ ((char)106));
            break;
          case 2:
            c = (char)(c ^ ((char)119));
            break;
          default:
            c = (char)(c ^ ((char)66));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] toChars(String value)
    {
      char[] ca = value.toCharArray();
      if(ca.length==1)
      {
        char c = ca[0];
        c = (char)(((int)c) ^ ((int)(char)105));
        ca[0] = c;
      }
      return ca;
    }
    
    /**
     * Left blank on creation; the Event constructor then calls setValue with the name/mail pair
     * parsed by addressConverter.
     */
    Attendee()
    {
      super();
    }
    
    /**
     * Builds an attendee directly from a name and a mail address, without going through
     * addressConverter.
     */
    public Attendee(String name, String mail)
    {
      super(name, mail);
    }

    @Override
    protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_INVITE;
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }
  }
  
  /**
   * Name/mail property mapped to the appointment's author. It is read from the appointment through
   * the readFrom inherited from AgendaTextProperty when an Event is built.
   */
  static final class Organizer extends AgendaTextProperty
  {
    static
    {
      propertyName = decrypt(toChars(""));
      CREATOR = new OrganizerFactory();
    }
    
    public final static String propertyName;
    public final static ComponentFactory<Organizer> CREATOR;

    // Décodage XOR du nom de la propriété
    private static String decrypt(char[] pKey)
    {
      int n = pKey.length;
      for (int i=0;n>i;i++)
      {
        char c = pKey[i];
        switch(i%5)
        {
          case 0:
            c = (char)(c ^ ((char)113));
            break;
          case 2:
            c = (char)(c ^ ((char)59));
            break;
          case 1:
            c = (char)(c ^ ((char)126));
            break;
          case 3:
            c = (char)(c ^ ((char)36));
            break;
          default:
            c = (char)(c ^ ((char)126));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] toChars(String value)
    {
      char[] ca = value.toCharArray();
      if(ca.length==1)
      {
        char c = ca[0];
        c = (char)(((int)c) ^ ((int)(char)126));
        ca[0] = c;
      }
      return ca;
    }
    
    Organizer()
    {
      super();
    }

    @Override
    protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_AUTEUR;
    }

    public Organizer(String name, String mail)
    {
      super(name, mail);
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }
  }

  /**
   * Text property mapped to the appointment's title; an Event built from an appointment adds it
   * after Description in the ordered class list.
   */
  static final class Summary extends StringProperty
  {
    static 
    {
      propertyName = decryptChars(stringToChars(""));
      CREATOR = new SummaryFactory();
    }

    public final static String propertyName;
    public final static ComponentFactory<Summary>  CREATOR;
    
    // Décodage XOR du nom de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;
      
      for (int i=0;n>i;i++)
      {
       
        char c = pKey[i];
        switch(i%5)
        {
          case 0:
            c = (char)(c ^ ((char)40));
            break;
          case 1:
            c = (char)(c ^ ((char)18));
            break;
          case 3:
            c = (char)(c ^ ((char)124));
            break;
          case 2:
            c = (char)(c ^ ((char)74));
            break;
          default:
            c = (char)(c ^ ((char)51));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)51));
        b[0] = c;
      }
      return b;
    }
    
    public Summary()
    {
      super();
    }

    protected Summary(String value,ParameterMap params)
    {
      super(value,params);
    }

    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_TITRE;
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }
  }
  
  /**
   * Integer property mapped to the appointment's importance. Every value that enters through
   * setValue, including those coming from readFrom, is clamped to the range 0 to 9.
   */
  final static class Priority extends IntegerProperty
  {
    static
    {
      propertyName = decryptChars(stringToChars(""));
      CREATOR = new PriorityFactory();
    }
    
    public final static String propertyName;
    public final static ComponentFactory<Priority>  CREATOR;
    
    // Décodage XOR du nom de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;
      
      for (int i=0;n>i;i++)
      {
       
        char c = pKey[i];
        switch(i%5)
        {
          case 4:
            c = (char)(c ^ ((char)116));
            break;
          case 0:
            c = (char)(c ^ ((char)5));
            break;
          case 3:
            c = (char)(c ^ ((char)19));
            break;
          case 2:
            c = (char)(c ^ ((char)67));
            break;
          default:
            c = (char)(c ^ ((char)52));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }
    
    private static char[] stringToChars(String pKey)
    {
      char[] c = pKey.toCharArray();
      if(c.length == 1)
      {
        c[0] ^= 116;
      }
      return c;
    }
    
    Priority()
    {
      super();
    }

    protected Priority(String value,ParameterMap params)
    {
      super(value,params);
    }
    
    // La priorité est bornée entre 0 et 9
    @Override
    public void setValue(Integer value)
    {
      if(value<0)
      {
        value = 0;
      }
      else if(value>9)
      {
        value = 9;
      }
      super.setValue(value);
    }

    
    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_IMPORTANCE;
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }
    
    /**
     * Goes through the clamping setValue, so an appointment importance of 15 ends up in the Event
     * as 9.
     */
    @Override
    public void readFrom(WDObjet pSource)
    {
      setValue(pSource.getInt());
    }
  }

  /**
   * Text property mapped to the appointment's location, created after Summary in the Event's
   * ordered class list.
   */
  final static class Location extends StringProperty
  {
    static
    {
      propertyName = decryptChars(stringToChars(""));
      
      CREATOR = new LocationFactory();
    }
 
    public final static String propertyName;
    public final static ComponentFactory<Location>  CREATOR;
    
    // Décodage XOR du nom de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;
      
      for (int i=0;n>i;i++)
      {
       
        char c = pKey[i];
        switch(i%5)
        {
          case 3:
            c = (char)(c ^ ((char)5));
            break;
          case 0:
            c = (char)(c ^ ((char)31));
            break;
          case 1:
            c = (char)(c ^ ((char)44));
            break;
          case 2:
            c = (char)(c ^ ((char)45));
            break;
          default:
            c = (char)(c ^ ((char)124));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }
    
    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)124));
        b[0] = c;
      }
      return b;
    }
    
    Location()
    {
      super();
    }

    protected Location(String value,ParameterMap params)
    {
      super(value,params);
    }
    
    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_LIEU;
    }
  }
 
  /**
   * Text property mapped to the appointment's time zone. It is registered in the name map, so
   * parsed calendars can contain it, but it is not in Event's ordered class list, so building an
   * Event from an appointment never adds it.
   */
  final static class TimezoneId extends StringProperty
  {
    static
    {
      propertyName = decryptChars(stringToChars(""));
      CREATOR = new TimezoneIdFactory();
    }
  
    public final static String propertyName;
    public final static ComponentFactory<TimezoneId>  CREATOR;

    // Décodage XOR du nom de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;


      for (int i=0;n>i;i++)
      {

        char c = pKey[i];
        switch(i%5)
        {
          case 3:
            c = (char)(c ^ ((char)42));
            break;
          case 0:
            c = (char)(c ^ ((char)25));
            break;
          case 1:
            c = (char)(c ^ ((char)5));
            break;
          case 2:
            c = (char)(c ^ ((char)40));
            break;
          default:
            c = (char)(c ^ ((char)49));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)49));
        b[0] = c;
      }
      return b;
    }

    TimezoneId()
    {
      super();
    }

    protected TimezoneId(String value,ParameterMap params)
    {
      super(value,params);
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_FUSEAUHORAIRE;
    }
  }
  
  /**
   * Text property mapped to the appointment's content; it is created before Summary in the Event's
   * ordered class list.
   */
  final static class Description extends StringProperty
  {
    static
    {
      propertyName = decryptChars(stringToChars(""));
      CREATOR = new DescriptionFactory();
    }

    public final static String propertyName;
    public final static ComponentFactory<Description> CREATOR;

    // Décodage XOR du nom de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;


      for (int i=0;n>i;i++)
      {

        char c = pKey[i];
        switch(i%5)
        {
          case 3:
            c = (char)(c ^ ((char)27));
            break;
          case 0:
            c = (char)(c ^ ((char)12));
            break;
          case 2:
            c = (char)(c ^ ((char)108));
            break;
          case 1:
            c = (char)(c ^ ((char)45));
            break;
          default:
            c = (char)(c ^ ((char)37));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }
    
    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(c ^ ((char)37));
        b[0] = c;
      }
      return b;
    }
    
    Description()
    {
      super();
    }

    protected Description(String value,ParameterMap params)
    {
      super(value,params);
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_CONTENU;
    }
  }
 
  /**
   * Identifier property mapped to the appointment's id; its factory is a PendingRequest. It is
   * first in the Event's ordered class list, so it is the first property added.
   */
  final static class Uid extends StringProperty
  {
    static
    {
      propertyName = decryptChars(stringToChars(""));
      CREATOR = new PendingRequest();
    }

    // Décodage XOR du nom de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;


      for (int i=0;n>i;i++)
      {

        char c = pKey[i];
        switch(i%5)
        {
          case 1:
            c = (char)(c ^ ((char)65));
            break;
          case 0:
            c = (char)(c ^ ((char)6));
            break;
          case 3:
            c = (char)(c ^ ((char)10));
            break;
          case 2:
            c = (char)(c ^ ((char)98));
            break;
          default:
            c = (char)(c ^ ((char)109));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)109));
        b[0] = c;
      }
      return b;
    }

    public final static String propertyName;
    public final static ComponentFactory<Uid> CREATOR;
    
    Uid()
    {
      super();
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    /**
     * Fresh identifier from a random UUID in text form. The Event constructor uses it when the
     * appointment gives no id, so every Event built from an appointment carries a Uid.
     */
    public final static Uid generate()
    {
      Uid uid = new Uid();
      uid.setValue(UUID.randomUUID().toString());
      return uid;
    }
    
    protected Uid(String value,ParameterMap params)
    {
      super(value,params);
    }

    @Override protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_ID;
    }
  }
  
  /**
   * Property with no appointment counterpart: getProperty returns null, so Event(WDRendezVous)
   * never fills it. createDefault2 fills it from the build version instead.
   */
  static final class ProductId extends StringProperty
  {

    static
    {
      keyName = decryptChars(stringToChars(""));
      propertyName = decryptChars(stringToChars(""));
      CREATOR = new ProductIdFactory();
    }
    
    public final static String propertyName;
    /**
     * Pattern given to StringUtils.format, with the build version as its only argument.
     */
    private final static String keyName;
    public final static ComponentFactory<ProductId> CREATOR;

    // Décodage XOR des chaînes de la propriété
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;


      for (int i=0;n>i;i++)
      {

        char c = pKey[i];
        switch(i%5)
        {
          case 3:
            c = (char)(c ^ ((char)61));
            break;
          case 0:
            c = (char)(c ^ ((char)19));
            break;
          case 1:
            c = (char)(c ^ ((char)118));
            break;
          case 2:
            c = (char)(c ^ ((char)61));
            break;
          default:
            c = (char)(c ^ ((char)97));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)97));
        b[0] = c;
      }
      return b;
    }

    // Identifiant du produit construit à partir de la version courante
    public final static ProductId createDefault2()
    {
      ProductId id = new ProductId();
      id.setValue(StringUtils.format(keyName,new String[]{BuildInfo.getVersion()}));
      return id;
    }
    
    ProductId()
    {
      super();
    }

    protected ProductId(String value,ParameterMap params)
    {
      super(value, params);
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    @Override 
    protected EWDPropriete getProperty()
    {
      // Returning null makes the Event constructor skip readFrom for this class.
      return null;
    }
  }
  
  /**
   * Date property mapped to the appointment's end date. For template appointments, the Event
   * constructor rebuilds it from the year, month and day only.
   */
  final static class DateEnd extends DateProperty
  {
    static
    {
      propertyName = decodeString(stringToChars(""));
      CREATOR = new DateEndFactory();
    }

    public final static String propertyName;
    public final static ComponentFactory<DateEnd> CREATOR;
    
    // Décodage XOR du nom de la propriété
    private static String decodeString(char[] pKey)
    {
      int n = pKey.length;
      for (int i=0;n>i;i++)
      {
        char c = pKey[i];
        switch(i%5)
        {
          case 0:
            c = (char)(c ^ ((char)88));
            break;
          case 2:
            c = (char)(c ^ ((char)18));
            break;
          case 3:
            c = (char)(c ^ ((char)59));
            break;
          case 1:
            c = (char)(c ^ ((char)53));
            break;
          default:
            c = (char)(c ^ ((char)16));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)16));
        b[0] = c;
      }
      return b;
    }
    
    public DateEnd()
    {
      super();
    }

    protected DateEnd(String value,ParameterMap params)
    {
      super(value, params);
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    @Override 
    protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_DATEFIN;
    }
  }
  
  /**
   * Date property mapped to the appointment's start date. toRendezVous treats an invalid start
   * value as an all-day appointment, and RecurrenceRule uses this property as the base date of the
   * repetition.
   */
  final static class DateStart extends DateProperty
  {
    static
    {
      propertyName = decodeString(stringToChars(""));
      CREATOR = new DateStartFactory();
    }
    
    public final static String propertyName;
    public final static ComponentFactory<DateStart> CREATOR;
    
    // Décodage XOR du nom de la propriété
    private static String decodeString(char[] pKey)
    {
      int n = pKey.length;
      for (int i=0;n>i;i++)
      {
        char c = pKey[i];
        switch(i%5)
        {
          case 0:
            c = (char)(c ^ ((char)41));
            break;
          case 2:
            c = (char)(c ^ ((char)57));
            break;
          case 3:
            c = (char)(c ^ ((char)99));
            break;
          case 1:
            c = (char)(c ^ ((char)85));
            break;
          default:
            c = (char)(c ^ ((char)19));
 
        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)19));
        b[0] = c;
      }
      return b;
    }
    
    
    DateStart()
    {
      super();
    }

    @Override
    protected String getXmlName()
    {
      return propertyName;
    }      
    

    protected DateStart(String value,ParameterMap params)
    {
      super(value, params);
    }
    
    @Override 
    protected EWDPropriete getProperty()
    {
      return EWDPropriete.PROP_DATEDEBUT;
    }

    
  }
  
  /**
   * Date property with no appointment counterpart. The Event constructor never reads it from the
   * appointment and adds it only when the freshly created instance already reports itself as
   * non-empty.
   */
  final static class DateTimeStamp extends DateProperty
  {
    static
    {
      propertyName = decodeString(stringToChars(""));
      CREATOR = new DateTimeStampFactory();
    }

    public final static String propertyName;
    public final static ComponentFactory<DateTimeStamp> CREATOR;


    @Override
    protected String getXmlName()
    {
      return propertyName;
    }

    protected DateTimeStamp(String value, ParameterMap params)
    {
      super(value, params);
    }

    DateTimeStamp()
    {
      super();
    }

    // Décodage XOR du nom de la propriété
    private static String decodeString(char[] pKey)
    {
      int n = pKey.length;
      for (int i=0;n>i;i++)
      {
        char c = pKey[i];
        switch(i%5)
        {
          case 0:
            c = (char)(c ^ ((char)22));
            break;
          case 2:
            c = (char)(c ^ ((char)95));
            break;
          case 3:
            c = (char)(c ^ ((char)65));
            break;
          case 1:
            c = (char)(c ^ ((char)12));
            break;
          default:
            c = (char)(c ^ ((char)13));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)13));
        b[0] = c;
      }
      return b;
    }

    // Aucune propriété du rendez-vous ne correspond à cette propriété
    @Override 
    protected EWDPropriete getProperty()
    {
      return null;
    }
  }
  
  
/**
 * Text property mapped to the appointment's note; its factory is a CharacteristicRequest. It is
 * created after Priority and before the attendees in an Event.
 */
final static class Comment extends StringProperty
{
  static
  {
    
    propertyName = decryptChars(stringToChars(""));
    CREATOR = new CharacteristicRequest();
  }
  
  public final static String propertyName;
  public final static ComponentFactory<Comment> CREATOR;

  // Décodage XOR du nom de la propriété
  private static String decryptChars(char[] pKey)
  {
    int n = pKey.length;


    for (int i=0;n>i;i++)
    {

      char c = pKey[i];
      switch(i%5)
      {
        case 3:
          c = (char)(c ^ ((char)64));
          break;
        case 0:
          c = (char)(c ^ ((char)55));
          break;
        case 1:
          c = (char)(c ^ ((char)19));
          break;
        case 2:
          c = (char)(c ^ ((char)81));
          break;
        default:
          c = (char)(c ^ ((char)71));

      }
      pKey[i] = c;
    }
    return new String(pKey).intern();
  }

  private static char[] stringToChars(String pKey)
  {
    char[] b = pKey.toCharArray();
    if(b.length==1)
    {
      char c = b[0];
      c = (char)(((int)c) ^ ((int)(char)71));
      b[0] = c;
    }
    return b;
  }
  
  Comment()
  {
    super();
  }

  @Override
  protected String getXmlName()
  {
    return propertyName;
  }

  protected Comment(String value, ParameterMap params)
  {
    super(value, params);
  }

  @Override
  protected EWDPropriete getProperty()
  {
    return EWDPropriete.PROP_NOTE;
  }
}
  
/**
 * Holds a Recurrence value that recurrenceConverter turns to and from text. When applied to an
 * appointment, it becomes a WDRepetition computed relative to the owning component's start date.
 */
final static class RecurrenceRule extends SingleValueProperty<Recurrence>
{
  static
  {
    propertyName = decryptChars(stringToChars(""));
    CREATOR = new RecurrenceRuleFactory();
  }
  
  // Décodage XOR du nom de la propriété
  private static String decryptChars(char[] pKey)
  {
    int n = pKey.length;


    for (int i=0;n>i;i++)
    {

      char c = pKey[i];
      switch(i%5)
      {
        case 3:
          c = (char)(c ^ ((char)75));
          break;
        case 0:
          c = (char)(c ^ ((char)54));
          break;
        case 1:
          c = (char)(c ^ ((char)42));
          break;
        case 2:
          c = (char)(c ^ ((char)65));
          break;
        default:
          c = (char)(c ^ ((char)92));

      }
      pKey[i] = c;
    }
    return new String(pKey).intern();
  }

  private static char[] stringToChars(String pKey)
  {
    char[] b = pKey.toCharArray();
    if(b.length==1)
    {
      char c = b[0];
      c = (char)(((int)c) ^ ((int)(char)92));
      b[0] = c;
    }
    return b;
  } 
  
  /** Le nom de la propriété. */
  public final static String propertyName;

  /** Le créateur de cette classe de propriété. */
  public final static ComponentFactory<RecurrenceRule> CREATOR;
  
  
  protected RecurrenceRule(String value, ParameterMap params)
  {
    super(value, params);
  }
  
  RecurrenceRule()
  {
  }
  
  /**
   * Default value given to the base class: a Recurrence built with no arguments.
   */
  @Override
  protected Recurrence createDefault()
  {
    return new Recurrence();
  }
  
  @Override
  protected void applyToObject(WDObjet pTarget)
  {
    // The target is only changed when every link exists: a property id, a non-null rule, an owner
    // component and a DateStart in that owner. If any of them is missing, or toRepetition returns
    // null, nothing is written. Because the start date is read from the owner and not from the
    // target, it does not matter whether DateStart was applied to the appointment before this
    // property.
    EWDPropriete propId = getProperty();
    if(propId != null)
    {
      Recurrence rule = this.getValue();
      if(rule != null)
      {
        Component cpnt = this.getOwner();
        if(cpnt != null)
        {
          // La répétition est calculée à partir de la date de début du composant
          DateStart dateDebut = cpnt.findProperty(DateStart.class);
          if(dateDebut != null)
          {
            WDRepetition repet = rule.toRepetition(dateDebut.getValue());
            if(repet != null)
            {
              // On met automatiquement la propriété existe à vrai
              pTarget.setProp(EWDPropriete.PROP_AVECREPETITION,true);
              
              // On ajoute la propriété
              pTarget.setProp(propId,repet);
            }
          }
        }
      }
    }
  }

  @Override
  protected EWDPropriete getProperty()
  {
    return EWDPropriete.PROP_REPETITION;
  }

  @Override
  public void readFrom(WDObjet pSource)
  {
    // Only a WDRepetition source is accepted. Any other value leaves the property untouched, and
    // if its value is still null, isEmpty keeps it out of the Event.
    WDRepetition repet = pSource.checkType(WDRepetition.class);
    if(repet!=null)
    {
      setValue(new Recurrence(repet));
    }
  }
  
  /**
   * Empty means no value at all; any non-null Recurrence counts as present.
   */
  @Override
  public boolean isEmpty()
  {
    return this.value==null;
  }

  @Override
  protected String getXmlName()
  {
    return propertyName;
  }

  @Override
  protected ValueConverter<Recurrence> getConverter()
  {
    return recurrenceConverter;
  }
}
  
  /**
   * Event component built either empty or from an appointment. Its static ordered class list
   * drives which properties the appointment constructor creates and in what order.
   */
  static final class Event extends Component
  {
    static
    {
      // Both strings are decoded with Event's own positional constants; the separator is what
      // toRendezVous puts between attendees.
      separator = decryptChars(stringToChars(""));
      componentName = decryptChars(stringToChars(""));
      // The constructor walks this array in order, so it is also the order in which properties are
      // added to the Event. TimezoneId and ProductId are absent, so neither is produced from an
      // appointment.
      orderedPropertyClasses = new Class[]{Uid.class,DateStart.class,DateEnd.class,DateTimeStamp.class,
                          Organizer.class,Description.class,Summary.class,
                          Location.class,Categories.class,Priority.class,
                          Comment.class,Attendee.class,RecurrenceRule.class};
      CREATOR = new EventFactory();
    }
    
    // Décodage XOR des chaînes du composant
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;


      for (int i=0;n>i;i++)
      {

        char c = pKey[i];
        switch(i%5)
        {
          case 3:
            c = (char)(c ^ ((char)14));
            break;
          case 0:
            c = (char)(c ^ ((char)33));
            break;
          case 1:
            c = (char)(c ^ ((char)96));
            break;
          case 2:
            c = (char)(c ^ ((char)93));
            break;
          default:
            c = (char)(c ^ ((char)105));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }
    
    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)105));
        b[0] = c;
      }
      return b;
    } 

    /** Séparateur placé entre les invités dans la propriété du rendez-vous. */
    private static final String separator;
    /** Contient le nom de l'événement. */
    public final static String componentName;
    private final static Class[] orderedPropertyClasses;
    public final static ComponentFactory2<Event> CREATOR;

    Event()
    {
      super(null);
    }
    
    /**
     * Permet de construire un événement (iCalendar) à partir des données d'un {@linkplain WDRendezVous Rendez-vous}.
     * 
     */
    public Event(WDRendezVous pRdv)
    {
      super(null);
      // L'ordre de la liste détermine l'ordre d'ajout des propriétés dans l'événement
      for(Class pr : orderedPropertyClasses)
      {
        // Attendees become one property per address: the invitee string is split with
        // StringUtils.split, and each part is parsed by addressConverter into a name/mail pair. An
        // invitee string with three addresses gives three Attendee properties; an empty string
        // gives none.
        if(pr==Attendee.class)
        {
          String invitees = pRdv.getProp(EWDPropriete.PROP_INVITE).getString(); 
          if(!StringUtils.isEmpty(invitees))
          {
            for(String address : StringUtils.split(invitees))
            {
              Attendee invitee = new Attendee();
              invitee.setValue(addressConverter.parse(address));
              addProperty(invitee);
            }
          }
        }
        else
        {
          // The factory is found by reflection on the class's static factory field and then asked
          // for a blank instance of that property.
          ComponentFactory<?> cf = getPropertyConverter(pr);
          ComponentProperty cp = cf.create();
          
          // A null id means the appointment has nothing to give (ProductId, DateTimeStamp), so
          // readFrom is skipped and only isEmpty decides below.
          final EWDPropriete iPropertyType = cp.getProperty();
          if(iPropertyType!=null)
          {
            // La répétition n'est reprise que si le rendez-vous est répété
            if(iPropertyType == EWDPropriete.PROP_REPETITION)
            {
              if(!pRdv.getProp(EWDPropriete.PROP_AVECREPETITION).getBoolean())
              {
                continue;
              }
            }
            
            
            // Each property converts the appointment value itself: for example, Priority clamps it
            // to 0..9 and RecurrenceRule keeps it only if it is a WDRepetition.
            cp.readFrom(pRdv.getProp(iPropertyType));
            
            
            // For a template appointment, start and end are rebuilt from year, month and day only,
            // dropping the time part. Invalid dates are left as read.
            if(pRdv.estRendezVousModele() && (pr==DateStart.class || pr==DateEnd.class))
            {
              DateProperty dt = (DateProperty)cp;
              // Seule la date est conservée, sans l'heure
              DateTimeValue date = dt.getValue();
              if(date.isValid())
              {
                dt.setValue(new DateTimeValue(date.getYear(), date.getMonth(), date.getDay()));
              }             
            }
          }
          
          // Empty properties are skipped, except the identifier, which is replaced by a generated
          // one.
          if(!cp.isEmpty())
          {
            addProperty(cp);
          }
          else if(pr == Uid.class)
          {
            // Identifiant généré
            addProperty(Uid.generate());
          }
        }
      }
    }
    
    /**
     * Permet d'obtenir le rendez-vous contenu dans cet événement (iCalendar).
     */
    public final WDRendezVous toRendezVous()
    {
      // Builds a new appointment. Every non-attendee property writes itself into it through
      // applyToObject, then all attendees are merged into a single invitee value.
      WDRendezVous rdv = new WDRendezVous();
      
      for(ComponentProperty cprop : properties.values())
      {
        Class<? extends ComponentProperty> pclass = cprop.getClass();
        if(pclass != Attendee.class)
        {
          cprop.applyToObject(rdv);
          // Une date de début sans valeur valide indique un rendez-vous journée entière
          if(pclass==DateStart.class)
          {
            // The invalid start is still applied first, and the all-day flag is set on top of it.
            if(!((DateStart)cprop).getValue().isValid())
            {
              rdv.setProp(EWDPropriete.PROP_JOURNEEENTIERE, true);
            }
          }
        }
      }
      
      // Les invités sont regroupés dans une seule chaîne de caractères
      List<ComponentProperty> lstProps = properties.get(Attendee.class);
      // Attendees are joined in list order with separator between them: two attendees give first +
      // separator + second, each rendered by its toString. With no attendees, the invitee property
      // is not set at all.
      if(lstProps!=null && !lstProps.isEmpty())
      {
        StringBuilder str = new StringBuilder();
        for(ComponentProperty cp : lstProps)
        {
          if(str.length()>0)
          {
            str.append(separator);
          }
          str.append(cp.toString());
        }  
        rdv.setProp(EWDPropriete.PROP_INVITE,str.toString());
      }
      
      return rdv;
    }
    
    /**
     * Name this component is written and matched under.
     */
    @Override
    public String getName()
    {
      return componentName;
    }
  }
  
  
  
  /**
   * Root component. serializeRendezVous creates it through its factory and adds one Event per
   * appointment; parseReader returns the list of these that the parser collected.
   */
  static final class ICalendar extends Component
  {
    static
    {
      // Decoded with ICalendar's own five positional constants before the factory is built.
      componentName = decryptChars(stringToChars(""));
      CREATOR = new ICalendarFactory();
    }
    // Décodage XOR du nom du composant
    private static String decryptChars(char[] pKey)
    {
      int n = pKey.length;


      for (int i=0;n>i;i++)
      {

        char c = pKey[i];
        switch(i%5)
        {
          case 3:
            c = (char)(c ^ ((char)94));
            break;
          case 0:
            c = (char)(c ^ ((char)70));
            break;
          case 1:
            c = (char)(c ^ ((char)27));
            break;
          case 2:
            c = (char)(c ^ ((char)9));
            break;
          default:
            c = (char)(c ^ ((char)110));

        }
        pKey[i] = c;
      }
      return new String(pKey).intern();
    }

    private static char[] stringToChars(String pKey)
    {
      char[] b = pKey.toCharArray();
      if(b.length==1)
      {
        char c = b[0];
        c = (char)(((int)c) ^ ((int)(char)110));
        b[0] = c;
      }
      return b;
    }
    
    public final static String componentName;
    public final static ComponentFactory2<ICalendar> CREATOR;
    
    ICalendar()
    {
      super(null);
    }
    
    @Override
    public String getName()
    {
      return componentName;
    }
  }
  
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // Convertisseurs de valeurs (String<->valeur)                                              //
  //////////////////////////////////////////////////////////////////////////////////////////////
  
  /** Un formateur/analyseur de nombre entier. */
  final static ValueConverter<Integer> integerConverter = new IntegerConverter();
  /** Un formateur/analyseur du contenu d'un champ de type chaine de caractères. */
  final static ValueConverter<String>  stringConverter = new StringValueConverter();
  /** Un formateur/analyseur de date/heure. */
  final static ValueConverter<DateTimeValue> dateTimeConverter = new ServicesRequest();
  /** Un formateur/analyseur d'une adresse email. */
  final static ValueConverter<TextPair> addressConverter = new AddressConverter();
  /**
   * Converter for recurrence rule text, private because RecurrenceRule.getConverter is its only
   * user here.
   */
  private final static ValueConverter<Recurrence> recurrenceConverter = new EntryConverter();
  
  
  /**
   * <p>Sépare les parties d'une liste de valeurs, en ignorant les séparateurs précédés d'un antislash
   * et les parties vides.</p>
   */
  private static <T> List<T> splitParts(String pText, char pSep, ValueConverter<T> gfv)
  {
    // Splits on separators that are not escaped. For "a\,b,,c" with ',': the backslash at index 1
    // makes the comma at index 2 literal; the comma at 4 yields "a\,b"; the comma at 5 yields an
    // empty part that is dropped; the tail yields "c". Parts keep their backslashes and
    // surrounding spaces when given to the converter.
    List<T> values = new LinkedList<T>();
    int iStart = 0;
    // True when the previous character was a backslash, so the current character is taken
    // literally and never as a separator.
    boolean previous = false;
    int iEnd;
    int iLength = pText.length();
    char c;
    for(iEnd=0;iEnd<iLength;iEnd++)
    {
    	c = pText.charAt(iEnd);
    	if(previous)
    	{
    		previous = false;
    	}
    	else if(c==pSep)
    	{
        String str = pText.substring(iStart,iEnd);
    		if(!StringUtils.isEmpty(str.trim()))
    		{
          values.add(gfv.parse(str));
    		}
    		iStart = iEnd+1;
    	}
    	else if(c=='\\')
    	{   
        previous = true;
    	}
    }
    // The part after the last separator is handled here. Whitespace-only parts are dropped, so
    // "a,,b" gives two values and an empty text gives an empty list.
    String str = pText.substring(iStart);
    if(!StringUtils.isEmpty(str.trim()))
    {
    	values.add(gfv.parse(str));
    }
    return values;
  }

  
  /**
   * <p>Créer un calendrier iCalendar contenant les rendez-vous passé dans le paramètre donné.</p>
   * 
   * @throws NumberedMessage  
   */
  public final static String serializeRendezVous(List<WDRendezVous> pRendezVous) throws NumberedMessage
  {
    // The calendar comes from its factory. An empty appointment list still yields a calendar, just
    // with no events.
    ICalendar ical = ICalendar.CREATOR.createNew();
    // On ajoute tous les rendez-vous en tant qu'événements iCalendar
    for(WDRendezVous rdv : pRendezVous)
    {
      // Le constructeur permet à l'événement de s'initialiser
      ical.addComponent(new Event(rdv));
    }
    // The writer targets a StringWriter; flush is called before toString so that text held by the
    // writer reaches the returned string.
    CalendarWriter ccw = new CalendarWriter(new StringWriter());
    try
    {
      ccw.writeComponent(ical);
      ccw.flush();
      return ccw.toString();
    }
    catch (IOException e)
    {
      // The IOException is turned into a NumberedMessage carrying only its message; the finally
      // block closes the writer on every path.
      throw new NumberedMessage(e.getMessage());
    }
    finally
    {
      StreamUtils.closeQuietly(ccw);
    }
  }
  
  /**
   * <p>Créer un calendrier au format iCalendar à partir d'un objet quelconque. 
   * Le traitement n'exportera que les objet de type WDRendezVous.</p>
   * 
   * @param pObject
   * @throws NumberedMessage  
   */
  public final static String serializeObject(WDObjet pObject) throws NumberedMessage
  { 
	  // Accepts a single appointment or a collection. Collection elements that are not
	  // appointments are skipped, and any other object gives an empty list, which produces a
	  // calendar without events.
	  List<WDRendezVous> lst = new LinkedList<WDRendezVous>(); 
    WDRendezVous rdv = pObject.checkType(WDRendezVous.class);
    if(rdv!=null)
    {
      lst.add(rdv);
    }
    else
    {
      IWDCollection cltn = pObject.checkType(IWDCollection.class);
      if(cltn!=null)
      {
        // The element total is cast to int, and elements are read by index from 0.
        int size = (int) cltn.getNbElementTotal();
		for(int i=0;i<size;i++)
        {
          rdv = cltn.getElementByIndice(i).checkType(WDRendezVous.class);
          if(rdv!=null)
          {
            lst.add(rdv);
          }                
        }
      }
    }
    return serializeRendezVous(lst);
  }
  
  
  /**
   * <p>Retourne la chaine de caractères dans laquelle les caractères spécifiques à iCalendar sont échappés.</p>
   */
  protected static String escapeText(String pText)
  {
  	// Null or empty text is returned as given.
  	if(StringUtils.isEmpty(pText))
  	{
  		return pText;
  	}
  	// The builder is only created at the first character that needs escaping, with the prefix
  	// copied first. Text that needs no escaping is returned as the same instance. If only X is in
  	// the set, "aXb" becomes "a\Xb".
  	String strEscaped = lookupStrings[4];
  	int n = pText.length();
  	char c;
  	StringBuilder parser = null;
  	int i;
  	for(i=0;i<n;i++)
  	{
  		c = pText.charAt(i);
  		if(strEscaped.indexOf(c)>=0)
  		{
  			if(parser==null)
  			{
  				parser = new StringBuilder(pText.length());
  				parser.append(pText.substring(0,i));
  			}
  			// Basic rule is to simply append an antislash before
        parser.append('\\');
  		}
  		// Once the builder exists, every following character is appended, after its backslash when
  		// it is in the escape set.
  		if(parser!=null)
  		{
  			parser.append(c);
  		}
  	}
  	if(parser!=null)
  	{
  		return parser.toString();
  	}
  	return pText;
  }
  
  /**
   * <p>Retourne la chaine de caractères dans laquelle les échappements propres à iCalendar sont supprimés.</p>
   */
  private static String unescapeText(String pText)
  {
    if(StringUtils.isEmpty(pText))
    {
      return pText;
    }
    int n = pText.length();
    char c;
    // True while a backslash is pending, so the next character is read as an escaped one.
    boolean validating = false;
    StringBuilder parser = null;
    int i;
    for(i=0;i<n;i++)
    {
      c = pText.charAt(i);
      // An escaped n or N becomes lookupStrings[2]; any other escaped character is kept without
      // its backslash. So "a\,b" becomes "a,b" and a doubled backslash becomes one backslash.
      if(validating)
      {
        validating = false;
        if(parser==null)
        {
          parser = new StringBuilder(pText.length());
          // The copied prefix stops before index i-1, which drops the backslash that started this
          // escape.
          parser.append(pText.substring(0,i-1));
        }
        // Cas particulier des séquences d'échappement n et N
        if(c=='n' || c=='N')
        {
          parser.append(lookupStrings[2]);
        }
        else
        {
          // Basic rule is to simply remove the antislash
          parser.append(c);
        }
        
      }
      else if(c=='\\')
      {
        validating = true;
      }
      else if(parser!=null)
      {
        parser.append(c);
      }
    }
    if(parser!=null)
    {
      return parser.toString();
    }
    return pText;
  }
  
  
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // Liste des méthodes utilisées afin de convertir une chaîne de caractères valide pour le   //
  // format iCalendar en un élément de la plateforme WDJava                                   //
  //////////////////////////////////////////////////////////////////////////////////////////////
  
  
  
  /**
   * <p>Pour convertir les données iCalendar sous la forme de rendez-vous. Le procédé est
   * assez simple, on récupère le contenu dans une chaine de caractères en utilisant le 
   * bon encodage.</p>
   * 
   * @param pBuffer
   * @return Le contenu des événements du calendrier au format WDJava
   * @throws NumberedMessage
   */
  public final static List<WDRendezVous> parseBytes(byte[] pBuffer) throws NumberedMessage
  {
  	// The bytes are decoded with defaultCharset and parsed; events from every calendar are
  	// collected in calendar order, then in component order.
  	List<WDRendezVous> meetingsParsed = new LinkedList<WDRendezVous>();
    try 
    {
      List<ICalendar> icals = parseString(WDConversions.decodeBytes(pBuffer, defaultCharset));
      Event iEvt;
      
      for(final ICalendar ical : icals)
      {
        // Only Event components become appointments; other components of the calendar are ignored.
        for(Iterator itr = ical.getComponents(Event.class).iterator(); itr.hasNext();)
        {
          iEvt = (Event)itr.next();
          meetingsParsed.add(iEvt.toRendezVous());   
        }
      }
    }
    catch (IOException e)
    {
      // The read error is reported as a NumberedMessage carrying only its message.
      throw new NumberedMessage(e.getMessage());
    }
    return meetingsParsed;
  }
  
  
  
  /**
   * <p>L'analyseur prend en paramètre un flux de caractères pour les lire ligne par ligne et 
   * de construire les composants et les propriétés représentés par ces chaines de caractères.</p>
   * 
   * @param pReader Le flux de caractères à analyser.
   * @return La liste des calendriers analysés.
   */
  private static List<ICalendar> parseReader(CookieCreator pReader) throws IOException
  {
    // One parser and one reusable line holder serve the whole read; every calendar read is kept in
    // the parser until the end.
    CalendarParser parser = new CalendarParser();
    CalendarEventData ctEvt = new CalendarEventData();
    while(true)
    {
      // The holder is cleared first so fields from the previous line never carry over into a
      // shorter line.
      ctEvt.clear();
      try
      {
        // readContentLine fills ctEvt and returns false once the input is exhausted, which ends
        // the loop.
        if(!pReader.readContentLine(ctEvt)) // Fin de fichier
        {
          break;
        }
      }
      catch (IOException e)
      {
        throw e;
      }
      CalendarParser.setCurrent(parser, pReader.getCurrent());
      // Clé de début de composant
      if(beginKey.equalsIgnoreCase(ctEvt.title))
      {
        // A begin line reaches openComponent even when no calendar exists yet, unlike every other
        // kind of line.
        parser.openComponent(ctEvt.description);
      }
      else
      {
        // Le calendrier est le parent de tout
        ICalendar ical = CalendarParser.getCalendar(parser);
        // Any line other than a begin line is discarded while no calendar has been opened.
        if(ical==null)
        {
          continue;
        }
        // Si la clé actuelle correspond à la fin du composant fermer l'élément courant
        if(endKey.equalsIgnoreCase(ctEvt.title))
        {
          parser.closeComponent(ctEvt.description);
        }
        else
        {
          // Every other line becomes a property, built from the line's title, description and
          // alarm fields.
          parser.addProperty(ctEvt.title, ctEvt.description, ctEvt.alarm);
        }
      }
    }
    // Returns all calendars the parser collected, in the order they were read.
    return CalendarParser.getCalendars(parser);
  }
  
  
  ///////////////////////////////////////////////////////////////////////////
  // Utilisation simple de l'analyseur à partir de l'un des éléments sources
  ///////////////////////////////////////////////////////////////////////////

  private final static List<ICalendar> parseString(String pText) throws IOException
  {
    // The reader is closed quietly in finally, whether parsing succeeds or throws.
    CookieCreator reader = new CookieCreator(new StringReader(pText));
    try
    {
      return parseReader(reader);
    }
    finally
    {
      StreamUtils.closeQuietly(reader);
    }
  }
  
  private final static List<ICalendar> parseFile(File pFile) throws IOException
  {
    // The detected encoding wins; defaultCharset is only used when detection returns null.
    String charSet = defaultCharset;
    FileEncoding fe = FileUtils.detectEncoding(pFile);
    if(fe!=null)
    {
      charSet = fe.getName();
    }
    // The file stream opened here is wrapped in the reader, which finally closes quietly on every
    // path.
    final CookieCreator reader = new CookieCreator(new InputStreamReader(new FileInputStream(pFile), charSet));
    try
    {
      return parseReader(reader);
    }
    finally
    {
      StreamUtils.closeQuietly(reader);
    }
  }

  private final static List<ICalendar> parseStream(InputStream pInputStream) throws IOException
  {
    // Streams always use defaultCharset; unlike parseFile, no encoding detection is done.
    final CookieCreator reader = new CookieCreator(new InputStreamReader(pInputStream, defaultCharset));
    try
    {
      return parseReader(reader);
    }
    finally
    {
      StreamUtils.closeQuietly(reader);
    }
  }
  
  
  /**
   * <p>Assemble une liste de morceaux d'une même propriété. Cette fonction est uniquement utilisée pour
   * des propriétés dont une instance peut contenir plusieurs valeurs.</p>
   * 
   * @param pValues La liste de valeurs
   * @param pSep Le caractère de séparation.
   * @param gfv	Le {@linkplain ValueConverter convertisseur de valeurs}.
   * @return Les valeurs formatées et séparées, ou une chaîne vide s'il n'y a aucune valeur.
   */
  private static <T> String joinParts(List<T> pValues, char pSep, ValueConverter<T> gfv)
  {
    // Null or empty input gives "". Otherwise the separator goes only between items: values a, b,
    // c with ';' give format(a);format(b);format(c).
    if(pValues==null || pValues.isEmpty())
    {
      return "";
    }
    StringBuilder strProps = new StringBuilder();
    String str;
    for(T uuid : pValues)
    {
      if(strProps.length()>0)
      {
        strProps.append(pSep);
      }
      str = gfv.format(uuid);
      strProps.append(str);
    }
    return strProps.toString();
  }
  
  
  
  
  /**
   * <p>Renvoie le créateur de la {@linkplain ComponentProperty propriété iCalendar} demandée.</p>
   * 
   * @param pClassName La classe de la propriété, cf. {@link #getPropertyClass(String)}.
   * @return Le créateur de la propriété, {@code null} si la classe n'est pas supportée.
   */
  public final static <T extends ComponentProperty> ComponentFactory<T> getPropertyConverter(Class<T> pClassName)
  {
    try
    {
      // Reads the public static field named by lookupStrings[1] from the given class; get(null)
      // works because the field is static. The cast to the factory type is unchecked.
      return (ComponentFactory<T>) pClassName.getField(lookupStrings[1]).get(null);
    }
    catch (Exception e)
    {
      // Any reflective failure (no such field, no access, wrong type) is logged and null is
      // returned; the Event constructor calls create() on the result directly.
      DebugAsserts.logError(lookupStrings[3], e);
      return null;
    }
  }
  
  /**
   * <p>Renvoie le créateur de l'{@linkplain Component élément iCalendar} demandé.</p>
   * 
   * @param pClassName La classe de l'élément, cf. {@link #getComponentClass(String)}.
   * @return Le créateur de l'élément iCalendar ou {@code null} si l'élément n'est pas supporté.
   */
  public final static <T extends Component> ComponentFactory2<T> getComponentConverter(Class<T> pClassName)
  {
    try
    {
      // Same reflective lookup for components, which expose a ComponentFactory2; a failure is
      // logged with a different message and gives null.
      return (ComponentFactory2<T>) pClassName.getField(lookupStrings[1]).get(null);
    }
    catch (Exception e)
    {
      DebugAsserts.logError(lookupStrings[0],e);
      return null;
    }
  }
  
  
  /**
   * Name-to-class tables filled once at class initialization and only read afterwards, by
   * getComponentClass and getPropertyClass.
   */
  private final static HashMap<String, Class<? extends Component>> componentClasses; 
  private final static HashMap<String, Class<? extends ComponentProperty>> propertyClasses; 
  static
  {
    componentClasses = new HashMap<String, Class<? extends Component>>();
    propertyClasses = new HashMap<String, Class<? extends ComponentProperty>>();
    // Each key is decoded with the class-level decryptChars; a later put with an equal key would
    // replace the earlier class.
    componentClasses.put(decryptChars(stringToChars("")), ICalendar.class);
    componentClasses.put(decryptChars(stringToChars("")), Event.class);
    propertyClasses.put(decryptChars(stringToChars("")),ProductId.class);
    propertyClasses.put(decryptChars(stringToChars("")),Uid.class);
    propertyClasses.put(decryptChars(stringToChars("")),DateStart.class);
    propertyClasses.put(decryptChars(stringToChars("")),DateEnd.class);
    propertyClasses.put(decryptChars(stringToChars("")),DateTimeStamp.class);
    propertyClasses.put(decryptChars(stringToChars("")),Organizer.class);
    propertyClasses.put(decryptChars(stringToChars("")),Description.class);
    propertyClasses.put(decryptChars(stringToChars("")),Summary.class);
    propertyClasses.put(decryptChars(stringToChars("")),Location.class);
    propertyClasses.put(decryptChars(stringToChars("")),TimezoneId.class);
    propertyClasses.put(decryptChars(stringToChars("")),Categories.class);
    propertyClasses.put(decryptChars(stringToChars("")),Priority.class);
    propertyClasses.put(decryptChars(stringToChars("")),Comment.class);
    propertyClasses.put(decryptChars(stringToChars("")),Attendee.class);
    propertyClasses.put(decryptChars(stringToChars("")),RecurrenceRule.class);
  }
  
  
  /**
   * <p>Renvoie le {@linkplain Component type de composant iCalendar} correspondant au nom spécifié.</p>
   * 
   * @param name Le nom iCalendar du composant.
   * 
   * @return Le type de composant correspondant à la chaîne de caractères.
   */
  public final static Class<? extends Component> getComponentClass(String name)
  {
    // The name is uppercased with the default locale before the exact lookup, so only keys stored
    // in uppercase can ever match. An unknown name gives null.
    name = name.toUpperCase();
    return componentClasses.get(name);
  }

  /**
   * <p>Renvoie le {@linkplain ComponentProperty type de propriété iCalendar} correspondant au nom spécifié.</p>
   * 
   * @param pPropertyName Le nom iCalendar de la propriété.
   * 
   * @return Le type de la propriété de composant correspondant à la chaîne de caractères.
   */
  public final static Class<? extends ComponentProperty> getPropertyClass(String pPropertyName)
  {
    // Same case folding as getComponentClass; an unregistered property name gives null.
    pPropertyName = pPropertyName.toUpperCase();    
    return propertyClasses.get(pPropertyName);
  }
  
  
	// Accès aux méthodes privées depuis les autres classes du paquetage
	static List accessSplitParts(String pText, char pSep, ValueConverter gfv)
	{
	  // Package-level bridge that lets other classes of this package use the private splitter; the
	  // raw types leave the element type unchecked.
	  return splitParts(pText, pSep, gfv);
	}
	
	static String accessUnescapeText(String pKey)
	{
	  // Package-level bridge to the private unescaping routine.
	  return unescapeText(pKey);
	}
	
	static String accessJoinParts(List pValues, char pSep, ValueConverter gfv)
	{
	  // Package-level bridge to the private joiner, with raw types like accessSplitParts.
	  return joinParts(pValues, pSep, gfv);
	}
	
  // Décodage XOR des chaînes de la classe
  private static String decryptChars(char[] pKey)
  {
    // Class-level decoder for the keys at the top of the class and for the map keys: five
    // positional XOR constants chosen by i % 5, applied in place, then interned.
    int n = pKey.length;
    
    for (int i=0;n>i;i++)
    {
     
      char c = pKey[i];
      switch(i%5)
      {
        case 0:
          c = (char)(c ^ ((char)15));
          break;
        case 1:
          c = (char)(c ^ ((char)48));
          break;
        case 3:
          c = (char)(c ^ ((char)65));
          break;
        case 2:
          c = (char)(c ^ ((char)78));
          break;
        default:
          c = (char)(c ^ ((char)75));

      }
      pKey[i] = c;
    }
    return new String(pKey).intern();
  }
	
	private static char[] stringToChars(String pKey)
	{
	  // Returns a fresh copy of the characters. A single character is XORed once more with a fixed
	  // constant here before decryptChars runs.
	  char[] b = pKey.toCharArray();
	  if(b.length==1)
	  {
	    char c = b[0];
	    c = (char)(c ^ ((char)75));
	    b[0] = c;
	  }
	  return b;
	}

 }

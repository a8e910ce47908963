/*
 * Drives masked date and time entry for one field. The display mask is turned into an editable
 * template of typed segments. Each typed key is checked against the segment under the cursor, and
 * the template text is parsed back into a WDDate and a WDHeure. setType picks the value format and
 * whether time parts exist; setText then builds the template through normalizeMask and
 * appendSegment. Keys take the path formatValue with a ChampBase, then handleChar, then one of the
 * match methods, then advanceCursor. setValue works the other way: it slices a stored value by
 * mode, pushes buildDisplay's internal string into the field and returns formatValue's display
 * text, all over shared segment, index, selection and editor state.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each instance is bound to the ChampBase given at construction and keeps mutable editing state
 * between calls. After release, text, buffer, segments and editor are null, so most methods would
 * then fail with a NullPointerException.
 */
public class DateTimeMask implements MaskDisplay
  {
    // Value formats (mode)
    public static final int TYPE_NONE=0;
    /**
     * These codes are the values of mode. setValue, buildDisplay and isComplete switch on them,
     * partly with the bare numbers 0 to 14 as case labels. getTypeCode and typeName map them to
     * and from type names, so changing a number here changes all of those switches.
     */
    public static final int TYPE_YYYYMMDD=1;
    public static final int TYPE_YYMMDD=2;
    public static final int TYPE_YYYY_MM_DD=3;
    public static final int TYPE_DDMMYYYY=4;
    public static final int TYPE_DDMMYY=5;
    public static final int TYPE_MMDDYYYY=6;
    public static final int TYPE_MMDDYY=7;
    public static final int TYPE_YYYYMMDDHHMMSS=8;
    public static final int TYPE_HHMM=9;
    public static final int TYPE_HHMMSS=10;
    public static final int TYPE_HHMMSSCC=11;
    public static final int TYPE_HH_MM_SS=12;
    public static final int TYPE_DD_MM_YYYY=13;
    public static final int TYPE_YYYYMMDDHHMMSSCCC=14;
    /**
     * '_' marks an unfilled template position. parseDate, parseTime and the match methods treat a
     * part that contains it as incomplete, and formatValue writes it where a time is missing in a
     * date-and-time mask.
     */
    public static final char CHAR_SEPARATOR='_';

    // Segment kinds of the mask
    private static final int SEGMENT_YEAR_LONG=0;
    /**
     * normalizeMask passes the same numbers to MaskRange, and appendSegment, handleChar, parseDate
     * and parseTime read them back through getMaxValue() as literal case values. Kinds 0 to 9 are
     * tracked in maxDateType, kinds 10 to 14 and 17 in maxTimeType, and kind 16 in neither.
     */
    private static final int SEGMENT_YEAR_SHORT=1;
    private static final int SEGMENT_MONTH_NAME=2;
    private static final int SEGMENT_MONTH_SHORT_NAME=3;
    private static final int SEGMENT_MONTH=4;
    private static final int SEGMENT_MONTH_SINGLE=5;
    private static final int SEGMENT_DAY_NAME=6;
    private static final int SEGMENT_DAY_SHORT_NAME=7;
    private static final int SEGMENT_DAY=8;
    private static final int SEGMENT_DAY_SINGLE=9;
    private static final int SEGMENT_HOUR=10;
    private static final int SEGMENT_HOUR_SINGLE=11;
    private static final int SEGMENT_MINUTE=12;
    private static final int SEGMENT_SECOND=13;
    private static final int SEGMENT_CENTISECOND=14;
    private static final int SEGMENT_RESERVED=15;
    private static final int SEGMENT_AM_PM=16;
    private static final int SEGMENT_MILLISECOND=17;
    private static final int BASE_YEAR=1900;
    private static final int MAX_YEAR=2089;

    /**
     * setText compares its argument against these tokens. Three of them pick formats from the
     * project's language options, and MODE_RESET_TOKEN switches display to a DateElapsedFormatter
     * instead of a template.
     */
    public static final String MODE_RESET_TOKEN;
    public static final String MODE_BOTH_LANG_TOKEN;
    public static final String MODE_DEFAULT_LANG_TOKEN;
    public static final String MODE_OTHER_LANG_TOKEN;
    /**
     * Filled once by the static initializer. Every use indexes it with a fixed number, so the
     * position of each entry carries its meaning across the whole class.
     */
    private static final String[] TOKENS;

    /**
     * The mask text as last resolved by setText, after language formats have been substituted.
     * toString and getText return it, and formatValue walks it when no other mask is passed in.
     */
    private String text="";
    /**
     * Template under construction: appendSegment appends to it while normalizeMask runs, then
     * normalizeMask cuts it to the span between the first and last ranged segment.
     */
    private StringBuffer buffer=new StringBuffer("");
    /**
     * Fixed at construction. It chooses parseDate over time-only parsing and lets date tokens be
     * recognised at all.
     */
    private boolean dateMode=true;
    /**
     * Set only by setType, and true only for the two combined date-and-time modes. In a date mask
     * it makes normalizeMask and formatValue read hour, minute, second and fraction letters as
     * time parts instead of literal text.
     */
    private boolean hasTime=false;
    private final int maxLength;
    /**
     * One entry per template slot: null for a literal character, otherwise the MaskRange that owns
     * the slot, repeated once for each slot it covers. handleChar indexes this list with the
     * cursor position.
     */
    private ArrayList segments;
    /**
     * Slot and buffer position of the first ranged segment in the untrimmed template, or -1 until
     * one is appended. getCurrent() values are recorded before trimming, so code subtracts
     * firstSegmentIndex to get a position in the trimmed template.
     */
    private int firstSegmentIndex;
    private int firstCharIndex;
    /**
     * Exclusive end of the last ranged segment, its start plus its width. normalizeMask uses it as
     * the subList end; lastCharIndex plays the same part for the buffer.
     */
    private int lastSegmentIndex;
    private int lastCharIndex;
    /**
     * Selection to apply after a key, written by the match methods and advanceCursor.
     * getCursorPosition reports selectionStart.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Last parsed values. Either is null when the text holds too little for the current mode, and
     * setValue clears both before parsing.
     */
    private WDDate date;
    private WDHeure time;
    private int mode;
    /**
     * Set by setText from hasAmPmMarker. It switches the 12-hour conversions in setValue and
     * parseTime, lets A and P keys through in handleChar, and changes the bounds used by
     * matchDayOrYear.
     */
    private boolean twelveHour;
    /**
     * Must be set before normalizeMask runs. When true, month name tokens become name segments of
     * kinds 2 and 3, which add no slot, and formatValue leaves the month digits out of the raw
     * text.
     */
    private boolean autoComplete;
    /**
     * Highest date and time segment kinds in the current template; setText resets both to -1.
     * buildDisplay compares the time one with 12, 13, 14 and 17 to tell which time parts the mask
     * never shows.
     */
    private int maxDateType;
    private int maxTimeType;
    /**
     * When non-null, display text comes from applyDelegate and the template is bypassed. Only
     * MODE_RESET_TOKEN in setText installs it, and nothing clears it.
     */
    private DateElapsedFormatter delegate;
    /**
     * Set when setText resolves one of the two single-language tokens. isDateOnly reports it, and
     * no code clears it.
     */
    private boolean dateOnlyMode;
    /**
     * Owning field. It receives the internal value through modifValeurInterne, and advanceCursor
     * may ask it to pass focus on.
     */
    private ChampBase field;
    /**
     * Holds the live template text, with '_' in unfilled positions. setText installs its pattern
     * and the key path reads and replaces its characters. It is null after MODE_RESET_TOKEN or
     * release, which is why formatValue checks it.
     */
    private MaskTemplate editor;

    static
      {
        // The array is sized for exactly the 83 entries assigned below. Each entry, like each
        // public token above, is built by passing its characters through toChars and then decrypt.
        final String[] array=new String[83];
        MODE_RESET_TOKEN=decrypt(toChars(""));
        MODE_BOTH_LANG_TOKEN=decrypt(toChars(""));
        MODE_DEFAULT_LANG_TOKEN=decrypt(toChars(""));
        MODE_OTHER_LANG_TOKEN=decrypt(toChars(""));
        array[0]=decrypt(toChars(""));
        array[1]=decrypt(toChars(""));
        array[2]=decrypt(toChars(""));
        array[3]=decrypt(toChars(""));
        array[4]=decrypt(toChars(""));
        array[5]=decrypt(toChars(""));
        array[6]=decrypt(toChars(""));
        array[7]=decrypt(toChars(""));
        array[8]=decrypt(toChars(""));
        array[9]=decrypt(toChars(""));
        array[10]=decrypt(toChars(""));
        array[11]=decrypt(toChars(""));
        array[12]=decrypt(toChars(""));
        array[13]=decrypt(toChars(""));
        array[14]=decrypt(toChars(""));
        array[15]=decrypt(toChars(""));
        array[16]=decrypt(toChars(""));
        array[17]=decrypt(toChars(""));
        array[18]=decrypt(toChars(""));
        array[19]=decrypt(toChars(""));
        array[20]=decrypt(toChars(""));
        array[21]=decrypt(toChars(""));
        array[22]=decrypt(toChars(""));
        array[23]=decrypt(toChars(""));
        array[24]=decrypt(toChars(""));
        array[25]=decrypt(toChars(""));
        array[26]=decrypt(toChars(""));
        array[27]=decrypt(toChars(""));
        array[28]=decrypt(toChars(""));
        array[29]=decrypt(toChars(""));
        array[30]=decrypt(toChars(""));
        array[31]=decrypt(toChars(""));
        array[32]=decrypt(toChars(""));
        array[33]=decrypt(toChars(""));
        array[34]=decrypt(toChars(""));
        array[35]=decrypt(toChars(""));
        array[36]=decrypt(toChars(""));
        array[37]=decrypt(toChars(""));
        array[38]=decrypt(toChars(""));
        array[39]=decrypt(toChars(""));
        array[40]=decrypt(toChars(""));
        array[41]=decrypt(toChars(""));
        array[42]=decrypt(toChars(""));
        array[43]=decrypt(toChars(""));
        array[44]=decrypt(toChars(""));
        array[45]=decrypt(toChars(""));
        array[46]=decrypt(toChars(""));
        array[47]=decrypt(toChars(""));
        array[48]=decrypt(toChars(""));
        array[49]=decrypt(toChars(""));
        array[50]=decrypt(toChars(""));
        array[51]=decrypt(toChars(""));
        array[52]=decrypt(toChars(""));
        array[53]=decrypt(toChars(""));
        array[54]=decrypt(toChars(""));
        array[55]=decrypt(toChars(""));
        array[56]=decrypt(toChars(""));
        array[57]=decrypt(toChars(""));
        array[58]=decrypt(toChars(""));
        array[59]=decrypt(toChars(""));
        array[60]=decrypt(toChars(""));
        array[61]=decrypt(toChars(""));
        array[62]=decrypt(toChars(""));
        array[63]=decrypt(toChars(""));
        array[64]=decrypt(toChars(""));
        array[65]=decrypt(toChars(""));
        array[66]=decrypt(toChars(""));
        array[67]=decrypt(toChars(""));
        array[68]=decrypt(toChars(""));
        array[69]=decrypt(toChars(""));
        array[70]=decrypt(toChars(""));
        array[71]=decrypt(toChars(""));
        array[72]=decrypt(toChars(""));
        array[73]=decrypt(toChars(""));
        array[74]=decrypt(toChars(""));
        array[75]=decrypt(toChars(""));
        array[76]=decrypt(toChars(""));
        array[77]=decrypt(toChars(""));
        array[78]=decrypt(toChars(""));
        array[79]=decrypt(toChars(""));
        array[80]=decrypt(toChars(""));
        array[81]=decrypt(toChars(""));
        array[82]=decrypt(toChars(""));
        TOKENS=array;
      }

    /**
     * Mode defaults to TYPE_YYYYMMDD for a date mask and TYPE_HHMMSS for a time mask until setType
     * replaces it. The first and last indices start at -1 so that appendSegment can tell no ranged
     * segment has been seen yet.
     */
    public DateTimeMask(ChampBase parent,boolean dateMode)
      {
        this.maxLength=0;
        this.segments=new ArrayList();
        this.firstSegmentIndex= -1;
        this.firstCharIndex= -1;
        this.lastSegmentIndex= -1;
        this.lastCharIndex= -1;
        this.selectionStart=0;
        this.selectionEnd=0;
        this.date=null;
        this.time=null;
        this.mode=TYPE_YYYYMMDD;
        this.twelveHour=false;
        this.autoComplete=false;
        this.maxDateType= -1;
        this.maxTimeType= -1;
        this.delegate=null;
        this.dateOnlyMode=false;
        this.dateMode=dateMode;
        this.field=parent;
        if(this.dateMode)
          {
            this.mode=TYPE_YYYYMMDD;
          }
        else
          {
            this.mode=TYPE_HHMMSS;
          }
        // The editor gets its pattern only in setText, so setText must run before any key is
        // handled or any template text is parsed.
        this.editor=new MaskTemplate();
      }

    // Builds the editable template from the display mask and records its segments
    private String normalizeMask(String fmt)
      {
        // A token is recognised with indexOf(token, i)==i, which is a prefix test at the current
        // position. After a match the index moves by the token length minus one, and the
        // itr.next() at the end of the loop supplies the last step; setIndex(i+3) followed by
        // next() therefore continues four characters later.
        StringCharacterIterator itr=new StringCharacterIterator(fmt);
        char next=itr.first();
        while(itr.getIndex()<itr.getEndIndex())
          {
            switch(next)
              {
                // In a date mask the two year tokens are tried first and the first match wins. The
                // period token is only taken when hasTime is set, and any 'A' left unmatched
                // becomes a literal slot.
                case 'A':
                    if(this.dateMode)
                      {
                        if(fmt.indexOf(TOKENS[33],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,0,4),next);
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(fmt.indexOf(TOKENS[36],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,1,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(this.hasTime&&fmt.indexOf(TOKENS[20],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,16,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else
                          {
                            this.appendSegment(null,'A');
                          }
                      }
                    else if(fmt.indexOf(TOKENS[20],itr.getIndex())==itr.getIndex())
                      {
                        this.appendSegment(new MaskRange(this,"",0,16,2),next);
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        this.appendSegment(null,'A');
                      }
                    break;

                // Without time parts, a date mask keeps H as literal text. Otherwise a token
                // consuming two characters gives kind 10, and a lone H gives kind 11;
                // appendSegment adds two slots for either.
                case 'H':
                    if(this.dateMode&&!this.hasTime)
                      {
                        this.appendSegment(null,'H');
                      }
                    else if(fmt.indexOf(TOKENS[46],itr.getIndex())==itr.getIndex())
                      {
                        this.appendSegment(new MaskRange(this,"",0,10,2),next);
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        this.appendSegment(new MaskRange(this,"",0,11,2),next);
                      }
                    break;

                // The day-name tokens give kinds 6 and 7, with a width of 0, and appendSegment
                // adds no slot for them, so they are display-only. Kind 8 is a two-digit day and
                // kind 9 a day formatValue shows without a leading character below 10.
                case 'J':
                case 'j':
                    if(this.dateMode)
                      {
                        if(fmt.indexOf(TOKENS[49],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[35],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[50],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,6,0),next);
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(fmt.indexOf(TOKENS[53],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[39],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[45],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,7,0),next);
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(fmt.indexOf(TOKENS[28],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,8,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(fmt.indexOf("",itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,9,2),next);
                          }
                        else
                          {
                            this.appendSegment(null,next);
                          }
                      }
                    else
                      {
                        this.appendSegment(null,next);
                      }
                    break;

                // In a date mask, with autoComplete a name token becomes a name segment of kind 2
                // or 3 with no slot; otherwise the same token becomes a two-digit month of kind 4.
                // The minute token counts here only when hasTime is set. In a time mask, either
                // TOKENS[42] or TOKENS[48] yields a minute segment of kind 12.
                case 'M':
                case 'm':
                    if(this.dateMode)
                      {
                        if(fmt.indexOf(TOKENS[32],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[34],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[47],itr.getIndex())==itr.getIndex())
                          {
                            if(!this.autoComplete)
                              {
                                this.appendSegment(new MaskRange(this,"",0,4,2),next);
                              }
                            else
                              {
                                this.appendSegment(new MaskRange(this,"",0,2,0),next);
                              }
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(fmt.indexOf(TOKENS[43],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[41],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[25],itr.getIndex())==itr.getIndex())
                          {
                            if(!this.autoComplete)
                              {
                                this.appendSegment(new MaskRange(this,"",0,4,2),next);
                              }
                            else
                              {
                                this.appendSegment(new MaskRange(this,"",0,3,0),next);
                              }
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(fmt.indexOf(TOKENS[42],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,4,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(fmt.indexOf(TOKENS[48],itr.getIndex())==itr.getIndex()&&this.hasTime)
                          {
                            this.appendSegment(new MaskRange(this,"",0,12,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(fmt.indexOf("",itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,5,2),next);
                          }
                        else
                          {
                            this.appendSegment(null,next);
                          }
                      }
                    else if(fmt.indexOf(TOKENS[42],itr.getIndex())==itr.getIndex()||
                        fmt.indexOf(TOKENS[48],itr.getIndex())==itr.getIndex())
                      {
                        this.appendSegment(new MaskRange(this,"",0,12,2),next);
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        this.appendSegment(null,next);
                      }
                    break;

                // Seconds give a two-slot segment of kind 13. A date mask without time parts keeps
                // S as text.
                case 'S':
                    if(this.dateMode&&!this.hasTime)
                      {
                        this.appendSegment(null,next);
                      }
                    else if(fmt.indexOf(TOKENS[27],itr.getIndex())==itr.getIndex())
                      {
                        this.appendSegment(new MaskRange(this,"",0,13,2),next);
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        this.appendSegment(null,next);
                      }
                    break;

                // Same year kinds as under 'A': kind 0 is four slots wide and kind 1 two. A time
                // mask keeps Y as text.
                case 'Y':
                    if(this.dateMode)
                      {
                        if(fmt.indexOf(TOKENS[37],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,0,4),next);
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(fmt.indexOf(TOKENS[26],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,1,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else
                          {
                            this.appendSegment(null,'Y');
                          }
                      }
                    else
                      {
                        this.appendSegment(null,'Y');
                      }
                    break;

                // The same day kinds as under 'J': names give kinds 6 and 7 with no slot, and
                // numbers give kind 8 or 9 with two slots.
                case 'd':
                case 'D':
                    if(this.dateMode)
                      {
                        if(fmt.indexOf(TOKENS[40],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[51],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[44],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,6,0),next);
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(fmt.indexOf(TOKENS[52],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[54],itr.getIndex())==itr.getIndex()||
                            fmt.indexOf(TOKENS[31],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,7,0),next);
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(fmt.indexOf(TOKENS[30],itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,8,2),next);
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(fmt.indexOf("",itr.getIndex())==itr.getIndex())
                          {
                            this.appendSegment(new MaskRange(this,"",0,9,2),next);
                          }
                        else
                          {
                            this.appendSegment(null,next);
                          }
                      }
                    else
                      {
                        this.appendSegment(null,next);
                      }
                    break;

                // The token consuming three characters gives a three-slot kind 17 and is tested
                // before the one consuming two, which gives kind 14. Without time parts a date
                // mask keeps C as text.
                case 'C':
                    if(this.dateMode&&!this.hasTime)
                      {
                        this.appendSegment(null,next);
                      }
                    else if(fmt.indexOf(TOKENS[29],itr.getIndex())==itr.getIndex())
                      {
                        this.appendSegment(new MaskRange(this,"",0,17,3),next);
                        itr.setIndex(itr.getIndex()+2);
                      }
                    else if(fmt.indexOf(TOKENS[38],itr.getIndex())==itr.getIndex())
                      {
                        this.appendSegment(new MaskRange(this,"",0,14,2),next);
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        this.appendSegment(null,next);
                      }
                    break;

                default:
                    this.appendSegment(null,next);
                    break;
              }
            next=itr.next();
          }
        // Both indices are set together by appendSegment, so they are either both still -1 or both
        // set. With no ranged segment they become 0, and both cuts below leave an empty template.
        if(this.firstSegmentIndex== -1)
          {
            this.firstSegmentIndex=0;
            this.firstCharIndex=0;
          }
        if(this.lastSegmentIndex== -1)
          {
            this.lastSegmentIndex=0;
            this.lastCharIndex=0;
          }
        // Literal slots before the first ranged segment and after the last are dropped, so slot 0
        // is the first editable position. For example, two leading literals put firstSegmentIndex
        // at 2, and the segment recorded there with getCurrent 2 starts at template position 0.
        this.segments=new ArrayList(this.segments.subList(this.firstSegmentIndex,this.lastSegmentIndex));
        this.buffer=new StringBuffer(this.buffer.toString().substring(this.firstCharIndex,this.lastCharIndex));
        return this.buffer.toString();
      }

    /**
     * Renders display text by walking a mask string and replacing each recognised token with the
     * matching part of date or time, while the editable digits are collected in raw. raw then
     * becomes the editor value, so further typing starts from what is shown. When another mask is
     * given, this mask's own editor is refreshed first by a call with null, and then the other
     * mask's text and editor are used.
     */
    public String formatValue(DateTimeMask mask)
      {
        if(mask!=null)
          {
            if(mask.delegate!=null)
              {
                // A delegate on the other mask takes priority over this one: the display then
                // comes from that DateElapsedFormatter and the template walk is skipped.
                this.formatValue((DateTimeMask)null);
                return this.applyDelegate(mask.delegate);
              }
            this.formatValue((DateTimeMask)null);
          }
        if(this.delegate!=null)
          {
            return this.applyDelegate(this.delegate);
          }
        // Without a parsed value there is nothing to render. Clearing the editor keeps the
        // template text in line with the empty display.
        if(this.dateMode&&this.date==null)
          {
            if(this.editor!=null)
              {
                this.editor.setValue("");
              }
            return "";
          }
        if(!this.dateMode&&this.time==null)
          {
            if(this.editor!=null)
              {
                this.editor.setValue("");
              }
            return "";
          }
        StringBuffer formatted=new StringBuffer();
        StringBuffer raw=new StringBuffer();
        String value;
        if(mask!=null)
          {
            value=mask.toString();
          }
        else
          {
            value=this.text;
          }
        // In each name group, the third test runs on the upper-cased mask, so it matches any
        // letter case the two exact tests before it did not. Those exact tests choose the
        // capitalised and the all-upper-case renderings.
        String valueUpper=value.toUpperCase();
        StringCharacterIterator itr=new StringCharacterIterator(value);
        char next=itr.first();
        while(itr.getIndex()<itr.getEndIndex())
          {
            String name;
            switch(next)
              {
                case 'A':
                    // The period is written only when time parts exist and the period token starts
                    // here. Otherwise, in a date mask the letter is tried as a year token, and in
                    // a time mask it is copied as text. A period equal to TOKENS[20] is shown as
                    // such, and any other value, including none, shows TOKENS[21].
                    if(this.dateMode&&!this.hasTime||value.indexOf(TOKENS[20],itr.getIndex())!=itr.getIndex())
                      {
                        if(this.dateMode)
                          {
                            if(value.indexOf(TOKENS[33],itr.getIndex())==itr.getIndex())
                              {
                                formatted.append(this.date.getYearText());
                                raw.append(this.date.getYearText());
                                itr.setIndex(itr.getIndex()+3);
                              }
                            else if(value.indexOf(TOKENS[36],itr.getIndex())==itr.getIndex())
                              {
                                // substring(2,4) keeps the last two characters of the year text,
                                // for both the display and raw.
                                formatted.append(this.date.getYearText().substring(2,4));
                                raw.append(this.date.getYearText().substring(2,4));
                                itr.setIndex(itr.getIndex()+1);
                              }
                            else
                              {
                                formatted.append('A');
                              }
                          }
                        else
                          {
                            formatted.append('A');
                            raw.append(TOKENS[20]);
                          }
                      }
                    else
                      {
                        if(this.time.getAmPm().equals(TOKENS[20]))
                          {
                            formatted.append(TOKENS[20]);
                            raw.append(TOKENS[20]);
                          }
                        else if(this.time.getAmPm().equals(TOKENS[21]))
                          {
                            formatted.append(TOKENS[21]);
                            raw.append(TOKENS[21]);
                          }
                        else
                          {
                            formatted.append(TOKENS[21]);
                            raw.append(TOKENS[21]);
                          }
                        itr.setIndex(itr.getIndex()+1);
                      }
                    break;

                // Hours: a missing time in a date-and-time mask shows '_' placeholders sized like
                // the segment. A lone H drops the leading character below 10, so hour text 07
                // shows as 7, while raw keeps both characters for the two-slot segment.
                case 'H':
                    if(this.dateMode&&!this.hasTime)
                      {
                        formatted.append('H');
                      }
                    else if(value.indexOf(TOKENS[46],itr.getIndex())==itr.getIndex())
                      {
                        if(this.hasTime&&this.time==null)
                          {
                            formatted.append('_');
                            formatted.append('_');
                          }
                        else
                          {
                            formatted.append(this.time.getHourText());
                            raw.append(this.time.getHourText());
                          }
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else if(this.hasTime&&this.time==null)
                      {
                        formatted.append('_');
                      }
                    else
                      {
                        if(Integer.parseInt(this.time.getHourText())<10)
                          {
                            formatted.append(this.time.getHourText().charAt(1));
                          }
                        else
                          {
                            formatted.append(this.time.getHourText());
                          }
                        raw.append(this.time.getHourText());
                      }
                    break;

                // Day names produce no raw digits because their segments have no slots. Short
                // names lose one trailing '.' in this group.
                case 'J':
                case 'j':
                    if(this.dateMode)
                      {
                        if(value.indexOf(TOKENS[35],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(StringUtils.capitalize(this.date.getDayName()));
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[78],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getDayName().toUpperCase());
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(valueUpper.indexOf(TOKENS[49],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getDayName());
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[39],itr.getIndex())==itr.getIndex())
                          {
                            name=StringUtils.capitalize(this.date.getShortDayName());
                            // indexOf finds the first '.', so a trailing dot is only stripped when
                            // it is also the only dot.
                            if(name.indexOf('.')==name.length()-1)
                              {
                                name=name.substring(0,name.length()-1);
                              }
                            formatted.append(name);
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(value.indexOf(TOKENS[76],itr.getIndex())==itr.getIndex())
                          {
                            name=this.date.getShortDayName().toUpperCase();
                            if(name.indexOf('.')==name.length()-1)
                              {
                                name=name.substring(0,name.length()-1);
                              }
                            formatted.append(name);
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(valueUpper.indexOf(TOKENS[53],itr.getIndex())==itr.getIndex())
                          {
                            name=this.date.getShortDayName();
                            if(name.indexOf('.')==name.length()-1)
                              {
                                name=name.substring(0,name.length()-1);
                              }
                            formatted.append(name);
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(value.indexOf(TOKENS[28],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getDayText());
                            raw.append(this.date.getDayText());
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(value.indexOf("",itr.getIndex())==itr.getIndex())
                          {
                            // Values below 10 show only their second character, so day text 05
                            // shows as 5. raw still receives both characters, matching the two
                            // slots appendSegment gave kind 9.
                            if(Integer.parseInt(this.date.getDayText())<10)
                              {
                                formatted.append(this.date.getDayText().charAt(1));
                              }
                            else
                              {
                                formatted.append(this.date.getDayText());
                              }
                            raw.append(this.date.getDayText());
                          }
                        else
                          {
                            formatted.append(next);
                          }
                      }
                    else
                      {
                        formatted.append(next);
                      }
                    break;

                case 'M':
                case 'm':
                    // Month names are written only for display. Their digits reach raw only when
                    // autoComplete is off, matching normalizeMask, which gives those tokens a
                    // two-slot month segment only in that case.
                    if(this.dateMode)
                      {
                        if(value.indexOf(TOKENS[34],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(StringUtils.capitalize(this.date.getMonthName()));
                            if(!this.autoComplete)
                              {
                                raw.append(this.date.getMonthText());
                              }
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[79],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getMonthName().toUpperCase());
                            if(!this.autoComplete)
                              {
                                raw.append(this.date.getMonthText());
                              }
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(valueUpper.indexOf(TOKENS[32],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getMonthName());
                            if(!this.autoComplete)
                              {
                                raw.append(this.date.getMonthText());
                              }
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[41],itr.getIndex())==itr.getIndex())
                          {
                            name=StringUtils.capitalize(this.date.getShortMonthName());
                            if(name.indexOf('.')==name.length()-1)
                              {
                                name=name.substring(0,name.length()-1);
                              }
                            formatted.append(name);
                            if(!this.autoComplete)
                              {
                                raw.append(this.date.getMonthText());
                              }
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(value.indexOf(TOKENS[75],itr.getIndex())==itr.getIndex())
                          {
                            name=this.date.getShortMonthName().toUpperCase();
                            if(name.indexOf('.')==name.length()-1)
                              {
                                name=name.substring(0,name.length()-1);
                              }
                            formatted.append(name);
                            if(!this.autoComplete)
                              {
                                raw.append(this.date.getMonthText());
                              }
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(valueUpper.indexOf(TOKENS[43],itr.getIndex())==itr.getIndex())
                          {
                            name=this.date.getShortMonthName();
                            if(name.indexOf('.')==name.length()-1)
                              {
                                name=name.substring(0,name.length()-1);
                              }
                            formatted.append(name);
                            if(!this.autoComplete)
                              {
                                raw.append(this.date.getMonthText());
                              }
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(value.indexOf(TOKENS[42],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getMonthText());
                            raw.append(this.date.getMonthText());
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(value.indexOf(TOKENS[48],itr.getIndex())==itr.getIndex()&&this.hasTime)
                          {
                            WDHeure currentTime=this.time;
                            if(currentTime==null)
                              {
                                formatted.append('_');
                                formatted.append('_');
                              }
                            else
                              {
                                formatted.append(currentTime.getMinuteText());
                                raw.append(this.time.getMinuteText());
                              }
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(value.indexOf("",itr.getIndex())==itr.getIndex())
                          {
                            if(Integer.parseInt(this.date.getMonthText())<10)
                              {
                                formatted.append(this.date.getMonthText().charAt(1));
                              }
                            else
                              {
                                formatted.append(this.date.getMonthText());
                              }
                            raw.append(this.date.getMonthText());
                          }
                        else
                          {
                            formatted.append(next);
                          }
                      }
                    else if(valueUpper.indexOf(TOKENS[42],itr.getIndex())==itr.getIndex())
                      {
                        formatted.append(this.time.getMinuteText());
                        raw.append(this.time.getMinuteText());
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        formatted.append(next);
                      }
                    break;

                // Seconds follow the same rules as two-character hours: placeholders for a missing
                // time, full text otherwise, and literal S when the mask has no time parts.
                case 'S':
                    if(this.dateMode&&!this.hasTime)
                      {
                        formatted.append('S');
                      }
                    else if(value.indexOf(TOKENS[27],itr.getIndex())==itr.getIndex())
                      {
                        if(this.hasTime&&this.time==null)
                          {
                            formatted.append('_');
                            formatted.append('_');
                          }
                        else
                          {
                            formatted.append(this.time.getSecondText());
                            raw.append(this.time.getSecondText());
                          }
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        formatted.append('S');
                      }
                    break;

                // The long year token is written for display only, while the short token adds the
                // full year text to both display and raw.
                case 'Y':
                    if(this.dateMode)
                      {
                        if(value.indexOf(TOKENS[37],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getYearText());
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[26],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getYearText());
                            raw.append(this.date.getYearText());
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else
                          {
                            formatted.append('Y');
                          }
                      }
                    else
                      {
                        formatted.append('Y');
                      }
                    break;

                case 'd':
                case 'D':
                    if(this.dateMode)
                      {
                        // The D group mirrors the J group, but short names are written as they
                        // come, without the trailing '.' check.
                        if(value.indexOf(TOKENS[51],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(StringUtils.capitalize(this.date.getDayName()));
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[77],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getDayName().toUpperCase());
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(valueUpper.indexOf(TOKENS[40],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getDayName());
                            itr.setIndex(itr.getIndex()+3);
                          }
                        else if(value.indexOf(TOKENS[54],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(StringUtils.capitalize(this.date.getShortDayName()));
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(value.indexOf(TOKENS[80],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getShortDayName().toUpperCase());
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(valueUpper.indexOf(TOKENS[52],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getShortDayName());
                            itr.setIndex(itr.getIndex()+2);
                          }
                        else if(value.indexOf(TOKENS[30],itr.getIndex())==itr.getIndex())
                          {
                            formatted.append(this.date.getDayText());
                            raw.append(this.date.getDayText());
                            itr.setIndex(itr.getIndex()+1);
                          }
                        else if(value.indexOf("",itr.getIndex())==itr.getIndex())
                          {
                            if(Integer.parseInt(this.date.getDayText())<10)
                              {
                                formatted.append(this.date.getDayText().charAt(1));
                              }
                            else
                              {
                                formatted.append(this.date.getDayText());
                              }
                            raw.append(this.date.getDayText());
                          }
                        else
                          {
                            formatted.append(next);
                          }
                      }
                    else
                      {
                        formatted.append(next);
                      }
                    break;

                // The three-character fraction shows the full millisecond text. The two-character
                // one shows its first two characters, so 457 shows as 45, and a missing time shows
                // three or two '_' characters.
                case 'C':
                    if(this.dateMode&&!this.hasTime)
                      {
                        formatted.append('C');
                      }
                    else if(value.indexOf(TOKENS[29],itr.getIndex())==itr.getIndex())
                      {
                        if(this.hasTime&&this.time==null)
                          {
                            formatted.append('_');
                            formatted.append('_');
                            formatted.append('_');
                          }
                        else
                          {
                            formatted.append(this.time.getMillisecondText());
                            raw.append(this.time.getMillisecondText());
                          }
                        itr.setIndex(itr.getIndex()+2);
                      }
                    else if(value.indexOf(TOKENS[38],itr.getIndex())==itr.getIndex())
                      {
                        if(this.hasTime&&this.time==null)
                          {
                            formatted.append('_');
                            formatted.append('_');
                          }
                        else
                          {
                            formatted.append(this.time.getMillisecondText().substring(0,2));
                            raw.append(this.time.getMillisecondText().substring(0,2));
                          }
                        itr.setIndex(itr.getIndex()+1);
                      }
                    else
                      {
                        formatted.append('C');
                      }
                    break;

                default:
                    formatted.append(next);
                    break;
              }
            next=itr.next();
          }
        // The raw digits go to the editor that will receive keystrokes: the other mask's when one
        // is given, otherwise this one's.
        if(mask!=null&&mask.editor!=null)
          {
            mask.editor.setValue(raw.toString());
          }
        else if(this.editor!=null)
          {
            this.editor.setValue(raw.toString());
          }
        return formatted.toString();
      }

    /**
     * Parses a stored value according to mode, refreshes the field's internal value and returns
     * the display text. Date and time are cleared first, so a value too short for the mode leaves
     * them null and the display empty. Packed formats go through leadingDigits, so anything after
     * the first non-digit is ignored; formats with separators are read at fixed character
     * positions.
     */
    public String setValue(String value,boolean showUninitialized,DateTimeMask mask)
      {
        try
          {
            this.time=null;
            this.date=null;
            switch(this.mode)
              {
                // With no declared format, the value is loaded into the editor as template text
                // and read back through parseDate or parseTime.
                case 0:
                    if(this.dateMode)
                      {
                        this.editor.setValue(value);
                        this.date=this.parseDate(this.editor.getValue());
                        break;
                      }
                    this.editor.setValue(value);
                    this.time=this.parseTime(this.editor.getValue());
                    break;

                // Needs eight leading digits. Digits 0-3 are the year, 4-5 the month and 6-7 the
                // day; fewer digits give no date at all.
                case 1:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<8)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setYear(Integer.parseInt(digits.substring(0,4)));
                    this.date.setMonth(Integer.parseInt(digits.substring(4,6)));
                    this.date.setDay(Integer.parseInt(digits.substring(6,8)));
                    break;
                  }

                // The two-digit year is placed in the 2000s, so 45 gives 2045.
                case 2:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<6)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setYear(Integer.parseInt(digits.substring(0,2))+2000);
                    this.date.setMonth(Integer.parseInt(digits.substring(2,4)));
                    this.date.setDay(Integer.parseInt(digits.substring(4,6)));
                    break;
                  }

                // Positions 0-3, 5-6 and 8-9 are read, and the characters between them are never
                // checked. A non-number at those positions gives a null date through the local
                // catch.
                case 3:
                    if(value.length()<10)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    try
                      {
                        this.date.setYear(Integer.parseInt(value.substring(0,4)));
                        this.date.setMonth(Integer.parseInt(value.substring(5,7)));
                        this.date.setDay(Integer.parseInt(value.substring(8,10)));
                      }
                    catch(final Exception ex)
                      {
                        this.date=null;
                      }
                    break;

                // Day-first formats accept partial input. Two digits set only the day, four add
                // the month and eight add the year; parts not reached keep whatever a fresh WDDate
                // holds.
                case 4:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<2)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setDay(Integer.parseInt(digits.substring(0,2)));
                    if(digits.length()<4)
                      {
                        break;
                      }
                    this.date.setMonth(Integer.parseInt(digits.substring(2,4)));
                    if(digits.length()>=8)
                      {
                        this.date.setYear(Integer.parseInt(digits.substring(4,8)));
                      }
                    break;
                  }

                // As above, but six digits add a two-digit year placed in the 2000s.
                case 5:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<2)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setDay(Integer.parseInt(digits.substring(0,2)));
                    if(digits.length()<4)
                      {
                        break;
                      }
                    this.date.setMonth(Integer.parseInt(digits.substring(2,4)));
                    if(digits.length()>=6)
                      {
                        this.date.setYear(Integer.parseInt(digits.substring(4,6))+2000);
                      }
                    break;
                  }

                // Month-first formats need four digits for month and day, and eight digits add the
                // year.
                case 6:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<4)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setMonth(Integer.parseInt(digits.substring(0,2)));
                    this.date.setDay(Integer.parseInt(digits.substring(2,4)));
                    if(digits.length()>=8)
                      {
                        this.date.setYear(Integer.parseInt(digits.substring(4,8)));
                      }
                    break;
                  }

                case 7:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<4)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setMonth(Integer.parseInt(digits.substring(0,2)));
                    this.date.setDay(Integer.parseInt(digits.substring(2,4)));
                    if(digits.length()>=6)
                      {
                        this.date.setYear(Integer.parseInt(digits.substring(4,6))+2000);
                      }
                    break;
                  }

                // Eight digits set the date. The time needs the two hour digits at 8-9; minutes at
                // 10-11, seconds at 12-13 and, for mode 14, milliseconds at 14-16 are read when
                // present and otherwise set to 0. For example, 12 digits set the minute and zero
                // the second.
                case 8:
                case 14:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<8)
                      {
                        this.date=null;
                      }
                    else
                      {
                        this.date=new WDDate();
                        this.date.setYear(Integer.parseInt(digits.substring(0,4)));
                        this.date.setMonth(Integer.parseInt(digits.substring(4,6)));
                        this.date.setDay(Integer.parseInt(digits.substring(6,8)));
                      }
                    if(digits.length()<10)
                      {
                        this.time=null;
                        break;
                      }
                    this.time=new WDHeure();
                    // 12-hour masks store hours as 1-12 plus a period: 0 becomes 12 with
                    // TOKENS[20], 12 stays 12 with TOKENS[21], 15 becomes 3 with TOKENS[21], and 9
                    // stays 9 with TOKENS[20]. buildDisplay turns these back into 24-hour text.
                    if(this.twelveHour)
                      {
                        int hour=Integer.parseInt(digits.substring(8,10));
                        if(hour==0)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[20]);
                          }
                        else if(hour==12)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else if(hour>12)
                          {
                            this.time.setHour(hour-12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else
                          {
                            this.time.setHour(hour);
                            this.time.setAmPm(TOKENS[20]);
                          }
                      }
                    else
                      {
                        this.time.setHour(Integer.parseInt(digits.substring(8,10)));
                      }
                    if(digits.length()<12)
                      {
                        this.time.setMinute(0);
                        this.time.setSecond(0);
                        break;
                      }
                    this.time.setMinute(Integer.parseInt(digits.substring(10,12)));
                    if(digits.length()<14)
                      {
                        this.time.setSecond(0);
                        break;
                      }
                    this.time.setSecond(Integer.parseInt(digits.substring(12,14)));
                    if(this.mode==14)
                      {
                        if(digits.length()<17)
                          {
                            this.time.setMillisecond(0);
                            break;
                          }
                        this.time.setMillisecond(Integer.parseInt(digits.substring(14,17)));
                      }
                    break;
                  }

                // Hours and optional minutes only. Seconds and milliseconds are always zeroed,
                // whatever digits follow.
                case 9:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<2)
                      {
                        this.time=null;
                        break;
                      }
                    this.time=new WDHeure();
                    if(this.twelveHour)
                      {
                        int hour=Integer.parseInt(digits.substring(0,2));
                        if(hour==0)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[20]);
                          }
                        else if(hour==12)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else if(hour>12)
                          {
                            this.time.setHour(hour-12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else
                          {
                            this.time.setHour(hour);
                            this.time.setAmPm(TOKENS[20]);
                          }
                      }
                    else
                      {
                        this.time.setHour(Integer.parseInt(digits.substring(0,2)));
                      }
                    if(digits.length()>=4)
                      {
                        this.time.setMinute(Integer.parseInt(digits.substring(2,4)));
                      }
                    else
                      {
                        this.time.setMinute(0);
                      }
                    this.time.setSecond(0);
                    this.time.setMillisecond(0);
                    break;
                  }

                // Hours, then minutes at 2-3 and seconds at 4-5 when the digits reach them;
                // milliseconds are always zeroed.
                case 10:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<2)
                      {
                        this.time=null;
                        break;
                      }
                    this.time=new WDHeure();
                    if(this.twelveHour)
                      {
                        int hour=Integer.parseInt(digits.substring(0,2));
                        if(hour==0)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[20]);
                          }
                        else if(hour==12)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else if(hour>12)
                          {
                            this.time.setHour(hour-12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else
                          {
                            this.time.setHour(hour);
                            this.time.setAmPm(TOKENS[20]);
                          }
                      }
                    else
                      {
                        this.time.setHour(Integer.parseInt(digits.substring(0,2)));
                      }
                    if(digits.length()>=4)
                      {
                        this.time.setMinute(Integer.parseInt(digits.substring(2,4)));
                        if(digits.length()>=6)
                          {
                            this.time.setSecond(Integer.parseInt(digits.substring(4,6)));
                          }
                        else
                          {
                            this.time.setSecond(0);
                          }
                      }
                    else
                      {
                        this.time.setMinute(0);
                        this.time.setSecond(0);
                      }
                    this.time.setMillisecond(0);
                    break;
                  }

                // Like mode 10, with digits 6-7 passed to setMillisecond as the number they spell.
                case 11:
                  {
                    String digits=this.leadingDigits(value);
                    if(digits.length()<2)
                      {
                        this.time=null;
                        break;
                      }
                    this.time=new WDHeure();
                    if(this.twelveHour)
                      {
                        int hour=Integer.parseInt(digits.substring(0,2));
                        if(hour==0)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[20]);
                          }
                        else if(hour==12)
                          {
                            this.time.setHour(12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else if(hour>12)
                          {
                            this.time.setHour(hour-12);
                            this.time.setAmPm(TOKENS[21]);
                          }
                        else
                          {
                            this.time.setHour(hour);
                            this.time.setAmPm(TOKENS[20]);
                          }
                      }
                    else
                      {
                        this.time.setHour(Integer.parseInt(digits.substring(0,2)));
                      }
                    if(digits.length()>=4)
                      {
                        this.time.setMinute(Integer.parseInt(digits.substring(2,4)));
                        if(digits.length()>=6)
                          {
                            this.time.setSecond(Integer.parseInt(digits.substring(4,6)));
                            if(digits.length()>=8)
                              {
                                this.time.setMillisecond(Integer.parseInt(digits.substring(6,8)+""));
                              }
                            else
                              {
                                this.time.setMillisecond(0);
                              }
                          }
                        else
                          {
                            this.time.setSecond(0);
                            this.time.setMillisecond(0);
                          }
                      }
                    else
                      {
                        this.time.setMinute(0);
                        this.time.setSecond(0);
                        this.time.setMillisecond(0);
                      }
                    break;
                  }

                // Colon-style layout read at positions 0-1, 3-4 and 6-7. A shorter value keeps the
                // parts it reaches and zeroes the rest, and any parse failure leaves time null.
                case 12:
                    if(value.length()<2)
                      {
                        this.time=null;
                        break;
                      }
                    try
                      {
                        this.time=new WDHeure();
                        if(this.twelveHour)
                          {
                            int hour=Integer.parseInt(value.substring(0,2));
                            if(hour==0)
                              {
                                this.time.setHour(12);
                                this.time.setAmPm(TOKENS[20]);
                              }
                            else if(hour==12)
                              {
                                this.time.setHour(12);
                                this.time.setAmPm(TOKENS[21]);
                              }
                            else if(hour>12)
                              {
                                this.time.setHour(hour-12);
                                this.time.setAmPm(TOKENS[21]);
                              }
                            else
                              {
                                this.time.setHour(hour);
                                this.time.setAmPm(TOKENS[20]);
                              }
                          }
                        else
                          {
                            this.time.setHour(Integer.parseInt(value.substring(0,2)));
                          }
                        if(value.length()>=5)
                          {
                            this.time.setMinute(Integer.parseInt(value.substring(3,5)));
                            if(value.length()>=8)
                              {
                                this.time.setSecond(Integer.parseInt(value.substring(6,8)));
                              }
                            else
                              {
                                this.time.setSecond(0);
                              }
                          }
                        else
                          {
                            this.time.setMinute(0);
                            this.time.setSecond(0);
                          }
                        this.time.setMillisecond(0);
                      }
                    catch(Exception ex)
                      {
                        this.time=null;
                      }
                    break;

                // Day-first layout with separators at fixed positions. Unlike modes 3 and 12 there
                // is no local catch, so a bad number goes to the outer handler and is rethrown.
                case 13:
                    if(value.length()<2)
                      {
                        this.date=null;
                        break;
                      }
                    this.date=new WDDate();
                    this.date.setDay(Integer.parseInt(value.substring(0,2)));
                    if(value.length()<5)
                      {
                        break;
                      }
                    this.date.setMonth(Integer.parseInt(value.substring(3,5)));
                    if(value.length()>=10)
                      {
                        this.date.setYear(Integer.parseInt(value.substring(6,10)));
                      }
                    break;

                default:
                    break;
              }
            // The internal value is refreshed before the display text is computed. formatValue
            // then also resets the editor to the raw digits of the new value.
            this.field.modifValeurInterne(this.buildDisplay(showUninitialized,mask));
            value=this.formatValue(mask);
          }
        catch(Exception ex)
          {
            // rethrowUnchecked throws the exception unchanged, checked or not, without wrapping
            // it.
            throw rethrowUnchecked(ex);
          }
        return value;
      }

    /**
     * Checks one typed character against a segment bounded by rangeMin and rangeMax, and sets the
     * next selection. At offset 0 it compares characters; at later offsets it compares the whole
     * number. It returns the text to insert, or an empty string, which formatValue treats as a
     * rejected key; any exception, such as an offset past the end of a bound, also rejects.
     */
    public String matchRangeChar(char pattern,MaskRange range,int rangeIndex,int offset,String rangeMin,String rangeMax)
      {
        try
          {
            int specifiedLength=range.getMinValue();
            char minChar=rangeMin.charAt(offset);
            char maxChar=rangeMax.charAt(offset);
            if(offset==0)
              {
                // At offset 0, a character outside the first characters of the bounds is taken as
                // the second digit of a value whose first digit comes from rangeMin. With rangeMin
                // "10" and rangeMax "39", typing 5 in a two-wide segment inserts "15" and moves
                // on. One-wide segments reject the key, and wider segments select their third
                // position.
                if(pattern<minChar||pattern>maxChar)
                  {
                    if(specifiedLength==1)
                      {
                        return "";
                      }
                    if(specifiedLength>2)
                      {
                        this.selectionStart=rangeIndex+2;
                        this.selectionEnd=rangeIndex+3;
                      }
                    else
                      {
                        this.advanceCursor(rangeIndex,range);
                      }
                    return rangeMin.charAt(0)+""+pattern;
                  }
                // In range: keep the character and select the following position, so the next key
                // lands in the same segment.
                this.selectionStart=rangeIndex+1;
                this.selectionEnd=rangeIndex+2;
                return pattern+"";
              }
            else
              {
                // Later offsets join the characters already typed in this segment with the new
                // one, pad the result to the segment width through StringUtils.pad and compare the
                // number with rangeMax. Exceeding it rejects the key and leaves the selection as
                // it was.
                String oldRangeMin=this.editor.getValue().substring(rangeIndex-offset,rangeIndex)+
                    pattern;
                int oldRangeMax=Integer.parseInt(StringUtils.pad(oldRangeMin,specifiedLength,
                        ""));
                if(oldRangeMax>Integer.parseInt(rangeMax))
                  {
                    return "";
                  }
                // Before the last position the cursor stays in the segment; the last position
                // moves on through advanceCursor.
                if(offset+1<specifiedLength)
                  {
                    this.selectionStart=rangeIndex+1;
                    this.selectionEnd=rangeIndex+2;
                  }
                else
                  {
                    this.advanceCursor(rangeIndex,range);
                  }
                return pattern+"";
              }
          }
        catch(Exception e)
          {
            return "";
          }
      }

    /**
     * Case-insensitive lookup of a type name. Most formats accept two spellings, checked in the
     * order below. An unknown name fails a debug assertion and falls back to TYPE_YYYYMMDD, so
     * callers never get an error value.
     */
    public static int getTypeCode(String typeName)
      {
        String uc=typeName.toUpperCase();
        if(uc.equals(""))
          {
            return TYPE_NONE;
          }
        if(uc.equals(TOKENS[14])||uc.equals(TOKENS[65]))
          {
            return TYPE_YYYYMMDD;
          }
        if(uc.equals(TOKENS[6])||uc.equals(TOKENS[61]))
          {
            return TYPE_YYMMDD;
          }
        if(uc.equals(TOKENS[10])||uc.equals(TOKENS[59]))
          {
            return TYPE_YYYY_MM_DD;
          }
        if(uc.equals(TOKENS[9])||uc.equals(TOKENS[63]))
          {
            return TYPE_DDMMYYYY;
          }
        if(uc.equals(TOKENS[13])||uc.equals(TOKENS[56]))
          {
            return TYPE_DD_MM_YYYY;
          }
        if(uc.equals(TOKENS[3])||uc.equals(TOKENS[66]))
          {
            return TYPE_DDMMYY;
          }
        if(uc.equals(TOKENS[11])||uc.equals(TOKENS[58]))
          {
            return TYPE_MMDDYYYY;
          }
        if(uc.equals(TOKENS[4])||uc.equals(TOKENS[57]))
          {
            return TYPE_MMDDYY;
          }
        if(uc.equals(TOKENS[60])||uc.equals(TOKENS[55]))
          {
            return TYPE_YYYYMMDDHHMMSS;
          }
        if(uc.equals(TOKENS[67])||uc.equals(TOKENS[62]))
          {
            return TYPE_YYYYMMDDHHMMSSCCC;
          }
        if(uc.equals(TOKENS[15]))
          {
            return TYPE_HHMM;
          }
        if(uc.equals(TOKENS[5]))
          {
            return TYPE_HHMMSS;
          }
        if(uc.equals(TOKENS[2]))
          {
            return TYPE_HHMMSSCC;
          }
        if(uc.equals(TOKENS[12]))
          {
            return TYPE_HH_MM_SS;
          }
        DebugAsserts.failWithMessage(TOKENS[64]);
        return TYPE_YYYYMMDD;
      }

    // Builds the internal value; unentered time segments are filled when showUninitialized is set
    private String buildDisplay(boolean showUninitialized,DateTimeMask mask)
      {
        try
          {
            // maxSegment is the highest time kind of the mask the value is shown through: the
            // other mask's when one is given without a delegate, otherwise this one's. A delegate
            // on either side turns showUninitialized off, so every part is then written from the
            // real time.
            int maxSegment=this.maxTimeType;
            if(mask!=null&&mask!=this)
              {
                if(mask.delegate==null)
                  {
                    maxSegment=mask.maxTimeType;
                  }
                else
                  {
                    showUninitialized=false;
                  }
              }
            else if(this.delegate!=null)
              {
                showUninitialized=false;
              }
            String hours="";
            StringBuffer buf=new StringBuffer("");
            // No parsed value gives an empty internal value, which matches formatValue's empty
            // display for the same state.
            if(this.dateMode&&this.date==null)
              {
                return "";
              }
            if(!this.dateMode&&this.time==null)
              {
                return "";
              }
            // Hours are converted back to 24-hour text. A TOKENS[21] period adds 12 below 12, so 3
            // becomes 15, and hour 12 with TOKENS[20] becomes TOKENS[1]. A time whose period is
            // neither, or whose period check throws, keeps its hour text as it is.
            if(this.time!=null)
              {
                hours=this.time.getHourText();
                try
                  {
                    if(this.time.getAmPm().equals(TOKENS[21]))
                      {
                        int hour=Integer.parseInt(this.time.getHourText());
                        if(hour<12)
                          {
                            hours=""+(hour+12);
                          }
                      }
                    else if(this.time.getAmPm().equals(TOKENS[20])&&Integer.parseInt(this.time.getHourText())==12)
                      {
                        hours=TOKENS[1];
                      }
                  }
                catch(Exception e)
                  {
                  }
              }
            switch(this.mode)
              {
                // Mode 0 has no layout of its own, so the editor's template text is the internal
                // value.
                case 0:
                    buf.append(this.editor.getValue());
                    break;

                case 1:
                    buf.append(this.date.getYearText());
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getDayText());
                    break;

                case 2:
                    buf.append(this.date.getYearText().substring(2,4));
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getDayText());
                    break;

                case 3:
                    buf.append(this.date.getYearText());
                    buf.append('-');
                    buf.append(this.date.getMonthText());
                    buf.append('-');
                    buf.append(this.date.getDayText());
                    break;

                case 4:
                    buf.append(this.date.getDayText());
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getYearText());
                    break;

                case 5:
                    buf.append(this.date.getDayText());
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getYearText().substring(2,4));
                    break;

                case 6:
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getDayText());
                    buf.append(this.date.getYearText());
                    break;

                case 7:
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getDayText());
                    buf.append(this.date.getYearText().substring(2,4));
                    break;

                // A date-and-time value without a time gets TOKENS[71] in place of the time
                // digits. maxSegment below 12 means the mask has no minute segment, below 13 no
                // second segment and below 17 no millisecond segment. For example, an
                // hour-and-minute mask has maxSegment 12, so with showUninitialized the seconds
                // are written as TOKENS[1] while the minutes keep their value.
                case 8:
                case 14:
                    buf.append(this.date.getYearText());
                    buf.append(this.date.getMonthText());
                    buf.append(this.date.getDayText());
                    if(this.time==null)
                      {
                        buf.append(TOKENS[71]);
                        break;
                      }
                    buf.append(hours);
                    if(maxSegment<12&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getMinuteText());
                      }
                    if(maxSegment<13&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getSecondText());
                      }
                    if(this.mode!=14)
                      {
                        break;
                      }
                    if(maxSegment<17&&showUninitialized)
                      {
                        buf.append(TOKENS[72]);
                      }
                    else
                      {
                        buf.append(this.time.getMillisecondText());
                      }
                    break;

                case 9:
                    buf.append(hours);
                    if(maxSegment<12&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getMinuteText());
                      }
                    break;

                case 10:
                    buf.append(hours);
                    if(maxSegment<12&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getMinuteText());
                      }
                    if(maxSegment<13&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getSecondText());
                      }
                    break;

                // Mode 11 writes the first two characters of the millisecond text, and its check
                // against 14 lets a two-character fraction segment show them.
                case 11:
                    buf.append(hours);
                    if(maxSegment<12&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getMinuteText());
                      }
                    if(maxSegment<13&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getSecondText());
                      }
                    if(maxSegment<14&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getMillisecondText().substring(0,2));
                      }
                    break;

                // Mode 12 places ':' between the parts so the result fits the fixed positions
                // setValue reads for this mode.
                case 12:
                    buf.append(hours);
                    buf.append(':');
                    if(maxSegment<12&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getMinuteText());
                      }
                    buf.append(':');
                    if(maxSegment<13&&showUninitialized)
                      {
                        buf.append(TOKENS[1]);
                      }
                    else
                      {
                        buf.append(this.time.getSecondText());
                      }
                    break;

                case 13:
                    buf.append(this.date.getDayText());
                    buf.append('-');
                    buf.append(this.date.getMonthText());
                    buf.append('-');
                    buf.append(this.date.getYearText());
                    break;

                default:
                    break;
              }
            return buf.toString();
          }
        catch(Exception e)
          {
            throw rethrowUnchecked(e);
          }
      }

    /**
     * Reads a WDHeure from template text by taking each ranged segment's characters at
     * getCurrent() minus firstSegmentIndex. Every slot is visited, so a multi-slot segment is read
     * once per slot with the same result. It returns null when the text is shorter than the slot
     * list, when no hour digit was entered, or on any exception.
     */
    public WDHeure parseTime(String dateString)
      {
        try
          {
            if(dateString.length()<this.segments.size())
              {
                return null;
              }
            Iterator iter=this.segments.iterator();
            String hours="";
            String minutes="";
            String seconds="";
            String centiseconds="";
            String period="";
            String millis="";
            while(iter.hasNext())
              {
                MaskRange match=(MaskRange)iter.next();
                if(match==null)
                  {
                    continue;
                  }
                String part=dateString.substring(match.getCurrent()-this.firstSegmentIndex,match.getCurrent()-this.firstSegmentIndex+match.getMinValue());
                switch(match.getMaxValue())
                  {
                    case 10:
                    case 11:
                        // A part containing '_' only counts when its first character is filled,
                        // and then gives a single digit: "7_" yields 7 and "_7" yields nothing.
                        if(part.indexOf('_')==-1)
                          {
                            hours=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            hours=""+part.charAt(0);
                          }
                        // In 12-hour masks hour 0 becomes TOKENS[22] and hours above 12 drop by
                        // 12, so a typed 15 is kept as 3. An unparsable hour is cleared, which
                        // makes the method return null below.
                        if(!this.twelveHour||hours.equals(""))
                          {
                            break;
                          }
                        try
                          {
                            int hour=Integer.parseInt(hours);
                            if(hour==0)
                              {
                                hours=TOKENS[22];
                              }
                            else if(hour>12)
                              {
                                hour-=12;
                                hours=""+hour;
                              }
                          }
                        catch(Exception e)
                          {
                            hours="";
                          }
                        break;

                    case 12:
                        if(part.indexOf('_')==-1)
                          {
                            minutes=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            minutes=""+part.charAt(0);
                          }
                        break;

                    case 13:
                        if(part.indexOf('_')==-1)
                          {
                            seconds=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            seconds=""+part.charAt(0);
                          }
                        break;

                    case 14:
                        if(part.indexOf('_')==-1)
                          {
                            centiseconds=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            centiseconds=""+part.charAt(0);
                          }
                        break;

                    case 16:
                        // The period is kept only when the part equals one of the two period
                        // tokens exactly; anything else, including a half-filled part, leaves it
                        // unset.
                        period=part.equals(TOKENS[20])?TOKENS[20]:part.equals(TOKENS[21])?TOKENS[21]:"";
                        break;

                    // A complete three-character part is used as it is. With only the first
                    // character filled, that character is prefixed with TOKENS[1].
                    case 17:
                        if(part.indexOf('_')==-1)
                          {
                            millis=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            millis=TOKENS[1]+part.charAt(0);
                          }
                        else if(part.charAt(1)!='_')
                          {
                            millis=""+part.charAt(0)+part.charAt(1);
                          }
                        break;

                    default:
                        break;
                  }
              }
            if(hours.equals(""))
              {
                return null;
              }
            // Missing minutes, seconds and centiseconds default to TOKENS[1]. The WDHeure is then
            // built from the joined hour, minute and second text.
            if(minutes.equals(""))
              {
                minutes=TOKENS[1];
              }
            if(seconds.equals(""))
              {
                seconds=TOKENS[1];
              }
            if(centiseconds.equals(""))
              {
                centiseconds=TOKENS[1];
              }
            WDHeure fixedHour=new WDHeure(hours+minutes+seconds);
            fixedHour.setAmPm(period);
            int milliseconds;
            // Milliseconds come from the three-character part when present, otherwise from
            // centiseconds times ten, so a part of 45 gives 450.
            if(!millis.equals(""))
              {
                milliseconds=Integer.parseInt(millis);
              }
            else
              {
                milliseconds=Integer.parseInt(centiseconds)*10;
              }
            fixedHour.setMillisecond(milliseconds);
            return fixedHour;
          }
        catch(Exception e)
          {
            return null;
          }
      }

    /**
     * Key handler. An empty value means the range given by charsBefore and charsAfter is being
     * deleted; otherwise only the first character of value is checked and placed at charsBefore.
     * After a change, the date or time is reparsed and the internal value rebuilt. It returns the
     * template text, or an empty string if anything throws.
     */
    @Override
    public String formatValue(ChampBase sender,String value,int charsBefore,int charsAfter,MaskDisplay mask)
      {
        try
          {
            if(value.equals(""))
              {
                this.editor.replaceText(charsBefore,charsAfter,value);
                if(this.dateMode)
                  {
                    // Date masks with time parts parse both halves from the same template text.
                    // The internal value is rebuilt with showUninitialized set, so time parts the
                    // mask lacks are written with fill values.
                    this.date=this.parseDate(this.editor.getValue());
                    if(this.hasTime)
                      {
                        this.time=this.parseTime(this.editor.getValue());
                      }
                  }
                else
                  {
                    this.time=this.parseTime(this.editor.getValue());
                  }
                this.field.modifValeurInterne(this.buildDisplay(true,(DateTimeMask)mask));
                // After a deletion the cursor follows the editor's own position instead of a match
                // method's selection.
                this.selectionStart=this.editor.getCursorPosition();
                this.selectionEnd=this.editor.getCursorPosition();
              }
            else
              {
                this.selectionStart=charsBefore;
                this.selectionEnd=charsBefore;
                String replacement=this.handleChar(value.charAt(0),charsBefore);
                // A rejected key restores the selection the field already had, so the cursor does
                // not move.
                if(replacement.equals(""))
                  {
                    this.selectionStart=sender.getDebutSelection();
                    this.selectionEnd=sender.getFinSelection();
                  }
                else
                  {
                    // TOKENS[19] is handleChar's answer to a separator key. advanceCursor has
                    // already moved the selection, and the template text comes back unchanged.
                    if(replacement.equals(TOKENS[19]))
                      {
                        return this.editor.getValue();
                      }
                    this.editor.replaceText(charsBefore,charsAfter,replacement);
                    if(this.dateMode)
                      {
                        this.date=this.parseDate(this.editor.getValue());
                        if(this.hasTime)
                          {
                            this.time=this.parseTime(this.editor.getValue());
                          }
                      }
                    else
                      {
                        this.time=this.parseTime(this.editor.getValue());
                      }
                    this.field.modifValeurInterne(this.buildDisplay(true,
                            (DateTimeMask)mask));
                  }
              }
          }
        catch(Exception ex)
          {
            return "";
          }
        return this.editor.getValue();
      }

    /**
     * Resolves the mask text, then builds the template. Tokens naming a language option are
     * replaced by the project's formats: option (0,0) supplies the date part and (1,0) the time
     * part, joined by a space when both apply.
     */
    @Override
    public void setText(String fmt)
      {
        if(!this.buffer.equals(""))
          {
            this.buffer=new StringBuffer();
            this.segments.clear();
          }
        WDProjet projet=WDAppelContexte.getContexte().getProjet();
        // The max kinds restart at -1 so that appendSegment computes them for the new template
        // only.
        this.maxDateType= -1;
        this.maxTimeType= -1;
        if(fmt.equals(TOKENS[73]))
          {
            if(this.hasTime)
              {
                fmt=projet.getOptionLinguistique(0,0).toString()+" "+
                    projet.getOptionLinguistique(1,0).toString();
              }
            else if(this.dateMode)
              {
                fmt=projet.getOptionLinguistique(0,0).toString();
              }
            else
              {
                fmt=projet.getOptionLinguistique(1,0).toString();
              }
          }
        else if(fmt.equals(MODE_DEFAULT_LANG_TOKEN))
          {
            fmt=projet.getOptionLinguistique(0,0).toString();
            this.dateOnlyMode=true;
          }
        else if(fmt.equals(MODE_OTHER_LANG_TOKEN))
          {
            fmt=projet.getOptionLinguistique(1,0).toString();
            this.dateOnlyMode=true;
          }
        else if(fmt.equals(MODE_BOTH_LANG_TOKEN))
          {
            // TOKENS[42] in the time format is replaced by TOKENS[48]. In a date mask
            // normalizeMask reads TOKENS[42] as a month and TOKENS[48] as minutes when hasTime is
            // set, so without this the minutes would become a second month.
            String dateFormat=projet.getOptionLinguistique(0,0).toString();
            String timeFormat=projet.getOptionLinguistique(1,0).toString();
            fmt=dateFormat+" "+StringUtils.replace(timeFormat,TOKENS[42],
                    TOKENS[48]);
          }
        else if(fmt.equals(MODE_RESET_TOKEN))
          {
            this.editor=null;
            this.delegate=new DateElapsedFormatter();
            return;
          }
        this.text=fmt;
        // autoComplete must be set before normalizeMask, which reads it to choose between
        // month-name and two-digit month segments. twelveHour is derived afterwards from the same
        // text. normalizeMask also reads hasTime, so setType must be called before setText for a
        // date mask to get time segments.
        this.autoComplete=this.hasLongYear()||this.isNumericMask();
        String normalized=this.normalizeMask(fmt);
        this.editor.setPattern(normalized);
        this.twelveHour=this.hasAmPmMarker();
      }

    // Moves the selection to the next segment, or leaves the field when none is left
    private void advanceCursor(int p,MaskRange segment)
      {
        int index;
        // The scan starts at p, which may be inside the current segment, and skips that segment's
        // own slots and every literal slot. The first other segment found is selected across its
        // width. For example, from slot 3 of a segment covering 2-3, with a literal at 4 and a
        // two-wide segment at 5, the selection becomes 5 to 7.
        for(index=p; index<this.segments.size(); index++)
          {
            MaskRange tempSegment=(MaskRange)this.segments.get(index);
            if(tempSegment!=null&&tempSegment!=segment)
              {
                this.selectionStart=index;
                this.selectionEnd=tempSegment.getMinValue()+index;
                break;
              }
          }
        // Past the last segment, on platforms other than Android, a field whose
        // isFinSaisieAutomatique() is true passes focus on, and the field must then be a Champ2.
        // Otherwise the selection is placed just past the current segment, measured from p.
        if(index==this.segments.size())
          {
            if(DeviceUtils.getPlatform()!=Platform.ANDROID&&this.field.isFinSaisieAutomatique())
              {
                ((Champ2)this.field).transfererFocus();
              }
            else
              {
                this.selectionStart=segment.getMinValue()+p;
                this.selectionEnd=p+segment.getMinValue();
              }
          }
      }

    /**
     * Two-digit check used for kinds 8 and 9. A first digit of 0 to 3 keeps the cursor in the
     * segment; any other first character is accepted and the cursor moves on. The second digit is
     * joined with the first one in the editor and accepted only for 1 to 31: 3 then 5 gives 35,
     * which is rejected, and 0 then 0 gives 0, which is rejected. An unfilled first position or a
     * failure also rejects.
     */
    public String matchDigitPair(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        try
          {
            if(offset==0)
              {
                if(pattern!='1'&&pattern!='2'&&pattern!='3'&&pattern!='0')
                  {
                    this.advanceCursor(rangeIndex,range);
                    return pattern+"";
                  }
                this.selectionStart=rangeIndex+1;
                this.selectionEnd=rangeIndex+2;
                return pattern+"";
              }
            // The segment's first character sits at getCurrent() minus firstSegmentIndex in the
            // trimmed template.
            char firstDigit=this.editor.getValue().charAt(range.getCurrent()-this.firstSegmentIndex);
            if(firstDigit!='_')
              {
                int number=Integer.parseInt(""+firstDigit+pattern);
                if(number>0&&number<=31)
                  {
                    this.advanceCursor(rangeIndex,range);
                    return pattern+"";
                  }
              }
          }
        catch(final Exception ex)
          {
          }
        return "";
      }

    /**
     * Adds one template element to segments and buffer. The highest date or time kind is tracked
     * first for buildDisplay. A null segment is a literal: one null slot plus the character. A
     * ranged segment records its untrimmed start with setCurrent and adds one slot per character.
     * Kinds 2, 3, 6, 7 and 15 change only the tracking and add no slot.
     */
    private void appendSegment(MaskRange segment,char typeCodeChar)
      {
        if(segment!=null)
          {
            switch(segment.getMaxValue())
              {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    this.maxDateType=Math.max(this.maxDateType,segment.getMaxValue());
                    break;

                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 17:
                    this.maxTimeType=Math.max(this.maxTimeType,segment.getMaxValue());
                    break;

                default:
                    break;
              }
          }
        if(segment==null)
          {
            this.segments.add(null);
            if(this.isSeparator(typeCodeChar))
              {
                this.buffer.append("").append(typeCodeChar);
              }
            else
              {
                this.buffer.append(typeCodeChar);
              }
          }
        else
          {
            // Every ranged kind handled here sets the first indices if they are still unset and
            // moves the last indices to its own end. Kind 0 adds four slots, and kinds 5, 9, 11
            // and 16 add two.
            switch(segment.getMaxValue())
              {
                case 0:
                    if(this.firstSegmentIndex== -1)
                      {
                        this.firstSegmentIndex=this.segments.size();
                        this.firstCharIndex=this.buffer.length();
                      }
                    // The end is exclusive: start plus width. A segment starting at slot 6 with
                    // width 4 ends the template at 10 unless a later segment extends it.
                    this.lastSegmentIndex=this.segments.size()+segment.getMinValue();
                    this.lastCharIndex=this.buffer.length()+segment.getMinValue();
                    segment.setCurrent(this.segments.size());
                    this.segments.add(segment);
                    this.segments.add(segment);
                    this.segments.add(segment);
                    this.segments.add(segment);
                    this.buffer.append(TOKENS[16]);
                    break;

                case 1:
                case 4:
                case 8:
                case 10:
                case 12:
                case 13:
                case 14:
                case 17:
                    if(this.firstSegmentIndex== -1)
                      {
                        this.firstSegmentIndex=this.segments.size();
                        this.firstCharIndex=this.buffer.length();
                      }
                    this.lastSegmentIndex=this.segments.size()+segment.getMinValue();
                    this.lastCharIndex=this.buffer.length()+segment.getMinValue();
                    segment.setCurrent(this.segments.size());
                    for(int i=0; i<segment.getMinValue(); i++)
                      {
                        this.segments.add(segment);
                        this.buffer.append("");
                      }
                    break;

                case 5:
                case 9:
                case 11:
                    if(this.firstSegmentIndex== -1)
                      {
                        this.firstSegmentIndex=this.segments.size();
                        this.firstCharIndex=this.buffer.length();
                      }
                    this.lastSegmentIndex=this.segments.size()+segment.getMinValue();
                    this.lastCharIndex=this.buffer.length()+segment.getMinValue();
                    segment.setCurrent(this.segments.size());
                    this.segments.add(segment);
                    this.segments.add(segment);
                    this.buffer.append(TOKENS[18]);
                    break;

                case 16:
                    if(this.firstSegmentIndex== -1)
                      {
                        this.firstSegmentIndex=this.segments.size();
                        this.firstCharIndex=this.buffer.length();
                      }
                    this.lastSegmentIndex=this.segments.size()+segment.getMinValue();
                    this.lastCharIndex=this.buffer.length()+segment.getMinValue();
                    segment.setCurrent(this.segments.size());
                    this.segments.add(segment);
                    this.segments.add(segment);
                    this.buffer.append(TOKENS[17]);
                    break;

                default:
                    break;
              }
          }
      }

    /**
     * Routes one typed character to the check for the segment under the cursor. It returns the
     * text to insert, TOKENS[19] for a separator key, or an empty string to reject. A cursor
     * outside the slot list rejects at once.
     */
    private String handleChar(char charEntered,int segmentIndex)
      {
        if(segmentIndex<0||segmentIndex>=this.segments.size())
          {
            return "";
          }
        MaskRange segment=(MaskRange)this.segments.get(segmentIndex);
        switch(charEntered)
          {
            // Separator keys enter no text; they jump to the next segment whatever segment the
            // cursor is in, including a literal slot.
            case '/':
            case ' ':
            case ':':
                this.advanceCursor(segmentIndex,segment);
                return TOKENS[19];

            default:
                break;
          }
        // Only digits pass, plus A or P in either case when the mask has a period.
        if(!Character.isDigit(charEntered)&&(this.twelveHour==false||Character.toUpperCase(charEntered)!='P'&&Character.toUpperCase(charEntered)!='A'))
          {
            return "";
          }
        if(segment==null)
          {
            return "";
          }
        // segmentOffset is the position inside the segment. getCurrent() counts from the untrimmed
        // list, so firstSegmentIndex is added back: with firstSegmentIndex 2, a segment recorded
        // at 5 and the cursor at 4, the offset is 2+4-5 = 1, the segment's second character.
        int segmentOffset=this.firstSegmentIndex+segmentIndex-segment.getCurrent();
        // Each kind is sent to a fixed check with its own bounds, for example kind 0 to
        // matchHourChar and kind 17 to matchYearChar. Name kinds, and any kind without a case,
        // reject the key.
        switch(segment.getMaxValue())
          {
            case 0:
                return this.matchHourChar(charEntered,segment,segmentIndex,segmentOffset);

            case 1:
                return this.matchSecondChar(charEntered,segment,segmentIndex,segmentOffset);

            case 4:
            case 5:
                return this.matchMonthDigit(charEntered,segment,segmentIndex,segmentOffset);

            case 16:
                return this.matchAmPmChar(charEntered,segment,segmentIndex,segmentOffset);

            case 17:
                return this.matchYearChar(charEntered,segment,segmentIndex,segmentOffset);

            case 8:
            case 9:
                return this.matchDigitPair(charEntered,segment,segmentIndex,segmentOffset);

            case 10:
            case 11:
                return this.matchDayOrYear(charEntered,segment,segmentIndex,segmentOffset);

            case 12:
            case 13:
                return this.matchDayChar(charEntered,segment,segmentIndex,segmentOffset);

            case 14:
                return this.matchMinuteChar(charEntered,segment,segmentIndex,segmentOffset);

            default:
                return "";
          }
      }

    /**
     * Collects digits from the start up to the first non-digit, so "0930x15" gives "0930". A value
     * starting with a non-digit gives an empty result, which every packed mode in setValue treats
     * as too short.
     */
    public String leadingDigits(String value)
      {
        StringBuffer out=new StringBuffer("");
        for(int i=0; i<value.length(); i++)
          {
            char c=value.charAt(i);
            if(!Character.isDigit(c))
              {
                return out.toString();
              }
            out.append(c);
          }
        return out.toString();
      }

    /**
     * Check used for kind 0, four slots wide. At offset 0, '0' and 3-9 are prefixed with
     * TOKENS[74] or TOKENS[81] and the selection jumps three places ahead, while '1' and '2'
     * select the next position. Other characters and later offsets are accepted as they are:
     * offsets below 3 stay in the segment, and the fourth position moves on through advanceCursor.
     */
    public String matchHourChar(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        if(offset==0)
          {
            switch(pattern)
              {
                case '0':
                    this.selectionStart=rangeIndex+3;
                    this.selectionEnd=rangeIndex+4;
                    return TOKENS[74]+pattern;

                case '1':
                case '2':
                    this.selectionStart=rangeIndex+1;
                    this.selectionEnd=rangeIndex+2;
                    return pattern+"";

                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    this.selectionStart=rangeIndex+3;
                    this.selectionEnd=rangeIndex+4;
                    return TOKENS[81]+pattern;

                default:
                    break;
              }
          }
        if(offset<3)
          {
            this.selectionStart=rangeIndex+1;
            this.selectionEnd=rangeIndex+2;
          }
        else
          {
            this.advanceCursor(rangeIndex,range);
          }
        return pattern+"";
      }

    /**
     * Only offset 0 takes a key. A or a gives TOKENS[20] and P or p gives TOKENS[21], both moving
     * on to the next segment; anything else is rejected.
     */
    public String matchAmPmChar(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        if(offset==0)
          {
            if(Character.toUpperCase(pattern)=='A')
              {
                this.advanceCursor(rangeIndex,range);
                return TOKENS[20];
              }
            if(Character.toUpperCase(pattern)=='P')
              {
                this.advanceCursor(rangeIndex,range);
                return TOKENS[21];
              }
          }
        return "";
      }

    /**
     * Returns the mask text; formatValue relies on this when it walks another mask's tokens.
     */
    @Override
    public String toString()
      {
        return this.text;
      }

    /**
     * Reads a WDDate from template text. Year, month and day segments are sliced at getCurrent()
     * minus firstSegmentIndex, and the remaining slots of each are skipped with iter.next() so
     * that each is read once. A missing month and year come from a new WDDate, and any exception
     * gives null.
     */
    public WDDate parseDate(String dateString)
      {
        try
          {
            Iterator iter=this.segments.iterator();
            String day="";
            String year="";
            String month="";
            while(iter.hasNext())
              {
                MaskRange match=(MaskRange)iter.next();
                if(match==null)
                  {
                    continue;
                  }
                String part=dateString.substring(match.getCurrent()-this.firstSegmentIndex,match.getCurrent()-this.firstSegmentIndex+match.getMinValue());
                switch(match.getMaxValue())
                  {
                    case 0:
                        // A four-character year is taken whole. When its first '_' is at index 3,
                        // only the first three characters are used.
                        if(part.indexOf('_')==-1)
                          {
                            year=part;
                          }
                        else if(part.indexOf('_')==3)
                          {
                            year=part.substring(0,3)+"";
                          }
                        // A four-character segment fills four slots
                        iter.next();
                        iter.next();
                        iter.next();
                        break;

                    case 1:
                        // A complete two-character year gets the TOKENS[74] prefix. A partial one
                        // is ignored, and the default year applies instead.
                        if(part.indexOf('_')==-1)
                          {
                            year=TOKENS[74]+part;
                          }
                        iter.next();
                        break;

                    case 4:
                    case 5:
                        if(part.indexOf('_')==-1)
                          {
                            month=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            month=""+part.charAt(0);
                          }
                        iter.next();
                        break;

                    case 8:
                    case 9:
                        if(part.indexOf('_')==-1)
                          {
                            day=part;
                          }
                        else if(part.charAt(0)!='_')
                          {
                            day=""+part.charAt(0);
                          }
                        iter.next();
                        break;

                    default:
                        break;
                  }
              }
            if(day.equals(""))
              {
                if(this.text.indexOf("")!= -1)
                  {
                    return null;
                  }
                day=TOKENS[70];
              }
            // Both defaults come from a newly constructed WDDate, so a mask without a month or
            // year segment still yields a full date.
            String monthValue=month.equals("")?this.defaultTime():month;
            String yearValue=year.equals("")?this.defaultYear():year;
            return new WDDate(yearValue+monthValue+day);
          }
        catch(final Exception e)
          {
            return null;
          }
      }

    /**
     * Two-digit month check. A first digit of 0 or 1 stays in the segment, and any other is
     * accepted alone while the cursor moves on. The second digit is accepted only if the pair is 1
     * to 12: 1 then 3 gives 13 and is rejected. When the first position is still '_' or anything
     * throws, the selection collapses onto rangeIndex and the key is rejected.
     */
    public String matchMonthDigit(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        try
          {
            if(offset==0)
              {
                if(pattern!='0'&&pattern!='1')
                  {
                    this.advanceCursor(rangeIndex,range);
                    return pattern+"";
                  }
                this.selectionStart=rangeIndex+1;
                this.selectionEnd=rangeIndex+2;
                return pattern+"";
              }
            char firstDigit=this.editor.getValue().charAt(
                range.getCurrent()-this.firstSegmentIndex);
            if(firstDigit!='_')
              {
                int number=Integer.parseInt(""+firstDigit+pattern);
                if(number>0&&number<=12)
                  {
                    this.advanceCursor(rangeIndex,range);
                    return pattern+"";
                  }
                return "";
              }
          }
        catch(final Exception ex)
          {
          }
        this.selectionStart=rangeIndex;
        this.selectionEnd=rangeIndex;
        return "";
      }

    /**
     * Clears the segment list and the editor, then nulls every reference to text, template, parsed
     * values and the field. The mask cannot be used again afterwards.
     */
    @Override
    public void release()
      {
        this.text=null;
        this.buffer=null;
        if(this.segments!=null)
          {
            this.segments.clear();
            this.segments=null;
          }
        this.date=null;
        this.time=null;
        this.field=null;
        if(this.editor!=null)
          {
            this.editor.clear();
            this.editor=null;
          }
      }

    /**
     * Template text with '_' in unfilled positions, as last written by formatValue, setValue or a
     * key.
     */
    public String getRawText()
      {
        return this.editor.getValue();
      }

    /**
     * Year text of a newly constructed WDDate, used by parseDate when the template has no complete
     * year.
     */
    private String defaultYear()
      {
        return new WDDate().getYearText();
      }

    // Minimal length of a raw value for the current format
    private boolean isComplete(String value)
      {
        // The default of 10 is kept for the two separated date formats: four year digits, two
        // separators and two digits each for month and day. Modes without a case need nothing. For
        // example, TYPE_HHMM with "093" is incomplete and "0930" is complete.
        int minLength=10;
        switch(this.mode)
          {
            case TYPE_YYYYMMDD:
            case TYPE_DDMMYYYY:
            case TYPE_MMDDYYYY:
            case TYPE_HHMMSSCC:
            case TYPE_HH_MM_SS:
                minLength=8;
                break;

            case TYPE_YYMMDD:
            case TYPE_DDMMYY:
            case TYPE_MMDDYY:
            case TYPE_HHMMSS:
                minLength=6;
                break;

            case TYPE_YYYY_MM_DD:
            case TYPE_DD_MM_YYYY:
                break;

            case TYPE_YYYYMMDDHHMMSS:
                minLength=14;
                break;

            case TYPE_HHMM:
                minLength=4;
                break;

            case TYPE_YYYYMMDDHHMMSSCCC:
                minLength=17;
                break;

            default:
                minLength=0;
                break;
          }
        return value.length()>=minLength;
      }

    /**
     * True when the whole mask text matches the regular expression TOKENS[23]; String.matches
     * requires a full match. Together with hasLongYear it decides autoComplete in setText.
     */
    public boolean isNumericMask()
      {
        return this.text.matches(TOKENS[23]);
      }

    /**
     * Sets mode from a type name and derives hasTime from it. Call it before setText, whose
     * template depends on hasTime.
     */
    public void setType(String typeName)
      {
        this.mode=getTypeCode(typeName);
        this.hasTime=this.isDateTimeType();
      }

    /**
     * Kind 17 segments are checked by matchRangeChar between TOKENS[72] and TOKENS[82].
     */
    public String matchYearChar(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        return this.matchRangeChar(pattern,range,rangeIndex,offset,TOKENS[72],TOKENS[82]);
      }

    /**
     * Reverse of getTypeCode. TYPE_YYYYMMDD has no case and, like any unknown code, gets the
     * default TOKENS[14], a spelling getTypeCode maps back to TYPE_YYYYMMDD.
     */
    public static String typeName(int typeCode)
      {
        switch(typeCode)
          {
            case 0:
                return "";

            case 2:
                return TOKENS[6];

            case 3:
                return TOKENS[10];

            case 4:
                return TOKENS[9];

            case 5:
                return TOKENS[3];

            case 6:
                return TOKENS[11];

            case 7:
                return TOKENS[4];

            case 8:
                return TOKENS[7];

            case 9:
                return TOKENS[15];

            case 10:
                return TOKENS[5];

            case 11:
                return TOKENS[2];

            case 12:
                return TOKENS[12];

            case 13:
                return TOKENS[13];

            case 14:
                return TOKENS[8];

            default:
                return TOKENS[14];
          }
      }

    /**
     * Formats through the field. setValue pushes the internal value with modifValeurInterne, and
     * the field's getString supplies the result, so the field must be a Champ2.
     */
    public String getFormatted(String value,boolean showUninitialized)
      {
        this.setValue(value,showUninitialized,null);
        return ((Champ2)this.field).getString();
      }

    @Override
    public int getMaxLength()
      {
        return this.selectionEnd;
      }

    /**
     * Kinds 12 and 13 are checked between TOKENS[1] and TOKENS[0].
     */
    public String matchDayChar(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        return this.matchRangeChar(pattern,range,rangeIndex,offset,TOKENS[1],TOKENS[0]);
      }

    /**
     * True when the whole mask text matches the regular expression TOKENS[68].
     */
    public boolean hasLongYear()
      {
        return this.text.matches(TOKENS[68]);
      }

    public WDDate getDate()
      {
        return this.date;
      }

    /**
     * Kinds 10 and 11 come from H tokens. In 12-hour masks kind 11 uses the 1-12 pair check of
     * matchMonthDigit, and kind 10 the bounds TOKENS[70] to TOKENS[22]. 24-hour masks use
     * TOKENS[1] to TOKENS[69] for both kinds.
     */
    public String matchDayOrYear(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        if(this.twelveHour)
          {
            if(range.getMaxValue()==11)
              {
                return this.matchMonthDigit(pattern,range,rangeIndex,offset);
              }
            return this.matchRangeChar(pattern,range,rangeIndex,offset,TOKENS[70],TOKENS[22]);
          }
        return this.matchRangeChar(pattern,range,rangeIndex,offset,TOKENS[1],TOKENS[69]);
      }

    public final boolean isDateOnly()
      {
        return this.dateOnlyMode;
      }

    /**
     * Kind 14 uses the bounds TOKENS[1] to TOKENS[24], the same bounds as matchSecondChar.
     */
    public String matchMinuteChar(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        return this.matchRangeChar(pattern,range,rangeIndex,offset,TOKENS[1],TOKENS[24]);
      }

    /**
     * Joins the date's getString and the time's getString, each only when present and relevant to
     * this mask, and lets the formatter turn the joined text into display text.
     */
    private final String applyDelegate(DateElapsedFormatter formatter)
      {
        StringBuilder tmp=new StringBuilder();
        tmp.append(this.dateMode&&this.date!=null?this.date.getString():"");
        tmp.append(this.hasTime&&this.time!=null?this.time.getString():"");
        return formatter.formatElapsed(tmp.toString());
      }

    /**
     * Used for kind 1, the two-slot year, with the same bounds as matchMinuteChar.
     */
    public String matchSecondChar(char pattern,MaskRange range,int rangeIndex,int offset)
      {
        return this.matchRangeChar(pattern,range,rangeIndex,offset,TOKENS[1],TOKENS[24]);
      }

    /**
     * Checks only the first occurrence of TOKENS[20]. It is true when that occurrence starts two
     * characters before the end, or when the character two places after it is not 'M'; absence
     * gives false.
     */
    private boolean hasAmPmMarker()
      {
        int atIndex=this.text.indexOf(TOKENS[20]);
        if(atIndex==-1)
          {
            return false;
          }
        if(atIndex!=this.text.length()-2&&this.text.charAt(atIndex+2)=='M')
          {
            return false;
          }
        return true;
      }

    @Override
    public String getText()
      {
        return this.text;
      }

    /**
     * The selection start set by the last key handled, which the field applies as its cursor.
     */
    @Override
    public int getCursorPosition()
      {
        return this.selectionStart;
      }

    /**
     * Returns the month text of a newly constructed WDDate; parseDate uses it for a missing month.
     */
    private String defaultTime()
      {
        return new WDDate().getMonthText();
      }

    /**
     * True only for TYPE_YYYYMMDDHHMMSS and TYPE_YYYYMMDDHHMMSSCCC, which decides hasTime in
     * setType.
     */
    private boolean isDateTimeType()
      {
        return this.mode==TYPE_YYYYMMDDHHMMSS||this.mode==TYPE_YYYYMMDDHHMMSSCCC;
      }

    public WDHeure getTime()
      {
        return this.time;
      }

    /**
     * Mask characters that appendSegment sends down a separate append branch for literals.
     */
    private boolean isSeparator(char c)
      {
        return(c=='#'||c=='\''||c=='*'||c=='?'||c=='A'||c=='H'||c=='L'||c=='U');
      }

    // Decodes a string obfuscated with a rotating XOR key
    private static String decrypt(char[] chars)
      {
        // Works on the given array in place, so the caller's array is changed. The key cycles
        // every five positions, and the result is interned so that equal tokens share one String.
        int length=chars.length;
        for(int i=0; length>i; i++)
          {
            char c=chars[i];
            int key;
            switch(i%5)
              {
                case 0:
                    key=62;
                    break;

                case 1:
                    key=71;
                    break;

                case 2:
                    key=8;
                    break;

                case 3:
                    key=72;
                    break;

                default:
                    key=2;
                    break;
              }
            chars[i]=(char)(c^key);
          }
        return new String(chars).intern();
      }

    /**
     * A one-character input is XORed with 2 before decrypt sees it; longer inputs pass through
     * unchanged.
     */
    private static char[] toChars(String value)
      {
        char[] charArray=value.toCharArray();
        if(charArray.length==1)
          {
            charArray[0]=(char)(2^charArray[0]);
          }
        return charArray;
      }

    @Override
    public String formatValueWithFlags(ChampBase parent,String value,int charsBefore,int charsAfter,boolean isDeletion,boolean isInsertion,MaskDisplay mask)
      {
        return null;
      }

    public int getMinLength()
      {
        return 0;
      }

    /**
     * The cast to the type parameter is erased, so any Throwable, checked or not, leaves this
     * method unchanged and unwrapped. It never returns normally; callers write throw
     * rethrowUnchecked(e) so that the statement still reads as a throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exc) throws T
      {
        throw (T)exc;
      }
  }

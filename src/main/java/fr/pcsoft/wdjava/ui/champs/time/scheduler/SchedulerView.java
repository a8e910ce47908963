/*
 * Lays out an agenda as a header view above a scroll container holding the grid, and turns the
 * planning model's appointments into per-day layout blocks. setSelected builds the displayed days
 * and the header, week, month and hour label arrays from a date and the period type, then calls
 * refresh, updateMetrics and releaseAppointments in that order. refresh empties blocksByDay,
 * expands each appointment, and each occurrence of a repeating one, into one block per displayed
 * day it touches, then computeOverlaps gives every block of a day its column and level.
 * updateMetrics derives column width, cell height and minute height from the current sizes and
 * runs after measure, size change and selection.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * View de l'agenda.<br>
 * <br>
 * Un en-tête suivi d'une zone défilante contenant la grille ScheduleGridView2.
 */
final class SchedulerView extends LinearLayout implements SchedulerViewport
  {
  /**
   * Three format strings built once at class load by decode. Index 0 is appended to the day mask
   * for the first header, index 1 is a date format for the month, and index 2 is a template
   * joining that month text with the day label.
   */
  private static final String[] strings={/*00*/decode(toChars("")),/*01*/decode(toChars("")),/*02*/decode(toChars(""))};
  
  /**
   * Owning planning layout; it supplies the agenda settings, the model, the start and end times
   * and the organizer flag that choose every branch below.
   */
  PlanningLayout planning;

  /**
   * One date per displayed column, rebuilt by setSelected. While it is null getDayCount returns 0,
   * so refresh builds nothing.
   */
  PackedDate      days[]         =null;
  /**
   * Header label for each entry of days, at the same index.
   */
  String          dayHeaders[]   =null;
  /**
   * One label per month touched by the displayed days; null when the month header is off or in the
   * 42-day month grid.
   */
  String          monthHeaders[] =null;
  /**
   * One label per week of year touched by the displayed days; null under the same conditions as
   * monthHeaders.
   */
  String          weekNumberHeaders[]=null;
  /**
   * Hour row labels: 24 in organizer mode, otherwise one per hour from the start hour to the end
   * time, plus one.
   */
  String          hourLabels[]   =null;

  //Métriques
  float minuteHeight=0f;
  /**
   * Largeur d'une colonne
   */
  int columnWidth=0;
  /**
   * Hauteur d'une case de la grille (vue mois: hauteur totale / 6)
   */
  int cellHeight=0;

  /**
   * Slot returned by getViewport; cleared and dropped after each selection and by scrollToEnd.
   */
  TimeSlot appointments=null;
  
  /**
   * Blocks of the current period keyed by day; refilled by refresh, read by computeOverlaps, set
   * to null by scrollToEnd.
   */
  Map<PackedDate,ArrayList<AppointmentLayout>> blocksByDay=new HashMap<>();
  
    long   anchorMillis=0;
  private AgendaHeaderView headerView;
    private ScheduleGridView2        gridView;
    ScrollContainer scrollView;

  /**
   * Clears the slot and drops the reference; when it is already null nothing happens.
   */
  void releaseAppointments()
    {
    if (appointments!=null)
      {
      appointments.clear();
      appointments=null;
      }
    }

  /**
   * Rebuilds blocksByDay for the displayed days, then recomputes overlaps day by day.
   */
  @Override public final void refresh()
    {
    clearBlocks();
    int dayCount=getDayCount();
    // With no displayed days the map stays empty and computeOverlaps is not run.
    if (dayCount==0) return;

    // Below 720 each day shows hour rows; from 720 up to 1440 a day splits into two halves around
    // the midpoint of the hours shown; from 1440 a block fills its whole cell.
    int     displayGranularity=this.planning.agenda.getDisplayGranularity();

    TimeOfDay startOfDay=this.planning.getStartTime();
    TimeOfDay endOfDay=this.planning.getEndTime();
    
    boolean blocksAreContinuous=this.planning.agenda.isContinuousAppointment();
    Calendar calendar=Calendar.getInstance();
    // Cleared so the time fields of the current instant do not leak into viewStart and viewEnd.
    calendar.clear();
    
    days[0].fillCalendar(calendar);
    long viewStart=calendar.getTimeInMillis();

    days[days.length-1].fillCalendar(calendar);
    long viewEnd=calendar.getTimeInMillis();

    //Pour la vue par jour, la zone de recherche suit les heures affichées
    long searchStart;
    long searchEnd;
    // Example: with hours 08:00 to 18:30, searchStart is viewStart plus 28,800,000 ms and
    // searchEnd is viewEnd plus 66,600,000 ms.
    if (displayGranularity<720)
      {
      searchStart=viewStart+(startOfDay.getHours()*3600000l+startOfDay.getMinutes()*60000l);
      searchEnd=viewEnd+(endOfDay.getHours()*3600000l+endOfDay.getMinutes()*60000l);
      }
    else
      {
      searchStart=viewStart;
      // 86,340,000 ms is 23 h 59 min, so the whole last day is searched.
      searchEnd=viewEnd+86340000l;//On avance la dernière date à 23:59
      }
    
    Iterator<WDRendezVous> appointmentIterator=this.planning.model.appointmentIterator();
    while (appointmentIterator.hasNext())
      {
      WDRendezVous rendezVous=appointmentIterator.next();
    
      // Both dates are cloned before the first change, tested by identity against the
      // appointment's own dates, so the appointment is never altered and each date is cloned at
      // most once.
      WDDateHeure startDate=(WDDateHeure)rendezVous.getDateDebut();
      WDDateHeure endDate=(WDDateHeure)rendezVous.getDateFin();
      
      long rdvDuration;
      // All-day appointments are widened to 00:00 on the start date through 23:59 on the end date;
      // an end before the start is replaced by the start.
      if (rendezVous.isAllDay())
        {
        if (endDate.opInf(startDate)) endDate=(WDDateHeure) startDate.getClone();
        
        if ((startDate.getHour()!=0)||(startDate.getMinute()!=0))
          {
          if (startDate==rendezVous.getDateDebut())
            {
            startDate=(WDDateHeure) startDate.getClone();
            }
          startDate.setHeure(0);
          startDate.setMinute(0);
          }
        if ((endDate.getHour()!=23)||(endDate.getMinute()!=59))
          {
          if (endDate==rendezVous.getDateFin())
            {
            endDate=(WDDateHeure) endDate.getClone();
            }
          endDate.setHeure(23);
          endDate.setMinute(59);
          }
        }
      else
        {
        //Rdv finissant à minuit
        if (((endDate.getHour()==0)&&(endDate.getMinute()==0))&&(displayGranularity<720))
          {
          if (endDate==rendezVous.getDateFin())
            {
            endDate=(WDDateHeure) endDate.getClone();
            }
          endDate.retireJours(1);
          endDate.setHeure(23);
          endDate.setMinute(59);

          if (endDate.opInf(startDate)) endDate=(WDDateHeure) startDate.getClone();
          }
        }
      // Seconds and milliseconds are zeroed on both ends so that durations and keys are whole
      // minutes.
      if ((startDate.getSeconde()!=0)||(startDate.getMilliSeconde()!=0))
        {
        if (startDate==rendezVous.getDateDebut())
          {
          startDate=(WDDateHeure) startDate.getClone();
          }
        startDate.setSeconde(0);
        startDate.setMilliSeconde(0);
        }

      if ((endDate.getSeconde()!=0)||(endDate.getMilliSeconde()!=0))
        {
        if (endDate==rendezVous.getDateFin())
          {
          endDate=(WDDateHeure) endDate.getClone();
          }
        endDate.setSeconde(0);
        endDate.setMilliSeconde(0);
        }
      
      long rdvStart=startDate.toMillis(calendar);
      long rdvEnd=endDate.toMillis(calendar);
      // Duration of the first occurrence, reused to place the end of every later occurrence.
      rdvDuration=rdvEnd-rdvStart;
      
      Date occurenceStart;
      boolean isRepetitive=rendezVous.hasRepetition(true);
      // Search cursor for occurrences, set one second before the later of searchStart and the
      // first start so an occurrence starting exactly at that instant lies after it.
      long rdvSPacker=isRepetitive?Math.max(searchStart, rdvStart)-1000:0;
      // A non-repeating appointment runs this body once and leaves through the final break; a
      // repeating one comes back through the continue until nextOccurrence returns null or an
      // occurrence falls outside the window.
      while(true)
        {
        if (isRepetitive)
          {
          occurenceStart=rendezVous.nextOccurrence(rdvSPacker,calendar);
          if (occurenceStart==null) break;
          // The cursor moves to the end of the occurrence just found, so the next search begins
          // after it.
          rdvSPacker=rdvStart=occurenceStart.getTime();
          rdvSPacker=rdvEnd=rdvStart+rdvDuration;
          }
        
        // Kept when the occurrence covers searchStart, or starts at or after searchStart and
        // before searchEnd.
        if ((rdvStart<=searchStart)&&(rdvEnd>searchStart)||(rdvStart>=searchStart)&&(rdvStart<searchEnd))
          {
          //Mise en place du numéro de colonne (e.g. selon la ressource)
          //On cherche dans quelle colonne est le rdv
          int dayColumn;
          // In organizer mode every block uses column -1; otherwise the column is the index of the
          // appointment's host resource.
          if (this.planning.organizer) dayColumn=-1;
          else dayColumn=this.planning.model.indexOfResource(rendezVous.getHost2());
          
          // Bounds of that resource's day, used as block start and end on later days when blocks
          // are not continuous.
          TimeRange range=this.planning.model.getFormat(this.planning.currentDay,this.planning.model.getResource(dayColumn));
          TimeOfDay dayColumnSTart=range.getCurrent();
          TimeOfDay dayColumnEnnd=range.getNext();

          //Calcul du jour auquel appartient le rdv
          long dayTimes=rdvStart-viewStart;
          int dayIndex=0;//L'index logique du jour sur lequel commence le rdv
          if (dayTimes!=0)
            {
            // Floor of the offset in days; an appointment starting 1.5 days before the first
            // displayed day gets index -2.
            dayIndex+=Math.floor(dayTimes/86400000.0);
            }

          //Nombre de jours sur lesquels s'étale le RDV
          int rdvDays;
          // Example: 10:00 to 09:00 the next day lasts 23 h, giving 1 here; dates differ and 10 >
          // 9, so the next step makes it 2. 16/02 00:00 to 18/02 00:00 gives 2, then 3 for equal
          // times, then 2 for the midnight end.
          rdvDays=Math.max(1,(int)Math.ceil((rdvEnd-rdvStart)/86400000.0));
          
          //Cas d'un RDV sur plusieurs dates
          if ((startDate.getAnnee()!=endDate.getAnnee())||(startDate.getMois()!=endDate.getMois())||(startDate.getJour()!=endDate.getJour()))
            {
            //Si l'heure de début est après (ou égale à) l'heure de fin, le rdv touche un jour de plus
            if ((startDate.getHour()>endDate.getHour())||((startDate.getHour()==endDate.getHour())&&(startDate.getMinute()>=endDate.getMinute())))
              {
              rdvDays++;
              }
            //De même, si la date de fin tombe pile poil à minuit, il ne faut pas l'afficher le dernier jour
            //ex: 16/02 00:00:00 to 18/02 00:00:00 ne donne lieu qu'a l'affichage des 16 et 17.
            if ((endDate.getHour()==0)&&(endDate.getMinute()==0))
              {
              rdvDays--;
              }
            }
          
          //Un bloc pour chaque jour affiché sur lequel s'applique le RDV
          boolean isMultiSlotRdv;
          // j walks the days of the appointment; days before the first column are skipped and the
          // loop stops after the last column.
          for (int j=0; j<rdvDays ; j++)
            {
            int slot=dayIndex+j;
            if (slot>=dayCount) break;
            //Le rdv commence avant la période sélectionnée
            if (slot<0) continue;

            PackedDate day=this.days[slot];
            
            AppointmentLayout block=new AppointmentLayout(day,dayColumn,rendezVous);
            
            isMultiSlotRdv=false;
            // span counts the appointment days from the first visible one, clipped to the view;
            // with dayIndex 5, rdvDays 4 and 7 columns, span goes from 4 to 2 and the block is
            // flagged as cut.
            if (rdvDays>1)
              {
              if (dayIndex<0)
                {
                block.span=rdvDays+dayIndex;
                }
              else
                {
                block.span=rdvDays;
                }
              
              if (block.span+dayIndex>dayCount)
                {
                block.span=dayCount-dayIndex;
                isMultiSlotRdv=true;
                }
              }
            
            // Hour-row granularity: keys are real times clamped to the displayed hours.
            if (displayGranularity<720)
              {
              if (j==0) //premier jour du RDV
                {
                block.primaryKey=new TimeOfDay(startDate.getHour(),startDate.getMinute(),0);
                // A start before the first displayed hour is lifted to it.
                if (startOfDay.isAfter(block.primaryKey)) block.primaryKey=startOfDay;
                if (rdvDays>1)
                  {
                  if (blocksAreContinuous)
                    {
                    if (this.planning.organizer)
                      {
                      block.secondaryKey=endOfDay;
                      }
                    else
                      {
                      block.secondaryKey=new TimeOfDay(endDate.getHour(),endDate.getMinute(),0);
                      if ((block.secondaryKey.isAfter(endOfDay)) || (isMultiSlotRdv))
                        {
                        //Hack prevent negative height
                        block.secondaryKey=endOfDay;
                        }
                      }
                    }
                  else
                    {
                    // Without continuous blocks the first day ends at the resource's day end.
                    block.secondaryKey=dayColumnEnnd;
                    }
                  }
                }
              if (j==rdvDays-1) //dernier jour majeur
                {
                if ((endDate.getHour()==0)&&(endDate.getMinute()==0))
                  {
                  block.secondaryKey=endOfDay;
                  }
                else
                  {
                  block.secondaryKey=new TimeOfDay(endDate.getHour(),endDate.getMinute(),0);
                  }
                // An end after the last displayed hour is cut to it.
                if ((block.secondaryKey.isAfter(endOfDay))) block.secondaryKey=endOfDay;

                if (rdvDays>1)
                  {
                  // On the last day the block starts at the top of the day, or at the resource's
                  // day start unless that start would fall after the block end.
                  if ((blocksAreContinuous) || (dayColumnSTart.isAfter(block.secondaryKey)))
                    {
                    block.primaryKey=startOfDay;
                    }
                  else
                    {
                    block.primaryKey=dayColumnSTart;
                    }
                  }
                
                }//Jours du milieu
              else if (j>0)
                {
                if (blocksAreContinuous)
                  {
                  block.primaryKey=startOfDay;
                  block.secondaryKey=endOfDay;
                  }
                else
                  {
                  block.primaryKey=dayColumnSTart;
                  block.secondaryKey=dayColumnEnnd;
                  }
                }
              }//Vue jour
            else if (displayGranularity<1440)
              {
              //Milieu de la plage horaire (en minutes)
              int decMinutes=(startOfDay.getHours()*60+startOfDay.getMinutes()) + endOfDay.minutesSince(startOfDay)/2;
              
              //Rdv sur un seul jour
              if (rdvDays==1)
                {
                //Rdv commençant le matin
                if (startDate.getHour()<12)
                  {
                  block.primaryKey=startOfDay;
                  if (((endDate.getHour()==0)&&(endDate.getMinute()==0)))
                    {
                    block.secondaryKey=endOfDay;
                    }
                  else
                    {
                    block.secondaryKey=new TimeOfDay(decMinutes/60,decMinutes%60,0);
                    }
                  }
                //Rdv commençant l'après-midi
                else
                  {
                  block.primaryKey=new TimeOfDay(decMinutes/60,decMinutes%60,0);
                  block.secondaryKey=endOfDay;
                  }
                }
              else
                {
                if ((startDate.getHour()>=12) && (j==0))
                  {
                  block.primaryKey=new TimeOfDay(decMinutes/60,decMinutes%60,0);
                  }
                else
                  {
                  block.primaryKey=startOfDay;
                  }
                if (j==rdvDays-1)
                  {
                  //Si le rdv est d'une durée multiple de 24h, on affiche jusqu'en bas de la page
                  if (Math.abs(rdvDuration-(rdvDays*86400000l))<=60000l)
                    {
                    block.secondaryKey=endOfDay;
                    }
                  else //Sinon il faut que l'heure de fin atteigne 12h pour qu'un affichage soit possible
                    {
                    if (endDate.getHour()>=12)
                      {
                      block.secondaryKey=new TimeOfDay(decMinutes/60,decMinutes%60,0);
                      }
                    else
                      {
                      //Passe au jour suivant
                      continue; 
                      }
                    }
                  }
                else
                  {
                  block.secondaryKey=endOfDay;
                  }
                }
              }//Vue mois
            else
              {
              block.primaryKey=startOfDay;
              block.secondaryKey=endOfDay;
              }
            
            //Sécurité: la fin ne doit pas précéder le début
            if (block.primaryKey.isAfter(block.secondaryKey)) block.secondaryKey=endOfDay;
            
            ArrayList<AppointmentLayout> rdvArray=this.blocksByDay.get(day);
            if (rdvArray==null) this.blocksByDay.put(day,rdvArray=new ArrayList<AppointmentLayout>());
            rdvArray.add(block);
            
            if (block.span>1)
              {
              // A continuous block already spans its following days, so no separate blocks are
              // added for them outside organizer mode.
              if ((blocksAreContinuous)&&(!this.planning.organizer))
                {
                //Le bloc couvre déjà les jours suivants
                break;
                }
              }
            }
          // Only reached for occurrences inside the window; any other occurrence ends the loop
          // through the break below.
          if (isRepetitive) continue;
          }
        break;
        }
      }
    
    // Overlaps are resolved per displayed day, after every appointment has been placed.
    for (int i=0;i<this.days.length;i++)
      {
      computeOverlaps(this.days[i]);
      }
    }

  /**
   * Construit la view de l'agenda.
   */
  public SchedulerView(PlanningLayout planningLayout,Context context)
    {
    super(context);
    this.planning=planningLayout;
    setOrientation(VERTICAL);
    this.headerView=new AgendaHeaderView(this,context);
    this.addView(this.headerView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

    this.gridView=new ScheduleGridView2(this,context);
    
    scrollView=new ScrollContainer(context);
    scrollView.setFillViewport(true);
    scrollView.addView(this.gridView);
    
    this.addView(scrollView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }
  
  @Override
  protected void onSizeChanged(int width,int height,int oldWidth,int oldHeight)
    {
    super.onSizeChanged(width,height,oldWidth,oldHeight);
    // In automatic mode the period follows how many days of the minimum width fit: 31 or more
    // gives month; 14 to 30, fourteen days; 7 to 13, a week of 7; 5 or 6, a week of 5; 3 or 4,
    // three days; 2, two days; less, one day.
    if (this.planning.agenda.isAutoDisplayMode())
      {
      //Calcul le mode d'affichage (jour/plusieurs jours ou semaine ou mois) correspondant à la taille de l'agenda
      int colCount=2;
      int displayMode=3;//Mois
      // For example a width of 1000 with a minimum day width of 120 gives 8, so a seven-day week.
      int itemWidth=(int) Math.floor(width/this.planning.agenda.getMinDayWidth());
      if (itemWidth<31)
        {
        if (itemWidth<14)
          {
          if (itemWidth>=7)
            {
            colCount=7;
            displayMode=1;//Semaine
            }
          else if (itemWidth<5)
            {
            if (itemWidth>=3)
              {
              colCount=3;
              displayMode=5;//Jours
              }
            else if (itemWidth>=2)
              {
              displayMode=5;
              }
            else
              {
              displayMode=0;//Jour
              colCount=1;
              }
            }
          else
            {
            colCount=5;
            displayMode=1;
            }
          }
        else
          {
          colCount=14;
          displayMode=5;
          }
        }
      else
        {
        colCount=1;
        }

      // The period is updated only when its type changes, or, for day-range and week modes, when
      // the number of columns changes; this keeps repeated size changes from resetting an
      // unchanged period.
      if ((this.planning.agenda.getPeriodType()!=displayMode)||
              ((displayMode==5) || (displayMode==1))&&(colCount!=this.planning.agenda.getDisplayedDaysCount()))
        {
        this.planning.agenda.updatePeriode(displayMode,colCount);
        }
      }
    
    // Metrics follow the new size, and any period change made above.
    updateMetrics();
    }

  /**
   * Sorts the day's blocks, then groups runs of overlapping blocks, giving each block a column and
   * every block of a group the group's highest column as its level.
   */
  final void computeOverlaps(PackedDate date)
    {
    ArrayList<AppointmentLayout> blocks=this.blocksByDay.get(date);
    int count=0;
    if (blocks!=null)
      {
      count=blocks.size();
      }
    
    for (int j=0 ; j<count ; j++)
      {
      AppointmentLayout block=blocks.get(j);
      // Columns and levels are reset first because blocks of a day may keep values from an earlier
      // pass.
      block.level=0;
      block.column=0;
      }
    
    if (count>1)
      {
      Collections.sort(blocks);

      HashSet<AppointmentLayout> overlappingBlocks=null;
      int currentMaxOverlap=0;  
      //Les rdv sont triés par ordre chronologique
      for (int j=0; j<count; j++)
        {
        AppointmentLayout block=blocks.get(j);
        int overlappingCount=0;
        int maxOverlappingBlockColumn=0;
        
        // In organizer month view every following block of the same slot counts as overlapping, so
        // they stack regardless of times.
        boolean overlap0overlap=(this.planning.organizer)&&(this.planning.agenda.getPeriodType()==3);
        int k=j+1;
        
        for ( ;k<count; k++)
          {
          AppointmentLayout overlappingBlock=blocks.get(k);

          // The scan stops at the first block of another slot or without conflict, which relies on
          // the sort order.
          if ((block.slot!=overlappingBlock.slot)||
                  (!overlap0overlap)&&(!block.conflictsWith(overlappingBlock)))
            {
            break;
            }

          overlappingCount++;
          if (overlappingBlocks==null)
            {
            overlappingBlocks=new HashSet<>();
            }
          
          overlappingBlocks.add(block);
          overlappingBlocks.add(overlappingBlock);
          
          // maxOverlappingBlockColumn is the lowest column offered to the next overlapping block;
          // a block is moved right only when its column is below it. With three mutually
          // overlapping blocks the pass at the first block puts the second in 1 and the third in
          // 1, the pass at the second moves the third to 2, and the level of all three becomes 2.
          if (maxOverlappingBlockColumn==block.column)
            {
            maxOverlappingBlockColumn++;
            }
          else if (block.column==overlappingBlock.column)
            {
            maxOverlappingBlockColumn=block.column+1;
            }

          if (overlappingBlock.column<maxOverlappingBlockColumn)
            {
            overlappingBlock.column=maxOverlappingBlockColumn;
            if (overlappingBlock.column>currentMaxOverlap)
              {
              currentMaxOverlap=overlappingBlock.column;
              }
            }
          maxOverlappingBlockColumn++;
          }

        // A group is kept open while the current block still overlaps a following one, unless it
        // is the last block.
        if ((overlappingCount!=0) && (j!=count-1)) continue;
        
        if (overlappingBlocks!=null)
          {
          //Attribution du maximum
          for (AppointmentLayout overlappingBlock : overlappingBlocks)
            {
            overlappingBlock.level=currentMaxOverlap;
            }
          overlappingBlocks.clear();
          }
        //autre rdv -> on remet à zéro
        currentMaxOverlap=0;
       }
      }
   }
  
  /**
   * Does nothing when the first displayed day is already this date, unless force is set.
   */
  @Override public final void setSelected(PackedDate date,boolean force)
    {
    if ((!date.isSameDate(this.getFocusedItem()))||(force))
      {
      GregorianCalendar calendar=new GregorianCalendar();
      date.fillCalendar(calendar);

      // Example: for the 20th of a 31-day month outside organizer mode 12 days are shown; in
      // organizer mode the month grid always has 42 cells.
      int nbsimultanees=1,display7th=0;
      switch (this.planning.agenda.getPeriodType())
        {
        case 3://Mois
          if (this.planning.organizer)
            {
            nbsimultanees=42;//6 semaines
            display7th=1;
            }
          else
            {
            nbsimultanees=calendar.getActualMaximum(Calendar.DAY_OF_MONTH)-date.getDay()+1;//nb jours restant dans le mois
            display7th=0;
            }
          break;
        case 1://Semaine
          // Days left in the week from this date; any result outside 0 to 7 falls back to a single
          // day.
          nbsimultanees=this.planning.agenda.getDisplayedDaysCount()-date.getDayOfWeek()+this.planning.agenda.getFirstDayWeek();
          if ((nbsimultanees>7)||(nbsimultanees<0)) nbsimultanees=1;
          display7th=0;
          break;
        case 5://Jours
          nbsimultanees=this.planning.agenda.getDisplayedDaysCount();
          break;
        }
      
      //On sauvegarde les jours affichés, ainsi que les dates (appartiennent peut être à un autre mois)
      
      //Alimentation du tableau (cache)
      int month=date.getMonth();
      // Week of year of the first day; weekCount grows each time stepping a day changes the week,
      // and monthcpt each time the month of the stored day changes.
      int currentWeek=calendar.get(Calendar.WEEK_OF_YEAR);
      int weekCount=1;
      
      String dayMask=this.planning.agenda.getDayMask();
      WDDate wdDate=new WDDate(date.getYear(),date.getMonth(),date.getDay());

      //Initialisations des indices et sauvegardes
      this.days=new PackedDate[nbsimultanees];
      dayHeaders=new String[nbsimultanees];
      String formatLabel;
      int base=currentWeek;
      int monthcpt=1;
      PackedDate packerADateSelectionEnCours;
      int week;
      byte currentMonthOfDay;
      for (int sdCpt=0; sdCpt<nbsimultanees; sdCpt++)
        {
        packerADateSelectionEnCours=new PackedDate(calendar);
        this.days[sdCpt]=packerADateSelectionEnCours;
        wdDate.set(packerADateSelectionEnCours);
        // In the 42-cell grid the header is the day number, and on the 1st it is combined with the
        // month text.
        if (display7th!=0)
          {
          int dayOfMonth=wdDate.getJourDuMois();
          formatLabel=DateTimeUtils.formatDate(wdDate,String.valueOf(dayOfMonth));
          dayHeaders[sdCpt]=formatLabel;
          if (dayOfMonth==1)
            {
            dayHeaders[sdCpt]=StringUtils.format(strings[2],new String[] {DateTimeUtils.formatDate(wdDate,strings[1]),formatLabel});
            }
          }
        else
          {
          if ((sdCpt==0)&&(this.planning.agenda.isDisplayMonthOnFirstDate()))
            {
            dayHeaders[sdCpt]=DateTimeUtils.formatDate(wdDate,dayMask+strings[0]);
            }
          else
            {
            dayHeaders[sdCpt]=DateTimeUtils.formatDate(wdDate,dayMask);
            }
          }
        calendar.add(Calendar.DAY_OF_YEAR,1);
        if (base!=(week=calendar.get(Calendar.WEEK_OF_YEAR)))
          {
          base=week;
          weekCount++;
          }
        
        if (month!=(currentMonthOfDay=packerADateSelectionEnCours.getMonth()))
          {
          month=currentMonthOfDay;
          monthcpt++;
          }
        }
      
      if ((this.planning.agenda.isShowWeekNumbersHeader())&&(display7th==0))
        {
        String tpl=this.planning.agenda.getWeekNumberMask();
        this.weekNumberHeaders=new String[weekCount];
        for (int i=0; i<weekCount; i++)
          {
          // Week labels number up from the first day's week.
          this.weekNumberHeaders[i]=StringUtils.format(tpl,new String[] {String.valueOf(currentWeek+i)});
          }
        }
      else
        {
        this.weekNumberHeaders=null;
        }
      
      if ((this.planning.agenda.isShowMonthsHeader())&&(display7th==0))
        {
        String formatDate=this.planning.agenda.getMonthMask();
        this.monthHeaders=new String[monthcpt];
        // Month labels start at the selected date's month and move forward one month per label.
        wdDate.set(date);
        for (int i=0; i<monthcpt; i++)
          {
          this.monthHeaders[i]=DateTimeUtils.formatDate(wdDate,formatDate);
          wdDate.ajouteMois(1);
          }
        }
      else
        {
        this.monthHeaders=null;
        }

      if ((this.planning.agenda.isShowHours())&&(display7th==0))
        {
        String formatHeure=this.planning.agenda.getHourMask();
        WDHeure wdHeure;
        if (this.planning.organizer)
          {
          wdHeure=new WDHeure(0,0,0);

          //Mise a jour du tableau des heures
          hourLabels=new String[24];

          //Réinitilisation des heures
          for (int i=0; i<24; i++)
            {
            hourLabels[i]=DateTimeUtils.formatTime(wdHeure, formatHeure,false);
            wdHeure.ajouteHeures(1);
            }
          }
        else
          {
          //Les heures commencent à l'heure où commence le Planning.
          TimeOfDay startOfDay=this.planning.getStartTime();
          int offset=startOfDay.getHours();
          
          // Example: 08:30 to 18:00 is 570 minutes, ceil 9.5 gives 10, plus one gives 11 labels
          // from 08:00 to 18:00.
          int nbsimul=(int)Math.ceil((this.planning.getEndTime().toMinutes()-startOfDay.toMinutes())/60f)+1;
          hourLabels=new String[nbsimul];
          
          wdHeure=new WDHeure(offset,0,0);
          
          //Réinitilisation des heures
          for (int i=0; i<nbsimul; i++)
            {
            hourLabels[i]=DateTimeUtils.formatTime(wdHeure, formatHeure,false);
            wdHeure.ajouteHeures(1);
            }
          }
        }
      // Blocks must exist before metrics and the slot is dropped last, so this order is kept.
      this.refresh();
      this.updateMetrics();
      this.releaseAppointments();
      }
    }

  /**
   * Sets metrics from the current sizes and the two times given by the model.
   */
  final void updateMetrics()
    {
    TimeOfDay startOfDay=this.planning.model.getFont();
    TimeOfDay endOfDay=this.planning.model.getTitleFont();
    
    if (this.planning.organizer)
      {
      if (this.planning.agenda.getPeriodType()==3)
        {
        // The month grid has 7 columns and 6 rows of the grid's measured height.
        this.columnWidth=(int) Math.floor(this.getWidth()/7);
        this.cellHeight=(int) Math.floor(this.gridView.getMeasuredHeight()/6f);
        }
      else
        {
        this.columnWidth=(int) Math.floor((float)this.getWidth()/(float)this.getDayCount());
        // Without a configured hour height, the visible hours fill the scroll container; 600 px
        // over 08 to 18 gives 60 px per hour, 1 px per minute and a cellHeight of 1440.
        float hourHeight=(this.planning.agenda.isVisibleHoursModificationEnabled() ? this.planning.agenda.getHourHeight() : (this.scrollView.getMeasuredHeight()/(endOfDay.getHours()-startOfDay.getHours())));
        this.minuteHeight=hourHeight/60f;
        this.cellHeight=(int) Math.floor(this.minuteHeight*1440f);
        }
      }
    else
      {
      // Outside organizer mode time runs across: each day gets the width divided by the day count,
      // and minuteHeight holds pixels per minute along that width.
      int nbMinutesPerPage=endOfDay.toMinutes()-startOfDay.toMinutes();
      this.cellHeight=this.gridView.getMeasuredHeight();
      float pageWidth=(float)this.getWidth()/(float)this.getDayCount();
      this.minuteHeight=pageWidth/((float)nbMinutesPerPage);
      // Equal to the page width, give or take float rounding before the floor.
      this.columnWidth=(int) Math.floor(nbMinutesPerPage*(float)this.minuteHeight);
      }
    }
  
  @Override public final int getLastIndex()
    {
    if (this.planning.organizer)
      {
      return 0;
      }
    else
      {
       // Index of the resource row at the bottom of the visible area, capped at the last resource;
       // scroll 0, height 500 and rows of 100 give 4.
       int lastVisibleDayIndex=(int)Math.floor((double)(this.getItemCount()+this.scrollView.getHeight()-1)/this.planning.resourceHeight);
       int maxColumns=this.planning.model.getResourceCount();
       return lastVisibleDayIndex>=maxColumns?maxColumns-1:lastVisibleDayIndex;
      }
    }
  
  @Override
  public final int getFirstIndex()
    {
    if (this.planning.organizer)
      {
      return 0;
      }
    else
      {
      // Index of the resource row at the current scroll offset.
      int firstVisibleDayIndex=(int)Math.floor((double)this.getItemCount()/this.planning.resourceHeight);
      return firstVisibleDayIndex<0?0:firstVisibleDayIndex;
      }
    }
  
  @Override public TimeSlot getViewport()
    {
    // Null once the slot has been released.
    return this.appointments;
    }
  
  @Override final public PackedDate getFocusedItem()
    {
    // First displayed day, or null before any selection or after scrollToEnd.
    PackedDate returnVal=null;
    if ((this.days!=null)&&(this.days.length>0))
      {
      returnVal=this.days[0];
      }
    return returnVal;
    }

  @Override
  public PackedDate getLastItem()
    {
    // Last displayed day, or null when no days are set.
    PackedDate returnVal=null;
    if ((this.days!=null)&&(this.days.length>0))
      {
      returnVal=this.days[this.days.length-1];
      }
    return returnVal;
    }

  @Override public PackedDate getSelectedDate()
    {
    return this.getFocusedItem();
    }

  public ScheduleGridView2 getGridView()
    {
    return this.gridView;
    }

  /**
   * Returns the vertical scroll offset of the container, which the index methods divide by the row
   * height.
   */
  @Override public final int getItemCount()
    {
    return this.scrollView.getScrollY();
    }
  
  /**
   * Resets every block not marked selected, then empties each list and the map; the null check
   * covers the map dropped by scrollToEnd.
   */
  private final void clearBlocks()
    {
    if ((this.blocksByDay!=null)&&(!this.blocksByDay.isEmpty()))
      {
      for (List<AppointmentLayout> blocks:this.blocksByDay.values())
        {
        for (AppointmentLayout block:blocks)
          {
          if (!block.selected)
            {
            block.reset();
            }
          }
        blocks.clear();
        }
      this.blocksByDay.clear();
      }
    }

  @Override public void scrollToStart()
    {
    // Only asks the header to lay itself out again.
    this.headerView.requestLayout();
    }
  
  @Override public void setDisplayMode(final int scrollPosition)
    {
    if (scrollPosition>this.gridView.getHeight())
      {
      //le controle n'est pas encore totalement dessiné, attend qu'il soit à jour et positionne le scroll
      ThreadUtils.getHandler().post(new ScrollToPositionTask(this,scrollPosition));
      }
    else
      {
      // The grid is tall enough, so the scroll is applied at once, keeping the horizontal offset.
      this.scrollView.scrollTo(this.scrollView.getScrollX(),scrollPosition);
      }
    }
  
  @Override public void setEnabled(boolean enabled)
    {
    // The scroll container follows the view's enabled state.
    super.setEnabled(enabled);
    this.scrollView.setEnabled(enabled);
    }

  @Override public final void setEventListener(ScrollListener listener)
    {
    // Scroll events go to the listener through the scroll container.
    this.scrollView.setScrollListener(listener);
    }

  @Override public int getHeaderHeight()
    {
    return this.headerView.getHeight();
    }

  public final View getScrollView()
    {
    return this.scrollView;
    }

  public final void invalidateGrid()
    {
    this.gridView.invalidate();
    }
  
  public void invalidateViews()
    {
    this.gridView.invalidate();
    this.headerView.invalidate();
    }

  public final int getColumnWidth()
    {
    return this.columnWidth;
    }

  /**
   * XORs each char with one of five constants chosen by its index modulo 5, changing the array in
   * place, and returns the interned result.
   */
  private static String decode(char[] s)
    {

    int len=s.length;
    for (int i=0; len>i; ++i)
      {
      char val=s[i];
      switch (i%5)
        {
        case 0:
          val^=55;
          break;
        case 1:
          val^=92;
          break;
        case 2:
          val^=52;
          break;
        case 3:
          val^=47;
          break;
        default:
          val^=126;
        }
      s[i]=val;
      }
    return new String(s).intern();
    }

  private static char[] toChars(String s)
    {
    char[] ac=s.toCharArray();
    // A one-char array is XORed once before decode runs.
    if (ac.length==1) ac[0]^=126;
    return ac;
    }

  @Override public final int getDayCount()
    {
    // Zero when no days are set.
    return this.days!=null?this.days.length:0;
    }

  public final int getMiddleMonth()
    {
    // Month of the middle column; for 42 days this is index 21. Needs at least one day.
    return this.days[this.days.length/2].getMonth();
    }

  @Override
  public final void reloadData()
    {
    // Asks the grid to lay itself out again.
    this.gridView.requestLayout();
    }

  @Override
  public void scrollToEnd()
    {
    // Drops all period arrays, the blocks, the grid's drag state, the header reference and the
    // slot; afterwards getDayCount is 0, so refresh returns without building blocks.
    this.days=null;
    this.dayHeaders=null;
    this.weekNumberHeaders=null;
    this.monthHeaders=null;
    this.hourLabels=null;
    this.clearBlocks();
    this.blocksByDay=null;
    
    if (this.gridView!=null)
      {
      this.gridView.clearDragState();
      }
    this.headerView=null;

    if (this.appointments!=null)
      {
      this.appointments.clear();
      this.appointments=null;
      }
    }

  @Override
  protected void onMeasure(int widthSpec,int heightSpec)
    {
    super.onMeasure(widthSpec,heightSpec);
    // Recomputed after children are measured so the grid and scroll container heights read by
    // updateMetrics are current.
    this.updateMetrics();
    }
  }

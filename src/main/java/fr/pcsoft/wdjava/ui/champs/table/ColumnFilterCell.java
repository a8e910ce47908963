/*
 * Provides a filter bar laid over a table column. A copy of the column's input control sits
 * between an icon button and a cancel button, and each edit to it becomes a filter or a search on
 * the table. setColumnAndMode picks the column, which rebuilds the editor through createEditor,
 * then sets the mode and inserts the bar after the pressed cell. onModification converts the
 * control's value and calls applyFilter. The mode field is shared by applyFilter, setMode and
 * refreshTitle: mode 1 runs an incremental search that moves the table selection and completes the
 * typed text, and any other mode is passed to the table's filter. hide and onReset clear the
 * filter and release what the bar holds.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.bubble.BubbleMenuItem;
import fr.pcsoft.wdjava.ui.bubble.BubblePopup;
import fr.pcsoft.wdjava.ui.bubble.ItemSelectListener;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.ChampListener2;
import fr.pcsoft.wdjava.ui.champs.saisie.ChampSaisie;
import fr.pcsoft.wdjava.ui.champs.saisie.SaisieCalendar;
import fr.pcsoft.wdjava.ui.champs.saisie.SaisieOptions;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAttributZR;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Listens to its own buttons, focus loss, popup item selection and events from the cloned control;
 * of the ChampListener2 callbacks only onModification does any work.
 */
final class ColumnFilterCell
    extends AbstractTableOverlay
    implements View.OnClickListener,
               View.OnFocusChangeListener,
               ItemSelectListener,
               ChampListener2
{
	private static final int VIEW_ID = 1;
	/**
	 * Built once when the class loads, through toXorChars and decrypt; entries are read by index
	 * as drawable names in the constructor and setMode, and as message keys in refreshTitle.
	 */
	private static final String[] strings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))};
	
	/**
	 * Owning table, used for searching, filtering, cell height and locating the column's cell.
	 */
	final WDTable table;
	private TableColumn column;
	private Champ2	champ 				= null;
	private ImageButton iconButton			= null;
	private ImageButton cancelButton		= null;
	/**
	 * Length of the text given to the previous mode-1 applyFilter call; a new search runs only
	 * when the text is at least this long.
	 */
	private int typedLength			= 0;
	/**
	 * Starts at 0; 1 means incremental search, and other values are popup item IDs that are handed
	 * to the table filter.
	 */
	private int mode					= 0;
	/**
	 * Popup whose item views updateButtonVisibility finds by ID; onReset releases it.
	 */
	private BubblePopup layoutHolder	= null;
	/**
	 * Last text applied; reset compares it with "" to tell whether a filter is active.
	 */
	private String	typedText	= "";
	
	/**
	 * Passing the current column again does nothing. For a new column, the editor is rebuilt. If
	 * there was no previous column, or the numeric kind differs from the previous one, the mode
	 * switches to that kind's default unless mode is 1; for example, moving from a text column to
	 * a numeric one sets 31978.
	 */
	final void setColumn(final TableColumn _nColumn)
	{
		if(_nColumn != column)
		{
			createEditor(_nColumn);
			if(column == null || _nColumn.isWithNumericValues() != column.isWithNumericValues())
			{
				if(_nColumn.isWithNumericValues())
				{
					if(mode != 1)
					{
						setMode(31978);
					}
				}
				else if(mode != 1)
				{
					setMode(31980);
				}
			}
			column = _nColumn;
			// Runs again after the assignment because the refreshTitle called inside setMode above
			// still saw the previous column's title; through reset it also drops any typed filter.
			refreshTitle();
			if(champ != null)
			{
				ViewUtils.requestFocusAndShowKeyboard(champ.getCompPrincipal());
			}
		}
	}
	
	/**
	 * Releases the previous editor first, so at most one cloned control is a child with id 1. The
	 * clone comes from the column's own control. A text input is restyled to blend into the bar:
	 * the table text colour, no background, a single line, a Done action without full-screen
	 * extraction, and a numeric keyboard for numeric columns that have no input mask.
	 */
	private final void createEditor(final TableColumn _nColumn)
	{
		releaseEditor();
		champ = _nColumn.getChamp().cloneChampForZR(true,false);
		if(champ != null)
		{
			final View cp = champ.getCompPrincipal();
			final SaisieOptions saisie = champ.checkType(SaisieOptions.class);
			if(saisie != null)
			{
				final EditText ed = (EditText) cp;
				ed.setTextColor(getTextColor());
				ed.setBackgroundDrawable((Drawable)null);
				
				ViewUtils.setVerticalGravity(ed, 1);
				ViewUtils.setHorizontalGravity(ed, 0);
				ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// Reads back the options set on the line above and ORs the flag in, so the Done
				// action is kept.
				ed.setImeOptions(ed.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				ed.setSingleLine();
				if(_nColumn.isWithNumericValues() && !saisie.isAvecMasqueDeSaisie())
				{
					ed.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
				}
			}
			champ.addChampListener(this);
			cp.setOnKeyListener(this);
			// Text inputs fill the bar's height and other controls take the table's cell height;
			// weight 1 gives the editor the width the two buttons leave free.
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(cp instanceof EditText) ? LinearLayout.LayoutParams.MATCH_PARENT : table.getCellHeight());
			lp.weight = 1;
			// Index 1 places the editor between iconButton at 0 and cancelButton; id 1 is what
			// releaseEditor searches for to remove it.
			cp.setId(1);
			addView(cp,1,lp);
		}
	}
	
	/**
	 * Consumes the back key by closing the bar.
	 */
	@Override
	protected boolean onBackPressed()
	{
		hide();
		return true;
	}
	
	/**
	 * Acts only while the bar is visible and bound to a column.
	 */
	public void applyFilter(final String _sText)
	{
		if(getVisibility() == View.VISIBLE && column != null)
		{
		    switch(mode)
		    {
		      // mode 1: incremental search with auto-completion
		      case 1 :
                {
                    int len = _sText.length();
                    // A search runs only for non-empty text that differs from the last one and is
                    // not shorter than the previous length; after "ab" (typedLength 2), deleting
                    // down to "a" gives len 1, so no search runs and the deletion is not completed
                    // again.
                    if(!StringUtils.isEmpty(_sText) && !typedText.equals(_sText) && typedLength <= len)
                    {
                        typedText = _sText;
                        WDAttributZR ar = column.getAttibuteForValue();
                        // Looks up a row on the column's value attribute; only a result above 0 is
                        // taken as a match and selected.
                        int lteIdx = table.chercherElementSurAttribut(ar,_sText,0,1);
                        if(lteIdx>0)
                        {
                            table.setValeur(lteIdx);
                            // si edition
                            SaisieOptions ed = champ.checkType(SaisieOptions.class);
                            if(ed!=null && !ed.isAvecMasqueDeSaisie())
                            {
                                EditText edt = (EditText) champ.getCompPrincipal();
                                CellColorProvider lte = table.getItemCourant();
                                if(lte!=null)
                                {
                                    String sOrg = lte.getAttributeValue(ar.getIndiceAttribut()).getString();
                                    // When the row value starts with the typed text, its remainder
                                    // is appended to the field: typing "Par" against "Paris" gives
                                    // "Par" + "is". Otherwise the whole row value replaces the
                                    // text.
                                    String	s	= sOrg.startsWith(_sText) ?  edt.getText() + sOrg.substring(len) : sOrg;
                                    MarkupTextView.setMarkupText(edt,s);
                                    int nLengthText = edt.getText().length();
                                    if(nLengthText>=len && len>=0)
                                    {
                                        // Selects only the completed tail, from the typed length
                                        // to the end, so the next keystroke overwrites the
                                        // suggestion; for "Paris" with len 3 the selection is 3 to
                                        // 5.
                                        edt.setSelection(len,nLengthText);
                                    }
                                }
                            }
                        }
                    }
                    // For data source type 99, the draw cache is refreshed later on the main
                    // thread, after the selection change.
                    if(table.dataSource.getSourceType() == 99)
                    {
                        ThreadUtils.getMainHandler().post(new DrawCacheRefresher(this));
                    }
                    // Stored even when no search ran, so an empty text sets it back to 0.
                    typedLength = len;
                    break;
                }
	          default :
	            // Stores the text and passes column, mode and text to the table filter; an empty
	            // string also goes through here, which is how reset clears the filter outside mode
	            // 1.
	            typedText = _sText;
                table.filter(column,mode,typedText,false);
                break;
        }
		}
	}
	
	/**
	 * Needs both the popup and a column. With a direct-access data source, all eleven items are
	 * hidden. Otherwise numeric columns show items 31986 to 31989 and hide the others, and
	 * non-numeric columns do the reverse.
	 */
	public void updateButtonVisibility()
	{
		if(layoutHolder!= null && column != null)
		{
			if(table.dataSource!= null && table.dataSource.getAccessMode() == AccessMode.DIRECT_ACCESS)
			{
				layoutHolder.findItemView(31979).setVisibility(View.GONE);
				layoutHolder.findItemView(31980).setVisibility(View.GONE);
				layoutHolder.findItemView(31981).setVisibility(View.GONE);
				layoutHolder.findItemView(31000).setVisibility(View.GONE);
				layoutHolder.findItemView(31983).setVisibility(View.GONE);
				layoutHolder.findItemView(31984).setVisibility(View.GONE);
				layoutHolder.findItemView(31985).setVisibility(View.GONE);
				layoutHolder.findItemView(31986).setVisibility(View.GONE);
				layoutHolder.findItemView(31987).setVisibility(View.GONE);
				layoutHolder.findItemView(31988).setVisibility(View.GONE);
				layoutHolder.findItemView(31989).setVisibility(View.GONE);
			}
			else
			{
				if(column.isWithNumericValues())
				{
				    layoutHolder.findItemView(31979).setVisibility(View.GONE);
					layoutHolder.findItemView(31980).setVisibility(View.GONE);
					layoutHolder.findItemView(31981).setVisibility(View.GONE);
					layoutHolder.findItemView(31000).setVisibility(View.GONE);
					layoutHolder.findItemView(31983).setVisibility(View.GONE);
					layoutHolder.findItemView(31984).setVisibility(View.GONE);
					layoutHolder.findItemView(31985).setVisibility(View.GONE);
					layoutHolder.findItemView(31986).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31987).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31988).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31989).setVisibility(View.VISIBLE);
				}
				else
				{
				    layoutHolder.findItemView(31979).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31980).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31981).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31000).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31983).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31984).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31985).setVisibility(View.VISIBLE);
					layoutHolder.findItemView(31986).setVisibility(View.GONE);
					layoutHolder.findItemView(31987).setVisibility(View.GONE);
					layoutHolder.findItemView(31988).setVisibility(View.GONE);
					layoutHolder.findItemView(31989).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Each step is skipped when there is nothing to remove, so it can run repeatedly.
	 */
	private final void releaseEditor()
	{
		final View v = findViewById(1);
		if(v != null)
		{
			removeView(v);
		}
		if(champ != null)
		{
			champ.release();
			champ = null;
		}
	}
	
	/**
	 * A mode equal to the current one is ignored. Otherwise the icon is picked for the mode, with
	 * one shared icon for every mode not listed, and the hint is refreshed, which also clears the
	 * typed filter. It must not run after onReset, which sets iconButton to null.
	 */
	public final void setMode(final int _nMode)
	{
		if(mode != _nMode)
		{
			mode = _nMode;
			switch(_nMode)
			{
              case 1 :
                  iconButton.setImageDrawable(ResourceManager.loadDrawable(strings[4]));
                  break;
                case 31978 :
                    iconButton.setImageDrawable(ResourceManager.loadDrawable(strings[5]));
                    break;
                case 31982 :
                    iconButton.setImageDrawable(ResourceManager.loadDrawable(strings[2]));
                    break;
                case 31986 :
                    iconButton.setImageDrawable(ResourceManager.loadDrawable(strings[6]));
                    break;
                case 31988 :
                    iconButton.setImageDrawable(ResourceManager.loadDrawable(strings[3]));
                    break;
			  default :
				  iconButton.setImageDrawable(ResourceManager.loadDrawable(strings[1]));
			}
			refreshTitle();
		}
	}
	
	/**
	 * Builds the hint from the column title. Mode 1 has its own message, each popup ID puts its
	 * own message and the title into a shared pattern, and unknown modes clear the hint. reset
	 * runs even without a column, so changing mode always discards the typed text and its filter.
	 */
	private final void refreshTitle()
	{
		if(column != null)
		{
			final String sTitle = column.getTitle();
			String sIndication;
			switch(mode)
			{
				case 1:
					sIndication = Messages.getText(strings[8],sTitle);
					break;
				case 31000:
					sIndication = Messages.getText(strings[19],Messages.getText(strings[11]),sTitle);
					break;
				case 31978:
					sIndication = Messages.getText(strings[19],Messages.getText(strings[13]),sTitle);
					break;
				case 31979 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[20]),sTitle);
                    break;
				case 31980 :
				    sIndication = Messages.getText(strings[19],Messages.getText(strings[9]),sTitle);
				    break;
				case 31981 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[18]),sTitle);
                    break;
				case 31982 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[7]),sTitle);
                    break;
                case 31983 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[14]),sTitle);
                    break;
                case 31984 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[16]),sTitle);
                    break;
                case 31985 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[15]),sTitle);
                    break;
                case 31986 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[17]),sTitle);
                    break;
                case 31987 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[12]),sTitle);
                    break;
                case 31988 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[21]),sTitle);
                    break;
                case 31989 :
                    sIndication = Messages.getText(strings[19],Messages.getText(strings[10]),sTitle);
                    break;
                default :
                    sIndication = "";
                    break;
            }
			setIndication(sIndication);
		}
		reset();
	}

	/**
	 * Drops the editor, both button references, the column and the popup; the buttons are only
	 * created in the constructor.
	 */
	@Override
	public void onReset()
	{
		if(champ != null)
		{
			champ.release();
			champ = null;
		}
		cancelButton = null;
		iconButton = null;
		column = null;
		if(layoutHolder!=null)
		{
			layoutHolder.release();
			layoutHolder = null;
		}
	}

	/**
	 * The cancel button closes the bar; clicks on the icon button do nothing here.
	 */
	@Override
	public void onClick(final View v)
	{
		if(v==cancelButton)
		{
			hide();
		}
		else if(v==iconButton)
		{
		}
	}

	/**
	 * The order matters. reset clears the filter while the column and editor still exist. The
	 * keyboard is closed only when a text editor holds focus. Then the overlay is hidden and the
	 * editor released, and the column's cell is invalidated so it redraws without the bar. column
	 * is cleared even when the bar was not shown.
	 */
	@Override
	public final void hide()
	{
		if(isShown())
		{
			reset();
			final View cp = champ!= null ? champ.getCompPrincipal() : null;
			if(cp!=null && cp.hasFocus() && cp instanceof EditText)
			{
				ViewUtils.hideSoftKeyboard();
			}
			super.hide();
			releaseEditor();
			if(column != null)
			{
				View v = table.tableView.findCell(column);
				if(v!=null)
				{
					v.invalidate();
				}
			}
		}
		column = null;
	}
	
	@Override
	public void onVisibilityChanged(final ChampEvent _champEvent, final boolean _bVisible)
	{
	}
	
	@Override
	public void onPositionChanged(final ChampEvent _champEvent, final int left, final int top, final int bottom)
	{
	}
	
	/**
	 * Returns false for every preferred-size change of the cloned control.
	 */
	@Override
	public boolean onPreferredSizeChanged(final ChampEvent _champEvent, final int _nNewWidth, final int _nNewHeight)
	{
		return false;
	}

	@Override
	public void onSizeChanged(final ChampEvent _champEvent, final int nNewWidth, final int nNewHeight, int nOldHeight)
	{}
	
	/**
	 * Reacts only to events from the current editor. Outside mode 1, a calendar input of type 2 or
	 * 3 becomes the integer form of its date or time when that value is valid, and falls back to
	 * the displayed string otherwise. Every other case passes the displayed string to applyFilter.
	 */
	@Override
	public void onModification(ChampEvent _champEvent)
	{
		if(_champEvent == champ)
		{
			String sVal;
			if(champ instanceof SaisieCalendar && mode != 1)
			{
				switch(((ChampSaisie) champ).getTypeSaisie().getInt()) {
					case 2:
						WDDate date = new WDDate(champ.getValeur());
						sVal = date.isValid() ? String.valueOf(date.getInt()) : champ.getString();
						break;
					case 3:
						WDHeure wdHeure = new WDHeure(champ.getValeur());
						sVal = wdHeure.isValid() ? String.valueOf(wdHeure.getInt()) : champ.getString();
                        break;
                    default:
                        sVal = champ.getString();
				}
			}
			else
			{
				sVal = champ.getString();
			}
			applyFilter(sVal);
		}
	}
	

	/**
	 * Creates the icon button, whose image setMode sets later, and the cancel button, side by
	 * side; createEditor later inserts the editor between them at index 1.
	 */
	ColumnFilterCell(final WDTable _table,final Context con)
	{
		super(_table,con);
		this.table = _table;
		iconButton = new ImageButton(con);
		iconButton.setBackgroundDrawable(null);
		iconButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp;
		cancelButton = new ImageButton(con);
		cancelButton.setImageDrawable(ResourceManager.loadDrawable(strings[0]));
		cancelButton.setBackgroundDrawable(null);
		cancelButton.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		addView(iconButton, lp);
		addView(cancelButton, lp);
	}
	
	/**
	 * Clears the editor and applies an empty filter only when text had been typed, then sets both
	 * typed fields back to empty.
	 */
	public void reset()
	{
		if(!typedText.equals(""))
		{
			if(champ!=null)
			{
				champ.setValeur("");
			}
			applyFilter("");
		}
		typedLength = 0;
		typedText = "";
	}

	/**
	 * The column is set first so that setMode's hint uses the right title; the bar goes just after
	 * the pressed cell in the table view, or at index 0 when no cell is pressed.
	 */
	public final void setColumnAndMode(final TableColumn _tableColumn, final int _nMode)
	{
		setColumn(_tableColumn);
		setMode(_nMode);
		insertInto(table.tableView.pressedCell != null ? table.tableView.indexOfChild(table.tableView.pressedCell)+1 : 0);
	}

	/**
	 * With _bToCurrentPos, the text is cut to typedLength: typedText "Paris" with typedLength 3
	 * gives "Par", and typedLength 0 gives "".
	 */
	final String getTypedText(boolean _bToCurrentPos)
	{
		String sBuf = typedText;
		if(_bToCurrentPos)
		{
			sBuf = typedLength > 0 ? sBuf.substring(0,typedLength) : "";
		}
		return sBuf;
	}
	
	/**
	 * Sets the editor value and then takes the same path as a user edit, so the filter follows the
	 * new value.
	 */
	final void setValue(String _sValue)
	{
		if(champ!=null)
		{
			champ.setValeur(_sValue);
			onModification(champ);
		}
	}

	/**
	 * Losing focus closes the bar.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus)
	{
		if(!hasFocus)
		{
			hide();
		}
	}

	/**
	 * The selected popup item's ID becomes the mode.
	 */
	@Override
	public void onItemSelected(final BubbleMenuItem _item)
	{
		setMode(_item.getId());
	}
	
	/**
	 * Only SaisieOptions controls receive the hint.
	 */
	private final void setIndication(final String _sIndic)
	{
		if(champ!=null && champ instanceof SaisieOptions)
		{
			champ.setProp(EWDPropriete.PROP_INDICATION,_sIndic);
		}
	}

	public final TableColumn getColumn()
	{
		return column;
	}

	public final int getMode()
	{
		return mode;
	}

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, then returns the
     * interned string.
     */
    private static String decrypt(char[] chars) {
        int j = chars.length;
        for (int i = 0; j > i; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
                case 0:
                    chars[i] = ((char) (c ^ 0x13));
                    break;
                case 1:
                    chars[i] = ((char) (c ^ 0x47));
                    break;
                case 2:
                    chars[i] = ((char) (c ^ 0x18));
                    break;
                case 3:
                    chars[i] = ((char) (c ^ 0x12));
                    break;
                case 4:
                    chars[i] = ((char) (c ^ 0x4A));
            }
        }
        return new String(chars).intern();
    }

  /**
   * Only a one-char string is changed here, XORed with 0x4A; any other string is returned as its
   * plain char array.
   */
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = ((char)(chars[0] ^ 0x4A));
    }
    return chars;
  }

}

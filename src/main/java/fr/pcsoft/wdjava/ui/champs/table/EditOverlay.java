/*
 * Overlay row that hosts an editing copy of the table's current field between a leading icon and
 * the cancel and confirm buttons. showEditor takes the clone for edition of the editor's field and
 * places its main view at child index 1 with weight 1, so it fills the space the icons leave. It
 * then inserts the overlay just before the table view's last child and focuses the field with the
 * keyboard shown. Cancel, confirm and Back each hand a task built on this overlay to
 * ThreadUtils.execute. hide removes the edit view, so the next showEditor starts again from the
 * three fixed children.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.saisie.SaisieCalendar;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

final class EditOverlay extends AbstractTableOverlay implements View.OnClickListener {
	/**
	 * Holds the same table as the inherited field.
	 */
	final WDTable table;
	private static String decode(char[] a) {
		for(int i=0,imax=a.length;i<imax;i++) {
			char mask  = 84;
			switch(i%5) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 17;
				break;
			case 3:
				mask = 58;
				break;
			default:
				break;
			}
			a[i] = (char) (a[i] ^ mask);
		}
		return (new String(a)).intern();
	}

	private static char[] toKeyChars(String s) {
		final char[] cr = s.toCharArray();
		if(cr.length==1) {
			cr[0] = (char) (cr[0] ^ 0x54);
		}
		return cr;
	}
	private static final String[] iconKeys = new String[] {
		decode(toKeyChars("")),
		decode(toKeyChars("")),
		decode(toKeyChars(""))
	};

	/**
	 * Child index of the current edit view, or -1 when none is inserted; showEditor and hide both
	 * use it to remove the previous view.
	 */
	private int editViewIndex = -1;
	private ImageView	confirmButton = null;
	private ImageView	cancelButton = null;

	EditOverlay(final WDTable _table, final Context _context) {
		super(_table, _context);
		table = _table;
		ImageView imageview = new ImageView(_context);
		imageview.setImageDrawable(ResourceManager.loadDrawable(iconKeys[0]));
		imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(imageview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		cancelButton = new ImageView(_context);
		cancelButton.setImageDrawable(ResourceManager.loadDrawable(iconKeys[2]));
		cancelButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		cancelButton.setOnClickListener(this);

		confirmButton = new ImageView(_context);
		confirmButton.setImageDrawable(ResourceManager.loadDrawable(iconKeys[1]));
		confirmButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		confirmButton.setOnClickListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = DisplayUtils.FIVE_DIP;
		params.rightMargin = DisplayUtils.FIVE_DIP;
		addView(cancelButton, params);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		params.rightMargin = DisplayUtils.FIVE_DIP;
		addView(confirmButton, params);
	}

	public void showEditor() {
		if(!table.isEditing()) {
			return;
		}
		Champ2 champ = table.getEditor().getChamp();
		if( champ != null ) {
			champ = champ.getCloneForEdition();
		}
		if(champ==null) {
			return;
		}
		// A view left from an earlier call is removed first, so at most one edit view sits between
		// the icon and the buttons.
		if(editViewIndex >= 0) {
			removeViewAt(editViewIndex);
		}
		final View componentView = champ.getCompPrincipal();
		// Text fields fill the overlay's height; other views get exactly one cell height.
		final boolean bIsEditText = componentView instanceof EditText;
		if(bIsEditText) {
			EditText et = (EditText) componentView;
			et.setTextColor(getTextColor());
			
			ViewUtils.setHorizontalGravity(et, 0);
			if(champ instanceof SaisieCalendar) {
				ViewUtils.setVerticalGravity(et, 1);
			}		
			// The Done action is set first and the no-extract flag is or-ed in after it, so the
			// keyboard does not switch to a full-screen input in landscape.
			et.setImeOptions(EditorInfo.IME_ACTION_DONE);
			et.setOnEditorActionListener(new EditorActionHandler(this));
			et.setImeOptions(et.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
		// With this overlay as key listener, Back pressed in the field reaches onBackPressed and
		// cancels the edit.
		componentView.setOnKeyListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				bIsEditText?LayoutParams.MATCH_PARENT:table.getCellHeight());
		params.weight = 1;
		componentView.setLayoutParams(params);
		// Index 1 puts the field right after the leading icon and before the cancel button.
		editViewIndex = 1;
		addView(componentView,editViewIndex);

		// If the overlay is already attached, this only makes it visible again rather than adding
		// it twice.
		super.insertInto(table.tableView.getChildCount()-1);

		ViewUtils.requestFocusAndShowKeyboard(componentView);
	}

	private void cancelEdit() {
		ThreadUtils.execute(new DeferredRefresh(this));
	}
	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
	@Override
	public void onClick(final View _v) {
		if( _v == confirmButton ) {
			confirmEdit();
		} else if( _v == cancelButton ) {
			cancelEdit();
		}
	}

	/*
	* (non-Javadoc)
	* @see fr.pcsoft.wdjava.ui.champs.table.AbstractTableOverlay#hide()
	*/
	@Override
	public void hide() {
		// The keyboard is hidden only when focus is inside the overlay.
		if(hasFocus()) {
			ViewUtils.hideSoftKeyboard();
		}
		super.hide();
		if(editViewIndex >= 0) {
			removeViewAt(editViewIndex);
			editViewIndex = -1;
		}
	}

	void confirmEdit() {
		ThreadUtils.execute(new TableRefreshTask(this));
	}

	@Override
	public void onReset() {
		super.onReset();
	}
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.table.AbstractTableOverlay#onBackPressed()
	 */
	@Override
	protected boolean onBackPressed() {
		// Back is always consumed after the cancel task is started.
		cancelEdit();
		return true;
	}
}

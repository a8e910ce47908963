/*
 * Lays out tag views and one text input field in a single container, keeping the tag views in step
 * with a TagList adapter and with a current tag selection. The adapter calls back through the
 * TagChangeListener methods: isChangeAllowed inserts a TagView at an index, onTagDisplayed removes
 * one and onTagChanged rebinds one. Key events pass through dispatchKeyEvent to handleKeyPress,
 * which selects, removes or creates tags by handing runnables to the main thread. While
 * selectedTag is set, the text cursor is hidden and typing is swallowed. Separator characters,
 * when set, end a tag as they are typed, and setText rejects text that contains them.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.FieldContainer2;
import fr.pcsoft.wdjava.ui.champs.FieldLayoutParams;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public class TagInputView
		extends FieldContainer2
		implements TagChangeListener {

	/**
	 * Source of tags, which must be set through setAdapter before keys are handled, because
	 * backspace and left arrow read its count and items.
	 */
	TagList adapter;
	/**
	 * Added as a child in the constructor; tag views are inserted around it by child index.
	 */
	EditText inputField;
	TagEventListener tagListener = null;

	/**
	 * Compared by identity with tags; null means the caret is in the text field rather than on a
	 * tag.
	 */
	Tag2 selectedTag = null;
	String pendingText = null;
	/**
	 * Starts false, so deleting tags with keys does nothing until propagateEnabled(true) is
	 * called.
	 */
	boolean enabled = false;
	private Cadre background = null;
	Cadre focusDrawable = null;
	/**
	 * Key code of the last key-down that handleKeyPress consumed, so that its key-up is consumed
	 * too; 0 means none is pending.
	 */
	private int pendingKeyCode = 0;
	/**
	 * Characters that end a tag when typed; null or empty turns this off.
	 */
	private String separators = null;
	int selectedIndex = -1;
	int tagColor = -16777215;
	/**
	 * The input field wraps its content, is marked expandable and gets a minimum width that
	 * DisplayUtils computes from 100; its background and padding are removed so the container's
	 * own background shows behind it.
	 */
	public TagInputView(Context _context, EditText _input) {
		super(_context);
		inputField = _input;

		FieldLayoutParams lp = new FieldLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.expandable = true;
		lp.minWidth = DisplayUtils.toPixelsDefault(100.0F,2);

		addView(inputField, lp);
		setSpacing(DisplayUtils.FIVE_DIP);
		inputField.setBackgroundDrawable(null);
		inputField.setPadding(0,0,0,0);
		// Lets the input field take focus before the container, which stays focusable in touch
		// mode as a fallback.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		setFocusableInTouchMode(true);

		inputField.setOnFocusChangeListener(new FocusChangeWrapper(this));

		// The container shows the focused and pressed states of the input field as its own.
		setAddStatesFromChildren(true);
		setClickable(true);
	}

	/**
	 * Transforms each char in place by XOR with a key picked by index modulo 5, then returns the
	 * interned result.
	 */
	private static String decodeStrings(char[]w){
		final int _length = w.length;
		for(int i=0;_length>i;i++) {
			w[i]^=i%5 == 0?49:i%5 == 1?14:i%5 == 2?15:i%5 == 3?62:91;
		}
		return new String(w).intern();
	}
	/**
	 * A one-char input gets an extra XOR with 91 before decodeStrings; longer input passes through
	 * unchanged.
	 */
	private static char[] toXorChars(String s){
		final char[]w=s.toCharArray();
		if(w.length==1) {
			w[0] ^= 91;
		}
		return w;
	}

	/**
	 * strings[0] names the animation resource used by animateTag, and strings[1] is a substring
	 * that setText rejects.
	 */
	private static final String[] strings={decodeStrings(toXorChars("")),decodeStrings(toXorChars(""))};

	public final void setPendingText(String _text){
		pendingText = _text;
	}

	@Override
	public void setActive(boolean _active) {
		try{
			super.setActive(_active);
		}
		catch (IllegalArgumentException e) {
			throw e;
		}
		// Passes the active flag on to updateState as 1 or 0 once the parent has handled it.
		updateState(_active ?1:0);
	}

	public final void setSelectedIndex(int _selectedIndex) {
		selectedIndex = _selectedIndex;
	}

	public final boolean isEnabledState() {
		return enabled;
	}

	/**
	 * Acts only when the flag changes, showing or hiding the remove button on every TagView child
	 * to match; the input field is left as it is.
	 */
	public final void propagateEnabled(boolean _enabled){
		if(enabled!=_enabled){
			enabled = _enabled;
			final int _tagCount = getChildCount();
			try{
				for(int i=0;i<_tagCount;i++){
					final View _child = getChildAt(i);
					if(_child instanceof TagView){
						((TagView)_child).setRemoveButtonVisible(_enabled);
					}
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}
		}
	}

	/**
	 * Focus requested on the container goes to the input field, and the finally block posts
	 * TagInputFocusTask whether or not requestFocus succeeded, so the keyboard check runs after
	 * focus settles.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int _direction,Rect _previouslyFocusedRect) {
		try {
			return inputField.requestFocus(_direction, _previouslyFocusedRect);
		}
		finally {
			inputField.post(new TagInputFocusTask(this));
		}
	}

	private void invalidateTag(Tag2 _tag){
		final View _tagView = findTagView(_tag);
		if(_tagView!=null){
			try{
				_tagView.invalidate();
			}
			catch (IllegalArgumentException e) {
				throw e;
			}
		}
	}

	/**
	 * A key-down consumed by handleKeyPress records its code, and the next key-up with the same
	 * code is consumed and clears that code, so the field never receives a key-up without its
	 * key-down; every other event goes to the parent.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent _event) {
		final int _keyCode = _event.getKeyCode();
		final int _action = _event.getAction();
		if(_action == KeyEvent.ACTION_UP) {
			try{
				if(pendingKeyCode == _keyCode) {
					pendingKeyCode=0;
					return true;
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}
		}
		else {
			try{
				if(_action == KeyEvent.ACTION_DOWN && handleKeyPress(_keyCode,_event.getUnicodeChar())){
					pendingKeyCode = _keyCode;
					return true;
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}


		}
		return super.dispatchKeyEvent(_event);
	}

	// SUPPORT DU CLAVIER
	public final boolean handleKeyPress(final int _keyCode,final int _unicodeChar){
		boolean bRet = false;
		switch(_keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				break;
			case KeyEvent.KEYCODE_TAB:
				return false;
			case KeyEvent.KEYCODE_DEL:{
				// Backspace removes the selected tag or, with no selection and a collapsed caret
				// at position 0, the last tag; bFromTag tells RemoveTagRunnable which of these
				// applied. When disabled, the key is still consumed but nothing is removed, and
				// with no tags it is not consumed.
				final int _tagCount = adapter.getTagCount();
				if(_tagCount >0) {
					Tag2 _tag = getSelectedTag();
					boolean bFromTag = _tag!=null;
					if(_tag==null && inputField.getSelectionStart()==inputField.getSelectionEnd() && inputField
							.getSelectionStart()==0) {
						_tag = adapter.getTag(_tagCount -1);
					}
					if(_tag!=null){
						if (enabled) {
							ThreadUtils.runOnMainThread(new RemoveTagRunnable(this, _tag, bFromTag));
						}
						bRet = true;
					}
				}
			}
			return bRet;
			// Forward delete acts only on a selected tag and, like backspace, is consumed even
			// when disabled.
			case KeyEvent.KEYCODE_FORWARD_DEL:
				final Tag2 _tag = getSelectedTag();
				if(_tag!=null) {
					if (enabled) {
						ThreadUtils.runOnMainThread(new RemoveSelectedTagRunnable(this, _tag));
					}
					return true;
				}
				return false;
			// Moves the selection to the next tag; past the last tag it drops the selection and
			// puts the caret at the start of the text.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(getSelectedTag()!=null){
					if(selectNextTag()){
						return true;
					}
					clearSelection();
					inputField.setSelection(0);
					return true;
				}
				return false;
			// From a collapsed caret at position 0, selects the last tag; from a selected tag,
			// moves left and returns false at the first tag so the event carries on.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(getSelectedTag()==null){
					if( (inputField.getSelectionStart()!=inputField.getSelectionEnd())
							|| (inputField.getSelectionStart()!=0) ) {
						return false;
					}
					selectTag(adapter.getTag(adapter.getTagCount()-1));
					return true;
				}
				else{
					if(selectPreviousTag()){
						return true;
					}
					return false;
				}
			case KeyEvent.KEYCODE_ESCAPE:
				clearSelection();
				return true;
			// While a tag is selected, every other key is swallowed so no text is typed. Otherwise
			// only a separator character reaches tag creation: with separators ",;", typing ',' is
			// consumed and 'a' is not.
			default:{
				try{
					if (selectedTag != null) {
						return true;
					}
				}
				catch (IllegalArgumentException e) {
					throw e;
				}

				if(StringUtils.isEmpty(separators) || _unicodeChar==0 || separators.indexOf(_unicodeChar)<0) {
					return false;
				}
			}
		}

		// Enter is left to the AutoCompleteTextView when its popup has a highlighted entry, so the
		// suggestion is picked instead of a tag being made.
		if(_keyCode == KeyEvent.KEYCODE_ENTER) {
			try{
				if (inputField instanceof AutoCompleteTextView
						&& ((AutoCompleteTextView) inputField).isPopupShowing()
						&& ((AutoCompleteTextView) inputField).getListSelection()!=-1) {
					return false;
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}

		}

		// Text before the caret becomes the new tag and text after it stays in the field: with
		// "redblue" and the caret at 3, the tag is "red" and "blue" is passed on as remaining
		// text. If the text is empty or the caret is at 0, no tag is made but the key is still
		// consumed.
		String _strWaiting = inputField.getText().toString();
		final int _cursorPosition = inputField.getSelectionEnd();

		try{
			if(_strWaiting.length()>0 && _cursorPosition >0) {
				String _strRemaining = "";
				if(_cursorPosition<_strWaiting.length()){
					_strRemaining = _strWaiting.substring(_cursorPosition);
					_strWaiting = _strWaiting.substring(0, _cursorPosition);
				}

				final Tag2 _tag = new Tag2(_strWaiting, true);
				ThreadUtils.runOnMainThread(new AddTagRunnable(this, _tag, _strRemaining));
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		return true;
	}

	@Override
	public void onTagChanged(Tag2 _tag) {
		final TagView _tagView = findTagView(_tag);
		if(_tagView!=null){
			try{
				_tagView.setTag(_tag);
			}
			catch (IllegalArgumentException e) {
				throw e;
			}

		}
	}

	@Override
	public void onTagDisplayed(Tag2 _oldTag) {
		final  TagView _oldTagView = findTagView(_oldTag);
		if(_oldTagView!=null){
			try{
				removeView(_oldTagView);
			}
			catch (IllegalArgumentException e) {
				throw e;
			}

		}

		try{
			if(selectedTag==_oldTag){
				clearSelection();
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}



		try{
			if(tagListener!=null){
				tagListener.onTagRemoved(_oldTag);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

	}

	@Override
	public boolean isChangeAllowed(Tag2 _tag,int index) {

		try{
			if(tagListener!=null && !tagListener.onTagPreDisplay(_tag)){
				return false;
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		final TagView _tagViewNew = new TagView(this,getContext(),_tag);

		try{
			addView(_tagViewNew, index);
			if(tagListener!=null){
				tagListener.onTagPostDisplay(_tag);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			// When scrolling is enabled and a removable tag lands at or past the adapter's count,
			// a ScrollToTagRunnable is posted to bring it into view.
			if(_tag.isRemovable() &&isScrollEnabled() && (index >= adapter.getTagCount()) ) {
				ThreadUtils.getMainHandler().post(new ScrollToTagRunnable(this, _tagViewNew));
			}
			return true;
		}
		catch (IllegalArgumentException e) {
			throw e;
		}
	}

	
	public final void  setTagColor(int _tagColor){
		tagColor = _tagColor;
	}

	public final boolean isTagSelected(Tag2 _tag){
		try{
			return selectedTag == _tag;
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

	}

	/**
	 * Ignores null and the tag that is already selected. The old and the new tag views are both
	 * invalidated so they redraw, and the text cursor stays hidden while a tag is selected;
	 * onTagSelected may receive null if the tag has no view.
	 */
	public final void selectTag(Tag2 _tag){
		if(_tag != null && !isTagSelected(_tag)){
			try{
				if(selectedTag != null) {
					invalidateTag(selectedTag);
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}


			selectedTag = _tag;

			inputField.setCursorVisible(false);
			invalidateTag(selectedTag);

			if(tagListener!=null) {
				tagListener.onTagSelected( findTagView(_tag) );
			}


		}
	}

	public final void selectTagAt(int _index){
		selectTag(adapter.getTag(_index));
	}

	/**
	 * Redraws the tag that was selected; the cursor is shown again only if the field is clickable.
	 */
	public final void clearSelection()	{
		try{
			if(selectedTag != null) {
				invalidateTag(selectedTag);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		
		selectedTag = null;

		try{
			if(inputField.isClickable()) {
				inputField.setCursorVisible(true);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}


	}

	/**
	 * Non-empty text that contains strings[1] or any separator character throws
	 * IllegalArgumentException, so with separators "," the text "a,b" is refused. Otherwise the
	 * selection is cleared, the text is set and the caret moves to its end.
	 */
	public final void setText(String _text){
		if (!StringUtils.isEmpty(_text)) {
			boolean bSeparator =_text.contains(strings[1]);
			if(!bSeparator){
				if (!StringUtils.isEmpty(separators)) {
					final int _length = _text.length();
					for (int i = 0; i < _length; i++) {
						try{
							if (separators.indexOf(_text.charAt(i)) >= 0) {
								bSeparator = true;
								break;
							}
						}
						catch (IllegalArgumentException e) {
							throw e;
						}
					}
				}
			}
			if(bSeparator){
				throw new IllegalArgumentException();
			}
		}
		clearSelection();
		inputField.setText(_text);
		inputField.setSelection(inputField.getText().length());
	}

	public final String getSeparators() {
		return separators;
	}

	public final void setSeparators(String _separator) {
		separators = _separator;
	}

	/**
	 * Scans the children in order, matching on identity of the tag; returns null when no TagView
	 * holds it.
	 */
	public final TagView findTagView(Tag2 _tag){
		final int _tagCount = getChildCount();
		for(int i=0;i<_tagCount;i++){
			final View _child = getChildAt(i);
			try{
				if(_child instanceof TagView && ((TagView)_child).getTagItem()==_tag){
					return (TagView) _child;
				}
			}
			catch (IllegalArgumentException e) {
				throw e;
			}

		}
		return null;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		try{
			if(getBackground()==null && background!=null){
				background.fillInView(canvas,this,null);
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
			if(ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();
				if ((inputField.getLeft() <= x)
						&& (inputField.getTop() <= y)
						&& (inputField.getRight() >= x)
						&& (inputField.getBottom() >= y)) {
					// on click dans le champ, on déselectionne les tags
					clearSelection();
				}
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Registers this view as the list's listener so that insertions and removals come back through
	 * the TagChangeListener methods; a relayout is requested only if a layout pass has already
	 * happened.
	 */
	public final void setAdapter(TagList _tagList) {
		adapter = _tagList;
		_tagList.setListener(this);
		if (ViewCompat.isLaidOut(this)) {
			requestLayout();
		}
	}

	/**
	 * Clears every reference and releases both Cadre objects. Methods that read inputField or
	 * adapter need them to be non-null, so call this only once the view is being discarded.
	 */
	public final void reset() {
		adapter = null;
		inputField = null;
		tagListener = null;
		selectedTag = null;

		if(background!=null) {
			background.release();
			background = null;
		}
		try{
			if(focusDrawable!=null) {
				focusDrawable.release();
			}
		}
		catch (IllegalArgumentException e) {
			throw e;
		}

		focusDrawable = null;
		pendingText = null;
	}

	public final void setFocusDrawable(Cadre _focusDrawable) {
		focusDrawable = _focusDrawable;
	}

	public final void setTagListener(TagEventListener _tagListener) {
		tagListener = _tagListener;
	}

	public final Tag2 getSelectedTag(){
		return selectedTag;
	}

	/**
	 * Walks leftward from the selected tag's view, skipping children that are not tags, such as
	 * the input field, and selects the first TagView it finds; returns false if there is none or
	 * nothing is selected.
	 */
	public final boolean selectPreviousTag(){
		if(selectedTag!=null) {
			final TagView _tagView = findTagView(selectedTag);
			if(_tagView!=null) {
				int _index = indexOfChild(_tagView);
				while( _index > 0 ) {
					--_index;
					final View _child = getChildAt(_index);
					if(_child instanceof TagView){
						selectTag(((TagView)_child).getTagItem());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Mirrors selectPreviousTag, walking rightward up to the last child.
	 */
	public final boolean selectNextTag(){
		if(selectedTag!=null) {
			final TagView _tagView = findTagView(selectedTag);
			if(_tagView!=null) {
				final int _maxCount = getChildCount() - 1;
				int _index = indexOfChild(_tagView);
				while( _index < _maxCount ) {
					++_index;
					final View _child = getChildAt(_index);
					if(_child instanceof TagView){
						selectTag(((TagView)_child).getTagItem());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Looks up the animation resource named by strings[0]; if the id is not positive, nothing is
	 * played.
	 */
	public final void animateTag(Tag2 attachedTag) {
		final TagView _tagView = findTagView(attachedTag);
		if(_tagView!=null) {
			final int _drawableId = ResourceManager.getResourceId(strings[0]);
			if(_drawableId>0){
				try{
					_tagView.startAnimation( AnimationUtils.loadAnimation( _tagView.getContext(), _drawableId) );
				}
				catch (IllegalArgumentException e) {
					throw e;
				}

			}
		}
	}
}

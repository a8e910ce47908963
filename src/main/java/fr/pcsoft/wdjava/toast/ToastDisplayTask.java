/*
 * Shows one Android toast when run. The message is prepared for display, then placed from two
 * alignment codes. The text, duration code and alignments are fixed at construction.
 */
package fr.pcsoft.wdjava.toast;

import android.view.Gravity;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;

final class ToastDisplayTask implements Runnable
{
	
	/**
	 * Raw message text; run() prepares it for display.
	 */
	final String message;
	final int duration;
	final int verticalAlignment;
	final int horizontalAlignment;
	
	@Override
	public void run()
	{
		// Each line-break marker becomes a real newline before the markup check, so marked-up text
		// is converted with its line breaks already in place.
		CharSequence text = StringUtils.replace(message,lineBreakToken,"\n");
		if(TextMarkup.hasMarkup(text.toString()))
		{
			text = MarkupTextView.toSpanned(text.toString());
		}
		
		// A duration code of 1 gives LENGTH_LONG, and any other value gives LENGTH_SHORT. The
		// toast uses the application context taken from ApplicationManager.
		final Toast toast = Toast.makeText(ApplicationManager.getInstance().getContext(),text,duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		
		// The toast's default offsets are used only along edge-aligned axes. A centered axis
		// resets its offset to 0 below.
		int xOffset = toast.getXOffset();
		int yOffset = toast.getYOffset();
		
		int gravity;
		// Vertical code 0 means TOP and 2 means BOTTOM. Any other value centers vertically. For
		// example, vertical 2 with horizontal 1 gives BOTTOM|CENTER_HORIZONTAL, the default
		// yOffset and xOffset 0.
		switch(verticalAlignment)
		{
			case 0:
				gravity = Gravity.TOP;
				break;
			case 2:
				gravity = Gravity.BOTTOM;
				break;
			default:
				gravity = Gravity.CENTER_VERTICAL;
				yOffset = 0;
				break;
		}
		
		// Horizontal codes follow the same rule as vertical ones. The flag is OR-ed into the
		// vertical gravity chosen above.
		switch(horizontalAlignment)
		{
			case 0:
				gravity |= Gravity.LEFT;
				break;
			case 2:
				gravity |= Gravity.RIGHT;
				break;
			default:
				gravity |= Gravity.CENTER_HORIZONTAL;
				xOffset = 0;
				break;
		}
		
		// Gravity and offsets must be set before show() for the placement to take effect.
		toast.setGravity(gravity,xOffset,yOffset);
		toast.show();
		
	}
	
	ToastDisplayTask(String message, int duration, int verticalAlignment, int horizontalAlignment)
	{
		this.message = message;
		this.duration = duration;
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
		
	}
	
	private static String decodeString(char[] string)
	{
		for (int index = 0, length = string.length; length > index; index++)
		{
			int value;
			switch (index % 5)
			{
				case 0:
					value = 27;
					break;
				case 1:
					value = 54;
					break;
				case 2:
					value = 68;
					break;
				case 3:
					value = 88;
					break;
				default:
					value = 100;
					break;
			}
			string[index] = (char) (string[index] ^ value);
		}
		return new String(string).intern();
	}
	
	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if(charArray.length == 1)
		{
			charArray[0] = (char) (charArray[0] ^ 0x64);
		}
		return charArray;
	}
	
	/**
	 * Marqueur remplacé par un saut de ligne dans le message.
	 */
	private static final String lineBreakToken = decodeString(stringToChars(""));
}

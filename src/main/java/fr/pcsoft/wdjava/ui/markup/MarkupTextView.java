/*
 * Applies or builds styled text from markup: text containing markup is parsed into a
 * SpannableMarkupBuilder and set as spannable, while other text is set unchanged.
 */
package fr.pcsoft.wdjava.ui.markup;

import android.text.Spanned;
import android.widget.TextView;

public class MarkupTextView
{
	
	public static final void setMarkupText(TextView view,String markup){
		if(TextMarkup.hasMarkup(markup))
		{
			SpannableMarkupBuilder textBuilder = new SpannableMarkupBuilder(view);
			TextMarkup.parseMarkup(markup,textBuilder);
			view.setText(textBuilder, TextView.BufferType.SPANNABLE);
		}
		else
		{
			view.setText(markup, TextView.BufferType.NORMAL);
		}
	}
	
	public static final Spanned toSpanned(String markup){
		// No view is given here, and parsing runs even when there is no markup; the builder itself
		// is returned as the Spanned.
		SpannableMarkupBuilder textBuilder = new SpannableMarkupBuilder(null);
		TextMarkup.parseMarkup(markup,textBuilder);
		return textBuilder;
	}
}

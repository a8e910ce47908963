/*
 * Runnable posted to the main thread that resets a super field's scroll view to the top and, if
 * its first child scrolls horizontally, to the far left.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

class ScrollToEndTask implements Runnable
{
	final WDSuperChamp superChamp;

    @Override
    public void run() {
        // Release nulls scrollView, and that may happen before this runs.
        if(null != superChamp.scrollView){
            superChamp.scrollView.fullScroll(ScrollView.FOCUS_UP);
            if(superChamp.scrollView.getChildAt(0) instanceof HorizontalScrollView){
                ((HorizontalScrollView)superChamp.scrollView.getChildAt(0)).fullScroll(ScrollView.FOCUS_LEFT);
            }
        }
    }


    ScrollToEndTask(WDSuperChamp superChamp) {
		this.superChamp = superChamp;
	}
}

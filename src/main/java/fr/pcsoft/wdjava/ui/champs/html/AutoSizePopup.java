/*
 * Wraps a view in a popup window that takes no focus and ignores outside touches. On first display
 * it spans the full width at the bottom centre of the anchor's window; while it is already
 * showing, later calls only update it in place.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class AutoSizePopup extends PopupWindow {
	
	public
	AutoSizePopup( View view ) {
		super( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		setBackgroundDrawable( null );
		setFocusable( false );
		setOutsideTouchable( false );
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setContentView( view );
	}
	
	public final void showOrUpdate( View anchor ) {
		if( isShowing() )
			update();
		else {
			// The full-width size is set only before the first display, so a popup that is already
			// showing keeps its current size through update().
			setWidth( LinearLayout.LayoutParams.MATCH_PARENT );
			setHeight( LinearLayout.LayoutParams.WRAP_CONTENT );
			showAtLocation( anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
		}
	}
	
	public final void hide() {
		dismiss();
	}

}

/*
 * Contract for a component that owns a pull-to-refresh header view, reports whether a refresh is
 * running and tells a listener when one starts.
 */
package fr.pcsoft.wdjava.ui.pulltorefresh;

import android.view.View;

public interface PullToRefreshHandler
{

final static public int	DEFAULT_DELAY	= 500;

void setHeaderView(View view);
View getHeaderView();

void setHeaderVisible(boolean bVisible);

boolean isRefreshing();

void reset();

void setOnRefreshListener(RefreshListener refreshListener);
}

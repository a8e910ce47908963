/*
 * Names the search-history table, its columns and its content path; because the interface extends
 * BaseColumns, it also inherits the _ID and _COUNT column names.
 */
package fr.pcsoft.wdjava.core.application;

import android.provider.BaseColumns;

public interface SearchHistoryColumns extends BaseColumns {
   public static final String SEARCH_HISTORY_PATH = "/wm_fmk_internal/search_history"; //$NON-NLS-1$
   public static final String TABLE_NAME          = "search_history"; //$NON-NLS-1$
   public static final String WINDOW_NAME         = "window_name";    //$NON-NLS-1$
   public static final String DATE                = "date";           //$NON-NLS-1$
   public static final String QUERY               = "query";          //$NON-NLS-1$
}

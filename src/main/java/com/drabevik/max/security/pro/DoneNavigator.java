package com.drabevik.max.security.pro;

import android.app.Activity;

/**
 * Done page of the data thieves cleanup.
 */
public class DoneNavigator {

    public static void showDonePage(Activity activity, int stoppedCount) {
        DoneActivityLauncher.launch(activity, "DataThieves", activity.getString(R.string.done_data_thieves_toolbar),
                activity.getResources().getQuantityString(R.plurals.done_data_thieves_label, stoppedCount, stoppedCount),
                activity.getString(R.string.done_data_thieves_subtitle));
    }
}

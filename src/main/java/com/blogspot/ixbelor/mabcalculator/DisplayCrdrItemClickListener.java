/*
 * Sends a tapped list position to the activity's openEntry.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.view.View;

class DisplayCrdrItemClickListener implements RecyclerTouchListener.OnItemClickListener {
    final Activity_display_crdr activity;

    DisplayCrdrItemClickListener(Activity_display_crdr activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.openEntry(position);
    }
}

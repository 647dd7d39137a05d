package com.blogspot.ixbelor.mabcalculator;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Forwards a month chosen in the bottom bar to the activity.
 */
class NavigationSelectionListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    NavigationSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The returned value decides whether the bottom bar shows the item as selected.
        return activity.onNavItemSelected(item);
    }
}

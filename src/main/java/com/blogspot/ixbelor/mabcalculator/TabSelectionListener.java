package com.blogspot.ixbelor.mabcalculator;

import com.google.android.material.tabs.TabLayout;

/**
 * On a quarter tab chosen, shows that quarter's months in the bottom bar and selects the month at
 * the same position as before.
 */
class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final MainActivity activity;

    TabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Set before updateMenu so the bottom bar is rebuilt for the new quarter.
        activity.quarterSel = tab.getPosition();
        activity.updateMenu(activity.quarterSel);
        // navSel counts from 1, selectNavItem from 0.
        activity.selectNavItem(activity.navSel - 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Choosing the current tab again leaves the month as it is.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

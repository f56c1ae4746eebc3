/*
 * Binds the main screen's TabLayout to a ViewPager and gives each tab a BottomTabView carrying a
 * title, a normal icon and a selected icon. setupWithViewPager creates the tabs from the pager's
 * adapter, so if that adapter is absent no tabs exist and the loop decorates nothing. A remote
 * flag chooses between two icon sets. A listener keeps each custom view's selected look in step
 * with its tab, and it stores a flag in preferences when the second tab is chosen.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.mainpager.BottomTabView;

public class MainTabsController {

    private TabLayout tabLayout;

    private Context context;

    /**
     * Looks the tab layout up in the activity's view tree. The activity is also kept as the
     * Context used to build tab views and open preferences.
     */
    public MainTabsController(MainActivity context) {
        this.context = context;
        this.tabLayout = (TabLayout) context.findViewById(R.id.lk);
    }

    public void setupTabs(ViewPager viewPager){
        tabLayout.setupWithViewPager(viewPager);
        // The three arrays are indexed by tab position and hold two entries each, so the pager
        // must supply at most two pages.
        int tabTitleIds[] = new int[] {
                R.string.a3y,
                R.string.c6
        };

        int[] normalIcons = new int[]{
                R.drawable.tk,
                R.drawable.ti
        };

        int[] selectedIcons = new int[]{
                R.drawable.tl,
                R.drawable.tj
        };

        // With the remote flag on, both icon arrays are replaced by an alternate set; the default
        // false keeps the first set.
        if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
            normalIcons = new int[]{
                    R.drawable.tg,
                    R.drawable.te
            };

            selectedIcons = new int[]{
                    R.drawable.th,
                    R.drawable.tf
            };
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                BottomTabView customTab = new BottomTabView(context);
                customTab.setTabContent(tabTitleIds[i], normalIcons[i], selectedIcons[i]);
                tab.setCustomView(customTab);
                // Only the first tab's view is marked selected here, matching the tab TabLayout
                // selects after setup. Later changes arrive through the listener.
                if (i == 0) {
                    customTab.select();
                }
            } else {
                // A null tab ends setup at once, which also skips the listener registration below.
                return;
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                BottomTabView customTab = (BottomTabView) tab.getCustomView();
                if (customTab != null) {
                    customTab.select();
                }
                int index = tabLayout.getSelectedTabPosition();
                // Position 1 is the second tab. Choosing it stores 1 under the advance-tab status
                // key in the optimizer_main preferences, and nothing in this class resets that
                // value.
                if (index == 1) {
                    PrefsHelper prefsHelper = PrefsHelper.obtainPrefs(context,"optimizer_main");
                    prefsHelper.putInt("PREF_KEY_ADVANCE_TAB_STATUS",1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                BottomTabView customTab = (BottomTabView) tab.getCustomView();
                if (customTab != null) {
                    customTab.deselect();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}

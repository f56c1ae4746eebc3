/*
 * Builds the sidebar's item list and handles taps on it. Items are identified by the ids 1, 2, 13,
 * 14 and 16, and four maps give each id its icon, title, red-dot preference key and red-text
 * preference key. buildItems decides which items appear and in what order, and the result is
 * cached in items, where onItemClicked looks up positions. A click clears any red markers, saves
 * that in the "optimizer_main" preferences, and then runs the action for that id.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.widget.Toast;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.setting.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SidebarPresenter {
    private HSAppCompatActivity activity;
    /**
     * Every id used in buildItems has an entry in each of the four maps, and a new item id needs
     * one in all of them.
     */
    private Map<Integer, Integer> itemIconsById = new HashMap<Integer, Integer>() {{
        put(1, R.drawable.vy);
        put(13, R.drawable.hk);
        put(14, R.drawable.ym);
        put(16, R.drawable.af);
        put(2, R.drawable.t9);
    }};
    /**
     * The values are typed Object so that a title can be a string resource id or a literal String.
     * resolveText handles both.
     */
    private Map<Integer, Object> itemTitlesById = new HashMap<Integer, Object>() {{
        put(1, R.string.ala);
        put(13, R.string.al5);
        put(14, R.string.alb);
        put(16, R.string.akz);
        put(2, R.string.al7);
    }};
    /**
     * These preference keys are set to true once the item's red dot has been cleared by a click.
     */
    private Map<Integer, String> itemRedDotKeysById = new HashMap<Integer, String>() {{
        put(1, "PREF_KEY_REMOVE_ADS_RED_DOT_CLICKED");
        put(13, "PREF_KEY_FEED_BACK_RED_DOT_CLICKED");
        put(14, "PREF_KEY_SETTINGS_RED_DOT_CLICKED");
        put(16, "PREF_KEY_ABOUT_RED_DOT_CLICKED");
        put(2, "PREF_KEY_LIKE_US_RED_DOT_CLICKED");
    }};

    /**
     * These preference keys are set to true once the item's red text has been cleared by a click.
     */
    private Map<Integer, String> itemRedDotColorKeysById = new HashMap<Integer, String>() {{
        put(1, "PREF_KEY_REMOVE_ADS_TEXT_RED_COLOR_CLICKED");
        put(13, "PREF_KEY_FEED_BACK_TEXT_RED_COLOR_CLICKED");
        put(14, "PREF_KEY_SETTINGS_TEXT_RED_COLOR_CLICKED");
        put(16, "PREF_KEY_ABOUT_TEXT_RED_COLOR_CLICKED");
        put(2, "PREF_KEY_LIKE_US_TEXT_RED_COLOR_CLICKED");
    }};

    /**
     * Cached list that adapter positions index into. It is rebuilt in place by refreshItems.
     */
    private List<SideMenuAdapter.SidebarItem> items = new ArrayList<>();

    public SidebarPresenter(HSAppCompatActivity activity) {
        this.activity = activity;
        // Built once here, so a later change in ad state shows only after refreshItems.
        items.addAll(buildItems());
        Logger.d("LGLog", "LanguageUtils.getCurrentLanguageLocale() " + LanguageUtils.getCurrentLanguageLocale());
    }

    private String resolveText(Object text) {
        // An Integer is treated as a string resource id, and anything else is cast to String. A
        // null title resolves to null.
        return text instanceof Integer ? this.activity.getResources().getString(((Integer) text)) : (String) text;
    }

    private void handleItemClick(int itemId) {
        // Tags the activity's own intent, before any action, with "Sidebar" as its origin.
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "Sidebar");
        switch (itemId) {
            case 1:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", new String[]{"Feature Name", "remove ads"});
                activity.showDialog(new RemoveAdsDialog(activity));
                Analytics.logEvent("RemoveAds_Alert_Viewed");
                break;
            case 2:
                DimenUtils.openFacebookPage(activity, "YOUR_FACEBOOK_PAGE_ID", "https://www.facebook.com/examplepage");
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", new String[]{"Feature Name", "like us"});
                break;
            case 13:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", new String[]{"Feature Name", "feed back"});
                // When openUrl reports failure for the configured feedback URL, a long toast with
                // R.string.a0t is shown instead.
                if (!DimenUtils.openUrl(activity, RemoteConfig.getText("Application", "Modules", "FeedBackURL"))) {
                    Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.a0t),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 14:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", new String[]{"Feature Name", "settings"});
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            case 16:
                Analytics.logEvent("SideBar_SetItems_Feature_Clicked", new String[]{"Feature Name", "about"});
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            // Unknown ids only leave the origin extra set on the intent.
            default:
                break;
        }
    }

    private List<SideMenuAdapter.SidebarItem> buildItems() {
        List<SideMenuAdapter.SidebarItem> sidebarItems = new ArrayList<>();
        // The remove-ads item appears only when ads are enabled, the feature is available and
        // removal has not been purchased. Example: after purchase the list has 4 items and
        // position 0 is id 13, not id 1.
        if (AdStateManager.getInstance().isAdsEnabled() && AdStateManager.getInstance().isFeatureAvailable() && !AdStateManager.getInstance().isRemoveAdsPurchased()) {
            sidebarItems.add(new SideMenuAdapter.SidebarItem(itemIconsById.get(1),
                    resolveText(itemTitlesById.get(1)), 1, false, false));
        }
        sidebarItems.add(new SideMenuAdapter.SidebarItem(itemIconsById.get(13),
                resolveText(itemTitlesById.get(13)), 13, false, false));
        sidebarItems.add(new SideMenuAdapter.SidebarItem(itemIconsById.get(14),
                resolveText(itemTitlesById.get(14)), 14, false, false));
        sidebarItems.add(new SideMenuAdapter.SidebarItem(itemIconsById.get(16),
                resolveText(itemTitlesById.get(16)), 16, false, false));
        sidebarItems.add(new SideMenuAdapter.SidebarItem(itemIconsById.get(2),
                resolveText(itemTitlesById.get(2)), 2, false, false));
        return sidebarItems;
    }

    public void refreshItems() {
        // Clears and refills the same list object, so positions used after this call refer to the
        // new order.
        items.clear();
        items.addAll(buildItems());
    }

    // Returns true when a red dot or red text marker of the clicked item was cleared.
    public boolean onItemClicked(int position) {
        boolean shouldUpdateExpandedListbView = false;
        // A position outside the list does nothing and returns false.
        if (0 <= position && position < items.size()) {
            SideMenuAdapter.SidebarItem clickedItem = items.get(position);
            boolean hasBeenClicked = false;
            // Both markers can be cleared in one tap. Each is saved under its own key, and either
            // one makes the result true.
            if (clickedItem.isRedDotVisible()) {
                clickedItem.setRedDotVisible(false);
                PrefsHelper.obtainPrefs(activity, "optimizer_main").putBoolean(itemRedDotKeysById.get(clickedItem.getId()), true);
                hasBeenClicked = true;
            }
            if (clickedItem.isTextRed()) {
                clickedItem.setTextRed(false);
                String colorSharePrefKey = itemRedDotColorKeysById.get(clickedItem.getId());
                PrefsHelper.obtainPrefs(activity, "optimizer_main").putBoolean(colorSharePrefKey, true);
                hasBeenClicked = true;
            }
            shouldUpdateExpandedListbView = hasBeenClicked;
            // The item's action runs whether or not a marker was cleared.
            handleItemClick(clickedItem.getId());
        }
        return shouldUpdateExpandedListbView;
    }

    public List<SideMenuAdapter.SidebarItem> getItems() {
        // Returns a new list, so callers cannot add or remove cached items, but the item objects
        // are shared.
        return new ArrayList<>(this.items);
    }
}

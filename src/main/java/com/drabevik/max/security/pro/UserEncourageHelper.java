/*
 * Chooses encouragement content and opens it in UserEncourageActivity. Items come from
 * EncourageManager's config maps. pickEncourageItem checks language, a remote switch, recent
 * activity and a daily limit, then returns the least shown valid item with fewer than two shows
 * and counts that show. getMainPageItem keeps the main page on today's stored item when it is
 * still valid. Otherwise it picks afresh and records the chosen name.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridazo.test.module.security.userencourage.EncourageItem;
import com.bridazo.test.module.security.userencourage.UserEncourageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserEncourageHelper {

    /**
     * Returns null at the first failing check. A non-null result has already had its show count
     * incremented, so calling twice counts two shows.
     */
    public static EncourageItem pickEncourageItem() {
        if (!"en".equals(LanguageUtils.getLanguage())) {
            return null;
        }
        if (!AutopilotConfig.getBoolean("topic-740qyuibm", "if_open_antivirus_text", false)) {
            return null;
        }
        if (EncourageManager.isEncourageActive()) {
            Logger.d("UserEncourageController", "ContentClickedInThreeDays return");
            return null;
        }
        // One show per day is the limit, so a count of one or more stops here.
        if (EncourageManager.getOneDayShowedCount() >= 1) {
            Logger.d("UserEncourageController", "getTodayShowedCount >= 2 return");
            return null;
        }
        List<EncourageItem> data = loadEncourageItems();
        if (data.size() > 0) {
            // Least shown items first
            Collections.sort(data, new Comparator<EncourageItem>() {
                @Override
                public int compare(EncourageItem encourageItem, EncourageItem encourageItem1) {
                    // Sorts ascending by show count. For example, counts 1, 0, 2 sort as 0, 1, 2.
                    return EncourageManager.getRecommendShowedCount(encourageItem.getName()) - EncourageManager.getRecommendShowedCount(encourageItem1.getName());
                }
            });
            for (EncourageItem item : data) {
                // Items already shown twice, and invalid items, are skipped. If every item is
                // skipped, the result is null.
                if (EncourageManager.getRecommendShowedCount(item.getName()) < 2 && item.isValid()) {
                    EncourageManager.incrementRecommendShowedCount(item.getName());
                    return item;
                }
            }
            return null;
        }
        Logger.d("UserEncourageController", "no content added here");
        return null;
    }


    /**
     * Does nothing for a null item, so the result of pickEncourageItem can be passed straight in.
     */
    public static void showEncourageActivity(Context mContext, EncourageItem item) {
        if (item != null) {
            EncourageManager.markRecommendShowedLimit(item.getName());
            EncourageManager.recordClickedMoment();
            Intent intent = new Intent(mContext, UserEncourageActivity.class);
            intent.putExtra("EXTRA_KEY_TITLE", item.getTitle());
            intent.putExtra("EXTRA_KEY_HEADER", item.getHeader());
            intent.putExtra("EXTRA_KEY_CONTENT", item.getContent());
            mContext.startActivity(intent);
        }
    }

    public static EncourageItem getMainPageItem() {
        // Stays null when the remote switch is off or the card was closed today.
        EncourageItem item = null;
        if (AutopilotConfig.getBoolean("topic-740qyuibm", "if_open_antivirus_text", false)) {
            if (EncourageManager.isMainPageContentClosedToday()) {
                Logger.d("UserEncourageController", "getValidItemForMainPage() MainPageContentClosedToday return ");
            } else {
                // Reuse the item already shown on the main page today
                if (TimeUtils.isToday(EncourageManager.getMainContentShowedMoment())) {
                    Logger.d("UserEncourageController", "getValidItemForMainPage() get LocalContent ");
                    String sContentName = EncourageManager.getMainPageContentName();
                    Iterator it = loadEncourageItems().iterator();
                    while (it.hasNext()) {
                        // item is reassigned on each loop. If no name matches, the pick below
                        // overwrites it.
                        item = (EncourageItem) it.next();
                        if (TextUtils.equals(sContentName, item.getName()) && item.isValid()) {
                            return item;
                        }
                    }
                }
                // Reached when nothing was shown today, or when the stored item is gone or
                // invalid. This pick counts as a new show.
                item = pickEncourageItem();
                if (item != null) {
                    EncourageManager.setMainPageContentName(item.getName());
                } else {
                    // Clearing the stored name when nothing is picked keeps an old name from being
                    // matched later.
                    EncourageManager.setMainPageContentName("");
                }
            }
        }
        return item;
    }

    /**
     * Builds one item per config map, in order, from the Header, Title, Summary and Content
     * entries.
     */
    private static List<EncourageItem> loadEncourageItems() {
        List<EncourageItem> datas = new ArrayList<>();
        List<Map<String, String>> content = EncourageManager.getEncourageImageConfigs();
        for (int i = 0; i < content.size(); i++) {
            Map<String, String> map = content.get(i);
            EncourageItem res = new EncourageItem(
                    map.get("Header"),
                    map.get("Title"),
                    map.get("Summary"),
                    map.get("Content")
            );
            datas.add(res);
            Logger.d("UserEncourageController", "content info " + res);
        }
        return datas;
    }

    public static String buildCachePath(String url) {
        return EncourageManager.buildCachePath(url);
    }

    /** The main page card stays closed for the rest of the day. */
    public static void setEncourageClosedToday(boolean closed) {
        EncourageManager.setMainPageContentClosedToday(closed);
    }

    public static boolean isEncourageClosed() {
        return EncourageManager.isMainPageContentClosedToday();
    }

    public static void recordMainContentShown() {
        EncourageManager.recordMainContentShown();
    }

    public static long getLastShownTime() {
        return EncourageManager.getMainContentShowedMoment();
    }
}

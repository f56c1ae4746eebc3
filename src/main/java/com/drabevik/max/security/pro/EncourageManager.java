package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The antivirus articles: their list from the remote config (Application/Modules/AntiVirusContent:
 * Items names the articles, each with Header, Title, Summary and Content), their header images
 * kept in the cache, and the counters and times that limit how often they are offered.
 */
public class EncourageManager {

    private static final String[] CONFIG = {"Application", "Modules", "AntiVirusContent"};
    private static final String[] KEYS = {"Header", "Title", "Summary", "Content"};
    /** An article clicked in the last 3 days keeps the others from being offered. */
    private static final long ACTIVE_TIME = 3 * 24 * 3600 * 1000L;
    /** How many times one article is offered at most. */
    private static final int SHOW_LIMIT = 2;

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance(HSApplication.c(), "optimizer_user_encourage");
    }

    private static String[] path(String... tail) {
        String[] path = new String[CONFIG.length + tail.length];
        System.arraycopy(CONFIG, 0, path, 0, CONFIG.length);
        System.arraycopy(tail, 0, path, CONFIG.length, tail.length);
        return path;
    }

    public static List<Map<String, String>> getEncourageImageConfigs() {
        List<Map<String, String>> configs = new ArrayList<>();
        for (String name : RemoteConfig.getStringList(path("Items"))) {
            Map<String, String> config = new HashMap<>();
            for (String key : KEYS) {
                config.put(key, RemoteConfig.getString(null, path(name, key)));
            }
            configs.add(config);
        }
        return configs;
    }

    private static File cacheFile(String url) {
        return new File(new File(HSApplication.c().getCacheDir(), "encourage"), Integer.toHexString(url.hashCode()));
    }

    private static boolean isImageCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    /** The cached copy of an image, or its address while it is not downloaded. */
    public static String buildCachePath(String url) {
        return isImageCached(url) ? cacheFile(url).getPath() : url;
    }

    public static String getImageUrl(String imageName) {
        return buildCachePath(imageName);
    }

    /** Downloads the header images not yet in the cache, off the main thread. */
    public static void downloadEncourageImages() {
        final List<String> urls = new ArrayList<>();
        for (Map<String, String> config : getEncourageImageConfigs()) {
            String url = config.get("Header");
            if (url != null && !isImageCached(url)) {
                urls.add(url);
            }
        }
        if (urls.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    download(url);
                }
            }
        }).start();
    }

    private static void download(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                FileUtils.copyStream(in, out);
            } finally {
                connection.disconnect();
            }
            part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            Logger.debug("UserEncourageController", "download failed: " + url + " " + e.getMessage());
        }
    }

    public static int getOneDayShowedCount() {
        return TimeUtils.isToday(prefs().getLong("ONE_DAY_SHOWED_MOMENT", 0L)) ? prefs().getInt("ONE_DAY_SHOWED_COUNT", 0) : 0;
    }

    public static void incrementOneDayShowedCount() {
        int count = getOneDayShowedCount() + 1;
        prefs().putLong("ONE_DAY_SHOWED_MOMENT", System.currentTimeMillis());
        prefs().putInt("ONE_DAY_SHOWED_COUNT", count);
    }

    public static int getRecommendShowedCount(String name) {
        return prefs().getInt("RECOMMEND_SHOWED_COUNT_" + name, 0);
    }

    public static void incrementRecommendShowedCount(String name) {
        prefs().putInt("RECOMMEND_SHOWED_COUNT_" + name, getRecommendShowedCount(name) + 1);
    }

    /** An opened article is not offered again. */
    public static void markRecommendShowedLimit(String name) {
        prefs().putInt("RECOMMEND_SHOWED_COUNT_" + name, SHOW_LIMIT);
    }

    public static void recordClickedMoment() {
        prefs().putLong("CLICKED_MOMENT", System.currentTimeMillis());
    }

    public static boolean isEncourageActive() {
        return System.currentTimeMillis() - prefs().getLong("CLICKED_MOMENT", 0L) < ACTIVE_TIME;
    }

    public static boolean isMainPageContentClosedToday() {
        return TimeUtils.isToday(prefs().getLong("MAIN_PAGE_CLOSED_MOMENT", 0L));
    }

    public static void setMainPageContentClosedToday(boolean closed) {
        prefs().putLong("MAIN_PAGE_CLOSED_MOMENT", closed ? System.currentTimeMillis() : 0L);
    }

    public static String getMainPageContentName() {
        return prefs().getString("MAIN_PAGE_CONTENT_NAME", "");
    }

    public static void setMainPageContentName(String name) {
        prefs().putString("MAIN_PAGE_CONTENT_NAME", name);
    }

    public static long getMainContentShowedMoment() {
        return prefs().getLong("MAIN_CONTENT_SHOWED_MOMENT", 0L);
    }

    public static void recordMainContentShown() {
        prefs().putLong("MAIN_CONTENT_SHOWED_MOMENT", System.currentTimeMillis());
    }

    public static long getDonePageMoment() {
        return prefs().getLong("DONE_PAGE_MOMENT", 0L);
    }

    public static void recordPromoteShown() {
        prefs().putLong("DONE_PAGE_MOMENT", System.currentTimeMillis());
    }

    public static long getPushSendMoment() {
        return prefs().getLong("PUSH_SEND_MOMENT", 0L);
    }

    public static void recordPushSent() {
        prefs().putLong("PUSH_SEND_MOMENT", System.currentTimeMillis());
    }
}

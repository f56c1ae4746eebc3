package com.bridazo.test.module.gameboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.drabevik.max.security.pro.BoostInstallListener;
import com.drabevik.max.security.pro.InstallationPlacement;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {

    /** Installs a launchable app. */
    static void install(String pkg, String label) {
        Context context = HSApplication.c();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Lets the main thread and the seeding task on the pool run until the condition holds. */
    static void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void firstLaunchSeedsKnownGamesAndTapLaunchesAndCounts() throws Exception {
        install("com.supercell.clashofclans", "Clash");
        install("com.example.notes", "Notes");
        ActivityController<GameBoostActivity> controller = Robolectric.buildActivity(GameBoostActivity.class).setup();
        final GameBoostActivity activity = controller.get();
        runUntil(() -> !GameBoostProvider.isFirstLaunch());
        assertEquals(Collections.singletonList("com.supercell.clashofclans"), GameBoostProvider.getGames());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals(GameBoostPopActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());

        RecyclerView grid = activity.findViewById(R.id.a4d);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.a47).performClick();
        assertEquals(1, GameBoostProvider.getLaunchCount("com.supercell.clashofclans"));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.supercell.clashofclans", launched.getComponent().getPackageName());
    }

    @Test
    public void addScreenSavesPickedGameAndLongPressRemovesIt() {
        GameBoostProvider.setFirstLaunch(false);
        install("com.example.racer", "Racer");
        GameBoostAddGameActivity add = Robolectric.setupActivity(GameBoostAddGameActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("com.example.racer"), GameBoostProvider.getGames());

        GameBoostActivity activity = Robolectric.setupActivity(GameBoostActivity.class);
        RecyclerView grid = activity.findViewById(R.id.a4d);
        layOut(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.a47).performLongClick();
        activity.findViewById(R.id.a4e).performClick();
        assertTrue(GameBoostProvider.getGames().isEmpty());
    }

    @Test
    public void folderPopUpLaunchesAGame() {
        GameBoostProvider.setFirstLaunch(false);
        install("com.example.racer", "Racer");
        GameBoostProvider.addGames(Collections.singletonList("com.example.racer"));
        GameBoostPopActivity pop = Robolectric.setupActivity(GameBoostPopActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) pop.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        grid.performItemClick(null, 0, 0);
        assertEquals(1, GameBoostProvider.getLaunchCount("com.example.racer"));
        assertEquals("com.example.racer", shadowOf(pop).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installedGameJoinsTheListWithANotification() {
        GameBoostProvider.setFirstLaunch(false);
        install("com.king.candycrushsaga", "Candy");
        install("com.example.notes", "Notes");
        InstallationPlacement.getInstance().addListener(new BoostInstallListener());
        InstallationPlacement.getInstance().processInstallation("com.example.notes");
        InstallationPlacement.getInstance().processInstallation("com.king.candycrushsaga");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("com.king.candycrushsaga"), GameBoostProvider.getGames());
        NotificationManager manager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }
}

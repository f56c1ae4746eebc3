package com.bridazo.test.module.safebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;
import com.bridazo.test.module.safebrowsing.view.ProgressWebView;
import com.drabevik.max.security.pro.BookmarkItem;
import com.google.safebrowsing.DiagnosticServer;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingDatabase;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The private browser's screens: start, search, erase and exit, bookmarks behind the password. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyBrowserScreensTest {

    @Before
    public void setUp() throws Exception {
        // The bookmark store and the count of started browser screens live as long as the run;
        // each test starts with a new store and no screen.
        Field store = SafeBrowsingDatabase.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        Field started = SafeBrowsingBaseActivity.class.getDeclaredField("activityCount");
        started.setAccessible(true);
        started.set(null, 0);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String search(Activity browser, String words) {
        EditText address = browser.findViewById(R.id.z7);
        address.setText(words);
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf((ProgressWebView) browser.findViewById(R.id.bjk)).getLastLoadedUrl();
    }

    @Test
    public void startButtonOpensTheBrowser() {
        Activity start = Robolectric.buildActivity(StartBrowsingActivity.class).setup().get();
        start.findViewById(R.id.b8p).performClick();
        assertTrue(SafeBrowsingHelper.isBrowsingStarted());
        assertEquals(SafeBrowsingMainPageActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordsBecomeASearchOfTheChosenEngineAndAnAddressLoadsAsIs() {
        Activity browser = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup().get();
        assertEquals("https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=cute cats", search(browser, "cute cats"));
        SafeBrowsingHelper.setEngineType(2);
        assertEquals("https://www.bing.com/search?q=cute cats", search(browser, "cute cats"));
        assertEquals("http://example.com", search(browser, "example.com"));
    }

    /** Starts a page and waits for its check; returns the safe level stored for the host. */
    private static int visit(ProgressWebView webView, String url, String host) throws InterruptedException {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        for (int i = 0; i < 200 && SafeBrowsingDatabase.getInstance().getSafeLevel(host) == 0; i++) {
            Thread.sleep(50);
        }
        settle();
        return SafeBrowsingDatabase.getInstance().getSafeLevel(host);
    }

    @Test
    public void aMalwarePageMakesTheBrowserLeaveAndASafeOneDoesNot() throws Exception {
        DiagnosticServer server = new DiagnosticServer(0);
        server.start();
        shadowOf(HSApplication.c().getPackageManager()).getInternalMutablePackageInfo(HSApplication.c().getPackageName())
                .applicationInfo.metaData.putString("safe_browsing_server", server.getUrl());
        try {
            Activity browser = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup().get();
            ProgressWebView webView = browser.findViewById(R.id.bjk);
            assertEquals(1, visit(webView, "https://www.wikipedia.org/", "www.wikipedia.org"));
            assertFalse(browser.isFinishing());
            assertEquals(2, visit(webView, "http://malware.testing.google.test/", "malware.testing.google.test"));
            assertTrue(browser.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void bookmarkingThePageAsksForAPasswordFirstThenAddsIt() throws Exception {
        ActivityController<SafeBrowsingMainPageActivity> controller = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup();
        SafeBrowsingMainPageActivity browser = controller.get();
        ProgressWebView webView = browser.findViewById(R.id.bjk);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.com/", null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example Domain");
        browser.findViewById(R.id.bj9).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.kn).performClick();
        Intent setPassword = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(SafeBrowsingPasswordSetActivity.class.getName(), setPassword.getComponent().getClassName());

        Activity setter = Robolectric.buildActivity(SafeBrowsingPasswordSetActivity.class, setPassword).setup().get();
        setter.findViewById(R.id.nr).performClick();
        for (String round : new String[]{"1357", "1357"}) {
            PINKeyboardView keyboard = setter.findViewById(R.id.anh);
            for (char digit : round.toCharArray()) {
                ((ViewGroup) keyboard.getChildAt((digit - '1') / 3)).getChildAt((digit - '1') % 3).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(setter.isFinishing());
        assertEquals("1357", SafeBrowsingHelper.getPinPassword());

        shadowOf(browser).receiveResult(setPassword, shadowOf(setter).getResultCode(), null);
        settle();
        assertTrue(SafeBrowsingDatabase.getInstance().hasBookmark("Example Domain", "https://example.com/"));
    }

    @Test
    public void homeButtonWipesTheBrowsingDataAndLeaves() {
        ActivityController<SafeBrowsingMainPageActivity> controller = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup();
        SafeBrowsingMainPageActivity browser = controller.get();
        search(browser, "example.com");
        browser.findViewById(R.id.bja).performClick();
        // The first time, the user confirms the erase.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.b59).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ProgressWebView webView = browser.findViewById(R.id.bjk);
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertTrue(shadowOf(webView).wasClearFormDataCalled());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void eraseTimerClosesTheBrowserScreensWhenTheyAreLeft() throws Exception {
        SafeBrowsingHelper.setEraseTimeType(2);
        ActivityController<SafeBrowsingSettingActivity> settings = Robolectric.buildActivity(SafeBrowsingSettingActivity.class).setup();
        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertFalse(settings.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(settings.get().isFinishing());
    }

    private static void typePin(Activity activity, String pin) {
        PINKeyboardView keyboard = activity.findViewById(R.id.at7);
        for (char digit : pin.toCharArray()) {
            ((ViewGroup) keyboard.getChildAt((digit - '1') / 3)).getChildAt((digit - '1') % 3).performClick();
        }
    }

    @Test
    public void bookmarksOpenOnlyWithTheRightPasswordAndSurviveARestartOfTheScreen() throws Exception {
        SafeBrowsingHelper.setPasswordType(102);
        SafeBrowsingHelper.setPinPassword("2468");
        SafeBrowsingHelper.markPasswordSet();
        BookmarkItem item = new BookmarkItem();
        item.title = "Wikipedia";
        item.url = "https://www.wikipedia.org/";
        SafeBrowsingDatabase.getInstance().addBookmark(item);

        Activity protect = Robolectric.buildActivity(SafeBrowsingProtectActivity.class).setup().get();
        typePin(protect, "1357");
        assertFalse(protect.isFinishing());
        assertEquals(protect.getString(R.string.ue), ((TextView) protect.findViewById(R.id.at8)).getText().toString());
        typePin(protect, "2468");
        Intent next = shadowOf(protect).getNextStartedActivity();
        assertEquals(SafeBrowsingBookmarksActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SafeBrowsingBookmarksActivity> bookmarks = Robolectric.buildActivity(SafeBrowsingBookmarksActivity.class, next).setup();
        settle();
        assertEquals(1, ((RecyclerView) bookmarks.get().findViewById(R.id.ko)).getAdapter().getItemCount());
        bookmarks.recreate();
        settle();
        assertEquals(1, ((RecyclerView) bookmarks.get().findViewById(R.id.ko)).getAdapter().getItemCount());
    }

    @Test
    public void deleteWithNothingSelectedKeepsTheBookmarks() throws Exception {
        BookmarkItem item = new BookmarkItem();
        item.title = "Wikipedia";
        item.url = "https://www.wikipedia.org/";
        SafeBrowsingDatabase.getInstance().addBookmark(item);

        Activity bookmarks = Robolectric.buildActivity(SafeBrowsingBookmarksActivity.class).setup().get();
        settle();
        bookmarks.findViewById(R.id.kg).performClick();
        bookmarks.findViewById(R.id.kf).performClick();
        settle();
        assertEquals(1, SafeBrowsingDatabase.getInstance().getBookmarks().size());
    }
}

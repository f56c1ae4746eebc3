package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bridazo.test.module.security.recommendrule.UserEncouragePromoteActivity;
import com.bridazo.test.module.security.userencourage.EncourageItem;
import com.bridazo.test.module.security.userencourage.UserEncourageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The antivirus articles: picked from the remote config, offered on Home and on the done page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class EncourageArticlesTest {

    @Before
    public void setUp() {
        AutopilotConfig.put("topic-740qyuibm", "if_open_antivirus_text", true);
        RemoteConfig.put(Arrays.asList("Scams"), "Application", "Modules", "AntiVirusContent", "Items");
        RemoteConfig.put("https://example.org/scams.png", "Application", "Modules", "AntiVirusContent", "Scams", "Header");
        RemoteConfig.put("Spot a scam app", "Application", "Modules", "AntiVirusContent", "Scams", "Title");
        RemoteConfig.put("Five signs of a fake app", "Application", "Modules", "AntiVirusContent", "Scams", "Summary");
        RemoteConfig.put("https://example.org/scams.html", "Application", "Modules", "AntiVirusContent", "Scams", "Content");
    }

    private static void assertOpensArticle(Intent intent) {
        assertNotNull(intent);
        assertEquals(UserEncourageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Spot a scam app", intent.getStringExtra("EXTRA_KEY_TITLE"));
        assertEquals("https://example.org/scams.html", intent.getStringExtra("EXTRA_KEY_CONTENT"));
    }

    @Test
    public void homeCardOpensTheArticleOncePicked() {
        EncourageItem item = UserEncourageHelper.getMainPageItem();
        assertEquals("Spot a scam app", item.getTitle());
        // The same article stays on Home for the day.
        UserEncourageHelper.recordMainContentShown();
        assertEquals("Spot a scam app", UserEncourageHelper.getMainPageItem().getTitle());

        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserEncourageHelper.showEncourageActivity(home, item);
        assertOpensArticle(shadowOf(home).getNextStartedActivity());
        // An opened article is not offered again.
        assertTrue(EncourageManager.isEncourageActive());
        assertNull(UserEncourageHelper.pickEncourageItem());
    }

    @Test
    public void donePagePromoteOpensTheArticle() {
        EncourageChecker checker = new EncourageChecker();
        assertTrue(checker.shouldShow("Boost"));
        Activity done = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        checker.getModuleEntry().launch(done, "Boost", "DonePage", "Boost", "Done", "Optimized");
        Intent promote = shadowOf(done).getNextStartedActivity();
        assertEquals(UserEncouragePromoteActivity.class.getName(), promote.getComponent().getClassName());

        UserEncouragePromoteActivity page = Robolectric.buildActivity(UserEncouragePromoteActivity.class, promote).setup().get();
        for (int i = 0; i < 100 && page.findViewById(R.id.action_button) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        page.findViewById(R.id.action_button).performClick();
        assertOpensArticle(shadowOf(page).getNextStartedActivity());
        // One offer a day.
        assertNull(UserEncourageHelper.pickEncourageItem());
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.org/scams.html"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void articleShowsDespiteABrokenImageAndAfterRetry() {
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserEncourageHelper.showEncourageActivity(home, UserEncourageHelper.getMainPageItem());
        UserEncourageActivity article = Robolectric.buildActivity(UserEncourageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        WebView webView = article.findViewById(R.id.bjk);
        View loadingIcon = article.findViewById(R.id.afj);
        View errorLayer = article.findViewById(R.id.afh);
        // An image of the page fails to load: the page stays.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, errorLayer.getVisibility());
        assertEquals(View.GONE, loadingIcon.getVisibility());
        // The page itself fails on a reload; retry loads it and the loading icon goes.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), null);
        assertEquals(View.VISIBLE, errorLayer.getVisibility());
        article.findViewById(R.id.awp).performClick();
        assertEquals(View.VISIBLE, loadingIcon.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, errorLayer.getVisibility());
        assertEquals(View.GONE, loadingIcon.getVisibility());
    }
}

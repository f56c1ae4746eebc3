package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The private browser: its bookmark store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class PrivacyBrowserTest {

    private static BookmarkItem bookmark(String title, String url) {
        BookmarkItem item = new BookmarkItem();
        item.title = title;
        item.url = url;
        return item;
    }

    @Test
    public void bookmarksAreKeptAcrossAReopenOfTheStoreAndCanBeEditedAndDeleted() throws Exception {
        SafeBrowsingDatabase.getInstance().addBookmark(bookmark("Wikipedia", "https://www.wikipedia.org/"));
        SafeBrowsingDatabase.getInstance().addBookmark(bookmark("Example", "https://example.com/"));
        SafeBrowsingDatabase.getInstance().addBookmark(bookmark("", "https://untitled.example/"));

        // A new helper opens the same database file, as after a restart.
        SafeBrowsingDatabase.getInstance().close();
        Field instance = SafeBrowsingDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        List<BookmarkItem> bookmarks = SafeBrowsingDatabase.getInstance().getBookmarks();
        assertEquals(2, bookmarks.size());
        assertTrue(SafeBrowsingDatabase.getInstance().hasBookmark("Wikipedia", "https://www.wikipedia.org/"));
        assertFalse(SafeBrowsingDatabase.getInstance().hasBookmark("Wikipedia", "https://example.com/"));

        SafeBrowsingDatabase.getInstance().updateBookmark(bookmark("Example Domain", "https://example.com/"), bookmarks.get(1).position);
        assertEquals("Example Domain", SafeBrowsingDatabase.getInstance().getBookmark(bookmarks.get(1).position).title);

        SafeBrowsingDatabase.getInstance().deleteBookmarks(bookmarks);
        assertTrue(SafeBrowsingDatabase.getInstance().getBookmarks().isEmpty());
    }
}

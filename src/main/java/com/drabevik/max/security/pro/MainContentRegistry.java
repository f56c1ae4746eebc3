package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents the lock screen may promote, asked in the order registered.
 */
public class MainContentRegistry {
    private static final MainContentRegistry INSTANCE = new MainContentRegistry();

    public interface ContentCallback {
        /** The content of the first creator that offered one, or null when none did. */
        void onContent(ContentWithArg content);
    }

    private final List<ContentCreatorWithArg> creators = new CopyOnWriteArrayList<>();

    public static MainContentRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ContentCreatorWithArg creator) {
        creators.add(creator);
    }

    public void findContent(String arg, ContentCallback callback) {
        next(new ArrayList<>(creators).iterator(), arg, callback);
    }

    private void next(final Iterator<ContentCreatorWithArg> creators, final String arg, final ContentCallback callback) {
        if (!creators.hasNext()) {
            callback.onContent(null);
            return;
        }
        final ContentCreatorWithArg creator = creators.next();
        creator.offerContent(new ContentOffer.Callback() {
            @Override
            public void onResult(boolean valid) {
                if (valid) {
                    callback.onContent(creator.createContent(arg));
                } else {
                    next(creators, arg, callback);
                }
            }
        });
    }
}

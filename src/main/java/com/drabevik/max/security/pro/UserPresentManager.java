package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.ihs.app.framework.HSApplication;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts on each unlock: it opens what the user asked for while the phone was locked; otherwise it
 * shows the first valid content of the external registry ("UserPresent") and, when none showed, a
 * while later the first valid one of the push registry ("UserPresentDelayed"). Listeners hear the
 * unlock too.
 */
public class UserPresentManager {
    static final long DELAYED_CONTENT_MS = 5000;
    private static UserPresentManager instance;

    public interface UserPresentListener {
        void onPresentStart();

        void onPresent(boolean first);
    }

    private final List<UserPresentListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean presentedBefore;

    public static synchronized UserPresentManager getInstance() {
        if (instance == null) {
            instance = new UserPresentManager();
            HSApplication.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    instance.onUserPresent();
                }
            }, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
        return instance;
    }

    public void registerListener(UserPresentListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(UserPresentListener listener) {
        listeners.remove(listener);
    }

    void onUserPresent() {
        for (UserPresentListener listener : listeners) {
            listener.onPresentStart();
        }
        IUserPresentDynamicContent dynamicContent = UserPresentPlacementProvider.takeDynamicContent();
        if (dynamicContent != null) {
            Logger.debug("UserPresentManager", "launch " + dynamicContent.getContentName());
            dynamicContent.launchContent();
        } else {
            // The delayed contents get their turn only when no immediate one showed.
            showFirstValid(ExternalContentRegistry.getInstance().getContents().iterator(), new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pushDelayed(PushContentRegistry.getInstance().getContents().iterator());
                        }
                    }, DELAYED_CONTENT_MS);
                }
            });
        }
        boolean first = !presentedBefore;
        presentedBefore = true;
        for (UserPresentListener listener : listeners) {
            listener.onPresent(first);
        }
    }

    /** Asks the contents in turn; the first valid one shows, else whenNone runs, if given. */
    static void showFirstValid(final Iterator<ExternalContent> contents, final Runnable whenNone) {
        if (!contents.hasNext()) {
            if (whenNone != null) {
                whenNone.run();
            }
            return;
        }
        final ExternalContent content = contents.next();
        content.checkValid(new ExternalContentCallback() {
            @Override
            public void onResult(boolean valid) {
                if (valid) {
                    Logger.debug("UserPresentManager", "shows " + content.getName());
                    content.showNotification();
                } else {
                    showFirstValid(contents, whenNone);
                }
            }
        });
    }

    private void pushDelayed(final Iterator<ExternalCreatorBase> contents) {
        if (!contents.hasNext()) {
            return;
        }
        final ExternalCreatorBase content = contents.next();
        content.checkValid(new ExternalCreatorBase.Callback() {
            @Override
            public void onResult(boolean valid) {
                if (valid) {
                    Logger.debug("UserPresentManager", "UserPresentDelayed shows " + content.getPlacementName());
                    content.onUserPresent();
                } else {
                    pushDelayed(contents);
                }
            }
        });
    }
}

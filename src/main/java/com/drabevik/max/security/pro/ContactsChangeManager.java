package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;

import com.ihs.app.framework.HSApplication;

import java.util.Set;

/**
 * Watches the phone's contacts. When their names or numbers change, the call assistant's block
 * list is announced as changed, so that its screens show the new names.
 */
public class ContactsChangeManager {

    private static Handler handler;
    private static ContactsChangeConfig config;
    private static Set<String> lastNumbers;

    private static final Runnable SYNC = new Runnable() {
        @Override
        public void run() {
            Set<String> numbers = config.dataSource.readNumbers();
            if (lastNumbers != null && !lastNumbers.equals(numbers)) {
                PrefsHelper.getMultiProcess(HSApplication.c(), "optimizer_call_assistant").notifyChange("PREF_KEY_BLACK_LIST");
            }
            lastNumbers = numbers;
        }
    };

    /** Starts the watcher's thread; contacts are watched once the configuration is ready. */
    public static synchronized void init() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("ContactsChangeManager");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static synchronized void onConfigReady(ContactsChangeConfig contactsChangeConfig) {
        init();
        boolean first = config == null;
        config = contactsChangeConfig;
        handler.post(SYNC);
        if (first) {
            try {
                config.context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                        new ContentObserver(handler) {
                            @Override
                            public void onChange(boolean selfChange) {
                                handler.removeCallbacks(SYNC);
                                handler.postDelayed(SYNC, config.syncPolicy.delaySeconds * 1000L);
                            }
                        });
            } catch (SecurityException e) {
                Logger.log("ContactsChangeManager", "contacts not readable " + e);
            }
        }
    }
}

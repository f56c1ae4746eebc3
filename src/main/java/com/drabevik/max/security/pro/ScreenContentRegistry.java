package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents shown outside the app when the screen turns on: the first valid one, in the order
 * registered.
 */
public class ScreenContentRegistry {
    private static ScreenContentRegistry instance;

    private final List<ExternalContent> contents = new CopyOnWriteArrayList<>();

    public static synchronized ScreenContentRegistry getInstance() {
        if (instance == null) {
            instance = new ScreenContentRegistry();
            HSApplication.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    UserPresentManager.showFirstValid(new ArrayList<>(instance.contents).iterator(), null);
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
        return instance;
    }

    public void register(ExternalContent content) {
        contents.add(content);
    }
}

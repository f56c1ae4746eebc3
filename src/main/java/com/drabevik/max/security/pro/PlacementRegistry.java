package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;

/**
 * The listeners of one app action. A package is offered to the listeners named in the priority
 * map, highest priority first, then to the others, until one accepts it.
 */
public class PlacementRegistry<T extends PlacementCallback> extends ListenerRegistry<T> {

    public void dispatch(String packageName, Map<String, Integer> priorities) {
        dispatchTo(sortByPriority(priorities).items.iterator(), packageName);
    }

    private void dispatchTo(final Iterator<T> iterator, final String packageName) {
        if (!iterator.hasNext()) {
            return;
        }
        final T callback = iterator.next();
        callback.check(packageName, new PlacementCallback.Callback() {
            @Override
            public void onResult(final boolean result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            callback.onFinished();
                        } else {
                            dispatchTo(iterator, packageName);
                        }
                    }
                });
            }
        });
    }
}

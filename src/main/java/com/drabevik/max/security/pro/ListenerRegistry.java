package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Named items (placements, handlers) in registration order, ranked on demand by a priority table. */
public class ListenerRegistry<T extends ItemFactory> {

    public static class ListResult<T> {
        public final List<T> items;

        ListResult(List<T> items) {
            this.items = items;
        }
    }

    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * The items named in priorities, highest priority first, then the unnamed items in
     * registration order.
     */
    public synchronized ListResult<T> sortByPriority(final Map<String, Integer> priorities) {
        List<T> ranked = new ArrayList<>();
        List<T> unnamed = new ArrayList<>();
        for (T item : items) {
            if (priorities.containsKey(item.getName())) {
                ranked.add(item);
            } else {
                unnamed.add(item);
            }
        }
        Collections.sort(ranked, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return priorities.get(b.getName()) - priorities.get(a.getName());
            }
        });
        ranked.addAll(unnamed);
        return new ListResult<>(ranked);
    }

    public ListResult<T> get(Map<String, Integer> priorities) {
        return sortByPriority(priorities);
    }
}

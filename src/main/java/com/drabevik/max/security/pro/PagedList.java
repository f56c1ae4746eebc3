/*
 * Read-only view that splits a snapshot of a list into consecutive pages of a fixed size; each
 * element of the view is one page.
 */
package com.drabevik.max.security.pro;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class PagedList<T> extends AbstractList {

    private final List<T> items;
    private final int pageSize;

    public PagedList(List<T> pItems, int size) {
        // Copied, so later changes to the source list do not shift the pages.
        items = new ArrayList<>(pItems);
        pageSize = size;
    }

    public static <T> PagedList<T> paginate(List<T> pItems, int size) {
        return new PagedList<T>(pItems, size);
    }

    public List<T> getPage(int pageIndex) {
        int from = pageIndex * pageSize;
        int to = Math.min(from + pageSize, items.size());
        // from exceeds to only when the page starts past the end. A page starting exactly at the
        // end, such as page 2 of 10 items with size 5, returns an empty list.
        if (from > to) {
            throw new IndexOutOfBoundsException("Index " + pageIndex + " is out of the list range <0," + (size() - 1) + ">");
        }
        return new ArrayList<T>(items.subList(from, to));
    }

    @Override
    public Object get(int pageIndex) {
        return getPage(pageIndex);
    }

    @Override
    public int size() {
        // Rounds up: 11 items with page size 5 give 3 pages, and the last one holds a single item.
        return (int) Math.ceil((double)items.size() / pageSize);
    }
}

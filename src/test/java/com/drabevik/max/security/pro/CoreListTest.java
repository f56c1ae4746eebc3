package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The row order that the feature grids and settings lists count positions by. */
@RunWith(RobolectricTestRunner.class)
public class CoreListTest {

    static class Row extends BaseRecyclerItem implements CheckableChild {
        private ChildItemHost header;

        @Override
        public void setHeader(ChildItemHost header) {
            this.header = header;
        }

        @Override
        public ChildItemHost getHeader() {
            return header;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return null;
        }
    }

    static class Header extends BaseItem {
    }

    static class Group extends BaseRecyclerItem implements ExpandableGroupItem {
        final List<Row> children = new ArrayList<>();
        boolean expanded = true;

        @Override
        public boolean isCheckable() {
            return expanded;
        }

        @Override
        public void setCheckable(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public List<Row> getChildItems() {
            return children;
        }
    }

    @Test
    public void headersGoAheadOfTheirSectionsAndStayAfterAnUpdate() {
        Header first = new Header();
        Header second = new Header();
        Row a = new Row();
        Row b = new Row();
        Row c = new Row();
        a.setHeader(first);
        b.setHeader(first);
        c.setHeader(second);
        ItemAdapter<BaseRecyclerItem> adapter = new ItemAdapter<>(Arrays.<BaseRecyclerItem>asList(a, b, c));
        assertEquals(3, adapter.getItemCount());
        adapter.initialize();
        assertEquals(Arrays.asList(first, a, b, second, c), rows(adapter));
        adapter.updateItems(Arrays.<BaseRecyclerItem>asList(c, a));
        assertEquals(Arrays.asList(second, c, first, a), rows(adapter));
    }

    @Test
    public void anExpandedGroupListsItsChildrenUntilCollapsed() {
        Group group = new Group();
        Row x = new Row();
        Row y = new Row();
        group.children.addAll(Arrays.asList(x, y));
        Row after = new Row();
        ItemAdapter<BaseRecyclerItem> adapter = new ItemAdapter<>(Arrays.<BaseRecyclerItem>asList(group, after));
        assertEquals(Arrays.asList(group, x, y, after), rows(adapter));
        adapter.collapse(0);
        assertEquals(Arrays.asList(group, after), rows(adapter));
        assertEquals(false, adapter.isExpanded(0));
        adapter.expand(0);
        assertEquals(Arrays.asList(group, x, y, after), rows(adapter));
    }

    @Test
    public void theFooterStaysLastAndRemovedRowsGo() {
        Row footer = new Row();
        Row a = new Row();
        Row b = new Row();
        ItemAdapter<BaseRecyclerItem> adapter = new ItemAdapter<>(null);
        adapter.registerItemType(footer);
        adapter.setItems(Arrays.<BaseRecyclerItem>asList(a, b));
        assertEquals(Arrays.asList(a, b, footer), rows(adapter));
        adapter.removeItems(Arrays.asList(0, 1));
        assertEquals(1, adapter.getItemCount());
        assertSame(footer, adapter.getItem(0));
    }

    private static List<Object> rows(ItemAdapter<?> adapter) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }
}

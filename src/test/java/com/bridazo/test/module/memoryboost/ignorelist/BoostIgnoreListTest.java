package com.bridazo.test.module.memoryboost.ignorelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ListView;

import com.bridazo.test.module.memoryboost.normalboost.MemoryBoostTest;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.drabevik.max.security.pro.BoostIgnoreListCardCreator;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BoostIgnoreListTest {

    @Test
    public void settingsCardOpensTheListWhereAnAddedAppIsListedAndSwipeRemovesIt() {
        Activity settings = Robolectric.setupActivity(Activity.class);
        BoostIgnoreListCardCreator card = new BoostIgnoreListCardCreator();
        RecyclerView.ViewHolder row = card.createViewHolder(settings, null, null);
        card.bindViewHolder(settings, null, row, 0);
        row.itemView.performClick();
        assertEquals(BoostIgnoreListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        MemoryBoostTest.runApps("com.example.kept");
        IgnoreListAddingActivity adding = Robolectric.setupActivity(IgnoreListAddingActivity.class);
        ListView list = adding.findViewById(R.id.cu);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        adding.findViewById(R.id.qc).performClick();
        assertEquals(Collections.singletonList("com.example.kept"), NormalBoostProvider.getIgnoreList(adding));

        BoostIgnoreListActivity listActivity = Robolectric.setupActivity(BoostIgnoreListActivity.class);
        RecyclerView recyclerView = listActivity.findViewById(R.id.a9s);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        listActivity.onItemSwipe(0, ItemTouchHelper.LEFT);
        assertTrue(NormalBoostProvider.getIgnoreList(listActivity).isEmpty());
    }

    @Test
    public void uninstalledAppIsDropped() {
        NormalBoostProvider.addToIgnoreList(HSApplication.c(), Collections.singletonList("com.example.gone"));
        BoostIgnoreListActivity listActivity = Robolectric.setupActivity(BoostIgnoreListActivity.class);
        assertTrue(NormalBoostProvider.getIgnoreList(listActivity).isEmpty());
        assertEquals(View.VISIBLE, listActivity.findViewById(R.id.a9o).getVisibility());
    }
}

package com.bridazo.test.module.protectionlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.protectionlevel.donepage.PromoteProtectionLevelActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.ProtectionLevelController;
import com.drabevik.max.security.pro.ProtectionLevelDetailItem;
import com.drabevik.max.security.pro.ProtectionLevelUtils;
import com.drabevik.max.security.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The protection level: the done-page promote leads to the detail, where a feature is turned on. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionLevelTest {

    @Test
    public void promoteOpensTheDetail() {
        PromoteProtectionLevelActivity promote = Robolectric.buildActivity(PromoteProtectionLevelActivity.class).setup().get();
        for (int i = 0; i < 100 && !promote.findViewById(R.id.bgo).isClickable(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        promote.findViewById(R.id.bgo).performClick();
        Intent detail = shadowOf(promote).getNextStartedActivity();
        assertEquals(ProtectionLevelDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void tappingRealTimeProtectionTurnsItOnAndRaisesTheScore() {
        Application app = RuntimeEnvironment.getApplication();
        int scoreBefore = new ProtectionLevelController().getScoreAndLevel()[0];
        ProtectionLevelDetailActivity detail = Robolectric.buildActivity(ProtectionLevelDetailActivity.class).setup().get();
        int level = new ProtectionLevelController().getScoreAndLevel()[1];
        assertEquals(detail.getString(ProtectionLevelUtils.getLevelTitle(level)), ((TextView) detail.findViewById(R.id.atl)).getText().toString());

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.avv);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("FEATURE_REAL_TIME_PROTECTION".equals(((ProtectionLevelDetailItem) adapter.getItem(i)).getFeature().getFeatureKey())) {
                position = i;
            }
        }
        assertFalse(SecurityProvider.isRealTimeProtectionEnabled(app));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(SecurityProvider.isRealTimeProtectionEnabled(app));
        assertTrue(new ProtectionLevelController().getScoreAndLevel()[0] > scoreBefore);
    }
}

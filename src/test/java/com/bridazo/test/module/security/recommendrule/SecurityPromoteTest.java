package com.bridazo.test.module.security.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.security.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The in-app security promote page: the risks of the last scan, and no ad row while no ad loads. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPromoteTest {

    @Test
    public void showsTheRiskyAppsWithNoAdAndOpensTheSecurityPage() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityProvider.addVirusPackage(app, "com.example.bad");
        SecurityProvider.setScanCompleted(app, true);

        InternalSecurityPromoteContentActivity activity =
                Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup().get();
        assertEquals(app.getString(R.string.aqw), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.aek), ((TextView) activity.findViewById(R.id.qj)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.qy).getVisibility());

        activity.findViewById(R.id.alq).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

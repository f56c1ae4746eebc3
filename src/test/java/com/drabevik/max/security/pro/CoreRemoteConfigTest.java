package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

/** The remote-config stand-in: the caller's default, then a value put into it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class CoreRemoteConfigTest {

    @After
    public void clear() {
        RemoteConfig.clear();
    }

    @Test
    public void pathLookupAnswersDefaultThenPutValue() {
        String[] path = {"Application", "Modules", "RateAlert", "Boost"};
        assertEquals(6, RemoteConfig.getInt(6, path));

        RemoteConfig.put(3, path);

        assertEquals(3, RemoteConfig.getInt(6, path));
        assertEquals(3, ConfigReader.getInt(6, path));
        assertEquals(3f, RemoteConfig.getFloat(0f, path), 0f);
        // A value of another type answers the default.
        assertFalse(RemoteConfig.getBoolean(false, path));
    }

    @Test
    public void topicLookupAnswersDefaultThenPutValue() {
        assertFalse(AutopilotConfig.getBoolean("topic-77svj8o1s", "if_have_pet", false));
        assertEquals("rectangle", TopicConfig.getString("topic-1536910516123-679", "btn_style", "rectangle"));

        AutopilotConfig.put("topic-77svj8o1s", "if_have_pet", true);
        AutopilotConfig.put("topic-1536910516123-679", "btn_style", "round");

        assertTrue(AutopilotConfig.getBoolean("topic-77svj8o1s", "if_have_pet", false));
        assertEquals("round", TopicConfig.getString("topic-1536910516123-679", "btn_style", "rectangle"));
    }

    @Test
    public void runFileIsReadAtInit() throws Exception {
        File file = new File(HSApplication.c().getFilesDir(), "remote-config.json");
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"Application/Modules/WiFiSpeedTest\": [\"http://localhost/a\"], \"topic-7705zbeha/if_brand_exposure\": true}");
        }
        AutopilotConfig.init(HSApplication.c());

        assertEquals("http://localhost/a", RemoteConfig.getStringList("Application", "Modules", "WiFiSpeedTest").get(0));
        assertTrue(AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false));
    }

    @Test
    public void weightsAreReadFromAPutMap() {
        String[] path = {"Application", "ContentRecommendRule", "PlacementsA", "AdvanceHeader", "Priority"};
        assertTrue(RemoteConfig.getWeights(path).isEmpty());
        Map<String, Object> weights = new HashMap<>();
        weights.put("ActiveVip", 3);
        RemoteConfig.put(weights, path);

        assertEquals(Integer.valueOf(3), RemoteConfig.getWeights(path).get("ActiveVip"));
    }

    @Test
    public void readyListenerRunsOnInitOrAtOnceAfterIt() {
        final int[] calls = {0};
        AutopilotHelper.ReadyListener listener = new AutopilotHelper.ReadyListener() {
            @Override
            public void onReady() {
                calls[0]++;
            }
        };
        AutopilotHelper.addReadyListener(listener);
        AutopilotConfig.init(HSApplication.c());
        assertEquals(1, calls[0]);
        assertTrue(AutopilotConfig.isConfigReady());

        AutopilotHelper.addReadyListener(listener);
        assertEquals(2, calls[0]);
    }
}

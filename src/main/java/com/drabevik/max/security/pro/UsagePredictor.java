package com.drabevik.max.security.pro;

import android.app.usage.UsageEvents;

import com.bridazo.test.module.smartdock.data.models.PredictionResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Predicts the apps most likely to be opened at a given time from the stored launches of the last
 * seven days. A launch counts when its time of day lies within an hour of the asked time, and more
 * the more recent and the closer in time of day it is.
 */
public class UsagePredictor {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    public List<PredictionResult> predict(long time, int maxSize) {
        List<UsageEvent> launches = UsageStatsDatabase.getInstance()
                .queryEvents(UsageEvents.Event.MOVE_TO_FOREGROUND, time - 7 * DAY);
        long timeOfDay = timeOfDay(time);
        Map<String, Double> scores = new HashMap<>();
        for (UsageEvent event : launches) {
            if (event.timestamp > time) {
                continue;
            }
            long distance = Math.abs(timeOfDay(event.timestamp) - timeOfDay);
            distance = Math.min(distance, DAY - distance);
            if (distance > HOUR) {
                continue;
            }
            double daysAgo = (time - event.timestamp) / (double) DAY;
            double score = (1.0 - distance / (double) (2 * HOUR)) / (1.0 + daysAgo);
            Double old = scores.get(event.packageName);
            scores.put(event.packageName, old == null ? score : old + score);
        }
        List<PredictionResult> results = new ArrayList<>();
        for (Map.Entry<String, Double> entry : scores.entrySet()) {
            results.add(new PredictionResult(entry.getKey(), entry.getValue()));
        }
        Collections.sort(results, new Comparator<PredictionResult>() {
            @Override
            public int compare(PredictionResult a, PredictionResult b) {
                return Double.compare(b.score, a.score);
            }
        });
        return results.size() > maxSize ? new ArrayList<>(results.subList(0, maxSize)) : results;
    }

    private static long timeOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * HOUR + calendar.get(Calendar.MINUTE) * 60 * 1000L
                + calendar.get(Calendar.SECOND) * 1000L;
    }
}

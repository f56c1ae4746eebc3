package com.drabevik.max.security.pro;

/** Reports a number with a tag and runs onReported once the report server has taken it. */
public class SpamCallReporter {

    public static void report(String number, String tag, final Runnable onReported) {
        SpamReportHelper.reportNumber(number, tag, new JsonHttpRequest.ConnectionListener() {
            @Override
            public void onConnectionFinished(JsonHttpRequest connection) {
                if (onReported != null) {
                    onReported.run();
                }
            }

            @Override
            public void onConnectionFailed(JsonHttpRequest connection, ConnectionError error) {
                Logger.log("SpamCallReporter", "report failed " + error);
            }
        });
    }
}

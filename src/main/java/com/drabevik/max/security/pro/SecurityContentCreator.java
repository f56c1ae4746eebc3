/*
 * Supplies in-app Security content for the recommend rules. offerContent reports synchronously
 * whether the content may be shown, and createContent wraps the given argument in a
 * PlacementHandler. It may be shown only when the remote Enable flag is on, the configured
 * interval since the stored last promotion time has passed, and the last scan is at least 72 hours
 * (259200000 ms) old.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

public class SecurityContentCreator implements ContentCreatorWithArg {
    @Override
    public String getContentType() {
        return "Security";
    }

    @Override
    public ContentWithArg createContent(String arg) {
        return new PlacementHandler(arg);
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(isValid());
    }

    private boolean isValid() {
        boolean isValid = false;
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Security", "Enable"})) {
            Logger.debug("RR_CONTENT", "SecurityContentCreator isValid() result = " + false + ". reason: is not enabled in config");
        } else {
            float hours = RemoteConfig.getFloat(0.0f, new String[]{"Application", "ContentRecommendRule", "Content", getContentType(), "TimeIntervalInHour"});
            // Hours may be fractional: 1.5 gives 5400000 ms. With the default of 0, this gate
            // blocks only when the stored promotion time lies in the future, and a missing stored
            // time of 0 passes.
            long interval = (long) (hours * 60.0f * 60.0f * 1000.0f);
            long lastPromotionTime = PrefsHelper.getInstance(HSApplication.c(), "optimizer_security_content").getLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", 0L);
            if (System.currentTimeMillis() - lastPromotionTime < interval) {
                Logger.debug("RR_CONTENT", "SecurityContentCreator isValid() result = " + false + ". reason: is not enabled in config");
            } else if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.c()) < 259200000L) {
                // the last scan is less than three days old
                Logger.debug("RR_CONTENT", "SecurityContentCreator isValid() result = " + false + ". reason: security scan not expired");
            } else {
                Logger.debug("RR_CONTENT", "SecurityContentCreator isValid() result = true");
                isValid = true;
            }
        }
        return isValid;
    }
}

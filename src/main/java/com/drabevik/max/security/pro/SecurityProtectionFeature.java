/*
 * Turns the security scan risk level into an open state and builds the matching title, description
 * and action. It is the only feature whose state can be 1 or 2. When it is not in state 4, the
 * controller lets it alone decide the level. The title and description branch on the state, and
 * performAction routes by whether a scan has run and how many issues it found.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;

public class SecurityProtectionFeature implements ProtectionFeature {


    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getFeatureKey() {
        return "FEATURE_SECURITY";
    }

    @Override
    public SpannableString getTitle(HSAppCompatActivity activity) {
        SpannableString spannableString;
        int state = getOpenState();
        // Every state except 4 colors the whole title with a fixed color span, from index 0 to the
        // end of the text.
        if (state == 4) {
            String summary = HSApplication.getContext().getString(R.string.afi);
            spannableString = new SpannableString(summary);
        } else {
            String summary;
            if (state == 0) {
                int count = SecurityStatus.getIssueCount();
                // State 0 uses a singular string for exactly one issue, and a string formatted
                // with the count for any other count, including 0.
                if (count == 1) {
                    summary = activity.getString(R.string.yk);
                } else {
                    summary = activity.getString(R.string.yl, count);
                }
            } else if (state == 2) {
                summary = activity.getString(R.string.afh);
            } else {
                // Reached for state 1, the only state left.
                summary = activity.getString(R.string.amz);
            }
            spannableString = new SpannableString(summary);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#da4444")), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;

    }

    @Override
    public int getOpenState() {
        int status;
        // Risk 0 maps to 4, 10 to 1 and 100 to 2; any other value gives 0, which makes the
        // controller return level 0.
        switch (SecurityStatus.getRiskLevel()) {
            case 0:
                status = 4;
                break;
            case 10:
                status = 1;
                break;
            case 100:
                status = 2;
                break;
            default:
                status = 0;
                break;
        }
        return status;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.acl;
    }

    @Override
    public int getHintTextRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.afv;
    }

    @Override
    public String getDescription(HSAppCompatActivity activity) {
        int level = getOpenState();
        int res;
        if (level == 4) {
            res = R.string.aha;
        } else if (level == 2) {
            res = R.string.ahb;
        } else {
            // States 0 and 1 share this description.
            res = R.string.ah_;
        }
        return activity.getString(res);
    }

    @Override
    public boolean performAction(HSAppCompatActivity activity) {
        // Three routes: if no scan has run, the scan opens; if the issue count is 0 or less, the
        // done page opens; otherwise the scan result screen opens.
        if (SecurityProvider.hasScanned(activity)) {
            if (SecurityStatus.getIssueCount() <= 0) {
                DoneActivityLauncher.launch(activity, "Security", activity.getString(R.string.ahc), activity.getString(R.string.ag2), activity.getString(R.string.afz));
            } else {
                Intent intent = new Intent(activity, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
                // Passes the negation of isScanResultShown as the first scan flag.
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isScanResultShown(HSApplication.getContext()));
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(new Intent(activity, SecurityScanActivity.class));
        }
        return false;
    }

    @Override
    public boolean canMarkDone() {
        return false;
    }

    @Override
    public void markDone() {

    }

}

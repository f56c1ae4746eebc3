/*
 * Memory-usage content card shown in two placements, each showing the used-memory percent passed
 * in at construction. getContentView builds the standard card and getAppLockContentView the
 * app-lock one. Each logs a Content_Viewed event and stores the display time in the
 * optimizer_memory_content preferences, which MemoryContentCreator and MemoryContentFactory read
 * to space out later displays. A click on the standard card sets dynamic content for the
 * user-present placement and notifies the content URI. A click on the app-lock card opens a prompt
 * dialog, scans app memory, shows the size found and kills the scanned apps. Both click paths
 * report the click to the host through finishPlacement.
 */
package com.drabevik.max.security.pro;

import android.graphics.Color;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.bridazo.test.view.FlashButton;

import java.util.List;

public class MemoryContent implements ContentCard, ContentWithArg {

    /**
     * Used-memory percentage as computed by the creating class; shown followed by a percent sign,
     * or by R.string.lh in the app-lock view.
     */
    private int percent;
    /**
     * Set only by the two-argument constructor and parsed as a Uri when the standard card is
     * clicked; the one-argument constructor leaves it null.
     */
    private String contentUri;

    public MemoryContent(int percent) {
        this.percent = percent;
    }

    public MemoryContent(int percent, String cloudConfig) {
        this.percent = percent;
        this.contentUri = cloudConfig;
    }

    /**
     * Reports the click to the host with the fixed content type Memory.
     */
    private void finishPlacement(ContentCardHost host) {
        host.onContentClick(getContentType());
    }

    /**
     * Writes the same file and key the creators read, so each display restarts their
     * TimeIntervalInHour wait.
     */
    private void saveLastDisplayTimestamp() {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_memory_content")
                .putLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
    }

    private void openAppLockPage(final ContentCardHost host) {
        final AppLockPromptDialog dialog = new AppLockPromptDialog();
        // The listener dismisses the dialog whether the boost finishes or is cancelled.
        dialog.show("AppLock_Memory", BitmapUtils.getString(R.string.z1), BitmapUtils.getString(R.string.a46), new FastBoostView.BoostListener() {
            @Override
            public void onBoostFinished() {
                dialog.dismiss();
            }

            @Override
            public void onBoostCancelled() {
                dialog.dismiss();
            }
        });
        AppMemoryManager.getInstance().setFilter(AppMemoryFilter.create(false));
        AppMemoryManager.getInstance().scan((AppMemoryManager.ScanListener) new AppMemoryManager.MemoryScanCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFailed(int code, String msg) {
                // On scan failure the dialog summary is set to an empty string.
                dialog.setSummary("");
            }

            @Override
            public void onSucceeded(List<HSAppMemory> list, long pkgSize) {
                CharSequence summary = "";
                // An empty result list leaves the summary empty; otherwise only the formatted
                // pkgSize at the start is bold, from index 0 to its length.
                if (!list.isEmpty()) {
                    String sizeStr = new ByteSizeFormatter(pkgSize).displayText;
                    SpannableStringBuilder builder = new SpannableStringBuilder(sizeStr + " " + BitmapUtils.getString(R.string.a44));
                    builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sizeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    summary = builder;
                }
                dialog.setSummary(summary);

                // Release the memory of the scanned apps; the result is not used
                AppMemoryManager.getInstance().killApps(list, new AppMemoryManager.MemoryScanCallback() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> list, long pkgSize) {
                    }

                    @Override
                    public void onProgressUpdated(int index, int total, HSAppMemory appMemory) {
                    }
                });
            }

            @Override
            public void onProgressUpdated(int index, int total, HSAppMemory appMemory) {
            }
        });

        // These run right after scan() returns, not from its callbacks, so the host and analytics
        // get the click whatever the scan outcome.
        finishPlacement(host);
        Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "AppLock_" + getContentType()});
    }

    private View buildContentView(final ContentCardHost host) {
        // Inflated from the application context with no parent, so the inflater does not apply the
        // root layout parameters.
        View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.p2, null);
        ((ImageView) view.findViewById(R.id.r1)).setImageDrawable(
                VectorDrawableCompat.create(HSApplication.c().getResources(),
                        R.drawable.a2q, null));
        String content = HSApplication.c().getString(R.string.a48, String.valueOf(percent) + "%");
        SpannableString spannableString = new SpannableString(content);
        // Finds the percent text, e.g. 73% for percent 73, in the formatted string. If a
        // translation leaves it out, indexOf returns -1 and the text is shown without the typeface
        // and color spans.
        int index = content.indexOf(String.valueOf(percent) + "%");
        if (index >= 0) {
            spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), index,
                    index + (String.valueOf(percent) + "%").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(HSApplication.c().getResources().getColor(R.color.l5)),
                    index, index + (String.valueOf(percent) + "%").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) view.findViewById(R.id.r_)).setText(spannableString);
        Button button = (Button) view.findViewById(R.id.qz);
        button.setText(HSApplication.c().getString(R.string.z2));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClicked(host);
            }
        });
        return view;
    }

    private void onContentClicked(ContentCardHost host) {
        // Logs under SmartLock_Memory, matching the view event logged by getContentView.
        Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "SmartLock_" + getContentType()});
        UserPresentPlacementProvider.setDynamicContent(new MemoryDynamicContent());
        finishPlacement(host);

        // Uri.parse receives contentUri, so this click path relies on the object having been built
        // with the two-argument constructor.
        HSApplication.c().getContentResolver().notifyChange(Uri.parse(contentUri), null);
    }

    @Override
    public String getContentType() {
        return "Memory";
    }

    @Override
    public View getContentView(ContentCardHost host) {
        // Logging and saving the timestamp happen each time a view is requested, before the view
        // is built.
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "SmartLock_" + getContentType()});
        saveLastDisplayTimestamp();
        return buildContentView(host);
    }

    @Override
    public void onContentShown() {

    }

    @Override
    public void onContentHidden() {

    }

    @Override
    public void release() {
    }

    @Override
    public View getAppLockContentView(final ContentCardHost host) {
        Logger.d("RR_CONTENT", "MemoryContent getContentViewForAppLock()");
        View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.od, null);
        final TextView topView = view.findViewById(R.id.ar9);
        final TextView descriptionView = view.findViewById(R.id.ar7);
        AppCompatImageView bottomView = view.findViewById(R.id.ar8);
        FlashButton button = view.findViewById(R.id.ar6);

        topView.setText(R.string.lj);
        // Here the percent text is the number followed by R.string.lh rather than a literal
        // percent sign; the red span is applied only when the description contains it.
        String percentText = String.valueOf(percent) + HSApplication.c().getString(R.string.lh);
        String descriptionText = HSApplication.c().getString(R.string.li, percentText);
        int index = descriptionText.indexOf(percentText);
        if (index < 0) {
            descriptionView.setText(descriptionText);
        } else {
            SpannableString ss = new SpannableString(descriptionText);
            ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + percentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(ss);
        }
        bottomView.setImageResource(R.drawable.a7t);
        // Both the R.id.bhl view and the flashing button lead to openAppLockPage.
        view.findViewById(R.id.bhl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("RR_CONTENT", "MemoryContent getContentViewForAppLock() ViewGroup is clicked");
                openAppLockPage(host);
            }
        });
        button.setText(R.string.lg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("RR_CONTENT", "MemoryContent getContentViewForAppLock() Button is clicked");
                openAppLockPage(host);
            }
        });
        button.setRepeatCount(5);
        button.startFlash();

        // Shares the timestamp write with getContentView, so showing either placement resets the
        // display interval.
        saveLastDisplayTimestamp();
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "AppLock_" + getContentType()});
        return view;
    }
}

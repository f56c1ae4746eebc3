package com.drabevik.max.security.pro;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;

/**
 * Shows the battery saver's force-stop run: the app being stopped, how many are done, and the
 * minutes saved so far. When the run ends the detail screen refreshes with the minutes saved.
 */
public class CleanProgressDialog extends Dialog {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    private final Context owner;
    private final int totalCount;
    private final ImageView iconView;
    private final TextView textView;
    private final ProgressBar progressBar;
    private int state = STATE_IDLE;
    private int doneCount;
    private int savedMinutes;

    public CleanProgressDialog(Context context, int totalCount) {
        super(context);
        this.owner = context;
        this.totalCount = totalCount;
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        layout.addView(iconView, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(Math.max(1, totalCount));
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public int getState() {
        return state;
    }

    /** The run starts with this package; showIcon also shows its icon. */
    public void startProgress(String packageName, boolean showIcon) {
        state = STATE_RUNNING;
        showPackage(packageName, showIcon);
    }

    /**
     * One more package was stopped, saving the given minutes; the next package is shown, or the
     * run ends when there is none.
     */
    public void updateProgress(String nextPackageName, int minutesSaved) {
        doneCount++;
        savedMinutes += minutesSaved;
        progressBar.setProgress(doneCount);
        if (nextPackageName != null) {
            showPackage(nextPackageName, true);
            return;
        }
        state = STATE_FINISHED;
        dismiss();
        if (owner instanceof BatterySaverDetailActivity) {
            ((BatterySaverDetailActivity) owner).refreshContent(savedMinutes);
        }
    }

    public void onCleanFailed() {
        state = STATE_FAILED;
        textView.setText(R.string.clean_progress_failed);
        setCancelable(true);
    }

    private void showPackage(String packageName, boolean showIcon) {
        PackageManager pm = getContext().getPackageManager();
        CharSequence name = packageName;
        try {
            name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            iconView.setImageDrawable(showIcon ? pm.getApplicationIcon(packageName) : null);
        } catch (PackageManager.NameNotFoundException e) {
            iconView.setImageDrawable(null);
        }
        textView.setText(getContext().getString(R.string.clean_progress_text, name, doneCount, totalCount));
    }
}

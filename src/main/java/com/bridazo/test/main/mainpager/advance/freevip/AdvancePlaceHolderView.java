/*
 * Fills a header card with three pieces of content: a greeting picked by the hour of day, the
 * number of days since the app was first installed (with the number drawn in a highlight color and
 * a bold typeface), and a title whose text and color depend on whether the user is VIP. Any of the
 * three constructors inflates the layout, binds the child views, loads the Lottie animation and
 * fills the content once. Each later refresh() from the host plays the animation the first time
 * only, logs a banner-view event for VIP users and recomputes all the text. The install time is
 * looked up once and kept in a field, and the typeface span is created once and reused.
 */
package com.bridazo.test.main.mainpager.advance.freevip;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.FontProvider;
import com.drabevik.max.security.pro.HeaderView;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.StringFormatter;
import com.drabevik.max.security.pro.VipStateManager;
import com.bridazo.test.view.LottieView;

import java.util.Calendar;

public class AdvancePlaceHolderView extends FrameLayout implements HeaderView {
    private Context context;

    private TextView greetingView;
    private TextView daysView;
    private TextView titleView;
    private LottieView lottieView;

    private CustomTypefaceSpan typefaceSpan;

    /**
     * -1 means the install time has not been looked up yet; updateContent() replaces it on its
     * first run and keeps it for the view's lifetime.
     */
    private long installTime = -1L;

    /**
     * Stays true until the first refresh(), so the header animation plays only once per view.
     */
    private boolean animationPending = true;

    public AdvancePlaceHolderView(Context context) {
        super(context);
        initView(context);
    }

    public AdvancePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdvancePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, and the views must be bound before updateContent(), which
     * uses every one of them.
     */
    private void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.et, this);

        greetingView = (TextView) findViewById(R.id.a84);
        daysView = (TextView) findViewById(R.id.a85);
        titleView = (TextView) findViewById(R.id.a87);

        lottieView = (LottieView) findViewById(R.id.ag0);
        lottieView.setAnimation("lottie/advance_header_cape.json", "lottie/exit_splash_cape_images");

        updateContent();
    }

    private void updateContent() {
        if (VipStateManager.getInstance().isVipUser()) {
            titleView.setText(R.string.nl);
            titleView.setTextColor(ResourceCompat.getColor(context, R.color.ga));
        } else {
            titleView.setText(R.string.nk);
            titleView.setTextColor(ResourceCompat.getColor(context, R.color.g_));
        }

        // If the package cannot be found, the current time stands in for the install time, which
        // makes the day count come out as 1.
        if (installTime == -1L) {
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ex) {
                installTime = System.currentTimeMillis();
            }
        }

        // Counts whole 24-hour blocks since install, plus one. For example, 36 hours after install
        // gives 129600000 / 86400000 = 1 by integer division, then +1 = 2. Right after install it
        // gives 1.
        int days = (int) ((System.currentTimeMillis() - installTime) / DateUtils.DAY_IN_MILLIS + 1);
        String text = context.getResources().getQuantityString(R.plurals.a_, days, days);
        // The number is formatted on its own so it can be found inside the plural text. If it is
        // not found, start is -1 and the text is shown with no styling.
        String formattedDays = StringFormatter.format(context, "%d", days);

        int start = text.indexOf(formattedDays);
        int end = start + formattedDays.length();

        SpannableString spannable = new SpannableString(text);
        if (start >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceCompat.getColor(context, R.color.n5));

            // Created on the first styled update and then set on every new SpannableString.
            if (typefaceSpan == null) {
                typefaceSpan = new CustomTypefaceSpan("", FontProvider.getTypeface("fonts/TitilliumWeb-Bold.ttf"));
            }

            spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        daysView.setText(spannable);

        // Hours 5–11 pick the first greeting and 12–17 the second. Every other hour, such as 18–23
        // and 0–4, falls to the third, so 4 a.m. gets the evening one.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting;
        if (now >= 5 && now < 12) {
            greeting = context.getString(R.string.th);
        } else if (now >= 12 && now < 18) {
            greeting = context.getString(R.string.tf);
        } else {
            greeting = context.getString(R.string.tg);
        }
        greetingView.setText(greeting);
    }

    @Override
    public void refresh() {
        if (animationPending) {
            lottieView.play();
            animationPending = false;
        }

        if (VipStateManager.getInstance().isVipUser()) {
            Analytics.logEvent("Tab_Advanced_Vip_Banner_Viewed");
        }

        // Recomputing on each refresh keeps the day count and greeting current while the same view
        // instance stays attached.
        updateContent();
    }

    @Override
    public View getView() {
        return this;
    }

}

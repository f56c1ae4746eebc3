/*
 * A settings screen for the smart dock. onCreate sets up a toolbar with a tinted navigation icon
 * that finishes the activity. onStart fills a RecyclerView with one FeatureSection holding a
 * notification-bar card and a popup card. Because the list is built in onStart, a fresh adapter
 * replaces the old one every time the activity becomes visible again.
 */
package com.bridazo.test.module.smartdock.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drabevik.max.security.pro.FeatureSection;
import com.drabevik.max.security.pro.NotificationBarCardDelegate;
import com.drabevik.max.security.pro.PopupCardDelegate;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SettingAdapter;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.ExternalAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SmartDockSettingActivity extends ExternalAppCompatActivity {

    /**
     * Creates a new section list and adapter on every call and replaces the RecyclerView's
     * previous adapter. The section is titled by a string resource, and its two delegates are
     * added in this order.
     */
    private void registerLanguageObserver() {
        List<FeatureSection> elementsList = new ArrayList<>();
        FeatureSection settingElement = new FeatureSection(R.string.akj);
        settingElement.addItem(new NotificationBarCardDelegate());
        settingElement.addItem(new PopupCardDelegate());
        elementsList.add(settingElement);

        SettingAdapter adapter = new SettingAdapter(this, elementsList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.b4s);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e3);
        // The id is read from com.facebook.ads.R, so it must resolve to the Toolbar inside layout
        // e3, or the calls below throw.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.aku));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.j4, null);
        // SRC_ATOP tints the vector icon with the same colour used for the title text.
        drawable.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate has set the content view, so findViewById for the list succeeds.
        registerLanguageObserver();
    }
}

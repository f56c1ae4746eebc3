package com.bridazo.test.module.security.scanresult;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SecurityStatus;
import com.drabevik.max.security.pro.AppUninstaller;
import com.drabevik.max.security.pro.Card;
import com.drabevik.max.security.pro.CardActions;
import com.drabevik.max.security.pro.CardSpecRegistry;
import com.ihs.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan result: the issue count, each flagged app with uninstall and ignore, the issue cards of
 * the card feed, and the way to the ignored apps. An app gone since the last look counts as a
 * fixed threat.
 */
public class ScanResultActivity extends HSAppCompatActivity {

    private ViewGroup threatList;
    private TextView summaryView;
    private AppUninstaller uninstaller;
    private final List<Card> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_scan_result);
        threatList = (ViewGroup) findViewById(R.id.security_result_threats);
        summaryView = (TextView) findViewById(R.id.security_result_summary);
        findViewById(R.id.security_result_ignore_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScanResultActivity.this, SecurityIgnoreListActivity.class));
            }
        });
        SecurityProvider.setScanResultShown(this, true);
        bindCards();
    }

    private void bindCards() {
        final ViewGroup cardList = (ViewGroup) findViewById(R.id.security_result_cards);
        for (final Card card : CardSpecRegistry.getInstance().createCards()) {
            final RecyclerView.ViewHolder holder = card.createViewHolder(this);
            card.bindViewHolder(this, holder, cards.size(), new CardActions() {
                @Override
                public void onActionStart() {
                }

                @Override
                public void onActionDone() {
                    cardList.removeView(holder.itemView);
                }

                @Override
                public void onRemindLater() {
                    cardList.removeView(holder.itemView);
                }

                @Override
                public void onIgnore() {
                    cardList.removeView(holder.itemView);
                }
            });
            cardList.addView(holder.itemView);
            card.onCardShown(this);
            cards.add(card);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Card card : cards) {
            card.onCardDestroyed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (uninstaller != null) {
            uninstaller.checkResult();
        }
        bindThreats();
    }

    private void bindThreats() {
        PackageManager packageManager = getPackageManager();
        threatList.removeAllViews();
        for (final String packageName : SecurityProvider.getVirusPackages(this)) {
            CharSequence label;
            try {
                label = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                SecurityProvider.removeVirusPackage(this, packageName);
                SecurityProvider.addFixedCount(this, 1);
                continue;
            }
            View row = LayoutInflater.from(this).inflate(R.layout.security_app_row, threatList, false);
            ((TextView) row.findViewById(R.id.security_row_name)).setText(label);
            Button uninstall = (Button) row.findViewById(R.id.security_row_action);
            uninstall.setText(R.string.security_alert_uninstall);
            uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<HSAppInfo> apps = new ArrayList<>();
                    apps.add(new HSAppInfo(packageName));
                    uninstaller = new AppUninstaller(ScanResultActivity.this, apps, null);
                    uninstaller.start();
                }
            });
            Button ignore = (Button) row.findViewById(R.id.security_row_second_action);
            ignore.setVisibility(View.VISIBLE);
            ignore.setText(R.string.security_alert_ignore);
            ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecurityProvider.addIgnoredApp(ScanResultActivity.this, packageName);
                    bindThreats();
                }
            });
            threatList.addView(row);
        }
        int issues = SecurityStatus.getIssueCount();
        summaryView.setText(issues > 0 ? getResources().getQuantityString(R.plurals.security_issues_found, issues, issues)
                : getString(R.string.security_result_safe));
    }
}

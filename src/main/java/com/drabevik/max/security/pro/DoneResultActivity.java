package com.drabevik.max.security.pro;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;

import java.util.List;

/**
 * The result page after a module's task: its titles, the cards of the done card registry, the
 * "Done" native ad when one comes, and the first rate pop-up that fits the module.
 */
public class DoneResultActivity extends HSAppCompatActivity implements CardContext {
    private List<CardProvider> cards;
    private ContentCard content;
    private AdLoader adLoader;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.done_result_page);
        final String moduleName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.done_label_title)).setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));
        ((TextView) findViewById(R.id.done_label_subtitle)).setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE"));

        showContent();
        cards = DoneCardFactoryRegistry.getInstance().createCards(moduleName);
        RecyclerView cardList = findViewById(R.id.done_card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardList.setAdapter(new CardAdapter());

        loadAd();
        DoneActivityLauncher.onDonePageShown();
        Analytics.logEvent("DonePage_Viewed", "Entrance", String.valueOf(moduleName), "Content", "CardList");
        RateAlertPopupRegistry.getInstance().showPopup(this, moduleName);
    }

    /** The result page's content card, above the cards, when a registered content applies. */
    private void showContent() {
        content = ResultPageRegistry.getInstance().createContent();
        if (content == null) {
            return;
        }
        ViewGroup container = findViewById(R.id.done_content_container);
        View view = content.getContentView(new ContentCardHost() {
            @Override
            public void onContentClick(String name) {
                finish();
            }
        });
        if (view != null) {
            container.addView(view);
            container.setVisibility(View.VISIBLE);
            content.onContentShown();
        }
    }

    private void loadAd() {
        if (AdStateManager.getInstance().isAdFree()) {
            return;
        }
        adLoader = AdManager.createLoader("Done");
        adLoader.load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd> ads) {
                if (isFinishing() || ads.isEmpty()) {
                    return;
                }
                nativeAd = ads.get(0);
                NativeAdViews.showNativeAd(nativeAd, (ViewGroup) findViewById(R.id.done_ad_container), null);
            }

            @Override
            public void onAdFinished(AdPlacementError error) {
                adLoader = null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.cancel();
        }
        if (nativeAd != null) {
            nativeAd.release();
        }
        for (CardProvider card : cards) {
            card.onRecycled();
        }
        if (content != null) {
            content.onContentHidden();
        }
    }

    /** Each card is its own view type, so every card creates and binds its own holder. */
    private class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return cards.get(viewType).createViewHolder(DoneResultActivity.this, DoneResultActivity.this, parent);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            cards.get(position).bindViewHolder(DoneResultActivity.this, DoneResultActivity.this, holder, position);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}

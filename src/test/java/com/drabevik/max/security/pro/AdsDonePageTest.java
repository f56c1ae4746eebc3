package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The done page after a module's task: its titles and cards, and no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsDonePageTest {

    private static CardProviderFactory factory(final String name, final boolean enabled) {
        return new CardProviderFactory() {
            @Override
            public CardProvider createCard() {
                return new CardProvider() {
                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public boolean isEnabled() {
                        return enabled;
                    }

                    @Override
                    public int getLayoutId() {
                        return DoneCardViewHolder.getLayoutId();
                    }

                    @Override
                    public CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
                        return new DoneCardViewHolder(DoneCardViewHolder.createView(context, parent));
                    }

                    @Override
                    public void bindViewHolder(Context context, CardContext cardContext, CardViewHolder holder, int position) {
                        ((DoneCardViewHolder) holder).titleView.setText(name);
                    }

                    @Override
                    public void onRecycled() {
                    }
                };
            }

            @Override
            public String getCardName() {
                return name;
            }
        };
    }

    @Test
    public void donePageAfterBoostShowsItsCardsWithNoAd() {
        new NativePlacementActivator().activate("Done").commit();
        TestRegistries.clear(DoneCardFactoryRegistry.getInstance(), PromoteContentRegistry.getInstance(), ResultPageRegistry.getInstance());
        DoneCardFactoryRegistry.getInstance().register(factory("MemoryBoost", true));
        DoneCardFactoryRegistry.getInstance().register(factory("Cpu", true));
        DoneCardFactoryRegistry.getInstance().register(factory("Battery", false));
        DoneCardFactoryRegistry.getInstance().register(factory("PhotoVault", true));
        Activity boost = Robolectric.buildActivity(Activity.class).setup().get();

        DoneActivityLauncher.launch(boost, "MemoryBoost", "Boost", "Done", "120 MB freed");

        Intent next = shadowOf(boost).getNextStartedActivity();
        assertEquals(DoneResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MemoryBoost", PendingStateManager.getInstance().getPending());
        DoneResultActivity page = Robolectric.buildActivity(DoneResultActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("120 MB freed", ((TextView) page.findViewById(R.id.done_label_subtitle)).getText().toString());
        RecyclerView cards = page.findViewById(R.id.done_card_list);
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        // The module's own card and the disabled one stay out.
        assertEquals(2, cards.getChildCount());
        assertEquals("Cpu", ((TextView) cards.getChildAt(0).findViewById(R.id.done_card_title)).getText().toString());
        // No ad came, so the ad slot stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.done_ad_container).getVisibility());
    }
}

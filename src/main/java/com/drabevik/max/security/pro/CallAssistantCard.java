package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * Card that offers the call assistant. Its button turns the assistant on where the permissions are
 * held, else opens the promotion, which asks for them and then opens the assistant.
 */
public class CallAssistantCard implements Card {

    @Override
    public String getCardName() {
        return "CallAssistant";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.call_assistant_card;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public boolean isCardActive(HSAppCompatActivity activity) {
        return CallPermissionChecker.isCallAssistantEnabled() && CallPermissionChecker.hasPermissions();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(getLayoutResId(), null)) {
        };
    }

    @Override
    public void bindViewHolder(final HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, final CardActions cardActions) {
        holder.itemView.findViewById(R.id.call_assistant_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActions != null) {
                    cardActions.onActionStart();
                }
                enableCard(activity, new CardEnableListener() {
                    @Override
                    public void onResult(boolean enabled) {
                        if (enabled && cardActions != null) {
                            cardActions.onActionDone();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void enableCard(HSAppCompatActivity activity, CardEnableListener cardEnableListener) {
        if (CallPermissionChecker.hasPermissions()) {
            SettingProvider.setCallAssistantEnabled(activity, true);
            cardEnableListener.onResult(true);
        } else {
            CallAssistantEntryRule.startPromotion(activity, "entrance");
            cardEnableListener.onResult(false);
        }
    }

    @Override
    public void onCardShown(HSAppCompatActivity activity) {
    }

    @Override
    public void onCardDestroyed() {
    }
}

package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * The more-menu of a feed card: remind me later, or ignore the card.
 */
public class CardMenuPopup {
    private final Context context;

    public CardMenuPopup(Context context) {
        this.context = context;
    }

    public void show(View anchor, final Runnable onRemindLater, final Runnable onIgnore) {
        PopupMenu menu = new PopupMenu(context, anchor);
        final MenuItem remindLater = menu.getMenu().add(R.string.card_menu_remind_later);
        menu.getMenu().add(R.string.card_menu_ignore);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item == remindLater) {
                    onRemindLater.run();
                } else {
                    onIgnore.run();
                }
                return true;
            }
        });
        menu.show();
    }
}

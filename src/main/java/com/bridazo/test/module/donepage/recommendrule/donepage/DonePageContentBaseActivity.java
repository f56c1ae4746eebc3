package com.bridazo.test.module.donepage.recommendrule.donepage;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Base of the pages that a done page opens to promote one content. It reads the titles, the
 * module and the origin that the module entry passed on.
 */
public abstract class DonePageContentBaseActivity extends HSAppCompatActivity {
    protected String toolbarTitle;
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;
    /** The module whose task finished. */
    protected String entrance;
    protected String origin;

    /** The name of the promoted content, for the events. */
    protected abstract String getPromoteName();

    /** Called once the layout is set; pages under a see-through status bar pad their header. */
    protected void setStatusBarPadding() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        toolbarTitle = getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        labelTitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        entrance = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = getIntent().getStringExtra("EXTRA_KEY_ORIGIN");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBarPadding();
    }
}

/*
 * Shows the safe-browsing settings screen, where two stored values from SafeBrowsingHelper are
 * displayed as text and changed through radio-button dialogs. One is the engine type, from 1 to 3,
 * and the other is the erase-time type, from 1 to 4. On creation the activity builds the toolbar
 * and fills both labels from the stored values. Tapping either row creates a fresh dialog, which
 * preselects the stored value and reports the user's pick through its listener. Each callback
 * updates the label, dismisses the dialog through the base class and only then writes the value
 * back, so the label and stored value change together.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingHelper;

public class SafeBrowsingSettingActivity extends SafeBrowsingBaseActivity {
    /**
     * Replaced by a new instance on every tap of the mode row; only the latest one is kept.
     */
    private ModeDialog modeDialog;
    private LevelDialog levelDialog;
    private TextView modeText;
    private TextView levelText;

    /**
     * Dialog for the engine type: its three buttons map in order to the values 1, 2 and 3 read by
     * getEngineType and written by setEngineType.
     */
    static class LevelDialog extends BaseDialog {

        interface OnLevelSelectedListener {
            void onLevelSelected(int level);
        }

        private RadioGroup levelGroup;
        private RadioButton levelButton1;
        private RadioButton levelButton2;
        private RadioButton levelButton3;
        /**
         * Stays 0 until the user checks a button; the group handles only the three ids below.
         */
        private int selectedLevel;

        private OnLevelSelectedListener listener;

        private LevelDialog(Context context) {
            super(context);
        }

        private void setListener(OnLevelSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.h2);
            levelGroup = (RadioGroup) findViewById(R.id.uq);
            levelButton1 = (RadioButton) findViewById(R.id.au0);
            levelButton2 = (RadioButton) findViewById(R.id.atz);
            levelButton3 = (RadioButton) findViewById(R.id.au1);

            // The stored level is checked before the change listener is attached, so this initial
            // check fires no callback and does not close the dialog at once; a stored value
            // outside 1 to 3 leaves every button unchecked.
            switch (SafeBrowsingHelper.getEngineType()) {
            case 1:
                levelButton1.setChecked(true);
                break;
            case 2:
                levelButton2.setChecked(true);
                break;
            case 3:
                levelButton3.setChecked(true);
                break;
            }

            levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked button back to its level; for example, checking the second
                    // button gives 2, which the activity then shows and saves.
                    switch (checkedId) {
                    case R.id.au0:
                        selectedLevel = 1;
                        break;
                    case R.id.atz:
                        selectedLevel = 2;
                        break;
                    case R.id.au1:
                        selectedLevel = 3;
                        break;
                    }
                    if (listener != null) {
                        listener.onLevelSelected(selectedLevel);
                    }
                }
            });
        }
    }

    /**
     * Dialog for the erase-time type, built like LevelDialog but with four buttons mapped in order
     * to the values 1 to 4 of getEraseTimeType and setEraseTimeType.
     */
    static class ModeDialog extends BaseDialog {

        interface OnModeSelectedListener {
            void onModeSelected(int mode);
        }

        private RadioGroup modeGroup;
        private RadioButton modeButton1;
        private RadioButton modeButton2;
        private RadioButton modeButton3;
        private RadioButton modeButton4;
        private int selectedMode;

        private OnModeSelectedListener listener;

        ModeDialog(Context context) {
            super(context);
        }

        private void setListener(OnModeSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.h8);
            modeGroup = (RadioGroup) findViewById(R.id.vc);
            modeButton1 = (RadioButton) findViewById(R.id.au2);
            modeButton2 = (RadioButton) findViewById(R.id.au3);
            modeButton3 = (RadioButton) findViewById(R.id.au4);
            modeButton4 = (RadioButton) findViewById(R.id.au5);

            // Preselected before the listener is attached, as in LevelDialog; a value outside 1 to
            // 4 leaves all four unchecked.
            switch (SafeBrowsingHelper.getEraseTimeType()) {
            case 1:
                modeButton1.setChecked(true);
                break;
            case 2:
                modeButton2.setChecked(true);
                break;
            case 3:
                modeButton3.setChecked(true);
                break;
            case 4:
                modeButton4.setChecked(true);
                break;
            }

            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                    case R.id.au2:
                        selectedMode = 1;
                        break;
                    case R.id.au3:
                        selectedMode = 2;
                        break;
                    case R.id.au4:
                        selectedMode = 3;
                        break;
                    case R.id.au5:
                        selectedMode = 4;
                        break;
                    }
                    if (listener != null) {
                        listener.onModeSelected(selectedMode);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        getWindow().setBackgroundDrawable(null);
        // Must run after setContentView, because every view it looks up comes from that layout.
        showTimeToast();
    }

    /**
     * Maps an engine type to its label string; any value outside 1 to 3 leaves the current text
     * unchanged.
     */
    private void setLevelText(int level) {
        switch (level) {
        case 1:
            levelText.setText(getString(R.string.va));
            break;
        case 2:
            levelText.setText(getString(R.string.pa));
            break;
        case 3:
            levelText.setText(getString(R.string.vb));
            break;
        }
    }

    /**
     * Same mapping for the erase-time type, 1 to 4; other values leave the text as it was.
     */
    private void setModeText(int modeType) {
        switch (modeType) {
        case 1:
            modeText.setText(getString(R.string.pc));
            break;
        case 2:
            modeText.setText(getString(R.string.pd));
            break;
        case 3:
            modeText.setText(getString(R.string.pe));
            break;
        case 4:
            modeText.setText(getString(R.string.pf));
            break;
        }
    }

    /**
     * Sets up the toolbar, whose tinted navigation icon closes the activity. Then fills both
     * labels from the stored values and attaches the row handlers that open the dialogs.
     */
    private void showTimeToast() {
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.r2));
        toolbar.setTitle(getString(R.string.ac4));
        Drawable cleanIcon = VectorDrawableCompat.create(getResources(), R.drawable.j6,
                null);
        // SRC_ATOP keeps the vector's shape but paints it in the title colour.
        cleanIcon.setColorFilter(getResources().getColor(R.color.r2), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(cleanIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        levelText = (TextView) findViewById(R.id.b3q);
        modeText = (TextView) findViewById(R.id.b3s);
        setLevelText(SafeBrowsingHelper.getEngineType());
        setModeText(SafeBrowsingHelper.getEraseTimeType());
        findViewById(R.id.b3r).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                modeDialog = new ModeDialog(SafeBrowsingSettingActivity.this);
                showDialog(modeDialog);
                if (modeDialog != null) {
                    // The listener is attached right after showDialog, before the user can check a
                    // button. For example, choosing the third button shows the third mode string,
                    // dismisses the dialog and stores 3.
                    modeDialog.setListener(new ModeDialog.OnModeSelectedListener() {
                        @Override
                        public void onModeSelected(int mode) {
                            setModeText(mode);
                            dismissDialog();
                            SafeBrowsingHelper.setEraseTimeType(mode);
                        }
                    });
                }
            }
        });
        findViewById(R.id.b4v).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                levelDialog = new LevelDialog(SafeBrowsingSettingActivity.this);
                showDialog(levelDialog);
                if (levelDialog != null) {
                    // Mirrors the mode row: a chosen level updates levelText, dismisses the dialog
                    // and is stored as the engine type.
                    levelDialog.setListener(new LevelDialog.OnLevelSelectedListener() {
                        @Override
                        public void onLevelSelected(int level) {
                            setLevelText(level);
                            dismissDialog();
                            SafeBrowsingHelper.setEngineType(level);
                        }
                    });
                }
            }
        });
    }
}

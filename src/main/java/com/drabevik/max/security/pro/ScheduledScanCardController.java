/*
 * Supplies the scheduled-scan row of a settings list and the dialog that changes its frequency.
 * bindViewHolder shows the current mode as text and opens showFrequencyDialog on a tap. The dialog
 * preselects the stored mode and lets one of four options be picked. On the positive button it
 * stores the new mode, logs switch and frequency analytics, updates the row summary and shows a
 * toast. The open dialog is kept in a field so release can dismiss it.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ihs.app.framework.HSApplication;

public class ScheduledScanCardController implements RecyclerCardDelegate {

    /**
     * Holds the latest dialog from showFrequencyDialog. Each call replaces it, and release
     * dismisses and clears it.
     */
    private BaseDialog dialog;

    /**
     * Modes 1 to 6 each map to their own string, while 0 and any other value fall to the default
     * text, so the summary is filled for any mode.
     */
    private String getFrequencyText(Context context, int mode) {
        String frequencyText;
        switch (mode) {
            case 1:
                frequencyText = context.getString(R.string.ajb);
                break;
            case 2:
                frequencyText = context.getString(R.string.ajf);
                break;
            case 3:
                frequencyText = context.getString(R.string.ajd);
                break;
            case 4:
                frequencyText = context.getString(R.string.ad7);
                break;
            case 5:
                frequencyText = context.getString(R.string.ad6);
                break;
            case 6:
                frequencyText = context.getString(R.string.adm);
                break;
            default:
                frequencyText = context.getString(R.string.ajh);
                break;
        }

        return frequencyText;
    }

    /**
     * Builds a fresh dialog on each call. Its listeners close over the four radio buttons and
     * viewHolder, so the choice and the summary update stay tied to the row that opened it.
     */
    private void showFrequencyDialog(final Context context, final SettingItemViewHolder viewHolder) {
        BaseDialog.Builder dialogBuilder = new BaseDialog.Builder(context);
        dialogBuilder.setTitle(context.getString(R.string.ajp));

        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.tl, null);
        final RadioButton everyDay = (RadioButton) dialogContentView.findViewById(R.id.auc);
        final RadioButton everyTwoDays = (RadioButton) dialogContentView.findViewById(R.id.aue);
        final RadioButton everyThreeDays = (RadioButton) dialogContentView.findViewById(R.id.aud);
        final RadioButton off = (RadioButton) dialogContentView.findViewById(R.id.auf);

        final View everyDayRow = dialogContentView.findViewById(R.id.aer);
        final View everyTwoDaysRow = dialogContentView.findViewById(R.id.aet);
        final View everyThreeDaysRow = dialogContentView.findViewById(R.id.aes);
        final View offRow = dialogContentView.findViewById(R.id.aeu);

        // Captured once when the dialog opens and used as the old mode on confirm. Only modes 1 to
        // 3 have a radio button, so mode 0 and modes 4 to 6 all start with off checked.
        final int currentMode = ScanPreferences.getScanMode();
        switch (currentMode) {
            case 1:
                everyDay.setChecked(true);
                everyTwoDays.setChecked(false);
                everyThreeDays.setChecked(false);
                off.setChecked(false);
                break;
            case 2:
                everyDay.setChecked(false);
                everyTwoDays.setChecked(true);
                everyThreeDays.setChecked(false);
                off.setChecked(false);
                break;
            case 3:
                everyDay.setChecked(false);
                everyTwoDays.setChecked(false);
                everyThreeDays.setChecked(true);
                off.setChecked(false);
                break;
            default:
                everyDay.setChecked(false);
                everyTwoDays.setChecked(false);
                everyThreeDays.setChecked(false);
                off.setChecked(true);
                break;
        }
        dialogBuilder.setView(dialogContentView);
        // Only this positive click saves anything; closing the dialog any other way leaves the
        // stored mode unchanged.
        dialogBuilder.setPositiveButton(context.getString(R.string.a41), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String toastMessage;
                int newFrequencyMode;
                // The buttons are tested in this order with off as the fallback, so the result is
                // always one of 1, 2, 3 or 0.
                if (everyDay.isChecked()) {
                    toastMessage = context.getString(R.string.ajc);
                    Analytics.logEvent("ScheduledScan_Frequency", new String[]{"Frequency", "Every day"});
                    newFrequencyMode = 1;
                } else if (everyTwoDays.isChecked()) {
                    toastMessage = context.getString(R.string.ajg);
                    Analytics.logEvent("ScheduledScan_Frequency", new String[]{"Frequency", "Every 2 days"});
                    newFrequencyMode = 2;
                } else if (everyThreeDays.isChecked()) {
                    newFrequencyMode = 3;
                    toastMessage = context.getString(R.string.aje);
                    Analytics.logEvent("ScheduledScan_Frequency", new String[]{"Frequency", "Every 3 days"});
                } else {
                    toastMessage = context.getString(R.string.aji);
                    Analytics.logEvent("ScheduledScan_Frequency", new String[]{"Frequency", "Off"});
                    // Off stores mode 0, the value the card and settings code here treat as
                    // disabled.
                    newFrequencyMode = 0;
                }

                // Compares the mode captured at open time with the choice. For example, 0 to 2
                // logs open and enabled, 3 to 0 logs close, and 1 to 2 logs neither.
                if (isTurningOn(currentMode, newFrequencyMode)) {
                    Analytics.logEvent("ScheduledScan_Switch", new String[]{"switch", "open"});
                    Analytics.logEvent("Scheduled_Enabled");
                } else if (isTurningOff(currentMode, newFrequencyMode)) {
                    Analytics.logEvent("ScheduledScan_Switch", new String[]{"switch", "close"});
                }

                // The new mode is saved first, and the summary is then drawn from newFrequencyMode
                // rather than reread from settings.
                ScanPreferences.setScanMode(newFrequencyMode);
                // The first-launch event fires on the first confirm of any choice, including off.
                if (ScanPreferences.isFirstTimeLaunch()) {
                    Analytics.logEvent("ScheduledScan_Active");
                    ScanPreferences.markFirstTimeLaunchDone();
                }
                String todayFrequencyText = getFrequencyText(context, newFrequencyMode);
                viewHolder.summaryView.setText(todayFrequencyText);
                // A toast failure is printed and swallowed, and the save has already happened by
                // this point.
                try {
                    MessageToaster.show(toastMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The dialog is created before show so its listeners can be attached. The row listeners
        // are set in onShow, once the content view belongs to the showing dialog.
        dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each row and its radio button set the same state, so a tap on either leaves
                // exactly one of the four options checked.
                everyDayRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(true);
                        everyTwoDays.setChecked(false);
                        everyThreeDays.setChecked(false);
                        off.setChecked(false);
                    }
                });
                everyDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(true);
                        everyTwoDays.setChecked(false);
                        everyThreeDays.setChecked(false);
                        off.setChecked(false);
                    }
                });
                everyTwoDaysRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        everyTwoDays.setChecked(true);
                        everyThreeDays.setChecked(false);
                        off.setChecked(false);
                    }
                });
                everyTwoDays.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        everyTwoDays.setChecked(true);
                        everyThreeDays.setChecked(false);
                        off.setChecked(false);
                    }
                });

                everyThreeDaysRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        everyTwoDays.setChecked(false);
                        everyThreeDays.setChecked(true);
                        off.setChecked(false);
                    }
                });
                everyThreeDays.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        everyTwoDays.setChecked(false);
                        everyThreeDays.setChecked(true);
                        off.setChecked(false);
                    }
                });

                offRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        everyTwoDays.setChecked(false);
                        everyThreeDays.setChecked(false);
                        off.setChecked(true);
                    }
                });
                off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        everyTwoDays.setChecked(false);
                        everyThreeDays.setChecked(false);
                        off.setChecked(true);
                    }
                });

                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getPrimaryColor());
                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorResources.getColor(HSApplication.c(), R.color.oo));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * True only for a change from off to on, such as 0 to 3. Both 0 to 0 and 2 to 3 give false.
     */
    private boolean isTurningOn(int currentFrequencyMode, int newFrequencyMode) {
        return currentFrequencyMode == 0 && newFrequencyMode != 0;
    }

    /**
     * True only for a change from on to off, such as 2 to 0. A change from 4 to 0 also counts,
     * since any nonzero old mode is on.
     */
    private boolean isTurningOff(int currentFrequencyMode, int newFrequencyMode) {
        return currentFrequencyMode != 0 && newFrequencyMode == 0;
    }

    public SettingItemViewHolder inflateViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        SettingItemViewHolder holder = new SettingItemViewHolder(SettingItemViewHolder.inflateView(context, parent));
        return holder;
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingItemViewHolder) {
            final SettingItemViewHolder scheduledHolder = (SettingItemViewHolder) holder;
            scheduledHolder.titleView.setText(context.getResources().getString(R.string.ak8));
            int scanMode = ScanPreferences.getScanMode();
            String content2Text = getFrequencyText(context, scanMode);
            scheduledHolder.summaryView.setText(content2Text);
            scheduledHolder.extraView.setVisibility(View.GONE);
            // The click captures this holder, so the dialog's confirm writes the new summary
            // straight into the same row.
            scheduledHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFrequencyDialog(context, scheduledHolder);
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return ScheduledScanUtils.isScheduledScanSwitchOn();
    }

    @Override
    public int getItemCount() {
        return SettingItemViewHolder.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parentView) {
        return inflateViewHolder(context, cardContext, parentView);
    }

    /**
     * Dismisses only a dialog that is still showing, and drops the reference in every case, so a
     * later release does nothing.
     */
    @Override
    public void release() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

}

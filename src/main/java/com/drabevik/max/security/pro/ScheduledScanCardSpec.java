/*
 * Decides whether the scheduled-scan card is offered, and creates it.
 */
package com.drabevik.max.security.pro;

public class ScheduledScanCardSpec implements CardSpec {


    @Override
    public String getName() {

        return "ScheduledScan";
    }

    @Override
    public Card createCard() {

        return new ScheduledScanCard();
    }

    @Override
    public boolean shouldShow() {

        // All three must hold: scanning is off, the issue type is enabled, and the remote IfOpen
        // flag is on.
        return ScanPreferences.getScanMode() == 0 && SecurityStatus.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_SCHEDULED_SCAN") && ScheduledScanUtils.isScheduledScanEnabled();
    }
}

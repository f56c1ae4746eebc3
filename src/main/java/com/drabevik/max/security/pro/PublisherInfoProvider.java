package com.drabevik.max.security.pro;

import android.content.Context;

/**
 * Install attribution (where the user came from). The attribution service is an outside service
 * that this build does not reach; with no attribution every install counts as organic, with no
 * media source, campaign or agency.
 */
public class PublisherInfoProvider {

    public enum InstallType {
        ORGANIC, NON_ORGANIC, UNKNOWN
    }

    public static class PublisherData {
        private final InstallType installType;
        private final String mediaSource;
        private final String campaignId;
        private final String campaign;
        private final String agency;

        PublisherData(InstallType installType, String mediaSource, String campaignId, String campaign, String agency) {
            this.installType = installType;
            this.mediaSource = mediaSource;
            this.campaignId = campaignId;
            this.campaign = campaign;
            this.agency = agency;
        }

        public InstallType getInstallType() {
            return installType;
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public String getCampaign() {
            return campaign;
        }

        public String getAgency() {
            return agency;
        }

        @Override
        public String toString() {
            return installType + " " + mediaSource + " " + campaignId + " " + campaign + " " + agency;
        }
    }

    public static PublisherData getPublisherData(Context context) {
        return new PublisherData(InstallType.ORGANIC, null, null, null, null);
    }
}

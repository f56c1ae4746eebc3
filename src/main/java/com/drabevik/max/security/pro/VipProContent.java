package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.main.freevip.ActiveVipActivity;
import com.bridazo.test.main.freevip.recommendrule.ActiveVipPromoteActivity;
import com.ihs.app.framework.HSApplication;

/**
 * Promotes the VIP mode to a user who has not taken it: as the page after a module, and as a card
 * on the lock screen and the booster screens. Off unless the remote config enables it.
 */
public class VipProContent implements ContentRecommendRule, ContentCreatorWithArg, ContentCreator {

    @Override
    public String getName() {
        return "VipPro";
    }

    @Override
    public String getContentType() {
        return getName();
    }

    private boolean isValid() {
        return RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getName(), "Enable")
                && VipStateManager.getInstance().isVipFeatureAvailable()
                && !VipStateManager.getInstance().isVipUser();
    }

    @Override
    public boolean shouldShow(String moduleName) {
        return isValid();
    }

    @Override
    public boolean isValid2() {
        return isValid();
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new ModuleEntry() {
            @Override
            public String getName() {
                return VipProContent.this.getName();
            }

            @Override
            public void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
                Intent intent = new Intent(activity, ActiveVipPromoteActivity.class);
                intent.putExtra("EXTRA_KEY_PAGE_SOURCE", "PAGE_SOURCE_RECOMMEND_PAGE");
                intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
                intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                intent.putExtra("EXTRA_KEY_ORIGIN", origin);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        };
    }

    @Override
    public ContentWithArg createContent(String clickUri) {
        return new VipCard(clickUri);
    }

    @Override
    public ContentCard createContent() {
        return new VipCard(null);
    }

    /** The card: a click opens the VIP page and notifies the screen's click URI, if it has one. */
    private class VipCard implements ContentCard, ContentWithArg {
        private final String clickUri;

        VipCard(String clickUri) {
            this.clickUri = clickUri;
        }

        @Override
        public String getContentType() {
            return getName();
        }

        @Override
        public View getContentView(final ContentCardHost host) {
            Analytics.logEvent("Content_Viewed", "Placement_Content", "SmartLock_" + getName());
            View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.vip_pro_card, null);
            view.findViewById(R.id.vip_pro_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("Content_Clicked", "Placement_Content", "SmartLock_" + getName());
                    Intent intent = new Intent(HSApplication.c(), ActiveVipActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXTRA_KEY_PAGE_SOURCE", "PAGE_SOURCE_RECOMMEND_PAGE");
                    HSApplication.c().startActivity(intent);
                    host.onContentClick(getName());
                    if (!TextUtils.isEmpty(clickUri)) {
                        HSApplication.c().getContentResolver().notifyChange(Uri.parse(clickUri), null);
                    }
                }
            });
            return view;
        }

        @Override
        public View getAppLockContentView(ContentCardHost host) {
            return getContentView(host);
        }

        @Override
        public void onContentShown() {
        }

        @Override
        public void onContentHidden() {
        }

        @Override
        public void release() {
        }
    }
}

/*
 * Hosts the home page of MainActivity, building a MainPageLayout as its HeaderController and
 * passing that presenter's events on to an optional HomeListener. While the view exists, it
 * watches the virus-app content URI and the engine-update broadcasts, and both send their changes
 * to the presenter through the fragment's Handler. Lifecycle and visibility callbacks drive the
 * presenter's show, visible, pause and resume state, and decide when Main_Show is logged. onAttach
 * must run before onCreateView, and onStart and onResume use the presenter without a null check.
 */
package com.bridazo.test.main.mainpager.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.EngineUpdateManager;
import com.drabevik.max.security.pro.HeaderController;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.MainEntranceHelper;
import com.drabevik.max.security.pro.MainPageLayout;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class HomeFragment extends Fragment {

    public interface HomeListener {
        void onEvent();
    }

    private MainActivity activity;

    /**
     * Bound to the looper of the thread that constructs the fragment. The content observer and the
     * engine receiver both deliver through it.
     */
    private Handler handler = new Handler();

    private boolean userVisible;
    private boolean resumed;

    /**
     * When this is false, the next reportMainShow call only sets it to true and logs nothing.
     */
    private boolean ignoreFirstShow;

    /**
     * Used up by one onResume: it is passed to setVisible and then set back to true, so
     * setNeedUpdate(false) affects only the next resume.
     */
    private boolean needUpdate = true;

    private HomeFragment.HomeListener listener;

    private HeaderController homePresenter;
    private ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(final boolean selfChange) {
            super.onChange(selfChange);
            if (homePresenter != null) {
                // Applies the current needUpdate flag, and leaves it unchanged.
                homePresenter.setVisible(needUpdate);
            }
        }
    };

    private BroadcastReceiver engineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if ("com.ihs.device.clean.security.ENGINE_UPDATE_DONE".equals(intent.getAction())) {
                // Manual updates are skipped. An intent without this extra counts as automatic.
                if (!intent.getBooleanExtra("INTENT_EXTRA_IS_ENGINE_AUTO_UPDATE", true)) {
                    return;
                }

                // This is -1 when the result extra is missing, and it reaches onStateChanged
                // unchanged.
                final int code = intent.getIntExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", -1);
                Logger.log("BrariliaEngine", "broad recv: update done, result = " + code);
                if (handler != null) {
                    // Posted rather than run now, so onEngineUpdated checks again whether the
                    // activity is finishing before it touches the presenter.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onEngineUpdated(code);
                        }
                    });
                }
            }
        }
    };

    private void reportMainShow() {
        // Example: after setIgnoreFirstShow(false), the first onResume only flips the flag. A
        // later resume while visible to the user logs Main_Show.
        if (!ignoreFirstShow) {
            ignoreFirstShow = true;
            return;
        }

        if (resumed && userVisible) {
            // Clearing resumed stops a later visibility-hint change, with no new onResume in
            // between, from logging a second time.
            resumed = false;
            Analytics.logEvent("Main_Show", new String[]{"Status", MainEntranceHelper.getSecurityStatus()});
        }
    }

    private void onEngineUpdated(final int updateResultCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        homePresenter.onStateChanged(updateResultCode);
    }

    public void setListener(final HomeFragment.HomeListener listener) {
        this.listener = listener;
    }

    public void setIgnoreFirstShow(final boolean value) {
        ignoreFirstShow = value;
    }

    /**
     * true pauses the presenter and false resumes it.
     */
    public void setMainViewActive(boolean active) {
        // A deep link selects the Advanced page in MainActivity.onCreate, before this page has a
        // view (and its presenter); there is nothing to pause yet.
        if (homePresenter == null) {
            return;
        }
        if (active) {
            homePresenter.onPause();
        } else {
            homePresenter.onResume();
        }
    }

    public void setNeedUpdate(final boolean value) {
        needUpdate = value;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so each view re-creation registers again
        // against the attached activity.
        activity.getContentResolver().registerContentObserver(SecurityProvider.getContentUri(activity, "PATH_VIRUS_APP"), false, contentObserver);
        activity.registerReceiver(engineReceiver, new IntentFilter("com.ihs.device.clean.security.ENGINE_UPDATE_DONE"));

        // Only logs, when the update state is 1 and the engine is ready; nothing else depends on
        // it.
        if (EngineUpdateManager.getInstance().getUpdateState() == 1) {
            if (EngineUpdateManager.getInstance().isEngineReady()) {
                Logger.log("BrariliaEngine", "BrariliaEngine never updated");
            }
        }

        homePresenter = new MainPageLayout(activity);
        homePresenter.setListener(new HeaderController.Listener() {
            @Override
            public void onEvent() {
                if (listener != null) {
                    listener.onEvent();
                }
            }
        });

        final View result = homePresenter.createView(inflater, container);
        // Top padding equal to the status-bar height keeps the content below the status bar.
        result.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (homePresenter != null) {
            homePresenter.onHide();
        }
        // Matches the registrations in onCreateView; both go through the same activity.
        activity.getContentResolver().unregisterContentObserver(contentObserver);
        activity.unregisterReceiver(engineReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("HomeFragment", "Fragment-Home onResume: ");
        resumed = true;
        reportMainShow();

        // Reads needUpdate and then resets it to true, so a false set earlier suppresses only this
        // one update.
        homePresenter.setVisible(needUpdate);
        needUpdate = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("HomeFragment", "Fragment-Home onStart: ");
        // The presenter created in onCreateView is shown each time the fragment starts.
        homePresenter.onShow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both this and onResume call reportMainShow, and logging needs both flags true, so
        // whichever of the two comes second logs the event.
        userVisible = isVisibleToUser;
        reportMainShow();
    }
}

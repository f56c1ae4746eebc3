/*
 * Drives the browser screen of SafeBrowsingMainPageActivity: it finds the toolbar, address field,
 * bottom bar, fullscreen container and cover view inside rootView and wires their clicks to the
 * ProgressWebView. Address-field text goes through toSearchUrl(), which turns it into a URL or a
 * search-engine query, before loadUrl(). Web view callbacks set up in initWebListener() update the
 * address text, security icon, forward and bookmark buttons, bottom-bar visibility and fullscreen
 * video. Bookmark lookups and writes run on worker threads and post their UI changes to the main
 * looper. Public methods such as onResume(), onBackPressed(), onActivityResult() and destroy()
 * mirror activity events and act on the web view.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingPasswordSetActivity;
import com.bridazo.test.module.safebrowsing.view.CleanCoverView;
import com.bridazo.test.module.safebrowsing.view.ProgressWebView;

public class SafeBrowsingPageView {

    /**
     * Host activity, used for resources, dialogs, orientation changes and exitBrowser().
     */
    public SafeBrowsingMainPageActivity activity;

    public View rootView;
    private ProgressWebView webView;
    private AppCompatEditText urlInput;

    private AppCompatImageView refreshButton;

    private AppCompatImageView forwardButton;
    private AppCompatImageView bookmarkButton;
    private LinearLayout bottomBar;
    /**
     * The last hide animation started, kept so showBottomBar() can cancel it midway.
     */
    private ObjectAnimator hideAnimator;

    /**
     * The fullscreen view handed over by onShowCustomView(). It is non-null while that view is
     * shown and is set back to null when it is torn down.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    /**
     * Callback from the same onShowCustomView() call, told when the custom view is hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private CleanCoverView cleanCoverView;
    private Toolbar toolbar;
    private RelativeLayout contentLayout;

    private Drawable secureIcon;
    private Drawable insecureIcon;
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * True from a refresh click until a second click or onLoadingFinished(true). It decides
     * whether the refresh button stops or reloads, and which icon it shows.
     */
    private boolean refreshing;

    /**
     * Starts true to match the secure icon set in initViews(). onUrlChanged() only touches the
     * forward button when this flips.
     */
    private boolean secure = true;
    /**
     * Whether the current page is saved, set from the lookup in onUrlChanged() and after
     * addBookmark() finishes.
     */
    private boolean bookmarked;


    public SafeBrowsingPageView(View rootView, SafeBrowsingMainPageActivity activity) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    private void setUrlText(String url) {
        if (!url.isEmpty()) {
            int end = url.indexOf(":");
            if (end == -1) {
                urlInput.setText(url);
            } else {
                SpannableString ss = new SpannableString(url);
                ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.qb)),
                        0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                urlInput.setText(ss);
            }
        }
    }

    /**
     * Looks up every view once and installs all click, touch and editor listeners. The constructor
     * calls it, so the view fields are set before any public method runs.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ayc);
        toolbar = (Toolbar) rootView.findViewById(R.id.bek);
        toolbar.setTitleTextColor(activity.getResources().getColor(R.color.r2));
        toolbar.setTitle("");
        webView = (ProgressWebView) rootView.findViewById(R.id.bjk);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bj_);
        AppCompatImageView backButton = (AppCompatImageView) rootView.findViewById(R.id.bjb);
        forwardButton = (AppCompatImageView) rootView.findViewById(R.id.bjc);
        AppCompatImageView homeButton = (AppCompatImageView) rootView.findViewById(R.id.bja);
        refreshButton = (AppCompatImageView) rootView.findViewById(R.id.bjd);
        bookmarkButton = (AppCompatImageView) rootView.findViewById(R.id.bj9);
        fullscreenContainer = (FrameLayout) rootView.findViewById(R.id.bh6);
        cleanCoverView = (CleanCoverView) rootView.findViewById(R.id.ay1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                Analytics.logEvent("SafeBrowsing_ActionBar_Clicked", new String[]{"ActionItem", "back"});
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goForwardPage();
                Analytics.logEvent("SafeBrowsing_ActionBar_Clicked", new String[]{"ActionItem", "forward"});
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is stopped before either branch, so no page keeps loading behind the
                // cover or the dialog.
                stopLoading();
                // When isFirstShowTip() is true the confirm dialog is skipped. If isEraseToday()
                // is also true the browser exits at once with the done toast; otherwise the cover
                // animation runs and the day is marked. When isFirstShowTip() is false,
                // HomeConfirmDialog asks first, and its confirm sets both flags before cleaning.
                if (SafeBrowsingHelper.isFirstShowTip()) {
                    if (SafeBrowsingHelper.isEraseToday()) {
                        activity.exitBrowser();
                        showCleanDoneToast();
                    } else {
                        showCleanCover();
                        SafeBrowsingHelper.setEraseToday();
                    }
                } else {
                    HomeConfirmDialog eraseDialog = new HomeConfirmDialog(activity);
                    activity.displayDialog(eraseDialog);
                    eraseDialog.setConfirmListener(new HomeConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            SafeBrowsingHelper.setFirstShowTip();
                            SafeBrowsingHelper.setEraseToday();
                            showCleanCover();
                        }
                    });
                }
                Analytics.logEvent("SafeBrowsing_ActionBar_Clicked", new String[]{"ActionItem", "home"});
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // One button both stops a running refresh and starts one. refreshing and the
                    // icon flip together, so the next click takes the other branch. Exceptions
                    // from the web view calls or drawable creation are caught and printed, and
                    // state stays as far as it got.
                    if (refreshing) {
                        webView.stopLoadingPage();
                        refreshing = false;
                        refreshButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.pz, null));
                    } else {
                        refreshing = true;
                        webView.reloadPage();
                        refreshButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.q0, null));
                        Analytics.logEvent("SafeBrowsing_ActionBar_Clicked", new String[]{"ActionItem", "refresh"});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLocked() is false, a SetPasswordDialog is shown instead. Its protect
                // action opens SafeBrowsingPasswordSetActivity with request code 2, and
                // onActivityResult() adds the bookmark when that request returns result code 3. A
                // page already bookmarked only gets the R.string.ac7 toast.
                if (SafeBrowsingHelper.isLocked()) {
                    if (bookmarked) {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ac7), Toast.LENGTH_SHORT).show();
                    } else {
                        addBookmark();
                    }
                } else {
                    SetPasswordDialog setPasswordDialog = new SetPasswordDialog(activity, true);
                    activity.displayDialog(setPasswordDialog);
                    setPasswordDialog.setProtectListener(new SetPasswordDialog.OnProtectListener() {
                        @Override
                        public void onProtect() {
                            Intent intent = new Intent(activity, SafeBrowsingPasswordSetActivity.class);
                            intent.putExtra("INTENT_FORM_BOTTOM", true);
                            activity.startActivityForResult(intent, 2);
                        }
                    });
                }
                Analytics.logEvent("SafeBrowsing_ActionBar_Clicked", new String[]{"ActionItem", "bookmark"});
            }
        });
        urlInput = (AppCompatEditText) rootView.findViewById(R.id.z7);

        secureIcon = VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.q5, null);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.hx);
        // setCompoundDrawables() draws with the bounds already set on each drawable, so both icons
        // get a square box, height by height, from R.dimen.hx.
        secureIcon.setBounds(0, 0, height, height);

        insecureIcon = VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.q4, null);
        insecureIcon.setBounds(0, 0, height, height);
        urlInput.setCompoundDrawables(secureIcon, null, null, null);

        urlInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Selecting on finger-up marks the whole address for retyping. Returning false
                // lets the EditText still handle the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    urlInput.selectAll();
                }
                return false;
            }
        });

        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL is the action id for an Enter key press, so both Enter and the
                // soft-keyboard search action submit. Blank input returns false, so nothing loads
                // and the event gets default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    String searchString = urlInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchString)) {
                        search(searchString);
                        urlInput.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is only hidden when the input method manager reports an
                        // active view.
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        initWebListener();
    }

    private void initWebListener() {
        webView.setWebViewStatusChangedListener(new ProgressWebView.WebViewStatusChangedListener() {
            @Override
            public void onScrollDirectionChanged(int newProgress) {
                // Direction code 1 shows the bottom bar and 2 hides it; any other value is
                // ignored.
                if (newProgress == 1) {
                    showBottomBar();
                } else if (newProgress == 2) {
                    hideBottomBar();
                }
            }

            @Override
            public void onLoadingFinished(boolean loaderComplete) {
                // Only a complete load resets the refresh button to its idle icon and clears
                // refreshing.
                if (loaderComplete) {
                    refreshButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.pz, null));
                    refreshing = false;
                }
            }

            @Override
            public void onSecurityChanged(boolean secure, boolean keepOnTop) {
                if (secure) {
                    urlInput.setCompoundDrawables(secureIcon, null, null, null);
                } else {
                    urlInput.setCompoundDrawables(insecureIcon, null, null, null);
                    // An insecure page calls exitBrowser() unless keepOnTop is set; the icon is
                    // switched first in both cases.
                    if (!keepOnTop) {
                        activity.exitBrowser();
                    }
                }
            }

            @Override
            public void onUrlChanged(boolean newSecure, final String url) {
                setUrlText(url);
                // The forward button changes only when security flips. An insecure URL gives it
                // icon pm and makes it unclickable, and a secure one gives it icon pl and restores
                // clicks.
                if (newSecure != secure) {
                    secure = newSecure;
                    if (!newSecure) {
                        forwardButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.pm, null));
                        forwardButton.setClickable(false);
                    } else {
                        forwardButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.pl, null));
                        forwardButton.setClickable(true);
                    }
                }
                // The lookup runs off the main thread, and the icon and bookmarked flag are
                // applied on the main looper. It matches the web view's current title together
                // with the new url.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean exist = SafeBrowsingDatabase.getInstance().hasBookmark(webView.title, url);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (exist) {
                                    bookmarkButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.pq, null));
                                    bookmarked = true;
                                } else {
                                    bookmarkButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.po, null));
                                    bookmarked = false;
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Landscape is requested before the check. A second request while a view is
                // already shown is refused through its own callback, and the first view stays in
                // place.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.addView(customView);
                fullscreenContainer.setVisibility(View.VISIBLE);
                // The web content is made INVISIBLE, not GONE, so it keeps its layout while the
                // custom view fills the fullscreen container.
                contentLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onHideCustomView() {
                // A hide with no custom view showing does nothing, so the stored callback is not
                // called for it.
                if (customView == null) {
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                contentLayout.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
            }
        });
    }

    /**
     * Slides the bar down by its own height over 200 ms and only then makes it INVISIBLE.
     * isShown() also checks ancestors, so a bar inside a hidden parent is left alone.
     */
    private void hideBottomBar() {
        if (bottomBar.isShown()) {
            ObjectAnimator listButtonAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight()).setDuration(200);
            listButtonAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            });
            listButtonAnimator.start();
            hideAnimator = listButtonAnimator;
        }
    }

    private void showBottomBar() {
        // Cancelling a running hide also fires its onAnimationEnd, which sets the bar INVISIBLE.
        // The isShown() check below then runs the slide back up from full height to 0, and the bar
        // becomes VISIBLE as that starts.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (!bottomBar.isShown()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    private void addBookmark() {
        final BookmarkItem item = new BookmarkItem();
        // Nothing is saved, and no toast appears, when the page title or website URL is empty.
        if (!TextUtils.isEmpty(webView.title)
                && !TextUtils.isEmpty(webView.getWebsiteUrl())) {
            item.title = webView.title;
            item.url = webView.getWebsiteUrl();
            // The database write runs on a worker thread. The toast, filled bookmark icon and
            // bookmarked flag follow on the main looper after the write returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SafeBrowsingDatabase.getInstance().addBookmark(item);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(), HSApplication.getContext().getResources().getString(R.string.ac6), Toast.LENGTH_SHORT).show();
                            bookmarkButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.pq, null));
                            bookmarked = true;
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * While the fullscreen container is shown, this tears down the custom view the same way
     * onHideCustomView() does and returns to portrait. Otherwise it is a double-press exit: a
     * press more than 2000 ms after the last toast shows R.string.ac5 and records the time, and a
     * closer press calls exitBrowser(). Example: after a toast at 10000 ms, a press at 11500 ms
     * exits, while a press at 12500 ms toasts again.
     */
    private void exitFullScreen() {
        if (fullscreenContainer.isShown()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            contentLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime > 2000L) {
                Toast.makeText(activity.getApplicationContext(), HSApplication.getContext().getString(R.string.ac5), Toast.LENGTH_SHORT).show();
                lastBackPressTime = time;
            } else {
                activity.exitBrowser();
            }
        }
    }

    /* Sets up the toolbar and initializes the web view */
    public void setupToolbar() {
        Drawable drawable = VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.a8s, null);
        toolbar.setNavigationIcon(drawable);
        // setSupportActionBar() comes first so getSupportActionBar() returns this toolbar's action
        // bar.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.init();
    }

    /* Adds the bookmark once the password has been set */
    public void onActivityResult(int requestCode, int resultCode) {
        // Request code 2 is the one the bookmark button uses to start
        // SafeBrowsingPasswordSetActivity. Any other code or result is ignored.
        if (requestCode == 2 && resultCode == 3) {
            addBookmark();
        }
    }

    /* Search the web for the query */
    public void search(String query) {
        String url = toSearchUrl(query);
        // The current load is stopped even when the query converts to nothing and no new page
        // loads.
        webView.stopLoadingPage();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void showCleanCover() {
        // While the cover animates, the web view and bottom bar stop taking clicks. When the
        // clean-over callback fires, the browser exits, the cover is hidden again and the done
        // toast is scheduled.
        cleanCoverView.setVisibility(View.VISIBLE);
        cleanCoverView.startCleanAnimation();
        webView.setClickable(false);
        bottomBar.setClickable(false);
        cleanCoverView.setCleanOverListener(new CleanCoverView.CleanOverListener() {
            @Override
            public void onCleanOver() {
                activity.exitBrowser();
                cleanCoverView.setVisibility(View.INVISIBLE);
                showCleanDoneToast();
            }
        });
    }

    /* Load the URL in WebView */
    public void loadUrl(String mLastUrl) {
        webView.loadPage(mLastUrl);
    }

    /* Determine, if necessary, to turn the search string into a URL */
    public String toSearchUrl(String searchString) {
        String s = searchString;
        // Null or empty input is returned unchanged.
        if (s != null && !s.isEmpty()) {
            s = s.trim();
            if (s.startsWith("www.")) {
                s = "http://" + s;
            } else if (s.startsWith("ftp.")) {
                s = "ftp://" + s;
            }
            boolean isDomainName = (s.contains(".")) && (TextUtils.isDigitsOnly(s.replace(".", ""))) && (s.replace(".", "").length() >= 4);
            boolean isProtocol = s.startsWith("ftp://")
                    || s.startsWith("http://")
                    || s.startsWith("file://")
                    || s.startsWith("https://")
                    || isDomainName;
            boolean hasSpace = s.contains(".");

            if (((isDomainName) && ((!s.startsWith("https://")) || (!s.startsWith("http://"))))) {
                s = "http://" + s;
            }

            boolean isSearch = ((s.contains(" ")) || (!hasSpace)) && (!s.contains("about:"));

            if (isSearch) {
                int type = SafeBrowsingHelper.getEngineType();
                // Uri.encode() with " " allowed keeps spaces and percent-encodes other reserved
                // characters, so "a&b c" becomes "a%26b c".
                s = Uri.encode(s, " ");
                // Engine type 2 picks Bing, 3 picks Yahoo, and 1 or any other value picks Google.
                switch (type) {
                    case 2:
                        s = "https://www.bing.com/search?q=" + s;
                        break;
                    case 3:
                        s = "https://search.yahoo.com/search?p=" + s;
                        break;
                    case 1:
                    default:
                        s = "https://www.google.com/search?client=lightning&" + "ie=UTF-8&oe=UTF-8&q=" + s;
                }
            } else if (!isProtocol) {
                s = "http://" + s;
            }
        }
        return s;
    }

    public void showCleanDoneToast() {
        // new Handler() binds to the calling thread's looper. The click and clean-over callbacks
        // that call this run on the main thread, and the toast appears 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ac8), Toast.LENGTH_SHORT).show();
            }
        }, 200);
    }

    public void destroy() {
        if (webView != null) {
            webView.destroyPage();
        }
    }

    public void stopLoading() {
        webView.stopAllLoading();
    }

    /**
     * The web view is resumed first. Then an address passed in the "WEB_SEARCH_FROM_BOOKMARK"
     * extra is shown in the field and sent through search(), so it gets the same URL or search
     * conversion as typed text.
     */
    public void onResume() {
        webView.resumePage();
        String fromBookmark = activity.getIntent().getStringExtra("WEB_SEARCH_FROM_BOOKMARK");
        // The extra is removed once used, so later resumes keep the current page.
        if (fromBookmark != null) {
            activity.getIntent().removeExtra("WEB_SEARCH_FROM_BOOKMARK");
            urlInput.setText(fromBookmark);
            search(fromBookmark);
        }
    }

    public void onBackPressed() {
        // Web history comes first. Only when there is no back entry does this fall through to
        // exitFullScreen(), which leaves fullscreen or runs the double-press exit.
        if (webView.canGoBackPage()) {
            webView.goBackPage();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Two-button confirmation for the home action: R.id.b58 only dismisses, and R.id.b59 dismisses
     * and then calls the confirm listener if one is set. Its private members are still reachable
     * from the enclosing class, which creates and wires it.
     */
    static class HomeConfirmDialog extends BaseDialog {
        private ConfirmListener listener;

        private HomeConfirmDialog(Context context) {
            super(context);
        }

        private void setConfirmListener(ConfirmListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.hr);
            findViewById(R.id.b58).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            findViewById(R.id.b59).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        }

        interface ConfirmListener {
            void onConfirm();
        }
    }

}

/*
 * Checks page load progress and reschedules itself on the main looper until loading reaches 100 or
 * the attempt count passes 40; each retry is a new instance with attempts one higher. Mode 0 finds
 * a WebView inside a container, retries every 200 ms and, when done, fades a FrameLayout overlay
 * out over 300 ms. Any other mode polls a WebView directly every 250 ms and then switches the
 * OverlayController's refresh indicator off.
 */
package app.ui;

import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.arvandama.app.AhWebViewActivity;

import refresh.OverlayController;
import tasks.DelayedAction;

// Polls the page's load progress until it is done or about 40 attempts have passed.
public final class ProgressPoller implements Runnable {

    /**
     * mode decides how container and overlay are cast: 0 expects a container holding a WebView
     * plus a FrameLayout, anything else expects the WebView itself plus an OverlayController.
     */
    public final int mode;
    public final AhWebViewActivity activity;
    public final ViewGroup container;
    public final int attempts;
    public final ViewGroup overlay;

    public ProgressPoller(AhWebViewActivity activity,
                          ViewGroup container,
                          int attempts,
                          ViewGroup overlay,
                          int mode) {
        this.mode      = mode;
        this.activity  = activity;
        this.container = container;
        this.attempts  = attempts;
        this.overlay   = overlay;
    }

    @Override
    public final void run() {
        int n         = this.attempts;
        switch (this.mode) {
            case 0:
                AhWebViewActivity activity = this.activity;
                activity.getClass();
                WebView anyWebView = AhWebViewActivity.findWebView(this.container);
                FrameLayout overlayLayout = (FrameLayout) this.overlay;
                // A WebView that cannot be found never counts as loaded, so polling then continues
                // until the attempt limit ends it.
                if ((anyWebView != null && anyWebView.getProgress() >= 100) || n > 40) {
                    // The DelayedAction of kind 1, holding this poller, runs only after the 300 ms
                    // fade has finished.
                    overlayLayout.animate().alpha(0.0f).setDuration(300L)
                            .withEndAction(new DelayedAction(1, this));
                    break;
                } else {
                    new Handler(activity.getMainLooper()).postDelayed(
                            new ProgressPoller(activity, this.container, n + 1,
                                    overlayLayout, 0), 200);
                    break;
                }
            default:
                WebView webView = (WebView) this.container;
                // Example from onRefresh, which starts at 0: runs with n from 0 to 40 retry while
                // loading, and the run with n = 41 stops regardless, so at most 42 checks spread
                // over roughly ten seconds.
                if (webView.getProgress() < 100 && n <= 40) {
                    new Handler(this.activity.getMainLooper()).postDelayed(
                            new ProgressPoller(this.activity, webView, n + 1,
                                    (OverlayController) this.overlay, 1), 250);
                } else {
                    ((OverlayController) this.overlay).setRefreshing(false, false);
                }
                break;
        }
    }
}

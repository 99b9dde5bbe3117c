/*
 * Exposes print to page JavaScript; since bridge calls arrive off the UI thread, it posts a
 * DelayedAction of kind 2, holding this bridge, to the activity's UI thread.
 */
package app.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.arvandama.app.AhWebViewActivity;

import tasks.DelayedAction;

public final class PrintBridge {

    public final AhWebViewActivity activity;
    public final WebView webView;

    public PrintBridge(AhWebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView  = webView;
    }

    @JavascriptInterface
    public void print() {
        DelayedAction action = new DelayedAction(2, this);
        this.activity.runOnUiThread(action);
    }
}

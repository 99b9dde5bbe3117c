package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arvandama.app.AhWebViewActivity;

/**
 * Both values of mKind behave the same: http and https pages stay in the WebView, and any other
 * scheme (tel:, mailto:, intent:) is handed to another app.
 */
public final class AhWebViewClient extends WebViewClient {
    public final int mKind;
    public final AhWebViewActivity mActivity;

    public AhWebViewClient(AhWebViewActivity ahWebViewActivity, int kind) {
        this.mKind = kind;
        this.mActivity = ahWebViewActivity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            this.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException unused) {
            this.mActivity.showMessage("برنامه‌ای برای باز کردن این پیوند پیدا نشد");
        }
        return true;
    }
}

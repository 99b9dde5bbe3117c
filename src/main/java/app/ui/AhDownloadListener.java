/*
 * Sends WebView download events to the activity's startDownload, passing the URL, user agent,
 * content disposition and MIME type; the content length is not passed on. The kind value picks a
 * switch branch, but both branches make the same call.
 */
package app.ui;

import android.webkit.DownloadListener;

import com.arvandama.app.AhWebViewActivity;

public final class AhDownloadListener implements DownloadListener {
    public final int mKind;
    public final AhWebViewActivity mActivity;

    public AhDownloadListener(AhWebViewActivity ahWebViewActivity, int kind) {
        this.mKind = kind;
        this.mActivity = ahWebViewActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        int kind = this.mKind;
        AhWebViewActivity ahWebViewActivity = this.mActivity;
        // Kind 0 and every other kind behave the same.
        switch (kind) {
            case 0: {
                ahWebViewActivity.startDownload(url, userAgent, contentDisposition, mimeType);
                return;
            }
            default: {
                ahWebViewActivity.startDownload(url, userAgent, contentDisposition, mimeType);
                return;
            }
        }
    }
}

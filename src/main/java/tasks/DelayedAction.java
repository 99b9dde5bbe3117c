package tasks;

import android.content.Context;
import android.print.PrintManager;
import android.webkit.WebView;

import app.ui.PrintBridge;
import app.ui.ProgressPoller;

/**
 * Work posted for later, picked by kind: 1 removes a ProgressPoller's faded overlay from its
 * container; 2 prints a PrintBridge's WebView.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ProgressPoller poller = (ProgressPoller) target;
                poller.container.removeView(poller.overlay);
                break;
            case 2:
                PrintBridge bridge = (PrintBridge) target;
                WebView webView = bridge.webView;
                // The job is named after the page; a page with no title takes the app's name.
                String title = webView.getTitle();
                String jobName = title == null || title.isEmpty()
                        ? bridge.activity.getApplicationInfo().loadLabel(bridge.activity.getPackageManager()).toString()
                        : title;
                PrintManager printManager = (PrintManager) bridge.activity.getSystemService(Context.PRINT_SERVICE);
                printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
                break;
        }
    }
}
